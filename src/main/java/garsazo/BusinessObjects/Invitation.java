/*
 * Adds nothing to InvitationAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.InvitationAbstract;

public class Invitation extends InvitationAbstract {

}
