/*
 * Binds the press view to its abstract base presenter and keeps a typed reference to that view.
 */
package garsazo.UI.Presenters;

import garsazo.UI.Presenters.Abstracts.PressPresenterAbstract;
import garsazo.UI.Views.IPressView;

public class PressPresenter extends PressPresenterAbstract {
	private IPressView view;
    public PressPresenter(IPressView view) {
        super(view);

        this.view = view;
    }
}
