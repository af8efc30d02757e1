/*
 * Checks MainActivity's plugin calls under Robolectric: saving a picture and reporting to the
 * game, sharing it through a chooser, and reading the phone number, root state, country and
 * language. The readings come from the shadow telephony and the locale qualifiers. Each test gets
 * a freshly set up activity, and messages for the game are read back from the log under the tag
 * "Unity". The default time zone is saved before every test and restored after it, because the
 * save test changes it.
 */
package com.dorrinix.share_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private TimeZone zone;

    @Before
    public void start() {
        zone = TimeZone.getDefault();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the logged text in order, each entry as "object.method: message", so index 0 is the
     * first message sent.
     */
    private static List<String> sentToGame() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Settings made on this shadow are what the activity reads from the telephony service.
     */
    private static ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void startsAsThePlayerActivity() {
        assertEquals("com.dorrinix.share_project", activity.getPackageName());
    }

    @Test
    public void savesThePictureUnderCarpKingAndTellsTheGame() throws Exception {
        // A zone in which the clock reads 15 o'clock now.
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // Example: at 20 UTC the offset is (15 - 20 + 24) % 24 = 19, which is above 12, so the
        // zone is GMT-5; at 3 UTC the offset is 12, so GMT+12; both read 15.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
        Calendar now = Calendar.getInstance();
        // The saved name must begin with the local date and hour, yyyyMMdd followed by 15, in the
        // zone just set.
        String prefix = String.format("%d%02d%02d15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};

        activity.Save_Image(png);

        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/CarpKing");
        File saved = new File(MainActivity._LastFilePath);
        assertEquals(folder.getAbsolutePath(), saved.getParent());
        assertTrue(saved.getName(), saved.getName().startsWith(prefix) && saved.getName().endsWith(".png"));
        // Four bytes go in and four bytes must be on disk, so the picture is written with its
        // length unchanged.
        assertEquals(4, Files.readAllBytes(saved.toPath()).length);
        // The first broadcast must be the media scan for the exact saved file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("Native_Brige.PluginLog: " + folder.getAbsolutePath(), sentToGame().get(0));
    }

    @Test
    public void tellsTheGameWhenThePictureCannotBeWritten() throws Exception {
        // A plain file placed where the folder belongs makes writing the picture fail.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/CarpKing");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());

        activity.Save_Image(new byte[7]);

        // The failure is reported as the second message; in the save test, the first message names
        // the folder.
        assertTrue(sentToGame().get(1), sentToGame().get(1).startsWith("Native_Brige.PluginLog: 7Error : "));
    }

    @Test
    public void sharesTheSavedPicture() {
        // Sharing uses the path from the last save, so a picture is saved first.
        activity.Save_Image(new byte[1]);

        activity.Share_Function();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(MainActivity._LastFilePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("잉어왕_창업전쟁", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://social.example/share-page-0000000000000000/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void readsThePhoneNumber() {
        telephony().setLine1Number("01012345678");

        assertEquals("01012345678", activity.GetPhoneNumber());
    }

    @Test
    public void rootedExactlyWhenSuCanBeStarted() {
        boolean su = false;
        // su counts only if an executable named su sits in one of the PATH directories; execCmd
        // must give the same answer.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            su |= new File(dir, "su").canExecute();
        }

        assertEquals(su, activity.execCmd());
    }

    @Test
    public void countryFromTheNetworkOrElseTheLanguage() {
        // Pairs of network operator code and the expected country number.
        String[][] cases = {{"45005", "1"}, {"44010", "2"}, {"310260", "0"}, {"26201", "5"}, {"40410", "4"}};
        for (String[] c : cases) {
            telephony().setNetworkOperator(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), MainActivity.GetCountryFromMCC());
        }

        // An empty operator code falls back to the locale, here Japanese, giving 2.
        RuntimeEnvironment.setQualifiers("ja-rJP");
        telephony().setNetworkOperator("");
        assertEquals(2, MainActivity.GetCountryFromMCC());
        RuntimeEnvironment.setQualifiers("zh-rTW");
        // An unknown code also falls back to the locale; the fallback gives 4 for both Taiwan and
        // mainland China, unlike GetCountry, which gives 3 for zh-rCN.
        telephony().setNetworkOperator("99901");
        assertEquals(4, MainActivity.GetCountryFromMCC());
        // The operator code set above stays in place while only the locale changes.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals(4, MainActivity.GetCountryFromMCC());
    }

    @Test
    public void countryFromTheLocale() {
        // A locale with no region gives -1, so the region decides the result.
        String[][] cases = {{"en", "-1"}, {"en-rUS", "0"}, {"ko-rKR", "1"}, {"ja-rJP", "2"}, {"zh-rCN", "3"}, {"zh-rTW", "4"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), activity.GetCountry());
        }
    }

    @Test
    public void languageFromTheLocale() {
        // Unlisted locales, zh-rHK and fr-rFR here, give 0, the same number as en-rUS.
        String[][] cases = {{"en-rUS", "0"}, {"ko-rKR", "1"}, {"ja-rJP", "2"}, {"zh-rCN", "3"}, {"zh-rTW", "4"}, {"zh-rHK", "0"}, {"fr-rFR", "0"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), MainActivity.GetLanguage());
        }
    }
}
