package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.MemberPrizeBadgeAbstract;

/**
 * Declares no members; all state and behavior come from MemberPrizeBadgeAbstract.
 */
public class MemberPrizeBadge extends MemberPrizeBadgeAbstract {

}
