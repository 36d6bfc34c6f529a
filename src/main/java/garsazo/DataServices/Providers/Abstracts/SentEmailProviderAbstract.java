/*
 * Maps rows of the sent_email table, joined to sent_email_type, to SentEmail objects for deletion,
 * lookup, listing, paging, keyword search and storing. Many methods branch on the inherited
 * defaultProviderStatements flag. When it is set they build SQL text inline; otherwise they call
 * named stored procedures through iParameters or ProviderContext. Reads that return SentEmail
 * objects go through protected helpers that open an iSqlResult, turn rows into objects with
 * buildObject plus the subclass's customBuild hook, and then close the result and commit in a
 * finally block. Paged reads build a count query and a row query with matching filters and hand
 * both to the inherited pageRecords.
 */
package garsazo.DataServices.Providers.Abstracts;

import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.UI.ProviderBase;
import c9x4.Framework.UI.ProviderContext;

import garsazo.BusinessObjects.SentEmail;
import garsazo.DataServices.Providers.SentEmailTypeProvider;

/**
 * Subclasses must supply customBuild, which build calls after the shared column mapping, so
 * subclass fields can be filled from the same row.
 */
public abstract class SentEmailProviderAbstract extends ProviderBase {
	
	//*************************************************************************************************
	// Top Level Handlers
	//*************************************************************************************************
	
	public void dropSentEmail(iSqlConnection connection, int sent_emailID) throws Exception {
		// When defaultProviderStatements is set, the row is deleted by inline SQL; otherwise the
		// drop_sent_email procedure gets the id as its only parameter.
		if (defaultProviderStatements) {
			connection.execute("delete from sent_email where sent_emailid = " + sent_emailID);
			
		} else {
			iParameters prm = new iParameters();
				prm.add("sent_emailid", sent_emailID);
			connection.executeProcedure("drop_sent_email", prm);
		}
	}
	
	
	public void dropSentEmails(iSqlConnection connection, int[] deleted) throws Exception {
		// Runs a plain statement whatever the defaultProviderStatements flag is; the text inside
		// the parentheses is whatever Conversion.toString produces for the array.
		connection.execute("delete from sent_email where sent_emailid in (" + Conversion.toString(deleted) + ")");
	}


	public SentEmail getSentEmail(iSqlConnection connection, int sent_emailID) throws Exception {
		SentEmail rv = null;
		if (defaultProviderStatements) {
			// Reads sent_email alone, so email_type_name is not in this result, unlike the joined
			// queries used by loadSentEmail.
			String statement = "select * from sent_email se"
					 + " where se.sent_emailid = " + sent_emailID;
			rv = loadSentEmail(connection, statement);
			
		} else {
			ProviderContext ctx = new ProviderContext("get_sent_email");
				ctx.add("sent_emailid", sent_emailID);
			rv = loadSentEmail(connection, ctx);
		}

		return rv;
	}
	

	public iList<SentEmail> getSentEmails(iSqlConnection connection) throws Exception {
		iList<SentEmail> rv = null;
		if (defaultProviderStatements) {
			// The join to sent_email_type drops emails whose type id has no matching type, and it
			// lets getOrderBy(0) sort on st.email_type_name before the id.
			String statement = "select se.* from sent_email se, sent_email_type st"
					 + " where se.active = 1"
					 + " and se.sent_email_typeid = st.sent_email_typeid"
					 + " order by " + getOrderBy(0);
			rv = loadSentEmails(connection, statement);
				
		} else {
			ProviderContext ctx = new ProviderContext("get_sent_emails");
			rv = loadSentEmails(connection, ctx);
		}
		
		return rv;
	}
	
	
	public SentEmail loadSentEmail(iSqlConnection connection, int sent_emailID) throws Exception {
		SentEmail rv = null;
		if (defaultProviderStatements) {
			// Inner join on the type table: an email whose sent_email_typeid has no match returns
			// no row, leaving buildObject with no positive id to read.
			String statement = "select se.sent_emailid, se.sent_email_typeid, st.email_type_name, se.relatedid, se.sent_to, se.sent_to_name, se.server_ipaddress, se.notes "
					 + "from sent_email se, sent_email_type st where se.sent_emailid = " + sent_emailID
					 + "  and se.sent_email_typeid = st.sent_email_typeid";
			rv = loadSentEmail(connection, statement);
				
		} else {
			ProviderContext ctx = new ProviderContext("load_sent_email");
				ctx.add("sent_emailid", sent_emailID);
			rv = loadSentEmail(connection, ctx);
		}

		return rv;
	}
	
	
	public SentEmail loadDefaultSentEmail(iSqlConnection connection, int sent_emailID) throws Exception {
		SentEmail rv = null;
		if (defaultProviderStatements) {
			// Builds the same query and the same load_sent_email procedure call as
			// loadSentEmail(connection, int).
			String statement = "select se.sent_emailid, se.sent_email_typeid, st.email_type_name, se.relatedid, se.sent_to, se.sent_to_name, se.server_ipaddress, se.notes "
					 + "from sent_email se, sent_email_type st where se.sent_emailid = " + sent_emailID 
					 + "  and se.sent_email_typeid = st.sent_email_typeid";
			rv = loadSentEmail(connection, statement);
				
		} else {
			ProviderContext ctx = new ProviderContext("load_sent_email");
				ctx.add("sent_emailid", sent_emailID);
			rv = loadSentEmail(connection, ctx);
		}

		return rv;
	}
	
	
	protected SentEmail loadSentEmail(iSqlConnection connection, String statement) throws Exception {
		// sr is declared outside the try so the finally block can close it; the commit there runs
		// whether the read succeeds or throws.
		iSqlResult sr = null;
		try {
			sr = connection.getResult(statement);
			return buildSentEmail(sr);
		
		} finally {
			if (sr != null)
				sr.close();
			
			connection.commit(true);
		}
	}


	protected SentEmail loadSentEmail(iSqlConnection connection, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			// The procedure name is taken from ctx, with load_sent_email passed as the argument,
			// and the context itself supplies the procedure's parameters.
			sr = connection.executeProcedureReturnResult(
				ctx.getProcedureName("load_sent_email"), ctx);
			return buildSentEmail(sr);
			
		} finally {
			if (sr != null)
				sr.close();
			
			connection.commit(true);
		}
	}
		
	
	public iList<SentEmail> loadSentEmails(iSqlConnection connection) throws Exception {
		iList<SentEmail> rv = null;
		if (defaultProviderStatements) {
			// Lighter list query with five columns, so fields such as sent_to_name and notes are
			// not part of this result.
			String statement = "select se.sent_emailid, se.sent_email_typeid, st.email_type_name, se.relatedid, se.sent_to "
					 + "from sent_email se, sent_email_type st where se.active = 1 "
					 + " and se.sent_email_typeid = st.sent_email_typeid order by " + getOrderBy(0);
			rv = loadSentEmails(connection, statement);
				
		} else {
			ProviderContext ctx = new ProviderContext("load_sent_emails");
			rv = loadSentEmails(connection, ctx);
		}
		
		return rv;
	}
	
	
	protected iList<SentEmail> loadSentEmails(iSqlConnection connection, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = connection.getResult(statement);
			return buildSentEmails(sr);
		
		} finally {
			if (sr != null)
				sr.close();
			
			connection.commit(true);
		}
	}


	protected iList<SentEmail> loadSentEmails(iSqlConnection connection, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			sr = connection.executeProcedureReturnResult(
				ctx.getProcedureName("load_sent_emails"), ctx);
			return buildSentEmails(sr);
			
		} finally {
			if (sr != null)
				sr.close();
			
			connection.commit(true);
		}
	}
	
	
	public String loadSentEmailFile(iSqlConnection connection, int sentEmailID) throws Exception {
		iSqlResult sr = null;
		try {
			// Returns column 0 of the result, the stored filename, as a string; the commit in
			// finally runs even when the read throws.
			sr = connection.getResult("select filename from " 
				+ "sent_email where sent_emailid = " + sentEmailID);
			return sr.get(0);
			
		} finally {
			if (sr != null)
				sr.close();
			
			connection.commit(true);
		}
	}
	
	
	public String loadSentEmailImage(iSqlConnection connection, int sentEmailID) throws Exception {
		iSqlResult sr = null;
		try {
			// Same pattern as loadSentEmailFile, reading the image column instead.
			sr = connection.getResult("select image from " 
				+ "sent_email where sent_emailid = " + sentEmailID);
			return sr.get(0);
			
		} finally {
			if (sr != null)
				sr.close();
			
			connection.commit(true);
		}
	}


	public void updateSentEmailFile(iSqlConnection connection, int sent_emailid, String file) throws Exception {
		// The value passes through Format.formatSQL before it is placed in the SQL text; only the
		// filename column of the one matching row changes.
		connection.execute("update sent_email set filename = " + Format.formatSQL(file) + " where sent_emailid = " + sent_emailid);
	}	

	public void updateSentEmailImage(iSqlConnection connection, int sent_emailid, String image) throws Exception {
		connection.execute("update sent_email set image = " + Format.formatSQL(image) + " where sent_emailid = " + sent_emailid);
	}	

	public void updateSentEmailImage(iSqlConnection connection, int sent_emailid, String image, int width, int height) throws Exception {
		// Writes the image and its width and height in one update, so the three columns change
		// together.
		connection.execute("update sent_email set image = " + Format.formatSQL(image) + ", image_width = " + width 
				+ ", image_height = " + height + " where sent_emailid = " + sent_emailid);
	}	


	public iList<SentEmail> pageSentEmails(iSqlConnection connection, iPager pager) throws Exception  {
		// Zeros pick the defaults: activeIndex 0 maps to active rows only, and searchFilter 0 adds
		// no type clause.
		return pageSentEmails(connection, pager, 0, 0);
	}

	
	public iList<SentEmail> pageSentEmails(iSqlConnection connection, iPager pager, int activeIndex, int searchFilter) throws Exception {
		// Turns the UI selection into the value compared with se.active, where -1 means no active
		// clause at all. Example: activeIndex 2 becomes -1, so neither statement gets " and
		// se.active = ".
		activeIndex = buildActiveIndex(activeIndex);

		// The count query must carry the same filters as the row query below, so the total given
		// to the pager matches the rows it pages through.
		StringBuffer countStatement = new StringBuffer(
				"select count(se.sent_emailid) as total from sent_email se, sent_email_type st where se.sent_emailid > 0 "
				 + " and se.sent_email_typeid = st.sent_email_typeid");
		
		if (activeIndex > -1)
			countStatement.append(" and se.active = ").append(activeIndex).append(" ");
		
		// A positive searchFilter is matched against sent_email_typeid; 0 or a negative value
		// keeps all types.
		if (searchFilter > 0)
			countStatement.append(" and se.sent_email_typeid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer(
				"select se.sent_emailid, se.sent_email_typeid, st.email_type_name, se.relatedid, se.sent_to from " 
					+ "sent_email se, sent_email_type st where se.sent_emailid > 0 "
					+ " and se.sent_email_typeid = st.sent_email_typeid");
		if (activeIndex > -1)
			statement.append(" and se.active = ").append(activeIndex).append(" ");
		
		if (searchFilter > 0)
			statement.append(" and se.sent_email_typeid = ").append(searchFilter).append(" ");

		// Order comes from the pager's sort index through getOrderBy; for example, index 1 sorts
		// by se.relatedid.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageSentEmailsByStatement(connection, pager, 
			countStatement.toString(), statement.toString());
	}
	
	
	public iList<SentEmail> pageSentEmailsByStatement(iSqlConnection connection, iPager pager) throws Exception {
		// Fixed filters: only active rows of every type, with no keyword.
		String countStatement = "select count(se.sent_emailid) as total from sent_email se, sent_email_type st where se.active = 1 "
					 + " and se.sent_email_typeid = st.sent_email_typeid";
		String statement = "select se.sent_emailid, se.sent_email_typeid, st.email_type_name, se.relatedid, se.sent_to from "
					 + "sent_email se, sent_email_type st where se.active = 1 "
					 + " and se.sent_email_typeid = st.sent_email_typeid order by " 
					 + getOrderBy(pager.getOrderBy());
		return pageSentEmailsByStatement(connection, pager, 
			countStatement, statement);
	}
	
	
	protected iList<SentEmail> pageSentEmailsByStatement(iSqlConnection connection, iPager pager, 
	String countStatement, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			// pageRecords, inherited from ProviderBase, gets the pager and both statements, and
			// returns the result whose rows become the list.
			sr = pageRecords(connection, pager, countStatement, statement);
			return buildSentEmails(sr);
			
		} finally {
			if (sr != null)
				sr.close();
			
			connection.commit(true);
		}
	}
	
	
	public iList<SentEmail> searchSentEmails(iSqlConnection connection, iPager pager) throws Exception {
		return searchSentEmails(connection, pager, 0, 0);
	}
	
	
	public iList<SentEmail> searchSentEmails(iSqlConnection connection, iPager pager, int activeIndex, int searchFilter) throws Exception {
		activeIndex = buildActiveIndex(activeIndex);

		// The keyword is lower-cased and trimmed, and the column is wrapped in lower(), so
		// matching ignores case. For example, " Bob " becomes like '%bob%' and matches any sent_to
		// containing bob. A null keyword throws NullPointerException here.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

		StringBuffer countStatement = new StringBuffer("select count(se.sent_emailid) as total "
			 + "from sent_email se, sent_email_type st where se.sent_emailid > 0 "
			 + " and se.sent_email_typeid = st.sent_email_typeid");
		countStatement.append(" and lower(").append("se.sent_to").append(") like '%").append(searchValue).append("%' ");
		
		if (activeIndex > -1)
			countStatement.append(" and se.active = ").append(activeIndex).append(" ");
		
		if (searchFilter > 0)
			countStatement.append(" and se.sent_email_typeid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select se.sent_emailid, se.sent_email_typeid, st.email_type_name, se.relatedid, se.sent_to "
				 + "from sent_email se, sent_email_type st where se.sent_emailid > 0 "
				 + " and se.sent_email_typeid = st.sent_email_typeid");
		statement.append(" and lower(").append("se.sent_to").append(") like '%").append(searchValue).append("%' ");

		if (activeIndex > -1)
			statement.append(" and se.active = ").append(activeIndex).append(" ");
		
		if (searchFilter > 0)
			statement.append(" and se.sent_email_typeid = ").append(searchFilter).append(" ");

		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageSentEmailsByStatement(connection, pager, 
			countStatement.toString(), statement.toString());
	}
	
	
	//*************************************************************************************************
	// Storing
	//*************************************************************************************************
	
	public int storeSentEmail(iSqlConnection connection, SentEmail sentEmail) throws Exception {
		// Uses the same flag as the readers to choose between inline SQL and the store_sent_email
		// procedure; both paths return the stored id.
		if (defaultProviderStatements)
			return storeSentEmailByStatement(connection, sentEmail);

		return storeSentEmailByProcedure(connection, sentEmail);
	}


	protected int storeSentEmailByStatement(iSqlConnection connection, SentEmail sentEmail) throws Exception {
		// getSentEmailType() must not be null, since its id is read without a check; text fields
		// carry an extra size argument (300, 50 or 500) for the generator.
		iSqlGenerator gen = connection.getGenerator();
			gen.add("sent_email_typeid", sentEmail.getSentEmailType().getId());
			gen.add("relatedid", sentEmail.getRelatedID());
			gen.add("sent_to", sentEmail.getSentTo(), 300);
			gen.add("sent_to_name", sentEmail.getSentToName(), 300);
			gen.add("server_ipaddress", sentEmail.getServerIpaddress(), 50);
			gen.add("notes", sentEmail.getNotes(), 500);
			gen.add("active", sentEmail.isActive());
			gen.add("primary_member", sentEmail.getPrimaryMember());
			gen.add("secondary_member", sentEmail.getSecondaryMember());
			gen.add("subject", sentEmail.getSubject(), 300);
			
		// An id below 1 marks a new row. After the insert, last_insert_id() on the same connection
		// gives the generated key, which is written back to sentEmail so the object and the return
		// value agree. Otherwise the row with that sent_emailid is rewritten from the generator's
		// values.
		if (sentEmail.getId() < 1) {
			connection.execute(gen.getInsertStatement("sent_email"));
			int id = connection.getReturn("select last_insert_id()");
			sentEmail.setId(id);
			
		} else {
			connection.execute(gen.getExecuteStatement("sent_email", "sent_emailid", sentEmail.getId()));
		}
		
		return sentEmail.getId();
	}


	protected int storeSentEmailByProcedure(iSqlConnection connection, SentEmail sentEmail) throws Exception {
		iParameters prm = new iParameters();
			// The current id goes to the procedure as is, including 0 or below for a new row; the
			// integer the procedure returns goes back to the caller but is not set on sentEmail.
			prm.add("sent_emailid", sentEmail.getId());
			prm.add("sent_email_typeid", sentEmail.getSentEmailType().getId());
			prm.add("relatedid", sentEmail.getRelatedID());
			prm.add("sent_to", sentEmail.getSentTo(), 300);
			prm.add("sent_to_name", sentEmail.getSentToName(), 300);
			prm.add("server_ipaddress", sentEmail.getServerIpaddress(), 50);
			prm.add("notes", sentEmail.getNotes(), 500);
			prm.add("active", sentEmail.isActive());
			prm.add("primary_member", sentEmail.getPrimaryMember());
			prm.add("secondary_member", sentEmail.getSecondaryMember());
			prm.add("subject", sentEmail.getSubject(), 300);
		
		return connection.executeProcedureReturnInteger("store_sent_email", prm);
	}


	//*************************************************************************************************
	// Builders
	//*************************************************************************************************
	
	protected SentEmail buildSentEmail(iSqlResult sr) {
		// No next() call is made here, so build reads whatever row sr is positioned on; sr is
		// closed as soon as the one object is built.
		SentEmail rv = build(sr);
			sr.close();
		return rv;
	}


	protected iList<SentEmail> buildSentEmails(iSqlResult sr) {
		// A null result gives an empty list rather than null, so callers can iterate without a
		// check.
		iList<SentEmail> list = new iList<SentEmail>();
		if (sr != null) {
			while(sr.next())
				list.add(build(sr));
			sr.close();
		}
		
		return list;
	}


	protected SentEmail build(iSqlResult sr) {
		return build(sr, null);
	}


	protected SentEmail build(iSqlResult sr, SentEmail sentEmail) {
		// buildObject fills the shared columns, creating a new SentEmail when none is passed, and
		// then the subclass hook adds its own fields to that same object.
		sentEmail = buildObject(sr, sentEmail);
			customBuild(sr, sentEmail);
		return sentEmail;
	}

	
	public static SentEmail buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}


	public static SentEmail buildObject(iSqlResult sr, SentEmail sentEmail) {
		// With a null sr this returns a new, empty SentEmail rather than null.
		if (sentEmail == null)
			sentEmail = new SentEmail();
		
		if (sr != null) {
			sentEmail.setId(sr.getInt("sent_emailid"));
			// An id below 1 leaves every other field at its default; only a positive id triggers
			// reading the remaining columns.
			if (sentEmail.getId() >= 1) {
				sentEmail.setRelatedID(sr.getInt("relatedid")); 
				sentEmail.setSentTo(sr.get("sent_to")); 
				sentEmail.setSentToName(sr.get("sent_to_name")); 
				sentEmail.setServerIpaddress(sr.get("server_ipaddress")); 
				sentEmail.setNotes(sr.get("notes")); 
				sentEmail.setActive(sr.getBool("active")); 
				sentEmail.setPrimaryMember(sr.getInt("primary_member")); 
				sentEmail.setSecondaryMember(sr.getInt("secondary_member")); 
				sentEmail.setSubject(sr.get("subject")); 
				// fillDate is handed the entity's own date-entered object rather than going
				// through a setter.
				sr.fillDate("date_entered", sentEmail.getDateEntered()); 
				
				// Unlike buildKey below, the type is filled through
				// SentEmailTypeProvider.buildKey, not just given its id.
				SentEmailTypeProvider.buildKey(sr, "sent_email_typeid", sentEmail.getSentEmailType());
			}
		}
		
		return sentEmail;
	}


	public static void buildKey(iSqlResult sr, String key, SentEmail sentEmail) {
		if (sr != null) {
			// The id is read from the column named by key, so the mapping also works when the
			// email id sits under another column name in a joined result.
			sentEmail.setId(sr.getInt(key));
			buildKey(sr, sentEmail);
		}
	}

	
	public static void buildKey(iSqlResult sr, SentEmail sentEmail) {
		// Expects sr to be non-null, since there is no check, and sentEmail's id to be set
		// already; an id below 1 leaves the object untouched. Only the type's id is set, not its
		// other fields.
		if (sentEmail.getId() >= 1) {
			sentEmail.setRelatedID(sr.getInt("relatedid")); 
			sentEmail.setSentTo(sr.get("sent_to")); 
			sentEmail.setSentToName(sr.get("sent_to_name")); 
			sentEmail.setServerIpaddress(sr.get("server_ipaddress")); 
			sentEmail.setNotes(sr.get("notes")); 
			sentEmail.setActive(sr.getBool("active")); 
			sentEmail.setPrimaryMember(sr.getInt("primary_member")); 
			sentEmail.setSecondaryMember(sr.getInt("secondary_member")); 
			sentEmail.setSubject(sr.get("subject")); 
			sr.fillDate("date_entered", sentEmail.getDateEntered()); 
			
			sentEmail.getSentEmailType().setId(sr.getInt("sent_email_typeid"));
		}
	}


	// Maps the UI selection to an active flag: 0 -> active (1), 1 -> inactive (0), 2 -> no filter (-1)
	protected int buildActiveIndex(int activeIndex) {
		// The default 1 also covers any value other than 1 or 2; for example, 5 gives active rows
		// only.
		int i = 1;
		if (activeIndex == 1)
			i = 0;
		else if (activeIndex == 2)
			i = -1;
		
		return i;
	}
	

	protected String getOrderBy(int index) {
		String s;
		// Index 0 sorts by type name and then by id, so each type's emails stay together; 1 sorts
		// by related id; 2 and any other index sort by recipient.
		switch (index) {
			case 0:  s = "st.email_type_name, se.sent_emailid"; 	break;
			case 1:  s = "se.relatedid"; 	break;
			case 2:  s = "se.sent_to"; 	break;
			default: s = "se.sent_to";
		}

		return s;
	}
	
	
	/**
	 * build calls this for each row after buildObject, with sr on that row and the object already
	 * filled; advancing sr here would make buildSentEmails skip rows.
	 */
	abstract protected void customBuild(iSqlResult sr, SentEmail sentEmail);
}
