package garsazo.UI.Views;

import garsazo.UI.Views.Abstracts.IJobViewAbstract;

/**
 * Job view type; it adds nothing beyond IJobViewAbstract.
 */
public interface IJobView extends IJobViewAbstract {}
