/*
 * Backs an Android list or grid with a List of items and builds each row through an ItemHolder
 * made by a subclass's createHolder. getView creates and inits a holder only when no recycled view
 * is given. Otherwise it reads the holder back from the view's tag. Either way it then binds the
 * current item and position. The click listener is handed to each holder when that holder is
 * created.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseDataAdapter<T> extends BaseAdapter {

    private Context context;
    public List<T> items;
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View v, T model, int position);
    }
    public BaseDataAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }
    public void setItems(List<T> data){
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public abstract ItemHolder<T> createHolder(Context context, ViewGroup parent, T data, int position,  OnItemClickListener listener);


    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = getItem(position);

        ItemHolder holder = null;
        if (convertView == null) {
            holder = createHolder(context, parent, data, position, itemClickListener);
            holder.init();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.bind(data, position);

        return holder.getView();
    }

    /**
     * Only holders created after this call receive the new listener; holders made earlier keep the
     * one they were constructed with.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
