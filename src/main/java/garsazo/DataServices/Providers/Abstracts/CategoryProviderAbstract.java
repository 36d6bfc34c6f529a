/*
 * Data-access base for category records: most public methods either build a literal SQL string or
 * call a named stored procedure, chosen by the inherited defaultProviderStatements flag, and read
 * methods turn the result rows into Category objects. Reads go through protected loadCategory,
 * loadCategories and pageCategoriesByStatement overloads that fetch an iSqlResult, hand it to
 * buildCategory or buildCategories, then close it and commit in a finally block. Row mapping runs
 * buildObject first and then the abstract customBuild hook, so a subclass can read extra columns
 * from the same row. Both delete methods clear the shared CategoryCache singleton before touching
 * the database.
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

import garsazo.BusinessObjects.Category;
import garsazo.Cache.CategoryCache;

public abstract class CategoryProviderAbstract extends ProviderBase
{
    // stored procedure drop_category
    public void dropCategory(iSqlConnection cn, int categoryid) throws Exception
    {
        // The cache is cleared before the delete runs, so it is emptied even when the delete then
        // throws.
        CategoryCache.getInstance().clear();
        if (defaultProviderStatements)
        {
            // With statements on, the int id is appended straight into the SQL text; otherwise the
            // same id is sent to drop_category as a named parameter.
            cn.execute("delete from category where categoryid = " + categoryid);
        }
        else
        {
            iParameters prm = new iParameters();
            prm.add("categoryid", categoryid);
            cn.executeProcedure("drop_category", prm);
        }
    }

    // array drop categories
    public void dropCategories(iSqlConnection cn, int[] deleted) throws Exception
    {
        CategoryCache.getInstance().clear();
        // This path ignores defaultProviderStatements and always runs a literal statement, using
        // Conversion.toString to turn the id array into the text inside the in-list.
        cn.execute("delete from category where categoryid in (" + Conversion.toString(deleted) + ")");
    }

    // stored procedure get_category
    public Category getCategory(iSqlConnection cn, int categoryid) throws Exception
    {
        Category category;

        if (defaultProviderStatements)
        {
            // select * brings back every column of the row, so customBuild can read columns beyond
            // the three that the other load statements list.
            category = loadCategory(cn, "select * from category c where c.categoryid = " + categoryid);
        }
        else
        {
            // The context, not a procedure name string, is what the loadCategory overload
            // receives; that overload resolves the name to call through ctx.getProcedureName.
            ProviderContext ctx = new ProviderContext("get_category");
            ctx.add("categoryid", categoryid);
            category = loadCategory(cn, ctx);
        }

        return category;
    }

    // stored procedure get_categories
    public iList<Category> getCategories(iSqlConnection cn) throws Exception
    {
        iList list;

        if (defaultProviderStatements)
        {
            // Only rows with active = 1 are returned, ordered by c.category_name because
            // getOrderBy(0) maps to the name column.
            list = loadCategories(cn, "select * from category c where c.active = 1 order by " + getOrderBy(0));
        }
        else
        {
            ProviderContext ctx = new ProviderContext("get_categories");
            list = loadCategories(cn, ctx);
        }

        return list;
    }

    // stored procedure load_category
    public Category loadCategory(iSqlConnection cn, int categoryid) throws Exception
    {
        Category category;

        if (defaultProviderStatements)
        {
            // The trailing space is harmless here but keeps the statement ready for more appended
            // clauses.
            String statement = "select c.categoryid, c.category_name, c.active from "
                    + "category c where c.categoryid = " + categoryid + " ";
            category = loadCategory(cn, statement);
        }
        else
        {
            ProviderContext ctx = new ProviderContext("load_category");
            ctx.add("categoryid", categoryid);
            category = loadCategory(cn, ctx);
        }

        return category;
    }

    // load default category (uses stored procedure load_category)
    public Category loadDefaultCategory(iSqlConnection cn, int categoryid) throws Exception
    {
        // Issues exactly the same statement, or the same load_category procedure, as
        // loadCategory(cn, int), so both return identical results for the same id.
        Category category;

        if (defaultProviderStatements)
        {
            String statement = "select c.categoryid, c.category_name, c.active from "
                    + "category c where c.categoryid = " + categoryid + " ";
            category = loadCategory(cn, statement);
        }
        else
        {
            ProviderContext ctx = new ProviderContext("load_category");
            ctx.add("categoryid", categoryid);
            category = loadCategory(cn, ctx);
        }

        return category;
    }

    // string load category
    protected Category loadCategory(iSqlConnection cn, String statement) throws Exception
    {
        // The same shape serves every read: the result is fetched inside try, and the finally
        // block closes it if it was obtained and calls commit(true) whether the read returned or
        // threw.
        iSqlResult sr = null;

        try
        {
            sr = cn.getResult(statement);
            return buildCategory(sr);
        }
        finally
        {
            if (sr != null)
            {
                sr.close();
            }
            cn.commit(true);
        }
    }

    // procedure load category
    protected Category loadCategory(iSqlConnection cn, ProviderContext ctx) throws Exception
    {
        iSqlResult sr = null;

        try
        {
            // "load_category" is passed to getProcedureName alongside the context; the name
            // actually called is whatever that method returns.
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_category"), ctx);
            return buildCategory(sr);
        }
        finally
        {
            if (sr != null)
            {
                sr.close();
            }
            cn.commit(true);
        }
    }

    // stored procedure load_categories
    public iList<Category> loadCategories(iSqlConnection cn) throws Exception
    {
        iList<Category> list;

        if (defaultProviderStatements)
        {
            String statement = "select c.categoryid, c.category_name, c.active from "
                    + "category c where c.active = 1 "
                    + " order by " + getOrderBy(0);
            // Ordering is fixed to the name column here, unlike the paging methods, which take
            // their order index from the pager.
            list = loadCategories(cn, statement);
        }
        else
        {
            ProviderContext ctx = new ProviderContext("load_categories");
            list = loadCategories(cn, ctx);
        }

        return list;
    }

    // string load categories
    protected iList<Category> loadCategories(iSqlConnection cn, String statement) throws Exception
    {
        iSqlResult sr = null;

        try
        {
            sr = cn.getResult(statement);
            return buildCategories(sr);
        }
        finally
        {
            if (sr != null)
            {
                sr.close();
            }
            cn.commit(true);
        }
    }

    // procedure load categories
    protected iList<Category> loadCategories(iSqlConnection cn, ProviderContext ctx) throws Exception
    {
        iSqlResult sr = null;

        try
        {
            // Takes the procedure name from the context in the same way as the single-row
            // overload, using "load_categories" as the argument.
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_categories"), ctx);
            return buildCategories(sr);
        }
        finally
        {
            if (sr != null)
            {
                sr.close();
            }
            cn.commit(true);
        }
    }

    // load object field: category.filename
    public String loadCategoryFile(iSqlConnection cn, int categoryID) throws Exception
    {
        iSqlResult sr = null;

        try
        {
            sr = cn.getResult("select filename from category where categoryid = " + categoryID);
            // Returns column 0 of the result, which is the only column this query selects.
            return sr.get(0);
        }
        finally
        {
            if (sr != null)
            {
                sr.close();
            }
            cn.commit(true);
        }
    }

    // load object field: category.image
    public String loadCategoryImage(iSqlConnection cn, int categoryID) throws Exception
    {
        iSqlResult sr = null;

        try
        {
            sr = cn.getResult("select image from category where categoryid = " + categoryID);
            return sr.get(0);
        }
        finally
        {
            if (sr != null)
            {
                sr.close();
            }
            cn.commit(true);
        }
    }

    // update object field: category.filename
    public void updateCategoryFile(iSqlConnection cn, int categoryid, String file) throws Exception
    {
        // The file text goes through Format.formatSQL before being spliced in, while the int id is
        // appended directly; this method always uses a literal statement.
        cn.execute("update category set filename = " + Format.formatSQL(file) + " where categoryid = " + categoryid);
    }

    // update object field: category.image
    public void updateCategoryImage(iSqlConnection cn, int categoryid, String image) throws Exception
    {
        cn.execute("update category set image = " + Format.formatSQL(image) + " where categoryid = " + categoryid);
    }

    // update object field with extended information: category.image
    public void updateCategoryImage(iSqlConnection cn, int categoryid, String image,
                                    int width, int height) throws Exception
    {
        // Width and height are ints and are appended without formatting, so one statement updates
        // all three image columns together.
        cn.execute("update category set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height
                + " where categoryid = " + categoryid);
    }

    // page categories
    public iList<Category> pageCategories(iSqlConnection cn, iPager pager) throws Exception
    {
        return pageCategories(cn, pager, 0, 0);
    }

    // page categories
    public iList<Category> pageCategories(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
    {
        // Converts the caller's index into a filter value, e.g. activeIndex 0 gives 1 and adds "
        // and c.active = 1 ", while 2 gives -1 and adds no active clause.
        int buildActiveIndex = buildActiveIndex(activeIndex);
        // The count and row statements carry identical filters, so the total the pager receives
        // matches the rows it pages through.
        StringBuffer countStatement = new StringBuffer("select count(c.categoryid) as total from "
                + "category c where c.categoryid > 0 ");

        if (buildActiveIndex > -1)
        {
            countStatement.append(" and c.active = ").append(buildActiveIndex).append(" ");
        }

        // Zero or a negative value means no id restriction; searchFilter 7 adds " and c.categoryid
        // = 7 " and narrows the page to that single category.
        if (searchFilter > 0)
        {
            countStatement.append(" and c.categoryid = ").append(searchFilter).append(" ");
        }

        StringBuffer statement = new StringBuffer("select c.categoryid, c.category_name, c.active from "
                + "category c where c.categoryid > 0 ");

        if (buildActiveIndex > -1)
        {
            statement.append(" and c.active = ").append(buildActiveIndex).append(" ");
        }

        if (searchFilter > 0)
        {
            statement.append(" and c.categoryid = ").append(searchFilter).append(" ");
        }

        // The pager's order index goes through getOrderBy, so an unknown index falls back to
        // sorting by name.
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageCategoriesByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    // string page_categories
    public iList<Category> pageCategoriesByStatement(iSqlConnection cn, iPager pager) throws Exception
    {
        // This overload applies no active index or id filter and always limits both the count and
        // the rows to active = 1.
        String countStatement = "select count(c.categoryid) as total from "
                + "category c where c.active = 1 ";

        String statement = "select c.categoryid, c.category_name, c.active from "
                + "category c where c.active = 1 "
                + " order by " + getOrderBy(pager.getOrderBy());

        return pageCategoriesByStatement(cn, pager, countStatement, statement);
    }

    // string page categories
    protected iList<Category> pageCategoriesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception
    {
        iSqlResult sr = null;

        try
        {
            // pageRecords is inherited; it receives both the count and the row statements together
            // with the pager.
            sr = pageRecords(cn, pager, countStatement, statement);
            return buildCategories(sr);
        }
        finally
        {
            if (sr != null)
            {
                sr.close();
            }
            cn.commit(true);
        }
    }

    // search categories
    public iList<Category> searchCategories(iSqlConnection cn, iPager pager) throws Exception
    {
        return searchCategories(cn, pager, 0, 0);
    }

    // search categories
    public iList<Category> searchCategories(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
    {
        int buildActiveIndex = buildActiveIndex(activeIndex);
        // The keyword is lowercased and trimmed, then compared against lower(c.category_name),
        // which gives a case-insensitive substring match; " Tools " becomes like '%tools%'.
        // getSearchKeyword must return a non-null string, or toLowerCase throws.
        String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

        StringBuffer countStatement = new StringBuffer("select count(c.categoryid) as total from "
                + "category c where c.categoryid > 0 ");
        // The name filter goes first, then the same optional active and id filters as
        // pageCategories are added to both statements.
        countStatement.append(" and lower(").append("c.category_name").append(") like '%").append(searchValue).append("%' ");

        if (buildActiveIndex > -1)
        {
            countStatement.append(" and c.active = ").append(buildActiveIndex).append(" ");
        }

        if (searchFilter > 0)
        {
            countStatement.append(" and c.categoryid = ").append(searchFilter).append(" ");
        }

        StringBuffer statement = new StringBuffer("select c.categoryid, c.category_name, c.active from "
                + "category c where c.categoryid > 0 ");
        statement.append(" and lower(").append("c.category_name").append(") like '%").append(searchValue).append("%' ");

        if (buildActiveIndex > -1)
        {
            statement.append(" and c.active = ").append(buildActiveIndex).append(" ");
        }

        if (searchFilter > 0)
        {
            statement.append(" and c.categoryid = ").append(searchFilter).append(" ");
        }

        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
        return pageCategoriesByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    // stored procedure store_category
    public int storeCategory(iSqlConnection cn, Category category) throws Exception
    {
        // Both branches return the category's id; only the statement branch also writes a new id
        // back onto the passed object.
        return defaultProviderStatements
            ? storeCategoryByStatement(cn, category)
            : storeCategoryByProcedure(cn, category);
    }

    // statement store_category
    protected int storeCategoryByStatement(iSqlConnection cn, Category category) throws Exception
    {
        iSqlGenerator gen = cn.getGenerator();

        // 50 is passed to the generator as the size argument for the name column.
        gen.add("category_name", category.getCategoryName(), 50);
        gen.add("active", category.isActive());

        // An id below 1 marks a new record: it is inserted, and its key is then read with
        // last_insert_id() on the same connection and stored on the caller's object.
        if (category.getId() < 1)
        {
            cn.execute(gen.getInsertStatement("category"));
            int id = cn.getReturn("select last_insert_id()");
            category.setId(id);
        }
        else
        {
            // Existing records are updated through the generator, keyed on categoryid, and their
            // id stays unchanged.
            cn.execute(gen.getExecuteStatement("category", "categoryid", category.getId()));
        }

        return category.getId();
    }

    // stored procedure store_category
    protected int storeCategoryByProcedure(iSqlConnection cn, Category category) throws Exception
    {
        iParameters prm = new iParameters();

        // The id is always sent, 0 or negative for a new record, and the integer the procedure
        // returns is passed back unchanged without being set on the category.
        prm.add("categoryid", category.getId());
        prm.add("category_name", category.getCategoryName(), 50);
        prm.add("active", category.isActive());

        return cn.executeProcedureReturnInteger("store_category", prm);
    }

    //---------------------------------------------------------------------------------------------------
    // build from sql result
    //---------------------------------------------------------------------------------------------------

    // build category
    protected Category buildCategory(iSqlResult sr)
    {
        // Maps the current row and closes the result; the calling load method also closes it again
        // in its finally block.
        Category rv = build(sr);
        sr.close();
        return rv;
    }

    // build categories
    protected iList<Category> buildCategories(iSqlResult sr)
    {
        iList<Category> list = new iList<>();

        // A null result yields an empty list rather than null, so callers can iterate the return
        // value directly.
        if (sr != null)
        {
            // Each row goes through build, so customBuild runs once for every category in the
            // list.
            while (sr.next()) { list.add(build(sr)); }
            sr.close();
        }

        return list;
    }

    // build category
    protected Category build(iSqlResult sr)
    {
        return build(sr, null);
    }

    // custom build hook for subclasses
    protected abstract void customBuild(iSqlResult sr, Category category);

    // build category
    protected Category build(iSqlResult sr, Category category)
    {
        // Base fields are filled before the hook runs, so customBuild sees the id, name and active
        // flag already set on the object it receives.
        Category built = buildObject(sr, category);
        customBuild(sr, built);
        return built;
    }

    // build object
    public static Category buildObject(iSqlResult sr)
    {
        return buildObject(sr, null);
    }

    // build object
    public static Category buildObject(iSqlResult sr, Category category)
    {
        // When a category is passed in, it is filled in place and returned rather than replaced by
        // a new object.
        if (category == null)
        {
            category = new Category();
        }

        if (sr != null)
        {
            category.setId(sr.getInt("categoryid"));

            // A row whose categoryid is below 1, e.g. 0, yields a Category with only the id set;
            // name, active and date are left untouched.
            if (category.getId() >= 1)
            {
                category.setCategoryName(sr.get("category_name"));
                category.setActive(sr.getBool("active"));
                // The category's own date object is handed to fillDate instead of a new value
                // being assigned to the category.
                sr.fillDate("date_entered", category.getDateEntered());
            }
        }

        return category;
    }

    // build key
    public static void buildKey(iSqlResult sr, String key, Category category)
    {
        // set key value
        if (sr != null)
        {
            // Reads the id from the column named by key rather than from categoryid, then fills
            // the remaining fields from the fixed column names.
            category.setId(sr.getInt(key));
            buildKey(sr, category);
        }
    }

    // build key
    public static void buildKey(iSqlResult sr, Category category)
    {
        // Unlike buildObject, this overload does not check sr for null, so callers must pass a
        // non-null result whenever the id is 1 or more.
        if (category.getId() >= 1)
        {
            category.setCategoryName(sr.get("category_name"));
            category.setActive(sr.getBool("active"));
            sr.fillDate("date_entered", category.getDateEntered());
        }
    }

    // Maps the active index to an active flag filter: 0=active, 1=inactive, 2=all (no filter)
    protected int buildActiveIndex(int activeIndex)
    {
        // Any index other than 1 or 2 selects active rows, e.g. 5 returns 1; the result is used as
        // the value of an active clause, or as -1 to skip that clause.
        int i = 1; // load active categories by default
        if (activeIndex == 1) { i = 0; } // load inactive categories
        else if (activeIndex == 2) { i = -1; } // load all categories
        return i;
    }

    // order by
    protected String getOrderBy(int index)
    {
        String s;
        // Index 0 and any unknown index both sort by name; only 1 sorts by the active flag.
        switch (index)
        {
            case 0:  s = "c.category_name"; break;
            case 1:  s = "c.active"; break;
            default: s = "c.category_name"; break;
        }
        return s;
    }
}
