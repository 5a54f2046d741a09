/*
 * Backs a list of country names with one row per name, each showing the name next to a leading
 * icon. The caller supplies the list and a flag at construction, and can swap both later through
 * updateData, which tells the attached list to redraw. getView reuses rows through a tag-stored
 * holder, so only new rows inflate the layout. Every visible row shows the same icon, chosen by
 * the current flag.
 */
package com.codemybrainsout.travelguide.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.codemybrainsout.travelguide.R;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

    /**
     * Read directly by getCount, getCountry and getView, so it must be non-null once the adapter
     * is attached to a list.
     */
    private ArrayList<String> countries;
    private LayoutInflater inflater;
    private Context context;
    /**
     * True gives every row the magnify icon, false gives every row the backup/restore icon.
     */
    private boolean showSearchIcon;

    public CountryAdapter(Context context, ArrayList<String> countries, boolean showSearchIcon) {
        this.context = context;
        this.countries = countries;
        this.showSearchIcon = showSearchIcon;
    }

    /**
     * Replaces the list reference and the icon choice together, then notifies so visible rows are
     * rebound with both new values.
     */
    public void updateData(ArrayList<String> countries, boolean showSearchIcon) {
        this.countries = countries;
        this.showSearchIcon = showSearchIcon;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    /**
     * Indexes the current list, so a position at or past getCount() throws
     * IndexOutOfBoundsException.
     */
    public String getCountry(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions are the only way to tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CountryViewHolder holder;
        // A null view means the list has no row to recycle: inflate one and attach its holder as
        // the tag, so a reused row can skip the findViewById lookup.
        if(view == null) {
            holder = new CountryViewHolder();
            // The inflater is fetched only when a row is created; recycled rows never touch it.
            inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_search, parent, false);
            holder.label = (TextView) view.findViewById(R.id.txt_country);
            view.setTag(holder);
        }else {
            holder = (CountryViewHolder) view.getTag();
        }

        holder.label.setText(countries.get(position));
        Drawable searchDrawable;
        Drawable backupDrawable;
        // API 21 and above take the getDrawable overload with a theme argument, passed as null
        // here; older releases only have the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            searchDrawable = context.getResources().getDrawable(R.drawable.ic_magnify_grey600_24dp, null);
            backupDrawable = context.getResources().getDrawable(R.drawable.ic_backup_restore_grey600_24dp, null);
        } else {
            searchDrawable = context.getResources().getDrawable(R.drawable.ic_magnify_grey600_24dp);
            backupDrawable = context.getResources().getDrawable(R.drawable.ic_backup_restore_grey600_24dp);
        }

        // Both drawables are loaded on every bind, and only the one picked here goes on the row's
        // left side at its intrinsic size.
        if (showSearchIcon) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        } else {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(backupDrawable, null, null, null);
        }
        return view;
    }

    /**
     * Caches the row's label so a recycled row is rebound without searching its view tree again.
     */
    public class CountryViewHolder{
        TextView label;
    }
}
