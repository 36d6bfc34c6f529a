package com.garsazo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garsazo.domain.Attachment;
import com.garsazo.domain.Member;
import com.garsazo.domain.Story;
import com.garsazo.domain.StoryComment;
import com.garsazo.domain.result.GetFriendStoriesAndRequestsResult;
import com.garsazo.domain.result.GetFriendsAndRequestsMadeResult;
import com.garsazo.domain.result.SearchMembersResult;
import com.garsazo.domain.result.SearchResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;

/**
 * The server's answers as the app reads them: {"success":false,"error":...} is a failure with its
 * message, any other object without "error" is a success.
 */
public class JsonServiceTest {

    private static final String PHOTO = "[{\"style\":\"small\",\"url\":\"http://img/s.jpg\"},{\"style\":\"original\",\"url\":\"http://img/o.jpg\"}]";
    private static final String STORY = "\"id\":7,\"title\":\"fire downtown\",\"lt\":40.7,\"ln\":-74.0,\"url\":\"http://story/7\",\"address\":\"1 Main St\","
        + "\"city\":\"New York\",\"state\":\"NY\",\"postal_code\":\"10001\",\"country\":\"US\",\"category\":\"Local\","
        + "\"created_at\":\"2011-05-01T12:34:56Z\",\"has_movie\":false,\"has_photo\":true,\"reporter_photo\":" + PHOTO;
    private static final String BRIEF = "\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"photo\":" + PHOTO;
    private static final long MAY_FIRST = 1304253296000L;

    @Test
    public void resultsFollowTheErrorConvention() throws Exception {
        assertTrue(JsonService.parseResult("{}").isSuccess());
        assertFalse(JsonService.parseResult("{\"success\":false,\"error\":\"Story not found\"}").isSuccess());
        assertEquals("Story not found", JsonService.parseResult("{\"success\":false,\"error\":\"Story not found\"}").getError());
        assertTrue(JsonService.parseResult("{\"success\":true,\"error\":\"\"}").isSuccess());
        assertFalse(JsonService.parseAuthResults("{\"success\":false,\"error\":\"Wrong password\"}").isSuccess());
        assertEquals(42, JsonService.parseRegisterResults("{\"id\":42}").getMemberId());
        assertEquals("http://story/9", JsonService.parsePostStoryResults("{\"id\":9,\"url\":\"http://story/9\"}").getStoryUrl());
        assertFalse(JsonService.parsePostStoryResults("{\"success\":false,\"error\":\"Title missing\"}").isSuccess());
        try {
            JsonService.parseResult("{\"error\":\"no success key\"}");
            fail("an error without success is unreadable");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void memberProfileWithStoriesAndBadges() throws Exception {
        Member member = JsonService.parseMember("{\"id\":3,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"phone\":\"\",\"email\":\"ann@example.org\","
            + "\"bio\":\"reporter\",\"friend\":false,\"potentialFriend\":true,\"photo\":" + PHOTO + ",\"vanityurl\":\"ann\","
            + "\"stories\":[{" + STORY + ",\"favorite\":true}],\"favorites\":[],"
            + "\"accolades\":[{\"badge_id\":1,\"badge_name\":\"Press pass\",\"badge_description\":\"d\",\"earned_at\":\"2011-05-01T12:34:56Z\","
            + "\"earned_description\":\"first story\",\"icon\":\"http://img/b.png\"}]}").getMember();
        assertEquals(3, member.getId());
        assertEquals("Ann Lee", member.toString());
        assertEquals("http://img/o.jpg", member.getImage());
        assertTrue(member.isPotentialFriend());
        assertFalse(member.alreadyFriend);
        assertEquals("ann", member.getVanityUrl());
        assertEquals(1, member.getStories().length());
        assertTrue(((Story) member.getStories().get(0)).isFavoriteStory());
        assertEquals("Fire downtown", member.getStories().get(0).getTitle());
        assertEquals(0, member.getFavoriteStories().size());
        assertEquals("Press pass", member.getMemberBadges().get(0).getBadgeName());
        assertEquals(MAY_FIRST, member.getMemberBadges().get(0).getDateEarned().getTimeInMillis());
        assertEquals("Not found", JsonService.parseMember("{\"success\":false,\"error\":\"Not found\"}").getError());
    }

    @Test
    public void storyDetailWithCommentsAndMedia() throws Exception {
        Story story = JsonService.parseStory("{" + STORY + ",\"categoryid\":2,\"story\":\"It burns.\",\"user_id\":3,\"reporter_name\":\"Ann\","
            + "\"friend\":true,\"favorite\":false,"
            + "\"comments\":[{\"user_id\":4,\"first_name\":\"Bo\",\"last_name\":\"Ng\",\"gender\":1,\"comment\":\"I saw it\","
            + "\"commenter_photo\":" + PHOTO + ",\"created_at\":\"2011-05-01T12:34:56Z\"}],"
            + "\"media\":[{\"photo\":[{\"style\":\"original\",\"url\":\"http://img/p.jpg\"}]},{\"video\":[{\"url\":\"http://vid/v.mp4\"}]}]}").getStory();
        assertEquals(7, story.getId());
        assertEquals(2, story.getCategory().getId());
        assertEquals("Local", story.getCategory().getCategoryName());
        assertEquals("It burns.", story.getContent());
        assertEquals(3, story.getMember().getId());
        assertEquals("Ann", story.getMember().getFirstName());
        assertTrue(story.isFriendStory());
        assertEquals(40.7, story.getLatitude(), 1e-9);
        assertEquals(MAY_FIRST, story.getDateCreated().getTimeInMillis());
        StoryComment comment = story.getComments().get(0);
        assertEquals("Bo", comment.getMember().getFirstName());
        assertEquals("I saw it", comment.getComment());
        Attachment photo = story.getAttachmentList().get(0);
        Attachment video = story.getAttachmentList().get(1);
        assertEquals(Arrays.asList(false, "http://img/p.jpg", true, "http://vid/v.mp4"), Arrays.asList(photo.isVideo(), photo.getUrl(), video.isVideo(), video.getUrl()));
        try {
            JsonService.parseStory("{" + STORY.replace("2011-05-01T12:34:56Z", "yesterday") + ",\"categoryid\":2}");
            fail("an unreadable date is unreadable JSON");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void friendsRequestsAndMemberSearch() throws Exception {
        GetFriendsAndRequestsMadeResult friends = JsonService.parseFriends("[{\"user_id\":5," + BRIEF + ",\"pending\":false},{\"user_id\":6," + BRIEF + ",\"pending\":true}]");
        assertEquals(5, friends.getFriends().get(0).getId());
        assertEquals(6, friends.getFriendRequestsMade().get(0).getId());
        assertTrue(JsonService.parseFriends("{}").getFriends().isEmpty());
        assertEquals("Log in first", JsonService.parseFriends("{\"success\":false,\"error\":\"Log in first\"}").getError());

        GetFriendStoriesAndRequestsResult incoming = JsonService.parseStoriesFriends("{\"pending\":[{\"user_id\":8," + BRIEF + "}],"
            + "\"stories\":[{" + STORY + ",\"favorite\":true,\"friend_name\":\"Ann Lee\"}]}");
        assertEquals(8, incoming.getFriendRequests().get(0).getId());
        assertTrue(incoming.getFriendStories().get(0).isFriendStory());
        assertTrue(incoming.getFriendStories().get(0).isFavoriteStory());

        SearchMembersResult found = JsonService.parseSearchMembersResult("[{\"id\":5,\"email\":\"ann@example.org\"," + BRIEF + "}]");
        assertEquals("ann@example.org", found.getMembers().get(0).getEmail());
        assertTrue(JsonService.parseSearchMembersResult("{}").getMembers().isEmpty());
        assertFalse(JsonService.parseSearchMembersResult("{\"success\":false,\"error\":\"x\"}").isSuccess());
    }

    @Test
    public void searchResultsAreStreamed() throws Exception {
        SearchResult result = search("{\"count\":1,\"results\":[{" + STORY + ",\"friend\":true}]}");
        assertTrue(result.isSuccess());
        Story story = result.getStories().get(0);
        assertEquals(Arrays.asList(7, "Fire downtown", "http://img/o.jpg", true, true), Arrays.asList(story.getId(), story.getTitle(), story.getMemberImageUrl(), story.isFriendStory(), story.isHasPhoto()));
        assertEquals(-74.0, story.getLongitude(), 1e-9);
        SearchResult failed = search("{\"success\":false,\"error\":\"Box too large\"}");
        assertFalse(failed.isSuccess());
        assertEquals("Box too large", failed.getError());
    }

    @Test
    public void draftsAndFacebookFriendsRoundTrip() throws Exception {
        Story draft = new Story();
        draft.setTitle("flood");
        draft.getCategory().setId(3);
        draft.setCity("Hoboken");
        draft.setCustomLocation(true);
        Attachment attachment = new Attachment();
        attachment.setAttachmentPath("/sdcard/a.mp4");
        attachment.setIsVideo(true);
        draft.getAttachmentList().add(attachment);
        Story restored = JsonService.parseDraftStory(JsonService.formatDraftStory(draft));
        assertEquals(Arrays.asList("Flood", 3, "Hoboken", true, "/sdcard/a.mp4", true), Arrays.asList(restored.getTitle(), restored.getCategory().getId(),
            restored.getCity(), restored.isCustomLocation(), restored.getAttachmentList().get(0).getAttachmentPath(), restored.getAttachmentList().get(0).isVideo()));

        assertEquals("Bo", JsonService.parseFacebookFriends("{\"data\":[{\"id\":\"11\",\"name\":\"Bo\"}]}").get(0).getName());
    }

    private static SearchResult search(String json) throws Exception {
        return JsonService.parseSearchResults(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
}
