/*
 * Drives `StoryActivity` and the screens it opens under Robolectric, against stories that each
 * test posts to `store` first. A test opens the story through `storyScreen`, which puts the
 * story's id in the intent and settles. It then calls click handlers directly with null views,
 * follows started screens with `next`, and checks both the views and the stored story. Results
 * from child screens reach the story only through `answer`, and the comment service is run by
 * hand. Pictures load on their own threads, so the tests wait for them with `waitFor` instead of
 * `settle`.
 */
package com.garsazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garsazo.R;
import com.garsazo.service.PostStoryCommentService;
import com.garsazo.ui.activity.CheckInActivity;
import com.garsazo.ui.activity.FlagActivity;
import com.garsazo.ui.activity.PhotoViewerActivity;
import com.garsazo.ui.activity.StoryActivity;
import com.garsazo.ui.activity.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import standin.Store;

/**
 * A story's screen: what it shows and its video player, favourites, eyewitness comments, directions, sharing and flags.
 */
public class StoryTest extends StandInTestBase {

    @Test
    public void aStoryShowsItsReporterEyewitnessesAndPhotoAndPlaysItsVideo() throws Exception {
        // The uploads are stored in the order given, so `media.get(0)` is the photo and
        // `media.get(1)` is the video.
        Store.Story fire = story(member("Bob"), "fire downtown", 40.7, -74.0, 1, "fire.jpg", "fire.mp4");
        store.comment(member("Carl"), fire.id, "I saw the smoke.", uploads());
        StoryActivity story = storyScreen(fire.id);

        // The screen shows the title with its first letter in upper case.
        assertEquals("Fire downtown", text(story, R.id.storytitle));
        assertEquals("What happened: fire downtown.", text(story, R.id.story));
        // The name view's text carries surrounding whitespace, hence the trim.
        assertEquals("Bob Lee", text(story, R.id.submittername).trim());
        ViewGroup eyewitnesses = story.findViewById(R.id.eyewitnesses);
        assertEquals(1, eyewitnesses.getChildCount());
        assertEquals("Carl Lee", text(eyewitnesses, R.id.eyewitness_submitter_name));
        assertEquals("I saw the smoke.", text(eyewitnesses, R.id.eyewitness_content));

        ViewGroup attachments = story.findViewById(R.id.attachments);
        // The first attachment row's first child is the photo's image view.
        ImageView photo = (ImageView) ((ViewGroup) attachments.getChildAt(0)).getChildAt(0);
        // A bitmap drawable shows only once the download thread has finished.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        photo.performClick();
        PhotoViewerActivity viewer = next(story);
        waitFor(() -> ((ImageView) viewer.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);

        ((ViewGroup) attachments.getChildAt(1)).getChildAt(1).performClick();
        // The second attachment row's second child is the one that opens the video player.
        VideoPlayerActivity player = next(story);
        VideoView video = player.findViewById(R.id.video);
        ShadowVideoView shadowVideo = shadowOf(video);
        // The expected address embeds the id that the store gave the video upload.
        String url = "http://android-services.storyhub.example/uploads/" + fire.media.get(1).id + "/original";
        assertEquals(url, shadowVideo.getVideoURIString());
        // `ShadowMediaPlayer` can only prepare a data source that has media info registered, here
        // a 1000 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The video view's shadow never prepares a player, so the test prepares one itself and
        // hands it to the screen's listener.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(url);
        media.prepare();
        shadowVideo.getOnPreparedListener().onPrepared(media);
        // Playback starts from the screen's prepared listener.
        assertTrue(media.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.progress).getVisibility());
        // When playback completes, the player screen closes.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFavouriteNeedsALoginAndIsAddedAndRemoved() throws Exception {
        Store.Member ann = member("Ann");
        Store.Story fire = story(member("Bob"), "fire downtown", 40.7, -74.0, 1);
        StoryActivity story = storyScreen(fire.id);
        // The refusal toast shows without settling, so the login check runs before any background
        // work.
        story.favorite(null);
        assertEquals(app.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());

        logIn(ann);
        // Each call toggles the favourite, and the button label flips between the `unfavorite` and
        // `favorite` strings.
        story.favorite(null);
        settle();
        assertTrue(ann.favorites.contains(fire.id));
        assertEquals(app.getString(R.string.unfavorite), text(story, R.id.favoritetext));
        story.favorite(null);
        settle();
        assertFalse(ann.favorites.contains(fire.id));
        assertEquals(app.getString(R.string.favorite), text(story, R.id.favoritetext));
    }

    @Test
    public void anEyewitnessCommentIsPostedAndShownUnderTheStory() throws Exception {
        Store.Member ann = member("Ann");
        // Login comes before the story opens so that the eyewitness action is open to this member.
        logIn(ann);
        Store.Story fire = story(member("Bob"), "fire downtown", 40.7, -74.0, 1);
        StoryActivity story = storyScreen(fire.id);
        story.eyewitness(null);
        CheckInActivity checkIn = next(story);
        type(checkIn, R.id.comment, "The street is closed.");
        // `click` settles, so the comment is already stored when the assertions run.
        click(checkIn, R.id.checkin);

        assertTrue(checkIn.isFinishing());
        assertEquals(ann.id, fire.comments.get(0).memberId);
        assertEquals("The street is closed.", fire.comments.get(0).text);
        // The story lists the new comment only after it receives the check-in screen's result.
        answer(story, checkIn);
        ViewGroup eyewitnesses = story.findViewById(R.id.eyewitnesses);
        assertEquals("Ann Lee", text(eyewitnesses, R.id.eyewitness_submitter_name));
        assertEquals("The street is closed.", text(eyewitnesses, R.id.eyewitness_content));
    }

    @Test
    public void anEyewitnessCommentWithAPhotoUploadsInTheBackground() throws Exception {
        logIn(member("Ann"));
        Store.Story fire = story(member("Bob"), "fire downtown", 40.7, -74.0, 1);
        StoryActivity story = storyScreen(fire.id);
        story.eyewitness(null);
        CheckInActivity checkIn = next(story);
        // Opens the picker, which `pick` answers with a JPEG from the gallery.
        checkIn.attach(null);
        pick(checkIn, "smoke.jpg", "image/jpeg");
        click(checkIn, R.id.checkin);
        assertTrue(checkIn.isFinishing());

        // A comment with a photo is handed to `PostStoryCommentService`; Robolectric does not run
        // started services, so the test builds it and runs its intent.
        Robolectric.buildIntentService(PostStoryCommentService.class, shadowOf(checkIn).getNextStartedService()).create()
            .handleIntent();
        assertEquals("smoke.jpg", fire.comments.get(0).media.get(0).name);
    }

    @Test
    public void directionsSharingAndTheReportersProfileOpenFromTheStory() throws Exception {
        Store.Member bob = member("Bob");
        Store.Story fire = story(bob, "fire downtown", 40.7, -74.0, 1);
        StoryActivity story = storyScreen(fire.id);

        // Directions open a view intent whose destination holds the story's coordinates.
        story.directions(null);
        Intent directions = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=40.7,-74.0", directions.getDataString());
        story.share(null);
        // Sharing starts a chooser, and the actual share intent is carried in its `EXTRA_INTENT`.
        Intent shared = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Fire downtown http://services.newsapp.example/stories/" + fire.id, shared.getStringExtra(Intent.EXTRA_TEXT));
        // The reporter's id goes to the profile screen under the same `MemberID` extra that
        // `ProfileActivity` reads.
        story.loadProfile(null);
        assertEquals(bob.id, shadowOf(story).getNextStartedActivity().getIntExtra("MemberID", 0));
    }

    @Test
    public void aFlagIsSentWithItsReasonAndThanked() throws Exception {
        Store.Story fire = story(member("Bob"), "fire downtown", 40.7, -74.0, 1);
        StoryActivity story = storyScreen(fire.id);
        chooseFromMenu(story, R.string.menu_flag);
        FlagActivity flag = next(story);
        flag.spam(null);
        settle();

        // Each stored flag is an array whose element 1 is the reason.
        assertEquals("Spam", fire.flags.get(0)[1]);
        assertEquals(app.getString(R.string.thanksFlag), ShadowToast.getTextOfLatestToast());
        assertTrue(flag.isFinishing());
    }

    @Test
    public void aStoryTheServerDoesNotKnowClosesWithAMessage() throws Exception {
        // Each test starts with a fresh store, and no story was posted here, so id 99 is unknown.
        StoryActivity story = storyScreen(99);
        assertEquals(app.getString(R.string.failed_story), ShadowToast.getTextOfLatestToast());
        assertTrue(story.isFinishing());
    }

    /**
     * The story id goes in the `storyID` extra, and settling lets the screen load the story before
     * it is returned.
     */
    private StoryActivity storyScreen(int id) {
        Intent intent = new Intent(app, StoryActivity.class).putExtra("storyID", id);
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        settle();
        return story;
    }
}
