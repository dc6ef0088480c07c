package com.solranor.applink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.ford.syncV4.d.c.a.a;
import com.ford.syncV4.d.c.a.b;
import com.ford.syncV4.d.c.a.g;
import com.ford.syncV4.d.c.a_2;
import com.ford.syncV4.d.c.ae;
import com.ford.syncV4.d.c.af;
import com.ford.syncV4.d.c.ah;
import com.ford.syncV4.d.c.as;
import com.ford.syncV4.d.c.at;
import com.ford.syncV4.d.c.bi;
import com.ford.syncV4.d.c.bm;
import com.ford.syncV4.d.c.bn;
import com.ford.syncV4.d.c.d;
import com.ford.syncV4.d.c.j;
import com.ford.syncV4.d.c.s;
import com.ford.syncV4.d.c.v;
import com.ford.syncV4.d.c.w;
import com.ford.syncV4.d.i;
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
    private static final s NEAR_BOTH = new s(-23.56202, -46.6574);
    private static final s FAR = new s(-23.60, -46.70);
    /** The driver opens the app on the head unit. */
    private static final ah FULL = new ah(g.HMI_FULL, a.AUDIBLE, com.ford.syncV4.d.c.a.w.SYSCTXT_MAIN);

    private AppLinkService car;
    private i proxy;

    @After
    public void hideLockScreen() {
        LockScreenController.hide();
    }

    @Test
    public void buttonOffersNearbyChildrenAndCallsTheChosenOneThenAllByVoice() throws InterruptedException {
        backend.setClock(LocalDateTime.of(LocalDate.now(), LocalTime.of(17, 40)));
        loginToLane();
        startCar();

        car.a(FULL);
        assertEquals("Bem-vindo. Diga Chamar para chamar seu filho.", lastSpoken());
        bi screen = last(bi.class);
        assertEquals("Bem-vindo ao", screen.mainField1);
        assertEquals("Chamar", screen.softButtons.get(0).text);
        assertEquals(Integer.valueOf(1000), screen.softButtons.get(0).id);
        a_2 command = last(a_2.class);
        assertEquals(Integer.valueOf(1000), command.cmdID);
        assertTrue(command.vrCommands.contains("Chamar filho"));
        assertTrue(LockScreenController.isShowing());

        // The button: no position yet, so the car says it is getting one (its request would leave
        // 7 s later); the vehicle data answers at once.
        car.a(new ae(b.CUSTOM_BUTTON, 1000));
        assertEquals("Obtendo sua posição.", lastSpoken());
        car.a(new w(null, true, null, NEAR_BOTH));
        assertEquals(List.of("Filho 1 - Pedro Souza", "Filho 2 - Júlia Souza", "Todos"), menuNames());
        assertEquals(com.ford.syncV4.d.c.a.j.MANUAL_ONLY, last(as.class).mode);

        d result = choose(2001);
        assertEquals("Júlia Souza", result.text1);
        assertEquals("Chamado", result.text2);
        assertEquals(List.of("12 0"), anasCalls());

        // The voice command with a fresh position offers the list at once; "Todos" calls both.
        car.a(new af(1000));
        assertEquals(com.ford.syncV4.d.c.a.j.BOTH, last(as.class).mode);
        result = choose(2002);
        assertEquals("Todos chamados", result.text1);
        assertEquals(List.of("12 0", "11 0", "12 -3"), anasCalls());

        // A new connection has no position yet; the service ends before the button's request leaves.
        startCar();
        car.a(new ae(b.CUSTOM_BUTTON, 1000));
        assertEquals("Obtendo sua posição.", lastSpoken());
        car.onDestroy();
        Thread.sleep(7500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(v.class));
    }

    @Test
    public void eachCallResultShowsItsOwnTextOnTheCar() {
        backend.setClock(LocalDateTime.of(LocalDate.now(), LocalTime.of(10, 0)));
        loginToLane();
        startCar();
        car.a(FULL);
        car.a(new w(null, true, null, NEAR_BOTH));

        // Júlia's gate is closed at 10:00: the server answers -5, the school's limit text.
        car.a(new ae(b.CUSTOM_BUTTON, 1000));
        assertEquals("Fora do horário de chamada da escola.", choose(2001).ttsChunks.get(0).text);

        // At 17:10 the gate is open but her exit hour is 17:30: -4, the exit-time text with the hour.
        backend.setClock(LocalDateTime.of(LocalDate.now(), LocalTime.of(17, 10)));
        car.a(new ae(b.CUSTOM_BUTTON, 1000));
        assertTrue(choose(2001).text1.matches("Fora do horário de saída de (17:30|05:30 PM)\\."));

        // Pedro called twice: the second time he is already in the lane (-3).
        car.a(new ae(b.CUSTOM_BUTTON, 1000));
        assertEquals("Chamado", choose(2000).text2);
        car.a(new ae(b.CUSTOM_BUTTON, 1000));
        assertEquals("Já na fila", choose(2000).text1);
        assertEquals(List.of("12 -5", "12 -4", "11 0", "11 -3"), anasCalls());
    }

    @Test
    public void carBeforeLoginAsksForItAndFarFromSchoolOffersNoChoice() {
        startCar();

        // Nobody logged in: the welcome opens the phone's login, and the button asks to log in there.
        car.a(FULL);
        assertEquals(LockScreenController.class.getName(), nextStarted());
        assertEquals(Login.class.getName(), nextStarted());
        car.a(new ae(b.CUSTOM_BUTTON, 1000));
        assertEquals("Entre no aplicativo pelo celular.", last(d.class).ttsChunks.get(0).text);

        // Once logged in, the lane hands itself to the running service; far from the school there is no list.
        loginToLane();
        car.a(new w(null, true, null, FAR));
        car.a(new af(1000));
        assertEquals("Você está longe da escola.", lastSpoken());
        assertEquals(null, last(j.class));

        // Near the school, a choice by voice that fails is told; leaving the car uncovers the phone.
        car.a(new w(null, true, null, NEAR_BOTH));
        car.a(new af(1000));
        car.a(new at(last(as.class).correlationID, false, null));
        assertEquals("Não entendi. Tente de novo.", lastSpoken());
        assertTrue(anasCalls().isEmpty());
        car.a(new ah(g.HMI_NONE, a.NOT_AUDIBLE, com.ford.syncV4.d.c.a.w.SYSCTXT_MAIN));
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
    private d choose(int choiceID) {
        int alerts = count(d.class);
        car.a(new at(last(as.class).correlationID, true, choiceID));
        assertEquals("Aguarde", last(d.class).text1);
        waitUntil(() -> count(d.class) == alerts + 2);
        return last(d.class);
    }

    private List<String> menuNames() {
        List<String> names = new ArrayList<>();
        for (com.ford.syncV4.d.c.i choice : last(j.class).choiceSet) names.add(choice.menuName);
        return names;
    }

    private String lastSpoken() {
        return last(bn.class).ttsChunks.get(0).text;
    }

    private <T extends bm> T last(Class<T> type) {
        T found = null;
        for (bm request : proxy.requests) if (type.isInstance(request)) found = type.cast(request);
        return found;
    }

    private int count(Class<? extends bm> type) {
        int n = 0;
        for (bm request : proxy.requests) if (type.isInstance(request)) n++;
        return n;
    }
}
