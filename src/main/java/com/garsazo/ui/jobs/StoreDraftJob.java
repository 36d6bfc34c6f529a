/*
 * Captures the post form's current values into a Story, turns it into JSON, saves that as the
 * draft in preferences and hands the JSON to the activity. Location comes from the map point when
 * it resolves to an address. Otherwise it comes from the form's location fields through
 * setStoryLocation.
 */
package com.garsazo.ui.jobs;

import android.location.Address;
import android.location.Location;

import c9x4.Framework.Core.Common;

import com.garsazo.Constants;
import com.garsazo.R;
import com.garsazo.domain.Attachment;
import com.garsazo.domain.Story;
import com.garsazo.service.JsonService;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.activity.PostActivity;

/**
 * Job employed to store draft story to storage
 * 
 */
public class StoreDraftJob extends  AsyncJob<String> {
	private PostActivity activity;
	private Boolean storeDraft;

	public StoreDraftJob(PostActivity activity, Boolean storeDraft) {
		super(activity, R.string.updating, false);
		this.activity = activity;
		this.storeDraft = storeDraft;

	}

	/* (non-Javadoc)
	 * @see com.garsazo.ui.jobs.AsyncJob#handle()
	 */
	@Override
	String handle()  {
		Story story;
		String draftJson = null;
		// Any failure while building or storing the draft yields null
		try {
			story = new Story();
			String title = activity.getStoryTitle().getText().toString();
			// Capitalizes only the first character, e.g. "my trip" becomes "My trip"; the length
			// check keeps charAt from running on an empty title.
			story.setTitle(title.length() > 0 ? Character.toUpperCase(title.charAt(0))
					+ title.substring(1) : title);
			story.setContent(activity.getContent().getText().toString());

			// The category id is the spinner's selected position.
			story.getCategory().setId(activity.getCat().getSelectedItemPosition());
			story.getCategory().setCategoryName(activity.getCat().getSelectedItem().toString());

			story.setAttachmentList(activity.getAttachments());
			story.setHasMovie(false);
			story.setHasPhoto(false);
			// A video attachment sets hasMovie and any other attachment sets hasPhoto, so a mixed
			// list sets both; a null list throws here and the draft becomes null.
			for (Attachment attachment : activity.getAttachments()) {
				if (attachment.isVideo()) {
					story.setHasMovie(true);
				} else {
					story.setHasPhoto(true);
				}
			}

			if (!Common.empty(story.getTitle()) || !Common.empty(story.getContent()) ||
					story.getAttachmentList() != null) {
				Location mapLocation = activity.getLocation();
				if (mapLocation != null) {
					// When an address is found, its coordinates replace the raw map point.
					Address address = activity.getFromLocation(
							mapLocation.getLatitude(),
							mapLocation.getLongitude());
					if (address != null) {
						story.setCustomLocation(true);
						story.setLatitude(address.getLatitude());
						story.setLongitude(address.getLongitude());
						story.setCountry(address.getCountryCode());
						// US states are stored as abbreviations through the reverse map; elsewhere
						// the admin-area name is kept as given.
						if ("US".equals(address.getCountryCode())) {
							story.setState(Constants.US_STATE_ABBREVIATIONS_REV
									.get(address.getAdminArea()));
						} else {
							story.setState(address.getAdminArea());
						}
						story.setCity(address.getLocality());
					} else {
						setStoryLocation(story);
					}
				} else {
					setStoryLocation(story);
				}
			}

			story.setPostToFacebook(activity.getFacebookToggleButton().isChecked());
			story.setPostToTwitter(activity.getTwitterToggleButton().isChecked());

			// The JSON is committed to preferences before returning, so the stored draft matches
			// what callback receives.
			draftJson = JsonService.formatDraftStory(story);
			PreferenceService preferenceService = new PreferenceService(
					activity);

			preferenceService.setDraftStory(draftJson);
			preferenceService.commit();
		} catch (Exception e) {
			draftJson = null;
		}
		return draftJson;
	}
	
	private void setStoryLocation(Story story) {
		// Custom location is true only when the location spinner's selected item id equals
		// SPECIFIC_LOCATION; the text fields are copied as typed.
		story.setCustomLocation(activity.getLoc().getSelectedItemId() == PostActivity.SPECIFIC_LOCATION);
		story.setCountry(activity.getCountry().getText().toString());
		story.setState(activity.getState().getText().toString());
		story.setCity(activity.getCity().getText().toString());
		story.setAddress(activity.getAddress().getText().toString());
	}

	@Override
	void callback(String draftJson) {
		// draftJson is null when any step above threw; storeDraft is passed through unchanged.
		activity.draftStored(draftJson, storeDraft);
	}
}
