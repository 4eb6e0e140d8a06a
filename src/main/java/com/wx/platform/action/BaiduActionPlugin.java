/*
 * Optional bridge to com.wx.baidu.WXBaidu: each call loads that class by name, creates a new
 * instance and invokes one method through ReflectUtils. initApplication must run first, because it
 * alone sets the static pluginLoaded flag; until it succeeds every event method returns at once.
 * Exceptions are caught and logged rather than thrown, so an absent class never stops the caller.
 */
package com.wx.platform.action;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class BaiduActionPlugin {
	private static BaiduActionPlugin instance = null;
	private static boolean pluginLoaded = false;

	private BaiduActionPlugin() {

	}

	/**
	 * Double-checked lazy singleton; the private constructor does nothing, so creation has no side
	 * effects.
	 */
	public static BaiduActionPlugin getInstance() {
		if (instance == null) {
			synchronized (BaiduActionPlugin.class) {
				if (instance == null) {
					instance = new BaiduActionPlugin();
				}
			}
		}
		return instance;
	}

	public void initApplication(Application application, String appId,
			String appKey) {
		LogTools.e("baidu_action_plugin", "baidu initApplication");
		try {
			Class<?> clazz = Class.forName("com.wx.baidu.WXBaidu");
			// Needs a public no-argument constructor; a new object is made on every call, so
			// WXBaidu cannot keep instance state between calls.
			Object object = clazz.newInstance();
			// These types must match the initApplication signature exactly for the reflective
			// lookup to find it.
			Class<?>[] paraTypes = new Class[] { Application.class,
					String.class, String.class };
			ReflectUtils.invoke("com.wx.baidu.WXBaidu", object, "initApplication",
					paraTypes, application, appId, appKey);
			// Set only after the invoke returns normally, so a failure inside initApplication also
			// leaves events disabled.
			pluginLoaded = true;
		} catch (Exception e) {
			pluginLoaded = false;
			LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
			if (e != null)
				LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
		}
	}

	/**
	 * Every event method follows one pattern: the loaded guard, a new instance, and a no-argument
	 * call; only the target method name differs.
	 */
	public void upgrade() {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("baidu_action_plugin", "baidu onUpgradeEvent");
			Class<?> clazz = Class.forName("com.wx.baidu.WXBaidu");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			ReflectUtils.invoke("com.wx.baidu.WXBaidu", object, "onUpgradeEvent",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
			if (e != null)
				LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
		}
	}

	public void roleEvent() {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("baidu_action_plugin", "baidu onRoleEVent");
			Class<?> clazz = Class.forName("com.wx.baidu.WXBaidu");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			// The method name onRoleEVent is matched exactly as spelled.
			ReflectUtils.invoke("com.wx.baidu.WXBaidu", object, "onRoleEVent",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
			if (e != null)
				LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
		}
	}

	public void registerEvent() {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("baidu_action_plugin", "baidu onRegisterEvent");
			Class<?> clazz = Class.forName("com.wx.baidu.WXBaidu");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			ReflectUtils.invoke("com.wx.baidu.WXBaidu", object, "onRegisterEvent",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
			if (e != null)
				LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
		}
	}

	/**
	 * No arguments are passed to onPayEvent, unlike the UC payEvent which forwards a string.
	 */
	public void payEvent() {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("baidu_action_plugin", "baidu onPayEvent");
			Class<?> clazz = Class.forName("com.wx.baidu.WXBaidu");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			ReflectUtils.invoke("com.wx.baidu.WXBaidu", object, "onPayEvent",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
			if (e != null)
				LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
		}
	}

}
