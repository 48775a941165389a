package com.iflytek.eclass.cache;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.belterix.clover.AppContext;

/** Records failed platform requests in the app's error log file (errorlog.txt). */
public class ErrorLogManager {

    public static synchronized void insert(String userId, String url, String error) {
        File file = new File(AppContext.getInstance().getFilesDir(), "errorlog.txt");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(time + "\t" + userId + "\t" + url + "\t" + error + "\n");
        } catch (IOException e) {
            // the log is best effort
        }
    }
}
