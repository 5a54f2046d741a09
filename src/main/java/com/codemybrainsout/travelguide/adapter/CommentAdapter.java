/*
 * Shows a list of comments in a RecyclerView, each row filled from a Place whose address text is
 * the author name, whose website text is parsed as the posting date, whose name text is the
 * comment body and whose description text is the author's user id. Binding wires an avatar tap
 * that opens that user's profile. It also builds a popup menu whose delete and report entries are
 * shown or hidden by comparing the stored user id with the author and with ownerId. Delete and
 * report reach the server asynchronously through ApiClient, and only a successful delete changes
 * the list. setOwnerId rebinds every row so menu visibility follows an owner that loads later.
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
import com.codemybrainsout.travelguide.activity.ProfileActivity;
import com.codemybrainsout.travelguide.model.Place;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.ui.ReportDialog;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Sent with deleteComment as the auth value; reportComment sends the stored user id instead.
     */
    private String token;
    private String tag = CommentAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Any user whose stored id equals this, ignoring case, may delete every comment in the list.
     * A post opened by id names its owner only once it has loaded (setOwnerId).
     */
    private String ownerId;
    /**
     * The constructor keeps the caller's list reference, so a successful delete also removes the
     * comment from the caller's list.
     */
    private List<Place> comments;

    public CommentAdapter(Context context, String token, String ownerId, List<Place> comments) {
        this.comments = comments;
        this.context = context;
        this.token = token;
        this.ownerId = ownerId;
    }

    /**
     * Rebinding every row is what recomputes delete visibility against the new owner; setting the
     * field alone would leave already bound menus unchanged.
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        notifyDataSetChanged();
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public TextView dateText;
        public TextView commentText;
        public SimpleDraweeView userImage;
        public ImageView optionsButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.comment_name_TV);
            commentText = (TextView) itemView.findViewById(R.id.comment_comment_TV);
            dateText = (TextView) itemView.findViewById(R.id.comment_date_TV);
            userImage = (SimpleDraweeView) itemView.findViewById(R.id.comment_userimage_IV);
            optionsButton = (ImageView) itemView.findViewById(R.id.comment_options);
        }

        @Override
        public void onClick(final View v) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {

            }
        }
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View mainGroup = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_comment_item_card, viewGroup, false);
        return new CommentViewHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {

        if (!TextUtils.isEmpty(comments.get(position).getAddress())) {
            holder.nameText.setText(comments.get(position).getAddress());
        }
        // AppUtils.timeAgo measures from the parsed date to now; only a "Just Now" result, matched
        // in any case, is shown bare, and every other result gets " ago" appended.
        String timeAgo = AppUtils.timeAgo(AppUtils.parseDate(comments.get(position).getWebsite()), new Date());
        if (timeAgo.equalsIgnoreCase("Just Now")) {
            holder.dateText.setText(timeAgo);
        } else {
            holder.dateText.setText(timeAgo + " ago");
        }

        if (!TextUtils.isEmpty(comments.get(position).getName())) {
            holder.commentText.setText(comments.get(position).getName());
        }

        if (!TextUtils.isEmpty(comments.get(position).getImageUrl())) {
            // The avatar is decoded at about 200x200 at most and drawn progressively; passing the
            // old controller lets Fresco reuse it when the row is recycled.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(comments.get(position).getImageUrl()))
                    .setResizeOptions(new ResizeOptions(200, 200))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.userImage.getController())
                    .build();
            holder.userImage.setController(controller);
        } else {
            // The placeholder resource is replaced at once by an initials drawable built from the
            // author name and the row position.
            holder.userImage.setImageResource(R.drawable.user_large);
            String name = comments.get(position).getAddress();
            Drawable drawable = AppUtils.createInitialsDrawable(context, name, position);
            holder.userImage.setImageDrawable(drawable);
        }

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(position);
            }
        });

        // A new PopupMenu is built on every bind, so the visibility set below always matches the
        // current comment and the current user.
        final PopupMenu popupMenu = new PopupMenu(context, holder.optionsButton);
        popupMenu.inflate(R.menu.popup_comment);

        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        // Login is checked at tap time, not bind time; a logged-out user is sent
                        // to LogInActivity instead of running the action.
                        if (PrefsHelper.getBoolean(context, "logged_in", false)) {
                            deleteComment(position);
                        } else {
                            context.startActivity(new Intent(context, LogInActivity.class));
                        }
                        break;
                    case R.id.action_report:
                        if (PrefsHelper.getBoolean(context, "logged_in", false)) {
                            showReportDialog(position);
                        } else {
                            context.startActivity(new Intent(context, LogInActivity.class));
                        }
                        break;
                }
                // Returning true marks every menu click as handled, including ids the switch does
                // not match.
                return true;
            }
        });

        // only the comment's author or the post's owner may delete it
        if (PrefsHelper.getString(context, "user_id", "")
                .equalsIgnoreCase(comments.get(position).getDescription())
                || PrefsHelper.getString(context, "user_id", "")
                .equalsIgnoreCase(ownerId)) {
            // While ownerId is null, equalsIgnoreCase returns false, so only the author sees
            // delete until setOwnerId supplies the owner.
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
        }

        // Report is hidden only on the user's own comments, so a post owner can still report other
        // people's comments.
        if (PrefsHelper.getString(context, "user_id", "").equalsIgnoreCase(comments.get(position).getDescription())) {
            popupMenu.getMenu().findItem(R.id.action_report).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.action_report).setVisible(true);
        }

    }

    /**
     * The author's id comes from the description field and is sent as userId, with type
     * "userprofile", to ProfileActivity.
     */
    public void openProfile(int position) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("type", "userprofile");
        intent.putExtra("userId", comments.get(position).getDescription());
        context.startActivity(intent);
    }

    /**
     * The dialog calls reportComment only through onReport with the entered message; the row index
     * is the one captured at bind.
     */
    private void showReportDialog(final int position) {
        new ReportDialog(context, new ReportDialog.ReportListener() {
            @Override
            public void onReport(String message) {
                reportComment(position, message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Sends the token and the comment's id. The list changes only when the response JSON has
     * success true, so a missing key, a null body or a failed call leaves it as it is.
     */
    private void deleteComment(final int position) {
        final Place comment = comments.get(position);
        Call<JsonObject> call = ApiClient.getApiService().deleteComment(token, comment.getId());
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
                    if (success) {
                        // The comment is removed wherever it is now, as the list may have changed
                        // since the tap. Every row rebinds, so the positions captured by the row
                        // listeners shift down with the list.
                        comments.remove(comment);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport or conversion failure is only logged; the list stays unchanged and
                // nothing is shown to the user.
                t.printStackTrace();
                Log.i(tag, "Error:deleteComment");
            }
        });
    }

    /**
     * Sends the stored user id, the comment's id and the report text; the response body and any
     * failure go to the log.
     */
    private void reportComment(final int position, String message) {
        String userId = PrefsHelper.getString(context, "user_id", "");
        final Call<JsonObject> call = ApiClient.getApiService().reportComment(userId, comments.get(position).getId(), message);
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
                Log.i(tag, "Error:reportComment");
            }
        });
    }
}
