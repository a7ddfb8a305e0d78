/*
 * Background task that downloads the image of each flash ad whose time window is open into
 * crazyface/temp on external storage. It then stores the ads that got a local file as JSON in
 * default shared preferences, where FlashAdManager.getRandomAd reads them. FlashAdCallback starts
 * it with the parsed server list.
 */
package com.privivex.superface.model;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.privivex.superface.capture.ValueConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

class FlashAdDownloadTask extends AsyncTask<Void, Void, Void> {
    final FlashAdManager manager;
    private List<FlashAd> ads;

    public FlashAdDownloadTask(FlashAdManager manager, List<FlashAd> ads) {
        this.manager = manager;
        this.ads = ads;
    }

    /**
     * Images are cached by the md5 of their URL. An existing file is returned without any network
     * request, so a new image served from the same URL is not fetched again.
     */
    private File downloadImage(String urlString, File targetDir)
            throws IOException {
        String fileName = ValueConverter.md5(urlString);
        File fTemp = new File(targetDir, fileName + ".jpg");
        if (fTemp.exists()) {
            return fTemp;
        }
        URL url = new URL(urlString);
        URLConnection uc = url.openConnection();
        // Only the connect timeout is set; reads use URLConnection's default read timeout of zero,
        // which waits indefinitely.
        uc.setConnectTimeout(30000);
        InputStream inputStream = uc.getInputStream();
        byte[] buffer = new byte[1024];
        int bufLen;
        OutputStream out = new FileOutputStream(fTemp);
        try {
            while ((bufLen = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bufLen);
            }
        } catch (IOException e) {
            // A partly written image would pass the exists check above on every later fetch.
            fTemp.delete();
            throw e;
        } finally {
            out.close();
            inputStream.close();
        }

        return fTemp;
    }

    protected Void downloadAll(Void... params) {

        File tempdir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/crazyface/temp/");
        if (!tempdir.exists()) {
            tempdir.mkdirs();
        }

        // Ads outside their window, and ads whose image failed to download, are left out of the
        // stored list.
        List<FlashAd> validAds = new ArrayList<FlashAd>();
        for (FlashAd ad : this.ads) {
            if (manager.isWithinTime(ad)) {
                try {
                    File saved = downloadImage(ad.getImage(), tempdir);
                    if (saved != null && saved.exists()) {
                        ad.setLocalPath(saved.getAbsolutePath());
                        validAds.add(ad);
                    } 
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(manager.context);
        // Each run replaces the whole stored list. With no usable ads the key is removed, so
        // getRandomAd returns null. The JSON includes localPath, which getRandomAd checks on disk.
        if (validAds.size() > 0) {
            String json = JSON.toJSONString(validAds);
            defaultSharedPreferences.edit()
                    .putString("flash_screen_adv_json_str", json).commit();
        } else {
            defaultSharedPreferences.edit()
                    .remove("flash_screen_adv_json_str").commit();
        }

        return null;
    }

    /**
     * Runs on AsyncTask's background thread; there is no onPostExecute, so the only output is the
     * preferences entry.
     */
    @Override
    protected Void doInBackground(Void... params) {
        return downloadAll(params);
    }

}
