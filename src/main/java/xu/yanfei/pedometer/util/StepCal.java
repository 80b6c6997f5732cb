/*
 * Counts steps from accelerometer magnitudes with a two-threshold detector and adds them to the
 * static CURRENT_STEP, which every instance and reader shares. A step counts when the magnitude
 * rises above gravity + RISE after having fallen below gravity + FALL, and only if at least
 * MIN_INTERVAL_NS has passed since the last counted step.
 */
package xu.yanfei.pedometer.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计步: one step for each stride, which lifts the magnitude of the acceleration clearly above
 * gravity and back.
 */
public class StepCal implements SensorEventListener {
	public static int CURRENT_STEP = 0;
	// Standing still reads gravity with a jitter under about 1 m/s², which stays below the rise.
	private static final double RISE = 2;
	// The magnitude must fall back below gravity plus this before the next stride counts.
	private static final double FALL = 0.5;
	// A second peak within 200 ms of the last counted one is the same step.
	private static final long MIN_INTERVAL_NS = 200_000_000L;

	private boolean lifted;
	/**
	 * Starting one interval back lets the first peak count even when its timestamp is 0.
	 */
	private long lastStep = -MIN_INTERVAL_NS;

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		if (!lifted && magnitude > SensorManager.STANDARD_GRAVITY + RISE) {
			lifted = true;
			// A peak rejected here still sets lifted, so the magnitude must fall again before
			// another peak can count.
			if (event.timestamp - lastStep >= MIN_INTERVAL_NS) {
				CURRENT_STEP++;
				lastStep = event.timestamp;
			}
		} else if (lifted && magnitude < SensorManager.STANDARD_GRAVITY + FALL) {
			lifted = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
