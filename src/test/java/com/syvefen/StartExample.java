package com.syvefen;

import com.syvefen.db.bean.AdsDb;
import com.syvefen.events.RequestAwsEvent;
import com.syvefen.events.RequestStartupEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its host and does what its screens do at start: asks the
 * backend (the stand-in, java stubs/backend/Backend.java) for the config, then prints the answer,
 * the promoted apps stored and the images cached. Left out of the tests; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private final BlockingQueue<RequestStartupEvent> startups = new LinkedBlockingQueue<>();

    @Subscribe
    public void onStartup(RequestStartupEvent event) {
        startups.add(event);
    }

    @Test
    public void start() throws Exception {
        VBAApplication app = (VBAApplication) RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new RequestAwsEvent(app, app));
        RequestStartupEvent event = startups.poll(30, TimeUnit.SECONDS);
        System.out.println("RequestStartupEvent:");
        for (Field field : RequestStartupEvent.class.getFields()) {
            System.out.println("  " + field.getName() + " = " + field.get(event));
        }
        System.out.println("Promoted apps stored:");
        for (AdsDb ads : app.getDaoSession().getAdsDbDao().loadAll()) {
            System.out.println("  " + ads.getAdid() + " " + ads.getAdtitle() + " -> " + ads.getAdurl());
        }
        System.out.println("Images cached in " + app.getCacheDir() + ":");
        for (File file : app.getCacheDir().listFiles()) {
            System.out.println("  " + file.getName() + " (" + file.length() + " bytes)");
        }
        EventBus.getDefault().unregister(this);
    }
}
