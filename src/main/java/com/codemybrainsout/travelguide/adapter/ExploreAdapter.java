/*
 * Binds UserInfo items into image cards, loading the name text as an image URI with Picasso and
 * showing the id text as the title. Row taps go to one of two listener slots, and the constructor
 * picks the slot from the listener's runtime type. An ExploreListActivity listener takes
 * precedence over an ExploreFragment one. clearActivityListener empties the activity slot so that
 * taps fall through to the fragment slot.
 */
package com.codemybrainsout.travelguide.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.ExploreListActivity;
import com.codemybrainsout.travelguide.fragment.ExploreFragment;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.ExploreViewHolder> {
    private Context context;
    /**
     * Each adapter keeps the listener of the fragment or activity that built it.
     */
    private OnItemClickListener fragmentListener;
    private OnItemClickListener activityListener;
    private List<UserInfo> items;

    public void clearActivityListener() {
        activityListener = null;
    }

    /**
     * A listener that is neither an ExploreFragment nor an ExploreListActivity is not kept in
     * either slot.
     */
    public ExploreAdapter(Context context, List<UserInfo> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        if (listener instanceof ExploreFragment) {
            fragmentListener = listener;
        }
        if (listener instanceof ExploreListActivity) {
            activityListener = listener;
        }
    }

    public class ExploreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final String tag = ExploreAdapter.class.getSimpleName();
        public TextView title;
        public SimpleDraweeView photo;

        public ExploreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.explore_item_photo);
            title = (TextView) itemView.findViewById(R.id.explore_item_title);
        }

        @Override
        public void onClick(final View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data
            // change awaits layout, so such taps are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (activityListener != null) {
                    activityListener.onItemClick(v, position);
                } else {
                    fragmentListener.onItemClick(v, position);
                }
            }
        }
    }

    @Override
    public ExploreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_explore_item_card, viewGroup, false);
        return new ExploreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExploreViewHolder exploreViewHolder, int i) {

        // The size check guards items.get when the list is empty. fit waits for the view to be
        // measured and centerCrop fills it, with the placeholder shown until the image arrives.
        if (items.size() > 0) {
            if (!TextUtils.isEmpty(items.get(i).getName())) {
                Uri imageUri = Uri.parse(items.get(i).getName());
                Picasso.with(context).load(imageUri)
                        .placeholder(R.drawable.placeholder)
                        .fit()
                        .centerCrop()
                        .into(exploreViewHolder.photo);
            }
            exploreViewHolder.title.setText(items.get(i).getId());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
