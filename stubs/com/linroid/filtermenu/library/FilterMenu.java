// Stand-in for the FilterMenu library's FilterMenu, its Builder and OnMenuChangeListener: the built menu's
// items show in the attached FilterMenuLayout, and a tap on one calls onMenuItemClick with its position.
package com.linroid.filtermenu.library;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FilterMenu {

    final List<Integer> items;
    final OnMenuChangeListener listener;

    FilterMenu(List<Integer> items, OnMenuChangeListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * onMenuCollapse and onMenuExpand are never called here, whereas the library's menu expands
     * and collapses around its button.
     */
    public interface OnMenuChangeListener {
        void onMenuItemClick(View view, int position);

        void onMenuCollapse();

        void onMenuExpand();
    }

    public static class Builder {

        private final List<Integer> items = new ArrayList<>();
        private FilterMenuLayout layout;
        private OnMenuChangeListener listener;

        public Builder(Context context) {
        }

        public Builder addItem(int drawableRes) {
            items.add(drawableRes);
            return this;
        }

        public Builder attach(FilterMenuLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder withListener(OnMenuChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public FilterMenu build() {
            FilterMenu menu = new FilterMenu(items, listener);
            if (layout != null) {
                layout.setMenu(menu);
            }
            return menu;
        }
    }
}
