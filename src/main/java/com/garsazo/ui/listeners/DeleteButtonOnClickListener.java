/*
 * Removes an attachment's preview when its delete button is tapped: it clears the layout's child
 * views and drops the attachment from the shared list.
 */
package com.garsazo.ui.listeners;

import android.view.View;
import android.widget.RelativeLayout;

import com.garsazo.domain.Attachment;

import java.util.List;

public class DeleteButtonOnClickListener implements View.OnClickListener {

	private RelativeLayout layout = null;
	private List<Attachment> attachmentList = null;
	private Attachment attachment;
	
	public DeleteButtonOnClickListener(RelativeLayout layout, List<Attachment> attachmentList, Attachment attachment) {

		this.layout = layout;
		this.attachmentList = attachmentList;
		this.attachment = attachment;
	}
	
	@Override
	public void onClick(View v) {

		layout.removeAllViews();
		layout.removeView(layout);
		
		// The attachment must still be in the list, because indexOf returns -1 otherwise and
		// remove(-1) throws IndexOutOfBoundsException.
		attachmentList.remove(attachmentList.indexOf(attachment));
	}
}
