/*
 * Reads a PIN of up to four digits from an on-screen keypad, shows it masked, and on OK sends it
 * as JSON to a login endpoint. Digit buttons go through writePin and the cancel button through
 * deletePin; both keep pin and its masked copy pinHidden in step. checklogin runs login on a new
 * thread, and login parses the reply into a UserDTO. A stato of 1 clears the entry and shows a
 * wrong-PIN toast, and any other stato opens Scelta with the user attached. Network failures,
 * non-200 replies and unexpected exceptions all end in the same generic toast, posted to the UI
 * thread.
 */
package com.fenberex.magazzinosicuro24;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PinLogin extends AppCompatActivity {
    TextView editPin;
    String pinHidden;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Digits typed so far, appended on the UI thread and read by login on the worker thread when
     * the request is built.
     */
    String pin = "";
    /**
     * Upper bound on digits: writePin ignores key presses once pin reaches this length.
     */
    int lunghezzaPin = 4;
    /**
     * Base address comes from the system property "magazzino.server" when it is set, otherwise
     * from the built-in default, with the login script path appended.
     */
    String url = System.getProperty("magazzino.server", "http://203.0.113.10:8082") + "/PostFile/post_login_magazzino.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_login_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button bottone_1 = findViewById(R.id.button_1);
        Button bottone_2 = findViewById(R.id.button_2);
        Button bottone_3 = findViewById(R.id.button_3);
        Button bottone_4 = findViewById(R.id.button_4);
        Button bottone_5 = findViewById(R.id.button_5);
        Button bottone_6 = findViewById(R.id.button_6);
        Button bottone_7 = findViewById(R.id.button_7);
        Button bottone_8 = findViewById(R.id.button_8);
        Button bottone_9 = findViewById(R.id.button_9);
        Button bottone_0 = findViewById(R.id.button_0);
        Button bottone_ok = findViewById(R.id.button_ok);
        Button bottone_canc = findViewById(R.id.button_canc);

        editPin = findViewById(R.id.tv_pin);

        bottone_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("1");
            }
        });

        bottone_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("2");
            }
        });

        bottone_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("3");
            }
        });

        bottone_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("4");
            }
        });

        bottone_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("5");
            }
        });

        bottone_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("6");
            }
        });

        bottone_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("7");
            }
        });

        bottone_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("8");
            }
        });

        bottone_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("9");
            }
        });

        bottone_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePin("0");
            }
        });

        bottone_canc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePin();
            }
        });

        // The OK view is passed through so login can reach a Context from the worker thread when
        // it starts Scelta.
        bottone_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checklogin(view);
            }
        });

    }

    /**
     * Runs the blocking OkHttp call off the UI thread. The broad catch also covers exceptions that
     * login itself does not catch, such as a NullPointerException from a missing body or a null
     * parse result, and turns them into the generic toast.
     */
    public void checklogin(final View v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    login(v);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("Qualcosa è andato storto");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Uses the application context, so it works from any runOnUiThread callback without holding a
     * view.
     */
    private void showToast(String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Appends one digit and refreshes the masked text. For example, with pin "123" a press of 4
     * gives "1234" and four dots, and a further press leaves both unchanged.
     */
    public void writePin(String cifra) {
        if (pin.length() < lunghezzaPin) {
            pin += cifra;
            pinHidden = hiddenPin(pin);
            editPin.setText(pinHidden);
            Log.e("Pin", pinHidden);
        }
    }

    /**
     * Drops the last digit, so "1234" becomes "123"; an empty pin is left as is.
     */
    public void deletePin() {
        if (pin.length() != 0) {
            pin = pin.substring(0, pin.length() - 1);
            pinHidden = hiddenPin(pin);
            editPin.setText(pinHidden);
            Log.e("Pin", pinHidden);
        }
    }

    /**
     * Builds one middle dot per character, so a three-digit pin shows as three dots and an empty
     * pin as an empty string.
     */
    public String hiddenPin(String pin) {
        String pinHidden = "";
        for (int i = 0; i < pin.length(); i++) {
            pinHidden += "·";
        }
        return pinHidden;
    }

    /**
     * Resets the typed digits and the display after a rejected PIN; it must run on the UI thread
     * because it touches the TextView.
     */
    public void cancellatutto() {
        pin = "";
        editPin.setText("");
    }


    /**
     * Blocking call: it must not run on the UI thread, which is why it is only reached through
     * checklogin.
     */
    public void login(View view) {

        JSONObject json = new JSONObject();
        try {
            json.put("pin", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON object with the single key "pin", for example {"pin":"1234"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        Request request = new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .post(body)
                .build();

        // try-with-resources closes the response and its body whether the parse succeeds or
        // throws.
        try (Response response = client.newCall(request).execute()) {
            // Any status outside 2xx is thrown here and handled by the IOException catch below,
            // which shows the generic toast.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            // get response headers
            Headers responseHeaders = response.headers();
            for (int i = 0; i < responseHeaders.size(); i++) {
                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            }


            Gson gson = new Gson();
            Log.e("Reisposta", String.valueOf(response.body()));
            // The body stream is read once here. An empty body makes Gson return null, and the
            // getStato call below then throws into checklogin's catch.
            UserDTO utente = gson.fromJson(Objects.requireNonNull(response.body()).string(), UserDTO.class);
            Log.e("Prova", String.valueOf(response.code()));
            // Only exactly 200 counts as a reply to inspect; other 2xx codes pass the check above
            // but end in the generic toast.
            if (response.code() == 200) {
                Log.e("Id timbratura", String.valueOf(utente.getStato()));
                if (utente.getStato() == 1) {
                    // login runs on a worker thread: UI updates go to the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancellatutto();
                            showToast("Pin errato");
                        }
                    });
                } else {
                    // The root view's context is the activity hosting the keypad. The whole
                    // UserDTO goes under the key "user", which Scelta reads back with
                    // getSerializableExtra.
                    Intent intent = new Intent(view.getRootView().getContext(), Scelta.class);
                    Log.e("Nome", utente.getNome());
                    Log.e("Zona", utente.getZona());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", utente);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Qualcosa è andato storto");
                    }
                });
            }
        } catch (IOException e) {
            Log.e("Eccezione", e.getMessage());
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Qualcosa è andato storto");
                }
            });
        }
    }
}
