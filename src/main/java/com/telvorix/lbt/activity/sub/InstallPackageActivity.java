/*
 * Opens the system installer for the package file named by the "savePath" extra and finishes at
 * once. From Android 7 (N) on, the file is passed as a FileProvider content URI with read
 * permission granted; before that, as a plain file URI.
 */
package com.telvorix.lbt.activity.sub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的安装包（extra savePath）：交给系统安装程序后关闭。From Android 7 on the file goes
 * out through the app's FileProvider (authority: package name + ".fileprovider").
 */
public class InstallPackageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be set; a missing one fails here, since File does not take a null path.
        File apk = new File(getIntent().getStringExtra("savePath"));

        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // The installer only receives the content URI, so it needs this read grant to open the
            // file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing right away means the activity never shows a screen of its own.
        finish();
    }
}
