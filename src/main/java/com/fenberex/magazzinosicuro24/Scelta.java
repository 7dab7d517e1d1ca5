/*
 * Landing screen after the PIN login: it greets the user and routes to the intervention, warehouse
 * or photo screens. onCreate reads the UserDTO that PinLogin put under "user" and dereferences it
 * at once, so the extra must be present. isTablet measures the physical screen diagonal to decide
 * which pair of buttons is visible, the phone pair or the tablet pair. Both pairs lead to the same
 * activities, Collaudo and Magazzino, each receiving the user's name and zone as plain string
 * extras. The photo button first asks for a service code in a dialog and opens Foto only when the
 * code is not empty.
 */
package com.fenberex.magazzinosicuro24;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Scelta extends AppCompatActivity {
    TextView saluto;
    ImageButton intervento, magazzino, scatta_foto, intervento_tablet, magazzino_tablet;
    UserDTO utente;
    /**
     * Last code entered in the service-code dialog; it is overwritten on each OK press.
     */
    String codiceSI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_scelta_activity);

        saluto = findViewById(R.id.tv_saluto);
        intervento = findViewById(R.id.ib_intervento);
        magazzino = findViewById(R.id.ib_magazzino);
        scatta_foto = findViewById(R.id.ib_foto);
        intervento_tablet = findViewById(R.id.ib_intervento_tablet);
        magazzino_tablet = findViewById(R.id.ib_magazzino_tablet);

        //Ottengo i dati dell'utente dall'intent
        Intent intent = getIntent();
        utente = (UserDTO) intent.getSerializableExtra("user");

        //Scrivo nella TextView che ho effettuato il login
        saluto.setText("Ciao " + utente.getNome());


        // Exactly one pair of the intervention and warehouse buttons is shown; the hidden pair is
        // GONE, so it takes no layout space.
        if (isTablet()) {
            intervento.setVisibility(View.GONE);
            magazzino.setVisibility(View.GONE);
            intervento_tablet.setVisibility(View.VISIBLE);
            magazzino_tablet.setVisibility(View.VISIBLE);
        } else {
            intervento.setVisibility(View.VISIBLE);
            magazzino.setVisibility(View.VISIBLE);
            intervento_tablet.setVisibility(View.GONE);
            magazzino_tablet.setVisibility(View.GONE);
        }

        intervento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only name and zone strings are forwarded, not the whole UserDTO that this screen
                // received.
                Intent intent = new Intent(view.getRootView().getContext(), Collaudo.class);
                Log.e("Nome", utente.getNome());
                Log.e("Zona", utente.getZona());
                intent.putExtra("nome", utente.getNome());
                intent.putExtra("zona", utente.getZona());
                startActivity(intent);
            }
        });

        scatta_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editNomeContratto(view);
            }
        });

        intervento_tablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getRootView().getContext(), Collaudo.class);
                Log.e("Nome", utente.getNome());
                Log.e("Zona", utente.getZona());
                intent.putExtra("nome", utente.getNome());
                intent.putExtra("zona", utente.getZona());
                startActivity(intent);
            }
        });

        magazzino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getRootView().getContext(), Magazzino.class);
                Log.e("Nome", utente.getNome());
                Log.e("Zona", utente.getZona());
                intent.putExtra("nome", utente.getNome());
                intent.putExtra("zona", utente.getZona());
                startActivity(intent);
                Log.e("Zona", utente.getZona());
            }
        });

        magazzino_tablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getRootView().getContext(), Magazzino.class);
                Log.e("Nome", utente.getNome());
                Log.e("Zona", utente.getZona());
                intent.putExtra("nome", utente.getNome());
                intent.putExtra("zona", utente.getZona());
                startActivity(intent);
                Log.e("Zona", utente.getZona());
            }
        });
    }


    /**
     * Converts pixels to inches per axis with the physical dpi and takes the diagonal. For
     * example, 720x1280 pixels at 320 dpi gives 2.25 by 4.0 inches, a diagonal of about 4.59, and
     * so false. Any failure reading the metrics falls back to the phone layout.
     */
    public boolean isTablet() {
        try {
            // Compute screen size
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) +
                    Math.pow(screenHeight, 2));
            // Tablet devices should have a screen size of at least 6 inches
            return size >= 6;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the dialog with a plain text field. OK with text starts Foto carrying it as
     * "codiceSI", while OK with an empty field or CANCELLA just closes the dialog.
     */
    public void editNomeContratto(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("Inserire Codice Servizio");
        Log.e("Alert", "Alert");

        // Set up the input field
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);


        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                codiceSI = input.getText().toString();
                if (!codiceSI.equals("")) {
                    // view is the photo button captured from the click, so its root context is
                    // this activity.
                    Intent intent = new Intent(view.getRootView().getContext(), Foto.class);
                    intent.putExtra("codiceSI", codiceSI);
                    startActivity(intent);
                } else {
                    dialog.cancel();
                }
            }
        });
        builder.setNegativeButton("CANCELLA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }
}
