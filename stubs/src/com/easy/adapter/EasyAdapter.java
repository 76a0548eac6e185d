// Stands in for the EasyAdapter list-adapter base of the outside "com.easy" utility library (not served by any
// registry): a BaseAdapter over a List<T> whose rows are made and bound by ViewHolder objects kept in the row tags.
package com.easy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class EasyAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected int mode;
    /** Positions marked selected (e.g. by a row's check box); a row's holder sees its own as isSelected. */
    private final Set<Integer> selected = new HashSet<Integer>();

    public EasyAdapter(Context context) {
        this(context, null);
    }

    public EasyAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<T>();
    }

    /** Returns the item at position, or null when position is outside the list. */
    public T get(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(List<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void select(int position) {
        selected.add(position);
    }

    public void unselect(int position) {
        selected.remove(position);
    }

    protected abstract ViewHolder newHolder();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof EasyAdapter.ViewHolder)) {
            holder = newHolder();
            convertView = holder.init(LayoutInflater.from(context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        holder.isSelected = selected.contains(position);
        holder.update();
        return convertView;
    }

    /** Makes one row's views (init) and fills them for the item at position (update). */
    public abstract class ViewHolder {
        protected int position;
        protected boolean isSelected;

        protected abstract View init(LayoutInflater inflater);

        protected abstract void update();
    }
}
