package garsazo.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;

import garsazo.BusinessObjects.Custom.Location;
import garsazo.BusinessObjects.Custom.StoryDataRandom;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.StoryComment;
import garsazo.BusinessObjects.StoryImage;
import garsazo.BusinessObjects.StoryVideo;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryCommentProvider;
import garsazo.DataServices.Providers.StoryImageProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.DataServices.Providers.StoryVideoProvider;

import org.junit.Before;
import org.junit.Test;

/** Stories with their comments, pictures, favourites, lists, searches and the story procedures. */
public class StoryProviderTest extends DatabaseTestBase {
    private final StoryProvider stories = new StoryProvider();
    private int author, reader, news;

    @Before
    public void membersAndCategory() throws Exception {
        cn.execute("insert into member(first_name, last_name, email) values('Ann', 'Author', 'ann" + System.nanoTime() + "@example.org')");
        author = cn.getReturn("select last_insert_id()");
        cn.execute("insert into member(first_name, last_name, email) values('Rex', 'Reader', 'rex" + System.nanoTime() + "@example.org')");
        reader = cn.getReturn("select last_insert_id()");
        cn.execute("insert into category(category_name) values('News')");
        news = cn.getReturn("select last_insert_id()");
    }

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
    public void postedStoryShowsOnceActiveAndCanBeEditedAndFavoured() throws Exception {
        Story s = new Story();
        s.getMember().setId(author);
        s.getCategory().setId(news);
        s.setTitle("Flood");
        int id = stories.storeStory(cn, s);
        assertEquals("stored inactive", 0, stories.loadStory(cn, id, reader).getId());
        stories.activateStory(cn, id);

        Story loaded = stories.loadStory(cn, id, reader);
        assertEquals("Flood", loaded.getTitle());
        assertEquals("Ann", loaded.getMember().getFirstName());
        assertEquals("News", loaded.getCategory().getCategoryName());
        assertTrue(loaded.isPotentialFavoriteStory());

        stories.addFavoriteStory(cn, id, reader);
        assertTrue(stories.loadStory(cn, id, reader).isFavoriteStory());
        stories.deleteFavoriteStory(cn, id, reader);
        assertFalse(stories.loadStory(cn, id, reader).isFavoriteStory());

        Story edit = stories.loadEditableStory(cn, id);
        assertEquals(author, edit.getMember().getId());
        edit.setTitle("Big flood");
        stories.updateStoryJson(cn, id, "{}");
        stories.updateStory(cn, edit);
        assertEquals("Big flood", stories.loadBasicStory(cn, id).getTitle());
        assertEquals("", stories.loadStoryJson(cn, id));
        assertEquals(author, stories.getStoryMemberID(cn, id));
    }

    @Test
    public void memberStoryListsPageWithTheirTotals() throws Exception {
        for (int i = 0; i < 3; i++) post("Story " + i, "US", "TX", 30, -97);
        iPager pager = pager(2, 2, "");
        iList<Story> page = stories.pageMemberStories(cn, author, pager);
        assertEquals(3, pager.getTotalRecords());
        assertEquals(1, page.size());
        iList<Story> first = stories.pageMemberStories(cn, author, pager(1, 2, ""));
        assertEquals(2, first.size());
        assertNotEquals(page.get(0).getId(), first.get(0).getId());
        assertNotEquals(page.get(0).getId(), first.get(1).getId());

        assertEquals(0, stories.pageMemberFriendStories(cn, reader, pager(1, 10, "")).size());
        new MemberProvider().acceptFriendRequest(cn, reader, author);
        pager = pager(1, 10, "");
        stories.pageMemberFriendStories(cn, reader, pager);
        assertEquals(3, pager.getTotalRecords());

        int own = stories.storeStory(cn, new Story());
        cn.execute("update story set memberid = " + reader + ", categoryid = " + news + " where storyid = " + own);
        stories.activateStory(cn, own);
        stories.pageMemberAllStories(cn, reader, pager);
        assertEquals(4, pager.getTotalRecords());
        stories.pageMemberFavoriteStories(cn, reader, pager);
        assertEquals(0, pager.getTotalRecords());
    }

    @Test
    public void commentsCountOnceActivated() throws Exception {
        int id = post("Fire", "US", "CA", 34, -118);
        StoryCommentProvider comments = new StoryCommentProvider();
        StoryComment c = comment(id, reader, "I saw it", false);
        assertEquals(0, comments.loadStoryComments(cn, id).size());

        comments.activateStoryComment(cn, c);
        assertEquals("I saw it", comments.loadStoryComments(cn, id).get(0).getComment());
        assertEquals(1, stories.loadStory(cn, id, reader).getTotalEyewitnesses());
        iPager pager = pager(1, 10, "");
        iList<StoryComment> page = comments.pageStoryComments(cn, pager, id);
        assertEquals(1, pager.getTotalRecords());
        assertEquals("I saw it", page.get(0).getComment());

        comments.activateStoryComment(cn, comment(id, author, "", true));
        assertTrue(comments.loadStoryEyewitnesses(cn, id).get(0).isEyewitness());
        assertEquals(1, comments.loadStoryComments(cn, id).size());

        comments.dropStoryComment(cn, c.getId());
        stories.updateStoryCommentCount(cn, id);
        assertEquals(1, stories.loadStory(cn, id, reader).getTotalEyewitnesses());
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
        assertEquals(0, videos.loadStoryVideos(cn, id).size());
        videos.activateStoryVideo(cn, videoId);
        assertEquals("story/1.mp4", videos.loadStoryVideos(cn, id).get(0).getVideo());
        assertEquals(1, stories.getStory(cn, id).getTotalVideos());
    }

    @Test
    public void searchByCountryAndStateWithOrWithoutCategory() throws Exception {
        post("Texas one", "US", "TX", 30, -97);
        post("Texas two", "US", "TX", 30, -97);
        post("Paris", "FR", "", 48, 2);
        iPager pager = pager(1, 10, "");
        assertEquals(2, stories.searchStoriesByCountry(cn, "US", news, pager).size());
        assertEquals(2, pager.getTotalRecords());
        assertEquals(1, stories.searchStoriesByCountry(cn, "FR", 0, pager).size());
        assertEquals(2, stories.searchStoriesByState(cn, "TX", 0, pager).size());
        assertEquals(0, stories.searchStoriesByState(cn, "TX", news + 1, pager).size());
    }

    @Test
    public void tourPagesListTheirTaggedStories() throws Exception {
        String[] tags = {AppConfig.TAG_WARPED_TOUR, AppConfig.TAG_WILLIE_NELSON_TOUR, AppConfig.TAG_MAYHEM_TOUR,
                AppConfig.TAG_FEED_OUR_CHILDREN_NOW, AppConfig.TAG_NAMM, AppConfig.TAG_SUM_41};
        for (String tag : tags) stories.addTags(cn, post("Show " + tag, "US", "NY", 40, -74), new String[] {tag});
        post("Untagged", "US", "NY", 40, -74);

        assertEquals("Show warped-tour", stories.loadWarpedTourStories(cn).get(0).getTitle());
        assertEquals("Show willie-nelson-tour", stories.loadWillieNelsonStories(cn).get(0).getTitle());
        assertEquals("Show mayhem-tour", stories.loadMayhemStories(cn).get(0).getTitle());
        assertEquals("Show feed-our-children-now", stories.loadFocnStories(cn).get(0).getTitle());
        assertEquals("Show namm", stories.loadNammStories(cn).get(0).getTitle());
        iList<Story> sum41 = stories.loadSum41Stories(cn);
        assertEquals(1, sum41.size());
        assertEquals("Ann", sum41.get(0).getMember().getFirstName());
    }

    @Test
    public void dropStoryProcedureRemovesItsParts() throws Exception {
        int id = post("Gone", "US", "TX", 30, -97);
        comment(id, reader, "Sad", false);
        stories.addFavoriteStory(cn, id, reader);
        stories.addTags(cn, id, new String[] {AppConfig.TAG_NAMM});
        int kept = post("Kept", "US", "TX", 30, -97);

        stories.dropStory(cn, id);
        assertEquals(0, stories.getStory(cn, id).getId());
        assertEquals(0, cn.getReturn("select count(*) from story_comment where storyid = " + id));
        assertEquals(0, cn.getReturn("select count(*) from member_favorite where storyid = " + id));
        assertEquals(0, stories.loadNammStories(cn).size());
        assertEquals(kept, stories.getStory(cn, kept).getId());
    }

    @Test
    public void randomStoriesComeFromARecentHotSpot() throws Exception {
        post("Here", "US", "TX", 30.1, -97.1);
        post("Near", "US", "TX", 30.2, -97.2);
        post("Far", "US", "CA", 40, -120);
        StoryDataRandom random = stories.loadRandomStories(cn, 2);
        assertEquals(2, random.stories.size());
        assertTrue(random.minLatitude < 30.1 && random.maxLatitude > 30.2);
        assertEquals(0, stories.loadRandomStories(cn, 5).stories.size());
    }

    @Test
    public void storyJsonCacheIsStoredAndClearedByMember() throws Exception {
        int id = post("Cached", "US", "TX", 30, -97);
        stories.updateStoryJson(cn, id, "{\"title\":\"Cached\"}");
        String stored = stories.loadStoryJson(cn, id);
        assertEquals("{\"title\":\"Cached\"}", c9x4.Framework.Core.Conversion.base64DecodeString(stored));
        stories.clearStoryJsonByMember(cn, author);
        assertEquals("", stories.loadStoryJson(cn, id));
    }

    @Test
    public void locationsComeFromTheZipTable() throws Exception {
        cn.execute("insert into zip(zipcode, city, state, country, latitude, longitude) values"
                + "('78701', 'Austin', 'TX', 'US', 30.27, -97.74), ('10001', 'New York', 'NY', 'US', 40.75, -73.99)");
        assertEquals("Austin", stories.findLocation(cn, "78701").getCity());
        Location byCity = stories.findLocation(cn, "new york", "ny");
        assertEquals("10001", byCity.getZip());
        assertEquals(40.75, byCity.getLatitude(), 0.001);
        assertEquals("TX", stories.findLocation(cn, 30.3, -97.7).getState());
        assertEquals(0, stories.findLocation(cn, "99999").getId());
    }

    @Test
    public void adminPagesSearchesAndDropsStories() throws Exception {
        for (int i = 0; i < 3; i++) post("Admin story " + i, "US", "TX", 30, -97);
        iPager pager = pager(1, 2, "admin story");
        iList<Story> found = stories.searchStories(cn, pager, 0, author);
        assertEquals(3, pager.getTotalRecords());
        assertEquals(2, found.size());
        stories.dropStories(cn, new int[] {found.get(0).getId(), found.get(1).getId()});
        stories.pageStories(cn, pager, 2, author);
        assertEquals(1, pager.getTotalRecords());
    }
}
