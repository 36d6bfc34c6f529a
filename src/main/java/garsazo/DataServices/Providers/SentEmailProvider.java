/*
 * Records a sent email as one insert into sent_email, built column by column through the
 * connection's SQL generator.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.SentEmail;
import garsazo.DataServices.Providers.Abstracts.SentEmailProviderAbstract;

public class SentEmailProvider extends SentEmailProviderAbstract {

	@Override
	protected void customBuild(iSqlResult r, SentEmail sentEmail) {

	}

	@Override
	public int storeSentEmail(iSqlConnection cn, SentEmail sentEmail) throws Exception {
		iSqlGenerator gen = cn.getGenerator();

		gen.add("sent_email_typeid", sentEmail.getSentEmailType().getId());
		gen.add("relatedid", sentEmail.getRelatedID());
		gen.add("sent_to", sentEmail.getSentTo(), 300);
		gen.add("sent_to_name", sentEmail.getSentToName(), 300);
		gen.add("server_ipaddress", sentEmail.getServerIpaddress(), 50);
		gen.add("notes", sentEmail.getNotes(), 500);
		// Every stored record is written with active set to 1.
		gen.add("active", 1);
		gen.add("primary_member", sentEmail.getPrimaryMember());
		gen.add("secondary_member", sentEmail.getSecondaryMember());
		gen.add("subject", sentEmail.getSubject(), 300);
		cn.execute(gen.getInsertStatement("sent_email"));

		// Returns 0 for any inserted row; no last_insert_id() lookup follows, as it does in the
		// story comment and video stores.
		return 0;
	}

}
