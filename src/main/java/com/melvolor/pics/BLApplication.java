/*
 * Base application class. It records the singleton instance and whether it runs in the main
 * process, and it sets up notification channels. In the main process it also loads local config,
 * registers a ScreenOrientationLocker, watches the main thread for ANRs and logs activity and
 * fragment lifecycle events to Crashlytics. attachBaseContext runs before onCreate, so the
 * main-process flag is already set when onCreate branches on it. Fabric is started before the ANR
 * listener and the lifecycle callbacks that log to Crashlytics are registered. BUS is an Otto
 * event bus shared as a static.
 */
package com.melvolor.pics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.melvolor.pics.util.ObjectUtils;
import com.melvolor.pics.util.ProcessUtils;
import com.melvolor.pics.util.ScreenOrientationLocker;
import com.crashlytics.android.Crashlytics;
import com.github.anrwatchdog.ANRWatchDog;
import com.squareup.otto.Bus;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BLApplication extends MultiDexApplication
{
    /**
     * Compile-time constant switch; when it is false, every Crashlytics call in this class is
     * skipped, including the Fabric setup.
     */
    public static final boolean CRASHLYTICS_ENABLED = true;
    public static final boolean DEBUG_ODS = false;
    public static final boolean DEBUG_VIEWS = false;
    /**
     * Assigned in attachBaseContext, so it is null until the platform attaches the application
     * context.
     */
    @NonNull
    public static BLApplication sInstance;
    /**
     * Result of ProcessUtils.isMainProcess, computed once in attachBaseContext and read by
     * onCreate.
     */
    private static boolean sMainProcess;
    private static final Logger log = LoggerFactory.getLogger(BLApplication.class);
    /**
     * ANR stack frames to ignore, keyed by class name with the method names that count for that
     * class; a frame matches only when both its class and its method match.
     */
    private static final Map<String, List<String>> IGNORED_ANRS = ObjectUtils.unmodifiableMap(
            new Pair<>("android.app.ActivityThread", ObjectUtils.unmodifiableList("handleServiceArgs")),
            new Pair<>("android.os.MessageQueue", ObjectUtils.unmodifiableList("nativePollOnce"))
    );
    public static final Bus BUS = new Bus();

    @NonNull
    protected final Logging mLogging = new Logging();

    /**
     * Logs each support-library fragment lifecycle step; onActivityCreated attaches it to every
     * FragmentActivity.
     */
    @NonNull
    private final FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks()
    {
        @Override
        public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context)
        {
            logLifecycleEvent(f, "onFragmentPreAttached");
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context)
        {
            logLifecycleEvent(f, "onFragmentAttached");
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState)
        {
            logLifecycleEvent(f, "onFragmentCreated");
        }

        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState)
        {
            logLifecycleEvent(f, "onFragmentActivityCreated");
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle
                savedInstanceState)
        {
            logLifecycleEvent(f, "onFragmentViewCreated");
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f)
        {
            logLifecycleEvent(f, "onFragmentStarted");
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f)
        {
            logLifecycleEvent(f, "onFragmentResumed");
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f)
        {
            logLifecycleEvent(f, "onFragmentPaused");
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f)
        {
            logLifecycleEvent(f, "onFragmentStopped");
        }

        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState)
        {
            logLifecycleEvent(f, "onFragmentSaveInstanceState");
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f)
        {
            logLifecycleEvent(f, "onFragmentViewDestroyed");
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f)
        {
            logLifecycleEvent(f, "onFragmentDestroyed");
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f)
        {
            logLifecycleEvent(f, "onFragmentDetached");
        }
    };

    @NonNull
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks()
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            logLifecycleEvent(activity, "onActivityCreated");
            // Only FragmentActivity instances have a support fragment manager. Passing true also
            // reports callbacks for nested child fragments.
            if (activity instanceof FragmentActivity)
            {
                ((FragmentActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            logLifecycleEvent(activity, "onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            logLifecycleEvent(activity, "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            logLifecycleEvent(activity, "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            logLifecycleEvent(activity, "onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
            logLifecycleEvent(activity, "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            logLifecycleEvent(activity, "onActivityDestroyed");
        }
    };

    @Override
    protected void attachBaseContext(Context base)
    {
        // super must attach the base context before this application is used as a Context for the
        // process check.
        super.attachBaseContext(base);
        sInstance = this;
        sMainProcess = ProcessUtils.isMainProcess(this);
        // Enables compat vector drawables from resources for the whole process, before any
        // activity inflates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Runs in every process, unlike the config loading and watchers that follow.
        Notifications.initialiseChannels(this);
        if (sMainProcess)
        {
            // Only the main process loads local config and registers the ScreenOrientationLocker
            // for every activity.
            AppConfig.loadLocalConfig(this.getApplicationContext());
            registerActivityLifecycleCallbacks(new ScreenOrientationLocker());
        }

        if (CRASHLYTICS_ENABLED)
        {
            Fabric.with(this, new Crashlytics());
        }

        if (sMainProcess)
        {
            // Watches only the main thread. The listener drops an ANR if any frame in its cause's
            // stack belongs to a com.onesignal class or matches an IGNORED_ANRS class and method.
            // Any other ANR is sent to Crashlytics and logged as an error.
            new ANRWatchDog().setReportMainThreadOnly()
                    .setANRListener(anrError ->
                                    {
                                        Throwable trace = anrError.getCause();
                                        // With no cause trace there is nothing to filter on, so
                                        // the ANR is always reported.
                                        if (trace != null)
                                        {
                                            StackTraceElement[] elements = trace.getStackTrace();
                                            for (StackTraceElement e : elements)
                                            {
                                                String className = e.getClassName();
                                                String methodName = e.getMethodName();
                                                // Checked before the table lookup; a single
                                                // OneSignal frame anywhere in the stack suppresses
                                                // the whole report.
                                                if (className.startsWith("com.onesignal"))
                                                {
                                                    log.debug("Ignoring OneSignal ANR");
                                                    return;
                                                }

                                                List<String> methods = IGNORED_ANRS.get(className);

                                                // Example: a frame for
                                                // android.os.MessageQueue.nativePollOnce matches and
                                                // suppresses the report, while MessageQueue.next
                                                // does not, because only the listed method counts.
                                                if ((methods != null)
                                                        && methods.contains(methodName))
                                                {
                                                    log.debug("Ignoring ANR, contains {}[{}]",
                                                              className, methodName);
                                                    return;
                                                }
                                            }
                                        }
                                        if (CRASHLYTICS_ENABLED)
                                        {
                                            Crashlytics.logException(anrError);
                                        }
                                        log.error("ANR detected, Trace: " + trace, anrError);
                                    })
                    .start();

            // Registered only in the main process and after Fabric is set up, so lifecycle log
            // lines reach an initialised Crashlytics.
            registerActivityLifecycleCallbacks(this.mActivityLifecycleCallbacks);
        }
    }

    /**
     * Writes the event name, a colon and the object's class name as one Crashlytics log line, for
     * example onFragmentStarted followed by the fragment's class name. A null object is written as
     * null. The parameter receives fragments as well as activities.
     */
    private void logLifecycleEvent(@Nullable Object activity, @NonNull String event)
    {
        if (event == null)
        {
            throw new NullPointerException("event");
        }
        if (CRASHLYTICS_ENABLED)
        {
            Crashlytics.log(event + ": " + (activity != null ? activity.getClass().getName() : "null"));
        }
    }
}
