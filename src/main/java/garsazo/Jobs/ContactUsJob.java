/*
 * Mails a contact-form message through the address form of sendEmail with a null address and name,
 * so it is logged with no member on either side and the message's id as the related ID.
 */
package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Contactus;

/**
 * Mails a message sent through the contact page to the staff.
 */
public class ContactUsJob extends EmailJob {

	private final Contactus contactus;

	public ContactUsJob(Contactus contactus, String nossl) {
		super(nossl);
		this.contactus = contactus;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		sendEmail(cn, "contactus.htm", "Contact us: " + contactus.getName(), null, null, 0, 0, contactus.getId(), "name",
				contactus.getName(), "email", contactus.getEmail(), "comments", contactus.getComments());
	}
}
