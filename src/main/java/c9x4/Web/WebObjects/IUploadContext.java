package c9x4.Web.WebObjects;

import c9x4.Framework.CoreObjects.iList;

/**
 * The files and form fields of one upload request.
 */
public interface IUploadContext {

	boolean getParameter(String name, boolean defaultValue);

	int getParameter(String name, int defaultValue);

	/**
	 * The names of the uploaded files, as the browser sent them.
	 */
	iList<String> getUploadedFiles();

	/**
	 * Saves the uploaded file at the index to the path.
	 */
	void saveFile(int index, String path) throws Exception;

	/**
	 * Releases the request's temporary files.
	 */
	void destroy();
}
