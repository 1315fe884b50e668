/*
 * Creates the app's two notification channels, general and warranty, both at default importance,
 * and opens the system settings screen for one channel. Channels are only created on Android O and
 * later, and below O the settings intent opens the app's details page instead. It keeps the
 * Context passed in for strings, the notification service and starting the settings screen.
 * CydeNixApplication uses the warranty id constant to check that channel's importance.
 */
package com.cydenix.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.cydenix.wms.mobile.clientapp.R;

/**
 * The app's notification channels: creating them and opening their system settings.
 */
public class NotificationChanelHelper {

    public static final String GENERAL_NOTIFICATION_CHANNEL = "GENERAL_NOTIFICATION_CHANNEL";
    public static final String WARRANTY_NOTIFICATION_CHANNEL = "WARRANTY_NOTIFICATION_CHANNEL";

    private final Context context;

    public NotificationChanelHelper(Context context) {
        this.context = context;
    }

    public void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not reset the importance the user chose,
        // so this can run on each app start.
        manager.createNotificationChannel(createChannel(GENERAL_NOTIFICATION_CHANNEL,
                R.string.GeneralSettingsTitle, R.string.GeneralNotificationChannelDescription));
        // Both channels share one description string.
        manager.createNotificationChannel(createChannel(WARRANTY_NOTIFICATION_CHANNEL,
                R.string.WarrantyScreen_NotificationLabel, R.string.GeneralNotificationChannelDescription));
    }

    private NotificationChannel createChannel(String id, int nameRes, int descriptionRes) {
        NotificationChannel channel = new NotificationChannel(id, context.getString(nameRes),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(descriptionRes));
        return channel;
    }

    /**
     * Opens the system settings of one channel of this app.
     */
    public void openNotificationChannelSettings(String channelId) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        } else {
            // The package: URI points the details screen at this app.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }
}
