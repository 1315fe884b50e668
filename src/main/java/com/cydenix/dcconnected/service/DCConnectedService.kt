/*
 * Retrofit calls for connected-vehicle capability, consent, readout and manual VIN registration,
 * each sending fixed dealer, version and JSON headers. Every method returns a Retrofit Response,
 * so a non-2xx reply arrives as a value whose status the caller must check rather than as a thrown
 * error. The interface enforces no order among the calls.
 */
package com.cydenix.dcconnected.service

import com.cydenix.dcconnected.model.CapabilityCheckResponse
import com.cydenix.dcconnected.model.ConsentResponse
import com.cydenix.dcconnected.model.DCConnectedReadoutResponse
import com.cydenix.dcconnected.model.ManualRegistrationVinResponse
import com.cydenix.dcconnected.model.RegisterVinRequest
import com.cydenix.dcconnected.model.UserConsentStatusResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface DCConnectedService {
   @GET("mobile/dc-connected/capability-check")
   @Headers(
      "Content-Type: application/json",
      "X-MobileAPI-Dealer:105",
      "X-MobileAPI-Version:v2"
   )
   suspend fun capabilityCheck(@Query("vin") vinNumber: String): Response<CapabilityCheckResponse>

   @GET("/mobile/dc-connected/consent-page")
   @Headers(
      "Content-Type: application/json",
      "X-MobileAPI-Dealer:105",
      "X-MobileAPI-Version:v2"
   )
   suspend fun consent(@Query("vin") vinNumber: String): Response<ConsentResponse>

   @POST("mobile/dc-connected/consent-page-log")
   @Headers(
      "Content-Type: application/json",
      "X-MobileAPI-Dealer:105",
      "X-MobileAPI-Version:v2"
   )
   /**
    * Sends no body: both the VIN and the status string travel in the query, so the status reaches
    * the server exactly as given.
    */
   suspend fun postUserConsent(
      @Query("vin") vinNumber: String,
      @Query("status") status: String
   ): Response<UserConsentStatusResponse>

   @GET("mobile/dc-connected/readout")
   @Headers(
      "Content-Type: application/json",
      "X-MobileAPI-Dealer:105",
      "X-MobileAPI-Version:v2"
   )
   suspend fun readout(@Query("vin") vinNumber: String): Response<DCConnectedReadoutResponse>

   @POST("/mobile/dc-connected/manualconsent")
   @Headers(
      "Content-Type: application/json",
      "X-MobileAPI-Dealer:105",
      "X-MobileAPI-Version:v2"
   )
   /**
    * The only call here that takes a request body instead of a vin query; the object is serialized
    * by the converter configured on the Retrofit instance.
    */
   suspend fun registerVin(@Body registerVinRequest: RegisterVinRequest): Response<ManualRegistrationVinResponse>
}
