// Small working replacement for xUtils 2 DB (com.lidroid.xutils.db), which no registry serves:
// the app's two databases, the chat messages and the rest of its local data ("clover").
package com.lidroid.xutils.db;

import android.app.ActivityThread;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

public class DbManager {

    private static final String CHAT_DB = "chat.db";
    private static final String CLOVER_DB = "clover.db";

    private static DbUtils chatDb;
    private static DbUtils cloverDb;

    private DbManager() {
    }

    /** A null context uses the running application. */
    public static synchronized DbUtils getChatDbUtils(Context context) {
        chatDb = open(chatDb, context, CHAT_DB);
        return chatDb;
    }

    public static synchronized DbUtils getCloverDbUtils(Context context) {
        cloverDb = open(cloverDb, context, CLOVER_DB);
        return cloverDb;
    }

    /**
     * Deletes the rows the user owns in both databases: rows whose "uid" column is the user's id,
     * and in tables without one, rows whose "userid" is the id or the user's chat account "id@...".
     */
    public static void clearCurUserRecord(Context context, String uid) throws DbException {
        for (DbUtils db : new DbUtils[]{getChatDbUtils(context), getCloverDbUtils(context)}) {
            Cursor tables = db.execQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence'");
            try {
                while (tables.moveToNext()) {
                    String table = "\"" + tables.getString(0) + "\"";
                    Cursor cursor = db.execQuery("SELECT * FROM " + table + " LIMIT 0");
                    String columns = "," + TextUtils.join(",", cursor.getColumnNames()).toLowerCase() + ",";
                    cursor.close();
                    if (columns.contains(",uid,")) {
                        db.getDatabase().delete(table, "uid = ?", new String[]{uid});
                    } else if (columns.contains(",userid,")) {
                        db.getDatabase().delete(table, "userid = ? OR userid LIKE ?", new String[]{uid, uid + "@%"});
                    }
                }
            } finally {
                tables.close();
            }
        }
    }

    private static DbUtils open(DbUtils db, Context context, String name) {
        Context app = context != null ? context.getApplicationContext() : ActivityThread.currentApplication();
        if (app == null) {
            app = context != null ? context : db != null ? db.getContext() : null;
        }
        if (db == null || db.getContext() != app) {
            db = new DbUtils(app, name);
        }
        return db;
    }
}
