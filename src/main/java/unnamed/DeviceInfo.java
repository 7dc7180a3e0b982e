package unnamed;

import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public static final String TAG = "b3";

    /**
     * Holds the offset-adjusted time at which the last server-time request was sent; 0 means no
     * request is throttling and the next sync may go ahead.
     */
    public static long lastRequestTime = 0;

    /**
     * Always true, so the null assertion in isPowerSaveOrIdle never runs.
     */
    private static final boolean assertionsDisabled;
    static {
        assertionsDisabled = true;
    }

    /**
     * serverTimestamp is seconds as a decimal string; a non-numeric value throws
     * NumberFormatException. Example: "1000.5" with deviceTimestamp 1000000 and previousOffset 200
     * gives a difference of 500, and 500 - 200 = 300. That lies in [0, 10000), so 0 is returned.
     * Negative results and results of 10 s or more are kept as they are.
     */
    public static long computeTimeOffset(String serverTimestamp, long deviceTimestamp, Long previousOffset) {
        // Convert the server timestamp (in seconds) to milliseconds
        long serverTimestampInMillis = Math.round(Double.parseDouble(serverTimestamp) * 1000);

        // Calculate the difference between the server time and the device time
        long timeDifference = serverTimestampInMillis - deviceTimestamp;
        String logMessage = "SystemTs: " + deviceTimestamp + " dif: " + timeDifference
                + " result: " + (deviceTimestamp + timeDifference);

        // Log the computed details
        AppLog.Logger2.debug(TAG, logMessage);

        // Subtract the given offset from the difference
        long newOffset = timeDifference - previousOffset;

        // If the result is between 0 and 10 seconds, set it to 0
        if (newOffset < 10000 && newOffset >= 0) {
            newOffset = 0;
        }

        return newOffset;
    }

    /**
     * Reads the field by reflection and throws NoSuchFieldException on devices without it.
     * Example: 120100 - 90000 = 30100, giving major 3 and minor 1, so "3.1". Raw values below
     * 90000 give "".
     */
    public static String getSamsungPlatformVersion() throws IllegalAccessException, NoSuchFieldException {
        // Accesses the Build.VERSION class for the SEM_PLATFORM_INT field
        int version = Build.VERSION.class.getDeclaredField("SEM_PLATFORM_INT").getInt(null) - 90000;

        // If the version is invalid, return an empty string
        if (version < 0) {
            return "";
        }

        // Extract the major and minor version
        int majorVersion = version / 10000;
        int minorVersion = (version % 10000) / 100;

        // Return the version as a string in the format "major.minor"
        return String.valueOf(majorVersion) + "." + String.valueOf(minorVersion);
    }

    /**
     * Runs synchronously on the calling thread; the outcome reaches callback through the
     * client. Any throwable goes to onError instead of propagating.
     */
    public static void sendGetRequest(String url, Callback callback, Context context) {
        HttpRequest request = new HttpRequest();
        request.method = HttpMethod.GET;
        request.url = url;
        request.responseKey = new ResponseDataKey("serializedData.data");

        // Retrieve token from shared preferences
        request.token = context.getSharedPreferences("GrouplinkPrefs", Context.MODE_PRIVATE)
                .getString("token", "ExampleGeneric");
        request.callback = callback;

        HttpRequestClient client = new HttpRequestClient(request);

        try {
            String responseData = client.executeRequest();
            client.callback.onSuccess(responseData);
        } catch (Throwable throwable) {
            client.callback.onError(throwable);
        }
    }

    /**
     * True when either device idle (Doze) or battery saver is active.
     */
    public static boolean isPowerSaveOrIdle(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

        // Assertion for non-null PowerManager
        if (!assertionsDisabled && powerManager == null) {
            throw new AssertionError();
        }

        // Checks whether the device is in idle or power-save mode
        return powerManager.isDeviceIdleMode() || powerManager.isPowerSaveMode();
    }

    /**
     * Sends at most one server-time request per 60 s of offset time. With lastRequestTime 0 the gap is
     * the whole current time, so a request is sent. With a request sent 30 s earlier, it answers
     * "Already fixed ts offset." through the callback. Past 60 s the stored time is cleared and a
     * request is sent. Always returns true; the real result arrives later through the callback.
     */
    public static boolean syncTimeOffset(Context context, Callback<String> callback) {
        // Gets the current time with offset
        long currentOffsetTime = ClockUtils.currentOffsetTimeMillis(context);
        long lastOffset = lastRequestTime;

        String log = String.format("currentTimeWithOffset: %d - lastTimeCfSent: %d => %d < %d",
                currentOffsetTime, lastOffset, (currentOffsetTime - lastOffset), 60000L);
        AppLog.Logger2.debug(TAG, log);

        boolean shouldUpdate = true;

        // Ensure lastOffset is not in the future
        if (currentOffsetTime - lastOffset < 0) {
            lastOffset = 0;
        }

        // If the time difference exceeds 60 seconds, reset lastOffset
        if ((currentOffsetTime - lastOffset) > 60000) {
            lastOffset = 0;
        }

        // Only update when lastOffset is zero and more than 60 seconds have passed
        if (lastOffset != 0 || (currentOffsetTime - lastOffset) <= 60000) {
            shouldUpdate = false;
        }

        // If no update is needed, log and return true
        if (!shouldUpdate) {
            AppLog.Logger2.debug(TAG, "Already fixed ts offset.");
            callback.onSuccess("Already fixed ts offset.");
            return true;
        }

        // Remember when the request was sent
        lastRequestTime = ClockUtils.currentOffsetTimeMillis(context);

        // Timestamps taken before the request is sent
        Long timeBeforeRequest = System.currentTimeMillis();
        Long requestStartTime = System.currentTimeMillis();

        // Define a Runnable that fetches the server time
        Runnable fetchTimeData = () -> {
            try {
                timeBeforeRequest.getClass();
                // Send a GET request to a specific URL and process the response
                sendGetRequest("https://cloudflare.com/cdn-cgi/trace", new Callback() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        String response = (String) responseBody;
                        AppLog.Logger2.debug("CLOUDFLARE", "INTERNET FUNCIONANDO NORMAL. " + response);

                        // Time the request took
                        Long delay = System.currentTimeMillis() - requestStartTime;
                        long currentOffsetAfterReceive = System.currentTimeMillis();

                        try {
                            // Parse the server's timestamp from the JSON response
                            String serverTimestamp = new JSONObject(response).getString("ts");

                            // Save the computed time offset using the delay and difference
                            SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(context,
                                    computeTimeOffset(serverTimestamp, currentOffsetAfterReceive, delay));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Call the provided callback with the response
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Clearing the stored time lets the next call retry at once instead of
                        // waiting 60 s.
                        lastRequestTime = 0;  // Reset the request time on error
                        throwable.printStackTrace();
                        AppLog.Logger2.debug("CLOUDFLARE", "Internet error");

                        // Call the callback in case of error
                        if (callback != null) {
                            callback.onError(throwable);
                        }
                    }
                }, context);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        };

        // Submit the task to the executor
        ExecutorPool.primaryExecutor.execute(fetchTimeData);
        return true;
    }

    /**
     * Every permission must be granted; an empty list returns true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        boolean hasPermission = true;
        for (String permission : permissions) {
            boolean granted = false;

            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            hasPermission &= granted;
        }
        return hasPermission;
    }

    /**
     * Returns 0 when the usage stats service is unavailable.
     */
    public static int getAppStandbyBucket(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            return usageStatsManager.getAppStandbyBucket();
        }
        return 0;
    }

    /**
     * A stored 0 means not registered, and this throws instead of returning it.
     */
    public static long getUserId(Context context) {
        PrefKey userId = PrefKey.USER_ID;
        if (userId.readLong(context) == 0) {
            throw new IllegalStateException("User not registered yet.");
        } else {
            return userId.readLong(context);
        }
    }

    /**
     * Needs both fine and coarse location; coarse alone returns false.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasAllPermissions(context, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * If the manager's adapter throws, including when it is null, this falls back to the default
     * adapter. Returns false without the Bluetooth feature or service, or when both lookups throw.
     */
    public static boolean isBluetoothEnabled(Context context) {
        boolean enabled;
        if (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth")) {
            // If Bluetooth feature exists, check BluetoothAdapter state
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                try {
                    return bluetoothManager.getAdapter().isEnabled();
                } catch (Exception e) {
                    AppLog.Logger2.error(TAG, e);
                    try {
                        // Fallback to default adapter if exception occurs
                        return BluetoothAdapter.getDefaultAdapter().isEnabled();
                    } catch (Exception e2) {
                        AppLog.Logger2.error(TAG, e2);
                        enabled = false;
                    }
                }
            }
            enabled = false;
        } else {
            enabled = false;
        }
        return enabled;
    }
}
