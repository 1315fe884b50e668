/*
 * Builds the dealer detail tabs once, in the constructor, as two lists of fragments and titles
 * kept at the same indices, so getItem, getCount and getPageTitle only read them by position. The
 * home page is always at index 0, and the reviews and team pages are appended only when their
 * condition holds.
 */
package com.cydenix.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydenix.application.CydeNixApplication;
import com.cydenix.dealerView.DealerHomeFragment;
import com.cydenix.dealerView.DealerReviewsFragment;
import com.cydenix.fragments.TeamFragment;
import com.cydenix.wms.mobile.clientapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealer's pages: contact data always, reviews when rating is enabled, the team page when the
 * dealer has a team URL.
 */
public class DealerPagerAdapter extends FragmentPagerAdapter {

    /**
     * Parallel to titles: each add here is paired with one add there, so any position valid for
     * one list is valid for the other.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public DealerPagerAdapter(FragmentManager fm, int dealerId, boolean ratingEnabled, String teamUrl) {
        // Only the visible page is moved to the resumed state; the other pages stay at most
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        Context context = CydeNixApplication.getInstance();

        pages.add(DealerHomeFragment.newInstance());
        titles.add(context.getString(R.string.DealerDetailsHomeFragmentTitle));

        if (ratingEnabled) {
            pages.add(DealerReviewsFragment.newInstance(dealerId));
            titles.add(context.getString(R.string.DealerDetailsReviewsFragmentTitle));
        }

        // TextUtils.isEmpty treats null as empty, so a null teamUrl drops the team tab. With
        // rating off and a URL given, the team page lands at position 1.
        if (!TextUtils.isEmpty(teamUrl)) {
            pages.add(TeamFragment.Companion.newInstance(teamUrl));
            titles.add(context.getString(R.string.TeamFragmentTittle));
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
