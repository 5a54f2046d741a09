// Stand-in for the FilterMenu library's FilterMenuLayout: a ViewGroup showing the menu's items as clickable
// image children.
package com.linroid.filtermenu.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FilterMenuLayout extends LinearLayout {

    public FilterMenuLayout(Context context) {
        super(context);
    }

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Items show at once in a plain row, with no central button to expand them as the library
     * draws.
     */
    void setMenu(final FilterMenu menu) {
        removeAllViews();
        for (int i = 0; i < menu.items.size(); i++) {
            final int position = i;
            ImageView item = new ImageView(getContext());
            item.setImageResource(menu.items.get(i));
            item.setClickable(true);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menu.listener != null) {
                        menu.listener.onMenuItemClick(view, position);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
