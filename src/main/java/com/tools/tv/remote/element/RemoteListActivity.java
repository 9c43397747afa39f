/*
 * Shows at most one row, the TV name and IP read once from the default SharedPreferences keys "DN"
 * and "IP", in a RecyclerView that reuses the discovery screen's layout. Pull-to-refresh is
 * switched off and the row's click starts WififRemoteActivity, while the back image finishes this
 * activity. Because the preferences are read only in onCreate, a TV stored while this screen is
 * open appears only after the activity is created again.
 */
package com.tools.tv.remote.element;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the TV last chosen in DiscoveryDialog ("DN" and "IP"). Tapping it opens the WiFi remote,
 * which works through the connection that DataHolder holds.
 */
public class RemoteListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        // The layout is the one the discovery screen uses, so its swipe layout is disabled here,
        // where nothing reloads the list.
        findViewById(R.id.swipe_layout).setEnabled(false);
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // On a fresh install both values are null, which getItemCount turns into an empty list.
        final String name = myPreferences.getString("DN", null);
        final String ip = myPreferences.getString("IP", null);

        RecyclerView vRecyclerView = findViewById(R.id.recyclerView);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_row_item, parent, false);
                // The listener is set once per created view holder rather than per bind, which
                // holds because there is only ever one row.
                itemLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent carries no extras, so the row's name and IP are not passed on
                        // to the remote.
                        startActivity(new Intent(RemoteListActivity.this, WififRemoteActivity.class));
                    }
                });
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(itemLayoutView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.textView)).setText(name);
                ((TextView) holder.itemView.findViewById(R.id.textView_IP)).setText(ip);
            }

            @Override
            public int getItemCount() {
                // Only the name decides the count: a stored name with no IP still gives one row.
                return name == null ? 0 : 1;
            }
        });

        ImageView btnBackList = findViewById(R.id.BackList);
        btnBackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
