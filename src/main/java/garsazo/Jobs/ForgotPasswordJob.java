/*
 * Mails a member their password, decrypted with FrameworkServices.decrypt from the stored value,
 * along with their first name; the member object comes from the caller and is not reloaded.
 */
package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.FrameworkServices;

import garsazo.BusinessObjects.Member;

/**
 * Mails a member the password, kept encrypted, that the member has forgotten.
 */
public class ForgotPasswordJob extends EmailJob {

	private final Member member;

	public ForgotPasswordJob(Member member, String nossl) {
		super(nossl);
		this.member = member;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		sendEmail(cn, "forgot-password.htm", "Your password", member, 0, member.getId(), "firstname", member.getFirstName(),
				"password", FrameworkServices.decrypt(member.getPassword()));
	}
}
