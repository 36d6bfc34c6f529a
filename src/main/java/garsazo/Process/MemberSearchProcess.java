package garsazo.Process;

import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import java.util.regex.Pattern;

import garsazo.BusinessObjects.Member;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Finds the active members, other than the member searching, by email address or name, each with how
 * they stand as friends of the member searching.
 */
public class MemberSearchProcess {

	/** An email address within a text. */
	public static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	private final iSqlConnection cn;
	private final int memberID;
	private final MemberProvider provider = new MemberProvider();

	public MemberSearchProcess(iSqlConnection cn, int memberID) {
		this.cn = cn;
		this.memberID = memberID;
	}

	/**
	 * The page of members whose email address is the pager's keyword, or whose name contains it.
	 */
	public iList<Member> search(iPager pager) throws Exception {
		String keyword = pager.getSearchKeyword().trim().toLowerCase();
		String where = EMAIL_PATTERN.matcher(keyword).matches() ? "lower(m.email) = " + Format.formatSQL(keyword)
				: "lower(concat(m.first_name, ' ', m.last_name)) like '%" + Format.formatSQL(keyword, false) + "%'";
		where = " from member m where m.active = 1 and m.memberid <> " + memberID + " and " + where;
		return connect(provider.pageMembersByStatement(cn, pager, "select count(m.memberid) as total" + where,
				"select " + MemberProvider.member_include_sql + ", m.city, m.state" + where + " order by m.first_name, m.last_name"));
	}

	/**
	 * The members with this first and last name.
	 */
	public iList<Member> searchMembers(String firstName, String lastName) throws Exception {
		return connect(provider.loadMembers(cn, "select " + MemberProvider.member_include_sql + ", m.city, m.state from member m"
				+ " where m.active = 1 and m.memberid <> " + memberID + " and lower(m.first_name) = "
				+ Format.formatSQL(firstName.toLowerCase()) + " and lower(m.last_name) = " + Format.formatSQL(lastName.toLowerCase())
				+ " order by m.first_name, m.last_name"));
	}

	private iList<Member> connect(iList<Member> members) throws Exception {
		for (Member member : members) {
			provider.loadMemberConnections(cn, member, memberID);
		}
		return members;
	}
}
