/*
 * Implements the provider contract for Oracle using the same statement-text, bind, execute
 * sequence as the other providers. Both result and integer calls reserve output slot 1 and shift
 * inputs to slot 2. Result rows are read back from that output slot. Connections use the Oracle
 * thin driver, loaded once per class through a shared static flag.
 */
package c9x4.Framework.DataServices.JDBC2.Providers;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Properties;

class Oracle implements IDataProvider{
    /**
     * Shared by all Oracle instances and both getConnection overloads, so Class.forName runs only
     * until the first success.
     */
    private static boolean classLoaded = false;

    @SuppressWarnings({ "deprecation" })
	@Override
    public void assignParameters(CallableStatement cs, iParameters params,boolean forResult,boolean forInteger) throws Exception {

        int index;

        // Either flag reserves slot 1 as an output: a cursor for forResult, or NUMERIC for
        // forInteger. Inputs then start at slot 2. If both flags are set, forResult wins.
        if(forResult){
            index = 1;
            cs.registerOutParameter(1,-10); // Oracle cursor type
        }else if(forInteger){
            index = 1;
            cs.registerOutParameter(1,Types.NUMERIC);
        }else{
            index = 0;
        }

        if(params == null) return;
        for(iParameter prm:params){
            index++;
            switch(prm.getType()){
            case String:
                String sval = prm.getValue();
                // Strings that Common.empty reports as empty are sent as a single space instead of
                // the original value.
                if(Common.empty(sval)){
                    sval = " ";
                }
                cs.setString(index, sval);
                break;
            case Int:
                cs.setInt(index,prm.getIntValue());
                break;
            case Date:
            	// A null or invalid date becomes SQL NULL. Otherwise the calendar time in
            	// milliseconds is wrapped in a java.sql.Date.
            	if(prm.getDateValue() == null || !prm.getDateValue().validDate()){
            		cs.setDate(index,null);
            	}else{
            		@SuppressWarnings("deprecation")
					java.sql.Date d = new java.sql.Date(prm.getDateValue().toCalendar().getTime().getTime());
            		cs.setDate(index, d);
            	}
                break;
            case Boolean:
                // Booleans are stored as 1 or 0.
                cs.setInt(index,prm.isBoolValue() ? 1 : 0);
                break;
            case Double:
                cs.setDouble(index, prm.getDoubleValue());
                break;
            } // switch
        } // foreach param
    } // assignParameters

    @Override
    public Connection getConnection(String dbUrl, String dbUser, String dbPassword) throws Exception {
        if(dbUrl == null) throw new Exception("Invalid Database Authentication");

        if (!classLoaded) {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            classLoaded = true;
        } // if needed

        Connection result;
        
        // A null user or password falls back to the URL-only overload.
        if(dbUser == null || dbPassword == null){
            result = DriverManager.getConnection(dbUrl);
        }else{
            result = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
        }
        return result;
    }

    @Override
    public Connection getConnection(String dbHost, String dbUser, String dbPass, String dbName) throws Exception {

        if(dbUser == null || dbPass == null || dbHost == null){
            throw new Exception("Invalid Database Authentication");
        }

        if (!classLoaded) {

            Class.forName("oracle.jdbc.driver.OracleDriver");
            classLoaded = true;
        } // if needed

        Properties props = new Properties();
        props.put("user", dbUser);
        props.put("password", dbPass);
        props.put("defaultRowPrefetch", Integer.toString(50)); // Make tuning parameter
        props.put("defaultBatchValue", "10"); // Make tuning parameter

        // The port is fixed at 1521. For example, host db1 and name ORCL give
        // jdbc:oracle:thin:@db1:1521:ORCL.
        return DriverManager.getConnection("jdbc:oracle:thin:@" + dbHost + ":1521:" + dbName, props);
    }

    @Override
    public String getProcedureStatement(String procedureName, iParameters params, boolean forResult, boolean forInteger) {
        StringBuffer str = new StringBuffer("{ call ");

        str.append(procedureName);
        str.append("(");

        int total;
        if(params == null) total = 0; else total = params.length();
        // Either flag adds one placeholder for output slot 1. For example, two params with
        // forResult give { call name(?,?,?) }.
        if(forResult){
        	total++;
        }else if(forInteger){
        	total++;
        }

        for(int i = 0;i < total;i++){

            if(i > 0){
                str.append(",");
            }
            str.append("?");
        }
        str.append(") }");
        return str.toString();
    }

    @Override
    public int returnInteger(CallableStatement proc) throws Exception {
        proc.execute();
        // Reads output slot 1, registered as NUMERIC by assignParameters.
        return proc.getInt(1);
    }

    @Override
    public iSqlResult returnResult(CallableStatement proc) throws Exception {
        proc.execute();
        // The cursor registered in slot 1 is fetched with getObject and cast to ResultSet.
        return new iSqlResult(proc,(ResultSet)proc.getObject(1));
    }
}
