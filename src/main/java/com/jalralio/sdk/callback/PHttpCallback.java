/*
 * Base for HTTP callbacks. The constructor captures the declared T of a subclass into mType, so a
 * JSON parser can build T without a class argument. Subclasses implement five hooks: before the
 * request, success, server-reported failure, transport error and completion.
 */
package com.jalralio.sdk.callback;

import com.google.gson.internal.$Gson$Types;
import com.jalralio.sdk.model.HttpStatus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * 网络请求回调,mType为子类声明的数据类型,供Gson解析
 */
public abstract class PHttpCallback<T> {

    public Type mType;

    public PHttpCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 取子类(如 new PCallBack<List<UserInfo>>(){})的完整类型参数
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // Walks up through raw superclasses until one is parameterized; reaching Object, or a null
        // superclass, falls back to Object.class.
        while (!(superclass instanceof ParameterizedType)) {
            if (superclass == Object.class || superclass == null) {
                return Object.class;
            }
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        // Takes the first type argument of that superclass, e.g. List<UserInfo> for a
        // PHttpCallback<List<UserInfo>> subclass, in Gson's canonical form.
        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public abstract void onRequestBefore();

    public abstract void onSuccess(T t);

    public abstract void onFailure(HttpStatus status);

    public abstract void onError(Request request, Exception e);

    public abstract void onComplete();
}
