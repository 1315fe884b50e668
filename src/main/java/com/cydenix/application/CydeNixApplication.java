/*
 * On creation it stores itself as a static instance, sets up logging, reads the backend locale,
 * creates the notification channels, then initialises the contract and dealer repositories before
 * ApplicationController loads the app configuration for that locale. The static helpers all read
 * that instance, so they only work after onCreate has run. It also supplies WorkManager's
 * configuration.
 */
package com.cydenix.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Configuration;

import com.cydenix.firebase.NotificationChanelHelper;
import com.cydenix.logic.ApplicationController;
import com.cydenix.logic.ContractRepository;
import com.cydenix.logic.DealerRepository;
import com.cydenix.wms.mobile.clientapp.R;
import com.yc.utils.common.SharedPrefsUtil;

import dagger.hilt.android.HiltAndroidApp;
import timber.log.Timber;

@HiltAndroidApp(Application.class)
public class CydeNixApplication extends Hilt_CydeNixApplication implements Configuration.Provider {

    /**
     * The locale the backend answers in (the string General_App_Locale).
     */
    public static String locale;

    private static CydeNixApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getInstance and the static helpers below read it; DealerPagerAdapter,
        // for one, resolves its strings through it.
        instance = this;
        // Plants the debug tree only when none is planted, so lines are not logged twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        locale = getString(R.string.General_App_Locale);

        // Channels must exist before notifications are posted on them; isWarrantyChannelEnabled
        // looks one up by id.
        new NotificationChanelHelper(this).createNotificationChannels();

        ContractRepository.init(this);
        DealerRepository.init(this);
        ApplicationController.init().loadAppConfiguration(locale);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager logs only at INFO and above.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .build();
    }

    public static CydeNixApplication getInstance() {
        return instance;
    }

    /**
     * Whether the system lets this app show notifications.
     */
    public static boolean isGlobalPushEnabled() {
        return NotificationManagerCompat.from(instance).areNotificationsEnabled();
    }

    /**
     * The push flag stored for the contract under key + contractNumber.
     */
    public static boolean isPushServiceAllowedForKey(String key, int contractNumber) {
        // Example: key "push_" with contract 42 reads the preference push_42; a missing entry
        // counts as false.
        return SharedPrefsUtil.getBoolean(instance, key + contractNumber, false);
    }

    /**
     * Whether the warranty notification channel is not blocked.
     */
    public static boolean isWarrantyChannelEnabled() {
        // Before Android O there are no channels, so none can be blocked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationManager manager = instance.getSystemService(NotificationManager.class);
        NotificationChannel channel =
                manager.getNotificationChannel(NotificationChanelHelper.WARRANTY_NOTIFICATION_CHANNEL);
        // A channel that was never created counts as disabled, as does one the user set to no
        // importance.
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
