/*
 * Reads, deletes and counts a member's email option rows, building each SQL statement by adding
 * the ids straight into the text.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.MemberEmailOption;
import garsazo.DataServices.Providers.Abstracts.MemberEmailOptionProviderAbstract;

public class MemberEmailOptionProvider extends MemberEmailOptionProviderAbstract
{
	public MemberEmailOptionProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, MemberEmailOption memberEmailOption) { }

	public iList<MemberEmailOption> loadMemberEmailOptions(iSqlConnection cn, int memberID) throws Exception
	{
		// Returns only active rows for the member.
		String statement = "select meo.member_email_optionid, meo.email_optionid from member_email_option meo " + 
			"where meo.active = 1 " + 
			" and meo.memberid = " + memberID; 
		return loadMemberEmailOptions(cn, statement);
	}

	public void dropMemberEmailOptions(iSqlConnection cn, int memberID) throws Exception
	{
		// Deletes every row for the member, active or not.
		cn.execute("delete from member_email_option where memberid = " + memberID);
	}

	public boolean isMemberEmailOption(iSqlConnection cn, int emailOptionID, int memberID) throws Exception
	{
		// Counts the rows for this option and member with no active filter, unlike
		// loadMemberEmailOptions.
		return cn.getReturn("select count(*) from member_email_option meo " + 
			"where meo.email_optionid = " + emailOptionID +
			" and memberid = " + memberID) < 1;
	}

}//--- class
