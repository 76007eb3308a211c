package ctrip.android.destination.view.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;

import ctrip.android.destination.view.widget.advrecyclerview.draggable.DraggableItemWrapperAdapter;

/**
 * Helpers for adapters wrapped by the drag-and-drop manager.
 */
public class WrapperAdapterUtils {

    /** Unhooks each wrapper of the chain from the adapter it wraps. */
    public static void releaseAll(RecyclerView.Adapter adapter) {
        while (adapter instanceof DraggableItemWrapperAdapter) {
            DraggableItemWrapperAdapter wrapper = (DraggableItemWrapperAdapter) adapter;
            // The inner adapter is read before release() clears it; a chain of two wrappers is
            // unhooked outer first.
            adapter = wrapper.getWrappedAdapter();
            wrapper.release();
        }
    }
}
