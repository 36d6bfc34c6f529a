/*
 * Badge screen contract: the view supplies the edited badge and the selected badges, and receives
 * badge lists, a single badge and store or drop completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Badge;
import garsazo.UI.Shared.SharedView;

public interface IBadgeViewAbstract extends SharedView {

    Badge getBadge();

    int[] getSelectedBadges();

    void setBadges(iList<Badge> badges);

    void setBadge(Badge badge);

    void storeBadgeComplete(boolean isNew);

    void dropBadgeComplete();
}
