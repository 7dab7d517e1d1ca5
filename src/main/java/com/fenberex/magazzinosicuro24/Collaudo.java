/*
 * Scans barcodes with the camera and builds a list of code pairs, where a code starting with "LW"
 * waits for the next scanned code to become its serial. The detector thread writes each decoded
 * value into barcodeData and the text view, and the add button sends it to salvaLw or salvaQ
 * according to its prefix; the shared flag lastCodeLw tells salvaQ whether to pair or store alone.
 * The print buttons ask for an intervention code, then a worker thread writes the list to a
 * private file, uploads it on a second thread and posts the same list as JSON with an AUTHKEY
 * header, reporting results back on the UI thread. The camera is released in onPause and rebuilt
 * in onResume.
 */
package com.fenberex.magazzinosicuro24;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are read and written both on the UI thread and on the worker threads started by
 * editNomeContratto and writeFile, with no locking.
 */
public class Collaudo extends AppCompatActivity {
    private SurfaceView surfaceView;
    private TextView barcodeText;
    /**
     * Last decoded value, set only inside the runnable posted by the detector processor; stays
     * null until the first detection, and the add button ignores clicks while it is null.
     */
    private String barcodeData;
    private Button addButton;
    /**
     * Request code passed with every camera permission request made by this activity.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private CameraSource cameraSource;
    private ToneGenerator toneGen1;
    /**
     * Kept so that a later initialiseDetectorsAndSources call can remove the previous callback
     * before adding a new one, leaving only one callback that starts the camera.
     */
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Checked by alreadyInIt and emptied by writeFile after each export.
     */
    ArrayList<String> codes = new ArrayList<String>();

    private final MediaType MEDIA_TYPE_TXT = MediaType.get("text/*");
    /**
     * The base address comes from the "magazzino.server" system property with a built-in fallback;
     * building a URL can throw MalformedURLException, which is why the constructor declares it.
     */
    private final URL url = new URL(System.getProperty("magazzino.server", "http://203.0.113.10:8082") + "/PostFile/post_file_intervento.php");
    /**
     * Target of the JSON post in inviaACrm, with the base taken from the "magazzino.crm" property
     * or its fallback.
     */
    private final URL urlCrm = new URL(System.getProperty("magazzino.crm", "https://crm.example") + "/Intervention/AddMaterialUsingUds");
    private final OkHttpClient client = new OkHttpClient();
    ProgressDialog dialog = null;
    String codiceInterventoTemp = "INST24-23-00652";
    /**
     * Filled from the dialog in editNomeContratto; sent upper-cased in the JSON but used as typed
     * in the uploaded file name.
     */
    String codiceIntervento = "";
    /**
     * Sent as the AUTHKEY header on the CRM request.
     */
    String authkey = "YOUR_AUTHKEY";
    String nomeCompleto;

    String zona;
    /**
     * True while an LW code sits in udsSerialModel waiting for the code that becomes its serial.
     */
    boolean lastCodeLw = false;
    /**
     * Holds the finished entries; udsSerialModel is the entry currently being filled and is added
     * to it only by salvaQ.
     */
    UdsList udsList;
    UdsSerialModel udsSerialModel;

    /**
     * Empty body; the throws clause exists only because the URL field initialisers can throw.
     */
    public Collaudo() throws MalformedURLException {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collaudo_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        surfaceView = findViewById(R.id.surfaceView_collaudo);
        barcodeText = findViewById(R.id.barcode_text_collaudo);
        addButton = findViewById(R.id.button_add_button_collaudo);
        Button printPhone = findViewById(R.id.button_print_button_collaudo);
        Button showCodesPhone = findViewById(R.id.button_show_button_collaudo);
        Button copyCode = findViewById(R.id.button_copy_collaudo);
        Button printTablet = findViewById(R.id.button_print_button_tablet_collaudo);
        Button showCodesTablet = findViewById(R.id.button_show_button_tablet_collaudo);
        Intent intent = getIntent();
        barcodeText.setText("");
        nomeCompleto = intent.getStringExtra("nome");
        zona = intent.getStringExtra("zona");
        Log.e("ZonaMain", zona);
        udsList = new UdsList(); //Lista che contiene le uds e i seriali
        udsSerialModel = new UdsSerialModel();//modello che contiene la singola uds
        boolean back = intent.getBooleanExtra("back", false);
        Log.e("Back", String.valueOf(back));
        // Only one pair of print and show buttons is visible at a time, chosen by the estimated
        // diagonal from isTablet.
        if (isTablet() == true) {
            printPhone.setVisibility(View.GONE);
            showCodesPhone.setVisibility(View.GONE);
            printTablet.setVisibility(View.VISIBLE);
            showCodesTablet.setVisibility(View.VISIBLE);

        } else {
            printPhone.setVisibility(View.VISIBLE);
            showCodesPhone.setVisibility(View.VISIBLE);
            printTablet.setVisibility(View.GONE);
            showCodesTablet.setVisibility(View.GONE);
        }
        // When returning with "back" set, the list is restored from the "ARRAYLIST" entry of the
        // "BUNDLE" extra, the same keys the show buttons use, so scans survive the trip to
        // CodesIntervento.
        if (back) {
            Bundle bundle = intent.getBundleExtra("BUNDLE");
            Log.e("Back", String.valueOf(((ArrayList<UdsSerialModel>) bundle.getSerializable("ARRAYLIST")).size()));
            udsList.setUdsSerialList((ArrayList<UdsSerialModel>) bundle.getSerializable("ARRAYLIST"));
        } else {
            codes = new ArrayList<String>();
            Log.e("ARRAYLIST", String.valueOf(codes.size()));
        }
        // Copies whatever the text view shows, so after a save, which clears the view, this
        // reports that nothing is scanned.
        copyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getApplicationContext();
                if (barcodeText.getText().length() != 0) {
                    setClipboard(context, barcodeText.getText().toString());
                    showToast("Testo copiato negli appunti");

                } else {
                    showToast("Scansiona un codice");
                }
            }
        });
        // Codes starting with "LW" in any case go to salvaLw; every other value goes to salvaQ.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barcodeData != null) {
                    if (isLw(barcodeData) == true) {
                        salvaLw(barcodeData);
                    } else {
                        salvaQ(barcodeData);
                    }
                }
            }
        });

        // Hands the current list, name and zone to CodesIntervento, tagging the origin as
        // "collaudo"; finish only schedules the close, so stampaLista still runs afterwards.
        showCodesPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Collaudo.this, CodesIntervento.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARRAYLIST", udsList.getUdsSerialList());
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("nome", nomeCompleto);
                intent.putExtra("zona", zona);
                intent.putExtra("provenienza", "collaudo");
                startActivity(intent);
                finish();
                stampaLista();
            }
        });
        // Same hand-off as the phone button, for the tablet layout.
        showCodesTablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Collaudo.this, CodesIntervento.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARRAYLIST", udsList.getUdsSerialList());
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("nome", nomeCompleto);
                intent.putExtra("zona", zona);
                intent.putExtra("provenienza", "collaudo");
                startActivity(intent);
                finish();
                stampaLista();
            }
        });

        // Opens the intervention code dialog; the logged JSON uses fixed literal values and
        // changes no state.
        printTablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNomeContratto();
                Log.e("JSON",generateGlobalJson("Prova", "prova").toString());
            }
        });
        printPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNomeContratto();
                Log.e("JSON",generateGlobalJson("Prova", "prova").toString());


            }
        });
        initialiseDetectorsAndSources();
    }

    /**
     * Network work cannot run on the main thread on Android, so a non-empty code starts a new
     * thread for inviaACrm; an empty code closes the dialog without sending anything.
     */
    public void editNomeContratto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("Inserire Codice Intervento");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        // add a button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                codiceIntervento = input.getText().toString();
                Log.e("Codice", codiceIntervento.toUpperCase());
                if (!codiceIntervento.equals("")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            inviaACrm();
                        }
                    }).start();
                } else {
                    dialogInterface.cancel();
                }
            }
        });
        builder.setNegativeButton("CANCELLA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }


    /**
     * Runs on a worker thread. writeFile first saves the list and starts its own upload thread, so
     * the file upload and this CRM post run at the same time. The body looks like
     * {"InterventionCode":"ABC","Username":name,"UdsSerialList":[{"UDS":"LW1","Serial":"Q1"}]}.
     * The reply is parsed by Gson into RispostaCRM; error true shows its message in a dialog,
     * otherwise a success toast. Any exception, including a null body or a parse failure, shows
     * one generic failure dialog. All UI work goes through runOnUiThread.
     */
    public void inviaACrm() {
        writeFile("intervento.txt");
        JSONObject jsonObject = generateGlobalJson(codiceIntervento.toUpperCase(), nomeCompleto);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder().url(urlCrm).header("AUTHKEY", authkey).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            RispostaCRM rispostaCRM = new Gson().fromJson(Objects.requireNonNull(response.body()).string(), RispostaCRM.class);
            Log.e("Errore", String.valueOf(rispostaCRM.getError()));
            Log.e("Message", rispostaCRM.getMessage());
            Log.e("Risposta", String.valueOf(response.code()));
            if (rispostaCRM.getError() == true) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showMessage(rispostaCRM.getMessage());
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Caricamento sensori avvenuto con successo");
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERRORE", String.valueOf(e));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage("Invio al CRM non riuscito");
                }
            });
        }
    }

    /**
     * Must be called on the UI thread; workers reach it through runOnUiThread.
     */
    public void showMessage(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog's buttons exist only after show, so the positive button is recoloured red
        // after that call.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    /**
     * Scans the whole list without stopping at the first match; the toast goes through
     * runOnUiThread so the method can be called from any thread.
     */
    public boolean alreadyInIt(String data) {
        boolean present = false;
        for (int i = 0; i < codes.size(); i++) {
            if (codes.get(i).equals(data)) {
                present = true;
            }
        }
        if (present == true) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Codice già scansionato");
                }
            });
        }
        return present;
    }

    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Estimates the diagonal in inches from pixel counts divided by dpi. Example: 720x1280 at 320
     * dpi gives 2.25 by 4.0 inches and a diagonal of about 4.6, so false; 1600x2560 at 320 dpi
     * gives 5 by 8 and about 9.4, so true. Any exception yields false.
     */
    public boolean isTablet() {
        try {
            // Compute screen size
            boolean result = false;
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            // Tablet devices should have a screen size of at least 6 inches
            if (size >= 6) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void stampaLista() {
        udsList.stampaLista();
    }

    /**
     * True for a code starting with "LW" in any case, or with an upper-case 'Q' or 'Z'.
     */
    public boolean isCodeOk(String code) {
        String lw = code.substring(0, 2);//prendo i primi due caratteri di start
        char start = code.charAt(0);
        return (lw.equalsIgnoreCase("LW") || start == 'Q' || start == 'Z');

    }

    public boolean isLw(String barcode) {
        String lw = barcode.substring(0, 2);// prendo i primi due caratteri della stringa
        return lw.equalsIgnoreCase("LW");
    }

    /**
     * Without a pending LW, this restarts the camera or asks for permission, then stores the code
     * as the UDS of the current model without adding it to udsList; the entry is completed by the
     * next salvaQ. A second LW while one is pending is rejected, and the first stays pending.
     */
    public void salvaLw(String lw) {
        if (lastCodeLw == false) {
            //niente prima d eora
            try {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraSource.start(surfaceView.getHolder());
                } else {
                    ActivityCompat.requestPermissions(Collaudo.this, new
                            String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            udsSerialModel.setUDS(lw);
            lastCodeLw = true;
            toneGen1.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
            barcodeText.setText("");
            String text = "Codice " + lw + " aggiunto correttamente, acquisire codice Q";
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();

        } else {
            //prima c'era un lw
            barcodeText.setText("");
            showToast("Codice LW già acquisito, acquisire codice Q");
        }
    }

    /**
     * Without a pending LW, the code becomes a standalone entry with UDS q and serial "". After an
     * LW it becomes the serial: scanning LW1 then Q9 stores UDS LW1 with serial Q9 and shows
     * "Codice Q9 associato correttamente a LW1". Either way the entry is added to udsList.
     */
    public void salvaQ(String q) {
        if (lastCodeLw == false) {
            //niente prima d eora
            try {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraSource.start(surfaceView.getHolder());
                } else {
                    ActivityCompat.requestPermissions(Collaudo.this, new
                            String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            udsSerialModel.setUDS(q);
            udsSerialModel.setSerial("");
            lastCodeLw = false;
            toneGen1.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
            barcodeText.setText("");
            String text = "Codice " + q + " aggiunto correttamente";
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            //prima c'era un lw, quindi il codice Q è associato
            lastCodeLw = false;
            udsSerialModel.setSerial(q);
            toneGen1.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
            barcodeText.setText("");
            String text = "Codice " + q + " associato correttamente a " + udsSerialModel.getUDS();
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
        Log.e("UDS SERIAL MODEL", udsSerialModel.getUDS() + " " + udsSerialModel.getSerial());
        udsList.aggiungi(udsSerialModel);
        // A fresh model keeps the next scan from writing into the object just handed to udsList.
        udsSerialModel = new UdsSerialModel();
    }

    /**
     * Overwrites the private file with one line per entry, "UDS" when the serial is null and "UDS
     * - Serial" otherwise. Errors are only logged.
     */
    public void writeFile(String nome) {
        try {
            Log.e("Write", nome);
            FileOutputStream stream = openFileOutput(nome, MODE_PRIVATE);// prendo riferimento al file
            // try-with-resources closes the writer before the upload thread starts, so the file is
            // complete when inviaFile reads it.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream)) {
                for (int i = 0; i < udsList.getUdsSerialList().size(); i++) {
                    if (udsList.getUdsSerialList().get(i).getSerial() == null) {
                        outputStreamWriter.write(udsList.getUdsSerialList().get(i).getUDS() + "\n");
                    } else {
                        outputStreamWriter.write(udsList.getUdsSerialList().get(i).getUDS() + " - " + udsList.getUdsSerialList().get(i).getSerial() + "\n");
                    }
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("WriteRun", nome);
                        inviaFile(getFileStreamPath(nome).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Cleared right after the upload thread starts, without waiting for its result.
            codes.clear();
        } catch (Exception e) {
            Log.e("Eccezione", String.valueOf(e));
            e.printStackTrace();
        }
    }

    /**
     * Produces code-"yyyy-MM-dd HH-mm-ss"-zona-intervento-nome.txt, for example
     * "ABC-<time>-Z1-intervento-N.txt", using hyphens inside the time; the code appears as typed,
     * not upper-cased.
     */
    public String getNomeFile() {
        String nome;
        Date date = Calendar.getInstance().getTime();
        Log.e("getNome", "prova");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String currentTime = dateFormat.format(date);
        Log.e("CurrentTime", String.valueOf(currentTime));
        Log.e("getNome", "Prova2");
        nome = codiceIntervento + "-" + currentTime + "-" + zona + "-intervento" + "-" + nomeCompleto + ".txt";
        Log.e("Nome", "nome");
        return nome;
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(),
                message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Blocks the calling worker thread. The local file is sent in form field "userfile" under the
     * name from getNomeFile, not its local name. Success depends on the reply text rather than the
     * HTTP status: a reply without the expected phrase throws an IOException that the catch below
     * turns into a failure dialog.
     */
    public void inviaFile(String docPath) throws IOException {
        Log.e("inviafile", docPath);
        String nomeFile = getNomeFile();
        Log.e("Inviafile", nomeFile);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userfile", nomeFile, RequestBody.create(new File(docPath), MEDIA_TYPE_TXT)) //this is for txt
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "multipart/form-data")
                .post(requestBody)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!checkResposnse(response.body().string())) throw new IOException("Unexpected code " + response);
        } catch (IOException e) {
            //show the exception error
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage("Caricamento file non riuscito");
                }
            });
        }
    }

    /**
     * Only an exact, case-sensitive substring match on the server's reply counts as success.
     */
    private boolean checkResposnse(String string) {
        boolean check;
        if (string.contains("File is valid, and was successfully uploaded")) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Rebuilds the detector, the camera source and the beep generator. The old ToneGenerator is
     * released first so that repeated calls from onResume do not leave generators open.
     */
    private void initialiseDetectorsAndSources() {
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setAutoFocusEnabled(true)
                .build();

        if (toneGen1 != null) {
            toneGen1.release();
        }
        toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

        // Removing the old callback stops a stale callback from starting a camera source that has
        // already been released.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    if (ActivityCompat.checkSelfPermission(Collaudo.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(Collaudo.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (cameraSource != null) {
                    cameraSource.stop();
                }
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        // Detections arrive on the detector's thread, so view updates are posted to barcodeText to
        // run on the UI thread.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void release() {
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {

                    barcodeText.post(new Runnable() {
                        @Override
                        public void run() {

                            if (barcodes.valueAt(0).email != null) {
                                barcodeText.removeCallbacks(null);
                                barcodeData = barcodes.valueAt(0).email.address;
                                barcodeText.setText(barcodeData);
                                barcodeText.setTextColor(Color.BLACK);
                                Log.e("SetClicable", "True");
                                addButton.setClickable(true);

                                toneGen1.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
                            } else {

                                barcodeData = barcodes.valueAt(0).displayValue;
                                barcodeText.setTextColor(Color.BLACK);
                                barcodeText.setText(barcodeData);
                                addButton.setClickable(true);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * A JSONException is only logged, so a partly filled object can still be returned.
     */
    public JSONObject generateGlobalJson(String interventionCode, String username){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("InterventionCode",interventionCode);
            jsonObject.put("Username", username);
            jsonObject.put("UdsSerialList", generateArrayJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Entries whose serial is null are sent with Serial "", so each array element always has both
     * keys.
     */
    public JSONArray generateArrayJson(){
        JSONArray  jsonArray = new JSONArray();
        JSONObject object ;
        for (int i = 0; i < udsList.getUdsSerialList().size(); i++) {
            object = new JSONObject();
            if (udsList.getUdsSerialList().get(i).getSerial() == null) {
                try {
                    object.put("UDS",udsList.getUdsSerialList().get(i).getUDS());
                    object.put("Serial","");
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    object.put("UDS",udsList.getUdsSerialList().get(i).getUDS());
                    object.put("Serial",udsList.getUdsSerialList().get(i).getSerial());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Setting the field to null is what tells onResume to build a new camera source.
        cameraSource.release();
        cameraSource = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first start, because onCreate already built the sources.
        if (cameraSource == null) {
            initialiseDetectorsAndSources();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
