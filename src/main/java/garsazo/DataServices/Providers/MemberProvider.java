/*
 * Reads and writes member rows and the member_friend table through an iSqlConnection. Member
 * objects are built by the inherited loadMember, loadMembers and pageMembersByStatement, and
 * customBuild adjusts each one from its result row. Friendship is stored as directed rows carrying
 * a friend_statusID. acceptFriendRequest writes 1, storeFriendRequest writes 2 and
 * declineFriendRequest writes 3, and loadMemberConnections turns those values into flags relative
 * to a viewing member. register and storeMemberProfile check that the email is unused, compared in
 * lower case, and return -1 when it is taken. They commit their own work, while the friend and
 * image writes leave committing to the caller.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.FrameworkServices;
import c9x4.Framework.UI.ProviderContext;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.Abstracts.MemberProviderAbstract;

public class MemberProvider extends MemberProviderAbstract {

	/**
	 * Naming member_include_sql through its class allows this forward reference. Both fields are
	 * constant expressions, so the column list is inlined here rather than read before it is set.
	 * The statement ends after the table alias: callers append a where clause, or, like the friend
	 * loaders, a comma and a second table.
	 */
	private static final String member_sql = " select " + MemberProvider.member_include_sql + ", m.city, m.state, m.bio, m.birthdate, m.email, m.phone, m.active, m.date_entered from member m ";
	/**
	 * This is the public column list for a member's identity and image fields. loadProfileMember
	 * selects the same columns written out in full.
	 */
	public static final String member_include_sql =
			"m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image";

	@Override
	protected void customBuild(iSqlResult r, Member member) {
		if (member.getBio().length() > 0) {
			member.setBio(Format.removeCurseWords(member.getBio()));
		}
		// A status of zero or less leaves the member's friend status as it was. Only a positive
		// friend_statusid from the row is copied.
		int friend_statusID = r.getInt("friend_statusid");
		if (friend_statusID > 0) {
			member.setFriendStatusID(friend_statusID);
		}
		// The flag is set only when a vanity url is present; it is never cleared here.
		if (!Common.empty(member.getVanityUrl())) {
			member.setVanityUrlSet(true);
		}
	}

	/**
	 * Deletes any row in either direction first, including a pending request, so the pair ends
	 * with exactly two rows. It then writes an accepted (1) row for each side, so
	 * loadMemberFriends finds the friendship from either member.
	 */
	public void acceptFriendRequest(iSqlConnection cn, int memberID, int friend_memberID) throws Exception {
		cn.execute("delete from member_friend where memberid = " + friend_memberID + " and friend_memberID = " + memberID);
		cn.execute("delete from member_friend where memberid = " + memberID + " and friend_memberID = " + friend_memberID);
		cn.execute("insert into member_friend(memberid, friend_memberID, friend_statusID, date_updated) values(" + memberID + "," + friend_memberID + ",1, CURRENT_TIMESTAMP)");
		cn.execute("insert into member_friend(memberid, friend_memberID, friend_statusID, date_updated) values(" + friend_memberID + "," + memberID + ",1, CURRENT_TIMESTAMP)");
	}

	public Member authenticateMember(iSqlConnection cn, String email, String password, boolean admin) throws Exception {
		ProviderContext ctx = new ProviderContext("authenticate_member");
		ctx.add("email", email);
		// The lookup receives the encrypted password, the same form that register and
		// storeMemberProfileMobile store.
		ctx.add("password", FrameworkServices.encrypt(password));
		ctx.add("admin", admin);

		return loadMember(cn, ctx);
	}

	public int changePassword(iSqlConnection cn, int memberID, String password, String new_password) throws Exception {
		// Ids below 1 are rejected before any database call. Both passwords are encrypted, and the
		// procedure's integer result is returned unchanged.
		if (memberID < 1) {
			throw new Exception("Invalid memberID");
		}
		iParameters prm = new iParameters();
		prm.add("memberID", memberID);
		prm.add("password", FrameworkServices.encrypt(password));
		prm.add("new_password", FrameworkServices.encrypt(new_password));
		return cn.executeProcedureReturnInteger("change_password", prm);
	}

	/**
	 * Appends each source story whose id is not yet in destination, scanning destination once per
	 * story. Stories appended earlier count as present, so duplicates within source are also
	 * dropped. Example: destination {1,2}, source {2,3,3} gives destination {1,2,3}.
	 */
	protected void copyUnique(iList<Story> source, iList<Story> destination) {
		for (Story d : source) {
			// check if exists
			boolean found = false;
			for (Story d2 : destination) {
				if (d.getId() == d2.getId()) {
					found = true;
					break;
				}
			}
			if (!found) {
				destination.add(d);
			}
		}
	}

	public void declineFriendRequest(iSqlConnection cn, int memberID, int friend_memberID) throws Exception {
		// Changes only the row owned by memberID that points at friend_memberID, which is the row
		// storeFriendRequest creates for the recipient. Status 3 later sets none of the three
		// flags in loadMemberConnections.
		cn.execute("update member_friend set friend_statusID = 3, date_updated = CURRENT_TIMESTAMP where memberID = " + memberID + " and friend_memberID = " + friend_memberID);
	}

	public void deleteImage(iSqlConnection cn, int memberID) throws Exception {
		// Empties both image columns and zeroes the stored dimensions in one update keyed on
		// memberid.
		iSqlGenerator gen = cn.getGenerator();
		gen.add("image", "");
		gen.add("upload_image", "");
		gen.add("image_width", 0);
		gen.add("image_height", 0);

		cn.execute(gen.getUpdateStatement("member", "memberid", memberID));
	}

	public void deleteFriend(iSqlConnection cn, int memberID, int friend_memberID) throws Exception {
		// Removes the rows in both directions whatever their status, whether accepted, pending or
		// declined.
		cn.execute("delete from member_friend  where memberID = " + memberID + " and friend_memberID = " + friend_memberID);
		cn.execute("delete from member_friend  where memberID = " + friend_memberID + " and friend_memberID = " + memberID);
	}

	public int register(iSqlConnection cn, Member member) throws Exception {
		// A null email is passed on as null instead of being lower-cased. Any existing member with
		// this email, in any letter case, makes the method return -1.
		int memberID = cn.getReturn("select memberID from member where lower(email) = " + Format.formatSQL(member.getEmail() == null ? null : member.getEmail().toLowerCase()));
		if (memberID > 0) {
			// email registered
			return -1;
		} else {
			iSqlGenerator gen = cn.getGenerator();
			gen.add("email", member.getEmail());
			gen.add("last_name", member.getLastName());
			gen.add("first_name", member.getFirstName());
			// New members are stored with an encrypted password, the web signup device and admin
			// set to 0.
			gen.add("password", FrameworkServices.encrypt(member.getPassword()));
			gen.add("signup_deviceid", AppConfig.WEB);
			gen.add("admin", 0);
			cn.execute(gen.getInsertStatement("member"));
			// The commit comes before last_insert_id() is read on the same connection, which
			// reports the key generated by this connection's latest insert.
			cn.commit(true);

			return cn.getReturn("select last_insert_id()");
		}
	}

	public void storeFriendRequest(iSqlConnection cn, int memberID, int friend_memberID) throws Exception {
		// Replaces any row the recipient owns toward the requester, including a declined one, with
		// a new pending (2) row. This makes the request appear in the recipient's
		// loadMemberFriendRequests. No row is written in the requester's direction, and
		// date_updated is not set.
		cn.execute("delete from member_friend where memberid = " + friend_memberID + " and friend_memberID = " + memberID);
		cn.execute("insert into member_friend(memberid, friend_memberID, friend_statusID) values(" + friend_memberID + "," + memberID + ",2)");
	}

	public int storeMemberProfile(iSqlConnection cn, Member member) throws Exception {
		// The check excludes the member's own row, so keeping the same email passes. A match on
		// another member returns -1.
		int memberID = cn.getReturn("select memberID from member where lower(email) = " + Format.formatSQL(member.getEmail().toLowerCase()) + " and memberID != " + member.getId());
		if (memberID > 0) {
			// email registered to someone else
			return -1;
		} else {
			// Every listed column is written, including empty values, which overwrite what is
			// stored. storeMemberProfileMobile differs here.
			iSqlGenerator gen = cn.getGenerator();
			gen.add("email", member.getEmail());
			gen.add("last_name", member.getLastName());
			gen.add("first_name", member.getFirstName());
			gen.add("bio", member.getBio());
			gen.add("phone", member.getPhone());
			gen.add("genderid", member.getGenderID());
			gen.add("city", member.getCity());
			gen.add("state", member.getState());
			gen.add("birthdate", member.getBirthdate());
			gen.add("vanity_url", member.getVanityUrl());

			cn.execute(gen.getUpdateStatement("member", "memberID", member.getId()));
			cn.commit(true);

			return member.getId();
		}
	}

	public int storeMemberProfileMobile(iSqlConnection cn, Member member) throws Exception {
		// Does a partial update: only non-empty strings and a positive gender id are added, so
		// blank fields keep their stored values. Example: empty email, first name "Ann" and gender
		// 0 produce an update that sets only first_name.
		iSqlGenerator gen = cn.getGenerator();

		// The email is checked for use by another member only when one is supplied. A supplied
		// email that is taken returns -1 before anything is written.
		if (!Common.empty(member.getEmail())) {
			int memberID = cn.getReturn("select memberID from member where lower(email) = " + Format.formatSQL(member.getEmail().toLowerCase()) + " and memberID != " + member.getId());
			if (memberID > 0) {
				// email registered to someone else
				return -1;
			} else {
				gen.add("email", member.getEmail());
			}
		}
		if (!Common.empty(member.getLastName())) {
			gen.add("last_name", member.getLastName());
		}
		if (!Common.empty(member.getFirstName())) {
			gen.add("first_name", member.getFirstName());
		}
		if (!Common.empty(member.getBio())) {
			gen.add("bio", member.getBio());
		}
		if (!Common.empty(member.getPhone())) {
			gen.add("phone", member.getPhone());
		}
		if (member.getGenderID() > 0) {
			gen.add("genderid", member.getGenderID());
		}
		if (!Common.empty(member.getTwitterHandle())) {
			gen.add("twitter_handle", member.getTwitterHandle());
		}
		if (!Common.empty(member.getFacebookUuID())) {
			gen.add("facebook_uuid", member.getFacebookUuID());
		}
		if (!Common.empty(member.getVanityUrl())) {
			gen.add("vanity_url", member.getVanityUrl());
		}
		// A non-empty password replaces the stored one in encrypted form, as in register.
		if (!Common.empty(member.getPassword())) {
			gen.add("password", FrameworkServices.encrypt(member.getPassword()));
		}

		cn.execute(gen.getUpdateStatement("member", "memberID", member.getId()));
		cn.commit(true);

		return member.getId();
	}

	public void updateMemberImage(iSqlConnection cn, Member member) throws Exception {
		// Writes the image and its dimensions but not upload_image, which updateMemberUploadImage
		// sets on its own. There is no commit here.
		iSqlGenerator gen = cn.getGenerator();
		gen.add("image", member.getImage());
		gen.add("image_width", member.getImageWidth());
		gen.add("image_height", member.getImageHeight());

		cn.execute(gen.getUpdateStatement("member", "memberid", member.getId()));
	}

	public void updateMemberUploadImage(iSqlConnection cn, int memberid, String image) throws Exception {
		cn.execute("update member set upload_image = " + Format.formatSQL(image) + " where memberid = " + memberid);
	}

	public boolean checkIfVanityUrlExists(iSqlConnection cn, Member member) throws Exception {
		// Counts members other than this one that hold the vanity url. The method returns true
		// only when that count is exactly 1.
		return cn.getReturn("select count(*) from member where memberid != " + member.getId() + " and vanity_url = " + Format.formatSQL(member.getVanityUrl(), true)) == 1;
	}

	public int findVanityUrl(iSqlConnection cn, String vanityUrl) throws Exception {
		// Uses the same formatSQL call with true as checkIfVanityUrlExists, and returns whatever
		// getReturn yields for the memberid.
		return cn.getReturn("select memberid from member where vanity_url = " + Format.formatSQL(vanityUrl, true));
	}

	public String loadVanityUrl(iSqlConnection cn, int memberid) throws Exception {
		return cn.getValue("select vanity_url from member where memberid = " + memberid);
	}

	/** {@inheritDoc} **/
	@Override
	public void dropMember(iSqlConnection cn, int memberid) throws Exception {
		// Removal is left entirely to the drop_member stored procedure, with the id as its only
		// parameter.
		iParameters parameters = new iParameters();
		parameters.add("memberid", memberid);
		cn.executeProcedure("drop_member", parameters);
	}

	public Member loadBasicMember(iSqlConnection cn, int memberid) throws Exception {
		// Selects only the id, names and email, so bio, image and friend_statusid columns are
		// absent from the row.
		String sql = "select memberid, first_name, last_name, email from member where memberid = " + memberid;
		return loadMember(cn, sql);
	}

	public Member loadFullMember(iSqlConnection cn, int memberID, int currentMember, boolean loadFriends, boolean loadFriendRequests, boolean loadBadges, int limit) throws Exception {
		// Loads the member, then optionally appends friends, incoming requests and badges, each
		// capped by limit. It always ends by setting the friend flags relative to currentMember.
		BadgeProvider bp = new BadgeProvider();
		Member member = loadMember(cn, memberID);
		if (loadFriends) {
			member.getFriends().addAll(loadMemberFriends(cn, memberID, limit));
		}
		if (loadFriendRequests) {
			member.getFriendRequests().addAll(loadMemberFriendRequests(cn, memberID, limit));
		}
		if (loadBadges) {
			member.getBadges().addAll(bp.loadBadges(cn, memberID, limit));
		}
		loadMemberConnections(cn, member, currentMember);
		return member;
	}

	@Override
	public Member loadMember(iSqlConnection cn, int memberid) throws Exception {
		// There is no member_friend join, so the friend status comes only from
		// loadMemberConnections.
		String sql = MemberProvider.member_sql + " where m.memberid = " + memberid;
		return loadMember(cn, sql);
	}

	public Member loadMemberForPasswordJob(iSqlConnection cn, String email) throws Exception {
		// Matches the email exactly as given, without the lower() that register uses, and only for
		// active members. The password column is selected as well.
		return loadMember(cn, "select memberID, first_name, last_name, email, password from member where email = " + Format.formatSQL(email) + " and active = 1 ");
	}

	public void loadMemberConnections(iSqlConnection cn, Member member, int memberID) throws Exception {
		// The flags describe member as seen by memberID. An id below 1 on either side, or a member
		// viewing themself, resets the status to 0 and clears all flags.
		if (member.getId() < 1 || memberID < 1 || member.getId() == memberID) {
			member.setFriendStatusID(0);
			member.potentialFriend = false;
			member.alreadyFriend = false;
			member.pendingFriend = false;
		} else {
			// Checks both directions and takes one row. Accepted pairs carry status 1 in both
			// rows, and a pending request has a single row, so either viewer sees status 2.
			int friend_statusID = cn.getReturn("select friend_statusID from member_friend where (memberID = " + member.getId() + " and friend_memberID = " + memberID + ") or (memberID = " + memberID + " and friend_memberID = " + member.getId() + ") limit 1 ");
			switch (friend_statusID) {
				case 1:
					member.potentialFriend = false;
					member.alreadyFriend = true;
					member.pendingFriend = false;
					break;
				case 2:
					member.potentialFriend = false;
					member.alreadyFriend = false;
					member.pendingFriend = true;
					break;
				case 3:
					member.potentialFriend = false;
					member.alreadyFriend = false;
					member.pendingFriend = false;
					break;
				// Any value other than 1, 2 or 3, including having no row at all, marks the member
				// as a potential friend. Status 3 deliberately sets no flag.
				default:
					member.potentialFriend = true;
					member.alreadyFriend = false;
					member.pendingFriend = false;
					break;
			}
		}
	}

	public Member loadProfileMember(iSqlConnection cn, int memberid) throws Exception {
		// Lists the same columns as member_include_sql.
		return loadMember(cn, "select m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image from member m where m.memberid = " + memberid);
	}

	public iList<Member> loadMemberFriends(iSqlConnection cn, int memberID, int limit) throws Exception {
		// The comma adds member_friend to member_sql's from list. The query returns accepted
		// friends owned by memberID, sorted by name, with AppConfig.sqlLimit(limit) appended.
		String sql = (MemberProvider.member_sql + ", member_friend mf where m.memberID = mf.friend_memberID and mf.memberID = " + memberID + " and mf.friend_statusID = 1 order by m.first_name, m.last_name " + AppConfig.sqlLimit(limit));
		return loadMembers(cn, sql);
	}

	public iList<Member> loadMemberFriendRequests(iSqlConnection cn, int memberID, int limit) throws Exception {
		// Rows owned by memberID with status 2 are incoming requests, as written by
		// storeFriendRequest, so the members returned are the requesters.
		String sql = (MemberProvider.member_sql + ", member_friend mf where m.memberID = mf.friend_memberID and mf.memberID = " + memberID + " and mf.friend_statusID = 2 order by m.first_name, m.last_name " + AppConfig.sqlLimit(limit));
		return loadMembers(cn, sql);
	}

	public iList<Member> loadMemberFriendRequestsMade(iSqlConnection cn, int memberID, int limit) throws Exception {
		// The join is reversed: rows pointing at memberID are requests memberID has made, so the
		// members returned are the recipients.
		String sql = (MemberProvider.member_sql + ", member_friend mf where m.memberID = mf.memberID and mf.friend_memberID = " + memberID + " and mf.friend_statusID = 2 order by m.first_name, m.last_name " + AppConfig.sqlLimit(limit));
		return loadMembers(cn, sql);
	}

	public iList<Member> pageFriends(iSqlConnection cn, int memberID, iPager pager) throws Exception {
		// The count and page statements share the same filter, so the total matches the rows that
		// are paged. Paging itself is left to pageMembersByStatement.
		String count_statement = "select count(m.memberid) as total from member m, member_friend mf where m.memberID = mf.friend_memberID and mf.memberID = " + memberID + " and mf.friend_statusID = 1";
		String statement = "select m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image, m.city, m.state from member m, member_friend mf where m.memberID = mf.friend_memberID and mf.memberID = " + memberID + " and mf.friend_statusID = 1 order by m.first_name, m.last_name";
		return this.pageMembersByStatement(cn, pager, count_statement, statement);
	}

	public iList<Member> pageFriendRequests(iSqlConnection cn, int memberID, iPager pager) throws Exception {
		// This is the paged form of loadMemberFriendRequests, with the count filtered on status 2
		// just as the page statement is.
		String count_statement = "select count(m.memberid) as total from member m, member_friend mf where m.memberID = mf.friend_memberID and mf.memberID = " + memberID + " and mf.friend_statusID = 2";
		String statement = "select m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image, m.city, m.state from member m, member_friend mf where m.memberid = mf.friend_memberID and mf.memberid = " + memberID + " and mf.friend_statusID = 2 order by m.first_name, m.last_name";
		return this.pageMembersByStatement(cn, pager, count_statement, statement);
	}

	@Override
	public iList<Member> pageMembersByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		return super.pageMembersByStatement(cn, pager, countStatement, statement);
	}

	@Override
	public iList<Member> loadMembers(iSqlConnection cn, String statement) throws Exception {
		return super.loadMembers(cn, statement);
	}

}
