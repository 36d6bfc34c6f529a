package c9x4.Framework.DataServices.JDBC2;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.FrameworkConfig;

/**
 * iSqlGenerator class.
 */
public class iSqlGenerator {
	/** The type. */
	private FrameworkConfig.DatabaseTypes type;
	/**
	 * Items keep their add order. The column list and the value list are both emitted in this
	 * order, so they line up.
	 */
	private iList<GeneratorItem> items;

	/**
	 * Instantiates a new i sql generator.
	 * 
	 * @param type
	 *            the type
	 */
	protected iSqlGenerator(FrameworkConfig.DatabaseTypes type) {
		this.type = type;
		this.items = new iList<GeneratorItem>();
	}

	/*
	 * ------------------------------------------------------ public methods
	 * ------------------------------------------------------ -
	 */
	public void add(String name, String value) {
		add(name, value, true);
	}

	/**
	 * Adds the.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @param maxlength
	 *            the maxlength
	 */
	public void add(String name, String value, int maxlength) {
		// The value is cut to maxlength by Format.formatLength before it is stored as a quoted
		// value.
		add(name, Format.formatLength(value, maxlength), true);
	}

	/**
	 * Adds the.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 */
	public void add(String name, int value) {
		// Numbers are written unquoted.
		add(name, Conversion.toString(value), false);
	}

	/**
	 * Adds the.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 */
	public void add(String name, boolean value) {
		if (value) {
			// Booleans are written as unquoted 1 or 0.
			add(name, "1", false);
		} else {
			add(name, "0", false);
		}
	}

	/**
	 * Adds the.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 */
	public void add(String name, double value) {
		add(name, Conversion.toString(value), false);
	}

	/**
	 * Adds the.
	 * 
	 * @param name
	 *            the name
	 * @param dt
	 *            the dt
	 */
	public void add(String name, iDate dt) {
		add(name, dt, false);
	}

	/**
	 * Adds the.
	 * 
	 * @param name
	 *            the name
	 * @param dt
	 *            the dt
	 * @param useTime
	 *            the use time
	 */
	public void add(String name, iDate dt, boolean useTime) {
		String value;
		boolean quote = false;
		// For Oracle the literal carries its own quotes inside TO_DATE with an explicit mask, so
		// the item is not quoted again.
		if (type == FrameworkConfig.DatabaseTypes.Oracle) {
			if (!useTime) {
				if (dt.validDate()) {
					value = "TO_DATE('" + dt.getSqlDate()
							+ "', 'YYYY-MM-DD')";
				} else {
					value = "NULL";
				}
			} else {
				if (dt.validDate()) {
					value = "TO_DATE('" + dt.getSqlDateTime()
							+ "', 'YYYY-MM-DD HH24:MI:SS')";
				} else {
					value = "NULL";
				}
			}
		} else {
			// For other databases a valid date is a quoted literal. An invalid date stays
			// unquoted, so it becomes SQL NULL instead of the text 'NULL'.
			quote = dt.validDate();
			if (!quote) {
				value = "NULL";
			} else if (!useTime) {
				value = dt.getSqlDate();
			} else {
				value = dt.getSqlDateTime();
			}
		}
		add(name, value, quote);
	}

	/**
	 * Adds the.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @param quote
	 *            the quote
	 */
	protected void add(String name, String value, boolean quote) {
		GeneratorItem item = new GeneratorItem();
		item.name = name;
		item.value = value;
		item.quote = quote;
		this.items.add(item);

	}

	/**
	 * Clear.
	 */
	public void clear() {
		this.items.clear();
	}

	/**
	 * Gets the insert statement.
	 * 
	 * @param table
	 *            the table
	 * @return the insert statement
	 */
	public String getInsertStatement(String table) {
		// With no items the result is an empty string, not a statement; callers must check before
		// executing it.
		if (this.items.empty()) {
			return "";
		} else {
			// Example: items a=1 unquoted and b quoted give " insert into t (a,b) values
			// (1,<formatted b>)".
			StringBuffer r = new StringBuffer(" insert into " + table + " (");
			int i;
			GeneratorItem p;
			for (i = 0; i < this.items.length(); i++) {
				p = this.items.get(i);
				if (i > 0) {
					r.append(",");
				}
				r.append(p.name);
			}
			r.append(") values (");
			for (i = 0; i < this.items.length(); i++) {
				p = this.items.get(i);
				if (i > 0) {
					r.append(",");
				}
				if (p.quote) {
					r.append(this.prepareValue(p.value));
				} else {
					r.append(p.value);
				}
			}
			r.append(")");
			return r.toString();
		}
	}

	/**
	 * Gets the execute statement.
	 * 
	 * @param table
	 *            the table
	 * @param identity
	 *            the identity
	 * @param identity_value
	 *            the identity_value
	 * @return the execute statement
	 */
	public String getExecuteStatement(String table, String identity,
			int identity_value) {
		// An identity_value of 0 or less means a new row, so an insert is built; otherwise an
		// update keyed on identity.
		if (identity_value < 1) {
			return this.getInsertStatement(table);
		} else {
			return this.getUpdateStatement(table, identity, identity_value);
		}
	}

	/**
	 * Gets the update statement.
	 * 
	 * @param table
	 *            the table
	 * @param identity
	 *            the identity
	 * @param identity_value
	 *            the identity_value
	 * @return the update statement
	 */
	public String getUpdateStatement(String table, String identity,
			int identity_value) {
		if (this.items.empty()) {
			return "";
		} else {
			// Example: items a=1 and b=2 with identity id=5 give " update t set a = 1, b = 2 where
			// id = 5".
			StringBuffer r = new StringBuffer(" update " + table + " set ");
			GeneratorItem p;
			for (int i = 0; i < this.items.length(); i++) {
				if (i > 0) {
					r.append(", ");
				}
				p = this.items.get(i);
				r.append(p.name);
				r.append(" = ");
				if (p.quote) {
					r.append(this.prepareValue(p.value));
				} else {
					r.append(p.value);
				}
			}
			r.append(" where ");
			r.append(identity);
			r.append(" = ");
			r.append(identity_value);
			return r.toString();
		}
	}

	/*
	 * ------------------------------------------------------ private methods
	 * ------------------------------------------------------ -
	 */
	private String prepareValue(String value) {
		if (this.type == FrameworkConfig.DatabaseTypes.Oracle) {
			if (Common.empty(value)) {
				// Oracle stores an empty string as NULL, so an empty value is written as a single
				// space, matching iSqlPrepared.replace.
				return "' '";
			} else {
				return Format.formatSQL(value);
			}
		} else {
			return Format.formatSQL(value);
		}
	}
}
