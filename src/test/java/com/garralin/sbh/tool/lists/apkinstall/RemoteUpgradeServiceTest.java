/*
 * Tests the upgrade service end to end against a fake FTP server that holds a text file and a
 * package named with a number in parentheses under /phone. Each test first calls serve(), which
 * starts the server and registers the static callback that records what the service reports. It
 * then calls start() with a "down" mode and pumps the main looper until that callback or an
 * activity start appears. After each test, stop() destroys every service it started and then stops
 * the server.
 */
package com.garralin.sbh.tool.lists.apkinstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Panel self-upgrade against an FTP server at files.example:21 (stubs/hosts, run in build/netns.sh). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteUpgradeServiceTest {
    /**
     * These are the package bytes the server hands out; the download test compares the fetched
     * file with them byte for byte.
     */
    private static final byte[] APK = "new panel package".getBytes();
    private final FakeFtpServer ftp = new FakeFtpServer();
    /**
     * Boxed so that null means the callback has not fired yet, which idleUntil waits on.
     */
    private Integer result;
    private String found;

    private void serve(String apkName) {
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        // The test expects this text after the file name in the check callback, as "name:faster
        // start".
        fs.add(new FileEntry("/phone/xhcphone.txt", "faster start"));
        fs.add(new FileEntry("/phone/" + apkName, new String(APK)));
        ftp.setFileSystem(fs);
        // The home directory "/" lets the absolute /phone paths resolve for this account.
        ftp.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
        ftp.setServerControlPort(21);
        ftp.start();
        // The callback is static on the service, so each test replaces it with one that writes to
        // its own fields.
        RemoteUpgradeService.setRemoteUpgradeCall(new IRemoteUpgradeCall() {
            public void remoreUpgradeCallResult(int r) { result = r; }
            public void remoteUpgradeCallResultByCheckAndCall(String fileName, String detail) { found = fileName + ":" + detail; }
        });
    }

    private final List<ServiceController<RemoteUpgradeService>> started = new ArrayList<>();

    private void start(String down, String fileName) {
        // "down" picks what the service does; "fileName" stays null for a check and names the
        // package when fetching.
        Intent intent = new Intent().putExtra("down", down).putExtra("fileName", fileName);
        started.add(Robolectric.buildService(RemoteUpgradeService.class, intent).create().startCommand(0, 1));
    }

    /** Runs the main looper while the FTP threads work, until done says so (10 s at most). */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 × 50 ms; on a timeout it returns quietly and the assertion
        // that follows fails instead of hanging.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs what is queued on the main looper, so work the service posts there gets to run
            // between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stop() {
        for (ServiceController<RemoteUpgradeService> service : started) service.destroy();
        ftp.stop();
    }

    @Test
    public void findsNewerPackageAndFetchesIt() throws Exception {
        serve("(5)XHCPhoneEhome.apk");
        start("check_and_call", null);
        idleUntil(() -> found != null);
        assertEquals("(5)XHCPhoneEhome.apk:faster start", found);

        File local = new File("/mnt/sdcard/(5)XHCPhoneEhome.apk");
        // This is computed before the download, so the finally block removes the parent directory
        // only when this test created it.
        boolean made = !local.getParentFile().exists();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        try {
            start("check_start_down", "(5)XHCPhoneEhome.apk");
            Intent[] install = new Intent[1];
            // getNextStartedActivity consumes the intent, so the lambda keeps it in the array for
            // the checks below.
            idleUntil(() -> (install[0] = app.getNextStartedActivity()) != null);
            assertNotNull(install[0]);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals(local.getPath(), install[0].getData().getPath());
            assertArrayEquals(APK, Files.readAllBytes(local.toPath()));
        } finally {
            local.delete();
            if (made) local.getParentFile().delete();
        }
    }

    @Test
    public void refusesWhenServerHasNoNewerVersion() throws Exception {
        serve("(1)XHCPhoneEhome.apk");
        start("check_and_call", null);
        // With (1) on the server the test expects the result callback with 0, not a found file.
        idleUntil(() -> result != null);
        assertEquals(Integer.valueOf(0), result);
    }
}
