/*
 * Builds a Retrofit implementation of a service interface from RetrofitHelper.
 */
package com.telvorix.lbt.activity.main;

import com.telvorix.lbt.network.RetrofitHelper;

/**
 * 接口实例（RetrofitHelper 的 Retrofit 生成）
 */
class ApiFactory {

    static <T> T create(Class<T> service) {
        return RetrofitHelper.getRetrofit().create(service);
    }
}
