/*
 * Declares the Retrofit HTTP contract the app uses to reach its mobile backend and a payment
 * provider. Retrofit builds the implementation at runtime from the annotations, and each method
 * maps one endpoint and verb onto a typed Call or a suspend Response. Fixed identifying headers
 * come from each method's own @Headers list, so editing a shared value means editing every list.
 * Per-call values such as auth token, locale and screen density come from @Header parameters. A
 * returned Call sends nothing until it is executed or enqueued, and each Call can run only once.
 */
package com.cydenix.service

import com.cydenix.model.AppConfig
import com.cydenix.model.CustomerDataResponse
import com.cydenix.model.DeviceSettingsRequest
import com.cydenix.model.FeedbackResponse
import com.cydenix.model.ImprintResponse
import com.cydenix.model.MessageResponse
import com.cydenix.model.PrivacyPolicy
import com.cydenix.model.RepairRequest
import com.cydenix.model.ServiceBookResponse
import com.cydenix.model.SubmitFeedbackRequestBody
import com.cydenix.model.SubmitFeedbackRequestWithAttachmentBody
import com.cydenix.model.helpers.ContractRequest
import com.cydenix.model.helpers.ContractResponse
import com.cydenix.model.helpers.DeviceSettingsResponse
import com.cydenix.model.helpers.FavoriteShopParams
import com.cydenix.model.helpers.GalleryImageRequest
import com.cydenix.model.helpers.ImageLikeParams
import com.cydenix.model.helpers.LoginRequest
import com.cydenix.model.helpers.LoginResponse
import com.cydenix.model.helpers.PrivacyPolicyParams
import com.cydenix.payment.api.CardPaymentType
import com.cydenix.payment.api.UnzerDebitPaymentType
import com.cydenix.payment.api.paymentType.PaymentTypeResponse
import com.cydenix.payment.model.ActivateContractRequest
import com.cydenix.payment.model.ActivationContractResponse
import com.cydenix.payment.model.OfferRequest
import com.cydenix.payment.model.OfferResponse
import com.cydenix.payment.model.PaymentChargeRequest
import com.cydenix.payment.model.PaymentChargeResponse
import com.cydenix.payment.model.PaymentStatusResponse
import com.cydenix.payment.model.PrintOfferRequest
import com.cydenix.payment.model.PrintOfferResponse
import com.cydenix.payment.model.SetupResponse
import com.cydenix.persistance.entities.CarDealer
import com.cydenix.persistance.entities.DeviceSettings
import com.cydenix.persistance.entities.Image
import com.cydenix.persistance.entities.Notification
import com.cydenix.persistance.entities.Review
import com.cydenix.persistance.entities.Voucher
import com.cydenix.shopRating.RatingShopParams

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Paths with a leading slash resolve against the host root of the base URL. Paths without one,
 * such as mobile/configuration, are appended to the base URL's own path, so the two forms reach
 * the same place only when the base URL has no path after the host.
 */
interface Service {

    companion object {

        /**
         * Declared as a const so it can be used as an annotation argument. It lets create, delete,
         * update and get for device settings share one resource path.
         */
        const val METHOD_DEVICE_SETTINGS = "/mobile/devicesettings/v3"
    }

    // constant header
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    @POST(METHOD_DEVICE_SETTINGS)
    fun createDeviceSettings(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Body params: DeviceSettingsRequest?
    ): Call<DeviceSettingsResponse>

    // constant header
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * The key goes in the id query parameter, and no body is sent. Since the key is a non-null
     * Long, the parameter is always present.
     */
    @DELETE(METHOD_DEVICE_SETTINGS)
    fun deleteDeviceSettings(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Query("id") settingsKey: Long
    ): Call<ResponseBody>

    // constant header
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Sends the settings both as the JSON body and as the id query. The raw ResponseBody it
     * returns must be closed by the caller once read.
     */
    @PUT(METHOD_DEVICE_SETTINGS)
    fun updateDeviceSettings(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Body params: DeviceSettingsRequest?,
        @Query("id") settingsKey: Long
    ): Call<ResponseBody>

    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Both query parameters are nullable, and Retrofit drops a null query from the URL. A call can
     * therefore send contractNumber, id, both or neither.
     */
    @GET(METHOD_DEVICE_SETTINGS)
    fun getDeviceSettings(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Header("X-WMSMobileAPI-Locale") language: String?,
        @Query("contractNumber") contractNumber: String?,
        @Query("id") uniqueKey: String?
    ): Call<DeviceSettings>

    // constant header
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    @Streaming
    @GET
    fun loadPage(@Url url: String?): Call<ResponseBody>

    @GET("mobile/configuration")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileApp-Version:5.3.3"
    )
    /**
     * The app version header is a literal in the annotation, so it changes only when the
     * annotation is edited. The locale header is omitted when language is null.
     */
    fun getAppConfiguration(@Header("X-WMSMobileAPI-Locale") language: String?): Call<AppConfig>

    @GET("/mobile/vaucher/v2/{contractId}")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json"
    )
    /**
     * The contract id is inserted as a path segment, and the token is optional because a null
     * header is skipped.
     */
    fun getVouchers(
        @Path("contractId") contractId: Int,
        @Header("X-WMSMobileAPI-Auth") token: String?
    ): Call<List<Voucher>>

    @PUT("/mobile/vaucher/v3/{vaucherId}/{qrCode}")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json"
    )
    /**
     * Both path values are URL-encoded by Retrofit, since encoded defaults to false. A qrCode of
     * "a/b" is therefore sent as a%2Fb and stays one segment instead of adding a path level.
     */
    fun useVoucher(
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Path("vaucherId") vaucherId: String?,
        @Path("qrCode") qrCode: String?
    ): Call<ResponseBody>

    @GET("mobile/notifications/bycontract/{path}")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Sends no auth header; the contract id alone selects the notifications.
     */
    fun getNotifications(@Path("path") contractId: Long): Call<List<Notification>>

    @GET("mobile/vaucher/v2/check/{contractId}")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Returns the raw body, so the caller parses the status itself and must close the body.
     */
    fun getContractPremiumStatus(@Path("contractId") contractId: Int): Call<ResponseBody>

    @POST("/mobile/authenticate/v4")
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Call-based variant of the login request, used for blocking or callback use. It shares its
     * endpoint and headers with loginSuspend.
     */
    fun login(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Body request: LoginRequest?
    ): Call<List<LoginResponse>>

    @POST("/mobile/authenticate/v4")
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Coroutine variant of login. An HTTP error status comes back as an unsuccessful Response
     * rather than an exception, while network failures are thrown from the suspend call.
     */
    suspend fun loginSuspend(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Body request: LoginRequest?
    ): Response<List<LoginResponse>>?

    @GET
    fun getMessages(@Url url: String?): Call<MessageResponse>

    @POST("mobile/notifications/seen/{id}")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * With encoded = true the id is inserted without escaping, so the caller must encode it. An id
     * containing "/" would add an extra path segment.
     */
    fun postSeenStatus(@Path(value = "id", encoded = true) firebaseId: String?): Call<ResponseBody>


    @Headers(
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Version:v2",
        "X-MobileAPI-Dealer:105"
    )
    /**
     * Offers are requested with the locale header only and no auth token.
     */
    @POST("/mobile/offers/get")
    fun getOffer(
        @Header("X-WMSMobileAPI-Locale") locale: String?,
        @Body request: OfferRequest?
    ): Call<List<OfferResponse>>


    @GET("/mobile/offers/customer/{contractNumber}/show")
    @Headers(
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json"
    )
    /**
     * The contract number is an Int path segment here.
     */
    fun getCustomerData(
        @Header("X-WMSMobileAPI-Locale") locale: String?,
        @Path("contractNumber") contractNumber: Int
    ): Call<CustomerDataResponse>

    // ActivateContract
    @POST("/mobile/offers/activate-async")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-WMSMobileAPI-DeviceType: Android"
    )
    /**
     * Unlike most endpoints here, it sends no X-MobileAPI-Version header.
     */
    fun activateContract(
        @Header("X-WMSMobileAPI-Locale") locale: String?,
        @Body activateContractRequest: ActivateContractRequest?
    ): Call<ActivationContractResponse>

    //PrintedOffer
    @Headers(
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json"
    )
    /**
     * The print request is posted as JSON, and the locale header is dropped if null.
     */
    @POST("/mobile/v2/offers/print")
    fun getPrintedOffer(
        @Header("X-WMSMobileAPI-Locale") locale: String?,
        @Body printOfferRequest: PrintOfferRequest?
    ): Call<PrintOfferResponse>

    /**
     * Streams the file at any full URL and attaches the auth token to it. The token therefore
     * reaches whichever host fileUrl points at, and the caller must close the returned body.
     */
    @Streaming
    @GET
    fun downloadFileByUrl(
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Url fileUrl: String?
    ): Call<ResponseBody>

    @GET("/mobile/privacypolicy/v2")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v3"
    )
    /**
     * Sends X-MobileAPI-Version v3 where most methods send v2.
     */
    fun getPolicyLink(@Header("X-WMSMobileAPI-Locale") language: String?): Call<PrivacyPolicy>

    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Retrofit binds parameters by annotation, not position, so the body coming before the token
     * has no effect on the request.
     */
    @POST("mobile/privacy/activate")
    fun setPolicyStatus(
        @Body privacyPolicyParams: PrivacyPolicyParams?,
        @Header("X-WMSMobileAPI-Auth") token: String?
    ): Call<ResponseBody>

    @GET("mobile/getshoprating")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * The shop id is sent as the shop_id query parameter.
     */
    fun getReviewsForShop(@Query("shop_id") shopId: Int): Call<List<Review>>

    @GET("/mobile/dealers")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json"
    )
    /**
     * Takes no arguments; the list depends only on the fixed dealer and version headers.
     */
    fun getCarDealers(): Call<List<CarDealer>>

    @POST("mobile/rateshop")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "Content-Type: application/json",
        "X-MobileAPI-Version:v2"
    )
    /**
     * The rating is serialized as the JSON body, with no auth header.
     */
    fun setShopRating(@Body ratingShopParams: RatingShopParams?): Call<ResponseBody>

    @POST("mobile/setfavoriteshop")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    fun setFavoriteShop(@Body params: FavoriteShopParams?): Call<ResponseBody>

    // Gallery
    @POST("mobile/gallery/images")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v3"
    )
    /**
     * The filter goes in the POST body while the page index goes in the query. Fetching page after
     * page means calling again with a new pageNumber and the same request.
     */
    fun getGalleryImages(
        @Body galleryImageRequest: GalleryImageRequest?,
        @Query("pageNum") pageNumber: Int
    ): Call<List<Image>>

    @POST("mobile/gallery/image/like")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Token and locale headers are optional; either one is omitted when null.
     */
    fun likeImage(
        @Header("X-WMSMobileAPI-Auth") token: String?,
        @Header("X-WMSMobileAPI-Locale") language: String?,
        @Body params: ImageLikeParams?
    ): Call<ResponseBody>

    /** RKV */
    @GET("/mobile/offers/countries")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105"
    )
    /**
     * Returns bare strings, and like activateContract it sends no version header.
     */
    fun getCountriesRkv(): Call<List<String>>

    /** Service Book API */
    @POST("mobile/vehicle/addhistory")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Adds a service-book entry. The response body is parsed into ServiceBookResponse, unlike the
     * delete and update calls, which return raw bodies.
     */
    fun addRepair(@Body repairItem: RepairRequest?, @Header("X-WMSMobileAPI-Auth") token: String?): Call<ServiceBookResponse>

    @DELETE("mobile/vehicle/delhistoryentry/{itemId}")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * The item id is a path segment; the Content-Type header is sent even though a DELETE carries
     * no body here.
     */
    fun deleteRepairItem(@Path("itemId") itemId: Int, @Header("X-WMSMobileAPI-Auth") token: String?): Call<ResponseBody>

    @POST("/mobile/vehicle/updatehistoryentry/{itemId}")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Updates use POST with the item id in the path and the new data in the body, not PUT.
     */
    fun updateRepairItem(
        @Body repairRequest: RepairRequest?,
        @Path("itemId") itemId: Int,
        @Header("X-WMSMobileAPI-Auth") token: String?
    ): Call<ResponseBody>

    /** HEIDELPAY */
    /** create get dont need a Body */
    @Headers(
        "Accept:application/json",
        "SDK-VERSION:1.0",
        "SDK-TYPE:HeidelpayMobile"
    )
    /**
     * Targets a full provider URL instead of the backend, so none of the backend dealer headers
     * are sent. The public key becomes the Authorization header verbatim, so any scheme prefix
     * must already be part of it.
     */
    @GET
    fun setupRequest(
        @Url setupUrlFullPath: String?,
        @Header("Accept-Language") locale: String?,
        @Header("Authorization") publicKey: String?
    ): Call<SetupResponse>

    /** create payment type */
    @Headers(
        "Accept:application/json",
        "SDK-VERSION:1.0",
        "SDK-TYPE:HeidelpayMobile"
    )
    @POST
    fun createPaymentMethod(
        @Url paymentMethodUrlFullPath: String?,
        @Header("Accept-Language") locale: String?,
        @Header("Authorization") publicKey: String?
    ): Call<PaymentTypeResponse>

    @Headers(
        "Accept:application/json",
        "SDK-VERSION:1.0",
        "SDK-TYPE:HeidelpayMobile"
    )
    /**
     * Card details are serialized according to the declared CardPaymentType type.
     */
    @POST
    fun createPaymentMethod(
        @Url paymentMethodUrlFullPath: String?,
        @Header("Accept-Language") locale: String?,
        @Header("Authorization") publicKey: String?,
        @Body cardPaymentTypeRequest: CardPaymentType?
    ): Call<PaymentTypeResponse>

    @Headers(
        "Accept:application/json",
        "SDK-VERSION:1.0",
        "SDK-TYPE:HeidelpayMobile"
    )
    /**
     * Same URL and headers as the card overload; the payload is a direct-debit payment type.
     */
    @POST
    fun createPaymentMethod(
        @Url paymentMethodUrlFullPath: String?,
        @Header("Accept-Language") locale: String?,
        @Header("Authorization") publicKey: String?,
        @Body debitPaymentType: UnzerDebitPaymentType?
    ): Call<PaymentTypeResponse>

    @Headers(
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105"
    )
    /**
     * Plain feedback is posted to the same endpoint as sendFeedbackWithAttachments; only the body
     * type differs.
     */
    @POST("/mobile/feedback/general/submit")
    fun sendFeedback(
        @Header("X-WMSMobileAPI-Locale") locale: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Body submitFeedbackRequest: SubmitFeedbackRequestBody?
    ): Call<FeedbackResponse>

    @Headers(
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105"
    )
    /**
     * The attachment body is still sent as JSON, per its Content-Type header, not as multipart.
     */
    @POST("/mobile/feedback/general/submit")
    fun sendFeedbackWithAttachments(
        @Header("X-WMSMobileAPI-Locale") locale: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Body submitFeedbackRequest: SubmitFeedbackRequestWithAttachmentBody?
    ): Call<FeedbackResponse>

    // charge
    @POST("mobile/v2/offers/charge")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android"
    )
    /**
     * Posts the charge request to a path relative to the base URL, with the locale header and no
     * auth token.
     */
    fun chargeUser(
        @Header("X-WMSMobileAPI-Locale") language: String?,
        @Body paymentChargeRequest: PaymentChargeRequest?
    ): Call<PaymentChargeResponse>

    // charge State
    @GET("mobile/offers/status")
    @Headers(
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2",
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android"
    )
    /**
     * Both ids are nullable queries, and a null one is dropped from the URL rather than sent
     * empty.
     */
    fun getPaymentStatus(
        @Query("paymentId") paymentId: String?,
        @Query("chargeId") chargeId: String?
    ): Call<PaymentStatusResponse>

    @GET("/mobile/productimage/")
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * With encoded = true on path, already percent-encoded sequences are kept. %2F stays %2F
     * rather than becoming %252F.
     */
    fun getImageData(
        @Query(value = "path", encoded = true) path: String?,
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Header("X-WMSMobileAPI-Locale") language: String?
    ): Call<ResponseBody>

    // Imprint
    @GET("/mobile/view_impressum")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105"
    )
    /**
     * Sends only the dealer and Content-Type headers along with the optional locale.
     */
    fun getImprint(@Header("X-WMSMobileAPI-Locale") locale: String?): Call<ImprintResponse>?

    // fetch Data
    @POST("/mobile/contracts/getall/v2")
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Call-based form of the contract fetch; fetchContract posts the same request from a
     * coroutine.
     */
    fun fetchData(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Header("X-WMSMobileAPI-Locale") language: String?,
        @Body body: ContractRequest?
    ): Call<ContractResponse>

    // fetch Data
    @POST("/mobile/contracts/getall/v2")
    @Headers(
        "Content-Type: application/json",
        "X-WMSMobileAPI-DeviceType: Android",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    /**
     * Suspend variant of fetchData for coroutine callers. HTTP failures arrive as an unsuccessful
     * Response instead of being thrown.
     */
    suspend fun fetchContract(
        @Header("X-WMSMobileAPI-ScreenSize") screenDensity: String?,
        @Header("X-WMSMobileAPI-Auth") accessToken: String?,
        @Header("X-WMSMobileAPI-Locale") language: String?,
        @Body body: ContractRequest?
    ): Response<ContractResponse>?
}
