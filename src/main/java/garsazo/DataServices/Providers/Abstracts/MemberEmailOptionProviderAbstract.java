/*
 * Reads, pages, searches, stores and deletes member email option rows for a subclass that supplies
 * the customBuild hook. Most public methods check the inherited defaultProviderStatements flag.
 * When it is set they build SQL text inline, and otherwise they call named stored procedures with
 * the same key. Every read path hands its iSqlResult to buildMemberEmailOption or
 * buildMemberEmailOptions. Those fill objects through buildObject and then customBuild, and the
 * caller's finally block closes the result and calls commit(true) even when the read throws. The
 * paging and search queries put the same filters on the count statement and the row statement, so
 * the pager's total matches the rows it is given.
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

import garsazo.BusinessObjects.MemberEmailOption;
import garsazo.DataServices.Providers.EmailOptionProvider;
import garsazo.DataServices.Providers.MemberProvider;

public abstract class MemberEmailOptionProviderAbstract extends ProviderBase {
    /**
     * Removes one row by key, either with an inline delete or with the drop_member_email_option
     * procedure, depending on the provider flag.
     */
    public void dropMemberEmailOption(iSqlConnection cn, int member_email_optionid) throws Exception {
        if (defaultProviderStatements) {
            cn.execute("delete from member_email_option where member_email_optionid = " + member_email_optionid);
        } else {
            iParameters prm = new iParameters();
            prm.add("member_email_optionid", member_email_optionid);
            cn.executeProcedure("drop_member_email_option", prm);
        }
    }
    /**
     * Ignores defaultProviderStatements and always runs inline SQL, with the id array turned into
     * the text of the in list by Conversion.toString.
     */
    public void dropMemberEmailOptions(iSqlConnection cn, int[] deleted) throws Exception {
        cn.execute("delete from member_email_option where member_email_optionid in (" + Conversion.toString(deleted) + ")");
    }
    
    /**
     * Reads all columns of member_email_option alone, with no join to member or email_option, so
     * any member or option fields other than the keys stay unset on the result.
     */
    public MemberEmailOption getMemberEmailOption(iSqlConnection cn, int member_email_optionid) throws Exception {
        if (defaultProviderStatements) {
            return loadMemberEmailOption(cn, "select * from member_email_option meo where meo.member_email_optionid = " + member_email_optionid);
        } else {
            ProviderContext ctx = new ProviderContext("get_member_email_option");
            ctx.add("member_email_optionid", member_email_optionid);
            return loadMemberEmailOption(cn, ctx);
        }
    }
    
    /**
     * Returns only active rows and joins member only to sort by m.last_name through getOrderBy(0);
     * email_option is not joined here.
     */
    public iList<MemberEmailOption> getMemberEmailOptions(iSqlConnection cn) throws Exception {
        if (defaultProviderStatements) {
            return loadMemberEmailOptions(cn, "select meo.* from member_email_option meo, member m where meo.active = 1 and meo.memberid = m.memberid order by " + getOrderBy(0));
        } else {
            ProviderContext ctx = new ProviderContext("get_member_email_options");
            return loadMemberEmailOptions(cn, ctx);
        }
    }
    
    /**
     * Joins member and email_option so the row also carries first_name, last_name and option_name;
     * on the procedure path the key is passed in the context as member_email_optionid.
     */
    public MemberEmailOption loadMemberEmailOption(iSqlConnection cn, int member_email_optionid) throws Exception {
        if (defaultProviderStatements) {
            String statement = "select meo.member_email_optionid, meo.memberid, m.first_name, m.last_name, meo.email_optionid, eo.option_name, meo.active, meo.date_entered from member_email_option meo, member m, email_option eo where meo.member_email_optionid = " + member_email_optionid + "  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid";
            return loadMemberEmailOption(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_member_email_option");
            ctx.add("member_email_optionid", member_email_optionid);
            return loadMemberEmailOption(cn, ctx);
        }
    }
    
    /**
     * Runs the same statement and the same procedure as loadMemberEmailOption(cn, int), so both
     * return the same row for the same key.
     */
    public MemberEmailOption loadDefaultMemberEmailOption(iSqlConnection cn, int member_email_optionid) throws Exception {
        if (defaultProviderStatements) {
            String statement = "select meo.member_email_optionid, meo.memberid, m.first_name, m.last_name, meo.email_optionid, eo.option_name, meo.active, meo.date_entered from member_email_option meo, member m, email_option eo where meo.member_email_optionid = " + member_email_optionid + "  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid";
            return loadMemberEmailOption(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_member_email_option");
            ctx.add("member_email_optionid", member_email_optionid);
            return loadMemberEmailOption(cn, ctx);
        }
    }
    
    /**
     * Builds one object from the first row of the result; the finally block closes the result and
     * commits even if the query or the build throws.
     */
    protected MemberEmailOption loadMemberEmailOption(iSqlConnection cn, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildMemberEmailOption(sr);
        } finally {
            if (sr != null) { sr.close(); }
            cn.commit(true);
        }
    }
    
    /**
     * The procedure name comes from ctx.getProcedureName, given the load name as its argument, and
     * the context itself is passed as the parameter set.
     */
    protected MemberEmailOption loadMemberEmailOption(iSqlConnection cn, ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_email_option"), ctx);
            return buildMemberEmailOption(sr);
        } finally {
            if (sr != null) { sr.close(); }
            cn.commit(true);
        }
    }
    
    /**
     * Lists active rows with member and option names, sorted by last name and then key;
     * date_entered is not selected in this list query.
     */
    public iList<MemberEmailOption> loadMemberEmailOptions(iSqlConnection cn) throws Exception {
        if (defaultProviderStatements) {
            String statement = "select meo.member_email_optionid, meo.memberid, m.first_name, m.last_name, meo.email_optionid, eo.option_name, meo.active from member_email_option meo, member m, email_option eo where meo.active = 1  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid order by " + getOrderBy(0);
            return loadMemberEmailOptions(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_member_email_options");
            return loadMemberEmailOptions(cn, ctx);
        }
    }
    
    /**
     * Turns every row of the statement's result into an object through buildMemberEmailOptions,
     * then closes and commits in finally.
     */
    protected iList<MemberEmailOption> loadMemberEmailOptions(iSqlConnection cn, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildMemberEmailOptions(sr);
        } finally {
            if (sr != null) { sr.close(); }
            cn.commit(true);
        }
    }
    
    protected iList<MemberEmailOption> loadMemberEmailOptions(iSqlConnection cn, ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_email_options"), ctx);
            return buildMemberEmailOptions(sr);
        } finally {
            if (sr != null) { sr.close(); }
            cn.commit(true);
        }
    }
    
    /**
     * Returns the first column of the result, the stored filename, for the given key.
     */
    public String loadMemberEmailOptionFile(iSqlConnection cn, int memberEmailOptionID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select filename from member_email_option where member_email_optionid = " + memberEmailOptionID);
            return sr.get(0);
        } finally {
            if (sr != null) { sr.close(); }
            cn.commit(true);
        }
    }
    
    /**
     * Same pattern as loadMemberEmailOptionFile, but reads the image column.
     */
    public String loadMemberEmailOptionImage(iSqlConnection cn, int memberEmailOptionID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select image from member_email_option where member_email_optionid = " + memberEmailOptionID);
            return sr.get(0);
        } finally {
            if (sr != null) { sr.close(); }
            cn.commit(true);
        }
    }
    
    /**
     * The file text goes through Format.formatSQL before it is placed in the update; the key is
     * appended as a number.
     */
    public void updateMemberEmailOptionFile(iSqlConnection cn, int member_email_optionid, String file) throws Exception {
        cn.execute("update member_email_option set filename = " + Format.formatSQL(file) + " where member_email_optionid = " + member_email_optionid);
    }
    
    public void updateMemberEmailOptionImage(iSqlConnection cn, int member_email_optionid, String image) throws Exception {
        cn.execute("update member_email_option set image = " + Format.formatSQL(image) + " where member_email_optionid = " + member_email_optionid);
    }
    
    /**
     * Writes the image together with its width and height in one update, so the three columns
     * change together.
     */
    public void updateMemberEmailOptionImage(iSqlConnection cn, int member_email_optionid, String image, int width, int height) throws Exception {
        cn.execute("update member_email_option set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where member_email_optionid = " + member_email_optionid);
    }
    
    /**
     * Uses activeIndex 0 and searchFilter 0, which through buildActiveIndex gives active rows only
     * with no member filter.
     */
    public iList<MemberEmailOption> pageMemberEmailOptions(iSqlConnection cn, iPager pager) throws Exception {
        return pageMemberEmailOptions(cn, pager, 0, 0);
    }
    
    /**
     * Builds a count statement and a row statement with identical where clauses, so the pager
     * total matches the rows. For example, activeIndex 1 and searchFilter 42 add "meo.active = 0"
     * and "meo.memberid = 42" to both statements. The row statement alone also gets the order by
     * clause chosen by pager.getOrderBy().
     */
    public iList<MemberEmailOption> pageMemberEmailOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
        // Converts the UI index to an active value, where -1 means no active filter is added.
        int buildActiveIndex = buildActiveIndex(activeIndex);
        StringBuffer countStatement = new StringBuffer("select count(meo.member_email_optionid) as total from member_email_option meo, member m, email_option eo where meo.member_email_optionid > 0  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid");
        if (buildActiveIndex > -1) { countStatement.append(" and meo.active = ").append(buildActiveIndex).append(" "); }
        // Zero or a negative filter means all members; a positive value restricts the result to
        // that member id.
        if (searchFilter > 0) { countStatement.append(" and meo.memberid = ").append(searchFilter).append(" "); }
        StringBuffer statement = new StringBuffer("select meo.member_email_optionid, meo.memberid, m.first_name, m.last_name, meo.email_optionid, eo.option_name, meo.active from member_email_option meo, member m, email_option eo where meo.member_email_optionid > 0  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid");
        if (buildActiveIndex > -1) { statement.append(" and meo.active = ").append(buildActiveIndex).append(" "); }
        if (searchFilter > 0) { statement.append(" and meo.memberid = ").append(searchFilter).append(" "); }
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageMemberEmailOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());
    }
    
    /**
     * Pages only active rows with no member filter, sorted by the pager's order index.
     */
    public iList<MemberEmailOption> pageMemberEmailOptionsByStatement(iSqlConnection cn, iPager pager) throws Exception {
        String countStatement = "select count(meo.member_email_optionid) as total from member_email_option meo, member m, email_option eo where meo.active = 1  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid";
        String statement = "select meo.member_email_optionid, meo.memberid, m.first_name, m.last_name, meo.email_optionid, eo.option_name, meo.active from member_email_option meo, member m, email_option eo where meo.active = 1  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid order by " + getOrderBy(pager.getOrderBy());
        return pageMemberEmailOptionsByStatement(cn, pager, countStatement, statement);
    }
    
    /**
     * pageRecords receives both the count statement and the row statement, and its result is built
     * into a list and then closed and committed in finally.
     */
    protected iList<MemberEmailOption> pageMemberEmailOptionsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = pageRecords(cn, pager, countStatement, statement);
            return buildMemberEmailOptions(sr);
        } finally {
            if (sr != null) { sr.close(); }
            cn.commit(true);
        }
    }
    
    public iList<MemberEmailOption> searchMemberEmailOptions(iSqlConnection cn, iPager pager) throws Exception {
        return searchMemberEmailOptions(cn, pager, 0, 0);
    }
    
    /**
     * Adds a substring match of the search keyword against meo.memberid to the same filters used
     * by pageMemberEmailOptions. The keyword is lowercased, trimmed and formatted for SQL before
     * use. For example, a keyword of " 12 " becomes "12" and matches member ids 12, 120 or 312.
     */
    public iList<MemberEmailOption> searchMemberEmailOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
        int buildActiveIndex = buildActiveIndex(activeIndex);
        String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
        StringBuffer countStatement = new StringBuffer("select count(meo.member_email_optionid) as total from member_email_option meo, member m, email_option eo where meo.member_email_optionid > 0  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid");
        // The like clause goes into the count statement as well, so the pager total reflects the
        // search.
        countStatement.append(" and lower(").append("meo.memberid").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) { countStatement.append(" and meo.active = ").append(buildActiveIndex).append(" "); }
        if (searchFilter > 0) { countStatement.append(" and meo.memberid = ").append(searchFilter).append(" "); }
        StringBuffer statement = new StringBuffer("select meo.member_email_optionid, meo.memberid, m.first_name, m.last_name, meo.email_optionid, eo.option_name, meo.active from member_email_option meo, member m, email_option eo where meo.member_email_optionid > 0  and meo.memberid = m.memberid and meo.email_optionid = eo.email_optionid");
        // The same like clause as the count statement, so the rows and the total stay consistent.
        statement.append(" and lower(").append("meo.memberid").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) { statement.append(" and meo.active = ").append(buildActiveIndex).append(" "); }
        if (searchFilter > 0) { statement.append(" and meo.memberid = ").append(searchFilter).append(" "); }
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageMemberEmailOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());
    }
    
    /**
     * Both branches return the row's key, which is the new key after an insert.
     */
    public int storeMemberEmailOption(iSqlConnection cn, MemberEmailOption memberEmailOption) throws Exception {
        return (defaultProviderStatements) ? storeMemberEmailOptionByStatement(cn, memberEmailOption) : storeMemberEmailOptionByProcedure(cn, memberEmailOption);
    }
    
    /**
     * Only memberid, email_optionid and active are written; date_entered, filename and image are
     * not part of this statement.
     */
    protected int storeMemberEmailOptionByStatement(iSqlConnection cn, MemberEmailOption memberEmailOption) throws Exception {
        iSqlGenerator gen = cn.getGenerator();
        gen.add("memberid", memberEmailOption.getMember().getId());
        gen.add("email_optionid", memberEmailOption.getEmailOption().getId());
        gen.add("active", memberEmailOption.isActive());
        // A key below 1 marks a new row. It is inserted, last_insert_id() is then read on the same
        // connection, and the new key is written back onto the object. Any other key updates the
        // existing row by member_email_optionid.
        if (memberEmailOption.getId() < 1) {
            cn.execute(gen.getInsertStatement("member_email_option"));
            int id = cn.getReturn("select last_insert_id()");
            memberEmailOption.setId(id);
        } else {
            cn.execute(gen.getExecuteStatement("member_email_option", "member_email_optionid", memberEmailOption.getId()));
        }
        return memberEmailOption.getId();
    }
    
    /**
     * The current key is sent to store_member_email_option, and the integer that the procedure
     * returns becomes the method's result.
     */
    protected int storeMemberEmailOptionByProcedure(iSqlConnection cn, MemberEmailOption memberEmailOption) throws Exception {
        iParameters prm = new iParameters();
        prm.add("member_email_optionid", memberEmailOption.getId());
        prm.add("memberid", memberEmailOption.getMember().getId());
        prm.add("email_optionid", memberEmailOption.getEmailOption().getId());
        prm.add("active", memberEmailOption.isActive());
        return cn.executeProcedureReturnInteger("store_member_email_option", prm);
    }
    
    /**
     * Builds one object from the current position of the result, with no call to next, and closes
     * the result before returning.
     */
    protected MemberEmailOption buildMemberEmailOption(iSqlResult sr) {
        MemberEmailOption rv = build(sr);
        sr.close();
        return rv;
    }
    
    /**
     * A null result gives an empty list rather than an exception; otherwise each row adds one
     * object and the result is closed after the loop.
     */
    protected iList<MemberEmailOption> buildMemberEmailOptions(iSqlResult sr) {
        iList<MemberEmailOption> list = new iList<>();
        if (sr != null) {
            while (sr.next()) {
                list.add(build(sr));
            }
            sr.close();
        }
        return list;
    }
    
    protected MemberEmailOption build(iSqlResult sr) {
        return build(sr, null);
    }
    
    /**
     * Fills the standard columns first and then lets the subclass read extra columns through
     * customBuild on the same object.
     */
    protected MemberEmailOption build(iSqlResult sr, MemberEmailOption memberEmailOption) {
        MemberEmailOption option = buildObject(sr, memberEmailOption);
        customBuild(sr, option);
        return option;
    }
    
    public static MemberEmailOption buildObject(iSqlResult sr) {
        return buildObject(sr, null);
    }
    
    /**
     * Creates a new object when none is passed and sets its key from member_email_optionid. Other
     * fields are read only when that key is at least 1, so a row with key 0 yields an object with
     * only its key set. The member and email option are filled by their own providers from the
     * memberid and email_optionid columns.
     */
    public static MemberEmailOption buildObject(iSqlResult sr, MemberEmailOption memberEmailOption) {
        if (memberEmailOption == null) { memberEmailOption = new MemberEmailOption(); }
        if (sr != null) {
            memberEmailOption.setId(sr.getInt("member_email_optionid"));
            if (memberEmailOption.getId() >= 1) {
                memberEmailOption.setActive(sr.getBool("active"));
                sr.fillDate("date_entered", memberEmailOption.getDateEntered());
                MemberProvider.buildKey(sr, "memberid", memberEmailOption.getMember());
                EmailOptionProvider.buildKey(sr, "email_optionid", memberEmailOption.getEmailOption());
            }
        }
        return memberEmailOption;
    }
    
    /**
     * Reads the key from the column named by key, for use when the row comes from a query that
     * aliases this table's key; the other fields use fixed column names.
     */
    public static void buildKey(iSqlResult sr, String key, MemberEmailOption memberEmailOption) {
        if (sr != null) {
            memberEmailOption.setId(sr.getInt(key));
            buildKey(sr, memberEmailOption);
        }
    }
    
    /**
     * Unlike buildObject, this sets only the ids of the member and email option and reads no
     * further fields of them.
     */
    public static void buildKey(iSqlResult sr, MemberEmailOption memberEmailOption) {
        if (memberEmailOption.getId() >= 1) {
            memberEmailOption.setActive(sr.getBool("active"));
            sr.fillDate("date_entered", memberEmailOption.getDateEntered());
            memberEmailOption.getMember().setId(sr.getInt("memberid"));
            memberEmailOption.getEmailOption().setId(sr.getInt("email_optionid"));
        }
    }
    
    /**
     * Maps UI index 0 to active value 1 (active only), index 1 to 0 (inactive only) and index 2 to
     * -1 (no filter). Any other value also gives 1.
     */
    protected int buildActiveIndex(int activeIndex) {
        int i = 1;
        if (activeIndex == 1) { i = 0; }
        else if (activeIndex == 2) { i = -1; }
        return i;
    }

    /**
     * Index 0 sorts by member last name, index 1 by option name, with the row key breaking ties in
     * both, and index 2 sorts by active. Any other index, such as 5, sorts by meo.memberid. The
     * columns use the meo, m and eo aliases, so callers must join all three tables to use indexes
     * 0 and 1.
     */
    protected String getOrderBy(int index) {
        String s;
        switch (index) {
        case 0:
            s = "m.last_name, meo.member_email_optionid";
            break;
        case 1:
            s = "eo.option_name, meo.member_email_optionid";
            break;
        case 2:
            s = "meo.active";
            break;
        default:
            s = "meo.memberid";
            break;
        }
        return s;
    }
    
    /**
     * Called once for every object that build creates, after the standard fields are set, so a
     * subclass can read extra columns from the same row.
     */
    protected abstract void customBuild(iSqlResult sr, MemberEmailOption memberEmailOption);

}
