/*
 * Keeps app-wide static state and helpers shared across screens: interstitial ad references and
 * counters, drawable and size tables, and helpers for analytics, messaging topics and
 * notifications. Event reports go to both Firebase Analytics and the Google Analytics tracker held
 * by the AnalyticsSampleApp application object, and setGAEvent routes each one through
 * firebaseEventFired first. subscribeUnsubscribeFirebaseTopic and showNotification both read the
 * "apprater" preferences file. Every field is static and mutable, so all callers in the process
 * share one copy.
 */
package com.app.nameoncake;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Date;
import java.util.Random;

public class ConfigApp {

    public static InterstitialAd interstitialAdWrite;
    /**
     * FullAdListener shows interstitialAd once it loads and then sets it to null, so each
     * reference is used for one show at most.
     */
    public static InterstitialAd interstitialAd;


    /**
     * FullAdListener sets isAdMobFailed to true when an interstitial fails to load.
     */
    public static Boolean isAdMobFailed = false;
    public static Boolean isAdMobShow = false;

    /**
     * Sends one screen view to the app tracker and then logs the same name to Firebase. The cast
     * requires the application object to be an AnalyticsSampleApp; otherwise a ClassCastException
     * escapes, because unlike setGAEvent nothing here catches it.
     */
    public static void setGAScreenName(Context context, String name,
                                       boolean newsession) {
        // Get tracker.
        Tracker t = ((AnalyticsSampleApp) context.getApplicationContext())
                .getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(name);

        // Send a screen view.
        if (newsession) {
            t.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
        } else {
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }

        setFirebaseScreenName(context, name);
    }

    /**
     * Logs the screen to Firebase as a standard VIEW_ITEM event, with the fixed category "screen"
     * and the screen name as the item name.
     */
    public static void setFirebaseScreenName(Context context, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Builds a Firebase custom event named "event" that carries category, action and label as
     * string parameters under these exact key strings.
     */
    private static void firebaseEventFired(Context context, String category, String action, String label,
                                           String value) {
        Bundle bundle = new Bundle();
        bundle.putString("Categoty", category);
        bundle.putString("Action", action);
        bundle.putString("Label", label);
        // Value is added only when it is non-empty. setGAEvent always passes "", so events sent
        // through it never carry a Value parameter.
        if (value != null && !value.isEmpty()) {
            bundle.putString("Value", value);
        }
        // Before every event the Firebase user id is set to the device's ANDROID_ID, so all events
        // from this helper are tied to that id.
        String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        FirebaseAnalytics.getInstance(context).setUserId(android_id);
        FirebaseAnalytics.getInstance(context).logEvent("event", bundle);
    }

    /**
     * Reports one event to Firebase and then to the Google Analytics app tracker. Any exception is
     * caught and dropped, so callers never see a failure. If the tracker step throws, the Firebase
     * event has already been logged.
     */
    public static void setGAEvent(Context context, String eventCategory,
                                  String eventAction, String eventLabel) {

        try {

            firebaseEventFired(context, eventCategory, eventAction, eventLabel, "");

            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);

            ga.getLogger().setLogLevel(0);

            HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                    .setCategory(eventCategory).setAction(eventAction)
                    .setLabel(eventLabel);

            ((AnalyticsSampleApp) context.getApplicationContext()).getTracker(
                    AnalyticsSampleApp.TrackerName.APP_TRACKER).send(event
                    .build());
        } catch (Exception ex) {

        }

    }

    public static int selectedCategory = 0;

    /**
     * FullAdListener increments adClick each time an interstitial sends the user out of the app.
     */
    public static int adClick = 0;
    /**
     * showNotification picks a random index into this array, and allArray starts out pointing at
     * it.
     */
    public static int[] picArray = {R.drawable.c35_b,R.drawable.c14_b,
            R.drawable.nc7_b, R.drawable.nc4_b, R.drawable.nc22_b,
            R.drawable.nc3_b, R.drawable.nc17_b,R.drawable.c37_b,
            R.drawable.nc1_b,R.drawable.c30_b,R.drawable.nc6_b,R.drawable.nc27_b,R.drawable.nc24_b,
            R.drawable.c39_b,R.drawable.nc20_b,R.drawable.c20_b,R.drawable.c26_b,R.drawable.c23_b,
            R.drawable.nc13_b,R.drawable.c10_b,R.drawable.c4_b,R.drawable.c40_b,R.drawable.nc5_b,
            R.drawable.c2_b, R.drawable.c7_b, R.drawable.nc16_b, R.drawable.c17_b,R.drawable.c28_b,
            R.drawable.c34_b, R.drawable.nc10_b,
            R.drawable.nc23_b,R.drawable.c6_b,R.drawable.c12_b,R.drawable.c13_b,R.drawable.nc21_b,R.drawable.c38_b,
            R.drawable.nc26_b,R.drawable.c8_b,R.drawable.c9_b,R.drawable.nc19_b,R.drawable.c1_b,R.drawable.c16_b,R.drawable.c15_b,R.drawable.nc8_b,
            R.drawable.nc9_b,R.drawable.c36_b,R.drawable.nc18_b,R.drawable.c22_b,R.drawable.nc30_b,R.drawable.c31_b,R.drawable.c32_b,R.drawable.c33_b,
            R.drawable.nc28_b,R.drawable.c5_b,R.drawable.nc11_b,R.drawable.nc12_b,R.drawable.c11_b,R.drawable.c24_b,R.drawable.c25_b,R.drawable.nc14_b,
            R.drawable.c27_b,R.drawable.c29_b,
            R.drawable.nc2_b,R.drawable.nc15_b,R.drawable.c18_b,R.drawable.c21_b,R.drawable.nc25_b};
    public static int[] anniPicArray = {R.drawable.a1_b,R.drawable.nc5_b,
            R.drawable.a2_b, R.drawable.nc19_b, R.drawable.nc14_b,
            R.drawable.a3_b, R.drawable.nc17_b,R.drawable.a4_b,
            R.drawable.a5_b,R.drawable.nc11_b,R.drawable.c35_b, R.drawable.c36_b,R.drawable.c37_b,
            R.drawable.nc4_b,R.drawable.c38_b,R.drawable.c40_b,R.drawable.nc10_b,
            R.drawable.c4_b,R.drawable.c5_b, R.drawable.nc6_b, R.drawable.c6_b,R.drawable.c7_b,
            R.drawable.nc30_b, R.drawable.c8_b, R.drawable.c11_b, R.drawable.nc27_b,R.drawable.nc24_b,
            R.drawable.c12_b, R.drawable.c13_b, R.drawable.nc1_b,R.drawable.c14_b,R.drawable.c15_b,R.drawable.c16_b,R.drawable.nc12_b,R.drawable.c18_b,
            R.drawable.nc2_b,R.drawable.c20_b,R.drawable.nc16_b,R.drawable.c21_b,R.drawable.c22_b,
            R.drawable.nc7_b, R.drawable.c24_b, R.drawable.c26_b,R.drawable.nc26_b,R.drawable.c28_b,R.drawable.c29_b,
            R.drawable.c32_b,R.drawable.c33_b,R.drawable.c34_b};
    public static int[] ownPicArray ={
            R.drawable.nc26_b,
            R.drawable.nc1_b,R.drawable.c4_b,R.drawable.c5_b,R.drawable.nc17_b,R.drawable.c6_b,R.drawable.nc16_b
            ,R.drawable.c7_b,
            R.drawable.nc19_b,R.drawable.c8_b,R.drawable.c11_b,R.drawable.c12_b,R.drawable.nc5_b,R.drawable.c13_b,R.drawable.nc11_b,
            R.drawable.c14_b,R.drawable.nc18_b,
            R.drawable.c15_b,R.drawable.c16_b,R.drawable.nc27_b,R.drawable.c18_b,R.drawable.c20_b,
            R.drawable.nc22_b,R.drawable.nc30_b,R.drawable.c21_b,R.drawable.nc20_b,R.drawable.c22_b ,R.drawable.c23_b,
            R.drawable.nc28_b,R.drawable.c24_b,R.drawable.nc6_b,R.drawable.c26_b,R.drawable.nc24_b,
            R.drawable.c27_b,R.drawable.c28_b,R.drawable.c29_b,R.drawable.c31_b,
            R.drawable.c32_b,R.drawable.nc7_b,R.drawable.c33_b,R.drawable.c34_b,R.drawable.nc14_b,
            R.drawable.nc12_b,R.drawable.c35_b,R.drawable.nc2_b,R.drawable.c36_b,
            R.drawable.nc25_b,R.drawable.c37_b,R.drawable.nc4_b,R.drawable.c38_b,
            R.drawable.nc10_b,R.drawable.c40_b,
            R.drawable.a1_b,R.drawable.a2_b,R.drawable.a4_b, R.drawable.a5_b};

    public static int[] photoCakeArray = {R.drawable.pic1,R.drawable.pic2,R.drawable.pic3,
            R.drawable.pic4,R.drawable.pic5,R.drawable.pic6,R.drawable.pic7,R.drawable.pic8,R.drawable.pic9,R.drawable.pic10};

    /**
     * This assigns the same array object, not a copy. Writing allArray[i] also changes
     * picArray[i], while pointing allArray at another array leaves picArray untouched.
     */
    public static int[] allArray = picArray;
    public static int[] sizeBirthdayArray = {407, 294, 293, 343, 285, 220, 278, 407, 263, 460, 293, 317, 293, 348, 293, 284, 330, 536,
            220, 257, 445, 259, 293, 348, 289, 293, 254, 518, 286, 264, 293, 293, 236, 265, 353, 293, 299, 220, 236, 218, 293, 440,
            292, 222, 220, 287, 407, 260, 266, 293, 224, 292, 292, 357, 293, 291, 342, 273, 292, 460, 293, 330, 316, 293, 304, 441,
            260, 274, 368};
    public static int[] sizeAnniversary = {407,293,252,293,293,258,278,272,258,291,407,407,407,343,299,259,293,445,293,293,236,
            289,293,236,273,317,293,265,353,263, 294, 222, 292, 342, 260, 293, 284, 293, 274, 266, 293, 292, 330, 220, 286, 316, 292,
            292, 264};
    public static int[] sizeOwnArray = {220, 263, 445, 293, 278, 236, 293, 289, 293, 236, 273, 265, 293, 353, 291, 294, 260, 222,
            292, 317, 260, 284, 285, 293, 274, 293, 266, 536, 357, 292, 293, 330, 293, 330, 286, 316, 224, 292, 293, 292, 264, 293,
            342, 407, 293, 407, 368, 407, 343, 299, 293, 259, 407, 252, 272, 258,};
    /**
     * allsizeArray is also an alias of sizeBirthdayArray, not a copy, and follows the same rule as
     * allArray.
     */
    public static int[] allsizeArray = sizeBirthdayArray;

    /**
     * FullAdListener sets adShowCount to 2 when an interstitial fails to load.
     */
    public static int adShowCount = 0;
    public static int adShowCountWrite = 0;
    public static int googleadShowCountWrite = 0;

    /**
     * Brings topic membership in Firebase Cloud Messaging in line with stored state. For the click
     * pair and the rate pair, exactly one topic is joined and the other left. The device also
     * joins the version topic and the shared "all" topic. The outer catch swallows every error.
     */
    public static void subscribeUnsubscribeFirebaseTopic(Context context) {
        try {
            String version = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (Exception e) {
                //if version code can't load then store blank so it won't crash
                version = "";
            }

            // showNotification reads the same "apprater" file. This method writes only the
            // AppVersion key.
            SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

            boolean isNotificationClicked = sharedPreferences.getBoolean("NotificationClick", false);
            if (!isNotificationClicked) {
                FirebaseMessaging.getInstance().subscribeToTopic("notclick");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("click");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("click");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("notclick");
            }

            // Swaps the version topic. With stored value X and current version Y, it leaves X,
            // joins Y and stores Y, so the next call leaves Y. When X and Y match, the same topic
            // is left and then joined again, in that order. If the version lookup failed, "" is
            // stored, and the next call skips the leave.
            String appVersion = sharedPreferences.getString("AppVersion", "");

            if (!appVersion.equals("")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(appVersion);
            }
            if (!version.equals("")) {
                FirebaseMessaging.getInstance().subscribeToTopic(version);
            }
            sharedPreferences.edit().putString("AppVersion", version).commit();
            FirebaseMessaging.getInstance().subscribeToTopic("all");

            // dontshowagain chooses between the rate and notrate topics in the same way
            // NotificationClick chooses between click and notclick.
            boolean isRate = sharedPreferences.getBoolean("dontshowagain", false);

            if (!isRate) {
                FirebaseMessaging.getInstance().subscribeToTopic("notrate");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("rate");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("rate");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("notrate");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Posts nothing unless the isNotificationOn preference is true, and it defaults to false. With
     * isWithName, the tapped notification passes the name and the chosen image index to
     * WriteNameActivity; otherwise only the IsNotification flag is sent. descNoti fills both the
     * content text and the big-picture summary.
     */
    public static void showNotification(Context context, String name, String descNoti, boolean isWithName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        Boolean isNoti = sharedPreferences.getBoolean("isNotificationOn", false);
        if (isNoti) {

            long when = System.currentTimeMillis();
            Intent intent = null;
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent = null;

            // Integer.valueOf drops leading zeros, so a time string ending in 04217 gives id 4217.
            // Ids fall in 0 to 99999 and repeat every 100000 ms.
            String s = String.valueOf(new Date().getTime());

            // Last five digits of the current time serve as notification id
            int notid = Integer.valueOf(s.substring(s.length() - 5));

            Random rd = new Random();
            // Any entry of picArray can be chosen; the same pos indexes picArray again for the big
            // picture below.
            int pos = rd.nextInt(picArray.length);

            if (isWithName) {

                intent = new Intent(context,
                        WriteNameActivity.class);
                // CLEAR_TOP finishes any activities above an existing WriteNameActivity in the
                // task instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("IsNotification",true);
                intent.putExtra("Name", name);
                intent.putExtra("Pos", pos);

                // setGAEvent swallows its own errors, so reporting cannot stop the notification
                // from being posted.
                setGAEvent(context.getApplicationContext(), "Show Name Notification", "", "");

            } else {
                intent = new Intent(context,
                        WriteNameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("IsNotification",true);

                setGAEvent(context.getApplicationContext(), "Show Default Notification", "", "");

            }

            // notid serves as the request code, so each id gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras when a matching one already exists, for
            // example when an id repeats.
            pendingIntent = PendingIntent.getActivity(context, notid, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder objNotificationBuilder = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(R.drawable.noti_cake)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(descNoti).setSound(soundUri)
                    .setAutoCancel(true).setWhen(when)
                    .setContentIntent(pendingIntent);

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    ConfigApp.picArray[pos]);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            bigPictureStyle.bigPicture(icon);
            bigPictureStyle.setSummaryText(descNoti);
            objNotificationBuilder.setStyle(bigPictureStyle);

            // A later notification that reuses notid replaces this one instead of adding another.
            mNotifyMgr.notify(notid,
                    objNotificationBuilder.build());
        }
    }
}
