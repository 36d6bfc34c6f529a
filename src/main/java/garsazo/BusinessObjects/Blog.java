/*
 * Adds nothing to BlogAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.BlogAbstract;

public class Blog extends BlogAbstract {

}
