/*
 * Adds nothing to SentEmailAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.SentEmailAbstract;

public class SentEmail extends SentEmailAbstract {

}
