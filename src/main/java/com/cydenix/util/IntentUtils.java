package com.cydenix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import timber.log.Timber;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the dialer with the number filled in. An empty number opens nothing.
     */
    public static void dialNumberIfPossible(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            Timber.d("No number to dial");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Opens the system's notification settings of this app.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    /**
     * Opens the mail app with the address and subject filled in.
     */
    public static void openEmailIntent(Context context, String email, String subject) {
        openEmailIntent(context, email, subject, null);
    }

    /**
     * Opens the mail app with the address, subject and text filled in.
     */
    public static void openEmailIntent(Context context, String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        context.startActivity(intent);
    }
}
