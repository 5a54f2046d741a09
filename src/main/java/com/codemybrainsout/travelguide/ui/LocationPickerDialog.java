/*
 * Builds and shows a location search dialog in code, with a text field above a list, and hands the
 * chosen suggestion string to a LocationSelectListener. Each change to the typed text either
 * clears the list, when the text is blank, or starts an asynchronous autocomplete request through
 * ApiClient. The request's callback refills the shared suggestions list in place and notifies the
 * adapter. A tap on a row passes that row's string to the listener and dismisses the dialog.
 * show() must run before any text is typed, because it creates the adapter that the callbacks
 * notify.
 */
package com.codemybrainsout.travelguide.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user type a city, lists Places autocomplete suggestions for it, and reports the picked
 * description (e.g. "Paris, France").
 */
public class LocationPickerDialog {

    public interface LocationSelectListener {
        void onLocationSelected(String location);
    }

    private Context context;
    private LocationSelectListener listener;
    private AlertDialog dialog;
    /**
     * Backs the adapter for the whole life of this object; it is cleared and refilled in place,
     * never replaced, so the adapter created in show() keeps seeing the current contents.
     */
    private List<String> suggestions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public LocationPickerDialog(Context context, LocationSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText searchET = new EditText(context);
        searchET.setHint("Search with city name");
        ListView listView = new ListView(context);
        // ArrayAdapter keeps a reference to the suggestions list itself, which is why
        // notifyDataSetChanged() is enough after the list changes.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, suggestions);
        listView.setAdapter(adapter);
        layout.addView(searchET);
        layout.addView(listView);

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the check and before the request, so "  Rome " is
                // sent as "Rome" and input made only of spaces counts as empty.
                if (s.toString().trim().length() > 0) {
                    // No request is cancelled, so every non-blank change leads to its own
                    // response, and each of these rewrites the list when it arrives.
                    fetchSuggestions(s.toString().trim());
                } else {
                    suggestions.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes suggestions directly, because the adapter shows exactly
                // that list in the same order.
                listener.onLocationSelected(suggestions.get(position));
                // dialog is assigned at the end of show(), before the dialog is on screen, so it
                // is always set by the time a row can be tapped.
                dialog.dismiss();
            }
        });
        // The Cancel button has a null listener, so it only closes the dialog and never calls the
        // LocationSelectListener.
        dialog = new AlertDialog.Builder(context)
                .setTitle("Location")
                .setView(layout)
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void fetchSuggestions(String input) {
        ApiClient.getPlacesApi().autocomplete(ApiConfig.apiKey, "(cities)", input).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    try {
                        // The Gson body is turned into text and parsed again with org.json. If the
                        // body has no "predictions" array, this throws JSONException before the
                        // list is cleared, so the earlier suggestions stay on screen.
                        JSONArray predictions = new JSONObject(response.body().toString()).getJSONArray("predictions");
                        suggestions.clear();
                        for (int i = 0; i < predictions.length(); i++) {
                            // Only the "description" string of each prediction is kept. For
                            // example, predictions [{"description":"Paris, France"}] leave the
                            // list as ["Paris, France"].
                            suggestions.add(predictions.getJSONObject(i).getString("description"));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed request is only logged, and the list keeps whatever it showed before.
                t.printStackTrace();
            }
        });
    }
}
