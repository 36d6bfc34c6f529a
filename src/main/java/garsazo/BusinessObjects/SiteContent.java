/*
 * Adds nothing to SiteContentAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.SiteContentAbstract;

public class SiteContent extends SiteContentAbstract {

}
