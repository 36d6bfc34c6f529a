package com.garsazo.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garsazo.domain.DraftStory;

/**
 * Stores draft stories in a local SQLite table; open must be called before any other method, and
 * close when done.
 */
public class DBService {
	
	//The columns we'll include in the table
	private static final String KEY_DRAFT_STORY_ROWID = "_id";
	private static final String KEY_DRAFT_STORY_TITLE = "title";
	private static final String KEY_DRAFT_STORY_JSON = "json";
	
	//The database and table information
	private static final String DATABASE_NAME = "GarsazoDB";
	private static final String TBL_DRAFT_STORY = "DraftStory";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Title and json are both not null, so inserting a null for either makes insert return -1 and
	 * createDraft return false.
	 */
	private static final String DATABASE_CREATE = "create table " 
			+ TBL_DRAFT_STORY + " (" + KEY_DRAFT_STORY_ROWID + " integer primary key autoincrement, " + KEY_DRAFT_STORY_TITLE + " text not null, " + KEY_DRAFT_STORY_JSON + " text not null);";

	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper dbHelper;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    onCreate(db);
		}
	}
	
	//Constructor - takes the context to allow the database to be opened/created
	//@param ctx the Context within which to work
	public DBService(Context ctx) {
		// Only keeps the context; no database is opened until open is called.
		this.context = ctx;
	}
	
	//Open the database connection.
	//@return this (self reference, allowing this to be chained in an initialization call)
	//@throws SQLException if the database could be neither opened or created
	public DBService open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		// On first use this creates the table through onCreate.
		db = dbHelper.getWritableDatabase();
		return this;
	}
	
	//Close the database connection.
	public void close() {
		db.close();
	    dbHelper.close();
	}

	//Create a new draft story
	//@param title the title of the draft
	//@param json the json of the draft
	//@return if the draft was successfully created
	public boolean createDraft(String title, String json) {
		//If we are creating a new draft with the same title as an existing draft, we should delete the existing draft.
		deleteDraft(title);
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DRAFT_STORY_TITLE, title);
		initialValues.put(KEY_DRAFT_STORY_JSON, json);
		return db.insert(TBL_DRAFT_STORY, null, initialValues) != -1;
	}
	
	//Delete the draft with the given title
	//@param title title of draft to delete
	//@return true if deleted, false otherwise
	public boolean deleteDraft(String title) {
		// Only the first row with this title is deleted; createDraft relies on this to keep one
		// draft per title.
		Cursor mCursor = db.query(true, TBL_DRAFT_STORY, new String[] {KEY_DRAFT_STORY_ROWID}, KEY_DRAFT_STORY_TITLE + "=?", new String[] {String.valueOf(title)}, null, null, null, null);
	    try {
	    if (mCursor.moveToFirst()) {
	    	// Deletes by the row id found above rather than by title.
	    	return db.delete(TBL_DRAFT_STORY, KEY_DRAFT_STORY_ROWID + "=" + mCursor.getInt(0), null) > 0;
	    } else {
	    	return false;
	    }
	    } finally {
	    	mCursor.close();
	    }
	}
	
	//Delete the draft with the given rowId
	//@param rowId id of draft to delete
	//@return true if deleted, false otherwise
	public boolean deleteDraft(int rowId) {
		return db.delete(TBL_DRAFT_STORY, KEY_DRAFT_STORY_ROWID + "=" + rowId, null) > 0;
	}
	
	//Return a cursor containing all draft stories
	//@return Cursor with all draft stories
	public Cursor fetchAllDrafts() {
		// The caller owns the returned cursor and must close it; column order matches what
		// formatDraftStory reads.
		return db.query(TBL_DRAFT_STORY, new String[] {KEY_DRAFT_STORY_ROWID, KEY_DRAFT_STORY_TITLE, KEY_DRAFT_STORY_JSON}, null, null, null, null, null);
	}

	//Return the draft that matches the given title
	//@param title title of draft to retrieve
	//@return matching draft, or null if not found
	public DraftStory fetchDraft(String title) throws SQLException {
	    // If several drafts share the title, the first row the cursor returns is used.
	    Cursor mCursor = db.query(TBL_DRAFT_STORY, new String[] {KEY_DRAFT_STORY_ROWID, KEY_DRAFT_STORY_TITLE, KEY_DRAFT_STORY_JSON}, KEY_DRAFT_STORY_TITLE + "=?", new String[] {String.valueOf(title)}, null, null, null, null);
	    try {
	    if (mCursor.moveToFirst()) {
	    	return formatDraftStory(mCursor);
	    } else {
	    	return null;
	    }
	    } finally {
	    	mCursor.close();
	    }

	}
	
	/**
	 * Same as the title lookup but by row id; returns null when no row matches.
	 */
	public DraftStory fetchDraft(int rowId) throws SQLException {
	    // The quoted value still matches the integer key because SQLite converts it under the
	    // column's integer affinity.
	    Cursor mCursor = db.query(TBL_DRAFT_STORY, new String[] {KEY_DRAFT_STORY_ROWID, KEY_DRAFT_STORY_TITLE, KEY_DRAFT_STORY_JSON}, KEY_DRAFT_STORY_ROWID+"='"+rowId+"'", null, null, null, null, null);
	    try {
	    if (mCursor.moveToFirst()) {
	    	return formatDraftStory(mCursor);
	    } else {
	    	return null;
	    }
	    } finally {
	    	mCursor.close();
	    }

	}
	
	/**
	 * Reads columns by position, so every query passed here must select id, title and json in that
	 * order.
	 */
	private DraftStory formatDraftStory(Cursor c) {
    	DraftStory draft = new DraftStory();
    	draft.setId(c.getInt(0));
    	draft.setTitle(c.getString(1));
    	draft.setJson(c.getString(2));
    	return draft;
	}
}
