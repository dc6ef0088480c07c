/*
 * Builds one report file in the app's private files directory, then Base64-encodes it and posts it
 * to the server's error-log endpoint. The report starts with a device-information header and
 * continues with the text of every file whose name contains ".log". send drives the whole path:
 * writeLogFile assembles the report and returns its absolute path, encodeFileBase64 turns that
 * path into the single request parameter, and the parsed response goes to the optional listener.
 * An empty string means "no report" between the two helpers, so a failed write sends an empty
 * log_file value instead of throwing.
 */
package com.solranor.fsfbase.auth;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class ErrorLogSender {

    private Context context;
    /**
     * Optional; both callbacks in send check it for null, so sending without a listener just skips
     * notification.
     */
    private ErrorLogListener listener;

    public ErrorLogSender(Context context) {
        this.context = context;
    }

    public void setListener(ErrorLogListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the absolute path of the finished report, or an empty string if any step throws.
     */
    private String writeLogFile() {

        FileOutputStream outputStream = null;
        try {

            // Deleting first matters because the file is then opened in append mode; without it
            // each call would add a new report after the previous one.
            boolean deleted = context.deleteFile("final_log.txt");
            if (deleted) {
                Log.v(AppUtils.getLogTag(), "Deleted!");
            }

            outputStream = context.openFileOutput(
                    "final_log.txt",
                    Context.MODE_APPEND);

            // The header is written before any log content, so it always opens the report.
            outputStream.write(
                    ("\n OS Version: " + System.getProperty("os.version") + " | " + android.os.Build.VERSION.INCREMENTAL + " \n" +
                            " OS API Level: " + android.os.Build.VERSION.SDK_INT + " - " + android.os.Build.VERSION.BASE_OS + "\n" +
                            " Manufacture: " + android.os.Build.MANUFACTURER + " - " + android.os.Build.BRAND + "\n" +
                            " Model (and Product): " + android.os.Build.MODEL + " - " + android.os.Build.PRODUCT + " \n" +
                            " Device: " + android.os.Build.DEVICE + "\n " +
                            "APP Version: 8.09.03").getBytes(Charset.forName("UTF-8")));

            File dir = context.getFilesDir();

            // Files are taken in the order dir.list() returns them, and a name matches if ".log"
            // appears anywhere in it; final_log.txt does not match.
            for (String file : dir.list()) {
                if (file.contains(".log")) {

                    String fullPath = dir.getAbsolutePath() + "/" + file;

                    File mFile = new File(fullPath);
                    InputStream inputStream = new FileInputStream(mFile);

                    // Each log's text is followed by "\n\r" as a separator, after readStream has
                    // already turned its line endings into "\n".
                    outputStream.write((readStream(inputStream) + "\n\r").getBytes());
                }
            }

            outputStream.close();
            return dir.getAbsolutePath() + "/final_log.txt";
        } catch (Exception e) {
            Log.e(AppUtils.getLogTag(), "Erro ao gravar arquivo de texto" + e.toString());
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            return "";
        }
    }

    /**
     * Reads line by line and rejoins with "\n", so "a\r\nb" becomes "a\nb\n"; closing the reader
     * also closes the wrapped stream.
     */
    private String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder out = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append("\n");
        }

        reader.close();
        return out.toString();
    }

    /**
     * The report is written and encoded on the calling thread before the request is posted; only
     * the response arrives later through the callbacks.
     */
    public void send() {

        String url = ServerUrl.getBaseUrl(context) + "v1/user/sendErrorLogs";

        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> paramNames = new ArrayList<>();

        params.add(encodeFileBase64(writeLogFile()));
        paramNames.add("log_file");

        VolleyRequester volley = new VolleyRequester(context);
        // Requires SessionManager to hold a user, whose token authenticates the upload.
        volley.setAuthToken(SessionManager.getInstance().getUser().getToken());

        volley.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                Log.i(AppUtils.getLogTag(), result);

                GetDefaultJSON response = new Gson().fromJson(result, GetDefaultJSON.class);
                // Only the return ID reaches the listener; the description is just logged.
                Log.v(AppUtils.getLogTag(), response.getInfoReturn().getReturnID() + " " + response.getInfoReturn().getReturnDescr());

                if (listener != null) {
                    listener.onSuccess(response.getInfoReturn().getReturnID());
                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });

        volley.post(url, params, paramNames);
    }

    /**
     * Reads the whole file and encodes it with Base64.DEFAULT, which breaks the output into lines
     * of 76 characters. Returns an empty string when the path is empty, when the file does not
     * exist, or when reading fails.
     */
    private String encodeFileBase64(String fullPath) {

        if (fullPath == "")
            return "";

        try {
            File file = new File(fullPath);

            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    byte[] bytes = new byte[fis.available()];
                    fis.read(bytes);
                    return Base64.encodeToString(bytes, Base64.DEFAULT);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Callback contract for send: onSuccess carries the server's return ID, and onError passes on
     * no detail of the failure.
     */
    public interface ErrorLogListener {
        void onSuccess(int returnCode);

        void onError();
    }
}
