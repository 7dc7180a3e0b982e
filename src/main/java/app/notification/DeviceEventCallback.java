package app.notification;

/**
 * Having a single method, it can be given as a lambda.
 */
public interface DeviceEventCallback {
    void onDeviceEvent(DeviceEvent deviceEvent);
}
