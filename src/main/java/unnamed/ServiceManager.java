/*
 * A process-wide singleton that holds a Context and lazily builds helpers: an uploader, a network
 * reporter, a location provider and an advertising-id provider. Constructing it installs a default
 * uncaught-exception handler. On a crash, that handler encrypts a JSON record of the stack trace
 * and device fields and stores it through InsertErrorTask, then hands the crash to the previous
 * handler unless its text contains "ServiceScan". start schedules the scan alarm, and also starts
 * advertising when SHOULD_ADV is set.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.andriod.lib.jd.ScanAlarm;
import com.andriod.lib.wm.WorkManagerIBeaconScanner;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceManager implements Activator {
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile ServiceManager instance;
    public static final Object lock = new Object();
    public final Context context;
    public GzipUploader uploader;
    public WorkManagerIBeaconScanner beaconScanner;
    public NetworkStatusReporter locationHelper;
    public LocationProvider locationProvider;
    public BleScanController scanController;
    public AdvertisingIdProvider advIdProvider;

    public static ServiceManager getInstance(Context context) {
        ServiceManager serviceManager = instance;
        // A new instance is also built when the stored one has a null context; each new instance
        // installs another handler that wraps the one in place.
        if (serviceManager == null || serviceManager.context == null) {
            synchronized (lock) {
                serviceManager = instance;
                if (serviceManager == null || serviceManager.context == null) {
                    // The context of the first successful call is kept, and contexts passed later
                    // are ignored.
                    serviceManager = new ServiceManager(context);
                    instance = serviceManager;
                }
            }
        }
        return serviceManager;
    }

    private void reportCrash(Context context, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler, final Thread thread, final Throwable th) {
        AdvertisingIdProvider advertisingIdProvider;
        DatabaseConnection db = AppContainer.getInstance(context).getDatabase();
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        String stringWriter2 = stringWriter.toString();
        AppLog.Logger.debug("ERROR", stringWriter2);
        JSONObject record = new JSONObject();
        try {
            String readApiKey = BuildDataStore.getString(1, context);
            // An empty stored API key is replaced by "VendorDefault".
            record.put("apikey", readApiKey.equalsIgnoreCase("") ? "VendorDefault" : readApiKey).put("details", stringWriter2).put("os", Build.VERSION.SDK_INT).put("version", "3.15.14").put("brand", Build.BRAND).put("model", Build.MODEL);
            // The "mm" and "advId" fields are each guarded on their own, so a failure drops only
            // that field.
            try {
                record.put("mm", DeviceInfo.getUserId(context));
            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getLocalizedMessage()));
            }
            try {
                AdvertisingIdProvider advertisingIdProvider2 = this.advIdProvider;
                if (advertisingIdProvider2 == null) {
                    // Built from the manager's own context, not the one passed to the crash
                    // handler.
                    this.advIdProvider = new AdvertisingIdProvider(this.context);
                    advertisingIdProvider = this.advIdProvider;
                } else {
                    advertisingIdProvider = advertisingIdProvider2;
                }
                record.put("advId", advertisingIdProvider.getAdvertisingId());
            } catch (Exception e2) {
                Log.e("ERROR", String.valueOf(e2.getLocalizedMessage()));
            }
            record.put("pkg", context.getPackageName()).put("timestamp", System.currentTimeMillis());
            Log.e("ERROR", "Logging ANR: " + stringWriter2);
            String payload = Payloads.PayloadCodec.encrypt(record.toString());
            long currentTimeMillis = System.currentTimeMillis();
            db.execute(new InsertErrorTask(db, payload, currentTimeMillis));
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        // Crashes from the scan service are swallowed instead of passed on.
        if (th.toString().contains("ServiceScan")) {
            th.printStackTrace();
        } else if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }

    public ServiceManager(Context context) {
        this.context = context;
        this.locationProvider = getLocationProvider();
        // Installing the handler in the constructor means every new instance wraps the handler
        // current at that time.
        installCrashHandler(context);
    }

    @Override
    public final void start() {
        ScanAlarm.scheduleAlarm(this.context);
        if (PrefKey.SHOULD_ADV.readBoolean(this.context)) {
            new Advertiser(this.context).start(this.context, "4F");
        }
    }

    public final UploaderBase getUploader() {
        if (this.uploader == null) {
            this.uploader = new GzipUploader(this.context);
        }
        return this.uploader;
    }

    public final void installCrashHandler(final Context context) {
        // The previous handler is captured at install time and called from reportCrash.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, th) -> reportCrash(context, defaultUncaughtExceptionHandler, thread, th));
    }

    public final NetworkStatusReporter getLocationHelper() {
        if (this.locationHelper == null) {
            this.locationHelper = new NetworkStatusReporter(this.context);
        }
        return this.locationHelper;
    }

    public final LocationProvider getLocationProvider() {
        if (this.locationProvider == null) {
            this.locationProvider = new LocationFetcher(this.context);
        }
        return this.locationProvider;
    }
}
