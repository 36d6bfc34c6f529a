package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.StoryComment;
import garsazo.BusinessObjects.StoryCommentImage;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryCommentProvider;
import garsazo.DataServices.Providers.StoryProvider;

/**
 * Puts a new comment (stored inactive) on its story, and tells the story's author unless the author wrote
 * it or has turned that notice off.
 */
public class StoryCommentJob extends EmailJob {

	private final StoryComment comment;
	private final int memberID;

	/**
	 * @param image the comment's picture: the web's comment form has none, so its caller gives null
	 */
	public StoryCommentJob(StoryComment comment, StoryCommentImage image, int memberID, String nossl) {
		super(nossl);
		this.comment = comment;
		this.memberID = memberID;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		int storyID = comment.getStory().getId();
		new StoryCommentProvider().activateStoryComment(cn, comment);

		Story story = new StoryProvider().loadStory(cn, storyID);
		int authorID = story.getMember().getId();
		if (authorID != memberID && wantsEmail(cn, EmailOption.CHECKS_INTO_MY_STORY, authorID)) {
			MemberProvider p = new MemberProvider();
			Member author = p.loadBasicMember(cn, authorID);
			Member commenter = p.loadBasicMember(cn, memberID);
			sendEmail(cn, "story-comment.htm", commenter + " checked into your story", author, memberID, comment.getId(),
					"firstname", author.getFirstName(), "friend", commenter.toString(), "title", story.getTitle(), "comment",
					comment.getComment());
		}
	}
}
