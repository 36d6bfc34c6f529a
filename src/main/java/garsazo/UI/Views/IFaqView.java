package garsazo.UI.Views;

import garsazo.UI.Views.Abstracts.IFaqViewAbstract;

/**
 * FAQ view type; it adds nothing beyond IFaqViewAbstract.
 */
public interface IFaqView extends IFaqViewAbstract {
}
