/*
 * Provider for MemberPrizeOption records. It uses the inherited loading and storing unchanged and
 * adds nothing in customBuild.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.MemberPrizeOption;
import garsazo.DataServices.Providers.Abstracts.MemberPrizeOptionProviderAbstract;

public class MemberPrizeOptionProvider extends MemberPrizeOptionProviderAbstract
{
	public MemberPrizeOptionProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, MemberPrizeOption memberPrizeOption) { }

}//--- class
