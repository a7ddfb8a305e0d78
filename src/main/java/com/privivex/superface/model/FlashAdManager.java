/*
 * Fetches splash-screen ads from the getFlashScreen cloud function, parses them, and picks one at
 * random from the locally cached list. The flow is fetchAds, then FlashAdCallback, then parseAds,
 * then FlashAdDownloadTask, which saves ads with a local image path under the preferences key that
 * getRandomAd reads. isWithinTime is applied both when downloading and when reading back, because
 * an ad's window can close between the two.
 */
package com.privivex.superface.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVCloud;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlashAdManager {
    private static volatile FlashAdManager sInstance;

    /**
     * Package-private so FlashAdDownloadTask can reach default shared preferences.
     */
    Context context;

    private FlashAdManager(Context context) {
        this.context = context;
    }

    public static FlashAdManager getInstance(Context context) {
        if (sInstance == null) {
            // Synchronizes on FacePackageManager.class, the same monitor as that class's
            // getInstance.
            synchronized (FacePackageManager.class) {
                if (sInstance == null) {
                    sInstance = new FlashAdManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 从服务器端获取闪屏广告
     */
    public void fetchAds() {
        // Without mounted storage nothing is fetched, and any previously stored ads stay as they
        // are.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        AVCloud.callFunctionInBackground("getFlashScreen", null,
                new FlashAdCallback(this));
    }

    /**
     * 将服务端返回的广告列表字符串进行解析
     * 
     * @param str
     *            json列表字符串
     */
    List<FlashAd> parseAds(String str) {
        List<FlashAd> ads = new ArrayList<FlashAd>();
        JSONArray array = JSONObject.parseArray(str);
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonPack = array.getJSONObject(i);
            FlashAd ad = parseAd(jsonPack);
            if (ad != null) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /**
     * Missing numeric or boolean keys read as 0 or false, and missing strings as null. Only an
     * exception makes the result null, which parseAds drops.
     */
    private FlashAd parseAd(JSONObject jsonAd) {
        FlashAd ad = null;
        try {
            ad = new FlashAd();
            ad.setImage(jsonAd.getString("image"));
            ad.setUrl(jsonAd.getString("url"));
            ad.setTime(jsonAd.getIntValue("time"));
            ad.setStart(jsonAd.getLongValue("start"));
            ad.setEnd(jsonAd.getLongValue("end"));
            ad.setSkip(jsonAd.getBooleanValue("skip"));
        } catch (Exception e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }

    boolean isWithinTime(FlashAd ad) {
        long start = ad.getStart();
        long end = ad.getEnd();
        long current = System.currentTimeMillis();
        // Seconds are compared with the milliseconds from currentTimeMillis, and both bounds are
        // inclusive. Example: start 100 and end 200 accept any current time from 100000 to 200000
        // ms.
        return start * 1000 <= current && current <= end * 1000;
    }

    /**
     * Returns null for a null or empty list and an empty list when nothing passes. An ad must be
     * in its window and still have its image file on disk.
     */
    private List<FlashAd> filterValidAds(List<FlashAd> ads) {
        if (ads == null || ads.size() == 0)
            return null;
        List<FlashAd> filters = new ArrayList<FlashAd>();
        for (FlashAd ad : ads) {
            if (isWithinTime(ad)) {
                File f = new File(ad.getLocalPath());
                if(f.exists()) {
                    filters.add(ad);
                }
            }
        }
        return filters;
    }

    /**
     * Picks uniformly among ads that are in their window and still have their image. Returns null
     * when none qualify or nothing is stored.
     */
    public FlashAd getRandomAd() {
        FlashAd adv = null;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String str = preferences.getString("flash_screen_adv_json_str",
                null);
        if (str != null && str.trim().length() > 0) {
            List<FlashAd> ads = JSONObject.parseArray(str, FlashAd.class);
            List<FlashAd> valid = filterValidAds(ads);
            if (valid != null && valid.size() > 0) {
                Random rand = new Random();
                adv = valid.get(rand.nextInt(valid.size()));
            }
        }
        return adv;
    }
}
