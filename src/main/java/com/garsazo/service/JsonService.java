/*
 * Turns the server's JSON replies into Result objects and domain objects (Member, Story,
 * StoryComment, Badge, Attachment). It also writes a draft Story to a JSON string and reads it
 * back. Most public parsers build an org.json JSONObject and pass it to the shared parseResult
 * helper, which sets success and error; they fill the payload only when success holds. List
 * endpoints may answer with either a bare array or an object, so two of the parsers try an object
 * first and fall back to an array. parseSearchResults streams its input with the Gson JsonReader
 * instead. Story, image and date decoding are shared helpers, and timestamps are read as GMT into
 * a Calendar.
 */
package com.garsazo.service;

import c9x4.Framework.Core.Common;

import com.google.gson.stream.JsonReader;
import com.garsazo.domain.Attachment;
import com.garsazo.domain.Badge;
import com.garsazo.domain.Member;
import com.garsazo.domain.Story;
import com.garsazo.domain.StoryComment;
import com.garsazo.domain.facebook.FacebookFriend;
import com.garsazo.domain.result.AuthResult;
import com.garsazo.domain.result.GetFriendStoriesAndRequestsResult;
import com.garsazo.domain.result.GetFriendsAndRequestsMadeResult;
import com.garsazo.domain.result.GetMemberResult;
import com.garsazo.domain.result.GetStoryResult;
import com.garsazo.domain.result.PostStoryResult;
import com.garsazo.domain.result.RegisterResult;
import com.garsazo.domain.result.Result;
import com.garsazo.domain.result.SearchMembersResult;
import com.garsazo.domain.result.SearchResult;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state and may come in any order.
 */
public class JsonService {
	/**
	 * Expects an object whose optional pending array holds members and whose optional stories
	 * array holds stories. Every story is marked as a friend story, and each must also carry
	 * favorite and friend_name.
	 */
	public static GetFriendStoriesAndRequestsResult parseStoriesFriends(String json) throws JSONException {
		GetFriendStoriesAndRequestsResult result = new GetFriendStoriesAndRequestsResult();
		JSONObject jsonObj = new JSONObject(json);
		parseResult(result, jsonObj);
		
		if(result.isSuccess()) {
			List<Member> friendRequests = new ArrayList<Member>();
			List<Story> friendStories = new ArrayList<Story>();
			
			// A missing pending or stories key leaves that list empty, so on success both setters
			// always receive a list, never null.
			if(jsonObj.has("pending")) {
				JSONObject jsonMember;
				JSONArray jsonMembers = (JSONArray)jsonObj.get("pending");

				for(int i = 0; i < jsonMembers.length(); i++) {
					jsonMember = (JSONObject) jsonMembers.get(i);
					friendRequests.add(parseMember(jsonMember));
				}
			}
			
			if(jsonObj.has("stories")) {
				JSONObject jsonStory;
				JSONArray jsonStories = (JSONArray)jsonObj.get("stories");
				
				for(int i = 0; i < jsonStories.length(); i++) {
					jsonStory = (JSONObject) jsonStories.get(i);
					Story story = parseStory(jsonStory);
					// getBoolean and getString throw JSONException when the key is absent, so one
					// story without these keys fails the whole parse.
					story.setFavoriteStory(jsonStory.getBoolean("favorite"));
					story.setFriendStory(true);
					story.setFriendName(jsonStory.getString("friend_name"));
					friendStories.add(story);
				}					
			}
			
			result.setFriendRequests(friendRequests);
			result.setFriendStories(friendStories);
		}
		
		return result;
	}
	
	/**
	 * The success key is read only when error is present. {"error":"x","success":false} gives
	 * success false with error x, while any object without error counts as success.
	 */
	private static void parseResult(Result result, JSONObject jsonObj) throws JSONException {
		if(jsonObj.has("error")) {
			result.setSuccess(jsonObj.getBoolean("success"));
			result.setError(jsonObj.getString("error"));
		} else {
			result.setSuccess(true);
		}
	}

	/**
	 * The reply may be a bare array of friend entries, an empty object, or an object carrying an
	 * error.
	 */
	public static GetFriendsAndRequestsMadeResult parseFriends(String json) throws JSONException {
		GetFriendsAndRequestsMadeResult result = new GetFriendsAndRequestsMadeResult();
		JSONArray jsonArray = null;
		
		try {
			// The text "[...]" makes the JSONObject constructor throw, and the catch below parses
			// it as an array. For example, "[]" gives success with two empty lists.
			JSONObject jsonObj = new JSONObject(json);
			// "{}" has length 0 and returns at once with empty lists, so the array loop never runs
			// for it.
			if(jsonObj.length() == 0) {
				result.setSuccess(true);
				result.setFriends(new ArrayList<Member>());
				result.setFriendRequestsMade(new ArrayList<Member>());
				return result; // No Friends
			}
			parseResult(result, jsonObj); // Error Object
		} catch(Exception e) {
			// Text that is neither an object nor an array makes this constructor throw, and that
			// JSONException leaves the method.
			jsonArray = new JSONArray(json); // Regular Friend List
			result.setSuccess(true);
		}
		
		if(result.isSuccess()) {
			List<Member> friendsList = new ArrayList<Member>();
			List<Member> friendRequestsMade = new ArrayList<Member>();
			
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				// The entry needs user_id, first_name, last_name and photo (see parseMember) plus
				// a pending flag.
				Member friend = parseMember(jsonObj);

				// Entries with pending true go to the requests-made list; all others count as
				// friends.
				if(jsonObj.getBoolean("pending")) {
					friendRequestsMade.add(friend);
				} else {
					friendsList.add(friend);
				}
			}
			
			result.setFriends(friendsList);
			result.setFriendRequestsMade(friendRequestsMade);
		}
		
		return result;
	}
	
	/**
	 * Shared shape for friend and pending entries: identifiers come from user_id, unlike the id
	 * key the search and profile parsers read.
	 */
	private static Member parseMember(JSONObject jsonObj) throws JSONException {
		Member member = new Member();

		member.setId(jsonObj.getInt("user_id"));
		member.setFirstName(jsonObj.getString("first_name"));
		member.setLastName(jsonObj.getString("last_name"));
		member.setImage(parseMemberImage(jsonObj));
		
		return member;
	}
	
	private static String parseMemberImage(JSONObject jsonObj) throws JSONException {
		return parseMemberImage(jsonObj, "photo");
	}
	
	private static String parseMemberImage(JSONObject jsonObj, String objName) throws JSONException {
		// The array must exist; getJSONArray throws when the key is missing or is not an array.
		JSONArray imageSizeUrls = jsonObj.getJSONArray(objName);
		JSONObject imageObj;
		
		// Walks the style/url entries and returns the first one styled original. It returns null
		// when none is, and an empty array also gives null.
		for(int j = 0; j < imageSizeUrls.length(); j++) {
			imageObj = (JSONObject) imageSizeUrls.get(j);
			if(imageObj.getString("style").equals("original")) {
				return imageObj.getString("url");
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same object-or-array fallback as parseFriends. {} gives an empty member list and an
	 * array gives the members.
	 */
	public static SearchMembersResult parseSearchMembersResult(String json) throws JSONException {
		SearchMembersResult result = new SearchMembersResult();
		JSONArray jsonArray = null;
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if(jsonObj.length() == 0) {
				result.setSuccess(true);
				result.setMembers(new ArrayList<Member>());
				return result; // No Members
			}
			
			parseResult(result, jsonObj); // Error Object
		} catch(Exception e) {
			jsonArray = new JSONArray(json); // Regular Member List
			result.setSuccess(true);
		}
		
		if(result.isSuccess()) {
			List<Member> members = new ArrayList<Member>();
						
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				Member member = new Member();
				// Search entries use id, whereas the friend lists use user_id.
				member.setId(jsonObj.getInt("id"));
				member.setFirstName(jsonObj.getString("first_name"));
				member.setLastName(jsonObj.getString("last_name"));
				
				// Phone and email are optional here, but parseMember(String) requires both.
				if(jsonObj.has("phone")) {
					member.setPhone(jsonObj.getString("phone"));
				}
				
				if(jsonObj.has("email")) {
					member.setEmail(jsonObj.getString("email"));
				}
				
				member.setImage(parseMemberImage(jsonObj));
				
				members.add(member);
			}
			
			result.setMembers(members);
		}
		
		return result;
	}

	/**
	 * Public overload of the private JSONObject version, for a single profile reply. It requires
	 * id, first_name, last_name, phone, email, bio and friend, and pendingFriend and
	 * potentialFriend are written only when present.
	 */
	public static GetMemberResult parseMember(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		
		GetMemberResult result = new GetMemberResult();
		parseResult(result, jsonObj);
		
		if(result.isSuccess()) {
			Member member = new Member();
			member.setId(jsonObj.getInt("id"));
			member.setFirstName(jsonObj.getString("first_name"));
			member.setLastName(jsonObj.getString("last_name"));
			member.setPhone(jsonObj.getString("phone"));
			member.setEmail(jsonObj.getString("email"));
			member.setBio(jsonObj.getString("bio"));
			
			member.alreadyFriend = jsonObj.getBoolean("friend");
			
			if(jsonObj.has("pendingFriend")) {
				member.pendingFriend = jsonObj.getBoolean("pendingFriend");
			}
			
			if(jsonObj.has("potentialFriend")) {
				member.potentialFriend = jsonObj.getBoolean("potentialFriend");
			}
			
			member.setImage(parseMemberImage(jsonObj));
			// Parsed stories are appended to the lists the Member already holds instead of
			// replacing them. A missing stories, favorites or accolades key adds nothing.
			member.getStories().addAll(parseStories(jsonObj, "stories"));
			member.getFavoriteStories().addAll(parseStories(jsonObj, "favorites"));
			member.setMemberBadges(parseBadges(jsonObj, "accolades"));
			
			if(jsonObj.has("vanityurl")) {
				member.setVanityUrl(jsonObj.getString("vanityurl"));
			}
			
			result.setMember(member);
		}
		
		return result;
	}

	/**
	 * Streams the response rather than loading it whole. results marks success and is parsed as a
	 * story array; error and success set those fields, and all other keys are skipped.
	 */
	public static SearchResult parseSearchResults(InputStream response) throws JSONException {
		SearchResult searchResult = new SearchResult();
		
		try {
			// The bytes are decoded as UTF-8 whatever the platform default is.
			JsonReader reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
			reader.beginObject();

			while(reader.hasNext()) {
				String name = reader.nextName();
				
				if(name.equals("results")) {
					// Keys are applied in arrival order, so a success key that comes after results
					// replaces the true set here. With success before results, as in
					// {"success":false,"results":[]}, the result ends as true.
					searchResult.setSuccess(true);
					searchResult.setStories(parseStories(reader));
				} else if(name.equals("error")) {
	                searchResult.setError(reader.nextString());
	            } else if(name.equals("success")) {
	                searchResult.setSuccess(reader.nextBoolean());
	            } else {
	           		reader.skipValue();
	            }
			}

			reader.endObject();
			reader.close();
		} catch(Exception e) {
			// I/O, encoding and Gson syntax errors all reach callers as JSONException, carrying
			// the original message.
			throw new JSONException(e.getMessage());
		}
		
		return searchResult;
	}
	
	/**
	 * Reads a data array of entries that each need string id and name. A reply without data gives
	 * an empty list, and no error or success key is checked.
	 */
	public static List<FacebookFriend> parseFacebookFriends(String json) throws JSONException {
		List<FacebookFriend> facebookFriends = new ArrayList<FacebookFriend>();
		JSONObject jsonObj = new JSONObject(json);
		
		if(jsonObj.has("data")) {
			JSONArray jsonFriends = (JSONArray)jsonObj.get("data");
			
			for(int i = 0; i < jsonFriends.length(); i++) {
				JSONObject jsonFriend = (JSONObject)jsonFriends.get(i);
				FacebookFriend facebookFriend = new FacebookFriend();

				facebookFriend.setId(jsonFriend.getString("id"));
				facebookFriend.setName(jsonFriend.getString("name"));
				
				facebookFriends.add(facebookFriend);
			}
		}
		
		return facebookFriends;
	}
	
	/**
	 * Builds the JSON that parseDraftStory reads back, so key names on both sides must stay
	 * matched. getCategory() must return a non-null category, because its id and name are always
	 * written.
	 */
	public static String formatDraftStory(Story story) throws JSONException {		
		JSONObject jsonObj = new JSONObject();
		// add omits keys whose value Common.empty reports as empty, so parseDraftStory checks
		// these keys with has().
		add(jsonObj, "title", story.getTitle());
		add(jsonObj, "content", story.getContent());
		jsonObj.put("category_id", story.getCategory().getId()); 
		jsonObj.put("category_name", story.getCategory().getCategoryName());
		jsonObj.put("isHasPhoto", story.isHasPhoto());
		// The video flag is stored under isHasVideo but comes from isHasMovie, and parseDraftStory
		// maps it back to setHasMovie.
		jsonObj.put("isHasVideo", story.isHasMovie());
		add(jsonObj, "country", story.getCountry());
		add(jsonObj, "state", story.getState());
		add(jsonObj, "city", story.getCity());
		add(jsonObj, "address", story.getAddress());
		jsonObj.put("custom_location", story.isCustomLocation());
		jsonObj.put("facebook", story.isPostToFacebook());
		jsonObj.put("twitter", story.isPostToTwitter());
		
		// The attachments array is always written, even when empty, because parseDraftStory reads
		// it without a has() check.
		JSONArray attachments = new JSONArray();
		for(Attachment attachment : story.getAttachmentList()) {
			JSONObject jsonAttachment = new JSONObject();
			jsonAttachment.put("path", attachment.getAttachmentPath());
			jsonAttachment.put("isVideo", attachment.isVideo());
			attachments.put(jsonAttachment);
		}
		jsonObj.put("attachments", attachments);
		
		return jsonObj.toString();
	}
	
	/**
	 * Inverse of formatDraftStory. category_id, custom_location, facebook, twitter and attachments
	 * are required, and the other keys are optional because add may have left them out.
	 */
	public static Story parseDraftStory(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		Story story = new Story();
		
		if(jsonObj.has("title")) {
			// Upper-cases the first character: a stored title of "trip" becomes "Trip".
			story.setTitle(Character.toUpperCase(jsonObj.getString("title").charAt(0)) + jsonObj.getString("title").substring(1));
		}
		
		if(jsonObj.has("content")) {
			story.setContent(jsonObj.getString("content"));
		}
		
		story.getCategory().setId(jsonObj.getInt("category_id"));
		
		if(jsonObj.has("category_name")) {
			story.getCategory().setCategoryName(jsonObj.getString("category_name"));
		}
		
		if(jsonObj.has("isHasPhoto")) {
			story.setHasPhoto(jsonObj.getBoolean("isHasPhoto"));
		}
		
		if(jsonObj.has("isHasVideo")) {
			story.setHasMovie(jsonObj.getBoolean("isHasVideo"));
		}
		
		if(jsonObj.has("country")) {
			story.setCountry(jsonObj.getString("country"));
		}
		
		if(jsonObj.has("state")) {
			story.setState(jsonObj.getString("state"));
		}
		
		if(jsonObj.has("city")) {
			story.setCity(jsonObj.getString("city"));
		}
		
		if(jsonObj.has("address")) {
			story.setAddress(jsonObj.getString("address"));
		}
		
		story.setCustomLocation(jsonObj.getBoolean("custom_location"));
		story.setPostToFacebook(jsonObj.getBoolean("facebook"));
		story.setPostToTwitter(jsonObj.getBoolean("twitter"));
		
		JSONArray jsonAttachments = jsonObj.getJSONArray("attachments");
 		JSONObject attachmentObj;
		List<Attachment> attachments = new ArrayList<Attachment>();

		// Each attachment needs path and isVideo, the two keys formatDraftStory writes per entry.
		for(int i = 0; i < jsonAttachments.length(); i++) {
			attachmentObj = (JSONObject) jsonAttachments.get(i);
			Attachment attachment = new Attachment();
			attachment.setAttachmentPath(attachmentObj.getString("path"));
			attachment.setIsVideo(attachmentObj.getBoolean("isVideo"));
			attachments.add(attachment);
		}
		
		story.setAttachmentList(attachments);
		
		return story;
	}
	
	/**
	 * Writes the pair only when Common.empty reports the value non-empty, so empty text leaves the
	 * key absent instead of storing it.
	 */
	private static void add(JSONObject jsonObj, String key, String value) throws JSONException {
		if(!Common.empty(value)) {
			jsonObj.put(key, value);
		}
	}
	
	/**
	 * The shared Story fields come from the JSONObject parseStory. Detail-only keys are then
	 * added: categoryid, the content under story, user_id, reporter_name as the member's first
	 * name, an optional gender, friend, favorite, comments and media.
	 */
	public static GetStoryResult parseStory(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		
		GetStoryResult result = new GetStoryResult();
		parseResult(result, jsonObj);
		
		if(result.isSuccess()) {
			Story story = parseStory(jsonObj);

			story.getCategory().setId(jsonObj.getInt("categoryid"));
			story.setContent(jsonObj.getString("story"));
			story.getMember().setId(jsonObj.getInt("user_id"));
			story.getMember().setFirstName(jsonObj.getString("reporter_name"));
			
			if(jsonObj.has("gender")) {
				story.getMember().setGenderID(jsonObj.getInt("gender"));
			}
			
			story.setFriendStory(jsonObj.getBoolean("friend"));
			story.setFavoriteStory(jsonObj.getBoolean("favorite"));
			story.setComments(parseComments(jsonObj, "comments"));
			story.setAttachmentList(parseAttachments(jsonObj, "media"));
			
			result.setStory(story);
		}
		
		return result;
	}
	
	/**
	 * Returns an empty list when arrayName is absent. Each entry is either a photo (an array of
	 * styled urls) or, failing that, a video.
	 */
	private static List<Attachment> parseAttachments(JSONObject jsonObj, String arrayName) throws JSONException {		
		List<Attachment> attachments = new ArrayList<Attachment>();

		if(jsonObj.has(arrayName)) {
			JSONObject attachmentObj;
			JSONArray jsonAttachments = jsonObj.getJSONArray(arrayName);
			
			for(int j = 0; j < jsonAttachments.length(); j++) {
				attachmentObj = (JSONObject) jsonAttachments.get(j);
				Attachment attachment = new Attachment();
				
				if(attachmentObj.has("photo")) {
					JSONObject imageObj;
					JSONArray imageSizeUrls = attachmentObj.getJSONArray("photo");
					
					for(int k = 0; k < imageSizeUrls.length(); k++) {
						imageObj = (JSONObject) imageSizeUrls.get(k);
						
						// Only small, medium and original styles are used; any other style is
						// ignored, and a missing style leaves that url unset.
						if(imageObj.getString("style").equals("small")) {
							attachment.setSmallUrl(imageObj.getString("url"));
						} else if(imageObj.getString("style").equals("medium")) {
							attachment.setMediumUrl(imageObj.getString("url"));
						} else if(imageObj.getString("style").equals("original")) {
							attachment.setUrl(imageObj.getString("url"));
						}
					}	
					
					attachment.setIsVideo(false);
				} else {
					JSONObject videoObj;
					// An entry without photo must carry a video array with at least one element,
					// whose first url is used.
					JSONArray videoUrl = (JSONArray) attachmentObj.get("video");
					videoObj = (JSONObject) videoUrl.get(0);
					attachment.setUrl(videoObj.getString("url"));
					attachment.setIsVideo(true);
				}
				
				attachments.add(attachment);
			}
		}
		
		return attachments;
	}

	/**
	 * Each comment needs user_id, first_name, last_name, gender, comment, commenter_photo and
	 * created_at, while media is optional. A missing array gives an empty list.
	 */
	private static List<StoryComment> parseComments(JSONObject jsonObj, String arrayName) throws JSONException {
		List<StoryComment> storyComments = new ArrayList<StoryComment>();

		if(jsonObj.has(arrayName)) {
			JSONObject jsonComment;
			JSONArray jsonComments = jsonObj.getJSONArray(arrayName);
			
			for(int i = 0; i < jsonComments.length(); i++) {
				jsonComment = (JSONObject) jsonComments.get(i);
				StoryComment storyComment = new StoryComment();

				storyComment.getMember().setId(jsonComment.getInt("user_id"));
				storyComment.getMember().setFirstName(jsonComment.getString("first_name"));
				storyComment.getMember().setLastName(jsonComment.getString("last_name"));
				storyComment.getMember().setGenderID(jsonComment.getInt("gender"));
				storyComment.setComment(jsonComment.getString("comment"));
				storyComment.setMemberImageUrl(parseMemberImage(jsonComment, "commenter_photo"));
				storyComment.setAttachmentList(parseAttachments(jsonComment, "media"));
				
				try {
					storyComment.setDateCreated(gmtToLocalCalendar(jsonComment.getString("created_at")));
				} catch(ParseException pe) {
			   		throw new JSONException("Unable to parse date field!");
			   	}
				
				storyComments.add(storyComment);
			}
		}
		
		return storyComments;
	}
	
	/**
	 * Builds profile stories and favorites. It uses the shared Story fields plus optional friend
	 * and favorite flags, which otherwise keep the Story defaults.
	 */
	private static List<Story> parseStories(JSONObject jsonObj, String arrayName) throws JSONException {
		List<Story> stories = new ArrayList<Story>();
		
		if(jsonObj.has(arrayName)) {
			JSONObject jsonStory;
			JSONArray jsonStories = jsonObj.getJSONArray(arrayName);
			
			for(int i = 0; i < jsonStories.length(); i++) {
				jsonStory = (JSONObject) jsonStories.get(i);
				Story story = parseStory(jsonStory);
				
				if(jsonStory.has("friend")) {
					story.setFriendStory(jsonStory.getBoolean("friend"));
				}
				
				if(jsonStory.has("favorite")) {
					story.setFavoriteStory(jsonStory.getBoolean("favorite"));
				}
				
				stories.add(story);
			}
		}
		
		return stories;
	}
	
	/* Stream Story Parsing */
	private static List<Story> parseStories(JsonReader reader) throws Exception {
		// The reader must be positioned at an array value, and exactly that array is consumed. It
		// mirrors the JSONObject parseStory mapping, but every key here is optional, unknown keys
		// are skipped, and an empty title or created_at is left unset.
		List<Story> stories = new ArrayList<Story>();

		reader.beginArray();
		while (reader.hasNext()) {
			// Reused for title and created_at, each read exactly once from the stream, because a
			// JsonReader value cannot be read twice.
			String str = null;
			reader.beginObject();
			Story story = new Story();
			
			while (reader.hasNext()) {
				String name = reader.nextName();

				if(name.equals("friend")) {
					story.setFriendStory(reader.nextBoolean());
				} else if(name.equals("favorite")) {
					story.setFavoriteStory(reader.nextBoolean());
				} else if(name.equals("title")) {
					str = reader.nextString();

					if(!Common.empty(str)) {
						story.setTitle(Character.toUpperCase(str.charAt(0)) + str.substring(1));
					}
				} else if(name.equals("lt")) {
					story.setLatitude(reader.nextDouble());
				}  else if(name.equals("id")) {
					story.setId(reader.nextInt());
				} else if(name.equals("ln")) {
	                story.setLongitude(reader.nextDouble());
                } else if(name.equals("url")) {
	                story.setUrl(reader.nextString());
                } else if(name.equals("address")) {
	                story.setAddress(reader.nextString());
                } else if(name.equals("city")) {
	                story.setCity(reader.nextString());
                } else if(name.equals("state")) {
	                story.setState(reader.nextString());
                } else if(name.equals("postal_code")) {
	                story.setZip(reader.nextString());
                } else if(name.equals("country")) {
	                story.setCountry(reader.nextString());
                } else if(name.equals("category")) {
					story.getCategory().setCategoryName(reader.nextString());
                } else if(name.equals("created_at")) {
                	str = reader.nextString();
                	if(!Common.empty(str)) {
                		try {
                			story.setDateCreated(gmtToLocalCalendar(str));
                		} catch(ParseException pe) {
                       		throw new JSONException("Unable to parse date field!");
                        }
                	}
                } else if(name.equals("has_movie")) {
					story.setHasMovie(reader.nextBoolean());
                } else if(name.equals("has_photo")) {
					story.setHasPhoto(reader.nextBoolean());
                } else if(name.equals("reporter_photo")) {
                	// reporter_photo is an array of style/url objects, which getOriginalImageUrl
                	// consumes whole.
                	story.setMemberImageUrl(getOriginalImageUrl(reader));
				} else {
               		// skipValue consumes the whole value, nested arrays and objects included, so
               		// the next nextName stays aligned.
               		reader.skipValue();
                }
			}
			
			reader.endObject();
			stories.add(story);
		}
		reader.endArray();
		
		return stories;
	}
		
	/**
	 * Consumes an array of style/url objects and returns the url kept last. Given
	 * [{small,a},{original,b},{medium,c}] it returns b, and with no original entry,
	 * [{small,a},{medium,c}] gives c.
	 */
	private static String getOriginalImageUrl(JsonReader reader) throws Exception {
		String url = null;
		reader.beginArray();
		while (reader.hasNext()) {
			String style = null;
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if(name.equals("url")) {
					url = reader.nextString();
				} else if(name.equals("style")) {
					style = reader.nextString();
				} else {
               		reader.skipValue();
                }
			}
			reader.endObject();		
			
			// After an original entry the remaining elements are skipped, which ends the outer
			// loop, so the original's url is the one returned. Each element must carry a style.
			if(style.equals("original")) {
				while (reader.hasNext()) {
					reader.skipValue();
				}
			}
		}	
		// Matches the beginArray above; every element has been consumed, whether read or skipped.
		reader.endArray();
		
		return url;
	}
	/* END STREAM PARSING */

	private static Story parseStory(JSONObject jsonStory) throws JSONException {
		// Shared by parseStoriesFriends, parseStories and parseStory(String). Every key read here
		// is required, but an empty title or created_at is tolerated and leaves that field unset.
		Story story = new Story();
		story.setId(jsonStory.getInt("id"));
		
		if(!Common.empty(jsonStory.getString("title"))) {
			story.setTitle(Character.toUpperCase(jsonStory.getString("title").charAt(0)) + jsonStory.getString("title").substring(1));
		}
		
		story.setLatitude(jsonStory.getDouble("lt"));
		story.setLongitude(jsonStory.getDouble("ln"));
		story.setUrl(jsonStory.getString("url"));
		story.setAddress(jsonStory.getString("address"));
		story.setCity(jsonStory.getString("city"));
		story.setState(jsonStory.getString("state"));
		story.setZip(jsonStory.getString("postal_code"));
		story.setCountry(jsonStory.getString("country"));	
		story.getCategory().setCategoryName(jsonStory.getString("category"));
		// Read once for the emptiness check, so an empty string never reaches the date parser.
		String str = jsonStory.getString("created_at");
		if(!Common.empty(str)) {
			try {
				story.setDateCreated(gmtToLocalCalendar(jsonStory.getString("created_at")));
			} catch(ParseException pe) {
		   		throw new JSONException("Unable to parse date field!");
		   	}
		}
		story.setHasMovie(jsonStory.getBoolean("has_movie"));
		story.setHasPhoto(jsonStory.getBoolean("has_photo"));
		// The reporter image is the original-styled url, or null when none is present.
		story.setMemberImageUrl(parseMemberImage(jsonStory, "reporter_photo"));
		return story;
	}	
	
	/**
	 * Every badge needs badge_id, badge_name, badge_description, earned_at, earned_description and
	 * icon. A missing array gives an empty list, which is still set on the member.
	 */
	private static List<Badge> parseBadges(JSONObject jsonObj, String arrayName) throws JSONException {
		List<Badge> memberBadges = new ArrayList<Badge>();

		if(jsonObj.has(arrayName)) {
			JSONObject jsonBadge;
			JSONArray jsonBadges = jsonObj.getJSONArray(arrayName);

			for(int i = 0; i < jsonBadges.length(); i++) {
				jsonBadge = (JSONObject) jsonBadges.get(i);
				Badge badge = new Badge();
				badge.setId(jsonBadge.getInt("badge_id"));
				badge.setBadgeName(jsonBadge.getString("badge_name"));
				badge.setDescription(jsonBadge.getString("badge_description"));
				
				try {
					// earned_at uses the same GMT timestamp format as stories and comments.
					badge.setDateEarned(gmtToLocalCalendar(jsonBadge.getString("earned_at")));
				} catch(ParseException pe) {
			   		throw new JSONException("Unable to parse date field!");
			   	}
				
				badge.setEarnedDescription(jsonBadge.getString("earned_description"));
				badge.setIcon(jsonBadge.getString("icon"));
				
				memberBadges.add(badge);
			}
			
		}
		
		return memberBadges;
	}
	
	/**
	 * Carries only success and error; no payload keys are read.
	 */
	public static AuthResult parseAuthResults(String json) throws JSONException {
		AuthResult authResult = new AuthResult();
		JSONObject jsonObj = new JSONObject(json);
		parseResult(authResult, jsonObj);
		return authResult;
	}	
	
	/**
	 * Public overload for replies with no payload, wrapping the helper above in a plain Result.
	 */
	public static Result parseResult(String json) throws JSONException {
		Result result = new Result();
		JSONObject jsonObj = new JSONObject(json);
		parseResult(result, jsonObj);
		return result;
	}	
	
	public static RegisterResult parseRegisterResults(String json) throws JSONException {
		RegisterResult registerResult = new RegisterResult();
		JSONObject jsonObj = new JSONObject(json);
		parseResult(registerResult, jsonObj);
		
		if(registerResult.isSuccess()) {
			// id is required only on success; an error reply need not carry it.
			registerResult.setMemberId(jsonObj.getInt("id"));
		}
		
		return registerResult;
	}	
	
	public static PostStoryResult parsePostStoryResults(String json) throws JSONException {
		PostStoryResult postStoryResult = new PostStoryResult();
		JSONObject jsonObj = new JSONObject(json);
		parseResult(postStoryResult, jsonObj);
		
		if(postStoryResult.isSuccess()) {
			// Both id and url must be present whenever the reply has no error key.
			postStoryResult.setStoryId(jsonObj.getInt("id"));
			postStoryResult.setStoryUrl(jsonObj.getString("url"));
		}
		
		return postStoryResult;
	}
	
	/**
	 * Accepts only the pattern yyyy-MM-dd'T'HH:mm:ss followed by a literal Z. Fractional seconds
	 * or a numeric offset after the seconds make parse throw ParseException.
	 */
	private static Calendar gmtToLocalCalendar(String dateToConvert) throws ParseException {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	    // The text is read as GMT. Calendar.getInstance uses the default time zone, so fields read
	    // from the returned calendar come out in local time.
	    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	    // A new formatter and calendar are created on each call, so no formatter is shared between
	    // callers.
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(sdf.parse(dateToConvert));
	    return calendar;
	}
}
