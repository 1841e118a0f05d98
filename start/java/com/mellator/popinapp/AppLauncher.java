/*
 * The app's start on this machine: Robolectric is the host. It finds the launcher activity through
 * the manifest's MAIN/LAUNCHER intent, starts it, follows the activities the app starts, and prints
 * each screen as text. Steps taken as a user would take them come from the setting popin.actions,
 * separated by ';':
 *   type <view id> <text>   click <view id or bottom bar item id>   tap <list id> <row>   back
 *   dialog                   (presses the shown dialog's positive button)
 *   allow                    (the user allows the storage permission when it is asked)
 *   rotate                   (the user turns the device: the activity is rebuilt from its saved state)
 *   open <activity>          (starts an activity the screens don't open, e.g. ui.signup.SignUpActivity)
 *   add <fragment>           (adds <fragment>.newInstance() to HomeActivity's content, e.g.
 *                             ui.home.guestlist.GuestListFragment)
 * The server is the one that the setting popin.baseUrl names (ApiClient's default: stubs/server.py).
 */
package com.mellator.popinapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellator.popinapp.util.FragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A single test method stands as the whole program, so the Robolectric runner supplies the app,
 * its resources and the main looper it drives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Controller of the current activity, kept so later steps can rotate, pause, stop and destroy
     * it; each open replaces it.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * The current screen; find, id and name all resolve against it.
     */
    private Activity activity;
    /**
     * The last dialog and toast printed, so that show prints each of them once rather than on
     * every step.
     */
    private Dialog shownDialog;
    private CharSequence shownToast;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== start: " + launch.getComponent().getClassName());
        open(launch);
        follow();
        show();
        for (String step : System.getProperty("popin.actions", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("== " + step.trim());
                // The limit of three parts keeps spaces in typed text: "type edt_otp a b" gives
                // ["type", "edt_otp", "a b"].
                act(step.trim().split(" ", 3));
                // Settling first lets the step's replies and posted work land before the finishing
                // check and before started activities are collected.
                settle();
                // The destroyed check keeps an activity that has already gone through destroy from
                // being driven through the lifecycle a second time.
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    // The system destroys a finished activity, as after back on its last entry.
                    controller.pause().stop().destroy();
                }
                follow();
                show();
            }
        }
    }

    /**
     * setup runs create, start and resume, and the new activity becomes current; the one before it
     * is not paused or stopped here.
     */
    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        activity = controller.get();
        settle();
    }

    private void act(String[] step) throws Exception {
        // Steps naming a view are skipped when it isn't shown. click may name a bottom bar item
        // instead, and open and add name classes, so those three bypass this check; steps of one
        // word have no name to look up.
        if (step.length > 1 && find(step[1]) == null && !step[0].matches("click|open|add")) {
            System.out.println("no view " + step[1] + " on the screen");
            return;
        }
        switch (step[0]) {
            case "type":
                ((EditText) find(step[1])).setText(step.length > 2 ? step[2] : "");
                break;
            case "click":
                View view = find(step[1]);
                if (view != null) {
                    view.performClick();
                } else if (all(activity.getWindow().getDecorView(), BottomNavigationView.class).isEmpty()) {
                    System.out.println("no view " + step[1] + " on the screen");
                } else {
                    for (View bar : all(activity.getWindow().getDecorView(), BottomNavigationView.class)) {
                        ((BottomNavigationView) bar).setSelectedItemId(id(step[1]));
                    }
                }
                break;
            case "tap":
                RecyclerView list = (RecyclerView) find(step[1]);
                // Scrolling and then idling the looper lays the row out, since
                // findViewHolderForAdapterPosition only finds rows that are bound.
                list.scrollToPosition(Integer.parseInt(step[2]));
                shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(Integer.parseInt(step[2])).itemView.performClick();
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "dialog":
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "allow":
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case "rotate":
                // Flips between the two orientations: portrait becomes "+land", anything else
                // "+port".
                RuntimeEnvironment.setQualifiers(activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT ? "+land" : "+port");
                controller.configurationChange().visible();
                // configurationChange builds a new activity instance, so the field has to be read
                // again.
                activity = controller.get();
                break;
            case "open":
                // Class names are relative to this package: "ui.signup.SignUpActivity" becomes
                // com.mellator.popinapp.ui.signup.SignUpActivity.
                open(new Intent(activity, Class.forName(getClass().getPackage().getName() + "." + step[1])));
                break;
            case "add":
                // newInstance is static, hence the null target; the fragment goes into
                // R.id.content, so the current activity has to be an AppCompatActivity with that
                // container.
                FragmentHelper.addFragment((Fragment) Class.forName(getClass().getPackage().getName() + "." + step[1])
                        .getMethod("newInstance").invoke(null), ((AppCompatActivity) activity).getSupportFragmentManager(),
                        R.id.content, null);
                break;
            default:
                System.out.println("unknown step: " + step[0]);
        }
    }

    /** Opens the app's activities that were started, and tells of the intents to other apps. */
    private void follow() throws Exception {
        Intent started;
        // Drains every queued start, opening each in-app activity in turn, so after a chain of
        // starts the last one is current.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("started " + started.getComponent().getShortClassName());
                open(started);
            } else {
                // Intents with no component or for another package are only printed.
                System.out.println("started intent: " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
            }
        }
    }

    /**
     * Lets a second pass, as a user would wait, so network replies, images and animations arrive
     * and post to the main thread, and timed work (snackbars, auto-hidden tools) runs.
     */
    private void settle() throws InterruptedException {
        // Forty rounds of 25 ms give one second of real time for background threads and one second
        // of looper time for delayed posts.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private void show() {
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        // At first both the latest dialog and shownDialog are null, so the comparison fails before
        // isShowing is reached; a dialog that is newer but dismissed is not printed.
        if (ShadowDialog.getLatestDialog() != shownDialog && ShadowDialog.getLatestDialog().isShowing()) {
            shownDialog = ShadowDialog.getLatestDialog();
            System.out.println("  dialog:");
            print(shownDialog.getWindow().getDecorView(), "    ");
        }
        // The identity comparison prints a toast's text only when the latest text object differs
        // from the one printed last.
        if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != shownToast) {
            shownToast = ShadowToast.getTextOfLatestToast();
            System.out.println("  toast: " + shownToast);
        }
    }

    /** Prints shown views; in a container of stacked fragments only the top one is shown. */
    private void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Views without an id, or with an id that isn't a resource, print with no name.
        String name = view.getId() > 0 ? name(view.getId()) : "";
        // Buttons and other text views print only when they hold text, but an EditText always
        // prints so that empty fields show.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": \""
                    + ((TextView) view).getText() + "\"" + (view.isEnabled() ? "" : " (disabled)")
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : ""));
        } else if (view instanceof ImageView && !name.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name
                    + (((ImageView) view).getDrawable() == null ? " (empty)" : " (image)"));
        } else if (view instanceof RecyclerView) {
            // The row count comes from the adapter; the rows laid out as children follow, indented
            // with "| ".
            System.out.println(indent + "list " + name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " rows");
        } else if (view instanceof BottomNavigationView) {
            BottomNavigationView bar = (BottomNavigationView) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < bar.getMenu().size(); i++) {
                items.append(" [").append(name(bar.getMenu().getItem(i).getItemId())).append(": ")
                        .append(bar.getMenu().getItem(i).getTitle()).append("]");
            }
            System.out.println(indent + "bottom bar " + name + ":" + items);
            // The bar's items are printed from its menu, so its child views are not walked.
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // These two containers hold stacked fragments: the loop starts at the last child and
            // stops after it, and an empty one starts at -1 and prints nothing.
            boolean stack = view.getId() == R.id.content || view.getId() == R.id.frm_event_content;
            for (int i = stack ? group.getChildCount() - 1 : 0; i >= 0 && i < group.getChildCount(); i++) {
                print(group.getChildAt(i), view instanceof RecyclerView ? indent + "| " : indent);
            }
        }
    }

    private View find(String idName) {
        List<View> found = new ArrayList<>();
        for (View view : all(activity.getWindow().getDecorView(), View.class)) {
            if (view.getId() == id(idName) && view.isShown()) {
                found.add(view);
            }
        }
        // Of several shown views with the same id, the last in depth-first order is taken, which
        // in a fragment stack is the topmost; an unknown name gives id 0, which matches nothing,
        // so the result is null.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Depth-first, parent before children, and it includes the starting view itself.
     */
    private static List<View> all(View view, Class<?> type) {
        List<View> views = new ArrayList<>();
        if (type.isInstance(view)) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return views;
    }

    private int id(String name) {
        // Returns 0 when no id resource has that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private String name(int id) {
        try {
            // getResourceEntryName throws for ids that aren't resources, such as those generated
            // at runtime, and these become "".
            return activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
