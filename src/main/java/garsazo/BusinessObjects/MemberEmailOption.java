package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.MemberEmailOptionAbstract;

/**
 * Declares no members; all state and behavior come from MemberEmailOptionAbstract.
 */
public class MemberEmailOption extends MemberEmailOptionAbstract {

}
