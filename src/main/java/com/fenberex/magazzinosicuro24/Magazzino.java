/*
 * Runs the warehouse scanning screen. The camera feeds a barcode detector whose latest reading is
 * shown and kept in barcodeData, and the add button puts that reading in the codes list when it
 * starts with LW (any case), Q or Z and is not already there. The list is either handed on to
 * CodesMagazzino with name and zone, or written one code per line to a private file that is
 * uploaded under a timestamped name, after which the list is emptied. Phone and tablet each get
 * their own print and show buttons, chosen by screen diagonal. The camera is released in onPause
 * and rebuilt in onResume.
 */
package com.fenberex.magazzinosicuro24;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Scansione in magazzino: i codici validi (LW, Q, Z) vanno in lista, che si invia al server come file.
 */
public class Magazzino extends AppCompatActivity {
    private SurfaceView surfaceView;
    private TextView barcodeText;
    /**
     * Holds the last barcode read, set on the UI thread by the detector's processor. It is not
     * cleared after an add, so a second tap on add finds it already in the list and shows the
     * repeat toast.
     */
    private String barcodeData;
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private CameraSource cameraSource;
    private ToneGenerator toneGen1;
    /**
     * Kept so a rebuild can unregister the previous callback before adding a new one.
     */
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Holds the scanned codes in insertion order; the add button's check keeps duplicates out of
     * codes it adds.
     */
    ArrayList<String> codes;

    private final MediaType MEDIA_TYPE_TXT = MediaType.get("text/*");
    /**
     * Built from the magazzino.server property when the object is constructed, which is why the
     * constructor declares MalformedURLException. The property must be set before the activity is
     * created.
     */
    private final URL url = new URL(System.getProperty("magazzino.server", "http://203.0.113.10:8082") + "/PostFile/post_file_magazzino.php");
    private final OkHttpClient client = new OkHttpClient();
    String nomeCompleto;
    String zona;

    public Magazzino() throws MalformedURLException {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        surfaceView = findViewById(R.id.surfaceView);
        barcodeText = findViewById(R.id.barcode_text);
        Button addButton = findViewById(R.id.button_add_button);
        Button printPhone = findViewById(R.id.button_print_button);
        Button showCodesPhone = findViewById(R.id.button_show_button);
        Button printTablet = findViewById(R.id.button_print_button_tablet);
        Button showCodesTablet = findViewById(R.id.button_show_button_tablet);
        Intent intent = getIntent();
        nomeCompleto = intent.getStringExtra("nome");
        zona = intent.getStringExtra("zona");
        // When the back flag is set, the list is restored from the codiciScansionati extra;
        // otherwise it starts empty.
        if (intent.getBooleanExtra("back", false)) {
            codes = intent.getStringArrayListExtra("codiciScansionati");
        } else {
            codes = new ArrayList<String>();
        }
        // Only one pair of print/show buttons is visible; both pairs share the same listeners set
        // below.
        boolean tablet = isTablet();
        printPhone.setVisibility(tablet ? View.GONE : View.VISIBLE);
        showCodesPhone.setVisibility(tablet ? View.GONE : View.VISIBLE);
        printTablet.setVisibility(tablet ? View.VISIBLE : View.GONE);
        showCodesTablet.setVisibility(tablet ? View.VISIBLE : View.GONE);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is added only if one has been read, it passes isCodeOk and it is new.
                // alreadyInIt shows its own toast for a repeat, while a code with the wrong prefix
                // is ignored without a message.
                if (barcodeData != null && isCodeOk(barcodeData) && !alreadyInIt(barcodeData)) {
                    codes.add(barcodeData);
                    // The tone and the cleared text confirm the add; barcodeData itself stays set.
                    toneGen1.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
                    barcodeText.setText("");
                    showToast("Codice " + barcodeData + " aggiunto correttamente");
                }
            }
        });
        View.OnClickListener show = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Magazzino.this, CodesMagazzino.class);
                intent.putStringArrayListExtra("codici", codes);
                intent.putExtra("nome", nomeCompleto);
                intent.putExtra("zona", zona);
                intent.putExtra("provenienza", "main");
                startActivity(intent);
                // This screen finishes, so the list carries on only through the extras.
                finish();
            }
        };
        showCodesPhone.setOnClickListener(show);
        showCodesTablet.setOnClickListener(show);
        View.OnClickListener print = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always writes to the same private file name, replacing its previous content.
                writeFile("magazzino.txt");
            }
        };
        printPhone.setOnClickListener(print);
        printTablet.setOnClickListener(print);
        // Must run after surfaceView is found, since it registers the surface callback on it.
        initialiseDetectorsAndSources();
    }

    /**
     * Compares with equals, so case matters: LW1 and lw1 count as different codes.
     */
    public boolean alreadyInIt(String data) {
        boolean present = codes.contains(data);
        if (present) {
            showToast("Codice già scansionato");
        }
        return present;
    }

    public boolean isTablet() {
        // Tablet devices should have a screen size of at least 6 inches
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Takes the diagonal in inches from pixel size over dots per inch on each axis. E.g. 1080
        // x 2160 px at 440 dpi gives 2.45 and 4.91 in, a diagonal of about 5.49, so the device is
        // not treated as a tablet.
        return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi) >= 6;
    }

    public boolean isCodeOk(String code) {
        // LW is matched ignoring case, but Q and Z only as capitals: lw12 and Q7 pass, q7 does
        // not. A null code would throw, so the caller checks for null first.
        return code.regionMatches(true, 0, "LW", 0, 2) || code.startsWith("Q") || code.startsWith("Z");
    }

    public void writeFile(String nome) {
        try {
            // MODE_PRIVATE truncates any earlier file, and try-with-resources closes the writer
            // before the file is handed to the upload.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(nome, MODE_PRIVATE))) {
                for (String code : codes) {
                    outputStreamWriter.write(code + "\n");
                }
            }
            // The file and the upload name are captured before the thread starts; the name carries
            // the time of this call.
            final File file = getFileStreamPath(nome);
            final String nomeFile = getNomeFile();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    inviaFile(file, nomeFile);
                }
            }).start();
            // The list is emptied right after the upload is started, whatever its outcome, but
            // only when writing succeeded; an IOException leaves it intact.
            codes.clear();
        } catch (IOException e) {
            Log.e("Eccezione", String.valueOf(e));
        }
    }

    public String getNomeFile() {
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(Calendar.getInstance().getTime());
        // Builds time, zone, the word magazzino and the name, e.g. <yyyy-MM-dd
        // HH-mm-ss>-Nord-magazzino-Mario.txt.
        return currentTime + "-" + zona + "-magazzino" + "-" + nomeCompleto + ".txt";
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on a background thread: the call blocks until the server answers, then the outcome
     * toast is posted to the UI thread.
     */
    public void inviaFile(File file, String nomeFile) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userfile", nomeFile, RequestBody.create(file, MEDIA_TYPE_TXT))
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        boolean caricato = false;
        try (Response response = client.newCall(request).execute()) {
            caricato = checkResposnse(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String esito = caricato ? "File caricato correttamente" : "Caricamento file non riuscito";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(esito);
            }
        });
    }

    private boolean checkResposnse(String string) {
        return string.contains("File is valid, and was successfully uploaded");
    }

    private void initialiseDetectorsAndSources() {
        // All barcode formats are read here; filtering by prefix happens only when add is tapped.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setAutoFocusEnabled(true)
                .build();
        // Without this, a rebuild after onResume would leave the earlier tone generator
        // unreleased.
        if (toneGen1 != null) {
            toneGen1.release();
        }
        toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

        // Removing the old callback first keeps a single callback on the surface, so the camera is
        // not started twice.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // The camera starts only once the surface exists; without permission the
                    // callback only asks and does not start the camera afterwards.
                    if (ActivityCompat.checkSelfPermission(Magazzino.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(Magazzino.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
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
                // onPause sets cameraSource to null, so this can run with no source left.
                if (cameraSource != null) {
                    cameraSource.stop();
                }
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Frames with nothing detected are skipped, so the last reading stays on screen.
                if (barcodes.size() != 0) {
                    barcodeText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first detected item is used when several are in view. The
                            // post moves this write onto the UI thread, where the add button reads
                            // it.
                            barcodeData = barcodes.valueAt(0).displayValue;
                            barcodeText.setTextColor(Color.BLACK);
                            barcodeText.setText(barcodeData);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting null after release marks that onResume must build a new source.
        cameraSource.release();
        cameraSource = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onCreate has already built the source, so only a return after onPause
        // rebuilds it.
        if (cameraSource == null) {
            initialiseDetectorsAndSources();
        }
    }
}
