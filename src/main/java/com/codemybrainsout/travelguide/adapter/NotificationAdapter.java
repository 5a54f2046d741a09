/*
 * Shows a scrollable list of activity notifications built from Article objects, one card per item.
 * onBindViewHolder reads several Article fields under other roles: the thumbnail is the actor's
 * name, the author picks the action wording, the url is the post name, the source is the actor's
 * picture, the image URL is the post picture and the content is the user id passed to the profile
 * screen. Pictures go through Fresco image requests; the styled line of text comes from buildText.
 * Tapping a card goes to the supplied listener, while tapping the user picture opens the profile
 * screen directly.
 */
package com.codemybrainsout.travelguide.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.ProfileActivity;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.Article;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private List<Article> notifications;
    /**
     * May be null; the holder then ignores card taps.
     */
    private OnItemClickListener clickListener;
    private Context context;

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_notification_item_card, parent, false);
        return new NotificationViewHolder(view);
    }

    /**
     * The context is used later both to read colours in buildText and to start the profile
     * activity, so it must stay valid while the list is shown.
     */
    public NotificationAdapter(Context context,List<Article> notifications, OnItemClickListener clickListener) {
        this.notifications = notifications;
        this.clickListener = clickListener;
        this.context=context;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        //Timestamp
        String publishedDate = AppUtils.timeAgo(notifications.get(position).getPublishedAt(), new Date());
        // A result equal to "Just Now" in any case is shown as it is; any other result from
        // timeAgo gets " ago" appended.
        if(publishedDate.equalsIgnoreCase("Just Now"))
            holder.dateText.setText(publishedDate);
        else
            holder.dateText.setText(publishedDate+" ago");

        // Background color
        if(notifications.get(position).isFeatured())
        {
            // Featured items get a light grey card and all others white; both branches set a
            // colour because a recycled card may still carry the other one.
            String grey="#eeeeee";
            holder.background.setBackgroundColor(Color.parseColor(grey));
        }
        else
        {
            holder.background.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        //Name Description

        String name= TextUtils.isEmpty(notifications.get(position).getThumbnail())?"":notifications.get(position).getThumbnail();
        // An author equal to "comment" in any case gives " commented on your post ", any other
        // non-empty author gives " liked your post ", and an empty or null author leaves the
        // middle part out.
        String desc="";
        if(!TextUtils.isEmpty(notifications.get(position).getAuthor())){
            if(notifications.get(position).getAuthor().equalsIgnoreCase("comment"))
                desc=" commented on your post ";
            else
                desc=" liked your post ";
        }
        String postName=TextUtils.isEmpty(notifications.get(position).getUrl())?"":notifications.get(position).getUrl();


        // The spannable buffer type keeps the colour and size spans that buildText placed on the
        // text.
        holder.nameText.setText(buildText(name,desc,postName), TextView.BufferType.SPANNABLE);
        // A non-empty source is loaded as the user picture, scaled down toward 200 by 200 pixels
        // and rendered progressively.
        if(!TextUtils.isEmpty(notifications.get(position).getSource())){
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(notifications.get(position).getSource()))
                    .setResizeOptions(new ResizeOptions(200, 200))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // Passing the card's previous controller lets Fresco reuse it when the recycled card
            // switches to a new image.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.userImage.getController())
                    .build();
            holder.userImage.setController(controller);

        }else{
            // With no source the picture falls back to the bundled user_square image.
            holder.userImage.setImageResource(R.drawable.user_square);
        }
        if(!TextUtils.isEmpty(notifications.get(position).getImageUrl()))
        {
            ImageRequest imageRequest=ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(notifications.get(position).getImageUrl()))
                    .setResizeOptions(new ResizeOptions(200,200))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.postImage.getController())
                    .build();
            holder.postImage.setController(controller);
        }else{
            // With no post image URL, Fresco is given a request for the mt_gray2 colour resource,
            // so the post slot is filled with that colour.
            ImageRequest imageRequest=ImageRequestBuilder
                    .newBuilderWithResourceId(R.color.mt_gray2)
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.postImage.getController())
                    .build();
            holder.postImage.setController(controller);
        }
        // The position is captured when the row is bound, and the listener is replaced on every
        // bind, so a recycled card opens the profile for the item it now shows.
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(position);
            }
        });
    }

    /**
     * Joins the three parts in order and skips each empty one. With name "Sam", desc " liked your
     * post " and postName "Trip", the result reads "Sam liked your post Trip": both ends black and
     * the middle at 90% size in mt_gray4.
     */
    public SpannableStringBuilder buildText(String name, String desc, String postName) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if(!TextUtils.isEmpty(name)) {
            SpannableString str1 = new SpannableString(name);
            str1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), 0);
            ssb.append(str1);
        }

        if(!TextUtils.isEmpty(desc)) {
            SpannableString str2 = new SpannableString(desc);
            // The size span is exclusive at both ends, so text appended later is not shrunk with
            // it.
            str2.setSpan(new RelativeSizeSpan(0.9f), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mt_gray4)), 0, desc.length(), 0);
            ssb.append(str2);

        }

        if(!TextUtils.isEmpty(postName)) {
            SpannableString str3 = new SpannableString(postName);
            str3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, postName.length(), 0);
            ssb.append(str3);

        }

        return ssb;
    }

    /**
     * Starts ProfileActivity in "userprofile" mode for the item at the given position.
     */
    public void openProfile(int position){

        Intent intent=new Intent(context, ProfileActivity.class);
        intent.putExtra("type","userprofile");
        // The user id sent to the profile screen is the article's content field.
        intent.putExtra("userId",notifications.get(position).getContent());
        context.startActivity(intent);

    }
    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Finds every view of a card once; typeText and postNameText are looked up here but
     * onBindViewHolder never sets them.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public TextView typeText;
        public TextView postNameText;
        public TextView dateText;
        public SimpleDraweeView userImage;
        public SimpleDraweeView postImage;
        public RelativeLayout background;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            background=(RelativeLayout)itemView.findViewById(R.id.notification_background);
            nameText = (TextView) itemView.findViewById(R.id.notification_name_TV);
            dateText = (TextView) itemView.findViewById(R.id.notification_date_TV);
            postNameText=(TextView)itemView.findViewById(R.id.notification_post_name_TV);
            typeText = (TextView) itemView.findViewById(R.id.notification_type_TV);
            userImage = (SimpleDraweeView) itemView.findViewById(R.id.notification_userimage_IV);
            postImage=(SimpleDraweeView)itemView.findViewById(R.id.notification_postimage_IV);

        }

        @Override
        public void onClick(View view) {
            // The position is read when the tap happens rather than at bind time; NO_POSITION
            // means the item is gone or the list has not been laid out yet, and the tap is then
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
