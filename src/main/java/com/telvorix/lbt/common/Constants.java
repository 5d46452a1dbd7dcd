package com.telvorix.lbt.common;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {

    /** 服务器地址（设置项：测试和启动时指向本机的服务） */
    public static String DEBUG_URL = "http://127.0.0.1:8080/";

    /** SD卡根目录 */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();
    /** 日志目录（相对SD卡） */
    public static final String PATH_LOG = "/lebeitong/log/";
    /** 安装包下载目录（相对SD卡） */
    public static final String PATH_SDCARD_APK = "/lebeitong/apk/";
    /** 头像、封面拍照目录 */
    public static final String PATH_HEAD = SDPATH + "/lebeitong/head/";
    /** 视频缩略图目录 */
    public static final String PATH_THUMB_IMG = SDPATH + "/lebeitong/thumb/";
    /** 上传前压缩图片的目录 */
    public static final String COMPRESS_PATH_FILE = "/lebeitong/image/upload/temp/";
    /** 动态图片目录 */
    public static final String DYNAMIC_PATH_FILE = "/lebeitong/image/dynamic/";
    /** 注销时推送标签、别名的空值 */
    public static final String VALUE_NULL = "null";

    /** 支付结果（微信支付回调写入） */
    public static int PAY_SUCCESS_TYPE_VALUE = 0;
}
