/*
 * Exercises iSqlConnection end to end on MariaDB and PostgreSQL. Shared helpers create c9x4_item,
 * write rows with iSqlGenerator and iSqlPrepared, read them through iSqlResult, update one, and
 * call stored routines, so both providers must give the same results. Further tests cover where
 * connection settings come from, rollback of a statement list, and refused input. After each test
 * the connection closes and FrameworkConfig's static database fields are reset, so one test's
 * settings never reach the next.
 */
package c9x4.Framework.DataServices.JDBC2;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.FrameworkConfig;
import c9x4.Framework.FrameworkConfig.DatabaseTypes;
import c9x4.Framework.TestDatabases;

import org.junit.After;
import org.junit.Test;

/**
 * The SQL job through the MySql provider against MariaDB (user garsazo) and through the Postgres provider
 * against PostgreSQL (role and database c9x4), both started by .ci/run, in the tests' own database and schema.
 */
public class SqlConnectionTest {

  private iSqlConnection cn;

  @After
  public void closeAndResetConfig() {
    if (cn != null) cn.close();
    FrameworkConfig.databaseType = DatabaseTypes.Oracle;
    FrameworkConfig.databaseHost = FrameworkConfig.databaseUser = FrameworkConfig.databasePass = null;
    FrameworkConfig.databaseName = FrameworkConfig.databaseUrl = null;
  }

  /** Table c9x4_item with one row written by the generator and one by a prepared statement. */
  private void createItems(String idColumn) throws Exception {
    cn.execute("drop table if exists c9x4_item");
    // Only the id column differs between the databases; the other columns and their types are
    // shared.
    cn.execute("create table c9x4_item (" + idColumn + ", name varchar(20), qty int, price double precision, active int, added date)");
    iSqlGenerator g = cn.getGenerator();
    // The 13 cuts the value to "O'Brien's hat", exactly 13 characters, which assertItems expects.
    // The apostrophe must also survive the generated statement.
    g.add("name", "O'Brien's hat and coat", 13);
    g.add("qty", 3);
    g.add("price", 2.5);
    // The boolean goes into an int column and comes back through getBool.
    g.add("active", true);
    // The arguments are month, day, year: the leap day reads back as "02/29/2024".
    g.add("added", new iDate(2, 29, 2024));
    cn.execute(g.getExecuteStatement("c9x4_item", "id", 0));

    iSqlPrepared ps = cn.getPrepared("insert into c9x4_item (name, qty, price, active, added) values (?, ?, ?, ?, ?)");
    // Prepared parameter positions are counted from 0 here.
    ps.replace(0, "pen");
    ps.replace(1, 7);
    ps.replace(2, 1.25);
    ps.replace(3, false);
    ps.replace(4, new iDate(1, 5, 2024));
    ps.execute();
    ps.close();
    cn.commit(true);
  }

  private void assertItems() throws Exception {
    // Ordering by id puts the generator's row first and the prepared row second.
    iSqlResult r = cn.getResult("select id, name, qty, price, active, added from c9x4_item order by id");
    assertEquals(2, r.getRowCount());
    // Compared in lower case, so either database's spelling of the column name passes.
    assertEquals("name", r.getColumns()[1].toLowerCase());
    assertTrue(r.next());
    // Indexes into the row are counted from 0, so index 1 is name.
    assertEquals("O'Brien's hat", r.get(1));
    assertEquals(3, r.getInt("qty"));
    assertEquals(2.5, r.getDouble(3), 0);
    assertTrue(r.getBool("active"));
    iDate added = new iDate(false);
    r.fillDate("added", added);
    assertEquals("02/29/2024", added.getDate());
    assertTrue(r.next());
    assertEquals("pen", r.get("name"));
    assertFalse(r.getBool(4));
    assertFalse(r.next());
    r.close();
    cn.commit(true);

    iSqlGenerator g = cn.getGenerator();
    g.add("qty", 4);
    // Updates the first row from qty 3 to 4, so the sum becomes 4 + 7 = 11.
    cn.execute(g.getExecuteStatement("c9x4_item", "id", cn.getReturn("select min(id) from c9x4_item")));
    assertEquals(11, cn.getReturn("select sum(qty) from c9x4_item"));
    assertEquals("pen", cn.getValue("select name from c9x4_item where qty = 7"));
  }

  /** Runs the three kinds of procedure call: no result, integer and result rows. */
  private void assertProcedures() throws Exception {
    // The procedure's parameters are given by name. After this call the rows are qty 4, 7 and 5.
    iParameters add = new iParameters();
    add.add("name", "cup");
    add.add("qty", 5);
    cn.executeProcedure("c9x4_item_add", add);

    iParameters min = new iParameters();
    min.add("min_qty", 5);
    // Rows with qty of at least 5 are pen (7) and cup (5), giving 2. MariaDB hands the count back
    // through the out parameter, PostgreSQL as the function's return value.
    assertEquals(2, cn.executeProcedureReturnInteger("c9x4_item_count", min));

    // Ordered by name, the same two rows come back as cup, then pen.
    iSqlResult r = cn.executeProcedureReturnResult("c9x4_item_list", min);
    assertTrue(r.next());
    assertEquals("cup", r.get(0));
    assertTrue(r.next());
    assertEquals("pen", r.get(0));
    assertFalse(r.next());
    r.close();
    cn.commit(true);
  }

  @Test
  public void mySqlProviderRunsStatementsAndProceduresOnMariaDb() throws Exception {
    // The helper's connection is closed at once; cn is built only from the settings that follow.
    TestDatabases.mariaDb().close();
    FrameworkConfig.databaseType = DatabaseTypes.MySql;
    FrameworkConfig.databaseHost = "127.0.0.1";
    FrameworkConfig.databaseUser = FrameworkConfig.databasePass = "garsazo";
    FrameworkConfig.databaseName = TestDatabases.NAME;
    cn = new iSqlConnection();
    createItems("id int auto_increment primary key");
    assertItems();

    cn.execute("drop procedure if exists c9x4_item_add");
    // A one-statement body, so no delimiter change is needed.
    cn.execute("create procedure c9x4_item_add(in p_name varchar(20), in p_qty int) insert into c9x4_item (name, qty) values (p_name, p_qty)");
    cn.execute("drop procedure if exists c9x4_item_count");
    cn.execute("create procedure c9x4_item_count(out total int, in min_qty int) select count(*) into total from c9x4_item where qty >= min_qty");
    cn.execute("drop procedure if exists c9x4_item_list");
    cn.execute("create procedure c9x4_item_list(in min_qty int) select name from c9x4_item where qty >= min_qty order by name");
    assertProcedures();
  }

  @Test
  public void postgresProviderRunsStatementsAndFunctions() throws Exception {
    cn = TestDatabases.postgres();
    createItems("id serial primary key");
    assertItems();

    cn.execute("create or replace function c9x4_item_add(p_name varchar, p_qty int) returns void as"
        + " 'insert into c9x4_item (name, qty) values (p_name, p_qty)' language sql");
    cn.execute("create or replace function c9x4_item_count(min_qty int) returns int as"
        + " 'select count(*)::int from c9x4_item where qty >= min_qty' language sql");
    // PostgreSQL gives the rows back as a returned refcursor, which executeProcedureReturnResult
    // reads like MariaDB's result rows.
    cn.execute("create or replace function c9x4_item_list(min_qty int) returns refcursor as"
        + " 'declare c refcursor; begin open c for select name from c9x4_item where qty >= min_qty order by name; return c; end'"
        + " language plpgsql");
    assertProcedures();
  }

  @Test
  public void connectionSettingsComeFromConfigUrlOrExplicitUrl() throws Exception {
    FrameworkConfig.databaseType = DatabaseTypes.Postgres;
    // With a URL set, neither host nor database name is needed.
    FrameworkConfig.databaseUrl = "jdbc:postgresql://127.0.0.1/c9x4";
    FrameworkConfig.databaseUser = FrameworkConfig.databasePass = "c9x4";
    cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
    assertEquals("c9x4", cn.getValue("select current_user"));
    cn.close();

    TestDatabases.mariaDb().close();
    // An explicit URL and credentials take the place of the configured settings.
    cn = new iSqlConnection(DatabaseTypes.MySql, "jdbc:mysql://127.0.0.1/" + TestDatabases.NAME, "garsazo", "garsazo");
    assertEquals(TestDatabases.NAME, cn.getValue("select database()"));
  }

  @Test
  public void statementListRollsBackWhenOneFails() throws Exception {
    cn = TestDatabases.mariaDb();
    cn.execute("drop table if exists c9x4_ledger");
    // InnoDB is needed because MariaDB's non-transactional engines cannot roll back the first
    // insert.
    cn.execute("create table c9x4_ledger (amount int) engine=InnoDB");
    iList<String> batch = new iList<>();
    batch.add("insert into c9x4_ledger values (10)");
    batch.add("insert into c9x4_ledger_missing values (10)");
    try {
      // The list runs as one unit: the second insert fails, the first is undone, and the count
      // stays 0. Once the bad statement is removed, the good insert alone runs and the count is 1.
      cn.execute(batch);
      fail("the second statement names no table");
    } catch (java.sql.SQLException expected) {
    }
    assertEquals(0, cn.getReturn("select count(*) from c9x4_ledger"));
    batch.remove(1);
    cn.execute(batch);
    assertEquals(1, cn.getReturn("select count(*) from c9x4_ledger"));
  }

  @Test
  public void missingSettingsAndStatementsAreRefused() throws Exception {
    // The arguments are type, host, user, password and name. The null password is not refused here
    // but at the first statement.
    cn = new iSqlConnection(DatabaseTypes.MySql, "127.0.0.1", "garsazo", null, TestDatabases.NAME);
    try {
      cn.getReturn("select 1");
      fail("no password");
    } catch (Exception e) {
      assertEquals("Invalid Database Authentication", e.getMessage());
    }
    try {
      cn.execute("");
      fail("empty statement");
    } catch (Exception e) {
      // An empty statement is refused with this message.
      assertEquals("execute.Empty Statement", e.getMessage());
    }
  }
}
