/*
 * Robolectric tests for the Magazzino screen. Each test starts it with name and zone extras, feeds
 * codes through the scan-then-add helper, and checks the toasts and the activity's codes list. The
 * tests also cover the list screen it opens and the upload it sends to the mock web server.
 * Separate tests cover accepting codes, deleting through the list screen and coming back, and
 * uploading with clearing and a failure toast.
 */
package com.fenberex.magazzinosicuro24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MagazzinoTest extends AppTest {

    /**
     * The "nome" and "zona" extras set here are what later asserts expect in nomeCompleto and in
     * the uploaded file name.
     */
    private Magazzino magazzino() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Magazzino.class);
        return start(Magazzino.class, intent.putExtra("nome", "Mario").putExtra("zona", "Nord"));
    }

    /**
     * Each code is scanned and then confirmed with the add button, so the latest toast after a
     * call reflects only the last code.
     */
    private void add(Magazzino magazzino, String... codes) {
        for (String code : codes) {
            scan(code);
            click(magazzino, R.id.button_add_button);
        }
    }

    @Test
    public void addKeepsValidCodesOnce() {
        Magazzino magazzino = magazzino();
        add(magazzino, "LW01");
        assertEquals("Codice LW01 aggiunto correttamente", ShadowToast.getTextOfLatestToast());
        add(magazzino, "LW01");
        assertEquals("Codice già scansionato", ShadowToast.getTextOfLatestToast());
        // The expected list shows that X999 is rejected while Q02 and Z03 are kept after LW01, in
        // the order they were added.
        add(magazzino, "X999", "Q02", "Z03");
        assertEquals(Arrays.asList("LW01", "Q02", "Z03"), magazzino.codes);
    }

    @Test
    public void listDeletesAfterYesAndGoesBackWithTheList() {
        Magazzino magazzino = magazzino();
        add(magazzino, "LW01", "Q02");
        click(magazzino, R.id.button_show_button);
        CodesMagazzino codes = next(magazzino, CodesMagazzino.class);
        assertEquals("Dispositivi Scansionati: 2", ((TextView) codes.findViewById(R.id.intestazione)).getText().toString());
        RecyclerView rows = codes.findViewById(R.id.rv_codici);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("LW01", ((TextView) first.findViewById(R.id.row_codice)).getText().toString());

        // The test name says the row is removed only after a yes answer; afterwards only Q02
        // should remain.
        deleteFirstRow(rows, R.id.row_delete);

        click(codes, R.id.back_button);
        // Going back creates a new Magazzino that must receive the shortened list and still carry
        // the name extra.
        Magazzino back = next(codes, Magazzino.class);
        assertEquals(Arrays.asList("Q02"), back.codes);
        assertEquals("Mario", back.nomeCompleto);
    }

    @Test
    public void printUploadsTheListAndClearsIt() throws Exception {
        Magazzino magazzino = magazzino();
        add(magazzino, "LW01", "Q02");
        // The accepted reply must be queued before the click so that the upload request gets it.
        server.enqueue(new MockResponse().setBody(ACCEPTED));
        click(magazzino, R.id.button_print_button);
        waitFor(() -> "File caricato correttamente".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest upload = server.takeRequest();
        assertEquals("/PostFile/post_file_magazzino.php", upload.getPath());
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"userfile\"; filename=\""));
        // Only the end of the file name is checked: zone, then "magazzino", then name; any prefix
        // is free.
        assertTrue(body.contains("-Nord-magazzino-Mario.txt\""));
        assertTrue(body.contains("LW01\nQ02\n"));
        assertTrue(magazzino.codes.isEmpty());

        // The codes are already empty here, and a 500 reply with the rejection text must give the
        // failure toast.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("Possible file upload attack!"));
        click(magazzino, R.id.button_print_button);
        waitFor(() -> "Caricamento file non riuscito".equals(ShadowToast.getTextOfLatestToast()));
    }
}
