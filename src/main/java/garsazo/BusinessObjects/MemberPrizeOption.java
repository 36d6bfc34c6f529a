package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.MemberPrizeOptionAbstract;

/**
 * Declares no members; all state and behavior come from MemberPrizeOptionAbstract.
 */
public class MemberPrizeOption extends MemberPrizeOptionAbstract {

}
