package c9x4.Framework.DataServices.JDBC2;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.FrameworkConfig;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * iSqlResult class.
 */
public class iSqlResult {
	/** The rs. */
	private ResultSet rs;

	/** The st. */
	private Statement st;

	/** The next called. */
	private boolean nextCalled = false;

	/** The is good. */
	private boolean isGood = true;

	/**
	 * Close method.
	 */
	public void close() {
		// The result set is closed before its statement, each in its own try block so one failure
		// does not skip the other.
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception exc) {
			// never report
		}
		try {
			if (st != null) {
				st.close();
				st = null;
			}
		} catch (Exception exc) {
			// never report
		}
	}

	/**
	 * Gets the.
	 * 
	 * @param index
	 *            the index
	 * @return the string
	 */
	public String get(int index) {
		// valid() moves to the first row on the first read, so getters work without an explicit
		// next(). A failed read returns "".
		if (!this.valid()) {
			return "";
		} else {
			String s = "";
			try {
				// index is zero-based; JDBC columns start at 1.
				s = Common.realValue(rs.getString(index + 1));
			} catch (Exception exc) {
				// never report
			}
			return s;
		}
	}

	/**
	 * Gets the.
	 * 
	 * @param column
	 *            the column
	 * @return the string
	 */
	public String get(String column) {
		if (!valid()) {
			return "";
		} else {
			String s = "";
			try {
				s = Common.realValue(rs.getString(column));
			} catch (Exception exc) {
				// never report
			}
			return s;
		}
	}

	/*
	 * ------------------------------------------------------ public methods
	 * ------------------------------------------------------ -
	 */

	/**
	 * Gets the bool.
	 * 
	 * @param index
	 *            the index
	 * @return the bool
	 */
	public boolean getBool(int index) {
		return Conversion.toBool(this.get(index));
	}

	public boolean getBool(String column) {
		return Conversion.toBool(this.get(column));
	}

	/**
	 * Gets the columns.
	 * 
	 * @return the columns
	 * @throws Exception
	 *             the exception
	 */
	public String[] getColumns() throws Exception {
		try {
			ResultSetMetaData rd = rs.getMetaData();
			int total = rd.getColumnCount();
			String[] names = new String[total];
			// JDBC columns are 1-based while names is 0-based, so column i is stored at i - 1.
			for (int i = 1; i < total + 1; i++) {
				names[i - 1] = rd.getColumnName(i);
			}
			return names;
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Gets the double.
	 * 
	 * @param index
	 *            the index
	 * @return the double
	 */
	public double getDouble(int index) {
		double d = 0;
		if (valid()) {
			try {
				d = rs.getDouble(index + 1);
			} catch (Exception exc) {
				// never report
			}
		}
		return d;
	}

	public double getDouble(String column) {
		double d = 0;
		if (valid()) {
			try {
				d = rs.getDouble(column);
			} catch (Exception exc) {
				// never report
			}
		}
		return d;
	}

	/**
	 * Gets the int.
	 * 
	 * @param index
	 *            the index
	 * @return the int
	 */
	public int getInt(int index) {
		int i = 0;
		if (valid()) {
			try {
				i = rs.getInt(index + 1);
			} catch (Exception exc) {
				// never report
			}
		}
		return i;
	}

	public int getInt(String column) {
		int i = 0;
		if (valid()) {
			try {
				i = rs.getInt(column);
			} catch (Exception exc) {
				// never report
			}
		}
		return i;
	}

	/**
	 * Gets the row count.
	 * 
	 * @return the row count
	 */
	public int getRowCount() {
		int row;
		try {
			// This needs a scrollable result set; a forward-only set or any error gives 0.
			// Afterwards the cursor sits before the first row, so once iteration has started, call
			// next() again before reading.
			rs.last();
			row = rs.getRow();
			rs.beforeFirst();
		} catch (Exception exc) {
			row = 0;
		}
		return row;
	}

	/**
	 * Gets the object.
	 * 
	 * @param index
	 *            the index
	 * @return the object
	 */
	public Object getObject(int index) {
		Object o;
		if (!valid()) {
			// An invalid row or a failed read returns a new plain Object, never null. SQL NULL
			// still returns null.
			o = new Object();
		} else {
			try {
				o = rs.getObject(index + 1);
			} catch (Exception exc) {
				o = new Object();
			}
		}
		return o;
	}

	public Object getObject(String column) {
		Object o;
		if (!valid()) {
			o = new Object();
		} else {
			try {
				o = rs.getObject(column);
			} catch (Exception exc) {
				o = new Object();
			}
		}
		return o;
	}

	/**
	 * Next method.
	 * 
	 * @return true, if successful
	 */
	public boolean next() {
		try {
			// Records that the cursor has been moved, so valid() never advances on its own after
			// this.
			if (!nextCalled) {
				nextCalled = true;
			}
			// A null result set counts as having no rows.
			isGood = rs == null ? false : rs.next();
			return isGood;
		} catch (Exception exc) {
			isGood = false;
		}
		return false;
	}

	/**
	 * Valid method.
	 * 
	 * @return true, if successful
	 */
	private boolean valid() {
		// The lazy first advance means a read before any next() consumes row one, so a following
		// next() moves to row two.
		if (!nextCalled) {
			this.next();
		}
		return isGood;
	}

	/**
	 * Instantiates a new i sql result.
	 * 
	 * @param st
	 *            the st
	 * @param rs
	 *            the rs
	 */
	public iSqlResult(Statement st, ResultSet rs) {
		// store
		this.st = st;
		this.rs = rs;
	}

	/**
	 * Fill date.
	 * 
	 * @param index
	 *            the index
	 * @param date
	 *            the date
	 */
	public void fillDate(int index, iDate date) {
		if (!valid()) {
			DateFunctions.clearDate(date);
		} else {
			try {
				// A null column selects the index path. fillDate(String) passes -1 because the
				// index is unused there.
				this.buildDate(index, null, date);
			} catch (Exception exc) {
				// issue
				DateFunctions.clearDate(date);
			}
		}
	}

	/**
	 * Fill date.
	 * 
	 * @param column
	 *            the column
	 * @param date
	 *            the date
	 */
	public void fillDate(String column, iDate date) {
		if (!valid()) {
			DateFunctions.clearDate(date);
		} else {
			try {
				this.buildDate(-1, column, date);
			} catch (Exception exc) {
				// issue
				DateFunctions.clearDate(date);
			}
		}
	}

	/*
	 * ------------------------------------------------------ private methods
	 * ------------------------------------------------------ -
	 */

	/**
	 * Builds the date.
	 * 
	 * @param index
	 *            the index
	 * @param column
	 *            the column
	 * @param date
	 *            the date
	 */
	private void buildDate(int index, String column, iDate date) {
		try {
			Object obj;
			if (column == null) {
				obj = rs.getObject(index + 1);
			} else {
				obj = rs.getObject(column);
			}
			if (obj != null) {
				// java.sql.Date and other java.util.Date values take the next branch. Any other
				// type is parsed from its string form.
				if (obj instanceof java.sql.Timestamp) {
					Timestamp tm = (Timestamp) obj;
					Calendar cal = Calendar.getInstance();
					cal.setTime(tm);
					this.copyDate(cal, date);
				} else if (obj instanceof Date) {
					Date dt = (Date) obj;
					Calendar cal = Calendar.getInstance();
					cal.setTime(dt);
					this.copyDate(cal, date);
				} else {
					DateFunctions.copyDate(obj.toString(), date);
				}
			} else {
				DateFunctions.clearDate(date);
			}
		} catch (Exception a) {
			// issue date load
			DateFunctions.clearDate(date);
		}
	}

	private void copyDate(Calendar cal, iDate date) {
		// With databaseUTCDates the calendar fields are formatted by toUTCNOConversion and read
		// back with parseUTC instead of being copied directly.
		if (FrameworkConfig.databaseUTCDates) {
			// pass as UTC
			String utc = DateFunctions.toUTCNOConversion(cal);
			DateFunctions.parseUTC(utc, date);
		} else {
			// copy
			DateFunctions.copyDate(cal, date);
		}
	}
}
