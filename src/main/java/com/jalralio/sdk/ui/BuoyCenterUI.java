/*
 * Buoy center dialog that lists one text entry for each icon sent by the server, in list order.
 * Clicking an entry does nothing for TYPE_NONE, and hides the buoy for TYPE_HIDDEN. For any other
 * type it opens the icon's link in the SDK web view, with a signature built from the current
 * user's uid and session id appended. Both of these last two close the dialog first.
 */
package com.jalralio.sdk.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.model.DialogNoticeData.DialogData.Iconinfo;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.presenter.BuoyCenterPresenter;
import com.jalralio.sdk.view.BuoyCenterView;

import java.util.List;

/**
 * 浮标中心,每个图标一个入口
 */
public class BuoyCenterUI extends PBase<BuoyCenterView, BuoyCenterPresenter> implements BuoyCenterView {

    private LinearLayout p_buoy_center_list;

    public BuoyCenterUI(List<Iconinfo> icons) {
        // A null list leaves the dialog with no entries.
        if (icons == null) {
            return;
        }
        // icon is final so each click listener captures its own entry's icon.
        for (final Iconinfo icon : icons) {
            // Entries are built in code with PSDKHelper's activity as context.
            TextView item = new TextView(PSDKHelper.getActivity());
            item.setText(iconName(icon.type));
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIcon(icon);
                }
            });
            p_buoy_center_list.addView(item);
        }
    }

    //图标是网络图片,用文字代替
    private String iconName(String type) {
        if (Iconinfo.TYPE_USERS.equals(type)) return "用户中心";
        if (Iconinfo.TYPE_PAY.equals(type)) return "充值";
        if (Iconinfo.TYPE_NEWS.equals(type)) return "资讯";
        if (Iconinfo.TYPE_HIDDEN.equals(type)) return "隐藏";
        if (Iconinfo.TYPE_GAMEDOWN.equals(type)) return "游戏下载";
        if (Iconinfo.TYPE_SERVICE.equals(type)) return "客服";
        // Unknown types show their raw type string, so a new type still gets a visible label.
        return type;
    }

    private void openIcon(Iconinfo icon) {
        if (Iconinfo.TYPE_NONE.equals(icon.type)) {
            return;
        }
        // TYPE_NONE has already returned with the dialog still open; every other type closes it
        // before acting.
        dismiss();
        if (Iconinfo.TYPE_HIDDEN.equals(icon.type)) {
            Buoy.getInstance(PSDKHelper.getActivity()).removeBuoy();
            return;
        }
        Bundle bundle = new Bundle();
        UserInfo user = PSDKHelper.getNowLoginUser();
        // With no logged-in user the bundle stays empty, but the link is still signed and opened.
        if (user != null) {
            bundle.putString("uid", user.getUid());
            bundle.putString("sessionid", user.getSessionid());
        }
        // The sign is appended as-is with no separator added here, so whatever getBuoySign returns
        // must fit the end of the link.
        PSDKHelper.getInstance().webViewUI(icon.link + PRequest.getBuoySign(bundle));
    }

    @Override
    public BuoyCenterPresenter createPresenter() {
        return new BuoyCenterPresenter();
    }

    @Override
    public BuoyCenterView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_buoy_center";
    }

    @Override
    public void initView() {
        p_buoy_center_list = thisDialog.PFindViewById("p_buoy_center_list");
    }

    @Override
    public void initEvent() {
    }

    @Override
    protected void goBack() {
    }
}
