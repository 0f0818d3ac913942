/*
 * Sets up local storage, screen metrics and ads when the app starts, then acts as a hub on the
 * EventBus. onCreate opens the database and a preferences store, works out grid item sizes from
 * the display, registers for events and builds the interstitial before posting a LoadAdsEvent to
 * itself. Show requests from screens are handled on the main thread: banners are placed into a
 * caller's container, while the interstitial is shown at once when a fresh one is ready, or is
 * flagged to show when its load completes. A remote-config request runs on an async thread, stores
 * promoted apps and caches their images, then reports tab, unlock and code settings through a
 * CrossListener.
 */
package com.syvefen;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.addin.Utils;
import com.addin.aws.AwsAnalyticsHolder;
import com.addin.aws.AwsHolder;
import com.addin.aws.AwsLambdaHolder;
import com.addin.cross.CrossListener;
import com.addin.webimage.ImageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvefen.db.Dbutils;
import com.syvefen.db.bean.AdsDb;
import com.syvefen.db.dao.DaoMaster;
import com.syvefen.db.dao.DaoSession;
import com.syvefen.events.AnalyticsEvent;
import com.syvefen.events.CacheCrossImagesEvent;
import com.syvefen.events.LoadAdsEvent;
import com.syvefen.events.RequestAwsEvent;
import com.syvefen.events.RequestStartupEvent;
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
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.database.Database;
import org.json.JSONArray;
import org.json.JSONObject;

public class VBAApplication extends Application implements CrossListener {

    /**
     * Screen density scale; it stays 1 until InitDisplay reads it from the display metrics, and dp
     * multiplies by it.
     */
    public static float density = 1;
    /**
     * Grid cell sizes in pixels, 0 until InitDisplay runs; each height is its width × 3 / 2.
     */
    public static int itemWidth = 0;
    public static int itemHeight = 0;
    public static int itemSmallWidth = 0;
    public static int itemSmallHeight = 0;

    /**
     * One shared instance that checkDisplaySize fills in place; it stays (0, 0) if the window
     * service lookup fails.
     */
    public static Point displaySize = new Point();
    /**
     * Assigned at the start of onCreate; sigHash and checkDisplaySize both read it, so they need
     * it set first.
     */
    public static Context applicationContext = null;

    private DaoSession daoSession;
    private Database mDb;

    /**
     * Preferences store named "code", created in InitDbs; it holds the first-connection time, the
     * current unlock code and the list of used codes.
     */
    private static SPUtils mSputils;
    private static final String TAG = "VBAApplication";

    public static String mLastADplacement = "";
    /**
     * 12 hours in milliseconds (43,200,000), the unlock interval used when the config gives none
     * or gives a non-positive one.
     */
    private static long DEFAULT_UNLOCK_INTERVAL_TIME = 1000 * 60 * 60 * 12;

    /**
     * Built on the first GetAdKeywords call and then shared by every ad request.
     */
    private static List<String> mKeywords = null;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Passes the remote-config result on unchanged, field for field, as a RequestStartupEvent so
     * any bus subscriber can react. It runs on the caller's thread; when this object is the
     * listener of a RequestAwsEvent, that is the async worker.
     */
    @Override
    public void OnRequestCrossFinish(boolean showMore, boolean isShowGameTab, boolean isShowECTab, String moreUrl, String gameUrl, String ecUrl,
                                     int freeTimes, boolean isShowYoutubeTab, String youtubeTabUrl, int unlockHours, boolean moneyfirst) {
        EventBus.getDefault().post(new RequestStartupEvent(showMore, isShowGameTab, isShowECTab, moreUrl, gameUrl, ecUrl, freeTimes, isShowYoutubeTab, youtubeTabUrl, unlockHours, moneyfirst));
    }

    public Database GetDb() {
        return mDb;
    }

    /**
     * The DAO session and the preference store are created before Dbutils.InitDBs(this) is called,
     * so both already exist when it runs. InitDisplay relies on applicationContext, which onCreate
     * assigns before calling here.
     */
    public void InitDbs(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "vba-db");
        mDb = helper.getWritableDb();
        daoSession = new DaoMaster(mDb).newSession();
        mSputils = new SPUtils(this, "code");
        InitIds();
        Dbutils.InitDBs(this);
        InitDisplay();
    }

    /**
     * Returns 0 while no first-connection time has been stored.
     */
    public long GetFirstConnectedTime() {
        return mSputils.getLong("firsttime", 0L);
    }

    /**
     * Write-once: a value is saved only while the stored one is 0, and later calls are ignored, so
     * the start of the unlock interval stays fixed.
     */
    public void SetFirstConnectedTime(long times) {
        if (GetFirstConnectedTime() == 0) {
            mSputils.put("firsttime", times);
        }
    }

    /**
     * Returns the hashCode of the first signing certificate of this package and logs it, or
     * returns 0 if the package lookup fails; applicationContext must already be set.
     */
    static int sigHash() {
        int hash = 0;
        try {
            Signature[] sigs = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Log.e("VBAApplication", "" + sigs[0].hashCode());
            hash = sigs[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {

        }
        return hash;
    }

    /**
     * Ends the whole process through System.exit; the return is never reached and only satisfies
     * the int return type.
     */
    static int sleeps() {
        System.exit(0);
        return 0;
    }

    private void InitIds() {
    }

    /**
     * Converts density-independent units to pixels, rounding up: at density 2.625, dp(10) is
     * ceil(26.25) = 27.
     */
    public static int dp(float value) {
        return (int) Math.ceil(density * value);
    }

    /**
     * The size is read first, and density is stored before dp is used, because dp depends on it.
     * Each row has count + 1 gaps. For example, on a 1080 px wide screen at density 3 with a 4 dp
     * gap and 3 columns, the gaps take 12 × 4 = 48 px, so each item is (1080 − 48) / 3 = 344 px
     * wide and 516 px tall.
     */
    private void InitDisplay() {
        checkDisplaySize();
        density = getResources().getDisplayMetrics().density;
        itemWidth = (displaySize.x - dp(ImagineConst.columnsDistance) * (ImagineConst.columnsCount + 1)) / ImagineConst.columnsCount;
        itemHeight = itemWidth * 3 / 2;

        // Same formula, using the small column count.
        itemSmallWidth = (displaySize.x - dp(ImagineConst.columnsDistance) * (ImagineConst.columnsSmallCount + 1)) / ImagineConst.columnsSmallCount;
        itemSmallHeight = itemSmallWidth * 3 / 2;
    }

    /**
     * Any failure is swallowed and leaves displaySize at its previous value. Devices before API 13
     * have no getSize, so width and height are read separately there.
     */
    public static void checkDisplaySize() {
        try {
            WindowManager manager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        displaySize.set(display.getWidth(), display.getHeight());
                    } else {
                        display.getSize(displaySize);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * applicationContext is set first because InitDbs calls InitDisplay, which reads it.
     * Registering on the bus must come before the final post, because this object's own handler
     * receives the LoadAdsEvent. Since it is posted from the main thread in MAIN mode, LoadAds
     * runs synchronously here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        InitDbs(this);
        EventBus.getDefault().register(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AwsHolder.GetInstance().Init(this);
        InitAds();
        EventBus.getDefault().post(new LoadAdsEvent());
    }

    @Override
    public void onTerminate() {
        // Unregistering makes the bus drop its reference to this object.
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Runs on a background thread. Each event is logged to Firebase as "Client" with the category
     * and value, and to AWS analytics with the category passed as both of the first two arguments.
     * A Firebase failure is swallowed so the AWS log still happens.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(AnalyticsEvent event) {
        try {
            Bundle params = new Bundle();
            params.putString("item_category", event.category);
            params.putString("value", event.values);
            mFirebaseAnalytics.logEvent("Client", params);
        } catch (Exception e) {

        }
        AwsAnalyticsHolder.GetInstance().LogEvent(event.category, event.category, event.values);
    }

    /**
     * True once an Admob medium-rectangle banner has loaded; nothing in this class resets it, not
     * even ReleaseAds.
     */
    public boolean HasFbRectAds() {
        return mHasFbFbRectAds;
    }

    /**
     * Creates the interstitial once, and only when its unit id is non-blank; it does not load it,
     * since LoadAds does that. The listener keeps the cycle going: closing an ad starts the next
     * load, and a finished load either marks the ad fresh or shows it at once if a show was
     * requested in the meantime.
     */
    public void InitAds() {
        if (GetFullAdsId() != null && !GetFullAdsId().trim().equals("")) {
            if (mFull == null) {
                mFull = new InterstitialAd(this);
                mFull.setAdUnitId(GetFullAdsId());
                mFull.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Starts the next load right away so an ad is ready for the next show
                        // request.
                        LoadAds();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Fresh means loaded but not yet shown; the ShowAdmobBigEvent handler
                        // checks this to choose between showing now and deferring.
                        mHasAdmobAds = true;
                        mHasAdmobFreshedAds = true;
                        // A show request arrived while the ad was loading; clearing the flag here
                        // makes sure it is served only once.
                        if (DisplayWhenFinish) {
                            DisplayWhenFinish = false;
                            // Both exceptions and Errors from show are caught, so this callback
                            // never passes them on.
                            try {
                                mFull.show();
                            } catch (Exception ex) {
                                if (IsDebug())
                                    Log.d("UnityGuideApplication", "mFull exception :" + ex.getMessage());
                            } catch (Error err) {
                                if (IsDebug())
                                    Log.d("UnityGuideApplication", "mFull error :" + err.getMessage());
                            }
                        }
                        if (IsDebug())
                            Log.d("UnityGuideApplication", "Load admob full ads ok");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }
                });
            }
        }
    }

    /**
     * Starts a load unless one is already running, then shows the ad if it is loaded and a show is
     * pending. When mFull is null, for example after ReleaseAds, this call only recreates it; the
     * load itself starts on the next call.
     */
    public void LoadAds() {
        if (IsDebug())
            Log.d("UnityGuideApplication", "LoadAds Start: " + System.currentTimeMillis());
        if (mFull != null) {
            if (!mFull.isLoading()) {
                mFull.loadAd(AssembleAdRequest());
            }
            // A pending request is served here when the interstitial already reports loaded, which
            // clears both the pending flag and the fresh flag.
            if (mFull.isLoaded() && DisplayWhenFinish) {
                DisplayWhenFinish = false;
                mHasAdmobFreshedAds = false;
                mFull.show();
            }
        }
        if (IsDebug())
            Log.d("UnityGuideApplication", "LoadAds Mid: " + System.currentTimeMillis());
        if (mFull == null) {
            InitAds();
        }
        if (IsDebug())
            Log.d("UnityGuideApplication", "LoadAds End: " + System.currentTimeMillis());
    }

    /**
     * Builds a request that carries each keyword from GetAdKeywords; every Admob load in this
     * class uses it.
     */
    private AdRequest AssembleAdRequest() {
        List<String> list = GetAdKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        for (int i = 0; i < list.size(); i++) {
            builder.addKeyword(list.get(i));
        }
        return builder.build();
    }

    /**
     * GetFbMidRectId returns an empty string, so this handler always takes the Admob
     * medium-rectangle path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobRectBannerEvent event) {
        if (IsDebug())
            Log.d("UnityGuideApplication", "Time6: " + System.currentTimeMillis());
        if (GetFbMidRectId() != null && !GetFbMidRectId().trim().equals(""))
            ShowFbRectBannerAds(event.activity, event.direct, event.adContainer);
        else
            ShowAdmobRectBannerAds(event.activity, event.direct, event.adContainer);
        if (IsDebug())
            Log.d("UnityGuideApplication", "Time7: " + System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobBannerEvent event) {
        if (IsDebug())
            Log.d("UnityGuideApplication", "Time8: " + System.currentTimeMillis());
        // Relay is on here, so an Admob failure falls back to posting a ShowFbBannerNoRelayEvent.
        ShowAdmobBannerAds(event.activity, event.direct, event.adContainer, true);
        if (IsDebug())
            Log.d("UnityGuideApplication", "Time9: " + System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobBannerNoRelayEvent event) {
        // Same banner with relay off, so failures lead to nothing further.
        ShowAdmobBannerAds(event.activity, event.direct, event.adContainer, false);
    }

    /**
     * Clears four availability flags (the rect-banner flag is left as it is), drops the
     * interstitial and rewarded references and empties the container. The next LoadAds then builds
     * a new interstitial through InitAds. DisplayWhenFinish keeps its value.
     */
    public void ReleaseAds(RelativeLayout mAdContainer) {
        mHasAdmobAds = false;
        mHasFbAds = false;
        mHasAdmobFreshedAds = false;
        mHasFbFreshedAds = false;
        if (mFull != null) {
            mFull = null;
        }
        if (mReward != null) {
            mReward = null;
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    private void ShowAdmobRectBannerAds(final Context activity, int direct, final RelativeLayout adContainer) {
        try {
            if (GetBannerAdsId() != null && !GetBannerAdsId().trim().equals("")) {
                final AdView mAdmobBannerView = new AdView(activity);
                mAdmobBannerView.setAdUnitId(GetBannerAdsId());
                mAdmobBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Removing earlier children first leaves the container holding only this centred
                // ad view.
                adContainer.removeAllViews();
                adContainer.addView(mAdmobBannerView, lp);
                mAdmobBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Success here is what HasFbRectAds reports.
                        mHasFbFbRectAds = true;
                    }
                });
                mAdmobBannerView.loadAd(AssembleAdRequest());
            }
        } catch (Exception ex) {
            if (IsDebug())
                Log.d("UnityGuideApplication", ex.getMessage());
        } catch (Error err) {
            if (IsDebug())
                Log.d("UnityGuideApplication", err.getMessage());
        }
    }

    private void ShowFbRectBannerAds(final Context activity, int direct, final RelativeLayout adContainer) {
        try {
            if (IsDebug())
                Log.d("UnityGuideApplication", "Try show fb rect banner");
        } catch (Exception ex) {
            if (IsDebug())
                Log.d("UnityGuideApplication", ex.getMessage());
        } catch (Error err) {
            if (IsDebug())
                Log.d("UnityGuideApplication", err.getMessage());
        }
    }

    /**
     * Places a large banner in the centre of the container, replacing any earlier child. With
     * isRelay true, both a failed load and a blank unit id post ShowFbBannerNoRelayEvent with the
     * same activity, direct value and container.
     */
    private void ShowAdmobBannerAds(final Context activity, int direct, final RelativeLayout adContainer, final boolean isRelay) {
        try {
            if (GetBannerAdsId() != null && !GetBannerAdsId().trim().equals("")) {
                final AdView mAdmobBannerView = new AdView(activity);
                mAdmobBannerView.setAdUnitId(GetBannerAdsId());
                mAdmobBannerView.setAdSize(AdSize.LARGE_BANNER);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adContainer.removeAllViews();
                adContainer.addView(mAdmobBannerView, lp);
                mAdmobBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        if (IsDebug())
                            Log.d("UnityGuideApplication", "Show admob banner ads failed " + i);
                        if (isRelay) {
                            if (IsDebug())
                                Log.d("UnityGuideApplication", "Relay to facebook ads");
                            EventBus.getDefault().post(new ShowFbBannerNoRelayEvent(activity, direct, adContainer));
                        }
                    }
                });
                mAdmobBannerView.loadAd(AssembleAdRequest());
            } else {
                if (isRelay) {
                    EventBus.getDefault().post(new ShowFbBannerNoRelayEvent(activity, direct, adContainer));
                }
            }
        } catch (Exception ex) {
            if (IsDebug())
                Log.d("UnityGuideApplication", ex.getMessage());
        } catch (Error err) {
            if (IsDebug())
                Log.d("UnityGuideApplication", err.getMessage());
        }
    }

    /**
     * Shows the interstitial when it reports loaded; otherwise, if isRelay is true, it posts
     * ShowCrossEvent instead. Whenever a unit id exists, freshness is cleared whether or not an ad
     * was shown.
     */
    private void DisplayAdmobFullAd(final boolean isRelay) {
        if (IsDebug())
            Log.d("UnityGuideApplication", "Show admob full ad");
        if (GetFullAdsId() != null && !GetFullAdsId().trim().equals("")) {
            if (mFull != null && mFull.isLoaded()) {
                mHasAdmobFreshedAds = false;
                mFull.show();
            } else {
                mHasAdmobFreshedAds = false;
                if (isRelay) {
                    EventBus.getDefault().post(new ShowCrossEvent());
                }
            }
        } else if (isRelay) {
            EventBus.getDefault().post(new ShowCrossEvent());
        }
    }

    /**
     * Is3rdAdFirst returns true, so the first branch is taken, and both branches act the same: a
     * fresh ad goes to DisplayAdmobFullAd, and otherwise the request is parked in
     * DisplayWhenFinish for onAdLoaded or LoadAds. The LoadAdsEvent posted afterwards runs LoadAds
     * synchronously on this main thread. That can serve the parked request at once if the ad is
     * already loaded, and otherwise starts the next load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobBigEvent event) {
        try {
            if (Is3rdAdFirst()) {
                if (IsDebug())
                    Log.d("UnityGuideApplication", "Is3rdAdFirst " + Is3rdAdFirst());
                if (mHasAdmobFreshedAds) {
                    if (IsDebug())
                        Log.d("UnityGuideApplication", "mHasAdmobFreshedAds " + mHasAdmobFreshedAds);
                    DisplayAdmobFullAd(event.isRelay);
                } else {
                    DisplayWhenFinish = true;
                    if (IsDebug())
                        Log.d("UnityGuideApplication", "DisplayWhenFinish " + DisplayWhenFinish);
                }
            } else {
                if (mHasAdmobFreshedAds) {
                    if (IsDebug())
                        Log.d("UnityGuideApplication", "mHasAdmobFreshedAds " + mHasAdmobFreshedAds);
                    DisplayAdmobFullAd(event.isRelay);
                } else {

                    DisplayWhenFinish = true;
                    if (IsDebug())
                        Log.d("UnityGuideApplication", "DisplayWhenFinish " + DisplayWhenFinish);
                }
            }

            EventBus.getDefault().post(new LoadAdsEvent());
        } catch (Exception ex) {
            if (IsDebug())
                Log.d("UnityGuideApplication", "ShowAdmobBigEvent " + ex.getMessage());
        } catch (Error err) {
            if (IsDebug())
                Log.d("UnityGuideApplication", "ShowAdmobBigEvent " + err.getMessage());
        }
    }

    /**
     * Runs on an EventBus async worker, so the remote call may block. Every result starts from the
     * defaults below: no tabs, zero free times and unlock hours, and money-first true. A value
     * replaces its default only if it was parsed before any failure. The listener is called
     * outside every try, so it always gets a result, even if that is only the defaults.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(RequestAwsEvent event) {
        boolean isShowMore = false;
        boolean gametab = false;
        boolean ectab = false;
        boolean youtubetab = false;
        boolean isMoneyFirst = true;
        String moreUrl = "", gameTabUrl = "", ecTabUrl = "", youtubeTabUrl = "";
        int freetimes = 0;
        int unlocktime = 0;
        try {
            String lambdatext = AwsLambdaHolder.GetInstance().Dolamda(this);
            // This is posted before parsing, so it reports "ok" even when the reply is not valid
            // JSON.
            EventBus.getDefault().post(new AnalyticsEvent("request", "ok"));
            JSONObject obj = new JSONObject(lambdatext);
            // moreicon and moreurl are required; if either is missing, the throw goes to the outer
            // catch and everything after it is skipped.
            String more = obj.getString("moreicon");
            if (more.toLowerCase().equals("true")) isShowMore = true;
            moreUrl = obj.getString("moreurl");
            Dbutils.SaveMore(event.mContext, moreUrl);
            List<String> downloadiconsList = new ArrayList<String>();
            try {
                String adbaseurl = obj.getString("adbaseurl");
                JSONArray adsarray = obj.getJSONArray("ads");
                // Stored ads are cleared before the new list is written. An exception inside the
                // loop ends it, so ads after a malformed entry are not stored, but the settings
                // further down are still read.
                Dbutils.DeleteAdsDbAll(this);
                for (int i = 0; i < adsarray.length(); i++) {
                    JSONObject adone = adsarray.getJSONObject(i);
                    String adpackname = adone.getString("adpackname");

                    // skip ads for apps that are already installed
                    if (Utils.getPackageInfo(this, adpackname) != null) {
                        continue;
                    }

                    String adid = adone.getString("adid");
                    String adtype = adone.getString("adtype");
                    String adtitle = adone.getString("adtitle");
                    String adcontent = adone.getString("adcontent");
                    int adweight = adone.getInt("adweight");
                    boolean isforce = adone.getBoolean("force");
                    boolean isEc = adone.getBoolean("isEc");
                    String iconUrl = adone.getString("iconUrl");
                    String bigUrl = adone.getString("bigUrl");

                    // An ad is inserted only when no row with its adid exists, with click state
                    // cleared, a show count of zero and the current time as its pick time.
                    AdsDb dbadsone = Dbutils.GetAdsDbByAdid(event.mContext, adid);
                    if (dbadsone == null) {
                        AdsDb adsdbone = new AdsDb();
                        adsdbone.setAdid(adid);
                        adsdbone.setAdtype(adtype);
                        adsdbone.setAdtitle(adtitle);
                        adsdbone.setAdcontent(adcontent);
                        adsdbone.setAdweight(adweight);
                        adsdbone.setIsForce(isforce);
                        adsdbone.setIsEc(isEc);
                        adsdbone.setIconUrl(iconUrl);
                        adsdbone.setBigUrl(bigUrl);
                        adsdbone.setIsClicked(false);
                        adsdbone.setPickTime(System.currentTimeMillis());
                        adsdbone.setShowTimes(0);
                        // For isEc entries, adpackname itself is stored as the URL; for the rest
                        // it is appended to adbaseurl.
                        if (isEc)
                            adsdbone.setAdurl(adpackname);
                        else
                            adsdbone.setAdurl(adbaseurl + adpackname);
                        Dbutils.SaveAdsDb(this, adsdbone);
                    }

                    // Image URLs are collected for every listed ad that is not installed, whether
                    // it was just inserted or already stored.
                    if (iconUrl != null && !iconUrl.trim().equals("")) {
                        downloadiconsList.add(iconUrl);
                    }
                    if (bigUrl != null && !bigUrl.trim().equals("")) {
                        downloadiconsList.add(bigUrl);
                    }
                }
            } catch (Exception ex) {
                EventBus.getDefault().post(new AnalyticsEvent("lambda_failed", ex.getMessage()));
                Log.d("lamba", ex.toString());
            }


            // Downloads run one after another on this worker thread; an exception from one stops
            // the rest.
            if (downloadiconsList.size() > 0) {
                try {
                    for (String url : downloadiconsList) {
                        ImageUtils.downloadImage(this, url);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Optional settings, each read only when its key exists; a failure here keeps whatever
            // was read before it. A tab counts only when its trimmed text equals "true" in any
            // case, and only then is its URL read.
            try {
                if (obj.has("gametab")) {
                    String temp = obj.getString("gametab");
                    if (temp.trim().toLowerCase().equals("true")) {
                        gametab = true;
                        gameTabUrl = obj.getString("gametaburl");
                    }
                }
                if (obj.has("ectab")) {
                    String temp = obj.getString("ectab");
                    if (temp.trim().toLowerCase().equals("true")) {
                        ectab = true;
                        ecTabUrl = obj.getString("ectaburl");
                    }
                }
                if (obj.has("youtubetab")) {
                    String temp = obj.getString("youtubetab");
                    if (temp.trim().toLowerCase().equals("true")) {
                        youtubetab = true;
                        youtubeTabUrl = obj.getString("youtubetaburl");
                    }
                }
                if (obj.has("freetimes")) {
                    freetimes = obj.getInt("freetimes");
                }
                // A non-empty code replaces the stored one, and IsCodeValideAndUse consumes it
                // later.
                if (obj.has("code")) {
                    String temp = obj.getString("code");
                    if (!temp.equals("")) {
                        mSputils.put("code", temp);
                    }
                }
                // Works out the remaining unlock hours. The first positive server time is kept as
                // the start, and usedtime is the gap from it. With the default interval the limit
                // is 43,199,999 ms: usedtime 0 gives 11 hours; 5 hours used (18,000,000) gives
                // 25,199,999 / 3,600,000 = 6; 43,000,000 used gives 0, which is raised to 1;
                // anything above the limit gives 0.
                if (obj.has("time")) {
                    long time = obj.getLong("time");
                    if (time > 0)
                        SetFirstConnectedTime(time);
                    long firsttime = GetFirstConnectedTime();
                    long usedtime = time - firsttime;
                    long unlocktimer = DEFAULT_UNLOCK_INTERVAL_TIME;
                    if (obj.has("interval")) {
                        unlocktimer = obj.getLong("interval");
                        if (unlocktimer <= 0) unlocktimer = DEFAULT_UNLOCK_INTERVAL_TIME;
                    }
                    // Taking off 1 ms makes an exact multiple of an hour round down, so a full
                    // 12-hour wait reports 11, not 12.
                    unlocktimer = unlocktimer - 1;
                    // remaining hours until unlock, at least 1 while the interval is still running
                    int unlocktimertemp;
                    if (usedtime > unlocktimer) {
                        unlocktimertemp = 0;
                    } else if (usedtime > 0) {
                        unlocktimertemp = (int) ((unlocktimer - usedtime) / (1000 * 60 * 60));
                        if (unlocktimertemp == 0) unlocktimertemp = 1;
                    } else {
                        unlocktimertemp = (int) (unlocktimer / (1000 * 60 * 60));
                    }
                    unlocktime = unlocktimertemp;
                }
                if (obj.has("moneyfirst")) {
                    isMoneyFirst = obj.getBoolean("moneyfirst");
                }
            } catch (Exception ex2) {
            }
        } catch (Exception ex) {
            Log.d("lamba", ex.toString());
        }
        // With no listener, the result is dropped.
        if (event.mListener != null)
            event.mListener.OnRequestCrossFinish(isShowMore, gametab, ectab, moreUrl, gameTabUrl, ecTabUrl, freetimes, youtubetab, youtubeTabUrl, unlocktime, isMoneyFirst);
    }

    /**
     * Returns true only when code matches the stored one. It then removes the stored code, so it
     * works once, and puts it in front of the comma-separated codeused list: using "b" on an empty
     * list stores "b,", and a later "c" makes it "c,b,".
     */
    public boolean IsCodeValideAndUse(String code) {
        boolean ret = false;
        String newCode = mSputils.getString("code", "");
        if (newCode.equals(code)) {
            ret = true;
            mSputils.remove("code");
            String usedcodetemp = mSputils.getString("codeused", "");
            if (!usedcodetemp.equals("")) {
                String[] usedcodes = usedcodetemp.split(",");
                for (int i = 0; i < usedcodes.length; ++i) {
                    if (usedcodes[i].equals(code)) {
                    }
                }
            }
            if (ret) {
                String usedCode = mSputils.getString("codeused", "");
                usedCode = code + "," + usedCode;
                mSputils.put("codeused", usedCode);
            }
        }
        return ret;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadAdsEvent event) {
        // Main-thread entry point for loading the interstitial, posted at startup and after each
        // big-ad request.
        LoadAds();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(final CacheCrossImagesEvent event) {
        try {
            for (String url : event.mImageList) {
                ImageUtils.downloadImage(this, url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-blank id is what lets InitAds create the interstitial and lets the banner methods
     * build their views.
     */
    public String GetFullAdsId() {
        return "YOUR_ADMOB_FULL_AD_UNIT_ID";
    }

    public String GetBannerAdsId() {
        return "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    }

    public String GetRewardAdsId() {
        return "YOUR_ADMOB_REWARD_AD_UNIT_ID";
    }

    public String GetFbBannerId() {
        return "";
    }

    public String GetFbFullId() {
        return "";
    }

    public String GetFbRewardId() {
        return "";
    }

    public String GetFbNativeId() {
        return "";
    }

    public String GetFbMidRectId() {
        return "";
    }

    public String GetDbName() {
        return "gbaemu-db";
    }

    public String GetLambdaId() {
        return "YOUR_COGNITO_IDENTITY_POOL_ID";
    }

    public String GetGcmSenderId() {
        return "YOUR_GCM_SENDER_ID";
    }

    public String GetIAPKey() {
        return "";
    }

    public int GetFreeTimes() {
        return 1;
    }

    public int GetShareTimes() {
        return 2;
    }

    /**
     * Always true, so the ShowAdmobBigEvent handler takes its first branch.
     */
    public boolean Is3rdAdFirst() {
        return true;
    }

    public boolean IsMoneyFirst() {
        return true;
    }

    /**
     * Always false, so every log line guarded by it is skipped.
     */
    public boolean IsDebug() {
        return false;
    }

    /**
     * Splits a fixed comma-separated string once into the shared list; later calls return that
     * same list object.
     */
    public List<String> GetAdKeywords() {
        if (mKeywords == null) {
            mKeywords = new ArrayList<>();
            String temp = "game,pokemon";
            String[] keywords = temp.split(",");
            for (int i = 0; i < keywords.length; i++) {
                mKeywords.add(keywords[i]);
            }
        }
        return mKeywords;
    }

    /**
     * Public availability flags; within this class only mHasAdmobFreshedAds and mHasFbFbRectAds
     * are ever read.
     */
    public boolean mHasAdmobAds = false;
    public boolean mHasFbAds = false;
    public boolean mHasFbFbRectAds = false;
    /**
     * Set when the interstitial finishes loading. LoadAds and DisplayAdmobFullAd clear it when
     * they show or try to show an ad, and so does ReleaseAds.
     */
    public boolean mHasAdmobFreshedAds = false;
    public boolean mHasFbFreshedAds = false;

    /**
     * Null until InitAds creates it, and again after ReleaseAds.
     */
    private InterstitialAd mFull;
    private RewardedVideoAd mReward;
    /**
     * A pending show request: set when a big ad is asked for before a fresh one is ready, and
     * cleared when onAdLoaded or LoadAds shows it.
     */
    private boolean DisplayWhenFinish = false;
    private FirebaseAnalytics mFirebaseAnalytics;
}
