/*
 * Runnable that queries infrared code data with the stored context, match flag, query and filter,
 * then passes the list to the callback or, on any exception, an error message. The callback is
 * optional; when it is null, both results and errors are dropped.
 */
package app.ir;

import android.content.Context;

import com.ixvavik.rc.ir.IRDatabaseHelper;

import java.util.ArrayList;

/** 查询红外码数据并通过回调返回结果或错误。 */
public final class IRDataLoadTask implements Runnable {

    public final Context context;
    public final boolean exactMatch;
    public final String query;
    public final String filter;
    public final IRDatabaseHelper.DataLoadCallback callback;

    public IRDataLoadTask(Context context,
                          IRDatabaseHelper.DataLoadCallback callback,
                          String query, String filter, boolean exactMatch) {
        this.query = query;
        this.filter = filter;
        this.context = context;
        this.exactMatch = exactMatch;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // 执行数据库查询
        try {
            // The argument order differs from the constructor: exactMatch comes before query and
            // filter here.
            ArrayList data =
                IRDatabaseHelper.loadRemoteCodes(context, exactMatch, query, filter);

            data.size();
            if (callback != null) {
                // onLoaded and onError run on whichever thread runs this task, not necessarily the
                // main thread.
                callback.onLoaded(data);
            }
        } catch (Exception e) {
            e.getMessage();
            if (callback != null) {
                callback.onError("数据库查询失败: " + e.getMessage());
            }
        }
    }
}
