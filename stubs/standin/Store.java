// Stand-in for the app's server (see StandInServer): its data, kept in memory, and the work done on it.
// Members with their sessions, friends and friend requests, stories with their attachments, eyewitness
// comments, favourites and flags, invitations, badges earned, and the posts and tweets that the Facebook
// and Twitter stand-ins take. A refused action throws Refused with the message the app shows.
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** Story categories by id (1 up); the app's search sends 0 for all of them. */
    public static final String[] CATEGORIES = {"Breaking news", "Local", "Politics", "Weather", "Traffic", "Crime", "Sports",
        "Entertainment", "Other"};

    /** The badges a member earns: the first story reported, the first eyewitness comment. */
    static final String[][] BADGES = {{"Reporter", "Reported a story"}, {"Eyewitness", "Was an eyewitness to a story"}};

    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    public static class Upload {
        public int id;
        public String name;
        public byte[] bytes;

        /** A photo by its file name (.jpg, .png, .gif ...); any other file is a video. */
        public boolean isPhoto() {
            String type = java.net.URLConnection.guessContentTypeFromName(name);
            return type != null && type.startsWith("image/");
        }
    }

    public static class Badge {
        public int badgeId;
        public Date earned;
        public String earnedFor;
    }

    public static class Member {
        public int id;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String phone = "";
        public String bio = "";
        public String vanityUrl = "";
        public Upload photo;
        public final Set<Integer> friends = new LinkedHashSet<Integer>();
        /** Members this one asked to be friends with, not answered yet. */
        public final Set<Integer> requested = new LinkedHashSet<Integer>();
        public final Set<Integer> favorites = new LinkedHashSet<Integer>();
        public final List<Badge> badges = new ArrayList<Badge>();
        /** Posts on this member's Facebook wall: {from member id, message, link}. */
        public final List<String[]> wall = new ArrayList<String[]>();
        public final List<String> tweets = new ArrayList<String>();

        public String name() {
            return firstName + " " + lastName;
        }

        /** The Twitter screen name: the e-mail address before the @. */
        public String screenName() {
            return email.substring(0, email.indexOf('@'));
        }
    }

    public static class Comment {
        public int memberId;
        public String text;
        public Date created = new Date();
        public List<Upload> media = new ArrayList<Upload>();
    }

    public static class Story {
        public int id;
        public int memberId;
        public String guestName;
        public String guestEmail;
        public String title;
        public String text;
        public int categoryId;
        public double lt;
        public double ln;
        public String address = "";
        public String city = "";
        public String state = "";
        public String postalCode = "";
        public String country = "";
        public Date created = new Date();
        public List<Upload> media = new ArrayList<Upload>();
        public final List<Comment> comments = new ArrayList<Comment>();
        /** Flags by reason ("Spam", "Offensive") with the flagging member's id (0 for a guest). */
        public final List<String[]> flags = new ArrayList<String[]>();
    }

    public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    public final Map<Integer, Story> stories = new LinkedHashMap<Integer, Story>();
    public final Map<Integer, Upload> uploads = new HashMap<Integer, Upload>();
    /** Invitations sent: {inviting member id, name, e-mail}. */
    public final List<String[]> invitations = new ArrayList<String[]>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    /** Twitter's OAuth request tokens: {callback URL, member id once authorized, verifier}. */
    final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
    private int lastId = 0;
    /** The member who signed in last: the Facebook account of this (one) device. */
    private Member signedIn;

    // --- members and sessions ---

    public Member register(String email, String password, String firstName, String lastName, Upload photo) {
        if (blank(firstName) || blank(lastName) || blank(email)) {
            throw new Refused("Please give your name and e-mail address.");
        }
        if (password == null || password.length() < 6) {
            throw new Refused("The password needs at least 6 characters.");
        }
        if (memberByEmail(email) != null) {
            throw new Refused("That e-mail address is already registered.");
        }
        Member member = new Member();
        member.id = ++lastId;
        member.email = email.trim();
        member.password = password;
        member.firstName = firstName.trim();
        member.lastName = lastName.trim();
        member.photo = photo == null ? null : keep(photo);
        members.put(member.id, member);
        return member;
    }

    public Member memberByEmail(String email) {
        for (Member member : members.values()) {
            if (member.email.equalsIgnoreCase(email.trim())) {
                return member;
            }
        }
        return null;
    }

    /** The member with this e-mail and password, or null. */
    public Member check(String email, String password) {
        Member member = email == null ? null : memberByEmail(email);
        return member != null && member.password.equals(password) ? member : null;
    }

    /** Signs the member in: a new session id. */
    public String signIn(Member member) {
        signedIn = member;
        return newToken(sessions, member);
    }

    public Member session(String id) {
        return members.get(sessions.get(id));
    }

    /** A new access token of a sign-in service for the member. */
    public String newToken(Member member) {
        return newToken(tokens, member);
    }

    public Member byToken(String token) {
        return members.get(tokens.get(token));
    }

    public Member signedIn() {
        return signedIn;
    }

    private static String newToken(Map<String, Integer> to, Member member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        to.put(token, member.id);
        return token;
    }

    public Member member(int id) {
        return found(members.get(id), "member");
    }

    /** Updates the profile; a blank password keeps the old one, a set vanity URL stays. */
    public void update(Member member, Map<String, String> fields, Upload photo) {
        String email = fields.get("email");
        if (blank(email) || blank(fields.get("first_name")) || blank(fields.get("last_name"))) {
            throw new Refused("Please give your name and e-mail address.");
        }
        Member other = memberByEmail(email);
        if (other != null && other != member) {
            throw new Refused("That e-mail address is already registered.");
        }
        String vanityUrl = fields.get("vanityurl");
        if (member.vanityUrl.isEmpty() && !blank(vanityUrl)) {
            for (Member each : members.values()) {
                if (each.vanityUrl.equalsIgnoreCase(vanityUrl.trim())) {
                    throw new Refused("That user name is taken.");
                }
            }
            member.vanityUrl = vanityUrl.trim();
        }
        String password = fields.get("password");
        if (!blank(password)) {
            if (password.length() < 6) {
                throw new Refused("The password needs at least 6 characters.");
            }
            member.password = password;
        }
        member.email = email.trim();
        member.firstName = fields.get("first_name").trim();
        member.lastName = fields.get("last_name").trim();
        member.phone = orEmpty(fields.get("phone"));
        member.bio = orEmpty(fields.get("bio"));
        if (photo != null) {
            member.photo = keep(photo);
        }
    }

    // --- friends ---

    public void requestFriend(Member from, int toId) {
        Member to = member(toId);
        if (to == from) {
            throw new Refused("You can't be your own friend.");
        }
        if (from.friends.contains(to.id)) {
            throw new Refused("You are friends already.");
        }
        if (from.requested.contains(to.id) || to.requested.contains(from.id)) {
            throw new Refused("A friend request is already pending.");
        }
        from.requested.add(to.id);
    }

    /** Accepts or denies the request that the member with fromId sent to this member. */
    public void answerRequest(Member to, int fromId, boolean accept) {
        Member from = member(fromId);
        if (!from.requested.remove(to.id)) {
            throw new Refused("There is no such friend request.");
        }
        if (accept) {
            from.friends.add(to.id);
            to.friends.add(from.id);
        }
    }

    /** Ends a friendship, or withdraws or refuses a request, between the two members. */
    public void unfriend(Member member, int otherId) {
        Member other = member(otherId);
        boolean ended = member.friends.remove(other.id) | other.friends.remove(member.id) | member.requested.remove(other.id)
            | other.requested.remove(member.id);
        if (!ended) {
            throw new Refused("You are not friends.");
        }
    }

    public boolean pending(Member a, Member b) {
        return a.requested.contains(b.id) || b.requested.contains(a.id);
    }

    // --- stories ---

    /** Posts a story for the member, or for a guest (member null) who gives a name and e-mail address. */
    public Story post(Member member, Story story, List<Upload> files) {
        if (member == null && (blank(story.guestName) || blank(story.guestEmail))) {
            throw new Refused("Please log in or give your name and e-mail address.");
        }
        if (blank(story.title) || blank(story.text)) {
            throw new Refused("A story needs a title and its text.");
        }
        if (story.categoryId < 1 || story.categoryId > CATEGORIES.length) {
            throw new Refused("No such category.");
        }
        story.id = ++lastId;
        story.memberId = member == null ? 0 : member.id;
        story.media = keep(files);
        stories.put(story.id, story);
        if (member != null) {
            earn(member, 1, "Reported \"" + story.title + "\"");
        }
        return story;
    }

    public Story story(int id) {
        return found(stories.get(id), "story");
    }

    private static <T> T found(T record, String kind) {
        if (record == null) {
            throw new Refused("No such " + kind + ".");
        }
        return record;
    }

    /** Stories in the box (latitude and longitude from min to max) of the category (0 for all), newest first. */
    public List<Story> search(double ltmn, double lnmn, double ltmx, double lnmx, int category) {
        List<Story> found = new ArrayList<Story>();
        for (Story story : stories.values()) {
            if (story.lt >= ltmn && story.lt <= ltmx && story.ln >= lnmn && story.ln <= lnmx
                && (category == 0 || story.categoryId == category)) {
                found.add(0, story);
            }
        }
        return found;
    }

    public List<Story> storiesBy(int memberId) {
        List<Story> found = new ArrayList<Story>();
        for (Story story : stories.values()) {
            if (story.memberId == memberId) {
                found.add(0, story);
            }
        }
        return found;
    }

    public Comment comment(Member member, int storyId, String text, List<Upload> files) {
        Story story = story(storyId);
        Comment comment = new Comment();
        comment.memberId = member.id;
        comment.text = orEmpty(text);
        comment.media = keep(files);
        story.comments.add(comment);
        earn(member, 2, "Was an eyewitness to \"" + story.title + "\"");
        return comment;
    }

    public void flag(Member member, int storyId, String reason) {
        if (blank(reason)) {
            throw new Refused("Please give a reason.");
        }
        story(storyId).flags.add(new String[] {String.valueOf(member == null ? 0 : member.id), reason});
    }

    public void favorite(Member member, int storyId, boolean add) {
        story(storyId);
        if (add) {
            member.favorites.add(storyId);
        } else if (!member.favorites.remove(storyId)) {
            throw new Refused("That story is not among your favorites.");
        }
    }

    public void invite(Member member, String name, String email) {
        if (blank(email)) {
            throw new Refused("Please give an e-mail address.");
        }
        if (memberByEmail(email) != null) {
            throw new Refused(email + " is a member already.");
        }
        invitations.add(new String[] {String.valueOf(member.id), orEmpty(name), email});
    }

    // --- attachments and badges ---

    private List<Upload> keep(List<Upload> files) {
        List<Upload> kept = new ArrayList<Upload>();
        for (Upload file : files) {
            kept.add(keep(file));
        }
        return kept;
    }

    private Upload keep(Upload file) {
        file.id = ++lastId;
        uploads.put(file.id, file);
        return file;
    }

    private void earn(Member member, int badgeId, String earnedFor) {
        for (Badge badge : member.badges) {
            if (badge.badgeId == badgeId) {
                return;
            }
        }
        Badge badge = new Badge();
        badge.badgeId = badgeId;
        badge.earned = new Date();
        badge.earnedFor = earnedFor;
        member.badges.add(badge);
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
