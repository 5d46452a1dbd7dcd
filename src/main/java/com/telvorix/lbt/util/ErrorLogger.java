package com.telvorix.lbt.util;

import android.util.Log;

import com.telvorix.lbt.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 错误日志：按标签一个实例，写到 logcat 和 SD 卡日志目录（Constants.PATH_LOG，登录成功后清空）
 */
public class ErrorLogger {
    private static final Map<String, ErrorLogger> loggers = new HashMap<String, ErrorLogger>();
    private final String tag;

    private ErrorLogger(String tag) {
        this.tag = tag;
    }

    public static synchronized ErrorLogger getInstance(String tag) {
        ErrorLogger logger = loggers.get(tag);
        if (logger == null) {
            logger = new ErrorLogger(tag);
            loggers.put(tag, logger);
        }
        return logger;
    }

    public void logError(String msg) {
        Log.e(tag, String.valueOf(msg));
        try {
            File dir = new File(Constants.SDPATH + Constants.PATH_LOG);
            if (dir.exists() || dir.mkdirs()) {
                FileWriter writer = new FileWriter(new File(dir, tag + ".log"), true);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                writer.write(time + " " + msg + "\n");
                writer.close();
            }
        } catch (Exception e) {
            Log.e(tag, "write log failed: " + e.getMessage());
        }
    }
}
