/*
 * Drives the profile screens under Robolectric against server data that each test seeds in `store`
 * before logging in. A test opens a screen, lets `settle()` run its background jobs, then checks
 * both the views and the store's objects. The member's own profile is reached through
 * `HomeActivity.launchProfile`, and the edit screen through the profile's menu. The edit screen's
 * result goes back to the profile only through `answer`, which makes the profile reload.
 */
package com.garsazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garsazo.R;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.activity.BadgeInfoActivity;
import com.garsazo.ui.activity.EditProfileActivity;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.ProfileActivity;
import com.garsazo.ui.activity.StoriesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * Profiles: the member's own with its badges, another member's with a friend request, editing, and the stories list.
 */
public class ProfileTest extends StandInTestBase {

    @Test
    public void theOwnProfileShowsCountsTheEditHintAndBadgesWithTheirInfo() throws Exception {
        Store.Member ann = member("Ann");
        // One story of her own and one favourite of another member's story give the profile counts
        // of 1 each.
        story(ann, "parade", 40.72, -74.0, 8);
        store.favorite(ann, story(member("Bob"), "storm", 40.7, -74.0, 4).id, true);
        // Login must come before the profile opens, since the own profile loads the logged-in
        // member.
        logIn(ann);
        ProfileActivity profile = ownProfile();

        assertEquals("Ann Lee", text(profile, R.id.profile_name));
        // With no bio set, the own profile shows the edit hint, while another member's profile
        // shows the `nobio` text instead.
        assertEquals(app.getString(R.string.editbio), text(profile, R.id.profilebio));
        assertEquals("1", text(profile, R.id.mynewsnumber));
        assertEquals("1", text(profile, R.id.favoritesnumber));
        // `next` casts the started screen, so this click must open `BadgeInfoActivity`; the
        // badge's reason quotes the title of the story she posted.
        profile.findViewById(1).performClick();
        BadgeInfoActivity badge = next(profile);
        assertEquals("Reporter", text(badge, R.id.badge_name));
        assertEquals("Reported \"parade\"", text(badge, R.id.awardedfor));
        assertEquals("Ann Lee", text(badge, R.id.profile_name));
    }

    @Test
    public void anotherMembersProfileSendsAFriendRequest() throws Exception {
        Store.Member ann = member("Ann");
        Store.Member bob = member("Bob");
        logIn(ann);
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("MemberID", bob.id);
        // Built straight from an intent rather than through home, so the `settle()` below has to
        // fetch the profile.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        settle();
        assertEquals(app.getString(R.string.nobio), text(profile, R.id.profilebio));
        View addFriend = profile.findViewById(R.id.addfriendcontainer);
        assertEquals(View.VISIBLE, addFriend.getVisibility());

        // The click handler is called directly with a null view.
        profile.addFriend(null);
        settle();
        // Sending only records the request in `ann.requested`; the members are not friends yet.
        assertTrue(ann.requested.contains(bob.id));
        assertEquals("Friend request sent to Bob Lee.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, addFriend.getVisibility());
    }

    @Test
    public void editingTheProfileChecksThePhoneAndUpdatesIt() throws Exception {
        Store.Member ann = member("Ann");
        logIn(ann);
        ProfileActivity profile = ownProfile();
        EditProfileActivity edit = editProfile(profile);
        // A seven-digit number is refused with an alert, and the edit screen stays open.
        type(edit, R.id.phone, "555-1234");
        click(edit, R.id.update);
        assertEquals(app.getString(R.string.phoneinvalidalert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(edit, R.id.phone, "2125551234");
        type(edit, R.id.bio, "Reporter in Brooklyn.");
        type(edit, R.id.username_add, "annlee");
        click(edit, R.id.update);
        assertTrue(edit.isFinishing());
        assertEquals("2125551234", ann.phone);
        assertEquals("Reporter in Brooklyn.", ann.bio);
        assertEquals("annlee", ann.vanityUrl);
        // The password fields were left empty, so the stored password keeps its registered value.
        assertEquals("secret1", ann.password);
        // The profile shows the new bio only after it receives the edit screen's result.
        answer(profile, edit);
        assertEquals("Reporter in Brooklyn.", text(profile, R.id.profilebio));
    }

    @Test
    public void aNewProfilePhotoIsUploadedAndANewPasswordKeptForTheNextStart() throws Exception {
        Store.Member ann = member("Ann");
        logIn(ann);
        EditProfileActivity edit = editProfile(ownProfile());
        // Opens the picture picker, which `pick` then answers with a file from the gallery.
        edit.ChooseImage(null);
        pick(edit, "me.jpg", "image/jpeg");
        type(edit, R.id.password_reg, "secret2");
        type(edit, R.id.password_reg_verify, "secret2");
        click(edit, R.id.update);

        assertTrue(edit.isFinishing());
        assertEquals("me.jpg", ann.photo.name);
        // Besides going to the server, the new password is saved in the app's preferences.
        assertEquals("secret2", new PreferenceService(app).getPassword());
    }

    @Test
    public void theStoriesListOpensAStoryAndRefreshesToTheFriendsStories() throws Exception {
        Store.Member ann = member("Ann");
        Store.Member bob = member("Bob");
        // The friendship needs `bob` to accept, so his story appears among her friends' stories.
        befriend(ann, bob);
        Store.Story parade = story(ann, "parade", 40.72, -74.0, 8);
        story(ann, "fair", 40.71, -74.0, 8);
        Store.Story storm = story(bob, "storm", 40.7, -74.0, 4);
        logIn(ann);
        ProfileActivity profile = ownProfile();
        profile.loadNews(null);
        StoriesActivity stories = next(profile);
        ListView list = stories.getListView();
        // Position 1 of her two listed stories is expected to open `parade`.
        shadowOf(list).performItemClick(1);
        assertEquals(parade.id, shadowOf(stories).getNextStartedActivity().getIntExtra("storyID", 0));

        // The refresh replaces her own stories with her friends' stories, which here is only
        // `storm`.
        chooseFromMenu(stories, R.string.menu_refresh);
        assertEquals(1, list.getAdapter().getCount());
        // The list view has no child rows until they are populated, so `getChildAt(0)` would be
        // null without this.
        shadowOf(list).populateItems();
        // The list shows the title with its first letter in upper case.
        assertEquals("Storm", text(list.getChildAt(0), R.id.newswire_story_title));
        shadowOf(list).performItemClick(0);
        assertEquals(storm.id, shadowOf(stories).getNextStartedActivity().getIntExtra("storyID", 0));
    }

    /**
     * `home()` and `next` each settle, so the returned profile has already loaded.
     */
    private ProfileActivity ownProfile() throws Exception {
        HomeActivity home = home();
        home.launchProfile(null);
        return next(home);
    }

    /**
     * Picks the edit item from the profile's menu and returns the edit screen it starts.
     */
    private EditProfileActivity editProfile(ProfileActivity profile) throws Exception {
        chooseFromMenu(profile, R.string.menu_edit);
        return next(profile);
    }
}
