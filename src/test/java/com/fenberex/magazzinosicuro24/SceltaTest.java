/*
 * Robolectric tests for the Scelta menu. It is started with a UserDTO parsed from the same JSON
 * shape the login server returns. The tests check the greeting and which intervention button is
 * visible. They also check the name, zone and service code passed on to Collaudo, Magazzino and
 * Foto.
 */
package com.fenberex.magazzinosicuro24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SceltaTest extends AppTest {

    private Scelta scelta() {
        // Gson fills UserDTO from the login reply's field names, so renaming its fields breaks
        // this fixture.
        UserDTO user = new Gson().fromJson("{\"stato\":0,\"nome\":\"Mario\",\"zona\":\"Nord\"}", UserDTO.class);
        return start(Scelta.class, new Intent(RuntimeEnvironment.getApplication(), Scelta.class).putExtra("user", user));
    }

    @Test
    public void menuGreetsAndOpensCollaudoAndMagazzino() {
        Scelta scelta = scelta();
        assertEquals("Ciao Mario", ((TextView) scelta.findViewById(R.id.tv_saluto)).getText().toString());
        // Under the test configuration the phone intervention button is shown and the tablet one
        // is hidden.
        assertEquals(View.VISIBLE, scelta.findViewById(R.id.ib_intervento).getVisibility());
        assertEquals(View.GONE, scelta.findViewById(R.id.ib_intervento_tablet).getVisibility());

        click(scelta, R.id.ib_intervento);
        Collaudo collaudo = next(scelta, Collaudo.class);
        assertEquals("Mario", collaudo.nomeCompleto);
        assertEquals("Nord", collaudo.zona);

        click(scelta, R.id.ib_magazzino);
        Magazzino magazzino = next(scelta, Magazzino.class);
        assertEquals("Mario", magazzino.nomeCompleto);
        assertEquals("Nord", magazzino.zona);
    }

    @Test
    public void photoButtonOpensFotoWithTheServiceCode() {
        Scelta scelta = scelta();
        click(scelta, R.id.ib_foto);
        assertEquals("Inserire Codice Servizio", dialogText(androidx.appcompat.R.id.alertTitle));
        // An empty service code must start no activity.
        answer("");
        assertNull(shadowOf(scelta).getNextStartedActivity());

        click(scelta, R.id.ib_foto);
        // A non-empty code is passed to Foto unchanged as codiceSI.
        answer("SI-42");
        assertEquals("SI-42", next(scelta, Foto.class).codiceSI);
    }
}
