package c9x4.Framework.DataServices.JDBC2.Providers;

import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import java.sql.CallableStatement;
import java.sql.Connection;

public interface IDataProvider{
    /**
     * Assigns the parameters to the CallableStatement proc.
     * @param Proc
     * @param Prms
     * @param ReturnResult
     * @param ReturnInteger
     * @throws Exception
     */
    void assignParameters(CallableStatement Proc,iParameters Prms,boolean ReturnResult,boolean ReturnInteger) throws Exception;

    /**
     * Create a new connection reference
     * @param URL
     * @param User
     * @param Pass
     * @return A new Connection.
     * @throws Exception
     */
    Connection getConnection(String URL,String User,String Pass) throws Exception ;

    /**
     * Builds the URL from host and database name. Every provider rejects a null user, password or
     * host here, unlike the three-argument form.
     */
    Connection getConnection(String DBHost,String DBUser,String DBPass,String URLSID) throws Exception;

    /**
     * The placeholder count must match the slots that assignParameters binds for the same two
     * flags.
     */
    String getProcedureStatement(String URL,iParameters Params,boolean Result,boolean Integer);

    /**
     * Call this only after assignParameters with the matching flag, since both read slot 1.
     */
    int returnInteger(CallableStatement proc) throws Exception;
    iSqlResult returnResult(CallableStatement proc) throws Exception;
} // IDataProvider
