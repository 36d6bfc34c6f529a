/*
 * Loads and inserts story comment image rows, each holding a full image plus small and medium
 * versions with their widths and heights. Loads add a storyid filter to a fixed select and hand
 * the text to the inherited loader, while stores build a single insert through the connection's
 * generator.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.StoryCommentImage;
import garsazo.DataServices.Providers.Abstracts.StoryCommentImageProviderAbstract;

public class StoryCommentImageProvider extends StoryCommentImageProviderAbstract {
	/**
	 * Shared select list, ending in a space so a where clause can be appended directly.
	 */
	private static final String image_sql = "select " +
			"s.story_comment_imageid, s.story_commentid, s.image, s.image_width, s.image_height, s.small_image, s.small_image_width, s.small_image_height, s.medium_image, s.medium_image_width, s.medium_image_height " +
            "from story_comment_image s ";


	@Override
	protected void customBuild(iSqlResult r, StoryCommentImage storyCommentImage) {

	}

	/**
	 * No active filter or ordering is added, so every image row for the story comes back in the
	 * database's order.
	 */
	public iList<StoryCommentImage> loadStoryCommentImages(iSqlConnection cn, int storyID) throws Exception {
		StringBuffer sb = new StringBuffer(image_sql)
				.append("where s.storyid = ").append(storyID)
				;
		return loadStoryCommentImages(cn,sb.toString());
	}

	@Override
	public int storeStoryCommentImage(iSqlConnection cn, StoryCommentImage si) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		// The comment, story and member must all be set, because their ids are read here without
		// null checks. storyid and memberid are written even though the select above does not read
		// them back.
		gen.add("story_commentid", si.getStoryComment().getId());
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
		cn.execute(gen.getInsertStatement("story_comment_image"));
		// Returns 0, not the new row's id.
		return 0;
	}
}
