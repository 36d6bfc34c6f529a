/*
 * Holds a device's name, active flag and entry date for the framework's domain layer. toString
 * returns the device name, which starts as an empty string. getDateEntered creates an iDate with
 * false on its first call and returns that same object on every later call.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class DeviceAbstract 
extends AbstractDomain implements IDomain {

    protected String deviceName = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

    public String toString () {
        return this.getDeviceName();
    }



    //--< Get Methods >--

    public String getDeviceName () {
        return this.deviceName;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setDeviceName (final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
