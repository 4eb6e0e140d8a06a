/*
 * Holds two OkHttp interceptors shared as static constants. The query interceptor rewrites each
 * outgoing request's URL with the SDK's common parameters and a freshly computed signature,
 * keeping the method and body. The logging interceptor forwards the request and returns the
 * response as it is.
 */
package com.jalralio.sdk.net;

import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.utils.DeviceUtils;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sign.Play800Sign;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * @ClassName PRequestConfig
 * @Description 统一添加query参数
 */

public class PRequestConfig {

    /**
     * 添加query公共参数拦截器
     */
    public static final Interceptor zQueryParameterInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            LogUtils.d("Test", "zQueryParameterInterceptor");
            // Init info is dereferenced without a check, so requests through this interceptor may
            // start only after SDK init has set it.
            InitInfo initInfo = PSDKHelper.getInitInfo();
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            Request originalRequest = chain.request();
            String sign = Play800Sign.getSign(initInfo.getSite(), initInfo.getKey(), timeStamp);
            String imei = DeviceUtils.getImei(PSDKHelper.getActivity());
            // addQueryParameter appends rather than replaces, so a request that already carries
            // one of these names ends up with two of them; HttpUrl percent-encodes the values. The
            // same device id fills udid, openuidi and adid.
            HttpUrl url = originalRequest
                    .url()
                    .newBuilder()
                    .addQueryParameter("site", initInfo.getSite())
                    .addQueryParameter("key", initInfo.getKey())
                    .addQueryParameter("sign", sign)
                    .addQueryParameter("version", PConstant.VERSION)
                    .addQueryParameter("aid", initInfo.getAid())
                    .addQueryParameter("time", timeStamp)
                    .addQueryParameter("udid", imei)
                    .addQueryParameter("openuidi", imei)
                    .addQueryParameter("adid", imei)
                    .build();

            Request request =
                    originalRequest
                            .newBuilder()
                            .method(originalRequest.method(), originalRequest.body())
                            .url(url)
                            .build();
            return chain.proceed(request);
        }
    };

    /**
     * 日志拦截器，目前仅透传请求
     */
    public static final Interceptor zLoggingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Both nanoTime results are discarded, so nothing is measured or logged.
            System.nanoTime();
            Response response = chain.proceed(chain.request());
            System.nanoTime();
            return response;
        }
    };
}
