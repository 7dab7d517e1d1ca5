/*
 * Checks the Foto screen end to end. Without permission the button only asks for the camera; once
 * permission is granted it launches the capture intent, and a faked 4x4 result is previewed and
 * uploaded as JPEG to the photo endpoint under a name starting with the service code.
 */
package com.fenberex.magazzinosicuro24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FotoTest extends AppTest {

    @Test
    public void cameraPictureIsShownAndUploadedUnderTheServiceCode() throws Exception {
        Foto foto = start(Foto.class, new Intent(RuntimeEnvironment.getApplication(), Foto.class).putExtra("codiceSI", "SI-42"));
        click(foto, R.id.bt_scatta);
        assertEquals(Manifest.permission.CAMERA, shadowOf(foto).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The reply is queued before the tap so the upload thread finds it waiting.
        server.enqueue(new MockResponse().setBody(ACCEPTED));
        click(foto, R.id.bt_scatta);
        Intent camera = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Delivers the bitmap the way the camera app would, in the data extra.
        shadowOf(foto).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        assertNotNull(((ImageView) foto.findViewById(R.id.preview_foto)).getDrawable());
        // The upload runs on its own thread, so the test polls for the outcome toast.
        waitFor(() -> "Foto caricata correttamente".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest upload = server.takeRequest();
        assertEquals("/PostFile/post_file_foto.php", upload.getPath());
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"userfile\"; filename=\"SI-42-"));
        assertTrue(body.contains("Content-Type: image/jpeg"));
    }
}
