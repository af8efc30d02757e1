/*
 * Runs MainActivity under Robolectric as a one-off driver. It fills the shadow telephony and
 * resource qualifiers from optional system properties, builds the activity, saves the picture
 * named by the image property and shares it. It then prints each call's result, followed by every
 * message the game received. Save_Image must run before Share_Function, since sharing picks up the
 * path kept in MainActivity._LastFilePath.
 */
package com.dorrinix.share_project;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;

/**
 * Plays the game's part: sets the device from the system properties image, operator, phone and
 * locale, starts MainActivity and makes the game's calls, printing a line for each. Not part of
 * the test run; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        // Each property is optional; when it is unset, the shadow keeps Robolectric's default
        // value.
        if (System.getProperty("operator") != null) {
            telephony.setNetworkOperator(System.getProperty("operator"));
        }
        if (System.getProperty("phone") != null) {
            telephony.setLine1Number(System.getProperty("phone"));
        }
        if (System.getProperty("locale") != null) {
            // Takes a qualifier string such as "ko-rKR", the same form the tests use.
            RuntimeEnvironment.setQualifiers(System.getProperty("locale"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The image property is required; if it is missing, new File(null) throws
        // NullPointerException before anything is saved.
        activity.Save_Image(Files.readAllBytes(new File(System.getProperty("image")).toPath()));
        File saved = new File(MainActivity._LastFilePath);
        System.out.println("Save_Image: " + saved + " (" + saved.length() + " bytes)");
        activity.Share_Function();
        // The started activity is the chooser, and the send intent it wraps sits under
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("Share_Function: " + send.getAction() + " " + send.getType()
                + " stream=" + send.getParcelableExtra(Intent.EXTRA_STREAM)
                + " subject=" + send.getStringExtra(Intent.EXTRA_SUBJECT)
                + " text=" + send.getStringExtra(Intent.EXTRA_TEXT));
        System.out.println("GetPhoneNumber: " + activity.GetPhoneNumber());
        System.out.println("execCmd: " + activity.execCmd());
        System.out.println("GetCountryFromMCC: " + MainActivity.GetCountryFromMCC());
        System.out.println("GetCountry: " + activity.GetCountry());
        System.out.println("GetLanguage: " + MainActivity.GetLanguage());
        // Messages to the game are logged under the tag "Unity", so this log holds every one sent
        // during the run, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("sent to the game: " + item.msg);
        }
    }
}
