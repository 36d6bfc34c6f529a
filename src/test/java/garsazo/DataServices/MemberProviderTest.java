package garsazo.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberEmailOption;
import garsazo.BusinessObjects.SentEmail;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.Wizard;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.BadgeProvider;
import garsazo.DataServices.Providers.InvitationProvider;
import garsazo.DataServices.Providers.MemberEmailOptionProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.SentEmailProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.DataServices.Providers.WizardProvider;

import org.junit.Test;

/** Members, their logins, profiles, friends, badges, notices, wizard and invitations, as the presenters and jobs use them. */
public class MemberProviderTest extends DatabaseTestBase {
    private final MemberProvider members = new MemberProvider();

    private int register(String first, String last, String email, String password) throws Exception {
        Member m = new Member();
        m.setFirstName(first);
        m.setLastName(last);
        m.setEmail(email);
        m.setPassword(password);
        return members.register(cn, m);
    }

    @Test
    public void registerThenLoginThroughTheProcedure() throws Exception {
        int id = register("Ann", "Lee", "Ann@Example.org", "secret");
        assertTrue(id > 0);
        assertEquals(-1, register("Other", "One", "ann@example.ORG", "x"));

        Member in = members.authenticateMember(cn, "ann@example.org", "secret", false);
        assertEquals(id, in.getId());
        assertEquals("Ann Lee", in.toString());
        assertTrue(in.isActive());
        assertEquals(AppConfig.WEB, in.getSignupDevice().getId());
        assertEquals(0, members.authenticateMember(cn, "ann@example.org", "wrong", false).getId());
        assertEquals("not an admin", 0, members.authenticateMember(cn, "ann@example.org", "secret", true).getId());

        Member full = members.getMember(cn, id);
        full.setActive(false);
        members.storeMember(cn, full);
        assertFalse(members.authenticateMember(cn, "ann@example.org", "secret", false).isActive());
        assertEquals("only active members get a password mail", 0, members.loadMemberForPasswordJob(cn, "Ann@Example.org").getId());
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        int id = register("Bob", "Ray", "bob@example.org", "old");
        assertEquals(-10, members.changePassword(cn, id, "bad", "new"));
        assertEquals(-20, members.changePassword(cn, id + 100, "old", "new"));
        assertTrue(members.changePassword(cn, id, "old", "new") > 0);
        assertEquals(id, members.authenticateMember(cn, "bob@example.org", "new", false).getId());
        assertEquals(0, members.authenticateMember(cn, "bob@example.org", "old", false).getId());
    }

    @Test
    public void editProfileKeepsEmailsUnique() throws Exception {
        int id = register("Cy", "Dow", "cy@example.org", "pw");
        register("Di", "Eve", "di@example.org", "pw");
        Member m = members.loadMember(cn, id);
        m.setEmail("DI@example.org");
        assertEquals(-1, members.storeMemberProfile(cn, m));

        m.setEmail("cy@example.org");
        m.setCity("Austin");
        m.setState("TX");
        m.setBio("Hello");
        DateFunctions.copyDate("1990-05-17", m.getBirthdate());
        assertEquals(id, members.storeMemberProfile(cn, m));
        Member loaded = members.loadMember(cn, id);
        assertEquals("Austin", loaded.getCity());
        assertEquals("TX", loaded.getState());
        assertEquals(1990, loaded.getBirthdate().getYear());
        assertEquals("Cy", members.loadProfileMember(cn, id).getFirstName());
    }

    @Test
    public void friendRequestAcceptDeclineAndRemove() throws Exception {
        int me = register("Fay", "Gil", "fay@example.org", "pw");
        int friend = register("Hal", "Ivy", "hal@example.org", "pw");
        int third = register("Jo", "Kay", "jo@example.org", "pw");

        members.storeFriendRequest(cn, me, friend);
        iPager pager = pager(1, 10, "");
        iList<Member> requests = members.pageFriendRequests(cn, friend, pager);
        assertEquals(1, pager.getTotalRecords());
        assertEquals(me, requests.get(0).getId());
        assertTrue(members.loadFullMember(cn, friend, me, false, true, false, 6).pendingFriend);

        members.acceptFriendRequest(cn, friend, me);
        assertEquals(friend, members.pageFriends(cn, me, pager).get(0).getId());
        assertEquals(me, members.pageFriends(cn, friend, pager).get(0).getId());
        Member full = members.loadFullMember(cn, friend, me, true, true, false, 6);
        assertTrue(full.alreadyFriend);
        assertEquals(1, full.getFriends().size());
        assertEquals(0, full.getFriendRequests().size());

        members.storeFriendRequest(cn, third, me);
        members.declineFriendRequest(cn, me, third);
        assertEquals(0, members.pageFriendRequests(cn, me, pager).size());
        assertFalse(members.loadFullMember(cn, third, me, false, false, false, 6).potentialFriend);

        members.deleteFriend(cn, me, friend);
        assertEquals(0, members.pageFriends(cn, me, pager).size());
        assertTrue(members.loadFullMember(cn, friend, me, false, false, false, 6).potentialFriend);
    }

    @Test
    public void earnedAndMissingBadges() throws Exception {
        int id = register("Lu", "May", "lu@example.org", "pw");
        BadgeProvider badges = new BadgeProvider();
        for (String name : new String[] {"Reporter", "Witness"}) {
            Badge b = new Badge();
            b.setDescription(name + " badge");
            badges.storeBadge(cn, b);
            cn.execute("update badge set badge_name = '" + name + "' where badgeid = " + b.getId());
        }
        cn.execute("insert into member_badge(memberid, badgeid) values(" + id + ", 2)");

        iPager pager = pager(1, 10, "");
        iList<Badge> earned = badges.pageBadges(cn, id, pager);
        assertEquals(1, pager.getTotalRecords());
        assertEquals("Reporter", earned.get(0).getBadgeName());
        iList<Badge> missing = badges.pageBadgesMissing(cn, id, pager);
        assertEquals(2, pager.getTotalRecords());
        assertEquals("Friend", missing.get(0).getBadgeName());
        assertEquals(1, members.loadFullMember(cn, id, 0, false, false, true, 6).getBadges().size());
    }

    @Test
    public void emailNoticesAreOptOut() throws Exception {
        int id = register("Ned", "Orr", "ned@example.org", "pw");
        MemberEmailOptionProvider options = new MemberEmailOptionProvider();
        assertTrue(options.isMemberEmailOption(cn, EmailOption.ADDS_ME_AS_FRIEND, id));

        MemberEmailOption off = new MemberEmailOption();
        off.getMember().setId(id);
        off.getEmailOption().setId(EmailOption.ADDS_ME_AS_FRIEND);
        options.storeMemberEmailOption(cn, off);
        assertFalse(options.isMemberEmailOption(cn, EmailOption.ADDS_ME_AS_FRIEND, id));
        assertTrue(options.isMemberEmailOption(cn, EmailOption.NEW_PRESS_PASS, id));
        assertEquals(EmailOption.ADDS_ME_AS_FRIEND, options.loadMemberEmailOptions(cn, id).get(0).getEmailOption().getId());

        options.dropMemberEmailOptions(cn, id);
        assertTrue(options.isMemberEmailOption(cn, EmailOption.ADDS_ME_AS_FRIEND, id));
    }

    @Test
    public void wizardFlagsAreStoredPerMember() throws Exception {
        int id = register("Pat", "Quinn", "pat@example.org", "pw");
        WizardProvider wizards = new WizardProvider();
        Wizard w = new Wizard();
        w.getMember().setId(id);
        w.setEditProfile(true);
        wizards.storeWizard(cn, w);

        Wizard loaded = wizards.loadWizard(cn, id);
        assertEquals(w.getId(), loaded.getId());
        assertTrue(loaded.isEditProfile());
        assertFalse(loaded.isInviteFriends());
        assertEquals(0, wizards.loadWizard(cn, id + 100).getId());
    }

    @Test
    public void invitationsAndSentEmailsAreRecorded() throws Exception {
        int id = register("Rae", "Sun", "rae@example.org", "pw");
        InvitationProvider invitations = new InvitationProvider();
        invitations.createInvitation(cn, id, "Tom", "Tom@Example.org");
        iList<garsazo.BusinessObjects.Invitation> found = invitations.loadInvitationsByEmail(cn, "tom@example.org");
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getMember().getId());

        SentEmail mail = new SentEmail();
        mail.setSentTo("tom@example.org");
        mail.setSubject("Join me");
        mail.setPrimaryMember(id);
        new SentEmailProvider().storeSentEmail(cn, mail);
        assertEquals(1, cn.getReturn("select count(*) from sent_email where sent_to = 'tom@example.org' and primary_member = " + id));
    }

    @Test
    public void adminPagesSearchesAndDropsMembers() throws Exception {
        for (int i = 0; i < 5; i++) register("Zed" + i, "Admin", "zed" + i + "@example.org", "pw");
        iPager pager = pager(2, 2, "zed");
        iList<Member> page = members.searchMembers(cn, pager, 0, 0);
        assertEquals(5, pager.getTotalRecords());
        assertEquals(2, page.size());
        assertEquals("Zed2", page.get(0).getFirstName());

        members.pageMembers(cn, pager, 2, 0);
        assertTrue(pager.getTotalRecords() >= 5);
        int[] dropped = {page.get(0).getId(), page.get(1).getId()};
        members.dropMembers(cn, dropped);
        members.searchMembers(cn, pager, 0, 0);
        assertEquals(3, pager.getTotalRecords());
    }

    @Test
    public void dropMemberProcedureRemovesTheirData() throws Exception {
        int gone = register("Uma", "Vance", "uma@example.org", "pw");
        int stays = register("Wes", "York", "wes@example.org", "pw");
        cn.execute("insert into category(category_name) values('News')");
        StoryProvider stories = new StoryProvider();
        Story s = new Story();
        s.getMember().setId(gone);
        s.getCategory().setId(1);
        s.setTitle("Mine");
        int storyId = stories.storeStory(cn, s);
        stories.addFavoriteStory(cn, storyId, stays);
        members.storeFriendRequest(cn, gone, stays);

        members.dropMember(cn, gone);
        assertEquals(0, members.loadMember(cn, gone).getId());
        assertEquals(0, cn.getReturn("select count(*) from story where storyid = " + storyId));
        assertEquals(0, cn.getReturn("select count(*) from member_favorite where memberid = " + stays));
        assertEquals(0, cn.getReturn("select count(*) from member_friend where memberid = " + stays));
        assertEquals(stays, members.loadMember(cn, stays).getId());
    }
}
