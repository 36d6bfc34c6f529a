/*
 * Implements the provider contract for MySQL by building a JDBC call escape string, binding
 * parameters by position, opening connections through DriverManager, and executing the call.
 * Callers build the text with getProcedureStatement, prepare it, and bind with assignParameters
 * using the same two flags. They then call returnResult or returnInteger.
 */
package c9x4.Framework.DataServices.JDBC2.Providers;

import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.Properties;

class MySql implements IDataProvider {
    /**
     * Static, so it is shared by every MySql instance and both getConnection overloads. Once set,
     * the driver class is not loaded again.
     */
    private static boolean classLoaded = false;

    @Override
    public void assignParameters(CallableStatement cs, iParameters params,boolean forResult,boolean forInteger) throws Exception {

        int index;

        // With forInteger, slot 1 is the integer output and inputs start at slot 2. With
        // forResult, no output slot is reserved and inputs start at slot 1. This matches the
        // placeholders getProcedureStatement writes.
        if(forResult){
            index = 0;
        }else if(forInteger){
            index = 1;
            cs.registerOutParameter(1,Types.INTEGER);
        }else{
            index = 0;
        }

        // With null params, nothing is bound beyond any registered output.
        if(params == null) return;
        for(iParameter prm:params){
            index++;
            switch(prm.getType()){
            case String:
                cs.setString(index, prm.getValue());
                break;
            case Int:
                cs.setInt(index,prm.getIntValue());
                break;
            case Date:
                // A missing or invalid date is sent as SQL NULL. Otherwise its calendar time in
                // milliseconds becomes a java.sql.Date.
                if (prm.getDateValue() == null || !prm.getDateValue().validDate()) {
                    cs.setDate(index, null);
                } else {
                    java.sql.Date d = new java.sql.Date(prm.getDateValue().toCalendar().getTime().getTime());
                    cs.setDate(index, d);
                }
                break;
            case Boolean:
                cs.setInt(index, prm.isBoolValue() ? 1 : 0);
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

            Class.forName ("com.mysql.jdbc.Driver");
            classLoaded = true;
        } // if needed

        Connection result;
        // If either credential is null, only the URL is passed, so it must carry any credentials
        // itself.
        if(dbUser == null || dbPassword == null){
            result = DriverManager.getConnection (dbUrl);
        }else{
            result = DriverManager.getConnection (dbUrl, dbUser, dbPassword);
        }
        return result;
    }

    @Override
    public Connection getConnection(String dbHost, String dbUser, String dbPass, String dbName) throws Exception {
        if(dbUser == null || dbPass == null || dbHost == null) throw new Exception("Invalid Database Authentication");

        if (!classLoaded) {

            Class.forName ("com.mysql.jdbc.Driver");
            classLoaded = true;
        } // if needed

        Properties props = new Properties ();
        props.put ("user", dbUser);
        props.put ("password", dbPass);
        props.put ("defaultRowPrefetch", Integer.toString (50)); // Make tuning parameter
        props.put ("defaultBatchValue", "10"); // Make tuning parameter

        return DriverManager.getConnection ("jdbc:mysql://" + dbHost + "/" + dbName, props);
    }

    @Override
    public String getProcedureStatement(String procedureName,iParameters params,boolean forResult,boolean forInteger) {
        StringBuffer str = new StringBuffer("{ call ");

        str.append(procedureName);
        str.append("(");

        int total;
        if(params == null) total = 0; else total = params.length();
        // Only forInteger adds a placeholder. For example, two params with forInteger give { call
        // name(?,?,?) }.
        if(forInteger) total++;

        for(int i = 0;i < total;i++){
            if(i > 0) str.append(",");
            str.append("?");
        } // foreach parameter
        str.append(") }");
        return str.toString();
    }

    @Override
    public iSqlResult returnResult(CallableStatement cs) throws Exception {
        cs.execute();
        // Rows come from the executed statement's own result set, not from an output parameter.
        return new iSqlResult(cs,cs.getResultSet());
    }

    @Override
    public int returnInteger(CallableStatement cs) throws Exception {
        cs.execute(); // execute the query
        // Reads slot 1, which assignParameters registered as INTEGER when forInteger was set.
        return cs.getInt(1); // return the Integer Value
    } // returnInteger
} // MySql
