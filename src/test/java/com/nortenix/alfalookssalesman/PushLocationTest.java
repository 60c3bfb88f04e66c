/*
 * Robolectric tests for push registration, push message display and location tracking in
 * MainActivity. The token test waits until the app has a registration id and has logged the
 * server's confirmation. The message test sends the RECEIVE broadcast, checks that the receiver
 * starts GcmIntentService, and runs that service by hand, because Robolectric only records started
 * services. It then follows the notification's content intent back into MainActivity to find the
 * dialog. The location test checks that GoogleService starts only once fine location is granted.
 * It then feeds a GPS fix and expects the server distance to become "0.0 km" and the service to
 * broadcast the coordinates.
 */
package com.nortenix.alfalookssalesman;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.activities.MainActivity;
import com.nortenix.alfalookssalesman.delegate.AppDelegate;
import com.nortenix.alfalookssalesman.gcm.GCM;
import com.nortenix.alfalookssalesman.gcm.GcmIntentService;
import com.nortenix.alfalookssalesman.http.ServiceGenerator;
import com.nortenix.alfalookssalesman.utils.GoogleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static com.nortenix.alfalookssalesman.TestSupport.main;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11 (push token and messages) and job 12 (location tracking). */
@RunWith(RobolectricTestRunner.class)
public class PushLocationTest {
    private AppDelegate app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = TestSupport.loggedIn();
    }

    @Test
    public void resumeRegistersTheTokenWithTheServer() throws Exception {
        MainActivity a = main(null);
        // the stub server keeps tokens unreadable: its "sucesso" answer, logged by the app, shows it
        TestSupport.waitFor(() -> GCM.getRegistrationId(a) != null && ShadowLog.getLogsForTag("MainActivity")
                .stream().anyMatch(l -> l.msg.equals("sucesso ao gravar token no banco: true")));
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensADialog() throws Exception {
        // Robolectric ignores the receiver's android:permission, so a plain broadcast reaches it
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Novo pedido").putExtra("message", "Pedido 1006 de Pedro Almeida"));
        // Flushes the main looper so the receiver handles the broadcast.
        TestSupport.idle();
        // Only the start request is recorded; nothing runs the service.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        // onCreate, then onStartCommand with flags 0 and start id 1, as the system would.
        Robolectric.buildService(GcmIntentService.class, work).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected. Waiting covers a service that posts it from
        // background work.
        TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The intent wrapped by the notification's PendingIntent, captured by the shadow.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Relaunching with that intent should show a dialog built from the broadcast's title and
        // message extras.
        main(open);
        assertEquals("Novo pedido", text(R.id.alertTitle));
        assertEquals("Pedido 1006 de Pedro Almeida", text(android.R.id.message));
    }

    /**
     * Reads from the newest dialog; alertTitle and android.R.id.message hold the AlertDialog's
     * title and body.
     */
    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The server's distance from the salesman to barber 201 (request 1001). */
    private static String distancia() throws Exception {
        // Finds request 1001 in salesman 10's list and returns its distance string. get() throws
        // if the request is absent.
        return ServiceGenerator.getService().getVendas(Collections.singletonMap("id_vendedor", "10"))
                .execute().body().stream().filter(v -> v.getId_pedido().equals("1001"))
                .findFirst().get().getDistancia();
    }

    @Test
    public void positionGoesToTheServerOnlyWithThePermission() throws Exception {
        String fine = android.Manifest.permission.ACCESS_FINE_LOCATION;
        // The first launch has no permission, so no service may have been started.
        main(null);
        assertNull(shadowOf(app).getNextStartedService());
        // refused once: the next start asks again, and a grant starts the tracking at once
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        MainActivity a = main(null);
        // The shadow keeps the last permission request. Its requestCode is passed back below so
        // the app recognises the result as its own.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(fine, asked.requestedPermissions[0]);
        // Granted in the shadow too, so a permission check made inside the callback agrees with
        // the result array.
        shadowOf(app).grantPermissions(fine);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GoogleService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With the permission held, a plain start starts tracking again.
        main(null);
        assertEquals(GoogleService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The distance must not already be zero, or the later wait would prove nothing about the
        // fix reaching the server.
        assertNotEquals("0.0 km", distancia());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and the service is built directly, because started services
        // are only recorded.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(GoogleService.class).create();
        // the salesman arrives at barber 201
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.5558);
        here.setLongitude(-46.6626);
        shadowOf(lm).simulateLocation(here);
        // The server recomputes the distance from the reported position.
        TestSupport.waitFor(() -> "0.0 km".equals(distancia()));

        // get() fails if the service sent no broadcast with its str_receiver action. The extras
        // carry the coordinates as strings under the service's own keys.
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> GoogleService.str_receiver.equals(i.getAction())).findFirst().get();
        assertEquals("-23.5558", sent.getStringExtra("latutide"));
        assertEquals("-46.6626", sent.getStringExtra("longitude"));
    }
}
