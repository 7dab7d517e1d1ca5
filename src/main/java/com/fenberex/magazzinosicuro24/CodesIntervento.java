/*
 * Shows the list of UdsSerialModel items passed in through the intent in a vertical RecyclerView,
 * with a header giving their count, and sends the same list onward when the on-screen back button
 * is tapped. onCreate reads the "BUNDLE" extra's "ARRAYLIST" entry and the "zona", "nome" and
 * "provenienza" strings into fields. goBack later reuses those fields, so it relies on onCreate
 * having run. The value of provenienza picks the next activity: "main" leads to Magazzino, any
 * other value to Collaudo.
 */
package com.fenberex.magazzinosicuro24;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberex.magazzinosicuro24.adapter.CodiciAdapterIntervento;

import java.util.ArrayList;

public class CodesIntervento extends AppCompatActivity {

    ArrayList<UdsSerialModel> codiciScansionatiIntervento;
    RecyclerView codiciInterventoReciclerView;
    TextView titolo;
    String zona;
    String nome;
    String provenienza;
    ImageButton back;

    /**
     * Callback handed to the adapter; it only logs the current list size and the position it
     * receives, and changes no state.
     */
    CodiciAdapterIntervento.RecylerViewDataPass recylerViewDataPass = new CodiciAdapterIntervento.RecylerViewDataPass() {
        @Override
        public void pass(int pos) {
            Log.e("Scansionari", String.valueOf(codiciScansionatiIntervento.size()));
            Log.e("Pass", String.valueOf(pos));
        }
    };

    // The system back key is ignored; navigation goes through the back button only.
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_codes_intervento_activity);

        codiciInterventoReciclerView = findViewById(R.id.rv_codici_intervento);
        titolo = findViewById(R.id.intestazione_intervento);

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // The caller must supply a "BUNDLE" extra holding a Serializable list under "ARRAYLIST";
        // if the bundle is absent, extras is null and the next line throws a NullPointerException.
        Bundle extras = getIntent().getBundleExtra("BUNDLE");
        codiciScansionatiIntervento =(ArrayList<UdsSerialModel>) extras.getSerializable("ARRAYLIST");

        // The header shows the item count, so a list of 3 items gives "Dispositivi Scansionati:
        // 3".
        titolo.setText("Dispositivi Scansionati: " + codiciScansionatiIntervento.size());

        // These strings are kept only for goBack; provenienza must be non-null, or tapping back
        // throws a NullPointerException at the equals check.
        zona = getIntent().getExtras().getString("zona");
        nome = getIntent().getExtras().getString("nome");
        provenienza = getIntent().getExtras().getString("provenienza");
        back = findViewById(R.id.back_button_intervento);

        Log.e("Oncreate", String.valueOf(codiciScansionatiIntervento.size()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        codiciInterventoReciclerView.setLayoutManager(layoutManager);

        // The adapter receives the list field itself together with the logging callback.
        CodiciAdapterIntervento cp = new CodiciAdapterIntervento(codiciScansionatiIntervento, recylerViewDataPass, this);

        codiciInterventoReciclerView.setAdapter(cp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(view);
            }
        });


    }

    public void goBack(View view){

        // Both branches build the same payload: the list wrapped again under "BUNDLE"/"ARRAYLIST",
        // "back" set to true, nome, zona, and "provenienza" set to "collaudo" whichever activity
        // is started.
        if(provenienza.equals("main")){
            Intent intent = new Intent(view.getRootView().getContext(), Magazzino.class);

            Bundle extras = new Bundle();
            extras.putSerializable("ARRAYLIST",codiciScansionatiIntervento);

            intent.putExtra("BUNDLE", extras);

            intent.putExtra("back", true);
            intent.putExtra("nome", nome);
            intent.putExtra("zona", zona);
            intent.putExtra("provenienza", "collaudo");
            startActivity(intent);

            // finish closes this screen after the next one is launched, so it does not stay on the
            // back stack.
            finish();
        }else{
            Intent intent = new Intent(view.getRootView().getContext(), Collaudo.class);

            Bundle extras = new Bundle();
            extras.putSerializable("ARRAYLIST",codiciScansionatiIntervento);

            intent.putExtra("BUNDLE", extras);

            intent.putExtra("back", true);
            intent.putExtra("nome", nome);
            intent.putExtra("zona", zona);
            intent.putExtra("provenienza", "collaudo");
            startActivity(intent);

            finish();
        }

    }

}
