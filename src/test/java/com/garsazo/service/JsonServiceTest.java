/*
 * Checks JsonService's static parsers against literal server answers. A result is a success unless
 * it has success false, and then its error is the message; the auth, register and post-story
 * parsers keep the same rule and also read id and url. A draft story is formatted and parsed back
 * to compare its fields, and a Facebook friends answer is read from its data array.
 */
package com.garsazo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garsazo.domain.Attachment;
import com.garsazo.domain.Story;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;

/**
 * The server's answers as the app reads them: {"success":false,"error":...} is a failure with its
 * message, any other object without "error" is a success.
 */
public class JsonServiceTest {

    @Test
    public void resultsFollowTheErrorConvention() throws Exception {
        assertTrue(JsonService.parseResult("{}").isSuccess());
        assertFalse(JsonService.parseResult("{\"success\":false,\"error\":\"Story not found\"}").isSuccess());
        assertEquals("Story not found", JsonService.parseResult("{\"success\":false,\"error\":\"Story not found\"}").getError());
        // An error key does not make a failure on its own: with success true the result still
        // succeeds.
        assertTrue(JsonService.parseResult("{\"success\":true,\"error\":\"\"}").isSuccess());
        assertFalse(JsonService.parseAuthResults("{\"success\":false,\"error\":\"Wrong password\"}").isSuccess());
        assertEquals(42, JsonService.parseRegisterResults("{\"id\":42}").getMemberId());
        assertEquals("http://story/9", JsonService.parsePostStoryResults("{\"id\":9,\"url\":\"http://story/9\"}").getStoryUrl());
        assertFalse(JsonService.parsePostStoryResults("{\"success\":false,\"error\":\"Title missing\"}").isSuccess());
        // An error with no success key is neither result, so the parser throws JSONException.
        try {
            JsonService.parseResult("{\"error\":\"no success key\"}");
            fail("an error without success is unreadable");
        } catch (JSONException expected) {
        }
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
        // The title goes out as flood and comes back as Flood, its first letter capitalized; the
        // category id, city, custom location flag and first attachment's path and video flag come
        // back unchanged.
        assertEquals(Arrays.asList("Flood", 3, "Hoboken", true, "/sdcard/a.mp4", true), Arrays.asList(restored.getTitle(), restored.getCategory().getId(),
            restored.getCity(), restored.isCustomLocation(), restored.getAttachmentList().get(0).getAttachmentPath(), restored.getAttachmentList().get(0).isVideo()));

        assertEquals("Bo", JsonService.parseFacebookFriends("{\"data\":[{\"id\":\"11\",\"name\":\"Bo\"}]}").get(0).getName());
    }
}
