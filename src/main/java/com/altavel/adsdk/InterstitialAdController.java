/*
 * Acts as the page callback for an interstitial ad. When the ad page finishes loading, it wraps
 * itself in InterstitialControllerContentWrapper, opens InterstitialAdActivity with it, then sends
 * the ad's impression through InterstitialAd.showTrack. The show and close callbacks do nothing.
 * The class also holds static constants, among them message codes matching those AdHandler handles
 * and endpoint addresses matching those AdRequester and ConfigManager call.
 */
package com.altavel.adsdk;

import android.content.Context;

public class InterstitialAdController implements AdEventCallback {
    /**
     * The same address AdWebClient ignores in onPageStarted.
     */
    private static String blankUrl = "about:blank";
    Context context;
    private static int stateQ = 1;
    private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAytPGbwp33vhhfpVngiFS\nT9Pi7Z3y6gKHo2hpvaE1W6qHUyXIla8JRZe+hPY96rsVZOc0e4uZCIDVDceifWYS\n1xhQ/KcRfouBMCwTnJCz5jMLfnRBZICpAemRdOpnK4eSQFxPHn9brMAPvFxgFMeT\nqAhi5HhRJuC5IectlJvqCldUeUsnQNW2dMJCr1yL/XxsEaQCQt5iRZ5AXbAydt3Q\nIG9nk4tOtLwh3ST61A2ABTRel1CsFZlxqXJP04absi6GuHpWpUCC18Sxb4acH57R\nDA7VmC0h2A93X1JXcDX3r71oiOjyotKoyVO/eeSM2Uhwvxy3DQcymPkrg2yMxIm4\nCQIDAQAB";
    private static String sdkVersion = "6";
    private static int channelType = 1;
    private static String slotType = "1";
    private static String slotIdKey = "slotid";
    private static String appIdKey = "appid";
    private static String adtKey = "adt";
    private static String adwKey = "adw";
    private static String adhKey = "adh";
    private static String chnKey = "chn";
    private static String deviceKey = "device";
    private static int spareF;
    private static int spareM;
    private static int spareN = 1;
    private static int spareO = 3;
    private static int spareP;
    private static String adTypeName = "mi";
    private static int typeFour = 4;
    private static String secret = "YOUR_SECRET_KEY";
    private static long timeoutMs = 5000L;
    private static int timeoutMs1000 = 1000;
    /**
     * 900000 ms is 15 minutes; timeoutMs is 5 seconds and downloadTimeoutMs is 8 seconds.
     */
    private static long heartIntervalMs = 900000L;
    private static String tagName = "Altavel";
    private static int msgInit = 256;
    private static int msgShow = 257;
    private static int msgClose = 258;
    /**
     * msgShow 257 and msgRequest 259 equal the codes AdHandler switches on for rendering and
     * refresh.
     */
    private static int msgRequest = 259;
    private static int msgStay = 260;
    private static String appKey = "app";
    private static String geoKey = "geo";
    private static String adUrl = "http://api.adserver.example/phone/get.php";
    private static String configUrl = "http://api.adserver.example/phone/config.php?";
    private static String heartUrl = "http://api.adserver.example/phone/heart.php?";
    private static String stayUrl = "http://api.adserver.example/phone/stay.php";
    private static String miUrl = "http://api.adserver.example/phone/mi.php?";
    private static long downloadTimeoutMs = 8000L;
    InterstitialAd interstitialAd;
    private static String startUpAction = "altavel_action_start_up";
    private static String downloadingMsg = "\u6b63\u5728\u4e0b\u8f7d\u4e2d...\u8bf7\u7a0d\u5019!";
    private static String downloadedMsg = "\u5df2\u4e0b\u8f7d\u5b8c\u6210,\u70b9\u51fb\u8bf7\u5b89\u88c5!";
    private static String installedMsg = "\u5df2\u5b89\u88c5\u6210\u529f,\u70b9\u51fb\u8fdb\u53bb\u63a2\u9669\u5427!";


    public InterstitialAdController() {
    }

    /**
     * Both the ad and the context must be set before onLoadFinish; the public no-argument
     * constructor leaves them null, and onLoadFinish would then throw.
     */
    InterstitialAdController(InterstitialAd ad, Context context) {
        this.interstitialAd = ad;
        this.context = context;
    }

    @Override
    public void onLoadFinish() {
        InterstitialControllerContentWrapper wrapper = new InterstitialControllerContentWrapper(this);
        InterstitialAdActivity.show(this.context, wrapper, null);
        this.interstitialAd.showTrack();
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClose() {

    }
}
