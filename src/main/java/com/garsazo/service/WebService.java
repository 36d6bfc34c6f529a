/*
 * Wraps each remote call the app makes in one static method that returns parsed domain results or
 * throws. Nearly every method runs the same sequence. It checks connectivity through
 * HttpService.checkInternetConnection, builds a URL from a format constant and a path constant,
 * then fetches or posts through HttpService. A thrown error or a blank body becomes
 * CommunicationException, the body is parsed by the matching JsonService method, and an
 * unsuccessful result becomes WebServiceException carrying the parsed error. search differs: it
 * drives its own DefaultHttpClient and parses the response stream directly. The class holds no
 * mutable state; addFriend updates the App's current member, and register and updateProfile write
 * the returned id back into the passed Member.
 */
package com.garsazo.service;

import android.content.Context;

import c9x4.Framework.Core.Common;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Attachment;
import com.garsazo.domain.Member;
import com.garsazo.domain.Story;
import com.garsazo.domain.StoryComment;
import com.garsazo.domain.StoryFlag;
import com.garsazo.domain.result.GetFriendStoriesAndRequestsResult;
import com.garsazo.domain.result.GetFriendsAndRequestsMadeResult;
import com.garsazo.domain.result.GetMemberResult;
import com.garsazo.domain.result.GetStoryResult;
import com.garsazo.domain.result.PostStoryResult;
import com.garsazo.domain.result.RegisterResult;
import com.garsazo.domain.result.Result;
import com.garsazo.domain.result.SearchMembersResult;
import com.garsazo.domain.result.SearchResult;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * Only static methods and constants. Callers need a Context for the connectivity check and for
 * string resources.
 */
public class WebService {
	
	/**
	 * No-op listener handed to HttpService.post by calls that do not expose upload progress;
	 * postStory and postStoryComment take the caller's listener instead.
	 */
	private static final HttpService.ProgressListener defaultProgressListener = new HttpService.ProgressListener() {
		public void totalSize(long size) {}
		public void transferred(long value) {}
	};
	
	/**
	 * Base plus one path segment, so a base with friends gives base/friends; used by most calls.
	 */
	private static final String DEFAULT_URL = "%s/%s";
	/**
	 * Member lookup URL with the id formatted by %d.
	 */
	private static final String USERS_URL = "%s/%s?id=%d";
	private static final String STORIES_FRIENDS_URL = "%s/%s/%s";
	/**
	 * Four %f coordinates, six decimals each, and a %d category. The placeholder order is ltmn,
	 * lnmn, ltmx, lnmx, which differs from the parameter order of search.
	 */
	private static final String SEARCH_URL = "%s/%s?ltmn=%f&lnmn=%f&ltmx=%f&lnmx=%f&cat=%d";
	/**
	 * Only the story id is substituted; the trailing path segment is fixed.
	 */
	private static final String STORY_URL = "%s/stories/%d/3";
	
	/**
	 * Form field naming the verb for calls that go out through HttpService.post but stand for an
	 * update or delete; its values are PUT or DELETE below.
	 */
	private static final String METHOD = "_method";
	private static final String PUT = "put";
	private static final String DELETE = "delete";
	
	private static final String USERS = "users";
	private static final String STORIES = "stories";
	private static final String ACCOUNT = "account";
	private static final String FLAGS = "flags";
	private static final String COMMENTS = "comments";
	private static final String INVITATIONS = "invitations";
	private static final String FAVORITES = "favorites";
	private static final String FRIENDS = "friends";
	/**
	 * Same value as FRIENDS, used as the third segment so getStoriesFriends requests
	 * base/stories/friends.
	 */
	private static final String _stories_friends = "friends";
	
	/**
	 * GET on stories/friends. No connection gives NotConnectedException before any request. Any
	 * exception from HttpService.get, or a null or blank body, gives CommunicationException, and
	 * an unsuccessful parsed result gives WebServiceException. Parsing sits outside the try, so a
	 * JSONException from the parser propagates unchanged.
	 */
	public static GetFriendStoriesAndRequestsResult getStoriesFriends(Context context) 
		throws CommunicationException, JSONException, NotConnectedException, WebServiceException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		
		String s = null;
		try
		{
			String url = String.format(STORIES_FRIENDS_URL, "http://android-services.storyhub.example", STORIES, _stories_friends);
			s = HttpService.get(url);
		}
		catch(Exception e)
		{
			// The cause is not attached, so callers only see a bare CommunicationException.
			throw new CommunicationException();
		}
		
		// Whitespace-only bodies, such as a lone newline, count as empty too.
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		GetFriendStoriesAndRequestsResult result = JsonService.parseStoriesFriends(s); 
		
		// The message comes from the parsed result, so the server's error text reaches the caller.
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * GET on base/friends, with the same guard and error order as getStoriesFriends, parsed by
	 * JsonService.parseFriends.
	 */
	public static GetFriendsAndRequestsMadeResult getFriends(Context context) 
	throws CommunicationException, JSONException, NotConnectedException, WebServiceException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", FRIENDS);
			s = HttpService.get(url);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		GetFriendsAndRequestsMadeResult result = JsonService.parseFriends(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}

	/**
	 * Fetches one member by id and returns only the Member from the parsed result. addFriend calls
	 * this with id 0 after a successful request.
	 */
	public static Member getMember(int memberId, Context context) 
		throws CommunicationException, JSONException, NotConnectedException, WebServiceException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		
		String s = null;
		try
		{
			// An id of 42 yields base/users?id=42.
			String url = String.format(USERS_URL, "http://android-services.storyhub.example", USERS, memberId);
			s = HttpService.get(url);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		GetMemberResult result = JsonService.parseMember(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result.getMember();
	}

	/**
	 * Fetches one story and rejects a response whose story id differs from the one requested.
	 */
	public static Story getStory(int storyId, Context context) 
		throws CommunicationException, JSONException, NotConnectedException, WebServiceException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		String s = null;
		try
		{
			// A storyId of 7 gives base/stories/7/3.
			String url = String.format(STORY_URL, "http://android-services.storyhub.example", storyId);
			s = HttpService.get(url);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		GetStoryResult result = JsonService.parseStory(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		// The server may answer with a different story than requested; that case is rejected with
		// the invalid_story_msg resource text.
		if (result.getStory().getId() != storyId) {
			throw new WebServiceException(context.getString(R.string.invalid_story_msg));
		}
		 
		return result.getStory();
	}

	/**
	 * Bounding-box story search. It uses its own client from HttpService.getHttpClient and parses
	 * the response stream, so the body is never read into a string and no blank-body check
	 * applies.
	 */
	public static List<Story> search(double ltmn, double ltmx,
			double lnmn, double lnmx, int cat, Context context) 
		throws CommunicationException, JSONException, NotConnectedException, WebServiceException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}

		// Created outside the try so the finally block can shut its connection manager down on
		// every path, success or failure.
		DefaultHttpClient httpclient = HttpService.getHttpClient();

		try {
			// Locale.US keeps the decimal separator a dot; under a comma locale, 45.5 would format
			// as 45,500000 in the query. Arguments follow the placeholder order, so lnmn is passed
			// before ltmx.
			String urlStr = String.format(Locale.US, SEARCH_URL, "http://android-services.storyhub.example", STORIES, ltmn, lnmn, ltmx, lnmx, cat);
			
			HttpGet httpget = new HttpGet(urlStr);
	
			HttpResponse response = httpclient.execute(httpget);
	
			HttpEntity entity = response.getEntity();
	
			InputStream instream = entity.getContent();
	
			// Parsing reads straight from the entity stream.
			SearchResult result = JsonService.parseSearchResults(instream);
			// This WebServiceException is thrown inside the try, so the catch below turns it into
			// CommunicationException; the same holds for a JSONException from parsing.
			if (!result.isSuccess()) {
				throw new WebServiceException(result.getError());
			}
			
			// Reached only after a successful parse; on any exception the finally shutdown
			// releases the connection instead.
			entity.consumeContent();
			return result.getStories();
			
		} catch (Exception e) {
			throw new CommunicationException();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Sends the full member field set plus an optional image to the account path over https,
	 * marked as put. It then copies the returned id into the passed member and returns that same
	 * instance.
	 */
	public static Member updateProfile(Member member, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = extractProfileParams(member);
		// Added after extraction so the put marker travels in the same form as the profile fields.
		params.put(METHOD, PUT);

		String s = null;
		try
		{
			List<File> files = new ArrayList<File>();
			// A file is attached only when Common.empty does not report the upload path as empty;
			// otherwise the file list is sent empty.
			if (!Common.empty(member.getUploadImage()))
			{
				files.add(new File(member.getUploadImage()));
			}
			String url = String.format(DEFAULT_URL, "https://android-services.storyhub.example", ACCOUNT);
			s = HttpService.post(url, params, files, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		RegisterResult result = JsonService.parseRegisterResults(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		// Mutates the argument, so every holder of this Member sees the new id.
		member.setId(result.getMemberId());		
		return member;
	}
	
	/**
	 * Posts a flag for a story, with the flag's comment sent as the reason field.
	 */
	public static Result postStoryFlag(StoryFlag storyFlag, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}		
		Map<String, Object> params = new HashMap<String, Object>();
		// Numeric ids are sent as strings, so story id 12 becomes the field value "12".
		params.put("flag[story_id]", String.valueOf(storyFlag.getStoryId()));
		params.put("flag[reason]", storyFlag.getComment());
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", FLAGS);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}

	/**
	 * Creates a story from its form fields and sends every attachment as a file, reporting upload
	 * progress to the caller's listener. The full parsed PostStoryResult is returned.
	 */
	public static PostStoryResult postStory(Story story, Context context, HttpService.ProgressListener progressListener) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {
		
		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		// Runs outside the try, so an exception while building fields propagates as is rather than
		// as CommunicationException.
		Map<String, Object> params = extractStoryParams(story);		
		
		String s = null;
		try
		{
			List<File> files = new ArrayList<File>();
			// Each attachment path becomes a File in list order. Any exception while building the
			// list or posting turns into CommunicationException.
			for(Attachment attach : story.getAttachmentList())
			{
				files.add(new File(attach.getAttachmentPath()));
			}
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", STORIES);
			s = HttpService.post(url, params, files, progressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
				
		PostStoryResult result = JsonService.parsePostStoryResults(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Posts a comment on a story, attaching files the same way postStory does and passing the
	 * caller's progress listener through.
	 */
	public static Result postStoryComment(StoryComment storyComment, Context context,
			HttpService.ProgressListener progressListener) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}

		Map<String, Object> params = extractStoryCommentParams(storyComment);		

		String s = null;
		try
		{
			List<File> files = new ArrayList<File>();
			for(Attachment attach : storyComment.getAttachmentList())
			{
				files.add(new File(attach.getAttachmentPath()));
			}
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", COMMENTS);
			s = HttpService.post(url, params, files, progressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Posts an invitation with a name and email as form fields and returns the generic Result.
	 */
	public static Result invitation(String name, String email, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {
	
		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("invitation[name]", name);
		params.put("invitation[email]", email);
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", INVITATIONS);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Looks up members by a list of email addresses posted to the users path.
	 */
	public static SearchMembersResult searchMembers(List<String> members, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {
	
		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole list is one map value under a bracketed key; HttpService.post decides how it
		// is expanded into form fields.
		params.put("email_addresses[]", members);
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", USERS);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		SearchMembersResult result = JsonService.parseSearchMembersResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Creates an account over https from the register field set and an optional image. It then
	 * writes the returned id into the passed member and returns it.
	 */
	public static Member register(Member member, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {
		
		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		// Only email, password and names are sent; the profile set used by updateProfile adds
		// vanity url, phone and bio.
		Map<String, Object> params = extractRegisterParams(member);
		
		String s = null;
		try
		{
			List<File> files = new ArrayList<File>();
			if (!Common.empty(member.getUploadImage()))
			{
				files.add(new File(member.getUploadImage()));
			}
			String url = String.format(DEFAULT_URL, "https://android-services.storyhub.example", ACCOUNT);
			s = HttpService.post(url, params, files, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		RegisterResult result = JsonService.parseRegisterResults(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		member.setId(result.getMemberId());
		
		return member;
	}
	
	/**
	 * Marks a story as a favorite with a plain post carrying the story id.
	 */
	public static Result addFavorite(long storyId, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {
	
		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("favorite[story_id]", String.valueOf(storyId));
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", FAVORITES);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Same endpoint and field as addFavorite; only the _method field set to delete marks this as a
	 * removal.
	 */
	public static Result deleteFavorite(long storyId, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("favorite[story_id]", String.valueOf(storyId));
		params.put(METHOD, DELETE);
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", FAVORITES);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Sends a friend request, then refreshes the App's current member from the server.
	 */
	public static Result addFriend(long memberId, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {
		
		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("friend[friend_id]", String.valueOf(memberId));
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", FRIENDS);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		// Runs only after the request succeeded. It is a second network call, so if it throws,
		// that exception reaches the caller and the Result is not returned, even though the friend
		// request went through.
		App.getInstance().setCurrentMember(getMember(0, context));
		return result;
	}
	
	public static Result deleteFriend(long memberId, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Keyed as user_id here, whereas addFriend sends friend_id.
		params.put("friend[user_id]", String.valueOf(memberId));
		params.put(METHOD, DELETE);
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", FRIENDS);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Answers a pending request: accept goes out as "true" or "false", alongside _method put, on
	 * the friends endpoint.
	 */
	public static Result acceptOrRejectFriend(long memberId, boolean accept, Context context) 
		throws WebServiceException, CommunicationException, JSONException, NotConnectedException {

		if (!HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("friend[user_id]", String.valueOf(memberId));
		params.put("accept", String.valueOf(accept));
		params.put(METHOD, PUT);
		
		String s = null;
		try
		{
			String url = String.format(DEFAULT_URL, "http://android-services.storyhub.example", FRIENDS);
			s = HttpService.post(url, params, defaultProgressListener);
		}
		catch(Exception e)
		{
			throw new CommunicationException();
		}
		
		if (s == null || s.trim().equals(""))
		{
			throw new CommunicationException();
		}
		
		Result result = JsonService.parseResult(s); 
		
		if (!result.isSuccess()) {
			throw new WebServiceException(result.getError());
		}
		
		return result;
	}
	
	/**
	 * Builds the story form fields. Numbers are stringified with String.valueOf, which does not
	 * depend on locale, so latitude 48.85 becomes "48.85". A null category raises
	 * NullPointerException here, before any request.
	 */
	private static Map<String, Object> extractStoryParams(Story story) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("story[guest_email]", story.getGuestEmail());
		params.put("story[guest_name]", story.getGuestName());
		params.put("story[title]", story.getTitle());
		params.put("story[story]", story.getContent());
		params.put("story[category_id]", String.valueOf(story.getCategory().getId()));
		params.put("story[lt]", String.valueOf(story.getLatitude()));
		params.put("story[ln]", String.valueOf(story.getLongitude()));
		params.put("story[state]", story.getState());
		params.put("story[country]", story.getCountry());
		params.put("story[address]", story.getAddress());
		params.put("story[city]", story.getCity());
		params.put("story[postal_code]", story.getZip());
		return params;
	}
	
	/**
	 * Sends only the story id and the text; attachments travel separately as files.
	 */
	private static Map<String, Object> extractStoryCommentParams(StoryComment storyComment) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("comment[story_id]", String.valueOf(storyComment.getStory().getId()));
		params.put("comment[comment]", storyComment.getComment());
		return params;
	}

	/**
	 * Register field set; values are put as returned by the getters, nulls included.
	 */
	private static Map<String, Object> extractRegisterParams(Member member) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user[email]", member.getEmail());
		params.put("user[password]", member.getPassword());
		params.put("user[first_name]", member.getFirstName());
		params.put("user[last_name]", member.getLastName());
		return params;
	}
	
	/**
	 * Delegates unchanged to extractMemberParams, so profile updates send the full member field
	 * set.
	 */
	private static Map<String, Object> extractProfileParams(Member member) {
		return extractMemberParams(member);
	}
	
	/**
	 * Full member field set including the password. HashMap accepts null values, so null getters
	 * are passed on for HttpService.post to handle.
	 */
	private static Map<String, Object> extractMemberParams(Member member) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user[vanityurl]", member.getVanityUrl());
		params.put("user[email]", member.getEmail());
		params.put("user[password]", member.getPassword());
		params.put("user[first_name]", member.getFirstName());
		params.put("user[last_name]", member.getLastName());
		params.put("user[phone]", member.getPhone());
		params.put("user[bio]", member.getBio());
		return params;
	}
}
