package com.syvefen.db;

import android.content.Context;

import com.syvefen.SPUtils;
import com.syvefen.VBAApplication;
import com.syvefen.db.bean.AdsDb;
import com.syvefen.db.dao.AdsDbDao;

/**
 * The stored promoted apps, and the more url. InitDBs must run before the others.
 */
public class Dbutils {

    private static AdsDbDao mAdsDbDao;

    public static void InitDBs(VBAApplication app) {
        mAdsDbDao = app.getDaoSession().getAdsDbDao();
    }

    public static void SaveMore(Context context, String moreUrl) {
        new SPUtils(context, "more").put("moreurl", moreUrl);
    }

    public static void DeleteAdsDbAll(Context context) {
        mAdsDbDao.deleteAll();
    }

    /**
     * Returns the stored entry with this adid, or null when there is none.
     */
    public static AdsDb GetAdsDbByAdid(Context context, String adid) {
        return mAdsDbDao.queryBuilder().where(AdsDbDao.Properties.Adid.eq(adid)).limit(1).unique();
    }

    public static void SaveAdsDb(Context context, AdsDb ads) {
        mAdsDbDao.insert(ads);
    }
}
