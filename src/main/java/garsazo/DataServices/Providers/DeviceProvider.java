/*
 * Provider for Device records. It adds no behaviour to DeviceProviderAbstract, and its customBuild
 * hook is empty.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Device;
import garsazo.DataServices.Providers.Abstracts.DeviceProviderAbstract;

public class DeviceProvider extends DeviceProviderAbstract
{
	public DeviceProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, Device device) { }

}//--- class
