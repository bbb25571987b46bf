/*
 * Base for row holders. init builds the row view once through createView and tags the view with
 * the holder so the adapter can reuse it. bind stores the new item and position before calling
 * onBind. init must run before bind, because subclasses fill the fields in createView that onBind
 * uses.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemHolder<T> {
    public Context context;
    public LayoutInflater layoutInflater;
    public ViewGroup parent;
    public BaseDataAdapter<T> adapter;
    public T item;
    public int position;
    public View view;
    /**
     * Set at construction and passed to every onBind call.
     */
    private BaseDataAdapter.OnItemClickListener listener;

    public ItemHolder(Context context, ViewGroup parent, BaseDataAdapter<T> adapter, int position, T item,BaseDataAdapter.OnItemClickListener listener) {
        this.context = context;
        this.parent = parent;
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.listener = listener;
    }

    public abstract View createView(Context context, ViewGroup parent);

    protected abstract void onBind(T data,int position, BaseDataAdapter.OnItemClickListener listener);

    public void bind(T data, int position) {
        item = data;
        this.position = position;
        onBind(data, position,this.listener);
    }

    public void init() {
        layoutInflater = LayoutInflater.from(context);
        view = createView(context, parent);
        view.setTag(this);
    }

    public View getView() {
        return view;
    }
}
