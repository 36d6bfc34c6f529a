/*
 * Adds nothing to PrizeImageAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.PrizeImageAbstract;

public class PrizeImage extends PrizeImageAbstract {

}
