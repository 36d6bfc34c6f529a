/*
 * Reads, writes, pages and deletes rows of the member_prize_address table and turns result rows
 * into MemberPrizeAddress objects. Most public operations branch on the inherited
 * defaultProviderStatements flag: when it is set they build SQL text directly, otherwise they call
 * named stored procedures with iParameters or a ProviderContext. Each load and page path runs its
 * query in a protected helper, hands the result to the build methods, then closes the result and
 * calls commit(true) in a finally block. Building fills the shared columns in buildObject and then
 * calls the abstract customBuild hook on the same row.
 */
package garsazo.DataServices.Providers.Abstracts;

import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.UI.ProviderBase;
import c9x4.Framework.UI.ProviderContext;

import garsazo.BusinessObjects.MemberPrizeAddress;

/**
 * Subclasses must supply customBuild; everything else, including the defaultProviderStatements
 * flag and pageRecords, comes from ProviderBase or is defined here.
 */
public abstract class MemberPrizeAddressProviderAbstract extends ProviderBase
{
		// Delete

  public void dropMemberPrizeAddress(iSqlConnection cn, int member_prize_addressid)
    throws Exception
  {
    // The flag chooses between a literal delete keyed by id and the drop_member_prize_address
    // procedure, which gets the id as its single named parameter.
    if (defaultProviderStatements)
    {
      cn.execute("delete from member_prize_address where member_prize_addressid = " + member_prize_addressid);
    }
    else
    {
      iParameters prm = new iParameters();
			prm.add("member_prize_addressid", member_prize_addressid);
  		cn.executeProcedure("drop_member_prize_address", prm);
    }
  }

  public void dropMemberPrizeAddresses(iSqlConnection cn, int[] deleted)
    throws Exception
  {
    // Runs as a plain statement whatever the flag says, with the ids rendered into the in list by
    // Conversion.toString.
    cn.execute("delete from member_prize_address where member_prize_addressid in (" + Conversion.toString(deleted) + ")");
  }

		// Get

  public MemberPrizeAddress getMemberPrizeAddress(iSqlConnection cn, int member_prize_addressid)
    throws Exception
  {
    if (defaultProviderStatements)
    {
      // select * returns every column, so buildObject finds all the fields it reads, including
      // date_entered.
      return loadMemberPrizeAddress(cn, "select * from member_prize_address mpa where mpa.member_prize_addressid = " + member_prize_addressid);
    }
    else
    {
			ProviderContext ctx = new ProviderContext("get_member_prize_address");
			ctx.add("member_prize_addressid", member_prize_addressid);
      // The procedure actually run is whatever ctx.getProcedureName returns when given
      // "load_member_prize_address", not the name this context was built with.
      return loadMemberPrizeAddress(cn, ctx);
    }
  }

  public iList<MemberPrizeAddress> getMemberPrizeAddresses(iSqlConnection cn)
    throws Exception
  {
    if (defaultProviderStatements)
    {
      // Only rows with active = 1 are returned, sorted by getOrderBy(0), which is mpa.address.
      return loadMemberPrizeAddresses(cn, "select * from member_prize_address mpa where mpa.active = 1 order by " + getOrderBy(0));
    }
    else
    {
			ProviderContext ctx = new ProviderContext("get_member_prize_addresses");
			return loadMemberPrizeAddresses(cn, ctx);
    }
  }

		// Load

  public MemberPrizeAddress loadMemberPrizeAddress(iSqlConnection cn, int member_prize_addressid)
    throws Exception
  {
    if (defaultProviderStatements)
    {
      // The column list matches exactly the columns buildObject reads, so the returned object is
      // fully filled.
      String statement = "select mpa.member_prize_addressid, mpa.address, mpa.address2, mpa.city, mpa.state, mpa.zip, mpa.country, mpa.notes, mpa.active, mpa.date_entered from member_prize_address mpa where mpa.member_prize_addressid = " + member_prize_addressid + " ";
      return loadMemberPrizeAddress(cn, statement);
    }
    else
    {
      ProviderContext ctx = new ProviderContext("load_member_prize_address");
			ctx.add("member_prize_addressid", member_prize_addressid);
      return loadMemberPrizeAddress(cn, ctx);
    }
  }

   /**
    * Runs the same statement and the same procedure name as loadMemberPrizeAddress(cn, int), so
    * both return the same record.
    */
   public MemberPrizeAddress loadDefaultMemberPrizeAddress(iSqlConnection cn, int member_prize_addressid)
    throws Exception
  {
    if (defaultProviderStatements)
    {
		  String statement = "select mpa.member_prize_addressid, mpa.address, mpa.address2, mpa.city, mpa.state, mpa.zip, mpa.country, mpa.notes, mpa.active, mpa.date_entered " + "from member_prize_address mpa where mpa.member_prize_addressid = " + member_prize_addressid + " ";
			return loadMemberPrizeAddress(cn, statement);
    }
    else
    {
			ProviderContext ctx = new ProviderContext("load_member_prize_address");
			ctx.add("member_prize_addressid", member_prize_addressid);
			return loadMemberPrizeAddress(cn, ctx);
    }
  }

  /**
   * buildMemberPrizeAddress already closes sr on success; the close in finally also covers a build
   * that throws, and commit(true) runs either way.
   */
  protected MemberPrizeAddress loadMemberPrizeAddress(iSqlConnection cn, String statement) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      sr = cn.getResult(statement);
      return buildMemberPrizeAddress(sr);
    }
    finally
    {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }

  protected MemberPrizeAddress loadMemberPrizeAddress(iSqlConnection cn, ProviderContext ctx) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // "load_member_prize_address" is passed to ctx.getProcedureName, so the procedure name is
      // resolved by the context and not fixed here.
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prize_address"), ctx);
      return buildMemberPrizeAddress(sr);
    }
    finally
    {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }

  public iList<MemberPrizeAddress> loadMemberPrizeAddresses(iSqlConnection cn) throws Exception
  {
    if (defaultProviderStatements)
    {
			// Only id, address, address2 and city are selected, so the other fields buildObject
			// reads depend on how iSqlResult handles a column that is not in the result.
			String statement = "select mpa.member_prize_addressid, mpa.address, mpa.address2, mpa.city from member_prize_address mpa where mpa.active = 1  order by " + getOrderBy(0);
      return loadMemberPrizeAddresses(cn, statement);
    }
    else
    {
			ProviderContext ctx = new ProviderContext("load_member_prize_addresses");
      return loadMemberPrizeAddresses(cn, ctx);
    }
  }

  protected iList<MemberPrizeAddress> loadMemberPrizeAddresses(iSqlConnection cn, String statement) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      sr = cn.getResult(statement);
      return buildMemberPrizeAddresses(sr);
    }
    finally
    {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }

  protected iList<MemberPrizeAddress> loadMemberPrizeAddresses(iSqlConnection cn, ProviderContext ctx) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // Same pattern as the single-record helper, but every row the procedure returns becomes one
      // list entry.
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prize_addresses"), ctx);
      return buildMemberPrizeAddresses(sr);
    }
    finally
    {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }

		// Files

  public String loadMemberPrizeAddressFile(iSqlConnection cn, int memberPrizeAddressID)
    throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // sr.get(0) returns the first column of the result, the filename of the requested row.
      sr = cn.getResult("select filename from member_prize_address where member_prize_addressid = " + memberPrizeAddressID);
      return sr.get(0);
    }
    finally
    {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }

  public String loadMemberPrizeAddressImage(iSqlConnection cn, int memberPrizeAddressID)
    throws Exception
  {
    iSqlResult sr = null;
    try
    {
      sr = cn.getResult("select image from member_prize_address where member_prize_addressid = " + memberPrizeAddressID);
      return sr.get(0);
    }
    finally
    {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }

  public void updateMemberPrizeAddressFile(iSqlConnection cn, int member_prize_addressid, String file)
    throws Exception
  {
    // Format.formatSQL renders the string as an SQL value before it is spliced into the update.
    cn.execute("update member_prize_address set filename = " + Format.formatSQL(file) + " where member_prize_addressid = " + member_prize_addressid);
  }

  public void updateMemberPrizeAddressImage(iSqlConnection cn, int member_prize_addressid, String image)
    throws Exception
  {
    cn.execute("update member_prize_address set image = " + Format.formatSQL(image) + " where member_prize_addressid = " + member_prize_addressid);
  }

  public void updateMemberPrizeAddressImage(iSqlConnection cn, int member_prize_addressid, String image, int width, int height)
    throws Exception
  {
    // Width and height are written as bare integers in the same update as the image value.
    cn.execute("update member_prize_address set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where member_prize_addressid = " + member_prize_addressid);
  }

		// Page

  public iList<MemberPrizeAddress> pageMemberPrizeAddresses(iSqlConnection cn, iPager pager)
    throws Exception
  {
    // Defaults of 0 and 0 mean buildActiveIndex gives 1, so only active rows are listed, and no
    // single-id filter is added.
    return pageMemberPrizeAddresses(cn, pager, 0, 0);
  }

  public iList<MemberPrizeAddress> pageMemberPrizeAddresses(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
    throws Exception
  {
    // Example: activeIndex 0 gives 1 (active only), 1 gives 0 (inactive only), 2 gives -1 and the
    // active clause is skipped.
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The base condition id > 0 lets every later filter start with "and"; the count and row
    // statements must carry identical filters so the pager's total matches the rows it pages.
    StringBuffer countStatement = new StringBuffer("select count(mpa.member_prize_addressid) as total from member_prize_address mpa where mpa.member_prize_addressid > 0 ");
    if (buildActiveIndex > -1)
    {
      countStatement.append(" and mpa.active = ").append(buildActiveIndex).append(" ");
    }
    // A positive searchFilter narrows both statements to that one id; 0 or less adds nothing.
    if (searchFilter > 0)
    {
      countStatement.append(" and mpa.member_prize_addressid = ").append(searchFilter).append(" ");
    }
    StringBuffer statement = new StringBuffer("select mpa.member_prize_addressid, mpa.address, mpa.address2, mpa.city from member_prize_address mpa where mpa.member_prize_addressid > 0 ");
    if (buildActiveIndex > -1)
    {
      statement.append(" and mpa.active = ").append(buildActiveIndex).append(" ");
    }
    if (searchFilter > 0)
    {
      statement.append(" and mpa.member_prize_addressid = ").append(searchFilter).append(" ");
    }
    // The pager's sort index is mapped to a column by getOrderBy; an unknown index falls back to
    // mpa.address.
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageMemberPrizeAddressesByStatement(cn, pager, countStatement.toString(), statement.toString());
  }

  public iList<MemberPrizeAddress> pageMemberPrizeAddressesByStatement(iSqlConnection cn, iPager pager)
    throws Exception
  {
    // This overload always filters to active rows and adds no id filter.
    String countStatement = "select count(mpa.member_prize_addressid) as total from member_prize_address mpa where mpa.active = 1 ";
    String statement = "select mpa.member_prize_addressid, mpa.address, mpa.address2, mpa.city from member_prize_address mpa where mpa.active = 1  order by " + getOrderBy(pager.getOrderBy());
    return pageMemberPrizeAddressesByStatement(cn, pager, countStatement, statement);
  }

  protected iList<MemberPrizeAddress> pageMemberPrizeAddressesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement)
    throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // pageRecords is inherited and receives both the count and the row statement together with
      // the pager.
      sr = pageRecords(cn, pager, countStatement, statement);
      return buildMemberPrizeAddresses(sr);
    }
    finally
    {
      if (sr != null) sr.close();
      cn.commit(true);
    }
  }

  public iList<MemberPrizeAddress> searchMemberPrizeAddresses(iSqlConnection cn, iPager pager)
    throws Exception
  {
    return searchMemberPrizeAddresses(cn, pager, 0, 0);
  }

  public iList<MemberPrizeAddress> searchMemberPrizeAddresses(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
    throws Exception
  {
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The keyword is lowercased, trimmed and passed through Format.formatSQL with false, then
    // compared against lower(mpa.address) inside like '%...%', giving a case-insensitive contains
    // match; a keyword " Main " becomes "main" and matches an address of "12 MAIN ST".
    String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
    StringBuffer countStatement = new StringBuffer("select count(mpa.member_prize_addressid) as total from member_prize_address mpa where mpa.member_prize_addressid > 0 ");
      countStatement.append(" and lower(").append("mpa.address").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1)
    {
      countStatement.append(" and mpa.active = ").append(buildActiveIndex).append(" ");
    }
    if (searchFilter > 0)
    {
      countStatement.append(" and mpa.member_prize_addressid = ").append(searchFilter).append(" ");
    }
    StringBuffer statement = new StringBuffer("select mpa.member_prize_addressid, mpa.address, mpa.address2, mpa.city from member_prize_address mpa where mpa.member_prize_addressid > 0 ");
      statement.append(" and lower(").append("mpa.address").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1)
    {
      statement.append(" and mpa.active = ").append(buildActiveIndex).append(" ");
    }
    if (searchFilter > 0)
    {
      statement.append(" and mpa.member_prize_addressid = ").append(searchFilter).append(" ");
    }
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageMemberPrizeAddressesByStatement(cn, pager, countStatement.toString(), statement.toString());
  }

		// Store

  public int storeMemberPrizeAddress(iSqlConnection cn, MemberPrizeAddress memberPrizeAddress)
    throws Exception
  {
    // Both paths return the record id; only the statement path also writes a new id back into the
    // object.
    return defaultProviderStatements ? storeMemberPrizeAddressByStatement(cn, memberPrizeAddress) : storeMemberPrizeAddressByProcedure(cn, memberPrizeAddress);
  }

  protected int storeMemberPrizeAddressByStatement(iSqlConnection cn, MemberPrizeAddress memberPrizeAddress)
    throws Exception
  {
    iSqlGenerator gen = cn.getGenerator();
			// Each third argument passes the size for that column to the generator: 300 for
			// address lines, 50 for city and country, 3 for state, 20 for zip and 2000 for notes.
			gen.add("address", memberPrizeAddress.getAddress(), 300);
			gen.add("address2", memberPrizeAddress.getAddress2(), 300);
			gen.add("city", memberPrizeAddress.getCity(), 50);
			gen.add("state", memberPrizeAddress.getState(), 3);
			gen.add("zip", memberPrizeAddress.getZip(), 20);
			gen.add("country", memberPrizeAddress.getCountry(), 50);
			gen.add("notes", memberPrizeAddress.getNotes(), 2000);
			gen.add("active", memberPrizeAddress.isActive());
    // An id below 1 marks a new record: it is inserted, and last_insert_id() is read on the same
    // connection to learn its key; any other id updates the row keyed by member_prize_addressid.
    if (memberPrizeAddress.getId() < 1)
    {
      cn.execute(gen.getInsertStatement("member_prize_address"));
      int id = cn.getReturn("select last_insert_id()");
      memberPrizeAddress.setId(id);
    }
    else
    {
      cn.execute(gen.getExecuteStatement("member_prize_address", "member_prize_addressid", memberPrizeAddress.getId()));
    }
    // For an insert this is the key just read from last_insert_id(); for an update it is the id
    // the caller passed in.
    return memberPrizeAddress.getId();
  }

  protected int storeMemberPrizeAddressByProcedure(iSqlConnection cn, MemberPrizeAddress memberPrizeAddress)
    throws Exception
  {
    iParameters prm = new iParameters();
    	// The id is sent even when it is below 1, so the procedure itself decides between insert
    	// and update, and its integer result is returned without being set on the object.
    	prm.add("member_prize_addressid", memberPrizeAddress.getId());
			prm.add("address", memberPrizeAddress.getAddress(), 300);
			prm.add("address2", memberPrizeAddress.getAddress2(), 300);
			prm.add("city", memberPrizeAddress.getCity(), 50);
			prm.add("state", memberPrizeAddress.getState(), 3);
			prm.add("zip", memberPrizeAddress.getZip(), 20);
			prm.add("country", memberPrizeAddress.getCountry(), 50);
			prm.add("notes", memberPrizeAddress.getNotes(), 2000);
			prm.add("active", memberPrizeAddress.isActive());
   	return cn.executeProcedureReturnInteger("store_member_prize_address", prm);
  }

		// Build

  protected abstract void customBuild(iSqlResult sr, MemberPrizeAddress memberPrizeAddress);

  protected MemberPrizeAddress buildMemberPrizeAddress(iSqlResult sr)
  {
		// build reads the row the result is currently on; no next() is called here before reading.
		MemberPrizeAddress rv = build(sr);
		sr.close();
		return rv;
  }

  protected iList<MemberPrizeAddress> buildMemberPrizeAddresses(iSqlResult sr)
  {
    iList<MemberPrizeAddress> list = new iList<MemberPrizeAddress>();
    // A null result yields an empty list rather than null; otherwise each row reached by next()
    // becomes one object.
    if (sr != null)
    {
      while (sr.next()) list.add(build(sr));
      sr.close();
    }
    return list;
  }

  protected MemberPrizeAddress build(iSqlResult sr)
  {
    return build(sr, null);
  }

  /**
   * Passing an existing object fills it in place, while null makes build create a new one;
   * customBuild always sees the object that will be returned.
   */
  protected MemberPrizeAddress build(iSqlResult sr, MemberPrizeAddress memberPrizeAddress)
  { 
    MemberPrizeAddress rv = buildObject(sr, memberPrizeAddress);
    customBuild(sr, rv);
    return rv;
  }

  /**
   * Being static, this and its overload never call customBuild, so subclass fields stay unfilled.
   */
  public static MemberPrizeAddress buildObject(iSqlResult sr)
  {
		return buildObject(sr, null);
	}

	public static MemberPrizeAddress buildObject(iSqlResult sr, MemberPrizeAddress memberPrizeAddress)
	{
    if (memberPrizeAddress == null) memberPrizeAddress = new MemberPrizeAddress();
    if (sr != null)
    {
      // The id is read first, and when it is below 1 every other field keeps the value the object
      // already had.
      memberPrizeAddress.setId(sr.getInt("member_prize_addressid"));
      if (memberPrizeAddress.getId() >= 1)
      {
				memberPrizeAddress.setAddress(sr.get("address"));
				memberPrizeAddress.setAddress2(sr.get("address2"));
				memberPrizeAddress.setCity(sr.get("city"));
				memberPrizeAddress.setState(sr.get("state"));
				memberPrizeAddress.setZip(sr.get("zip"));
				memberPrizeAddress.setCountry(sr.get("country"));
				memberPrizeAddress.setNotes(sr.get("notes"));
				memberPrizeAddress.setActive(sr.getBool("active"));
        // fillDate writes into the date object returned by getDateEntered instead of calling a
        // setter.
        sr.fillDate("date_entered", memberPrizeAddress.getDateEntered());
      }
    }
    return memberPrizeAddress;
  }

  /**
   * Reads the id from the column named by key, then fills the remaining fields from their
   * unprefixed column names.
   */
  public static void buildKey(iSqlResult sr, String key, MemberPrizeAddress memberPrizeAddress)
  {
    if (sr != null)
    {
      memberPrizeAddress.setId(sr.getInt(key));
		  buildKey(sr, memberPrizeAddress);
    }
  }

  /**
   * memberPrizeAddress must be non-null, and sr must be non-null whenever the id is 1 or more,
   * because neither is checked here.
   */
  public static void buildKey(iSqlResult sr, MemberPrizeAddress memberPrizeAddress)
  {
	  if (memberPrizeAddress.getId() >= 1)
	  {
				memberPrizeAddress.setAddress(sr.get("address"));
				memberPrizeAddress.setAddress2(sr.get("address2"));
				memberPrizeAddress.setCity(sr.get("city"));
				memberPrizeAddress.setState(sr.get("state"));
				memberPrizeAddress.setZip(sr.get("zip"));
				memberPrizeAddress.setCountry(sr.get("country"));
				memberPrizeAddress.setNotes(sr.get("notes"));
				memberPrizeAddress.setActive(sr.getBool("active"));
        sr.fillDate("date_entered", memberPrizeAddress.getDateEntered());
		  }
	  }

	/**
	 * Any activeIndex other than 1 or 2, including 0 and negatives, maps to 1, so only active rows
	 * are kept.
	 */
	protected int buildActiveIndex(int activeIndex)
	{
		int index = 1;
		if (activeIndex == 1) index = 0;
		else if (activeIndex == 2) index = -1;
		return index;
	}

	/**
	 * Index 0 and any unlisted index sort by address, 1 by address2 and 2 by city.
	 */
	protected String getOrderBy(int index)
	{
		String orderBy;
		switch (index)
		{
			case 0:
				orderBy = "mpa.address";
				break;
			case 1:
				orderBy = "mpa.address2";
				break;
			case 2:
				orderBy = "mpa.city";
				break;
			default:
				orderBy = "mpa.address";
		}
		return orderBy;
	}
}
