/*
 * Forwards scanner events to a PendingIntent as Intent extras under the platform's LE scan extra
 * names: an error code, a single result wrapped in a one-element list, or a batch. Each send uses
 * the context field when set and the service otherwise, and the event is dropped when neither is
 * set. Batch deliveries are throttled against the report delay read from the scan settings. A
 * canceled PendingIntent is ignored without any error.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public final class PendingIntentCallback extends ListenerAdapter {

	// milliseconds of tolerance between batch callbacks
	private static final long MIN_CALLBACK_DELTA_MILLIS = 5;

	public final PendingIntent pendingIntent;
	public Context context;
	public long reportDelayMillis;
	/**
	 * elapsedRealtime of the last batch that passed the throttle; it starts at 0.
	 */
	public long lastCallbackTime;
	public Service service;

	public PendingIntentCallback(PendingIntent intent, ScanSettings settings) {
		this.pendingIntent = intent;
		this.reportDelayMillis = settings.getReportDelayMillis();
	}

	public PendingIntentCallback(PendingIntent intent, ScanSettings settings, Service service) {
		this.pendingIntent = intent;
		this.reportDelayMillis = settings.getReportDelayMillis();
		this.service = service;
	}

	@Override
	public final void onStatus(int errorCode) {
		Context ctx = context;
		if (ctx == null) {
			ctx = service;
		}

		if (ctx == null)
			return;

		try {
			Intent extras = new Intent();
			extras.putExtra("android.bluetooth.le.extra.ERROR_CODE", errorCode);

			pendingIntent.send(ctx, 0, extras);
		} catch (PendingIntent.CanceledException e) {
		}
	}

	@Override
	public final void onItem(int callbackType, BleScanResult result) {
		Context ctx = this.context;
		if (ctx == null) {
			ctx = service;
		}
		if (ctx == null)
			return;

		try {
			Intent extras = new Intent();
			extras.putExtra("android.bluetooth.le.extra.CALLBACK_TYPE", callbackType);

			// Single results use the same list extra as batches, as a one-element list.
			ArrayList<BleScanResult> results = new ArrayList<>(Collections.singletonList(result));
			extras.putParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT", results);

			pendingIntent.send(ctx, 0, extras);
		} catch (PendingIntent.CanceledException e) {
		}
	}

	@Override
	public final void onList(List<BleScanResult> results) {
		Context ctx = this.context;
		if (ctx == null) {
			ctx = service;
		}

		if (ctx == null)
			return;

		// throttle batch callbacks
		long currentTime = SystemClock.elapsedRealtime();
		// A batch is dropped unless at least reportDelayMillis - 5 ms have passed since the last
		// one sent. Example: delay 1000, last 10000, now 10900 gives 10000 > 9905, so it is
		// dropped; at now 11000, 10000 > 10005 is false, so it is sent. A delay of 0 drops
		// nothing.
		if (lastCallbackTime > currentTime - reportDelayMillis + MIN_CALLBACK_DELTA_MILLIS) {
			return;
		}

		// Recorded before sending, so a batch whose send hits a canceled intent still restarts the
		// throttle window.
		lastCallbackTime = currentTime;

		try {
			Intent extras = new Intent();
			extras.putExtra("android.bluetooth.le.extra.CALLBACK_TYPE", 1);

			ArrayList<BleScanResult> scanResults = new ArrayList<>(results);
			extras.putParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT", scanResults);
			// Gives the intent the class loader needed to read the BleScanResult parcelables back
			// out of its extras.
			extras.setExtrasClassLoader(BleScanResult.class.getClassLoader());

			pendingIntent.send(ctx, 0, extras);
		} catch (PendingIntent.CanceledException e) {
		}
	}
}
