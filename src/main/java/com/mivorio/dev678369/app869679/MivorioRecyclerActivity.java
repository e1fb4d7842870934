/*
 * Fills a one-column grid from the screen's class array. Each row's title comes from the manifest
 * label of the screen it names, and a tap starts that screen. onCreate must run initializeActivity
 * before looking up the list, because the content layout is only set there. The adapter builds its
 * intents from the enclosing activity's package name and starts them through the enclosing
 * activity.
 */
package com.mivorio.dev678369.app869679;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's sections, each under its screen's title; a tap opens that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the theme; initializeActivity sets the content view, so
        // the findViewById below can find the list.
        initializeActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Asks for one column; the home tests expect two columns on a 720dp-wide screen and one
        // column on the default screen.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        // The sections come from getActivityClasses, a string array resource; each entry is a
        // class name relative to the package.
        recyclerView.setAdapter(new SectionAdapter(getActivityClasses()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] sections;

        SectionAdapter(String[] sections) {
            this.sections = sections;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the inflated row.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Entries name classes as package + "." + entry; the title is the screen's label.
            final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + sections[position]);
            // The label is read from the manifest entry that the intent resolves to, so the row
            // shows the screen's own label.
            PackageManager pm = getPackageManager();
            ((TextView) holder.itemView).setText(intent.resolveActivityInfo(pm, 0).loadLabel(pm));
            // Each bind sets a new listener, so a recycled row opens the screen it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the screen directly, without going through ContentLauncher and its
                    // interstitial.
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per entry in the array.
            return sections.length;
        }
    }
}
