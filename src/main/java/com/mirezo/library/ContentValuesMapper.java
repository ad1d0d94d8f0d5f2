/*
 * Declares how one table's objects are turned into ContentValues, column names, a primary-key
 * value and a table name.
 */
package com.mirezo.library;

import android.content.ContentValues;

public interface ContentValuesMapper
{
	void fillContentValues(ContentValues values, Object object);
	String getColumnNames(Object object)[];
	String getPrimaryKeyValue(Object object);
	String getTableName();
}
