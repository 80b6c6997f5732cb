/*
 * Background service that feeds accelerometer readings at game rate to one StepCal from onCreate
 * to onDestroy, so the shared step count grows only while it exists. FLAG is set after registering
 * and cleared on destroy so that other code can tell whether counting runs.
 */
package xu.yanfei.pedometer.util;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts steps with a StepCal on the accelerometer while it runs; FLAG tells that it runs.
 */
public class PedometerService extends Service {
	public static boolean FLAG = false;
	private SensorManager sensorManager;
	private StepCal stepCal;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so clients can only start and stop the service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		stepCal = new StepCal();
		sensorManager.registerListener(stepCal,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		FLAG = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(stepCal);
		FLAG = false;
	}
}
