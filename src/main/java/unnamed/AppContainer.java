/*
 * Holds one process-wide set of lazily built collaborators for the beacon, advertising and upload
 * code, tied to the application context. getInstance creates the single instance under
 * double-checked locking. Most getters build their object on first call and cache it on this
 * container; the uploader, scan controller, advertising-ID source and beacon scanner are cached
 * instead on the ServiceManager held in serviceManager. start records in the SHOULD_ADV preference
 * whether the adapter supports multiple advertisement, and updateRequestState keeps the retry
 * backoff values in preferences under stateLock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.andriod.lib.receivers.ServiceScan;
import com.andriod.lib.wm.WorkManagerIBeaconScanner;

import app.notification.DeviceEventCallback;
import app.notification.NotificationListener;

public final class AppContainer {
    @SuppressLint({"StaticFieldLeak"})
    public static volatile AppContainer instance = null;
    /**
     * Lock held only while getInstance creates the singleton.
     */
    public static final Object INSTANCE_LOCK = new Object();
    public AnalyticsTracker.ActivityListener activityListener;
    public final Context appContext;
    public AdvertisingConfig advertisingConfig;
    public Microinteraction.StartListener listener;
    public ServiceScan.ScanStopper serviceScan;
    public ScanResultProcessor scanResultProcessor;
    public DeviceEventCallback signalListener;
    public NotificationListener eventListener;
    public DatabaseConnection database;
    public AnalyticsTracker.UserIdListener userIdListener;
    public ErrorReporter errorReporter;
    public Activator serviceManager;
    public AdapterState adapterState;
    public AdvertiserManager advertiserManager;
    public GattManager gattManager;
    public int counter = 0;
    /**
     * Serialises the read-modify-write of the backoff preferences in updateRequestState.
     */
    public final Object stateLock = new Object();
    public ContainerState containerState = new ContainerState();
    public ServerRecordStore serverRecordStore;
    public EventSender eventSender = new EventSender();

    /**
     * serviceManager starts as the shared ServiceManager for the application context; start may
     * replace it, and the getters that cast it expect a ServiceManager.
     */
    public AppContainer(Context appContext) {
        this.appContext = appContext;
        this.serviceManager = ServiceManager.getInstance(appContext.getApplicationContext());
    }

    /**
     * Double-checked creation: the lock is taken only when no usable instance exists. Passing the
     * application context keeps the singleton from holding an Activity.
     */
    public static AppContainer getInstance(Context context) {
        AppContainer instance = AppContainer.instance;
        if (instance == null || instance.appContext == null) {
            synchronized (INSTANCE_LOCK) {
                // Re-read under the lock so a thread that waited does not replace an instance
                // another thread has just stored.
                instance = AppContainer.instance;
                if (instance == null || instance.appContext == null) {
                    instance = new AppContainer(context.getApplicationContext());
                    AppContainer.instance = instance;
                }
            }
        }
        return instance;
    }

    public AdvertisingConfig getAdvertisingConfig() {
        if (this.advertisingConfig == null) {
            this.advertisingConfig = new AdvertisingConfig(this.appContext);
        }
        return this.advertisingConfig;
    }

    /**
     * With a listener, it stores it and saves whether multiple advertisement is supported. Any
     * exception while probing the adapter leaves that flag false. Without a listener, advertising
     * is saved as off and the current or default start listener is kept. Returns this for
     * chaining.
     */
    public AppContainer start(Activator serviceManager, Microinteraction.StartListener listener) {
        BluetoothAdapter adapter;
        this.serviceManager = serviceManager;
        boolean enabled = false;
        if (listener != null) {
            this.listener = listener;
            try {
                // getDefaultAdapter returns null on a device without Bluetooth; the exception from
                // the next call is caught, so enabled stays false.
                adapter = BluetoothAdapter.getDefaultAdapter();
                enabled = adapter.isMultipleAdvertisementSupported();
            } catch (Exception e) {
                AppLog.Logger2.logError("r4", e);
            }

            AppLog.Logger2.log("r4", "isMultipleAdvertisingEnabled " + enabled);

            PrefKey.SHOULD_ADV.saveBoolean(appContext, enabled);
            return this;
        }

        AppLog.Logger2.log("r4", "Not starting. ");
        PrefKey.SHOULD_ADV.saveBoolean(appContext, false);

        this.listener = getStartListener();
        return this;
    }

    public void refreshBeacons() {
        // Runs serviceManager.start on the secondary executor, not on the caller's thread.
        ExecutorPool.secondaryExecutor.execute(this.serviceManager::start);
    }

    /**
     * true records the attempt time from the offset clock and raises CURRENT_FIBONACCI by one, up
     * to 15; false clears both values to 0. Example: 0 becomes 9, 14 becomes 15, and 15 stays 15.
     */
    public void updateRequestState(boolean shouldIncreaseBackoff) {
        synchronized (this.stateLock) {
            if (shouldIncreaseBackoff) {
                SettingKey.LAST_TRY_REQUEST.pref.writeLong(this.appContext, ClockUtils.currentOffsetTimeMillis(this.appContext));
                SettingKey pref = SettingKey.CURRENT_FIBONACCI;
                int value = pref.pref.readInt(this.appContext);
                // Zero means no failure is stored yet, so counting starts from 8 and the first
                // failure saves 9.
                if (value == 0) {
                    value = 8;
                }
                if (value < 15) {
                    value++;
                }
                pref.pref.writeInt(this.appContext, value);
            } else {
                SettingKey.LAST_TRY_REQUEST.pref.writeLong(this.appContext, 0L);
                SettingKey.CURRENT_FIBONACCI.pref.writeInt(this.appContext, 0);
            }
        }
    }

    public UploaderBase getUploader() {
        // These getters require serviceManager to be a ServiceManager. Their instances are cached on
        // it, not on this container.
        ServiceManager serviceManager = (ServiceManager) this.serviceManager;
        GzipUploader uploader = serviceManager.uploader;
        if (uploader == null) {
            uploader = new GzipUploader(serviceManager.context);
            serviceManager.uploader = uploader;
        }
        return uploader;
    }

    public BeaconScannerBase getScanController() {
        ServiceManager serviceManager = (ServiceManager) this.serviceManager;
        BleScanController scanController = serviceManager.scanController;
        if (scanController == null) {
            scanController = new BleScanController();
            serviceManager.scanController = scanController;
        }
        return scanController;
    }

    public DatabaseConnection getDatabase() {
        if (this.database == null) {
            this.database = new DatabaseConnection(this.appContext);
        }
        return this.database;
    }

    public AdvIdSource getAdvertisingIdSource() {
        ServiceManager serviceManager = (ServiceManager) this.serviceManager;
        AdvertisingIdProvider advIdProvider = serviceManager.advIdProvider;
        if (advIdProvider == null) {
            advIdProvider = new AdvertisingIdProvider(serviceManager.context);
            serviceManager.advIdProvider = advIdProvider;
        }
        return advIdProvider;
    }

    /**
     * The default listener only writes a log line; the user ID it is given is not passed anywhere.
     */
    public AnalyticsTracker.UserIdListener getUserIdListener() {
        if (this.userIdListener == null) {
            this.userIdListener = userId -> AppLog.Logger2.log("r4", "No activity found. UserId stored.");
        }
        return this.userIdListener;
    }

    public Marker getBeaconScanner() {
        ServiceManager serviceManager = (ServiceManager) this.serviceManager;
        if (serviceManager.beaconScanner == null) {
            serviceManager.beaconScanner = new WorkManagerIBeaconScanner();
        }
        return serviceManager.beaconScanner;
    }

    /**
     * The default is not stored, so each call while listener is null returns a new
     * DefaultStartListener. start's null path stores one so that later calls return the same
     * object.
     */
    public Microinteraction.StartListener getStartListener() {
        if (this.listener != null) {
            return this.listener;
        }
        return new DefaultStartListener();
    }

    /**
     * The fallback lambda is not cached; a new one is returned on each call until activityListener
     * is set.
     */
    public AnalyticsTracker.ActivityListener getMicrointeractionListener() {
        if (this.activityListener != null) {
            return this.activityListener;
        }
        return activity -> AppLog.Logger2.log("r4", "Microinteraction started. There is no activities listening.");
    }

    public DeviceEventCallback getSignalListener() {
        if (this.signalListener == null) {
            this.signalListener = event -> AppLog.Logger2.log("r4", "SignalDetectedListener not implemented.");
        }
        return this.signalListener;
    }

    public NotificationListener getEventListener() {
        if (this.eventListener == null) {
            this.eventListener = new LoggingEventListener();
        }
        return this.eventListener;
    }

    /**
     * Built with the serviceManager current at the first call; if start later replaces
     * serviceManager, this cached processor keeps the old one. The same holds for
     * getErrorReporter.
     */
    public ScanResultProcessor getScanResultProcessor() {
        if (this.scanResultProcessor == null) {
            this.scanResultProcessor = new ScanResultProcessor(this.serviceManager, this.appContext);
        }
        return this.scanResultProcessor;
    }

    public ErrorReporter getErrorReporter() {
        if (this.errorReporter == null) {
            this.errorReporter = new ErrorReporter(this.serviceManager, this.appContext);
        }
        return this.errorReporter;
    }

    public ServerRecordStore getServerRecordStore() {
        if (this.serverRecordStore == null) {
            this.serverRecordStore = new ServerRecordStore(this.appContext);
        }
        return this.serverRecordStore;
    }

    /**
     * Writes the shared state without taking stateLock.
     */
    public void setSyncing(boolean syncing) {
        this.containerState.syncing = syncing;
    }
}
