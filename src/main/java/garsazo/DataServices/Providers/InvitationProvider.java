/*
 * Records invitations sent by a member and finds invitations by the invited email address. The
 * email match ignores case because both the column and the value are lowercased.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Invitation;
import garsazo.DataServices.Providers.Abstracts.InvitationProviderAbstract;

public class InvitationProvider extends InvitationProviderAbstract
{
	public InvitationProvider() { }

	@Override
	protected void customBuild(iSqlResult r, Invitation invitation) { }

	public void createInvitation(iSqlConnection cn, int memberID, String name, String email) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("memberid", memberID);
		gen.add("name", name);
		gen.add("email", email);
		// Unlike storeBlogComment, this method issues no commit.
		cn.execute(gen.getInsertStatement("invitation"));
	}

	public iList<Invitation> loadInvitationsByEmail(iSqlConnection cn, String invitedEmail) throws Exception
	{
		// The value returned by Format.formatSQL is lowercased as a whole, so it matches
		// lower(email) whatever the case of the input.
		String statement = "select memberid, invitationid from invitation where lower(email) =" + Format.formatSQL(invitedEmail).toLowerCase();
		return loadInvitations(cn, statement);
	}

}//--- class
