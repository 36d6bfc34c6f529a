/*
 * Exercises MemberPresenter against the page object and the test database. It covers login,
 * registration, password reset and change, profile viewing and editing, logo upload and crop, and
 * account and story deletion. It also covers friend requests, email notices, badges, invitations,
 * member search and the wizard. Members come from the base class's member helper; the assertions
 * show each gets the lower-case first name at example.org as email and pw as password. The as
 * helper switches the current member and clears the calls the page has recorded, so later checks
 * see only what follows. Mails are read back per address through mails, in the order they were
 * sent.
 */
package garsazo.UI;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberEmailOption;
import garsazo.BusinessObjects.Wizard;
import garsazo.DataServices.Providers.InvitationProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.WizardProvider;
import garsazo.UI.Presenters.MemberPresenter;
import garsazo.UI.Views.IMemberView;

import java.io.File;

import org.junit.Test;

/** The member's jobs, through MemberPresenter as a page calls them. */
public class MemberPresenterTest extends PresenterTestBase {
    private final MemberPresenter presenter = new MemberPresenter(page.as(IMemberView.class));

    /**
     * A member holding only an email and a password, the two fields the login and lookup calls
     * here use.
     */
    private static Member credentials(String email, String password) {
        Member m = new Member();
        m.setEmail(email);
        m.setPassword(password);
        return m;
    }

    /**
     * getMember is reset to an empty member; other answers set earlier on the page, such as a
     * story id, stay in place.
     */
    private Member as(Member current) {
        page.in("getCurrentMember", current).in("getMember", new Member());
        page.forget();
        return current;
    }

    @Test
    public void loginAnswersTheMemberOrWhyNot() throws Exception {
        Member ann = member("Ann", "Lee");
        // Ann's password is pw, so wrong must get the generic message.
        page.in("getMember", credentials("ann@example.org", "wrong"));
        presenter.login();
        assertEquals("Invalid Email or Password", page.got("setMessage"));

        // The email differs in case from the stored one, and the login must still succeed.
        page.in("getMember", credentials("ANN@example.org", "pw"));
        presenter.login();
        assertEquals(ann.getId(), page.<Member>got("setCurrentMember").getId());
        assertTrue(page.called("loginComplete"));

        // Recorded calls are cleared so the earlier loginComplete cannot satisfy the check below.
        page.forget();
        cn.execute("update member set active = 0 where memberid = " + ann.getId());
        presenter.login();
        assertEquals("Your account is not currently active", page.got("setMessage"));
        assertFalse(page.called("loginComplete"));
    }

    @Test
    public void registerWelcomesTheMemberAndTurnsInvitationsIntoFriendRequests() throws Exception {
        Member bob = member("Bob", "Ray");
        // Bob invites Cy's address before Cy exists; once Cy registers, that invitation must
        // appear as a friend request from Bob.
        new InvitationProvider().createInvitation(cn, bob.getId(), "", "cy@example.org");
        Member cy = credentials("Cy@example.org", "secret");
        cy.setFirstName("Cy");
        page.in("getMember", cy);
        presenter.register();
        assertTrue(page.called("registerComplete"));
        assertTrue(mails("Cy@example.org").get(0).startsWith("Welcome to Garsazo"));
        // register sets the new id on the member object it was given, which this query uses; the
        // recorded recipient keeps the case typed at sign-up.
        assertEquals(1, cn.getReturn("select count(*) from sent_email where sent_to = 'Cy@example.org' and primary_member = " + cy.getId()));
        // Authenticating with the lower-case address shows the account was stored and is found
        // regardless of case.
        assertEquals(cy.getId(), new MemberProvider().authenticateMember(cn, "cy@example.org", "secret", false).getId());

        as(cy);
        presenter.pageFriendRequests();
        assertEquals(bob.getId(), page.<iList<Member>>got("setMembers").get(0).getId());

        // The same address in another case must be refused as already registered.
        page.in("getMember", credentials("cy@EXAMPLE.org", "other"));
        presenter.register();
        assertEquals("This email address is already registered, please try another", page.got("setMessage"));
        assertFalse(page.called("registerComplete"));
    }

    @Test
    public void forgotPasswordMailsThePassword() throws Exception {
        member("Ann", "Lee");
        page.in("getMember", credentials("ann@example.org", ""));
        presenter.forgotPassword();
        assertTrue(page.called("forgotPasswordComplete"));
        // The mail carries the stored password pw as text.
        assertTrue(mails("ann@example.org").get(0).contains("Your Garsazo password is: pw"));

        page.in("getMember", credentials("nobody@example.org", ""));
        presenter.forgotPassword();
        assertEquals("We are unable to find nobody@example.org in our system", page.got("setMessage"));

        // An inactive member gets the same answer as one who does not exist.
        cn.execute("update member set active = 0 where email = 'ann@example.org'");
        page.in("getMember", credentials("ann@example.org", ""));
        presenter.forgotPassword();
        assertEquals("We are unable to find ann@example.org in our system", page.got("setMessage"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        as(member("Ann", "Lee"));
        // The old password travels in getMember's password field and the new one comes from
        // getNewPassword.
        page.in("getMember", credentials("", "wrong")).in("getNewPassword", "new");
        presenter.changePassword();
        assertEquals("Invalid Password", page.got("setMessage"));
        assertFalse(page.called("changePasswordComplete"));

        page.in("getMember", credentials("", "pw"));
        presenter.changePassword();
        assertTrue(page.called("changePasswordComplete"));
        // Ann can now authenticate with new.
        assertTrue(new MemberProvider().authenticateMember(cn, "ann@example.org", "new", false).getId() > 0);
    }

    @Test
    public void profileShowsFriendsBadgesAndHowTheReaderStands() throws Exception {
        Member ann = member("Ann", "Lee"), bob = member("Bob", "Ray");
        // The friendship is made through the provider and badge 1 inserted by hand; the assertions
        // show that badge is named Friend.
        new MemberProvider().acceptFriendRequest(cn, ann.getId(), bob.getId());
        cn.execute("insert into member_badge(memberid, badgeid) values(" + ann.getId() + ", 1)");
        as(bob);
        page.in("getMember", ann);
        // Bob views Ann's profile, so isAlreadyFriend reflects Bob's standing with Ann.
        presenter.loadFullMember(true, true, true);
        Member shown = page.got("setMember");
        assertEquals("Ann Lee", shown.toString());
        assertEquals(bob.getId(), shown.getFriends().get(0).getId());
        assertEquals("Friend", shown.getBadges().get(0).getBadgeName());
        assertTrue(shown.isAlreadyFriend());

        as(ann);
        presenter.loadProfileMember();
        assertEquals("Ann Lee", page.<Member>got("setMember").toString());
    }

    @Test
    public void profileEditKeepsEmailsUniqueAndTicksTheWizard() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        member("Bob", "Ray");
        // Bob's address is already taken, so the first store must be refused.
        Member edited = credentials("bob@example.org", "");
        edited.setFirstName("Annie");
        edited.setLastName("Lee");
        // The vanity URL is stored trimmed and lower-cased: " AnnieL " becomes anniel.
        edited.setVanityUrl(" AnnieL ");
        page.in("getMember", edited);
        presenter.storeMemberProfile();
        assertEquals("This email address is already registered, please try another", page.got("setMessage"));

        edited.setEmail("annie@example.org");
        presenter.storeMemberProfile();
        assertTrue(page.called("storeMemberProfileComplete"));
        assertEquals("Annie Lee", page.<Member>got("setCurrentMember").toString());
        assertEquals("anniel", cn.getValue("select vanity_url from member where email = 'annie@example.org'"));
        assertTrue(new WizardProvider().loadWizard(cn, ann.getId()).isEditProfile());
    }

    @Test
    public void updateMemberStoresTheCurrentMembersRow() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        Member row = new MemberProvider().getMember(cn, ann.getId());
        // Even with the row's id at 0, updateMember must write to the current member's row, so
        // storeMemberComplete gets false and the table still holds one member.
        row.setId(0);
        row.setCity("Austin");
        page.in("getMember", row);
        presenter.updateMember();
        assertEquals(false, page.got("storeMemberComplete"));
        assertEquals("Austin", cn.getValue("select city from member where memberid = " + ann.getId()));
        assertEquals(1, cn.getReturn("select count(*) from member"));
    }

    @Test
    public void logoIsUploadedCroppedBySizeAndDeleted() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        // A 300 by 200 Me.png is stored as member/<id>-me.png, lower-cased and prefixed with the
        // member's id, both in upload_image and on disk.
        TestUpload upload = new TestUpload(picture("Me.png", 300, 200), true, 0);
        page.in("getUploadContext", upload);
        presenter.uploadLogo();
        assertTrue(page.called("uploadForCropComplete"));
        assertTrue(upload.destroyed);
        String uploaded = "member/" + ann.getId() + "-me.png";
        assertEquals(uploaded, cn.getValue("select upload_image from member where memberid = " + ann.getId()));
        assertTrue(new File(documents.getRoot(), uploaded).exists());

        // A 150 by 150 square cropped at 20, 10 from the upload must be saved as a jpg logo sized
        // 125 by 125.
        page.in("getCroppedImage", uploaded).in("getCroppedWidth", 150).in("getCroppedHeight", 150).in("getCroppedX", 20)
                .in("getCroppedY", 10);
        presenter.storeCroppedImage();
        assertTrue(page.called("storeCroppedImageComplete"));
        Member stored = new MemberProvider().loadMember(cn, ann.getId());
        String logo = "member/" + ann.getId() + "-me-logo.jpg";
        assertEquals(logo, stored.getImage());
        assertEquals(125, stored.getImageWidth());
        assertEquals(125, stored.getImageHeight());
        // The member object the test holds is updated as well, not only its row.
        assertEquals(logo, ann.getImage());
        // The member folder now holds both the upload and the logo.
        assertEquals(2, new File(documents.getRoot(), "member").list().length);

        presenter.deleteLogo();
        // This test expects the logo's deletion to report through changePasswordComplete.
        assertTrue(page.called("changePasswordComplete"));
        assertEquals("", new MemberProvider().loadMember(cn, ann.getId()).getImage());
        // Both files are removed, leaving the folder empty.
        assertEquals(0, new File(documents.getRoot(), "member").list().length);
    }

    @Test
    public void deleteMemberDropsTheAccountItsStoriesAndFilesAndSaysGoodbye() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        int story = story(ann, category("Music"), "Gig");
        // The story image's file and row are made by hand so deleteMember has a file to remove.
        new File(documents.getRoot(), "story").mkdir();
        File photo = new File(documents.getRoot(), "story/gig.jpg");
        photo.createNewFile();
        cn.execute("insert into story_image(storyid, memberid, image, small_image, medium_image) values(" + story + ", " + ann.getId()
                + ", 'story/gig.jpg', '', '')");
        presenter.deleteMember();
        assertTrue(page.called("deleteMemberComplete"));
        // Member, story and image file must all be gone, and a goodbye mail still goes to the old
        // address.
        assertEquals(0, cn.getReturn("select count(*) from member"));
        assertEquals(0, cn.getReturn("select count(*) from story"));
        assertFalse(photo.exists());
        assertTrue(mails("ann@example.org").get(0).startsWith("Your account has been deleted"));
    }

    @Test
    public void membersDeleteOnlyTheirOwnStories() throws Exception {
        Member ann = member("Ann", "Lee");
        int story = story(ann, category("Music"), "Gig");
        as(member("Bob", "Ray"));
        // Bob asks to delete Ann's story; this must end in writeError and leave the story in
        // place.
        page.in("getDeleteStoryID", story);
        presenter.deleteStory();
        assertTrue(page.called("writeError"));
        assertEquals(1, cn.getReturn("select count(*) from story"));

        // as keeps the getDeleteStoryID answer, so Ann now deletes that same story.
        as(ann);
        presenter.deleteStory();
        assertFalse(page.called("writeError"));
        assertEquals(0, cn.getReturn("select count(*) from story"));
    }

    @Test
    public void friendRequestAndAcceptMailBothAndAwardTheFriendBadgeOnce() throws Exception {
        Member ann = member("Ann", "Lee"), bob = member("Bob", "Ray"), cy = member("Cy", "Dee");
        as(bob);
        page.in("getRequestedFriendID", ann.getId());
        presenter.storeFriendRequest();
        assertEquals(ann.getId(), page.<Member>got("setMember").getId());
        assertTrue(page.called("handleFriendRequest"));
        assertTrue(mails("ann@example.org").get(0).startsWith("Bob Ray wants to be your friend"));

        as(ann);
        presenter.pageFriendRequests();
        assertEquals(bob.getId(), page.<iList<Member>>got("setMembers").get(0).getId());
        page.in("getAcceptedFriendID", bob.getId());
        presenter.acceptFriendRequest();
        assertTrue(page.called("handleFriendRequestUpdate"));
        presenter.pageFriends();
        assertEquals(bob.getId(), page.<iList<Member>>got("setMembers").get(0).getId());
        // Accepting gives both members a press-pass mail, then mails Bob that Ann accepted, so
        // each ends with two mails.
        assertTrue(mails("ann@example.org").get(1).startsWith("You have a new press pass"));
        assertTrue(mails("bob@example.org").get(0).startsWith("You have a new press pass"));
        assertTrue(mails("bob@example.org").get(1).startsWith("Ann Lee accepted your friend request"));

        // A second friendship for Ann must not award the badge again: her badge count stays 1 and
        // she receives no new mail.
        new MemberProvider().storeFriendRequest(cn, cy.getId(), ann.getId());
        page.in("getAcceptedFriendID", cy.getId());
        presenter.acceptFriendRequest();
        assertEquals(1, cn.getReturn("select count(*) from member_badge where memberid = " + ann.getId()));
        assertEquals(2, mails("ann@example.org").size());
    }

    @Test
    public void declinedRequestsAndRemovedFriendsLeaveTheLists() throws Exception {
        Member ann = member("Ann", "Lee"), bob = member("Bob", "Ray"), cy = member("Cy", "Dee");
        MemberProvider members = new MemberProvider();
        // Bob's request to Ann is left pending while Cy is made Ann's friend directly.
        members.storeFriendRequest(cn, bob.getId(), ann.getId());
        members.acceptFriendRequest(cn, ann.getId(), cy.getId());
        as(ann);
        page.in("getDeclinedFriendID", bob.getId());
        presenter.declineFriendRequest();
        assertTrue(page.called("handleFriendRequestUpdate"));
        presenter.pageFriendRequests();
        assertTrue(page.<iList<Member>>got("setMembers").isEmpty());

        page.in("getDeletedFriendID", cy.getId());
        presenter.deleteFriend();
        // Removing a friend answers the removed member and the same handleFriendRequest callback
        // as sending a request.
        assertEquals(cy.getId(), page.<Member>got("setMember").getId());
        assertTrue(page.called("handleFriendRequest"));
        presenter.pageFriends();
        assertTrue(page.<iList<Member>>got("setMembers").isEmpty());
    }

    @Test
    public void noticesTurnedOffStopTheirMails() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        // Four of the five options are sent; the one left out, ADDS_ME_AS_FRIEND, must be the only
        // one recorded as turned off.
        page.in("getNotices", new int[] {EmailOption.GARSAZO_UPDATES, EmailOption.ACCEPTS_ME_AS_FRIEND,
                EmailOption.CHECKS_INTO_MY_STORY, EmailOption.NEW_PRESS_PASS});
        presenter.changeNotices();
        presenter.loadEmailOptions();
        assertEquals(5, page.<iList<EmailOption>>got("setEmailOptions").size());
        presenter.loadMemberEmailOptions();
        iList<MemberEmailOption> off = page.got("setMemberEmailOptions");
        assertEquals(1, off.size());
        assertEquals(EmailOption.ADDS_ME_AS_FRIEND, off.get(0).getEmailOption().getId());

        as(member("Bob", "Ray"));
        page.in("getRequestedFriendID", ann.getId());
        presenter.storeFriendRequest();
        assertTrue(page.called("handleFriendRequest"));
        // With that notice off, Bob's request reaches Ann without any mail.
        assertTrue(mails("ann@example.org").isEmpty());
    }

    @Test
    public void badgesEarnedAndMissing() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        // Ann holds badge 1, Friend, and a Reporter badge she lacks is added.
        cn.execute("insert into member_badge(memberid, badgeid) values(" + ann.getId() + ", 1)");
        cn.execute("insert into badge(badge_name) values('Reporter')");
        presenter.pageBadges();
        assertEquals("Friend", page.<iList<Badge>>got("setBadges").get(0).getBadgeName());
        presenter.pageBadgesMissing();
        iList<Badge> missing = page.got("setBadges");
        // Only Reporter is missing, so the earned and missing lists split the two badges.
        assertEquals(1, missing.size());
        assertEquals("Reporter", missing.get(0).getBadgeName());
    }

    @Test
    public void inviteByEmailRecordsAndMailsEachAddress() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        // Addresses are split on semicolons, commas and newlines; the invalid entry is dropped and
        // the rest are lower-cased and kept in order.
        page.in("getRecipientList", "pat@example.org; Quinn@Example.org,not an address\nrae@example.org");
        presenter.inviteMembers();
        assertEquals("pat@example.org, quinn@example.org, rae@example.org", page.got("setRecipients").toString());
        // One invitation row per valid address, three in all.
        assertEquals(3, cn.getReturn("select count(*) from invitation where memberid = " + ann.getId()));
        assertTrue(mails("quinn@example.org").get(0).startsWith("Ann Lee invites you to Garsazo"));
        assertTrue(new WizardProvider().loadWizard(cn, ann.getId()).isInviteFriends());
    }

    @Test
    public void findPeopleByNameOnePerLine() throws Exception {
        as(member("Ann", "Lee"));
        Member bob = member("Bob", "Ray");
        // One full name per line: bob ray matches Bob Ray regardless of case, No Body matches
        // nobody, and the blank line and the lone word single find no one.
        page.in("getExternalRecipientList", "bob ray\nNo Body\n\nsingle");
        presenter.inviteExternalMembers();
        iList<Member> found = page.got("setMembersFound");
        assertEquals(1, found.size());
        assertEquals(bob.getId(), found.get(0).getId());
        assertTrue(found.get(0).isPotentialFriend());
    }

    @Test
    public void memberSearchByNameOrEmailButNotEmpty() throws Exception {
        // The current member, Ann Ray, also matches ray but must be left out of the results.
        as(member("Ann", "Ray"));
        Member bob = member("Bob", "Ray");
        member("Bobby", "Rayner");
        page.pager().setSearchKeyword("ray");
        presenter.searchMembers();
        assertEquals("Bob Ray, Bobby Rayner", page.got("setMembersFound").toString());
        // An email keyword is matched regardless of case as well.
        page.pager().setSearchKeyword("BOB@example.org");
        presenter.searchMembers();
        assertEquals(bob.getId(), page.<iList<Member>>got("setMembersFound").get(0).getId());

        page.pager().setSearchKeyword("");
        presenter.searchMembers();
        assertEquals("Invalid Search Keyword", page.got("setMessage"));
        // An empty keyword gives the message and an empty result list.
        assertTrue(page.<iList<Member>>got("setMembersFound").isEmpty());
    }

    @Test
    public void wizardStepsAreTickedAndItCanBeHidden() throws Exception {
        Member ann = as(member("Ann", "Lee"));
        presenter.loadWizard();
        // No wizard row exists yet, so the loaded wizard has id 0.
        assertEquals(0, page.<Wizard>got("setWizard").getId());
        // Actions 4 and 6 together must leave downloadApp and search ticked, while editProfile
        // stays unticked.
        page.in("getWizardAction", 4);
        presenter.updateWizard();
        page.in("getWizardAction", 6);
        presenter.updateWizard();
        presenter.hideWizard();
        presenter.loadWizard();
        Wizard wizard = page.got("setWizard");
        assertTrue(wizard.isDownloadApp() && wizard.isSearch() && wizard.isHide());
        assertFalse(wizard.isEditProfile());
        // Repeated updates and the hide keep a single active wizard row for Ann.
        assertEquals(1, cn.getReturn("select count(*) from wizard where active = 1 and memberid = " + ann.getId()));
    }
}
