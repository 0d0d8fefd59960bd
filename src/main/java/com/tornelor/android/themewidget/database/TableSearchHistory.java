/*
 * One search history row: row id, search word and an int date_time value.
 */
package com.tornelor.android.themewidget.database;

import android.database.Cursor;

public class TableSearchHistory {
	public int rowId;
	public String searchWord;
	public int dateTime;

	public TableSearchHistory(int rowId, String searchWord, int dateTime) {
		this.rowId = rowId;
		this.searchWord = searchWord;
		this.dateTime = dateTime;
	}

	/**
	 * Reads the current cursor row by the column names _id, search_word and date_time, so the
	 * cursor must already be on a valid row.
	 */
	public TableSearchHistory(Cursor cursor) {
		this(cursor.getInt(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("search_word")),
				cursor.getInt(cursor.getColumnIndex("date_time")));
	}
}
