/*
 * Holds one column name and value for generated insert or update statements.
 */
package c9x4.Framework.DataServices.JDBC2;

class GeneratorItem { 
public String name;
public String value;
/**
 * When true the value is passed through SQL formatting, otherwise appended as is.
 */
public boolean quote;
}
