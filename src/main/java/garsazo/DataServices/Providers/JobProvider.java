/*
 * Loads one job by its id through JobProviderAbstract, and customBuild adds nothing.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Job;
import garsazo.DataServices.Providers.Abstracts.JobProviderAbstract;

public class JobProvider extends JobProviderAbstract
{
	public JobProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, Job job) { }
	
	@Override
	public Job loadJob(iSqlConnection cn, int jobid) throws Exception
	{
		// The filter is on a single jobid, so the order by only matters if that id appears more
		// than once.
		return loadJob(cn, "select jobid, title, description, job_date, date_entered, active " + 
			"from job where jobid = " + jobid + " order by job_date desc");
	}

}//--- class
