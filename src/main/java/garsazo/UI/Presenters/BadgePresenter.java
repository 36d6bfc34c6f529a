/*
 * Presenter for a badge view that adds nothing beyond its abstract base and keeps its own view
 * reference.
 */
package garsazo.UI.Presenters;

import garsazo.UI.Presenters.Abstracts.BadgePresenterAbstract;
import garsazo.UI.Views.IBadgeView;

public class BadgePresenter extends BadgePresenterAbstract {

	private IBadgeView view;
	public BadgePresenter(IBadgeView view) { super(view); this.view = view; }
	
	
	
	
}
