package garsazo;

import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.FrameworkConfig;

import garsazo.Cache.CategoryCache;
import garsazo.Cache.EmailOptionCache;
import garsazo.Cache.SiteContentCache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;

/**
 * Base of the back end's database tests: for each test a fresh MariaDB database, garsazo_test_<pid> (so
 * that test runs at the same time on this machine keep apart), loaded from the schema shipped with the
 * main code (garsazo/schema.sql), FrameworkConfig pointed at it, the caches emptied and a connection of
 * its own. The database is dropped after each test class.
 */
public abstract class DatabaseTestBase {
    /**
     * The process id keeps concurrent test runs on this machine in separate databases.
     */
    public static final String DATABASE = "garsazo_test_" + ProcessHandle.current().pid();
    public static final String HOST = "127.0.0.1", USER = "garsazo", PASSWORD = "garsazo";

    protected iSqlConnection cn;

    @Before
    public void createDatabase() throws Exception {
        // FrameworkConfig is static and has to point at the test database before the
        // iSqlConnection below is made.
        FrameworkConfig.databaseType = FrameworkConfig.DatabaseTypes.MySql;
        FrameworkConfig.databaseHost = HOST;
        FrameworkConfig.databaseUser = USER;
        FrameworkConfig.databasePass = PASSWORD;
        FrameworkConfig.databaseName = DATABASE;
        // Connects without a database, since the test database is dropped and made again here.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://" + HOST + "/", USER, PASSWORD);
                Statement st = c.createStatement();
                BufferedReader schema = new BufferedReader(new InputStreamReader(
                        DatabaseTestBase.class.getResourceAsStream("/garsazo/schema.sql"), StandardCharsets.UTF_8))) {
            st.execute("drop database if exists " + DATABASE);
            st.execute("create database " + DATABASE);
            // Switches to the new database so that the schema's statements run in it.
            st.execute("use " + DATABASE);
            // statements end with the delimiter, which DELIMITER lines change (as the mysql client reads them)
            String delimiter = ";";
            StringBuilder statement = new StringBuilder();
            for (String line; (line = schema.readLine()) != null;) {
                String text = line.trim();
                // Only lines that begin with "--" are skipped; a comment after code on the same
                // line stays in the statement.
                if (text.isEmpty() || text.startsWith("--")) continue;
                if (text.startsWith("DELIMITER ")) {
                    // "DELIMITER " is 10 characters, so "DELIMITER $$" sets the delimiter to "$$".
                    delimiter = text.substring(10).trim();
                    continue;
                }
                // The untrimmed line and a newline are kept, so multi-line bodies such as
                // procedures stay whole.
                statement.append(line).append('\n');
                // A statement ends only at a line that ends with the delimiter. A delimiter in the
                // middle of a line does not split it.
                if (text.endsWith(delimiter)) {
                    String sql = statement.toString().trim();
                    // The delimiter is stripped before running the statement, so "END$$" runs as
                    // "END".
                    st.execute(sql.substring(0, sql.length() - delimiter.length()));
                    statement.setLength(0);
                }
            }
        }
        // The caches are singletons that outlive a test, so they are emptied to keep rows of a
        // dropped database from being served.
        CategoryCache.getInstance().clear();
        EmailOptionCache.getInstance().clear();
        SiteContentCache.getInstance().clear();
        // Opened last, after FrameworkConfig and the schema are in place.
        cn = new iSqlConnection();
    }

    @After
    public void closeConnection() {
        cn.close();
    }

    @AfterClass
    public static void dropDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://" + HOST + "/", USER, PASSWORD);
                Statement st = c.createStatement()) {
            // Each test's setup already drops and recreates the database, so this only removes the
            // last one.
            st.execute("drop database if exists " + DATABASE);
        }
    }

    /** A pager on the given page, with the given page size and search keyword. */
    protected static iPager pager(int page, int recordsPerPage, String keyword) {
        // The tests pass 1 for the first page.
        iPager pager = new iPager();
        pager.setPageNumber(page);
        pager.setRecordsPerPage(recordsPerPage);
        pager.setSearchKeyword(keyword);
        return pager;
    }
}
