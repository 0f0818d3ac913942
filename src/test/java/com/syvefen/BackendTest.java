/*
 * Robolectric tests of the backend jobs, run against one HttpServer on loopback at the port of
 * backend_url, so AwsHolder.Post reaches it. The first setUp creates the server, a static field
 * keeps it for every test, and it is stopped after the class. It answers /config with the config
 * field only for the package com.syvefen, and serves fixed bytes for icon.png and big.png. It
 * records /analytics bodies and sends 404 for anything else. Tests post on the default EventBus
 * and wait on blocking queues, since results arrive on other threads.
 */
package com.syvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;
import com.syvefen.db.bean.AdsDb;
import com.syvefen.events.AnalyticsEvent;
import com.syvefen.events.CacheCrossImagesEvent;
import com.syvefen.events.RequestAwsEvent;
import com.syvefen.events.RequestStartupEvent;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The jobs that talk to the backend, against this test's own server on the backend_url port.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private static final long HOUR = 60 * 60 * 1000;
    /**
     * Fixed image bytes, compared with what lands in the cache.
     */
    private static final byte[] ICON = {1, 2, 3};
    private static final byte[] BIG = {4, 5, 6, 7};

    private static HttpServer server;
    /**
     * The test thread sets this and the server's thread reads it, hence volatile; request sets it
     * before each post.
     */
    private static volatile String config;
    private static final BlockingQueue<String> analytics = new LinkedBlockingQueue<>();

    private VBAApplication app;
    private String url;
    private final BlockingQueue<RequestStartupEvent> startups = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        app = (VBAApplication) RuntimeEnvironment.getApplication();
        url = app.getString(R.string.backend_url);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(url).getPort()), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                byte[] answer = path.equals("/config") && body.equals("com.syvefen") ? config.getBytes("UTF-8")
                        : path.equals("/icon.png") ? ICON : path.equals("/big.png") ? BIG : null;
                if (path.equals("/analytics")) {
                    analytics.add(body);
                    answer = new byte[0];
                }
                // A length of -1 tells HttpServer to send no body; 0 would mean a chunked one.
                exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
                if (answer != null) {
                    exchange.getResponseBody().write(answer);
                }
                exchange.close();
            });
            server.start();
        }
        // The queue is static, so bodies left from an earlier test must not carry over.
        analytics.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(app);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Subscribe
    public void onStartup(RequestStartupEvent event) {
        startups.add(event);
    }

    private RequestStartupEvent request(String answer) throws Exception {
        config = answer;
        EventBus.getDefault().post(new RequestAwsEvent(app, app));
        // Waits up to ten seconds for the listener's result; a timeout returns null.
        return startups.poll(10, TimeUnit.SECONDS);
    }

    private File cached(String image) throws Exception {
        // Builds the same name ImageUtils gives: the whole url, URL-encoded.
        return new File(app.getCacheDir(), URLEncoder.encode(url + image, "UTF-8"));
    }

    @Test
    public void configRequestStoresPromotedAppsAndTellsTheListener() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        // Marks com.installed as installed, so the ad promoting it is left out.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // org.json accepts these unquoted keys and single-quoted strings.
        String ad = "{adid:'%s', adpackname:'%s', adtype:'app', adtitle:'T', adcontent:'C', adweight:%d, force:false, isEc:%s, iconUrl:'%s', bigUrl:''}";
        // Ad 1 names an installed package and is dropped. Ad 2 is stored with adbaseurl plus its
        // package as adurl, and its icon is cached. Ad 3 is an ec ad whose adpackname is kept as
        // its url. The last repeats adid 2 and is dropped, so the stored ad 2 keeps weight 2. '
        // True ' counts as true, and ectab false leaves ecUrl empty though ectaburl is set.
        RequestStartupEvent event = request("{moreicon:'TRUE', moreurl:'http://more', adbaseurl:'market://details?id=', ads:["
                + String.format(ad, "1", "com.installed", 1, false, "") + ","
                + String.format(ad, "2", "com.game", 2, false, url + "icon.png") + ","
                + String.format(ad, "3", "http://shop", 3, true, "") + ","
                + String.format(ad, "2", "com.other", 4, false, "") + "],"
                + "gametab:' True ', gametaburl:'http://games', ectab:'false', ectaburl:'http://ec', freetimes:3, moneyfirst:false}");

        assertTrue(event.showMore);
        assertEquals("http://more", event.moreUrl);
        assertTrue(event.isShowGameTab);
        assertEquals("http://games", event.gameUrl);
        assertFalse(event.isShowECTab);
        assertEquals("", event.ecUrl);
        assertEquals(3, event.freeTimes);
        assertFalse(event.moneyfirst);
        List<AdsDb> ads = app.getDaoSession().getAdsDbDao().loadAll();
        assertEquals(2, ads.size());
        assertEquals("2", ads.get(0).getAdid());
        assertEquals(2, (int) ads.get(0).getAdweight());
        assertEquals("market://details?id=com.game", ads.get(0).getAdurl());
        assertEquals("http://shop", ads.get(1).getAdurl());
        assertArrayEquals(ICON, Files.readAllBytes(cached("icon.png").toPath()));
    }

    @Test
    public void configRequestWithoutMoreUrlKeepsDefaults() throws Exception {
        // moreicon is read before the missing moreurl ends the parse; the fields after it keep their
        // defaults.
        RequestStartupEvent event = request("{moreicon:'true', freetimes:3, moneyfirst:false}");
        assertTrue(event.showMore);
        assertEquals(0, event.freeTimes);
        assertTrue(event.moneyfirst);
    }

    @Test
    public void unlockHoursCountDownFromTheFirstTime() throws Exception {
        long first = 1000 * HOUR;
        String answer = "{moreicon:'false', moreurl:'', time:%d, interval:%d}";
        // The first time is 1000 hours in ms. With interval 0 or -5 the results fit an 11-hour
        // span: 11 − 0 = 11, 11 − 3 = 8, and at 13 hours the count stops at 0 rather than −2.
        assertEquals(11, request(String.format(answer, first, 0)).unlockHours);
        // The first answer's time is stored, and later answers count from it, not from their own
        // time.
        assertEquals(first, app.GetFirstConnectedTime());
        assertEquals(8, request(String.format(answer, first + 3 * HOUR, -5)).unlockHours);
        assertEquals(0, request(String.format(answer, first + 13 * HOUR, 0)).unlockHours);
        // Half an hour left still reads 1; 0 means the interval is over.
        assertEquals(1, request(String.format(answer, first + 3 * HOUR + HOUR / 2, 4 * HOUR)).unlockHours);
    }

    @Test
    public void redeemCodeWorksOnceAndIsRecorded() throws Exception {
        request("{moreicon:'false', moreurl:'', code:'A'}");
        // Code A, set by the config, is accepted once and then refused.
        assertTrue(app.IsCodeValideAndUse("A"));
        assertFalse(app.IsCodeValideAndUse("A"));
        request("{moreicon:'false', moreurl:'', code:'B'}");
        request("{moreicon:'false', moreurl:'', code:''}");
        // An empty code in a later config does not clear B.
        assertTrue(app.IsCodeValideAndUse("B"));
        // Used codes are stored newest first, each followed by a comma.
        assertEquals("B,A,", app.getSharedPreferences("code", Context.MODE_PRIVATE).getString("codeused", ""));
    }

    @Test
    public void analyticsEventReachesFirebaseAndTheBackend() throws Exception {
        EventBus.getDefault().post(new AnalyticsEvent("play", "level1"));
        // The backend gets the category, with the event's value as label.
        JSONObject sent = new JSONObject(analytics.poll(10, TimeUnit.SECONDS));
        assertEquals("play", sent.getString("category"));
        assertEquals("level1", sent.getString("label"));
        // The Firebase Analytics log line carries the same category and value.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged.startsWith("Client ") && logged.contains("item_category=play") && logged.contains("value=level1"));
    }

    @Test
    public void imageCacheSavesEachImageAndStopsAtAFailure() throws Exception {
        EventBus.getDefault().post(new CacheCrossImagesEvent(Arrays.asList(url + "icon.png", url + "big.png")));
        // The posted event is handled off the test thread, so this polls up to 100 times at 100
        // ms, about ten seconds.
        for (int i = 0; i < 100 && !(cached("icon.png").exists() && cached("big.png").exists()); i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(ICON, Files.readAllBytes(cached("icon.png").toPath()));
        assertArrayEquals(BIG, Files.readAllBytes(cached("big.png").toPath()));

        cached("big.png").delete();
        // Calling onEvent directly runs the downloads on this thread, so the checks below need no
        // wait.
        app.onEvent(new CacheCrossImagesEvent(Arrays.asList(url + "missing.png", url + "big.png")));
        assertFalse(cached("missing.png").exists());
        // missing.png answers 404, which stops the list before big.png is fetched again.
        assertFalse(cached("big.png").exists());
    }
}
