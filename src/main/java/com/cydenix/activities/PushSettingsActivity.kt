package com.cydenix.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cydenix.wms.mobile.clientapp.R
import com.yc.utils.common.SharedPrefsUtil
import timber.log.Timber

/**
 * Asks the user to turn on notifications. Activate and skip both mark the screen as shown
 * ("push_screen_shown") and close it.
 */
class PushSettingsActivity : AppCompatActivity() {

    companion object {
        const val KEY_PUSH_SCREEN_SHOWN = "push_screen_shown"
        const val EXTRA_AFTER_REGISTRATION = "after_registration"

        /**
         * afterRegistration: opened after a contract was added rather than on the first start;
         * carried as an extra.
         */
        fun start(context: Context, afterRegistration: Boolean) {
            val starter = Intent(context, PushSettingsActivity::class.java)
            starter.putExtra(EXTRA_AFTER_REGISTRATION, afterRegistration)
            context.startActivity(starter)
        }
    }

    private val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        Timber.d("notification permission granted: %s", granted)
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.push_settings_fragment)
        setTitle(R.string.PushSettingsScreen_Title)

        findViewById<android.view.View>(R.id.btnAccept).setOnClickListener { activate() }
        findViewById<android.view.View>(R.id.txtCancel).setOnClickListener {
            markShown()
            close()
        }
    }

    /**
     * Asks for the notification permission where the system has one and it is not granted yet.
     */
    private fun activate() {
        markShown()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            close()
        }
    }

    private fun markShown() {
        SharedPrefsUtil.setBoolean(this, KEY_PUSH_SCREEN_SHOWN, true)
    }

    private fun close() {
        setResult(RESULT_OK)
        finish()
    }
}
