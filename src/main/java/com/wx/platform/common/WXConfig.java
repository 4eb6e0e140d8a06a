/*
 * Holds the SDK version string and the URL paths that the request code appends to the host values.
 * HOST, DATA, CENTER and PAY are not assigned here, so they must be set before any URL is built
 * from them.
 */
package com.wx.platform.common;

import com.wx.platform.utils.WXTool;

public class WXConfig {

    public static final String VERSION = "6.0.5";

    // 应用服务器请求统一域名
    public static String HOST;

    // 服务器检查登录验证
    public static final String APP_SERVER_URL_LOGIN_VERIFY = "/api/verify_sessionid";
    public static final String APP_SERVER_URL_CREATE_ORDER = "/sdk/createorder";
    public static final String APP_SERVER_URL_PAY_SUCCESS = "/sdk/clientpaysuccess";
    public static final String APP_SERVER_URL_CHECKORDER = "sdk/checkorder?";
    public static final String APP_SERVER_URL_GETCHANNELUSER = "/sdk_callback/getchanneluserinfo?";
    public static final String APP_SERVER_CHANNELORDER = "/sdk_callback/getchannelother?";

    public static String DATA;
    public static String CENTER;
    public static String PAY;

    /**
     * Each WXTool.getRandom() call runs once, when the class is first initialized, so both report
     * paths keep the same random segments for the rest of the process.
     */
    public static String DATA_ACTIVATE = "/z" + WXTool.getRandom() + "/a" + WXTool.getRandom();
    public static String DATA_LOGIN = "/z" + WXTool.getRandom() +  "/b" + WXTool.getRandom();

    //检查应用宝是否订单
    public static final String APP_SERVER_URL_YYB_PAY_BACK = "/sdk_callback/payback/111/1_2_2";

    // PM统一平台祖册返回的订单请求地址
    public static final String PM_CREATE_PM_ORDER = "/sdk/getpayorder";

    // 查询返回订单的状态
    public static final String PM_CHECK_PM_ORDER = "/sdk/checkorder";

    private static final String TAG = "WXConfig";

}
