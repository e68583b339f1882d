package com.pax.posdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import com.pax.us.pay.std.PaymentAppStandIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host and the app in tests: installs the payment-app stand-in and hands it to
 * bindService, and answers its prompts through PaxTransLink.getInstance().handle… as an app does.
 */
class Till implements InvocationHandler {
    /** In an answer's arguments, stands for a step callback that records onSuccess and onFail. */
    static final Object STEP = new Object();

    final Application app = RuntimeEnvironment.getApplication();
    final PaymentAppStandIn terminal = new PaymentAppStandIn();
    /** Every listener and step callback heard, in order: "onEnterAmount", "onEnterAmount:ok", … */
    final List<String> calls = new ArrayList<>();
    /** The arguments of the latest call of each listener method. */
    final Map<String, Object[]> seen = new HashMap<>();
    /**
     * Per listener method, the answers not yet used, oldest first.
     */
    private final Map<String, List<Object[]>> answers = new HashMap<>();
    /**
     * The answer used last for each method, which is replayed once its queue runs dry.
     */
    private final Map<String, Object[]> lastAnswers = new HashMap<>();

    Till() {
        // As on Android, unbinding does not call onServiceDisconnected (Robolectric's default does).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        install("com.pax.us.pay.std.transit", 10071, terminal);
        PaxTransLink.init(app, PaxTransLink.HOST_TRANS_IT, false);
        // Runs whatever init posted to the main looper, so a test starts with nothing pending.
        idle();
    }

    void install(String packageName, int versionCode, IBinder service) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent("com.pax.us.std.ecr.aidl").setPackage(packageName);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(packageName, "Service"), service);
    }

    /**
     * When the listener hears listenerMethod, calls PaxTransLink's handleMethod with these
     * arguments. Answers given for the same method are used in turn, the last one from then on.
     */
    Till answer(String listenerMethod, String handleMethod, Object... args) {
        // call[0] holds the PaxTransLink method name and the rest hold its arguments;
        // answer("onX", "handleX", "5") stores {"handleX", "5"}.
        Object[] call = new Object[args.length + 1];
        call[0] = handleMethod;
        System.arraycopy(args, 0, call, 1, args.length);
        if (!answers.containsKey(listenerMethod)) {
            answers.put(listenerMethod, new ArrayList<Object[]>());
        }
        answers.get(listenerMethod).add(call);
        return this;
    }

    /** A listener of every kind at once, recording each call and answering as set. */
    @SuppressWarnings("unchecked")
    <T> T listener() {
        // A single object can be passed to any SDK call. The cast to T is unchecked, so a wrong
        // target type fails at the caller's assignment.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PaymentListener.class, BatchListener.class,
                ManageListener.class, ReportListener.class, SettingListener.class}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String name = method.getName();
        calls.add(name);
        seen.put(name, args);
        List<Object[]> queued = answers.get(name);
        // With two answers queued, the first and second calls use them in order, and the third
        // reuses the second. A method that was never answered gets null and is only recorded.
        Object[] call = queued == null || queued.isEmpty() ? lastAnswers.get(name) : queued.remove(0);
        lastAnswers.put(name, call);
        if (call != null) {
            Object[] handleArgs = Arrays.copyOfRange(call, 1, call.length);
            for (int i = 0; i < handleArgs.length; i++) {
                // Each STEP becomes a fresh callback tagged with this method's name, so its
                // outcome shows in calls as "name:ok" or "name:fail:code".
                handleArgs[i] = handleArgs[i] == STEP ? step(name) : handleArgs[i];
            }
            // Overloads are matched by name and argument count only, and every match is invoked.
            // An exception thrown by the handler comes out wrapped in InvocationTargetException.
            for (Method handle : PaxTransLink.class.getMethods()) {
                if (handle.getName().equals(call[0]) && handle.getParameterTypes().length == handleArgs.length) {
                    handle.invoke(PaxTransLink.getInstance(), handleArgs);
                }
            }
        }
        return null;
    }

    PaxTransLink.CurrentStepCallback step(final String name) {
        return new PaxTransLink.CurrentStepCallback() {
            @Override
            public void onSuccess() {
                calls.add(name + ":ok");
            }

            @Override
            public void onFail(String resultCode, String message) {
                calls.add(name + ":fail:" + resultCode);
            }
        };
    }

    /**
     * Like step, these callbacks only log into calls, so tests can assert on their order among the
     * listener calls.
     */
    PaxTransLink.EnterPinCallBack pinPad() {
        return new PaxTransLink.EnterPinCallBack() {
            @Override
            public void onAddedPinCharacter() {
                calls.add("pin+");
            }

            @Override
            public void onClearPin() {
                calls.add("pin clear");
            }
        };
    }

    PaxTransLink.UpdateMessageCallback messages() {
        return new PaxTransLink.UpdateMessageCallback() {
            @Override
            public void onUpdateMessage(String code, String message) {
                calls.add("message " + code + " " + message);
            }
        };
    }

    PaxTransLink.CardEventListener cardEvents() {
        return new PaxTransLink.CardEventListener() {
            @Override
            public void onEvent(String event) {
                calls.add("card event " + event);
            }
        };
    }

    /** Runs what was posted until the run ends, and gives its response. */
    @SuppressWarnings("unchecked")
    <T> T end() throws InterruptedException {
        // The first 10 rounds idle without sleeping and the other 490 sleep 5 ms each. A run that
        // never ends therefore gives up after about 2.45 s plus idle time.
        for (int i = 0; i < 500 && !seen.containsKey("onTransEnd"); i++) {
            idle();
            Thread.sleep(i < 10 ? 0 : 5);
        }
        // Removing the entry lets a later run on the same Till be awaited again; with no end
        // heard, null is returned.
        Object[] end = seen.remove("onTransEnd");
        return end == null ? null : (T) end[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
