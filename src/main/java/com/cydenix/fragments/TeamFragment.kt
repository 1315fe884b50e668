/*
 * Supplies WebViewFragment with the team page URL passed in the arguments and with the screen
 * title; a null URL becomes an empty string.
 */
package com.cydenix.fragments

import android.os.Bundle
import com.cydenix.wms.mobile.clientapp.R

/**
 * The dealer's team page.
 */
class TeamFragment : WebViewFragment() {

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String?): TeamFragment {
            val fragment = TeamFragment()
            val args = Bundle()
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getURL(): String = requireArguments().getString(ARG_URL) ?: ""

    override fun getTitle(): String = getString(R.string.TeamFragmentTittle)
}
