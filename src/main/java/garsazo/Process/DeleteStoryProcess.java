/*
 * Checks that the story belongs to the given member, deletes the files of its images (three sizes
 * each) and of its videos from under the document path, then drops the story. All steps share one
 * connection, which is closed at the end. deleteFiles is also used by the member logo process.
 */
package garsazo.Process;

import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.JobCenter.AbstractProcess;

import garsazo.BusinessObjects.StoryImage;
import garsazo.BusinessObjects.StoryVideo;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.StoryImageProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.DataServices.Providers.StoryVideoProvider;

/**
 * Deletes a story, with its pictures' and videos' files, for the member who wrote it.
 */
public class DeleteStoryProcess extends AbstractProcess {

	private final int storyID;
	private final int memberID;

	public DeleteStoryProcess(int storyID, int memberID) {
		this.storyID = storyID;
		this.memberID = memberID;
	}

	@Override
	public void execute() throws Exception {
		iSqlConnection cn = new iSqlConnection();
		StoryProvider p = new StoryProvider();
		try {
			// A memberID below 1 is refused before any lookup. Files are removed only after the
			// owner check passes. The story row is dropped last, so an exception while deleting
			// files leaves the row in place.
			if (memberID < 1 || p.getStoryMemberID(cn, storyID) != memberID) {
				throw new Exception("Story " + storyID + " is not a story of member " + memberID);
			}
			for (StoryImage image : new StoryImageProvider().loadStoryImages(cn, storyID)) {
				deleteFiles(image.getImage(), image.getSmallImage(), image.getMediumImage());
			}
			for (StoryVideo video : new StoryVideoProvider().loadStoryVideos(cn, storyID)) {
				deleteFiles(video.getVideo());
			}
			p.dropStory(cn, storyID);
		} finally {
			cn.close();
		}
	}

	/** Deletes the files, each a path under the document path (empty for none). */
	static void deleteFiles(String... files) {
		for (String file : files) {
			// An empty path stands for no file, so the document path alone is never handed to
			// deleteFile; a null entry would throw here.
			if (!file.isEmpty()) {
				PlatForm.deleteFile(AppConfig.documentPath + file);
			}
		}
	}
}
