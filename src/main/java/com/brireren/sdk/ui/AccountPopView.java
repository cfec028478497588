/*
 * Shows a dropdown list of saved account names, using layouts and ids looked up by name through
 * ResourceUtil. The caller fills it with setData and gets the tapped name through its own
 * OnItemClickListener, and the popup dismisses itself after every tap. setData keeps a single list
 * instance that the adapter also holds, so later updates only need a change notification.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史账号选择的下拉弹框
 */

public class AccountPopView extends PopupWindow {

    private static final String LAYOUT_ID = "xm_view_pop_account";
    private static final String ID_LISTVIEW = "xm_lv_account_pop";
    private static final String ITEM_POP_ACCOUNT = "xm_item_account";
    private Activity activity;
    private ArrayAdapter<String> adapter;
    private List<String> stringList;
    private ListView listView;
    private OnItemClickListener onItemClickListener;

    public AccountPopView(Activity activity) {
        this.activity = activity;
        // A focusable popup that accepts outside touches is dismissed by a tap outside it, and its
        // list receives input.
        setOutsideTouchable(true);
        setFocusable(true);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(LAYOUT_ID), null);
        listView = view.findViewById(ResourceUtil.getResId(ID_LISTVIEW));
        setContentView(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes stringList, which is the same list the adapter displays.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(stringList.get(position));
                }
                dismiss();
            }
        });
    }

    public void setData(List<String> list) {
        // A null list is ignored, and the current items stay on screen.
        if (list == null) {
            return;
        }
        if (stringList == null) {
            stringList = new ArrayList<>();
        }
        // The contents are replaced in place instead of assigning a new list, because the adapter
        // keeps a reference to this exact list.
        stringList.clear();
        stringList.addAll(list);
        if (adapter == null) {
            adapter = new ArrayAdapter<>(activity, ResourceUtil.getLayoutId(ITEM_POP_ACCOUNT), stringList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(String account);
    }
}
