package com.solranor.fsfbase.util;

import com.solranor.fsfbase.geofence.GeofenceManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Classe para calcular e informar ao sistema se o usuario entrou ou saiu de uma Cerca ativa
 */
public class GeofenceChecker {


    /**
     * True when the distance is within the radius plus the last fix accuracy plus 100 m. For
     * example, radius 200 m and accuracy 35 m give a limit of 335 m.
     */
    public boolean isInsideGeofence(double userLatitude, double userLongitude, double areaLatitude, double areaLongitude, int radiusMeters, String areaName, GeofenceManager geoManager) {
        //Vereifica Raio

        float accuracy;
        double kmDist = distanceKm(userLatitude, userLongitude, areaLatitude, areaLongitude);
        // Accuracy comes from the session's last location, not from the coordinates passed in.
        // With no last location, the margin is just 100 m.
        if (SessionManager.getInstance().getLastLocation() != null) {
            accuracy = SessionManager.getInstance().getLastLocation().getAccuracy();
        } else {
            accuracy = 0; //Sem Dados de Ultima Situacao
        }

        double distMeters = kmDist * 1000; // converte pra metros
        float realRadiusMeters = radiusMeters + accuracy  + 100; // soma a precisao e +100 metros ao raio

        // Every call logs through geoManager, so geoManager must be non-null.
        geoManager.logMessage("Waiting Area  " + areaName + "\n User: Lat " + userLatitude + " Long: " + userLongitude + "\n Waiting Area: LAt " + areaLatitude + " Long: " + areaLongitude + "\n Dist: " + distMeters + " | " + "Raio: " + radiusMeters + "| getAccuracy = " + accuracy + " | Total Raio = " + realRadiusMeters);

        //If Yes
        if ( distMeters <= realRadiusMeters ) { //is inside
            geoManager.logMessage("Dentro da cerca ");
            geoManager.logMessage("Add Unidade  ");
            return true;
        }
        geoManager.logMessage("Fora  da cerca ");
        return false;
    }

    /**
     * converte as coordenadas em latitude e longitude em uma distancia
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return retorna uma distancia em quilometros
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

        // Get the distance in kilometres (6371 eh raio da terra MEDIO)
        double res = 6371 * dist;
        // Format to 2 decimal places.
        DecimalFormat twoDForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String km = twoDForm.format(res); //km - ex:  0.83

        // Rounded to 0.01 km, so the meter comparison sees distances in 10 m steps. The US symbols
        // give ASCII digits and a dot, so parsing works in any locale.
        return Double.parseDouble(km);
    }
}
