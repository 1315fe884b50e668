/*
 * Process-wide holder of the Retrofit service interfaces and the backend's app configuration. One
 * Retrofit instance creates all four services, with Gson conversion and callbacks posted to the
 * main looper, so callbacks of calls made on these services run on the main thread and may touch
 * views directly. getInstance builds lazily, init replaces the instance outright, and
 * loadAppConfiguration swaps appConfig in when the backend answers.
 */
package com.cydenix.logic;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cydenix.dcconnected.service.DCConnectedService;
import com.cydenix.maintenance.service.MaintenanceService;
import com.cydenix.model.AppConfig;
import com.cydenix.register.service.RegisterService;
import com.cydenix.service.Service;
import com.cydenix.util.URLConstants;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

/**
 * Holds the backend's services, built with Retrofit on URLConstants' base URL, and the app
 * configuration the backend sends at start.
 */
public class ApplicationController {

    /**
     * Replaced by init; code that kept an older instance keeps its old services and configuration.
     */
    private static ApplicationController instance;

    private final Service service;
    private final DCConnectedService dcConnectedService;
    private final MaintenanceService maintenanceService;
    private final RegisterService registerService;

    /**
     * An empty AppConfig rather than null, and only non-null bodies replace it, so getAppConfig
     * never returns null.
     */
    private AppConfig appConfig = new AppConfig();

    private ApplicationController() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // callbackExecutor posts each result through a main-looper Handler, so Callback methods
        // run on the UI thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLConstants.getBaseUrl())
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        service = retrofit.create(Service.class);
        dcConnectedService = retrofit.create(DCConnectedService.class);
        maintenanceService = retrofit.create(MaintenanceService.class);
        registerService = retrofit.create(RegisterService.class);
    }

    /**
     * synchronized so two threads cannot both see null and build two instances.
     */
    public static synchronized ApplicationController getInstance() {
        if (instance == null) {
            instance = new ApplicationController();
        }
        return instance;
    }

    /**
     * Starts afresh: new services on the current base URL and an empty configuration. Called
     * when the application starts.
     */
    public static synchronized ApplicationController init() {
        // Replaces any existing instance unconditionally, which drops its services and any loaded
        // configuration.
        instance = new ApplicationController();
        return instance;
    }

    /**
     * The backend's configuration; an empty one until it has been loaded.
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void loadAppConfiguration(String locale) {
        service.getAppConfiguration(locale).enqueue(new Callback<AppConfig>() {
            @Override
            public void onResponse(@NonNull Call<AppConfig> call, @NonNull Response<AppConfig> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only a 2xx response with a body replaces the configuration; errors and
                    // failures keep the previous one.
                    appConfig = response.body();
                    Timber.d("App configuration loaded");
                } else {
                    Timber.e("App configuration not loaded: %d", response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppConfig> call, @NonNull Throwable t) {
                Timber.e(t, "App configuration not loaded");
            }
        });
    }

    public Service getService() {
        return service;
    }

    public DCConnectedService getDCConnectedService() {
        return dcConnectedService;
    }

    public MaintenanceService getMaintenanceService() {
        return maintenanceService;
    }

    public RegisterService getRegisterService() {
        return registerService;
    }
}
