/*
 * Binds a list of FloatMenu entries into RecyclerView rows, each showing an icon looked up by
 * drawable name with the entry's type as its label. Tapping an icon first closes the menu window
 * through FloatManager, which also restarts the auto-hide timer. It then acts on the type: "账号"
 * opens the account dialog, "注销" calls the logout path, and any other type only closes the menu.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.ui.dialog.FloatAccountDialog;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {
    private static final String LAYOUT_ID = "xm_adapter_float_menu";
    private List<FloatMenu> menuList;
    private Activity context;

    public AdapterFloatMenu(Activity context, List<FloatMenu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty menu instead of failing.
        if (menuList == null) {
            return 0;
        } else {
            return menuList.size();
        }
    }

    @Override
    public void onBindViewHolder(AdapterFloatMenu.ViewHolder holder, int position) {
        if (menuList == null) {
            return;
        }
        final FloatMenu floatMenu = menuList.get(position);
        final String type = floatMenu.getType();
        // getImg holds a drawable resource name, turned into an id at bind time, and it is set as
        // the background, not the image source.
        holder.imgMenu.setBackgroundResource(ResourceUtil.getResDraw(floatMenu.getImg()));
        holder.tvMenu.setText(type);
        holder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu window is removed before the action runs, so the dialog or logout
                // starts with the floating menu already gone.
                FloatManager.removeMenuView();
                // These exact strings must match the types FloatInfo builds; a type that matches
                // neither branch gets no action.
                if ("账号".equals(type)) {
                    new FloatAccountDialog(context).show();
                } else if ("注销".equals(type)) {
                    LoginImpl.getInstance().logoutSuccess();
                }
            }
        });
    }

    @Override
    public AdapterFloatMenu.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(LAYOUT_ID), parent, false);
        return new AdapterFloatMenu.ViewHolder(view);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgMenu;
        TextView tvMenu;

        ViewHolder(View itemView) {
            super(itemView);
            // Ids are looked up by name through ResourceUtil, so the row layout must define both
            // of these names.
            imgMenu = itemView.findViewById(ResourceUtil.getResId("xm_img_float_menu"));
            tvMenu = itemView.findViewById(ResourceUtil.getResId("xm_tv_float_menu"));
        }

    }
}
