/*
 * Keeps one shared handle to a SQLite file that ships in the app's assets, and reads pages of
 * music rows from it. The constructor copies the asset to a fixed path when the version saved in
 * SharedPref is below db_version or the file is absent. openDatabase opens that file directly and
 * must run before getMusics, which reads through the database field. onCreate and onUpgrade are
 * empty, so the copied file is the only source of schema and data.
 */
package com.Telvovan.javadmoghadam.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Telvovan.javadmoghadam.utils.Music;
import com.Telvovan.javadmoghadam.utils.SharedPref;
import com.Telvovan.javadmoghadam.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseAdapter extends SQLiteOpenHelper
{
    private static final String TAG = DatabaseAdapter.class.getSimpleName();
    private static DatabaseAdapter instance;
    private static String db_name = "data.db";
    /**
     * Both the copy and openDatabase build their path from this, so they always point at the same
     * file.
     */
    private static final String db_location = "/data/data/com.Telvovan.javadmoghadam/databases/";
    private SQLiteDatabase database;
    /**
     * Raising this value makes each install copy the asset again on its next start, because the
     * saved version is then lower.
     */
    private static int db_version = 1;
    private SharedPref shared;
    private Context context;

    private static final String id = "id";
    private static final String file = "file";
    private static final String cover = "cover";
    private static final String music = "music";
    private static final String artist = "artist";

    /**
     * Only the first call's context is kept for the asset copy; later calls ignore their argument
     * and return the same instance.
     */
    public static DatabaseAdapter getInstance(Context context) {
        if (instance == null) instance = new DatabaseAdapter(context);
        return instance;
    }

    private DatabaseAdapter(Context context) {
        super(context, db_name, null, db_version);
        shared = new SharedPref(context);
        this.context = context;
        // Copy the bundled database from assets when it is missing or outdated
        int old_version = shared.get_int_value(Utils.key_db_version);
        if (old_version < db_version || !isExistDb()) {
            // The version is recorded only once the copy succeeded, so a copy that failed part
            // way is made again at the next start.
            if (check_db())
                shared.set_int_value(Utils.key_db_version, db_version);
        }
    }

    private boolean isExistDb() {
        try {
            File mDbFile = new File(db_location + db_name);
            return mDbFile.exists();
        } catch (Exception E) {
            Log.e(TAG, "" + E.getMessage());
            return false;
        }
    }

    /**
     * Deletes any existing file first, so the copy always writes into a new file; mkdir creates
     * only the last directory level. Any failure, such as no asset named db_name, is logged and
     * reported as false.
     */
    private boolean check_db() {
        try {
            File directory = new File(db_location);
            if (!directory.exists()) directory.mkdir();
            String mDestPath = db_location + db_name;
            File mDbFile = new File(mDestPath);
            if (mDbFile.exists()) mDbFile.delete();
            InputStream in = context.getAssets().open(db_name);
            OutputStream op = new FileOutputStream(mDestPath);
            return copyDataBase(in, op);
        } catch (Exception E) {
            Log.e(TAG, "" + E.getMessage());
            return false;
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns 0 or -1: a 2500-byte asset is written as 1024,
     * 1024 and 452 bytes.
     */
    private boolean copyDataBase(InputStream in, OutputStream op) {
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                op.write(buf, 0, len);
            }
            op.flush();
            op.close();
            in.close();
            return true;
        } catch (Exception E) {
            Log.e(TAG, "" + E.getMessage());
            return false;
        }
    }

    /**
     * Reuses a connection that is already open; otherwise it opens the copied file read-write
     * without going through the helper's getWritableDatabase.
     */
    public void openDatabase() {
        if (database != null && database.isOpen()) return;
        String mDestPath = db_location + db_name;
        Log.e(TAG, "Db_Path: " + mDestPath);
        database = SQLiteDatabase.openDatabase(mDestPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns up to limit rows in id order after skipping offset rows: limit 20 with offset 40
     * gives the 41st to 60th rows. With offset 0 the OFFSET clause is left out, which selects the
     * same rows.
     */
    public ArrayList<Music> getMusics(int limit, int offset) {
        ArrayList<Music> musics = new ArrayList<>();
        try {
            String query;
            if (offset == 0)
                query = "SELECT * FROM " + music + " ORDER BY " + id + " LIMIT " + limit;
            else
                query = "SELECT * FROM " + music + " ORDER BY " + id + " LIMIT " + limit + " OFFSET " + offset;
            // If openDatabase was never called, database is null and this throws; the catch then
            // returns an empty list. A failure partway through the loop returns the rows read so
            // far.
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Music m = new Music();
                    m.setId(cursor.getInt(cursor.getColumnIndex(id)));
                    m.setFile(cursor.getString(cursor.getColumnIndex(file)));
                    m.setCover(cursor.getString(cursor.getColumnIndex(cover)));
                    m.setMusic(cursor.getString(cursor.getColumnIndex(music)));
                    m.setArtist(cursor.getString(cursor.getColumnIndex(artist)));
                    musics.add(m);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception E) {
            E.printStackTrace();
        }
        return musics;
    }
}
