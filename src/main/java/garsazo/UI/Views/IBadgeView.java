/*
 * Badge view type; it adds nothing beyond IBadgeViewAbstract.
 */
package garsazo.UI.Views;

import garsazo.UI.Views.Abstracts.IBadgeViewAbstract;

public interface IBadgeView extends IBadgeViewAbstract {
}
