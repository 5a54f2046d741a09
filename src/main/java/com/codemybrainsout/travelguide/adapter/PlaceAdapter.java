/*
 * Binds a list of Destination objects to place cards showing a photo, title, open status, distance
 * and star rating. Several Destination fields are read under other roles: category is the title,
 * websiteUrl is the open flag, name is a distance in metres, ownerId is the rating and the first
 * comment's authorName is the photo address. Because cards are recycled, each bind resets the
 * photo, distance and rating bar before filling them. Card taps go to the click listener only when
 * it is a NearbyFragment.
 */
package com.codemybrainsout.travelguide.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.fragment.NearbyFragment;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.Destination;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {

    private Context context;
    private List<Destination> places;
    private OnItemClickListener clickListener;

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_place_item_card, parent, false);
        return new PlaceViewHolder(view);
    }

    /**
     * Any listener other than a NearbyFragment is discarded, so its cards ignore taps.
     */
    public PlaceAdapter(Context context,List<Destination> places ,OnItemClickListener clickListener) {
        this.context=context;
        this.places = places;
        if(clickListener instanceof NearbyFragment)
            this.clickListener = clickListener;

    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, final int position) {
        final Destination place=places.get(position);
        //rating star color
        if (Build.VERSION.SDK_INT > 19) {
            // Above API 19 the bar's progress drawable is cast to a LayerDrawable: layers 2 and 1
            // are tinted starSelected and layer 0 starNotSelected.
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.starNotSelected), PorterDuff.Mode.SRC_ATOP);
        } else {
            // On API 19 and below the whole progress drawable gets one starSelected tint.
            DrawableCompat.setTint(holder.ratingBar.getProgressDrawable(), context.getResources().getColor(R.color.starSelected));
        }

        //set image
        // A reused row drops the photo of the place it showed before.
        Picasso.with(context).cancelRequest(holder.photo);
        holder.photo.setImageResource(R.drawable.placeholder);
        if(place.getComments()!=null){

            // The photo is loaded only when the first comment has a non-empty authorName.
            // Otherwise the row keeps the placeholder.
            if(place.getComments().size()>0 && !TextUtils.isEmpty(place.getComments().get(0).authorName)){
                Uri uri = Uri.parse(place.getComments().get(0).authorName);
                // Picasso sizes the image to the view's measured bounds and crops from the centre,
                // showing the placeholder until the load finishes.
                Picasso.with(context).load(uri).fit().placeholder(R.drawable.placeholder).centerCrop().into(holder.photo);
            }
        }

        //set title
        holder.titleText.setText(place.getCategory());

        //set status
        if(!TextUtils.isEmpty(place.getWebsiteUrl())){
            // Only the exact string "true" counts as open; any other non-empty value and an empty
            // or null value both show a red "Closed".
            holder.openText.setText(place.getWebsiteUrl().equals("true")?"Open Now":"Closed");
            holder.openText.setBackgroundResource(place.getWebsiteUrl().equals("true")?R.drawable.status_green:R.drawable.status_red);

        }else{
            holder.openText.setText("Closed");
            holder.openText.setBackgroundResource(R.drawable.status_red);
        }
        //set distance
        holder.distanceText.setText("");
        // The distance starts empty on every bind so a recycled card never keeps the previous
        // place's distance.
        if(!TextUtils.isEmpty(place.getName())){
            // The name field is read as metres and divided by 1000; text that is not a number
            // makes Double.valueOf throw NumberFormatException.
            double dis=Double.valueOf(place.getName())/1000;

            // Two decimals in the default locale, so "1500" becomes "1.50 kms away".
            holder.distanceText.setText(String.format("%.2f", dis)+" kms away");
        }

        //set rating
        if(String.valueOf(place.getOwnerId()).length()==1)
            holder.ratingText.setText(TextUtils.isEmpty(place.getOwnerId())?"":place.getOwnerId()+".0");
        else
            holder.ratingText.setText(TextUtils.isEmpty(place.getOwnerId())?"":place.getOwnerId());
        // The text above turns a one-character rating such as "4" into "4.0" and leaves "4.5" as
        // it is. A rating of 0, an empty or a null value hides the bar; a reused row shows it again.
        holder.ratingBar.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(place.getOwnerId())){
            // Text that is not a number makes parseFloat throw NumberFormatException.
            Float rating=Float.parseFloat(place.getOwnerId());
            // Values such as "0" or "0.0" hide the bar even though the rating text still shows
            // "0.0".
            if(rating==0)
                holder.ratingBar.setVisibility(View.GONE);
            else
                holder.ratingBar.setRating(rating);

        }else
            holder.ratingBar.setVisibility(View.GONE);


    }


    @Override
    public int getItemCount() {
        // Always equal to the size of the list given to the constructor; the adapter has no method
        // to replace the list.
        return places.size();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView photo;
        public TextView titleText;
        public TextView openText;
        public TextView distanceText;
        public TextView ratingText;
        public RatingBar ratingBar;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            // Registers the holder itself as the card's click handler.
            itemView.setOnClickListener(this);

            photo = (SimpleDraweeView) itemView.findViewById(R.id.place_item_photo);
            titleText = (TextView) itemView.findViewById(R.id.place_item_title);
            openText = (TextView) itemView.findViewById(R.id.place_item_open);
            distanceText=(TextView)itemView.findViewById(R.id.place_item_distance);
            ratingText=(TextView)itemView.findViewById(R.id.place_item_rating);
            ratingBar=(RatingBar)itemView.findViewById(R.id.place_item_ratingbar);

        }

        @Override
        public void onClick(View view) {
            // A tap on a card being removed or not yet laid out has no adapter position and is
            // dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {

                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
            }
        }
    }

}
