package com.solranor.applink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.ford.syncV4.proxy.RPCRequest;
import com.ford.syncV4.proxy.SyncProxyALM;
import com.ford.syncV4.proxy.rpc.AddCommand;
import com.ford.syncV4.proxy.rpc.Alert;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.CreateInteractionChoiceSet;
import com.ford.syncV4.proxy.rpc.GPSData;
import com.ford.syncV4.proxy.rpc.GetVehicleData;
import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.PerformInteraction;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.Show;
import com.ford.syncV4.proxy.rpc.Speak;
import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.View.LaneFragment;
import com.solranor.fsfbase.View.Login;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/** The car head unit: welcome, button or command, the children near the car, the call and its result on the car. */
public class CarTest extends JobHarness {
    /** Between the two waiting areas of escola1: inside both fences (Pedro's gate and Júlia's). */
    private static final GPSData NEAR_BOTH = new GPSData(-23.56202, -46.6574);
    private static final GPSData FAR = new GPSData(-23.60, -46.70);
    /** The driver opens the app on the head unit. */
    private static final OnHMIStatus FULL = new OnHMIStatus(HMILevel.HMI_FULL, AudioStreamingState.AUDIBLE, SystemContext.SYSCTXT_MAIN);

    private AppLinkService car;
    private SyncProxyALM proxy;

    @After
    public void hideLockScreen() {
        LockScreenController.hide();
    }

    @Test
    public void buttonOffersNearbyChildrenAndCallsTheChosenOneThenAllByVoice() throws InterruptedException {
        backend.setClock(LocalDateTime.of(LocalDate.now(), LocalTime.of(17, 40)));
        loginToLane();
        startCar();

        car.onOnHMIStatus(FULL);
        assertEquals("Bem-vindo. Diga Chamar para chamar seu filho.", lastSpoken());
        Show screen = last(Show.class);
        assertEquals("Bem-vindo ao", screen.mainField1);
        assertEquals("Chamar", screen.softButtons.get(0).text);
        assertEquals(Integer.valueOf(1000), screen.softButtons.get(0).softButtonID);
        AddCommand command = last(AddCommand.class);
        assertEquals(Integer.valueOf(1000), command.cmdID);
        assertTrue(command.vrCommands.contains("Chamar filho"));
        assertTrue(LockScreenController.isShowing());

        // The button: no position yet, so the car says it is getting one (its request would leave
        // 7 s later); the vehicle data answers at once.
        car.onOnButtonPress(new OnButtonPress(ButtonName.CUSTOM_BUTTON, 1000));
        assertEquals("Obtendo sua posição.", lastSpoken());
        car.onGetVehicleDataResponse(new GetVehicleDataResponse(null, true, null, NEAR_BOTH));
        assertEquals(List.of("Filho 1 - Pedro Souza", "Filho 2 - Júlia Souza", "Todos"), menuNames());
        assertEquals(InteractionMode.MANUAL_ONLY, last(PerformInteraction.class).interactionMode);

        Alert result = choose(2001);
        assertEquals("Júlia Souza", result.alertText1);
        assertEquals("Chamado", result.alertText2);
        assertEquals(List.of("12 0"), anasCalls());

        // The voice command with a fresh position offers the list at once; "Todos" calls both.
        car.onOnCommand(new OnCommand(1000));
        assertEquals(InteractionMode.BOTH, last(PerformInteraction.class).interactionMode);
        result = choose(2002);
        assertEquals("Todos chamados", result.alertText1);
        assertEquals(List.of("12 0", "11 0", "12 -3"), anasCalls());

        // A new connection has no position yet; the service ends before the button's request leaves.
        startCar();
        car.onOnButtonPress(new OnButtonPress(ButtonName.CUSTOM_BUTTON, 1000));
        assertEquals("Obtendo sua posição.", lastSpoken());
        car.onDestroy();
        Thread.sleep(7500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(GetVehicleData.class));
    }

    @Test
    public void eachCallResultShowsItsOwnTextOnTheCar() {
        backend.setClock(LocalDateTime.of(LocalDate.now(), LocalTime.of(10, 0)));
        loginToLane();
        startCar();
        car.onOnHMIStatus(FULL);
        car.onGetVehicleDataResponse(new GetVehicleDataResponse(null, true, null, NEAR_BOTH));

        // Júlia's gate is closed at 10:00: the server answers -5, the school's limit text.
        car.onOnButtonPress(new OnButtonPress(ButtonName.CUSTOM_BUTTON, 1000));
        assertEquals("Fora do horário de chamada da escola.", choose(2001).ttsChunks.get(0).text);

        // At 17:10 the gate is open but her exit hour is 17:30: -4, the exit-time text with the hour.
        backend.setClock(LocalDateTime.of(LocalDate.now(), LocalTime.of(17, 10)));
        car.onOnButtonPress(new OnButtonPress(ButtonName.CUSTOM_BUTTON, 1000));
        assertTrue(choose(2001).alertText1.matches("Fora do horário de saída de (17:30|05:30 PM)\\."));

        // Pedro called twice: the second time he is already in the lane (-3).
        car.onOnButtonPress(new OnButtonPress(ButtonName.CUSTOM_BUTTON, 1000));
        assertEquals("Chamado", choose(2000).alertText2);
        car.onOnButtonPress(new OnButtonPress(ButtonName.CUSTOM_BUTTON, 1000));
        assertEquals("Já na fila", choose(2000).alertText1);
        assertEquals(List.of("12 -5", "12 -4", "11 0", "11 -3"), anasCalls());
    }

    @Test
    public void carBeforeLoginAsksForItAndFarFromSchoolOffersNoChoice() {
        startCar();

        // Nobody logged in: the welcome opens the phone's login, and the button asks to log in there.
        car.onOnHMIStatus(FULL);
        assertEquals(LockScreenController.class.getName(), nextStarted());
        assertEquals(Login.class.getName(), nextStarted());
        car.onOnButtonPress(new OnButtonPress(ButtonName.CUSTOM_BUTTON, 1000));
        assertEquals("Entre no aplicativo pelo celular.", last(Alert.class).ttsChunks.get(0).text);

        // Once logged in, the lane hands itself to the running service; far from the school there is no list.
        loginToLane();
        car.onGetVehicleDataResponse(new GetVehicleDataResponse(null, true, null, FAR));
        car.onOnCommand(new OnCommand(1000));
        assertEquals("Você está longe da escola.", lastSpoken());
        assertEquals(null, last(CreateInteractionChoiceSet.class));

        // Near the school, a choice by voice that fails is told; leaving the car uncovers the phone.
        car.onGetVehicleDataResponse(new GetVehicleDataResponse(null, true, null, NEAR_BOTH));
        car.onOnCommand(new OnCommand(1000));
        car.onPerformInteractionResponse(new PerformInteractionResponse(last(PerformInteraction.class).correlationID, false, null));
        assertEquals("Não entendi. Tente de novo.", lastSpoken());
        assertTrue(anasCalls().isEmpty());
        car.onOnHMIStatus(new OnHMIStatus(HMILevel.HMI_NONE, AudioStreamingState.NOT_AUDIBLE, SystemContext.SYSCTXT_MAIN));
        assertFalse(LockScreenController.isShowing());
    }

    /** Ana, who chose escola1 and let the app use her location before, logs in on the Login screen and reaches the lane. */
    private void loginToLane() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The lane plays the call's sound; Robolectric's player needs to be told the sound exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        schoolChosen("escola1");
        loginFromForm("ana@exemplo.com.br", "senha123");
        waitUntil(() -> AppLinkApplication.getInstance().getAppLinkListener() instanceof LaneFragment);
    }

    /** The head unit connects: Bluetooth is on and the app's service starts its proxy. */
    private void startCar() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        car = Robolectric.buildService(AppLinkService.class).create().startCommand(0, 1).get();
        proxy = car.getProxy();
    }

    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Answers the car's last choice list with the choice and waits for the call's result on the car. */
    private Alert choose(int choiceID) {
        int alerts = count(Alert.class);
        car.onPerformInteractionResponse(new PerformInteractionResponse(last(PerformInteraction.class).correlationID, true, choiceID));
        assertEquals("Aguarde", last(Alert.class).alertText1);
        waitUntil(() -> count(Alert.class) == alerts + 2);
        return last(Alert.class);
    }

    private List<String> menuNames() {
        List<String> names = new ArrayList<>();
        for (Choice choice : last(CreateInteractionChoiceSet.class).choiceSet) names.add(choice.menuName);
        return names;
    }

    private String lastSpoken() {
        return last(Speak.class).ttsChunks.get(0).text;
    }

    private <T extends RPCRequest> T last(Class<T> type) {
        T found = null;
        for (RPCRequest request : proxy.requests) if (type.isInstance(request)) found = type.cast(request);
        return found;
    }

    private int count(Class<? extends RPCRequest> type) {
        int n = 0;
        for (RPCRequest request : proxy.requests) if (type.isInstance(request)) n++;
        return n;
    }
}
