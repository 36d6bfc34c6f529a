package garsazo.UI.Views;

import garsazo.UI.Views.Abstracts.ICategoryViewAbstract;

/**
 * Category view type; it adds nothing beyond ICategoryViewAbstract.
 */
public interface ICategoryView extends ICategoryViewAbstract {
}
