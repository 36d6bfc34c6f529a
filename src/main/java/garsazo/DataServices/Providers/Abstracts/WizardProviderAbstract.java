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

import garsazo.BusinessObjects.Wizard;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Base provider for wizard rows. Each operation either runs inline SQL, when
 * defaultProviderStatements is set, or calls a named stored procedure. Subclasses add their own
 * columns through customBuild.
 */
public abstract class WizardProviderAbstract extends ProviderBase {

    // =========================================================================================================
    // Public Methods
    // =========================================================================================================

    /**
     * Deletes the specified wizard.
     * 
     * @param cn The sql connection
     * @param wizardid The id of the wizard to delete
     * 
     * @throws Exception
     */
    public void dropWizard(iSqlConnection cn,
                           int wizardid) throws Exception {
        if (defaultProviderStatements) {
            cn.execute("delete from wizard where wizardid = " + wizardid);
        } else {
            iParameters prm = new iParameters();
            prm.add("wizardid", wizardid);
            cn.executeProcedure("drop_wizard", prm);
        }
    }

    /**
     * Deletes multiple wizards.
     * 
     * @param cn The sql connection
     * @param deleted The array of ids to delete
     * 
     * @throws Exception
     */
    public void dropWizards(iSqlConnection cn,
                            int[] deleted) throws Exception {
        // This method ignores defaultProviderStatements and always runs inline SQL, whichever mode
        // the provider is in.
        cn.execute("delete from wizard where wizardid in (" + Conversion.toString(deleted) + ")");
    }

    /**
     * Returns a wizard.
     * 
     * @param cn The sql connection
     * @param wizardid The wizard id
     * 
     * @return <code>Wizard</code> the wizard
     * 
     * @throws Exception
     */
    public Wizard getWizard(iSqlConnection cn,
                            int wizardid) throws Exception {
        Wizard wizard;
        if (defaultProviderStatements) {
            // This selects only wizard columns, without the member join that loadWizard(cn, int)
            // uses. The first_name and last_name columns are therefore absent from this result.
            wizard = loadWizard(cn, "select * from wizard w where w.wizardid = " + wizardid);
        } else {
            ProviderContext ctx = new ProviderContext("get_wizard");
            ctx.add("wizardid", wizardid);
            wizard = loadWizard(cn, ctx);
        }
        return wizard;
    }

    /**
     * Returns a list of all active wizards sorted by name.
     * 
     * @param cn The sql connection
     * 
     * @return <code>iList<Wizard></code> the list of all wizards
     * 
     * @throws Exception
     */
    public iList<Wizard> getWizards(iSqlConnection cn) throws Exception {
        iList<Wizard> list;
        if (defaultProviderStatements) {
            // The inner join on member leaves out any wizard whose memberid has no member row, as
            // well as every inactive wizard.
            list = loadWizards(cn, "select w.*, m.first_name, m.last_name from wizard w, member m where w.active = 1 and w.memberid = m.memberid order by " + getOrderBy(0));
        } else {
            ProviderContext ctx = new ProviderContext("get_wizards");
            list = loadWizards(cn, ctx);
        }
        return list;
    }

    /**
     * Returns a Wizard.
     * 
     * @param cn
     * @param wizardid
     * 
     * @return the Wizard
     * 
     * @throws Exception
     */
    public Wizard loadWizard(iSqlConnection cn,
                             int wizardid) throws Exception {
        Wizard wizard;
        if (defaultProviderStatements) {

            // buildObject reads each of these columns by name, so any column dropped from this
            // list breaks the build step.
            String statement = "select w.wizardid, w.memberid, m.first_name, m.last_name, w.edit_profile, w.profile_picture, w.date_entered, w.invite_friends, w.download_app, w.post_stories, w.search, w.hide, w.active"
                               + " from wizard w, member m" + " where w.wizardid = " + wizardid + "  and w.memberid = m.memberid";
            wizard = loadWizard(cn, statement);
        }

        else {
            ProviderContext ctx = new ProviderContext("load_wizard");
            ctx.add("wizardid", wizardid);
            wizard = loadWizard(cn, ctx);
        }

        return wizard;
    }

    /**
     * Returns a Wizard.
     * 
     * @param cn
     * @param wizardid
     * 
     * @return the Wizard
     * 
     * @throws Exception
     */
    public Wizard loadDefaultWizard(iSqlConnection cn,
                                    int wizardid) throws Exception {
        // This currently runs the same statement and the same load_wizard procedure as
        // loadWizard(cn, int).
        Wizard wizard;
        if (defaultProviderStatements) {

            String statement = "select w.wizardid, w.memberid, m.first_name, m.last_name, w.edit_profile, w.profile_picture, w.date_entered, w.invite_friends, w.download_app, w.post_stories, w.search, w.hide, w.active"
                               + " from wizard w, member m" + " where w.wizardid = " + wizardid + "  and w.memberid = m.memberid";
            wizard = loadWizard(cn, statement);
        }

        else {
            ProviderContext ctx = new ProviderContext("load_wizard");
            ctx.add("wizardid", wizardid);
            wizard = loadWizard(cn, ctx);
        }
        return wizard;
    }

    /**
     * Returns a Wizard.
     * 
     * @param cn
     * @param statement
     * 
     * @return the Wizard
     * 
     * @throws Exception
     */
    protected Wizard loadWizard(iSqlConnection cn,
                                String statement) throws Exception {
        // The finally block closes the result and commits on every exit, including when getResult
        // or buildWizard throws. If getResult throws, sr stays null and only the commit runs.
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildWizard(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }

            cn.commit(true);
        }
    }

    /**
     * Returns a Wizard.
     * 
     * @param cn
     * @param ctx
     * 
     * @return the Wizard
     * 
     * @throws Exception
     */
    protected Wizard loadWizard(iSqlConnection cn,
                                ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            // retrieve stored procedure cursor
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_wizard"), ctx);

            // build and return
            return buildWizard(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }

            cn.commit(true);
        }
    }

    /**
     * Returns a list of active wizards sorted by name.
     * 
     * @param cn
     * 
     * @return the list of Wizard objects
     * 
     * @throws Exception
     */
    public iList<Wizard> loadWizards(iSqlConnection cn) throws Exception {
        iList<Wizard> list;
        if (defaultProviderStatements) {
            String statement = "select w.wizardid, w.memberid, m.first_name, m.last_name, w.edit_profile, w.profile_picture, w.date_entered, w.invite_friends, w.download_app, w.post_stories, w.search, w.hide, w.active"
                               + " from wizard w, member m" + " where w.active = 1  and w.memberid = m.memberid order by "
                               + getOrderBy(0);
            list = loadWizards(cn, statement);
        }

        else {
            ProviderContext ctx = new ProviderContext("load_wizards");
            list = loadWizards(cn, ctx);
        }
        return list;
    }

    /**
     * Returns a list of wizards.
     * 
     * @param cn
     * @param statement
     * 
     * @return the list of Wizard objects
     * 
     * @throws Exception
     */
    protected iList<Wizard> loadWizards(iSqlConnection cn,
                                        String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult(statement);
            return buildWizards(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }

            cn.commit(true);
        }
    }

    /**
     * Returns a list of wizards.
     * 
     * @param cn
     * @param ctx
     * 
     * @return the list of Wizard objects
     * 
     * @throws Exception
     */
    protected iList<Wizard> loadWizards(iSqlConnection cn,
                                        ProviderContext ctx) throws Exception {
        iSqlResult sr = null;
        try {
            // retrieve stored procedure cursor
            sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_wizards"), ctx);

            // build and return
            return buildWizards(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }

            cn.commit(true);
        }
    }

    /**
     * Loads the wizard's file.
     * 
     * @param cn The sql connection
     * @param wizardID The wizard's ID
     * 
     * @return <code>String</code> The file path
     * 
     * @throws Exception
     */
    public String loadWizardFile(iSqlConnection cn,
                                 int wizardID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select filename from wizard where wizardid = " + wizardID);
            // The query selects only filename, so column 0 is that value.
            return sr.get(0);
        }
        finally {
            if (sr != null) {
                sr.close();
            }

            cn.commit(true);
        }
    }

    /**
     * Loads the wizard's image.
     * 
     * @param cn The sql connection
     * @param wizardID The wizard's ID
     * 
     * @return <code>String</code> The image path
     * 
     * @throws Exception
     */
    public String loadWizardImage(iSqlConnection cn,
                                  int wizardID) throws Exception {
        iSqlResult sr = null;
        try {
            sr = cn.getResult("select image from wizard where wizardid = " + wizardID);
            return sr.get(0);
        }
        finally {
            if (sr != null) {
                sr.close();
            }

            cn.commit(true);
        }
    }

    /**
     * Updates the wizard's file.
     * 
     * @param cn The sql connection
     * @param wizardid The wizard id
     * @param file The file path to update
     * 
     * @throws Exception
     */
    public void updateWizardFile(iSqlConnection cn,
                                 int wizardid,
                                 String file) throws Exception {
        // The file path goes through Format.formatSQL before it is concatenated, while the int id
        // is appended directly.
        cn.execute("update wizard set filename = " + Format.formatSQL(file) + " where wizardid = " + wizardid);
    }

    /**
     * Updates the wizard's image.
     * 
     * @param cn The sql connection
     * @param wizardid The wizard id
     * @param image The image path to update
     * 
     * @throws Exception
     */
    public void updateWizardImage(iSqlConnection cn,
                                  int wizardid,
                                  String image) throws Exception {
        cn.execute("update wizard set image = " + Format.formatSQL(image) + " where wizardid = " + wizardid);
    }

    /**
     * Updates the wizard's image and updates its dimensions.
     * 
     * @param cn The sql connection
     * @param wizardid The wizard ID
     * @param image The file name of the image
     * @param width The image width
     * @param height The image height
     * 
     * @throws Exception
     */
    public void updateWizardImage(iSqlConnection cn,
                                  int wizardid,
                                  String image,
                                  int width,
                                  int height) throws Exception {
        cn.execute("update wizard set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height
                   + " where wizardid = " + wizardid);
    }

    // =========================================================================================================
    // Paging Methods
    // =========================================================================================================

    /**
     * Returns a page of wizards.
     * 
     * @param cn
     * @param pager
     * 
     * @return iList<Wizard> the list of wizards
     * 
     * @throws Exception
     */
    public iList<Wizard> pageWizards(iSqlConnection cn,
                                     iPager pager) throws Exception {
        // With 0, 0, buildActiveIndex turns activeIndex 0 into 1, so only active wizards are
        // paged. searchFilter 0 adds no memberid condition.
        return pageWizards(cn, pager, 0, 0);
    }

    /**
     * Returns a page of wizards.
     * 
     * @param cn
     * @param pager
     * @param activeIndex
     * @param searchFilter
     * 
     * @return iList<Wizard> the list of wizards
     * 
     * @throws Exception
     */
    public iList<Wizard> pageWizards(iSqlConnection cn,
                                     iPager pager,
                                     int activeIndex,
                                     int searchFilter) throws Exception {
        // build parameters
        int buildActiveIndex = buildActiveIndex(activeIndex);

        // build statements
        StringBuffer countStatement = new StringBuffer("select count(w.wizardid) as total from wizard w, member m where w.wizardid > 0 "
                                                       + " and w.memberid = m.memberid");
        // buildActiveIndex returns -1 only for activeIndex 2. That case adds no active condition,
        // so both active and inactive rows are counted.
        if (buildActiveIndex > -1) {
            countStatement.append(" and w.active = ").append(buildActiveIndex).append(" ");
        }
        // Only a positive member id narrows the result. With 0 or a negative value, all members
        // are included.
        if (searchFilter > 0) {
            countStatement.append(" and w.memberid = ").append(searchFilter).append(" ");
        }

        // The where clause here must stay identical to the one in countStatement. pageRecords is
        // given both, so a filter added to only one makes the total disagree with the rows
        // returned.
        StringBuffer statement = new StringBuffer(
                                                  "select w.wizardid, w.memberid, m.first_name, m.last_name, w.edit_profile, w.profile_picture, w.date_entered, w.invite_friends, w.download_app, w.post_stories, w.search, w.hide, w.active"
                                                          + " from wizard w, member m" + " where w.wizardid > 0 " + " and w.memberid = m.memberid");
        if (buildActiveIndex > -1) {
            statement.append(" and w.active = ").append(buildActiveIndex).append(" ");
        }
        if (searchFilter > 0) {
            statement.append(" and w.memberid = ").append(searchFilter).append(" ");
        }
        // Ordering is added only to the data statement; the count query needs none. getOrderBy
        // sends any unknown pager index to w.memberid.
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

        // return query
        return pageWizardsByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    /**
     * Returns a page of wizards.
     * 
     * @param cn
     * @param pager
     * 
     * @return iList<Wizard> the list of wizards
     * 
     * @throws Exception
     */
    public iList<Wizard> pageWizardsByStatement(iSqlConnection cn,
                                                iPager pager) throws Exception {
        // build statements
        String countStatement = "select count(w.wizardid) as total from wizard w, member m where w.active = 1 "
                                + " and w.memberid = m.memberid";

        String statement = "select w.wizardid, w.memberid, m.first_name, m.last_name, w.edit_profile, w.profile_picture, w.date_entered, w.invite_friends, w.download_app, w.post_stories, w.search, w.hide, w.active"
                           + " from wizard w, member m where w.active = 1 " + " and w.memberid = m.memberid order by "
                           + getOrderBy(pager.getOrderBy());

        // return query
        return pageWizardsByStatement(cn, pager, countStatement, statement);
    }

    /**
     * Returns a page of wizards.
     * 
     * @param cn
     * @param pager
     * @param countStatement
     * @param statement
     * 
     * @return iList<Wizard> the list of wizards
     * 
     * @throws Exception
     */
    protected iList<Wizard> pageWizardsByStatement(iSqlConnection cn,
                                                   iPager pager,
                                                   String countStatement,
                                                   String statement) throws Exception {
        iSqlResult sr = null;
        try {
            sr = pageRecords(cn, pager, countStatement, statement);
            return buildWizards(sr);
        }
        finally {
            if (sr != null) {
                sr.close();
            }

            cn.commit(true);
        }
    }

    public iList<Wizard> searchWizards(iSqlConnection cn,
                                       iPager pager) throws Exception {
        return searchWizards(cn, pager, 0, 0);
    }

    public iList<Wizard> searchWizards(iSqlConnection cn,
                                       iPager pager,
                                       int activeIndex,
                                       int searchFilter) throws Exception {
        // build parameters
        int buildActiveIndex = buildActiveIndex(activeIndex);
        // getSearchKeyword must not return null, since toLowerCase is called on it directly.
        String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

        // build statements
        StringBuffer countStatement = new StringBuffer("select count(w.wizardid) as total from wizard w, member m where w.wizardid > 0 "
                                                       + " and w.memberid = m.memberid");
        // The same keyword condition is appended to both statements so that the total matches the
        // paged rows.
        countStatement.append(" and lower(").append("w.memberid").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) {
            countStatement.append(" and w.active = ").append(buildActiveIndex).append(" ");
        }
        if (searchFilter > 0) {
            countStatement.append(" and w.memberid = ").append(searchFilter).append(" ");
        }

        StringBuffer statement = new StringBuffer(
                                                  "select w.wizardid, w.memberid, m.first_name, m.last_name, w.edit_profile, w.profile_picture, w.date_entered, w.invite_friends, w.download_app, w.post_stories, w.search, w.hide, w.active"
                                                          + " from wizard w, member m" + " where w.wizardid > 0 " + " and w.memberid = m.memberid");
        statement.append(" and lower(").append("w.memberid").append(") like '%").append(searchValue).append("%' ");
        if (buildActiveIndex > -1) {
            statement.append(" and w.active = ").append(buildActiveIndex).append(" ");
        }
        if (searchFilter > 0) {
            statement.append(" and w.memberid = ").append(searchFilter).append(" ");
        }
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

        // return query
        return pageWizardsByStatement(cn, pager, countStatement.toString(), statement.toString());
    }

    // =========================================================================================================
    // Store Methods
    // =========================================================================================================

    /**
     * Saves a new or existing Wizard.
     * 
     * @param cn
     * @param wizard
     * 
     * @return the wizard id
     * 
     * @throws Exception
     */
    public int storeWizard(iSqlConnection cn,
                           Wizard wizard) throws Exception {
        // store
        return defaultProviderStatements ? storeWizardByStatement(cn, wizard) : storeWizardByProcedure(cn, wizard);
    }

    /**
     * Saves a new or existing Wizard.
     * 
     * @param cn
     * @param wizard
     * 
     * @return the wizard id
     * 
     * @throws Exception
     */
    protected int storeWizardByStatement(iSqlConnection cn,
                                         Wizard wizard) throws Exception {
        // build statement
        iSqlGenerator gen = cn.getGenerator();

        // member
        gen.add("memberid", wizard.getMember().getId());

        // properties
        gen.add("edit_profile", wizard.isEditProfile());
        gen.add("profile_picture", wizard.isProfilePicture());
        gen.add("invite_friends", wizard.isInviteFriends());
        gen.add("download_app", wizard.isDownloadApp());
        gen.add("post_stories", wizard.isPostStories());
        gen.add("search", wizard.isSearch());

        // The hide flag is written with the others on both insert and update. A stale value on the
        // object overwrites the stored one.
        gen.add("hide", wizard.isHide());

        // state
        gen.add("active", wizard.isActive());

        // insert
        if (wizard.getId() < 1) {
            cn.execute(gen.getInsertStatement("wizard"));

            // get identifier
            int id = cn.getReturn("select last_insert_id()");
            wizard.setId(id);
        }

        else {
            // For an existing wizard, the same column values are written to the row matched by
            // wizardid.
            cn.execute(gen.getExecuteStatement("wizard", "wizardid", wizard.getId()));
        }

        // return
        return wizard.getId();
    }

    /**
     * Stores a Wizard.
     * 
     * @param cn
     * @param wizard
     * 
     * @return the wizard id
     * 
     * @throws Exception
     */
    protected int storeWizardByProcedure(iSqlConnection cn,
                                         Wizard wizard) throws Exception {
        // Unlike storeWizardByStatement, this path never calls wizard.setId. For a new wizard the
        // caller must take the id from the return value.
        iParameters prm = new iParameters();

        // primary key
        prm.add("wizardid", wizard.getId());

        // member
        prm.add("memberid", wizard.getMember().getId());

        // properties
        prm.add("edit_profile", wizard.isEditProfile());
        prm.add("profile_picture", wizard.isProfilePicture());
        prm.add("invite_friends", wizard.isInviteFriends());
        prm.add("download_app", wizard.isDownloadApp());
        prm.add("post_stories", wizard.isPostStories());
        prm.add("search", wizard.isSearch());

        prm.add("hide", wizard.isHide());

        // state
        prm.add("active", wizard.isActive());

        // execute
        return cn.executeProcedureReturnInteger("store_wizard", prm);
    }

    // ========================================================================
    // Build Methods
    // ========================================================================

    /* delegate deserialization to the sql result object, then close it */
    protected Wizard buildWizard(iSqlResult sr) {
        // Unlike buildWizards, this never calls sr.next(), so build reads the result at its
        // current position. sr is closed here, and the callers' finally blocks close it again.
        Wizard rv = build(sr);
        sr.close();
        return rv;
    }

    /* iterate the sql result and build out the objects */
    protected iList<Wizard> buildWizards(iSqlResult sr) {
        iList<Wizard> list = new iList<Wizard>();
        // A null result yields an empty list rather than null.
        if (sr != null) {
            while (sr.next()) {
                list.add(build(sr));
            }
            sr.close();
        }
        return list;
    }

    /* build the Wizard, pass to next build operator */
    protected Wizard build(iSqlResult sr) {
        // Passing null makes buildObject create a new Wizard for each row.
        return build(sr, null);
    }

    /* build the destination Wizard, pass to next build operator */
    protected Wizard build(iSqlResult sr,
                           Wizard wizard) {
        // customBuild runs after the default columns are read, so a subclass can both add
        // properties and override any value set by buildObject.
        Wizard wizard1 = buildObject(sr, wizard);
        customBuild(sr, wizard1);
        return wizard1;
    }

    /* build the default properties of the object */
    public static Wizard buildObject(iSqlResult sr) {
        return buildObject(sr, null);
    }

    /* build the default properties of the object */
    public static Wizard buildObject(iSqlResult sr,
                                     Wizard wizard) {
        // When no target object is passed, a new Wizard is created. The same instance is returned
        // either way.
        if (wizard == null) {
            wizard = new Wizard();
        }

        if (sr != null) {
            // identifier
            wizard.setId(sr.getInt("wizardid"));
            // Properties are read only for an id of 1 or more. For a result with wizardid 0, the
            // object keeps its defaults and its member is left untouched.
            if (wizard.getId() >= 1) {
                // basic properties
                wizard.setEditProfile(sr.getBool("edit_profile"));
                wizard.setProfilePicture(sr.getBool("profile_picture"));
                wizard.setInviteFriends(sr.getBool("invite_friends"));
                wizard.setDownloadApp(sr.getBool("download_app"));
                wizard.setPostStories(sr.getBool("post_stories"));
                wizard.setSearch(sr.getBool("search"));
                wizard.setHide(sr.getBool("hide"));
                wizard.setActive(sr.getBool("active"));

                // The date is passed as the wizard's own object from getDateEntered. No setter is
                // called.
                sr.fillDate("date_entered", wizard.getDateEntered());

                // associated member
                MemberProvider.buildKey(sr, "memberid", wizard.getMember());
            }
        }

        return wizard;
    }

    /* read the identifier from the given column, then build the object's properties */
    public static void buildKey(iSqlResult sr,
                                String key,
                                Wizard wizard) {
        if (sr != null) {
            // The id is read from the caller-named column, which allows a joined query to alias
            // wizardid.
            wizard.setId(sr.getInt(key));
            buildKey(sr, wizard);
        }
    }

    /* build the properties of an object whose identifier is already set */
    public static void buildKey(iSqlResult sr,
                                Wizard wizard) {
        // Unlike buildObject, this overload does not check sr for null. It is reached safely only
        // through buildKey(sr, key, wizard) or from a caller that has a result.
        if (wizard.getId() >= 1) {
            // basic properties
            wizard.setEditProfile(sr.getBool("edit_profile"));
            wizard.setProfilePicture(sr.getBool("profile_picture"));
            wizard.setInviteFriends(sr.getBool("invite_friends"));
            wizard.setDownloadApp(sr.getBool("download_app"));
            wizard.setPostStories(sr.getBool("post_stories"));
            wizard.setSearch(sr.getBool("search"));
            wizard.setHide(sr.getBool("hide"));
            wizard.setActive(sr.getBool("active"));

            sr.fillDate("date_entered", wizard.getDateEntered());

            // Only the member id is copied. Member names are not filled on this path, whereas
            // buildObject hands the member to MemberProvider.buildKey.
            wizard.getMember().setId(sr.getInt("memberid"));
        }
    }

    // =========================================================================================================
    // Utility
    // =========================================================================================================

    protected int buildActiveIndex(int activeIndex) {
        // Maps the UI filter to the value of w.active: 0 or any unlisted value gives 1 (active
        // only), 1 gives 0 (inactive only), and 2 gives -1, which the paging and search methods
        // read as no active filter at all.
        int i = 1;
        if (activeIndex == 1) {
            i = 0;
        }
        else if (activeIndex == 2) {
            i = -1;
        }
        return i;
    }

    /**
     * Index 0 sorts by last name and breaks ties on wizardid, so members who share a last name
     * still come back in a fixed order between pages. Every index not listed, including negatives,
     * falls to w.memberid.
     */
    protected String getOrderBy(int index) {
        String s;
        switch (index) {
            case 0 : {
                // name
                s = "m.last_name, w.wizardid";
                break;
            }
            case 1 : {
                // edit profile
                s = "w.edit_profile";
                break;
            }
            case 2 : {
                // profile picture
                s = "w.profile_picture";
                break;
            }
            default : {
                // member
                s = "w.memberid";
                break;
            }
        }
        return s;
    }

    // ========================================================================
    // Abstract Methods
    // ========================================================================

    /* called by all builds of Wizard, fill in the extra properties, or override properties set in build(iSqlResult, Wizard) */
    protected abstract void customBuild(iSqlResult sr,
                                        Wizard wizard);

}
