/*
 * Shows a drop-down list of saved accounts under an anchor view, built from the UserInfo items
 * handed in through setData. Callers chain setData, setWidthPX and setCallBack, then call
 * showPopupWindow; each setter is ignored while the popup is visible. Tapping a row passes its
 * UserInfo to the callback and hides the popup. A row's delete icon removes that account from
 * PDBHelper by uid and from the list, and hides the popup once none remain. Hiding while both a
 * list and a callback are set clears them, so they must be supplied again before the next show.
 */
package com.jalralio.sdk.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalralio.sdk.callback.PPopCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.PTools;

import java.util.List;

public class AccountPoPuHelper extends PopupWindow {

    /**
     * The single shared popup; onDestroy resets it so that the next getInstance builds a new one.
     */
    private static AccountPoPuHelper instance;
    private List<UserInfo> list;
    private ListView listview = null;
    private Context mContext = null;
    private PPopCallBack callBack = null;

    private AccountPoPuHelper(Context context) {
        super(context);
        initPop(context);
    }

    public AccountPoPuHelper(Context context, AttributeSet set) {
        super(context, set);
        initPop(context);
    }

    public AccountPoPuHelper(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initPop(context);
    }

    /**
     * The context is used only when the instance is first built; later calls return the existing
     * popup whatever context they pass.
     */
    public static AccountPoPuHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountPoPuHelper.class) {
                if (instance == null) {
                    instance = new AccountPoPuHelper(context);
                }
            }
        }
        return instance;
    }

    private void initPop(Context context) {
        mContext = context;
        // A non-null background together with outside-touchable lets touches outside the popup
        // dismiss it, and focusable lets it take key events such as back.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 宽度自适应
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 高度自适应
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The layout and the list id are looked up by resource name through PTools.getResId.
        View v = View.inflate(context, PTools.getResId(context, "layout", "p_account_list_pop"), null);
        listview = v.findViewById(PTools.getResId(context, "id", "p_account_list"));
        listview.setVerticalScrollBarEnabled(false);
        this.setContentView(v);

    }

    public AccountPoPuHelper setData(List<UserInfo> list) {

        // Stores the caller's list object itself, not a copy, so hidePopupWindow and the row
        // delete button later change that same list.
        if (list != null && !isPopupShowing()) {
            this.list = list;
        }
        return this;
    }

    public AccountPoPuHelper setWidthPX(int widthPX) {
        LinearLayout.LayoutParams layoutParams;
        if (listview != null && !isPopupShowing()) {
            // The width applies to the ListView inside the popup; since the popup wraps its
            // content, this drives how wide it shows.
            layoutParams = new LinearLayout.LayoutParams(widthPX, ViewGroup.LayoutParams.WRAP_CONTENT);
            listview.setLayoutParams(layoutParams);
        }

        return this;
    }

    public AccountPoPuHelper setCallBack(PPopCallBack callBack) {
        if (!isPopupShowing()) {
            this.callBack = callBack;
        }

        return this;
    }

    public void showPopupWindow(View anchor) {

        // A fresh adapter is made on every show. If any condition fails, including the popup
        // already being visible, the call hides it instead, so two calls in a row toggle it.
        if (anchor != null && list != null && listview != null && !isPopupShowing()) {

            listview.setAdapter(new MyListAdapter(mContext, list));

            this.showAsDropDown(anchor);
            update();
        } else {
            hidePopupWindow();
        }
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void hidePopupWindow() {
        // Only a visible popup is dismissed and cleared; calling this while hidden does nothing.
        if (isPopupShowing()) {
            dismiss();
            // clear() empties the caller's list object too, since setData stored that reference.
            if (list != null && callBack != null) {
                list.clear();
                list = null;
                callBack = null;
            }
        }
    }

    /**
     * Releases the list, view, callback and context and clears the singleton, so the next
     * getInstance starts fresh with a new context.
     */
    public void onDestroy() {
        if (list != null)
            list.clear();
        list = null;
        listview = null;
        callBack = null;
        mContext = null;
        instance = null;
    }

    /**
     * Row views cached as the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_msg;
        ImageView delete;
    }

    /**
     * Binds UserInfo rows from the same list the popup holds; holder and view are scratch fields
     * reused by every getView call.
     */
    private class MyListAdapter extends BaseAdapter {
        private List<UserInfo> list = null;
        private Context mContext = null;


        ViewHolder holder;
        View view;

        public MyListAdapter(Context context, List<UserInfo> list) {
            this.list = list;

            mContext = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse their stored holder, while new rows inflate p_account_list_item
            // and store a holder as their tag.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(mContext, PTools.getResId(mContext, "layout", "p_account_list_item"), null);
                holder = new ViewHolder();
                holder.delete = view.findViewById(PTools.getResId(mContext, "id", "p_account_list_item_close"));
                holder.tv_msg = view.findViewById(PTools.getResId(mContext, "id", "p_account_list_item_tv"));
                holder.delete.setTag(view);
                view.setTag(holder);
            }

            holder.tv_msg.setText(list.get(position).getAccount());
            // Listeners are rebuilt on each bind so that they capture the row's current position.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Deletes from storage first, then from the list. notifyDataSetChanged
                        // then rebinds the rows with shifted positions, so removing row 1 of three
                        // leaves two rows bound as 0 and 1, and update resizes the popup.
                        PDBHelper.getInstance().delete(list.get(position).getUid());
                        list.remove(position);
                        notifyDataSetChanged();
                        update();
                        // When the last account is removed the popup hides, and hidePopupWindow
                        // then clears the list and the callback.
                        if (list.size() < 1) {
                            hidePopupWindow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The callback receives the UserInfo before hidePopupWindow clears the
                        // list; clearing the list does not touch the item already passed on.
                        callBack.onClick(list.get(position));
                        hidePopupWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;
        }
    }
}
