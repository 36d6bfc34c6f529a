package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.MemberPrizeAddressAbstract;

/**
 * Declares no members; all state and behavior come from MemberPrizeAddressAbstract.
 */
public class MemberPrizeAddress extends MemberPrizeAddressAbstract {

}
