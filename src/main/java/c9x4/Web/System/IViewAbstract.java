package c9x4.Web.System;

import c9x4.Framework.CoreObjects.iPager;
import c9x4.Web.WebObjects.IUploadContext;
import c9x4.Web.WebObjects.WebSearch;

/**
 * What every page of the web layer offers its presenter: the pager, the upload, the search, the site's
 * non-SSL address and the answers for errors, messages and files.
 */
public interface IViewAbstract {

	void writeError(String location, Exception e);

	void setMessage(String message);

	iPager getPager();

	void resetPager();

	IUploadContext getUploadContext();

	void uploadComplete(IUploadContext ctx);

	void dropFileComplete();

	WebSearch getWebSearch();

	/**
	 * The site's non-SSL base address, for links in emails.
	 */
	String getNossl();

	boolean isAdminPage();
}
