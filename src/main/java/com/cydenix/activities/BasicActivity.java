/*
 * Base activity that sets the shared base layout, keeps a no-connection banner in step with the
 * network and keeps the toolbar's title and up arrow in step with the fragment back stack. Network
 * changes arrive on a ConnectivityManager callback, are posted to the main thread and pass
 * connectionChanged, which drops repeats against lastConnectionState before calling the
 * overridable onNetworkStatusChanged. The action bar is set up only when a subclass calls
 * initToolbar; invalidateToolbar also runs on every back stack change and reads the title from the
 * fragment in the single container. Fragment helpers add, push or close fragments in that
 * container, and a push message extra on the current intent can be checked and removed.
 */
package com.cydenix.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydenix.fragments.BasicFragment;
import com.cydenix.fragments.WebViewFragment;
import com.cydenix.helpers.eventbus.UnreadNotificationEvent;
import com.cydenix.wms.mobile.clientapp.R;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Base of the app's fragment-hosting screens: toolbar, fragment container, the banners above the
 * container (contract activation, no connection, push disabled) and a blocking progress view.
 */
public class BasicActivity extends AppCompatActivity {

    /**
     * Read as a Serializable extra by hasPushMessage and removed by consumePushMessage.
     */
    public static final String EXTRA_PUSH_MESSAGE = "push_message";

    /**
     * These views are looked up in onCreate and may be null when a layout lacks them; the methods
     * that use them check for that.
     */
    protected Toolbar toolbar;
    protected View layoutContractActivation;
    protected View layoutNoInternet;
    protected View progressBlocking;

    static {
        // A screen refreshed by detaching and attaching it in one transaction gets a new view only under this state manager.
        FragmentManager.enableNewStateManager(false);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Last connection state reported; connectionChanged compares against it so the same state is
     * not reported twice.
     */
    private boolean lastConnectionState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);

        layoutContractActivation = findViewById(R.id.activationContractHolder);
        layoutNoInternet = findViewById(R.id.flNoConn);
        progressBlocking = findViewById(R.id.idMainProgressBar);

        // Every push or pop on the back stack refreshes the menu, the title and the up arrow.
        getSupportFragmentManager().addOnBackStackChangedListener(this::invalidateToolbar);

        // The state is read once up front so the banner is right before the first callback; an
        // onAvailable arriving while already connected then changes nothing.
        lastConnectionState = isConnected();
        showNoConnection(!lastConnectionState);
        registerNetworkCallback();
    }

    /**
     * The new intent becomes the current one, so a push message it carries is seen by
     * hasPushMessage() and by whoever reads getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only when registered, and clearing the field afterwards, keeps a second
        // onDestroy call from unregistering twice.
        if (networkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    private void registerNetworkCallback() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Callbacks run off the main thread, so each report is posted to the main looper
                // before it touches views.
                mainHandler.post(() -> connectionChanged(true));
            }

            @Override
            public void onLost(Network network) {
                // A lost network is checked against the active network again instead of reporting
                // false, so a loss while another network is active shows no banner.
                mainHandler.post(() -> connectionChanged(isConnected()));
            }
        };
        cm.registerDefaultNetworkCallback(networkCallback);
    }

    private void connectionChanged(boolean connected) {
        // Repeats and updates for an activity that is finishing are dropped.
        if (connected != lastConnectionState && !isFinishing()) {
            lastConnectionState = connected;
            onNetworkStatusChanged(connected);
        }
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Called on the main thread when the device goes online or offline.
     */
    public void onNetworkStatusChanged(boolean connectionState) {
        Timber.d("network connected: %s", connectionState);
        showNoConnection(!connectionState);
    }

    private void showNoConnection(boolean show) {
        // A layout without the banner makes this a no-op.
        if (layoutNoInternet == null) return;
        if (show) {
            ((TextView) layoutNoInternet.findViewById(R.id.tvNetworkError))
                    .setText(R.string.General_NoConnectionNotification);
            layoutNoInternet.setVisibility(View.VISIBLE);
        } else {
            layoutNoInternet.setVisibility(View.GONE);
        }
    }

    // Toolbar

    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        invalidateToolbar();
    }

    public void showLogo() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setLogo(R.drawable.ic_toolbar);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    /**
     * Rebuilds the menu and shows the current fragment's title, with an up arrow while the back
     * stack holds anything.
     */
    public void invalidateToolbar() {
        // Rebuilding the menu runs onPrepareOptionsMenu, which hands out the unread count again.
        invalidateOptionsMenu();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        String title = getCurrentTitle();
        // A null title leaves the current one unchanged.
        if (title != null) {
            actionBar.setTitle(title);
        }
        actionBar.setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    /**
     * A rebuilt menu has a new unread counter: the last count is handed out again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Nothing is posted until an UnreadNotificationEvent has been posted sticky at least once.
        UnreadNotificationEvent unread = EventBus.getDefault().getStickyEvent(UnreadNotificationEvent.class);
        if (unread != null) {
            EventBus.getDefault().post(unread);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private String getCurrentTitle() {
        Fragment fragment = getCurrentFragment();
        // Only these two fragment types supply a title, and only while added.
        if (fragment instanceof BasicFragment && fragment.isAdded()) {
            return ((BasicFragment) fragment).getTitle();
        }
        if (fragment instanceof WebViewFragment && fragment.isAdded()) {
            return ((WebViewFragment) fragment).getTitle();
        }
        return null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // With back stack entries, up pops one instead of leaving the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onSupportNavigateUp();
    }

    // Fragments

    public int getFragmentContainerId() {
        return R.id.idFragmentContainer;
    }

    public FragmentTransaction getFragmentTransaction(boolean animated) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animated) {
            // New fragments enter from the right while the old ones leave to the left; popping
            // plays the reverse pair.
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
        }
        return transaction;
    }

    /**
     * Added without animation and outside the back stack, so back does not remove it.
     */
    public void addFragment(Fragment fragment) {
        getFragmentTransaction(false)
                .add(getFragmentContainerId(), fragment)
                .commit();
    }

    /**
     * Animated, and recorded on the back stack under the fragment's simple class name, so back or
     * up returns to the previous fragment.
     */
    public void replaceFragmentAndPushInBackStack(Fragment fragment) {
        getFragmentTransaction(true)
                .replace(getFragmentContainerId(), fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }

    /**
     * Closes the fragment: pops it when it was pushed on the back stack, removes it otherwise.
     */
    public void finishFragment(Fragment fragment) {
        if (fragment == null) return;
        FragmentManager fm = getSupportFragmentManager();
        // With any back stack entry the top entry is popped; the fragment passed in is removed
        // directly only while the back stack is empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            getFragmentTransaction(false).remove(fragment).commit();
        }
    }

    // Blocking progress

    public void showProgressBlocking() {
        if (progressBlocking != null) {
            progressBlocking.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBlocking() {
        if (progressBlocking != null) {
            progressBlocking.setVisibility(View.GONE);
        }
    }

    // Push message carried by the starting intent

    public boolean hasPushMessage() {
        Intent intent = getIntent();
        // True only when the current intent carries a non-null value under EXTRA_PUSH_MESSAGE.
        return intent != null && intent.getSerializableExtra(EXTRA_PUSH_MESSAGE) != null;
    }

    public void consumePushMessage() {
        Intent intent = getIntent();
        if (intent != null) {
            // Removing the extra makes later hasPushMessage calls return false, so the message is
            // handled once.
            intent.removeExtra(EXTRA_PUSH_MESSAGE);
        }
    }

    // BasicDialog answers; subclasses act on the dialog id.

    public void doPositiveClick(int dialogId) {
    }

    public void doNegativeClick(int dialogId) {
    }
}
