/*
 * Loads one album thumbnail off the UI thread. doInBackground decodes the file at the given path
 * and stores the bitmap in the adapter's cache, then onPostExecute sets it on the image view. Rows
 * are recycled, so the view's tag is compared with the path first. A bitmap that arrives after its
 * row was rebound to another item is not shown, but it stays cached for later binds.
 */
package com.privivex.superface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class AlbumBitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final AlbumAdapter adapter;
    private ImageView imageView;
    private String path;

    public AlbumBitmapLoadTask(AlbumAdapter adapter, String path, ImageView imageView) {
        this.adapter = adapter;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected Bitmap loadBitmap(Void... params) {
        Bitmap bitmap = decodeBitmap(this.path);
        // Runs on the worker thread. putBitmap ignores a null result, so a missing or undecodable
        // file is tried again on the next bind.
        this.adapter.putBitmap(this.path, bitmap);
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        // AlbumAdapter.getView set the tag to this path; if the row now shows another item, the
        // tags differ and the image is skipped.
        if (bitmap != null && this.imageView.getTag().toString().equals(this.path)) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns null when the file is missing (the exception is printed) or when BitmapFactory
     * cannot decode the stream. The stream is closed on each way out, including when an unexpected
     * error is rethrown.
     */
    private Bitmap decodeBitmap(String filePath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fis);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
            throw th;
        }
        return bitmap;
    }
}
