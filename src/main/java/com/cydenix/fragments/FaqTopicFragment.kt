/*
 * Shows FAQ topic pages in a web view, building the URL from a topic number and the app locale,
 * and hides every options-menu item.
 */
package com.cydenix.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater

import com.cydenix.application.CydeNixApplication
import com.cydenix.util.URLConstants
import com.cydenix.wms.mobile.clientapp.R

import timber.log.Timber

class FaqTopicFragment : WebViewFragment() {

   /**
    * Topic number placed in the URL path; newInstance leaves it at 1, so a value such as 3 must be
    * set before getURL runs to load topic/3.
    */
   var pageNumber: Int = 1

   init {
      addHeader("X-MobileAPI-Dealer", "105")
      addHeader("X-WMSMobileAPI-Locale", CydeNixApplication.locale)
   }

   override fun getURL(): String {
      val link = URLConstants.generateStaticLink("mobile", "topic/$pageNumber?locale=${CydeNixApplication.locale}")
      Timber.d("FAQ URL: %s", link)
      // Throws a NullPointerException if generateStaticLink returns null.
      return link!!
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setHasOptionsMenu(true)
   }

   override fun getTitle(): String = getString(R.string.FaqFragmentTitle)

   @Deprecated("Deprecated in Java")
   override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
      super.onCreateOptionsMenu(menu, inflater)
      // Clearing after super removes anything added there; setHasOptionsMenu in onCreate is what
      // makes this callback run.
      menu.clear()
   }

   companion object {
      fun newInstance(): FaqTopicFragment = FaqTopicFragment()
   }
}
