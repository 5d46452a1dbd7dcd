/*
 * Background task that deletes each given path that exists; the result of each delete is not
 * checked, and the task returns null.
 */
package com.aliyun.d;

import android.os.AsyncTask;

import java.io.File;

class FileDeleteTask extends AsyncTask {
    final ClipManager owner;
    final String[] paths;

    FileDeleteTask(ClipManager owner, String[] paths) {
        this.owner = owner;
        this.paths = paths;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        return null;
    }
}
