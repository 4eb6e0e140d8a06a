/*
 * Reflective bridge to com.wx.uc.WXUc: the private constructor probes for the class once, and each
 * event method then loads it, creates a new instance and invokes the matching method through
 * ReflectUtils. Because the probe runs on the first getInstance, events are enabled as soon as the
 * class is present, with no separate init call. Exceptions raised during an event are caught and
 * logged.
 */
package com.wx.platform.action;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class UcActionPlugin {
	private static UcActionPlugin instance = null;
	/**
	 * Set when com.wx.uc.WXUc loads; every event method returns at once while this flag is false.
	 */
	private static boolean pluginLoaded = false;

	/**
	 * Only ClassNotFoundException is caught, so other loading errors from Class.forName propagate
	 * out of getInstance.
	 */
	private UcActionPlugin() {
		try {
			Class.forName("com.wx.uc.WXUc");
			pluginLoaded = true;
		} catch (ClassNotFoundException e) {
			pluginLoaded = false;
		}
	}

	/**
	 * Double-checked lazy singleton; the probe in the constructor therefore runs only once per
	 * process.
	 */
	public static UcActionPlugin getInstance() {
		if (instance == null) {
			synchronized (UcActionPlugin.class) {
				if (instance == null) {
					instance = new UcActionPlugin();
				}
			}
		}
		return instance;
	}

	public void launchApp() {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("uc_action_plugin", "uc onLaunchApp");
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			// Needs a public no-argument constructor; a fresh object per call means WXUc keeps no
			// instance state between events.
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			ReflectUtils.invoke("com.wx.uc.WXUc", object, "onLaunchApp",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			if (e != null)
				LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

	public void upgrade() {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("uc_action_plugin", "uc onUpgradeEvent");
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			ReflectUtils.invoke("com.wx.uc.WXUc", object, "onUpgradeEvent",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			if (e != null)
				LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

	public void roleEvent() {
		if (!pluginLoaded)
			return;
		try {
			// The method name onRoleEVent is matched exactly as spelled.
			LogTools.e("uc_action_plugin", "uc onRoleEVent");
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			ReflectUtils.invoke("com.wx.uc.WXUc", object, "onRoleEVent",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			if (e != null)
				LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

	public void registerEvent() {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("uc_action_plugin", "uc onRegisterEvent");
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] {};
			ReflectUtils.invoke("com.wx.uc.WXUc", object, "onRegisterEvent",
					paraTypes, new Object[] {});

		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			if (e != null)
				LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

	/**
	 * extrasParams is forwarded unchanged as the single String argument, so onPayEvent must take
	 * exactly one String.
	 */
	public void payEvent(String extrasParams) {
		if (!pluginLoaded)
			return;
		try {
			LogTools.e("uc_action_plugin", "uc onPayEvent");
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			Object object = clazz.newInstance();
			Class<?>[] paraTypes = new Class[] { String.class };
			ReflectUtils.invoke("com.wx.uc.WXUc", object, "onPayEvent",
					paraTypes, extrasParams);

		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			if (e != null)
				LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

}
