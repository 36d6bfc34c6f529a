/*
 * Loads category data into a SharedView through CategoryProvider over a read-only iSqlConnection.
 * Each method opens its own connection and closes it in finally. On any exception it reports
 * through the view's inherited writeError and then still sets a fallback value on the view.
 */
package garsazo.UI.Shared;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Category;
import garsazo.DataServices.Providers.CategoryProvider;

public abstract class SharedPresenter {

    private SharedView view;

    public SharedPresenter(SharedView view) {
        this.view = view;
    }

    public void loadCategories(){
        iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
        CategoryProvider cp = new CategoryProvider();
        try {
            iList<Category> list = cp.loadCategories(cn);
            view.setCategories(list);
        }
        catch (Exception e){
            view.writeError("SharedPresenter.loadCategories", e);
            // On failure an empty list is set, so the view still gets a list instead of keeping
            // nothing.
            view.setCategories(new iList<>());
        }
        finally {
            cn.close();
        }
    }

    public void loadSearchCategoryDisplay(){
        int sc = view.getWebSearch().getCategory();
        // Values below 1, such as 0 or -1, mean all categories and skip the database.
        if (sc < 1){
            view.setSearchCategoryDisplay("All Categories");
        }
        else {
            iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
            CategoryProvider cp = new CategoryProvider();
            try {
                Category c = cp.loadCategory(cn, sc);
                view.setSearchCategoryDisplay(c.getCategoryName());
            }
            catch (Exception e){
                view.writeError("loadSearchCategoryDisplay", e);
                // Also reached if loadCategory returns null, because c.getCategoryName() would
                // then throw NullPointerException.
                view.setSearchCategoryDisplay("Invalid Category");
            }
            finally {
                cn.close();
            }
        }

    }
}
