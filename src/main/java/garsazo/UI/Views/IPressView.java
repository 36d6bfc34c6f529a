package garsazo.UI.Views;

import garsazo.UI.Views.Abstracts.IPressViewAbstract;

/**
 * Press view type; it adds nothing beyond IPressViewAbstract.
 */
public interface IPressView extends IPressViewAbstract {
}
