package com.solranor.fsfbase.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WaitingAreaChecker {
    private WaitingAreaListener listener;

    public interface WaitingAreaListener {
        void onNearWaitingArea();
    }

    /**
     * The listener fires at most once per check, for the first area in range. A listener must be
     * set before calling this.
     */
    public void checkProximity() {
        Log.i(AppUtils.getLogTag(), "Verificando se esta proximo da unidade");
        if (isNearAnyUnit()) {
            listener.onNearWaitingArea();
        }

    }


    public void setListener(WaitingAreaListener listener) {
        this.listener = listener;
    }

    private boolean isNearAnyUnit() {
        // The session's waiting areas are read on each pass. An area whose coordinates fail to
        // parse is logged and skipped, and the loop continues.
        for (int i = 0; i < SessionManager.getInstance().getUserData().getWaitingArea().size(); i++) {
            try {
                double latitude = Double.parseDouble(SessionManager.getInstance().getUserData().getWaitingArea().get(i).getLatitude());
                double longitude = Double.parseDouble(SessionManager.getInstance().getUserData().getWaitingArea().get(i).getLongitude());
                int radiusMeters = SessionManager.getInstance().getUserData().getWaitingArea().get(i).getDistance();
                double distKM = distanceKm(SessionManager.getInstance().getLastLocation().getLatitude(), SessionManager.getInstance().getLastLocation().getLongitude(), latitude, longitude);
                double distMeters = distKM * 1000; // converte pra metros
                // Compares against the area's own radius in meters, with no accuracy margin.
                if (distMeters <= radiusMeters) {
                    return true;
                }
            } catch (Exception e) {
                Log.i(AppUtils.getLogTag(), "Erro com latitude ou longitude da unidade");
            }
        }
        return false;
    }


    /**
     * Uses the spherical law of cosines on a 6371 km sphere. The result is rounded to 0.01 km,
     * i.e. 10 m steps.
     */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        // colatitudes em radianos
        double colat2 = (90 - lat2) * Math.PI / 180.0;
        double colat1 = (90 - lat1) * Math.PI / 180.0;
        double dist = Math.cos(colat2) * Math.cos(colat1)
                + Math.sin(colat2) * Math.sin(colat1)
                * Math.cos((lon1 - lon2) * Math.PI / 180.0);

        // Rounding can push the sum just above 1 at the area's centre, where acos would give NaN.
        dist = Math.acos(Math.min(dist, 1));

        // Get the distance in kilometres (raio medio da terra: 6371 km)
        double res = 6371 * dist;

        // Format to 2 decimal places.
        DecimalFormat twoDForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // The US symbols give ASCII digits and a dot whatever the default locale, so the text
        // parses back. For example, 0.834 km becomes "0.83" and then 0.83.
        String km = twoDForm.format(res); //km - ex:  0.83

        return Double.parseDouble(km);
    }

}
