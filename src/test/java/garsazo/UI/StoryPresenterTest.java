/*
 * Exercises StoryPresenter as a page would, with two members and a music category created before
 * each test. The read helper points the view at a story and a current member and clears recorded
 * outputs. The ids helper gathers the story ids a list call sent, so lists compare regardless of
 * order. Tests cover building and caching the full story page, author-only editing, favourites and
 * the member story lists. They also cover the three kinds of location search with their fallbacks,
 * and comments together with their mail.
 */
package garsazo.UI;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Web.WebObjects.WebSearch;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.StoryComment;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.UI.Presenters.StoryPresenter;
import garsazo.UI.Views.IStoryView;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/** The story jobs, through StoryPresenter as a page calls them. */
public class StoryPresenterTest extends PresenterTestBase {
    private final StoryPresenter presenter = new StoryPresenter(page.as(IStoryView.class));
    private Member ann, bob;
    private int music;

    @Before
    public void members() throws Exception {
        ann = member("Ann", "Lee");
        bob = member("Bob", "Ray");
        music = category("Music");
    }

    /** The page shows the story to the member. */
    private Story read(int storyID, Member reader) {
        Story story = new Story();
        story.setId(storyID);
        page.in("getStory", story).in("getCurrentMember", reader);
        // Clears recorded outputs after the inputs are set, so checks see only what the next
        // presenter call sends; the inputs themselves stay.
        page.forget();
        // Returned so a test can read what the presenter fills into this object, as the comment
        // paging test does.
        return story;
    }

    private Set<Integer> ids(String method) {
        // The TreeSet drops order and duplicates, so results compare as sets.
        Set<Integer> ids = new TreeSet<>();
        for (Story s : page.<iList<Story>>got(method)) ids.add(s.getId());
        return ids;
    }

    private void comment(int storyID, Member author, String text, boolean eyewitness) throws Exception {
        // The text is placed inside single quotes in the statement, so it must not contain one.
        // The eyewitness flag becomes 1 or 0.
        cn.execute("insert into story_comment(storyid, memberid, comment, eyewitness) values(" + storyID + ", " + author.getId()
                + ", '" + text + "', " + (eyewitness ? 1 : 0) + ")");
    }

    @Test
    public void storyPageIsBuiltOnceThenServedFromItsJsonAndCountsViews() throws Exception {
        int gig = story(ann, music, "Gig");
        cn.execute("insert into story_image(storyid, memberid, image, image_width, small_image, medium_image) values(" + gig + ", "
                + ann.getId() + ", 'story/gig.jpg', 600, 'story/gig-s.jpg', 'story/gig-m.jpg')");
        // Double quotes and braces in the text check that a comment survives the trip through the
        // stored JSON.
        comment(gig, bob, "Great \"show\" {encore}", false);
        comment(gig, bob, "I was there", true);
        read(gig, bob);
        // The first load builds the story and saves its JSON, so fromCache is false and stored
        // JSON now exists.
        presenter.loadFullStory();
        Story built = page.got("setStory");
        assertFalse(built.fromCache);
        assertFalse(new StoryProvider().loadStoryJson(cn, gig).isEmpty());

        page.forget();
        // The second load is served from that JSON.
        presenter.loadFullStory();
        Story cached = page.got("setStory");
        assertTrue(cached.fromCache);
        for (Story s : new Story[] {built, cached}) {
            assertEquals("Gig", s.getTitle());
            assertEquals("Gig, as it happened", s.getContent());
            assertEquals("Ann Lee", s.getMember().toString());
            assertEquals("Music", s.getCategory().getCategoryName());
            assertEquals("story/gig.jpg", s.getStoryImages().get(0).getImage());
            assertEquals(600, s.getStoryImages().get(0).getImageWidth());
            // Of the two comments, only the plain one is in the comment list; the eyewitness
            // comment is listed separately.
            assertEquals(1, s.getStoryComments().size());
            assertEquals("Great \"show\" {encore}", s.getStoryComments().get(0).getComment());
            assertEquals("Bob Ray", s.getStoryComments().get(0).getMember().toString());
            assertEquals("I was there", s.getStoryEyewitnesses().get(0).getComment());
            assertTrue(s.getDateEntered().validDate());
        }
        // The entry date reads the same after the cache round trip.
        assertEquals(built.getDateEntered().toString(), cached.getDateEntered().toString());
        // Each of the two loads counted one view.
        assertEquals(2, cn.getReturn("select total_views from story where storyid = " + gig));
    }

    @Test
    public void onlyTheAuthorEditsAStory() throws Exception {
        int gig = story(ann, music, "Gig");
        read(gig, bob);
        // A reader who is not the author gets only the completion signal, with no story sent.
        presenter.loadEditableStory();
        assertTrue(page.called("updateStoryComplete"));

        read(gig, ann);
        presenter.loadEditableStory();
        assertEquals("Gig, as it happened", page.<Story>got("setStory").getContent());
        assertFalse(page.called("updateStoryComplete"));

        Story edited = page.got("setStory");
        edited.setTitle("Gig at the park");
        page.in("getStory", edited);
        presenter.updateStory();
        assertTrue(page.called("updateStoryComplete"));
        assertEquals("Gig at the park", page.<Story>got("setStory").getTitle());
        // There is still one story row, so updateStory changed the stored story rather than adding
        // one.
        assertEquals(1, cn.getReturn("select count(*) from story"));
    }

    @Test
    public void favouritesAreAddedAndRemoved() throws Exception {
        int gig = story(ann, music, "Gig");
        // Story id 0 with the second member reading; the favourite's id comes from
        // getAddFavoriteStory and getDeleteFavoriteStory.
        read(0, bob);
        page.in("getAddFavoriteStory", gig).in("getDeleteFavoriteStory", gig);
        presenter.addFavoriteStory();
        assertTrue(page.<Story>got("setStory").isFavoriteStory());
        assertTrue(page.called("handleFavoriteStoryUpdated"));
        presenter.deleteFavoriteStory();
        assertFalse(page.<Story>got("setStory").isFavoriteStory());
    }

    @Test
    public void memberStoryListsHoldOwnFavouriteAndFriendsStories() throws Exception {
        Member cy = member("Cy", "Dee");
        int own = story(ann, music, "Own"), friends = story(bob, music, "Friend's"), favourite = story(cy, music, "Liked");
        // The first two members become friends, and the first marks the third member's story as a
        // favourite.
        new MemberProvider().acceptFriendRequest(cn, ann.getId(), bob.getId());
        new StoryProvider().addFavoriteStory(cn, favourite, ann.getId());
        read(0, ann);
        // With the first member current, the combined list holds that member's own, friend's and
        // favourite stories.
        presenter.pageMemberAllStories();
        assertEquals(Set.of(own, friends, favourite), ids("setStories"));

        // The second member is reading, but the story's member is set to the first, so the lists
        // below are the first member's.
        read(0, bob).getMember().setId(ann.getId());
        presenter.pageMemberStories();
        assertEquals(Set.of(own), ids("setStories"));
        presenter.pageMemberFavoriteStories();
        assertEquals(Set.of(favourite), ids("setStories"));
        presenter.pageMemberFriendStories();
        assertEquals(Set.of(friends), ids("setStories"));
    }

    /** The visitor searches from the point, in the category, the place given by the kind of place. */
    private void search(String locationTypes, String countryOrState, int categoryID, double latitude, double longitude) {
        // Sets the category, kind of place, country or state code and point for one search, then
        // clears recorded outputs before running it.
        WebSearch ws = new WebSearch();
        ws.setCategory(categoryID);
        page.in("getWebSearch", ws).in("getLocationTypes", locationTypes).in("getShortCountryOrState", countryOrState)
                .in("getLatitude", latitude).in("getLongitude", longitude);
        page.forget();
        presenter.searchStories();
    }

    @Test
    public void searchByCountryOrStateFallsBackToAllCategories() throws Exception {
        int food = category("Food");
        int austin = story(ann, music, "Austin gig"), paris = story(ann, music, "Paris gig", "FR", "", 48.85, 2.35);
        Story pending = new Story();
        pending.getMember().setId(ann.getId());
        pending.getCategory().setId(music);
        pending.setCountry("US");
        // Stored but never activated, so the US search below has to leave it out.
        new StoryProvider().storeStory(cn, pending);
        // A US country search in music matches the active story at the default point. The French
        // story and the pending one do not match, so the total is 1 and neither fallback flag is
        // set.
        search("country,political", "US", music, 0, 0);
        assertEquals(Set.of(austin), ids("setStories"));
        assertEquals(1, page.pager().getTotalRecords());
        assertEquals(false, page.got("setCategoryExcluded"));
        assertEquals(false, page.got("setRandom"));

        // No food story exists in France, so the search falls back to all categories, finds the
        // Paris story and flags the category as excluded.
        search("country,political", "FR", food, 0, 0);
        assertEquals(Set.of(paris), ids("setStories"));
        assertEquals(true, page.got("setCategoryExcluded"));

        // A state search for TX with category 0 finds the story at the default point.
        search("administrative_area_level_1,political", "TX", 0, 0, 0);
        assertEquals(Set.of(austin), ids("setStories"));
    }

    @Test
    public void searchAroundAPointFindsTheStoriesWithinTheMiles() throws Exception {
        int food = category("Food");
        int near = story(ann, music, "Downtown"), far = story(ann, music, "Dallas", "US", "TX", 32.78, -96.80);
        cn.execute("insert into zip(zipcode, city, state, statename, citytype, latitude, longitude) values"
                + " ('78701', 'austin', 'TX', 'Texas', 'D', 30.27, -97.74), ('75201', 'dallas', 'TX', 'Texas', 'D', 32.78, -96.80)");
        // A locality search from a point close to the downtown story finds it but not the Dallas
        // one.
        search("locality,political", "", music, 30.30, -97.70);
        assertEquals(Set.of(near), ids("setStories"));
        assertEquals(false, page.got("setRandom"));
        assertEquals(false, page.got("setCategoryExcluded"));

        // No food story lies near the Dallas point, so the fallback to all categories returns the
        // Dallas story.
        search("locality,political", "", food, 32.80, -96.80);
        assertEquals(Set.of(far), ids("setStories"));
        assertEquals(true, page.got("setCategoryExcluded"));
    }

    @Test
    public void searchWhereThereIsNothingGivesRandomStories() throws Exception {
        Set<Integer> cluster = new TreeSet<>();
        // Five stories at latitudes 30.27 to 30.31, spaced 0.01 apart by i / 100.0.
        for (int i = 0; i < 5; i++) cluster.add(story(ann, music, "Gig " + i, "US", "TX", 30.27 + i / 100.0, -97.74));
        cn.execute("insert into zip(zipcode, city, state, statename, citytype, latitude, longitude) values"
                + " ('99501', 'anchorage', 'AK', 'Alaska', 'D', 61.22, -149.90)");
        // Nothing lies near this far point, so random stories are sent. With only these five
        // stories stored, they make up the whole result.
        search("locality,political", "", 0, 61.22, -149.90);
        assertEquals(cluster, ids("setStories"));
        assertEquals(true, page.got("setRandom"));
    }

    @Test
    public void commentsAreAddedByTheirJobPagedAndDeleted() throws Exception {
        int gig = story(ann, music, "Gig");
        comment(gig, ann, "I was there", true);
        read(gig, bob);
        StoryComment comment = new StoryComment();
        comment.setComment("Great show");
        page.in("getStoryComment", comment);
        // A reader's comment is stored as active and its id is set on the passed object. The
        // story's author is mailed a line that begins with the reader's name.
        presenter.addComment();
        assertTrue(page.called("addStoryCommentComplete"));
        assertEquals(1, cn.getReturn("select active from story_comment where story_commentid = " + comment.getId()));
        assertEquals(2, cn.getReturn("select total_eyewitnesses from story where storyid = " + gig));
        assertTrue(mails("ann@example.org").get(0).startsWith("Bob Ray checked into your story"));

        Story shown = read(gig, ann);
        comment = new StoryComment();
        comment.setComment("Thanks");
        page.in("getStoryComment", comment);
        // When the author comments on their own story, no further mail goes out.
        presenter.addComment();
        assertEquals("the author gets no mail of their own comment", 1, mails("ann@example.org").size());

        // Paging fills the comments of the story object returned by read and sets the pager total,
        // both 2 here.
        presenter.pageComments();
        assertEquals(2, shown.getStoryComments().size());
        assertEquals(2, page.pager().getTotalRecords());

        // Deletes the comment still given by getStoryComment, the author's reply, leaving two of
        // the story's three comment rows.
        presenter.deleteComment();
        assertTrue(page.called("deleteStoryCommentComplete"));
        assertEquals(2, cn.getReturn("select count(*) from story_comment where storyid = " + gig));
    }
}
