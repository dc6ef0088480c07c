/*
 * Keeps a set of waiting areas in the "GeofencePrefs" preferences, registers circular geofences
 * for them with Google Play location services, and asks the server to call the students scheduled
 * at a unit. saveLoginData writes numbered "unidade<n>" slots, each a pipe-separated record of id,
 * name, latitude, longitude, two distances and four HH:mm times. loadZones turns each slot into an
 * entry zone and an exit zone, and startGeofencing builds the geofence list from them before
 * connecting a GoogleApiClient, whose onConnected removes old fences and adds the new ones.
 * saveScheduledStudents stores parallel comma lists of student and unit ids, stamped with today's
 * date. callStudents filters those lists by date, unit and call window, posts them with
 * VolleyRequester and turns the reply into a notification, while logMessage appends each step to a
 * daily file.
 */
package com.solranor.fsfbase.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.beans.GetCallStudentJson;
import com.solranor.fsfbase.beans.PostProcessingEnabler;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.beans.UserBeans;
import com.solranor.fsfbase.beans.WaitingAreaBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.NotificationHelper;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own connection callback, connection-failure listener and result callback, so one
 * instance drives the whole connect, remove and add sequence and logs every Status it gets back.
 */
public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    /**
     * Used for preferences, the private log files, resources, notifications and the broadcast
     * PendingIntent.
     */
    private final Context appContext;
    /**
     * Filled by addSavedGeofences and read by onConnected, which registers it only when it holds
     * at least one fence.
     */
    private final List<Geofence> geofences = new ArrayList<>();
    private GoogleApiClient googleApiClient;
    /**
     * Cached by buildPendingIntent once set, so removal and registration in onConnected refer to
     * the same intent.
     */
    private PendingIntent geofencePendingIntent;
    /**
     * Static, so it is shared by every instance: while one call is pending, callStudents on any
     * instance returns before posting. Both request callbacks reset it.
     */
    private static boolean callInProgress;
    /**
     * callUrl, studentIds and paramNames are rebuilt by prepareCallRequest just before each post
     * and are passed unchanged to requester.post.
     */
    private String callUrl;
    private ArrayList<String> studentIds;
    private ArrayList<String> paramNames;
    /**
     * Token read from preferences by getScheduledStudents and hasScheduledStudents, used by
     * callStudents only when the session user has no token.
     */
    private String userToken;
    /**
     * Counts failed calls on this instance; each error below 10 triggers another attempt.
     */
    private int retryCount = 0;

    public GeofenceManager(Context context) {
        this.appContext = context;
    }

    /**
     * The list must be filled before connecting, because connectIfNeeded builds no client when the
     * list is empty.
     */
    public void startGeofencing() {
        addSavedGeofences();

        connectIfNeeded(geofences);
    }

    /**
     * A zone with a zero or negative radius adds no fence; every fence built here fires on both
     * entry and exit and has no expiry.
     */
    private void addGeofence(GeofenceZone zone) {
        if (zone.getRadius() <= 0)
            return;

        Geofence geofence = new Geofence.Builder()
                .setCircularRegion(zone.getLocation().latitude,
                        zone.getLocation().longitude, zone.getRadius())
                .setRequestId(zone.getRequestId())
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                        | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        geofences.add(geofence);
    }

    /**
     * The parameter hides the field of the same name. When the list is empty no client is built,
     * so googleApiClient keeps whatever value it had before, which is null on a fresh instance.
     */
    private void connectIfNeeded(List<Geofence> geofences) {
        if (geofences.isEmpty())
        {
            return;
        }

        // Registering this object as both listeners means onConnected or onConnectionFailed runs
        // once connect completes.
        googleApiClient = new GoogleApiClient.Builder(appContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        googleApiClient.connect();
    }

    /**
     * Removes every fence registered with this manager's PendingIntent, not only the ones in the
     * current list; the outcome goes to onResult.
     */
    private void removeGeofences() {
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, getPendingIntent()).setResultCallback(this);
    }

    /**
     * Does the same as connectIfNeeded but without the empty check, so with an empty list
     * onConnected still removes existing fences and adds none.
     */
    public void connectClient() {

        googleApiClient = new GoogleApiClient.Builder(appContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Assigned before removeGeofences so the removal and the later add use the same cached
        // intent.
        geofencePendingIntent = getPendingIntent();
        // Old fences are cleared first, so slots dropped since the last registration stop firing.
        removeGeofences();

        // Without fine location permission only the removal runs, and the device is left with no
        // fences from this manager.
        if (ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            if (geofences.size() > 0) {
                LocationServices.GeofencingApi.addGeofences(googleApiClient, geofences, geofencePendingIntent).setResultCallback(this);
            }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.v(AppUtils.getLogTag(), " Ret Suspended: "+cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult != null)
        {
            Log.v(AppUtils.getLogTag(), " Ret Failed: " + connectionResult.getErrorMessage());
        }

    }

    /**
     * Both the remove and the add results arrive here and are only written to logcat.
     */
    @Override
    public void onResult(Status status) {
        logStatus(status);
    }

    public void logStatus(Status status) {
         if (status != null)
         {
             Log.v(AppUtils.getLogTag(), " Ret OnResult: " + status.getStatusMessage());
         }
    }

    private PendingIntent getPendingIntent() {
        return buildPendingIntent();
    }

    /**
     * Once onConnected has stored the intent, it is returned from the cache. Otherwise request
     * code 0 with FLAG_UPDATE_CURRENT makes repeated builds for the same receiver intent resolve
     * to one PendingIntent.
     */
    private PendingIntent buildPendingIntent() {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        // Geofence transitions are delivered as broadcasts to GeofenceBroadcastReceiver.
        Intent i = new Intent(appContext, GeofenceBroadcastReceiver.class);

        //pending intent gerado para receiver local
        return PendingIntent.getBroadcast(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Le unidades salvas da preferencia e retorna Arraylist de GeofenceZones para exibicao
     **/
    public static ArrayList<GeofenceZone> loadZones(Context context) {
        // Each stored slot yields two zones at the same point: an entry zone (last argument 0)
        // whose radius is field 5 and an exit zone (last argument 1) whose radius is field 4. For
        // example, "7|School|-23.5|-46.6|300|100|..." gives an entry radius of 100 and an exit
        // radius of 300.
        ArrayList<GeofenceZone> zones = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        int cont = 0;

        // Slots are read from unidade0 upward, and the first missing or empty key ends the scan,
        // so slots must be numbered without gaps.
        while (!prefs.getString("unidade" + cont, "").equals("")) {

            String json = prefs.getString("unidade" + cont, "");
            // The pipe is escaped because split takes a regular expression; a slot with fewer than
            // six fields throws here.
            String splitedData[] = json.split("\\|");

            // A latitude of "-150" marks a slot written only to keep its call times, so it adds no
            // zone, but cont still advances past it.
            if (!splitedData[2].equals("-150")) {

                Log.v(AppUtils.getLogTag(), "Geolocations " + splitedData[2] + " | " + splitedData[3]);

                String idZone = splitedData[0];
                String title = splitedData[1];
                LatLng location = new LatLng(Double.parseDouble(splitedData[2]), Double.parseDouble(splitedData[3]));
                int radDist = Integer.parseInt(splitedData[4]);
                int range = Integer.parseInt(splitedData[5]);

                // The unit id is parsed as an int here, so a non-numeric id throws.
                GeofenceZone entrar = new GeofenceZone(Integer.parseInt(idZone), title, "", location, range, 10, R.drawable.icone, 0);
                GeofenceZone sair = new GeofenceZone(Integer.parseInt(idZone), title, "", location, radDist, 10, R.drawable.icone, 1);

                // The first stored slot always adds its pair without any comparison.
                if (zones.isEmpty())
                {
                    zones.add(entrar);
                    zones.add(sair);
                } else {
                    boolean cercaAdicionada = false;

                    // Compares exact LatLng equality against both entry and exit zones. A second
                    // unit at the very same coordinates therefore adds its id to both existing
                    // zones instead of adding a new pair, so one pair of fences can serve several
                    // units.
                    for (GeofenceZone zone : zones) {
                        if (zone.getLocation().equals(entrar.getLocation())) {
                            zone.addUnitId(entrar.getId());
                            cercaAdicionada = true;
                        }
                    }
                    if (!cercaAdicionada) {
                        zones.add(entrar);
                        zones.add(sair);
                    }
                }

            }
            // The counter advances for skipped slots too, so the scan keeps going past "-150"
            // records.
            cont++;

        }
        return zones;
    }

    /** Adiciona geofence salvas **/
    private void addSavedGeofences() {
        ArrayList<GeofenceZone> zones = loadZones(appContext);
        for (GeofenceZone zone : zones) {
            addGeofence(zone);
        }
    }

    /** Salva locais para geofence, chamado apos o login **/
    public void saveLoginData(UserBeans dados) {
        // Writes one slot per student, numbered from unidade0 in the order the students appear,
        // and commits them together at the end.
        logMessage("Salva dados pos login");
        Log.v(AppUtils.getLogTag(), "Salva dados pos login");

        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int cont = 0;

        // With null data nothing is written and the commit below stores nothing.
        if (dados != null)
        {

            /** Salva Usuario Logado **/
            editor.putString("idUsuarioLogado", dados.getUserID());

            // Faz a varredura dos alunos do usuario
            for (StudentBeans aluno : dados.getStudents())
            {
                // Para cada aluno percorre a lista de Areas em espera
                for (WaitingAreaBeans areaEspera : dados.getWaitingArea())
                {
                    // A student's slot comes from the first waiting area whose id matches the
                    // student's waiting area id.
                    if (areaEspera.getId().equals(aluno.getStudentWaitingAreaID()))
                    {
                        // Only a flag of 1 (active) or 0 (disabled) writes anything; any other
                        // value leaves the student without a slot.
                        if (areaEspera.getTurnOnFence() == 1)
                        { // A area de espera esta ativa

                            String geoloc = "";
                            // isAdded stops an area shared by several students from being
                            // registered twice. The first student writes real coordinates; later
                            // ones write the "-150" marker, so loadZones adds one pair of fences
                            // while every slot still carries the area's call times.
                            if (!areaEspera.isAdded())
                            {
                                geoloc = areaEspera.getId() + "|" + areaEspera.getName() + "|" + areaEspera.getLatitude() + "|" + areaEspera.getLongitude() + "|"
                                        + String.valueOf(areaEspera.getDistanceFence()) + "|" + String.valueOf(areaEspera.getDistance()) + "|" + areaEspera.getStartTimeMTimeZone() + "|"
                                        + areaEspera.getFinishTimeMTimeZone() + "|" + areaEspera.getStartTimeVTimeZone() + "|" + areaEspera.getFinishTimeVTimeZone();
                                areaEspera.setAdded(true);
                            } else {
                                // Same record as above but with "-150" for both coordinates, the
                                // marker that loadZones skips.
                                geoloc = areaEspera.getId() + "|" + areaEspera.getName() + "|-150|-150|"
                                        + String.valueOf(areaEspera.getDistanceFence()) + "|" + String.valueOf(areaEspera.getDistance()) + "|" + areaEspera.getStartTimeMTimeZone() + "|"
                                        + areaEspera.getFinishTimeMTimeZone() + "|" + areaEspera.getStartTimeVTimeZone() + "|" + areaEspera.getFinishTimeVTimeZone();
                            }

                            // Fields 6 to 9 hold the two start/finish time pairs that isInCallTime
                            // and computeNextCallTime read.
                            editor.putString("unidade" + cont, geoloc.toString());
                            cont++;
                            break; //Pula pra proximo aluno
                        } else if (areaEspera.getTurnOnFence() == 0)
                        {
                            // A disabled area does not set isAdded, so each student using it gets
                            // its own "-150" slot. An area already marked added writes nothing
                            // here, and the search goes on through the remaining areas.
                            if (!areaEspera.isAdded()) {
                                logMessage("Unidade ["+areaEspera.getId()+ " - "+areaEspera.getName()+"] esta com a cerca desativada no servidor");

                                Log.v(AppUtils.getLogTag(), "Unidade ["+areaEspera.getId()+ " - "+areaEspera.getName()+"] esta com a cerca desativada no servidor");
                                //Adiciona com geolocalizacao -150, que loadZones ignora
                                editor.putString("unidade" + cont, areaEspera.getId() + "|" + areaEspera.getName() + "|-150|-150|"
                                        + String.valueOf(areaEspera.getDistanceFence()) + "|" + String.valueOf(areaEspera.getDistance()) + "|" + areaEspera.getStartTimeMTimeZone() + "|"
                                        + areaEspera.getFinishTimeMTimeZone() + "|" + areaEspera.getStartTimeVTimeZone() + "|" + areaEspera.getFinishTimeVTimeZone());
                                cont++;
                                break; //Pula pra proximo aluno
                            }
                        }
                    }
                }
            }

        }

        // commit writes synchronously, so readers such as the geofence receiver see the new slots
        // as soon as this returns.
        editor.commit();

    }

    /**
     * idAlunos and idUnidades must be parallel comma lists: the i-th student belongs to the i-th
     * unit. The date stamp limits the schedule to today in getScheduledStudents and
     * hasScheduledStudents.
     */
    public void saveScheduledStudents(String idAlunos, String idUnidades) {
        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("AlunosAgendados", idAlunos);
        editor.putString("UnidadesAlunosAgendados", idUnidades);

        /** Salva dia agendamento **/
        Calendar c = Calendar.getInstance();

        // The date is stored and compared later, so the schedule counts only on the day it was made.
        String diaHoje = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        editor.putString("DataAlunosAgendados", diaHoje);
        // Token, user id and server URL are stored so callStudents and prepareCallRequest can read
        // them later. SessionManager must have a current user at this point.
        editor.putString("TokenUsuario", SessionManager.getInstance().getCurrentUser().getToken());
        editor.putString("IdUsuario", SessionManager.getInstance().getCurrentUser().getUserID());
        editor.putString("URL", ServerUrl.getUrl(appContext));

        logMessage("Agendamento Dia ["+diaHoje+"] Alunos ["+idAlunos+"] Unidades ["+idUnidades+"]");
        Log.v(AppUtils.getLogTag(), "Agendamento Dia ["+diaHoje+"] Alunos ["+idAlunos+"] Unidades ["+idUnidades+"]");

        editor.commit();

        // Clearing the stored geofence time makes isGeofenceStale report true on its next check.
        saveGeofenceTime(true);
    }

    /**
     * Keeps each scheduled student unless the session's copy of that student has call code 0, 1,
     * -1, -3 or -4. The idAlunos argument only appears in the log lines.
     */
    public void removeScheduledStudents(String idAlunos) {
        Log.v(AppUtils.getLogTag(), "Remove Alunos Agendados! ");

        logMessage("Remove Alunos Agendados ["+idAlunos+"]");
        Log.v(AppUtils.getLogTag(), "Remove Alunos Agendados ["+idAlunos+"]");

        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Units are indexed by the student's position, so both stored lists must have the same
        // length.
        String unidades[] = prefs.getString("UnidadesAlunosAgendados", "").split(",");
        String alunos[] = prefs.getString("AlunosAgendados", "").split(",");
        idAlunos.split(",");

        boolean alunoChamado = false;
        String alunosRestantes = "";
        String unidadesRestantes = "";

        // For example, stored students "5,6" with units "A,B", where the session shows student 5
        // with code 0 and student 6 with -5, leave "6" and "B". A student missing from the session
        // list stays scheduled.
        for (int i = 0; i < alunos.length; i++) {
            alunoChamado = false;
            for (StudentBeans studentBeans : SessionManager.getInstance().getStudents()) {
                if (alunos[i].equals(studentBeans.getStudentID())) {
                    if (studentBeans.getCallCode().equals("0") || studentBeans.getCallCode().equals("1")
                            || studentBeans.getCallCode().equals("-1") || studentBeans.getCallCode().equals("-3")
                            || studentBeans.getCallCode().equals("-4")) { // Retornos que nao precisa chamar novamente
                        alunoChamado = true;
                        break;
                    }
                }
            }
            if (!alunoChamado) {
                // A comma goes before every entry but the first, which keeps the two rebuilt lists
                // aligned.
                if (!alunosRestantes.equals("")) {
                    alunosRestantes += ",";
                    unidadesRestantes += ",";
                }

                alunosRestantes += alunos[i];
                unidadesRestantes += unidades[i];
            }
        }

        // When every student was called, both lists become "", and hasScheduledStudents then
        // returns false.
        editor.putString("AlunosAgendados", alunosRestantes);
        editor.putString("UnidadesAlunosAgendados", unidadesRestantes);

        /** Atualiza dia do agendamento **/
        Calendar c = Calendar.getInstance();

        String diaHoje = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        editor.putString("DataAlunosAgendados", diaHoje);

        logMessage("Continuam Agendados Dia ["+diaHoje+"] Alunos ["+idAlunos+"] Unidades ["+unidadesRestantes+"]");
        Log.v(AppUtils.getLogTag(), "Continuam Agendados Dia ["+diaHoje+"] Alunos ["+idAlunos+"] Unidades ["+unidadesRestantes+"]");
        editor.commit();
    }

    /**
     * Returns the comma list of scheduled students whose unit is named in idUnidades and whose
     * unit's slot is within a call window. It also refreshes userToken as a side effect.
     */
    public String getScheduledStudents(String idUnidades) {
        logMessage("Get Alunos Agendados Unidade ["+idUnidades+"]");
        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        String idAlunos = "";

        // callStudents reads this token when the session has no token of its own.
        userToken = prefs.getString("TokenUsuario", "");

        /** Se o agendamento nao foi salvo no dia de hoje, retorna vazio **/
        String diaAgendamento = prefs.getString("DataAlunosAgendados", "");
        Calendar c = Calendar.getInstance();
        String diaHoje = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        // A schedule saved on another day is ignored, and nothing is returned.
        if (!diaAgendamento.equals(diaHoje))
        {
            logMessage("DataAgendamento != DataHoje ["+diaAgendamento+" != "+diaHoje+"], retorna vazio");
            return "";
        }

        String unidadesAgendadas = prefs.getString("UnidadesAlunosAgendados", "");
        // For example, units "A,B,A" with students "1,2,3" and idUnidades "A" give "1,3" when A's
        // slot is within its window.
        if (!unidadesAgendadas.equals("")) {
            String unidades[] = unidadesAgendadas.split(",");
            String alunos[] = prefs.getString("AlunosAgendados", "").split(",");

            // A comma list is matched id by id; a single id must equal a stored unit exactly.
            if (idUnidades.contains(",")) {
                String idsUnidades[] = idUnidades.split(",");

                for (int i = 0; i < unidades.length; i++) {
                    // The i-th scheduled student is checked against the call windows of its unit's
                    // slot. Students outside their window are left out of the result.
                    if (isInCallTime(getZoneRecord(prefs, unidades[i]))) {
                        for (int j = 0; j < idsUnidades.length; j++) {
                            if (unidades[i].equals(idsUnidades[j])) {
                                if (!idAlunos.equals(""))
                                    idAlunos += ",";
                                idAlunos += alunos[i];
                            }
                        }
                    }
                }
            } else {
                // An unknown unit gets "" from getZoneRecord, isInCallTime fails to parse it and
                // returns false, so that unit's students are left out.
                for (int i = 0; i < unidades.length; i++) {
                    if (isInCallTime(getZoneRecord(prefs, unidades[i]))) {
                        if (unidades[i].equals(idUnidades)) {
                            if (!idAlunos.equals(""))
                                idAlunos += ",";
                            idAlunos += alunos[i];
                        }
                    }
                }
            }
        }

        return idAlunos;
    }

    /** The saved slot of the unit idUnidade, or "" when no slot has it. */
    private String getZoneRecord(SharedPreferences prefs, String idUnidade) {
        // "-150" slots are searched too, since they keep real call times.
        for (int cont = 0; !prefs.getString("unidade" + cont, "").equals(""); cont++) {
            if (prefs.getString("unidade" + cont, "").startsWith(idUnidade + "|"))
                return prefs.getString("unidade" + cont, "");
        }
        return "";
    }

    /**
     * Uses the same today-only rule as getScheduledStudents, but ignores units and call windows.
     */
    public boolean hasScheduledStudents() {
        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        userToken = prefs.getString("TokenUsuario", "");

        /** Se o agendamento nao foi salvo no dia de hoje, retorna false **/
        String diaAgendamento = prefs.getString("DataAlunosAgendados", "");
        Calendar c = Calendar.getInstance();
        String diaHoje = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        if (!diaAgendamento.equals(diaHoje))
        {
            logMessage("DataAgendamento != DataHoje ["+diaAgendamento+" != "+diaHoje+"], retorna vazio");
            return false;
        }

        return !prefs.getString("UnidadesAlunosAgendados", "").equals("");
    }

    /**
     * True as soon as any slot, including "-150" ones, is within one of its two windows. It reads
     * the preferences through the context it is given rather than appContext.
     */
    public boolean hasZoneInCallWindow(Context context) {
        boolean unidadeNoHorario = false;

        SharedPreferences prefs = context.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        int cont = 0;

        while (!prefs.getString("unidade" + cont, "").equals("")) {
            if (isInCallTime(prefs.getString("unidade" + cont, "")))
            {
                unidadeNoHorario = true;
                break;
            }

            cont++;
        }
        return unidadeNoHorario;
    }

    /**
     * Reads fields 6 to 9 as two HH:mm windows. Any record with fewer than ten fields or a bad
     * time ends in the catch and returns false.
     */
    private boolean isInCallTime(String horarios) {
        boolean isInside = false;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String hourSplit[] = horarios.split("\\|");

        try {
            Date horaEntrada = sdf.parse(hourSplit[6]);
            Date horaSaida = sdf.parse(hourSplit[7]);
            Date horaEntrada2 = sdf.parse(hourSplit[8]);
            Date horaSaida2 = sdf.parse(hourSplit[9]);
            // The current time is formatted and parsed back so it has the same date as the parsed
            // window times, leaving only hours and minutes to compare.
            Date horaAtual = sdf.parse(sdf.format(new Date()));

            int res1 = horaEntrada.compareTo(horaAtual);
            int res2 = horaSaida.compareTo(horaAtual);
            int res3 = horaEntrada2.compareTo(horaAtual);
            int res4 = horaSaida2.compareTo(horaAtual);

            // Both ends are inclusive, so with a window of 07:00 to 07:30 the time 07:30 gives
            // res2 == 0 and counts as inside. A window that wraps past midnight, such as 23:00 to
            // 01:00, never matches.
            if (res1 <= 0 && res2 >= 0) {
                Log.v(AppUtils.getLogTag(), "Dentro do primeiro horario [" + hourSplit[6] + " ~ " + hourSplit[7] + "]");
                logMessage("Dentro do primeiro horario [" + hourSplit[6] + " ~ " + hourSplit[7] + "]");

                return true;
            } else if (res3 <= 0 && res4 >= 0) {
                Log.v(AppUtils.getLogTag(), "Dentro do segundo horario [" + hourSplit[8] + " ~ " + hourSplit[9] + "]");
                logMessage("Dentro do segundo horario [" + hourSplit[8] + " ~ " + hourSplit[9] + "]");

                return true;
            }

            // Reached only when the time is outside both windows, and it then returns isInside,
            // which is still false.
            Log.v(AppUtils.getLogTag(), "Fora dos horarios de chamada [" + hourSplit[6] + " ~ " + hourSplit[7] + " | " + hourSplit[8] + " ~ " + hourSplit[9] + "]");
            logMessage("Fora dos horarios de chamada [" + hourSplit[6] + " ~ " + hourSplit[7] + " | " + hourSplit[8] + " ~ " + hourSplit[9] + "]");

        } catch (Exception e) {
            Log.v(AppUtils.getLogTag(), "isDentroHorarioChamada Exception = " + e.toString());
            logMessage("isDentroHorarioChamada Exception = " + e.toString());

            e.printStackTrace();

            return false;
        }
        return isInside;

    }

    /**
     * Returns the earliest of each slot's next start time, or null when no slots are stored.
     */
    public Date getNextCallTime() {
        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        int cont = 0;
        Date nextCallTime = null;

        // Every slot is compared, including "-150" markers, so a disabled area's times can set the
        // earliest start.
        while (!prefs.getString("unidade" + cont, "").equals("")) {

            Date nextCall = computeNextCallTime(prefs.getString("unidade" + cont, ""));
            // Mantem a data mais proxima para setar o alarme
            if (nextCallTime == null || nextCall.compareTo(nextCallTime) < 0) {
                nextCallTime = nextCall;
            }

            cont++;
        }
        return nextCallTime;
    }

    /**
     * Uses only the two start times, fields 6 and 8, and returns null if they cannot be parsed.
     */
    private Date computeNextCallTime(String horarios) {
        Date nextTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat datehourf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String hourSplit[] = horarios.split("\\|");

        try {

            Date entradaMatutino = sdf.parse(hourSplit[6]);
            Date entradaVespertino = sdf.parse(hourSplit[8]);
            Date horaAtual = sdf.parse(sdf.format(new Date()));

            int res1 = entradaMatutino.compareTo(horaAtual);
            int res2 = entradaVespertino.compareTo(horaAtual);

            // Today's first start is chosen if it has not passed, otherwise today's second start.
            // For example, at 12:00 with starts 07:00 and 13:00 it returns today at 13:00; at
            // exactly 13:00, res2 is 0 and the result is still today at 13:00.
            if (res1 >= 0) {
                nextTime = datehourf.parse(datef.format(new Date()) + " " + hourSplit[6]);

            } else if (res2 >= 0) {
                nextTime = datehourf.parse(datef.format(new Date()) + " " + hourSplit[8]);

            } else {
                // Once both starts have passed, the result is tomorrow's first start, with no
                // check for weekends.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, 1);

                nextTime = datehourf.parse(datef.format(cal.getTime()) + " " + hourSplit[6]);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextTime;
    }

    //Chama webservice com os alunos associados a unidade
    public void callStudents(String idUnidades) {
        // The date, unit and call-window filtering all happen in getScheduledStudents, which also
        // refreshes userToken for the fallback below.
        final String idAlunos = getScheduledStudents(idUnidades);

        Log.v(AppUtils.getLogTag(), "Chamando alunos das unidades " + idUnidades + " " + idAlunos);

        logMessage("Chamando alunos das unidades " + idUnidades + " " + idAlunos);

        if (!idAlunos.equals("")) {
            Log.v(AppUtils.getLogTag(), "Chamando alunos: " + idAlunos);

            final SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
            // The analytics label joins the logged-in user id (or "-1") with the student list.
            TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                    .setCategory("GeoFence").setAction("Chamando alunos (Conexao)").setLabel(prefs.getString("idUsuarioLogado", "-1") + "|" + idAlunos).build());

            //prepara requisicao de chamada dos alunos
            prepareCallRequest(idAlunos);

            //Prepara a chamada
            final VolleyRequester requester = new VolleyRequester(appContext);
            // The live session token wins; the token saved with the schedule is used only when the
            // session has none.
            if (SessionManager.getInstance().getCurrentUser() != null
                    && SessionManager.getInstance().getCurrentUser().getToken() != null)
            {
                requester.setAuthToken(SessionManager.getInstance().getCurrentUser().getToken());
            }
            else
                requester.setAuthToken(userToken);

            // Checked after prepareCallRequest, so a call that returns here has already replaced
            // callUrl, studentIds and paramNames with its own values.
            if (callInProgress)
                return;

            callInProgress = true;
            requester.setListener(new VolleyRequester.VolleyRequestListener() {
                @Override
                public void onStart() {
                    Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
                    logMessage("Starting connection call Student ");
                }

                @Override
                public void onSuccess(String pJsonString) {
                    callInProgress = false;
                    Log.v(AppUtils.getLogTag(), pJsonString);
                    logMessage("Connection Returned: Clean and manage response");

                    // The order matters. parseCallResponse fills the session's students with the
                    // server's call codes, and notifyCallResult and removeScheduledStudents both
                    // read those codes.
                    SessionManager.getInstance().clearStudents();
                    parseCallResponse(pJsonString);
                    notifyCallResult();
                    removeScheduledStudents(idAlunos);
                }

                @Override
                public void onError(int statusCode, VolleyError error) {
                    callInProgress = false;
                    TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                            .setCategory("GeoFence").setAction("Erro conexao chamar alunos (Conexao)").setLabel(prefs.getString("idUsuarioLogado", "-1") + "|" + idAlunos).build());
                    Log.i(AppUtils.getLogTag(), "Geofence - Erro Conexao!");

                    //Se der erro tenta novamente
                    if (retryCount < 10) {
                        logMessage("Connection error - Trying again ");
                        retryCount++;
                        callStudents(idUnidades);
                    } else
                    {
                        logMessage("Connection error - Send Notification with error ");
                        NotificationHelper notification = new NotificationHelper(appContext);
                        notification.showNotification(101010,
                                appContext.getResources().getString(R.string.app_name),
                                appContext.getResources().getString(R.string.txt_scheduling_ConnectionError),
                                3, 0);
                    }

                }
            });
            requester.post(callUrl, studentIds, paramNames);
        } else {
            Log.v(AppUtils.getLogTag(), "Sem alunos a chamar");
            logMessage("Sem alunos a chamar");

            Log.v(AppUtils.getLogTag(), "Sem alunos a chamar");
        }
    }

    /**
     * Builds one notification from the session's students: a list of per-student lines when their
     * codes differ, or a single message when all share one code.
     */
    private void notifyCallResult() {
        // Concatena mensagem
        int unicoResultado = 0;
        // -55 means no code has been seen yet. resultadoUnico ends up holding the last student's
        // code, and unicoResultado becomes 1 once two students have different codes.
        int resultadoUnico = -55;
        String mensagem = "";

        for (StudentBeans student : SessionManager.getInstance().getStudents()) {
            int codigoRetorno = Integer.parseInt(student.getCallCode());

            // After this block resultadoUnico always equals the current code, so the check below
            // applies to that student.
            if (codigoRetorno != resultadoUnico) {
                if (resultadoUnico != -55)
                    unicoResultado = 1;
                resultadoUnico = codigoRetorno;
            }

            // Students with code -5 or lower get no line in the list.
            if (resultadoUnico > -5)
                mensagem += student.getName() + " - " + getCallMessage(codigoRetorno, false, student.getExitHour()) + "\n\n";

        }

        // For example, codes 0 and 0 collapse to the single message for 0, while codes 0 and -3
        // keep the per-student list. When every student has -4 the list is kept, because each line
        // carries that student's exit hour. With no students, the code stays -55 and the default
        // unknown-error text is shown.
        if (unicoResultado == 0 && resultadoUnico != -4) {
            mensagem = getCallMessage(resultadoUnico, false, "");
        }

        NotificationHelper notification = new NotificationHelper(appContext);
        // Uses the same id 101010 as the connection-error notification. The fourth argument is 2
        // when the last code is 0 or 1 and 3 otherwise.
        notification.showNotification(101010,
                appContext.getResources().getString(R.string.app_name), mensagem,
                (resultadoUnico == 0
                        || resultadoUnico == 1) ? 2 : 3, 1);
    }

    /**
     * Reports stale when no time is saved, when the saved time cannot be parsed, or when at least
     * three hours separate it from now in either direction. Both times are compared only to the
     * minute.
     */
    public boolean isGeofenceStale() {
        // Obtem horario que salvou a geofence; apos 3 horas retorna true
        SimpleDateFormat sdfHour = new SimpleDateFormat("dd MM yyyy HH:mm");

        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        String horarioGeo = prefs.getString("HorarioGeofence", "");
        long diferenca = 0;

        // Sem horario salvo
        if (horarioGeo.equals(""))
            return true;

        try {
            Date horaGeo = sdfHour.parse(horarioGeo);
            Date horaAtual = sdfHour.parse(sdfHour.format(new Date()));
            // abs makes a saved time in the future count as well; for example, 08:00 saved and
            // 11:00 now gives a difference of 10800000, which is stale.
            diferenca = Math.abs(horaAtual.getTime() - horaGeo.getTime());

            Log.v(AppUtils.getLogTag(), "Diferenca Horario Geofence " + diferenca);

            logMessage("Diferenca Horario Geofence " + diferenca);

            // Hora em milisegundos = 3 horas
            return diferenca >= 10800000;

        } catch (ParseException e) {
            Log.v(AppUtils.getLogTag(), "isHorarioGeofence Exception = " + e.toString());
            logMessage("isHorarioGeofence Exception = " + e.toString());

            e.printStackTrace();
        }

        return true;

    }

    /**
     * With limpa true it writes "", which isGeofenceStale treats as stale; with false it stamps
     * the current minute.
     */
    public void saveGeofenceTime(boolean limpa) {

        SimpleDateFormat sdfHour = new SimpleDateFormat("dd MM yyyy HH:mm");

        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // saveScheduledStudents calls this with true, forcing the next staleness check to report
        // true.
        if (limpa) {
            editor.putString("HorarioGeofence", "");
        } else {
            editor.putString("HorarioGeofence", sdfHour.format(new Date()));
        }

        editor.commit();
    }

    public void setNotificationEnabled(boolean enabled) {
        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        logMessage("Altera status NotificacaoCerca "+String.valueOf(enabled));
        Log.v(AppUtils.getLogTag(), "Altera status NotificacaoCerca "+String.valueOf(enabled));

        editor.putBoolean("NotificacaoCercaAtiva", enabled);
        editor.commit();
    }

    /**
     * Defaults to enabled when the flag has never been saved.
     */
    public boolean isNotificationEnabled() {
        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        boolean isAtivo = prefs.getBoolean("NotificacaoCercaAtiva", true);

        logMessage("NotificacaoCerca Ativa "+String.valueOf(isAtivo));
        Log.v(AppUtils.getLogTag(), "NotificacaoCerca Ativa "+String.valueOf(isAtivo));

        return isAtivo;
    }

    /**
     * Uses the device's default calendar, so Saturday and Sunday follow the local time zone.
     */
    public boolean isWeekend() {
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            return true;
        return false;
    }

    /**
     * Reads the server URL saved by saveScheduledStudents; when none is saved, callUrl is only the
     * path.
     */
    private void prepareCallRequest(String idAlunos) {
        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);

        // The URL is used as stored with the path appended directly, so it has to end with its own
        // separator.
        callUrl = prefs.getString("URL", "") + "v1/user/callStudent";
        studentIds = new ArrayList<>();
        paramNames = new ArrayList<>();
        // The whole comma list goes as one "studentsIDs" value, not one parameter per student.
        studentIds.add(idAlunos);
        paramNames.add("studentsIDs");

        logMessage("Montando conexao alunos [" + idAlunos + "]");
        Log.v(AppUtils.getLogTag(), "Mountou Array");

    }

    /**
     * Replaces the session's students with the ones in the reply and sends an analytics event.
     * Return ids 0, -3, -4 and -5 are returned as they are, and any other id gives -99.
     */
    private int parseCallResponse(String pJsonString) {
        Log.v(AppUtils.getLogTag(), "Parsing response");
        logMessage("Parsing response");

        SharedPreferences prefs = appContext.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        GetCallStudentJson response = gson.fromJson(pJsonString, GetCallStudentJson.class);

        Log.v(AppUtils.getLogTag(), response.getInfoReturn().getReturnID() + " " + response.getInfoReturn().getReturnDescr());
        // Clearing again here means the session holds only students from this reply, even when the
        // reply lists none.
        SessionManager.getInstance().clearStudents();

        if (response.getInfoStudentCall() != null)
        {
            for (StudentBeans s : response.getInfoStudentCall()) {
                SessionManager.getInstance().addStudent(s);
            }
        }

        // Each known return id is tracked under its own action name, so analytics can tell the
        // outcomes apart.
        if (response.getInfoReturn().getReturnID() == 0) {
            TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                    .setCategory("GeoFence").setAction("Chamado enviado com sucesso|0").setLabel(prefs.getString("idUsuarioLogado", "-1")).build());

            Log.v(AppUtils.getLogTag(), "Response 0 - Enviado com sucesso");
            logMessage("Response 0 - Enviado com sucesso");

            return 0;
        } else if (response.getInfoReturn().getReturnID() == -3) { //IdAluno já chamado

            Log.v(AppUtils.getLogTag(), "Response -3 - Enviado com sucesso");
            logMessage("Response -3 - Enviado com sucesso");

            TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                    .setCategory("GeoFence").setAction("Chamado enviado com sucesso|-3").setLabel(prefs.getString("idUsuarioLogado", "-1")).build());

            return -3;
        } else if (response.getInfoReturn().getReturnID() == -4) //Tentando fazer uma chamada fora do horário
        {
            Log.v(AppUtils.getLogTag(), "Response -4 - Enviado com sucesso");
            logMessage("Response -4 - Enviado com sucesso");

            appContext.getResources().getString(R.string.tv_call_student_out_of_time)
                    .replace("%@", SessionManager.getInstance().getCallTimeWindow());
            TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                    .setCategory("GeoFence").setAction("Chamado enviado com sucesso|-4").setLabel(prefs.getString("idUsuarioLogado", "-1")).build());

            return -4;
        } else if (response.getInfoReturn().getReturnID() == -5) {
            Log.v(AppUtils.getLogTag(), "Response -5 - Enviado com sucesso");
            logMessage("Response -5 - Enviado com sucesso");

            TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                    .setCategory("GeoFence").setAction("Chamado enviado com sucesso|-5").setLabel(prefs.getString("idUsuarioLogado", "-1")).build());

            return -5;
        }

        Log.v(AppUtils.getLogTag(), "Response desconhecido");
        logMessage("Response desconhecido = " + pJsonString);
        TrackerManager.getInstance().getTracker(TrackerManager.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory("GeoFence").setAction("Chamado enviado com sucesso|Desconhecido").setLabel(prefs.getString("idUsuarioLogado", "-1")).build());

        return -99;
    }

    /**
     * Writes to logcat and appends a timestamped entry to an app-private file. Any failure is
     * caught and only logged, so logging never stops the caller.
     */
    public void logMessage(String log) {
        try {

            Log.v(AppUtils.getLogTag(), log);

            // Adiciona hora e data na mensagem
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String horaLog = sdf.format(new Date());

            log = "\n[" + horaLog + "] : " + log;

            // The file name takes the date part of the timestamp, giving one file per day, such as
            // "<yyyy-MM-dd>_log_location.log".
            String dados[] = horaLog.split(" "), arquivo = dados[0] + "_log_location.log";
            FileOutputStream fosvar = appContext.openFileOutput(arquivo, Context.MODE_APPEND);

            fosvar.write(log.getBytes());

            fosvar.close();

        } catch (Exception ex) {
            Log.e(AppUtils.getLogTag(), "Erro ao gravar arquivo de texto");
            Log.v(AppUtils.getLogTag(), "geraLogGeofence Exception = " + ex.toString());

        }
    }

    /**
     * showAll picks the group wording over the individual one; this class passes false in both of
     * its calls.
     */
    private String getCallMessage(int code, Boolean showAll, String exitHour) {
        String msg = "";
        switch (code) {
            // With showAll true, code -5 yields "".
            case -5:
                if (!showAll)
                {
                    msg = appContext.getString(R.string.txt_individual_Call_OutOfTime);
                }
                break;
            case -4:
                if (showAll)
                {
                    msg = appContext.getString(R.string.tv_call_student_out_of_time)
                            .replace("%@", exitHour);
                } else  {
                    msg = appContext.getString(R.string.tv_individual_call_student_out_of_time)
                            .replace("%@", exitHour);
                }
                break;
            case -3:
            case -1:
                if (showAll)
                {
                    msg = appContext.getString(R.string.tv_student_already_lane);
                } else {
                    msg = appContext.getString(R.string.tv_individual_student_already_lane);
                }
                break;
            case -2:
                msg = appContext.getString(R.string.tv_user_not_found);
                break;
            case 0:
            case 1:
                // HOUR_OF_DAY above 10 means from 11:00 on; for example, at 10:45 the hour is 10
                // and the arrival text is used instead of the success text.
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 10) {

                    if (showAll)
                    {
                        msg = appContext.getString(R.string.tv_send_all_students_success);
                    } else {
                        msg = appContext.getString(R.string.tv_individual_sent_success);
                    }
                } else {
                    if (showAll)
                    {
                        msg = appContext.getString(R.string.txt_notice_School_arrive);
                    } else
                    {
                        msg = appContext.getString(R.string.txt_individual_notice_School_arrive);
                    }
                }
                break;
            default:
                msg = appContext.getString(R.string.tv_unknown_error_tryagain);
                break;
        }
        return msg;

    }

}
