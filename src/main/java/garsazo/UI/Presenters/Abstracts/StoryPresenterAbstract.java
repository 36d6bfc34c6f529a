package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IStoryViewAbstract;

/**
 * Base presenter for views that implement IStoryViewAbstract.
 */
public abstract class StoryPresenterAbstract extends SharedPresenter {
    /**
     * Same object handed to SharedPresenter, held with its IStoryViewAbstract type for the Story,
     * Member and Category calls.
     */
    private IStoryViewAbstract view;

    /**
     * Passes the view on to SharedPresenter and keeps it for the Story calls
     * @param view
     */
    protected StoryPresenterAbstract(IStoryViewAbstract view) {
        super(view);
        this.view = view;
    }
    /**
     * When a User Control View method calls getStory in this iPresenter class check 
     * the id of the view.getStory(); if it is below 1 set view.setStory(new Story())
     * and return otherwise use the current id of the view.getStory() to call getStory 
     * in the StoryProvider
     */
    public void getStory() {
        // Read outside the try, so the view must already hold a Story. An id below 1 means nothing
        // is stored yet, and no connection is opened.
        final int storyid = view.getStory().getId();
        if(storyid < 1) {
            view.setStory(new Story());
            return;
        }
        Story rv = null;
        // Reads go through a ReadOnly connection, closed in finally whether the provider call
        // succeeds or throws.
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        StoryProvider p = new StoryProvider();
        try {
            rv = (p.getStory(cn, storyid));
            view.setStory(rv);
        } catch (Exception e) {
            // The error is written out and the view is reset to an empty Story rather than left
            // with the one it had.
            view.writeError("getStory", e);
            view.setStory(new Story());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls loadStory load a Story class from the StoryProvider 
     * based on the view.getStory().getId()
     */
    public void loadStory() {
        Story rv = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        StoryProvider p = new StoryProvider();
        try {
            // No id guard here, unlike getStory: an id below 1 reaches the provider unchanged.
            // Because the id is read inside the try, a missing Story is reported through
            // writeError.
            rv = (p.loadStory(cn, view.getStory().getId()));
            view.setStory(rv);
        } catch (Exception e) {
            view.writeError("loadStory", e);
            view.setStory(new Story());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls loadDefaultStory load a Story class from the StoryProvider 
     * based on the view.getStory().getId()
     */
    public void loadDefaultStory() {
        Story rv = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        StoryProvider p = new StoryProvider();
        try {
            // Same flow as loadStory; the provider decides which Story is the default.
            rv = (p.loadDefaultStory(cn, view.getStory().getId()));
            view.setStory(rv);
        } catch (Exception e) {
            view.writeError("loadDefaultStory", e);
            view.setStory(new Story());
        } finally {
            cn.close();
        }
    }
    
    /**
     * When a User Control View method calls loadStories load all Story classes from the StoryProvider
     */
    public void loadStories() {
        iList<Story> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        StoryProvider p = new StoryProvider();
        try {
            list = p.loadStories(cn);
            view.setStories(list);
        } catch (Exception e) {
            view.writeError("loadStories", e);
            // On failure the view still receives a list, an empty one rather than none.
            view.setStories(new iList<Story>());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls pageStories load pager sets of Story class from the StoryProvider 
     */
    public void pageStories() {
        // Zero for both the active index and the search filter, as in searchStories().
        pageStories(0,0);
    }
    /**
     * When a User Control View method calls pageStories load pager sets of Story class from the StoryProvider 
     */
    public void pageStories(int activeIndex, int searchFilter){
        iList<Story> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        StoryProvider p = new StoryProvider();
        try {
            // Paging state comes from the view's pager; activeIndex and searchFilter are forwarded
            // as given.
            list = p.pageStories(cn, view.getPager(), activeIndex, searchFilter);
            view.setStories(list);
        } catch (Exception e) {
            view.writeError("pageStories", e);
            view.setStories(new iList<Story>());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls searchStories load pager set of Story class from the StoryProvider 
     * This overload calls searchStories(0,0);
     */
    public void searchStories(){
        searchStories(0,0);
    }
    /**
     * When a User Control View method calls searchStories load pager set of Story class from the StoryProvider 
     * This overload is called by searchStories() with a value of 0 for active index and search filter
     */
    public void searchStories(int activeIndex, int searchFilter){
        //If the Search Keyword was not set set a message and return an empty list
        //Client UI View should validate before calling presenter.searchStories();
        iPager pager = view.getPager();
        // An empty keyword stops the call before a connection exists, and the view gets a message
        // and an empty list.
        if(Common.empty(pager.getSearchKeyword())){
            view.setMessage("Invalid Search Keyword");
            view.setStories(new iList<Story>());
            return;
        }
        //Use the Search and Order Properties set from the view
        iList<Story> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        StoryProvider p = new StoryProvider();
        try {
            list = p.searchStories(cn, pager, activeIndex, searchFilter);
            view.setStories(list);
        } catch (Exception e) {
            view.writeError("searchStories", e);
            view.setStories(new iList<Story>());
        } finally {
            cn.close();
        }
    }
    /**
     * When a User Control View method calls storeStory store the view.getStory() 
     * through the StoryProvider; a new Story (id below 1) also resets the pager.
     * The view is told through storeStoryComplete whether the Story was new.
     */
    public void storeStory() {
        boolean isNew = false;
        // Opened without the ReadOnly type, as on every write path here.
        iSqlConnection cn = new iSqlConnection();
        StoryProvider p = new StoryProvider();
        try {
            Story story = view.getStory();
            // Decided before the store call, from the id the view sent; below 1 counts as new.
            isNew = story.getId() < 1;
            p.storeStory(cn, story);
            // Only an insert resets the pager; updating an existing Story keeps the current page.
            if(isNew) view.resetPager(); 
            view.storeStoryComplete(isNew);
        } catch (Exception e) {
            // If the store throws, neither resetPager nor storeStoryComplete is called.
            view.writeError("storeStory", e);
        } finally {
            cn.close();
        }
    }

    /**
     * Drops the Story bound to the view and resets the pager
     */
    public void dropStory() {
        iSqlConnection cn = new iSqlConnection();
        StoryProvider p = new StoryProvider();
        try {
            p.dropStory(cn, view.getStory().getId());
            // Reached only when the provider call returns without throwing.
            view.resetPager();
            view.dropStoryComplete();
        } catch (Exception e) {
            view.writeError("dropStory", e);
        } finally {
            cn.close();
        }
    }
    /**
     * Drops the Story ids selected in the view and resets the pager
     */
    public void dropStories() {
        // Read outside the try, so the view must return an array, not null. An empty selection
        // returns before a connection is opened and leaves the pager untouched.
        int[] selectedStories = view.getSelectedStories();
        if (selectedStories.length < 1) {
            return;
        }
        iSqlConnection cn = new iSqlConnection();
        StoryProvider p = new StoryProvider();
        try {
            p.dropStories(cn, selectedStories);
            view.resetPager();
        } catch (Exception e) {
            view.writeError("dropStories", e);
        } finally {
            cn.close();
        }
    }

    /**
     * Saves the uploaded file under story/ and stores its relative path
     * as the image or the file of the Story given by the upload parameters
     */
    public void uploadFile() {
        IUploadContext ctx = null;
        iSqlConnection cn = null;
        try {
            ctx = view.getUploadContext();
            // "image" true writes the image column, otherwise the file column. Missing parameters
            // default to false and id 0.
            boolean isStatFile = ctx.getParameter("image", false);
            int storyID = ctx.getParameter("fileid", 0);
            cn = new iSqlConnection();
            StoryProvider pr = new StoryProvider();
            // Only the first uploaded file is saved and recorded.
            String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0));
            // relative path to store in the database
            String dbFileName = "story/"+fileName;
            String uploadedFile = AppConfig.documentPath +dbFileName;
            //Create the folder if needed
            PlatForm.folderExists(AppConfig.documentPath +"story/", true);
            // The file is written before the row update, so a failing update leaves the saved file
            // unreferenced.
            ctx.saveFile(0, uploadedFile);
            if (isStatFile) {
                pr.updateStoryImage(cn, storyID, dbFileName);
            } else {
                pr.updateStoryFile(cn, storyID, dbFileName);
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
     * Clears the stored image path (isStatFile true) or file path of the view's Story, commits,
     * then deletes the old file under documentPath.
     */
    public void dropFile(boolean isStatFile) {
        iSqlConnection cn = new iSqlConnection();
        StoryProvider pr = new StoryProvider();
        try {    
            int storyID = view.getStory().getId();
            if (isStatFile) {
                String image = pr.loadStoryImage(cn, storyID);
                pr.updateStoryImage(cn, storyID, "");
                // Committed before the delete so the row stops naming the file first; a failure
                // after this commit leaves the column cleared.
                cn.commit();
                //If there was a previous file remove it from storage
                PlatForm.deleteFile(AppConfig.documentPath + image);
                view.dropFileComplete();
            } else {
                String filename = pr.loadStoryFile(cn, storyID);
                pr.updateStoryFile(cn, storyID, "");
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
    
    /**
     * Fills the view's member list through MemberProvider; on failure the view gets an empty list.
     */
    public void loadMembers() {
        iList<Member> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        MemberProvider p = new MemberProvider();
        try {
            list = p.getMembers(cn);
            view.setMembers(list);
        } catch (Exception e) {
            view.writeError("loadMembers", e);
            view.setMembers(new iList<Member>());
        } finally {
            cn.close();
        }
    }
    /**
     * Replaces the inherited loadCategories with one that fills this view's categories from
     * CategoryProvider, falling back to an empty list on failure.
     */
    @Override
    public void loadCategories() {
       iList<Category> list = null;
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        CategoryProvider p = new CategoryProvider();
        try {
            list = p.getCategories(cn);
            view.setCategories(list);
        } catch (Exception e) {
            view.writeError("loadCategories", e);
            view.setCategories(new iList<Category>());
        } finally {
            cn.close();
        } 
    }
}
