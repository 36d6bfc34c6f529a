/*
 * Adds nothing to DeviceAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.DeviceAbstract;

public class Device extends DeviceAbstract {

}
