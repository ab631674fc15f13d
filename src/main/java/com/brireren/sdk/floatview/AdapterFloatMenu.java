/*
 * Binds the float ball's menu entries into a list of icon-plus-label rows and routes a tap on an
 * icon to the matching action. Each tap first closes the menu through FloatManager. It then acts
 * on the entry's type string: it opens the account dialog, logs out through LoginImpl, or removes
 * the whole float view.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.FloatAccountDialog;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * des: 悬浮球展开列表
 */
public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {
    private static final String Layout_ID = "xm_adapter_float_menu";
    private Activity context;
    private List<FloatMenu> menuList;

    public AdapterFloatMenu(Activity context, List<FloatMenu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is resolved by name through ResourceUtil, so renaming the layout resource
        // breaks inflation here.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(Layout_ID), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (menuList == null) {
            return;
        }
        FloatMenu floatMenu = menuList.get(position);
        String type = floatMenu.getType();
        holder.imgMenu.setBackgroundResource(ResourceUtil.getResDraw(floatMenu.getImg()));
        holder.tvMenu.setText(type);
        // Only the icon is clickable; a type that matches none of the three strings just closes
        // the menu.
        holder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeMenuView also restarts the float view's timer, and it runs before any
                // dialog is shown or logout happens.
                FloatManager.removeMenuView();
                if ("账号".equals(type)) {
                    new FloatAccountDialog(context).show();
                } else if ("注销".equals(type)) {
                    LoginImpl.getInstance().logoutSuccess();
                } else if ("隐藏".equals(type)) {
                    FloatManager.removeLogoFloatView();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is not reached; its own null check
        // is a second guard.
        return menuList == null ? 0 : menuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgMenu;
        TextView tvMenu;

        ViewHolder(View view) {
            super(view);
            imgMenu = view.findViewById(ResourceUtil.getResId("xm_img_float_menu"));
            tvMenu = view.findViewById(ResourceUtil.getResId("xm_tv_float_menu"));
        }
    }
}
