// Stand-in for the app's server (see StandInServer): the calls of the app's two hosts as its client makes
// them, the sign-in and the account over HTTPS only. The sign-in host answers /authenticate with HTTP Basic
// after a 401 and gives the session cookie garsazoSession, which the data host reads; the data host takes forms
// (urlencoded, or multipart with the files as files[]) with _method=put|delete for updates and removals, and
// answers JSON, an error as {"success":false,"error":"..."}. Pictures are kept as sent: each style of a photo
// is the same file; a member without a photo has the blank "missing" picture.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Store.Member;
import standin.Store.Refused;
import standin.Store.Story;
import standin.Store.Upload;

class AppHosts {

    private static final String SESSION = "garsazoSession";
    private static final Pattern STORY = Pattern.compile("/stories/(\\d+)/\\d+");
    private static final Pattern UPLOAD = Pattern.compile("/uploads/(\\d+)/\\w+");
    private static final Pattern MISSING = Pattern.compile("/photos/\\w+/missing.png");

    static Reply handle(Store store, Request request) {
        try {
            if (!request.secure && (request.host.equals(StandInServer.AUTH_HOST) || request.path.equals("/account"))) {
                return error(403, "Sign-in and account details are taken over HTTPS only.");
            }
            if (request.host.equals(StandInServer.AUTH_HOST)) {
                return authenticate(store, request);
            }
            Member me = store.session(request.cookie(SESSION));
            String override = request.param("_method");
            String call = ("POST".equals(request.method) && override != null ? override.toUpperCase() : request.method) + " "
                + request.path;
            Matcher story = STORY.matcher(request.path);
            Matcher upload = UPLOAD.matcher(request.path);
            if (MISSING.matcher(request.path).matches()) {
                return new Reply(200, "image/png", blank());
            } else if (story.matches()) {
                return json(storyDetail(store, store.story(Integer.parseInt(story.group(1))), me));
            } else if (upload.matches()) {
                Upload file = store.uploads.get(Integer.parseInt(upload.group(1)));
                return file == null ? Reply.text(404, "text/plain", "No such file.")
                    : new Reply(200, java.net.URLConnection.guessContentTypeFromName(file.name), file.bytes);
            }
            switch (call) {
                case "GET /users":
                    int id = number(request.param("id"));
                    return json(member(store, id == 0 ? loggedIn(me) : store.member(id), me));
                case "POST /users":
                    return json(membersByEmail(store, request.params("email_addresses[]")));
                case "POST /account":
                    Map<String, String> user = fields(request, "user");
                    return ok(store.register(user.get("email"), user.get("password"), user.get("first_name"),
                        user.get("last_name"), request.files.isEmpty() ? null : request.files.get(0)).id);
                case "PUT /account":
                    store.update(loggedIn(me), fields(request, "user"), request.files.isEmpty() ? null : request.files.get(0));
                    return ok(me.id);
                case "GET /stories":
                    return search(store, request, me);
                case "POST /stories":
                    Story posted = store.post(me, newStory(fields(request, "story")), request.files);
                    JsonObject result = new JsonObject();
                    result.addProperty("id", posted.id);
                    result.addProperty("url", url(posted));
                    return json(result);
                case "GET /stories/friends":
                    return json(friendStories(store, loggedIn(me)));
                case "POST /comments":
                    Map<String, String> comment = fields(request, "comment");
                    store.comment(loggedIn(me), number(comment.get("story_id")), comment.get("comment"), request.files);
                    return json(new JsonObject());
                case "POST /flags":
                    Map<String, String> flag = fields(request, "flag");
                    store.flag(me, number(flag.get("story_id")), flag.get("reason"));
                    return json(new JsonObject());
                case "POST /invitations":
                    Map<String, String> invitation = fields(request, "invitation");
                    store.invite(loggedIn(me), invitation.get("name"), invitation.get("email"));
                    return json(new JsonObject());
                case "POST /favorites":
                case "DELETE /favorites":
                    store.favorite(loggedIn(me), number(request.param("favorite[story_id]")), call.startsWith("POST"));
                    return json(new JsonObject());
                case "GET /friends":
                    return json(friends(store, loggedIn(me)));
                case "POST /friends":
                    store.requestFriend(loggedIn(me), number(request.param("friend[friend_id]")));
                    return json(new JsonObject());
                case "PUT /friends":
                    store.answerRequest(loggedIn(me), number(request.param("friend[user_id]")),
                        Boolean.parseBoolean(request.param("accept")));
                    return json(new JsonObject());
                case "DELETE /friends":
                    store.unfriend(loggedIn(me), number(request.param("friend[user_id]")));
                    return json(new JsonObject());
                default:
                    return Reply.text(404, "text/plain", "No such call: " + call);
            }
        } catch (Refused refused) {
            return error(200, refused.getMessage());
        }
    }

    /** HTTP Basic: a 401 asks for the e-mail address and password; a member gets a session cookie. */
    private static Reply authenticate(Store store, Request request) {
        String[] credentials = request.basicAuth();
        Member member = credentials == null || credentials.length < 2 ? null : store.check(credentials[0], credentials[1]);
        if (member == null) {
            return error(401, credentials == null ? "Please log in." : "Wrong e-mail address or password.")
                .header("WWW-Authenticate", "Basic realm=\"Garsazo\"");
        }
        return ok(member.id).header("Set-Cookie", SESSION + "=" + store.signIn(member) + "; Path=/");
    }

    private static Member loggedIn(Member me) {
        if (me == null) {
            throw new Refused("Please log in first.");
        }
        return me;
    }

    private static JsonObject member(Store store, Member member, Member me) {
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("first_name", member.firstName);
        json.addProperty("last_name", member.lastName);
        json.addProperty("phone", member.phone);
        json.addProperty("email", member.email);
        json.addProperty("bio", member.bio);
        json.addProperty("vanityurl", member.vanityUrl);
        boolean other = me != null && me != member;
        json.addProperty("friend", other && me.friends.contains(member.id));
        json.addProperty("pendingFriend", other && store.pending(me, member));
        json.addProperty("potentialFriend", other && !me.friends.contains(member.id) && !store.pending(me, member));
        json.add("photo", photo(member.photo));
        JsonArray stories = new JsonArray();
        for (Story story : store.storiesBy(member.id)) {
            stories.add(story(store, story, me));
        }
        json.add("stories", stories);
        JsonArray favorites = new JsonArray();
        for (int id : member.favorites) {
            favorites.add(story(store, store.story(id), me));
        }
        json.add("favorites", favorites);
        JsonArray accolades = new JsonArray();
        for (Store.Badge badge : member.badges) {
            JsonObject accolade = new JsonObject();
            accolade.addProperty("badge_id", badge.badgeId);
            accolade.addProperty("badge_name", Store.BADGES[badge.badgeId - 1][0]);
            accolade.addProperty("badge_description", Store.BADGES[badge.badgeId - 1][1]);
            accolade.addProperty("earned_at", date(badge.earned));
            accolade.addProperty("earned_description", badge.earnedFor);
            accolade.addProperty("icon", "");
            accolades.add(accolade);
        }
        json.add("accolades", accolades);
        return json;
    }

    /** The members with these e-mail addresses, or {} when there are none. */
    private static JsonElement membersByEmail(Store store, List<String> emails) {
        JsonArray found = new JsonArray();
        for (String email : emails) {
            Member member = store.memberByEmail(email);
            if (member != null) {
                JsonObject json = brief(member);
                json.add("id", json.remove("user_id"));
                json.addProperty("email", member.email);
                json.addProperty("phone", member.phone);
                found.add(json);
            }
        }
        return found.size() == 0 ? new JsonObject() : found;
    }

    /** Friends (pending false) and the requests the member sent (pending true), or {} when there are none. */
    private static JsonElement friends(Store store, Member me) {
        JsonArray friends = new JsonArray();
        for (int id : me.friends) {
            JsonObject friend = brief(store.member(id));
            friend.addProperty("pending", false);
            friends.add(friend);
        }
        for (int id : me.requested) {
            JsonObject request = brief(store.member(id));
            request.addProperty("pending", true);
            friends.add(request);
        }
        return friends.size() == 0 ? new JsonObject() : friends;
    }

    /** The requests sent to the member, and the stories of the member's friends. */
    private static JsonObject friendStories(Store store, Member me) {
        JsonArray pending = new JsonArray();
        JsonArray stories = new JsonArray();
        for (Member member : store.members.values()) {
            if (member.requested.contains(me.id)) {
                pending.add(brief(member));
            }
        }
        for (Story story : store.search(-90, -180, 90, 180, 0)) {
            if (me.friends.contains(story.memberId)) {
                JsonObject json = story(store, story, me);
                json.addProperty("friend_name", store.member(story.memberId).name());
                stories.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("pending", pending);
        json.add("stories", stories);
        return json;
    }

    private static Reply search(Store store, Request request, Member me) {
        JsonArray results = new JsonArray();
        for (Story story : store.search(decimal(request, "ltmn"), decimal(request, "lnmn"), decimal(request, "ltmx"),
            decimal(request, "lnmx"), number(request.param("cat")))) {
            results.add(story(store, story, me));
        }
        JsonObject json = new JsonObject();
        json.add("results", results);
        return json(json);
    }

    private static Story newStory(Map<String, String> fields) {
        Story story = new Story();
        story.guestName = fields.get("guest_name");
        story.guestEmail = fields.get("guest_email");
        story.title = fields.get("title");
        story.text = fields.get("story");
        story.categoryId = number(fields.get("category_id"));
        story.lt = Double.parseDouble(fields.get("lt"));
        story.ln = Double.parseDouble(fields.get("ln"));
        story.address = Store.orEmpty(fields.get("address"));
        story.city = Store.orEmpty(fields.get("city"));
        story.state = Store.orEmpty(fields.get("state"));
        story.postalCode = Store.orEmpty(fields.get("postal_code"));
        story.country = Store.orEmpty(fields.get("country"));
        return story;
    }

    /** A story as the lists show it, with whether the viewer is the reporter's friend and keeps it as a favourite. */
    private static JsonObject story(Store store, Story story, Member me) {
        JsonObject json = new JsonObject();
        json.addProperty("id", story.id);
        json.addProperty("title", story.title);
        json.addProperty("lt", story.lt);
        json.addProperty("ln", story.ln);
        json.addProperty("url", url(story));
        json.addProperty("address", story.address);
        json.addProperty("city", story.city);
        json.addProperty("state", story.state);
        json.addProperty("postal_code", story.postalCode);
        json.addProperty("country", story.country);
        json.addProperty("category", Store.CATEGORIES[story.categoryId - 1]);
        json.addProperty("created_at", date(story.created));
        boolean photo = false;
        boolean movie = false;
        for (Upload file : story.media) {
            photo |= file.isPhoto();
            movie |= !file.isPhoto();
        }
        json.addProperty("has_photo", photo);
        json.addProperty("has_movie", movie);
        Member reporter = store.members.get(story.memberId);
        json.add("reporter_photo", photo(reporter == null ? null : reporter.photo));
        json.addProperty("friend", me != null && me.friends.contains(story.memberId));
        json.addProperty("favorite", me != null && me.favorites.contains(story.id));
        return json;
    }

    private static JsonObject storyDetail(Store store, Story story, Member me) {
        JsonObject json = story(store, story, me);
        Member reporter = store.members.get(story.memberId);
        json.addProperty("categoryid", story.categoryId);
        json.addProperty("story", story.text);
        json.addProperty("user_id", story.memberId);
        json.addProperty("reporter_name", reporter == null ? story.guestName : reporter.name());
        json.addProperty("gender", 0);
        JsonArray comments = new JsonArray();
        for (Store.Comment comment : story.comments) {
            Member by = store.member(comment.memberId);
            JsonObject item = brief(by);
            item.add("commenter_photo", item.remove("photo"));
            item.addProperty("gender", 0);
            item.addProperty("comment", comment.text);
            item.addProperty("created_at", date(comment.created));
            item.add("media", media(comment.media));
            comments.add(item);
        }
        json.add("comments", comments);
        json.add("media", media(story.media));
        return json;
    }

    private static JsonArray media(List<Upload> files) {
        JsonArray media = new JsonArray();
        for (Upload file : files) {
            JsonObject item = new JsonObject();
            if (file.isPhoto()) {
                item.add("photo", photo(file));
            } else {
                JsonArray video = new JsonArray();
                JsonObject url = new JsonObject();
                url.addProperty("url", url(file, "original"));
                video.add(url);
                item.add("video", video);
            }
            media.add(item);
        }
        return media;
    }

    private static JsonObject brief(Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", member.id);
        json.addProperty("first_name", member.firstName);
        json.addProperty("last_name", member.lastName);
        json.add("photo", photo(member.photo));
        return json;
    }

    /** A picture in its styles, the original first; the blank "missing" picture when there is none. */
    private static JsonArray photo(Upload file) {
        JsonArray styles = new JsonArray();
        for (String style : new String[] {"original", "medium", "small"}) {
            JsonObject json = new JsonObject();
            json.addProperty("style", style);
            json.addProperty("url", file == null ? "http://" + StandInServer.DATA_HOST + "/photos/" + style + "/missing.png"
                : url(file, style));
            styles.add(json);
        }
        return styles;
    }

    /** A blank picture, 1 by 1 pixel. */
    private static byte[] blank() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private static String url(Upload file, String style) {
        return "http://" + StandInServer.DATA_HOST + "/uploads/" + file.id + "/" + style;
    }

    private static String url(Story story) {
        return "http://" + StandInServer.AUTH_HOST + "/stories/" + story.id;
    }

    /** The fields of a Rails-style form object: "user[email]" is "email" of "user". */
    private static Map<String, String> fields(Request request, String object) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String name : request.params.keySet()) {
            if (name.startsWith(object + "[") && name.endsWith("]")) {
                fields.put(name.substring(object.length() + 1, name.length() - 1), request.param(name));
            }
        }
        return fields;
    }

    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            throw new Refused("Not a number: " + text);
        }
    }

    private static double decimal(Request request, String name) {
        try {
            return Double.parseDouble(request.param(name).trim());
        } catch (RuntimeException e) {
            throw new Refused("Not a number: " + name);
        }
    }

    private static Reply ok(int id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return json(json);
    }

    private static Reply error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", false);
        json.addProperty("error", message);
        return Reply.text(status, "application/json", json.toString());
    }

    static Reply json(JsonElement json) {
        return Reply.text(200, "application/json", json.toString());
    }
}
