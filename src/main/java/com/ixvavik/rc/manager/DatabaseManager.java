package com.ixvavik.rc.manager;

import android.content.Context;

import com.ixvavik.rc.ir.IRDatabaseHelper;

/**
 * Reads remote codes from the bundled airc.db (through IRDatabaseHelper and AssetsDBManager).
 * Calls block, so callers run them off the main thread.
 */
public class DatabaseManager {
    public static volatile DatabaseManager instance;

    public final Context appContext;

    public DatabaseManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The full key set of one remote: the first id of matchId (a JSON id array or a single id) in
     * mi_remote_ircode_new. The list is empty when nothing matches.
     */
    public final void getIRDataByMatchId(String matchId, IRDatabaseHelper.DataLoadCallback callback) {
        callback.onLoaded(IRDatabaseHelper.loadRemoteCodeById(appContext, matchId));
    }
}
