/*
 * Drives MemberPrizePresenter against the test database through the shared view. Each test sets
 * the view's inputs with page.in, calls presenter methods, and reads what the presenter sent back
 * with page.got or page.called. Before each test the member gets one badge, and three prizes are
 * stored: one needing that badge, one needing two badges, and one needing none. The one-badge
 * prize also gets an image and a size option. The cart object is handed to the view through
 * getCart, so the cart tests inspect it directly after addToCart, populateCart and dropFromCart.
 */
package garsazo.UI;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Custom.Cart;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.Prize;
import garsazo.BusinessObjects.PrizeBadge;
import garsazo.BusinessObjects.PrizeOption;
import garsazo.DataServices.Providers.PrizeBadgeProvider;
import garsazo.DataServices.Providers.PrizeOptionProvider;
import garsazo.DataServices.Providers.PrizeProvider;
import garsazo.UI.Presenters.MemberPrizePresenter;
import garsazo.UI.Views.IMemberPrizeView;

import org.junit.Before;
import org.junit.Test;

/** The prize store's jobs, through MemberPrizePresenter: the passes (badges) a member has buy prizes. */
public class MemberPrizePresenterTest extends PresenterTestBase {
    /**
     * Field initialisers run after the base class's fields are set, so page already exists when
     * the presenter is built here.
     */
    private final MemberPrizePresenter presenter = new MemberPrizePresenter(page.as(IMemberPrizeView.class));
    private final Cart cart = new Cart();
    private Member ann;
    /**
     * Ids of the three stored prizes and of the cap's size option, set again before each test.
     */
    private int cap, shirt, sticker, large;

    /**
     * Stores a prize with the given title and links it to each listed badge id, returning the new
     * prize id; with no ids the prize needs no badge.
     */
    private int prize(String title, int... badgeIDs) throws Exception {
        Prize p = new Prize();
        p.setTitle(title);
        int id = new PrizeProvider().storePrize(cn, p);
        for (int badgeID : badgeIDs) {
            PrizeBadge pb = new PrizeBadge();
            pb.getPrize().setId(id);
            pb.getBadge().setId(badgeID);
            new PrizeBadgeProvider().storePrizeBadge(cn, pb);
        }
        return id;
    }

    @Before
    public void store() throws Exception {
        ann = member("Ann", "Lee");
        cn.execute("insert into badge(badge_name) values('Reporter')");
        // Gives the member badge 1, which relies on the badge inserted just above receiving that
        // id in the fresh table.
        cn.execute("insert into member_badge(memberid, badgeid) values(" + ann.getId() + ", 1)");
        cap = prize("Cap", 1);
        // The shirt needs badges 1 and 2 while the member holds only 1, so it stays out of reach.
        shirt = prize("Shirt", 1, 2);
        sticker = prize("Sticker");
        cn.execute("insert into prize_image(prizeid, image) values(" + cap + ", 'prize/cap.png')");
        PrizeOption option = new PrizeOption();
        option.getPrize().setId(cap);
        option.setName("Size");
        option.setValue("L");
        large = new PrizeOptionProvider().storePrizeOption(cn, option);
        // Every presenter call in these tests sees this member as the current one and this object
        // as the cart.
        page.in("getCurrentMember", ann).in("getCart", cart);
    }

    private iList<Prize> prizes() {
        return page.got("setPrizes");
    }

    @Test
    public void headerAndPrizeShowThePassesHadAndNeeded() throws Exception {
        presenter.loadMember();
        assertEquals("Friend", page.<Member>got("setMember").getBadges().get(0).getBadgeName());

        page.in("getPrizeID", shirt);
        presenter.loadPrize();
        Prize prize = page.got("setPrize");
        assertEquals("Shirt", prize.getTitle());
        // For the shirt, badge 1 is held and badge 2 is not, so only the second is marked needed
        // and the prize is not get-it-now.
        assertFalse(prize.isGetItNow());
        assertFalse(prize.getBadges().get(0).isNeeded());
        assertTrue(prize.getBadges().get(1).isNeeded());

        page.in("getPrizeID", cap);
        presenter.loadPrize();
        prize = page.got("setPrize");
        assertTrue(prize.isGetItNow());
        assertEquals("prize/cap.png", prize.getImages().get(0).getImage());
        assertEquals("L", prize.getOptions().get(0).getValue());
    }

    @Test
    public void prizeListsAllGetItNowAndPurchased() throws Exception {
        // With three prizes stored, the full list holds 3. Get-it-now holds 2, the cap (its badge
        // is held) and the sticker (no badge), but not the shirt. Nothing is bought yet.
        presenter.pageAllPrizes();
        assertEquals(3, prizes().size());
        presenter.pageGetItNowPrizes();
        assertEquals(2, prizes().size());
        presenter.pagePurchasedPrizes();
        assertTrue(prizes().isEmpty());

        // Recording the sticker as bought moves it into the purchased list and out of get-it-now,
        // which leaves only the cap there.
        cn.execute("insert into member_prize(memberid, prizeid) values(" + ann.getId() + ", " + sticker + ")");
        presenter.pagePurchasedPrizes();
        assertEquals(sticker, prizes().get(0).getId());
        assertTrue(prizes().get(0).isPurchased());
        presenter.pageGetItNowPrizes();
        assertEquals("a prize bought is no longer to get", cap, prizes().get(0).getId());
        assertEquals(1, prizes().size());
    }

    @Test
    public void cartTakesOnlyPrizesPaidForAndOnlyOnce() throws Exception {
        page.in("getPrizeID", shirt);
        presenter.addToCart();
        // The member lacks a badge the shirt needs, so the presenter reports an error, still
        // signals completion, and leaves the cart empty.
        assertEquals("Sorry but you don't have enough passes for this prize.", page.got("setErrorMessage"));
        assertTrue(page.called("addToCartComplete"));
        assertTrue(cart.getItems().isEmpty());

        // Clears what the view recorded, so the check below sees only what the next addToCart
        // sends.
        page.forget();
        // Options arrive as option ids in text; this test passes a trailing comma and the checkout
        // test a bare id, and both forms are accepted.
        page.in("getPrizeID", cap).in("getOptions", large + ",");
        presenter.addToCart();
        assertFalse(page.called("setErrorMessage"));
        presenter.addToCart();
        assertEquals("This prize is already in your cart.", page.got("setErrorMessage"));
        // The second add was refused, so one item remains; its title, image and option name are
        // checked only after populateCart has run.
        presenter.populateCart();
        assertEquals(1, cart.getItems().size());
        Prize inCart = cart.getItems().get(0);
        assertEquals("Cap", inCart.getTitle());
        assertEquals("prize/cap.png", inCart.getImages().get(0).getImage());
        assertEquals("Size", inCart.getOptions().get(0).getName());

        // Drops the prize still given by getPrizeID, the cap, which leaves the cart empty.
        presenter.dropFromCart();
        assertTrue(page.called("dropFromCartComplete"));
        assertTrue(cart.getItems().isEmpty());
    }

    @Test
    public void checkoutRecordsTheOrderAndMailsIt() throws Exception {
        page.in("getPrizeID", cap).in("getOptions", "" + large);
        presenter.addToCart();
        MemberPrizeAddress address = new MemberPrizeAddress();
        address.setAddress("1 Main St");
        address.setCity("Austin");
        page.in("getAddress", address);
        // Checkout links the order to the address, records the badge spent and the chosen option,
        // and mails the member a line naming the prize and its option.
        presenter.checkout();
        assertTrue(page.called("checkoutComplete"));
        assertEquals(1, cn.getReturn("select count(*) from member_prize mp, member_prize_address a where mp.member_prize_addressid ="
                + " a.member_prize_addressid and a.city = 'Austin' and mp.prizeid = " + cap + " and mp.memberid = " + ann.getId()));
        assertEquals(1, cn.getReturn("select count(*) from member_prize_badge where badgeid = 1"));
        assertEquals(1, cn.getReturn("select count(*) from member_prize_option where prize_optionid = " + large));
        assertTrue(mails("ann@example.org").get(0).contains("Cap, Size: L"));
    }
}
