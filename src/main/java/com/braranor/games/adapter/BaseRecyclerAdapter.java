/*
 * Generic adapter over the public items list. onCreateViewHolder inflates getLayoutId(viewType)
 * into the shared ViewHolder. Each full bind sets a click listener that calls onItemClick with the
 * bound position, then calls onBindItem. A bind with an empty payload list falls back to a full
 * bind. addItems, removeItem and clear change items and send the matching notifications.
 * getItemViewType returns 0 unless overridden.
 */
package com.braranor.games.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基本的RecyclerViewAdapter，提供以下功能
 * <h2>1.Item点击事件，</h2>
 * <p>只需重写{@link #onItemClick(int)}方法
 * <h2>2.添加Item数据</h2>
 * <p>调用{@link #addItems(Collection)}方法添加Item数据
 * <h2>3.删除指定位置Item</h2>
 * <p>调用{@link #removeItem(int)},删除指定位置的Item
 * <h2>4.创建ViewHolder</h2>
 * <p>调用{@link #getLayoutId(int)}提供Item布局创建ViewHolder
 * <h2>5.绑定ViewHolder数据</h2>
 * <p>重写{@link #onBindItem(ViewHolder, int)}
 * 或者{@link #onBindItemPayloads(ViewHolder, int, List)}
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Changes made directly to this list are not reported to the RecyclerView; the helper methods
     * below send the notifications.
     */
    public List<T> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                   int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets layout params from it.
        View view = inflater.inflate(getLayoutId(viewType),
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position, List payloads) {
        bindViewHolderWithPayloads((ViewHolder) holder, position, payloads);
    }

    /**
     * The listener keeps the position from this bind. removeItem's range-changed notice rebinds
     * later rows, so their stored positions move down with the data.
     */
    public void bindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        onBindItem(holder, position);
    }

    public void onItemClick(int position) {
    }

    public abstract int getLayoutId(int viewType);

    public abstract void onBindItem(ViewHolder holder, int position);

    public void bindViewHolderWithPayloads(ViewHolder holder, int position,
            List<Object> payloads) {
        // An empty payload list means a full rebind, including a new click listener. Otherwise
        // onBindItemPayloads runs, which does nothing unless overridden.
        if (payloads.isEmpty())
            bindViewHolder(holder, position);
        else
            onBindItemPayloads(holder, position, payloads);
    }

    public void onBindItemPayloads(ViewHolder holder, int position,
            List<Object> payloads) {
    }

    /**
     * Example: with 4 items, adding 3 inserts at start 4 with count 3. addAll returns false for an
     * empty collection, so no notice is sent.
     */
    public void addItems(Collection<T> items) {
        int start = this.items.size();
        if (this.items.addAll(items)) {
            notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * Example: with 5 items, removing index 2 leaves 4, so positions 2 to 3 (count 2) are marked
     * changed. Removing index 4 makes idx equal the count, so only the removal is sent. An index
     * out of range throws from List.remove.
     */
    public void removeItem(int idx) {
        this.items.remove(idx);
        notifyItemRemoved(idx);
        if (idx != getItemCount()) {
            notifyItemRangeChanged(idx, getItemCount() - idx);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
