/*
 * Robolectric tests for the PIN screen. They check that it is the app's launcher activity, that
 * its keypad holds at most four digits shown as dots, and that OK sends the PIN to the mock
 * server. They also check the response "stato": 1 clears the field with an error toast, while 0
 * opens Scelta with the returned user.
 */
package com.fenberex.magazzinosicuro24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PinLoginTest extends AppTest {

    /**
     * Every test here fails if the launcher intent of the package stops resolving to PinLogin.
     */
    private PinLogin launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PinLogin.class.getName(), launcher.getComponent().getClassName());
        return start(PinLogin.class, launcher);
    }

    private void type(PinLogin login, int... buttons) {
        for (int button : buttons) {
            click(login, button);
        }
    }

    @Test
    public void padShowsAtMostFourDotsAndCancRemovesTheLast() {
        PinLogin login = launch();
        TextView pin = login.findViewById(R.id.tv_pin);
        // Five digits are pressed but the fifth is ignored, so the PIN stays "1234" with four
        // dots.
        type(login, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5);
        assertEquals("····", pin.getText().toString());
        assertEquals("1234", login.pin);
        // CANC drops the last digit "4", and 0 then refills it, giving "1230" and still four dots.
        click(login, R.id.button_canc);
        click(login, R.id.button_0);
        assertEquals("····", pin.getText().toString());
        assertEquals("1230", login.pin);
    }

    @Test
    public void wrongPinIsClearedAndRightPinOpensScelta() throws Exception {
        PinLogin login = launch();
        TextView pin = login.findViewById(R.id.tv_pin);
        server.enqueue(new MockResponse().setBody("{\"stato\":1}"));
        type(login, R.id.button_9, R.id.button_9, R.id.button_9, R.id.button_9, R.id.button_ok);
        waitFor(() -> "Pin errato".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pin.getText().toString());
        // The PIN travels as a JSON string field named "pin" in the request body.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"pin\":\"9999\""));

        server.enqueue(new MockResponse().setBody("{\"stato\":0,\"nome\":\"Mario Rossi\",\"zona\":\"Nord\"}"));
        type(login, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_ok);
        // Scelta is started only after the server reply is handled, so the test waits for that
        // start before reading it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Scelta scelta = next(login, Scelta.class);
        assertEquals("Mario Rossi", scelta.utente.getNome());
        assertEquals("Nord", scelta.utente.getZona());
    }
}
