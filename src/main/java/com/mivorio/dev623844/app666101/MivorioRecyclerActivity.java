/*
 * onCreate sets up the grid and its adapter once. The adapter reads getItemClassNames afresh for
 * every count and every bind, so a subclass that overrides it changes both the tile count and the
 * tap targets. Each position maps to a ComponentName in this app's package. That component's
 * manifest label becomes the tile text, and a tap starts its activity through ActivityLauncher.
 */
package com.mivorio.dev623844.app666101;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the dashboard: a grid with one tile per entry of {@link #getItemClassNames()}, labelled
 * with that activity's label; a tap on a tile starts its activity.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_index_main);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new TileAdapter());
    }

    /**
     * The activities of the dashboard, as names relative to the package.
     */
    protected String[] getItemClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private ComponentName getItemComponent(int position) {
        // Joins the package name and the relative entry; for example, an entry Gallery102372
        // becomes com.mivorio.dev623844.app666101.Gallery102372.
        return new ComponentName(this, getPackageName() + "." + getItemClassNames()[position]);
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View tile = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass serves as the holder.
            return new RecyclerView.ViewHolder(tile) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Final, so the click listener below captures the component of this bind.
            final ComponentName component = getItemComponent(position);
            CharSequence label;
            try {
                PackageManager packageManager = getPackageManager();
                // Throws NameNotFoundException when the manifest declares no such activity.
                label = packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
            }
            catch (PackageManager.NameNotFoundException e) {
                // Falls back to the class name after the package, with its leading dot kept, for
                // example .Gallery102372.
                label = component.getShortClassName();
            }
            ((TextView) holder.itemView).setText(label);
            // Set on every bind, because a recycled tile must start the component of its new
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Re-read on each call, so the count always matches the array that onBindViewHolder
            // indexes.
            return getItemClassNames().length;
        }
    }
}
