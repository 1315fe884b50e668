/*
 * Shows one dealer, whose id comes as an int extra, under a collapsing app bar. start can hand
 * over the tapped view for a shared-element transition, and onCreate names the header image after
 * the dealer id for the transition to match it. The dealer comes from a DealerHomeViewModel and is
 * loaded only while the model holds none, so a recreated activity reuses the loaded one; its name
 * becomes both the window and the collapsing toolbar title. The app bar's offset is recorded by a
 * listener registered at the end of onCreate and removed in onDestroy, and each resume after the
 * first asks the fragment to restore its scroll position.
 */
package com.cydenix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cydenix.dealerView.DealerDetailFragment2;
import com.cydenix.viewModels.DealerHomeViewModel;
import com.cydenix.wms.mobile.clientapp.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Hosts DealerDetailFragment2 under a collapsing app bar and loads the dealer it shows.
 */
public class DealerDetailActivity extends AppCompatActivity {

    /**
     * A missing extra gives dealer id 0 in onCreate.
     */
    private static final String EXTRA_DEALER_ID = "dealer_id";

    private AppBarLayout mainAppbar;
    private int currentOffset;
    private boolean resumedBefore;

    /**
     * Kept in a field so removeOffSetListener removes the same instance that was added.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener =
            (appBarLayout, verticalOffset) -> currentOffset = verticalOffset;

    /**
     * With a shared view the header image takes part in a shared-element transition named by the
     * view's transition name.
     */
    public static void start(Context context, View sharedView, int dealerId) {
        Intent starter = new Intent(context, DealerDetailActivity.class);
        starter.putExtra(EXTRA_DEALER_ID, dealerId);
        // The transition needs an activity; from any other context, or without a view, the screen
        // opens plainly.
        if (sharedView != null && context instanceof Activity) {
            // The transition matches the header only when the source view's name equals
            // String.valueOf(dealerId), the name the header gets in onCreate.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (Activity) context, sharedView, sharedView.getTransitionName());
            context.startActivity(starter, options.toBundle());
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mainAppbar = findViewById(R.id.mainAppbar);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.mainCollapsing);

        int dealerId = getIntent().getIntExtra(EXTRA_DEALER_ID, 0);
        // Dealer 42 gives the header the transition name "42".
        findViewById(R.id.imgDealer).setTransitionName(String.valueOf(dealerId));

        DealerHomeViewModel dealerHomeViewModel = new ViewModelProvider(this).get(DealerHomeViewModel.class);
        dealerHomeViewModel.getCarDealer().observe(this, carDealer -> {
            if (carDealer != null) {
                setTitle(carDealer.getName());
                collapsingToolbar.setTitle(carDealer.getName());
            }
        });
        // After recreation the view model still holds the dealer, so no second load runs.
        if (dealerHomeViewModel.getCarDealer().getValue() == null) {
            dealerHomeViewModel.loadCarDealer(dealerId);
        }

        // Only on first creation; after a restore the fragment manager brings the fragment back
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, DealerDetailFragment2.newInstance(dealerId))
                    .commit();
        }
        setOffSetListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front after another screen: the fragment restores its scroll state.
        if (resumedBefore) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (fragment instanceof DealerDetailFragment2) {
                ((DealerDetailFragment2) fragment).scrollToSavedPosition();
            }
        }
        // Set after the check, so the first resume, right after onCreate, does not scroll.
        resumedBefore = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeOffSetListener();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back, returning to whatever screen opened this one.
        onBackPressed();
        return true;
    }

    /**
     * The app bar's vertical offset: 0 when fully expanded, negative while collapsed.
     */
    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setOffSetListener() {
        mainAppbar.addOnOffsetChangedListener(offsetChangedListener);
    }

    public void removeOffSetListener() {
        mainAppbar.removeOnOffsetChangedListener(offsetChangedListener);
    }
}
