package garsazo.Jobs;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.FrameworkServices;
import c9x4.Framework.JobCenter.AbstractJob;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.SentEmail;
import garsazo.DataServices.Providers.MemberEmailOptionProvider;
import garsazo.DataServices.Providers.SentEmailProvider;

/**
 * Base of the back end's jobs: each runs on a connection of its own and reports its errors, and mails
 * from its template in Resources/, logging every mail sent in sent_email.
 */
abstract class EmailJob extends AbstractJob {

	/** The site's non-SSL address, for the links in the mails. */
	protected final String nossl;

	protected EmailJob(String nossl) {
		this.nossl = nossl;
	}

	protected abstract void execute(iSqlConnection cn) throws Exception;

	@Override
	public void execute() {
		iSqlConnection cn = new iSqlConnection();
		try {
			execute(cn);
		} catch (Exception e) {
			FrameworkServices.reportError(e, getClass(), "execute");
		} finally {
			cn.close();
		}
	}

	/** True unless the member has turned the email option off. */
	protected boolean wantsEmail(iSqlConnection cn, int emailOptionID, int memberID) throws Exception {
		return new MemberEmailOptionProvider().isMemberEmailOption(cn, emailOptionID, memberID);
	}

	/**
	 * Mails the template to the member, its --name-- tokens replaced by the values that follow each name
	 * (as HTML text), and --nossl-- by the site's address.
	 */
	protected void sendEmail(iSqlConnection cn, String template, String subject, Member to, int fromMemberID, int relatedID,
			String... tokens) throws Exception {
		sendEmail(cn, template, subject, to.getEmail(), to.toString(), to.getId(), fromMemberID, relatedID, tokens);
	}

	/** As above, to an address; a null address sends the mail to the staff (FrameworkConfig.mailBcc). */
	protected void sendEmail(iSqlConnection cn, String template, String subject, String email, String name, int toMemberID,
			int fromMemberID, int relatedID, String... tokens) throws Exception {
		String body = Common.replace(loadContent(template), "--nossl--", Common.realValue(nossl));
		for (int i = 0; i + 1 < tokens.length; i += 2) {
			body = Common.replace(body, "--" + tokens[i] + "--", Format.formatHtml(tokens[i + 1]));
		}
		FrameworkServices.sendMail(email, subject, body);

		SentEmail sent = new SentEmail();
		sent.setSentTo(email);
		sent.setSentToName(name);
		sent.setPrimaryMember(toMemberID);
		sent.setSecondaryMember(fromMemberID);
		sent.setRelatedID(relatedID);
		sent.setSubject(subject);
		sent.setNotes(template);
		new SentEmailProvider().storeSentEmail(cn, sent);
	}
}
