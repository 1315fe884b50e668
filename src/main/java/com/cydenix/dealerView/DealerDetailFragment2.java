/*
 * Shows one car dealer's detail screen. It reads the dealer id from its arguments and takes the
 * dealer from a DealerHomeViewModel shared through the host activity, then fills in the address,
 * rating, favorite switch, today's hours and a tabbed view pager. Each time the view model emits a
 * dealer, the working days are parsed, today's entry is stored in currentWorkDayModel and the
 * pager is rebuilt. A Handler reruns setTimeInfo on that stored day at the next minute boundary
 * and then every 60 seconds, until onDestroyView removes the callback. The host must be a
 * DealerDetailActivity, which is held weakly for scroll-offset and offset-listener calls.
 */
package com.cydenix.dealerView;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cydenix.activities.DealerDetailActivity;
import com.cydenix.adapters.DealerPagerAdapter;
import com.cydenix.fragments.BasicFragment;
import com.cydenix.helpers.TimeHelper;
import com.cydenix.helpers.WorkingDaysParser;
import com.cydenix.logic.ApplicationController;
import com.cydenix.model.CurentTimeEstimate;
import com.cydenix.model.WorkDayModel;
import com.cydenix.model.WorkTime;
import com.cydenix.persistance.entities.CarDealer;
import com.cydenix.util.DateFormatter;
import com.cydenix.util.LocationUtils;
import com.cydenix.viewModels.DealerHomeViewModel;
import com.cydenix.wms.mobile.clientapp.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class DealerDetailFragment2 extends BasicFragment {

    /**
     * Refresh period for the open/closed status, in milliseconds; 60000 is one minute.
     */
    private static final int UPDATE_TIME_MILLIS = 60000;
    /**
     * Holds the offset read from the activity in onPause; scrollToSavedPosition only logs it.
     */
    private int scrollOffset = 0;

    private int carDealerId;
    private CarDealer carDealer;
    /**
     * Today's entry from the parsed working days. It stays null until the view model emits a
     * dealer with a matching day, and setTimeInfo does nothing while it is null.
     */
    private WorkDayModel currentWorkDayModel;
    private ViewPager dealerViewPager;
    private TabLayout tabLayoutDealer;
    private TextView txtDealerRating, txtDealerAddress, txtCurrentTime, txtTimeInfo,txtFavoriteSwitch,txtRecommendedBy;
    private ImageView imgClock;
    private SwitchCompat switchFavorite;
    private View view;
    private DealerPagerAdapter dealerPagerAdapter;
    private DealerHomeViewModel dealerHomeViewModel;
    /**
     * Held weakly so the fragment does not keep the activity alive; onPause and
     * scrollToSavedPosition dereference it.
     */
    private WeakReference<DealerDetailActivity> dealerDetailActivityWeakReference;
    private Handler updateTimeHandler;
    private boolean isRatingEnabled;


    /**
     * Re-posts itself every UPDATE_TIME_MILLIS while the fragment is attached, so the status label
     * changes between opening soon, open, closing soon and closed as the clock moves.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDetached()) {
                setTimeInfo(currentWorkDayModel);
                Timber.d("Setting time info for dealer details");
                updateTimeHandler.postDelayed(this, UPDATE_TIME_MILLIS);
            }
        }
    };

    /**
     * Stores the id under the "dealer" key, which onCreate reads back; bundle arguments survive
     * fragment recreation, unlike constructor fields.
     */
    public static DealerDetailFragment2 newInstance(int id) {
        DealerDetailFragment2 dealerDetailFragment2 = new DealerDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("dealer", id);
        dealerDetailFragment2.setArguments(bundle);
        return dealerDetailFragment2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments carDealerId keeps its default 0, and that 0 is passed on to the
            // pager adapter.
            carDealerId = getArguments().getInt("dealer");
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any other host is rejected at once, because later calls rely on DealerDetailActivity
        // methods.
        if (!(context instanceof DealerDetailActivity))
            throw new IllegalArgumentException("Fragment must be attached to DealerDetailActivity");
        dealerDetailActivityWeakReference = new WeakReference<>((DealerDetailActivity) context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_scrolling, container, false);
        updateTimeHandler = new Handler();
        // Ratings show only when the app config has a shop rating section and it is enabled; the
        // flag is read once per view creation.
        isRatingEnabled = ApplicationController.getInstance().getAppConfig().getShopRating()!=null && ApplicationController.getInstance().getAppConfig().getShopRating().isEnabled();
        // init uses both view and updateTimeHandler, so both must be assigned before this call.
        init();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        scrollOffset = dealerDetailActivityWeakReference.get().getCurrentOffset();
    }

    private void init() {
        dealerViewPager = view.findViewById(R.id.vpDealer);
        tabLayoutDealer = view.findViewById(R.id.tabDealer);
        txtDealerRating = view.findViewById(R.id.txtShopRating);
        txtRecommendedBy = view.findViewById(R.id.txtRecomended);
        switchFavorite = view.findViewById(R.id.switchFavorite);
        txtFavoriteSwitch = view.findViewById(R.id.txtFavoriteSwitch);
        // Hidden by default; setBasicShopDetails shows it only when rating is enabled and an
        // average value exists.
        txtDealerRating.setVisibility(View.GONE);
        txtDealerAddress = view.findViewById(R.id.txtDealerAddress);
        txtCurrentTime = view.findViewById(R.id.txtCurrentTime);
        txtTimeInfo = view.findViewById(R.id.txtTimeInfo);
        imgClock = view.findViewById(R.id.imgClock);

        // Scoped to the activity, so the same view model instance is returned to anything else
        // that requests it from this activity.
        dealerHomeViewModel = new ViewModelProvider(getActivity()).get(DealerHomeViewModel.class);
        // Tied to the view lifecycle, so updates stop after onDestroyView. A null dealer skips all
        // setup, and views keep their previous state.
        dealerHomeViewModel.getCarDealer().observe(getViewLifecycleOwner(), carDealer -> {
            this.carDealer = carDealer;
            setBasicShopDetails(carDealer);
            if (this.carDealer != null) {
                List<WorkDayModel> workDays = WorkingDaysParser.getParsedWorkingDays(this.carDealer.getWorkDays());

                // Each non-null emission creates a fresh DealerPagerAdapter and sets it on the
                // pager again.
                setShopTime(workDays);
                setViewPager();
            }
        });

        // First refresh at the start of the next minute, then once per minute
        setTimeInfoUpdate((60 - Calendar.getInstance().get(Calendar.SECOND)) * 1000);
        // The switch and its label are hidden, but this listener still forwards every checked
        // change to the view model, including changes made by setChecked in setBasicShopDetails.
        switchFavorite.setOnCheckedChangeListener((buttonView, isChecked) -> dealerHomeViewModel.setFavoriteDealer(isChecked));
        switchFavorite.setVisibility(View.GONE);
        txtFavoriteSwitch.setVisibility(View.GONE);
    }

    /**
     * Example: at second 45 of the minute, the delay is (60 - 45) * 1000 = 15000 ms; at second 0
     * it is a full 60000 ms.
     */
    private void setTimeInfoUpdate(int initialTimeDifference) {
        updateTimeHandler.postDelayed(updateTimeRunnable, initialTimeDifference);
    }

    private void setViewPager() {
        dealerPagerAdapter =
                new DealerPagerAdapter(getChildFragmentManager(), this.carDealerId, isRatingEnabled,carDealer.getTeamUrl());
        dealerViewPager.setAdapter(dealerPagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        dealerViewPager.setOffscreenPageLimit(4);
        tabLayoutDealer.setupWithViewPager(dealerViewPager);
    }

    private void setBasicShopDetails(CarDealer carDealer) {
        if (carDealer == null)
            return;
        txtDealerAddress.setText(LocationUtils.getAddressFormatted(carDealer.getAddress()));
        if (carDealer.getRating() != null && isRatingEnabled) {
            // Rounds to one decimal using the default locale, so 4.36 shows as 4.4, with a point
            // or a comma.
            txtDealerRating.setText(String.format("%.1f", carDealer.getRating().getAverageValue()));
            txtRecommendedBy.setText(String.format(getString(R.string.RecomendedByText), String.valueOf(carDealer.getRating().getNumberOfRatings())));
            txtDealerRating.setVisibility(carDealer.getRating().getAverageValue() != null ? View.VISIBLE : View.GONE);
            txtRecommendedBy.setVisibility(carDealer.getRating().getNumberOfRatings() > 0 ? View.VISIBLE : View.GONE);
        }
        switchFavorite.setChecked(carDealer.getFavorite());
    }

    private void setShopTime(List<WorkDayModel> workDayModelList) {
        // An empty list only hides the clock icon; the loop below then does nothing, and the time
        // texts stay as they were.
        if (workDayModelList.isEmpty()) {
            imgClock.setVisibility(View.GONE);
        }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the parsed days are
        // compared against that numbering.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (WorkDayModel workDay : workDayModelList) {
            // If several entries match, the last one wins for both the shown text and
            // currentWorkDayModel.
            if (dayOfWeek == workDay.getDAY_OF_WEEK()) {
                setTimeInfo(workDay);
                currentWorkDayModel = workDay;
            }
        }
    }

    private void setTimeInfo(WorkDayModel currentWorkDayModel) {
        if (currentWorkDayModel == null)
            return;
        Calendar today = Calendar.getInstance();
		final WorkTime workTimeStart = currentWorkDayModel.getStartTime();
		final WorkTime workTimeEnd = currentWorkDayModel.getEndTime();
        // On a non-working day the hours text is left unchanged, but the open/closed status below
        // is still computed.
        if (currentWorkDayModel.isWorkingDay()) {
            String hours = DateFormatter.getWorkingTimeString(workTimeStart, workTimeEnd);
            txtCurrentTime.setText(hours);
        }
        // Whichever callback TimeHelper invokes sets the status label's text and its matching
        // color.
        TimeHelper.getTimeEstimate(today, currentWorkDayModel, new CurentTimeEstimate() {
            @Override
            public void opened() {
                txtTimeInfo.setText(R.string.DealerOpenNow);
                txtTimeInfo.setTextColor(getResources().getColor(R.color.text_working_open));
            }

            @Override
            public void closed() {
                txtTimeInfo.setText(R.string.DealerClosedNow);
                txtTimeInfo.setTextColor(getResources().getColor(R.color.text_working_closed));
            }

            @Override
            public void openingSoon() {
                txtTimeInfo.setText(R.string.DealerOpeningSoon);
                txtTimeInfo.setTextColor(getResources().getColor(R.color.text_working_opening));
            }

            @Override
            public void closingSoon() {
                txtTimeInfo.setText(R.string.DealerClosingSoon);
                txtTimeInfo.setTextColor(getResources().getColor(R.color.text_working_closing));
            }
        });

    }


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the minute refresh so the runnable no longer updates views of the destroyed
        // layout.
        updateTimeHandler.removeCallbacks(updateTimeRunnable);
    }

    /**
     * Detaches and reattaches the activity's offset listener around logging the saved offset; it
     * does not move the scroll position itself.
     */
    public void scrollToSavedPosition() {
        dealerDetailActivityWeakReference.get().removeOffSetListener();
        Timber.d("Offset in fragment:"+scrollOffset);
        dealerDetailActivityWeakReference.get().setOffSetListener();
    }
}
