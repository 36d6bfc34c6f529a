package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.MemberPrizeAbstract;

/**
 * Declares no members; all state and behavior come from MemberPrizeAbstract.
 */
public class MemberPrize extends MemberPrizeAbstract {

}
