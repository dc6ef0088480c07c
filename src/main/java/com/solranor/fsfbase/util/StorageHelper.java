/*
 * Helpers for app storage: private text files, SharedPreferences entries and banner data, JPEG
 * files in the public Pictures directory, and bitmap loading that decodes at a reduced size. The
 * methods are independent of one another and keep no state. Most catch their own exceptions and
 * return an empty, null or default value, so callers must check results rather than expect an
 * exception.
 */
package com.solranor.fsfbase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.solranor.fsfbase.beans.BannerBeans;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Utilitario para gerenciar recursos de storage como Preferences e Files
 */
public class StorageHelper {

    /**
     * grava um arquivo de texto
     *
     * @param content conteudo a gravar, em string
     * @param name nome do arquivo
     * @param context de referencia
     */
    public void writeTextFile(String content, String name, Context context) {
        try {
            Log.i(AppUtils.getLogTag(), "Conteudo: " + content + " Nome do arquivo: " + name);

            // Deleting first means the append-mode open starts from an empty file, so the call
            // overwrites rather than appends.
            context.deleteFile(name);
            try (FileOutputStream fOut = context.openFileOutput(name, Context.MODE_APPEND)) {
                fOut.write("".getBytes());
                // getBytes uses the platform default charset, the same default that readTextFile
                // decodes with.
                fOut.write(content.getBytes());
            }

        } catch (Exception e) {
            Log.e(AppUtils.getLogTag(), "Erro ao gravar arquivo de texto");
        }
    }

    /**
     * le um arquivo de texto
     *
     * @param name nome do arquivo
     * @param context de referencia
     * @return string com conteudo do arquivo
     */
    public String readTextFile(String name, Context context) {
        String str = "";
        try {
            // A missing file gives the empty string, the same result as a read error.
            if (context.getFileStreamPath(name).exists()) {
                FileInputStream fIn = context.openFileInput(name);
                // The buffer is sized from available() and filled by a single read call.
                int size = fIn.available();
                byte[] buffer = new byte[size];
                fIn.read(buffer);
                fIn.close();
                String text = new String(buffer);
                // Copies the text one character at a time; the result equals text.
                for (int ctd = 0; ctd < text.length(); ctd++) {
                    str = str + text.substring(ctd, ctd + 1);
                }
            }
        } catch (Exception e) {
            str = "";
            // Erro ao ler o arquivo.
        }
        return str;
    }

    /**
     * Reads a static int declared directly on extendingClazz; inherited fields are not searched.
     * It returns -1 when the field is missing or unreadable, which cannot be told apart from a
     * real value of -1.
     */
    public static int getStaticIntField(String fieldName, Class<?> extendingClazz) {
        int value = -1;
        try {
            Field field = extendingClazz.getDeclaredField(fieldName);
            // For a static field, the object argument to getInt is ignored.
            value = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean saveBannerPrefs(String key, Context context) {
        // The key names the preferences file; the three values are read from the banner bean held
        // by SessionManager.
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString("idBanner", SessionManager.getInstance().getBannerBean().getId());
        editor.putString("linkBanner", SessionManager.getInstance().getBannerBean().getLink());
        editor.putString("urlBanner", SessionManager.getInstance().getBannerBean().getBanner());
        return editor.commit();
    }

    public BannerBeans loadBannerPrefs(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        BannerBeans beans = new BannerBeans();
        // Entries that were never saved come back as null in the bean.
        beans.setId(prefs.getString("idBanner", null));
        beans.setLink(prefs.getString("linkBanner", null));
        beans.setBanner(prefs.getString("urlBanner", null));
        return beans;
    }

    public File saveBitmap(Bitmap bitmap, String filepath, int quality) {
        File file = new File(
                Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES),
                filepath);
        File f = null;
        try {
            f = new File(
                    Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                    filepath);

            // An existing file is removed first; a failed delete is only logged and the write is
            // still tried.
            if (f.exists()) {
                boolean deleted = f.delete();
                if (!deleted) {
                    Log.v(AppUtils.getLogTag(), "Error deleting photo");
                }
            }

            FileOutputStream fileOutputStream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            Log.d(AppUtils.getLogTag(), "Image File Not Found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(AppUtils.getLogTag(), "Error on store image file: " + e.getMessage());
        } catch (Exception e) {
            Log.d(AppUtils.getLogTag(), "Erro on store image file: " + e.getMessage());
        }
        // The File is returned even when writing failed, so it may not exist.
        return f;
    }

    /**
     * Carrega uma mapa de pixels de um arquivo de imagem sem o estouro de memoria.
     * Calcula-se o tamanho da amostra de acordo com a altura e largura da imagem.
     */
    public Bitmap loadSampledBitmap(Uri imageUri, Context context, int width, int height) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {

            is = new BufferedInputStream(
                    context.getContentResolver().openInputStream(imageUri));
            // The mark lets the stream rewind after the bounds pass; its limit is whatever
            // available() reports at this point.
            is.mark(is.available());

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass returns null and only fills outWidth and
            // outHeight.
            bitmap = BitmapFactory.decodeStream(is, null, bmOptions);

            bmOptions.inSampleSize = calculateInSampleSize(bmOptions, width, height);
            bmOptions.inJustDecodeBounds = false;

            is.reset();

            bitmap = BitmapFactory.decodeStream(is, null, bmOptions);
            is.close();

        } catch (FileNotFoundException e) {
            Log.d(AppUtils.getLogTag(), "Image File Not Found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(AppUtils.getLogTag(), "Error loading image file 1: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(AppUtils.getLogTag(), "Erro loading image file 2: " + e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }

        return bitmap;
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. Example:
     * a 4000x3000 image asked for at 800x600 has halves of 2000x1500. At 2 both still exceed the
     * request (1000 > 800 and 750 > 600), so it doubles to 4. At 4 the height gives 375, not above
     * 600, so it stops. The result is 4 and the image decodes at 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        int height = options.outHeight;
        int width = options.outWidth;

        // An image already within the requested size in both dimensions keeps 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public boolean savePreference(Context context, String key, String nameField, String value) {
        // key names the preferences file and nameField the entry; commit writes synchronously and
        // returns whether it succeeded.
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString(nameField, value);
        return editor.commit();
    }

    public String getPreference(Context context, String key, String nameField, String value) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // value is the default returned when the entry is absent.
        return prefs.getString(nameField, value);
    }
}
