/*
 * Reads and writes images in the app's private files directory, falling back to bundled assets
 * when reading.
 */
package com.solranor.fsfbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFileStore {

    /**
     * Any failure opening the private file, such as a missing file, falls back to the asset of the
     * same name; if that also fails the result is null. The caller owns the returned stream and
     * must close it.
     */
    public InputStream openImageStream(Context context, String imgName) {

        InputStream is;

        try {
            //obtem o endereco do local
            String path = context.getApplicationContext().getFilesDir() + "/";
            //obtem a imagem neste endereco
            File file = new File(path + imgName);
            FileInputStream fileInputStream = new FileInputStream(file);

            is = new BufferedInputStream(fileInputStream);

        } catch (Exception e) {

            try {
                //carrega nos assets
                is = context.getAssets().open(imgName);
            } catch (IOException e1) {
                is = null;
                e1.printStackTrace();
            }

            e.printStackTrace();
        }

        return is;
    }

    public void saveImage(Context context, String imgName, Bitmap bitmap) {
        try {
            //obtem o endereco do local
            String path = context.getApplicationContext().getFilesDir() + "/";

            FileOutputStream fOut = new FileOutputStream(path + imgName);
            // Writes a JPEG at quality 100 and replaces any file of the same name; errors are only
            // logged, so the caller gets no sign of failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();

        } catch (FileNotFoundException e) {
            Log.d(AppUtils.getLogTag(), "Image File Not Found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(AppUtils.getLogTag(), "Error on store image file: " + e.getMessage());
        } catch (Exception e) {
            Log.d(AppUtils.getLogTag(), "Erro on store image file: " + e.getMessage());
        }
    }

}
