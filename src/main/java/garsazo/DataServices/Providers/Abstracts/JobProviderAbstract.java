/*
 * Reads and writes job rows, either by building SQL text directly or, when the inherited
 * defaultProviderStatements flag is false, by calling named stored procedures with parameters.
 * Single-row and list reads go through the loadJob and loadJobs overloads, and paged reads go
 * through pageJobsByStatement. Each of these opens a result, turns it into objects with buildJob
 * or buildJobs, then closes the result and commits in a finally block. Every row becomes a Job
 * through buildObject, which fills the standard columns, followed by the subclass hook
 * customBuild. Saving goes through storeJob, which inserts or updates depending on whether the job
 * already has an id.
 */
package garsazo.DataServices.Providers.Abstracts;

import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.UI.ProviderBase;
import c9x4.Framework.UI.ProviderContext;

import garsazo.BusinessObjects.Job;

/*
 *	A provider to manage the persistence of job
 *	objects.
 */
public abstract class JobProviderAbstract extends ProviderBase {

	public void dropJob(iSqlConnection cn, int jobid) throws Exception {
		if (defaultProviderStatements) {
			// The statement path deletes by id directly; the procedure path sends the same id as a
			// parameter named jobid to drop_job.
			cn.execute("delete from job where jobid = " + jobid);
		} else {
			iParameters prm = new iParameters();
			prm.add("jobid", jobid);
			cn.executeProcedure("drop_job", prm);
		}
	}

	/**
	 * Ignores the provider flag and always runs a direct statement; the ids are rendered into the
	 * in list by Conversion.toString.
	 */
	public void dropJobs(iSqlConnection cn, int[] deleted) throws Exception {
		cn.execute("delete from job where jobid in (" +
				Conversion.toString(deleted) + ")");
	}

	public Job getJob(iSqlConnection cn, int jobid) throws Exception {
		Job job;
		if (defaultProviderStatements) {
			// Uses select *, unlike loadJob(int), which names its columns. In the procedure path,
			// the procedure actually run is the one ctx.getProcedureName returns for load_job.
			job = loadJob(cn, "select * from job j where j.jobid = " + jobid);
		} else {
			ProviderContext ctx = new ProviderContext("get_job");
			ctx.add("jobid", jobid);
			job = loadJob(cn, ctx);
		}
		return job;
	}

	public iList<Job> getJobs(iSqlConnection cn) throws Exception {
		iList<Job> list;
		if (defaultProviderStatements) {
			// Only active rows are returned, ordered by title because getOrderBy(0) maps to
			// j.title.
			list = loadJobs(cn, "select * from job j where j.active = 1 order by " +
									getOrderBy(0));
		} else {
			ProviderContext ctx = new ProviderContext("get_jobs");
			list = loadJobs(cn, ctx);
		}
		return list;
	}

	public Job loadJob(iSqlConnection cn, int jobid) throws Exception {
		Job job;
		if (defaultProviderStatements) {
			// The column list selects id, title, dates and active flag; description is not among
			// them.
			String statement = "select j.jobid, j.title, j.job_date, " +
									"j.active, j.date_entered " +
									"from job j " +
									"where j.jobid = " + jobid + " ";
			job = loadJob(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_job");
			ctx.add("jobid", jobid);
			job = loadJob(cn, ctx);
		}
		
		return job;
	}

	public Job loadDefaultJob(iSqlConnection cn, int jobid) throws Exception {
		Job job;
		if (defaultProviderStatements) {
			// Builds the same statement and procedure context as loadJob(int).
			String statement = "select j.jobid, j.title, j.job_date, " +
									"j.active, j.date_entered " +
									"from job j " +
									"where j.jobid = " + jobid + " ";
			job = loadJob(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_job");
			ctx.add("jobid", jobid);
			job = loadJob(cn, ctx);
		}
		
		return job;
	}

	/**
	 * The finally block closes the result and commits even when the query or buildJob throws.
	 * buildJob has already closed the result on success, so close runs a second time here.
	 */
	protected Job loadJob(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildJob(sr);
		} finally {
			if (sr != null) {
				sr.close();
			}
			cn.commit(true);
		}
	}

	/**
	 * The procedure name comes from the context, with load_job passed to getProcedureName.
	 */
	protected Job loadJob(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_job"), ctx);
			return buildJob(sr);
		} finally {
			if (sr != null) {
				sr.close();
			}
			cn.commit(true);
		}
	}
	
	public iList<Job> loadJobs(iSqlConnection cn) throws Exception {
		iList<Job> list;
		if (defaultProviderStatements) {
			String statement = "select j.jobid, j.title, j.job_date, " +
									"j.active " +
									"from job j " +
									"where j.active = 1 " +
									" order by " + getOrderBy(0);
			list = loadJobs(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_jobs");
			list = loadJobs(cn, ctx);
		}
		return list;
	}

	/**
	 * Same close-and-commit pattern as the single-row overload; the caller supplies the full
	 * statement text.
	 */
	protected iList<Job> loadJobs(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildJobs(sr);
		} finally {
			if (sr != null) {
				sr.close();
			}
			cn.commit(true);
		}
	}

	protected iList<Job> loadJobs(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_jobs"), ctx);
			return buildJobs(sr);
		} finally {
			if (sr != null) {
				sr.close();
			}
			cn.commit(true);
		}
	}

	public String loadJobFile(iSqlConnection cn, int jobID) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult("select filename from job where jobid = " + jobID);
			// Returns the first column of the current result row, which is the filename column
			// selected above.
			return sr.get(0);
		} finally {
			if (sr != null) {
				sr.close();
			}
			cn.commit(true);
		}
	}
	
	public String loadJobImage(iSqlConnection cn, int jobID) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult("select image from job where jobid = " + jobID);
			return sr.get(0);
		} finally {
			if (sr != null) {
				sr.close();
			}
			cn.commit(true);
		}
	}

	public void updateJobFile(iSqlConnection cn, int jobid, String file) throws Exception {
		cn.execute("update job set filename = " + Format.formatSQL(file) +
					" where jobid = " + jobid);
	}
	
	public void updateJobImage(iSqlConnection cn, int jobid, String image) throws Exception {
		cn.execute("update job set image = " + Format.formatSQL(image) +
					" where jobid = " + jobid);
	}

	public void updateJobImage(iSqlConnection cn,
								int jobid,
								String image,
								int width,
								int height) throws Exception {
		// This overload also stores the image dimensions in image_width and image_height alongside
		// the image value.
		cn.execute("update job set image = " + Format.formatSQL(image) +
					", image_width = " + width +
					", image_height = " + height +
					" where jobid = " + jobid);
	}

	public iList<Job> pageJobs(iSqlConnection cn, iPager pager) throws Exception {
		// Passes activeIndex 0 and searchFilter 0, which buildActiveIndex turns into active = 1
		// and no id filter.
		return pageJobs(cn, pager, 0, 0);
	}
	
	public iList<Job> pageJobs(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {

		// For example, 0 maps to 1 (active rows only), 1 maps to 0 (inactive only) and 2 maps to
		// -1 (no active filter).
		int buildActiveIndex = buildActiveIndex(activeIndex);
		
		// The base clause j.jobid > 0 lets every optional filter be appended with a plain "and".
		// The count query and the row query must carry identical filters, or the pager's total
		// would not match the rows it pages.
		StringBuffer countStatement = new StringBuffer();
		countStatement.append("select count(j.jobid) as total ")
				.append("from job j ")
				.append("where j.jobid > 0 ");
				
		if (buildActiveIndex > -1) {
			countStatement.append(" and j.active = ")
							.append(buildActiveIndex)
							.append(" ");
		}
		
		// A positive searchFilter narrows the result to that single jobid; zero or a negative
		// value adds no filter.
		if (searchFilter > 0) {
			countStatement.append(" and j.jobid = ")
							.append(searchFilter)
							.append(" ");
		}
			
		StringBuffer statement = new StringBuffer();
		statement.append("select j.jobid, j.title, j.job_date, ")
					.append("j.active " )
					.append("from job j ")
					.append("where j.jobid > 0 ");
					
		if (buildActiveIndex > -1) {
			statement.append(" and j.active = ")
							.append(buildActiveIndex)
							.append(" ");
		}
		
		if (searchFilter > 0) {
			statement.append(" and j.jobid = ")
							.append(searchFilter)
							.append(" ");
		}
							
		// The sort column comes from the pager's index through getOrderBy, and any unrecognised
		// index sorts by title.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
					
		return pageJobsByStatement(cn,
									pager,
									countStatement.toString(),
									statement.toString());
	}

	public iList<Job> pageJobsByStatement(iSqlConnection cn,
											iPager pager) throws Exception {

		// The filter is fixed to active rows, with no search or id filter.
		String countStatement = "select count(j.jobid) as total " +
									"from job j " +
									"where j.active = 1 ";

		String statement = "select j.jobid, j.title, j.job_date, " +
								"j.active " +
								"from job j " +
								"where j.active = 1 " +
								" order by "
								  + getOrderBy(pager.getOrderBy());
				
		return pageJobsByStatement(cn,
									pager,
									countStatement,
									statement);
	}

	protected iList<Job> pageJobsByStatement(iSqlConnection cn,
										iPager pager,
										String countStatement,
										String statement) throws Exception {
		iSqlResult sr = null;
		try {
			// pageRecords is inherited; it receives both the count query and the row query and
			// returns the result that is built into jobs.
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildJobs(sr);
		} finally {
			if (sr != null) {
				sr.close();
			}
			cn.commit(true);
		}
	}

	public iList<Job> searchJobs(iSqlConnection cn, iPager pager) throws Exception {
		return searchJobs(cn, pager, 0, 0);
	}
	
	public iList<Job> searchJobs(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {

		int buildActiveIndex = buildActiveIndex(activeIndex);
		
		// The keyword is lowercased and trimmed to match lower(j.title), so the match ignores
		// case. pager.getSearchKeyword must not return null, because toLowerCase would then throw.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		
		StringBuffer countStatement = new StringBuffer();
		countStatement.append("select count(j.jobid) as total ")
				.append("from job j ")
				.append("where j.jobid > 0 ");
				
		// Percent signs on both sides make this a contains match. For example, a keyword of " Dev
		// " becomes dev and matches a title such as "Senior Developer".
		countStatement.append(" and lower(")
						.append("j.title")
						.append(") like '%")
						.append(searchValue)
						.append("%' ");
				
		if (buildActiveIndex > -1) {
			countStatement.append(" and j.active = ")
							.append(buildActiveIndex)
							.append(" ");
		}
		
		if (searchFilter > 0) {
			countStatement.append(" and j.jobid = ")
							.append(searchFilter)
							.append(" ");
		}
			
		StringBuffer statement = new StringBuffer();
		statement.append("select j.jobid, j.title, j.job_date, ")
					.append("j.active " )
					.append("from job j ")
					.append("where j.jobid > 0 ");
					
		statement.append(" and lower(")
					.append("j.title")
					.append(") like '%")
					.append(searchValue)
					.append("%' ");

		if (buildActiveIndex > -1) {
			statement.append(" and j.active = ")
							.append(buildActiveIndex)
							.append(" ");
		}
		
		if (searchFilter > 0) {
			statement.append(" and j.jobid = ")
							.append(searchFilter)
							.append(" ");
		}
							
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
					
		return pageJobsByStatement(cn,
									pager,
									countStatement.toString(),
									statement.toString());
	}

	public int storeJob(iSqlConnection cn, Job job) throws Exception {
		// Either branch returns the job's id after saving.
		return (defaultProviderStatements)
					? storeJobByStatement(cn, job)
					: storeJobByProcedure(cn, job);
	}

	protected int storeJobByStatement(iSqlConnection cn, Job job) throws Exception {
		int id;
		iSqlGenerator gen = cn.getGenerator();

		gen.add("title", job.getTitle(), 100);
		gen.add("job_date", job.getJobDate());
		gen.add("description", job.getDescription());
		gen.add("active", job.isActive());

		// An id below 1 marks an unsaved job. It is inserted, and then last_insert_id() is read on
		// the same connection and assigned back to the job. Any other id updates the existing row
		// keyed on jobid.
		if (job.getId() < 1) {
			cn.execute(gen.getInsertStatement("job"));
			id = cn.getReturn("select last_insert_id()");
			job.setId(id);
		} else {
			cn.execute(gen.getExecuteStatement("job", "jobid", job.getId()));
		}

		return job.getId();
	}

	protected int storeJobByProcedure(iSqlConnection cn, Job job) throws Exception {
		iParameters prm = new iParameters();
		// The current id is passed even for a new job (0 or negative), and the id returned by
		// store_job is returned as-is.
		prm.add("jobid", job.getId());

		prm.add("title", job.getTitle(), 100);
		prm.add("job_date", job.getJobDate());
		prm.add("description", job.getDescription());
		prm.add("active", job.isActive());

		return cn.executeProcedureReturnInteger("store_job", prm);
	}

	/**
	 * Reads the result's current position through build without calling next() on it, then closes
	 * the result.
	 */
	protected Job buildJob(iSqlResult sr) {
		Job rv = build(sr);
		sr.close();
		return rv;
	}

	protected iList<Job> buildJobs(iSqlResult sr) {
		// A null result yields an empty list rather than null; otherwise each remaining row
		// becomes one Job.
		iList<Job> list = new iList<Job>();
		if (sr != null) {
			while (sr.next()) {
				list.add(build(sr));
			}
			sr.close();
		}
		return list;
	}
	
	protected Job build(iSqlResult sr) {
		return build(sr, null);
	}

	/**
	 * buildObject fills the standard fields first, so customBuild can read extra columns from the
	 * same row and rely on the object already existing.
	 */
	protected Job build(iSqlResult sr, Job job) {
		Job built = buildObject(sr, job);
		customBuild(sr, built);
		return built;
	}

	public static Job buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}

	public static Job buildObject(iSqlResult sr, Job job) {
		// Passing an existing job fills it in place; passing null creates a new one.
		if (job == null) {
			job = new Job();
		}

		if (sr != null) {
			job.setId(sr.getInt("jobid"));
			// When jobid is below 1, for example on an empty row, only the id is set and the other
			// fields keep their defaults.
			if (job.getId() >= 1) {
				job.setTitle(sr.get("title"));
				job.setDescription(sr.get("description"));
				job.setActive(sr.getBool("active"));
				// The dates are written into the objects returned by the getters instead of being
				// replaced through setters.
				sr.fillDate("job_date", job.getJobDate());
				sr.fillDate("date_entered", job.getDateEntered());
			}
		}
		return job;
	}

	/**
	 * Reads the id from a caller-named column, such as an aliased key in a joined query, and then
	 * fills the remaining fields from the standard column names.
	 */
	public static void buildKey(iSqlResult sr, String key, Job job) {
		if (sr != null) {
			job.setId(sr.getInt(key));
			buildKey(sr, job);
		}
	}

	/**
	 * There is no null check on sr here, so callers must pass a non-null result whenever the job's
	 * id is 1 or more.
	 */
	public static void buildKey(iSqlResult sr, Job job) {
		if (job.getId() >= 1) {
			job.setTitle(sr.get("title"));
			job.setDescription(sr.get("description"));
			job.setActive(sr.getBool("active"));
			sr.fillDate("job_date", job.getJobDate());
			sr.fillDate("date_entered", job.getDateEntered());
		}
	}

	/**
	 * Any value other than 1 or 2, including 0, maps to 1, meaning active rows only.
	 */
	protected int buildActiveIndex(int activeIndex) {
		int i = 1;
		if (activeIndex == 1) {
			i = 0;
		} else if (activeIndex == 2) {
			i = -1;
		}
		return i;
	}

	protected String getOrderBy(int index) {
		String s;
		switch (index) {
			// Placing default together with case 0 makes every unknown index share the title
			// branch.
			default:
			case 0:
				s = "j.title";
				break;
			case 1:
				s = "j.job_date";
				break;
			case 2:
				s = "j.active";
				break;
		}
		return s;
	}

	/**
	 * Called once for each built row after the standard fields are filled, so subclasses can read
	 * extra columns.
	 */
	protected abstract void customBuild(iSqlResult sr, Job job);
}
