/*
 * Base class for channel integrations; getInstance loads a subclass by name and caches it in a
 * static field, returning null if it cannot be built. Each login entry point rejects an empty
 * channel id or a null extras map, stores the id and display name in static fields, and reports
 * the result to WXControlCenter. The two createUser-based variants register a PCreateUserListener
 * on WXSDK before calling createUser. A non-empty authentication token holds back login success
 * until authentication ends. Payment is routed by the stored channel_id.
 */
package com.wx.platform.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.pay.PayDispatcher;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.control.ControlHelper;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.platform.utils.UserFactory;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCreateUserListener;

import java.util.Map;

/**
 * 渠道基类 请继承此类
 */
public abstract class IChannel extends IPlugin {
	private static IChannel instance;

	/**
	 * Builds the subclass through its public no-argument constructor; on any failure the cache is
	 * reset to null, so the next call tries the lookup again.
	 */
	public static IChannel getInstance() {
		try {
			if (null == instance) {
				Class<?> clazz = Class.forName("com.wx.channel.Channel");
				instance = (IChannel) clazz.getConstructor().newInstance();
			}
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
			instance = null;
		}
		return instance;
	}

	/**
	 * 渠道ID
	 */
	public static String channelId;
	public static String channel_id;
	public static String channel_name;

	@Override
	public void exit(Activity activity) {
		WXControlCenter.getInstance().onGameExit();
	}

	@Override
	public void setChannelProperty(String channelId, String nickName) {
		channel_id = channelId;
		// An empty or null nick name falls back to a generated one: channel id 1234 gives 用户1234.
		channel_name = TextUtils.isEmpty(nickName) ? "用户" + channelId
				: nickName;
	}

	@Override
	public void onWxLogin(String channelId, String nickName, String token, Map<String, String> extras) {
		// Returns before any static state changes; extras is written to further down, so callers
		// must pass a mutable map.
		if (TextUtils.isEmpty(channelId) || extras == null) {
			WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
			return;
		}
		this.setChannelProperty(channelId, nickName);
		IChannel.channelId = channelId;
		// The caller's map is changed in place so the created user carries the channel id under
		// uid.
		extras.put("uid", channelId);
		WXUser user = UserFactory.create(channelId, nickName, token,
				"116", "WX", extras);
		WXControlCenter.getInstance().onLoginSuccess(user);
	}

	@Override
	@Deprecated
	public void onLoginLow(String channelId, final String nickName, final Map<String, String> extras, final WXUserCallBackListener listener) {
		if (TextUtils.isEmpty(channelId) || extras == null) {
			WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
			return;
		}
		// Copied into a final local so the anonymous listener can capture it.
		final String id = channelId;
		this.channelId = channelId;
		this.setChannelProperty(channelId, nickName);
		// ******平台低版本 start*******
		WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {
			@Override
			public void onCreateSuccess(String driverId, String nickName,
					String loginToken, String wx_app_id, String app_key,
					String authen_token) {
				extras.put("uid", id);
				final WXUser user = UserFactory.create(id, nickName,
						loginToken, wx_app_id, app_key, extras);
				// A non-empty authen_token means authentication must finish before login is
				// reported; a supplied listener takes precedence over the built-in flow.
				if(!TextUtils.isEmpty(authen_token)){
					if(listener == null){
						showAuthentication(user);
					}else{
						listener.authenticate(user);
					}
				}else{
					WXControlCenter.getInstance().onLoginSuccess(user);
				}
			}

			@Override
			public void onCreateFailure(String exception) {
				WXControlCenter.getInstance().onLoginFailure(exception);
			}
			
		});
		// The listener is registered on the line above before this call, so the result callback is
		// already in place when createUser reports back.
		WXSDK.getInstance().createUser(id, nickName);
	}

	@Override
	public void onLoginNew(String channelId, final String nickName,final Map<String, String> extras, final WXUserCallBackListener listener) {
		if (TextUtils.isEmpty(channelId) || extras == null) {
			WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
			return;
		}
		final String id = channelId;
		final String channelNickName = nickName;
		this.channelId = channelId;
		WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {
			@Override
			public void onCreateSuccess(String driverId, String nickName, String loginToken, String wx_app_id, String app_key,String authen_token) {
				final String userId;
				//是否是低版本驱动创建
				if (WXControlCenter.getInstance().getWxSetting().getBoolean("low")) {
					userId = id;
					setChannelProperty(id, channelNickName);
				} else {
					// 驱动ID
					setChannelProperty(driverId, nickName);
					userId = driverId;
				}
				
				// uid carries driverId in both branches, even when userId is the channel id.
				extras.put("uid", driverId);
				final WXUser user = UserFactory.create(userId, nickName, loginToken, wx_app_id, app_key, extras);
				if(!TextUtils.isEmpty(authen_token)){
					if(listener == null){
						showAuthentication(user);
					}else{
						listener.authenticate(user);
					}
				}else{
					WXControlCenter.getInstance().onLoginSuccess(user);
				}
			}

			@Override
			public void onCreateFailure(String exception) {
				WXControlCenter.getInstance().onLoginFailure(exception);
			}
			
		});
		WXSDK.getInstance().createUser(id, nickName);
	}

	@Override
	public void payHandler(final String orderId, final String productId) {
		// dispatch routes by channel_id, which is set only by setChannelProperty during login.
		PayDispatcher.prepare(orderId);
		PayDispatcher.dispatch(channel_id, orderId, productId,
				new WXCommonListener() {

					@Override
					public void onSuccess(Object o) {
						// The success payload is cast to String, so the dispatcher must deliver a
						// String message here.
						onPayResult((String) o);
					}

					@Override
					public void onFailure(String e) {
					}

					public void onPayResult(String message) {
						ControlHelper.getInstance().onPayResult(message);
					}
				});
	}
	
	/**
	 * Both success and cancel end in login success, so the user is never blocked here; the age
	 * value is not used.
	 */
	private void showAuthentication(final WXUser user) {
		LogTools.e("", "loading wx authenticate");
		WXControlCenter.getInstance().authenticate(new WXAuthenticateCallListener() {
			
			@Override
			public void onAuthenticationSucceed(String age) {
				WXControlCenter.getInstance().onLoginSuccess(user);
			}
			
			@Override
			public void onAuthenticationCancel() {
				WXControlCenter.getInstance().onLoginSuccess(user);
			}
		});
		
	}

}
