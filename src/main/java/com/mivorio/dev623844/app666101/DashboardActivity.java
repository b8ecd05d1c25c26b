/*
 * Abstract base for dashboard screens built on MivorioRecyclerActivity. On creation it either
 * turns off the action bar's Up button or records which entry of getItemClassNames this
 * activity is. It then sets up ads when the subclass asks for them. The options menu gets an
 * always-shown share action that is handled here, while other items go to MenuItemHandler before
 * the superclass. Subclasses control ads and the action bar through the two abstract methods.
 */
package com.mivorio.dev623844.app666101;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Base activity for dashboards.  Sets up ads, the options menu and the share action.
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView headerImage;

    /**
     * Position of this activity in getItemClassNames, or -1 when it is not listed or was not
     * computed; it is computed only when shouldHideActionBar is false.
     */
    int menuIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(shouldHideActionBar()) {
            final ActionBar actionBar = getSupportActionBar();
            if(null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        else if(menuIndex == -1){
            //Find this activity's position among the item class names
            String[] itemClassNames = getItemClassNames();
            int index = -1;
            String fullActivityName = this.getClass().getName();
            String classNamePrefix = this.getPackageName() + ".";
            // Entries are names relative to the package, so each is prefixed with the package name
            // and a dot before it is compared with the runtime class name; the first match wins.
            for(int i = 0, len = itemClassNames.length; i < len; ++i) {
                if(fullActivityName.equals(classNamePrefix + itemClassNames[i])) {
                    index = i;
                    break;
                }
            }
            this.menuIndex = index;
        }

        //See if we should show ads
        if(shouldShowAds()) {
            AdHelper.setupAds(this, findViewById(R.id.contentAdLayout));
        }
        // afterCreate runs whether or not ads were set up.
        AdHelper.afterCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        if(menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the inflated menu, in group 0 with order 0.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both drawables and the field so the view stops referencing the images once the
        // activity is destroyed.
        if(headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share builds an intent with DeviceCapabilities, starts it and consumes the event. Other
        // items go to MenuItemHandler and, if it returns false, to the superclass.
        if(item.getItemId() == R.id.share) {
            Intent intent = DeviceCapabilities.createShareIntent(this);
            startActivity(intent);
            return true;
        }
        else {
            // Let the shared menu handler process other items
            return MenuItemHandler.handleMenuItem(this, item) ||
                    super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Indicates whether or not the dashboard should display ads.
     */
    protected abstract boolean shouldShowAds();

    /**
     * Checked in onCreate; when it is true the action bar's Up button is turned off and menuIndex
     * stays -1.
     */
    protected abstract boolean shouldHideActionBar();
}
