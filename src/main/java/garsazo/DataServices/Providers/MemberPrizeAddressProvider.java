/*
 * Provider for MemberPrizeAddress records. It uses the inherited loading and storing unchanged and
 * adds nothing in customBuild.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.DataServices.Providers.Abstracts.MemberPrizeAddressProviderAbstract;

public class MemberPrizeAddressProvider extends MemberPrizeAddressProviderAbstract
{
	public MemberPrizeAddressProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, MemberPrizeAddress memberPrizeAddress) { }

}//--- class
