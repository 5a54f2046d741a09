/*
 * Binds Trip posts into feed cards showing the avatar, the photo, caption texts, a relative time
 * and like and comment counts, and sends likes, unlikes and reports to the server. The liked posts
 * are kept in likedIds, loaded from PrefsListHelper at construction and kept in step with the
 * stored list by applyLike and applyUnlike. Every bind recomputes a post's active flag from that
 * list by its street id. Likes and unlikes are optimistic: the row and the stored list change
 * first, and the opposite apply step runs if the server answers success false or the call fails.
 * Row taps go to the MyLikesActivity, TimelineFragment or FeedFragment listener chosen at
 * construction.
 */
package com.codemybrainsout.travelguide.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.LogInActivity;
import com.codemybrainsout.travelguide.activity.MyLikesActivity;
import com.codemybrainsout.travelguide.activity.PostActivity;
import com.codemybrainsout.travelguide.fragment.FeedFragment;
import com.codemybrainsout.travelguide.fragment.TimelineFragment;
import com.codemybrainsout.travelguide.listener.OnItemClickListener;
import com.codemybrainsout.travelguide.model.Trip;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.ui.ReportDialog;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.codemybrainsout.travelguide.utils.PrefsListHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    private String tag = FeedAdapter.class.getSimpleName();
    private final Context context;
    private OnItemClickListener fragmentListener;
    private OnItemClickListener timelineListener;
    private OnItemClickListener likesListener;
    private List<Trip> items;
    /**
     * Street ids of the posts the user has liked; loadLikedPosts replaces the whole list with the
     * stored one, while applyLike and applyUnlike add and remove single ids.
     */
    private List<String> likedIds = new ArrayList<>();

    /**
     * After this, taps outside MyLikesActivity fall through to fragmentListener, or are ignored if
     * that slot is empty.
     */
    public void clearTimelineListener() {
        timelineListener = null;
    }

    /**
     * The listener is sorted into a slot by runtime type, and one matching none of FeedFragment,
     * TimelineFragment or MyLikesActivity is not kept. loadLikedPosts runs last so likedIds is
     * filled before the first bind.
     */
    public FeedAdapter(Context context, List<Trip> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        if (listener instanceof FeedFragment) {
            fragmentListener = listener;
        }
        if (listener instanceof TimelineFragment) {
            timelineListener = listener;
        }
        if (listener instanceof MyLikesActivity) {
            likesListener = listener;
        }
        loadLikedPosts();
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView username;
        public SimpleDraweeView photo;
        public SimpleDraweeView avatar;
        public TextView status;
        public TextView location;
        public TextView time;
        public TextView likeCount;
        public TextView commentCount;
        public ImageView likeIcon;
        public ImageView commentIcon;
        public ImageView moreOptions;


        public FeedViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.feed_item_avatar);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.feed_item_photo);
            username = (TextView) itemView.findViewById(R.id.feed_item_username);
            status = (TextView) itemView.findViewById(R.id.feed_item_status);
            location = (TextView) itemView.findViewById(R.id.feed_item_header_text_location);
            time = (TextView) itemView.findViewById(R.id.feed_item_header_text_time);
            likeCount = (TextView) itemView.findViewById(R.id.feed_like_count);
            commentCount = (TextView) itemView.findViewById(R.id.feed_comment_count);

            likeIcon = (ImageView) itemView.findViewById(R.id.feed_item_like_icon);
            commentIcon = (ImageView) itemView.findViewById(R.id.feed_item_comment_icon);
            moreOptions = (ImageView) itemView.findViewById(R.id.feed_item_more_options);

        }

        @Override
        public void onClick(final View v) {
            // Taps that arrive while the row has no adapter position, such as during removal, are
            // dropped.
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The context decides the likes case: inside MyLikesActivity only likesListener is
                // used, even if it is null. Elsewhere the timeline listener wins over the fragment
                // listener.
                if (context instanceof MyLikesActivity) {
                    if (likesListener != null) {
                        likesListener.onItemClick(v, position);
                    }
                } else if (timelineListener != null) {
                    timelineListener.onItemClick(v, position);
                } else if (fragmentListener != null) {
                    fragmentListener.onItemClick(v, position);
                }
            }
        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mainGroup = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_feed_item_card, viewGroup, false);
        return new FeedViewHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, final int position) {

        final Trip item = items.get(position);
        // The website text is the avatar URL; without one, an initials drawable built from the id
        // text and the row position is shown.
        if (!TextUtils.isEmpty(item.getWebsite())) {

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getWebsite()))
                    .setResizeOptions(new ResizeOptions(200, 200))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.avatar.getController())
                    .build();
            holder.avatar.setController(controller);
        } else {
            String name = item.getId();
            Drawable drawable = AppUtils.createInitialsDrawable(context, name, position);
            holder.avatar.setImageDrawable(drawable);
        }

        if (!TextUtils.isEmpty(item.getPostalCode())) {
                // The post photo, taken from the postal-code text, is decoded larger (400x400)
                // than the avatar and requested at high priority.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getPostalCode()))
                        .setResizeOptions(new ResizeOptions(400, 400))
                        .setProgressiveRenderingEnabled(true)
                        .setRequestPriority(Priority.HIGH)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(holder.photo.getController())
                        .build();
                holder.photo.setController(controller);
        }

        holder.username.setText(item.getId());
        holder.status.setText(item.getOwnerName());
        holder.location.setText(item.getEmail());

        // The created-at value goes straight to timeAgo; "Just Now" is shown bare and any other
        // result gets " ago" appended.
        String timeAgo = AppUtils.timeAgo(item.getCreatedAt(), new Date());
        if (timeAgo.equalsIgnoreCase("Just Now")) {
            holder.time.setText(timeAgo);
        } else {
            holder.time.setText(timeAgo + " ago");
        }

        // The like count is the slug text. A slug containing "-" shows "0", so a count of "-1"
        // after an unlike is shown as 0, while any other non-empty slug is shown as stored.
        if (!TextUtils.isEmpty(item.getSlug())) {
            if (item.getSlug().contains("-")) {
                holder.likeCount.setText("0");
            } else {
                holder.likeCount.setText("" + item.getSlug());
            }
        }
        if (!TextUtils.isEmpty(item.getCaption())) {
            holder.commentCount.setText(item.getCaption());
        }

        // mark posts that were liked earlier
        if (likedIds.size() > 0) {
            // Membership is by street id, so a like set by applyLike survives this rebind only
            // because applyLike also adds the id to likedIds.
            if (likedIds.contains(item.getStreet())) {
                item.setActive(true);
            } else {
                item.setActive(false);
            }
        } else {
            item.setActive(false);
        }
        if (item.isActive()) {
            holder.likeIcon.setImageResource(R.drawable.like_active);
        } else {
            holder.likeIcon.setImageResource(R.drawable.like_inactive);
        }

        // Login is checked at tap time; toggleLike reads item.isActive, which this bind has just
        // set from likedIds.
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsHelper.getBoolean(context, "logged_in", false)) {
                    toggleLike(position, item);
                } else {
                    context.startActivity(new Intent(context, LogInActivity.class));
                }
            }
        });

        holder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens PostActivity with the whole Trip, cast to Serializable, and with "comment"
                // set to "true"; the position is the one captured at bind.
                Intent intent = new Intent(context, PostActivity.class);
                intent.putExtra("post", (Serializable) items.get(position));
                intent.putExtra("comment", "true");
                context.startActivity(intent);

            }
        });

        // A new popup is built on every bind; only action_report is handled, and like the like
        // icon it sends logged-out users to LogInActivity.
        final PopupMenu popupMenu = new PopupMenu(context, holder.moreOptions);
        popupMenu.inflate(R.menu.popup_post);

        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_report:

                        if (PrefsHelper.getBoolean(context, "logged_in", false)) {
                            showReportDialog(position);
                        } else {
                            context.startActivity(new Intent(context, LogInActivity.class));
                        }

                        break;
                }
                return true;
            }
        });

    }

    private void showReportDialog(final int position) {
        new ReportDialog(context, new ReportDialog.ReportListener() {
            @Override
            public void onReport(String message) {
                reportPost(position, message);
            }
        });
    }

    /**
     * Sends the stored user id, the post's street id and the report text; the response and any
     * failure only reach the log.
     */
    private void reportPost(final int position, String message) {

        String userId = PrefsHelper.getString(context, "user_id", "");

        final Call<JsonObject> call = ApiClient.getApiService().reportPost(userId, items.get(position).getStreet(), message);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                String data = response.body().toString();
                Log.i(tag, data);

                try {
                    JSONObject jObj = new JSONObject(data);
                    boolean success = false;
                    if (jObj.has("success")) {
                        success = jObj.getBoolean("success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                Log.i(tag, "Error:reportPost");
            }
        });
    }

    /**
     * Chooses by the flag that the last bind set: an active post is unliked and any other post is
     * liked.
     */
    private void toggleLike(int position, Trip item) {
        if (item.isActive()) {
            unlikePost(position);
        } else {
            likePost(position);
        }
    }

    /**
     * Updates four things together: the Trip's flag, its slug count, the in-memory likedIds and
     * the stored list under "UNRAVEL"/"likes". The rebind from notifyItemChanged reads likedIds,
     * not the flag.
     */
    private void applyLike(int position) {
        items.get(position).setActive(true);
        incrementLikeCount(position);
        notifyItemChanged(position);
        likedIds.add(items.get(position).getStreet());
        PrefsListHelper.addItem(context, "UNRAVEL", "likes", items.get(position).getStreet());
    }

    private void likePost(final int position) {
        // the like is shown at once and undone if the server rejects it
        applyLike(position);
        String userId = PrefsHelper.getString(context, "user_id", "");
        final Call<JsonObject> call = ApiClient.getApiService().createLike(userId, items.get(position).getStreet());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                String data = response.body().toString();
                Log.i(tag, data);

                try {
                    JSONObject jObj = new JSONObject(data);
                    // success starts true, so a body without a "success" key counts as accepted
                    // and the like stays; only an explicit false undoes it. A null body returns
                    // early and also keeps the like.
                    boolean success = true;
                    if (jObj.has("success")) {
                        success = jObj.getBoolean("success");
                    }
                    if (!success) {
                        applyUnlike(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(tag, "Error:likePost");
                t.printStackTrace();
                // Any transport failure reverts the like locally: the flag goes off, the count
                // goes back down and the id is removed from memory and from storage.
                applyUnlike(position);
            }
        });
    }

    /**
     * The slug must hold a plain integer, or parseInt throws NumberFormatException; for example
     * "3" becomes "4". An empty slug leaves the count untouched.
     */
    private void incrementLikeCount(int position) {
        if (!TextUtils.isEmpty(items.get(position).getSlug())) {
            int likeCount = Integer.parseInt(items.get(position).getSlug());
            likeCount++;
            items.get(position).setSlug("" + likeCount);
        }
    }

    /**
     * Mirrors applyLike; removing an id that is not in likedIds leaves the list unchanged.
     */
    private void applyUnlike(int position) {
        items.get(position).setActive(false);
        decrementLikeCount(position);
        notifyItemChanged(position);
        likedIds.remove(items.get(position).getStreet());
        PrefsListHelper.removeItem(context, "UNRAVEL", "likes", items.get(position).getStreet());
    }

    private void unlikePost(final int position) {

        // the unlike is shown at once and undone if the server rejects it
        applyUnlike(position);

        String userId = PrefsHelper.getString(context, "user_id", "");

        final Call<JsonObject> call = ApiClient.getApiService().deleteLike(userId, items.get(position).getStreet());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                String data = response.body().toString();
                Log.i(tag, data);

                try {
                    JSONObject jObj = new JSONObject(data);
                    // As in likePost, a missing "success" key or a null body keeps the unlike,
                    // while an explicit false or a failed call applies the like again.
                    boolean success = true;
                    if (jObj.has("success")) {
                        success = jObj.getBoolean("success");
                    }
                    if (!success) {
                        applyLike(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(tag, "Error:unlikePost");
                t.printStackTrace();
                applyLike(position);
            }
        });
    }

    /**
     * Follows the same integer rule as incrementLikeCount; for example "0" becomes "-1", which the
     * bind shows as "0" because it contains "-".
     */
    private void decrementLikeCount(int position) {
        if (!TextUtils.isEmpty(items.get(position).getSlug())) {
            int likeCount = Integer.parseInt(items.get(position).getSlug());
            likeCount--;
            items.get(position).setSlug("" + likeCount);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces likedIds with the stored list and rebinds all rows, so every active flag and like
     * icon is recomputed; a caller can use it to refresh after the stored likes change.
     */
    public void loadLikedPosts() {
        // load liked posts
        likedIds = PrefsListHelper.loadList(context, "UNRAVEL", "likes");
        notifyDataSetChanged();
    }
}
