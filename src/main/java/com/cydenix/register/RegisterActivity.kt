/*
 * Screen that collects a contract number plus the contract code or the vehicle's VIN. A tap on the
 * register button checks the fields, then passes them to RegisterViewModel.login, whose LiveData
 * drives the screen. LOADING shows the progress bar and locks the button. SUCCESS hands the
 * contract number back to the caller and closes the screen. ERROR unlocks the button and shows a
 * dialog. Callers start the screen with startForResult and match REQUEST_CODE in onActivityResult.
 */
package com.cydenix.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.cydenix.register.viewModel.RegisterViewModel
import com.cydenix.viewModels.Status
import com.cydenix.wms.mobile.clientapp.R

/**
 * Adds a contract: its number with either its code or the vehicle's VIN. On success the screen
 * closes with RESULT_OK and the extra "contract_number".
 */
class RegisterActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 2
        const val EXTRA_CONTRACT_NUMBER = "contract_number"

        /**
         * The caller's onActivityResult receives request code 2 and, on success,
         * EXTRA_CONTRACT_NUMBER in the result data.
         */
        fun startForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, RegisterActivity::class.java), REQUEST_CODE)
        }
    }

    private lateinit var registerViewModel: RegisterViewModel
    private lateinit var etNumber: EditText
    private lateinit var etCode: EditText
    private lateinit var etChassisNumber: EditText
    private lateinit var btnRegister: View
    private lateinit var progressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setTitle(R.string.ManualLoginScreen_Title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        registerViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        etNumber = findViewById(R.id.etNumber)
        etCode = findViewById(R.id.etCode)
        etChassisNumber = findViewById(R.id.etChassisNumber)
        btnRegister = findViewById(R.id.btnRegister)
        progressBar = findViewById(R.id.progressBar)

        btnRegister.setOnClickListener { register() }
    }

    /**
     * The up arrow only closes the screen and sets no result, so the caller gets the default
     * RESULT_CANCELED.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun register() {
        val number = etNumber.text.toString().trim()
        val code = etCode.text.toString().trim()
        val vin = etChassisNumber.text.toString().trim()
        // Values are trimmed first, so spaces alone count as empty. Number "42" with an empty code
        // and VIN "X1" passes. Number "42" with both code and VIN blank fails, and so does a blank
        // number; both show the missing-data dialog.
        if (number.isEmpty() || (code.isEmpty() && vin.isEmpty())) {
            showError(R.string.RegistrationErrorTitle, R.string.ErrorMissingCodeOrVinNumber)
            return
        }

        // A blank code or VIN is sent as null rather than as an empty string.
        registerViewModel.login(number, code.ifEmpty { null }, vin.ifEmpty { null }).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                    btnRegister.isEnabled = false
                }
                Status.SUCCESS -> {
                    progressBar.visibility = View.GONE
                    val data = Intent()
                    data.putExtra(EXTRA_CONTRACT_NUMBER, resource.data!!.contractNumber)
                    setResult(RESULT_OK, data)
                    finish()
                }
                Status.ERROR -> {
                    progressBar.visibility = View.GONE
                    btnRegister.isEnabled = true
                    // A 401 gets the login-failed texts. Any other code gets the generic error,
                    // including 0, which the view model reports when no answer came.
                    if (resource.message?.errorCode == 401) {
                        showError(R.string.LoginFailedAlert_Title, R.string.LoginFailedAlert_Message)
                    } else {
                        showError(R.string.RegistrationErrorTitle, R.string.DefaultErrorMessage)
                    }
                }
            }
        }
    }

    private fun showError(title: Int, message: Int) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.General_OK, null)
            .show()
    }
}
