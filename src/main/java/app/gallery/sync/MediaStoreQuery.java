/*
 * Reads images and videos from the Android MediaStore files table and turns each row into an
 * ImageEntity through parseCursor, which every query here shares. The two recent queries return at
 * most 10 rows from the storage root's bucket or 100 rows overall, skipping TIF paths and files
 * missing on disk. queryAllImages pages through the whole table by descending _ID, 3000 rows at a
 * time, via queryImagesBefore. parseCursor keeps static timestamp state across calls, so the
 * dateTaken values it assigns depend on the order rows are parsed in, even across separate
 * queries.
 */
package app.gallery.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.media2.FilePathUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.CloseUtils;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.util2.FileUtils;
import storage.SdcardStorage;

public abstract class MediaStoreQuery
{

	/**
	 * parseCursor reads columns by position, from 0 for _ID and 1 for the file path through 10 for
	 * DURATION, so reordering this array changes what every field is filled with.
	 */
	public static final String[] PROJECTION = { MediaStore.Files.FileColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Images.ImageColumns.DATE_MODIFIED,
			MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT, MediaStore.Files.FileColumns.DURATION };

	/**
	 * The last dateTaken parseCursor assigned, and how many rows in a row have repeated it since.
	 */
	private static long lastTimestamp;
	private static long sameTimestampCount;

	public static List queryRecentImages(Context context)
	{
		Cursor cr = null;
		try
		{
			// Only rows whose BUCKET_ID equals the value FilePathUtils.hashPath gives for the
			// storage root are matched.
			String bucketHash = String.valueOf(FilePathUtils.hashPath(SdcardStorage.getStorageRoot()));
			String where = MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucketHash + " and " + MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
					+ ", " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") ";

			// On Android R and later, sort, direction and limit go in a Bundle; the older branch
			// instead appends LIMIT to the sort-order string.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Bundle queryArgs = new Bundle();
				queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, where);
				queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null);
				queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[] { MediaStore.Images.ImageColumns.DATE_MODIFIED });
				queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
				queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 10);
				cr = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, queryArgs, null);
			} else {
				// This branch sorts by DATE_ADDED while the R branch sorts by DATE_MODIFIED, so
				// which 10 rows count as recent can differ between versions.
				cr = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, where, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC" + " LIMIT " + 10);
			}
			if (cr != null)
			{
				List list = new ArrayList(cr.getCount());
				while (cr.moveToNext())
				{
					String data = cr.getString(1);
					// Rows with a TIF path or no file on disk are dropped before parsing, and
					// parseCursor can still drop a zero-size file, so the list can be shorter than
					// the cursor.
					if (!FileUtils.isTifPath(data))
					{
						if (FileUtil.fileExists(data))
						{
							ImageEntity entity = parseCursor(cr);
							if (entity != null)
							{
								list.add(entity);
							}
						}
					}
				}
				return list;
			}
		} catch (Exception exception)
		{
			Logger.error("MediaStoreQuery", exception);
		} finally
		{
			CloseUtils.close(cr, null);
		}
		// Reached on a null cursor or an exception, so callers get an empty list rather than null.
		return new ArrayList(1);
	}

	// maxId: 从大到小查询, maxId =最后一个查询记录.
	// returns -1: no more data.
	// returns -2: failed.
	private static long queryImagesBefore(Context context, List list, long maxId)
	{
		Cursor cr = null;
		try
		{
			String where = MediaStore.Images.ImageColumns._ID + "<" + maxId + " and " + MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ", "
					+ MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") ";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Bundle queryArgs = new Bundle();
				queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, where);
				queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null);
				queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[] { MediaStore.Images.ImageColumns._ID });
				queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
				queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 3000);
				cr = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, queryArgs, null);
			} else {
				cr = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, where, null, MediaStore.Images.ImageColumns._ID + " DESC" + " LIMIT " + 3000);
			}
			if (cr != null && cr.moveToFirst())
			{
				do
				{
					// Rows come in descending order, so after the loop maxId is the batch's lowest
					// id; for example, a batch of ids 9000 down to 6001 returns 6001 and the next
					// call asks for _ID < 6001.
					maxId = cr.getInt(0);
					ImageEntity imageEntity = parseCursor(cr);
					if (imageEntity != null)
					{
						list.add(imageEntity);
					}
				} while (cr.moveToNext());

				return maxId;
			}
		} catch (Exception exception)
		{
			Logger.error("MediaStoreQuery", exception);
			return -2;
		} finally
		{
			CloseUtils.close(cr, null);
		}

		return -1; // no more data.
	}

	public static ImageEntity queryImage(Context context, Uri uri)
	{
		Cursor cr = null;
		try
		{
			cr = context.getContentResolver().query(uri, PROJECTION, null, null, null);
			if (cr != null && cr.moveToFirst())
			{
				return parseCursor(cr);
			}

		} catch (Exception exception)
		{
			Logger.error("MediaStoreQuery", exception);
		} finally
		{
			CloseUtils.close(cr, null);
		}
		return null;
	}

	public static List queryAllImages(Context context)
	{
		List list = new ArrayList();
		// Starting at Long.MAX_VALUE lets the first page include every id.
		long maxId = Long.MAX_VALUE;
		while (true)
		{
			long lastId = queryImagesBefore(context, list, maxId);
			if (lastId == -1) // no more record.
				break;
			// Stops if a page ends on the id it started from, so the same page is never fetched
			// again.
			if (lastId == maxId) // no more record.
				break;
			// Unlike the recent queries, a failed page discards everything gathered so far and
			// returns null. No TIF or file-exists filter is applied here, only parseCursor's size
			// check.
			if (lastId == -2) // failed.
				return null;
			maxId = lastId;
		}
		return list;
	}

	/**
	 * 查询最近添加的媒体文件
	 *
	 * @return 最多返回100个
	 */
	public static List queryRecentMedia(Context context)
	{
		// Same filtering and empty-list fallback as queryRecentImages, but across all buckets and
		// capped at 100 rows.
		String where;

		Cursor cr = null;
		try
		{
			where = MediaStore.Files.FileColumns.MEDIA_TYPE + " in (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ", " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") ";

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Bundle queryArgs = new Bundle();
				queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, where);
				queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null);
				queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[] { MediaStore.Images.ImageColumns.DATE_MODIFIED });
				queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
				queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 100);
				cr = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, queryArgs, null);
			} else {
				cr = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, where, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC" + " LIMIT " + 100);
			}
			if (cr != null)
			{
				List list = new ArrayList(cr.getCount());
				while (cr.moveToNext())
				{
					String data = cr.getString(1);
					if (!FileUtils.isTifPath(data))
					{
						if (FileUtil.fileExists(data))
						{
							ImageEntity entity = parseCursor(cr);
							if (entity != null)
							{
								list.add(entity);
							}
						}
					}
				}
				return list;
			}
		} catch (Exception exception)
		{
			Logger.error("MediaStoreQuery", exception);
		} finally
		{
			CloseUtils.close(cr, null);
		}
		return new ArrayList(1);
	}

	public static ImageEntity parseCursor(Cursor cr)
	{
		long size = cr.getLong(2);
		String data = cr.getString(1);
		// A stored size of 0 falls back to the file's length on disk; File.length() also gives 0
		// for a missing file, so such rows return null.
		if (size == 0)
		{
			File file = new File(data);
			size = file.length();
			if (size == 0)
			{
				return null;
			}
		}
		ImageEntity entity = new ImageEntity();
		entity.setMediaId(cr.getLong(0));
		entity.setPath(data);
		entity.setSize(size);

		// DATE_MODIFIED is read as seconds and scaled to milliseconds; a non-positive result falls
		// back to the file's lastModified time.
		long dateMofified = cr.getLong(3) * 1000;
		if (dateMofified <= 0)
		{
			dateMofified = new File(entity.getData()).lastModified();
		}
		// A value over 10^15 is treated as one unit too fine and divided by 1000; for example,
		// 1.7e15 divided four times by 1000 gives 1700, which exceeds 1000, so it becomes 1.7e12,
		// while 1.7e12 gives 1 and is kept.
		if (dateMofified > 0 && dateMofified / 1000 / 1000 / 1000 / 1000 > 1000)
		{
			dateMofified = dateMofified / 1000;
		}
		entity.setLastModify(dateMofified);

		long dateTaken = cr.getLong(4);
		if (dateTaken > 0 && dateTaken / 1000 / 1000 / 1000 / 1000 > 1000)
		{
			dateTaken = dateTaken / 1000;
		}
		// With no usable DATE_TAKEN, the modified time from above is used.
		if (dateTaken <= 0)
		{
			dateTaken = dateMofified;
		}
		// Consecutive rows with an equal dateTaken get growing offsets, so three rows at 5000
		// become 5000, 5001 and 5002; lastTimestamp keeps the original 5000 until a different
		// value arrives.
		if (dateTaken == lastTimestamp)
		{
			dateTaken = dateTaken + (++sameTimestampCount);
		} else
		{
			sameTimestampCount = 0;
			lastTimestamp = dateTaken;
		}
		entity.setDateTaken(dateTaken);

		entity.setAddress("unknow_address");
		entity.setMediaType(cr.getInt(5));
		entity.setBucketId(cr.getInt(6));

		String bucketName = cr.getString(7);
		if (!TextUtils.isEmpty(bucketName))
		{
			entity.setBucketName(bucketName);
		} else
		{
			// An empty bucket name is replaced by the name of the file's parent folder.
			entity.setBucketName(FilePathUtils.getParentFolderName(entity.getData()));
		}

		entity.setWidth(cr.getInt(8));
		entity.setHeight(cr.getInt(9));
		entity.setDuration(cr.getLong(10));

		// A bucket id of 0 is only logged in debug builds; the entity is still returned.
		if (entity.getBucketId() == 0)
		{
			if (Logger.debug)
			{
				Log.e("devtag00", "parseCursor error:" + entity.getData());
			}
		}

		return entity;
	}
}
