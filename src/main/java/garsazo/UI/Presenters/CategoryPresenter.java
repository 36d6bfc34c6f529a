/*
 * Presenter for a category view that keeps its own view reference and otherwise relies entirely on
 * its abstract base.
 */
package garsazo.UI.Presenters;

import garsazo.UI.Presenters.Abstracts.CategoryPresenterAbstract;
import garsazo.UI.Views.ICategoryView;

public class CategoryPresenter extends CategoryPresenterAbstract {

	private ICategoryView view;
	public CategoryPresenter(ICategoryView view) { super(view); this.view = view; }
	
	
	
	
}
