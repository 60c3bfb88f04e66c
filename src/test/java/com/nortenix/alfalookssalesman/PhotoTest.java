/*
 * Robolectric tests for the profile photo in the navigation drawer header of MainActivity. A
 * camera result delivered through onActivityResult should change the header bitmap, write a file
 * in the app's files directory and upload the same bytes to the server. A failed upload leaves a
 * false "upload_foto_ok" preference, and the next start retries it. A photo already on the server
 * is downloaded on start into both the header and the file. The helpers read the header bitmap,
 * fetch the server copy through the app's own Retrofit service, and drain AsyncTask's serial queue
 * before negative checks.
 */
package com.nortenix.alfalookssalesman;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.fragments.NavigationDrawerFragment;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.*;

/** Job 13: the profile photo in the drawer header, its upload, retry and download. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Request parameters naming salesman id 10. getFoto and setFoto both use them, so the tests
     * read and write the same server record as the logged-in app.
     */
    private static final Map<String, String> JOAO = Collections.singletonMap("id_vendedor", "10");
    private AppDelegate app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = TestSupport.loggedIn();
    }

    /**
     * Returns the drawable object itself, so assertSame can show that the header was not replaced.
     */
    private static Drawable header(MainActivity a) {
        return ((ImageView) a.findViewById(R.id.imgUserPhoto)).getDrawable();
    }

    /**
     * The width tells which bitmap is shown: 8 comes from camera() and 12 from the JPEG seeded on
     * the server. The cast assumes a BitmapDrawable is set.
     */
    private static int headerWidth(MainActivity a) {
        return ((BitmapDrawable) header(a)).getBitmap().getWidth();
    }

    /** The photo the server holds for João, or null (404). */
    private static byte[] serverPhoto() throws Exception {
        // Runs synchronously on the test thread.
        Response<ResponseBody> r = ServiceGenerator.getService().getFoto(JOAO).execute();
        // Whichever body Retrofit filled is closed here, including the error body of a 404.
        try (ResponseBody body = r.isSuccessful() ? r.body() : r.errorBody()) {
            return r.isSuccessful() ? body.bytes() : null;
        }
    }

    private static Intent camera() {
        // Imitates a camera thumbnail result: an 8 by 6 bitmap under the "data" extra.
        return new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
    }

    private Path file() {
        return app.getFilesDir().toPath().resolve("foto_perfil.jpg");
    }

    private boolean uploadOk() {
        // A missing key counts as true, so only an explicit false written by the app means an
        // upload is still pending.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("upload_foto_ok", true);
    }

    /** Waits for the app's queued background work (AsyncTask's serial queue). */
    private static void drain() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order. When this marker runs,
        // every task queued before it has completed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.waitFor(done::get);
    }

    @Test
    public void pickedPhotoShowsInTheHeaderAndGoesToTheServer() throws Exception {
        // The drawer fragment's photo container is clicked as a user would, which should show the
        // chooser dialog.
        MainActivity a = TestSupport.main(null);
        ((NavigationDrawerFragment) a.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_fragment))
                .getContainerUserProfilePhoto().performClick();
        TestSupport.idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("IntentDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        // Dismissed so the dialog does not stay over the activity while results are delivered.
        dialog.dismiss();

        Drawable before = header(a);
        // A cancelled result still carries a valid bitmap. The app must ignore it: the header
        // stays the same object, no file is written, and the server still answers 404.
        a.onActivityResult(1, Activity.RESULT_CANCELED, camera());
        // Drained first so that any work the cancel queued would already have run before the
        // negative asserts.
        drain();
        assertSame(before, header(a));
        assertFalse(Files.exists(file()));
        assertNull(serverPhoto());

        a.onActivityResult(1, Activity.RESULT_OK, camera());
        // Both conditions are needed: the server has a photo, and the app has not recorded a
        // failure.
        TestSupport.waitFor(() -> serverPhoto() != null && uploadOk());
        assertEquals(8, headerWidth(a));
        assertArrayEquals(Files.readAllBytes(file()), serverPhoto());
    }

    @Test
    public void failedUploadIsRetriedOnTheNextStart() throws Exception {
        MainActivity a = TestSupport.main(null);
        // Lets the launch's background work finish while the server is still up, so only the photo
        // upload meets the stopped server.
        drain();
        TestSupport.stopServer();
        a.onActivityResult(1, Activity.RESULT_OK, camera());
        TestSupport.waitFor(() -> headerWidth(a) == 8);
        // The header may update before the upload attempt ends, so the queue is drained before the
        // flag is read.
        drain();
        assertFalse(uploadOk());

        TestSupport.startServer();
        // A second launch reads the false flag and uploads the stored file again.
        TestSupport.main(null);
        TestSupport.waitFor(() -> serverPhoto() != null && uploadOk());
        assertArrayEquals(Files.readAllBytes(file()), serverPhoto());
    }

    @Test
    public void newInstallShowsThePhotoFromTheServer() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 12-pixel-wide JPEG at quality 90 is put on the server before the app starts.
        Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray());
        assertTrue(ServiceGenerator.getService().setFoto(JOAO, body).execute().body().isResultado());

        MainActivity a = TestSupport.main(null);
        TestSupport.waitFor(() -> headerWidth(a) == 12);
        // The downloaded file must hold exactly the uploaded bytes.
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(file()));
    }
}
