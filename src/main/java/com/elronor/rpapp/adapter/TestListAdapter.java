/*
 * Supplies rows to an Android list view from a list of BaseBean items. It inflates test_list_item
 * rows and keeps a Holder on each row view through its tag, so recycled rows skip inflation.
 * addList either appends a page of items or swaps in a new list.
 */
package com.elronor.rpapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elronor.rpapp.R;
import com.elronor.rpapp.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TestListAdapter extends BaseAdapter{
    private List<BaseBean> list = new ArrayList<>();
    private Context context = null;
    private LayoutInflater inflater = null;

    public TestListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * With isLoad true the items are appended to the current list. Otherwise the caller's list
     * object itself becomes the backing list, so later changes the caller makes to it show up
     * here.
     */
    public void addList(List<BaseBean> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    public List<BaseBean> getAll() {
        return list;
    }

    @Override
    public int getCount() {
        return 5;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // A null convertView means the list view has no row to recycle, so a row is inflated and
        // gets a new Holder. A recycled row already carries its Holder in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.test_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        if (list != null && list.size() > 0) {
        }
        return convertView;
    }

    class Holder {
        private TextView tv_nike;
    }
}
