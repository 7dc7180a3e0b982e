/*
 * Manages one GATT connection to a badge device and drives a fixed exchange over it. Once
 * connected, services are discovered. A changed or read 000009ff characteristic is answered by
 * writing back four fixed bytes; that write's completion triggers writing the current time in
 * seconds to 000008ff, and that completion enables indications on 000007ff through its
 * configuration descriptor, after which the characteristic itself is written. Indicated chunks
 * from 000007ff are appended to the BadgeConnector's behaviorsData until the record count is
 * reached. listener must be a BadgeConnector.ConnectionListener for the disconnect and data paths.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GattManager {
    /**
     * Uses BadgeConnector's class name, so this class logs under that tag.
     */
    public static final String TAG = BadgeConnector.class.getSimpleName();
    /**
     * Replaced on each connect call that gets past the 20-second check; the callbacks cast it to
     * BadgeConnector.ConnectionListener.
     */
    public GattListener listener = null;
    public BluetoothManager bluetoothManager;
    public Context context;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public String deviceAddress;
    /**
     * Last connect attempt per address, in wall-clock milliseconds, used for the 20-second wait in
     * connect.
     */
    public Map<String, Long> lastConnectTimes = new ArrayMap<>();

    public GattManager(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * Returns false when the same address was tried less than 20 s ago, when the adapter or
     * address is null, when the adapter is off on reuse, or when reconnecting fails. Otherwise it
     * returns true once a connection has been started, not when it completes. Example: an attempt
     * at t=0 means a call at t=15000 is refused (0+20000 > 15000), and one at t=20001 proceeds.
     */
    public boolean connect(final String address, GattListener listener) {
        if (lastConnectTimes.get(address) != null) {
            long lastTime = lastConnectTimes.get(address);

            if (lastTime + 20000 > System.currentTimeMillis()) {
                AppLog.Logger2.log(TAG, "Waiting a few seconds before next connection.");
                return false;
            }
        }

        // Stamped before the null checks, so a refused or failed attempt still starts a new
        // 20-second wait.
        lastConnectTimes.put(address, System.currentTimeMillis());

        this.listener = listener;
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        // Previously connected device.  Try to reconnect.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        // The same address with a live handle reuses it through BluetoothGatt.connect instead of
        // opening a second connection.
        if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
            AppLog.Logger2.log(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (!bluetoothAdapter.isEnabled()) {
                return false;
            }
            if (bluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }
        if (device == null) {
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        AppLog.Logger2.log(TAG, "Trying to create a new connection.");
        // Remembered so that the next connect to this address takes the reuse path above.
        deviceAddress = address;
        return true;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            AppLog.Logger2.log(TAG, "STATE OF CONNECTION" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                context.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_CONNECTED"));
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                context.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"));
                BadgeConnector.ConnectionListener connectionListener = (BadgeConnector.ConnectionListener) listener;
                connectionListener.callback.onDisconnected();
                BadgeConnector.connectAttempts -= 1;
                connectionListener.connector.behaviorsData = new byte[0];
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                context.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            AppLog.Logger2.log(TAG, "Characteristic changed.");
            broadcastUpdate(GattManager.this, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }

            AppLog.Logger2.log(TAG, "Characteristic read.");
            broadcastUpdate(GattManager.this, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            AppLog.Logger2.log(TAG, "Descriptor read.");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            AppLog.Logger2.log(TAG, "Characteristic written.");

            // Password written: send the current time in seconds
            if (characteristic.getUuid().toString().equalsIgnoreCase("000009ff-0000-1000-8000-00805f9b34fb")) {
                BluetoothGattService service_time = bluetoothGatt.getService(UUID.fromString("6176b446-737a-425e-bf24-e6eb5ae89388"));
                BluetoothGattCharacteristic chartime = service_time.getCharacteristic(UUID.fromString("000008ff-0000-1000-8000-00805f9b34fb"));

                // Seconds since the epoch as a 4-byte big-endian int, ByteBuffer's default order.
                // Example: 70000 s gives 00 01 11 70.
                byte[] timeOfDay = ByteBuffer.allocate(4).putInt((int) (System.currentTimeMillis() / 1000)).array();
                String val = "";
                // The hex text only feeds the log line.
                for (byte b : timeOfDay) {
                    val += String.format("%02X ", b);
                }
                AppLog.Logger2.log(TAG, "" + val + "horário em bytes");
                chartime.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                chartime.setValue(timeOfDay);
                bluetoothGatt.writeCharacteristic(chartime);
            }

            // Time written: enable indications on the interactions characteristic
            if (characteristic.getUuid().toString().equalsIgnoreCase("000008ff-0000-1000-8000-00805f9b34fb")) {
                BluetoothGattService service = bluetoothGatt.getService(UUID.fromString("6176b446-737a-425e-bf24-e6eb5ae89388"));
                final BluetoothGattCharacteristic charpeo = service.getCharacteristic(UUID.fromString("000007ff-0000-1000-8000-00805f9b34fb"));
                bluetoothGatt.setCharacteristicNotification(charpeo, true);
                // 0x2902 is the Client Characteristic Configuration Descriptor.
                // setCharacteristicNotification only enables local delivery; writing this
                // descriptor is what asks the device to send indications.
                BluetoothGattDescriptor configDescriptor = charpeo.getDescriptor(
                        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                // Without the descriptor the exchange stops here, and no indications arrive.
                if (configDescriptor == null) {
                    AppLog.Logger2.log(TAG, "descriptor nulo!");
                    return;
                }
                configDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // The characteristic write follows in onDescriptorWrite, once this one is confirmed.
                bluetoothGatt.writeDescriptor(configDescriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            final BluetoothGattCharacteristic charpeo = descriptor.getCharacteristic();
            charpeo.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            charpeo.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            bluetoothGatt.writeCharacteristic(charpeo);
        }
    };

    /**
     * Static and given the manager explicitly so it can reach its context, handle and listener.
     * For 000009ff, the payload is broadcast as text and hex, even when empty without the extra,
     * and four fixed bytes are written back, which starts the time write in onCharacteristicWrite.
     * For 000007ff, the chunk is appended to behaviorsData; this intent is not broadcast.
     */
    public static void broadcastUpdate(GattManager manager, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // Aqui é feito a leitura das características, mais já nas notificações.
        if (characteristic.getUuid().toString().equalsIgnoreCase("000009ff-0000-1000-8000-00805f9b34fb")) {
            byte[] payload_bytes = characteristic.getValue();
            if (payload_bytes != null && payload_bytes.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(payload_bytes.length);

                for (byte payload_byte : payload_bytes) {
                    stringBuilder.append(String.format("%02X ", payload_byte));
                }
                // new String uses the platform default charset, so the text part may not show
                // non-text bytes faithfully; the hex part keeps each byte.
                intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", new String(payload_bytes) + "\n" +
                        stringBuilder.toString());
                AppLog.Logger2.log(TAG, "PASSWORD BADGE - characteristic DO ALEX " + stringBuilder.toString());
            }
            manager.context.sendBroadcast(intent);

            characteristic.setValue(new byte[]{(byte) 00, (byte) 00, (byte) 0xFF, (byte) 0xFF});

            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            manager.bluetoothGatt.writeCharacteristic(characteristic);

            AppLog.Logger2.log(TAG, "PASSWORD OK");
        }

        if (characteristic.getUuid().toString().equalsIgnoreCase("000007ff-0000-1000-8000-00805f9b34fb")) {
            byte[] payload = characteristic.getValue();
            if (payload != null && payload.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(payload.length);

                for (byte payload_byte : payload) {
                    stringBuilder.append(String.format("%02X ", payload_byte));
                }
                intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", new String(payload) + "\n" +
                        stringBuilder.toString());
                AppLog.Logger2.log(TAG, "UPLOAD INTERACTIONS - characteristic DO ALEX " + stringBuilder.toString());

                BadgeConnector.ConnectionListener connectionListener = (BadgeConnector.ConnectionListener) manager.listener;

                String bytesPayload = "bytesPayload: ";
                for (byte b : payload) {
                    bytesPayload += String.format("%02X ", b);
                }

                BadgeConnector connector = connectionListener.connector;
                byte[] behaviorsData = connector.behaviorsData;
                // Concatenates the stored bytes and the new chunk into a fresh array, keeping
                // arrival order.
                byte[] newBytes = new byte[behaviorsData.length + payload.length];
                System.arraycopy(behaviorsData, 0, newBytes, 0, behaviorsData.length);
                System.arraycopy(payload, 0, newBytes, behaviorsData.length, payload.length);
                connector.behaviorsData = newBytes;

                AppLog.Logger2.log("i5", "TAMANHO: " + connector.behaviorsData.length + " PAYLOAD ALEX! " + bytesPayload);
                // Byte 14 holds the expected record count, so at least 15 bytes are needed before
                // it can be read.
                if (connector.behaviorsData.length > 14) {
                    AppLog.Logger2.log("i5", (connector.behaviorsData[14] & 0xFF) + "==" + (connector.behaviorsData.length / 18));
                    // Complete once the number of 18-byte records reaches the count held at byte 14
                    if (connector.behaviorsData.length / 18 >= (connector.behaviorsData[14] & 0xFF)) {
                        // Example: byte 14 is 3. After 50 bytes, 50/18 = 2 < 3, so it keeps
                        // waiting; after 54 bytes, 54/18 = 3 >= 3, so the upload finishes.
                        connector.finishCall(connectionListener.callback, "Upload completed!");
                    }
                }
            }
        }
    }

    /**
     * Releases the handle and nulls it, so the next connect opens a new connection instead of
     * reusing this one.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Keeps the handle, so a later connect to the same address can reuse it; the result arrives in
     * onConnectionStateChange.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Null before any connection or after close; the list is empty until discovery has completed.
     */
    public List<BluetoothGattService> getServices() {
        if (bluetoothGatt == null) return null;

        return bluetoothGatt.getServices();
    }

    /**
     * Called from the constructor. Returns false when no BluetoothManager or adapter is available,
     * leaving bluetoothAdapter null so that connect returns false.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Declares no methods; the code casts the value it gets to BadgeConnector.ConnectionListener.
     */
    public interface GattListener {

    }
}
