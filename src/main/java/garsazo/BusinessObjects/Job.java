/*
 * Adds nothing to JobAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.JobAbstract;

public class Job extends JobAbstract {

}
