/*
 * Connects a job view to JobProvider: each public method reads its input from the view, opens its
 * own iSqlConnection (read-only for queries), calls one provider method and passes the result or a
 * completion callback back to the view. Exceptions never escape; they go to view.writeError with
 * the method name, and load paths then set an empty Job or list. Upload and file removal pair a
 * disk file under AppConfig.documentPath with a path column on the job row.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection.ConnectionType;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Job;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.JobProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IJobViewAbstract;

public abstract class JobPresenterAbstract extends SharedPresenter {

	/**
	 * Held as the job-specific view type, besides the reference given to SharedPresenter, so job
	 * callbacks such as setJobs and resetPager can be called.
	 */
	private IJobViewAbstract view;


	protected JobPresenterAbstract(IJobViewAbstract view) {
		super(view);
		this.view = view;
	}

	
	/**
	 * On failure neither resetPager nor dropJobComplete runs; the view only receives writeError.
	 */
	public void dropJob() {
		iSqlConnection cn = new iSqlConnection();
		JobProvider p = new JobProvider();
		try {
			p.dropJob(cn, this.view.getJob().getId());
			this.view.resetPager();
			this.view.dropJobComplete();
		} catch (Exception e) {
			this.view.writeError("dropJob", e);
		} finally {
			cn.close();
		}
	}

	public void dropJobs() {
		int[] selectedJobs = this.view.getSelectedJobs();
		// An empty selection returns without opening a connection, resetting the pager or calling
		// back the view.
		if (selectedJobs.length >= 1) {
			iSqlConnection cn = new iSqlConnection();
			JobProvider p = new JobProvider();
			try {
				p.dropJobs(cn, selectedJobs);
				this.view.resetPager();
			} catch (Exception e) {
				this.view.writeError("dropJobs", e);
			} finally {
				cn.close();
			}
		}
	}

	public void getJob() {
		int jobid = this.view.getJob().getId();
		// An id below 1 marks an unsaved job, so a blank Job is set without a query; for example
		// id 0 yields new Job() and no connection is opened.
		if (jobid < 1) {
			this.view.setJob(new Job());
		} else {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		JobProvider p = new JobProvider();
		try {
			Job rv = p.getJob(cn, jobid);
			this.view.setJob(rv);
		} catch (Exception e) {
			this.view.writeError("getJob", e);
			this.view.setJob(new Job());
		} finally {
			cn.close();
		}
		}
	}
	/**
	 * Unlike getJob there is no id check: the provider is queried even for an id below 1, and any
	 * exception falls back to a blank Job.
	 */
	public void loadJob() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		JobProvider p = new JobProvider();
		try {
			Job rv = p.loadJob(cn, this.view.getJob().getId());
			this.view.setJob(rv);
		} catch (Exception e) {
			this.view.writeError("loadJob", e);
			this.view.setJob(new Job());
		} finally {
			cn.close();
		}
	}
	public void loadDefaultJob() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		JobProvider p = new JobProvider();
		try {
			Job rv = p.loadDefaultJob(cn, this.view.getJob().getId());
			this.view.setJob(rv);
		} catch (Exception e) {
			this.view.writeError("loadDefaultJob", e);
			this.view.setJob(new Job());
		} finally {
			cn.close();
		}
	}


	public void loadJobs() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		JobProvider p = new JobProvider();
		try {
			iList<Job> list = p.loadJobs(cn);
			this.view.setJobs(list);
		} catch (Exception e) {
			this.view.writeError("loadJobs", e);
			this.view.setJobs(new iList<Job>());
		} finally {
			cn.close();
		}
	}

	public void pageJobs() {
// Pages with activeIndex 0 and searchFilter 0; the paging state itself comes from the view's
// pager.
pageJobs(0, 0);
	}

	public void pageJobs(int activeIndex, int searchFilter) {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		JobProvider p = new JobProvider();
		try {
			iList<Job> list = p.pageJobs(cn, this.view.getPager(), activeIndex, searchFilter);
			this.view.setJobs(list);
		} catch (Exception e) {
			this.view.writeError("pageJobs", e);
			this.view.setJobs(new iList<Job>());
		} finally {
			cn.close();
		}
	}

	public void searchJobs() {
		searchJobs(0, 0);
	}

	public void searchJobs(int activeIndex, int searchFilter) {
		iPager pager = this.view.getPager();
		// A keyword that Common.empty rejects yields a message and an empty list with no query, so
		// the view still gets a list to render.
		if (Common.empty(pager.getSearchKeyword())) {
			this.view.setMessage("Invalid Search Keyword");
			this.view.setJobs(new iList<Job>());
		} else {
			iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
			JobProvider p = new JobProvider();
			try {
				iList<Job> list = p.searchJobs(cn, pager, activeIndex, searchFilter);
				this.view.setJobs(list);
			} catch (Exception e) {
				this.view.writeError("searchJobs", e);
				this.view.setJobs(new iList<Job>());
			} finally {
				cn.close();
			}
		}
	}

	public void storeJob() {
		boolean flagCreate = true;
		iSqlConnection cn = new iSqlConnection();
		JobProvider p = new JobProvider();
		try {
			Job job = this.view.getJob();
			// Captured before storeJob runs, so it reflects whether the job arrived unsaved (id
			// below 1); only creations reset the pager.
			flagCreate = (job.getId() < 1);
			p.storeJob(cn, job);
			if (flagCreate) {
				this.view.resetPager();
			}
			this.view.storeJobComplete(flagCreate);
		} catch (Exception e) {
			this.view.writeError("storeJob", e);
		} finally {
			cn.close();
		}
	}


	// FILE UPLOAD
	public void uploadFile() {
		// Both start null so the finally block can tell which of them was reached before a
		// failure.
		IUploadContext ctx = null;
		iSqlConnection cn = null;
		try {
			ctx = this.view.getUploadContext();
			// "image" picks which column is updated and "fileid" names the job row; absent values
			// default to false and 0.
			boolean uploadingImage = ctx.getParameter("image", false);
			int jobID = ctx.getParameter("fileid", 0);
			cn = new iSqlConnection();
			JobProvider pr = new JobProvider();
			// Only the first uploaded file is handled: a formatted name N is stored as "job/N",
			// relative to AppConfig.documentPath, and written to documentPath + "job/N".
			String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0));
			String dbFileName = "job/" + fileName;
			String uploadedFile = AppConfig.documentPath + dbFileName;
			PlatForm.folderExists(AppConfig.documentPath + "job/", true);
			ctx.saveFile(0, uploadedFile);
			if (uploadingImage) {				
				pr.updateJobImage(cn, jobID, dbFileName);				
			} else {
				pr.updateJobFile(cn, jobID, dbFileName);
			}			
			this.view.uploadComplete(ctx);
		} catch (Exception e) {
			this.view.writeError("uploadFile", e);
		} finally {
			if (cn != null){
				cn.close();
			}
			// The context is destroyed whether or not saving or the update succeeded.
			if (ctx != null) {
				ctx.destroy();
			}
		}
	}

	public void dropFile(boolean isImage) {
		iSqlConnection cn = new iSqlConnection();
		JobProvider pr = new JobProvider();
		try {
			int jobID = this.view.getJob().getId();
			if (isImage) {
				String image = pr.loadJobImage(cn, jobID);				
				pr.updateJobImage(cn, jobID, "");
				// The cleared column is committed before the disk file is deleted, so a failure in
				// deleteFile or the callback still leaves the row without its file reference.
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + image);
				this.view.dropFileComplete();				
			} else {				
				String filename = pr.loadJobFile(cn, jobID);
				pr.updateJobFile(cn, jobID, "");
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + filename);
				this.view.dropFileComplete();
			}				
		} catch (Exception e) {
			this.view.writeError("dropFile", e);
		} finally {
			cn.close();
		}
	}
}
