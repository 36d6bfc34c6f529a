/*
 * Reads and writes rows of the faq table, choosing per call between inline SQL text and named
 * stored procedures according to the inherited defaultProviderStatements flag. Most reads get an
 * iSqlResult and pass it to buildFaq or buildFaqs, which map rows through buildObject and then the
 * subclass hook customBuild. Each read closes its result and calls cn.commit(true) in a finally
 * block. Paged listing and search build a count statement and a select statement with the same
 * filters and hand both to the inherited pageRecords.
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

import garsazo.BusinessObjects.Faq;

public abstract class FaqProviderAbstract extends ProviderBase {
    
    /**
     * Neither branch commits, unlike the read methods, so committing the delete is left to the
     * caller's handling of the connection.
     */
    public void dropFaq(iSqlConnection cn, int faqid) throws Exception {
        if(defaultProviderStatements) {
            cn.execute("delete from faq where faqid = " + faqid);
        } else {
            iParameters prm = new iParameters();
            prm.add("faqid", faqid);
            cn.executeProcedure("drop_faq", prm);
        }
    }
    
    /**
     * Uses inline SQL whatever defaultProviderStatements says; the ids go into the in list exactly
     * as Conversion.toString renders the array.
     */
    public void dropFaqs(iSqlConnection cn, int[] deleted) throws Exception {
        cn.execute("delete from faq where faqid in (" + Conversion.toString(deleted) + ")");
    }
    
    /**
     * The statement path uses select *, so columns beyond the ones buildObject reads are still in
     * the result for customBuild. The procedure path builds its context with get_faq, and loadFaq
     * resolves the name through ctx.getProcedureName.
     */
    public Faq getFaq(iSqlConnection cn, int faqid) throws Exception {
        Faq faq;
        if(defaultProviderStatements) {
            faq = loadFaq(cn, "select * from faq f where f.faqid = " + faqid);
        } else {
            ProviderContext ctx = new ProviderContext("get_faq"); 
            ctx.add("faqid", faqid);
            faq = loadFaq(cn, ctx);
        }
        return faq;
    }
    
    /**
     * Only rows with active = 1 are returned, ordered by getOrderBy(0), which is f.question.
     */
    public iList<Faq> getFaqs(iSqlConnection cn) throws Exception {
        iList list;
        if(defaultProviderStatements) {
            list = loadFaqs(cn, "select * from faq f where f.active = 1 order by " + getOrderBy(0));
        } else {
            ProviderContext ctx = new ProviderContext("get_faqs"); 
            list = loadFaqs(cn, ctx);
        }
        return list;
    }
    
    /**
     * Names its columns, including date_entered, which buildObject fills into the Faq's date
     * object.
     */
    public Faq loadFaq(iSqlConnection cn, int faqid) throws Exception {
        Faq faq;
        if(defaultProviderStatements) {
            String statement;
            statement = "select f.faqid, f.question, f.answer, f.active, f.date_entered from faq f where f.faqid = " + faqid + " ";
            faq = loadFaq(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_faq"); 
            ctx.add("faqid", faqid);
            faq = loadFaq(cn, ctx);
        }
        return faq;
    }
    
    /**
     * Runs the same statement and the same load_faq context as loadFaq(cn, faqid), so both return
     * the same result for a given id.
     */
    public Faq loadDefaultFaq(iSqlConnection cn, int faqid) throws Exception {
    	Faq faq;
    	if(defaultProviderStatements) {
    		String statement;
    		statement = "select f.faqid, f.question, f.answer, f.active, f.date_entered from faq f where f.faqid = " + faqid + " ";
    		faq = loadFaq(cn, statement);
    	} else {
    		ProviderContext ctx = new ProviderContext("load_faq"); 
    		ctx.add("faqid", faqid);
    		faq = loadFaq(cn, ctx);
    	}
    	return faq;
    }

    /**
     * The finally block closes the result even when buildFaq throws, then commits so the read
     * leaves no transaction open on the connection.
     */
    protected Faq loadFaq(iSqlConnection cn, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildFaq(sr);
        } finally {
            if(sr != null) sr.close();         
            cn.commit(true);
        }
    }
    
    /**
     * Same close-and-commit handling as the statement variant, with the rows coming from the
     * procedure the context names.
     */
    protected Faq loadFaq(iSqlConnection cn, ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_faq"), ctx);
            return buildFaq(sr);
        } finally {
            if(sr != null) sr.close();         
            cn.commit(true);
        }       
    }
    

    /**
     * Lists active rows ordered by question, without selecting date_entered.
     */
    public iList<Faq> loadFaqs(iSqlConnection cn) throws Exception {
        iList<Faq> list;
        if(defaultProviderStatements) {
            String statement;   
            statement = "select f.faqid, f.question, f.answer, f.active from faq f where f.active = 1  order by " + getOrderBy(0);
            list = loadFaqs(cn, statement);
        } else {
            ProviderContext ctx = new ProviderContext("load_faqs"); 
            list = loadFaqs(cn, ctx);
        }
        return list;
    }
    
    protected iList<Faq> loadFaqs(iSqlConnection cn, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildFaqs(sr);
        } finally {
            if(sr != null) sr.close();         
            cn.commit(true);
        }
    }
    protected iList<Faq> loadFaqs(iSqlConnection cn, ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_faqs"), ctx);
            return buildFaqs(sr);
        } finally {
            if(sr != null) sr.close();         
            cn.commit(true);
        }       
    }
    
    /**
     * Reads the filename column by position 0 of the result and returns it as a string.
     */
    public String loadFaqFile(iSqlConnection cn, int faqID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select filename from faq where faqid = " + faqID);
            return sr.get(0);
        } finally {
            if(sr != null) sr.close();         
            cn.commit(true);
        }       
    }
    
    /**
     * Reads the image column by position 0 of the result and returns it as a string.
     */
    public String loadFaqImage(iSqlConnection cn, int faqID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select image from faq where faqid = " + faqID);
            return sr.get(0);
        } finally {
            if(sr != null) sr.close();         
            cn.commit(true);
        }       
    }

    /**
     * Format.formatSQL turns the file name into the literal placed after set; searchFaqs uses the
     * two-argument form where the statement supplies the quotes itself.
     */
    public void updateFaqFile(iSqlConnection cn, int faqid, String file) throws Exception {
        cn.execute("update faq set filename = " + Format.formatSQL(file) + " where faqid = " + faqid);
    }
    
    public void updateFaqImage(iSqlConnection cn, int faqid, String image) throws Exception {
        cn.execute("update faq set image = " + Format.formatSQL(image) + " where faqid = " + faqid);
    }
    
    /**
     * Stores the image dimensions in the same update, so the three columns change together.
     */
    public void updateFaqImage(iSqlConnection cn, int faqid, String image, int width, int height) throws Exception {
        cn.execute("update faq set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where faqid = " + faqid);
    }
    
    /**
     * Passing 0 and 0 means buildActiveIndex yields 1, so only active rows are paged, and no
     * single-id filter is added.
     */
    public iList<Faq> pageFaqs(iSqlConnection cn, iPager pager) throws Exception {
        return pageFaqs(cn, pager, 0, 0);
    }
    
    public iList<Faq> pageFaqs(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
        
        // Converts the caller's index to the value compared with f.active: 0 gives 1, 1 gives 0, 2
        // gives -1 (no active filter), and any other value such as 5 gives 1.
        int buildActiveIndex = buildActiveIndex(activeIndex);
        
        // The always-true base condition faqid > 0 lets every optional filter start with and; the
        // count and select must carry identical filters so the total matches the pages.
        StringBuffer countStatement = new StringBuffer("select count(f.faqid) as total from faq f where f.faqid > 0 ");
        if(buildActiveIndex > -1) countStatement.append(" and f.active = ").append(buildActiveIndex).append(" ");
        if(searchFilter > 0) countStatement.append(" and f.faqid = ").append(searchFilter).append(" ");
        
        StringBuffer statement = new StringBuffer("select f.faqid, f.question, f.answer, f.active from faq f where f.faqid > 0 ");
        if(buildActiveIndex > -1) statement.append(" and f.active = ").append(buildActiveIndex).append(" ");
        if(searchFilter > 0) statement.append(" and f.faqid = ").append(searchFilter).append(" ");
        // The pager's order index is mapped through getOrderBy, so an unknown index still sorts by
        // question.
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        
        return pageFaqsByStatement(cn, pager, countStatement.toString(), statement.toString());
    }
    
    /**
     * Fixed to active rows ordered by the pager's index, with no id or keyword filter.
     */
    public iList<Faq> pageFaqsByStatement(iSqlConnection cn, iPager pager) throws Exception {
        String countStatement = "select count(f.faqid) as total from faq f where f.active = 1 ";
        String statement = "select f.faqid, f.question, f.answer, f.active from faq f where f.active = 1  order by " + getOrderBy(pager.getOrderBy());
        return pageFaqsByStatement(cn, pager, countStatement, statement);
    }
    
    /**
     * pageRecords receives both the count statement and the row statement and returns the page's
     * rows.
     */
    protected iList<Faq> pageFaqsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = pageRecords(cn, pager, countStatement, statement);
            return buildFaqs(sr);
        } finally {
            if(sr != null) sr.close();
            cn.commit(true);  // clear transactions
        }       
    }
    
    public iList<Faq> searchFaqs(iSqlConnection cn, iPager pager) throws Exception {
        return searchFaqs(cn, pager, 0, 0);
    }
    
    public iList<Faq> searchFaqs(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
        int buildActiveIndex = buildActiveIndex(activeIndex);
        // The keyword is lowercased and trimmed to match lower(f.question), then wrapped in % on
        // both sides below for a substring match; for example " Shipping " becomes shipping and
        // matches "Free shipping?".
        String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

        StringBuffer countStatement = new StringBuffer("select count(f.faqid) as total from faq f where f.faqid > 0 ");
        countStatement.append(" and lower(").append("f.question").append(") like '%").append(searchValue).append("%' ");
        if(buildActiveIndex > -1) countStatement.append(" and f.active = ").append(buildActiveIndex).append(" ");
        if(searchFilter > 0) countStatement.append(" and f.faqid = ").append(searchFilter).append(" ");
        
        StringBuffer statement = new StringBuffer("select f.faqid, f.question, f.answer, f.active from faq f where f.faqid > 0 ");
        statement.append(" and lower(").append("f.question").append(") like '%").append(searchValue).append("%' ");
        if(buildActiveIndex > -1) statement.append(" and f.active = ").append(buildActiveIndex).append(" ");
        if(searchFilter > 0) statement.append(" and f.faqid = ").append(searchFilter).append(" ");
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        
        return pageFaqsByStatement(cn, pager, countStatement.toString(), statement.toString());
    }
    
    
    /**
     * Returns the row's id from whichever path runs: the statement path's id or the integer the
     * store_faq procedure returns.
     */
    public int storeFaq(iSqlConnection cn, Faq faq) throws Exception {
        return defaultProviderStatements ? storeFaqByStatement(cn, faq) : storeFaqByProcedure(cn, faq);
    }
    
    protected int storeFaqByStatement(iSqlConnection cn, Faq faq) throws Exception {
        iSqlGenerator gen = cn.getGenerator();
        gen.add("question", faq.getQuestion(), 100);
        gen.add("answer", faq.getAnswer(), 500);
        gen.add("active", faq.isActive());
        
        // An id below 1 marks a new row: it is inserted, last_insert_id() is read back on the same
        // connection, and the id is written into the passed Faq so the caller sees it. Otherwise
        // the row keyed by faqid is updated.
        if(faq.getId() < 1) {
            cn.execute(gen.getInsertStatement("faq"));
            int id = cn.getReturn("select last_insert_id()");
            faq.setId(id);
        } else {
            cn.execute(gen.getExecuteStatement("faq", "faqid", faq.getId()));
        }
        
        return faq.getId();
    }
    
    /**
     * faqid is sent even for a new Faq (id 0 or below), and the procedure's integer result is
     * returned unchanged.
     */
    protected int storeFaqByProcedure(iSqlConnection cn, Faq faq) throws Exception {
        iParameters prm = new iParameters(); 
        prm.add("faqid", faq.getId());
        prm.add("question", faq.getQuestion(), 100);
        prm.add("answer", faq.getAnswer(), 500);
        prm.add("active", faq.isActive());
        return cn.executeProcedureReturnInteger("store_faq", prm);
    }

    /**
     * Maps the result's current row without calling next, then closes the result.
     */
    protected Faq buildFaq(iSqlResult sr) {  
        Faq rv = build(sr);
        sr.close();
        return rv;
    }
    
    /**
     * Returns an empty list, never null, when the result is null or has no rows; each row is built
     * in order and the result is closed afterwards.
     */
    protected iList<Faq> buildFaqs(iSqlResult sr) {
        iList<Faq> list = new iList<Faq>();
        if(sr != null) {
            while(sr.next()) {
                list.add(build(sr));
            }        
            sr.close();
        }
        return list;
    }
    
    protected Faq build(iSqlResult sr) {
        return build(sr, null);
    }
    
    /**
     * Passing an existing Faq refills that object instead of a new one; customBuild then sees the
     * same row and the object after the standard fields are set.
     */
    protected Faq build(iSqlResult sr, Faq faq) {  
        Faq built = buildObject(sr, faq);
        customBuild(sr, built);
        return built;
    } 
    
    public static Faq buildObject(iSqlResult sr) {
        return buildObject(sr, null);
    }
    
    /**
     * The id is always read when a result is present, but the other fields are read only for ids
     * of 1 or more, so a row with id 0 leaves them at the Faq's own values. A null result returns
     * the given or a new Faq untouched.
     */
    public static Faq buildObject(iSqlResult sr, Faq faq) { 
        
        if(faq == null) faq = new Faq();
        
        if(sr != null) {
        
            faq.setId(sr.getInt("faqid"));
            
            if(faq.getId() >= 1) {
                faq.setQuestion(sr.get("question"));
                faq.setAnswer(sr.get("answer"));
                faq.setActive(sr.getBool("active"));
           
                // Fills the date into the object returned by getDateEntered instead of replacing
                // it.
                sr.fillDate("date_entered", faq.getDateEntered());
            }
           
        }
        
        return faq;
    }
    
    /**
     * Reads the id from the named column instead of faqid, then maps the remaining fields like
     * buildObject.
     */
    public static void buildKey(iSqlResult sr, String key, Faq faq) {
        if(sr != null) {
            faq.setId(sr.getInt(key));  
            buildKey(sr, faq);
        }
    }
    
    /**
     * Expects the id to be set already; the fields are read only when it is 1 or more.
     */
    public static void buildKey(iSqlResult sr, Faq faq) {
        
        if(faq.getId() >= 1) {
            faq.setQuestion(sr.get("question"));
            faq.setAnswer(sr.get("answer"));
            faq.setActive(sr.getBool("active"));
       
            sr.fillDate("date_entered", faq.getDateEntered());
        }
           
    }
    
    /**
     * The result is compared with f.active, and -1 means the active filter is left out; values
     * outside 0 to 2 act like 0.
     */
    protected int buildActiveIndex(int activeIndex) { 
        // 0 == active
        // 1 == inactive
        // 2 == all
        int i = 1;
        if(activeIndex == 1) i = 0;
        else if(activeIndex == 2) i = -1;
        return i;
    }
    
    protected String getOrderBy(int index) {
        // build order by statement based on list index        
        String s;
        // Index 0 sorts by question, 1 by answer and 2 by active; any other index, such as 3 or
        // -1, falls back to question.
        switch(index) {
            case 0 : s = "f.question"; break;
            case 1 : s = "f.answer"; break;
            case 2 : s = "f.active"; break;
            default : s = "f.question";
        }
        return s;
    }
    
    /**
     * Called by build for each row mapped through it, after buildObject has set the standard
     * fields, with the same result positioned on that row.
     */
    protected abstract void customBuild(iSqlResult sr, Faq faq);
    
}
