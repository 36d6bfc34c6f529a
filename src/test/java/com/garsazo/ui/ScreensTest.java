package com.garsazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsazo.App;
import com.garsazo.AppTestRunner;
import com.garsazo.R;
import com.garsazo.domain.Badge;
import com.garsazo.domain.Member;
import com.garsazo.domain.Stories;
import com.garsazo.domain.Story;
import com.garsazo.domain.facebook.FacebookFriends;
import com.garsazo.domain.Friends;
import com.garsazo.domain.result.GetFriendsResult;
import com.garsazo.ui.activity.AddressActivity;
import com.garsazo.ui.activity.BadgeInfoActivity;
import com.garsazo.ui.activity.CheckInActivity;
import com.garsazo.ui.activity.DraftActivity;
import com.garsazo.ui.activity.EditProfileActivity;
import com.garsazo.ui.activity.FacebookFriendsActivity;
import com.garsazo.ui.activity.FlagActivity;
import com.garsazo.ui.activity.FriendRequestsActivity;
import com.garsazo.ui.activity.GarsazoFriendsActivity;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.LoginActivity;
import com.garsazo.ui.activity.PendingFriendRequestsActivity;
import com.garsazo.ui.activity.PhotoViewerActivity;
import com.garsazo.ui.activity.PostLoginActivity;
import com.garsazo.ui.activity.RegisterActivity;
import com.garsazo.ui.activity.StoriesActivity;
import com.garsazo.ui.activity.StoryActivity;
import com.garsazo.ui.activity.TwitterFriendsActivity;
import com.garsazo.ui.activity.TwitterLoginActivity;
import com.garsazo.ui.activity.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its manifest's launcher entry on HomeActivity, and each screen opens on its layout.
 */
@RunWith(AppTestRunner.class)
public class ScreensTest {

    @Test
    public void homeStartsFromTheLauncherAndOpensTheScreensOfItsButtonsAndMenu() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garsazo");
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        assertOnLayout(home, R.layout.home);

        home.launchMap(null);
        assertOnLayout(next(home), R.layout.map);
        home.launchNewsWire(null);
        assertOnLayout(next(home), R.layout.newswire);
        home.launchPost(null);
        assertOnLayout(next(home), R.layout.post);
        home.launchFriends(null);
        assertOnLayout(next(home), R.layout.friends);
        home.launchProfile(null);
        assertOnLayout(next(home), R.layout.profile);

        home.menu(null);
        ViewGroup menu = home.findViewById(R.id.menuContainer);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
        assertOnLayout(next(home), R.layout.about);
    }

    @Test
    public void eachScreenOpensOnItsLayout() throws Exception {
        Member member = new Member();
        member.setFirstName("Ann");
        Badge badge = new Badge();
        badge.setId(1);
        badge.setDateEarned(Calendar.getInstance());
        member.getMemberBadges().add(badge);
        App.getInstance().setCurrentMember(member);
        Story story = new Story();
        story.setId(7);
        Friends friends = new Friends();
        friends.setFriends(new ArrayList<Member>());
        Stories stories = new Stories();
        stories.setStories(new ArrayList<Story>());
        FacebookFriends facebookFriends = new FacebookFriends();
        facebookFriends.setFriends(new ArrayList<com.garsazo.domain.facebook.FacebookFriend>());

        assertOnLayout(start(LoginActivity.class), R.layout.login);
        assertOnLayout(start(PostLoginActivity.class), R.layout.post_login);
        assertOnLayout(start(RegisterActivity.class), R.layout.register);
        assertOnLayout(start(StoryActivity.class, "storyID", 7), R.layout.story);
        assertOnLayout(start(CheckInActivity.class, "story", story), R.layout.checkin);
        assertOnLayout(start(FlagActivity.class, "storyID2", 7), R.layout.flag);
        assertOnLayout(start(DraftActivity.class), R.layout.draft);
        assertOnLayout(start(EditProfileActivity.class), R.layout.editprofile);
        assertOnLayout(start(BadgeInfoActivity.class, "Member", member, "BadgeID", 1), R.layout.badgeinfo);
        assertOnLayout(start(StoriesActivity.class, "header_name", "Ann", "extra_friend_stories", stories), R.layout.stories);
        assertOnLayout(start(FriendRequestsActivity.class, "extra_friend_requests", friends), R.layout.friend_requests);
        assertOnLayout(start(PendingFriendRequestsActivity.class, "extra_friends", friends), R.layout.pending_friends);
        assertOnLayout(start(GarsazoFriendsActivity.class, "extra_friends", friends), R.layout.garsazo_friends);
        assertOnLayout(start(AddressActivity.class, "extra_get_friends_result", new GetFriendsResult()), R.layout.addressbook);
        assertOnLayout(start(FacebookFriendsActivity.class, "extra_facebook_friends", facebookFriends), R.layout.facebook_friends);
        assertOnLayout(start(TwitterFriendsActivity.class), R.layout.twitter_friends);
        assertOnLayout(start(TwitterLoginActivity.class), R.layout.twitterlogin);
        assertOnLayout(start(PhotoViewerActivity.class, "extra_local", true, "extra_photo", "/nowhere.jpg"), R.layout.photopopup);
        assertOnLayout(start(VideoPlayerActivity.class, "VIDEO_URL", "/nowhere.mp4"), R.layout.videopopup);
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen with the given extras (name, value, name, value ...). */
    private static Activity start(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) value);
            }
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen shows the layout: same root class, and every view id of the layout is there. */
    private static void assertOnLayout(Activity activity, int layout) {
        View expected = LayoutInflater.from(activity).inflate(layout, null);
        View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getClass().getSimpleName(), expected.getClass(), shown.getClass());
        Set<Integer> missing = ids(expected);
        missing.removeAll(ids(shown));
        assertTrue(activity.getClass().getSimpleName() + " lacks " + missing, missing.isEmpty());
    }

    private static Set<Integer> ids(View view) {
        Set<Integer> ids = new HashSet<Integer>();
        if (view.getId() != View.NO_ID) {
            ids.add(view.getId());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids.addAll(ids(((ViewGroup) view).getChildAt(i)));
            }
        }
        return ids;
    }
}
