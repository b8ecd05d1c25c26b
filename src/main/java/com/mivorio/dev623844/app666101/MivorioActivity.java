package com.mivorio.dev623844.app666101;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's content screens: theme, title, content view and action bar, and the hooks
 * that each screen fills in.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        setContentLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuItemHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The app theme, or the unpinned detail theme on a detail screen. Public, as it overrides
     * Context's own (hidden) getThemeResId.
     */
    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected abstract String getActivityTitle();

    /**
     * Sets the content view; the same as {@link #setupContentView()}.
     */
    protected void setContentLayout() {
        setupContentView();
    }

    protected void setupContentView() {
    }

    /**
     * Sets up the action bar; the same as {@link #setupToolbar()}.
     */
    protected void initializeLayout() {
        setupToolbar();
    }

    /**
     * Detail screens get Up in the action bar.
     */
    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
        }
    }

    /**
     * The screens of the dashboard, as names relative to the package.
     */
    public abstract String[] getActivityClasses();

    protected String getScreenName() {
        return getActivityTitle();
    }

    protected String getActivityType() {
        return getScreenName();
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isAdEnabled() {
        return false;
    }

    protected boolean isHelperEnabled() {
        return false;
    }

    protected boolean shouldShowInterstitial() {
        return false;
    }

    public void onAdLayoutReady() {
    }

    public void reloadAds() {
    }

    /**
     * Whether a screen's helper is on, from the app's setting for it; "none" is off.
     */
    public static class HelperSettings {
        public boolean checkEnabled(Activity activity, String setting) {
            return !"none".equals(setting);
        }
    }

    /**
     * Whether a screen shows an interstitial, from the app's setting for it; "none" is off.
     */
    public static class InterstitialGate {
        public boolean shouldShow(Activity activity, String setting) {
            return !"none".equals(setting);
        }
    }
}
