/*
 * Holds the share SDK's application key and secret plus per-platform settings for WeChat friends,
 * WeChat moments, WeChat favorites, QQ Zone, QQ friends and Sina Weibo, all as String constants.
 */
package com.telvorix.lbt.common;

public class ShareConfig {

    // mob key
    public static final String APPKEY="YOUR_MOB_APP_KEY";
    /**
     * Enable, bypass-approval and share-by-client switches are the strings "true" or "false", not
     * booleans, and are handled as text.
     */
    final public static String ENABLE_WXFRIEND			= "true";
    final public static String APPID_WXFRIEND			= "YOUR_WECHAT_APP_ID";
    final public static String APPKEYSECRET			= "YOUR_MOB_APP_SECRET";
    public static final String ENABLE_QZONE="true";
    public static final String APPID_QZONE="YOUR_QQ_APP_ID";
    public static final String APPKEY_QZONE="YOUR_QQ_APP_KEY";
    public static final String SHAREBYAPPCLIENT_QQZONE="true";

    /**
     * The WeChat app id and secret are repeated separately for friends, moments and favorites, so
     * changing the WeChat app means updating every copy.
     */
    final public static String ENABLE_CIRCLE_FRIEND		= "true";
    final public static String APPID_CIRCLE_FRIEND		= "YOUR_WECHAT_APP_ID";
    final public static String APPSECRET_CIRCLE_FRIEND		= "YOUR_WECHAT_APP_SECRET";
    final public static String BYPASSAPPROVAL_CIRCLE_FRIEND		= "fasle";

    final public static String ENABLE_WECHAT_FAVORITE	= "true";
    final public static String APPKEY_WECHAT_FAVORITE	= "YOUR_WECHAT_APP_ID";
    final public static String APPSECRET_WECHAT_FAVORITE		= "YOUR_WECHAT_APP_SECRET";
    final public static String BYPASSAPPROVAL_WECHAT_FAVORITE	= "false";

    final public static String BYPASSAPPROVAL_WXFRIEND		= "false";
    final public static String APPSECRET_WXFRIEND		= "YOUR_WECHAT_APP_SECRET";

    final public static String SHAREBYAPPCLIENT_SINA_WEIBO ="true";//新浪微博

// QQ好友
    final public static String ENABLE_QQFRIEND			= "true";
    final public static String APPID_QQFRIEND   = "YOUR_QQ_APP_ID";
    final public static String APPKEY_QQFRIEND  = "YOUR_QQ_APP_KEY";
    final public static String SHAREBYAPPCLIENT_QQFRIEND   = "true";

}
