/*
 * Robolectric tests for several small screens and helpers. They cover the question list, which
 * shows its rows collapsed and expands one when it is tapped, and the recommend screen, which
 * opens with no entries and closes from its back button. They also cover a widget built with the
 * horizontal progress bar style, checked only through the progress values it reports, and the
 * image loader, which must show an icon already saved on external storage. Each test builds its
 * own objects and runs the main looper by hand, because Robolectric queues posted work until the
 * looper is idled.
 */
package com.dalrotec.control.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotec.control.center.ui.QandAActivity;
import com.startapp.android.publish.d.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userManualListsQuestionsAndExpandsOnTap() {
        QandAActivity activity = Robolectric.buildActivity(QandAActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.qandalist);
        // The count of eight is tied to the current question list, so adding or removing an entry
        // breaks this assertion.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // Rows start collapsed, with the content view GONE until the row is clicked.
        assertEquals(View.GONE, row.findViewById(R.id.qanda_item_content).getVisibility());

        shadowOf(list).performItemClick(0);
        // Idling runs any work the click posted. The row is then fetched again, because the list
        // may have rebound its child views.
        shadowOf(Looper.getMainLooper()).idle();
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.qanda_item_content).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.qanda_item_title)).getText().length() > 0);
    }

    @Test
    public void recommendScreenOpensEmptyAndBackFinishes() {
        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        assertEquals(0, activity.getListView().getCount());
        activity.findViewById(R.id.recommend_activity_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressBarAnimatesForwardIgnoresLowerAndResets() {
        a bar = new a(app, null, android.R.attr.progressBarStyleHorizontal);
        bar.setProgress(60);
        // The test gives one second of looper time for posted updates to settle before each read.
        // It expects 60 to be kept after a lower value is set, and expects a() to bring the
        // reading back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60, bar.getProgress());
        bar.setProgress(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60, bar.getProgress());
        bar.a();
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void imageLoaderShowsIconCachedOnExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File icons = new File(Environment.getExternalStorageDirectory(), "easyandroid/icons");
        // The test relies on the loader finding a file named after the first argument of
        // loadDrawable, plus .png, in this directory, so the file name and the key must match.
        icons.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(icons, "Cached.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView icon = new ImageView(app);
        AsyncImageLoader.getInstance().loadDrawable("Cached", "http://localhost/cached.png", icon);
        // The drawable may be set from work posted back to the main thread. The test therefore
        // polls up to 50 times, sleeping 20 ms and idling each time, about one second in all,
        // before it fails.
        for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());
    }
}
