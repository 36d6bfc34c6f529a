/*
 * Reads and writes rows of the contactus table and turns result rows into Contactus objects, with
 * subclasses supplying customBuild for any extra fields. Most public operations check the
 * inherited defaultProviderStatements flag: when it is set they build SQL text inline, otherwise
 * they call a named stored procedure through iParameters or a ProviderContext. Every read goes
 * through a loader that opens an iSqlResult, hands it to buildContactus or buildContactuses, then
 * closes the result and calls commit(true) in a finally block. Paging and search build a count
 * query and a record query with the same filters and pass both to the inherited pageRecords.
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

import garsazo.BusinessObjects.Contactus;

public abstract class ContactusProviderAbstract extends ProviderBase {

        /**
         * Called by build after the standard columns are copied, so a subclass can read further
         * columns of the same row into the same object.
         */
        protected abstract void customBuild(iSqlResult sr, Contactus contactus);

    /**
     * With defaultProviderStatements off, the id reaches the drop_contactus procedure as the
     * contactusid parameter.
     */
    public void dropContactus(iSqlConnection cn, int id) throws Exception {
        if (defaultProviderStatements) {
            cn.execute("delete from contactus where contactusid = " + id);
        }
        else {
            iParameters prm = new iParameters();
            prm.add("contactusid", id);
            cn.executeProcedure("drop_contactus", prm);
        }
    }

    /**
     * Removes all listed keys in one statement, always as inline SQL whatever
     * defaultProviderStatements says; Conversion.toString supplies the text inside the
     * parentheses.
     */
    public void dropContactuses(iSqlConnection cn, int[] ids) throws Exception {
        cn.execute("delete from contactus where contactusid in (" + Conversion.toString(ids) + ")");
    }

    /**
     * Uses select *, so every column of the row is available to buildObject and customBuild; the
     * procedure path resolves its final name through ctx.getProcedureName in loadContactus.
     */
    public Contactus getContactus(iSqlConnection cn, int id) throws Exception {
        Contactus rv;
        if (defaultProviderStatements) {
              rv = loadContactus(cn, "select * from contactus c where c.contactusid = " + id);
        }
        else {
            ProviderContext ctx = new ProviderContext("get_contactus");
            ctx.add("contactusid", id);
            rv = loadContactus(cn, ctx);
        } 
        return rv;
    }

    /**
     * Lists only rows with active = 1, sorted by c.name because getOrderBy(0) yields that column.
     */
    public iList<Contactus> getContactuses(iSqlConnection cn) throws Exception {
        iList<Contactus> rv;
        if (defaultProviderStatements) {
            rv = loadContactuses(cn, "select * from contactus c where c.active = 1 order by " + getOrderBy(0));
        }
        else {
            ProviderContext ctx = new ProviderContext("get_contactuses");
            rv = loadContactuses(cn, ctx);
        }
        return rv;
    }

    /**
     * Selects a fixed column list rather than select *, so columns such as filename or image are
     * not read here, while buildObject still finds every column it reads.
     */
    public Contactus loadContactus(iSqlConnection cn, int id) throws Exception {
        Contactus rv;
        if (defaultProviderStatements) {
            String ss = "select c.contactusid, c.name, c.email, c.comments, c.active, c.date_entered from contactus c where c.contactusid = " + id + " ";
            rv = loadContactus(cn, ss);
        }
        else {
            ProviderContext ctx = new ProviderContext("load_contactus");
            ctx.add("contactusid", id);
            rv = loadContactus(cn, ctx);
        }
        return rv;
    }

    /**
     * Runs the same query and the same load_contactus procedure as loadContactus(cn, id).
     */
    public Contactus loadDefaultContactus(iSqlConnection cn, int id) throws Exception {
        Contactus rv;
        if (defaultProviderStatements) {
            String ss = "select c.contactusid, c.name, c.email, c.comments, c.active, c.date_entered from contactus c where c.contactusid = " + id + " ";
            rv = loadContactus(cn, ss);
        }
        else {
            ProviderContext ctx = new ProviderContext("load_contactus");
            ctx.add("contactusid", id);
            rv = loadContactus(cn, ctx);
        }
        return rv;
    }

    protected Contactus loadContactus(iSqlConnection cn, String sqlStatement) throws Exception {
        Contactus rv;
        iSqlResult sr = null;
        try {
            // buildContactus builds from the first row and closes sr itself; the finally block
            // closes it again if it was opened and commits even when building throws.
            sr = cn.getResult(sqlStatement);
            rv = buildContactus(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
        return rv;
    }

    protected Contactus loadContactus(iSqlConnection cn, ProviderContext ctx) throws Exception {
        Contactus rv;
        iSqlResult sr = null;
        try {
            // ctx.getProcedureName is given load_contactus and its result names the procedure that
            // is run.
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_contactus"), ctx);
            rv = buildContactus(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
        return rv;
    }

    /**
     * This list query leaves out the comments and date_entered columns, unlike the select * in
     * getContactuses.
     */
    public iList<Contactus> loadContactuses(iSqlConnection cn) throws Exception {
        iList<Contactus> rv;
        if (defaultProviderStatements) {
            String ss = "select c.contactusid, c.name, c.email, c.active from contactus c where c.active = 1  order by " + getOrderBy(0);
            rv = loadContactuses(cn, ss);
        }
        else {
            ProviderContext ctx = new ProviderContext("load_contactuses");
            rv = loadContactuses(cn, ctx);
        }
        return rv;
    }

    /**
     * Same open, build, close and commit sequence as the single-row loader, but every row becomes
     * a list entry.
     */
    protected iList<Contactus> loadContactuses(iSqlConnection cn, String sqlStatement) throws Exception {
        iList<Contactus> rv;
        iSqlResult sr = null;
        try {
            sr = cn.getResult(sqlStatement);
            rv = buildContactuses(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
        return rv;
    }

    protected iList<Contactus> loadContactuses(iSqlConnection cn, ProviderContext ctx) throws Exception {
        iList<Contactus> rv;
        iSqlResult sr = null;
        try {
            // The procedure name comes from ctx.getProcedureName with load_contactuses passed in.
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_contactuses"), ctx);
            rv = buildContactuses(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
        return rv;
    }

    /**
     * Returns the filename value through sr.get(0); the result is closed and the connection
     * committed whether or not the read succeeds.
     */
    public String loadContactusFile(iSqlConnection cn, int id) throws Exception {
        String rv;
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select filename from contactus where contactusid = " + id);
            rv = sr.get(0);
        }
        finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
        return rv;
    }

    /**
     * Same pattern as loadContactusFile, for the image column.
     */
    public String loadContactusImage(iSqlConnection cn, int id) throws Exception {
        String rv;
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select image from contactus where contactusid = " + id);
            rv = sr.get(0);
        }
        finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
        return rv;
    }

    public void updateContactusFile(iSqlConnection cn, int id, String file) throws Exception {
        // Format.formatSQL turns file into the value text that follows set filename =.
        cn.execute("update contactus set filename = " + Format.formatSQL(file) + " where contactusid = " + id);
    }

    public void updateContactusImage(iSqlConnection cn, int id, String image) throws Exception {
        cn.execute("update contactus set image = " + Format.formatSQL(image) + " where contactusid = " + id);
    }

    /**
     * Stores the image together with image_width and image_height in one update.
     */
    public void updateContactusImage(iSqlConnection cn, int id, String image, int width, int height) throws Exception {
        cn.execute("update contactus set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where contactusid = " + id);
    }

    public iList<Contactus> pageContactuses(iSqlConnection cn, iPager pager) throws Exception {
        // Filter 0 passes through buildActiveIndex as 1, so this overload pages active rows only,
        // with no key filter.
        return pageContactuses(cn, pager, 0, 0);
    }

    public iList<Contactus> pageContactuses(iSqlConnection cn, iPager pager, int iActive, int iIndex) throws Exception {
        iList<Contactus> rv;
        // Example: iActive 2 gives -1, so no active clause is added; iActive 1 gives 0, which
        // pages inactive rows.
        int i = buildActiveIndex(iActive);

        StringBuffer sCount = new StringBuffer();
        // The contactusid > 0 condition lets each optional filter below begin with and.
        sCount.append("select count(c.contactusid) as total from contactus c where c.contactusid > 0 ");
        if (i > -1) {
            sCount.append(" and c.active = ").append(i).append(" ");
        }
        if (iIndex > 0)  { 
            sCount.append(" and c.contactusid = ").append(iIndex).append(" "); 
        }

        // The record query repeats the count query's filters so that the total matches the rows
        // being paged.
        StringBuffer sRecs = new StringBuffer();
        sRecs.append("select c.contactusid, c.name, c.email, c.active from contactus c where c.contactusid > 0 ");
        if (i > -1) {
            sRecs.append(" and c.active = ").append(i).append(" ");
        }
        if (iIndex > 0)  { 
            sRecs.append(" and c.contactusid = ").append(iIndex).append(" "); 
        }
        // pager.getOrderBy is mapped through getOrderBy, and any number outside 0 to 2 sorts by
        // c.name.
        sRecs.append(" order by ").append(getOrderBy(pager.getOrderBy()));

        rv = pageContactusesByStatement(cn, pager, sCount.toString(), sRecs.toString());
        return rv;
    }

    /**
     * Pages active rows with fixed queries, with no filter arguments.
     */
    public iList<Contactus> pageContactusesByStatement(iSqlConnection cn, iPager pager) throws Exception {
        iList<Contactus> rv;
        String sCount = "select count(c.contactusid) as total from contactus c where c.active = 1 ";
        String sRecs = "select c.contactusid, c.name, c.email, c.active from contactus c where c.active = 1  order by " + getOrderBy(pager.getOrderBy());
        rv = pageContactusesByStatement(cn, pager, sCount, sRecs);
        return rv;
    }

    protected iList<Contactus> pageContactusesByStatement(iSqlConnection cn, iPager pager, String countSQL, String recordsSQL) throws Exception {
        iList<Contactus> rv;
        iSqlResult sr = null;
        try {
            // The pager and both statements go to the inherited pageRecords, and the rows it
            // returns become the list.
            sr = pageRecords(cn, pager, countSQL, recordsSQL);
            rv = buildContactuses(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }
            cn.commit(true);
        }
        return rv;
    }

    public iList<Contactus> searchContactuses(iSqlConnection cn, iPager pager) throws Exception {
        return searchContactuses(cn, pager, 0, 0);
    }

    public iList<Contactus> searchContactuses(iSqlConnection cn, iPager pager, int iActive, int iIndex) throws Exception {
        iList<Contactus> rv;
        int i = buildActiveIndex(iActive);

        // The keyword is lower-cased and trimmed to compare with lower(c.name), and a null keyword
        // throws NullPointerException here; example: ' Ann ' becomes ann and yields like '%ann%'.
        String s = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

        StringBuffer sCount = new StringBuffer();
        sCount.append("select count(c.contactusid) as total from contactus c where c.contactusid > 0 ");
        // formatSQL is called with false and its text is placed inside the quotes and % wildcards
        // written here, so names containing the keyword anywhere match.
        sCount.append(" and lower(").append("c.name").append(") like '%").append(s).append("%' ");
        if (i > -1) {
            sCount.append(" and c.active = ").append(i).append(" ");
        }
        if (iIndex > 0)  {
            sCount.append(" and c.contactusid = ").append(iIndex).append(" ");
        }

        StringBuffer sRecs = new StringBuffer();
        sRecs.append("select c.contactusid, c.name, c.email, c.active from contactus c where c.contactusid > 0 ");
        sRecs.append(" and lower(").append("c.name").append(") like '%").append(s).append("%' ");
        if (i > -1) {
            sRecs.append(" and c.active = ").append(i).append(" ");
        }
        if (iIndex > 0)  {
            sRecs.append(" and c.contactusid = ").append(iIndex).append(" ");
        }
        sRecs.append(" order by ").append(getOrderBy(pager.getOrderBy()));

        rv = pageContactusesByStatement(cn, pager, sCount.toString(), sRecs.toString());
        return rv;
    }

    public int storeContactus(iSqlConnection cn, Contactus c) throws Exception {
        // Returns the row key: the generated id after an insert, the existing id after an update,
        // or whatever store_contactus returns.
        return defaultProviderStatements ? storeContactusByStatement(cn, c) : storeContactusByProcedure(cn, c);
    }

    protected int storeContactusByStatement(iSqlConnection cn, Contactus c) throws Exception {
        iSqlGenerator gen = cn.getGenerator();
        gen.add("name", c.getName(), 100);
        gen.add("email", c.getEmail(), 50);
   gen.add("comments", c.getComments());
        gen.add("active", c.isActive());
        // An id below 1 marks a new object: the row is inserted, last_insert_id is read on the
        // same connection, and that key is written back into c.
        if (c.getId() < 1) {
            cn.execute(gen.getInsertStatement("contactus"));
            int i = cn.getReturn("select last_insert_id()");
            c.setId(i);
        }
        else {
            // Otherwise the generator builds a statement keyed on contactusid = c.getId().
            cn.execute(gen.getExecuteStatement("contactus", "contactusid", c.getId()));
        }
        return c.getId();
    }

    protected int storeContactusByProcedure(iSqlConnection cn, Contactus c) throws Exception {
        iParameters prm = new iParameters();
            // The id is passed even when below 1, so the procedure receives new and existing
            // objects alike.
            prm.add("contactusid", c.getId());
        prm.add("name", c.getName(), 100);
        prm.add("email", c.getEmail(), 50);
  prm.add("comments", c.getComments());
        prm.add("active", c.isActive());
        return cn.executeProcedureReturnInteger("store_contactus", prm);
    }

    protected Contactus buildContactus(iSqlResult sr) {
        // Builds from sr without calling next, then closes sr; callers also close it in their
        // finally blocks.
        Contactus rv = build(sr);
        sr.close();
        return rv;
    }

    protected iList<Contactus> buildContactuses(iSqlResult sr) {
        iList<Contactus> ll = new iList<Contactus>();
        // A null sr yields an empty list; otherwise each row reached by next is built and the
        // result closed afterwards.
        if (sr != null) {
            while (sr.next()) {
                ll.add(build(sr));
            }
            sr.close();
        }
        return ll;
    }

    protected Contactus build(iSqlResult sr) {
        return build(sr, null);
    }

    protected Contactus build(iSqlResult sr, Contactus c) {
        // buildObject fills c, or a new object when c is null, and customBuild then adds subclass
        // fields to that same object.
        c = buildObject(sr, c);
        customBuild(sr, c);
        return c;
    }

    public static Contactus buildObject(iSqlResult sr) {
        return buildObject(sr, null);
    }

    public static Contactus buildObject(iSqlResult sr, Contactus c) {
        if (c == null) {
            c = new Contactus();
        }
        // A null sr returns the object unchanged.
        if (sr != null) {
            c.setId(sr.getInt("contactusid"));
            // When the read id is below 1, only the id is set and the other fields keep whatever
            // values they had.
            if (c.getId() >= 1) {
                c.setName(sr.get("name"));
                c.setEmail(sr.get("email"));
       c.setComments(sr.get("comments"));
                c.setActive(sr.getBool("active"));
                // fillDate receives the object from getDateEntered, so the date goes into that
                // existing object rather than through a setter.
                sr.fillDate("date_entered", c.getDateEntered());
            }
        }
        return c;
    }

    public static void buildKey(iSqlResult sr, String key, Contactus c) {
        // Reads the id from a column named by the caller, for result sets where the key has
        // another name, then fills the rest; a null sr leaves c unchanged.
        if (sr != null) {
            c.setId(sr.getInt(key));
            buildKey(sr, c);
        }
    }

    public static void buildKey(iSqlResult sr, Contactus c) {
        // Relies on the caller having set c's id first, and reads the same columns as buildObject.
        if (c.getId() >= 1) {
            c.setName(sr.get("name"));
            c.setEmail(sr.get("email"));
   c.setComments(sr.get("comments"));
            c.setActive(sr.getBool("active"));
            sr.fillDate("date_entered", c.getDateEntered());
        }
    }

    // Maps the filter index to the active column value; -1 means no active filter.
    protected int buildActiveIndex(int index) {
        int i;
        // Example: 0, and any number outside 0 to 2, give 1; 1 gives 0; 2 gives -1.
        switch (index) {
            default:
            case 0: i = 1; break;
            case 1: i = 0; break;
            case 2: i = -1; break;
        }
    	return i;
    }

    protected String getOrderBy(int ii) {
        String sOrderBy;
        // Maps a sort index to a column: 1 gives c.email, 2 gives c.active, and 0 or any other
        // number gives c.name.
        switch (ii) {
            default:
            case 0: sOrderBy = "c.name"; break;
            case 1: sOrderBy = "c.email"; break;
            case 2: sOrderBy = "c.active"; break;

        }
        return sOrderBy;
    }

}
