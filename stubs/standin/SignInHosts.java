// Stand-in for the sign-in services the app uses (see StandInServer), answering from the same members:
// - the Facebook Graph host: a member's Facebook friends are the member's friends and a feed post goes on
//   the member's wall. There is no login dialog: a token is given to the member who signed in to the app
//   last, the one account of this device.
// - Twitter (REST 1.1 and the OAuth 1.0a steps): the authorize page signs in with the member's e-mail address
//   and password; a member's screen name is the e-mail address before the @, the member's friends are the
//   ones followed, and tweets are kept with the member. Tokens identify the member; signatures are not checked.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Store.Member;

class SignInHosts {

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    static Reply graph(Store store, Request request) {
        // Unlike Facebook, which trades an authorization code and the app's id and secret for a
        // token, this branch reads nothing from the request and answers with a new token for the
        // member who signed in last.
        if (request.path.equals("/oauth/access_token")) {
            Member member = store.signedIn();
            return member == null ? graphError("No Facebook account is signed in on this device.")
                : Reply.text(200, "text/plain", "access_token=" + store.newToken(member) + "&expires=5184000");
        }
        Member me = store.byToken(request.param("access_token"));
        String[] path = request.path.substring(1).split("/");
        Member who = path[0].equals("me") ? me : path[0].matches("\\d+") ? store.members.get(Integer.valueOf(path[0])) : null;
        if (me == null || who == null) {
            return graphError(me == null ? "Invalid OAuth access token." : "Unknown path components: " + request.path);
        }
        JsonObject json = new JsonObject();
        if (path.length == 1) {
            json.addProperty("id", String.valueOf(who.id));
            json.addProperty("name", who.name());
        } else if (path[1].equals("friends") && who == me) {
            JsonArray data = new JsonArray();
            for (int id : me.friends) {
                JsonObject friend = new JsonObject();
                friend.addProperty("id", String.valueOf(id));
                friend.addProperty("name", store.member(id).name());
                data.add(friend);
            }
            json.add("data", data);
        } else if (path[1].equals("feed") && request.method.equals("POST") && (who == me || me.friends.contains(who.id))) {
            who.wall.add(new String[] {String.valueOf(me.id), request.param("message"), request.param("link")});
            json.addProperty("id", who.id + "_" + who.wall.size());
        } else {
            return graphError("Not allowed: " + request.method + " " + request.path);
        }
        return AppHosts.json(json);
    }

    private static Reply graphError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        JsonObject json = new JsonObject();
        json.add("error", error);
        return Reply.text(400, "application/json", json.toString());
    }

    static Reply twitter(Store store, Request request) {
        String token = oauth(request, "oauth_token");
        switch (request.method + " " + request.path) {
            case "POST /oauth/request_token":
                String requestToken = UUID.randomUUID().toString();
                store.requestTokens.put(requestToken, new String[] {oauth(request, "oauth_callback"), null, null});
                return form("oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&oauth_callback_confirmed=true");
            case "GET /oauth/authorize":
                return Reply.text(200, "text/html", "<form method=\"post\"><input type=\"hidden\" name=\"oauth_token\" value=\""
                    + request.param("oauth_token") + "\">E-mail <input name=\"session[username_or_email]\"> Password "
                    + "<input type=\"password\" name=\"session[password]\"> <input type=\"submit\" value=\"Authorize app\"></form>");
            case "POST /oauth/authorize":
                String[] asked = store.requestTokens.get(request.param("oauth_token"));
                Member member = store.check(request.param("session[username_or_email]"), request.param("session[password]"));
                if (asked == null || member == null) {
                    return Reply.text(401, "text/html", "Wrong e-mail address or password.");
                }
                asked[1] = String.valueOf(member.id);
                asked[2] = UUID.randomUUID().toString();
                return Reply.text(302, "text/html", "").header("Location",
                    asked[0] + "?oauth_token=" + request.param("oauth_token") + "&oauth_verifier=" + asked[2]);
            case "POST /oauth/access_token":
                String[] granted = store.requestTokens.get(token);
                if (granted == null || granted[2] == null || !granted[2].equals(oauth(request, "oauth_verifier"))) {
                    return Reply.text(401, "text/plain", "Invalid request token.");
                }
                store.requestTokens.remove(token);
                Member user = store.member(Integer.parseInt(granted[1]));
                return form("oauth_token=" + store.newToken(user) + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id="
                    + user.id + "&screen_name=" + user.screenName());
            default:
                break;
        }
        Member me = store.byToken(token);
        if (me == null) {
            return Reply.text(401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
        switch (request.path) {
            case "/1.1/account/verify_credentials.json":
                return AppHosts.json(user(me));
            case "/1.1/friends/ids.json":
                JsonArray ids = new JsonArray();
                me.friends.forEach(ids::add);
                JsonObject json = new JsonObject();
                json.add("ids", ids);
                // Twitter hands back ids in pages of up to 5000 and sets next_cursor when more
                // remain; here every friend id comes in one reply, and both cursors are always 0.
                json.addProperty("next_cursor", 0);
                json.addProperty("previous_cursor", 0);
                return AppHosts.json(json);
            case "/1.1/users/lookup.json":
                JsonArray users = new JsonArray();
                for (String id : request.param("user_id").split(",")) {
                    Member found = store.members.get(Integer.valueOf(id.trim()));
                    if (found != null) {
                        users.add(user(found));
                    }
                }
                return AppHosts.json(users);
            // Twitter refuses a status that repeats the user's previous one, but here a duplicate
            // text is kept like any other.
            case "/1.1/statuses/update.json":
                me.tweets.add(request.param("status"));
                JsonObject status = new JsonObject();
                // The id is the count of this member's tweets, so two members' first tweets both
                // get 1, unlike Twitter's ids, which are unique across all statuses.
                status.addProperty("id", me.tweets.size());
                status.addProperty("text", request.param("status"));
                status.addProperty("created_at", twitterDate(new Date()));
                status.add("user", user(me));
                return AppHosts.json(status);
            default:
                return Reply.text(404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
        }
    }

    private static JsonObject user(Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("id_str", String.valueOf(member.id));
        json.addProperty("name", member.name());
        json.addProperty("screen_name", member.screenName());
        // A member with no photo gets an empty string here, where Twitter gives the URL of its
        // default image.
        json.addProperty("profile_image_url", member.photo == null ? "" : "http://" + StandInServer.DATA_HOST + "/uploads/"
            + member.photo.id + "/small");
        json.addProperty("friends_count", member.friends.size());
        return json;
    }

    /** A parameter of the OAuth Authorization header, or of the form. */
    private static String oauth(Request request, String name) {
        String header = request.headers.getFirst("Authorization");
        Matcher param = OAUTH_PARAM.matcher(header == null ? "" : header);
        while (param.find()) {
            if (param.group(1).equals(name)) {
                return Request.decode(param.group(2));
            }
        }
        return request.param(name);
    }

    private static Reply form(String body) {
        return Reply.text(200, "application/x-www-form-urlencoded", body);
    }

    private static String twitterDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
