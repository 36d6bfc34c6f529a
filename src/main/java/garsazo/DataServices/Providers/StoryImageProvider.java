/*
 * Loads and inserts images attached directly to a story, each with full, small and medium versions
 * and their sizes. Loads return only active images, newest first, and stores insert a row that is
 * already active through the connection's generator.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.StoryImage;
import garsazo.DataServices.Providers.Abstracts.StoryImageProviderAbstract;

public class StoryImageProvider extends StoryImageProviderAbstract {
	private static final String image_sql = "select s.story_imageid, s.image, s.image_width, s.image_height, s.small_image, s.small_image_width, s.small_image_height, s.medium_image, s.medium_image_width, s.medium_image_height from story_image s ";


	@Override
	protected void customBuild(iSqlResult r, StoryImage storyImage) {

	}
	
	/**
	 * Appends the storyID filter, active = 1 and newest-first ordering to the shared select, which
	 * ends in a space for this purpose.
	 */
	public iList<StoryImage> loadStoryImages(iSqlConnection cn, int storyID) throws Exception {
		StringBuffer sb = new StringBuffer(image_sql);
		sb.append("where s.storyID = ").append(storyID).append(" and s.active = 1 order by s.date_entered desc");

		return loadStoryImages(cn,sb.toString());
	}

	@Override
	public int storeStoryImage(iSqlConnection cn, StoryImage si) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		gen.add("storyid", si.getStory().getId());
		gen.add("memberid", si.getMember().getId());
		gen.add("image", si.getImage());
		gen.add("image_width", si.getImageWidth());
		gen.add("image_height", si.getImageHeight());
		gen.add("small_image", si.getSmallImage());
		gen.add("small_image_width", si.getSmallImageWidth());
		gen.add("small_image_height", si.getSmallImageHeight());
		gen.add("medium_image", si.getMediumImage());
		gen.add("medium_image_width", si.getMediumImageWidth());
		gen.add("medium_image_height", si.getMediumImageHeight());
		// Images are stored active immediately, so loadStoryImages returns them without any
		// activation step, unlike story videos.
		gen.add("active",1);
		cn.execute(gen.getInsertStatement("story_image"));
		// Returns 0 rather than the new row's id.
		return 0;
	}
}
