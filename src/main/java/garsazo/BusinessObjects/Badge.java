/*
 * Adds nothing to BadgeAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.BadgeAbstract;

public class Badge extends BadgeAbstract {

}
