/*
 * Reads and writes rows of the sent_email_type table through an iSqlConnection, choosing between
 * inline SQL text and named stored procedures according to the inherited defaultProviderStatements
 * flag. Getters, loaders, pagers and search methods each build a statement or a ProviderContext
 * and pass it to a shared loader that runs it. The shared loader hands the iSqlResult to the
 * builder methods, which turn each row into a SentEmailType through buildObject and then the
 * subclass's customBuild hook. Every read path closes its result and calls cn.commit(true) in a
 * finally block, so the commit runs whether or not the query or the build throws. The store
 * methods decide between insert and update by whether the object's id is below 1.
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

import garsazo.BusinessObjects.SentEmailType;

/**
 * Subclasses must supply customBuild, which runs on each built object after the standard columns
 * have been copied onto it.
 */
public abstract class SentEmailTypeProviderAbstract extends ProviderBase {

    /*DROPERS*/
    public void dropSentEmailType(iSqlConnection cn, int sent_email_typeid) throws Exception{
        // With defaultProviderStatements the id is concatenated into a delete statement; otherwise
        // the drop_sent_email_type procedure receives it as the single parameter
        // sent_email_typeid.
        if (defaultProviderStatements) {
            cn.execute("delete from sent_email_type where sent_email_typeid = " + sent_email_typeid);
        }else {
            iParameters prm = new iParameters();
            prm.add("sent_email_typeid", sent_email_typeid);
            cn.executeProcedure("drop_sent_email_type", prm);
        }
    }

    /**
     * Deletes every row whose id appears in the array after Conversion.toString renders it into
     * the in-list; this runs as plain SQL in both provider modes.
     */
    public void dropSentEmailTypes(iSqlConnection cn, int deleted[]) throws Exception{
        cn.execute("delete from sent_email_type where sent_email_typeid in (" + Conversion.toString(deleted) + ")");
    }

    /*GETTERS*/
    public SentEmailType getSentEmailType(iSqlConnection cn, int sent_email_typeid) throws Exception{
        // The statement path selects every column with select *; the procedure path creates its
        // context under the name get_sent_email_type, while the shared loader asks that context
        // for its procedure name with load_sent_email_type as the argument.
        if (defaultProviderStatements) {
            return loadSentEmailType(cn, "select * from sent_email_type st where st.sent_email_typeid = " + sent_email_typeid);
        }else{
            ProviderContext ctx = new ProviderContext("get_sent_email_type");
            ctx.add("sent_email_typeid", sent_email_typeid);
            return loadSentEmailType(cn, ctx);
        }
    }

    public iList<SentEmailType> getSentEmailTypes(iSqlConnection cn) throws Exception{
        if (defaultProviderStatements) {
            // Returns only active rows, sorted by getOrderBy(0), which resolves to st.type_name.
            return loadSentEmailTypes(cn, "select * from sent_email_type st where st.active = 1 order by " + getOrderBy(0));
        }else{
            ProviderContext ctx = new ProviderContext("get_sent_email_types");
            return loadSentEmailTypes(cn, ctx);
        }
    }

    /*LOADERS*/
    /* Db */
    public SentEmailType loadSentEmailType(iSqlConnection cn, int sent_email_typeid) throws Exception{
        // Names the four columns explicitly, including date_entered, which buildObject reads
        // through fillDate.
        if (defaultProviderStatements) {
            String statement = "select st.sent_email_typeid, st.type_name, st.active, st.date_entered "
                + "from sent_email_type st "
                + "where st.sent_email_typeid = " + sent_email_typeid + " ";

            return loadSentEmailType(cn, statement);
        }else {
            ProviderContext ctx = new ProviderContext("load_sent_email_type");
            ctx.add("sent_email_typeid", sent_email_typeid);
            return loadSentEmailType(cn, ctx);
        }
    }

    /**
     * Builds exactly the same statement and the same load_sent_email_type context as
     * loadSentEmailType(cn, int), so the two methods return the same result.
     */
    public SentEmailType loadDefaultSentEmailType(iSqlConnection cn, int sent_email_typeid) throws Exception{
        if (defaultProviderStatements) {
            String statement = "select st.sent_email_typeid, st.type_name, st.active, st.date_entered "
                + "from sent_email_type st "
                + "where st.sent_email_typeid = " + sent_email_typeid + " ";

            return loadSentEmailType(cn, statement);
        }else {
            ProviderContext ctx = new ProviderContext("load_sent_email_type");
            ctx.add("sent_email_typeid", sent_email_typeid);
            return loadSentEmailType(cn, ctx);
        }
    }

    /* Sql */
    protected SentEmailType loadSentEmailType(iSqlConnection cn, String statement) throws Exception{
        // sr stays null if getResult throws, and the null check in finally covers that case;
        // commit(true) runs on success and on failure alike.
        iSqlResult sr = null;
        try{
            sr = cn.getResult(statement);
            return buildSentEmailType(sr);
        }finally {
            if (sr != null) {sr.close();}
            cn.commit(true);
        }
    }

    protected SentEmailType loadSentEmailType(iSqlConnection cn, ProviderContext ctx) throws Exception{
        iSqlResult sr = null;
        try {
            // The procedure name comes from ctx, with load_sent_email_type passed as the argument.
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_sent_email_type"), ctx);
            return buildSentEmailType(sr);
        }finally {
            if (sr != null) {sr.close();}
            cn.commit(true);
        }
    }

    /* Arrays - Db */
    public iList<SentEmailType> loadSentEmailTypes(iSqlConnection cn) throws Exception{
        if (defaultProviderStatements) {
            // Unlike the single-row loader, this statement selects no date_entered column, and it
            // returns only active rows.
            String statement = "select st.sent_email_typeid, st.type_name, st.active "
                + "from sent_email_type st "
                + "where st.active = 1  order by " + getOrderBy(0);

            return loadSentEmailTypes(cn, statement);
        }else {
            ProviderContext ctx = new ProviderContext("load_sent_email_types");
            return loadSentEmailTypes(cn, ctx);
        }
    }

    /* Arrays - Sql */
    protected iList<SentEmailType> loadSentEmailTypes(iSqlConnection cn, String statement) throws Exception{
        // When sr is null, buildSentEmailTypes returns an empty list, so callers get an empty list
        // rather than null.
        iSqlResult sr = null;
        try{
            sr = cn.getResult(statement);
            return buildSentEmailTypes(sr);
        }finally {
            if (sr != null) {sr.close();}
            cn.commit(true);
        }
    }

    protected iList<SentEmailType> loadSentEmailTypes(iSqlConnection cn, ProviderContext ctx) throws Exception{
        iSqlResult sr = null;
        try {
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_sent_email_types"), ctx);
            return buildSentEmailTypes(sr);
        }finally {
            if (sr != null) {sr.close();}
            cn.commit(true);
        }
    }

    /*SINGLE COLUMN LOADER*/
    public String loadSentEmailTypeFile(iSqlConnection cn, int sentEmailTypeID) throws Exception{
        // Reads the single filename column for the given id and returns it through sr.get(0), the
        // first column of the result.
        iSqlResult sr = null;
	try {
            sr = cn.getResult("select filename from sent_email_type where sent_email_typeid = " + sentEmailTypeID);
            return sr.get(0);
	}finally {
            if (sr != null) {sr.close();}
            cn.commit(true);
	}
    }

    /**
     * Reads the image column the same way as loadSentEmailTypeFile and returns it through
     * sr.get(0).
     */
    public String loadSentEmailTypeImage(iSqlConnection cn, int sentEmailTypeID) throws Exception{
        iSqlResult sr = null;
	try {
            sr = cn.getResult("select image from sent_email_type where sent_email_typeid = " + sentEmailTypeID);
            return sr.get(0);
	}finally {
            if (sr != null) {sr.close();}
            cn.commit(true);
	}
    }

    /*SINGLE UPDATE*/

    public void updateSentEmailTypeFile(iSqlConnection cn, int sent_email_typeid, String file) throws Exception{
        // Passes the file value through Format.formatSQL before embedding it; only the filename
        // column of the matching row changes.
        cn.execute("update sent_email_type set filename = " + Format.formatSQL(file) + " where sent_email_typeid = " + sent_email_typeid);
    }

    public void updateSentEmailTypeImage(iSqlConnection cn, int sent_email_typeid, String image) throws Exception{
        cn.execute("update sent_email_type set image = " + Format.formatSQL(image) + " where sent_email_typeid = " + sent_email_typeid);
    }

    /**
     * In addition to the image, this overload writes the width and height integers into
     * image_width and image_height in the same update.
     */
    public void updateSentEmailTypeImage(iSqlConnection cn, int sent_email_typeid, String image,int width, int height) throws Exception{
        cn.execute("update sent_email_type set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where sent_email_typeid = " + sent_email_typeid);
    }



    /*PAGERS*/
    public iList<SentEmailType> pageSentEmailTypes(iSqlConnection cn, iPager pager) throws Exception{
        // With activeIndex 0 and searchFilter 0, buildActiveIndex yields 1 and no id condition is
        // added, so only active rows are paged.
        return pageSentEmailTypes(cn, pager, 0, 0);
    }

    public iList<SentEmailType> pageSentEmailTypes(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception{
        // Example: activeIndex 2 maps to -1, so no active clause is added; activeIndex 1 maps to
        // 0, which adds "and st.active = 0".
        int buildActiveIndex = buildActiveIndex(activeIndex);

        // The count statement and the row statement must carry identical conditions so that the
        // total matches the rows being paged. The base condition sent_email_typeid > 0 gives each
        // added "and" clause a where clause to attach to.
        StringBuffer countStatement = new StringBuffer("select count(st.sent_email_typeid) as total from sent_email_type st where st.sent_email_typeid > 0 ");
        if (buildActiveIndex > -1) {
            countStatement.append(" and st.active = ").append(buildActiveIndex).append(" ");
        }
        // A positive searchFilter narrows the result to one id; for example, 7 adds "and
        // st.sent_email_typeid = 7".
        if(searchFilter > 0){
            countStatement.append(" and st.sent_email_typeid = ").append(searchFilter).append(" ");
        }

        StringBuffer statement = new StringBuffer("select st.sent_email_typeid, st.type_name, st.active "
            + "from sent_email_type st "
            + "where st.sent_email_typeid > 0 ");
        if (buildActiveIndex > -1) {
            statement.append(" and st.active = ").append(buildActiveIndex).append(" ");
        }
        if(searchFilter > 0){
            statement.append(" and st.sent_email_typeid = ").append(searchFilter).append(" ");
        }

        // The pager's order index is mapped through getOrderBy: 1 sorts by st.active, and every
        // other value sorts by st.type_name.
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageSentEmailTypesByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    /* Sql */
    public iList<SentEmailType> pageSentEmailTypesByStatement(iSqlConnection cn, iPager pager) throws Exception{
        // Uses a fixed active = 1 filter with no search or id condition, sorted by the pager's
        // order index.
        String countStatement = "select count(st.sent_email_typeid) as total from sent_email_type st where st.active = 1 ";

        String statement = "select st.sent_email_typeid, st.type_name, st.active "
            + "from sent_email_type st "
            + "where st.active = 1  order by " + getOrderBy(pager.getOrderBy());

        return pageSentEmailTypesByStatement(cn, pager, countStatement, statement);
    }

    /**
     * The inherited pageRecords runs both statements against the pager; the resulting rows are
     * then built into a list, and the result is closed and committed as in the other loaders.
     */
    protected iList<SentEmailType> pageSentEmailTypesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception{
        iSqlResult sr = null;
        try {
            sr = pageRecords(cn, pager, countStatement, statement);
            return buildSentEmailTypes(sr);
        }finally {
            if (sr != null) {sr.close();}
            cn.commit(true);
        }
    }

    /*SEARCH*/
    public iList<SentEmailType> searchSentEmailTypes(iSqlConnection cn, iPager pager) throws Exception{
        return searchSentEmailTypes(cn, pager, 0, 0);
    }

    public iList<SentEmailType> searchSentEmailTypes(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception{
        int buildActiveIndex = buildActiveIndex(activeIndex);
        // The keyword is lowered and trimmed before formatSQL; for example, " Welcome " becomes
        // "welcome", and both statements then compare it as a substring against
        // lower(st.type_name).
        String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

        StringBuffer countStatement = new StringBuffer("select count(st.sent_email_typeid) as total from sent_email_type st where st.sent_email_typeid > 0 ");
        countStatement.append(" and lower(").append("st.type_name").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) {
            countStatement.append(" and st.active = ").append(buildActiveIndex).append(" ");
        }
        if(searchFilter > 0){
            countStatement.append(" and st.sent_email_typeid = ").append(searchFilter).append(" ");
        }

        StringBuffer statement = new StringBuffer("select st.sent_email_typeid, st.type_name, st.active "
            + "from sent_email_type st "
            + "where st.sent_email_typeid > 0 ");
        statement.append(" and lower(").append("st.type_name").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) {
            statement.append(" and st.active = ").append(buildActiveIndex).append(" ");
        }
        if(searchFilter > 0){
            statement.append(" and st.sent_email_typeid = ").append(searchFilter).append(" ");
        }

        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageSentEmailTypesByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    /*STORE*/
    public int storeSentEmailType(iSqlConnection cn, SentEmailType sentEmailType) throws Exception{
        // Dispatches on the same flag used by the getters and loaders.
        return defaultProviderStatements?storeSentEmailTypeByStatement(cn, sentEmailType):storeSentEmailTypeByProcedure(cn, sentEmailType);
    }

    protected int storeSentEmailTypeByStatement(iSqlConnection cn, SentEmailType sentEmailType) throws Exception{
        iSqlGenerator gen = cn.getGenerator();
        // Only type_name and active are written here; date_entered, filename and image are left
        // untouched.
        gen.add("type_name", sentEmailType.getTypeName(), 50);
	gen.add("active", sentEmailType.isActive());

        // An id below 1 marks a new row: after the insert, last_insert_id() is read on the same
        // connection and written back onto the object. Any other id updates the row keyed by
        // sent_email_typeid. Both branches return the object's id.
        if (sentEmailType.getId() < 1) {
            cn.execute(gen.getInsertStatement("sent_email_type"));
            int id = cn.getReturn("select last_insert_id()");
            sentEmailType.setId(id);
        }else{
            cn.execute(gen.getExecuteStatement("sent_email_type", "sent_email_typeid", sentEmailType.getId()));
        }

        return sentEmailType.getId();
    }

    protected int storeSentEmailTypeByProcedure(iSqlConnection cn, SentEmailType sentEmailType) throws Exception{
        iParameters prm = new iParameters();
        // The id is sent as it stands, including 0 for a new row, and the procedure's integer
        // return value is returned; unlike the statement path, this path does not set the object's
        // id.
        prm.add("sent_email_typeid", sentEmailType.getId());
	prm.add("type_name", sentEmailType.getTypeName(), 50);
	prm.add("active", sentEmailType.isActive());

        return cn.executeProcedureReturnInteger("store_sent_email_type", prm);
    }


    /*BUILDERS*/
    protected SentEmailType buildSentEmailType(iSqlResult sr){
        // Closes sr after building, so the caller's finally block closes the result a second time.
        SentEmailType rv = build(sr);
	sr.close();
	return rv;
    }

    /**
     * Calls build once for each row until next() returns false.
     */
    protected iList<SentEmailType> buildSentEmailTypes(iSqlResult sr){
        iList<SentEmailType> list = new iList<SentEmailType>();
        if (sr != null) {
            while(sr.next()){
                list.add(build(sr));
            }
            sr.close();
        }
        return list;
    }

    protected SentEmailType build(iSqlResult sr){
        return build(sr, null);
    }

    /**
     * buildObject runs before customBuild so that the subclass sees id, type_name, active and
     * date_entered already filled in.
     */
    protected SentEmailType build(iSqlResult sr, SentEmailType sentEmailType){
        sentEmailType = buildObject(sr, sentEmailType);

        customBuild(sr, sentEmailType);

        return sentEmailType;
    }

    public static SentEmailType buildObject(iSqlResult sr){
        return buildObject(sr, null);
    }

    /**
     * A null target creates a fresh object. The id is always read first, and the other columns are
     * read only when it is at least 1; for example, a row with id 0 yields an object with only its
     * id set.
     */
    public static SentEmailType buildObject(iSqlResult sr, SentEmailType sentEmailType){
        if(sentEmailType == null) {
            sentEmailType = new SentEmailType();
        }

        if (sr != null) {
            sentEmailType.setId(sr.getInt("sent_email_typeid"));
            if(sentEmailType.getId() >= 1){
                sentEmailType.setTypeName(sr.get("type_name"));
                sentEmailType.setActive(sr.getBool("active"));
                sr.fillDate("date_entered", sentEmailType.getDateEntered());
            }
        }

        return sentEmailType;
    }

    /**
     * Reads the id from the column named by key instead of sent_email_typeid; the remaining
     * columns are still read by their standard names.
     */
    public static void buildKey(iSqlResult sr, String key, SentEmailType sentEmailType){
        if (sr != null) {
            sentEmailType.setId(sr.getInt(key));
            buildKey(sr, sentEmailType);
        }
    }

    /**
     * Expects the id to be set already, and dereferences sentEmailType, so the object must not be
     * null.
     */
    public static void buildKey(iSqlResult sr, SentEmailType sentEmailType){
        if(sentEmailType.getId() >= 1){
            sentEmailType.setTypeName(sr.get("type_name"));
            sentEmailType.setActive(sr.getBool("active"));
            sr.fillDate("date_entered", sentEmailType.getDateEntered());
        }
    }

    /**
     * Maps 1 to 0 and 2 to -1, and maps 0 and every other value to 1. A result of -1 tells the
     * pagers and search methods to add no active condition.
     */
    protected int buildActiveIndex(int activeIndex){
        int i = 1; //active=true
        if (activeIndex == 1) {
            i = 0; //active=false
        }else if(activeIndex == 2){
            i = -1; //active=all
        }

        return i;
    }


    /*HELPERS*/
    protected String getOrderBy(int index){
        // Index 1 selects st.active; 0 and every other index fall back to st.type_name.
        String s;
        switch(index){
            case 0:
                s = "st.type_name";
            break;

            case 1:
                s = "st.active";
            break;

            default:
                s = "st.type_name";
        }

        return s;
    }

    /*CUSTOM BUILD*/
    protected abstract void customBuild(iSqlResult sr, SentEmailType sentEmailType);
}
