package c9x4.Framework.DataServices.JDBC2;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.Providers.DataProviderFactory;
import c9x4.Framework.DataServices.JDBC2.Providers.IDataProvider;
import c9x4.Framework.FrameworkConfig;
import c9x4.Framework.FrameworkServices;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * iSqlConnection class.
 */
public final class iSqlConnection {
	/** The generator. */
	private iSqlGenerator _generator;

	/** The cn. */
	private Connection cn;

	/** The db host. */
	private String dbHost;

	/** The db name. */
	private String dbName;

	/** The db pass. */
	private String dbPass;

	/** The db type. */
	private FrameworkConfig.DatabaseTypes dbType;

	/** The db url. */
	private String dbUrl;

	/** The db user. */
	private String dbUser;

	/** The execute statement. */
	private Statement executeStatement;

	/** The jndi. */
	private String jndi;

	/** The provider. */
	private IDataProvider _provider;

	/**
	 * Close method.
	 */
	public void close() {
		// The statement and the connection are closed in separate try blocks, so a failure closing
		// the statement still lets the connection close. Both fields are nulled, so a second close
		// is a no-op and a later call reopens through open().
		try {
			if (executeStatement != null) {
				executeStatement.close();
				executeStatement = null;
			}
		} catch (Exception exc) {
			// never report
		}
		try {
			if (cn != null) {
				cn.close();
				cn = null;
			}
		} catch (Exception exc) {
			// never report
		}
		// The provider is dropped with the connection and is fetched again from the factory on
		// next use.
		_provider = null;
	}

	/**
	 * Commit method.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public void commit() throws Exception {
		// The connection stays in manual-commit mode afterwards; use commit(true) to switch
		// auto-commit back on.
		commit(false);
	}

	/**
	 * Commit method.
	 * 
	 * @param autoCommit
	 *            the auto commit
	 * @throws Exception
	 *             the exception
	 */
	public void commit(boolean autoCommit) throws Exception {
		if (cn != null) {
			// In auto-commit mode there is nothing pending, and JDBC rejects commit and rollback,
			// so both are skipped.
			if (!cn.getAutoCommit()) {
				cn.commit();
				if (autoCommit) {
					setAutoCommit(true);
				}
			}
		}
	}

	/**
	 * Gets generator.
	 * 
	 * @return the generator
	 */
	public iSqlGenerator getGenerator() {
		// A single generator is reused per connection. Each call empties it, so a generator
		// obtained earlier loses its items.
		if (_generator == null) {
			_generator = new iSqlGenerator(this.dbType);
		} else {
			_generator.clear();
		}
		return _generator;
	}

	/**
	 * Gets type.
	 * 
	 * @return the type
	 */
	public FrameworkConfig.DatabaseTypes getType() {
		return dbType;
	}

	/**
	 * Rollback method.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public void rollback() throws Exception {
		if (cn != null) {
			if (!cn.getAutoCommit()) {
				cn.rollback();
			}
		}
	}

	/**
	 * Sets auto commit.
	 * 
	 * @param commit
	 *            the new auto commit
	 * @throws Exception
	 *             the exception
	 */
	public void setAutoCommit(boolean commit) throws Exception {
		if (cn != null) {
			cn.setAutoCommit(commit);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// The error is reported only when a connection was still open at collection time.
		if (cn != null) {
			this.close();
			FrameworkServices
					.reportError(
							null,
							this.getClass(),
							"finalize closed connection, iSqlConnection not closed, review code to close unclosed connection!");
		}
		super.finalize();
	}

	/*
	 * ------------------------------------------------------ public methods
	 * ------------------------------------------------------ -
	 */

	public void execute(String statement) throws Exception {
		if (Common.empty(statement)) {
			throw new Exception("execute.Empty Statement");
		}
		this.open();
		// The plain statement is created once per connection and shared by execute, getReturn and
		// getValue.
		this.createStatement();
		this.executeStatement.execute(statement);
	}

	public void execute(iList<String> statements) throws Exception {
		if (statements.empty()) {
			throw new Exception("executeCommands.Empty Statements");
		}
		this.open();
		try {
			// All statements run in one transaction. Any failure rolls back the whole list, and
			// the finally block restores auto-commit on both paths.
			this.setAutoCommit(false);
			this.createStatement();
			for (String statement : statements) {
				this.executeStatement.execute(statement);
			}
			// commit() leaves auto-commit off; the finally block switches it back.
			this.commit();
		} catch (Exception exc) {
			this.rollback();
			throw exc;
		} finally {
			this.setAutoCommit(true);
		}
	}

	public void executeProcedure(String procedureName, iParameters params)
			throws Exception {
		// open connection
		this.open();

		CallableStatement cs = null;

		try {
			// get provider
			IDataProvider provider = this.getProvider();

			// prepare procedure call
			String prepareCall = provider.getProcedureStatement(procedureName,
					params, false, false);
			// The flag pair passed here must match the pair passed to assignParameters, or the
			// placeholders and the bound parameters disagree.
			cs = this.createStatementForCallable(prepareCall);

			// add parameters
			provider.assignParameters(cs, params, false, false);

			// execute
			cs.execute();
		} finally {
			// close callable statement
			if (cs != null) {
				try {
					cs.close();
				} catch (Exception exc) {
					// never report
				}
			}
		}
	}

	public int executeProcedureReturnInteger(String procedureName,
			iParameters params) throws Exception {
		// open connection
		this.open();

		CallableStatement cs = null;

		try {
			// get provider
			IDataProvider provider = this.getProvider();

			// prepare procedure call
			String prepareCall = provider.getProcedureStatement(procedureName,
					params, false, true);
			cs = this.createStatementForCallable(prepareCall);

			// add parameters
			provider.assignParameters(cs, params, false, true);

			// execute
			return provider.returnInteger(cs);
		} finally {
			// close callable statement
			if (cs != null) {
				try {
					cs.close();
				} catch (Exception exc) {
					// never report
				}
			}
		}
	}

	public iSqlResult executeProcedureReturnResult(String procedureName,
			iParameters params) throws Exception {
		// open connection
		this.open();

		// turn off auto commit
		this.setAutoCommit(false);
		// get provider
		IDataProvider provider = this.getProvider();

		// prepare procedure call
		String prepareCall = provider.getProcedureStatement(procedureName,
				params, true, false);

		CallableStatement cs = null;

		try {
			cs = this.createStatementForCallable(prepareCall);

			// add parameters
			provider.assignParameters(cs, params, true, false);

			// execute
			return provider.returnResult(cs);
		} catch (Exception exc) {
			if (cs != null) {
				try {
					cs.close();
				} catch (Exception exc2) {
					// never report
				}
			}
			// turn on auto commit
			this.setAutoCommit(true);
			throw exc;
		}
	}

	/**
	 * Auto-commit is switched off and not restored here. The caller closes the returned object and
	 * ends the transaction.
	 */
	public iSqlPrepared getPrepared(String statement) throws Exception {
		// open connection
		this.open();

		// turn off auto commit
		this.setAutoCommit(false);

		// return prepared statement
		return new iSqlPrepared(cn.prepareStatement(statement), this.dbType);
	}

	public iSqlResult getResult(String statement) throws Exception {
		if (Common.empty(statement)) {
			throw new Exception("getResult.Empty Statement");
		}
		this.open();

		// st comes from createStatementForResult, which is scroll-insensitive so
		// iSqlResult.getRowCount can jump to the last row and back.
		Statement st = null;
		ResultSet rs = null;

		try {
			// turn off auto commit
			this.setAutoCommit(false);

			// set result set options
			st = this.createStatementForResult();

			rs = st.executeQuery(statement);

			// return
			return new iSqlResult(st, rs);
		} catch (Exception exc) {
			// close objects
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception exc2) {
					// never report
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception exc2) {
					// never report
				}
			}
			// turn on auto commit
			this.setAutoCommit(true);
			throw exc;
		}
	}

	public int getReturn(String statement) throws Exception {
		if (Common.empty(statement)) {
			throw new Exception("getReturn.Empty Statement");
		}
		this.open();

		ResultSet rs = null;

		try {
			this.createStatement();
			// Running a query on the shared statement closes any result set it opened earlier, so
			// results from this path are read and closed before returning.
			rs = executeStatement.executeQuery(statement);
			// get result
			if (rs.next()) {
				// Only the first column of the first row is read. No row gives 0, and JDBC getInt
				// also gives 0 for SQL NULL, so 0 does not tell the cases apart.
				return rs.getInt(1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception exc) {
					// never report
				}
			}
		}
		// if reach this point, return is 0
		return 0;
	}

	public String getValue(String statement) throws Exception {
		if (Common.empty(statement)) {
			throw new Exception("getReturn.Empty Statement");
		}
		this.open();

		ResultSet rs = null;

		try {
			this.createStatement();
			rs = executeStatement.executeQuery(statement);
			// read first column of the first row
			if (rs.next()) {
				// Returns null both when there is no row and when the value is SQL NULL.
				return rs.getString(1);
			}
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception exc) {
					// never report
				}
			}
		}
	}

	protected void createStatement() throws Exception {
		if (this.executeStatement == null) {
			this.executeStatement = cn.createStatement();
		}
	}

	/*
	 * ------------------------------------------------------ protected methods
	 * ------------------------------------------------------ -
	 */

	protected Statement createStatementForResult() throws Exception {
		// create statement
		Statement st = cn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		// set fetch size
		st.setFetchSize(50);

		// return statement
		return st;
	}

	protected CallableStatement createStatementForCallable(String prepareCall)
			throws Exception {
		// The callable statement is not cached; the caller must close it.
		return this.cn.prepareCall(prepareCall);
	}

	protected void open() throws Exception {
		// Connects only once, and later calls reuse cn until close(). The order is a URL first,
		// then host and name when no JNDI name is set, else a JNDI lookup.
		if (cn == null) {
			if (dbUrl != null) {
				// get provider
				IDataProvider provider = this.getProvider();

				// open direct connection by URL
				cn = provider.getConnection(dbUrl, dbUser, dbPass);
			} else if (jndi == null) {
				IDataProvider provider = this.getProvider();
				cn = provider.getConnection(dbHost, dbUser, dbPass, dbName);
			} else {
				InitialContext ctx = null;
				try {
					// The context is closed right after the lookup; the connection obtained from
					// the DataSource stays open.
					ctx = new InitialContext();
					DataSource ds = (DataSource) ctx.lookup(jndi);
					cn = ds.getConnection();
				} finally {
					if (ctx != null) {
						try {
							ctx.close();
						} catch (Exception e) {
							// never report
						}
					}
				}
			}
		}
	}

	/*
	 * ------------------------------------------------------ constructor
	 * ------------------------------------------------------ -
	 */
	/**
	 * Instantiates a new i sql connection.
	 */
	public iSqlConnection() {
		this(ConnectionType.ReadWrite);
	}

	/**
	 * Instantiates a new i sql connection.
	 * 
	 * @param type
	 *            iSqlConnection.ConnectionType to use.
	 */
	public iSqlConnection(ConnectionType type) {
		// ReadOnly uses the read-only JNDI name only when one is configured. Otherwise it falls
		// back to the normal JNDI, URL, host order, so the connection can be read-write.
		if (type == ConnectionType.ReadOnly
				&& FrameworkConfig.databaseJndiReadOnly != null) {
			setup(FrameworkConfig.databaseType,
					FrameworkConfig.databaseJndiReadOnly);
		} else if (FrameworkConfig.databaseJndi != null) {
			setup(FrameworkConfig.databaseType, FrameworkConfig.databaseJndi);
		} else if (FrameworkConfig.databaseUrl != null) {
			setup(FrameworkConfig.databaseType, FrameworkConfig.databaseUrl,
					FrameworkConfig.databaseUser, FrameworkConfig.databasePass);
		} else {
			setup(FrameworkConfig.databaseType, FrameworkConfig.databaseHost,
					FrameworkConfig.databaseUser, FrameworkConfig.databasePass,
					FrameworkConfig.databaseName);
		}
	}

	/**
	 * Instantiates a new i sql connection.
	 * 
	 * @param dbType
	 *            Database type.
	 * @param jndi
	 *            JNDI reference.
	 */
	public iSqlConnection(FrameworkConfig.DatabaseTypes dbType, String jndi) {
		setup(dbType, jndi);
	}

	/**
	 * Instantiates a new i sql connection.
	 * 
	 * @param dbType
	 *            Database type.
	 * @param dbUrl
	 *            Database url.
	 * @param dbUser
	 *            Database user.
	 * @param dbPass
	 *            Databass password.
	 */
	public iSqlConnection(FrameworkConfig.DatabaseTypes dbType, String dbUrl, String dbUser,
			String dbPass) {
		setup(dbType, dbUrl, dbUser, dbPass);
	}

	/**
	 * Instantiates a new i sql connection.
	 * 
	 * @param dbType
	 *            Database type.
	 * @param dbHost
	 *            Database host.
	 * @param dbUser
	 *            Database user.
	 * @param dbPass
	 *            Database password.
	 * @param dbName
	 *            Database name.
	 */
	public iSqlConnection(FrameworkConfig.DatabaseTypes dbType, String dbHost, String dbUser,
			String dbPass, String dbName) {
		setup(dbType, dbHost, dbUser, dbPass, dbName);
	}

	/**
	 * Each setup overload fills only its own fields and leaves the rest null; open() picks its
	 * branch from which of these are null.
	 */
	private void setup(FrameworkConfig.DatabaseTypes dbType, String jndi) {
		this.jndi = jndi;
		this.dbType = dbType;
	}

	private void setup(FrameworkConfig.DatabaseTypes dbType, String dbUrl, String dbUser,
			String dbPass) {
		this.dbType = dbType;
		this.dbUrl = dbUrl;
		this.dbUser = dbUser;
		this.dbPass = dbPass;
	}

	private void setup(FrameworkConfig.DatabaseTypes dbType, String dbHost, String dbUser,
			String dbPass, String dbName) {
		this.dbHost = dbHost;
		this.dbUser = dbUser;
		this.dbPass = dbPass;
		this.dbName = dbName;
		this.dbType = dbType;
	}

	private IDataProvider getProvider() {
		if (_provider == null) {
			// The provider is chosen by dbType and cached until close().
			_provider = DataProviderFactory.getProvider(dbType);
		}
		return _provider;
	}

	/**
	 * ConnectionType enum.
	 */
	public enum ConnectionType {

		/** The Read only. */
		ReadOnly,
		/** The Read write. */
		ReadWrite
	}
}
