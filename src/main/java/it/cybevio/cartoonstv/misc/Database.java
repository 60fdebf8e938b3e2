/*
 * Wraps one private SQLite file: openToWrite must run before any query, opening the file and on
 * first use building the tables; callers then read cursors and call close. Each query method
 * returns an open Cursor that the caller closes.
 */
package it.cybevio.cartoonstv.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's SQLite database. The first open creates its tables from assets/schema.sql.
 */
public class Database {

	public static final String NAME = "cartoonstv.db";
	private Context context;
	private SQLiteDatabase db;

	public Database(Context context) {
		this.context = context;
	}

	public Database openToWrite() throws SQLException, IOException {
		db = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
		// A fresh file reports version 0; the schema runs in one transaction that also sets
		// version 1, so a failed run rolls back and is retried at the next open.
		if (db.getVersion() == 0) {
			InputStream in = context.getAssets().open("schema.sql");
			// The \A delimiter makes the whole stream a single token.
			String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			db.beginTransaction();
			try {
				// Splitting on ';' leaves blank pieces, such as the one after the last statement,
				// which are skipped.
				for (String statement : schema.split(";"))
					if (statement.trim().length() > 0) db.execSQL(statement);
				db.setVersion(1);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return this;
	}

	public void close() {
		db.close();
	}

	/** The series of one page whose name holds search, in the columns that Favorite reads. */
	public Cursor getSeries(int page, String search) {
		return db.query("serie", null, "page = ? AND id LIKE ?", new String[] {String.valueOf(page), "%" + search + "%"}, null, null, null);
	}

	public Cursor getFavoriteSeries() {
		return db.query("serie", null, "favorite = 1", null, null, null, null);
	}

	public void updateSerieFavorite(int idSerie, int favorite) {
		ContentValues values = new ContentValues();
		values.put("favorite", favorite);
		db.update("serie", values, "idOrder = ?", new String[] {String.valueOf(idSerie)});
	}

	public Cursor getEpisodes(int idSerie) {
		return db.query("episode", null, "idSerie = ?", new String[] {String.valueOf(idSerie)}, null, null, "number");
	}
}
