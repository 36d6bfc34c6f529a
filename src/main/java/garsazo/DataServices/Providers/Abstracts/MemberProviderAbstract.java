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

import garsazo.BusinessObjects.Member;
import garsazo.DataServices.Providers.DeviceProvider;

/**
 * Connector Object: Member
 * For dropping, obtaining, loading and paging Member objects
 */
public abstract class MemberProviderAbstract extends ProviderBase {

	/**
	 * Removes the Member from the database using the id keyfield. 
	 * If using stored procedures, the following procedure is called: drop_member
	 * @param cn SQL connection reference
	 * @param memberid identififer
	*/
	public void dropMember(iSqlConnection cn,int memberid) throws Exception{
		// defaultProviderStatements picks between the inline SQL and the stored procedure. Both
		// paths must delete the same row.
		if (defaultProviderStatements){
			cn.execute("delete from member where memberid = " + memberid);
		}else{
			iParameters prm = new iParameters();
			prm.add("memberid", memberid);
			cn.executeProcedure("drop_member", prm);
		}
	}
	/**
	 * Removes the given Member records from the database using the id keyfield. 
	 * @param cn SQL connection reference
	 * @param deleted All primary keys for Member that are to be deleted
	*/
	public void dropMembers(iSqlConnection cn, int[] deleted) throws Exception{
		 // Every id in deleted is removed in one statement, with the ids joined into the IN list
		 // by Conversion.toString.
		 cn.execute("delete from member where memberid in (" + Conversion.toString(deleted) + ")");
	}
	/**
	 * Loads Member
	 * Uses the following stored procedure: get_member
	 * @param cn SQL connection reference
	 * @param memberid identififer
	*/
	public Member getMember(iSqlConnection cn,int memberid) throws Exception{
		Member member;
		if (defaultProviderStatements){
			String statement = "select * from member m where m.memberid = " + memberid;
			member = loadMember(cn,statement);
		}else{
			ProviderContext ctx = new ProviderContext("get_member");
			ctx.add("memberid", memberid);
			member = loadMember(cn,ctx);	
		}
		return member;
	}
	/**
	 * Loads Member items
	 * Uses the following stored procedure: get_members
	 * @param cn SQL connection reference
	*/
	public iList<Member> getMembers(iSqlConnection cn) throws Exception{
		iList<Member> list;
		if (defaultProviderStatements){
			// Unlike loadMembers, this selects every column of active members.
			list = loadMembers(cn,"select * from member m where m.active = 1 order by " + this.getOrderBy(0));
		}else{
			ProviderContext ctx = new ProviderContext("get_members");
			list = loadMembers(cn,ctx);
		}
		return list;
	}
	/**
	 * Returns a Member object from the database using the id value provided
	 * The following stored procedure will be called: load_member
	 * @param cn SQL connection reference
	 * @param memberid the id to locate the Member by
	 */
	public Member loadMember(iSqlConnection cn,int memberid) throws Exception{
		Member member;
		if (defaultProviderStatements){
			// Only basic columns are selected, so image, phone, bio and similar fields are not
			// read from this row.
			String statement = "select m.memberid, m.first_name, m.last_name, m.email, m.active, m.date_entered, m.birthdate from member m where m.memberid = " + memberid + " ";
			member = loadMember(cn, statement);
		}else{
			ProviderContext ctx = new ProviderContext("load_member");
			ctx.add("memberid", memberid);
			member = loadMember(cn,ctx);
		}
		return member;
	}
	/**
	 * Returns a Member object from the database using the id value provided. The minimum amount of data is returned.
	 * The following stored procedure will be called: load_member
	 * @param cn SQL connection reference
	 * @param memberid the id to locate the Member by
	 */
	public Member loadDefaultMember(iSqlConnection cn,int memberid) throws Exception{
		Member member;
		if (defaultProviderStatements){
			String statement = "select m.memberid, m.first_name, m.last_name, m.email, m.active, m.date_entered, m.birthdate from member m where m.memberid = " + memberid + " ";
			member = loadMember(cn, statement);
		}else{
			ProviderContext ctx = new ProviderContext("load_member");
			ctx.add("memberid", memberid);
			member = loadMember(cn,ctx);
		}
		return member;
	}
	/**
	 * Gets the first Member object
	 * @param cn SQL connection reference
	 * @param statement query string
	 */
	protected Member loadMember(iSqlConnection cn,String statement) throws Exception{
		iSqlResult sr = null;
		// The result is closed before the commit, and the commit runs in finally, so it happens
		// whether the read succeeds or throws.
		try{
			sr = cn.getResult(statement);
			return buildMember(sr);
		} finally {
			if (sr != null){
				sr.close();
			}
			cn.commit(true);
		}
	}
	/**
	 * Gets the first instance of Member from the result returned by the stored procedure
	 * @param cn SQL connection reference
	 * @param ctx ProviderContext containting procedure data
	 * @return First instance of Member
	 */
	protected Member loadMember(iSqlConnection cn,ProviderContext ctx) throws Exception{
		iSqlResult sr = null;
		try{
			// The name given here is passed to getProcedureName, and the procedure it returns is
			// the one executed.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member"), ctx);
			return this.buildMember(sr);
		}finally{
			if (sr != null){
				sr.close();
			}
			cn.commit(true);
		}
	
	}
	/**
	 * Returns a Collection of active Member objects from the database. A minimum amount of data is returned.
	 * If using stored procedure, the following procedure will be called: load_members
	 * @param cn SQL connection reference
	 */
	public iList<Member> loadMembers(iSqlConnection cn) throws Exception{
		iList<Member> list;
		if (defaultProviderStatements){
			// Only id, names and email are selected, ordered by first name.
			String statement = "select m.memberid, m.first_name, m.last_name, m.email from member m where m.active = 1  order by " + this.getOrderBy(0);
			list = loadMembers(cn, statement);
		}else{
			ProviderContext ctx = new ProviderContext("load_members");
			list = loadMembers(cn, ctx);
		}
		return list;
	}
	/**
	 * Loads a list of Member
	 * @param cn SQL connection
	 * @param statement query statement
	 */
	protected iList<Member> loadMembers(iSqlConnection cn, String statement) throws Exception{
		iSqlResult sr = null;
		try{
			sr = cn.getResult(statement);
			return this.buildMembers(sr);
		}finally{
			if (sr != null){
				sr.close();
			}
			cn.commit(true);
		}
	}
	/**
	 * Returns a complete Collection of Member objects
	 * @param cn SQL connection
     * @param ctx ProviderContext
	 */
	protected iList<Member> loadMembers(iSqlConnection cn, ProviderContext ctx) throws Exception{
		iSqlResult sr = null;
		try{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_members"),ctx);
			return buildMembers(sr);
		}finally{
			if (sr != null){
				sr.close();
			}
			cn.commit(true);
		}
	}
	/**
	 * Loads the file of the given Member record
	 * @param cn Sql connection.
	 * @param memberID member ID
	 */
     public String loadMemberFile(iSqlConnection cn, int memberID) throws Exception {
          iSqlResult sr = null;
          try{
               sr = cn.getResult("select filename from member where memberid = " + memberID);
               // The first column of the result is returned.
               return sr.get(0);
          }finally{
               if (sr != null){
                    sr.close();
               }
               cn.commit(true);
          }
     }
	/**
	 * Loads the image associated with the given Member record
	 * @param cn Sql connection.
	 * @param memberID member ID
	 */
     public String loadMemberImage(iSqlConnection cn,int memberID) throws Exception {
          iSqlResult sr = null;
          try{
               sr = cn.getResult("select image from member where memberid = " + memberID);
               return sr.get(0);
          }finally{
               if (sr != null){
                    sr.close();
               }
               cn.commit(true);
          }
     }
	/**
	 * Stores a file location in the Member table
	 * @param cn Sql connection
	 * @param memberid member ID
	 * @param file file reference of media file
	 */
     public void updateMemberFile(iSqlConnection cn,int memberid,String file) throws Exception {
          cn.execute("update member set filename = " + Format.formatSQL(file) + " where memberid = " + memberid);
     }
	/**
	 * Stores the image of the given Member record
	 * @param cn Sql connection
	 * @param memberid member ID
	 * @param image image data
	 */
     public void updateMemberImage(iSqlConnection cn,int memberid, String image) throws Exception {
          cn.execute("update member set image = " + Format.formatSQL(image) + " where memberid = " + memberid);
     }
	/**
	 * Stores the image and its dimensions of the given Member record
	 * @param cn Sql connection
	 * @param memberid member ID
	 * @param image image data
	 */
	public void updateMemberImage(iSqlConnection cn,int memberid, String image, int width, int height) throws Exception{
		// Unlike the two-argument overload, this also stores the image's width and height.
		cn.execute("update member set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where memberid = " + memberid);
	}
	/**
	 * Splits the collection using the provider settings
	 * @param cn SQL connection
	 * @param pager Pager object to return a selection of pages
	 */
	public iList<Member> pageMembers(iSqlConnection cn,iPager pager) throws Exception{
		return pageMembers(cn,pager,0,0);
	}
	/**
	 * Splits the collection using the provider settings
	 * @param cn SQL connection
	 * @param pager Pager object to return a selection of pages
	 * @param activeIndex Filter ; 0=Active; 1=Inactive; 2=All;
	 * @param searchFilter Advanced search filter value;
	 */
	public iList<Member> pageMembers(iSqlConnection cn,iPager pager, int activeIndex, int searchFilter) throws Exception{
		
		int buildActiveIndex = buildActiveIndex(activeIndex);
		
		// The condition memberid > 0 is always true for stored rows. It gives every later filter a
		// WHERE clause to join with " and ".
		StringBuffer countStatement = new StringBuffer("select count(" + "m.memberid) as total " + "from member m where m.memberid > 0 ");
		if (buildActiveIndex > -1){
			countStatement.append(" and m.active = ").append(buildActiveIndex).append(" ");
		}
		// A searchFilter of 0 or below adds no device condition. A positive value keeps only
		// members whose signup_deviceid equals it.
		if (searchFilter > 0 ){
			countStatement.append(" and m.signup_deviceid = ").append(searchFilter).append(" ");
		}
		
		// Both statements must carry the same filters, or the total from the count statement will
		// not match the rows being paged.
		StringBuffer statement = new StringBuffer("select m.memberid, m.first_name, m.last_name, m.email from member m where m.memberid > 0 ");
		if (buildActiveIndex > -1){
			statement.append(" and m.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0 ){
			statement.append(" and m.signup_deviceid = ").append(searchFilter).append(" ");
		}
		statement.append(" order by ").append(this.getOrderBy(pager.getOrderBy()));
		
		return this.pageMembersByStatement(cn,pager,countStatement.toString(),statement.toString());
	}
	/**
	 * Splits the collection of active records using the provider settings
	 * @param cn SQL connection
	 * @param pager Pager object to return a selection of pages
	 */
	public iList<Member> pageMembersByStatement(iSqlConnection cn,iPager pager) throws Exception{
	
		// This overload always limits both statements to active members and takes its sort column
		// from the pager.
		String countStatement = "select count(" + "m.memberid) as total " + "from member m where m.active = 1 ";
		String statement = "select m.memberid, m.first_name, m.last_name, m.email from member m where m.active = 1  order by " + this.getOrderBy(pager.getOrderBy());
		return this.pageMembersByStatement(cn,pager,countStatement,statement);
	}
	/**
	 * Splits the collection using the provider settings
	 * @param cn SQL connection
	 * @param pager Pager object to return a selection of pages
	 * @param countStatement query statement counting the records
	 * @param statement query statement
	 */
	protected iList<Member> pageMembersByStatement(iSqlConnection cn,iPager pager, String countStatement, String statement) throws Exception{
		iSqlResult sr = null;
		try{
			// pageRecords receives both statements and the pager. The result is closed and the
			// connection committed even when building the list fails.
			sr = this.pageRecords(cn,pager,countStatement,statement);
			return buildMembers(sr);
		}finally{
			if (sr != null){
				sr.close();
			}
			cn.commit(true);
		}
	}
	/**
	 * Searches records 
	 * @param cn SQL connection
	 * @param pager Iterator object to return a selection of records
	 */
	public iList<Member> searchMembers(iSqlConnection cn,iPager pager) throws Exception{
		return this.searchMembers(cn,pager,0,0);
	}
	/**
	 * Searches records 
	 * @param cn SQL connection
	 * @param pager Iterator object to return a selection of records
	 * @param activeIndex Filter ; 0=Active; 1=Inactive; 2=All;
	 * @param searchFilter Advanced search filter value;
	 */
	public iList<Member> searchMembers(iSqlConnection cn,iPager pager, int activeIndex, int searchFilter) throws Exception{
		
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The pager's search keyword must not be null, because toLowerCase is called on it. The
		// keyword is lowercased and trimmed, then matched anywhere inside the lowercased first
		// name through the surrounding % wildcards.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(),false);
		StringBuffer countStatement = new StringBuffer("select count(" + "m.memberid) as total " + "from member m where m.memberid > 0 ");
		// Only first_name is searched, and the count and select statements must keep the same text
		// match.
		countStatement.append(" and lower(").append("m.first_name").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1){
			countStatement.append(" and m.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0 ){
			countStatement.append(" and m.signup_deviceid = ").append(searchFilter).append(" ");
		}
		
		StringBuffer statement = new StringBuffer("select m.memberid, m.first_name, m.last_name, m.email from member m where m.memberid > 0 ");
		statement.append(" and lower(").append("m.first_name").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1){
			statement.append(" and m.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0 ){
			statement.append(" and m.signup_deviceid = ").append(searchFilter).append(" ");
		}
		statement.append(" order by ").append(this.getOrderBy(pager.getOrderBy()));
		
		return this.pageMembersByStatement(cn,pager,countStatement.toString(),statement.toString());
	}
	/**
	 * Generically Stores the object in the database
	 * @param cn SQL connection
	 * @param member Member to store
	 */
	public int storeMember(iSqlConnection cn,Member member) throws Exception{
		return this.defaultProviderStatements ? this.storeMemberByStatement(cn,member) : this.storeMemberByProcedure(cn,member);
	}
	/**
	 * Generically Stores the object in the database using the generated insert or execute SQL statement
	 * @param cn SQL connection
	 * @param member Member to store
	 */
	protected int storeMemberByStatement(iSqlConnection cn,Member member) throws Exception{
	
	    iSqlGenerator gen = cn.getGenerator();
	    // The numbers passed with each column are the length limits given to the generator, such
	    // as 50 for names and 3 for state. They must stay in step with the matching limits in
	    // storeMemberByProcedure.
	    gen.add( "first_name", member.getFirstName(), 50);
	    gen.add( "last_name", member.getLastName(), 50);
	    gen.add( "email", member.getEmail(), 50);
	    gen.add( "active", member.isActive());
	    gen.add( "birthdate", member.getBirthdate());
	    gen.add( "genderid", member.getGenderID());
	    gen.add( "phone", member.getPhone(), 25);
	    gen.add( "admin", member.isAdmin());
	    gen.add( "bio", member.getBio(), 500);
	    gen.add( "city", member.getCity(), 50);
	    gen.add( "state", member.getState(), 3);
	    gen.add( "twitter_handle", member.getTwitterHandle(), 100);
	    gen.add( "facebook_uuid", member.getFacebookUuID(), 100);
	    // The signup device must not be null, because its id is read here without a check.
	    gen.add( "signup_deviceid", member.getSignupDevice().getId());
	    gen.add( "upload_image", member.getUploadImage(), 300);
		gen.add("vanity_url",member.getVanityUrl(),50);
	    // An id below 1 marks a new record, so zero and negative ids both insert; any id of 1 or
	    // more updates the row with that memberid.
	    if (member.getId() < 1){
	    	cn.execute(gen.getInsertStatement("member"));
	    	// This reads the id generated by the insert just above on the same connection, so no
	    	// other insert may run on cn between the two calls. The id is then set back on the
	    	// member, and the caller sees it both on the object and as the return value.
	    	int id = cn.getReturn("select last_insert_id()");
	     	member.setId(id);
	    }else{
	    	cn.execute(gen.getExecuteStatement("member", "memberid", member.getId()));
	    }
		return member.getId();  
	}
	/**
	 * Stores the object in the database using the store_member stored procedure.
	 * @param cn SQL connection
	 * @param member Member to store
	 */
	protected int storeMemberByProcedure(iSqlConnection cn,Member member) throws Exception{
		iParameters prm = new iParameters();
		// The current id is passed even for a new member, so store_member decides between insert
		// and update. Its integer result is returned as is.
		prm.add("memberid",member.getId());
		prm.add("first_name",member.getFirstName(),50);
		prm.add("last_name",member.getLastName(),50);
		prm.add("email",member.getEmail(),50);
		prm.add("active",member.isActive());
		prm.add("birthdate",member.getBirthdate());
		prm.add("genderid",member.getGenderID());
		prm.add("phone",member.getPhone(),25);
		prm.add("admin",member.isAdmin());
		prm.add("bio",member.getBio(),500);
		prm.add("city",member.getCity(),50);
		prm.add("state",member.getState(),3);
		prm.add("twitter_handle",member.getTwitterHandle(),100);
		prm.add("facebook_uuid",member.getFacebookUuID(),100);
		prm.add("signup_deviceid",member.getSignupDevice().getId());
		prm.add("upload_image",member.getUploadImage(),300);
		prm.add("vanity_url",member.getVanityUrl(),50);

		return cn.executeProcedureReturnInteger("store_member",prm);
	}
	/**
	 * Returns the first object from the result set
	 */
	protected Member buildMember(iSqlResult sr){
		// The result is closed here as well as in the callers' finally blocks.
		Member rv = this.build(sr);
		sr.close();
		return rv;
	}
	/**
	 * Returns all records back as a collection of Member objects
	 * @param sr Sql result set
	 */
	protected iList<Member> buildMembers(iSqlResult sr){
		// A null result gives an empty list rather than null.
		iList<Member> list = new iList<Member>();
		if (sr != null){
			while(sr.next()){
				list.add(this.build(sr));
			}
			sr.close();
		}
		return list;
	}
	/**
	 * Sets the result set on a new Member object
	 * @param sr SQL result set
	 */
	protected Member build(iSqlResult sr){
		return this.build(sr,null);
	}
	/**
	 * Sets the result set on a new Member object
	 * @param sr SQL result set
	 * @param member Member object to populate
	 */
	protected Member build(iSqlResult sr, Member member){
		Member built = MemberProviderAbstract.buildObject(sr,member);
		// customBuild runs after the standard fields are set, so subclasses can read or override
		// them.
		customBuild(sr,built);
		return built;
	}
	/**
	 * Provides a way to sub-class instances of Member
	 * @param member Member object to populate
	 * @param sr Result set containing a record
	 */
	protected abstract void customBuild(iSqlResult sr,Member member);
	/**
	 * Builds the given Member
	 * @param sr Result set containing a record
	 */
	public static Member buildObject(iSqlResult sr){
		return buildObject(sr, null);
	}
	/**
	 * Sets the result set on a new Member 
	 * @param sr Result set containing a record
	 * @param member Member object to populate
	 */
	public static Member buildObject(iSqlResult sr, Member member){
		// With a null member a new one is created. With a null result set the member is returned
		// without changes.
		if (member == null){ member = new Member();}
		if (sr !=null){
			member.setId(sr.getInt("memberid"));
			// Fields are filled only when memberid is 1 or more. A row without a valid id leaves
			// every other field as it was.
			if (member.getId() >= 1){
				member.setFirstName(sr.get("first_name"));
				member.setLastName(sr.get("last_name"));
				member.setEmail(sr.get("email"));
				member.setPassword(sr.get("password"));
				member.setActive(sr.getBool("active"));
				member.setGenderID(sr.getInt("genderid"));
				member.setPhone(sr.get("phone"));
				member.setAdmin(sr.getBool("admin"));
				member.setBio(sr.get("bio"));
				member.setImage(sr.get("image"));
				member.setImageWidth(sr.getInt("image_width"));
				member.setImageHeight(sr.getInt("image_height"));
				member.setCity(sr.get("city"));
				member.setState(sr.get("state"));
				member.setTwitterHandle(sr.get("twitter_handle"));
				member.setFacebookUuID(sr.get("facebook_uuid"));
				member.setUploadImage(sr.get("upload_image"));
				member.setVanityUrl(sr.get("vanity_url"));
				// The dates are written into the objects the getters return, not set through
				// setters, so getDateEntered and getBirthdate must return existing objects.
				sr.fillDate("date_entered",member.getDateEntered());
				sr.fillDate("birthdate",member.getBirthdate());
				// The signup device is filled by DeviceProvider from the signup_deviceid column of
				// the same row.
				DeviceProvider.buildKey(sr, "signup_deviceid", member.getSignupDevice());
			}	
		}
		return member;
	}
	/**
	 * Sets the key result set on a new Member
	 * @param sr Result set containing a record
	 * @param key Foreign key field name
	 */
	public static void buildKey(iSqlResult sr, String key,Member member){
		if (sr != null){
			member.setId(sr.getInt(key));
			buildKey(sr, member);
		}
	}
	/**
	 * Sets the key result set on a new Member
	 * @param sr Result set containing a record
	 */
	public static void buildKey(iSqlResult sr,Member member){
		// This reads the same Member columns as buildObject. Only the id of the signup device is
		// set, and its other fields are not filled.
		if (member.getId() >= 1){
			member.setFirstName(sr.get("first_name"));
			member.setLastName(sr.get("last_name"));
			member.setEmail(sr.get("email"));
			member.setPassword(sr.get("password"));
			member.setActive(sr.getBool("active"));
			member.setGenderID(sr.getInt("genderid"));
			member.setPhone(sr.get("phone"));
			member.setAdmin(sr.getBool("admin"));
			member.setBio(sr.get("bio"));
			member.setImage(sr.get("image"));
			member.setImageWidth(sr.getInt("image_width"));
			member.setImageHeight(sr.getInt("image_height"));
			member.setCity(sr.get("city"));
			member.setState(sr.get("state"));
			member.setTwitterHandle(sr.get("twitter_handle"));
			member.setFacebookUuID(sr.get("facebook_uuid"));
			member.setUploadImage(sr.get("upload_image"));
			member.setVanityUrl(sr.get("vanity_url"));
			sr.fillDate("date_entered",member.getDateEntered());
			sr.fillDate("birthdate",member.getBirthdate());
			member.getSignupDevice().setId(sr.getInt("signup_deviceid"));
		}
	}
	/**
	 * This maps the UI filter onto the value of the active column. For example, 0 gives 1 (active
	 * rows), 1 gives 0 (inactive rows) and 2 gives -1, which callers read as "add no active
	 * condition". Any other input falls back to 1, so unknown values show only active members.
	 */
	protected int buildActiveIndex(int activeIndex){
		//0=Active;1=Inactive;2=All (-1 disables the active filter)
		int i = 1;
		if (activeIndex == 1){
			i = 0;
		}else if (activeIndex == 2){
			i = -1;
		}
		return i;
	}
	/**
	 * Index 0 sorts by first name, 1 by last name and 2 by email. Any other index also sorts by
	 * first name, so the result is always a single column name.
	 */
	protected String getOrderBy(int index){
		String s;
		switch(index){
			case 0: 
				s = "m.first_name";
				break;
			case 1: 
				s = "m.last_name";
				break;
			case 2: 
				s = "m.email";
				break;
			default: 
				s = "m.first_name";
		}
		return s;
	}
}
