/*
 * Stores, activates and loads videos attached directly to a story. New videos are inserted
 * inactive and their id is returned. Activation looks up the owning story, marks the video active,
 * then sets the story's total_videos to 1 and blanks its json, committing after each step.
 * loadStoryVideos returns only active videos, newest first.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.StoryVideo;
import garsazo.DataServices.Providers.Abstracts.StoryVideoProviderAbstract;

public class StoryVideoProvider extends StoryVideoProviderAbstract {
	private static final String video_sql = "select s.story_videoid, s.video from story_video s ";


	@Override
	protected void customBuild(iSqlResult r, StoryVideo storyVideo) {

	}
	
	public void activateStoryVideo(iSqlConnection cn, int storyVideoID) throws Exception {
		int storyID = cn.getReturn("select storyID from story_video where story_videoID = " + storyVideoID);
		// The lookup runs first because the final story update needs the id, and each later
		// statement commits on its own.
		cn.commit();
		cn.execute("update story_video set active = 1 where story_videoID = " + storyVideoID);
		cn.commit();
		// total_videos is set to 1 rather than incremented, so a story with several active videos
		// still records 1.
		cn.execute("update story set total_videos = 1, json = '' where storyID = " + storyID);
		cn.commit(true);
	}

	@Override
	public String loadStoryVideoFile(iSqlConnection cn, int storyVideoID) throws Exception {
		return cn.getValue("select video from story_video where story_videoID = " + storyVideoID);
	}

	public iList<StoryVideo> loadStoryVideos(iSqlConnection cn, int storyID) throws Exception {
		StringBuffer sb = new StringBuffer(video_sql);
		sb.append("where s.storyID = ").append(storyID).append(" and s.active = 1 order by s.date_entered desc");
		return loadStoryVideos(cn,sb.toString());
	}


	@Override
	public int storeStoryVideo(iSqlConnection cn, StoryVideo storyVideo) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		gen.add("storyid", storyVideo.getStory().getId());
		gen.add("memberid", storyVideo.getMember().getId());
		gen.add("video",storyVideo.getVideo());
		gen.add("active",0);
		cn.execute(gen.getInsertStatement("story_video"));
		// last_insert_id() on the same connection yields the id of the insert just executed.
		return cn.getReturn("select last_insert_id()");
	}
}
