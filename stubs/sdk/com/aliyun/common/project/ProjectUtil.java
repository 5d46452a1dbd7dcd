// Stand-in for the Aliyun short-video SDK's project helpers (com.aliyun.common.project.ProjectUtil),
// written from the calls in com.aliyun.d: project directories under the cache directory and the
// project file read and written as JSON.
package com.aliyun.common.project;

import android.content.Context;
import android.util.Log;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.jasonparse.JSONSupportImpl;

import java.io.File;
import java.io.IOException;

public class ProjectUtil {

    public static File newProjectDir(Context context, long time) {
        return new File(new File(StorageUtils.getCacheDirectory(context), "projects"), String.valueOf(time));
    }

    /**
     * The project in the file, or null when there is none (or it cannot be read).
     */
    public static Project readProject(File file, JSONSupportImpl json) {
        if (!file.exists()) {
            return null;
        }
        try {
            return json.readValue(file, Project.class);
        } catch (IOException e) {
            Log.e("AliYunLog", "read project " + file, e);
            return null;
        }
    }

    public static boolean writeProject(Project project, File file, JSONSupportImpl json) {
        try {
            json.writeValue(file, project);
            return true;
        } catch (IOException e) {
            Log.e("AliYunLog", "write project " + file, e);
            return false;
        }
    }
}
