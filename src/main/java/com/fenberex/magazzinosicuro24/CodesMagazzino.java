/*
 * Displays the scanned code strings passed in the intent's "codici" extra in a vertical
 * RecyclerView under a count header, and sends them onward when the on-screen back button is
 * tapped. onCreate fills the list, zona, nome and provenienza fields that goBack later reads. A
 * provenienza of "main" sends the user to Magazzino, and any other value to Collaudo. Both targets
 * get the list under the key "codiciScansionati", not the "codici" key read here.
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

import com.fenberex.magazzinosicuro24.adapter.CodiciAdapterMagazzino;

import java.util.ArrayList;

public class CodesMagazzino extends AppCompatActivity {

    ArrayList<String> codiciScansionati;
    RecyclerView codiciReciclerView;
    TextView titolo;
    String zona;
    String nome;
    String provenienza;
    ImageButton back;

    /**
     * Callback given to the adapter; it only logs the list size and the position passed in.
     */
    CodiciAdapterMagazzino.RecylerViewDataPass recylerViewDataPass = new CodiciAdapterMagazzino.RecylerViewDataPass() {
        @Override
        public void pass(int pos) {
            Log.e("Scansionari", String.valueOf(codiciScansionati.size()));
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
        setContentView(R.layout.activity_codes_magazzino_activity);

        codiciReciclerView = findViewById(R.id.rv_codici);
        titolo = findViewById(R.id.intestazione);

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // The intent must carry extras with a "codici" string list; if it is missing, the list is
        // null and the size call on the next line throws.
        codiciScansionati = getIntent().getExtras().getStringArrayList("codici");
        titolo.setText("Dispositivi Scansionati: " + codiciScansionati.size());

        zona = getIntent().getExtras().getString("zona");
        nome = getIntent().getExtras().getString("nome");
        // provenienza must be non-null, otherwise goBack throws when the button is tapped.
        provenienza = getIntent().getExtras().getString("provenienza");
        back = findViewById(R.id.back_button);

        Log.e("Oncreate", String.valueOf(codiciScansionati.size()));



        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        codiciReciclerView.setLayoutManager(layoutManager);

        CodiciAdapterMagazzino cp = new CodiciAdapterMagazzino(codiciScansionati, recylerViewDataPass, this);


        codiciReciclerView.setAdapter(cp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(view);
            }
        });


    }

    public void goBack(View view){

        // Neither branch puts a "provenienza" extra on the outgoing intent; only "back", the list,
        // nome and zona are passed.
        if(provenienza.equals("main")){
            Intent intent = new Intent(view.getRootView().getContext(), Magazzino.class);
            intent.putExtra("back", true);
            intent.putStringArrayListExtra("codiciScansionati", codiciScansionati);
            intent.putExtra("nome", nome);
            intent.putExtra("zona", zona);
            startActivity(intent);

            // finish removes this screen once the next activity has been started.
            finish();
        }else{
            Intent intent = new Intent(view.getRootView().getContext(), Collaudo.class);
            intent.putExtra("back", true);
            intent.putStringArrayListExtra("codiciScansionati", codiciScansionati);
            intent.putExtra("nome", nome);
            intent.putExtra("zona", zona);
            startActivity(intent);

            finish();
        }



    }

}
