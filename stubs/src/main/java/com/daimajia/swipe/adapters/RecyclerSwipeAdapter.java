/*
 * Unlike the library's item manager, which reopens a recycled row bound to an open position,
 * binding here only closes rows whose positions are not marked open and leaves the rest as they
 * were.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the swipe library's RecyclerView adapter, which no registry here serves. Its item
 * manager finds each row's SwipeLayout by getSwipeLayoutResourceId, remembers which positions are
 * open, closes recycled rows of closed positions and, in Mode.Single, closes the other rows when
 * one opens.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    public class ItemManager {
        Attributes.Mode mode = Attributes.Mode.Single;
        private final Set<Integer> openPositions = new HashSet<>();
        private final WeakHashMap<SwipeLayout, Integer> positions = new WeakHashMap<>();

        public void bindView(View view, int position) {
            SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (!positions.containsKey(layout)) {
                layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout opened) {
                        if (mode == Attributes.Mode.Single) {
                            for (SwipeLayout other : positions.keySet()) {
                                if (other != opened) {
                                    other.close(true);
                                }
                            }
                        }
                        openPositions.add(positions.get(opened));
                    }

                    @Override
                    public void onClose(SwipeLayout closed) {
                        openPositions.remove(positions.get(closed));
                    }
                });
            }
            positions.put(layout, position);
            if (!openPositions.contains(position)) {
                layout.close(false);
            }
        }
    }
}
