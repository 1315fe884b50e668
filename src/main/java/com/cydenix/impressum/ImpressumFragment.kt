/*
 * Loads the imprint text from the backend for the app's locale each time the view is created and
 * shows it in one TextView. A progress view is visible while the call runs, and both callbacks
 * hide it. A non-2xx code, an empty body or a network error shows the default error message in
 * place of the text.
 */
package com.cydenix.impressum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cydenix.application.CydeNixApplication
import com.cydenix.fragments.BasicFragment
import com.cydenix.logic.ApplicationController
import com.cydenix.model.ImprintResponse
import com.cydenix.wms.mobile.clientapp.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The imprint, as the backend sends it.
 */
class ImpressumFragment : BasicFragment() {

    companion object {
        fun newInstance(): ImpressumFragment = ImpressumFragment()
    }

    override val title: String
        get() = getString(R.string.ImpressumScreen_Title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_legal_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val txtContent = view.findViewById<TextView>(R.id.txtContent)
        val progressBar = view.findViewById<View>(R.id.progressBar)
        // Resolved up front so the callbacks need no getString, which would require the fragment
        // to still be attached.
        val errorText = getString(R.string.DefaultErrorMessage)

        progressBar.visibility = View.VISIBLE
        ApplicationController.getInstance().service.getImprint(CydeNixApplication.locale)
            ?.enqueue(object : Callback<ImprintResponse> {
                override fun onResponse(call: Call<ImprintResponse>, response: Response<ImprintResponse>) {
                    progressBar.visibility = View.GONE
                    val body = response.body()
                    // body is held in a local first so the null check applies to the value that is
                    // shown.
                    if (response.isSuccessful && body != null) {
                        txtContent.text = body.text
                    } else {
                        Timber.e("Imprint not loaded: %d", response.code())
                        txtContent.text = errorText
                    }
                }

                override fun onFailure(call: Call<ImprintResponse>, t: Throwable) {
                    Timber.e(t, "Imprint not loaded")
                    progressBar.visibility = View.GONE
                    txtContent.text = errorText
                }
            })
    }
}
