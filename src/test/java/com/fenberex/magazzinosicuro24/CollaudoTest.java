/*
 * Tests the Collaudo screen, started with nome Mario and zona Nord, on top of the AppTest server
 * and scanner. It covers copying and adding scanned codes, the CodesIntervento list screen with
 * deletion and the way back, and the print flow that asks for an intervention code and sends both
 * a file and a JSON request. The uds helper renders a list of pairs so expected contents can be
 * compared as one string.
 */
package com.fenberex.magazzinosicuro24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CollaudoTest extends AppTest {

    private Collaudo collaudo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Collaudo.class);
        return start(Collaudo.class, intent.putExtra("nome", "Mario").putExtra("zona", "Nord"));
    }

    /**
     * Scanning alone only shows the code; the add button is what stores it.
     */
    private void add(Collaudo collaudo, String code) {
        scan(code);
        click(collaudo, R.id.button_add_button_collaudo);
    }

    /**
     * Renders each model as UDS=serial;, e.g. LW0001=Q0001;Q0002=; where Q0002= is a model whose
     * UDS is Q0002 and whose serial is empty.
     */
    private static String uds(ArrayList<UdsSerialModel> list) {
        StringBuilder text = new StringBuilder();
        for (UdsSerialModel model : list) {
            text.append(model.getUDS()).append('=').append(model.getSerial()).append(';');
        }
        return text.toString();
    }

    @Test
    public void scanCopyAndAddPairLwWithQ() {
        Collaudo collaudo = collaudo();
        // Copy with nothing scanned yet only warns.
        click(collaudo, R.id.button_copy_collaudo);
        assertEquals("Scansiona un codice", ShadowToast.getTextOfLatestToast());

        scan("LW0001");
        assertEquals("LW0001", ((TextView) collaudo.findViewById(R.id.barcode_text_collaudo)).getText().toString());
        click(collaudo, R.id.button_copy_collaudo);
        assertEquals("Testo copiato negli appunti", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) collaudo.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LW0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Adds the LW0001 already scanned; a second LW before its Q is refused with the toast
        // checked below.
        click(collaudo, R.id.button_add_button_collaudo);
        add(collaudo, "LW0002");
        assertEquals("Codice LW già acquisito, acquisire codice Q", ShadowToast.getTextOfLatestToast());
        add(collaudo, "Q0001");
        // Q0002 arrives with no LW waiting and is expected as its own entry with an empty serial.
        add(collaudo, "Q0002");
        assertEquals("LW0001=Q0001;Q0002=;", uds(collaudo.udsList.getUdsSerialList()));
    }

    @Test
    public void listShowsRowsDeletesAfterYesAndGoesBackWithTheList() {
        Collaudo collaudo = collaudo();
        add(collaudo, "LW0001");
        add(collaudo, "Q0001");
        add(collaudo, "Q0002");
        click(collaudo, R.id.button_show_button_collaudo);
        // next() asserts the list screen was opened and starts it with the same extras.
        CodesIntervento codes = next(collaudo, CodesIntervento.class);
        // Counts pairs, not codes: three scans give two rows.
        assertEquals("Dispositivi Scansionati: 2",
                ((TextView) codes.findViewById(R.id.intestazione_intervento)).getText().toString());
        RecyclerView rows = codes.findViewById(R.id.rv_codici_intervento);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("LW0001", ((TextView) first.findViewById(R.id.row_uds)).getText().toString());
        assertEquals("Q0001", ((TextView) first.findViewById(R.id.row_serial)).getText().toString());

        // Deletes the LW0001/Q0001 row.
        deleteFirstRow(rows, R.id.row_delete_intervento);
        assertEquals(1, rows.getAdapter().getItemCount());

        click(codes, R.id.back_button_intervento);
        // Collaudo is rebuilt from the intent the back button sends; the remaining pair and the
        // user name must survive the trip.
        Collaudo back = next(codes, Collaudo.class);
        assertEquals("Q0002=;", uds(back.udsList.getUdsSerialList()));
        assertEquals("Mario", back.nomeCompleto);
    }

    @Test
    public void printSendsTheFileAndTheListToTheCrm() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/PostFile/post_file_intervento.php", ACCEPTED);
        // Answers by path; the CRM path is added only before the second print, so the first
        // attempt can be checked to send nothing.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(answers.get(request.getPath()));
            }
        });
        Collaudo collaudo = collaudo();
        add(collaudo, "LW0001");
        add(collaudo, "Q0001");

        click(collaudo, R.id.button_print_button_collaudo);
        assertEquals("Inserire Codice Intervento", dialogText(androidx.appcompat.R.id.alertTitle));
        // An empty intervention code must not reach the server; the 200 ms sleep gives any stray
        // upload thread time to show up in the count.
        answer("");
        Thread.sleep(200);
        assertEquals(0, server.getRequestCount());

        answers.put("/Intervention/AddMaterialUsingUds", "{\"Error\":false,\"Message\":\"ok\"}");
        click(collaudo, R.id.button_print_button_collaudo);
        answer("int-7");
        // Waits on the success toast because the requests run off the UI thread.
        waitFor(() -> "Caricamento sensori avvenuto con successo".equals(ShadowToast.getTextOfLatestToast()));
        List<RecordedRequest> requests = new ArrayList<>();
        requests.add(server.takeRequest(5, TimeUnit.SECONDS));
        requests.add(server.takeRequest(5, TimeUnit.SECONDS));
        // The two requests may arrive in either order; sorting by path puts /Intervention before
        // /PostFile.
        requests.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        RecordedRequest crm = requests.get(0);
        assertEquals("/Intervention/AddMaterialUsingUds", crm.getPath());
        assertEquals("YOUR_AUTHKEY", crm.getHeader("AUTHKEY"));
        JSONObject sent = new JSONObject(crm.getBody().readUtf8());
        // The typed code is expected upper-cased: int-7 is sent as INT-7.
        assertEquals("INT-7", sent.getString("InterventionCode"));
        assertEquals("Mario", sent.getString("Username"));
        assertEquals("Q0001", sent.getJSONArray("UdsSerialList").getJSONObject(0).getString("Serial"));
        String file = requests.get(1).getBody().readUtf8();
        assertEquals("/PostFile/post_file_intervento.php", requests.get(1).getPath());
        // The multipart filename ends with zone, intervento and name, and the file holds one "LW -
        // Q" line per pair.
        assertTrue(file.contains("-Nord-intervento-Mario.txt\""));
        assertTrue(file.contains("LW0001 - Q0001\n"));

        // Now the CRM reports an error, and its message must appear in a new dialog.
        answers.put("/Intervention/AddMaterialUsingUds", "{\"Error\":true,\"Message\":\"Intervento inesistente\"}");
        click(collaudo, R.id.button_print_button_collaudo);
        AlertDialog input = dialog();
        answer("int-8");
        // Waits until a dialog other than the input one is the latest.
        waitFor(() -> dialog() != input);
        assertEquals("Intervento inesistente", dialogText(android.R.id.message));
    }
}
