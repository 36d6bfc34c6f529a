/*
 * Base for screens that compose a post with photo or video attachments. attach opens a media
 * picker with request code 2, and onActivityResult turns the chosen item into an Attachment, adds
 * it to attachmentList and shows it through attachToView. Each attachment row gets a preview, a
 * click listener that opens it, and a delete button bound to the row, the list and the attachment.
 * attachmentList is passed across configuration changes through onRetainNonConfigurationInstance,
 * while subclasses supply the attachments container and clearEditTextFocus.
 */
package com.garsazo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.domain.Attachment;
import com.garsazo.domain.Story;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.listeners.DeleteButtonOnClickListener;
import com.garsazo.ui.listeners.PhotoOnClickListener;
import com.garsazo.ui.listeners.VideoOnClickListener;

import java.util.List;

public abstract class BasePostActivity extends BaseActivity {
	/**
	 * Container the attachment rows are added to; subclasses must set it before any attachment is
	 * shown.
	 */
	protected LinearLayout attachments = null;
	protected int attachCount = 1;
	/**
	 * Retained across configuration changes, so attachments survive a rotation without reloading.
	 */
	protected List<Attachment> attachmentList = null;
	protected Story story = null;
	protected LayoutInflater inflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recovers the list returned by onRetainNonConfigurationInstance before the last
		// configuration change.
		this.attachmentList = (List<Attachment>) getLastNonConfigurationInstance();
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		super.onRetainNonConfigurationInstance();
		// Hands the current attachments to the next instance after a configuration change.
		return this.attachmentList;
	}

	public abstract void clearEditTextFocus();

	/**
	 * Attach a photo
	 */
	public void attach(View v) {
		// Focus is cleared before the picker opens.
		clearEditTextFocus();
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent chooser = Intent.createChooser(photoPickerIntent, "Select Picture");

		// Request code 2 is what onActivityResult matches on.
		startActivityForResult(chooser, 2);

		// call when we want transition
		setDropTransition();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 2) {
			Uri selectedFile = data.getData();

			Cursor cursor = managedQuery(selectedFile, null, null, null, null);
			// -1 when the cursor is null or empty, which skips the column lookups and shows the
			// error toast.
			int pathIndex = (cursor != null && cursor.moveToNext()) ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
			// MIME type is looked up only once a path column was found; one missing column gives
			// the same error path.
			int mimeIndex = pathIndex >= 0 ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE) : -1;
			if (mimeIndex >= 0) {
				String path = cursor.getString(pathIndex);
				String mime = cursor.getString(mimeIndex);
	
				if (path != null) {
					Attachment a = new Attachment();
					a.setAttachmentPath(path);
					// Anything not matching image/.* counts as a video; for example "video/mp4"
					// gives isVideo true and "image/jpeg" gives false.
					a.setIsVideo(!mime.matches("image/.*"));
					// Added to the list before the view, so the delete button created in
					// attachToView finds it there.
					this.attachmentList.add(a);
					attachToView(a);
				}
			} else {
				// could not determine the file location
				Toast.makeText(this, R.string.unknown_exception_image, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Add the attachment to the view
	 *
	 * @param a
	 */
	public void attachToView(final Attachment a) {
		final String path = a.getAttachmentPath();
		final boolean isVideo = a.isVideo();
		RelativeLayout attachmentLayout = (RelativeLayout) inflater.inflate(R.layout.post_story_attachment, null);
		ImageView attachmentImage = (ImageView) attachmentLayout.findViewById(R.id.post_story_attachment_image);

		TextView attachmentText = (TextView) attachmentLayout.findViewById(R.id.post_story_attachment_text);

		//determine if this is a video or photo
		if (isVideo){
			attachmentText.setText(getString(R.string.video));
			attachmentImage.setOnClickListener(new VideoOnClickListener(path, this));
		} else {
			attachmentText.setText(getString(R.string.photo));
			attachmentImage.setOnClickListener(new PhotoOnClickListener(path, this, true));
		}

		Button btn = (Button) attachmentLayout.findViewById(R.id.post_story_attachment_button);
		// Deleting needs the row, the shared list and this attachment to remove both the view and
		// the entry.
		btn.setOnClickListener(new DeleteButtonOnClickListener(attachmentLayout, this.attachmentList, a));
		attachments.addView(attachmentLayout);

		if (isVideo){
			// Videos get a micro-size thumbnail taken from the file; photos are decoded at size 70
			// with a stub shown on failure.
			attachmentImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path,  MediaStore.Images.Thumbnails.MICRO_KIND));
		} else {
			// decode the photo thumbnail
			decodeBitmap(attachmentImage, imageLoader, path, new ImageLoader.ImageParams(70, true, false));
		}
	}

	public List<Attachment> getAttachments() {
		// Returns the list itself, not a copy, so callers see later additions and deletions.
		return this.attachmentList;
	}
}
