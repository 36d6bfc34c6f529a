package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.SiteContent;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.SiteContentProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.ISiteContentViewAbstract;

/**
 * Base presenter for views that implement ISiteContentViewAbstract.
 */
public abstract class SiteContentPresenterAbstract extends SharedPresenter {
    /**
     * Same object handed to SharedPresenter, held with its ISiteContentViewAbstract type for the
     * SiteContent calls.
     */
    private ISiteContentViewAbstract view;

    /**
     * Passes the view on to SharedPresenter and keeps it for the SiteContent calls
     * @param view
     */
    protected SiteContentPresenterAbstract(ISiteContentViewAbstract view) {
        super(view);
        this.view = view;
    }
    /**
     * When a User Control View method calls getSiteContent in this iPresenter class check 
     * the id of the view.getSiteContent(); if it is below 1 set view.setSiteContent(new SiteContent())
     * and return otherwise use the current id of the view.getSiteContent() to call getSiteContent 
     * in the SiteContentProvider
     */
    public void getSiteContent() {
        // Read outside the try, so the view must already hold a SiteContent. An id below 1 means
        // nothing is stored yet, and the database is not touched.
        final int site_contentid = view.getSiteContent().getId();
        if(site_contentid < 1) {
            view.setSiteContent(new SiteContent());
            return;
        }
        SiteContent rv = null;
        // Lookups use a ReadOnly connection. The finally block closes it on success and on failure
        // alike.
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        SiteContentProvider p = new SiteContentProvider();
        try {
            rv = (p.getSiteContent(cn, site_contentid));
            view.setSiteContent(rv);
        } catch (Exception e) {
            // A failed read is written out, and the view gets an empty SiteContent instead of
            // keeping the previous one.
            view.writeError("getSiteContent", e);
            view.setSiteContent(new SiteContent());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls loadSiteContent load a SiteContent class from the SiteContentProvider 
     * based on the view.getSiteContent().getId()
     */
    public void loadSiteContent() {
        SiteContent rv = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        SiteContentProvider p = new SiteContentProvider();
        try {
            // Unlike getSiteContent, there is no id check: an id below 1 goes to the provider as
            // is. The id is read inside the try, so a missing SiteContent is reported through
            // writeError.
            rv = (p.loadSiteContent(cn, view.getSiteContent().getId()));
            view.setSiteContent(rv);
        } catch (Exception e) {
            view.writeError("loadSiteContent", e);
            view.setSiteContent(new SiteContent());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls loadDefaultSiteContent load a SiteContent class from the SiteContentProvider 
     * based on the view.getSiteContent().getId()
     */
    public void loadDefaultSiteContent() {
        SiteContent rv = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        SiteContentProvider p = new SiteContentProvider();
        try {
            // Same flow as loadSiteContent; which row counts as the default is decided by the
            // provider.
            rv = (p.loadDefaultSiteContent(cn, view.getSiteContent().getId()));
            view.setSiteContent(rv);
        } catch (Exception e) {
            view.writeError("loadDefaultSiteContent", e);
            view.setSiteContent(new SiteContent());
        } finally {
            cn.close();
        }
    }
    
    /**
     * When a User Control View method calls loadSiteContents load all SiteContent classes from the SiteContentProvider
     */
    public void loadSiteContents() {
        iList<SiteContent> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        SiteContentProvider p = new SiteContentProvider();
        try {
            list = p.loadSiteContents(cn);
            view.setSiteContents(list);
        } catch (Exception e) {
            view.writeError("loadSiteContents", e);
            // On failure the view still receives a list, an empty one rather than none.
            view.setSiteContents(new iList<SiteContent>());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls pageSiteContents load pager sets of SiteContent class from the SiteContentProvider 
     */
    public void pageSiteContents() {
        // Zero for both the active index and the search filter, as in searchSiteContents().
        pageSiteContents(0,0);
    }
    /**
     * When a User Control View method calls pageSiteContents load pager sets of SiteContent class from the SiteContentProvider 
     */
    public void pageSiteContents(int activeIndex, int searchFilter){
        iList<SiteContent> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        SiteContentProvider p = new SiteContentProvider();
        try {
            // Paging state comes from the view's pager; activeIndex and searchFilter are passed
            // through untouched.
            list = p.pageSiteContents(cn, view.getPager(), activeIndex, searchFilter);
            view.setSiteContents(list);
        } catch (Exception e) {
            view.writeError("pageSiteContents", e);
            view.setSiteContents(new iList<SiteContent>());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls searchSiteContents load pager set of SiteContent class from the SiteContentProvider 
     * This overload calls searchSiteContents(0,0);
     */
    public void searchSiteContents(){
        searchSiteContents(0,0);
    }
    /**
     * When a User Control View method calls searchSiteContents load pager set of SiteContent class from the SiteContentProvider 
     * This overload is called by searchSiteContents() with a value of 0 for active index and search filter
     */
    public void searchSiteContents(int activeIndex, int searchFilter){
        //If the Search Keyword was not set set a message and return an empty list
        //Client UI View should validate before calling presenter.searchSiteContents();
        iPager pager = view.getPager();
        // An empty keyword ends the call before any connection is opened, and the view gets a
        // message and an empty list.
        if(Common.empty(pager.getSearchKeyword())){
            view.setMessage("Invalid Search Keyword");
            view.setSiteContents(new iList<SiteContent>());
            return;
        }
        //Use the Search and Order Properties set from the view
        iList<SiteContent> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        SiteContentProvider p = new SiteContentProvider();
        try {
            list = p.searchSiteContents(cn, pager, activeIndex, searchFilter);
            view.setSiteContents(list);
        } catch (Exception e) {
            view.writeError("searchSiteContents", e);
            view.setSiteContents(new iList<SiteContent>());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls storeSiteContent store the view.getSiteContent() 
     * through the SiteContentProvider; a new SiteContent (id below 1) also resets the pager.
     * The view is told through storeSiteContentComplete whether the SiteContent was new.
     */
    public void storeSiteContent() {
        boolean isNew = false;
        // Opened without the ReadOnly type, as on every write path here.
        iSqlConnection cn = new iSqlConnection();
        SiteContentProvider p = new SiteContentProvider();
        try {
            SiteContent site_content = view.getSiteContent();
            // Newness is taken before the store call, from the id the view sent; below 1 counts as
            // new.
            isNew = site_content.getId() < 1;
            p.storeSiteContent(cn, site_content);
            // Only an insert resets the pager; an update leaves the current page in place.
            if(isNew) view.resetPager(); 
            view.storeSiteContentComplete(isNew);
        } catch (Exception e) {
            // When the store throws, neither resetPager nor storeSiteContentComplete runs.
            view.writeError("storeSiteContent", e);
        } finally {
            cn.close();
        }
    }

    /**
     * Drops the SiteContent bound to the view and resets the pager
     */
    public void dropSiteContent() {
        iSqlConnection cn = new iSqlConnection();
        SiteContentProvider p = new SiteContentProvider();
        try {
            p.dropSiteContent(cn, view.getSiteContent().getId());
            // Reached only when the provider call returns without throwing.
            view.resetPager();
            view.dropSiteContentComplete();
        } catch (Exception e) {
            view.writeError("dropSiteContent", e);
        } finally {
            cn.close();
        }
    }
    /**
     * Drops the SiteContent ids selected in the view and resets the pager
     */
    public void dropSiteContents() {
        // Read outside the try, so the view must return an array, not null. An empty one returns
        // before a connection is opened and leaves the pager as it is.
        int[] selectedSiteContents = view.getSelectedSiteContents();
        if (selectedSiteContents.length < 1) {
            return;
        }
        iSqlConnection cn = new iSqlConnection();
        SiteContentProvider p = new SiteContentProvider();
        try {
            p.dropSiteContents(cn, selectedSiteContents);
            view.resetPager();
        } catch (Exception e) {
            view.writeError("dropSiteContents", e);
        } finally {
            cn.close();
        }
    }

    /**
     * Saves the uploaded file under siteContent/ and stores its relative path
     * as the image or the file of the SiteContent given by the upload parameters
     */
    public void uploadFile() {
        IUploadContext ctx = null;
        iSqlConnection cn = null;
        try {
            ctx = view.getUploadContext();
            // "image" true targets the image column, otherwise the file column. Absent parameters
            // default to false and id 0.
            boolean isStatFile = ctx.getParameter("image", false);
            int siteContentID = ctx.getParameter("fileid", 0);
            cn = new iSqlConnection();
            SiteContentProvider pr = new SiteContentProvider();
            // Only the first uploaded file is saved and recorded.
            String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0));
            // relative path to store in the database
            String dbFileName = "siteContent/"+fileName;
            String uploadedFile = AppConfig.documentPath +dbFileName;
            //Create the folder if needed
            PlatForm.folderExists(AppConfig.documentPath +"siteContent/", true);
            // The file is written before the row is updated, so a failing update leaves the saved
            // file unreferenced.
            ctx.saveFile(0, uploadedFile);
            if (isStatFile) {
                pr.updateSiteContentImage(cn, siteContentID, dbFileName);
            } else {
                pr.updateSiteContentFile(cn, siteContentID, dbFileName);
            }
            view.uploadComplete(ctx);
        } catch (Exception e) {
            view.writeError("uploadFile", e);
        } finally {
            // Both start as null because they are acquired inside the try. These checks cover a
            // failure before assignment, and the upload context is destroyed on every path.
            if (cn != null) {
                    cn.close();
            }
            if(ctx != null) {
                ctx.destroy();
            }
        }
    }

    /**
     * Clears the stored image path (isStatFile true) or file path of the view's SiteContent,
     * commits, then deletes the old file under documentPath.
     */
    public void dropFile(boolean isStatFile) {
        iSqlConnection cn = new iSqlConnection();
        SiteContentProvider pr = new SiteContentProvider();
        try {    
            int siteContentID = view.getSiteContent().getId();
            if (isStatFile) {
                String image = pr.loadSiteContentImage(cn, siteContentID);
                pr.updateSiteContentImage(cn, siteContentID, "");
                // Committed before the delete so the row stops pointing at the file first; a
                // failure after this commit leaves the column cleared.
                cn.commit();
                //If there was a previous file remove it from storage
                PlatForm.deleteFile(AppConfig.documentPath + image);
                view.dropFileComplete();
            } else {
                String filename = pr.loadSiteContentFile(cn, siteContentID);
                pr.updateSiteContentFile(cn, siteContentID, "");
                cn.commit();
                PlatForm.deleteFile(AppConfig.documentPath + filename);
                view.dropFileComplete();
            }
        } catch (Exception e) {
            view.writeError("dropFile", e);
        } finally {
            cn.close();
        }
    }
}
