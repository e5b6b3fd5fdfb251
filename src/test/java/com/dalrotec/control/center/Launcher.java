/*
 * Finds this package's MAIN/LAUNCHER activity through the package manager, builds it with
 * Robolectric up to a resumed, visible state, and runs pending main-looper work. It then walks
 * every window root, printing one line for each view that is not GONE. Each line shows the view's
 * class, its resource entry name or raw id, its text, its checked state and any disabled or
 * invisible flag, indented two spaces per level.
 */
package com.dalrotec.control.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): launches the manifest's MAIN/LAUNCHER activity in Robolectric and prints
 * what each window on screen shows. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first match is used; get(0) throws if the manifest declares no launcher activity for
        // this package.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(context, launcher.activityInfo.name);
        Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
        // Runs whatever setup posted to the main looper, so the printed tree reflects that work
        // too.
        shadowOf(Looper.getMainLooper()).idle();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            System.out.println("window " + window.getClass().getSimpleName());
            print(window, "  ");
        }
    }

    static void print(View view, String indent) {
        // A GONE view and its whole subtree are skipped; INVISIBLE views are still printed and
        // marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                // getResourceEntryName throws for an id with no resource entry, and the catch
                // prints the number instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
        }
        line.append(view.isEnabled() ? "" : " disabled");
        line.append(view.getVisibility() == View.VISIBLE ? "" : " invisible");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
