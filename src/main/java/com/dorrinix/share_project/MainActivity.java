/*
 * Serves as an Android plugin for a Unity player activity: it saves raw image bytes to a
 * timestamped PNG path on external storage, reads device details, checks for root, and maps the
 * network operator or locale to small integer region codes. Save_Image stores the path it builds
 * in the static _LastFilePath, and Share_Function reads that path to share the image. Save_Image
 * must therefore run before Share_Function. GetCountryFromMCC tries the operator's country code
 * first and falls back to GetLanguage when no case matches. Log text goes back to Unity through
 * PluginLog.
 */
package com.dorrinix.share_project;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Set by each Save_Image call before the write is attempted, so it holds the intended path
     * even when that write fails, and it is null until the first save in the process.
     */
    static String _LastFilePath ;
    /**
     * Writes the bytes exactly as given, with no encoding, to a file named by the current time to
     * the second; two saves within the same second target the same file.
     */
    public void Save_Image(byte[] data) {

        String _fileName;
        // Built from the external storage root, then reported to Unity through PluginLog.
        String _savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/CarpKing";
        PluginLog(_savePath);
        File _dir = new File(_savePath);

        // If directory creation fails, the file creation below throws an IOException that is
        // caught there, so nothing is written.
        if(!_dir.isDirectory()) {
            _dir.mkdirs();
        }

        Calendar today = Calendar.getInstance();
        String year = Integer.toString(today.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, hence the +1; Locale.US keeps the digits ASCII whatever
        // the device locale.
        String month = String.format(Locale.US, "%02d", today.get(Calendar.MONTH) + 1);
        String day = String.format(Locale.US, "%02d", today.get(Calendar.DATE));
        String hour = String.format(Locale.US, "%02d", today.get(Calendar.HOUR_OF_DAY));
        String minute = String.format(Locale.US, "%02d", today.get(Calendar.MINUTE));
        String second = String.format(Locale.US, "%02d", today.get(Calendar.SECOND));

        // Fields are zero padded, so month 3, day 5, hour 9, minute 7, second 3 add "0305090703"
        // after the year digits.
        _fileName = year + month + day + hour + minute + second + ".png";
        // Assigned before the file is created so that Share_Function later opens this exact path.
        _LastFilePath = _savePath + "/" + _fileName;
        File _file = new File(_LastFilePath);
        try {
            // Returns false when the file already exists; the stream below then truncates and
            // overwrites it.
            _file.createNewFile();
            // try-with-resources closes the stream even when write throws.
            try (FileOutputStream fos = new FileOutputStream(_file)) {
                fos.write(data);
            }
        } catch (IOException e) {
            // Logs the byte count directly followed by the error, then returns so no media scan is
            // requested for a failed write.
            PluginLog(data.length +"Error : " + e);
            e.printStackTrace();
            return;
        }

        // Asks the media scanner to index the file so it shows in the gallery.
        UnityPlayer.currentActivity.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(_file)));
    }

    /**
     * Shares the last saved image through the system app chooser, using the path Save_Image
     * stored; the text extra travels alongside the image.
     */
    public void Share_Function()
    {
        File _file = new File(_LastFilePath);

        final Intent msg = new Intent(Intent.ACTION_SEND);
        // The wildcard image type lets any app that accepts images appear in the chooser.
        msg.setType("image/*");
        msg.addCategory(Intent.CATEGORY_DEFAULT);
        msg.putExtra(Intent.EXTRA_SUBJECT, "잉어왕_창업전쟁");
        // Uri.fromFile yields a file scheme URI pointing straight at the saved PNG.
        msg.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(_file));
        msg.putExtra(Intent.EXTRA_TEXT, "https://social.example/share-page-0000000000000000/" );
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(msg, "공유"));
    }

    public String GetPhoneNumber() {

        TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }


//unity로 넘기려는 함수를 여기 만들면 됨
    public boolean execCmd() {

        // Any exception from starting the process, such as an IOException when no su binary can be
        // found, leaves the result false.
        boolean isRooting = false;
        try{
            // Counts as rooted whenever an su binary can be started; the process is destroyed at once.
            Runtime.getRuntime().exec("su").destroy();
            isRooting = true;
        }catch (Exception e) {
            isRooting = false;
        }
        return isRooting;
    }
    /**
     * Takes the first three digits of the network operator string as the Mobile Country Code and
     * maps it to a group code: 0, 1, 2, 4 or 5, with -1 marking no match before the fallback. For
     * example, "45005" gives mcc 450 and returns 1, and "31026" gives 310 and returns 0. When
     * nothing matches, the locale decides through GetLanguage.
     */
    public static int GetCountryFromMCC()
    {
        int Country = -1;
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        int mcc = 0;

        // The operator string is empty when the device has no registered network, so parsing is
        // skipped and the locale fallback decides.
        if (networkOperator != null && networkOperator.length() >= 3 )
        {
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            // The Mobile Network Code is parsed but its value is not used
            Integer.parseInt(networkOperator.substring(3));

            // Each case group falls through to a single assignment, so adding a code to a group
            // only needs one more case label.
            switch(mcc)
            {
                // mostly Europe and Africa
                case 202:
                case 204:
                case 206:
                case 208:
                case 214:
                case 216:
                case 218:
                case 219:
                case 220:
                case 222:
                case 226:
                case 228:
                case 230:
                case 231:
                case 232:
                case 234:
                case 238:
                case 240:
                case 242:
                case 244:
                case 246:
                case 247:
                case 248:
                case 250:
                case 255:
                case 257:
                case 259:
                case 260:
                case 262:
                case 268:
                case 270:
                case 272:
                case 274:
                case 276:
                case 278:
                case 280:
                case 284:
                case 293:
                case 294:
                case 295:
                case 400:
                case 602:
                case 603:
                case 604:
                case 605:
                case 608:
                case 610:
                case 612:
                case 613:
                case 614:
                case 615:
                case 616:
                case 617:
                case 620:
                case 621:
                case 624:
                case 625:
                case 628:
                case 631:
                case 632:
                case 635:
                case 639:
                case 640:
                case 641:
                case 643:
                case 645:
                case 648:
                case 649:
                case 652:
                case 655:
                    Country = 5;
                    break;
                // mostly other Asian networks
                case 283:
                case 286:
                case 401:
                case 404:
                case 410:
                case 413:
                case 414:
                case 415:
                case 416:
                case 419:
                case 420:
                case 421:
                case 422:
                case 424:
                case 425:
                case 426:
                case 427:
                case 429:
                case 432:
                case 434:
                case 436:
                case 437:
                case 438:
                case 452:
                case 454:
                case 456:
                case 457:
                case 466:
                case 470:
                case 502:
                case 510:
                case 515:
                case 520:
                case 525:
                case 542:
                    Country = 4;
                    break;
                case 302:	//Canada
                case 310:	//US
                case 334:	//Mexic
                case 338:	//Jamaica
                case 344:	//Antigua and Barbuda
                case 363:	//Aruba
                case 364:	//Bahamas
                case 370:	//Dominicana
                case 372:	//Haiti
                case 374:	//Trinidad and Tobago
                case 505:	//Australia
                case 530:	//New Zealand
                case 537:	//Papua New Guinea
                case 702:	//Belize
                case 704:	//Guatemala
                case 706:	//Salvador
                case 708:	//Honduras
                case 710:	//Nicaragua
                case 712:	//Costa Rica
                case 714:	//Panama
                case 716:	//Peru
                case 722:	//Argentina
                case 724:	//Brasil
                case 730:	//Chile
                case 732:	//Colombia
                case 734:	//Venezuela
                case 736:	//Bolivia
                case 740:	//Ecuador
                case 744:	//Paraguay
                case 748:	//Uruguay
                    Country = 0;	//영문
                    break;
                case 440:	//Japan 440~441
                    Country = 2;	//일본어
                    break;

                case 450:	//South Korea
                    Country = 1;	//한국어
                    break;

                // Unlisted codes keep -1, which triggers the locale fallback below.
                default:
                    Country = -1;
                    break;
            }
        }

        // GetLanguage returns 0 to 4, so codes 0 to 2 pass through unchanged and both Chinese
        // variants (3 and 4) collapse to 4. Any other language already comes back as 0 from
        // GetLanguage and so lands in group 0.
        if (Country == -1)
        {
            switch (GetLanguage())
            {
                case 0:
                    Country = 0;
                    break;
                case 1:
                    Country = 1;
                    break;
                case 2:
                    Country = 2;
                    break;
                case 3:
                case 4:
                    Country = 4;
                    break;
                case -1:
                default:
                    Country = 5;
                    break;
            }
        }

        return Country;
    }

    /**
     * Compares only the locale's country code: US gives 0, KR gives 1, JP gives 2, CN gives 3, TW
     * gives 4, and -1 means no match.
     */
    public int GetCountry() {

        // Configuration.locale is the primary locale of the app's resources.
        Locale _locale = UnityPlayer.currentActivity.getApplicationContext().getResources().getConfiguration().locale;
        String _countryShortName = _locale.getCountry();
        // Writes the detected country code to the error log.
        Log.e("?\u5360\uc38c\ubf31?\u5360\uc38c\uc819", "\u6e72\uaccc\ub9b0?\u5360\uc38c\uc819 : " + _countryShortName);
        String strko = Locale.KOREA.getCountry();
        String stren = Locale.US.getCountry();
        String strja = Locale.JAPAN.getCountry();
        String strzh_rcn = Locale.SIMPLIFIED_CHINESE.getCountry();
        String strzh_rtw = Locale.TRADITIONAL_CHINESE.getCountry();

        // Stays -1 for any country not listed, including an empty country code.
        int ret = -1;

        if (_countryShortName.equals(stren))
        {
            ret = 0;
        }
        else if(_countryShortName.equals(strko))
        {
            ret = 1;
        }
        else if(_countryShortName.equals(strja))
        {
            ret = 2;
        }
        else if(_countryShortName.equals(strzh_rcn))
        {
            ret = 3;
        }
        else if(_countryShortName.equals(strzh_rtw))
        {
            ret = 4;
        }

        return ret;
    }
    /**
     * Decides by language code first and only checks the country for Chinese. For example, zh with
     * CN gives 3, zh with TW gives 4, and zh with any other country falls through and stays 0. Any
     * unlisted language also returns 0.
     */
    public static int GetLanguage()
    {

        Locale _locale = UnityPlayer.currentActivity.getApplicationContext().getResources().getConfiguration().locale;
        String _countryShortName = _locale.getCountry();
        String _languageShortName = _locale.getLanguage();

        String strko = Locale.KOREAN.getLanguage();
        String stren = Locale.ENGLISH.getLanguage();
        // Locale.JAPAN has the language "ja", the same as Locale.JAPANESE.
        String strja = Locale.JAPAN.getLanguage();
        String strzh_rcn = Locale.SIMPLIFIED_CHINESE.getLanguage();
        String strzh_rcn_country = Locale.SIMPLIFIED_CHINESE.getCountry();
        // The simplified and traditional locales share the language "zh", so the test below
        // matches any Chinese locale and the country alone separates 3 from 4.
        String strzh_rtw = Locale.TRADITIONAL_CHINESE.getLanguage();
        String strzh_rtw_country = Locale.TRADITIONAL_CHINESE.getCountry();

        int ret = 0;

        if (_languageShortName.equals(stren))
        {
            ret = 0;
        }
        else if(_languageShortName.equals(strko))
        {
            ret = 1;
        }
        else if(_languageShortName.equals(strja))
        {
            ret = 2;
        }
        else if(_languageShortName.equals(strzh_rcn) || _languageShortName.equals(strzh_rtw))
        {
            if(_countryShortName.equals(strzh_rcn_country))
            {
                ret = 3;
            }
            else if(_countryShortName.equals(strzh_rtw_country))
            {
                ret = 4;
            }
        }

        return ret;
    }

    /**
     * Sends the text to the Unity GameObject named Native_Brige, calling its PluginLog method with
     * the text as the argument.
     */
    public void PluginLog(String text){
        UnityPlayer.UnitySendMessage("Native_Brige", "PluginLog", text);
    }

}
