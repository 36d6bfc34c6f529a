/*
 * Base view contract: SharedPresenter fills setCategories and setSearchCategoryDisplay, and uses
 * the inherited writeError and getWebSearch.
 */
package garsazo.UI.Shared;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Web.System.IViewAbstract;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Member;

public interface SharedView extends IViewAbstract {

    Member getCurrentMember();

    void setCategories(iList<Category> categories);

    void setSearchCategoryDisplay(String display);

}
