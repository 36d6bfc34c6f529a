/*
 * Adds cart handling to the member-prize view: the view supplies the cart, the address, the
 * options text and the prize ID, and receives add, drop and checkout completion calls.
 */
package garsazo.UI.Views;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Custom.Cart;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.Prize;
import garsazo.UI.Views.Abstracts.IMemberPrizeViewAbstract;

public interface IMemberPrizeView extends IMemberPrizeViewAbstract {
    Cart getCart();

    MemberPrizeAddress getAddress();

    void addToCartComplete();

    void dropFromCartComplete();

    String getOptions();

    void checkoutComplete();


    /**
     * getMember and setMember are new here; the parent only sets member lists.
     */
    Member getMember();

    int getPrizeID();

    void setMember(Member member);

    void setPrize(Prize prize);

    void setErrorMessage(String errorMessage);

    /**
     * This repeats the parent's setPrizes signature, so one implementation satisfies both.
     */
    void setPrizes(iList<Prize> prizes);

}
