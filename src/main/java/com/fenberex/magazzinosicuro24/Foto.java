/*
 * Takes a photo with the system camera for the service code passed in the intent's codiceSI extra.
 * It shows the photo, saves it as a JPEG in app storage and uploads it to the server. A tap on the
 * button either launches the capture activity or, when camera permission is missing, only asks for
 * it, so the photo needs a later tap. The result arrives in onActivityResult on the UI thread.
 * inviaFoto blocks on the network, so it runs on its own thread and reports back with a toast
 * posted to the UI thread.
 */
package com.fenberex.magazzinosicuro24;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Scatta una foto per il codice servizio ricevuto (codiceSI) e la invia al server come JPEG.
 */
public class Foto extends AppCompatActivity {
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private final MediaType MEDIA_TYPE_JPEG = MediaType.get("image/jpeg");
    /**
     * The base address comes from the magazzino.server system property, read once when the
     * activity object is built, so the property must be set before the screen starts; otherwise
     * the fallback is used.
     */
    private final String url = System.getProperty("magazzino.server", "http://203.0.113.10:8082") + "/PostFile/post_file_foto.php";
    private final OkHttpClient client = new OkHttpClient();
    ImageView preview;
    String codiceSI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scatta_foto);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        codiceSI = getIntent().getStringExtra("codiceSI");
        preview = findViewById(R.id.preview_foto);
        Button scatta = findViewById(R.id.bt_scatta);
        scatta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(Foto.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
                } else {
                    // This branch only asks for permission; no capture starts from this tap, even
                    // if the user grants it.
                    ActivityCompat.requestPermissions(Foto.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled captures are ignored, so nothing is saved or sent when
        // the user backs out of the camera.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        // Without an output location, the capture intent returns a small thumbnail Bitmap under
        // the data extra, and that thumbnail is what gets saved.
        Bitmap foto = (Bitmap) data.getExtras().get("data");
        preview.setImageBitmap(foto);
        // The name is the service code, a dash, the capture time with hyphens in place of colons,
        // and .jpg, e.g. SI-42-<yyyy-MM-dd HH-mm-ss>.jpg. Two photos taken in the same second
        // share a name, and the later one replaces the earlier.
        String nomeFile = codiceSI + "-" + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(Calendar.getInstance().getTime()) + ".jpg";
        File file = new File(getFilesDir(), nomeFile);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Quality is 90 out of 100; if writing fails, the method returns before any upload.
            foto.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The network call blocks, so it must stay off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                inviaFoto(file);
            }
        }).start();
    }

    public void inviaFoto(File file) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userfile", file.getName(), RequestBody.create(file, MEDIA_TYPE_JPEG))
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        boolean caricata = false;
        try (Response response = client.newCall(request).execute()) {
            // Success is judged only by this phrase in the reply text; any reply without it, or an
            // IOException, leaves caricata false.
            caricata = response.body().string().contains("File is valid, and was successfully uploaded");
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String esito = caricata ? "Foto caricata correttamente" : "Caricamento foto non riuscito";
        // Toasts must be shown from the UI thread, hence the hop back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), esito, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
