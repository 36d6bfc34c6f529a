package garsazo.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;

import garsazo.BusinessObjects.MemberPrize;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.MemberPrizeBadge;
import garsazo.BusinessObjects.MemberPrizeOption;
import garsazo.BusinessObjects.Prize;
import garsazo.BusinessObjects.PrizeBadge;
import garsazo.BusinessObjects.PrizeOption;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.MemberPrizeAddressProvider;
import garsazo.DataServices.Providers.MemberPrizeBadgeProvider;
import garsazo.DataServices.Providers.MemberPrizeOptionProvider;
import garsazo.DataServices.Providers.MemberPrizeProvider;
import garsazo.DataServices.Providers.PrizeBadgeProvider;
import garsazo.DataServices.Providers.PrizeImageProvider;
import garsazo.DataServices.Providers.PrizeOptionProvider;
import garsazo.DataServices.Providers.PrizeProvider;

import org.junit.Test;

/** The prize store: prizes with their images, options and the passes (badges) they cost, and a member's checkout. */
public class PrizeProviderTest extends DatabaseTestBase {
    private final PrizeProvider prizes = new PrizeProvider();

    private int prize(String title, int... badgeIds) throws Exception {
        Prize p = new Prize();
        p.setTitle(title);
        p.setDescription(title + " for reporters");
        int id = prizes.storePrize(cn, p);
        for (int badgeId : badgeIds) {
            PrizeBadge pb = new PrizeBadge();
            pb.getPrize().setId(id);
            pb.getBadge().setId(badgeId);
            new PrizeBadgeProvider().storePrizeBadge(cn, pb);
        }
        return id;
    }

    @Test
    public void prizeNeedsEveryOneOfItsPasses() throws Exception {
        cn.execute("insert into member(first_name, email) values('Max', 'max@example.org')");
        cn.execute("insert into badge(badge_name) values('Reporter')");
        int cap = prize("Cap", 1, 2);
        int pen = prize("Pen", 1);
        int free = prize("Sticker");
        cn.execute("insert into prize_image(prizeid, image, image_width) values(" + cap + ", 'prize/cap1.png', 50), (" + cap + ", 'prize/cap2.png', 60)");

        assertEquals("Cap", prizes.loadPrize(cn, cap).getTitle());
        assertEquals("prize/cap1.png", new PrizeImageProvider().loadPrizeImage(cn, cap).getImage());
        assertEquals(2, new PrizeImageProvider().loadPrizeImages(cn, cap).size());
        assertFalse(prizes.canBePurchased(cn, cap, 1));
        assertTrue(prizes.canBePurchased(cn, free, 1));

        cn.execute("insert into member_badge(memberid, badgeid) values(1, 1)");
        assertTrue(prizes.canBePurchased(cn, pen, 1));
        assertFalse(prizes.canBePurchased(cn, cap, 1));
        iList<PrizeBadge> needed = new PrizeBadgeProvider().loadPrizeBadges(cn, cap, 1);
        assertEquals("Friend", needed.get(0).getBadge().getBadgeName());
        assertFalse(needed.get(0).isNeeded());
        assertTrue(needed.get(1).isNeeded());

        iPager pager = pager(1, 10, "");
        iList<Prize> now = prizes.pageGetItNowPrizes(cn, 1, pager);
        assertEquals(2, pager.getTotalRecords());
        assertEquals(pen, now.get(0).getId());
        prizes.pagePrizes(cn, 1, pager);
        assertEquals(3, pager.getTotalRecords());
    }

    @Test
    public void checkoutRecordsThePrizeItsPassesAndOptions() throws Exception {
        cn.execute("insert into member(first_name, email) values('Ida', 'ida@example.org')");
        int shirt = prize("Shirt", 1);
        PrizeOption large = new PrizeOption();
        large.getPrize().setId(shirt);
        large.setName("Size");
        large.setValue("L");
        new PrizeOptionProvider().storePrizeOption(cn, large);
        assertEquals("L", new PrizeOptionProvider().loadPrizeOptions(cn, shirt).get(0).getValue());
        assertEquals("Size", new PrizeOptionProvider().loadPrizeOption(cn, large.getId()).getName());

        MemberPrizeAddress address = new MemberPrizeAddress();
        address.setAddress("1 Main St");
        address.setAddress2("Apt 2");
        address.setCity("Austin");
        address.setZip("78701");
        int addressId = new MemberPrizeAddressProvider().storeMemberPrizeAddress(cn, address);
        MemberPrize bought = new MemberPrize();
        bought.getMember().setId(1);
        bought.getPrize().setId(shirt);
        bought.getMemberPrizeAddress().setId(addressId);
        int memberPrizeId = new MemberPrizeProvider().storeMemberPrize(cn, bought);
        for (PrizeBadge pb : new PrizeBadgeProvider().loadPrizeBadges(cn, shirt)) {
            MemberPrizeBadge spent = new MemberPrizeBadge();
            spent.getMemberPrize().setId(memberPrizeId);
            spent.getBadge().setId(pb.getBadge().getId());
            new MemberPrizeBadgeProvider().storeMemberPrizeBadge(cn, spent);
        }
        MemberPrizeOption chosen = new MemberPrizeOption();
        chosen.getMemberPrize().setId(memberPrizeId);
        chosen.getPrizeOption().setId(large.getId());
        new MemberPrizeOptionProvider().storeMemberPrizeOption(cn, chosen);

        assertTrue(new MemberPrizeProvider().hasBeenPurchased(cn, shirt, 1));
        assertEquals("Apt 2", new MemberPrizeAddressProvider().getMemberPrizeAddress(cn, addressId).getAddress2());
        assertEquals(1, cn.getReturn("select count(*) from member_prize_badge where member_prizeid = " + memberPrizeId + " and badgeid = 1"));
        assertEquals(1, cn.getReturn("select count(*) from member_prize_option where member_prizeid = " + memberPrizeId));
        iPager pager = pager(1, 10, "");
        assertEquals(shirt, prizes.pagePurchasedPrizes(cn, 1, pager).get(0).getId());
        assertEquals(1, pager.getTotalRecords());
        cn.execute("insert into member_badge(memberid, badgeid) values(1, 1)");
        prizes.pageGetItNowPrizes(cn, 1, pager);
        assertEquals("already bought", 0, pager.getTotalRecords());
    }
}
