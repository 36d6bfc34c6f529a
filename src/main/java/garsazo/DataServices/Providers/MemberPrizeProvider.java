/*
 * Provider for MemberPrize records. It keeps the inherited behaviour and adds a check of whether a
 * member holds a given prize.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.MemberPrize;
import garsazo.DataServices.Providers.Abstracts.MemberPrizeProviderAbstract;

public class MemberPrizeProvider extends MemberPrizeProviderAbstract
{
	public MemberPrizeProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, MemberPrize memberPrize) { }

	public boolean hasBeenPurchased(iSqlConnection cn, int prizeId, int memberId) throws Exception
	{
		String	sql = "SELECT count(*) FROM member_prize WHERE prizeid=" + prizeId + " and memberid="+memberId;
		// Returns true when at least one member_prize row links this prize and member, so
		// duplicate rows still give true.
		return cn.getReturn(sql) > 0;
	}


}//--- class
