/*
 * Builds a list of Nordic scanner ScanFilters once, in the constructor: two manufacturer-data
 * filters followed by two device-name filters. A scan given this list reports a device that
 * matches any one of the filters.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import java.math.BigInteger;
import java.util.ArrayList;

import no.nordicsemi.android.support.v18.scanner.ScanFilter;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class DeviceFilterList extends ArrayList<ScanFilter> {
    public DeviceFilterList() {
        addCardFilter();
        addPlugFilter();
        addDefaultDevices();
    }

    /**
     * Name filters match the advertised device name exactly, one filter per name.
     */
    public final void addDefaultDevices() {
        // Card Device
        add(new ScanFilter.Builder().setDeviceName("GL CARD").build());

        // Plug Device
        add(new ScanFilter.Builder().setDeviceName("GL PLUG").build());
    }

    /**
     * Adds a filter under company identifier 61658 with a 20-byte data pattern whose first two
     * bytes are 0 and a 20-byte mask.
     */
    public final void addCardFilter() {
        BigInteger bigInteger = new BigInteger(BleConstants.SERVICE_UUID.toString().replaceAll("-", ""), 16);
        byte[] UUID = bigInteger.toByteArray();

        int dataLength = 20;
        byte[] mDataArray = new byte[dataLength];
        mDataArray[0] = 0;
        mDataArray[1] = 0;

        byte[] mDataMaskArray = new byte[dataLength];
        while (dataLength > 0) mDataMaskArray[--dataLength] = 0;

        // Card Device
        add(new ScanFilter.Builder().setManufacturerData(61658, mDataArray, mDataMaskArray).build());
    }

    /**
     * Adds a filter under company identifier 76 with a 17-byte data pattern that starts with 1 and
     * a mask of the same length.
     */
    public final void addPlugFilter() {
        int dataLength = 17;
        byte[] mDataArray = new byte[dataLength];
        for (byte b : mDataArray) {
        }

        mDataArray[0] = 1;

        byte[] mDataMaskArray = new byte[dataLength];
        for (int i = 0; i < dataLength; i++) {
            if (mDataArray[i] != 0) {
                mDataMaskArray[i] = 0;
            } else {
                mDataMaskArray[i] = 0;
            }
        }

        // Plug Device
        add(new ScanFilter.Builder().setManufacturerData(76, mDataArray, mDataMaskArray).build());
    }

}
