/*
 * Drives the friends screens against the test store. Each test seeds members, friendships and
 * requests in the store, logs in through hub, then walks from the hub into one list screen and
 * checks both its views and what the store recorded. answer is called with the opener and the
 * finished screen before the hub's counters are read again. Helpers find list rows by their text
 * and tap their buttons; the Twitter test signs in by posting the authorize form over HTTP.
 */
package com.garsazo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garsazo.R;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.activity.AddressActivity;
import com.garsazo.ui.activity.FacebookFriendsActivity;
import com.garsazo.ui.activity.FriendRequestsActivity;
import com.garsazo.ui.activity.FriendsActivity;
import com.garsazo.ui.activity.GarsazoFriendsActivity;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.PendingFriendRequestsActivity;
import com.garsazo.ui.activity.TwitterFriendsActivity;
import com.garsazo.ui.activity.TwitterLoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * The friends hub: requests received and sent, the friends list, the address book, and Facebook and Twitter invites.
 */
public class FriendsTest extends StandInTestBase {

    @Test
    public void theHubCountsRequestsAndReceivedOnesAreApprovedOrDenied() throws Exception {
        Store.Member ann = member("Ann");
        // Carl and Dave ask Ann while Ann asks Eve, so the hub shows two received requests and one
        // sent.
        store.requestFriend(member("Carl"), ann.id);
        store.requestFriend(member("Dave"), ann.id);
        store.requestFriend(ann, member("Eve").id);
        FriendsActivity friends = hub(ann);
        assertEquals("Friend requests (2)", text(friends, R.id.review_friends));
        assertEquals("Pending requests (1)", text(friends, R.id.pending_friends));

        friends.reviewFriends(null);
        FriendRequestsActivity requests = next(friends);
        tap(requests.getListView(), "Carl Lee", R.id.friend_request_add);
        tap(requests.getListView(), "Dave Lee", R.id.friend_request_remove);
        // Approving Carl makes him a friend; one friend in all shows that Dave's denial added
        // none, and both rows leave the list.
        assertTrue(ann.friends.contains(store.memberByEmail("carl@example.org").id));
        assertEquals(1, ann.friends.size());
        assertEquals(0, requests.getListView().getAdapter().getCount());
        requests.onBackPressed();
        // The hub's count is read only after the request screen has been answered back to it.
        answer(friends, requests);
        assertEquals("Friend requests (0)", text(friends, R.id.review_friends));
    }

    @Test
    public void theRequestsSentListOpensTheirProfiles() throws Exception {
        Store.Member ann = member("Ann");
        Store.Member eve = member("Eve");
        store.requestFriend(ann, eve.id);
        FriendsActivity friends = hub(ann);
        friends.pendingFriends(null);
        PendingFriendRequestsActivity pending = next(friends);
        row(pending.getListView(), "Eve Lee");
        // Position 0 is Eve's row, the only request sent; its click starts her profile with her id
        // in the MemberID extra.
        shadowOf(pending.getListView()).performItemClick(0);
        assertEquals(eve.id, shadowOf(pending).getNextStartedActivity().getIntExtra("MemberID", 0));
    }

    @Test
    public void theFriendsListRefreshedOpensTheProfileTapped() throws Exception {
        Store.Member ann = member("Ann");
        befriend(ann, member("Bob"));
        FriendsActivity friends = hub(ann);
        friends.garsazoFriends(null);
        GarsazoFriendsActivity list = next(friends);
        Store.Member frank = member("Frank");
        // Frank becomes a friend after the list loaded, so only the refresh brings the count to
        // two, with Frank at position 1.
        befriend(ann, frank);
        chooseFromMenu(list, R.string.menu_refresh);

        assertEquals(2, list.getListView().getAdapter().getCount());
        row(list.getListView(), "Frank Lee");
        shadowOf(list.getListView()).performItemClick(1);
        assertEquals(frank.id, shadowOf(list).getNextStartedActivity().getIntExtra("MemberID", 0));
    }

    @Test
    public void theAddressBookAddsMembersAndInvitesTheOthers() throws Exception {
        Store.Member ann = member("Ann");
        Store.Member bob = member("Bob");
        befriend(ann, member("Carl"));
        // Registers the provider under the contacts authority, so the address book reads these
        // rows.
        DeviceContent contacts = Robolectric.setupContentProvider(DeviceContent.class, ContactsContract.AUTHORITY);
        // Bob's address is in mixed case yet his row sends a member's friend request; Carl is
        // already a friend and is left out, so the book lists Bob and Zed.
        contacts.addContact(1, "Bob", "Lee", "Bob@Example.org");
        contacts.addContact(2, "Carl", "Lee", "carl@example.org");
        contacts.addContact(3, "Zed", "Doe", "zed@example.org");
        FriendsActivity friends = hub(ann);
        friends.scan(null);
        AddressActivity addressBook = next(friends);

        assertEquals(2, addressBook.listView.getAdapter().getCount());
        tap(addressBook.listView, "Bob Lee", R.id.button);
        assertTrue(ann.requested.contains(bob.id));
        assertEquals("Friend request sent to Bob Lee.", ShadowToast.getTextOfLatestToast());
        tap(addressBook.listView, "Zed Doe", R.id.button);
        // A non-member gets an invitation recorded as the inviter's id, the contact's full name
        // and the address.
        assertArrayEquals(new String[] {String.valueOf(ann.id), "Zed Doe", "zed@example.org"}, store.invitations.get(0));
        assertEquals("Zed Doe " + app.getString(R.string.friendinvited), ShadowToast.getTextOfLatestToast());
        addressBook.onBackPressed();
        answer(friends, addressBook);
        // Bob's request is the one sent, so the hub's pending count is one.
        assertEquals("Pending requests (1)", text(friends, R.id.pending_friends));
    }

    @Test
    public void facebookFriendsAreInvitedOnTheirWall() throws Exception {
        Store.Member ann = member("Ann");
        Store.Member bob = member("Bob");
        befriend(ann, bob);
        FriendsActivity friends = hub(ann);
        friends.facebook(null);
        settle();
        FacebookFriendsActivity facebook = next(friends);
        // the invite's confirmation is off: Robolectric's showDialog(int, Bundle) calls only onCreateDialog(int)
        PreferenceService preferences = new PreferenceService(app);
        preferences.setShowFacebookDialog(false);
        preferences.commit();
        tap(facebook.getListView(), "Bob Lee", R.id.facebook_invite_btn);

        // The entry lands on Bob's wall and holds the poster's id, the invite text and the link.
        assertArrayEquals(new String[] {String.valueOf(ann.id), app.getString(R.string.facebook_invite_post_text),
            "http://services.newsapp.example"}, bob.wall.get(0));
    }

    @Test
    public void twitterFriendsSignInThroughTwitterAndAreInvitedByTweet() throws Exception {
        Store.Member ann = member("Ann");
        befriend(ann, member("Bob"));
        befriend(ann, member("Carl"));
        FriendsActivity friends = hub(ann);
        friends.twitter(null);
        TwitterFriendsActivity twitter = next(friends);
        // The Twitter friends screen opens its login screen straight away here.
        TwitterLoginActivity login = next(twitter);
        WebView page = login.findViewById(R.id.webview);
        String callback = authorize(shadowOf(page).getLastLoadedUrl(), ann);
        // Handing the callback URL to the page's WebViewClient is what completes the sign-in and
        // finishes the login screen.
        shadowOf(page).getWebViewClient().onPageFinished(page, callback);
        assertTrue(login.isFinishing());
        answer(twitter, login);

        tap(twitter.getListView(), "bob", R.id.twitter_invite_btn);
        // The tweet mentions the friend's handle, then the invite text and a trailing space; the
        // invited friend leaves the list, two rows down to one.
        assertEquals("@bob " + app.getString(R.string.invitetweet) + " ", ann.tweets.get(0));
        assertEquals(app.getString(R.string.tweetsent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, twitter.getListView().getAdapter().getCount());
        PreferenceService preferences = new PreferenceService(app);
        preferences.setTwitterAccessKey("revoked"); // Twitter refuses the tweet
        preferences.commit();
        tap(twitter.getListView(), "carl", R.id.twitter_invite_btn);
        assertEquals("a refused invite keeps the friend listed", 1, twitter.getListView().getAdapter().getCount());
    }

    /** The member's friends hub, logged in. */
    private FriendsActivity hub(Store.Member member) throws Exception {
        logIn(member);
        HomeActivity home = home();
        home.launchFriends(null);
        return next(home);
    }

    /** The list's row that shows the text. */
    private static View row(ListView list, String text) {
        // Rows exist as child views only after populateItems, so the text search needs it first.
        shadowOf(list).populateItems();
        View row = shadowOf(list).findItemContainingText(text);
        assertTrue("no row " + text, row != null);
        return row;
    }

    /** Taps the button of the list's row that shows the text. */
    private void tap(ListView list, String text, int button) {
        row(list, text).findViewById(button).performClick();
        // Each tap settles before returning, so callers assert straight after it.
        settle();
    }

    /** Signs in on Twitter's authorize page as the member: the page's answer is a redirect to the app's callback. */
    private static String authorize(String page, Store.Member member) throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the app's callback,
        // reach the test.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            // The form fields are URL-encoded, so an e-mail's @ or a password's symbols reach the
            // page intact.
            out.write(("session[username_or_email]=" + Uri.encode(member.email) + "&session[password]=" + Uri.encode(member.password))
                .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }
}
