package garsazo.BusinessObjects.Custom;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Prize;

/**
 * The prizes a member has put in the cart, kept by the web layer until checkout.
 */
public class Cart {
    private iList<Prize> items;

    public iList<Prize> getItems() {
        if(items == null) {
            items = new iList<Prize>();
        }
        return items;
    }
}
