/*
 * The example host app: a short host screen that embeds the SDK, started under Robolectric as Android starts an
 * app, with the ad server's stand-in (stubs/adserver, ads from stubs/adserver/ads.json) behind the SDK's fixed
 * http://api.adserver.example/... addresses. Its Activity puts a banner (AdView) in its layout, loads and shows an
 * InterstitialAd and opens a SplashAdView over its content. Robolectric's WebView renders nothing, so the example
 * plays the renderer's part (page finished) and prints what each ad did. Run it with
 *   mvn -q test -Dtest=ExampleHostApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavel.adsdk.AdCallback;
import com.altavel.adsdk.AdView;
import com.altavel.adsdk.InterstitialAd;
import com.altavel.adsdk.InterstitialAdActivity;
import com.altavel.adsdk.InterstitialAdListener;
import com.altavel.adsdk.SplashAdListener;
import com.altavel.adsdk.SplashAdView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.AdServerStandIn;

/**
 * Runs under Robolectric's test runner at SDK level 35, so the Activity, WebView, Looper and
 * system services below are Robolectric's shadows, not a device's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExampleHostApp {

    /** The host app's screen. */
    public static class HostActivity extends Activity implements InterstitialAdListener, SplashAdListener {
        /**
         * Kept in fields so the test can reach each ad object and read its web views.
         */
        AdView banner;
        InterstitialAd interstitial;
        SplashAdView splash;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(this);
            text.setText("Host app");
            layout.addView(text);
            // The AdView constructor runs the SDK start-up and sends the first banner request, so
            // all of that happens inside onCreate.
            banner = new AdView(this, "demoapp");
            // Set right after construction because the constructor has already sent the first
            // request.
            banner.setAdListener(new AdCallback() {
                public void onAdLoaded() { say("banner: loaded"); }
                public void onAdShow() { say("banner: ad in its web view"); }
                public void onAdClick() { say("banner: clicked"); }
                public void onAdClose() { say("banner: closed"); }
                public void onAdFailed() { say("banner: failed"); }
            });
            layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(layout);
            interstitial = new InterstitialAd(this, "demoapp");
            interstitial.setInterstitialAdListener(this);
            interstitial.loadAd();
            // The content frame is both the splash's container and the parent that
            // onSplashAdDismiss later removes it from.
            splash = new SplashAdView(this, (ViewGroup) findViewById(android.R.id.content), "demoapp", this);
        }

        /**
         * showAd either starts InterstitialAdActivity at once or, if the ad is not loaded yet,
         * makes InterstitialAdController the page listener; the test then waits for the started
         * activity.
         */
        public void onInterstitialAdReady() { say("interstitial: ready"); interstitial.showAd(); }
        public void onInterstitialAdClose() { say("interstitial: closed"); }
        public void onInterstitialAdFailed(String msg) { say("interstitial: failed, " + msg); }

        public void onSplashAdDismiss() {
            say("splash: dismissed");
            ((ViewGroup) findViewById(android.R.id.content)).removeView(splash);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as a phone has: the permissions the SDK asks for granted, a device id and a Wi-Fi network
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Writes the type name by reflection so that getTypeName on this network reports WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The port passed is 0, and the port actually used is read back with port() for the proxy
        // setting.
        AdServerStandIn server = new AdServerStandIn(Paths.get("stubs/adserver/ads.json")).start(0);
        // Plain-HTTP connections that honour the standard proxy properties then reach the local
        // server whatever host name the SDK asks for.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            // setup() drives the activity through create, start and resume, so the three ads are
            // built and their requests are sent here.
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

            // The SDK puts a web view on screen once its page has finished; the renderer sees it before, in the ad.
            WebView bannerView = await("banner html", () -> loaded(field(host.banner, "frontWebView")));
            // The banner only puts its front web view into itself once the page has finished, so
            // the finish has to be simulated before the next wait can succeed.
            pageFinished(bannerView);
            await("banner on screen", () -> bannerView.getParent() == host.banner);
            say("banner: shown, html=" + html(bannerView));

            WebView interstitialView = await("interstitial html", () -> loaded(field(host.interstitial, "frontWebView")));
            pageFinished(interstitialView);
            // getNextStartedActivity gives null until something has been started, and await keeps
            // idling until it does.
            Intent intent = await("InterstitialAdActivity started", () -> shadowOf(app).getNextStartedActivity());
            // Robolectric only records the intent, so the test builds the activity itself; its
            // onCreate picks up the content that InterstitialAdActivity.show stored.
            Activity shown = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
            // The first WebView in the new window must be the very same instance the interstitial
            // loaded, moved from its old parent.
            if (find(shown.getWindow().getDecorView()) != interstitialView) {
                throw new AssertionError("InterstitialAdActivity shows no ad");
            }
            say("interstitial: shown in InterstitialAdActivity, html=" + html(interstitialView));

            WebView splashView = await("splash html", () -> loaded(find(host.splash)));
            pageFinished(splashView);
            await("splash on screen", () -> host.splash.getParent() != null);
            say("splash: shown, html=" + html(splashView));
            // Moves the main looper's clock forward six seconds and runs whatever was scheduled in
            // that span; after that the splash must be gone from its parent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            await("splash dismissed", () -> host.splash.getParent() == null);
        } finally {
            // Stops the server even when a wait or an assertion fails.
            server.stop();
        }
    }

    static void say(String line) {
        System.out.println("[example] " + line);
    }

    /** Idles the main looper until get gives a value (not null, not false), as HTTP answers come from a background thread. */
    static <T> T await(String what, Supplier<T> get) throws InterruptedException {
        // The loop tries for up to 10 seconds of wall-clock time and sleeps 20 ms between tries;
        // each try idles the main looper first, so callbacks posted from the HTTP thread have run
        // before the value is polled.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = get.get();
            // Treating Boolean.FALSE as not ready lets one helper wait both on boolean conditions
            // and on objects.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        // The message names what was awaited, for example "timed out waiting for banner html".
        throw new AssertionError("timed out waiting for " + what);
    }

    static void pageFinished(WebView view) {
        // Robolectric's WebView never finishes a page, so the client's onPageFinished is called by
        // hand, with about:blank as the URL; idling afterwards runs the work that the callback
        // posts.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView loaded(WebView view) {
        // A view counts as loaded only once loadDataWithBaseURL has been called on it; a null view
        // is passed through as not ready.
        return view != null && shadowOf(view).getLastLoadDataWithBaseURL() != null ? view : null;
    }

    static String html(WebView view) {
        // Requires a view that passed loaded(), or the last load record would be null.
        String data = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // Returns at most the first 40 characters; a 12-character page comes back whole.
        return data.substring(0, Math.min(40, data.length()));
    }

    static WebView field(Object owner, String name) {
        try {
            // getDeclaredField only sees fields declared on the runtime class itself, not on its
            // superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (WebView) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing field, stops the test with this wrapped
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search in child order that returns the first WebView found, the view itself
     * included, or null when there is none.
     */
    static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
