/*
 * Keeps one shared instance whose pm() starts a WXPM with the caller's data and stores the
 * caller's listener, which WXPmView later reads back through getInstance() to report the order
 * check result.
 */
package com.wx.pm;

import android.app.Activity;

import com.wx.platform.model.PMDetail;

import java.util.List;

public class PMControler {
	
	private static PMControler instance;
	private WXListener wxListener;
	
	private PMControler() { }
	
	/**
	 * Creates the instance lazily, checking again under the class lock so two threads making the
	 * first call together don't each build one.
	 */
	public static PMControler getInstance() {		
		if(instance == null) {
			synchronized (PMControler.class) {
				if(instance == null) {
					instance = new PMControler();
				}
			}
		}
		return instance;
	}
	
	public void pm(Activity activity, List<PMDetail> dataList, String game_name, String role_id, String role_name, WXListener wxListener) {
		new WXPM(activity, dataList, game_name, role_id, role_name, wxListener);
		// Each call replaces the stored listener, so only the most recent caller is notified.
		this.wxListener = wxListener;
	}
	
	public WXListener getWxListener() {
		return wxListener;
	}
	
}
