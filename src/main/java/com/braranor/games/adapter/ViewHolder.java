/*
 * Caches views by id for each holder, so repeated binds on a recycled row skip findViewById. A
 * missing id is stored as null, which SparseArray.get also returns for absent keys, so such ids
 * are searched again on every call.
 */
package com.braranor.games.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder
 * <ul>
 * <li>功能1：缓存已经Find的View
 * </ul>
 */

public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The return type is inferred from the assignment target; a wrong target type throws
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

}
