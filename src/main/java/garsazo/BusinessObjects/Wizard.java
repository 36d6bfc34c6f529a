/*
 * Adds nothing to WizardAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.WizardAbstract;

public class Wizard extends WizardAbstract {

}
