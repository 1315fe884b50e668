/*
 * Checks that a launcher start with no first-run flag sends ContractActivity straight to
 * PushSettingsActivity.
 */
package com.cydenix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydenix.AppCase;
import com.cydenix.application.CydeNixApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Launches as on a first start: not through AppCase.launch(), which presets the first-run screen as shown. */
public class LaunchTest extends AppCase {

    @Test
    public void firstStartOpensPushSettings() {
        // Confirms that Robolectric built the app's own application class from the manifest.
        assertTrue(context() instanceof CydeNixApplication);
        // Uses the same action, category and component that a home-screen launcher would send.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cydenix.wms.mobile.clientapp", ContractActivity.class.getName());
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class, launch).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PushSettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
