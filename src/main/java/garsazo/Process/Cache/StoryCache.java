/*
 * Returns a story for display, using a JSON snapshot in the story row when one exists. On a miss
 * it loads the story with its images, videos and comments, and writes the snapshot. On a hit it
 * parses the snapshot and then loads the reader's connections fresh, since those depend on who is
 * reading. The toJson and fromJson pairs must use the same keys, and any field toJson does not
 * write comes back from the cache at its default.
 */
package garsazo.Process.Cache;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.Json.JsonBuffer;
import c9x4.Framework.DataServices.Json.JsonObject;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.StoryComment;
import garsazo.BusinessObjects.StoryImage;
import garsazo.BusinessObjects.StoryVideo;
import garsazo.DataServices.Providers.StoryCommentProvider;
import garsazo.DataServices.Providers.StoryImageProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.DataServices.Providers.StoryVideoProvider;

/**
 * Serves a story's page: the story with its member, category, pictures, videos and comments, kept as JSON
 * in the story's json column once built (the column is cleared whenever they change), and the connections
 * of the member reading it. Each call counts a view.
 */
public class StoryCache {

	/**
	 * @param nossl the site's non-SSL address; the stories served keep the paths of their files relative to
	 * the document path, so the web builds their addresses itself.
	 */
	public StoryCache(String nossl) {
	}

	/**
	 * memberID is the reader and platform goes into the view record; every path except a missing
	 * story ends by storing a view.
	 */
	public Story getStory(iSqlConnection cn, int storyID, int memberID, int platform) throws Exception {
		StoryProvider p = new StoryProvider();
		String json = p.loadStoryJson(cn, storyID);
		Story story;
		// An empty column means there is no snapshot yet, so the story is built from its tables.
		if (Common.empty(json)) {
			story = p.loadStory(cn, storyID, memberID);
			// A missing story returns at once, with no snapshot written and no view counted.
			if (story.getId() < 1) {
				return story;
			}
			story.getStoryImages().addAll(new StoryImageProvider().loadStoryImages(cn, storyID));
			story.getStoryVideos().addAll(new StoryVideoProvider().loadStoryVideos(cn, storyID));
			story.getStoryComments().addAll(new StoryCommentProvider().loadStoryComments(cn, storyID));
			// The snapshot is taken after the three lists are added, so the cached copy includes
			// them.
			p.updateStoryJson(cn, storyID, toJson(story).toString());
		} else {
			JsonObject o = new JsonObject();
			// The stored column is base64-decoded before parsing.
			o.parse(Conversion.base64DecodeString(json));
			story = fromJson(o);
			// Marks the story so callers can tell it came from the snapshot.
			story.fromCache = true;
			// Connections belong to the reader, so they are not in the snapshot and are reloaded
			// on every hit.
			p.loadStoryConnections(cn, story, memberID, true, true);
		}
		p.storeStoryView(cn, storyID, memberID, platform);
		return story;
	}

	/**
	 * Writes only the fields listed here; a Story field added to the snapshot must also be read in
	 * fromJson or it is lost on cached reads.
	 */
	private static JsonBuffer toJson(Story story) {
		JsonBuffer b = new JsonBuffer();
		b.add("id", story.getId());
		b.add("title", story.getTitle());
		b.add("content", story.getContent());
		b.add("city", story.getCity());
		b.add("state", story.getState());
		b.add("zip", story.getZip());
		b.add("country", story.getCountry());
		b.add("latitude", story.getLatitude());
		b.add("longitude", story.getLongitude());
		b.add("total_images", story.getTotalImages());
		b.add("total_videos", story.getTotalVideos());
		b.add("total_eyewitnesses", story.getTotalEyewitnesses());
		b.add("date_entered", story.getDateEntered());
		// Category and member are written as nested buffers, which fromJson reads back with
		// getObject(name).getObject(0).
		JsonBuffer category = new JsonBuffer();
		category.add("id", story.getCategory().getId());
		category.add("name", story.getCategory().getCategoryName());
		b.add("category", category);
		b.add("member", toJson(story.getMember()));

		iList<JsonBuffer> list = new iList<JsonBuffer>();
		// Images keep all three renditions with their sizes, but not their active flag, date or
		// owner links.
		for (StoryImage image : story.getStoryImages()) {
			JsonBuffer i = new JsonBuffer();
			i.add("id", image.getId());
			i.add("image", image.getImage());
			i.add("image_width", image.getImageWidth());
			i.add("image_height", image.getImageHeight());
			i.add("small_image", image.getSmallImage());
			i.add("small_image_width", image.getSmallImageWidth());
			i.add("small_image_height", image.getSmallImageHeight());
			i.add("medium_image", image.getMediumImage());
			i.add("medium_image_width", image.getMediumImageWidth());
			i.add("medium_image_height", image.getMediumImageHeight());
			list.add(i);
		}
		addList(b, "images", list);

		list = new iList<JsonBuffer>();
		for (StoryVideo video : story.getStoryVideos()) {
			JsonBuffer v = new JsonBuffer();
			v.add("id", video.getId());
			v.add("video", video.getVideo());
			list.add(v);
		}
		addList(b, "videos", list);

		list = new iList<JsonBuffer>();
		// Comments keep only id, text, date and a trimmed member; their images are not cached.
		for (StoryComment comment : story.getStoryComments()) {
			JsonBuffer c = new JsonBuffer();
			c.add("id", comment.getId());
			c.add("comment", comment.getComment());
			c.add("date_entered", comment.getDateEntered());
			c.add("member", toJson(comment.getMember()));
			list.add(c);
		}
		addList(b, "comments", list);
		return b;
	}

	/** Adds the list unless it is empty (an absent list reads back as an empty one). */
	private static void addList(JsonBuffer b, String name, iList<JsonBuffer> list) {
		if (!list.empty()) {
			b.add(name, list);
		}
	}

	/**
	 * Stores nine member fields; any other member field comes back from the cache at its default.
	 */
	private static JsonBuffer toJson(Member member) {
		JsonBuffer m = new JsonBuffer();
		m.add("id", member.getId());
		m.add("first_name", member.getFirstName());
		m.add("last_name", member.getLastName());
		m.add("vanity_url", member.getVanityUrl());
		m.add("genderid", member.getGenderID());
		m.add("image", member.getImage());
		m.add("image_width", member.getImageWidth());
		m.add("image_height", member.getImageHeight());
		m.add("upload_image", member.getUploadImage());
		return m;
	}

	/**
	 * Rebuilds the story from the keys toJson wrote; values are read by name, so a renamed key
	 * must change in both places.
	 */
	private static Story fromJson(JsonObject o) {
		Story story = new Story();
		story.setId(o.getInt("id"));
		story.setTitle(o.get("title"));
		story.setContent(o.get("content"));
		story.setCity(o.get("city"));
		story.setState(o.get("state"));
		story.setZip(o.get("zip"));
		story.setCountry(o.get("country"));
		story.setLatitude(o.getDouble("latitude"));
		story.setLongitude(o.getDouble("longitude"));
		story.setTotalImages(o.getInt("total_images"));
		story.setTotalVideos(o.getInt("total_videos"));
		story.setTotalEyewitnesses(o.getInt("total_eyewitnesses"));
		// fillDate writes into the story's own date object rather than replacing it.
		o.fillDate("date_entered", story.getDateEntered());
		// A nested object reads back as an indexed list, hence the index 0.
		JsonObject category = o.getObject("category").getObject(0);
		story.getCategory().setId(category.getInt("id"));
		story.getCategory().setCategoryName(category.get("name"));
		// Fills the member the story already holds, in place.
		fromJson(o.getObject("member").getObject(0), story.getMember());

		for (JsonObject i : o.getObject("images").getObjects()) {
			StoryImage image = new StoryImage();
			image.setId(i.getInt("id"));
			image.setImage(i.get("image"));
			image.setImageWidth(i.getInt("image_width"));
			image.setImageHeight(i.getInt("image_height"));
			image.setSmallImage(i.get("small_image"));
			image.setSmallImageWidth(i.getInt("small_image_width"));
			image.setSmallImageHeight(i.getInt("small_image_height"));
			image.setMediumImage(i.get("medium_image"));
			image.setMediumImageWidth(i.getInt("medium_image_width"));
			image.setMediumImageHeight(i.getInt("medium_image_height"));
			story.getStoryImages().add(image);
		}
		for (JsonObject v : o.getObject("videos").getObjects()) {
			StoryVideo video = new StoryVideo();
			video.setId(v.getInt("id"));
			video.setVideo(v.get("video"));
			story.getStoryVideos().add(video);
		}
		for (JsonObject c : o.getObject("comments").getObjects()) {
			StoryComment comment = new StoryComment();
			comment.setId(c.getInt("id"));
			comment.setComment(c.get("comment"));
			c.fillDate("date_entered", comment.getDateEntered());
			fromJson(c.getObject("member").getObject(0), comment.getMember());
			story.getStoryComments().add(comment);
		}
		return story;
	}

	/**
	 * Copies the same nine keys that the member toJson writes into the given object.
	 */
	private static void fromJson(JsonObject m, Member member) {
		member.setId(m.getInt("id"));
		member.setFirstName(m.get("first_name"));
		member.setLastName(m.get("last_name"));
		member.setVanityUrl(m.get("vanity_url"));
		member.setGenderID(m.getInt("genderid"));
		member.setImage(m.get("image"));
		member.setImageWidth(m.getInt("image_width"));
		member.setImageHeight(m.getInt("image_height"));
		member.setUploadImage(m.get("upload_image"));
	}
}
