/*
 * Reads and writes invitation rows, each joined to its member row, through an iSqlConnection. The
 * inherited defaultProviderStatements flag chooses, per call, between inline SQL text and a named
 * stored procedure. Every read sends its result to buildInvitation or buildInvitations, which use
 * build: first the static buildObject maps the columns, then the subclass's customBuild adds to
 * the object. Read and paging methods close the result and call cn.commit(true) in a finally
 * block. Paging and search build a count query and a row query with the same filters and hand both
 * to the inherited pageRecords.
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

import garsazo.BusinessObjects.Invitation;
import garsazo.DataServices.Providers.MemberProvider;

public abstract class InvitationProviderAbstract extends ProviderBase {
  // Constructors
  public InvitationProviderAbstract() {}
  public void dropInvitation(iSqlConnection cn, int invitationid) throws Exception {
    // With inline statements the id goes straight into the delete; otherwise it is passed as the
    // "invitationid" parameter of the drop_invitation procedure.
    if (defaultProviderStatements) cn.execute("delete from invitation where invitationid = " + invitationid);
    else {
      iParameters prm = new iParameters();
      prm.add("invitationid", invitationid);
      cn.executeProcedure("drop_invitation", prm);
    }
  }
  public void dropInvitations(iSqlConnection cn, int[] deleted) throws Exception {
    // There is no procedure branch here, so this inline delete runs in either provider mode;
    // Conversion.toString turns the array into the text placed inside the in (...) clause.
    cn.execute("delete from invitation where invitationid in (" + Conversion.toString(deleted) + ")");
  }
  public Invitation getInvitation(iSqlConnection cn, int invitationid) throws Exception {  
    Invitation invitation = null;
    // The inline path selects only invitation columns, with no member join; the procedure path
    // passes the id to a context named get_invitation.
    if (defaultProviderStatements) invitation = loadInvitation(cn, "select * from invitation i where i.invitationid = " + invitationid); 
      else {
      ProviderContext ctx = new ProviderContext("get_invitation");
      ctx.add("invitationid", invitationid);
      invitation = loadInvitation(cn, ctx);
    }
    return invitation;    
  }
  public iList<Invitation> getInvitations(iSqlConnection cn) throws Exception {
    iList<Invitation> list = null;
    // Only active rows (active = 1) that have a matching member row are returned, sorted by
    // getOrderBy(0), which is last name and then invitation id.
    if (defaultProviderStatements) list = loadInvitations(cn, "select i.* from invitation i, member m where i.active = 1 and i.memberid = m.memberid order by " + getOrderBy(0)); 
    else {
      ProviderContext ctx = new ProviderContext("get_invitations");
      list = loadInvitations(cn, ctx);
    }
    return list;
  }
  public Invitation loadInvitation(iSqlConnection cn, int invitationid) throws Exception {
    Invitation invitation = null;
    if (defaultProviderStatements) {
      // Unlike getInvitation, this joins member so the first and last name columns come back with
      // the invitation columns.
      String statement = 
        "select i.invitationid, i.memberid, m.first_name, m.last_name, i.name, i.email, i.active, i.date_entered from invitation i, member m " +      	  
      	"where i.invitationid = " + invitationid + " " +
      	" and i.memberid = m.memberid";
      invitation = loadInvitation(cn, statement);
    }
    else {
      ProviderContext ctx = new ProviderContext("load_invitation");
      ctx.add("invitationid", invitationid);
      invitation = loadInvitation(cn, ctx);
    }
    return invitation;    
  }
  public Invitation loadDefaultInvitation(iSqlConnection cn, int invitationid) throws Exception {
    Invitation invitation = null;
    if (defaultProviderStatements) {
      // Builds the same statement and the same load_invitation context as loadInvitation(cn,
      // invitationid).
      String statement = 
        "select i.invitationid, i.memberid, m.first_name, m.last_name, i.name, i.email, i.active, i.date_entered from invitation i, member m " +      	  
      	"where i.invitationid = " + invitationid + " " +
      	" and i.memberid = m.memberid";
      invitation = loadInvitation(cn, statement);
    }
    else {
      ProviderContext ctx = new ProviderContext("load_invitation");
      ctx.add("invitationid", invitationid);
      invitation = loadInvitation(cn, ctx);
    }
    return invitation;    
  }
  protected Invitation loadInvitation(iSqlConnection cn, String statement) throws Exception {
    iSqlResult sr = null;
    // The finally block closes the result and commits even when building throws, so no result is
    // left open on any path.
    try { 
      sr = cn.getResult(statement);
      return buildInvitation(sr); 
    }
    finally {
      if (sr != null) sr.close();
      cn.commit(true);
    } 
  }
  protected Invitation loadInvitation(iSqlConnection cn, ProviderContext ctx) throws Exception {
    iSqlResult sr = null;
    try { 
      // The procedure name comes from ctx.getProcedureName, given "load_invitation"; the caller
      // has already filled the context with its name and parameters.
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_invitation"), ctx); 
      return buildInvitation(sr); 
    }
    finally {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }
  public iList<Invitation> loadInvitations(iSqlConnection cn) throws Exception {
    iList<Invitation> list = null;
    if (defaultProviderStatements) {
      // Returns an empty list rather than null when no active rows match, because buildInvitations
      // always creates a list.
      String statement = 
        "select i.invitationid, i.memberid, m.first_name, m.last_name, i.name, i.email, i.active, i.date_entered from invitation i, member m " +
        "where i.active = 1 " +
        " and i.memberid = m.memberid order by " + getOrderBy(0); 
      list = loadInvitations(cn, statement);
    }
    else {
      ProviderContext ctx = new ProviderContext("load_invitations");
      list = loadInvitations(cn, ctx);
    }
    return list;
  }
  protected iList<Invitation> loadInvitations(iSqlConnection cn, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult(statement);
      return buildInvitations(sr);
    } 
    finally {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }
  protected iList<Invitation> loadInvitations(iSqlConnection cn, ProviderContext ctx) throws Exception {
    iSqlResult sr = null;
    try { 
      // Same cleanup order as the statement overload: close the result, then commit.
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_invitations"), ctx);
      return buildInvitations(sr);
    } 
    finally {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }
  public String loadInvitationFile(iSqlConnection cn, int invitationID) throws Exception {
    iSqlResult sr = null;
    try {
      // Returns the first column of the result, the name column; loadInvitationImage runs the
      // identical query.
      sr = cn.getResult("select name from invitation where invitationid = " + invitationID);
      return sr.get(0);
    }
    finally {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }
  public String loadInvitationImage(iSqlConnection cn, int invitationID) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult("select name from invitation where invitationid = " + invitationID);
      return sr.get(0);
    }
    finally {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }
  public void updateInvitationFile(iSqlConnection cn, int invitationid, String file) throws Exception {
    // Format.formatSQL renders the file value for the SQL text; the same name column is what
    // loadInvitationFile reads back.
    cn.execute("update invitation set name = " + Format.formatSQL(file) + " " + 
      "where invitationid = " + invitationid); 
  }
  public void updateInvitationImage(iSqlConnection cn, int invitationid, String image) throws Exception {
    cn.execute("update invitation set name = " + Format.formatSQL(image) + " " + 
      "where invitationid = " + invitationid); 
  }
  public void updateInvitationImage(iSqlConnection cn, int invitationid, String image, int width, int height) throws Exception {
    // Besides name, this overload also writes image_width and image_height in the same update.
    cn.execute("update invitation set name = " + Format.formatSQL(image) + ", " +        
      "image_width = " + width + ", image_height = " + height + " " +  
      "where invitationid = " + invitationid);
  }
  // Page Invitations
  public iList<Invitation> pageInvitations(iSqlConnection cn, iPager pager) throws Exception {
    // Passing 0 and 0 means active rows only (buildActiveIndex(0) is 1) and no member filter.
    return pageInvitations(cn, pager, 0, 0);
  }
  public iList<Invitation> pageInvitations(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
    // The count and row statements get identical filters so the total given to the pager matches
    // the rows it pages over. For example, activeIndex 0 and searchFilter 5 add "and i.active = 1
    // and i.memberid = 5" to both; activeIndex 2 gives -1, so no active clause is added.
    int buildActiveIndex = buildActiveIndex(activeIndex);
    StringBuffer countStatement =  new StringBuffer("select count(i.invitationid) as total from invitation i, member m where i.invitationid > 0 ");
    countStatement.append(" and i.memberid = m.memberid");
    if (buildActiveIndex > -1) countStatement.append(" and i.active = ").append(buildActiveIndex).append(" ");
    if (searchFilter > 0) countStatement.append(" and i.memberid = ").append(searchFilter).append(" ");
    StringBuffer statement =  new StringBuffer("select i.invitationid, i.memberid, m.first_name, m.last_name, i.name, i.email, i.active, i.date_entered from invitation i, member m where i.invitationid > 0 ");
    statement.append(" and i.memberid = m.memberid");
    if (buildActiveIndex > -1) statement.append(" and i.active = ").append(buildActiveIndex).append(" ");
    if (searchFilter > 0) statement.append(" and i.memberid = ").append(searchFilter).append(" ");
    // The pager's order index picks the sort column through getOrderBy, with i.name for any
    // unknown index.
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageInvitationsByStatement(cn, pager, countStatement.toString(), statement.toString());
  }
  public iList<Invitation> pageInvitationsByStatement(iSqlConnection cn, iPager pager) throws Exception {
    // Fixed active = 1 filter with no member filter; ordering still comes from the pager.
    String countStatement = "select count(i.invitationid) as total from invitation i, member m where i.active = 1  and i.memberid = m.memberid";
    String statement = "select i.invitationid, i.memberid, m.first_name, m.last_name, i.name, i.email, i.active, i.date_entered from invitation i, member m where i.active = 1 " +
      " and i.memberid = m.memberid order by " + getOrderBy(pager.getOrderBy());
    return pageInvitationsByStatement(cn, pager, countStatement, statement);
  }
  protected iList<Invitation> pageInvitationsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      // pageRecords, inherited from ProviderBase, takes both statements; its result is mapped row
      // by row.
      sr = pageRecords(cn, pager, countStatement, statement);
      return buildInvitations(sr);
    }
    finally {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }
  // Search Invitations
  public iList<Invitation> searchInvitations(iSqlConnection cn, iPager pager) throws Exception {
    return searchInvitations(cn, pager, 0, 0);
  }
  public iList<Invitation> searchInvitations(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The pager must carry a non-null keyword, since it is lowercased and trimmed before escaping.
    // Because lower(i.name) is compared, the match ignores case, and the surrounding % signs make
    // it a substring match.
    String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
    StringBuffer countStatement =  new StringBuffer("select count(i.invitationid) as total from invitation i, member m where i.invitationid > 0 ");
    countStatement.append(" and i.memberid = m.memberid");
    countStatement.append(" and lower(").append("i.name").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1) countStatement.append(" and i.active = ").append(buildActiveIndex).append(" ");
    if (searchFilter > 0) countStatement.append(" and i.memberid = ").append(searchFilter).append(" ");
    StringBuffer statement =  new StringBuffer("select i.invitationid, i.memberid, m.first_name, m.last_name, i.name, i.email, i.active, i.date_entered from invitation i, member m where i.invitationid > 0 ");
    statement.append(" and i.memberid = m.memberid");
    statement.append(" and lower(").append("i.name").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1) statement.append(" and i.active = ").append(buildActiveIndex).append(" ");
    if (searchFilter > 0) statement.append(" and i.memberid = ").append(searchFilter).append(" ");
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageInvitationsByStatement(cn, pager, countStatement.toString(), statement.toString());
  }
  // Store Invitation
  public int storeInvitation(iSqlConnection cn, Invitation invitation) throws Exception {
    // Both paths return an integer; only the statement path also sets the invitation's id.
    return (defaultProviderStatements) ? storeInvitationByStatement(cn, invitation)
      : storeInvitationByProcedure(cn, invitation);
  }
  protected int storeInvitationByStatement(iSqlConnection cn, Invitation invitation) throws Exception {
    iSqlGenerator gen = cn.getGenerator();
    // Only memberid, email and active are written; name and date_entered are not part of this
    // insert or update.
    gen.add("memberid", invitation.getMember().getId());
    gen.add("email", invitation.getEmail(), 100);
    gen.add("active", invitation.isActive());
    // An id below 1 marks a new row: after the insert, last_insert_id() from the same connection
    // gives the new key, which is stored back on the object.
    if (invitation.getId() < 1) {
      cn.execute(gen.getInsertStatement("invitation"));
      int id = cn.getReturn("select last_insert_id()");
      invitation.setId(id);
    }
    else cn.execute(gen.getExecuteStatement("invitation", "invitationid", invitation.getId()));
    return invitation.getId();
  }
  protected int storeInvitationByProcedure(iSqlConnection cn, Invitation invitation) throws Exception {
    iParameters prm = new iParameters();
    // The current id, which may be 0 for a new invitation, goes to store_invitation, and the
    // procedure's integer is returned as it is.
    prm.add("invitationid", invitation.getId());
    prm.add("memberid", invitation.getMember().getId());
    prm.add("email", invitation.getEmail(), 100);
    prm.add("active", invitation.isActive());
    return cn.executeProcedureReturnInteger("store_invitation", prm);
  }
  // Build Invitation
  protected Invitation buildInvitation(iSqlResult sr) {
    // Maps whatever row the result currently holds; it does not call next() itself.
    Invitation rv = build(sr);
    sr.close();
    return rv;
  }
  protected iList<Invitation> buildInvitations(iSqlResult sr) {
    // A null result yields an empty list, not null.
    iList<Invitation> list = new iList<Invitation>();
    if (sr != null) {
      while (sr.next()) list.add(build(sr));
      sr.close();
    }
    return list;
  }
  protected Invitation build(iSqlResult sr) {
    return build(sr, null);
  }
  /**
   * customBuild always runs after the standard columns are mapped, so subclasses can read extra
   * columns or override fields.
   */
  protected Invitation build(iSqlResult sr, Invitation invitation) {
    Invitation built = buildObject(sr, invitation);
    customBuild(sr, built);
    return built;
  }
  protected abstract void customBuild(iSqlResult sr, Invitation invitation);
  public static Invitation buildObject(iSqlResult sr) {
    return buildObject(sr, null);
  }
  public static Invitation buildObject(iSqlResult sr, Invitation invitation) {
    // Without a target object, a new Invitation is created and filled.
    if (invitation == null) invitation = new Invitation();
    if (sr != null) {
      invitation.setId(sr.getInt("invitationid"));
      // Only an id of 1 or more counts as a found row; for example, invitationid 0 leaves name,
      // email, active, date and member untouched.
      if (invitation.getId() >= 1) {
        invitation.setName(sr.get("name"));
        invitation.setEmail(sr.get("email"));
        invitation.setActive(sr.getBool("active"));
        sr.fillDate("date_entered", invitation.getDateEntered());
        // The member is filled through MemberProvider.buildKey from the memberid column, so the
        // joined member columns land on the nested Member.
        MemberProvider.buildKey(sr, "memberid", invitation.getMember());
      }
    }
    return invitation;
  }
  public static void buildKey(iSqlResult sr, String key, Invitation invitation) {
    if (sr != null) {
      // The id comes from the caller's column name, which lets a query that aliases the invitation
      // key reuse this mapping.
      invitation.setId(sr.getInt(key));
      buildKey(sr, invitation);
    }
  }
  public static void buildKey(iSqlResult sr, Invitation invitation) {
    if (invitation.getId() >= 1) {
      invitation.setName(sr.get("name"));
      invitation.setEmail(sr.get("email"));
      invitation.setActive(sr.getBool("active"));
      sr.fillDate("date_entered", invitation.getDateEntered());
      // Unlike buildObject, only the member's id is set here; no other member columns are read.
      invitation.getMember().setId(sr.getInt("memberid"));
    }
  }
  // Helpers
  protected int buildActiveIndex(int activeIndex) {
    // Maps a UI index to an active value: 0 or any other value gives 1 (active only), 1 gives 0
    // (inactive only), 2 gives -1, which the paging methods take to mean no active filter.
    int i = 1;
    if (activeIndex == 1) i = 0;
      else if (activeIndex == 2) i = -1;
    return i;
  }
  protected String getOrderBy(int index) {
    String s = "";
    // Index 0 sorts by member last name with invitation id as a tiebreaker; 1 sorts by name, 2 by
    // email, and any other value, such as 7, falls back to name.
    switch (index) {
      case 0: s = "m.last_name, i.invitationid"; break;
      case 1: s = "i.name"; break;
      case 2: s = "i.email"; break;
      default: s = "i.name";
    }
    return s;
  }
}
