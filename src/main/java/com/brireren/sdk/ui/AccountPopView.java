/*
 * Shows a pop-up list of saved account names from which the user picks one or deletes one. setData
 * copies the caller's list into accountList, and the adapter holds that same list, so clicks and
 * deletions work on shared rows. Picking a row passes its name to the registered listener and
 * closes the pop-up. Deleting the last row passes null to the listener and also closes the pop-up.
 * Layouts and view ids are looked up by name through ResourceUtil.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountPopView extends PopupWindow {

    private static final String LAYOUT_ID = "xm_view_pop_account";
    private static final String ID_LISTVIEW = "xm_lv_account_pop";
    private static final String ITEM_POP_ACCOUNT = "xm_item_account_list";

    private Activity activity;
    private List<String> accountList;
    private AccountPopAdapter adapter;

    public interface OnItemClickListener {
        //选中账号回调接口
        public void onItemClick(String account);
    }

    //选中账号的回调对象
    private OnItemClickListener onItemClickListener;

    private ListView listView;

    public AccountPopView(Activity activity) {
        this.activity = activity;

        setOutsideTouchable(true);
        setFocusable(true);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(LAYOUT_ID), null);
        listView = contentView.findViewById(ResourceUtil.getResId(ID_LISTVIEW));
        setContentView(contentView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // position can index accountList directly because the adapter shows that same
                    // list.
                    onItemClickListener.onItemClick(accountList.get(position));
                }
                dismiss();
            }
        });
    }

    //设置数据提供者
    public void setData(List<String> list) {
        // A null list leaves the current rows unchanged, while an empty list clears them.
        if (list == null)
            return;

        if (accountList == null)
            accountList = new ArrayList<>();
        // The list is refilled in place so the adapter keeps the same reference, which means
        // notifyDataSetChanged is enough after the first call.
        accountList.clear();
        accountList.addAll(list);

        if (adapter == null) {
            adapter = new AccountPopAdapter(activity, accountList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 适配器
     */
    public class AccountPopAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<String> dataList;

        /**
         * dataList is kept by reference, so removals made here also change the pop-up's
         * accountList.
         */
        public AccountPopAdapter(Context context, List<String> dataList) {
            this.dataList = dataList;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(ITEM_POP_ACCOUNT), parent, false);
            }

            final String itemStr = dataList.get(position);
            ImageView imgDel = convertView.findViewById(ResourceUtil.getResId("xm_item_account_delete"));
            TextView txtName = convertView.findViewById(ResourceUtil.getResId("xm_item_account_name"));

            txtName.setText(itemStr);

            // A new listener is attached on every bind and replaces the one on a recycled row, so
            // the delete button always acts on the name the row now shows.
            imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove drops the first entry equal to this name from the shared list and the
                    // same name from the stored history, then redraws the list; if names repeat,
                    // only one row goes.
                    dataList.remove(itemStr);
                    HistoryAccountImpl.getInstance().deleteAccount(itemStr);
                    notifyDataSetChanged();

                    // Once no rows are left, the listener gets null to signal that no account is
                    // selected.
                    if (dataList.isEmpty()) {
                        onItemClickListener.onItemClick(null);
                        AccountPopView.this.dismiss();
                    }
                }
            });

            return convertView;
        }


    }


}
