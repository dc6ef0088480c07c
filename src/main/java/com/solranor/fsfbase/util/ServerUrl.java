package com.solranor.fsfbase.util;

import android.content.Context;

/**
 * Endereco base da API da escola, terminado em "/".
 */
public class ServerUrl {

    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * After a restart nothing has set the address yet, so the one stored when the school was
     * chosen is read. "" when no school is stored.
     */
    public static String getBaseUrl(Context context) {
        if (baseUrl == null || baseUrl.equals("")) {
            return new StorageHelper().readTextFile(AppUtils.getKeyServerUrl(), context);
        }
        return baseUrl;
    }

    public static String getServerUrl(Context context) {
        return getBaseUrl(context);
    }

    public static String getUrl(Context context) {
        return getBaseUrl(context);
    }
}
