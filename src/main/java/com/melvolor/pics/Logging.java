/*
 * Makes logback the SLF4J backend. The constructor sets the root logger to INFO and attaches a
 * Logcat appender. loadConfig can then apply an XML configuration from the app's assets to the
 * same logger context, and the setLevel overloads change the level of individual loggers. The
 * casts assume that logback is the bound SLF4J implementation.
 */
package com.melvolor.pics;

import android.content.Context;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.filter.ThresholdFilter;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.filter.Filter;

import com.melvolor.pics.logging.LogCatAppender;

import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

import org.slf4j.LoggerFactory;

final class Logging {

    @NonNull private final LoggerContext mContext;
    @NonNull private final Logger mRootLogger;

    @NonNull
    public LoggerContext getContext() {
        return mContext;
    }

    @NonNull
    public Logger getRootLogger() {
        return mRootLogger;
    }

    Logging() {
        // Both values come from the global SLF4J factory, so every Logging instance works on the
        // same context and root logger.
        mContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        mRootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        mRootLogger.setLevel(Level.INFO);
        startAppender(new LogCatAppender());
    }

    private void startAppender(@NonNull final Appender<ILoggingEvent> appender) {
        if (appender == null) throw new NullPointerException("appender");

        // The context is assigned before start(), which is the order logback components expect.
        appender.setContext(mContext);
        appender.start();

        // The isAttached check keeps the same appender instance from being added to the root
        // logger twice.
        if (!mRootLogger.isAttached(appender)) mRootLogger.addAppender(appender);
    }

    void loadConfig(@NonNull final Context context, @NonNull final String assetPath) {
        if (context == null) throw new NullPointerException("context");
        if (assetPath == null) throw new NullPointerException("assetPath");

        InputStream is = null;

        try {
            is = context.getAssets().open(assetPath);

            final JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(mContext);
            configurator.doConfigure(is);
        } catch (Throwable t) {
            // Any failure, such as a missing asset or malformed XML, is logged to Logcat and not
            // rethrown to the caller.
            Log.e(getClass().getSimpleName(), "Error loading configuration from asset", t);
        } finally {
            // is stays null when open() failed, so only a stream that was opened gets closed, and
            // a failure while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    void setLevel(@NonNull final Class<?> loggerClass, @NonNull final Level level) {
        if (loggerClass == null) throw new NullPointerException("loggerClass");
        if (level == null) throw new NullPointerException("level");

        ((Logger) LoggerFactory.getLogger(loggerClass)).setLevel(level);
    }

    void setLevel(@NonNull final String loggerName, @NonNull final Level level) {
        if (loggerName == null) throw new NullPointerException("loggerName");
        if (level == null) throw new NullPointerException("level");

        ((Logger) LoggerFactory.getLogger(loggerName)).setLevel(level);
    }

    /**
     * Returns an already started filter that, in logback, denies events below the given level; for
     * example, WARN lets WARN and ERROR through and drops INFO.
     */
    @NonNull
    public static Filter<ILoggingEvent> thresholdFilter(@NonNull final Level level) {
        if (level == null) throw new NullPointerException("level");

        final ThresholdFilter filter = new ThresholdFilter();
        filter.setLevel(level.toString());
        filter.start();
        return filter;
    }
}
