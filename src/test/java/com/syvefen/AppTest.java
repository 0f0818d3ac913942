/*
 * Robolectric tests of the application object as the manifest starts it: what its start sets up,
 * and how it answers ad events posted on the default EventBus. Each test catches the app's
 * fallback events in relayed and runs queued main-looper tasks to finish ad loads. It counts
 * interstitial shows from captured log lines. setOffline removes the network so that later loads
 * fail.
 */
package com.syvefen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvefen.events.ShowAdmobBannerEvent;
import com.syvefen.events.ShowAdmobBannerNoRelayEvent;
import com.syvefen.events.ShowAdmobBigEvent;
import com.syvefen.events.ShowAdmobRectBannerEvent;
import com.syvefen.events.ShowCrossEvent;
import com.syvefen.events.ShowFbBannerNoRelayEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start and the ad jobs, on VBAApplication as Robolectric creates it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private VBAApplication app;
    private RelativeLayout container;
    /**
     * Fallback events the app posts, in order; tests check the size of this list and the type of
     * each entry.
     */
    private final List<Object> relayed = new ArrayList<>();

    @Before
    public void setUp() {
        app = (VBAApplication) RuntimeEnvironment.getApplication();
        container = new RelativeLayout(app);
        // Adds a placeholder child, so the banner tests can see that showing an ad empties the
        // container before the AdView is added.
        container.addView(new View(app));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The app registers itself at start, and the default bus outlives each test's new
        // application, so the stale app must be removed.
        EventBus.getDefault().unregister(app);
    }

    @Subscribe
    public void onRelay(ShowFbBannerNoRelayEvent event) {
        relayed.add(event);
    }

    @Subscribe
    public void onRelay(ShowCrossEvent event) {
        relayed.add(event);
    }

    private long shows() {
        // Counts log lines tagged InterstitialAd that begin with "show", which is how the tests
        // see an interstitial shown.
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith("show")).count();
    }

    private void setOffline() {
        // With no active network, any load begun after this call fails.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void startOpensDatabaseAndPrefsAndSizesItems() {
        assertNotNull(app.getDaoSession().getAdsDbDao());
        assertNotNull(app.GetDb());
        assertEquals(0L, app.GetFirstConnectedTime());
        assertTrue(EventBus.getDefault().isRegistered(app));
        // At 360 dp and xxhdpi (3 px per dp) the width is 1080 px. Taking four 8 dp gaps of 24 px
        // from it leaves 984, and 984 over three columns gives 328. The height is 328 × 1.5 = 492.
        assertEquals(1080, VBAApplication.displaySize.x);
        assertEquals(328, VBAApplication.itemWidth);
        assertEquals(492, VBAApplication.itemHeight);
    }

    @Test
    public void interstitialServesPendingShowThenShowsLoadedAd() {
        // The load that the start began is still in flight, so the show waits for it.
        EventBus.getDefault().post(new ShowAdmobBigEvent(false));
        assertEquals(0, shows());
        // idle runs every queued main-looper task, so the load finishes and the waiting show
        // happens.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shows());
        // The close reloaded it, so the next request shows at once.
        EventBus.getDefault().post(new ShowAdmobBigEvent(true));
        assertEquals(2, shows());
        assertTrue(relayed.isEmpty());
    }

    @Test
    public void interstitialRelaysCrossWhenNoneIsLoaded() {
        EventBus.getDefault().post(new ShowAdmobBigEvent(false));
        // Only the load is answered: it shows the pending ad and starts the reload, which fails.
        shadowOf(getMainLooper()).runOneTask();
        // Going offline only now makes the reload fail after the first show has already happened.
        setOffline();
        shadowOf(getMainLooper()).idle();
        EventBus.getDefault().post(new ShowAdmobBigEvent(true));
        // The relaying request found nothing loaded, so it showed nothing and posted
        // ShowCrossEvent.
        assertEquals(1, shows());
        assertEquals(1, relayed.size());
        assertTrue(relayed.get(0) instanceof ShowCrossEvent);
    }

    @Test
    public void bannerFillsContainerAndRelaysOnlyWhenAsked() {
        EventBus.getDefault().post(new ShowAdmobBannerEvent(app, 0, container));
        // There is still one child, because the placeholder was replaced by a LARGE_BANNER AdView.
        assertEquals(1, container.getChildCount());
        assertSame(AdSize.LARGE_BANNER, ((AdView) container.getChildAt(0)).getAdSize());
        shadowOf(getMainLooper()).idle();
        assertTrue(relayed.isEmpty());

        setOffline();
        EventBus.getDefault().post(new ShowAdmobBannerNoRelayEvent(app, 0, container));
        shadowOf(getMainLooper()).idle();
        // The no-relay banner fails while offline without posting a fallback.
        assertTrue(relayed.isEmpty());
        EventBus.getDefault().post(new ShowAdmobBannerEvent(app, 0, container));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, relayed.size());
        // The fallback carries the same container, so its subscriber can fill the same spot.
        assertSame(container, ((ShowFbBannerNoRelayEvent) relayed.get(0)).adContainer);
    }

    @Test
    public void rectangleFillsContainerAndIsReportedOnceLoaded() {
        EventBus.getDefault().post(new ShowAdmobRectBannerEvent(app, 0, container));
        assertEquals(1, container.getChildCount());
        assertSame(AdSize.MEDIUM_RECTANGLE, ((AdView) container.getChildAt(0)).getAdSize());
        // The flag is set only when the load completes on the looper, not when the view is added.
        assertFalse(app.HasFbRectAds());
        shadowOf(getMainLooper()).idle();
        assertTrue(app.HasFbRectAds());
    }

    @Test
    public void releaseAdsClearsFlagsAndContainerAndLoadAdsRebuilds() {
        shadowOf(getMainLooper()).idle();
        assertTrue(app.mHasAdmobFreshedAds);
        app.ReleaseAds(container);
        // ReleaseAds clears all four loaded flags and empties the given container.
        assertFalse(app.mHasAdmobAds || app.mHasAdmobFreshedAds || app.mHasFbAds || app.mHasFbFreshedAds);
        assertEquals(0, container.getChildCount());
        // The first LoadAds only rebuilds the interstitial; the next one loads it.
        app.LoadAds();
        shadowOf(getMainLooper()).idle();
        assertFalse(app.mHasAdmobFreshedAds);
        app.LoadAds();
        shadowOf(getMainLooper()).idle();
        assertTrue(app.mHasAdmobFreshedAds);
    }
}
