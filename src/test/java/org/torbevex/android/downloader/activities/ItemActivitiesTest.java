/*
 * Robolectric tests for two item screens. The first is a confirmation dialog that either fires or
 * drops a pending service request. The second asks another app for a new link, checks that link
 * over HTTP, and writes it back to the item. Each test seeds a paused download through
 * LoadDataAccess and presses the dialog's buttons. It then drains the queued service starts and
 * runs ManageItemService's work on the test thread, so database changes are visible before the
 * asserts. The link test serves every path from a local HttpServer with ten zero bytes of
 * application/zip.
 */
package org.torbevex.android.downloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;

/**
 * The confirm-before-run screen and the replace-link-through-another-app screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LoadDataAccess access = new LoadDataAccess(app);

    private DownloadTask add(String name) {
        access.insertNew(Uri.parse("http://127.0.0.1/" + name), name, name, app.getCacheDir().getPath(),
                NetworkPolicy.WIFI_AND_MOBILE, "ldext://other/" + name, 3, null, true, null, null);
        DownloadTask t = (DownloadTask) access.findByName(name);
        t.pause();
        access.updateItem(t);
        return t;
    }

    /**
     * Reflection reaches the protected onHandleIntent, so the service's work runs synchronously
     * here instead of on its worker thread. Every queued service start is consumed, and starts for
     * other classes are dropped.
     */
    private void runService() throws Exception {
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(ManageItemService.class.getName())) {
                handle.invoke(Robolectric.buildService(ManageItemService.class, i).create().get(), i);
            }
        }
    }

    /**
     * Idling the main looper after the click lets handlers that were posted by the click run
     * before the caller asserts.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The remove request for the item is wrapped as an immutable service PendingIntent with
     * request code 1 and handed to the builder as the positive action. The dialog appears during
     * setup().
     */
    private Activity confirm(DownloadInfo item) {
        Intent remove = new Intent(app, ManageItemService.class).setAction("action_remove")
                .setData(LoadDataAccess.uriOf(item));
        Intent intent = new ConfirmationActivityBuilder(app)
                .setConfirmationPreferenceKey("test.confirmation.remove")
                .setOperationText(R.string.remove_file_button)
                .setPositiveIntent(PendingIntent.getService(app, 1, remove, PendingIntent.FLAG_IMMUTABLE))
                .get();
        return Robolectric.buildActivity(ConfirmationActivity_.class, intent).setup().get();
    }

    @Test
    public void confirmationRunsOrCancelsTheOperation() throws Exception {
        DownloadTask kept = add("kept.zip");
        Activity activity = confirm(kept);
        // Cancelling must finish the screen without queuing any service, and the row must survive.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(access.findById(kept.id));

        DownloadTask removed = add("removed.zip");
        activity = confirm(removed);
        // Confirming sends the pending intent, and runService carries out the removal, so the row
        // is gone.
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertTrue(activity.isFinishing());
        assertNull(access.findById(removed.id));
    }

    @Test
    public void linkFromOtherAppIsCheckedAndReplacesTheOldOne() throws Exception {
        // Port 0 lets the system choose a free port, which is read back later through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/zip");
            // The declared length of 10 bytes and the content type match withContentLength(10) and
            // the mime type given to the activity.
            ex.sendResponseHeaders(200, 10);
            ex.getResponseBody().write(new byte[10]);
            ex.close();
        });
        server.start();
        try {
            DownloadTask item = add("x.zip");
            Activity activity = Robolectric.buildActivity(ReplaceLinkUsingExtActivity_.class,
                    ReplaceLinkUsingExtActivity_.intent(app).withItemId(item.id).withContentLength(10)
                            .withMimeType("application/zip").withOriginalLink(item.getUserAgent()).get())
                    .setup().get();
            Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_EDIT, edit.getAction());
            assertEquals(Uri.parse("ldext://other/x.zip"), edit.getData());

            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/fresh/x.zip";
            shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(Uri.parse(link)));
            // The link check does not finish synchronously, so this polls up to 500 times at 10
            // ms, about 5 s, idling the looper each round until an AlertDialog appears.
            for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            answer(AlertDialog.BUTTON_POSITIVE);
            runService();
            assertEquals(link, access.findById(item.id).uri);
            assertTrue(activity.isFinishing());
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
