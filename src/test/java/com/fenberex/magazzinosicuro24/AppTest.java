/*
 * Base for the screen tests. Before each test a MockWebServer starts and both server properties
 * point at it, so activity fields that read them at construction reach it; after each test the
 * server shuts down. A shadow of the Mobile Vision Detector keeps the processor each screen
 * registers, and scan() feeds it barcodes as the camera would. The static helpers drive
 * Robolectric's main looper explicitly, since UI work posted to handlers runs only when idle() is
 * called.
 */
package com.fenberex.magazzinosicuro24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the screens under Robolectric against a local server that both settings point at; the camera's
 * barcode detector hands its processor to the tests, which feed it barcodes as the camera would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowDetector.class, instrumentedPackages = "com.google.android.gms.vision")
public abstract class AppTest {
    /**
     * Contains the phrase the screens look for; the trailing period does no harm because they test
     * with contains.
     */
    static final String ACCEPTED = "File is valid, and was successfully uploaded.";
    MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.start();
        String base = server.url("/").toString().replaceAll("/$", "");
        // Must be set before any screen is created, as the URLs are read when the activity object
        // is built.
        System.setProperty("magazzino.server", base);
        System.setProperty("magazzino.crm", base);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Implements(Detector.class)
    public static class ShadowDetector {
        /**
         * Static, so it holds the processor of the screen created last; a test that starts several
         * screens feeds whichever registered last.
         */
        static Detector.Processor<Barcode> processor;

        @Implementation
        protected void setProcessor(Detector.Processor<Barcode> processor) {
            ShadowDetector.processor = processor;
        }
    }

    static void scan(String code) {
        Barcode barcode = new Barcode();
        barcode.displayValue = code;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, barcode);
        // The item keyed 0 is what the processor's valueAt(0) returns.
        ShadowDetector.processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), false));
        // The processor posts to the view, so the looper must run before the text and barcodeData
        // change.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so onCreate's views and
        // listeners are in place.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the given one opened last, with the intent it was handed. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Consumes the recorded start, so a second call looks at the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 s in all, running the looper each
        // round so toasts posted from upload threads appear.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of a view in the latest dialog: androidx.appcompat.R.id.alertTitle, android.R.id.message. */
    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Presses the first row's delete button and answers Yes to the confirmation. */
    static void deleteFirstRow(RecyclerView rows, int deleteButton) {
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(deleteButton).performClick();
        idle();
        assertEquals("Eliminare il codice selezionato?", dialogText(android.R.id.message));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the text into the latest dialog's field and presses its positive button. */
    static void answer(String text) {
        AlertDialog dialog = dialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Searches depth-first and returns the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
