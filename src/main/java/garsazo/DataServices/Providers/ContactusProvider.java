/*
 * Provider for Contactus records. All loading and storing comes from ContactusProviderAbstract,
 * and customBuild adds nothing.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Contactus;
import garsazo.DataServices.Providers.Abstracts.ContactusProviderAbstract;

public class ContactusProvider extends ContactusProviderAbstract
{
	public ContactusProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, Contactus contactus) { }

}//--- class
