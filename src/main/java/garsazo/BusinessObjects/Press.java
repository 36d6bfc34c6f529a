package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.PressAbstract;

/**
 * Declares no members; all state and behavior come from PrizeAbstract's sibling PressAbstract.
 */
public class Press extends PressAbstract {

}
