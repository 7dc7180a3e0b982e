package base;

import android.app.Application;

import com.andriod.lib.ComponentCallbackListener;

import unnamed.AppContainer;
import unnamed.ErrorLogUploader;
import unnamed.ExecutorPool;
import unnamed.ServiceManager;

/**
 * Starts the SDK: builds the container with the ServiceManager (which installs the crash handler),
 * then schedules the scans and registers the SDK's component callbacks.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContainer container = AppContainer.getInstance(this);
        container.start(ServiceManager.getInstance(this), container.getStartListener()).refreshBeacons();
        registerComponentCallbacks(new ComponentCallbackListener(this));
        // Crashes stored by the crash handler are uploaded at the next start.
        ExecutorPool.primaryExecutor.execute(new ErrorLogUploader(this));
    }
}
