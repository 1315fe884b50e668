/*
 * Downloads the document of the contract passed in the arguments, saves it in the app's private
 * files and opens it in an app that views PDFs. onViewCreated builds the Retrofit call from the
 * contract's token and document URL and runs it on the IO dispatcher through saveDocument. Back on
 * the main thread, it hides the progress bar and then either opens the file and shows the open
 * button or shows the error hint. document keeps the saved file so the button can open it again.
 */
package com.cydenix.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.cydenix.logic.ApplicationController
import com.cydenix.persistance.entities.Contract
import com.cydenix.wms.mobile.clientapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import timber.log.Timber
import java.io.File
import java.io.IOException

/**
 * Downloads the contract's document into the app's files and hands it to a PDF viewer.
 */
class ContractPDFFragment : BasicFragment() {

    private var contract: Contract? = null
    private var document: File? = null

    private lateinit var progressDownload: ProgressBar
    private lateinit var txtHint: TextView
    private lateinit var btnOpen: Button

    companion object {
        /**
         * Appended to the package name to form the FileProvider authority. It must match the
         * provider the app declares, or getUriForFile throws.
         */
        const val FILE_PROVIDER_SUFFIX = ".fileprovider"

        fun newInstance(contract: Contract?): ContractPDFFragment {
            val fragment = ContractPDFFragment()
            val args = Bundle()
            args.putSerializable("contract", contract)
            fragment.arguments = args
            return fragment
        }
    }

    override val title: String
        get() = getString(R.string.WarrantyPDFScreen_Title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves contract null, and onViewCreated then shows the error hint.
        contract = arguments?.getSerializable("contract") as Contract?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_contract_pdf, container, false)
        progressDownload = view.findViewById(R.id.progressDownloadPdf)
        txtHint = view.findViewById(R.id.txtHintDocument)
        btnOpen = view.findViewById(R.id.btnDownloadDocument)
        // The button does nothing until a download has succeeded and set document.
        btnOpen.setOnClickListener { document?.let { openDocument(it) } }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contract = contract
        if (contract == null) {
            showError()
            return
        }
        val call = ApplicationController.getInstance().service
            .downloadFileByUrl(contract.token, contract.documentUrl)
        // Contract 42, for example, is saved as documents/contract_42.pdf under filesDir,
        // replacing any earlier copy with that name.
        val target = File(File(requireContext().filesDir, "documents"), "contract_${contract.contractNumber}.pdf")

        // The coroutine belongs to the view's lifecycle and resumes on the main thread, so the
        // views below are touched only while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) { saveDocument(call, target) }
            progressDownload.visibility = View.GONE
            if (saved) {
                document = target
                btnOpen.visibility = View.VISIBLE
                openDocument(target)
            } else {
                showError()
            }
        }
    }

    private fun saveDocument(call: Call<ResponseBody>, target: File): Boolean {
        return try {
            // execute blocks, which is why the caller runs this on Dispatchers.IO.
            val response = call.execute()
            val body = response.body()
            // An HTTP error or an empty body counts as a failure, and nothing is written.
            if (!response.isSuccessful || body == null) {
                Timber.e("Contract document not downloaded: %d", response.code())
                false
            } else {
                // Creates the documents directory on first use; the copy below would fail without
                // it.
                target.parentFile?.mkdirs()
                body.byteStream().use { input -> target.outputStream().use { input.copyTo(it) } }
                true
            }
        } catch (e: IOException) {
            Timber.e(e, "Contract document not downloaded")
            false
        }
    }

    private fun openDocument(file: File) {
        val context = requireContext()
        // The file is private to the app, so a content URI with a read grant lets the viewer open
        // it.
        val uri = FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/pdf")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Without a PDF viewer the download stays saved, and the open button remains for
            // another try.
            Timber.e(e, "No PDF viewer")
        }
    }

    private fun showError() {
        progressDownload.visibility = View.GONE
        txtHint.visibility = View.VISIBLE
        txtHint.setText(R.string.ContractPdfScreen_ErrorWritingToFile)
    }
}
