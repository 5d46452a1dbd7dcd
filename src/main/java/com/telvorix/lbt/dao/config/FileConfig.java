package com.telvorix.lbt.dao.config;

/**
 * 本地数据库文件：assets 下的 fileName 拷贝到 fileDir
 */
public class FileConfig {
    /** 数据库文件名（assets 里同名） */
    public static final String fileName = "lbt.db";
    /** 数据库目录（以 / 结尾；MainApplication 启动时设为应用的 databases 目录） */
    public static String fileDir = "/data/data/com.telvorix.lbt/databases/";
}
