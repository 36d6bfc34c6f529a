/*
 * Stores, loads and activates videos attached to story comments. Videos are inserted inactive and
 * their new id is returned. Activation looks up the parent story, marks the video active and
 * blanks that story's json, committing after each step. Loads return either one video's file value
 * or every video row for a story.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.StoryCommentVideo;
import garsazo.DataServices.Providers.Abstracts.StoryCommentVideoProviderAbstract;

public class StoryCommentVideoProvider extends StoryCommentVideoProviderAbstract {
	private static final String video_sql = "select " +
			"s.story_comment_videoid, s.story_commentid, s.video " +
            "from story_comment_video s ";


	@Override
	protected void customBuild(iSqlResult r, StoryCommentVideo storyCommentVideo) {

	}
	
	public void activateStoryCommentVideo(iSqlConnection cn, int commentVideoID) throws Exception {
		// The story id is read before the update so that the right story's json can be cleared
		// afterwards.
		int storyID = cn.getReturn("select storyID from story_comment_video where story_comment_videoID = " + commentVideoID);
		// Each step commits separately, so a failure in a later statement leaves the earlier ones
		// in place.
		cn.commit();
		cn.execute("update story_comment_video set active = 1 where story_comment_videoID = " + commentVideoID);
		cn.commit();
		cn.execute("update story set json = '' where storyID = " + storyID);
		cn.commit(true);
	}

	@Override
	public String loadStoryCommentVideoFile(iSqlConnection cn, int commentVideoID) throws Exception {
		return cn.getValue("select video from story_comment_video where story_comment_videoID = " + commentVideoID);
	}

	/**
	 * Unlike story videos, no active filter or ordering is applied, so inactive comment videos are
	 * returned too.
	 */
	public iList<StoryCommentVideo> loadStoryCommentVideos(iSqlConnection cn, int storyID) throws Exception {
		StringBuffer sql_statement = new StringBuffer().append(video_sql);
		sql_statement.append("where s.storyid = ").append(storyID);
		return loadStoryCommentVideos(cn,sql_statement.toString());
	}


	@Override
	public int storeStoryCommentVideo(iSqlConnection cn, StoryCommentVideo storyCommentVideo) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		gen.add("storyid", storyCommentVideo.getStory().getId());
		gen.add("story_commentid", storyCommentVideo.getStoryComment().getId());
		gen.add("memberid", storyCommentVideo.getMember().getId());
		gen.add("video",storyCommentVideo.getVideo());
		// Inserted inactive, and activateStoryCommentVideo later sets active to 1.
		gen.add("active",0);
		cn.execute(gen.getInsertStatement("story_comment_video"));
		return cn.getReturn("select last_insert_id()");
	}
}
