/*
 * Runs the app inside Robolectric from a command line and prints what each screen shows. main
 * starts a stub backend, puts its address and the steps into system properties, and runs the
 * single test through JUnit. The test launches ContractActivity, then for each step acts on the
 * top activity, waits in settle and prints the screen. A stack of controllers plays the system's
 * back stack: settle pushes activities the top one starts, pops finished ones and hands their
 * results back. print lists the title, visible menu items and texts of the top activity and any
 * showing dialog, and shot numbers its files with a counter shared across screens.
 */
package com.cydenix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydenix.activities.ContractActivity;
import com.cydenix.stub.StubBackend;
import com.cydenix.util.URLConstants;
import com.cydenix.wms.mobile.clientapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of the start command: Robolectric plays the device. It starts the stand-in
 * backend, launches ContractActivity as a launcher does, follows the activities the app starts,
 * applies the user's steps and prints each screen (and writes its screenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Controllers of the activities in process, with the one in front on top; settle is the only
     * place that pushes after launch or pops, and it pops only while another entry remains.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Prefix of the next screenshot file; it grows only when a file is written, so the first
     * written shot is named "00-…".
     */
    private int screen;

    public static void main(String[] args) {
        StubBackend backend = StubBackend.start(0);
        System.setProperty(URLConstants.API_URL_PROPERTY, "http://127.0.0.1:" + backend.port() + "/");
        // The test method takes no arguments, so the steps travel newline-joined in a property and
        // are split again in start(); an argument holding a newline would become two steps.
        System.setProperty("start.steps", String.join("\n", args));
        boolean ok = true;
        // Any failure makes the exit code 1, after its trace is printed.
        for (Failure failure : JUnitCore.runClasses(StartApp.class).getFailures()) {
            System.err.println(failure.getTrace());
            ok = false;
        }
        // The backend is stopped before System.exit ends the process.
        backend.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cydenix.wms.mobile.clientapp", ContractActivity.class.getName());
        // setup() drives the launch activity through create, start and resume; it stays at the
        // bottom of the stack.
        stack.push(Robolectric.buildActivity(ContractActivity.class, launch).setup());
        settle();
        print("start");
        // With no arguments the property is empty, split yields one empty step, and the check
        // below skips it.
        for (String step : System.getProperty("start.steps").split("\n")) {
            if (step.isEmpty()) continue;
            act(step);
            settle();
            print(step);
        }
    }

    /**
     * The stack is never empty here, since settle only pops while more than one entry remains.
     */
    private Activity top() {
        return stack.peek().get();
    }

    /** Lets the main looper and the backend answers run, and follows started and finished activities. */
    private void settle() throws Exception {
        // Up to 40 rounds of idling plus 25 ms of sleep, about one second of quiet; each start or
        // finish resets the counter, so the wait begins again after every transition.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets answers from the backend, which arrive off the main thread, post
            // their work before the next idle.
            Thread.sleep(25);
            ShadowActivity shadow = shadowOf(top());
            Intent next = shadow.getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            // The for-result record is taken only when it matches the plain started intent
            // (filterEquals ignores extras), so a request code is attached only to an activity
            // that was really started for a result.
            if (forResult != null && next != null && forResult.intent.filterEquals(next)) {
                shadow.getNextStartedActivityForResult();
            } else {
                forResult = null;
            }
            // An explicit component is built in process; an intent without one, such as one meant
            // for another app, is only printed.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The current top is paused and stopped as when a new activity covers it.
                stack.peek().pause().stop();
                ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
                if (forResult != null) {
                    // The request code rides on the started activity's own intent until it
                    // finishes, where it is read back; -1 there means not started for a result.
                    started.get().getIntent().putExtra("start.requestCode", forResult.requestCode);
                }
                stack.push(started);
                i = 0;
            } else if (next != null) {
                System.out.println("-> system: " + next);
            } else if (top().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                int requestCode = done.get().getIntent().getIntExtra("start.requestCode", -1);
                ShadowActivity finished = shadowOf(done.get());
                done.pause().stop().destroy();
                if (requestCode != -1) {
                    shadowOf(top()).receiveResult(done.get().getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                stack.peek().restart().resume();
                i = 0;
            } else if (top().isFinishing()) {
                System.out.println("(the app finished)");
                return;
            }
        }
    }

    private void act(String step) throws Exception {
        // Steps have the form verb:argument, split at the first colon only, so "type:etName=a:b"
        // gives verb "type" and argument "etName=a:b".
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click": find(arg).performClick(); break;
            case "longclick": find(arg).performLongClick(); break;
            case "type": {
                // Splits at the first "="; "type:etName=a:b" sets etName to "a:b", and a missing
                // "=" sets empty text.
                String[] kv = arg.split("=", 2);
                ((EditText) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            // The argument is an R.id field name looked up by reflection; an unknown name throws
            // NoSuchFieldException.
            case "menu": shadowOf(top()).clickMenuItem(R.id.class.getField(arg).getInt(null)); break;
            case "clicktext": byText(roots(), arg).performClick(); break;
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Back goes to a showing dialog first, otherwise to the top activity.
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else top().onBackPressed();
                break;
            }
            case "allow":
            case "deny": {
                // Answers the last permission request as the device's dialog would.
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                int answer = parts[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                if (answer == PackageManager.PERMISSION_GRANTED) {
                    // Only an allow grants the permissions to the application, so later permission
                    // checks see them granted.
                    shadowOf(top().getApplication()).grantPermissions(request.requestedPermissions);
                }
                // Every requested permission gets the same answer.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, answer);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * A showing dialog's window comes first, so find and byText prefer views in the dialog over
     * the activity beneath it.
     */
    private View[] roots() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = top().getWindow().getDecorView();
        return dialog != null && dialog.isShowing() ? new View[] {dialog.getWindow().getDecorView(), decor} : new View[] {decor};
    }

    /**
     * Looks the id name up by reflection and returns the first match across the roots, throwing
     * when none has it.
     */
    private View find(String idName) throws Exception {
        int id = R.id.class.getField(idName).getInt(null);
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null) return view;
        }
        throw new IllegalStateException("no view " + idName + " on " + top().getClass().getSimpleName());
    }

    /**
     * Searches each root in order and throws when no root holds the text.
     */
    private static View byText(View[] roots, String text) {
        for (View root : roots) {
            View found = byText(root, text);
            if (found != null) return found;
        }
        throw new IllegalStateException("no text " + text);
    }

    /**
     * Depth-first search for a shown TextView whose text equals the argument exactly; returns null
     * when the subtree has none.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            // Climbs to the nearest clickable ancestor so clicking a label reaches the view that
            // handles the click; with none, the TextView itself is returned.
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(String step) throws Exception {
        Activity activity = top();
        System.out.println("== after " + step + ": " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            // Names the fragment in the shared container, when the activity hosts one there.
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.idFragmentContainer);
            if (fragment != null) System.out.println("fragment: " + fragment.getClass().getSimpleName());
        }
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        View toolbarView = activity.findViewById(R.id.toolbar);
        if (toolbarView instanceof Toolbar) {
            Menu menu = ((Toolbar) toolbarView).getMenu();
            StringBuilder items = new StringBuilder();
            // Only visible items are listed, each in brackets, such as " [Settings]".
            for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.append(" [").append(menu.getItem(i).getTitle()).append(']');
            if (items.length() > 0) System.out.println("menu:" + items);
        }
        for (View root : roots()) {
            // Any root other than the activity's own window belongs to the showing dialog.
            if (root != activity.getWindow().getDecorView()) System.out.println("dialog:");
            texts(root, "  ");
        }
        shot(activity.getWindow().getDecorView(), step);
    }

    private static void texts(View view, String indent) {
        // A hidden view hides its whole subtree, so nothing below it is printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views with a positive id get their resource entry name as a prefix; those without an
            // id print the text alone.
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            // Newlines become spaces so each text stays on one output line.
            System.out.println(indent + name + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private void shot(View root, String step) throws Exception {
        // A window not yet laid out has no size to draw; the file and the counter are both
        // skipped.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the activity's window is drawn; a dialog over it is not in the picture.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Characters outside letters, digits and underscore become underscores, so step
        // "type:etUser=bob" as screen 3 gives "03-type_etUser_bob.png".
        File file = new File(dir, String.format("%02d-%s.png", screen++, step.replaceAll("[^A-Za-z0-9_]", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
