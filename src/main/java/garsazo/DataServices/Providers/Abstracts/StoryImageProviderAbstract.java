/*
 * Reads and writes story_image rows and maps them to StoryImage objects, leaving one hook,
 * customBuild, for a subclass to fill in. Most read and store operations check the inherited
 * defaultProviderStatements flag and either run inline SQL or call a named stored procedure. Every
 * reader passes its result to shared loaders, which map rows through buildObject and then
 * customBuild. The paging and search methods build a count query and a row query with the same
 * filters and pass both to the inherited pageRecords. Each reader closes its result and calls
 * commit(true) in a finally block, so both happen even when mapping throws.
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

import garsazo.BusinessObjects.StoryImage;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;

/**
 * Subclasses must implement customBuild. It runs after the standard column mapping for every row
 * that goes through build, so extra columns a subclass query selects can be copied onto the object
 * there.
 */
public abstract class StoryImageProviderAbstract
	extends ProviderBase
{
	//----- SQL Handlers ------------
	
	public void dropStoryImage( iSqlConnection cn, int story_imageid ) throws Exception
	{
		// When the flag is false, the delete goes through the drop_story_image procedure with the
		// id as its single named parameter.
		if( defaultProviderStatements )
			cn.execute( "delete from story_image" + 
				" where story_imageid = " + story_imageid );
		else
		{
			iParameters prm = new iParameters();
			prm.add( "story_imageid", story_imageid );
			cn.executeProcedure( "drop_story_image", prm );
		}
	}

	public void dropStoryImages( iSqlConnection cn, int[] deleted ) throws Exception
	{
		// The ids are rendered into the in-list by Conversion.toString. This method does not check
		// defaultProviderStatements and always runs inline SQL.
		cn.execute( "delete from story_image" +
			" where story_imageid in (" + Conversion.toString(deleted) + ")" );
	}

	//----- Load Record Handlers ------------
	
	public StoryImage getStoryImage( iSqlConnection cn, int story_imageid ) throws Exception
	{
		// The statement reads story_image alone, with no join to story or member, so story_name
		// and the member name columns are not in the row.
		if( defaultProviderStatements )
			return loadStoryImage( cn, 
				"select *" +

				" from story_image si" +
				" where si.story_imageid = " + story_imageid );

		// The context carries get_story_image, and the shared loader resolves the procedure
		// through ctx.getProcedureName, passing load_story_image as its argument.
		ProviderContext ctx = new ProviderContext( "get_story_image" );
		ctx.add( "story_imageid", story_imageid );
		return loadStoryImage( cn, ctx );
	}
	
	public iList<StoryImage> getStoryImages( iSqlConnection cn ) throws Exception
	{
		// Only active rows are returned, joined to story, and getOrderBy(0) sorts them by story
		// name and then by id.
		if( defaultProviderStatements )
			return loadStoryImages( cn, 
				"select si.*" +
				" from story_image si, story s" +
				" where si.active = 1" +
				"  and si.storyid = s.storyid" +
				" order by " + getOrderBy(0) );

		ProviderContext ctx = new ProviderContext( "get_story_images" );
		return loadStoryImages( cn, ctx );
	}
	
	public StoryImage loadStoryImage( iSqlConnection cn, int story_imageid ) throws Exception
	{
		// The query joins story and member so the row also carries story_name, first_name and
		// last_name. There is no active filter, so inactive rows load too.
		if( defaultProviderStatements )
			return loadStoryImage( cn,
				"select si.story_imageid, si.storyid, s.story_name, si.memberid, m.first_name, m.last_name, si.image, si.image_width, si.image_height, si.image_width, si.image_height, si.active" +
				" from story_image si, story s, member m" +
				" where si.story_imageid = " + story_imageid +
				 "  and si.storyid = s.storyid" +
				 " and si.memberid = m.memberid" );
		ProviderContext ctx = new ProviderContext( "load_story_image" );
		ctx.add( "story_imageid", story_imageid );
		return loadStoryImage( cn, ctx );
	}
	
	public StoryImage loadDefaultStoryImage( iSqlConnection cn, int story_imageid ) throws Exception
	{
		// Runs the same statement and the same procedure as loadStoryImage(cn, id), so both
		// methods return the same record for a given id.
		if( defaultProviderStatements )
			return loadStoryImage( cn,
				"select si.story_imageid, si.storyid, s.story_name, si.memberid, m.first_name, m.last_name, si.image, si.image_width, si.image_height, si.image_width, si.image_height, si.active" +
				" from story_image si, story s, member m" +
				" where si.story_imageid = " + story_imageid +
				 "  and si.storyid = s.storyid" +
				 " and si.memberid = m.memberid" );
		ProviderContext ctx = new ProviderContext( "load_story_image" );
		ctx.add( "story_imageid", story_imageid );
		return loadStoryImage( cn, ctx );
	}
	
	protected StoryImage loadStoryImage( iSqlConnection cn, String statement ) throws Exception
	{
		// Builds one StoryImage from the current result with buildStoryImage. The result is closed
		// and the connection committed in finally even if the query or mapping throws.
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult(statement);
			return buildStoryImage(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	protected StoryImage loadStoryImage( iSqlConnection cn, ProviderContext ctx ) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			// The procedure name comes from the context, with load_story_image passed in, and the
			// context itself is handed over as the parameter source.
			sr = cn.executeProcedureReturnResult( ctx.getProcedureName( "load_story_image" ), ctx );
			return buildStoryImage(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	public iList<StoryImage> loadStoryImages( iSqlConnection cn ) throws Exception
	{
		// Unlike the single-record load, this select lists no active column, and it keeps only
		// rows with active = 1.
		if( defaultProviderStatements )
			return loadStoryImages( cn,
				"select si.story_imageid, si.storyid, s.story_name, si.memberid, m.first_name, m.last_name, si.image, si.image_width, si.image_height" +
				" from story_image si, story s, member m" +
				" where si.active = 1" +
				 "  and si.storyid = s.storyid" +
				 " and si.memberid = m.memberid" +
				" order by " + getOrderBy(0) );
		ProviderContext ctx = new ProviderContext( "load_story_images" );
		return loadStoryImages( cn, ctx );
	}
	
	protected iList<StoryImage> loadStoryImages( iSqlConnection cn, String statement ) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			// Every row is mapped by buildStoryImages, so a query that matches nothing gives an
			// empty list rather than null.
			sr = cn.getResult(statement);
			return buildStoryImages(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	protected iList<StoryImage> loadStoryImages( iSqlConnection cn, ProviderContext ctx ) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			// Same pattern as the statement overload, but the procedure name is resolved through
			// the context with load_story_images passed in.
			sr = cn.executeProcedureReturnResult( ctx.getProcedureName( "load_story_images" ), ctx );
			return buildStoryImages(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	//----- Map Handlers ------------
	
	public String loadStoryImageFile( iSqlConnection cn, int storyImageID ) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			// Reads column index 0 of the result, which is the only column this select asks for.
			sr = cn.getResult("select filename from story_image where story_imageid = " + storyImageID);
			return sr.get(0);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	public String loadStoryImageImage( iSqlConnection cn, int storyImageID ) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult("select image from story_image where story_imageid = " + storyImageID);
			return sr.get(0);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	public void updateStoryImageFile(iSqlConnection cn, int story_imageid, String file) throws Exception
	{
		// Only the filename column changes; the file value passes through Format.formatSQL before
		// it is spliced into the statement.
		cn.execute( "update story_image set" +
			" filename = " + Format.formatSQL(file) +
			" where story_imageid = " + story_imageid );
	}
	
	public void updateStoryImageImage( iSqlConnection cn, int story_imageid, String image ) throws Exception
	{
		// Changes the image value but leaves the stored width and height as they are; use the
		// five-argument overload to update all three together.
		cn.execute( "update story_image set image = " + Format.formatSQL(image) +
			" where story_imageid = " + story_imageid );
	}
	
	public void updateStoryImageImage( iSqlConnection cn, int story_imageid, String image, int width, int height ) throws Exception
	{
		// Width and height are appended as plain integers next to the formatted image value.
		cn.execute( "update story_image set image = " + Format.formatSQL(image) +
			", image_width = " + width + ", image_height = " + height +
			" where story_imageid = " + story_imageid );
	}

	//----- Page Handlers ------------
	
	public iList<StoryImage> pageStoryImages( iSqlConnection cn, iPager pager ) throws Exception
	{
		// Passing 0 and 0 means active rows only and no story filter, because buildActiveIndex(0)
		// returns 1 and a searchFilter of 0 adds no clause.
		return pageStoryImages( cn, pager, 0, 0 );
	}
	
	public iList<StoryImage> pageStoryImages( iSqlConnection cn, iPager pager, int activeIndex, int searchFilter ) throws Exception
	{
		// The index maps as 0 to 1 (active only), 1 to 0 (inactive only) and 2 to -1 (no active
		// filter).
		int buildActiveIndex = buildActiveIndex( activeIndex );
		StringBuffer countStatement = new StringBuffer(
			"select count(si.story_imageid) as total" +
			" from story_image si, story s, member m" +
			" where si.story_imageid > 0" +
			 "  and si.storyid = s.storyid" +
			 " and si.memberid = m.memberid" );
		// The count and row statements must get identical filters, so the total the pager uses
		// matches the rows it pages through.
		if( buildActiveIndex > - 1 )
			countStatement.append( " and si.active = " ).append( buildActiveIndex ).append( " " );
		// searchFilter is a story id; zero or a negative value leaves every story in.
		if( searchFilter > 0 )
			countStatement.append( " and si.storyid = " ).append( searchFilter ).append( " " );
		
		StringBuffer statement = new StringBuffer(
			"select si.story_imageid, si.storyid, s.story_name, si.memberid, m.first_name, m.last_name, si.image, si.image_width, si.image_height" +
			" from story_image si, story s, member m" +
			" where si.story_imageid > 0" +
			 "  and si.storyid = s.storyid" +
			 " and si.memberid = m.memberid" );
		if( buildActiveIndex > - 1 )
			statement.append( " and si.active = " ).append( buildActiveIndex ).append( " " );
		if( searchFilter > 0 )
			statement.append( " and si.storyid = " ).append( searchFilter ).append( " " );
		// Only the row statement is ordered. The pager's order index goes through getOrderBy, and
		// any index other than 0, 1 or 2 falls back to si.image.
		statement.append(" order by ").append( getOrderBy( pager.getOrderBy() ) );

		return pageStoryImagesByStatement( cn, pager, countStatement.toString(), statement.toString() );
	}
	
	public iList<StoryImage> pageStoryImagesByStatement( iSqlConnection cn, iPager pager ) throws Exception
	{
		// A fixed listing of active rows with no story filter and no keyword, sorted by the
		// pager's order index.
		String countStatement =
			"select count(si.story_imageid) as total" +
			" from story_image si, story s, member m" +
			" where si.active = 1" +
			 "  and si.storyid = s.storyid" +
			 " and si.memberid = m.memberid";
		
		String statement =
			"select si.story_imageid, si.storyid, s.story_name, si.memberid, m.first_name, m.last_name, si.image, si.image_width, si.image_height" +
			" from story_image si, story s, member m" +
			" where si.active = 1" +
			 "  and si.storyid = s.storyid" +
			 " and si.memberid = m.memberid" +
			" order by " + getOrderBy( pager.getOrderBy() );

		return pageStoryImagesByStatement( cn, pager, countStatement, statement );
	}
		
	protected iList<StoryImage> pageStoryImagesByStatement( iSqlConnection cn, iPager pager, String countStatement, String statement ) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			// Both statements and the pager go to the inherited pageRecords, and the result it
			// returns is mapped row by row.
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildStoryImages(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	//----- Search Handlers -----------
	
	public iList<StoryImage> searchStoryImages( iSqlConnection cn, iPager pager ) throws Exception
	{
		return searchStoryImages( cn, pager, 0, 0 );
	}
	
	public iList<StoryImage> searchStoryImages( iSqlConnection cn, iPager pager, int activeIndex, int searchFilter ) throws Exception
	{
		int buildActiveIndex = buildActiveIndex( activeIndex );
		// The keyword is lowercased and trimmed before formatting, so " Sunset " becomes sunset
		// and matches an image value such as beach_SUNSET.jpg through lower(si.image) like
		// '%sunset%'.
		String searchValue = Format.formatSQL( pager.getSearchKeyword().toLowerCase().trim(), false );

		StringBuffer countStatement = new StringBuffer(
			"select count(si.story_imageid) as total" +
			" from story_image si, story s, member m" +
			" where si.story_imageid > 0" +
			 "  and si.storyid = s.storyid" +
			 " and si.memberid = m.memberid" );
		// The keyword clause is always added, even when other filters are off; an empty keyword
		// gives like '%%'.
		countStatement.append( " and lower(" ).append( "si.image" ).append(") like '%" ).append( searchValue ).append( "%' " );
		if( buildActiveIndex > - 1 )
			countStatement.append( " and si.active = " ).append( buildActiveIndex ).append( " " );
		if( searchFilter > 0 )
			countStatement.append( " and si.storyid = " ).append( searchFilter ).append( " " );
		
		StringBuffer statement = new StringBuffer(
			"select si.story_imageid, si.storyid, s.story_name, si.memberid, m.first_name, m.last_name, si.image, si.image_width, si.image_height" +
			" from story_image si, story s, member m" +
			" where si.story_imageid > 0" +
			 "  and si.storyid = s.storyid" +
			 " and si.memberid = m.memberid" );
		statement.append( " and lower(" ).append( "si.image" ).append(") like '%" ).append( searchValue ).append( "%' " );
		if( buildActiveIndex > - 1 )
			statement.append( " and si.active = " ).append( buildActiveIndex ).append( " " );
		if( searchFilter > 0 )
			statement.append( " and si.storyid = " ).append( searchFilter ).append( " " );
		statement.append(" order by ").append( getOrderBy( pager.getOrderBy() ) );

		return pageStoryImagesByStatement( cn, pager, countStatement.toString(), statement.toString() );
	}
	
	//----- Store Handlers ------------

	public int storeStoryImage( iSqlConnection cn, StoryImage storyImage ) throws Exception
	{
		// Both paths return the record's id: the statement path reads it back from the object, and
		// the procedure path takes it from the procedure's integer result.
		return defaultProviderStatements ? 
			storeStoryImageByStatement( cn, storyImage ) :
			storeStoryImageByProcedure( cn, storyImage );
	}
	
	protected int storeStoryImageByStatement( iSqlConnection cn, StoryImage storyImage ) throws Exception
	{
		// Only storyid and memberid go to the generator; image and size columns are written
		// separately through the update methods.
		iSqlGenerator gen = cn.getGenerator();
		gen.add( "storyid", storyImage.getStory().getId() );
		gen.add( "memberid", storyImage.getMember().getId() );
		
		// An id below 1 marks a new record. The insert is followed by last_insert_id() on the same
		// connection, and that id is written back onto the object before it is returned.
		if( storyImage.getId() < 1 )
		{
			cn.execute( gen.getInsertStatement( "story_image" ) );
			int id = cn.getReturn("select last_insert_id()");
			storyImage.setId(id);	
		}
		else
			cn.execute( gen.getExecuteStatement( "story_image", "story_imageid", storyImage.getId() ) );
		return storyImage.getId();
	}
	
	protected int storeStoryImageByProcedure( iSqlConnection cn, StoryImage storyImage ) throws Exception
	{
		iParameters prm = new iParameters();
		// The current id is passed as it is, including zero or a negative value for a new record.
		// This path does not set the returned id on storyImage.
		prm.add( "story_imageid", storyImage.getId() );
		prm.add( "storyid", storyImage.getStory().getId() );
		prm.add( "memberid", storyImage.getMember().getId() );
		return cn.executeProcedureReturnInteger( "store_story_image", prm );
	}

	//----- Common Handlers -----------
	
	protected StoryImage buildStoryImage(iSqlResult sr)
	{
		// Maps the result's current row and then closes the result.
		StoryImage rv = build(sr);
		sr.close();
		return rv;
	}

	protected iList<StoryImage> buildStoryImages(iSqlResult sr)
	{
		// The list starts empty and stays empty when sr is null or has no rows, so callers never
		// receive null.
		iList<StoryImage> list = new iList<StoryImage>();	
		if(sr != null)
		{
			while(sr.next())
				list.add(build(sr));
			sr.close();
		}
		return list;
	}

	//----- Core methods  -------------
	
	protected StoryImage build(iSqlResult sr)
	{
		// Passing null makes buildObject create a fresh StoryImage for each row.
		return build( sr, null );
	}

	protected StoryImage build(iSqlResult sr, StoryImage storyImage)
	{
		// Standard columns are mapped first so that customBuild sees a populated object and can
		// override or extend it.
		StoryImage image = buildObject( sr, storyImage );
		customBuild( sr, image );
		return image;
	}
	
	//----- Static builders  ----------
	
	public static StoryImage buildObject(iSqlResult sr)
	{
		return buildObject( sr, null );
	}

	public static StoryImage buildObject(iSqlResult sr, StoryImage storyImage)
	{
		// The id is read first, and a value below 1 returns the object with only its id set. The
		// date is filled into the object returned by getDateEntered, and the story and member are
		// filled through their own providers' buildKey.
		if(storyImage == null) storyImage = new StoryImage();
		if(sr != null)
		{
			storyImage.setId( sr.getInt("story_imageid") );
			if( storyImage.getId() >= 1 )
			{
				storyImage.setImage( sr.get("image") );
				storyImage.setImageWidth( sr.getInt("image_width") );
				storyImage.setImageHeight( sr.getInt("image_height") );
				storyImage.setSmallImage( sr.get("small_image") );
				storyImage.setActive( sr.getBool("active") );
				storyImage.setSmallImageWidth( sr.getInt("small_image_width") );
				storyImage.setSmallImageHeight( sr.getInt("small_image_height") );
				storyImage.setMediumImage( sr.get("medium_image") );
				storyImage.setMediumImageWidth( sr.getInt("medium_image_width") );
				storyImage.setMediumImageHeight( sr.getInt("medium_image_height") );
				sr.fillDate("date_entered", storyImage.getDateEntered() );
				StoryProvider.buildKey( sr, "storyid", storyImage.getStory() );
				MemberProvider.buildKey( sr, "memberid", storyImage.getMember() );
			}
		}
		return storyImage;
	}

	public static void buildKey(iSqlResult sr, String key, StoryImage storyImage)
	{
		// A null result leaves the object unchanged. Otherwise the id is read from the named
		// column, such as a foreign key in another table's row, before the remaining fields are
		// filled.
		if(sr == null) return;
		storyImage.setId( sr.getInt(key) );
		buildKey( sr, storyImage );
	}

	public static void buildKey(iSqlResult sr, StoryImage storyImage)
	{
		// sr must be non-null here. Unlike buildObject, the story and member ids are set directly
		// rather than through their providers.
		if( storyImage.getId() >= 1 )
		{
			storyImage.setImage( sr.get("image") );
			storyImage.setImageWidth( sr.getInt("image_width") );
			storyImage.setImageHeight( sr.getInt("image_height") );
			storyImage.setSmallImage( sr.get("small_image") );
			storyImage.setActive( sr.getBool("active") );
			storyImage.setSmallImageWidth( sr.getInt("small_image_width") );
			storyImage.setSmallImageHeight( sr.getInt("small_image_height") );
			storyImage.setMediumImage( sr.get("medium_image") );
			storyImage.setMediumImageWidth( sr.getInt("medium_image_width") );
			storyImage.setMediumImageHeight( sr.getInt("medium_image_height") );
			sr.fillDate("date_entered", storyImage.getDateEntered() );
			storyImage.getStory().setId( sr.getInt("storyid") );
			storyImage.getMember().setId( sr.getInt("memberid") );
		}
	}
	
	//----- Helper methods ------------
	
	protected abstract void customBuild(iSqlResult sr, StoryImage storyImage);

	protected int buildActiveIndex( int activeIndex )
	{
		// Any value other than 1 or 2, such as 0 or 5, gives 1, which means active rows only.
		int rv = 1;
		if(activeIndex == 1)
			rv = 0;
		else if(activeIndex == 2)
			rv = -1;
		return rv;
	}
	
	protected String getOrderBy( int index )
	{
		String rv = null;
		switch(index)
		{
			// Both name-based orders end with si.story_imageid, so rows that share a story name or
			// last name still come out in a fixed order.
			case 0: rv = "s.story_name, si.story_imageid"; break;
			case 1: rv = "m.last_name, si.story_imageid"; break;
			case 2: rv = "si.image"; break;
			default: rv = "si.image"; break;
		}
		return rv;
	}
}
