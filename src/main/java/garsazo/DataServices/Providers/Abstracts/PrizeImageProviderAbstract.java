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

import garsazo.BusinessObjects.PrizeImage;
import garsazo.DataServices.Providers.PrizeProvider;

public abstract class PrizeImageProviderAbstract extends ProviderBase
{
	/**
	* drops the prize image based on the id.
	* @param int prize_imageid value 
	*/
	public void dropPrizeImage(iSqlConnection cn , int prize_imageid) throws Exception 
	{

		// The flag picks inline SQL; otherwise the drop_prize_image procedure does the delete.
		if (defaultProviderStatements)
		{
			cn.execute("delete from prize_image where prize_imageid = " + prize_imageid);
		}
		else
		{
			iParameters prm = new iParameters();
			prm.add("prize_imageid", prize_imageid);
			cn.executeProcedure("drop_prize_image", prm);
		}
	}

	/**
	 * Deletes every listed id in one statement. This always uses inline SQL, whatever
	 * defaultProviderStatements says.
	 */
	public void dropPrizeImages(iSqlConnection cn, int[] deleted) throws Exception 
	{
		cn.execute("delete from prize_image where prize_imageid in (" + Conversion.toString(deleted) + ")");
	}

	
	/**
	* returns PrizeImage from prize_image by table primary key
	* @param int prize_imageid
	* @return PrizeImage
	*/
	public PrizeImage getPrizeImage(iSqlConnection cn , int prize_imageid) throws Exception 
	{
		PrizeImage image;

		// The inline select reads only prize_image columns. The procedure path goes through
		// load_prize_image.
		if (defaultProviderStatements)
		{
			image = loadPrizeImage(cn, "select * from prize_image pi where pi.prize_imageid = " + prize_imageid);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_prize_image");
			ctx.add("prize_imageid", prize_imageid);
			image = loadPrizeImage(cn, ctx);
		}

		return image;
	}
	
	/**
	* returns all active prize_image.
	* @return iList<PrizeImage>
	*/
	public iList<PrizeImage> getPrizeImages(iSqlConnection cn) throws Exception 
	{
		iList list;

		if (defaultProviderStatements)
		{
			// Only active images whose prize row exists are returned, ordered by prize name and
			// then by id.
			list = loadPrizeImages(cn, "select pi.*, p.prize_name from prize_image pi, prize p where pi.active = 1 and pi.prizeid = p.prizeid order by " + getOrderBy(0));
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_prize_images");
			list = loadPrizeImages(cn, ctx);
		}

		return list;
	}
	
	/**
	* load PrizeImage, joined with its prize, from prize_image by table primary key.
	* @param int prize_imageid
	* @return PrizeImage
	*/
	public PrizeImage loadPrizeImage(iSqlConnection cn , int prize_imageid) throws Exception 
	{
		PrizeImage image;

		if (defaultProviderStatements)
		{
			String statement = "select pi.prize_imageid, pi.prizeid, p.prize_name, pi.image, pi.image_width, pi.image_height, pi.image_width, pi.image_height, pi.active, pi.date_entered from prize_image pi, prize p where pi.prize_imageid = " + prize_imageid + "  and pi.prizeid = p.prizeid";
			image = loadPrizeImage(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_prize_image");
			ctx.add("prize_imageid", prize_imageid);
			image = loadPrizeImage(cn, ctx);
		}

		return image;
	}

	/**
	* load PrizeImage, joined with its prize, from prize_image by table primary key.
	* @param int prize_imageid
	* @return PrizeImage
	*/
	public PrizeImage loadDefaultPrizeImage(iSqlConnection cn , int prize_imageid) throws Exception 
	{
		PrizeImage image;

		if (defaultProviderStatements)
		{
			String statement = "select pi.prize_imageid, pi.prizeid, p.prize_name, pi.image, pi.image_width, pi.image_height, pi.image_width, pi.image_height, pi.active, pi.date_entered from prize_image pi, prize p where pi.prize_imageid = " + prize_imageid + "  and pi.prizeid = p.prizeid";
			image = loadPrizeImage(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_prize_image");
			ctx.add("prize_imageid", prize_imageid);
			image = loadPrizeImage(cn, ctx);
		}

		return image;
	}

	/**
	* loads PrizeImage object using a select statement
	* @param iSqlConnection cn
	* @param String statement
	* @return PrizeImage
	*/
	protected PrizeImage loadPrizeImage(iSqlConnection cn, String statement) throws Exception 
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult(statement);
			// Reads the result's current position without calling next(). buildPrizeImage closes
			// sr itself before the finally block runs.
			return buildPrizeImage(sr);
		}
		finally 
		{
			if (sr != null)
			{
				sr.close();
			}

			// Runs whether or not the read succeeded, after the result is closed.
			cn.commit(true);
		}
	}

	/**
	* loads PrizeImage object using a stored procedure
	* @param iSqlConnection cn
	* @param ProviderContext ctx
	* @return PrizeImage
	*/
	protected PrizeImage loadPrizeImage(iSqlConnection cn, ProviderContext ctx) throws Exception 
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prize_image"), ctx);
			// The result is read at its current position and closed by buildPrizeImage.
			return buildPrizeImage(sr);
		}
		finally 
		{
			if (sr != null)
			{
				sr.close();
			}

			cn.commit(true);
		}
	}


	/**
	* load all active iList<PrizeImage>, joined with their prizes, from prize_image.
	* @return iList<PrizeImage>
	*/
	public iList<PrizeImage> loadPrizeImages(iSqlConnection cn) throws Exception 
	{
		iList<PrizeImage> list;

		if (defaultProviderStatements)
		{
			// Only active images whose prize row exists are returned, ordered by prize name and
			// then by id.
			String statement = "select pi.prize_imageid, pi.prizeid, p.prize_name, pi.image, pi.image_width, pi.image_height, pi.image_width, pi.active, pi.date_entered from prize_image pi, prize p where pi.active = 1  and pi.prizeid = p.prizeid order by " + getOrderBy(0);
			list = loadPrizeImages(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_prize_images");
			list = loadPrizeImages(cn, ctx);
		}

		return list;
	}
	
	/**
	* load iList<PrizeImage> using a select statement.
	* @return iList<PrizeImage>
	*/
	protected iList<PrizeImage> loadPrizeImages(iSqlConnection cn, String statement) throws Exception 
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult(statement);
			// buildPrizeImages walks every row and closes sr before the finally block runs.
			return buildPrizeImages(sr);
		}
		finally 
		{
			if (sr != null)
			{
				sr.close();
			}

			cn.commit(true);
		}
	}
	
	/**
	* load iList<PrizeImage> using a stored procedure.
	* @return iList<PrizeImage>
	*/
	protected iList<PrizeImage> loadPrizeImages(iSqlConnection cn, ProviderContext ctx) throws Exception 
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prize_images"), ctx);
			return buildPrizeImages(sr);
		}
		finally 
		{
			if (sr != null)
			{
				sr.close();
			}

			cn.commit(true);
		}
	}
	
	
	/**
	* load the prize_image "filename" value.
	* @return String
	*/
	public String loadPrizeImageFile(iSqlConnection cn, int prizeImageID) throws Exception 
	{
		iSqlResult sr = null;

		try
		{
			String sql = "select filename from prize_image where prize_imageid = " + prizeImageID;
			sr = cn.getResult(sql);
			// Returns the first column of the result, the filename.
			return sr.get(0);
		}
		finally 
		{
			if (sr != null)
			{
				sr.close();
			}

			cn.commit(true);
		}
	}
	
	public String loadPrizeImageImage(iSqlConnection cn, int prizeImageID) throws Exception 
	{
		iSqlResult sr = null;

		try
		{
			String sql = "select image from prize_image where prize_imageid = " + prizeImageID;
			sr = cn.getResult(sql);
			// Returns the first column of the result, the image value.
			return sr.get(0);
		}
		finally 
		{
			if (sr != null)
			{
				sr.close();
			}

			cn.commit(true);
		}
	}
	
	public void updatePrizeImageFile(iSqlConnection cn, int prize_imageid, String file) throws Exception 
	{
		// Format.formatSQL turns the text into a SQL literal.
		String sql = "update prize_image set filename = " + Format.formatSQL(file) + " where prize_imageid = " + prize_imageid;
		cn.execute(sql);
	}


	public void updatePrizeImageImage(iSqlConnection cn, int prize_imageid, String image) throws Exception 
	{
		String sql = "update prize_image set image = " + Format.formatSQL(image) + " where prize_imageid = " + prize_imageid;
		cn.execute(sql);
	}

	public void updatePrizeImageImage(iSqlConnection cn, int prize_imageid, String image, int width, int height) throws Exception 
	{
		// The image and both dimensions are written in one statement, so they change together.
		String sql = "update prize_image set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where prize_imageid = " + prize_imageid;
		cn.execute(sql);
	}
	
	
	/**
	* page iList<PrizeImage> from prize_image.
	* @return iList<PrizeImage> value object
	*/
	public iList<PrizeImage> pagePrizeImages(iSqlConnection cn, iPager pager) throws Exception 
	{
		// Defaults to active images only with no prize filter.
		return pagePrizeImages(cn, pager, 0, 0);
	}
	
	/**
	* page iList<PrizeImage> from prize_image.
	* @return iList<PrizeImage> value object
	*/
	public iList<PrizeImage> pagePrizeImages(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception 
	{
		// Maps the caller's choice to a value for pi.active. For example, 0 gives 1 (active only),
		// 1 gives 0 (inactive only) and 2 gives -1 (no active condition).
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The always-true "prize_imageid > 0" condition lets every optional filter below start
		// with "and". Count and select must carry the same conditions, or the pager total will not
		// match the rows it pages through.
		StringBuffer countStatement = new StringBuffer("select count(" + "pi.prize_imageid" + ") as total from prize_image pi, prize p where pi.prize_imageid > 0 ");
		countStatement.append(" and pi.prizeid = p.prizeid");
		if (buildActiveIndex > -1)
		{
			countStatement.append(" and pi.active = ").append(buildActiveIndex).append(" ");
		}
		// searchFilter is a prizeid. Zero or negative adds no prize condition.
		if (searchFilter > 0)
		{
			countStatement.append(" and pi.prizeid = ").append(searchFilter).append(" ");
		}

		StringBuffer statement = new StringBuffer("select pi.prize_imageid, pi.prizeid, p.prize_name, pi.image, pi.image_width, pi.image_height, pi.image_width, pi.active, pi.date_entered from prize_image pi, prize p where pi.prize_imageid > 0 ");
		statement.append(" and pi.prizeid = p.prizeid");
		if (buildActiveIndex > -1)
		{
			statement.append(" and pi.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0)
		{
			statement.append(" and pi.prizeid = ").append(searchFilter).append(" ");
		}

		// The pager's sort index is turned into columns by getOrderBy.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pagePrizeImagesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	/**
	* page the active iList<PrizeImage> from prize_image.
	* @param iSqlConnection cn
	* @param iPager pager
	* @return iList<PrizeImage>
	*/
	public iList<PrizeImage> pagePrizeImagesByStatement(iSqlConnection cn, iPager pager) throws Exception 
	{
		// Always limited to active images, with the pager choosing only the sort.
		String countStatement = "select count(" + "pi.prize_imageid" + ") as total from prize_image pi, prize p where pi.active = 1 " + " and pi.prizeid = p.prizeid";
		String statement = "select pi.prize_imageid, pi.prizeid, p.prize_name, pi.image, pi.image_width, pi.image_height, pi.image_width, pi.active, pi.date_entered from prize_image pi, prize p where pi.active = 1 " + " and pi.prizeid = p.prizeid order by " + getOrderBy(pager.getOrderBy());

		return pagePrizeImagesByStatement(cn, pager, countStatement, statement);
	}

	/**
	* page iList<PrizeImage> from prize_image, 
	* using a custom select statement.
	* @param iSqlConnection cn
	* @param iPager pager
	* @return iList<PrizeImage>
	*/
	protected iList<PrizeImage> pagePrizeImagesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception 
	{
		iSqlResult sr = null;

		try
		{
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildPrizeImages(sr);
		}
		finally
		{
			if (sr != null)
			{
				sr.close();
			}

			cn.commit(true);
		}
	}

	/**
	* search iList<PrizeImage> from prize_image.
	* @return iList<PrizeImage> value object
	*/
	public iList<PrizeImage> searchPrizeImages(iSqlConnection cn, iPager pager) throws Exception 
	{
		// Defaults to active images only with no prize filter.
		return searchPrizeImages(cn, pager, 0, 0);
	}

	/**
	* search iList<PrizeImage> from prize_image.
	* @return iList<PrizeImage> value object
	*/
	public iList<PrizeImage> searchPrizeImages(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception 
	{
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// Lower-cased and trimmed to compare against lower(pi.image). With '%' on both sides it
		// matches anywhere, so " Car" becomes like '%car%'.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

		// Count and select share the keyword, active and prize conditions so the total matches the
		// paged rows.
		StringBuffer countStatement = new StringBuffer("select count(" + "pi.prize_imageid" + ") as total from prize_image pi, prize p where pi.prize_imageid > 0 ");
		countStatement.append(" and pi.prizeid = p.prizeid");
		countStatement.append(" and lower(").append("pi.image").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1)
		{
			countStatement.append(" and pi.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0)
		{
			countStatement.append(" and pi.prizeid = ").append(searchFilter).append(" ");
		}

		StringBuffer statement = new StringBuffer("select pi.prize_imageid, pi.prizeid, p.prize_name, pi.image, pi.image_width, pi.image_height, pi.image_width, pi.active, pi.date_entered from prize_image pi, prize p where pi.prize_imageid > 0 ");
		statement.append(" and pi.prizeid = p.prizeid");
		statement.append(" and lower(").append("pi.image").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1)
		{
			statement.append(" and pi.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0)
		{
			statement.append(" and pi.prizeid = ").append(searchFilter).append(" ");
		}
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pagePrizeImagesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	
	/**
	* store the PrizeImage
	* @param prizeImage prizeImage data object
	* @return id 
	*/
	public int storePrizeImage(iSqlConnection cn, PrizeImage prizeImage) throws Exception 
	{
		// Writes through inline SQL or through the store_prize_image procedure, following the same
		// flag as the reads.
		return defaultProviderStatements 
			? storePrizeImageByStatement(cn, prizeImage)
			: storePrizeImageByProcedure(cn, prizeImage);
	}

	protected int storePrizeImageByStatement(iSqlConnection cn, PrizeImage prizeImage) throws Exception 
	{
		iSqlGenerator gen = cn.getGenerator();

		gen.add("prizeid", prizeImage.getPrize().getId());
		gen.add("active", prizeImage.isActive());

		// An id below 1 marks a new row. last_insert_id() must run right after the insert on the
		// same connection to return that insert's key, which is then written back onto the object.
		if (prizeImage.getId() < 1)
		{
			cn.execute(gen.getInsertStatement("prize_image"));
			int id = cn.getReturn("select last_insert_id()");
			prizeImage.setId(id);
		}
		else
		{
			// An existing row is updated in place, keyed on prize_imageid.
			cn.execute(gen.getExecuteStatement("prize_image", "prize_imageid", prizeImage.getId()));
		}

		return prizeImage.getId();
	}

	protected int storePrizeImageByProcedure(iSqlConnection cn, PrizeImage prizeImage) throws Exception 
	{
		iParameters prm = new iParameters();

		prm.add("prize_imageid", prizeImage.getId());
		prm.add("prizeid", prizeImage.getPrize().getId());
		prm.add("active", prizeImage.isActive());

		// The procedure's return value is the id. Unlike the statement path, this does not set it
		// on prizeImage.
		return cn.executeProcedureReturnInteger("store_prize_image", prm);

	}

	
	/**
	* Build a PrizeImage object from an iSqlResult
	* @param sr iSqlResult
	* @return PrizeImage
	*/
	protected PrizeImage buildPrizeImage(iSqlResult sr)
	{
		PrizeImage rv = build(sr);
		sr.close();
		return rv;
	}

	/**
	* Build a iList<PrizeImage> object from an iSqlResult
	* @param sr iSqlResult
	* @return iList<PrizeImage>
	*/
	protected iList<PrizeImage> buildPrizeImages(iSqlResult sr)
	{
		iList<PrizeImage> list = new iList<PrizeImage>();

		// A null result yields an empty list rather than null.
		if (sr != null)
		{
			while (sr.next())
			{
				list.add(build(sr));
			}

			sr.close();	
		}

		return list;
	}

	/** 
	* Build a PrizeImage object from an iSqlResult,
	* using the public static buildObject below.
	* @param sr iSqlResult
	* @return PrizeImage
	*/
	protected PrizeImage build(iSqlResult sr)
	{
		return build(sr, null);
	}

	/** 
	* Build a PrizeImage object from an iSqlResult, 
	* from an existing data object.
	*/
	protected PrizeImage build(iSqlResult sr, PrizeImage prizeImage)
	{
		// The subclass hook runs on the object that buildObject returns, whether new or passed in.
		PrizeImage image = buildObject(sr, prizeImage);
		customBuild(sr, image);
		return image;
	}

	/** 
	* Build a PrizeImage entity, 
	* creates a new entity based on the index within the 
	* iSqlResult. call iSqlResult.next() to position the index.  
	* @param sr iSqlResult
	* @return PrizeImage
	*/
	public static PrizeImage buildObject(iSqlResult sr)
	{
		return buildObject(sr, null);
	}

	/** 
	* Build a PrizeImage entity from an iSqlResult,
	* including the key of its prize.
	* call iSqlResult.next() to position the index.  
	* @param sr iSqlResult
	* @param prizeImage PrizeImage (optional)
	*@return PrizeImage
	*/
	public static PrizeImage buildObject(iSqlResult sr, PrizeImage prizeImage)
	{
		// With no object passed in a new one is created. Otherwise the given object is filled in
		// place and returned.
		if (prizeImage == null)
		{
			prizeImage = new PrizeImage();
		}

		if (sr != null)
		{
			prizeImage.setId(sr.getInt("prize_imageid"));
			// An id below 1 means no usable row. Only the id is set and every other field keeps
			// its earlier value.
			if (prizeImage.getId() >= 1)
			{
				prizeImage.setImage(sr.get("image"));
				prizeImage.setImageWidth(sr.getInt("image_width"));
				prizeImage.setImageHeight(sr.getInt("image_height"));
				prizeImage.setActive(sr.getBool("active"));
				sr.fillDate("date_entered", prizeImage.getDateEntered());
				// The prize is filled from the "prizeid" column by PrizeProvider.
				PrizeProvider.buildKey(sr, "prizeid", prizeImage.getPrize());
			}
		}

		return prizeImage;
	}

	/**
	* Build a PrizeImage entity from an iSqlResult,
	* reading its id from the given key field.
	* @param sr iSqlResult
	* @param key field which contains the key value
	*/
	public static void buildKey(iSqlResult sr, String key, PrizeImage prizeImage)
	{
		// A null result leaves prizeImage untouched.
		if (sr != null)
		{
			prizeImage.setId(sr.getInt(key));
			buildKey(sr, prizeImage);
		}
	}

	/**
	* Build a PrizeImage entity from an iSqlResult,
	* once its id has been set.
	* @param sr iSqlResult
	*/
	public static void buildKey(iSqlResult sr, PrizeImage prizeImage)
	{
		// Expects the id to be set already. Below 1, nothing else is read.
		if (prizeImage.getId() >= 1)
		{
			prizeImage.setImage(sr.get("image"));
			prizeImage.setImageWidth(sr.getInt("image_width"));
			prizeImage.setImageHeight(sr.getInt("image_height"));
			prizeImage.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", prizeImage.getDateEntered());
			// Only the prize id is set here, unlike buildObject, which hands the prize to
			// PrizeProvider.buildKey.
			prizeImage.getPrize().setId(sr.getInt("prizeid"));
		}
	}

	/**
	* builds the active index from an "incoming" active value,
	* that represents the search criteria.
	* @param activeIndex "incoming" active index.
	* @return int value for where clause. -1 = no where clause.
	*/
	protected int buildActiveIndex(int activeIndex)
	{
		// Any value other than 1 or 2 selects active rows only.
		int i = 1; // active only

		if (activeIndex == 1)
		{
			i = 0; // inactive only	
		}
		else if (activeIndex == 2)
		{
			i = -1; // active or inactive
		}

		return i;
	}


	/**
	* builds the proper order by clause.
	* @param index 
	* @return String
	*/
	protected String getOrderBy(int index)
	{
		// Index 0 sorts by prize name and then by image id, so images of the same prize come out
		// in a fixed order.
		switch (index)
		{
			case 0: return "p.prize_name, pi.prize_imageid";
			case 1: return "pi.image";
			case 2: return "pi.image_width";
		}

		// Unknown indexes fall back to sorting by image.
		return "pi.image"; // default order by
	}

	/**
	 * Called for every built row after the base fields are filled, so subclasses can read extra
	 * columns from the same result.
	 */
	protected abstract void customBuild(iSqlResult sr, PrizeImage prizeImage);
}
