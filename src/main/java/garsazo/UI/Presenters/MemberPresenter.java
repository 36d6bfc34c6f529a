/*
 * Handles member requests for an IMemberView: each public method reads its inputs from the view,
 * does the work through providers, processes and queued jobs, and writes results, messages or
 * completion callbacks back to the same view. The view field is the only state, and every method
 * shares it. Methods that open an iSqlConnection close it in a finally block, and read-only loads
 * ask for a ReadOnly connection. Failures go to view.writeError or view.setMessage, and list or
 * object loaders then hand the view an empty value. Jobs for badges, emails and deletion are
 * queued only after the database step has returned without throwing.
 */
package garsazo.UI.Presenters;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.JobCenter.JobFactory;
import c9x4.Web.WebObjects.IUploadContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberEmailOption;
import garsazo.BusinessObjects.Wizard;
import garsazo.DataServices.Providers.BadgeProvider;
import garsazo.DataServices.Providers.EmailOptionProvider;
import garsazo.DataServices.Providers.MemberEmailOptionProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.DataServices.Providers.WizardProvider;
import garsazo.Jobs.BadgeJob;
import garsazo.Jobs.DeleteMemberJob;
import garsazo.Jobs.ForgotPasswordJob;
import garsazo.Jobs.FriendAcceptJob;
import garsazo.Jobs.FriendRequestJob;
import garsazo.Jobs.MemberInviteJob;
import garsazo.Jobs.RegisterJob;
import garsazo.Process.DeleteStoryProcess;
import garsazo.Process.MemberLogoProcess;
import garsazo.Process.MemberSearchProcess;
import garsazo.Process.WizardProcess;
import garsazo.UI.Presenters.Abstracts.MemberPresenterAbstract;
import garsazo.UI.Views.IMemberView;

/**
 * 
 * Presents Members for the web
 * 
 */
public class MemberPresenter extends MemberPresenterAbstract {
	/**
	 * Same view given to the superclass, kept here as IMemberView so the methods can reach its
	 * member-specific getters and callbacks.
	 */
	private IMemberView view;

	public MemberPresenter(IMemberView view) {
		super(view);
		this.view = view;
	}

	/**
	 * Records the acceptance, then queues a Friend BadgeJob for both members and a
	 * FriendAcceptJob; if the provider call throws, no job is queued and handleFriendRequestUpdate
	 * is skipped.
	 */
	public void acceptFriendRequest() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			p.acceptFriendRequest(cn, view.getCurrentMember().getId(), view.getAcceptedFriendID());
			JobFactory.addJob(new BadgeJob(BadgeJob.BadgeTypes.Friend, view.getCurrentMember().getId(), view.getNossl()));
			JobFactory.addJob(new BadgeJob(BadgeJob.BadgeTypes.Friend, view.getAcceptedFriendID(), view.getNossl()));
			JobFactory
					.addJob(new FriendAcceptJob(view.getCurrentMember().getId(), view.getAcceptedFriendID(), view.getNossl()));
			view.handleFriendRequestUpdate();
		} catch (final Exception e) {
			view.writeError("acceptFriendRequest", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Identity comes from the logged-in member, the old password from view.getMember() and the new
	 * one from getNewPassword.
	 */
	public void changePassword() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			final Member member = view.getCurrentMember();
			final int rv = p.changePassword(cn, member.getId(), view.getMember().getPassword(), view.getNewPassword());
			// Only -10 and -20 are treated as failures and shown as messages; every other return
			// value, zero included, counts as a completed change.
			switch (rv) {
			case -10:
				view.setMessage("Invalid Password");
				break;
			case -20:
				view.setMessage("Invalid Password [Code 21]");
				break;
			default:
				view.changePasswordComplete();
				break;
			}
		} catch (final Exception e) {
			view.writeError("MemberPresenter.changePassword", e);
			return;
		} finally {
			cn.close();
		}
	}

	public void declineFriendRequest() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			p.declineFriendRequest(cn, view.getCurrentMember().getId(), view.getDeclinedFriendID());
			view.handleFriendRequestUpdate();
		} catch (final Exception e) {
			view.writeError("declineFriendRequest", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * After removing the friendship, the former friend is reloaded so the view shows their record
	 * in its new state.
	 */
	public void deleteFriend() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			p.deleteFriend(cn, view.getCurrentMember().getId(), view.getDeletedFriendID());
			final Member m = p.loadMember(cn, view.getDeletedFriendID());
			view.setMember(m);
			view.handleFriendRequest();
		} catch (final Exception e) {
			view.writeError("storeFriendRequest", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * MemberLogoProcess runs on the current member without a connection here; a failure becomes a
	 * user message carrying the exception text rather than a writeError call.
	 */
	public void deleteLogo() {

		try {
			final Member cm = view.getCurrentMember();
			final MemberLogoProcess process = new MemberLogoProcess(cm, MemberLogoProcess.ProcessTypes.DeleteImage);
			process.execute();
			view.changePasswordComplete();
		} catch (final Exception e) {
			view.setMessage("There was a problem deleting your logo: " + e.getMessage());
		}

	}

	/**
	 * Passes the story id together with the current member id; on success the view gets no
	 * callback.
	 */
	public void deleteStory() {
		try {
			final DeleteStoryProcess process = new DeleteStoryProcess(view.getDeleteStoryID(), view.getCurrentMember().getId());
			process.execute();
		} catch (final Exception e) {
			view.writeError("deleteStory", e);
		}
	}

	/**
	 * Only queues a DeleteMemberJob, so deleteMemberComplete signals that the deletion was queued.
	 */
	public void deleteMember() {
		try {
			JobFactory.addJob(new DeleteMemberJob(view.getCurrentMember().getId(), view.getNossl()));
			view.deleteMemberComplete();
		} catch (final Exception e) {
			view.writeError("deleteMember", e);
		}
	}

	public void forgotPassword() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			final String email = view.getMember().getEmail();
			Member member = p.loadMemberForPasswordJob(cn, email);
			// An id below 1 means no member has that email, and no job is queued.
			if (member.getId() < 1) {
				view.setMessage("We are unable to find " + email + " in our system");
			} else {
				JobFactory.addJob(new ForgotPasswordJob(member, view.getNossl()));
				view.forgotPasswordComplete();
			}
		} catch (final Exception e) {
			view.writeError("forgotPassword", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * The three flags choose which related sets the provider loads with the member.
	 */
	public void loadFullMember(boolean loadFriends, boolean loadFriendRequests, boolean loadBadges) {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			int currentMemberID = view.getCurrentMember().getId();
			int memberID = view.getMember().getId();
			// With no member chosen in the view, the current member is loaded as itself and the
			// viewer id becomes 0; e.g. current 42 and view member 0 give memberID 42 and
			// currentMemberID 0, while view member 17 gives 17 viewed by 42.
			if (memberID < 1) {
				memberID = currentMemberID;
				currentMemberID = 0;
			}
			final Member member = p.loadFullMember(cn, memberID, currentMemberID, loadFriends, loadFriendRequests, loadBadges,
					6);
			view.setMember(member);
		} catch (final Exception e) {
			view.setMessage("loadFullMember: " + e.toString());
			// A fresh Member replaces the result on failure, so the view is never left without a
			// member.
			view.setMember(new Member());
			return;
		} finally {
			cn.close();
		}
	}

	public void loadProfileMember() {
		final iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		final MemberProvider p = new MemberProvider();
		try {
			final Member rv = p.loadProfileMember(cn, view.getCurrentMember().getId());
			view.setMember(rv);
		} catch (final Exception e) {
			view.writeError("loadProfileMember", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Authentication takes the email and password typed into the view, plus whether the request
	 * came from the admin page.
	 */
	public void login() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			final Member member = view.getMember();
			final Member authenticated = p.authenticateMember(cn, member.getEmail(), member.getPassword(), view.isAdminPage());
			// The active check only runs once credentials match, so an inactive account with a
			// wrong password still gets the generic message.
			if (authenticated.getId() < 1) {
				view.setMessage("Invalid Email or Password");
			} else if (!authenticated.isActive()) {
				view.setMessage("Your account is not currently active");
			} else {
				// The authenticated member becomes the view's current member before loginComplete
				// runs.
				view.setCurrentMember(authenticated);
				view.loginComplete();
			}
		} catch (final Exception e) {
			view.writeError("MemberPresenter.authenticateMember", e);
			return;
		} finally {
			cn.close();
		}
	}

	public void pageBadges() {
		final iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		final BadgeProvider p = new BadgeProvider();
		try {
			// Badges belong to the member shown in the view when it has an id above 0, otherwise
			// to the logged-in member; the next three pagers use the same fallback.
			int i = view.getMember().getId() > 0 ? view.getMember().getId() : view.getCurrentMember().getId();
			view.setBadges(p.pageBadges(cn, i, view.getPager()));
		} catch (final Exception e) {
			view.writeError("pageBadges", e);
			// An empty list is set on failure so the page can still render.
			view.setBadges(new iList<Badge>());
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Same as pageBadges but pages the badges the member has not earned.
	 */
	public void pageBadgesMissing() {
		final iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		final BadgeProvider p = new BadgeProvider();
		try {
			iList<Badge> list = p.pageBadgesMissing(cn, view.getMember().getId() > 0 ? view.getMember().getId() : view
					.getCurrentMember().getId(), view.getPager());
			view.setBadges(list);
		} catch (final Exception e) {
			view.writeError("pageBadges", e);
			view.setBadges(new iList<Badge>());
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Pages pending friend requests for the shown member, or the current one when none is shown.
	 */
	public void pageFriendRequests() {
		final iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		final MemberProvider p = new MemberProvider();
		try {
			iList<Member> list = p.pageFriendRequests(cn,
					view.getMember().getId() > 0 ? view.getMember().getId() : view.getCurrentMember().getId(), view.getPager());
			view.setMembers(list);
		} catch (final Exception e) {
			view.writeError("pageFriendRequests", e);
			view.setMembers(new iList<Member>());
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Pages confirmed friends with the same member fallback.
	 */
	public void pageFriends() {
		final iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		final MemberProvider p = new MemberProvider();
		try {
			iList<Member> list = p.pageFriends(cn,
					view.getMember().getId() > 0 ? view.getMember().getId() : view.getCurrentMember().getId(), view.getPager());
			view.setMembers(list);
		} catch (final Exception e) {
			view.writeError("pageFriends", e);
			view.setMembers(new iList<Member>());
			return;
		} finally {
			cn.close();
		}
	}

	public void register() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();

		try {
			final Member member = view.getMember();

			// The provider returns the new id; a value below 1 is reported as an already
			// registered email.
			final int memberID = p.register(cn, member);
			if (memberID < 1)
				view.setMessage("This email address is already registered, please try another");
			else {
				// The id is set on the member before RegisterJob is queued, so the job receives
				// the stored id.
				member.setId(memberID);
				JobFactory.addJob(new RegisterJob(member, view.getNossl()));
				view.registerComplete();
			}
		} catch (final Exception e) {
			view.writeError("register", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * The crop rectangle (width, height, x, y) and the image reference all come from the view.
	 */
	public void storeCroppedImage() {
		try {
			final Member cm = view.getCurrentMember();
			final MemberLogoProcess process = new MemberLogoProcess(cm, view.getCroppedImage(), view.getCroppedWidth(),
					view.getCroppedHeight(), view.getCroppedX(), view.getCroppedY());
			process.execute();
			view.storeCroppedImageComplete();
		} catch (final Exception e) {
			view.setMessage("There was a problem cropping your logo: " + e.getMessage());
		}
	}

	public void storeFriendRequest() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		try {
			p.storeFriendRequest(cn, view.getCurrentMember().getId(), view.getRequestedFriendID());
			// The requested member is loaded after storing so FriendRequestJob gets a full Member
			// and the view can show that member.
			final Member m = p.loadMember(cn, view.getRequestedFriendID());
			JobFactory.addJob(new FriendRequestJob(view.getCurrentMember().getId(), m, view.getNossl()));
			view.setMember(m);
			view.handleFriendRequest();
		} catch (final Exception e) {
			view.writeError("storeFriendRequest", e);
			return;
		} finally {
			cn.close();
		}
	}

	public void storeMemberProfile() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		final StoryProvider sp = new StoryProvider();
		try {
			final Member member = view.getMember();
			final Member cm = view.getCurrentMember();
			// The id is always taken from the current member, not from the submitted form data.
			member.setId(cm.getId());
			// Vanity URLs are trimmed and lowercased, e.g. " MyPage " becomes "mypage"; an empty
			// value is left as it is.
			if (!Common.empty(member.getVanityUrl())) {
				member.setVanityUrl(member.getVanityUrl().trim().toLowerCase());
			}
			final int memberID = p.storeMemberProfile(cn, member);
			sp.clearStoryJsonByMember(cn, memberID);
			// Only a negative id is reported as a duplicate email; zero falls through to the
			// success branch.
			if (memberID < 0)
				view.setMessage("This email address is already registered, please try another");
			else {
				final WizardProcess wizardProcess = new WizardProcess(cn, memberID);
				wizardProcess.updateEditProfile();
				// Copies the edited name and email onto the session member so it matches the
				// stored profile without a reload.
				cm.setFirstName(member.getFirstName());
				cm.setLastName(member.getLastName());
				cm.setEmail(member.getEmail());
				view.setCurrentMember(cm);
				view.storeMemberProfileComplete();
			}
		} catch (final Exception e) {
			view.writeError("storeMemberProfile", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Updates or inserts a user <br>
	 * 
	 */
	@Override
	public void storeMember() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		final StoryProvider sp = new StoryProvider();
		try {
			final Member member = view.getMember();
			// flag is true when the member has no id yet (0 or below), i.e. an insert; inserts
			// also reset the pager, and the flag is passed to storeMemberComplete.
			final boolean flag = member.getId() >= 1 ? false : true;
			final int memberID = p.storeMember(cn, member);
			sp.clearStoryJsonByMember(cn, memberID);
			if (flag) {
				view.resetPager();
			}
			view.storeMemberComplete(flag);
		} catch (final Exception e) {
			view.writeError("storeMember", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Rewrites the member's email option rows: stored rows end up being every email option whose
	 * id is not in view.getNotices().
	 */
	public void changeNotices() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberEmailOptionProvider memberEmailOptionProvider = new MemberEmailOptionProvider();
		final EmailOptionProvider emailOptionProvider = new EmailOptionProvider();
		try {
			final Member cm = view.getCurrentMember();
			iList<EmailOption> emailOptions = emailOptionProvider.getEmailOptions(cn);
			// Copying the ids into a List<Integer> lets contains() compare them against the boxed
			// ids of the email options.
			List<Integer> notices = new ArrayList<Integer>();
			for (int notice : view.getNotices()) {
				notices.add(notice);
			}
			// Existing rows are dropped first so repeated submissions never duplicate rows; e.g.
			// options 1, 2, 3 with notices [2] leave rows for 1 and 3.
			memberEmailOptionProvider.dropMemberEmailOptions(cn, cm.getId());
			for (EmailOption emailOption : emailOptions) {
				if (!notices.contains(emailOption.getId())) {
					final MemberEmailOption memberEmailOption = new MemberEmailOption();
					memberEmailOption.getMember().setId(cm.getId());
					memberEmailOption.getEmailOption().setId(emailOption.getId());
					memberEmailOptionProvider.storeMemberEmailOption(cn, memberEmailOption);
				}
			}
		} catch (final Exception e) {
			view.writeError("changeNotices", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Saves the submitted member under the current member's id and marks it active.
	 */
	public void updateMember() {
		final iSqlConnection cn = new iSqlConnection();
		final MemberProvider p = new MemberProvider();
		final StoryProvider sp = new StoryProvider();
		try {
			final Member member = view.getMember();
			member.setId(view.getCurrentMember().getId());
			member.setActive(true);
			final int memberID = p.storeMember(cn, member);
			sp.clearStoryJsonByMember(cn, member.getId());
			// A returned id below 1 is reported as an email already in use; otherwise
			// storeMemberComplete(false) reports an update.
			if (memberID < 1)
				view.setMessage("This email address already exists in our database, please try another");
			else {
				view.storeMemberComplete(false);
			}
		} catch (final Exception e) {
			view.writeError("updateMember", e);
			return;
		} finally {
			cn.close();
		}
	}

	public void uploadLogo() {
		// ctx starts as null so the finally block only destroys an upload context that was
		// actually obtained.
		IUploadContext ctx = null;
		final iSqlConnection cn = new iSqlConnection();
		try {
			final Member cm = view.getCurrentMember();
			ctx = view.getUploadContext();
			final MemberLogoProcess process = new MemberLogoProcess(cm, ctx, MemberLogoProcess.ProcessTypes.UploadForCrop);
			process.execute();
			view.uploadForCropComplete();
		} catch (final Exception e) {
			view.setMessage("There was a problem uploading your logo: " + e.getMessage());
		} finally {
			// The upload context is destroyed whether the process succeeded or threw.
			if (ctx != null)
				ctx.destroy();
			cn.close();
		}
	}

	/**
	 * The invite job is queued only when the recipient text is non-blank; recipients stays an
	 * empty list otherwise.
	 */
	public void inviteMembers() {
		final String list = view.getRecipientList();
		iList<String> recipients = new iList<String>();
		if (!Common.empty(list)) {
			recipients = split(list);
			JobFactory.addJob(new MemberInviteJob(view.getCurrentMember().getId(), recipients, view.getNossl()));
		}
		final iSqlConnection cn = new iSqlConnection();
		try {
			final WizardProcess wizardProcess = new WizardProcess(cn, view.getCurrentMember().getId());
			wizardProcess.updateInviteFriends();
		} catch (final Exception e) {
			// a failed wizard update is ignored; the recipients are still reported
		} finally {
			cn.close();
		}
		// Runs after the wizard step whatever its outcome, so the view always receives the parsed
		// recipients.
		view.setRecipients(recipients);
	}

	/**
	 * Each non-blank line of the external list is split on spaces, and its first and last words
	 * are searched as first and last name; single-word lines are skipped, e.g. "Ann Marie Lee"
	 * searches "Ann" and "Lee".
	 */
	public void inviteExternalMembers() {
		final iSqlConnection cn = new iSqlConnection();
		final iList<Member> friends = new iList<Member>();
		try {
			final String list = view.getExternalRecipientList();
			if (!Common.empty(list)) {
				final String[] names = list.split("[\\n]");
				for (String name : names) {
					if (!Common.empty(name)) {
						final String[] nameArray = name.trim().split(" ");
						if (nameArray.length > 1) {
							final MemberSearchProcess memberSearchProcess = new MemberSearchProcess(cn, view.getCurrentMember()
									.getId());
							friends.addAll(memberSearchProcess.searchMembers(nameArray[0], nameArray[nameArray.length - 1]));
						}
					}
				}
			}
			// The invite-friends wizard step is updated even when no names were given.
			final WizardProcess wizardProcess = new WizardProcess(cn, view.getCurrentMember().getId());
			wizardProcess.updateInviteFriends();
			view.setMembersFound(friends);
		} catch (final Exception e) {
			// On failure the view gets an empty result list before the error is written.
			view.setMembersFound(new iList<Member>());
			view.writeError("inviteExternalMembers", e);
		} finally {
			cn.close();
		}
	}

	/**
	 * Splits on semicolons, commas and newlines, keeps the first EMAIL_PATTERN match in each piece
	 * lowercased, and drops pieces without a match.
	 */
	private iList<String> split(String emailsStr) {
		iList<String> emails = new iList<String>();
		String array[] = emailsStr.split("[;,\\n]");
		for (String email : array) {
			final Matcher matcher = MemberSearchProcess.EMAIL_PATTERN.matcher(email);
			if (matcher.find()) {
				emails.add(matcher.group().toLowerCase());
			}
		}
		return emails;
	}

	/**
	 * A blank search keyword is rejected without opening a connection, and the view gets an empty
	 * result list.
	 */
	@Override
	public void searchMembers() {
		if (Common.empty(view.getPager().getSearchKeyword())) {
			view.setMessage("Invalid Search Keyword");
			view.setMembersFound(new iList<Member>());
		} else {
			final iSqlConnection cn = new iSqlConnection();
			try {
				final MemberSearchProcess memberSearchProcess = new MemberSearchProcess(cn, view.getCurrentMember().getId());
				view.setMembersFound(memberSearchProcess.search(view.getPager()));
			} catch (final Exception e) {
				view.writeError("searchMembers", e);
				view.setMembersFound(new iList<Member>());
			} finally {
				cn.close();
			}
		}
	}

	/**
	 * Loads every email option; on failure the view receives an empty list.
	 */
	public void loadEmailOptions() {
		final iSqlConnection cn = new iSqlConnection();
		final EmailOptionProvider p = new EmailOptionProvider();
		try {
			view.setEmailOptions(p.getEmailOptions(cn));
		} catch (final Exception e) {
			view.writeError("loadEmailOptions", e);
			view.setEmailOptions(new iList<EmailOption>());
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Loads the current member's stored email option rows over a read-only connection.
	 */
	public void loadMemberEmailOptions() {
		final iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		final MemberEmailOptionProvider p = new MemberEmailOptionProvider();
		try {
			view.setMemberEmailOptions(p.loadMemberEmailOptions(cn, view.getCurrentMember().getId()));
		} catch (final Exception e) {
			view.writeError("loadMemberEmailOptions", e);
			view.setMemberEmailOptions(new iList<MemberEmailOption>());
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Loads the Wizard state of the current member. The Wizard is a UI template
	 *
	 */
	public void loadWizard() {
		// A failed load leaves the view with a new Wizard instead of none.
		final iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		final WizardProvider p = new WizardProvider();
		try {
			view.setWizard(p.loadWizard(cn, view.getCurrentMember().getId()));
		} catch (final Exception e) {
			view.writeError("loadWizard", e);
			view.setWizard(new Wizard());
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Hides the Wizard for the current member. The Wizard is a UI template
	 * 
	 */
	public void hideWizard() {
		final iSqlConnection cn = new iSqlConnection();
		try {
			// WizardProcess is bound to the current member's id and uses this connection for the
			// update.
			final WizardProcess wizardProcess = new WizardProcess(cn, view.getCurrentMember().getId());
			wizardProcess.hideWizard();
		} catch (final Exception e) {
			view.writeError("hideWizard", e);
			return;
		} finally {
			cn.close();
		}
	}

	/**
	 * Applies a Wizard update action for the current member. The Wizard is a UI template
	 * 
	 */
	public void updateWizard() {
		final iSqlConnection cn = new iSqlConnection();
		try {
			final WizardProcess wizardProcess = new WizardProcess(cn, view.getCurrentMember().getId());
			// Only actions 4 and 6 change the wizard; any other value does nothing.
			switch (view.getWizardAction()) {
			case 4:
				wizardProcess.updateDownloadApp();
				break;
			case 6:
				wizardProcess.updateSearch();
				break;
			default:
				break;
			}
		} catch (final Exception e) {
			view.writeError("hideWizard", e);
			return;
		} finally {
			cn.close();
		}
	}

}
