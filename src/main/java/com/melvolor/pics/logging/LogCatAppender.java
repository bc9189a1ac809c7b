/*
 * Sends Logback events to the Android log, using one pattern encoder to build the logcat tag and
 * another to build the message text. start fills in a default encoder for any that was not
 * configured, and only then starts the appender. append lays out the tag and message for each
 * event and passes them with the numeric level to outputMsg. outputMsg splits text longer than the
 * limit into numbered parts, and logMsg writes each part with the Log call that matches the level.
 */
package com.melvolor.pics.logging;

import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import java.util.ArrayList;
import java.util.List;

public class LogCatAppender extends AppenderBase<ILoggingEvent> {

    /**
     * Inserted in place of a space that directly follows a line separator, so such lines begin
     * with this character rather than an ordinary space.
     */
    private static final char NON_BREAKING_SPACE = (char) 0x00A0;

    /**
     * Messages of this many characters or fewer are logged as one entry; anything longer is split.
     */
    private static final int MAX_OUTPUT_LEN = 4000;
    /**
     * Cut point used when no line break lies inside the preferred window.
     */
    private static final int SPLIT_LEN = 3000;
    /**
     * Search for a line break starts this far before SPLIT_LEN, at index 2800, and any break found
     * is accepted only below SPLIT_LEN + NEW_LINE_AFTER_SPLIT, which is 4000.
     */
    private static final int NEW_LINE_BEFORE_SPLIT = 200;
    private static final int NEW_LINE_AFTER_SPLIT = 1000;
    private static final String NEW_LINE = System.getProperty("line.separator");
    private static final String SPLIT_MESSAGE =
            "<continues from previous>" + NEW_LINE;

    private PatternLayoutEncoder mTagEncoder;
    private PatternLayoutEncoder mMessageEncoder;

    public PatternLayoutEncoder getTagEncoder() {
        return mTagEncoder;
    }

    public void setTagEncoder(PatternLayoutEncoder tagEncoder) {
        mTagEncoder = tagEncoder;
    }

    public PatternLayoutEncoder getMessageEncoder() {
        return mMessageEncoder;
    }

    public void setMessageEncoder(PatternLayoutEncoder messageEncoder) {
        mMessageEncoder = messageEncoder;
    }

    @Override
    public void start() {
        // Default message layout: the message, a line break, then any exception stack trace.
        if (mMessageEncoder == null) {
            mMessageEncoder = new PatternLayoutEncoder();
            mMessageEncoder.setPattern("%msg%n%ex");
            mMessageEncoder.setContext(context);
            mMessageEncoder.start();
        }
        if (mTagEncoder == null) {
            mTagEncoder = new PatternLayoutEncoder();
            // Default tag layout: the simple class name followed by the method in brackets; %nopex
            // keeps the stack trace out of the tag.
            mTagEncoder.setPattern("%class{0}[%method]%nopex");
            mTagEncoder.setContext(context);
            mTagEncoder.start();
        }
        // Started last, so events are only accepted once both encoders exist.
        super.start();
    }

    @Override
    protected void append(ILoggingEvent event) {
        // Calls the layout directly to get Strings rather than encoding to bytes.
        final String tag = mTagEncoder.getLayout().doLayout(event);
        final String msg = mMessageEncoder.getLayout().doLayout(event);
        final int level = event.getLevel().toInt();
        outputMsg(tag, msg, level);
    }

    private static void outputMsg(
            final String TAG, String msg, final int LEVEL) {
        msg = msg.replace(NEW_LINE + " ", NEW_LINE + NON_BREAKING_SPACE);
        if (msg.length() <= MAX_OUTPUT_LEN) {
            logMsg(TAG, msg, LEVEL);
            return;
        }
        // Logcat truncates long entries, so split into numbered parts,
        // preferably at a line break near the split length.
        List<String> outputMsgs = new ArrayList<>();
        // Example: a 5000-character message with its first break at or after index 2800 found at
        // 3100 gives a 3100-character part; the separator is dropped and the rest, which is under
        // the limit, becomes the last part. With no break before index 4000, exactly 3000
        // characters are cut and the loop repeats.
        while (msg.length() > MAX_OUTPUT_LEN) {
            int crIndex =
                    msg.indexOf(NEW_LINE, SPLIT_LEN - NEW_LINE_BEFORE_SPLIT);
            if (crIndex != -1 && crIndex < SPLIT_LEN + NEW_LINE_AFTER_SPLIT) {
                int crLength = NEW_LINE.length();
                String submsg = msg.substring(0, crIndex);
                msg = msg.substring(crIndex + crLength);
                outputMsgs.add(submsg);
            } else {
                String submsg = msg.substring(0, SPLIT_LEN);
                msg = msg.substring(SPLIT_LEN);
                outputMsgs.add(submsg);
            }
        }
        outputMsgs.add(msg);
        // Each part is prefixed "[i/n] ", and every part after the first also gets the
        // continuation line, so the pieces can be matched up in logcat.
        for (int messageIndex = 0; messageIndex < outputMsgs.size();
                messageIndex++) {
            String outputMsg = outputMsgs.get(messageIndex);
            StringBuilder sb =
                    new StringBuilder(outputMsg.length() + 50);
            sb.append("[")
                    .append(messageIndex + 1)
                    .append("/")
                    .append(outputMsgs.size())
                    .append("] ");
            if (messageIndex > 0) {
                sb.append(SPLIT_MESSAGE);
            }
            sb.append(outputMsg);
            logMsg(TAG, sb.toString(), LEVEL);
        }
    }

    private static void logMsg(
            final String TAG, String msg, final int LEVEL) {
        // Any level value other than the five cases, such as OFF, matches nothing and is not
        // logged.
        switch (LEVEL) {
            case Level.ALL_INT, Level.TRACE_INT -> Log.v(TAG, msg);
            case Level.DEBUG_INT -> Log.d(TAG, msg);
            case Level.INFO_INT -> Log.i(TAG, msg);
            case Level.WARN_INT -> Log.w(TAG, msg);
            case Level.ERROR_INT -> Log.e(TAG, msg);
        }
    }
}
