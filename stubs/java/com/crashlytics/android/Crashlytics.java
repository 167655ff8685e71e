/*
 * Stand-in for Crashlytics (com.crashlytics.android), the crash-reporting kit, written for running
 * the app here: plain, it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
