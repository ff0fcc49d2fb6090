package com.taltefen.limited.waresports;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtil {
	
	/**
	 * The file path behind a file: or content: Uri, or null when the provider gives none.
	 */
	public static String convertUriToFilePath(final Context _context, final Uri _uri) {
		if ("file".equalsIgnoreCase(_uri.getScheme())) {
			return _uri.getPath();
		}
		if ("content".equalsIgnoreCase(_uri.getScheme())) {
			Cursor cursor = _context.getContentResolver().query(_uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
