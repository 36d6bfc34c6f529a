/*
 * Category screen contract: the view supplies the edited category and selected categories, and
 * receives lists and store or drop completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Category;
import garsazo.UI.Shared.SharedView;

public interface ICategoryViewAbstract  extends SharedView {

    Category getCategory();

    int[] getSelectedCategories();

    /**
     * This repeats SharedView's signature, so SharedPresenter.loadCategories fills this same
     * method.
     */
    void setCategories(iList<Category> categories);

    void setCategory(Category category);

    void storeCategoryComplete(boolean isNew);

    void dropCategoryComplete();
}
