package com.andriod.lib.wm;

import unnamed.Marker;

/**
 * Marks the WorkManager-driven iBeacon scanner kept by ServiceManager; the periodic scan itself
 * runs from com.andriod.lib.jd.ScanAlarm.
 */
public final class WorkManagerIBeaconScanner implements Marker {
}
