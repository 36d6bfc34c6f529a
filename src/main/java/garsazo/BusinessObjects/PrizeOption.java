/*
 * Adds nothing to PrizeOptionAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.PrizeOptionAbstract;

public class PrizeOption extends PrizeOptionAbstract {

}
