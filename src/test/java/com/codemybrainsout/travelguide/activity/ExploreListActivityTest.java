/*
 * Builds ExploreListActivity with an action-bar title and a JSON "data" extra listing two places,
 * lays out its RecyclerView, and taps the second card. The tap must start ExploreDetailActivity
 * with "Malta" as the location extra.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExploreListActivityTest extends AppTest {

    @Test
    public void cardsOpenTheirPlace() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExploreListActivity.class)
                .putExtra("title", "Islands")
                .putExtra("data", "{\"values\":[{\"name\":\"Crete\",\"image\":\"\",\"tag\":\"Crete\"},{\"name\":\"Malta\",\"image\":\"\",\"tag\":\"Malta\"}]}");
        ActivityController<ExploreListActivity> controller = Robolectric.buildActivity(ExploreListActivity.class, start).setup();
        ExploreListActivity screen = controller.get();
        assertEquals("Islands", screen.getSupportActionBar().getTitle());
        // Robolectric gives views no size, so the list is measured and laid out at 1080x1920 by
        // hand; without it no view holder is bound and findViewHolderForAdapterPosition returns
        // null.
        screen.activityExploreListRecylerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.activityExploreListRecylerView.layout(0, 0, 1080, 1920);
        View malta = screen.activityExploreListRecylerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Malta", ((TextView) malta.findViewById(R.id.explore_item_title)).getText().toString());
        malta.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExploreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Malta", detail.getStringExtra("location"));
        // The rest of the lifecycle is driven to destroy so the activity's teardown also runs.
        controller.pause().stop().destroy();
    }
}
