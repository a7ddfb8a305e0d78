/*
 * AsyncTask that makes one FacePackage usable on disk. A package that is already complete is
 * returned at once. Otherwise the task downloads the zip into crazyface/temp, unzips it into the
 * package directory, deletes the zip, renames each known file from its zip name to its md5 safe
 * name, and keeps only emotions whose files are all present. The result is passed to the
 * DownloadListener from onPostExecute; it is null on failure or when no emotion survives. Progress
 * is reported during the download.
 */
package com.privivex.superface.model;

import android.os.AsyncTask;
import android.os.Environment;

import com.privivex.superface.capture.ValueConverter;
import com.privivex.superface.capture.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PackageDownloadTask extends AsyncTask<Void, Void, FacePackage> {
    final FacePackageManager manager;
    private DownloadListener listener;
    private FacePackage pack;
    /**
     * Floats so the progress ratio avoids integer division; totalBytes holds getContentLength,
     * which is -1 when the server sends no length.
     */
    private float totalBytes;
    private float downloadedBytes;

    public PackageDownloadTask(FacePackageManager manager, FacePackage pack,
            DownloadListener listener) {
        this.manager = manager;
        this.listener = listener;
        this.pack = pack;
    }

    private File downloadZip(String urlString, File targetDir)
            throws IOException {
        // The name includes the current time, so each download gets a new file name unless two
        // downloads of the same URL start in the same millisecond.
        String fileName = ValueConverter.md5(urlString)
                + "_" + System.currentTimeMillis();

        File fTemp = new File(targetDir, fileName + ".zip");
        if (fTemp.exists()) {
            return fTemp;
        }

        URL url = new URL(urlString);
        URLConnection uc = url.openConnection();
        uc.setConnectTimeout(30000);
        this.totalBytes = uc.getContentLength();
        InputStream inputStream = uc.getInputStream();
        byte[] buffer = new byte[1024];
        int bufLen;
        OutputStream out = new FileOutputStream(fTemp);
        try {
            while ((bufLen = inputStream.read(buffer)) != -1) {
                this.downloadedBytes += bufLen;
                float ratio = this.downloadedBytes / this.totalBytes;
                // Called on the background thread once per read of up to 1024 bytes when the length
                // is known, then once more with 1. A 2048-byte body gives 0.5, 1, 1.
                if (this.totalBytes > 0)
                    this.listener.onProgress(ratio);
                out.write(buffer, 0, bufLen);
            }
            this.listener.onProgress(1f);
        } finally {
            out.close();
            inputStream.close();
        }

        return fTemp;
    }

    /**
     * Compares canonical paths with a trailing separator, so ../ segments are resolved and a
     * sibling such as /a/pack2/x is not taken as inside /a/pack. Any IOException answers false,
     * and the caller then skips that rename.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The first pass renames each file the model knows from its zip path to its safe path, but
     * only when the zip path resolves inside the package directory. It records every safe name
     * whether or not the rename happened. The second pass gives any other entry in the directory,
     * file or folder, the md5 of its own name.
     */
    private void renameFiles(FacePackage pack) {
        File packDir = new File(pack.getDir());
        List<String> saved = new ArrayList<String>();
        for (StickerItem i : pack.getEmotions()) {
            File oldIcon = new File(i.getZipIconPath());
            File newIcon = new File(i.getIconPath());
            if (isInsideDir(packDir, oldIcon)) {
                oldIcon.renameTo(newIcon);
            }
            saved.add(newIcon.getName());

            File oldSound = new File(i.getZipSoundPath());
            File newSound = new File(i.getSoundPath());
            if (isInsideDir(packDir, oldSound)) {
                oldSound.renameTo(newSound);
            }
            saved.add(newSound.getName());

            for (StickerLayer l : i.getLayers()) {
                List<String> framePaths = l.getFramePaths();
                List<String> imagePaths = l.getImagePaths();
                for (int j = 0; j < framePaths.size(); j++) {
                    String oldName = framePaths.get(j);
                    String newName = imagePaths.get(j);
                    File f1 = new File(oldName);
                    File f2 = new File(newName);
                    if (isInsideDir(packDir, f1)) {
                        f1.renameTo(f2);
                    }
                    saved.add(f2.getName());
                }
            }
        }

        File dir = new File(pack.getDir());
        File[] left = dir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (left == null || left.length == 0)
            return;
        for (File f : left) {
            String leftPackName = f.getName();
            if (!saved.contains(leftPackName)) {
                String safeName = manager.toSafeName(leftPackName);
                String newPath = dir.getAbsolutePath() + File.separator
                        + safeName;
                f.renameTo(new File(newPath));
            }
        }
    }

    /**
     * 压缩包解压后,先丢弃不完整的表情,如果仍有合格的表情,则可使用
     */
    private FacePackage filterEmotions(FacePackage pack) {
        FacePackage filters = null;
        List<StickerItem> eList = pack.getEmotions();
        List<StickerItem> filtered = new ArrayList<StickerItem>();
        for (StickerItem e : eList) {
            if (manager.isEmotionComplete(e)) {
                filtered.add(e);
            }
        }
        if (filtered.size() > 0) {
            pack.setEmotions(filtered);
            pack.setUsable(true);
            filters = pack;
        }
        return filters;
    }

    protected FacePackage downloadAndPrepare(Void... params) {
        FacePackage p = null;
        // An already complete package is returned without network access.
        if (manager.isPackageComplete(this.pack)) {
            this.pack.setUsable(true);
            p = this.pack;
        } else {
            File tempdir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/crazyface/temp/");
            if (!tempdir.exists()) {
                tempdir.mkdirs();
            }
            File compressFile=null;
            try {
                // Counters restart at zero so progress for this download starts fresh.
                this.totalBytes = 0;
                this.downloadedBytes = 0;
                compressFile = downloadZip(pack.getZipUrl(), tempdir);
                // The zip is unpacked straight into the package directory. Renaming comes only
                // after that, and the completeness checks look at the renamed files.
                ZipUtil.unzip(compressFile.getAbsolutePath(), pack.getDir());
                compressFile.delete();
                this.renameFiles(pack);
                this.pack = filterEmotions(pack);
                p = this.pack;
            } catch (Exception e) {
                e.printStackTrace();
                p = null;
            }
        }
        return p;
    }

    protected void notifyResult(FacePackage pack) {
        this.listener.onComplete(pack);
    }

    @Override
    protected FacePackage doInBackground(Void... params) {
        return downloadAndPrepare(params);
    }

    /**
     * AsyncTask runs this on the main thread, so onComplete is delivered there, unlike onProgress.
     */
    @Override
    protected void onPostExecute(FacePackage result) {
        notifyResult(result);
    }

}
