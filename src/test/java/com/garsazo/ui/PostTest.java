/*
 * Runs the post screen against the test store: postScreen opens it from home, puts the device at
 * 40.7, -74.0 and types a title and text, and each test then posts, attaches or saves a draft. A
 * post with no attachments reaches the store before home shows the success dialog. One with
 * attachments shows a pending dialog and is sent only when the started PostStoryService handles
 * its intent, which the test does by hand. A guest's post passes through the post login screen,
 * and drafts live in preferences.
 */
package com.garsazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garsazo.R;
import com.garsazo.service.PostStoryService;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.activity.DraftActivity;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.PhotoViewerActivity;
import com.garsazo.ui.activity.PostActivity;
import com.garsazo.ui.activity.PostLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * Posting a story: a member's from where the device is, to Facebook and Twitter too; one with attachments that
 * uploads in the background; a guest's; and drafts.
 */
public class PostTest extends StandInTestBase {

    @Test
    public void aMemberPostsAStoryFromTheCurrentLocationAlsoToFacebookAndTwitter() throws Exception {
        Store.Member ann = member("Ann");
        logIn(ann);
        PreferenceService preferences = new PreferenceService(app);
        // The Twitter access key is a token the store issued for Ann, so the tweet is stored as
        // hers.
        preferences.setTwitterAccessKey(store.newToken(ann));
        preferences.setTwitterSecretKey("secret");
        preferences.commit();
        HomeActivity home = home();
        PostActivity post = postScreen(home);
        // Picks spinner position 4 for the category; the store keeps category ids counting from 1,
        // so CATEGORIES is read at id minus one.
        post.getCat().setSelection(4);
        click(post, R.id.post_to_facebook);
        click(post, R.id.post_to_twitter);
        click(post, R.id.makepost);

        answer(home, post);
        assertEquals(app.getString(R.string.post_story_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Store.Story story = store.stories.values().iterator().next();
        assertEquals(ann.id, story.memberId);
        // The title typed in lower case is stored with a capital first letter.
        assertEquals("Bridge closed", story.title);
        assertEquals("The bridge is closed to traffic.", story.text);
        assertEquals("Traffic", Store.CATEGORIES[story.categoryId - 1]);
        // The story takes the device location set in postScreen.
        assertEquals(40.7, story.lt, 1e-9);
        assertEquals(-74.0, story.ln, 1e-9);
        String url = "http://services.newsapp.example/stories/" + story.id;
        // The Facebook wall entry's third field is the story's link, and the tweet is the title, a
        // space and the link.
        assertEquals(url, ann.wall.get(0)[2]);
        assertEquals("Bridge closed " + url, ann.tweets.get(0));
    }

    @Test
    public void aPhotoAttachedShowsInItsViewerAndTheStoryUploadsInTheBackgroundToANotificationThatOpensIt() throws Exception {
        logIn(member("Ann"));
        HomeActivity home = home();
        PostActivity post = postScreen(home);
        post.attach(null);
        pick(post, "beach.jpg", "image/jpeg");
        post.attach(null);
        pick(post, "waves.mp4", "video/mp4");
        ViewGroup attachments = post.findViewById(R.id.attachments);
        // Both picks add an attachment view, the photo first.
        assertEquals(2, attachments.getChildCount());
        attachments.getChildAt(0).findViewById(R.id.post_story_attachment_image).performClick();
        PhotoViewerActivity viewer = next(post);
        assertTrue(((ImageView) viewer.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);
        click(post, R.id.makepost);
        answer(home, post);
        // With attachments the post returns to home with the pending message instead of success.
        assertEquals(app.getString(R.string.post_story_pending), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The post screen started PostStoryService; handling its intent here uploads the story
        // with both files.
        Robolectric.buildIntentService(PostStoryService.class, shadowOf(post).getNextStartedService()).create().handleIntent();
        Store.Story story = store.stories.values().iterator().next();
        assertEquals("beach.jpg", story.media.get(0).name);
        assertTrue(story.media.get(0).isPhoto());
        assertEquals("waves.mp4", story.media.get(1).name);
        assertFalse(story.media.get(1).isPhoto());
        // The finished upload posts a notification whose intent opens the new story by id.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
            .get(0);
        assertEquals(story.id, shadowOf(done.contentIntent).getSavedIntent().getIntExtra("storyID", 0));
    }

    @Test
    public void aStoryNeedsATitleAndAGuestPostsWithANameAndEmail() throws Exception {
        HomeActivity home = home();
        PostActivity post = postScreen(home);
        type(post, R.id.posttitle, "");
        // An empty title stops the post with an alert.
        click(post, R.id.makepost);
        assertEquals(app.getString(R.string.title_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(post, R.id.posttitle, "Bridge closed");
        click(post, R.id.makepost);
        // With nobody signed in, a titled post opens the post login screen.
        PostLoginActivity guest = next(post);
        guest.showPostAsGuestActivity(null);
        type(guest, R.id.post_as_guest_name, "Zoe");
        type(guest, R.id.post_as_guest_email, "zoe@example.org");
        click(guest, R.id.post_as_guest_btn);
        answer(post, guest);

        assertTrue(post.isFinishing());
        Store.Story story = store.stories.values().iterator().next();
        // A guest's story has member id 0 and keeps the guest's name and e-mail.
        assertEquals(0, story.memberId);
        assertEquals("Zoe", story.guestName);
        assertEquals("zoe@example.org", story.guestEmail);
    }

    @Test
    public void aSavedDraftIsListedReopensInThePostScreenAndCanBeDeleted() throws Exception {
        PostActivity post = postScreen(home());
        post.saveDraft((View) null);
        settle();
        assertEquals(app.getString(R.string.draftmade), ShadowToast.getTextOfLatestToast());
        // Clear empties the form, but the saved draft stays for the draft list.
        chooseFromMenu(post, R.string.clear);
        assertEquals("", text(post, R.id.posttitle));
        post.attach(null);
        pick(post, "beach.jpg", "image/jpeg");
        assertEquals(1, post.getAttachments().size());

        chooseFromMenu(post, R.string.header_draft);
        DraftActivity drafts = next(post);
        ListView list = drafts.getListView();
        shadowOf(list).populateItems();
        final View row = list.getChildAt(0);
        // Tapping the draft reopens it in a new post screen with its title and text.
        shadowOf(list).performItemClick(0);
        PostActivity reopened = next(drafts);
        assertEquals("Bridge closed", text(reopened, R.id.posttitle));
        assertEquals("The bridge is closed to traffic.", text(reopened, R.id.post));

        // Context item 1 on the first row deletes that draft; the anonymous subclass gives it the
        // row's menu info.
        drafts.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        assertEquals(0, list.getAdapter().getCount());

        PostActivity untitled = postScreen(home());
        type(untitled, R.id.posttitle, "");
        type(untitled, R.id.post, "Flooding on Main Street.");
        // Leaving an untitled post that has text by pressing back saves it as the draft.
        untitled.onBackPressed();
        settle();
        assertTrue(new PreferenceService(app).getDraftStory().contains("Flooding on Main Street."));
    }

    /** The post screen, opened from home where the device is, with a title and a text. */
    private PostActivity postScreen(HomeActivity home) throws Exception {
        home.launchPost(null);
        PostActivity post = next(home);
        // The location is set after the screen opens, and the title is typed in lower case.
        here(40.7, -74.0);
        type(post, R.id.posttitle, "bridge closed");
        type(post, R.id.post, "The bridge is closed to traffic.");
        return post;
    }
}
