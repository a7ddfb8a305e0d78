/*
 * Receives the result of the getFlashScreen cloud call. With no error and ret equal to 1, it
 * serializes the flash value back to JSON, parses it through FlashAdManager and starts
 * FlashAdDownloadTask. Any other outcome is ignored and the stored ads stay unchanged.
 */
package com.privivex.superface.model;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.List;
import java.util.Map;

class FlashAdCallback extends FunctionCallback {
    final FlashAdManager manager;

    FlashAdCallback(FlashAdManager manager) {
        this.manager = manager;
    }

    public void onResult(Map<String, Object> result, AVException e) {
        if (e == null && result != null && result.containsKey("ret")
                && result.get("ret").toString().equals("1")) {
            String jsonStr = JSON.toJSONString(result.get("flash"));
            final List<FlashAd> ads = manager.parseAds(jsonStr);
            new FlashAdDownloadTask(manager, ads).execute();
        }
    }

    /**
     * Entry point from the cloud SDK; the cast assumes the result is a map.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void done(Object result, AVException e) {
        onResult((Map<String, Object>) result, e);
    }
}
