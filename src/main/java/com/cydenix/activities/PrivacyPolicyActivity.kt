/*
 * Shows the privacy policy and records its acceptance through two Retrofit calls whose callbacks
 * Retrofit runs on the main thread on Android. loadPolicy asks for the policy in the application's
 * locale, loads its link into the WebView and keeps the answer in policy, enabling accept only
 * after a successful answer with a body. accept does nothing until then; it disables the button
 * and shows the progress view while its call is out, and re-enables the button on any failure so
 * the user can try again. The accepted version is stored in ContractRepository only after the
 * backend confirms.
 */
package com.cydenix.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cydenix.application.CydeNixApplication
import com.cydenix.logic.ApplicationController
import com.cydenix.logic.ContractRepository
import com.cydenix.model.PrivacyPolicy
import com.cydenix.model.helpers.PrivacyPolicyParams
import com.cydenix.wms.mobile.clientapp.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Shows the backend's current privacy policy. Accept tells the backend (with the tokens of the
 * stored contracts), stores the accepted version and, when asked to, opens the contracts; deny
 * closes the screen.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    companion object {
        /**
         * Read in accept with false as default, so a plain start only closes the screen after
         * acceptance.
         */
        const val EXTRA_OPEN_CONTRACTS = "open_contracts"

        fun start(context: Context, openContracts: Boolean) {
            val starter = Intent(context, PrivacyPolicyActivity::class.java)
            starter.putExtra(EXTRA_OPEN_CONTRACTS, openContracts)
            context.startActivity(starter)
        }
    }

    /**
     * Null until a policy has loaded; accept returns early while it is null.
     */
    private var policy: PrivacyPolicy? = null
    private lateinit var acceptButton: View
    private lateinit var progress: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_policy_screen)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setTitle(R.string.PrivacyPolicyScreen_Title)

        acceptButton = findViewById(R.id.idAcceptPrivacyPolicyButton)
        progress = findViewById(R.id.pb_policy)
        acceptButton.setOnClickListener { accept() }
        // Deny closes the screen without telling the backend.
        findViewById<View>(R.id.idDenyPrivacyPolicyButton).setOnClickListener { finish() }

        loadPolicy()
    }

    private fun loadPolicy() {
        val webView = findViewById<WebView>(R.id.idWebView)
        // A plain WebViewClient keeps pages opened from the link inside this WebView.
        webView.webViewClient = WebViewClient()
        progress.visibility = View.VISIBLE
        ApplicationController.getInstance().service.getPolicyLink(CydeNixApplication.locale)
            .enqueue(object : Callback<PrivacyPolicy> {
                override fun onResponse(call: Call<PrivacyPolicy>, response: Response<PrivacyPolicy>) {
                    progress.visibility = View.GONE
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        policy = body
                        // A policy without a link loads an empty URL.
                        webView.loadUrl(body.link ?: "")
                        acceptButton.isEnabled = true
                    } else {
                        // A failed status or an empty body logs the code and shows the error;
                        // policy stays null and accept stays as it was.
                        Timber.e("Privacy policy not loaded: %d", response.code())
                        showError()
                    }
                }

                override fun onFailure(call: Call<PrivacyPolicy>, t: Throwable) {
                    Timber.e(t, "Privacy policy not loaded")
                    progress.visibility = View.GONE
                    showError()
                }
            })
    }

    private fun accept() {
        // The loaded policy is captured once, so the version sent and the version stored are the
        // same.
        val accepted = policy ?: return
        val repository = ContractRepository.getInstance()
        val contracts = repository.contractsNow
        // Tokens of all stored contracts, in repository order; with no contracts the list is
        // empty.
        val tokens = contracts.map { it.token }
        acceptButton.isEnabled = false
        progress.visibility = View.VISIBLE
        // The second argument is the first contract's token, or null when there are no contracts.
        ApplicationController.getInstance().service
            .setPolicyStatus(PrivacyPolicyParams(accepted.version, tokens), contracts.firstOrNull()?.token)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progress.visibility = View.GONE
                    if (response.isSuccessful) {
                        // Stored only after the backend accepted the call.
                        repository.setAcceptedPolicyVersion(accepted.version)
                        if (intent.getBooleanExtra(EXTRA_OPEN_CONTRACTS, false)) {
                            // The contracts screen is started before this one finishes.
                            ContractActivity.start(this@PrivacyPolicyActivity)
                        }
                        finish()
                    } else {
                        Timber.e("Privacy policy not accepted: %d", response.code())
                        // Re-enabled so the user can try again.
                        acceptButton.isEnabled = true
                        showError()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Timber.e(t, "Privacy policy not accepted")
                    progress.visibility = View.GONE
                    acceptButton.isEnabled = true
                    showError()
                }
            })
    }

    private fun showError() {
        Toast.makeText(this, R.string.errorMessageUpdatePrivacyData, Toast.LENGTH_LONG).show()
    }
}
