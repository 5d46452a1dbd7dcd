/*
 * Splash screen that prepares local state and then drives automatic sign-in into the main screen.
 * onCreate copies a bundled asset file to FileConfig's directory if it is missing, clears the
 * cached auth, role, unit and department tables, starts TaskService, requests an ad image, and
 * starts a timer thread that posts steps 1 to 3 to a Handler one second apart. At step 3,
 * autoLogin reads the stored credentials and either opens LoginActivity or runs the chain
 * checkVersion, then login, then handleLoginData. handleLoginData ends in loginWithRole,
 * ChooseRoleActivity, MainActivity or the login screen. Most failure branches of the network
 * callbacks end in gotoLoginActivity, and the launch extras type, source, target and msgUser are
 * forwarded to MainActivity.
 */
package com.telvorix.lbt.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.lbt.LoginPassWordActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.LoginTeacherAndroidData;
import com.telvorix.lbt.bean.response.UserRoleBean;
import com.telvorix.lbt.bean.response.VersionUpdateAndroidData;
import com.telvorix.lbt.bean.response.VersionUpdateBean;
import com.telvorix.lbt.bean.response.club.AppAdAndroidData;
import com.telvorix.lbt.bean.response.club.AppAdData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.common.Update;
import com.telvorix.lbt.dao.AuthDao;
import com.telvorix.lbt.dao.DeptDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.dao.config.FileConfig;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.service.AdService;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DesUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends InstrumentedActivity {
    /**
     * Self reference that the inner callbacks and click listeners use as their Context, since
     * their own this is the inner object.
     */
    private WelcomeActivity welcomeActivity;
    private StepHandler stepHandler;
    /**
     * Last step number posted by StepTimerThread; only the value 3 triggers autoLogin.
     */
    private int pendingStep;
    /**
     * Credentials read from preferences and decrypted in autoLogin; login sends them, and
     * LoginCallback checks the password's strength after the request comes back.
     */
    private String loginName;
    private String loginPassword;
    /**
     * Value of the "type" launch extra, 0 when absent, passed unchanged to MainActivity.
     */
    private int launchType;
    private ImageView adImage;
    /**
     * Set only when the first ad has a non-blank URL, and read by adClickListener when the image
     * is tapped.
     */
    private String adUrl;
    private String adTooltip;

    /**
     * Launch extras that may be null; they are stored here only so that both paths into
     * MainActivity can forward them.
     */
    private String source = null;
    private String target = null;

    private String msgUser = null;

    /**
     * Shared Retrofit instance; each request builds a fresh LbtClientApi proxy from it with
     * create().
     */
    private Retrofit httpClient = RetrofitHelper.getRetrofit(); // API定义

    /**
     * Held in a field so that the dialog's own button listener can dismiss it after handing off to
     * the updater.
     */
    private Dialog updateDialog;
    private Update updater = Update.getInstance();
    /**
     * Assigned from showMultiButtonDialog before either button can be pressed, so both listeners
     * can dismiss it through this field.
     */
    private Dialog passwordDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        welcomeActivity = this;
        stepHandler = new StepHandler();

        adImage = (ImageView) findViewById(R.id.welcome_ad);

        launchType = getIntent().getIntExtra("type", 0);
        source = getIntent().getStringExtra("source");
        msgUser = getIntent().getStringExtra("msgUser");
        target = getIntent().getStringExtra("target");

        /**
         * 将assets下的文件拷贝到目录分区
         */
        try {
            // The copy runs only when the destination file does not yet exist, so a file already
            // on disk is never overwritten. The parent directory is created first, then the asset
            // is streamed across in 4096-byte chunks until read returns -1. An IOException is
            // printed and start-up continues.
            File file = new File(FileConfig.fileDir + FileConfig.fileName);
            if (!file.exists()) {
                InputStream myInput = getResources().getAssets().open(FileConfig.fileName, Context.MODE_PRIVATE);
                file = new File(FileConfig.fileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                OutputStream myOutput = new FileOutputStream(FileConfig.fileDir + FileConfig.fileName);

                byte[] mBuffer = new byte[4096];
                int mlength = 0;
                while ((mlength = myInput.read(mBuffer)) > 0) {
                    myOutput.write(mBuffer, 0, mlength);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cached tables are wiped before the timer starts, because the login callbacks insert
        // fresh roles, modules and units, and rows from a previous session must not mix with them.
        initLocalData();

        Intent taskIntent = new Intent();
        taskIntent.setClass(WelcomeActivity.this, TaskService.class);
        startService(taskIntent);

        // The thread posts step 1 at once, step 2 after one second and step 3 after two seconds,
        // so autoLogin runs about two seconds after onCreate. That leaves time for the ad to be
        // seen.
        new StepTimerThread().start();

        // The ad request runs alongside the timer; the image only appears if the response arrives
        // before this screen finishes.
        loadAd();

        // Stores 80% of the screen width in pixels under "SILDING_WIDTH" for later screens; for
        // example, a 1080-pixel-wide display stores 864.
        CommonUtils.putInt(WelcomeActivity.this, "SILDING_WIDTH", (int) (getResources().getDisplayMetrics().widthPixels * 0.8));
    }

    private void loadAd() {
        // The "4" argument is passed to the API as given.
        Call<AppAdAndroidData> adCall = httpClient.create(LbtClientApi.class).selectAllAds("4");
        adCall.enqueue(new AdCallback());
    }

    private class AdCallback extends CommonCallBack<AppAdAndroidData> {
        @Override
        public void onresponse(Call<AppAdAndroidData> call,
                               Response<AppAdAndroidData> response) {
            if (null != response && null != response.body()) {
                AppAdAndroidData adData = response.body();
                // Proceeds only for rtnCode 10000 with a non-empty list, and uses only the first
                // AdData entry.
                if (null != adData && adData.getRtnCode() == 10000 && null != adData.getRtnData() && !adData.getRtnData().isEmpty()) {
                    AppAdData adInfo = adData.getRtnData().get(0);
                    if (null != adInfo) {
                        // Both the placeholder and the error drawable are the main_color fill, so
                        // a failed image load still shows the brand colour.
                        ImageLoader.loadImageWithDrawables(WelcomeActivity.this.getApplication(), adImage, adInfo.getImgpath(),
                                new ColorDrawable(getResources().getColor(R.color.main_color)),
                                new ColorDrawable(getResources().getColor(R.color.main_color)));
                        // The click listener is attached only when the ad has a non-blank URL, so
                        // an ad without a link stays inert.
                        if (!StringUtils.isBlank(adInfo.getUrl())) {
                            adUrl = adInfo.getUrl();
                            adTooltip = adInfo.getTooltip();
                            adImage.setOnClickListener(adClickListener);
                        }
                    }
                }
            }
        }

        /**
         * A failed ad request is ignored; the splash simply keeps the layout's default image.
         */
        @Override
        public void onfailure(Call<AppAdAndroidData> call, Throwable t) {
        }
    }

    private OnClickListener adClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tap starts AdService rather than an activity, passing the stored URL and tooltip
            // as the "URL" and "title" extras.
            Intent intent = new Intent(welcomeActivity, AdService.class);
            intent.putExtra("URL", adUrl);
            intent.putExtra("title", adTooltip);
            startService(intent);
        }
    };

    /**
     * Created in onCreate on the main thread, so the default Handler constructor binds it to the
     * main Looper. handleMessage, and therefore autoLogin and everything that follows, runs on the
     * UI thread.
     */
    private class StepHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            pendingStep = msg.what;
            if (pendingStep == 3) {
                autoLogin();
            }
        }
    }

    private class StepTimerThread extends Thread {
        @Override
        public void run() {
            // Posts steps 1, 2 and 3, sleeping one second after each; the sleep after step 3 just
            // delays the thread's exit.
            for (int i = 1; i <= 3; i++) {
                try {
                    stepHandler.sendEmptyMessage(i);
                    sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses between the manual and the automatic sign-in path. Missing or empty stored values
     * send the user to the login screen. Otherwise both values are DES-decrypted with DesUtils,
     * and the CFG_AUTOLOGIN flag, which defaults to false, decides whether to open LoginActivity
     * or continue to checkVersion.
     */
    private void autoLogin() {
        try {
            loginName = CommonUtils.getString2(this, "CFG_LOGINNAME", "");
            loginPassword = CommonUtils.getString2(this, "CFG_LOGINPASSWORD", "");
            if (null == loginName || loginName.equals("") || null == loginPassword || loginPassword.equals("")) {
                gotoLoginActivity();
            } else {
                loginName = DesUtils.decryptDes(loginName, "CHANGEME");
                loginPassword = DesUtils.decryptDes(loginPassword, "CHANGEME");
                boolean isAutoLogin = CommonUtils.getBoolean(this, "CFG_AUTOLOGIN", false);
                if (!isAutoLogin) {
                    // Same navigation as gotoLoginActivity, written inline: open LoginActivity,
                    // finish this screen and apply the zoom transition.
                    Intent intent = new Intent();
                    intent.setClass(welcomeActivity, LoginActivity.class);
                    startActivity(intent);
                    this.finish();
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                } else {
                    checkVersion();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First network step of automatic sign-in. It sends appFlag "4" and the local version code as
     * a string, and VersionCheckCallback decides whether login() runs or a forced-update dialog
     * blocks the user.
     */
    private void checkVersion() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appFlag", "4");
        params.put("oldVer", MiscUtils.getVersionCode(this) + "");

        Call<VersionUpdateAndroidData> versionCall = httpClient.create(LbtClientApi.class).getVersionUpdate(params);
        versionCall.enqueue(new VersionCheckCallback());
    }

    /**
     * Sends the decrypted credentials plus device details; imsi falls back to an empty string when
     * getDeviceUuid returns null. LoginCallback handles the response.
     */
    private void login() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginName", loginName);
        params.put("passWord", loginPassword);
        params.put("platform", "4");
        params.put("appver", MiscUtils.getVersionCode(welcomeActivity) + "");
        params.put("phonemodel", MiscUtils.getDeviceModel());
        params.put("sysver", MiscUtils.getOsVersion());
        params.put("imsi", MiscUtils.getDeviceUuid(welcomeActivity) == null ? "" : MiscUtils.getDeviceUuid(welcomeActivity));

        Call<LoginTeacherAndroidData> loginCall = httpClient.create(LbtClientApi.class).login(params);
        loginCall.enqueue(new LoginCallback());
    }

    private class LoginCallback extends CommonCallBack<LoginTeacherAndroidData> {
        @Override
        public void onresponse(Call<LoginTeacherAndroidData> call,
                               Response<LoginTeacherAndroidData> response) {
            if (null != response && null != response.body()) {
                LoginTeacherAndroidData validateLoginData = response.body();
                if (null != validateLoginData) {
                    // Only rtnCode 10000 with a non-empty rtnData list continues. 10002, 10101 and
                    // any other code each show their own toast and return to the login screen.
                    switch (validateLoginData.getRtnCode()) {
                        case 10000:
                            if (null != validateLoginData.getRtnData() && validateLoginData.getRtnData().size() > 0) {
                                // On a successful sign-in, the log directory under external
                                // storage is deleted recursively before any navigation.
                                String pthLog = Environment.getExternalStorageDirectory()
                                        .getPath() + Constants.PATH_LOG;
                                FileUtils2.deleteRecursively(new File(pthLog));
                                // 判断密码是否简单
                                if (!CommonUtils.isValidPassword(loginPassword)) {
                                    passwordDialog = CommonUtils.showMultiButtonDialog(welcomeActivity, null, "您的密码过于简单，" +
                                            "为了账户安全，建议您尽快修改密码！", 2, true, "", null, "", null,
                                            "暂不修改", new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    passwordDialog.dismiss();
                                                    // 登陆成功，跳转
                                                    handleLoginData(validateLoginData);
                                                }
                                            }, "去修改", new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    passwordDialog.dismiss();
                                                    // 跳转到密码修改界面
                                                    MainApplication application = (MainApplication) welcomeActivity.getApplication();
                                                    application.token = validateLoginData.getToken();
                                                    Intent intent = new Intent(welcomeActivity, LoginPassWordActivity.class);
                                                    intent.putExtra("userid", validateLoginData.getRtnData().get(0)
                                                            .getiTeacherId());
                                                    intent.putExtra("type", 1);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                } else {
                                    handleLoginData(validateLoginData);
                                }
                            } else {
                                CommonUtils.showShortToast(welcomeActivity, "登录失败");
                                gotoLoginActivity();
                            }
                            break;
                        case 10002:
                            CommonUtils.showShortToast(welcomeActivity, "登录信息有误，请与服务商联系");
                            gotoLoginActivity();
                            break;
                        case 10101:
                            CommonUtils.showShortToast(welcomeActivity, "用户名密码错误");
                            gotoLoginActivity();
                            break;
                        default:
                            CommonUtils.showShortToast(welcomeActivity, "登录失败");
                            gotoLoginActivity();
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(welcomeActivity, "登录失败");
                    gotoLoginActivity();
                }
            }
        }

        @Override
        public void onfailure(Call<LoginTeacherAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(welcomeActivity, "登录失败");
            gotoLoginActivity();
        }
    }

    /**
     * Routes a successful sign-in using the last selection saved in preferences, with defaults of
     * 0 and "". With several records, a complete saved selection (all three ids non-zero and a
     * non-blank role list) is re-used through loginWithRole, and otherwise ChooseRoleActivity
     * receives the whole list. With a single record, session globals are set first, and then the
     * phone field and the saved ids decide the next screen.
     */
    public void handleLoginData(LoginTeacherAndroidData validateLoginData) {
        int teacherId = CommonUtils.getInt(WelcomeActivity.this, "CFG_LASTTEACHERID", 0);
        int schoolId = CommonUtils.getInt(WelcomeActivity.this, "CFG_LASTSCHOOLID", 0);
        int roleId = CommonUtils.getInt(WelcomeActivity.this, "CFG_LASTROLE", 0);
        String roleName = CommonUtils.getString2(WelcomeActivity.this, "CFG_LASTROLENAME", "");
        String infoList = CommonUtils.getString2(WelcomeActivity.this, "CFG_LASTROLELIST", "");
        if (validateLoginData.getRtnData().size() > 1) {
            if (teacherId != 0 && schoolId != 0 && roleId != 0 && !StringUtils.isBlank(infoList)) {
                loginWithRole(teacherId, schoolId, roleId, roleName, infoList);
            } else {
                Intent role = new Intent(welcomeActivity, ChooseRoleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("infos", (Serializable) validateLoginData.getRtnData());
                role.putExtras(bundle);
                startActivity(role);
            }
        } else {
            String vStoryPath = validateLoginData.getvStoryPath();
            if (!StringUtils.isBlank(vStoryPath)) {
                ((MainApplication) welcomeActivity.getApplication()).setBedStoryPath(vStoryPath);
            }
            MainApplication application = (MainApplication) welcomeActivity.getApplication();
            application.token = validateLoginData.getToken();
            // Ids become strings by concatenation, for example an iTeacherId of 42 is stored as
            // "42". These static fields are shared across the app.
            MainApplication.teacherId = validateLoginData.getRtnData().get(0).getiTeacherId() + "";
            MainApplication.schoolId = validateLoginData.getRtnData().get(0).getiSchoolId() + "";
            MainApplication.groupid = validateLoginData.getRtnData().get(0).getGroupId();

            LoginTeacher teacher = validateLoginData.getRtnData().get(0);
            teacher.setGroup(validateLoginData.getGroup());
            if (null != validateLoginData.getAttUserIds()) {
                teacher.setAttUserIds(validateLoginData.getAttUserIds());
            }
            // A record with a blank phone takes the same saved-selection or choose-role decision
            // as the multi-record case.
            if (StringUtils.isBlank(teacher.getPhone())) {
                if (teacherId != 0 && schoolId != 0 && roleId != 0 && !StringUtils.isBlank(infoList)) {
                    loginWithRole(teacherId, schoolId, roleId, roleName, infoList);
                } else {
                    Intent role = new Intent(welcomeActivity, ChooseRoleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("infos", (Serializable) validateLoginData.getRtnData());
                    role.putExtras(bundle);
                    startActivity(role);
                }
            } else {
                // Goes straight to MainActivity only when the record's teacher, school and role
                // ids all equal the saved ones. The null checks come first because comparing a
                // null Integer with an int would unbox it and throw. For example, a saved
                // teacherId of 12 against a record id of 15 falls through to the login screen.
                if (null != teacher.getiTeacherId() && teacherId == teacher.getiTeacherId()
                        && null != teacher.getiSchoolId() && schoolId == teacher.getiSchoolId()
                        && null != teacher.getRoleId() && roleId == teacher.getRoleId()) {
                    ((MainApplication) welcomeActivity.getApplication()).setLoginTeacher(validateLoginData.getRtnData().get(0));
                    ((MainApplication) welcomeActivity.getApplication()).iCurrRoleId = validateLoginData.getRtnData().get(0).getRoleId();
                    // Unlike RoleLoginCallback, which stores the full saved role list, this path
                    // stores a one-entry role list built from the record's own role name and id.
                    // Modules and units are stored alongside it.
                    UserRoleBean roleItem = new UserRoleBean();
                    List<UserRoleBean> roles = new ArrayList<UserRoleBean>();
                    roleItem.setText(teacher.getRoleName());
                    roleItem.setValue(teacher.getRoleId());
                    roles.add(roleItem);
                    AuthDao authDao = new AuthDao(welcomeActivity);
                    authDao.insertRoles(roles);
                    authDao.insertModules(teacher.getModules(), teacher.getiSchoolId(), teacher.getiTeacherId());
                    UnitDao unitDao = new UnitDao(welcomeActivity);
                    unitDao.insertUnits(teacher.getUnits());
                    Intent main = new Intent(welcomeActivity, MainActivity.class);
                    main.putExtra("type", launchType);
                    main.putExtra("source", source);
                    main.putExtra("target", target);
                    main.putExtra("msgUser", msgUser);
                    startActivity(main);
                    finish();
                } else {
                    gotoLoginActivity();
                }
            }
        }
    }

    /**
     * Re-selects a saved teacher, school and role through selectTeacher without asking the user.
     * The ids are sent as strings, and the saved role-list JSON travels to the callback to be
     * parsed only after success.
     */
    private void loginWithRole(int teacherId, int schoolId, int roleId, String roleName, String infoList) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", teacherId + "");
        params.put("schoolId", schoolId + "");
        params.put("roleId", roleId + "");
        params.put("roleName", roleName);
        params.put("platform", "4");
        params.put("appver", MiscUtils.getVersionCode(welcomeActivity) + "");
        params.put("phonemodel", MiscUtils.getDeviceModel());
        params.put("sysver", MiscUtils.getOsVersion());
        params.put("imsi", MiscUtils.getDeviceUuid(welcomeActivity) == null ? "" : MiscUtils.getDeviceUuid(welcomeActivity));

        Call<LoginTeacherAndroidData> loginCall = httpClient.create(LbtClientApi.class).selectTeacher(params);
        loginCall.enqueue(new RoleLoginCallback(infoList));
    }

    private class RoleLoginCallback extends CommonCallBack<LoginTeacherAndroidData> {
        /**
         * JSON array of UserRoleBean saved from an earlier role choice; it is parsed with Gson and
         * a TypeToken, and stored as the role list once the server accepts the selection.
         */
        private String roleListJson;

        public RoleLoginCallback(String roleListJson) {
            this.roleListJson = roleListJson;
        }

        @Override
        public void onresponse(Call<LoginTeacherAndroidData> call,
                               Response<LoginTeacherAndroidData> response) {
            if (null != response && null != response.body()) {
                LoginTeacherAndroidData roleLoginData = response.body();
                if (null != roleLoginData) {
                    switch (roleLoginData.getRtnCode()) {
                        case 10000:
                            // Only rtnCode 10000 with a non-empty list proceeds. An empty list or
                            // code 10002 shows the "incomplete staff record" toast, and other
                            // codes show a generic failure toast; all of these return to the login
                            // screen.
                            if (null != roleLoginData.getRtnData() && roleLoginData.getRtnData().size() > 0) {
                                String vStoryPath = roleLoginData.getvStoryPath();
                                if (!StringUtils.isBlank(vStoryPath)) {
                                    ((MainApplication) welcomeActivity.getApplication()).setBedStoryPath(vStoryPath);
                                }
                                MainApplication application = (MainApplication) welcomeActivity.getApplication();
                                // The token, group, attention user ids, login teacher, current
                                // role and static ids are all set before MainActivity starts,
                                // because the main screen reads them from the application object.
                                application.token = roleLoginData.getToken();
                                LoginTeacher teacher = roleLoginData.getRtnData().get(0);
                                MainApplication.groupid = roleLoginData.getRtnData().get(0).getGroupId();
                                teacher.setGroup(roleLoginData.getGroup());
                                if (null != roleLoginData.getAttUserIds()) {
                                    teacher.setAttUserIds(roleLoginData.getAttUserIds());
                                }
                                ((MainApplication) welcomeActivity.getApplication()).setLoginTeacher(teacher);
                                ((MainApplication) welcomeActivity.getApplication()).iCurrRoleId = teacher.getRoleId();
                                Gson gson = new Gson();
                                java.lang.reflect.Type listOfInfoItems = new TypeToken<List<UserRoleBean>>() {
                                }.getType();
                                List<UserRoleBean> infoItems = gson.fromJson(roleListJson, listOfInfoItems);
                                MainApplication.teacherId = roleLoginData.getRtnData().get(0).getiTeacherId() + "";
                                MainApplication.schoolId = roleLoginData.getRtnData().get(0).getiSchoolId() + "";
                                AuthDao authDao = new AuthDao(welcomeActivity);
                                authDao.insertRoles(infoItems);
                                authDao.insertModules(teacher.getModules(), teacher.getiSchoolId(), teacher.getiTeacherId());
                                UnitDao unitDao = new UnitDao(welcomeActivity);
                                unitDao.insertUnits(teacher.getUnits());
                                Intent main = new Intent(welcomeActivity, MainActivity.class);
                                main.putExtra("type", launchType);
                                main.putExtra("source", source);
                                main.putExtra("target", target);
                                main.putExtra("msgUser", msgUser);
                                startActivity(main);
                                finish();
                            } else {
                                CommonUtils.showShortToast(welcomeActivity, "教职工档案不完整");
                                gotoLoginActivity();
                            }
                            break;
                        case 10002:
                            CommonUtils.showShortToast(welcomeActivity, "教职工档案不完整");
                            gotoLoginActivity();
                            break;
                        default:
                            CommonUtils.showShortToast(welcomeActivity, "请求失败");
                            gotoLoginActivity();
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(welcomeActivity, "请求失败");
                    gotoLoginActivity();
                }
            }
        }

        @Override
        public void onfailure(Call<LoginTeacherAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(welcomeActivity, "请求失败");
            gotoLoginActivity();
        }
    }

    private class VersionCheckCallback extends CommonCallBack<VersionUpdateAndroidData> {
        @Override
        public void onresponse(Call<VersionUpdateAndroidData> call,
                               Response<VersionUpdateAndroidData> response) {
            if (null != response && null != response.body()) {
                VersionUpdateAndroidData versionData = response.body();
                // Local version code, used as the baseline for the forced-update test below.
                int version = MiscUtils.getVersionCode(welcomeActivity);
                if (null != versionData) {
                    switch (versionData.getRtnCode()) {
                        case 10000:
                            if (null != versionData.getRtnData() && versionData.getRtnData().size() > 0) {
                                final VersionUpdateBean updateBean = versionData.getRtnData().get(0);
                                if (null != updateBean) {
                                    if (null != updateBean.getIsforce()) {
                                        // A forced update is shown only when isforce is 1 and the
                                        // server's newver is greater than the local code. For
                                        // example, local 35 with newver 36 and isforce 1 blocks
                                        // the user, while isforce 0, or newver 35, goes on to
                                        // login().
                                        if (updateBean.getIsforce() == 1 && updateBean.getNewver() > version) {
                                            // 弹出强制更新提示界面
                                            updateDialog = CommonUtils.showMoreDialog(welcomeActivity, null,
                                                    "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的乐贝通老师版本吧。",
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            updater.checkVersion(welcomeActivity, updateBean, updateBean.getIsforce());
                                                            updateDialog.dismiss();
                                                        }
                                                    }, false, false, true, null, null);
                                            updateDialog.setCanceledOnTouchOutside(false);
                                        } else {
                                            login();
                                        }
                                    } else {
                                        login();
                                    }
                                } else {
                                    login();
                                }
                            } else {
                                login();
                            }
                            break;
                        case 10002:
                            // Code 10002 is treated like "no update" and continues to login(),
                            // whereas any other unexpected code abandons automatic sign-in.
                            login();
                            break;
                        default:
                            gotoLoginActivity();
                            CommonUtils.showShortToast(welcomeActivity, "检测版本更新失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(welcomeActivity, "检测版本更新失败");
                    gotoLoginActivity();
                }
            }
        }

        @Override
        public void onfailure(Call<VersionUpdateAndroidData> call, Throwable t) {
            // A network failure during the version check skips automatic sign-in entirely and
            // shows the manual login screen.
            CommonUtils.showShortToast(welcomeActivity, "检测版本更新失败");
            gotoLoginActivity();
        }
    }

    /**
     * Public so it can be called from outside; it clears the auth, role, unit and department
     * tables that the sign-in paths refill.
     */
    public void initLocalData() {
        AuthDao authDao = new AuthDao(this);
        authDao.deleteAuth();
        authDao.deleteRoles();
        UnitDao unitDao = new UnitDao(this);
        unitDao.deleteUnits();
        DeptDao deptDao = new DeptDao(this);
        deptDao.deleteDepts();
    }


    /**
     * Common exit for the fallback paths. overridePendingTransition follows startActivity and
     * finish so that the zoom animation applies to this switch.
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * MobclickAgent.onResume and onPause are paired with this screen's lifecycle so that the
     * analytics library can measure time spent on it; removing either call unbalances the session.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 添加统计 start
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 添加统计 end
        MobclickAgent.onPause(this);
    }
}
