/*
 * Extends PrizeBadgeAbstract with one boolean, needed, which starts false and is read and written
 * only through its getter and setter.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.PrizeBadgeAbstract;

public class PrizeBadge extends PrizeBadgeAbstract {
    private boolean needed = false;

    public boolean isNeeded() {
        return needed;
    }

    public void setNeeded(boolean needed) {
        this.needed = needed;
    }
}
