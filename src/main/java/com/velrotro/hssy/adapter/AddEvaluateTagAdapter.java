/*
 * Shows a list of EvaluateTag values as toggleable text tags and lets callers edit the backing
 * list in place. getView reuses a ViewHolder stored in the row's tag and paints each tag's text
 * and selected state. Clicks change the tag's selected flag and then refresh the whole list. The
 * isAddTag flag chosen at construction decides what a click does: in add mode a click on an
 * already selected tag goes to the OnItemClickListener instead of toggling, and otherwise every
 * click flips the flag.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.bean.EvaluateTag;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class AddEvaluateTagAdapter extends BaseAdapter {

    private Context context;
    //标签列表
    private List<EvaluateTag> items;
    //是否是添加标签
    private boolean isAddTag;

    /**
     * Optional, and read only in add mode when an already selected tag is clicked. It is skipped
     * while null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public AddEvaluateTagAdapter(Context context, List<EvaluateTag> items, boolean isAddTag) {
        this.context = context;
        // The list is kept by reference, so the add, remove and clear methods below also change
        // the caller's list.
        this.items = items;
        this.isAddTag = isAddTag;
    }


    @Override
    public int getCount() {
        // A null list throws NullPointerException here, even though the mutators return early on
        // null. The list must therefore be non-null before the adapter is attached.
        return items.size();
    }

    @Override
    public EvaluateTag getItem(int position) {
        return items.get(position);
    }


    public List<EvaluateTag> getItems() {
        return items;
    }


    /**
     * 单独添加一个元素
     *
     * @param item
     * @param isNotify 是否需要刷新列表
     */
    public void add(EvaluateTag item, boolean isNotify) {
        if (items == null) {
            return;
        }
        items.add(item);
        // Passing false lets a caller make several additions and refresh only once afterwards.
        if (isNotify) {
            notifyDataSetChanged();
        }
    }


    /**
     * 在指定位置添加元素
     *
     * @param position
     * @param item
     * @param isNotify
     */
    public void add(int position, EvaluateTag item, boolean isNotify) {
        if (items == null) {
            return;
        }
        // position must lie between 0 and the current size inclusive, or List.add throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 多个元素添加到列表底部
     *
     * @param data
     */
    public void add(List<EvaluateTag> data) {
        if (items == null) {
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 多个元素添加到列表某个位置
     *
     * @param position
     * @param data
     */
    public void add(int position, List<EvaluateTag> data) {
        if (items == null) {
            return;
        }
        // This overload does not call notifyDataSetChanged. The caller has to refresh afterwards
        // for the inserted tags to appear.
        items.addAll(position, data);
    }


    public EvaluateTag remove(int position) {
        EvaluateTag item = null;
        if (items != null) {
            // Returns the removed tag, or null when the list is null.
            item = items.remove(position);
            notifyDataSetChanged();
        }
        return item;
    }


    public void remove(EvaluateTag item) {
        if (items == null) {
            return;
        }
        // Removes only the first element that EvaluateTag's equals reports as matching item.
        items.remove(item);
        notifyDataSetChanged();
    }


    /**
     * 移除多个元素
     *
     * @param data
     */
    public void remove(List<EvaluateTag> data) {
        if (items == null) {
            return;
        }
        // Removes every element equal to any entry of data, including duplicates.
        items.removeAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        if (items == null) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only new rows are inflated and searched for the TextView. Recycled rows get their holder
        // back from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_evaluate_tag, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EvaluateTag evaluateTag = items.get(position);
        // Appending an empty string makes a null text show as "null" instead of passing null to
        // setText.
        viewHolder.textView.setText(evaluateTag.getText() + "");
        viewHolder.textView.setSelected(evaluateTag.isSelected());
        // A new listener is attached on every bind so that it captures this row's position.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAddTag) {
                    //增加标签时，点击已选中的标签回调监听
                    if (items.get(position).isSelected()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    } else {
                        // In this branch the tag is known to be unselected, so the toggle always
                        // sets it to true. In add mode a click never deselects a tag.
                        items.get(position).setSelected(!items.get(position).isSelected());
                    }

                } else {
                    //评价标签只是改变颜色
                    items.get(position).setSelected(items.get(position).isSelected() ? false : true);
                }
                // The refresh runs after every branch so that getView re-applies setSelected from
                // the model for all rows.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }


    class ViewHolder {
        public TextView textView;
    }


}
