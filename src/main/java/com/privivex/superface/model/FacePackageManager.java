/*
 * Builds FacePackage and StickerItem models from the server's package JSON and decides whether
 * each package's files are already on external storage. The JSON list is cached in default shared
 * preferences by PackageListCallback after fetchPackageList, and loadSavedPackages reuses it. Both
 * paths run parsePackages and then isPackageComplete to set usable. Parsing also picks each
 * package's directory, recording it in preferences under name_version and creating it, so parsing
 * has disk side effects. Every file path exists in two forms, the name inside the zip and an
 * md5-based safe name, which PackageDownloadTask and the completeness checks rely on.
 */
package com.privivex.superface.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVCloud;
import com.privivex.superface.capture.ValueConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacePackageManager {
    /**
     * Double-checked singleton; volatile makes the constructed instance visible to threads that
     * skip the lock.
     */
    private static volatile FacePackageManager sInstance;

    /**
     * Package-private so PackageListCallback can open the same default shared preferences.
     */
    Context context;

    private FacePackageManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static FacePackageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FacePackageManager.class) {
                if (sInstance == null) {
                    sInstance = new FacePackageManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 从缓存中获取已经缓存的表情包列表
     * 
     * @return 表情包列表
     */
    public List<FacePackage> loadSavedPackages() {
        List<FacePackage> packages = null;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String str = preferences.getString("face_packages_json_str",
                null);
        // A missing or blank cache gives an empty list rather than null. Otherwise each cached
        // package is checked again against disk, because its files may have changed since the list
        // was saved.
        if (str != null && str.trim().length() > 0) {
            packages = parsePackages(str);
            for (FacePackage pack : packages) {
                pack.setUsable(isPackageComplete(pack));
            }
        } else {
            packages = new ArrayList<FacePackage>();
        }

        return packages;
    }

    /**
     * 从服务器端获取已经上传的表情包列表
     */
    public void fetchPackageList(PackageListListener listener) {
        // Reports through the listener when external storage is not mounted, since package
        // directories are created there.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            listener.onError(-1, "无法加载表情, 请检查SD卡是否可用");
            return;
        }

        // The result arrives later in PackageListCallback, which caches and parses the list.
        AVCloud.callFunctionInBackground("getPackagesByZip",
                null, new PackageListCallback(this, listener));
    }

    public void downloadPackage(FacePackage pack, DownloadListener listener) {
        new PackageDownloadTask(this, pack, listener).execute();
    }

    /**
     * File names on disk are the md5 of the name given in the JSON; PackageDownloadTask calls this
     * too, so both sides must hash the same input.
     */
    String toSafeName(String src) {
        return ValueConverter.md5(src);
    }

    /**
     * Returns null when no directory has been recorded for this name and version.
     */
    public String getSavedPath(FacePackage pack) {
        String key = buildPrefKey(pack);
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, null);
    }

    /**
     * Any exception, such as a missing emotion array or offset object, drops the whole package by
     * returning null.
     */
    public FacePackage parsePackage(JSONObject jsonPack) {
        FacePackage pack = null;
        try {
            pack = new FacePackage();
            pack.setName(jsonPack.getString("name"));
            pack.setIcon(jsonPack.getString("icon"));
            pack.setZipUrl(jsonPack.getString("zip"));
            pack.setVersion(jsonPack.getIntValue("version"));

            // Reuses the recorded directory only if it still exists on disk; otherwise a new one
            // is recorded and created. Because the key includes the version, a new version gets
            // its own directory.
            String dir = getSavedPath(pack);
            if (dir == null || !new File(dir).exists()) {
                dir = ensurePackageDir(pack);
            }
            pack.setDir(dir);
            JSONArray array = jsonPack.getJSONArray("emotion");
            List<StickerItem> emotions = new ArrayList<StickerItem>();
            pack.setEmotions(emotions);
            for (int j = 0; j < array.size(); j++) {
                JSONObject jsonItem = array.getJSONObject(j);
                StickerItem item = new StickerItem();
                item.setCategory(pack);
                item.setName(jsonItem.getString("name"));

                // Each file has two paths: its name inside the zip (setZipIconPath /
                // setZipSoundPath) and its renamed form (setIconPath / setSoundPath). The
                // download task renames the first to the second, and completeness checks look only
                // at the second.
                String iconName = jsonItem.getString("icon");
                // Example: with directory D and icon "a.png", the zip path is D/a.png and the safe
                // path is D followed by the separator and md5 of "a.png".
                String realPath = pack.getDir() + File.separator + iconName;
                String safePath = pack.getDir() + File.separator
                        + toSafeName(iconName);
                item.setZipIconPath(realPath);
                item.setIconPath(safePath);

                String soundName = jsonItem.getString("sound");
                realPath = pack.getDir() + File.separator + soundName;
                safePath = pack.getDir() + File.separator
                        + toSafeName(soundName);
                item.setZipSoundPath(realPath);
                item.setSoundPath(safePath);

                // "lock" and "money" are copied as they are into setLocked and setPrice.
                item.setLocked(jsonItem.getBooleanValue("lock"));
                item.setPrice(jsonItem.getIntValue("money"));
                // Layers are appended in a fixed order, left eye, right eye, mouth, then screen,
                // whatever order the keys have in the JSON; absent keys add nothing.
                List<StickerLayer> layers = new ArrayList<StickerLayer>();
                if (jsonItem.containsKey("leftEye")) {
                    JSONArray arr = jsonItem.getJSONArray("leftEye");
                    for (int k = 0; k < arr.size(); k++) {
                        JSONObject o = arr.getJSONObject(k);
                        layers.add(createPart(o, pack.getDir(),
                                FeaturePoint.LEFT_EYE));
                    }
                }

                if (jsonItem.containsKey("rightEye")) {
                    JSONArray arr = jsonItem.getJSONArray("rightEye");
                    for (int k = 0; k < arr.size(); k++) {
                        JSONObject o = arr.getJSONObject(k);
                        layers.add(createPart(o, pack.getDir(),
                                FeaturePoint.RIGHT_EYE));
                    }
                }

                if (jsonItem.containsKey("mouth")) {
                    JSONArray arr = jsonItem.getJSONArray("mouth");
                    for (int k = 0; k < arr.size(); k++) {
                        JSONObject o = arr.getJSONObject(k);
                        layers.add(createPart(o, pack.getDir(),
                                FeaturePoint.MOUTH));
                    }
                }

                if (jsonItem.containsKey("screen")) {
                    JSONArray arr = jsonItem.getJSONArray("screen");
                    for (int k = 0; k < arr.size(); k++) {
                        JSONObject o = arr.getJSONObject(k);
                        layers.add(createPart(o, pack.getDir(),
                                FeaturePoint.SCREEN));
                    }
                }
                item.setLayers(layers);

                emotions.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            pack = null;
        }
        return pack;
    }

    /**
     * 将平台API返回的表情包列表字符串进行解析
     * 
     * @param str
     *            json列表字符串
     */
    List<FacePackage> parsePackages(String str) {
        List<FacePackage> packages = new ArrayList<FacePackage>();
        JSONArray array = JSONObject.parseArray(str);
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonPack = array.getJSONObject(i);
            FacePackage pack = parsePackage(jsonPack);
            // Packages that fail to parse are left out, so the result can be shorter than the JSON
            // array.
            if (pack != null) {
                packages.add(pack);
            }
        }
        return packages;
    }

    /**
     * Checks only the safe paths (icon, sound and every layer image), so files still under their
     * zip names count as missing.
     */
    boolean isEmotionComplete(StickerItem emotion) {
        File icon = new File(emotion.getIconPath());
        if (!icon.exists()) {
            return false;
        }
        File sound = new File(emotion.getSoundPath());
        if (!sound.exists()) {
            return false;
        }
        for (StickerLayer layer : emotion.getLayers()) {
            for (String path : layer.getImagePaths()) {
                File file = new File(path);
                if (!file.exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A package whose directory exists but whose emotion list is empty counts as complete.
     */
    boolean isPackageComplete(FacePackage pack) {
        File dir = new File(pack.getDir());
        if (!dir.exists()) {
            return false;
        }

        for (StickerItem emotion : pack.getEmotions()) {
            if (!isEmotionComplete(emotion)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expands one layer entry into frame paths. picUrl contains "%02d", which is replaced by the
     * index from 1 to count, padded to two digits. Example: "eye_%02d.png" with count 3 gives
     * eye_01.png, eye_02.png and eye_03.png, and index 12 gives eye_12.png. A count of zero or a
     * missing count yields no frames.
     */
    private StickerLayer createPart(JSONObject part, String dir,
            FeaturePoint point) {
        String nameFormat = part.getString("picUrl");
        int count = part.getIntValue("count");

        List<String> fPaths = new ArrayList<String>();
        List<String> iPaths = new ArrayList<String>();

        for (int i = 1; i <= count; i++) {
            String newName;
            if (i < 10) {
                newName = nameFormat.replaceAll("%02d", "0" + String.valueOf(i));
            } else {
                newName = nameFormat.replaceAll("%02d", String.valueOf(i));
            }
            String realPath = dir + File.separator + newName;
            String safePath = dir + File.separator + toSafeName(newName);
            fPaths.add(realPath);
            iPaths.add(safePath);
        }

        // The JSON offset is negated: x 5 and y -3 become Offset(-5, 3). A missing offset object
        // throws, which drops the whole package in parsePackage.
        float offsetX = -part.getJSONObject("offset").getIntValue("x");
        float offsetY = -part.getJSONObject("offset").getIntValue("y");
        Offset offset = new Offset(offsetX, offsetY);

        StickerLayer layer = new StickerLayer();
        layer.setFramePaths(fPaths);
        layer.setImagePaths(iPaths);
        layer.setOffset(offset);
        layer.setAnchor(point);
        return layer;
    }

    /**
     * Same name_version string that ensurePackageDir hashes into the directory name, so
     * getSavedPath finds the path recorded there.
     */
    private String buildPrefKey(FacePackage pack) {
        return pack.getName() + "_" + pack.getVersion();
    }

    private String ensurePackageDir(FacePackage pack) {
        String name = pack.getName() + "_" + pack.getVersion();
        // The directory name is the md5 of name_version, placed under crazyface/data on external
        // storage.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/crazyface/data/" + File.separator
                + toSafeName(name);

        String prefKey = buildPrefKey(pack);
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // commit writes synchronously, so the path is already stored when mkdirs runs.
        defaultSharedPreferences.edit().putString(prefKey, dir).commit();

        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }
}
