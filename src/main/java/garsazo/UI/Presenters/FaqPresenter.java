/*
 * Presenter for an FAQ view that keeps a view reference and adds no behaviour of its own.
 */
package garsazo.UI.Presenters;

import garsazo.UI.Presenters.Abstracts.FaqPresenterAbstract;
import garsazo.UI.Views.IFaqView;

public class FaqPresenter extends FaqPresenterAbstract {

	private IFaqView view;
	public FaqPresenter(IFaqView view) { super(view); this.view = view; }
	
	
	
	
}
