/*
 * Adds nothing to FaqAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.FaqAbstract;

public class Faq extends FaqAbstract {

}
