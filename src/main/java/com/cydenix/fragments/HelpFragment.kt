/*
 * Shows the help layout, and when the row tagged with the FAQ preference string is tapped, pushes
 * the FAQ topic screen onto the host's back stack.
 */
package com.cydenix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cydenix.activities.BasicActivity
import com.cydenix.wms.mobile.clientapp.R

/**
 * Help: a row that opens the FAQ.
 */
class HelpFragment : BasicFragment() {

    override val title: String
        get() = getString(R.string.HelpFragmentName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The row is found by a tag equal to the preference_faq string, not by id, so the layout
        // must carry that tag. The host must be a BasicActivity, or the cast throws.
        view.findViewWithTag<View>(getString(R.string.preference_faq)).setOnClickListener {
            (activity as BasicActivity).replaceFragmentAndPushInBackStack(FaqTopicFragment.newInstance())
        }
    }
}
