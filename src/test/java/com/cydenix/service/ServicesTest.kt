/*
 * Checks every Retrofit method of four app services against a table of the request each one sends.
 * A local HttpServer records each request as method, path with mobile/ shortened to m/, the
 * letters of known fixed headers, the codes of other headers with their values, and B when a body
 * came, and answers 500 to all. The test calls each declared method with made-up arguments, takes
 * the next recorded line and compares the sorted lines with TABLE.
 */
package com.cydenix.service

import com.cydenix.logic.ApplicationController
import com.cydenix.util.URLConstants
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call

// method verb path?query (base URL /r/, m/ = mobile/), CODES of fixed headers, argument headers + index, B = body
private const val TABLE = """activateContract POST /m/offers/activate-async DJT L0 B
addRepair POST /r/m/vehicle/addhistory 2DJ A1 B
addVehicleData POST /m/vehicle/add 2DT B
capabilityCheck GET /r/m/dc-connected/capability-check?vin=0 2DJ
chargeUser POST /r/m/v2/offers/charge 2DJT L0 B
consent GET /m/dc-connected/consent-page?vin=0 2DJ
createDeviceSettings POST /m/devicesettings/v3 2DJT A1 S0 B
createPaymentMethod POST /r/0 CHK G1 Z2
createPaymentMethod POST /r/0 CHK G1 Z2 B
createPaymentMethod POST /r/0 CHK G1 Z2 B
deleteDeviceSettings DELETE /m/devicesettings/v3?id=2 2DJT A1 S0
deleteRepairItem DELETE /r/m/vehicle/delhistoryentry/0 2DJ A1
deleteVehicle POST /m/vehicle/delete/0
downloadFileByUrl GET /r/1 A0
fetchContract POST /m/contracts/getall/v2 2DJT A1 L2 S0 B
fetchData POST /m/contracts/getall/v2 2DJT A1 L2 S0 B
getAppConfiguration GET /r/m/configuration 2DJMT L0
getCarDealers GET /m/dealers 2DJ
getContractPremiumStatus GET /r/m/vaucher/v2/check/0 2D
getCountriesRkv GET /m/offers/countries DJ
getCustomerData GET /m/offers/customer/1/show 2DJT L0
getDeviceSettings GET /m/devicesettings/v3?contractNumber=3&id=4 2DJT A1 L2 S0
getGalleryImages POST /r/m/gallery/images?pageNum=1 3DJ B
getImageData GET /m/productimage/?path=0 2DJT A2 L3 S1
getImprint GET /m/view_impressum DJ L0
getMessages GET /r/0
getNotifications GET /r/m/notifications/bycontract/0 2D
getOffer POST /m/offers/get 2DT L0 B
getPaymentStatus GET /r/m/offers/status?paymentId=0&chargeId=1 2DJT
getPolicyLink GET /m/privacypolicy/v2 3DJ L0
getPrintedOffer POST /m/v2/offers/print 2DJT L0 B
getReviewsForShop GET /r/m/getshoprating?shop_id=0 2D
getVehicleData POST /r/0 B
getVehicleRepairHistory GET /r/m/vehicle/gethistory/0 2DJ A1
getVehicleRepairHistoryFromRG GET /m/contract/damagedata/0 2DJ A2 L1
getVouchers GET /m/vaucher/v2/0 2DJ A1
likeImage POST /r/m/gallery/image/like 2DJ A0 L1 B
loadPage GET /r/0 2D
login POST /m/authenticate/v4 2DJT S0 B
loginSuspend POST /m/authenticate/v4 2DJT S0 B
postSeenStatus POST /r/m/notifications/seen/0 2D
postUserConsent POST /r/m/dc-connected/consent-page-log?vin=0&status=1 2DJ
readout GET /r/m/dc-connected/readout?vin=0 2DJ
registerVin POST /m/dc-connected/manualconsent 2DJ B
sendFeedback POST /m/feedback/general/submit 2DJT A1 L0 B
sendFeedbackWithAttachments POST /m/feedback/general/submit 2DJT A1 L0 B
setFavoriteShop POST /r/m/setfavoriteshop 2D B
setPolicyStatus POST /r/m/privacy/activate 2D A1 B
setShopRating POST /r/m/rateshop 2DJ B
setupRequest GET /r/0 CHK G1 Z2
updateDeviceSettings PUT /m/devicesettings/v3?id=3 2DJT A1 S0 B
updateRepairItem POST /m/vehicle/updatehistoryentry/1 2DJ A2 B
useVoucher PUT /m/vaucher/v3/1/2 2DJ A0"""

/**
 * A name:value pair maps to a letter joined, sorted, into the fixed-header field, so v2, dealer
 * 105 and JSON content type give 2DJ; a name alone maps to a letter that prefixes the header's
 * value, so auth with value 1 gives A1. Keys are lowercase because the server lowercases names
 * before lookup.
 */
private val CODES = mapOf("content-type:application/json" to "J", "x-mobileapi-dealer:105" to "D",
    "x-mobileapi-version:v2" to "2", "x-mobileapi-version:v3" to "3", "x-wmsmobileapi-devicetype:Android" to "T",
    "x-mobileapp-version:5.3.3" to "M", "accept:application/json" to "C", "sdk-version:1.0" to "K",
    "sdk-type:HeidelpayMobile" to "H", "x-wmsmobileapi-auth" to "A", "x-wmsmobileapi-screensize" to "S",
    "x-wmsmobileapi-locale" to "L", "accept-language" to "G", "authorization" to "Z")

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    @Test
    fun sendsDeclaredRequests() = runBlocking {
        val seen = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress(0), 0)
        server.createContext("/") { ex ->
            val h = ex.requestHeaders.map { (k, v) -> k.lowercase() to v[0] }
            // Letters of exact name:value matches, sorted and joined, e.g. 2DJT.
            val f = h.mapNotNull { (k, v) -> CODES["$k:$v"] }.sorted().joinToString("")
            // Name-only matches keep their value, one field each, sorted, e.g. A1 S0.
            val a = h.mapNotNull { (k, v) -> CODES[k]?.plus(v) }.sorted()
            // An empty body adds no field, since empty strings are filtered out below.
            val b = if (ex.requestBody.readBytes().isEmpty()) "" else "B"
            // mobile/ becomes m/ to keep TABLE short; paths under /r/ kept the base URL's path,
            // the others did not.
            seen.add((listOf(ex.requestMethod, "${ex.requestURI}".replace("mobile/", "m/"), f) + a + b)
                .filter { it != "" }.joinToString(" "))
            // A 500 with no body (length -1) ends every call quickly; only the recorded request
            // matters.
            ex.sendResponseHeaders(500, -1)
            ex.close()
        }
        server.start()
        // Set before init, so the services built there use this server.
        System.setProperty(URLConstants.API_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/r/")
        val c = ApplicationController.init()
        val lines = mutableListOf<String>()
        // Each service is a Retrofit proxy; interfaces[0] is the API interface whose declared
        // methods are walked.
        for (s in listOf(c.service, c.dcConnectedService, c.maintenanceService, c.registerService)) {
            for (m in s.javaClass.interfaces[0].declaredMethods) {
                // Continuation marks a suspend method and is left out; strings and primitives get
                // their index as text, so numbers in TABLE show where each argument went, e.g.
                // getCustomerData puts argument 1 into /offers/customer/1/show; other types become
                // empty objects parsed from {}.
                val a = m.parameterTypes.filter { it != Continuation::class.java }.mapIndexed { i, t ->
                    when (t) {
                        RequestBody::class.java -> RequestBody.create(null, "k")
                        MultipartBody.Part::class.java -> MultipartBody.Part.createFormData("f", "v")
                        else -> Gson().fromJson(if (t.isPrimitive || t == String::class.java) "$i" else "{}", t)
                    }
                }.toTypedArray()
                // Without a Continuation the method returns a Call, executed synchronously;
                // otherwise it is invoked with the current continuation appended and any failure
                // from the 500 is caught by runCatching.
                if (a.size == m.parameterCount) (m.invoke(s, *a) as Call<*>).execute()
                else runCatching { suspendCoroutineUninterceptedOrReturn<Any?> { m.invoke(s, *a, it) } }
                // poll waits up to five seconds and gives null if nothing came; overloads such as
                // createPaymentMethod add one line each.
                lines += "${m.name} ${seen.poll(5, SECONDS)}"
            }
        }
        server.stop(0)
        // Sorting takes reflection's unspecified method order out of the comparison.
        assertEquals(TABLE, lines.sorted().joinToString("\n"))
    }
}
