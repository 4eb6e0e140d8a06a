package com.jalralio.sdk.net;

import okhttp3.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的参数设置类的定义以及业务唯一化。
 */
public abstract class BaseBuild {
    /**
     * 网络url
     */
    protected String url = "";
    /**
     * 多个参数数据
     */
    protected Map<String, String> paramsMap = new HashMap<>();
    /**
     * okhttp自带的构造器。
     */
    protected Request.Builder builder = new Request.Builder();

    /**
     * 添加参数方法。
     *
     * @param key   参数的字段
     * @param value 参数的值。
     */
    public abstract void addParams(String key, String value);

    /**
     * 添加参数方法。
     *
     * @param map 包含多个参数的map。
     */
    public abstract void addParamsAll(Map<String, String> map);
}
