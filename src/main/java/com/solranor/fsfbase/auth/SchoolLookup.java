package com.solranor.fsfbase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.applink.AppLinkApplication;
import com.solranor.fsfbase.beans.GetSchoolJson;
import com.solranor.fsfbase.beans.SchoolsBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

/**
 * Searches schools through the middleware endpoint.
 * Features:
 *  - Paging via page param + end-of-list detection (full page means more to load)
 *  - Clean callback interface
 */
public class SchoolLookup {
    // ───── Config ─────────────────────────────────────────────────────────────

    private static final int PAGE_SIZE = 10;

    /**
     * May be null. Responses are then parsed and dropped, and hasMore is not updated.
     */
    private SchoolCallback callback;


    /**
     * Zero-based page of the last page delivered. deliverSchools sets it from the request's
     * pageNum, which also chooses between onSchoolsLoaded and onMoreSchoolsLoaded.
     */
    private int page = 0;
    /**
     * Starts false, so loadNextPage does nothing until a first page has arrived full. It is false
     * while a page is on its way.
     */
    private boolean hasMore = false;
    /**
     * Counts the searches started. An answer to a request of an earlier search is dropped.
     */
    private int searches = 0;
    /**
     * Nothing sets this back to false. Once the test term is searched, every later request from
     * this object asks for test schools.
     */
    private boolean testSchools =false;

    // ───── Callback ───────────────────────────────────────────────────────────

    public interface SchoolCallback {
        /** Called with the first page of results. */
        void onSchoolsLoaded(ArrayList<SchoolsBeans> schools);
        /** Called with the results of a following page. */
        void onMoreSchoolsLoaded(ArrayList<SchoolsBeans> schools);
        /** Called on network error. */
        void onError(String errorMessage, int code);
    }

    // ───── Public controls ────────────────────────────────────────────────────

    /** Load the first page and reset paging state. */
    public void loadFirstPage(Context context, String search) {
        // hasMore stays false until this page's response arrives.
        page = 0;
        hasMore = false;
        searches++;
        // search must not be null, because equals is called on it. Only an exact, case-sensitive
        // match turns on test schools.
        if (search.equals("FSFTestes")){
            testSchools = true;
            Toast.makeText(context, context.getString(R.string.txt_showTestSchoolOK), Toast.LENGTH_SHORT).show();
        }
        fetchSchools(context, search, page);
    }

    /** Load the next page using the same search term. */
    public void loadNextPage(Context context, String search) {
        if (!hasMore) return;
        // page advances when the page arrives. A failed request sets hasMore again, so the next
        // call asks for the same page.
        hasMore = false;
        fetchSchools(context, search, page + 1);
    }

    private void fetchSchools(Context context, String search, final int pageNum) {
        String url = System.getProperty("app.lookupUrl", "https://school-api.example/gerenciarBases/index.php/API/Middleware/buscaColegio/");
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();

        // Each value pairs by index with its key in keys. The search text is sent under
        // codEscola.
        values.add(search);
        keys.add("codEscola");

        values.add("2");
        keys.add("tipo");

        // The page number is sent as a decimal string, for example "0" for the first page.
        values.add(pageNum + "");
        keys.add("page");

        values.add("1");
        keys.add("soCel");

        values.add(SessionManager.getInstance().getAppVersion()+"");
        keys.add("appVersion");

        String showTestSchool;
        // showTestSchools is sent as "1" or "0".
        if (testSchools){
            showTestSchool="1";
        }else{
            showTestSchool="0";
        }
        values.add(showTestSchool);
        keys.add("showTestSchools");

        values.add("5");
        keys.add("tipoCustomizacao");

        final int searchNum = searches;
        VolleyRequester requester = new VolleyRequester(context);
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {

                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {

                if (callback != null && searchNum == searches) {
                    Gson gson = new Gson();
                    GetSchoolJson getSchoolJson = gson.fromJson(response, GetSchoolJson.class);
                    // Only idRetorno 0 delivers schools. Any other value delivers an empty list,
                    // which also sets hasMore to false.
                    if (getSchoolJson.getRetorno().getInfoRetorno().getIdRetorno() == 0) {
                        getSchoolJson = gson.fromJson(response, GetSchoolJson.class);
                        // A missing school array is replaced with an empty list so deliverSchools
                        // can call size() on it.
                        if (getSchoolJson.getRetorno().getInformacao().getEscola() == null) {
                            getSchoolJson.getRetorno().getInformacao().setEscola(new ArrayList<>());
                        }
                        deliverSchools(getSchoolJson.getRetorno().getInformacao().getEscola(), pageNum);
                    }else{
                        deliverSchools(new ArrayList<SchoolsBeans>(), pageNum);
                    }
                }
            }

            @Override
            public void onError(int cod, VolleyError e) {
                if (pageNum > 0 && searchNum == searches) hasMore = true;
                if (callback != null) {
                    // e.getMessage() can be null, so the callback may receive a null message.
                    callback.onError(e.getMessage(), cod);
                }
            }
        });
        requester.post(url, values,keys);
    }


    private void deliverSchools(ArrayList<SchoolsBeans> list, int pageNum) {
        // A full page means the server may have more results
        hasMore = list.size() == getPageSize();
        page = pageNum;

        if (pageNum == 0) {
            callback.onSchoolsLoaded(list);
        } else {
            callback.onMoreSchoolsLoaded(list);
        }
    }

    /**
     * @return true if there are more pages to load
     */
    public boolean hasMorePages() {
        return hasMore;
    }

    /**
     * Call this when the user picks a school: saves its data with StorageHelper,
     * updates the session and finishes the activity with RESULT_OK.
     */
    public void selectSchool(Activity activity, SchoolsBeans school) {
        // The base URL is set in memory and persisted, and the configured flag is written as "1".
        // The app is then marked logged out and the activity returns RESULT_OK to its caller.
        StorageHelper storageHelper = new StorageHelper();

        ServerUrl.setBaseUrl(school.getEndereco());
        storageHelper.writeTextFile(school.getEndereco(), AppUtils.getAddressFileName(), activity);
        storageHelper.writeTextFile(school.getCodigo(), AppUtils.getCodeFileName(), activity);
        storageHelper.writeTextFile(school.getTipoSingleSignOn() + "", AppUtils.getSingleSignOnFileName(), activity);
        storageHelper.writeTextFile("1", AppUtils.getConfiguredFlagFileName(), activity);
        storageHelper.writeTextFile(school.getDocument_name(), AppUtils.getDocumentNameFileName(), activity);

        SessionManager.getInstance().setDocumentName(school.getDocument_name());
        SessionManager.getInstance().setSingleSignOnType(school.getTipoSingleSignOn());
        AppLinkApplication application = AppLinkApplication.getInstance();
        if (application != null) {
            application.setLoggedIn(false);
        }
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }

    // ───── Helpers ────────────────────────────────────────────────────────────

    /**
     * Set the listener callback.
     */
    public void setCallback(SchoolCallback callback) {
        this.callback = callback;
    }

    /** @return the page size used for paging */
    public int getPageSize() {
        return PAGE_SIZE;
    }
}
