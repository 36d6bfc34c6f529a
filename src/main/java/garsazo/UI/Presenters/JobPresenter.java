/*
 * Presenter for a job view that keeps a view reference and adds no behaviour of its own.
 */
package garsazo.UI.Presenters;

import garsazo.UI.Presenters.Abstracts.JobPresenterAbstract;
import garsazo.UI.Views.IJobView;

public class JobPresenter extends JobPresenterAbstract {

	private IJobView view;
	public JobPresenter(IJobView view) { super(view); this.view = view; }
	
	
	
	
}
