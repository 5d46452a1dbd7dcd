/*
 * Static helpers used across the app: string-based preference storage, custom dialogs and toasts
 * built from layouts, dp/px conversion, media and connectivity queries, and a server call that
 * logs module use. All typed preference getters and putters store their values as strings in the
 * one file returned by getPrefs, which caches the first SharedPreferences it gets. The toast
 * helpers keep static Toast and Handler fields so a new toast can replace or time out an earlier
 * one. The dialog builders cast their Context to Activity to size the window, so they need an
 * Activity. The thread helpers depend on MainApplication for the main thread id and Handler.
 */
package com.telvorix.lbt.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.lbt.ViewPagerAdapter;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.FilePhotoBean;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.network.RetrofitHelper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CommonUtils {
    /**
     * Name of the private preferences file that getPrefs opens.
     */
    static String prefsName = "config";
    /**
     * Filled on the first getPrefs call and reused afterwards, whatever Context later callers
     * pass.
     */
    static SharedPreferences prefs;
    public static Toast toast;
    /**
     * Holds the editor from the most recent putString; each put replaces it with a new one.
     */
    static SharedPreferences.Editor prefsEditor;
    /**
     * Reused across showCancelableToast calls so new text replaces the message on screen;
     * cancelToastTask cancels it when the handler runs it.
     */
    private static Toast cancelableToast;
    /**
     * A no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so that thread must have a Looper, as the main thread does.
     */
    private static Handler handler = new Handler();
    private static Runnable cancelToastTask = new Runnable() {
        @Override
        public void run() {
            cancelableToast.cancel();
        }
    };
    /**
     * Built once when the class loads and used by sendModuleLog to create the API proxy.
     */
    static Retrofit apiClient = RetrofitHelper.getRetrofit();


    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Prefixes each element with sec and then drops the first character. For sec "," and ["a","b"]
     * it builds ",a,b" and returns "a,b". A null or empty collection gives "".
     */
    public static String join(String sec, Collection<String> input) {
        String result = "";
        if (input == null || input.isEmpty())
            return result;
        String str = "";
        for (String string : input) {
            str += sec + string;
        }
        result = str.substring(1);
        return result;
    }

    public static String getString2(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    /**
     * The default goes through the same string path, so a missing key parses back to def. A stored
     * value that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static int getInt(Context context, String key, int def) {
        String value = getString2(context, key, Integer.toString(def));
        return Integer.parseInt(value);
    }

    /**
     * new Boolean(String) is true only for "true" in any letter case. Any other stored text reads
     * as false, not as def.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        boolean value = new Boolean(getString2(context, key, Boolean.toString(def)));
        return value;
    }

    public static boolean isValidEmail(String email) {
        boolean valid = false;
        int atIndex = email.indexOf("@");
        // 1.must have "@"
        // 2.local part other than @ must be provided
        // 3.domain part other than @ must be provided
        if (atIndex != -1 && atIndex != 0 && atIndex != email.length() - 1) {
            // 1.must split exactly into two parts
            String[] splitedByAt = email.split("@");
            // For example, "a@b@c" splits into three parts and is rejected here.
            if (splitedByAt.length != 2)
                return valid;
            // 2.local part can only be letter or numeral
            CharSequence localPart = splitedByAt[0];
            for (int i = 0; i < localPart.length(); i++) {
                char ch = localPart.charAt(i);
                // Character.isLetter and isDigit accept any Unicode letter or digit, not only
                // ASCII.
                if (!(Character.isLetter(ch) || Character.isDigit(ch))) {
                    return valid;
                }
            }
            // 3.domain part must have "."
            int dotIndex = splitedByAt[1].indexOf(".");
            if (dotIndex != -1 && dotIndex != 0 && dotIndex != email.length() - 1) {
                String[] splitedByDot = splitedByAt[1].split("\\.");
                // 4.each part can only be letter or numeral or combination of the both
                for (int i = 0; i < splitedByDot.length; i++) {
                    CharSequence part = splitedByDot[i];
                    // An empty label from consecutive dots, as in "x@mail..com", is rejected here.
                    if (part.length() == 0)
                        return valid;
                    for (int j = 0; j < part.length(); j++) {
                        char ch = part.charAt(j);
                        if (!(Character.isLetter(ch) || Character.isDigit(ch))) {
                            return valid;
                        }
                    }
                }
                valid = true;
            }
        }
        return valid;
    }

    /**
     * commit writes synchronously, so the value is persisted before this returns, at the cost of
     * blocking the calling thread.
     */
    public static void putString(Context context, String key, String value) {
        prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Stored as decimal text so getInt can parse it back.
     */
    public static void putInt(Context context, String key, int value) {
        String v = Integer.toString(value);
        putString(context, key, v);
    }

    /**
     * Stored as "true" or "false" so getBoolean reads it back through the Boolean string
     * constructor.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        String v = Boolean.toString(value);
        putString(context, key, v);
    }

    /**
     * Configures a spinning, cancellable HUD with a 180x180 size and half-dimmed background, and
     * returns it without showing it; the caller must call show.
     */
    public static KProgressHUD createProgressHud(Context context, String message) {
        KProgressHUD progressHud = KProgressHUD.create(context);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(message)
                .setCancellable(true).setAnimationSpeed(2).setSize(180, 180).setDimAmount(0.5f);
        return progressHud;
    }

    /**
     * Qiniu upload manager whose upload host is the backend at Constants.DEBUG_URL, over HTTPS when
     * that URL is https (read on each call, so a changed setting takes effect for the next upload).
     */
    public static UploadManager newUploadManager() {
        // getAuthority keeps the host and any port but drops the scheme and path, which is the
        // form FixedZone takes as an upload host.
        String upHost = Uri.parse(Constants.DEBUG_URL).getAuthority();
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[] { upHost }))
                .useHttps(Constants.DEBUG_URL.startsWith("https:"))
                .build();
        return new UploadManager(config);
    }

    /**
     * A null dialog or one that is not showing is ignored, so this can be called on either without
     * checking first.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showShortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }


    /**
     * Inflates sub_more_dialog and fills it in. The title is hidden when blank, button 1 defaults
     * to "确定", and button 2 appears only when secondButton is set, defaulting to "取消". A passed
     * onClickListener replaces button 1's default dismiss handler, while button 2 always just
     * dismisses. Because context is cast to Activity for sizing, a non-Activity context throws
     * ClassCastException.
     */
    public static Dialog showMoreDialog(final Context context, String title, String text, android.view.View.OnClickListener onClickListener, boolean secondButton,
                                        boolean isUnCancelable, boolean largerFontSize, String button1,
                                        String button2) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View view = inflater.inflate(R.layout.sub_more_dialog, null);

        TextView title_tv = (TextView) view.findViewById(R.id.sub_more_dialog_title);
        TextView text_tv = (TextView) view.findViewById(R.id.sub_more_dialog_text);
        TextView btn1_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_1);
        TextView btn2_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_2);

        // An uncancelable dialog ignores back and outside touches; otherwise, touching outside
        // cancels it.
        if (isUnCancelable) {
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }

        if (StringUtils.isBlank(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }
        text_tv.setText(text);
        if (largerFontSize) {
            // setTextSize(int) uses sp units.
            text_tv.setTextSize(14);
        }

        if (StringUtils.isBlank(button1)) {
            btn1_tv.setText("确定");
        } else {
            btn1_tv.setText(button1);
        }
        if (onClickListener != null) {
            btn1_tv.setOnClickListener(onClickListener);
            dialog.dismiss();
        } else {
            btn1_tv.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();
                }
            });
        }
        if (secondButton) {
            btn2_tv.setVisibility(android.view.View.VISIBLE);
            if (StringUtils.isBlank(button2)) {
                btn2_tv.setText("取消");
            } else {
                btn2_tv.setText(button2);
            }
            btn2_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
            btn2_tv.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // INVISIBLE hides button 2 but keeps its space in the layout, unlike GONE.
            btn2_tv.setVisibility(android.view.View.INVISIBLE);
        }

        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        // The width is set on the window attributes after show. On a 1080-pixel-wide display, 1080
        // * 4 / 5 gives 864 pixels.
        dialog.show();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = display.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Takes labels and listeners from button 4 down to button 1. Buttons 1 and 2 default to "确定"
     * when blank and get a click listener only if one is passed. buttonNumber picks what else to
     * configure; any value other than 2, 3 or 4 leaves the extra buttons as the layout defines
     * them.
     */
    public static Dialog showMultiButtonDialog(final Context context, String title, String text, int buttonNumber, boolean isUnCancelable, String button4, android.view.View.OnClickListener onClickListener4,
                                               String button3, android.view.View.OnClickListener onClickListener3, String button2, android.view.View.OnClickListener onClickListener2,
                                               String button1, android.view.View.OnClickListener onClickListener1) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View view = inflater.inflate(R.layout.sub_more_dialog, null);
        if (isUnCancelable) {
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
        TextView title_tv = (TextView) view.findViewById(R.id.sub_more_dialog_title);
        TextView text_tv = (TextView) view.findViewById(R.id.sub_more_dialog_text);
        TextView btn1_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_1);
        TextView btn2_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_2);
        TextView btn3_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_3);
        TextView btn4_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_4);

        if (StringUtils.isBlank(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }
        text_tv.setText(text);

        if (StringUtils.isBlank(button1)) {
            btn1_tv.setText("确定");
        } else {
            btn1_tv.setText(button1);
        }
        if (onClickListener1 != null) {
            btn1_tv.setOnClickListener(onClickListener1);
            dialog.dismiss();
        }
        if (StringUtils.isBlank(button2)) {
            btn2_tv.setText("确定");
        } else {
            btn2_tv.setText(button2);
        }
        if (onClickListener2 != null) {
            btn2_tv.setOnClickListener(onClickListener2);
            dialog.dismiss();
        }

        // Case 2 only greys button 2. Cases 3 and 4 make button 3 visible but hide it again when
        // its label is blank, and case 4 does the same for button 4. For example, 4 with a blank
        // button3 shows button 4 only.
        switch (buttonNumber) {
            case 2:
                btn2_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                break;
            case 3:
                btn3_tv.setVisibility(android.view.View.VISIBLE);
                if (StringUtils.isBlank(button3)) {
                    btn3_tv.setVisibility(View.GONE);
                } else {
                    btn3_tv.setText(button3);
                }
                btn3_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                if (onClickListener3 != null) {
                    btn3_tv.setOnClickListener(onClickListener3);
                    dialog.dismiss();
                }
                break;
            case 4:
                btn3_tv.setVisibility(android.view.View.VISIBLE);
                if (StringUtils.isBlank(button3)) {
                    btn3_tv.setVisibility(View.GONE);
                } else {
                    btn3_tv.setText(button3);
                }
                if (onClickListener3 != null) {
                    btn3_tv.setOnClickListener(onClickListener3);
                    dialog.dismiss();
                }

                btn4_tv.setVisibility(android.view.View.VISIBLE);
                if (StringUtils.isBlank(button4)) {
                    btn4_tv.setVisibility(View.GONE);
                } else {
                    btn4_tv.setText(button4);
                }
                btn4_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                if (onClickListener4 != null) {
                    btn4_tv.setOnClickListener(onClickListener4);
                    dialog.dismiss();
                }
                break;
        }
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        dialog.show();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Same four-fifths width as showMoreDialog.
        params.width = display.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 带有复选框的提示信息
     */
    public static Dialog showCheckDialog(final Context context, String title, String text, String checkText, android.view.View.OnClickListener onClickListener,
                                         CompoundButton.OnCheckedChangeListener onCheckChangeListener, boolean canceled, boolean largerFontSize) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View view = inflater.inflate(R.layout.comm_dialog, null);

        view.findViewById(R.id.checkll).setVisibility(View.VISIBLE);

        TextView title_tv = (TextView) view.findViewById(R.id.hint);
        TextView text_tv = (TextView) view.findViewById(R.id.content);
        TextView checkText_tv = (TextView) view.findViewById(R.id.checkboxtoast);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);

        if (!StringUtils.isBlank(checkText)) {
            checkText_tv.setText(checkText);
        }
        if (onCheckChangeListener != null) {
            checkbox.setOnCheckedChangeListener(onCheckChangeListener);
        }

        title_tv.setText(title);
        text_tv.setText(text);
        if (largerFontSize) {
            text_tv.setTextSize(14);
        }

        android.widget.Button btn1_tv = (android.widget.Button) view.findViewById(R.id.btnSure);
        android.widget.Button btn2_tv = (android.widget.Button) view.findViewById(R.id.btnCancle);

        btn2_tv.setVisibility(View.GONE);
        if (onClickListener != null) {
            btn1_tv.setOnClickListener(onClickListener);
        } else {
            btn1_tv.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();
                }
            });
        }

        if (canceled) {
            btn2_tv.setVisibility(View.VISIBLE);
            btn2_tv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();

                }
            });

        }

        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        dialog.show();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The display width minus 50 pixels, so a 1080-pixel display gives a 1030-pixel dialog.
        params.width = display.getWidth() - 50; // 设置宽度
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5 + 0.5, which gives 28 px.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse rounding: 28 px at density 2.75 is about 10.18, plus 0.5 truncates to 10 dp.
        int dp = (int) (px / scale + 0.5f);
        return dp;
    }

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // extractThumbnail scales and center-crops to width by height. OPTIONS_RECYCLE_INPUT
        // recycles the intermediate frame, so only the returned bitmap stays usable.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Groups gallery images by bucket display name, with each entry holding the file path (stored
     * as name) and the MediaStore id.
     */
    public static HashMap<String, ArrayList<FilePhotoBean>> getPhotoFolders(Context mContext) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The Intent was built with EXTERNAL_CONTENT_URI as its data, so getData returns that URI
        // for the query.
        Uri originalUri = intent.getData();
        String[] columns = {android.provider.MediaStore.Images.Media.DATA, android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME, android.provider.MediaStore.Images.Media._ID};
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(originalUri, columns, null, null, null);

        HashMap<String, ArrayList<FilePhotoBean>> list = new HashMap<String, ArrayList<FilePhotoBean>>();

        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            String id = cursor.getString(2);

            // Images under the app's compress or dynamic folders are left out of every bucket.
            if (path.contains(Constants.COMPRESS_PATH_FILE) || path.contains(Constants.DYNAMIC_PATH_FILE)) {
                continue;
            }

            if (list.containsKey(name)) {
                if (list.get(name) != null) {
                    FilePhotoBean filePhotoBean = new FilePhotoBean();
                    filePhotoBean.setName(path);
                    filePhotoBean.setId(id);
                    list.get(name).add(filePhotoBean);
                }
            } else {
                // The "gif" test, which matches anywhere in the path, applies only when a bucket
                // is first created. A gif cannot start a bucket, but once the bucket exists, later
                // gif paths are added to it.
                if (path.lastIndexOf("gif") != -1) {
                    continue;
                }
                ArrayList<FilePhotoBean> photoList = new ArrayList<FilePhotoBean>();

                FilePhotoBean filePhotoBean = new FilePhotoBean();
                filePhotoBean.setName(path);
                filePhotoBean.setId(id);
                photoList.add(filePhotoBean);

                list.put(name, photoList);
            }
        }

        return list;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks up the app's own main process; any importance other than foreground counts as
        // background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also false when the process list is null or no process carries this package's name.
        return false;
    }

    /**
     * Calls dalvik.system.VMRuntime.getRuntime().setTargetHeapUtilization(util) through
     * reflection. Any failure, such as a missing class or method, is swallowed, so the call then
     * has no effect.
     */
    public static void setHeapUtilization(float util) {
        try {
            Class<?> clz = Class.forName("dalvik.system.VMRuntime");
            Method getRt = clz.getMethod("getRuntime", new Class[0]);
            Object rt = getRt.invoke(null, new Object[0]);
            if (rt != null) {
                Method setUtilization = rt.getClass().getMethod("setTargetHeapUtilization", new Class[]{Float.TYPE});
                setUtilization.invoke(rt, new Object[]{util});
            }
        } catch (Exception e) {
        }
    }

    public static boolean isMobileConnected(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // True only when the active network is cellular; Wi-Fi or no connection gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 显示引导页面的对话框
     */
    public static void showGuideDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.custom_guide_dialog);
        dialog.setCancelable(false);
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.comm_guide_dialog, null);
        dialog.setContentView(contentView);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.guidel_Pager);
        ArrayList<View> viewList = new ArrayList<View>();
        View guideView1 = LayoutInflater.from(context).inflate(R.layout.comm_guide_view_1, null);
        View guideView2 = LayoutInflater.from(context).inflate(R.layout.comm_guide_view_2, null);
        View guideView3 = LayoutInflater.from(context).inflate(R.layout.comm_guide_view_3, null);
        View guideView4 = LayoutInflater.from(context).inflate(R.layout.comm_guide_view_4, null);
        View guideView5 = LayoutInflater.from(context).inflate(R.layout.comm_guide_view_5, null);
        //点击最后一页关闭引导对话框
        FrameLayout rl_guide1 = (FrameLayout) guideView5.findViewById(R.id.rl_guide1);
        rl_guide1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });

        viewList.add(guideView1);
        viewList.add(guideView2);
        viewList.add(guideView3);
        viewList.add(guideView4);
        viewList.add(guideView5);
        pager.setAdapter(new ViewPagerAdapter(viewList));
        pager.setCurrentItem(0);

        dialog.show();
    }

    /**
     * 显示小红花数量的提示
     */
    public static void showFlowerToast(Context context, String name, int count) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.share_flower_toast, null);
        TextView numText = (TextView) layout.findViewById(R.id.toast_alert_text_num);
        TextView nameView = (TextView) layout.findViewById(R.id.toast_alert_text);
        nameView.setText(name);
        numText.setText("小红花+" + count);
        Toast toat = new Toast(context);
        toat.setGravity(Gravity.CENTER, 0, 0);
        toat.setDuration(Toast.LENGTH_LONG);
        toat.setView(layout);
        toat.show();
    }

    /**
     * The uri argument is looked up as a package name. A missing package makes getApplicationInfo
     * throw, which is caught and gives false, as does a null or empty argument.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        boolean flag = false;
        if (uri == null || "".equals(uri)) {
            return false;
        }
        try {
            if (context.getPackageManager().getApplicationInfo(uri, 0) != null) {
                flag = true;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Cancels the toast left by the previous call before showing the new one, so at most one of
     * these toasts is shown at a time.
     */
    public static void showSingleToast(final Context context, final String info) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.qupai_common_toast_default_layout, null, false);
        TextView txt = (TextView) layout.findViewById(R.id.toast_info);
        txt.setText(info);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 可以手动控制Toast消失时间的方法(单位 秒)
     */
    public static void showCancelableToast(Context context, String text, int showTime) {
        /*使用Handler postDelayed()实现 */
        handler.removeCallbacks(cancelToastTask);
        // The toast made on the first call is reused, so later calls change only its text and keep
        // the first call's context.
        if (cancelableToast == null) {
            cancelableToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            cancelableToast.setText(text);
        }
        // showTime is in seconds, so 3 posts the cancel 3000 ms later. Removing the pending task
        // first means a repeated call restarts the countdown.
        handler.postDelayed(cancelToastTask, showTime * 1000);
        cancelableToast.show();
    }

    public static long getMainThreadId() {
        return MainApplication.getMainThreadId();
    }

    public static Handler getMainThreadHandler() {
        return MainApplication.getMainHandler();
    }

    public static boolean postToMainThread(Runnable runnable) {
        return getMainThreadHandler().post(runnable);
    }

    public static boolean isMainThread() {
        // Compares the Linux thread id from myTid with MainApplication's stored id, so this works
        // only if that id is the same kind of thread id.
        return android.os.Process.myTid() == getMainThreadId();
    }

    /**
     * On the main thread it shows a plain short toast. From any other thread it posts
     * showSingleToast, which replaces the previous single toast and lasts longer. Both use the
     * application context.
     */
    public static void showToastSafely(final String message) {
        if (isMainThread()) {
            CommonUtils.showShortToast(MainApplication.getAppContext(), message);
        } else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showSingleToast(MainApplication.getAppContext(), message);
                }
            });
        }
    }

    /*
     * 插入模块日志
     */
    public static void sendModuleLog(int moduleId, LoginTeacher teacher) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("moduleId", moduleId);
        map.put("userId", teacher.getiTeacherId());
        map.put("userName", teacher.getvTeacherName());
        map.put("usertype", 1);
        map.put("platform", 4);

        Call<AppData> app = apiClient.create(LbtClientApi.class).requestModuleLog(map);
        app.enqueue(new ModuleLogCallBack());
    }

    /**
     * Overrides CommonCallBack's lower-case hooks. A rtnCode of 10000 counts as success, and every
     * outcome is written through Logger.error.
     */
    public static class ModuleLogCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            AppData appData = response.body();
            int rtnCode = appData.getRtnCode();
            if (rtnCode == 10000) {
                Logger.error("插入模块日志成功");
            } else {
                Logger.error("插入模块日志失败");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Logger.error("插入模块日志失败");
        }

    }

    /*
     * 验证密码的正确性 8-16位，须同时包含数字和字母
     */
    public static boolean isValidPassword(String password) {
        // The two lookaheads reject an all-digit or all-letter string, and the class limits input
        // to 8 to 16 ASCII letters and digits. For example, "abc12345" passes, while "12345678"
        // and "abc_1234" fail.
        return password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$");

    }

    /**
     * 加载图片
     */
    public static Bitmap downloadBitmap(String url) {
        URL myFileUrl = null;// 路径
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bmp = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();// 打开连接
            conn.setDoInput(true);// 打开输入流
            conn.connect();
            InputStream is = conn.getInputStream();// 获得数据的输入流
            bmp = BitmapFactory.decodeStream(is);// 根据输入流创建Bitmap
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
