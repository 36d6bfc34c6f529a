/*
 * Checks StoryProvider and the image, video and comment providers against the test database.
 * Stored pictures and activated videos count toward a story's totals, and a state search keeps to
 * the category it is given. dropStory must remove a story's comments, favorites and tagged
 * listing, and loadRandomStories returns nothing for these stories. An edit or a member-wide clear
 * blanks the cached story json, and zip rows answer location lookups. Before each test,
 * membersAndCategory inserts an author, a reader and one category and keeps their ids in fields.
 * Stories are made through post, which stores and then activates them under that author and
 * category.
 */
package garsazo.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iPager;

import garsazo.BusinessObjects.Custom.Location;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.StoryComment;
import garsazo.BusinessObjects.StoryImage;
import garsazo.BusinessObjects.StoryVideo;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.StoryCommentProvider;
import garsazo.DataServices.Providers.StoryImageProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.DataServices.Providers.StoryVideoProvider;

import org.junit.Before;
import org.junit.Test;

/** Stories' pictures and videos, the searches and lookups that no presenter test takes, the story json's clearing and drop_story. */
public class StoryProviderTest extends DatabaseTestBase {
    /**
     * One provider serves every test; it gets the connection cn as an argument on each call.
     */
    private final StoryProvider stories = new StoryProvider();
    /**
     * Ids of the rows membersAndCategory inserts, set again before each test.
     */
    private int author, reader, news;

    @Before
    public void membersAndCategory() throws Exception {
        // The nanoTime suffix gives each inserted member a different email address.
        cn.execute("insert into member(first_name, last_name, email) values('Ann', 'Author', 'ann" + System.nanoTime() + "@example.org')");
        // last_insert_id is read on the same connection cn, so it answers the id of the member
        // just inserted.
        author = cn.getReturn("select last_insert_id()");
        cn.execute("insert into member(first_name, last_name, email) values('Rex', 'Reader', 'rex" + System.nanoTime() + "@example.org')");
        reader = cn.getReturn("select last_insert_id()");
        cn.execute("insert into category(category_name) values('News')");
        news = cn.getReturn("select last_insert_id()");
    }

    /**
     * Stores a story by the author in the news category, with content built from the title,
     * activates it and returns the new id, so the searches and lookups below run on active
     * stories.
     */
    private int post(String title, String country, String state, double latitude, double longitude) throws Exception {
        Story s = new Story();
        s.getMember().setId(author);
        s.getCategory().setId(news);
        s.setTitle(title);
        s.setContent("What happened: " + title);
        s.setCountry(country);
        s.setState(state);
        s.setLatitude(latitude);
        s.setLongitude(longitude);
        int id = stories.storeStory(cn, s);
        stories.activateStory(cn, id);
        return id;
    }

    /**
     * Stores a comment by memberId on storyId and copies the id returned by the comment provider
     * onto the object before returning it.
     */
    private StoryComment comment(int storyId, int memberId, String text, boolean eyewitness) throws Exception {
        StoryComment c = new StoryComment();
        c.getStory().setId(storyId);
        c.getMember().setId(memberId);
        c.setComment(text);
        c.setEyewitness(eyewitness);
        c.setId(new StoryCommentProvider().storeStoryComment(cn, c));
        return c;
    }

    @Test
    public void picturesAndVideosBelongToTheStory() throws Exception {
        int id = post("Storm", "US", "FL", 25, -80);
        StoryImage image = new StoryImage();
        image.getStory().setId(id);
        image.getMember().setId(author);
        image.setImage("story/1.jpg");
        image.setSmallImageWidth(48);
        new StoryImageProvider().storeStoryImage(cn, image);
        // The story is activated again after its image is stored, and only then are the image rows
        // and totals read back.
        stories.activateStory(cn, id);
        StoryImage loaded = new StoryImageProvider().loadStoryImages(cn, id).get(0);
        assertEquals("story/1.jpg", loaded.getImage());
        assertEquals(48, loaded.getSmallImageWidth());
        assertEquals(1, stories.getStory(cn, id).getTotalImages());

        StoryVideoProvider videos = new StoryVideoProvider();
        StoryVideo video = new StoryVideo();
        video.getStory().setId(id);
        video.setVideo("story/1.mp4");
        int videoId = videos.storeStoryVideo(cn, video);
        // A stored video is not listed until activateStoryVideo has been called on its id.
        assertEquals(0, videos.loadStoryVideos(cn, id).size());
        videos.activateStoryVideo(cn, videoId);
        assertEquals("story/1.mp4", videos.loadStoryVideos(cn, id).get(0).getVideo());
        assertEquals(1, stories.getStory(cn, id).getTotalVideos());
    }

    @Test
    public void searchByStateKeepsToTheCategory() throws Exception {
        post("Texas one", "US", "TX", 30, -97);
        iPager pager = pager(1, 10, "");
        // news + 1 is an id no category has yet, since news was the last category inserted, so the
        // Texas story must not be found.
        assertEquals(0, stories.searchStoriesByState(cn, "TX", news + 1, pager).size());
    }

    @Test
    public void dropStoryProcedureRemovesItsParts() throws Exception {
        int id = post("Gone", "US", "TX", 30, -97);
        comment(id, reader, "Sad", false);
        stories.addFavoriteStory(cn, id, reader);
        // The tag AppConfig.TAG_NAMM puts the story in loadNammStories until it is dropped.
        stories.addTags(cn, id, new String[] {AppConfig.TAG_NAMM});

        stories.dropStory(cn, id);
        assertEquals(0, cn.getReturn("select count(*) from story_comment where storyid = " + id));
        assertEquals(0, cn.getReturn("select count(*) from member_favorite where storyid = " + id));
        assertEquals(0, stories.loadNammStories(cn).size());
    }

    @Test
    public void noRandomStoriesWithoutAHotSpot() throws Exception {
        post("Here", "US", "TX", 30.1, -97.1);
        post("Near", "US", "TX", 30.2, -97.2);
        post("Far", "US", "CA", 40, -120);
        // Three active stories exist, two of them close together, yet loadRandomStories with 5
        // must return an empty list.
        assertEquals(0, stories.loadRandomStories(cn, 5).stories.size());
    }

    @Test
    public void storyJsonIsClearedByAnEditAndByItsMember() throws Exception {
        int id = post("Cached", "US", "TX", 30, -97);
        // The editable story is loaded before the json is written, so updateStory stores that
        // earlier copy and must still blank the json.
        Story edit = stories.loadEditableStory(cn, id);
        stories.updateStoryJson(cn, id, "{}");
        stories.updateStory(cn, edit);
        assertEquals("", stories.loadStoryJson(cn, id));

        stories.updateStoryJson(cn, id, "{\"title\":\"Cached\"}");
        // The json is cleared by the author's member id rather than by story id.
        stories.clearStoryJsonByMember(cn, author);
        assertEquals("", stories.loadStoryJson(cn, id));
    }

    @Test
    public void locationsComeFromTheZipTable() throws Exception {
        cn.execute("insert into zip(zipcode, city, state, country, latitude, longitude) values"
                + "('78701', 'Austin', 'TX', 'US', 30.27, -97.74), ('10001', 'New York', 'NY', 'US', 40.75, -73.99)");
        assertEquals("Austin", stories.findLocation(cn, "78701").getCity());
        // City and state are given in lower case while the zip row holds New York and NY, so the
        // lookup must match regardless of case.
        Location byCity = stories.findLocation(cn, "new york", "ny");
        assertEquals("10001", byCity.getZip());
        assertEquals(40.75, byCity.getLatitude(), 0.001);
        // 30.3, -97.7 lies within 0.05 degrees of Austin's 30.27, -97.74 in each coordinate and
        // over 10 degrees of latitude from New York, so the nearest row is the Texas one.
        assertEquals("TX", stories.findLocation(cn, 30.3, -97.7).getState());
        // An unknown zip still returns a Location, with id 0, since getId is called straight on
        // the result.
        assertEquals(0, stories.findLocation(cn, "99999").getId());
    }
}
