/*
 * Builds the settings screen in code rather than from a layout: a vertical LinearLayout holding
 * one padded, clickable push row with a title and a status line. The status text reflects
 * CydeNixApplication.isGlobalPushEnabled() at the moment the view is created. A tap shows
 * BasicDialog 1 through the parent fragment manager.
 */
package com.cydenix.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cydenix.application.CydeNixApplication
import com.cydenix.wms.mobile.clientapp.R

/**
 * Settings: a push row showing whether the app's notifications are on; a tap asks (dialog 1)
 * whether to turn them on.
 */
class SettingsFragment : BasicFragment() {

    override val title: String
        get() = getString(R.string.SettingsFragmentName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16 dp converted to pixels for the screen density, for example 32 px at density 2.0;
        // toInt truncates any fraction.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL

        val pushRow = LinearLayout(context)
        pushRow.orientation = LinearLayout.VERTICAL
        pushRow.setPadding(padding, padding, padding, padding)
        pushRow.tag = getString(R.string.preference_push)
        pushRow.isClickable = true

        val titleText = TextView(context)
        titleText.id = R.id.titleText
        titleText.setText(R.string.NotificationsFragmentTitle)
        pushRow.addView(titleText)

        val subText = TextView(context)
        subText.id = R.id.subText
        // Read once per view creation, so the text changes only when the view is built again.
        subText.setText(
            if (CydeNixApplication.isGlobalPushEnabled()) R.string.ReadyScreen_PushIsEnabledText
            else R.string.ReadyScreen_PushIsDisabledText
        )
        pushRow.addView(subText)

        pushRow.setOnClickListener {
            // Dialog id 1 identifies this request to whatever handles BasicDialog results; this
            // fragment itself does not change the setting.
            BasicDialog.newInstance(
                1,
                getString(R.string.PushSettingsScreen_EnablePushAlert_Title),
                getString(R.string.PushSettingsScreen_EnablePushAlert_Message),
                getString(R.string.PushSettingsScreen_EnablePushAlert_OKButton_Title),
                getString(R.string.PushSettingsScreen_EnablePushAlert_CancelButton_Title)
            ).show(parentFragmentManager, "dialog")
        }

        // The row spans the full width and is only as tall as its two lines.
        root.addView(pushRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }
}
