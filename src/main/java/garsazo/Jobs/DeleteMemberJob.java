/*
 * Removes a member in a set order: load the member, delete each of their stories through
 * DeleteStoryProcess, delete the logo image, drop the member row, then send the goodbye mail.
 */
package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.Process.DeleteStoryProcess;
import garsazo.Process.MemberLogoProcess;

/**
 * Deletes a member's account with everything that is theirs, their stories' and pictures' files, and says
 * goodbye.
 */
public class DeleteMemberJob extends EmailJob {

	private final int memberID;

	public DeleteMemberJob(int memberID, String nossl) {
		super(nossl);
		this.memberID = memberID;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		MemberProvider p = new MemberProvider();
		// Loaded before the drop so the goodbye mail still has the address and first name; an id
		// below 1 means no such member, and the job ends without deleting or mailing.
		Member member = p.loadMember(cn, memberID);
		if (member.getId() < 1) {
			return;
		}
		for (Story story : new StoryProvider().loadAllMemberStories(cn, memberID)) {
			// Not passed cn, so each story's deletion runs apart from this job's connection.
			new DeleteStoryProcess(story.getId(), memberID).execute();
		}
		new MemberLogoProcess(member, MemberLogoProcess.ProcessTypes.DeleteImage).execute();
		p.dropMember(cn, memberID);
		sendEmail(cn, "delete-member.htm", "Your account has been deleted", member, 0, memberID, "firstname",
				member.getFirstName());
	}
}
