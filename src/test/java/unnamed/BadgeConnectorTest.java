/*
 * Drives BadgeConnector against Robolectric's shadow GATT. After connecting, a badge service with
 * password, time and interactions characteristics is discovered. A read of the password then
 * starts a chain of writes: the password answer, the current time in seconds, and the
 * enable-indication descriptor. Indicated 18-byte records collect in behaviorsData until the count
 * in byte 14 is reached; the buffer is then sent to BackendServer, "Upload completed!" is
 * reported, and the link closes. The tests also cover the per-address connect throttle kept in
 * gattManager.lastConnectTimes and the static connectAttempts, which setUp zeroes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendServer;

/** Reading a GATT badge through GattManager and uploading its records. */
@RunWith(RobolectricTestRunner.class)
public class BadgeConnectorTest {
    /**
     * Used both for connect and for the shadow's connection notifications, and it is also the key
     * of the connect throttle.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private Application context;
    private BadgeConnector connector;
    private BluetoothGattCharacteristic password;
    private BluetoothGattCharacteristic time;
    private BluetoothGattCharacteristic interactions;
    /**
     * Callback messages in order of arrival, with onDisconnected recorded as "disconnected".
     */
    private final List<String> calls = new ArrayList<>();
    private final BadgeConnector.UploadCallback callback = new BadgeConnector.UploadCallback() {
        @Override
        public void onFinished(String message) {
            calls.add(message);
        }

        @Override
        public void onDisconnected() {
            calls.add("disconnected");
        }
    };
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestFlags.resetSdk();
        // The default adapter is put on and enabled before the connector is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BadgeConnector.connectAttempts = 0;
        connector = new BadgeConnector(context);

        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Expands a 32-bit short id onto the Bluetooth base UUID; for example, "000009ff" becomes
     * 000009ff-0000-1000-8000-00805f9b34fb.
     */
    private static BluetoothGattCharacteristic characteristic(String shortId, int properties) {
        return new BluetoothGattCharacteristic(UUID.fromString(shortId + "-0000-1000-8000-00805f9b34fb"), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /** Connects to a badge offering the password, time and interactions characteristics. */
    private BluetoothGatt connectBadge() {
        return connectBadge(true);
    }

    /**
     * connect must succeed first, because it creates gattManager.bluetoothGatt. The service is
     * added before notifyConnection so that discovery after connecting finds it. With
     * configDescriptor false, the standard 0x2902 client configuration descriptor is left off
     * interactions.
     */
    private BluetoothGatt connectBadge(boolean configDescriptor) {
        assertTrue(connector.connect(ADDRESS, callback));
        BluetoothGatt gatt = connector.gattManager.bluetoothGatt;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("6176b446-737a-425e-bf24-e6eb5ae89388"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        password = characteristic("000009ff", BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        time = characteristic("000008ff", BluetoothGattCharacteristic.PROPERTY_WRITE);
        interactions = characteristic("000007ff", BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_INDICATE);
        if (configDescriptor) interactions.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(password);
        service.addCharacteristic(time);
        service.addCharacteristic(interactions);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(ADDRESS);
        return gatt;
    }

    /** The badge indicates one 18-byte record; byte 14 holds how many records it sends. */
    private void indicate(BluetoothGatt gatt, int count, int mark) {
        // record[0] marks the record so the test can find it in the uploaded body. A count above
        // 127 wraps as a signed byte; for example, (byte) 200 is -56.
        byte[] record = new byte[18];
        record[0] = (byte) mark;
        record[14] = (byte) count;
        interactions.setValue(record);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, interactions);
    }

    @Test
    public void badgeRecordsAreUploadedOnceTheCountArrived() throws Exception {
        BluetoothGatt gatt = connectBadge();
        // Taken before the chain starts; the time check allows 2 s of drift.
        long seconds = System.currentTimeMillis() / 1000;
        password.setValue("pass".getBytes());
        // This read is what starts the whole write chain.
        shadowOf(gatt).readIncomingCharacteristic(password);

        // Password answered, then the time, then indications switched on, each after the previous write.
        assertArrayEquals(new byte[]{0, 0, (byte) 0xFF, (byte) 0xFF}, password.getValue());
        // ByteBuffer reads big-endian by default, so the time was written as a 4-byte big-endian
        // count of Unix seconds.
        assertEquals(seconds, ByteBuffer.wrap(time.getValue()).getInt(), 2);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, interactions.getDescriptors().get(0).getValue());

        indicate(gatt, 2, 1);
        // One record of two is not enough, so nothing has been reported yet.
        assertTrue(calls.isEmpty());
        indicate(gatt, 2, 2);

        assertEquals("Upload completed!", calls.get(0));
        TestFlags.idle(() -> !server.badges.isEmpty());
        byte[] body = server.badges.get(0);
        // Two 18-byte records give 36 bytes, and each mark sits at the start of its record, at
        // offsets 0 and 18.
        assertEquals(36, body.length);
        assertEquals(1, body[0]);
        assertEquals(2, body[18]);
        // The upload closes the link, which empties the buffer for the next badge.
        assertEquals("disconnected", calls.get(1));
        assertEquals(0, connector.behaviorsData.length);
    }

    @Test
    public void aBadgeWithoutTheConfigDescriptorIsSkipped() {
        BluetoothGatt gatt = connectBadge(false);
        password.setValue("pass".getBytes());
        shadowOf(gatt).readIncomingCharacteristic(password);
        // Even without the descriptor, the 4-byte time value is still written.
        assertEquals(4, time.getValue().length);
    }

    @Test
    public void aSecondConnectToOneAddressWaitsTwentySeconds() {
        assertTrue(connector.connect(ADDRESS, callback));
        // The refused call is not counted, so connectAttempts stays at 1.
        assertFalse(connector.connect(ADDRESS, callback));
        assertEquals(1, BadgeConnector.connectAttempts);
        // An attempt 20 s back no longer holds the address.
        connector.gattManager.lastConnectTimes.put(ADDRESS, System.currentTimeMillis() - 20_000);
        assertTrue(connector.connect(ADDRESS, callback));
        assertEquals(2, BadgeConnector.connectAttempts);
    }

    @Test
    public void aDisconnectClearsTheBuffer() {
        BluetoothGatt gatt = connectBadge();
        // A count above 127 is not complete after the first record.
        indicate(gatt, 200, 1);
        // Exactly one record is buffered while the badge's count is still unmet.
        assertEquals(18, connector.behaviorsData.length);

        shadowOf(gatt).notifyDisconnection(ADDRESS);
        assertEquals(0, connector.behaviorsData.length);
        assertEquals(List.of("disconnected"), calls);
        // The disconnect also resets the static attempt counter to 0.
        assertEquals(0, BadgeConnector.connectAttempts);
    }
}
