/*
 * Adds nothing to SentEmailTypeAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.SentEmailTypeAbstract;

public class SentEmailType extends SentEmailTypeAbstract {

}
