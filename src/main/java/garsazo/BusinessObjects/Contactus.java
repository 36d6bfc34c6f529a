/*
 * Adds nothing to ContactusAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.ContactusAbstract;

public class Contactus extends ContactusAbstract {

}
