/*
 * Gives Robolectric tests a shared base. A StubBackend starts once per test class, its address is
 * published through a system property before the application reads it, and it is restarted on the
 * same port after every test. Tests seed contracts from the backend's data with store, open
 * ContractActivity through launch, and drive the UI with click, settle and await, all of which
 * pump the main looper so that replies posted to it get handled.
 */
package com.cydenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.cydenix.activities.ContractActivity;
import com.cydenix.logic.ContractRepository;
import com.cydenix.persistance.entities.Contract;
import com.cydenix.stub.StubBackend;
import com.cydenix.util.URLConstants;
import com.cydenix.wms.mobile.clientapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.yc.utils.common.SharedPrefsUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app against the stand-in backend, its data fresh for each test; the app starts past its first-run screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected static StubBackend backend;
    protected ActivityController<ContractActivity> controller;

    @BeforeClass
    public static void startBackend() {
        // Port 0 is passed on start, and the port actually in use is read back through port() to
        // build the URL.
        backend = StubBackend.start(0);
        System.setProperty(URLConstants.API_URL_PROPERTY, "http://127.0.0.1:" + backend.port() + "/");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** After each test, so that the next test's application loads its configuration from a running backend. */
    @After
    public void freshBackend() {
        // Reusing the same port keeps the API URL property valid for the next test, since it is
        // set only once per class.
        int port = backend.port();
        backend.stop();
        backend = StubBackend.start(port);
    }

    protected static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Stores the backend's contract with this number as a login would have. */
    protected static Contract store(int number) {
        // Searches the backend's "contracts" array by contractNumber. The match is parsed with
        // Gson and saved, so the app and the backend start with the same fields.
        for (JsonElement contract : backend.data().getAsJsonArray("contracts")) {
            if (contract.getAsJsonObject().get("contractNumber").getAsInt() == number) {
                Contract stored = new Gson().fromJson(contract, Contract.class);
                ContractRepository.getInstance().saveContract(stored);
                return stored;
            }
        }
        throw new IllegalArgumentException("no contract " + number);
    }

    protected ContractActivity launch() {
        return launch(new Intent(context(), ContractActivity.class));
    }

    protected ContractActivity launch(Intent intent) {
        // Marks the first-run push screen as shown. Policy version 2 is set only when none is
        // accepted yet, so a test that set an older version still gets the policy redirect.
        SharedPrefsUtil.setBoolean(context(), "push_screen_shown", true);
        if (ContractRepository.getInstance().getAcceptedPolicyVersion() == 0) {
            ContractRepository.getInstance().setAcceptedPolicyVersion(2);
        }
        controller = Robolectric.buildActivity(ContractActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper until the backend's answers have arrived. */
    protected static void settle() {
        // Thirty rounds of idle plus a 10 ms sleep give background replies at least about 300 ms
        // to be posted. The final idle runs whatever arrived during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier condition) {
        // Makes up to 300 settle calls of roughly 300 ms each, so a condition gets around 90
        // seconds before the test fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) settle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected static Fragment current(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.idFragmentContainer);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }
}
