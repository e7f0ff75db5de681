// Stand-in for Google Analytics (no registry serves it): trackers that log each hit.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public static class Logger {

        /**
         * Ignores the level, unlike the library's logger, which sets verbosity.
         */
        public void setLogLevel(int level) {
        }
    }
}
