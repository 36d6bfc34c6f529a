/*
 * Reads and writes story comment image rows for a concrete provider subclass, which only has to
 * supply customBuild. Most public operations branch on the inherited defaultProviderStatements
 * flag. When it is set they send inline SQL that joins story_comment_image with story,
 * story_comment and member. Otherwise they call named stored procedures through iParameters or a
 * ProviderContext. Every query path hands its iSqlResult to buildStoryCommentImage or
 * buildStoryCommentImages, which map rows through build (buildObject followed by the subclass
 * hook). Paging and search build a matching count query and row query, turn the active index and
 * an optional story filter into where clauses, and pass both queries to the inherited pageRecords.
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

import garsazo.BusinessObjects.StoryCommentImage;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryCommentProvider;
import garsazo.DataServices.Providers.StoryProvider;

/**
 * The static buildObject and buildKey overloads need no instance, so other providers can map a
 * story comment image that appears in their own results.
 */
public abstract class StoryCommentImageProviderAbstract extends ProviderBase
{
	/**
	 * Removes one row by primary key; the procedure path passes the same id to
	 * drop_story_comment_image under the parameter name story_comment_imageid.
	 */
	public void dropStoryCommentImage(iSqlConnection cn, int story_comment_imageid) 
        throws Exception
    {
		if(defaultProviderStatements)
		{
			cn.execute("delete " +
					"from story_comment_image " +
					"where story_comment_imageid = " + story_comment_imageid);
		}
		else
		{
			iParameters prm = new iParameters();
			
			prm.add("story_comment_imageid", story_comment_imageid);
			
			cn.executeProcedure("drop_story_comment_image", prm);
		}
	}
	
	/**
	 * Deletes several rows with one in-list statement built by joining the ids with
	 * Conversion.toString. Unlike the single drop, it uses inline SQL whatever
	 * defaultProviderStatements says.
	 */
	public void dropStoryCommentImages(iSqlConnection cn, int[] deleted) 
        throws Exception
    {
		cn.execute("delete " +
				"from story_comment_image " +
				"where story_comment_imageid in " +
						"(" + Conversion.toString(deleted) + ")");
	}
	
	public StoryCommentImage getStoryCommentImage(iSqlConnection cn, int story_comment_imageid) 
        throws Exception
    {
		StoryCommentImage rv;
		
		// Reads a single table with select *, so every column buildObject asks for is present, but
		// nothing is joined from story, comment or member.
		if(defaultProviderStatements)
		{
			rv = loadStoryCommentImage(cn, 
				"select * " +
					"from story_comment_image sci " +
					"where sci.story_comment_imageid = " + story_comment_imageid);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_story_comment_image");
			
			ctx.add("story_comment_imageid", story_comment_imageid);
			
			rv = loadStoryCommentImage(cn, ctx);
		}
		
		return rv;
	}
	
	/**
	 * Lists active rows joined to story so that the default order of getOrderBy(0), story name
	 * then id, can refer to s.story_name; the procedure path passes no parameters.
	 */
	public iList<StoryCommentImage> getStoryCommentImages(iSqlConnection cn) 
        throws Exception
    {
		iList rv;
		
		if(defaultProviderStatements)
		{
			rv = loadStoryCommentImages(cn, 
				"select sci.* " +
				"from story_comment_image sci" +
				", story s " +
				"where sci.active = 1 " +
				" and sci.storyid = s.storyid " +
				"order by " + getOrderBy(0));
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_story_comment_images");
			
			rv = loadStoryCommentImages(cn, ctx);
		}
		
		return rv;
	}
	
	/**
	 * Fetches one row joined to story, comment and member so that their display names come back
	 * with the image columns.
	 */
	public StoryCommentImage loadStoryCommentImage(iSqlConnection cn, int storyCommentImageID) 
        throws Exception
    {
		StoryCommentImage rv;
		
		if(defaultProviderStatements)
		{
			String statement =
			"select sci.story_comment_imageid" +
			", sci.storyid" +
			", s.story_name" +
			", sci.story_commentid" +
			", sc.comment_name" +
			", sci.memberid" +
			", m.first_name" +
			", m.last_name" +
			", sci.image" +
			", sci.image_width" +
			", sci.image_height" +
			", sci.image_width" +
			", sci.image_height" +
			" from story_comment_image sci" +
			", story s" +
			", story_comment sc" +
			", member m" +
			" where sci.story_comment_imageid = " + storyCommentImageID +
			"  and sci.storyid = s.storyid" +
			" and sci.story_commentid = sc.story_commentid" +
			" and sci.memberid = m.memberid";

			rv = loadStoryCommentImage(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_story_comment_image");
			
			ctx.add("story_comment_imageid", storyCommentImageID);
			
			rv = loadStoryCommentImage(cn, ctx);
		}
		
		return rv;
	}
	
	/**
	 * Issues the same statement, or the same load_story_comment_image procedure with the same
	 * parameter, as loadStoryCommentImage, so both return the same result for a given id.
	 */
	public StoryCommentImage loadDefaultStoryCommentImage(iSqlConnection cn, int storyCommentImageID) 
        throws Exception
    {
		StoryCommentImage rv;
		
		if(defaultProviderStatements)
		{
			String statement =
			"select sci.story_comment_imageid" +
			", sci.storyid" +
			", s.story_name" +
			", sci.story_commentid" +
			", sc.comment_name" +
			", sci.memberid" +
			", m.first_name" +
			", m.last_name" +
			", sci.image" +
			", sci.image_width" +
			", sci.image_height" +
			", sci.image_width" +
			", sci.image_height" +
			" from story_comment_image sci" +
			", story s" +
			", story_comment sc" +
			", member m" +
			" where sci.story_comment_imageid = " + storyCommentImageID +
			"  and sci.storyid = s.storyid" +
			" and sci.story_commentid = sc.story_commentid" +
			" and sci.memberid = m.memberid";

			rv = loadStoryCommentImage(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_story_comment_image");
			
			ctx.add("story_comment_imageid", storyCommentImageID);
			
			rv = loadStoryCommentImage(cn, ctx);
		}
		
		return rv;
	}
	
	/**
	 * Shared tail of the single-row loaders: runs the statement and maps the current row. In
	 * finally it closes the result and calls commit(true).
	 */
	protected StoryCommentImage loadStoryCommentImage(iSqlConnection cn, String statement) 
        throws Exception
    {
		iSqlResult sr = null;
		
		try
		{
			sr = cn.getResult(statement);
			
			return buildStoryCommentImage(sr);
		}
		finally
		{
			if(sr != null)
                sr.close();

			// Runs both after the return value has been computed and when getResult or mapping
			// throws, so every read ends with this call on the connection.
			cn.commit(true);
		}
	}
	
	/**
	 * Procedure counterpart of the statement loader: executes the procedure named by the context
	 * with the parameters added to it, then closes and commits in the same way.
	 */
	protected StoryCommentImage loadStoryCommentImage(iSqlConnection cn, ProviderContext ctx) 
        throws Exception
    {
		iSqlResult sr = null;
		
		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_comment_image"), ctx);
			
			return buildStoryCommentImage(sr);
		}
		finally
		{
			if(sr != null)
                sr.close();

			cn.commit(true);
		}
	}
	
	/**
	 * Returns active rows with the three joined display columns, ordered by getOrderBy(0), which
	 * is story name then id.
	 */
	public iList<StoryCommentImage> loadStoryCommentImages(iSqlConnection cn) 
        throws Exception
    {
		iList rv;
		
		if(defaultProviderStatements)
		{
			String statement =
				"select sci.story_comment_imageid" +
				", sci.storyid" +
				", s.story_name" +
				", sci.story_commentid" +
				", sc.comment_name" +
				", sci.memberid" +
				", m.first_name" +
				", m.last_name" +
				" from story_comment_image sci" +
				", story s" +
				", story_comment sc" +
				", member m" +
				" where sci.active = 1" +
				"  and sci.storyid = s.storyid" +
				" and sci.story_commentid = sc.story_commentid" +
				" and sci.memberid = m.memberid " +
				"order by " + getOrderBy(0);
			
			rv = loadStoryCommentImages(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_story_comment_images");
			
			rv = loadStoryCommentImages(cn, ctx);
		}
		
		return rv;
	}
	
	/**
	 * Multi-row counterpart: buildStoryCommentImages walks every row, and the finally block closes
	 * and commits as the single-row loaders do.
	 */
	protected iList<StoryCommentImage> loadStoryCommentImages(iSqlConnection cn, String statement) 
        throws Exception
    {
		iSqlResult sr = null;
		
		try
		{
			sr = cn.getResult(statement);
			
			return buildStoryCommentImages(sr);
		}
		finally
		{
			if(sr != null)
                sr.close();

			cn.commit(true);
		}
	}
	
	protected iList<StoryCommentImage> loadStoryCommentImages(iSqlConnection cn, ProviderContext ctx) 
        throws Exception
    {
		iSqlResult sr = null;
		
		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_comment_images"), ctx);
			
			return buildStoryCommentImages(sr);
		}
		finally
		{
			if(sr != null)
                sr.close();

			cn.commit(true);
		}
	}
	
	/**
	 * Selects only the filename column and returns it through get(0), the first column of the
	 * result.
	 */
	public String loadStoryCommentImageFile(iSqlConnection cn, int storyCommentImageID) 
        throws Exception
    {
		iSqlResult sr = null;
		
		try
		{
			sr = cn.getResult("select filename " +
						"from story_comment_image " +
						"where story_comment_imageid = " + storyCommentImageID);
			
			String rv = sr.get(0);
			
			return rv;
		}
		finally
		{
			if(sr != null)
                sr.close();

			cn.commit(true);
		}
	}
	
	/**
	 * Same shape as the file loader, but it selects and returns the image column.
	 */
	public String loadStoryCommentImageImage(iSqlConnection cn, int storyCommentImageID) 
        throws Exception
    {
		iSqlResult sr = null;
		
		try
		{
			sr = cn.getResult("select image " +
						"from story_comment_image " +
						"where story_comment_imageid = " + storyCommentImageID);
			
			String rv = sr.get(0);
			
			return rv;
		}
		finally
		{
			if(sr != null)
                sr.close();

			cn.commit(true);
		}
	}
	
	/**
	 * Format.formatSQL produces the SQL literal placed after set, since the statement adds no
	 * quotes of its own; the id is appended as a plain number.
	 */
	public void updateStoryCommentImageFile(iSqlConnection cn, int story_comment_imageid, String file) 
        throws Exception
    {
		cn.execute("update story_comment_image " +
				"set filename = " + Format.formatSQL(file) + " " +
				"where story_comment_imageid = " + story_comment_imageid);
	}
	
	public void updateStoryCommentImageImage(iSqlConnection cn, int story_comment_imageid, String image) 
        throws Exception
    {
		cn.execute("update story_comment_image " +
				"set image = " + Format.formatSQL(image) + " " +
				"where story_comment_imageid = " + story_comment_imageid);
	}
	
	/**
	 * Writes the image value and its width and height in one statement so the three columns change
	 * together. The two-argument overload leaves the stored sizes as they were.
	 */
	public void updateStoryCommentImageImage(iSqlConnection cn, int story_comment_imageid, String image, int width, int height)
        throws Exception
    {
		cn.execute("update story_comment_image " +
				"set image = " + Format.formatSQL(image) + ", " + 
						"image_width = " + width + ", " + 
						"image_height = " + height + " " + 
				"where story_comment_imageid = " + story_comment_imageid);
	}
	
	/**
	 * Passes 0 for both filters. buildActiveIndex turns 0 into 1, so only active rows are
	 * returned, and a searchFilter of 0 adds no story condition.
	 */
	public iList<StoryCommentImage> pageStoryCommentImages(iSqlConnection cn, iPager pager) 
        throws Exception
    {
		return pageStoryCommentImages(cn, pager, 0, 0);
	}
	
	/**
	 * Builds a count query and a row query with identical where clauses so that the pager's total
	 * matches the rows it pages through.
	 */
	public iList<StoryCommentImage> pageStoryCommentImages(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) 
        throws Exception
    {
		// Example: activeIndex 2 becomes -1, so neither statement gets an active condition; 1
		// becomes 0, which lists only inactive rows.
		activeIndex = buildActiveIndex(activeIndex);
		
		StringBuffer countStatement = 
			new StringBuffer("select count(sci.story_comment_imageid) as total" +
			" from story_comment_image sci" +
			", story s" +
			", story_comment sc" +
			", member m" +
			" where sci.story_comment_imageid > 0" +
			"  and sci.storyid = s.storyid" +
			" and sci.story_commentid = sc.story_commentid" +
			" and sci.memberid = m.memberid");

		// Each condition is appended to both statements in the same way. Adding a filter to only
		// one of them would make the total disagree with the page.
		if(activeIndex > -1)
			countStatement.append(" and sci.active = ").append(activeIndex).append(" ");

		// searchFilter is a storyid, and 0 or a negative value means all stories. Example: 17 adds
		// "and sci.storyid = 17".
		if(searchFilter > 0)
			countStatement.append(" and sci.storyid = ").append(searchFilter).append(" ");

		StringBuffer statement = 
			new StringBuffer("select sci.story_comment_imageid" +
			", sci.storyid" +
			", s.story_name" +
			", sci.story_commentid" +
			", sc.comment_name" +
			", sci.memberid" +
			", m.first_name" +
			", m.last_name" +
			" from story_comment_image sci" +
			", story s" +
			", story_comment sc" +
			", member m" +
			" where sci.story_comment_imageid > 0" +
			"  and sci.storyid = s.storyid" +
			" and sci.story_commentid = sc.story_commentid" +
			" and sci.memberid = m.memberid");

		if(activeIndex > -1)
			statement.append(" and sci.active = ").append(activeIndex).append(" ");

		if(searchFilter > 0)
			statement.append(" and sci.storyid = ").append(searchFilter).append(" ");

		// The pager's order index picks the sort columns. The order by goes only on the row query,
		// because the count needs none.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pageStoryCommentImagesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * Fixed variant that pages active rows with no story filter. Its where clause uses sci.active
	 * = 1 in place of the id > 0 test used by the filtered overload.
	 */
	public iList<StoryCommentImage> pageStoryCommentImagesByStatement(iSqlConnection cn, iPager pager)
        throws Exception
    {
		String countStatement =
			"select count(sci.story_comment_imageid) as total" +
				" from story_comment_image sci" +
				", story s" +
				", story_comment sc" +
				", member m" +
				" where sci.active = 1" +
				"  and sci.storyid = s.storyid" +
				" and sci.story_commentid = sc.story_commentid" +
				" and sci.memberid = m.memberid";
		String statement =
			"select sci.story_comment_imageid" +
				", sci.storyid" +
				", s.story_name" +
				", sci.story_commentid" +
				", sc.comment_name" +
				", sci.memberid" +
				", m.first_name" +
				", m.last_name" +
				" from story_comment_image sci" +
				", story s" +
				", story_comment sc" +
				", member m" +
				" where sci.active = 1" +
				"  and sci.storyid = s.storyid" +
				" and sci.story_commentid = sc.story_commentid" +
				" and sci.memberid = m.memberid" +
				" order by " + getOrderBy(pager.getOrderBy());
		
		return pageStoryCommentImagesByStatement(cn, pager, countStatement, statement);
	}
	
	/**
	 * Paging is done by the inherited pageRecords, which receives the pager and both statements.
	 * The rows it returns are then mapped, and the finally block closes the result and commits.
	 */
	protected iList<StoryCommentImage> pageStoryCommentImagesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) 
        throws Exception
    {
		iSqlResult sr = null;
		
		try
		{
			sr = pageRecords(cn, pager, countStatement, statement);
			
			return buildStoryCommentImages(sr);
		}
		finally
		{
			if(sr != null)
                sr.close();

			cn.commit(true);
		}
	}
	
	public iList<StoryCommentImage> searchStoryCommentImages(iSqlConnection cn, iPager pager) 
        throws Exception
    {
		return searchStoryCommentImages(cn, pager, 0, 0);
	}
	
	public iList<StoryCommentImage> searchStoryCommentImages(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) 
        throws Exception
    {
		activeIndex = buildActiveIndex(activeIndex);
		
		// The keyword is lowercased and trimmed to match lower(sci.image), passed through
		// formatSQL with false, and then wrapped in % signs. Example: " Beach " becomes like
		// '%beach%', which matches any image value containing beach. A null keyword throws here.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = 
			new StringBuffer("select count(sci.story_comment_imageid) as total" +
			" from story_comment_image sci" +
			", story s" +
			", story_comment sc" +
			", member m" +
			" where sci.story_comment_imageid > 0" +
			"  and sci.storyid = s.storyid" +
			" and sci.story_commentid = sc.story_commentid" +
			" and sci.memberid = m.memberid");
		
		// The keyword condition comes first, and the active and story filters follow as in paging,
		// so a search narrows the same set that paging would show.
		countStatement.append(" and lower(").append("sci.image").append(") like '%").append(searchValue).append("%' ");

		if(activeIndex > -1)
			countStatement.append(" and sci.active = ").append(activeIndex).append(" ");

		if(searchFilter > 0)
			countStatement.append(" and sci.storyid = ").append(searchFilter).append(" ");

		StringBuffer statement = 
			new StringBuffer("select sci.story_comment_imageid" +
			", sci.storyid" +
			", s.story_name" +
			", sci.story_commentid" +
			", sc.comment_name" +
			", sci.memberid" +
			", m.first_name" +
			", m.last_name" +
			" from story_comment_image sci" +
			", story s" +
			", story_comment sc" +
			", member m" +
			" where sci.story_comment_imageid > 0" +
			"  and sci.storyid = s.storyid" +
			" and sci.story_commentid = sc.story_commentid" +
			" and sci.memberid = m.memberid");

		statement.append(" and lower(").append("sci.image").append(") like '%").append(searchValue).append("%' ");

		if(activeIndex > -1)
			statement.append(" and sci.active = ").append(activeIndex).append(" ");

		if(searchFilter > 0)
			statement.append(" and sci.storyid = ").append(searchFilter).append(" ");

		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		
		return pageStoryCommentImagesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * Chooses the inline insert or update, or the store procedure, by the inherited flag, and
	 * returns the row id either way.
	 */
	public int storeStoryCommentImage(iSqlConnection cn, StoryCommentImage storyCommentImage) 
        throws Exception
    {
		return defaultProviderStatements 
				? storeStoryCommentImageByStatement(cn, storyCommentImage)
				: storeStoryCommentImageByProcedure(cn, storyCommentImage);
	}
	
	protected int storeStoryCommentImageByStatement(iSqlConnection cn, StoryCommentImage storyCommentImage) 
        throws Exception
    {
		// Writes only the three foreign keys; the image, size and filename columns change only
		// through the separate update methods.
		iSqlGenerator gen = cn.getGenerator();
		
		gen.add("storyid", storyCommentImage.getStory().getId());
		gen.add("story_commentid", storyCommentImage.getStoryComment().getId());
		gen.add("memberid", storyCommentImage.getMember().getId());
		
		// An id below 1 marks a new object: it is inserted, the generated key is read with
		// last_insert_id() on the same connection, and that key is stored back on the object so
		// callers and later stores see it. Any other id goes to the generator's statement keyed on
		// story_comment_imageid.
		if(storyCommentImage.getId() < 1)
		{
			cn.execute(gen.getInsertStatement("story_comment_image"));
			
			int id = cn.getReturn("select last_insert_id()");
			
			storyCommentImage.setId(id);
		}
		else
		{
			cn.execute(gen.getExecuteStatement("story_comment_image", "story_comment_imageid", storyCommentImage.getId()));
		}
		
		return storyCommentImage.getId();
	}
	
	protected int storeStoryCommentImageByProcedure(iSqlConnection cn, StoryCommentImage storyCommentImage) 
        throws Exception
    {
		iParameters prm = new iParameters();
		
		// The current id is passed even when it is 0 for a new row. The procedure's integer result
		// is returned, but the object's id is not set here.
		prm.add("story_comment_imageid", storyCommentImage.getId());
		prm.add("storyid", storyCommentImage.getStory().getId());
		prm.add("story_commentid", storyCommentImage.getStoryComment().getId());
		prm.add("memberid", storyCommentImage.getMember().getId());
		
		return cn.executeProcedureReturnInteger("store_story_comment_image", prm);
	}
	
	/**
	 * Maps the result's current row through build, then closes the result before returning.
	 */
	protected StoryCommentImage buildStoryCommentImage(iSqlResult sr)
	{
		StoryCommentImage rv = build(sr);
		
		sr.close(); 
		
		return rv;
	}
	
	/**
	 * Returns an empty list, never null, when sr is null or has no rows. Each row reached by
	 * next() becomes one object, in result order.
	 */
	protected iList<StoryCommentImage> buildStoryCommentImages(iSqlResult sr)
	{
		iList<StoryCommentImage> list = new iList<StoryCommentImage>();
		
		if(sr != null)
		{
			while(sr.next())
				list.add(build(sr));
			
			sr.close();
		}
		
		return list;
	}
	
	protected StoryCommentImage build(iSqlResult sr)
	{
		return build(sr, null);
	}
	
	/**
	 * Hook that every subclass implements. It is called with the same row after the standard
	 * columns are mapped, so it can read extra columns or override fields.
	 */
	abstract protected void customBuild(iSqlResult sr, StoryCommentImage storyCommentImage);
	
	/**
	 * Passing an existing object fills it in place instead of creating a new one; customBuild runs
	 * after buildObject in both cases.
	 */
	protected StoryCommentImage build(iSqlResult sr, StoryCommentImage storyCommentImage)
	{
		StoryCommentImage obj = buildObject(sr, storyCommentImage);
		
		customBuild(sr, obj);
		
		return obj;
	}
	
	public static StoryCommentImage buildObject(iSqlResult sr)
	{
		return buildObject(sr, null);
	}
	
	public static StoryCommentImage buildObject(iSqlResult sr, StoryCommentImage storyCommentImage)
	{
		// The id is read first, and the remaining columns are read only when it is at least 1. A
		// row with id 0 therefore leaves every other field as the object had it.
		if(storyCommentImage == null)
			storyCommentImage = new StoryCommentImage();
		
		if(sr != null)
		{
			storyCommentImage.setId(sr.getInt("story_comment_imageid"));
			
			if(storyCommentImage.getId() >= 1)
			{
				storyCommentImage.setImage(sr.get("image"));
				storyCommentImage.setImageWidth(sr.getInt("image_width"));
				storyCommentImage.setImageHeight(sr.getInt("image_height"));
				storyCommentImage.setActive(sr.getBool("active"));
				storyCommentImage.setSmallImage(sr.get("small_image"));
				storyCommentImage.setSmallImageWidth(sr.getInt("small_image_width"));
				storyCommentImage.setSmallImageHeight(sr.getInt("small_image_height"));
				storyCommentImage.setMediumImage(sr.get("medium_image"));
				storyCommentImage.setMediumImageWidth(sr.getInt("medium_image_width"));
				storyCommentImage.setMediumImageHeight(sr.getInt("medium_image_height"));
				// Writes into the date object returned by getDateEntered instead of setting a new
				// one.
				sr.fillDate("date_entered", storyCommentImage.getDateEntered());
				
				// The related story, comment and member are mapped by the other providers' static
				// buildKey, each given the name of the column that holds its id.
				StoryProvider.buildKey(sr, "storyid", storyCommentImage.getStory());
				StoryCommentProvider.buildKey(sr, "story_commentid", storyCommentImage.getStoryComment());
				MemberProvider.buildKey(sr, "memberid", storyCommentImage.getMember());
			}
		}
		
		return storyCommentImage;
	}
	
	/**
	 * Maps this entity from a query that carries its id under another column name: the id is read
	 * from key, then the fields are mapped. The object must be non-null, since only sr is checked.
	 */
	public static void buildKey(iSqlResult sr, String key, StoryCommentImage storyCommentImage)
	{
		if(sr != null)
		{
			storyCommentImage.setId(sr.getInt(key));
			
			buildKey(sr, storyCommentImage);
		}
	}
	
	/**
	 * Unlike buildObject, it sets the story, comment and member ids directly instead of delegating
	 * to their providers, so no other columns from those tables are read. Nothing is read when the
	 * id is below 1.
	 */
	public static void buildKey(iSqlResult sr, StoryCommentImage storyCommentImage)
	{
		if(storyCommentImage.getId() >= 1)
		{
			storyCommentImage.setImage(sr.get("image"));
			storyCommentImage.setImageWidth(sr.getInt("image_width"));
			storyCommentImage.setImageHeight(sr.getInt("image_height"));
			storyCommentImage.setActive(sr.getBool("active"));
			storyCommentImage.setSmallImage(sr.get("small_image"));
			storyCommentImage.setSmallImageWidth(sr.getInt("small_image_width"));
			storyCommentImage.setSmallImageHeight(sr.getInt("small_image_height"));
			storyCommentImage.setMediumImage(sr.get("medium_image"));
			storyCommentImage.setMediumImageWidth(sr.getInt("medium_image_width"));
			storyCommentImage.setMediumImageHeight(sr.getInt("medium_image_height"));
			sr.fillDate("date_entered", storyCommentImage.getDateEntered());
			storyCommentImage.getStory().setId(sr.getInt("storyid"));
			storyCommentImage.getStoryComment().setId(sr.getInt("story_commentid"));
			storyCommentImage.getMember().setId(sr.getInt("memberid"));
		}
	}
	
	/**
	 * Translates a filter index into the value compared with sci.active. 0 or any unlisted value
	 * gives 1 (active only), 1 gives 0 (inactive only), and 2 gives -1, which callers treat as no
	 * active condition.
	 */
	protected int buildActiveIndex(int activeIndex)
	{
		switch(activeIndex)
		{
		case 1:
			activeIndex = 0;
			break;
		case 2:
			activeIndex = -1;
			break;
		case 0: 
		default:
			activeIndex = 1;
			break;
		}
		
		return activeIndex;
	}
	
	/**
	 * Indexes 0 to 2 sort by story name, comment name or member last name, with the image id as
	 * tie-breaker so the row order is stable across pages. Any other index sorts by sci.image. A
	 * statement using index 0, 1 or 2 must join story s, story_comment sc or member m
	 * respectively.
	 */
	protected String getOrderBy(int index)
	{
		String order;
		
		switch(index)
		{
		case 0:
			order = "s.story_name, sci.story_comment_imageid";
			break;
		case 1:
			order = "sc.comment_name, sci.story_comment_imageid";
			break;
		case 2:
			order = "m.last_name, sci.story_comment_imageid";
			break;
		default:
			order = "sci.image";
		}
				
		return order;
	}
}
