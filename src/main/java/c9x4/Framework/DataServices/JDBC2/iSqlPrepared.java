package c9x4.Framework.DataServices.JDBC2;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.FrameworkConfig;

import java.sql.Date;
import java.sql.PreparedStatement;

/**
 * iSqlPrepared class.
 */
public class iSqlPrepared {
	/** The ps. */
	private PreparedStatement ps;

	/** The type. */
	private FrameworkConfig.DatabaseTypes type;

	/**
	 * Instantiates a new i sql prepared.
	 * 
	 * @param ps
	 *            the ps
	 * @param type
	 *            the type
	 */
	protected iSqlPrepared(PreparedStatement ps, FrameworkConfig.DatabaseTypes type) {
		this.ps = ps;
		this.type = type;
	}

	/*
	 * ------------------------------------------------------ public methods
	 * ------------------------------------------------------ -
	 */

	/**
	 * Close.
	 */
	public void close() {
		try {
			if (ps != null) {
				ps.close();
				ps = null;
			}
		} catch (Exception exc) {
			// do nothing
		}
	}

	/**
	 * Execute method.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public void execute() throws Exception {
		// Does nothing after close().
		if (ps != null) {
			ps.executeUpdate();
		}
	}

	/**
	 * Replace method.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 * @throws Exception
	 *             the exception
	 */
	public void replace(int index, String value) throws Exception {
		if (ps != null) {
			String s;
			// Oracle stores an empty string as NULL, so a single space is bound instead, matching
			// iSqlGenerator.prepareValue.
			if (type == FrameworkConfig.DatabaseTypes.Oracle && Common.empty(value)) {
				s = " ";
			} else {
				s = value;
			}
			// index is zero-based while JDBC parameters start at 1, so index 0 binds the first
			// placeholder. The same holds for every replace overload.
			ps.setString(index + 1, s);
		}
	}

	/**
	 * Replace method.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 * @throws Exception
	 *             the exception
	 */
	public void replace(int index, boolean value) throws Exception {
		if (ps != null) {
			// Booleans are bound as integers through Conversion.toInt.
			ps.setInt(index + 1, Conversion.toInt(value));
		}
	}

	/**
	 * Replace method.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 * @throws Exception
	 *             the exception
	 */
	public void replace(int index, iDate value) throws Exception {
		if (ps != null) {
			// Bound as a java.sql.Date built from the calendar's millisecond time.
			ps.setDate(index + 1,
					new Date(value.toCalendar().getTime().getTime()));
		}
	}

	/**
	 * Replace method.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 * @throws Exception
	 *             the exception
	 */
	public void replace(int index, double value) throws Exception {
		if (ps != null) {
			ps.setDouble(index + 1, value);
		}
	}

	/**
	 * Replace method.
	 * 
	 * @param index
	 *            the index
	 * @param value
	 *            the value
	 * @throws Exception
	 *             the exception
	 */
	public void replace(int index, int value) throws Exception {
		if (ps != null) {
			ps.setInt(index + 1, value);
		}
	}
}
