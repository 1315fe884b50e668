/*
 * Retrofit calls for a vehicle's repair history, one by VIN and one by contract number, with the
 * auth token supplied on each call as a header.
 */
package com.cydenix.maintenance.service

import com.cydenix.model.CydeNixRepairItem
import com.cydenix.model.ServiceBookHistoryResponse

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface MaintenanceService {
    @GET("mobile/vehicle/gethistory/{vinNumber}")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )

    /**
     * Returns the parsed body directly, so a non-2xx reply surfaces as a thrown HttpException
     * rather than a value; a null token omits the auth header, while a null VIN makes Retrofit
     * reject the path.
     */
    suspend fun getVehicleRepairHistory(
        @Path("vinNumber") vinNUmber: String?,
        @Header("X-WMSMobileAPI-Auth") token: String?
    ): ServiceBookHistoryResponse


    @GET("/mobile/contract/damagedata/{contractNUmber}")
    @Headers(
        "Content-Type: application/json",
        "X-MobileAPI-Dealer:105",
        "X-MobileAPI-Version:v2"
    )
    suspend fun getVehicleRepairHistoryFromRG(
        @Path("contractNUmber") contractNumber: String?,
        @Header("X-WMSMobileAPI-Locale") language: String?,
        @Header("X-WMSMobileAPI-Auth") token: String?
    ): List<CydeNixRepairItem>


}
