/*
 * Provider for MemberPrizeBadge records. It uses the inherited loading and storing unchanged and
 * adds nothing in customBuild.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.MemberPrizeBadge;
import garsazo.DataServices.Providers.Abstracts.MemberPrizeBadgeProviderAbstract;

public class MemberPrizeBadgeProvider extends MemberPrizeBadgeProviderAbstract
{
	public MemberPrizeBadgeProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, MemberPrizeBadge memberPrizeBadge) { }

}//--- class
