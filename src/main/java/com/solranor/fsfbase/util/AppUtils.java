package com.solranor.fsfbase.util;

import android.content.Context;

import java.text.Normalizer;

/**
 * Constantes do app: tag de log, nomes dos arquivos gravados pelo StorageHelper, codigos de
 * retorno do servidor e enderecos do socket.
 */
public class AppUtils {

    private static final String LOG_TAG = "FSF";

    // Files written and read with StorageHelper.writeTextFile/readTextFile. Where two names are
    // used for one file (start-up reads what the school choice writes), both return one constant.
    private static final String TOKEN_FILE = "fsfToken";
    private static final String SESSION_FILE = "fsfSession";
    private static final String SCHOOL_FILE = "fsfSchool";
    private static final String SERVER_FILE = "fsfServer";
    private static final String URL_UPDATED_FILE = "fsfUrlUpdated";

    // infoReturn.returnID values. A rejected login token, and an expired session on the other
    // calls.
    private static final int TOKEN_ERROR_CODE = -10;
    private static final int SESSION_EXPIRED_CODE = -11;

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static String getTag() {
        return LOG_TAG;
    }

    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    /** The text lowercased, its accents split off (NFD) and dropped with every other non-ASCII character. */
    public static String noAccent(String text) {
        return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static String getKeyToken() {
        return TOKEN_FILE;
    }

    /**
     * A full logout empties this file, which stops the token login at the next start.
     */
    public static String getLoginDataFileName() {
        return TOKEN_FILE;
    }

    public static String getKeySessionId() {
        return SESSION_FILE;
    }

    public static String getUserDataFileName() {
        return SESSION_FILE;
    }

    public static String getKeySchool() {
        return SCHOOL_FILE;
    }

    public static String getCodeFileName() {
        return SCHOOL_FILE;
    }

    public static String getKeyServerUrl() {
        return SERVER_FILE;
    }

    public static String getAddressFileName() {
        return SERVER_FILE;
    }

    /**
     * "1" once the stored server address is final, so start-up uses it as it is.
     */
    public static String getKeyUrlUpdated() {
        return URL_UPDATED_FILE;
    }

    public static String getConfiguredFlagFileName() {
        return URL_UPDATED_FILE;
    }

    public static String getKeyTimestamp() {
        return "fsfTimestamp";
    }

    public static String getKeyAccessToken() {
        return "fsfAccessToken";
    }

    public static String getKeyCount() {
        return "fsfCount";
    }

    public static String getSingleSignOnFileName() {
        return "fsfSingleSignOn";
    }

    public static String getDocumentNameFileName() {
        return "fsfDocumentName";
    }

    public static int getCodeNotAuthorized() {
        return TOKEN_ERROR_CODE;
    }

    public static int getTokenErrorCode() {
        return TOKEN_ERROR_CODE;
    }

    public static int getErrorCode() {
        return SESSION_EXPIRED_CODE;
    }

    public static int getSessionExpiredCode() {
        return SESSION_EXPIRED_CODE;
    }

    /**
     * The socket.io server; the system property app.socketUrl points it elsewhere.
     */
    public static String getSocketUrl() {
        return System.getProperty("app.socketUrl", "https://socket.pickup-service.example/");
    }

    /**
     * Used when the API base is a test server ("fsfapi-t"); property app.testSocketUrl.
     */
    public static String getTestSocketUrl() {
        return System.getProperty("app.testSocketUrl", "https://socket-t.pickup-service.example/");
    }
}
