package c9x4.Framework;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.FrameworkConfig.DatabaseTypes;

/**
 * The tests' own MariaDB database and PostgreSQL schema (in the database c9x4 that .ci/run creates), named
 * after the test JVM so that runs at the same time on one machine don't meet; dropped when the JVM ends.
 */
public final class TestDatabases {

  /**
   * The process id keeps concurrent runs apart; the same name is used for the PostgreSQL schema.
   */
  public static final String NAME = "c9x4_" + ProcessHandle.current().pid();

  private static boolean created = false;

  private static iSqlConnection server(DatabaseTypes type) {
    return type == DatabaseTypes.MySql
        ? new iSqlConnection(type, "jdbc:mysql://127.0.0.1/", "garsazo", "garsazo")
        : new iSqlConnection(type, "jdbc:postgresql://127.0.0.1/c9x4", "c9x4", "c9x4");
  }

  private static void run(DatabaseTypes type, String statement) throws Exception {
    iSqlConnection cn = server(type);
    try {
      cn.execute(statement);
    } finally {
      cn.close();
    }
  }

  /** Creates the database and schema once, then opens a connection to the MariaDB database. */
  public static synchronized iSqlConnection mariaDb() throws Exception {
    // The created flag, checked under the class lock, makes both creations and the shutdown hook
    // happen once per JVM.
    if (!created) {
      run(DatabaseTypes.MySql, "create database if not exists " + NAME);
      run(DatabaseTypes.Postgres, "create schema if not exists " + NAME);
      // Both are dropped at JVM exit. A failure is ignored because a later run uses another pid.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        try {
          run(DatabaseTypes.MySql, "drop database " + NAME);
          run(DatabaseTypes.Postgres, "drop schema " + NAME + " cascade");
        } catch (Exception e) {
          // the next run uses another name
        }
      }));
      created = true;
    }
    return new iSqlConnection(DatabaseTypes.MySql, "127.0.0.1", "garsazo", "garsazo", NAME);
  }

  /** A connection to PostgreSQL whose statements work in the tests' schema. */
  public static iSqlConnection postgres() throws Exception {
    // Opened and closed only so that the schema exists.
    mariaDb().close();
    iSqlConnection cn = new iSqlConnection(DatabaseTypes.Postgres, "127.0.0.1", "c9x4", "c9x4", "c9x4");
    // Unqualified table names then refer to this run's schema.
    cn.execute("set search_path to " + NAME);
    return cn;
  }
}
