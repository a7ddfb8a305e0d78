/*
 * Handles the getPackagesByZip cloud result for FacePackageManager.fetchPackageList and reports it
 * to a PackageListListener. A call error reports its code and message. A ret equal to 1, as a
 * number or a string, caches the packages JSON and returns the parsed list with usable set. Any
 * other ret reports that code with msg. A null result, or one without ret, reports -1.
 */
package com.privivex.superface.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.privivex.superface.capture.ValueConverter;

import java.util.List;
import java.util.Map;

class PackageListCallback extends FunctionCallback {
    final FacePackageManager manager;
    private final PackageListListener listener;

    PackageListCallback(FacePackageManager manager, PackageListListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void onResult(Map<String, Object> result, AVException e) {
        if (e != null) {
            listener.onError(e.getCode(), e.getMessage());
        } else if (result != null && result.containsKey("ret")
                && result.get("ret").toString().equals("1")) {
            String jsonStr = JSON.toJSONString(result.get("packages"));
            SharedPreferences defaultSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(manager.context);
            // Stored under the key loadSavedPackages reads, and before parsing, so the raw list is
            // kept even if some packages fail to parse.
            defaultSharedPreferences.edit()
                    .putString("face_packages_json_str", jsonStr)
                    .commit();
            // Parsing here also records and creates each package directory through the manager.
            List<FacePackage> packages = manager.parsePackages(jsonStr);
            for (FacePackage pkg : packages) {
                pkg.setUsable(manager.isPackageComplete(pkg));
            }
            listener.onSuccess(packages);
        } else if (result != null && result.containsKey("ret")
                && !result.get("ret").toString().equals("1")) {
            int code = ValueConverter.toInt(result.get("ret"), -1);
            String msg = ValueConverter.toStr(result.get("msg"), "系统内部错误");
            listener.onError(code, msg);
        } else {
            listener.onError(-1, "系统内部错误");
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
