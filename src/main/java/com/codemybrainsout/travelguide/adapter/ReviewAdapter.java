/*
 * Shows a list of reviews as cards with a name, a comment and an optional star rating. Each review
 * comes from a Destination.Photo whose caption is the reviewer's name, whose author is the comment
 * text and whose url is the rating. Cards have no tap action: each card's click handler does
 * nothing.
 */
package com.codemybrainsout.travelguide.adapter;

import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.model.Destination;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    /**
     * Stored as given and read on every bind; the adapter has no method to replace it.
     */
    private List<Destination.Photo> reviews;

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_review_item_card, parent, false);
        return new ReviewViewHolder(view);
    }

    public ReviewAdapter(List<Destination.Photo> reviews) {
        this.reviews = reviews;
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, final int position) {
        // Elevation is set on each bind, so every card is drawn with the same shadow.
        holder.card.setCardElevation(1);
        // Each row shows its own review, an empty caption or author included.
        holder.nameText.setText(reviews.get(position).caption);
        holder.commentText.setText(reviews.get(position).author);
        // Pins the bar at five stars whatever the layout declares.
        holder.ratingBar.setNumStars(5);
        // Both rating views are shown or hidden together on every bind, so a recycled card never
        // keeps the other state.
        if (!TextUtils.isEmpty(reviews.get(position).url)) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingText.setVisibility(View.VISIBLE);
            // The url text must be numeric, otherwise Float.valueOf throws NumberFormatException.
            holder.ratingBar.setRating(Float.valueOf(reviews.get(position).url));
            // A single-character rating gains ".0", so "4" reads "4.0" while "3.5" stays as it is.
            holder.ratingText.setText(reviews.get(position).url.length()==1 ? reviews.get(position).url+".0" : reviews.get(position).url);

        } else {
            holder.ratingBar.setVisibility(View.GONE);
            holder.ratingText.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return reviews.size();
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public TextView commentText;
        public TextView ratingText;
        public AppCompatRatingBar ratingBar;
        public CardView card;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            card = (CardView) itemView.findViewById(R.id.card_view);
            nameText = (TextView) itemView.findViewById(R.id.review_name_TV);
            commentText = (TextView) itemView.findViewById(R.id.review_comment_TV);
            ratingText = (TextView) itemView.findViewById(R.id.review_rating_TV);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingBar);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {


            }
        }
    }

}
