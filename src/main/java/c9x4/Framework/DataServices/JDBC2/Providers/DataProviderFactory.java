/*
 * Picks the database provider for a configured database type: MySQL or Postgres get their own
 * provider, and any other type gets the Oracle one.
 */
package c9x4.Framework.DataServices.JDBC2.Providers;

import c9x4.Framework.FrameworkConfig;

public abstract class DataProviderFactory{

    public static IDataProvider getProvider(FrameworkConfig.DatabaseTypes Type){

        IDataProvider result;

        // A new provider instance is built on every call; nothing is cached.
        switch(Type){
            case MySql:
                result = new MySql();
            break;
            case Postgres:
                result = new Postgres();
            break;
            default:
                result = new Oracle();
            break;
        } // switch

        return result;
    } // getProvider
}
