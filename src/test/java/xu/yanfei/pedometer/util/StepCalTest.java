/*
 * Unit tests for StepCal that feed it synthetic accelerometer events along z only, so the
 * magnitude equals the value given. walk is public because the chart test also uses it to simulate
 * walking through the service.
 */
package xu.yanfei.pedometer.util;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class StepCalTest {
	public static final Sensor ACCELEROMETER = SensorBuilder.newBuilder()
			.setType(Sensor.TYPE_ACCELEROMETER).build();
	private final StepCal stepCal = new StepCal();

	public static SensorEvent event(double magnitude, long ms) {
		// The whole magnitude goes on z, and ms becomes the nanosecond timestamp StepCal compares.
		return SensorEventBuilder.newBuilder(ACCELEROMETER, new float[] {0, 0, (float) magnitude})
				.setTimestamp(ms * 1_000_000).build();
	}

	/** Two strides a second, each lifting the magnitude 4 m/s² above gravity and back. */
	public static void walk(Consumer<SensorEvent> sink, int strides) {
		// A sample every 20 ms on a sine with a 500 ms period peaks near gravity + 4 at 125 ms and
		// bottoms near gravity - 4 at 375 ms, so each stride crosses gravity + 2 once and drops
		// below gravity + 0.5 once, 500 ms apart.
		for (long ms = 0; ms < strides * 500L; ms += 20) {
			sink.accept(event(SensorManager.STANDARD_GRAVITY + 4 * Math.sin(Math.PI * ms / 250), ms));
		}
	}

	@Before
	public void setUp() {
		// CURRENT_STEP is static, so it is zeroed before each test; each test gets a new instance,
		// and with it a fresh StepCal.
		StepCal.CURRENT_STEP = 0;
	}

	@Test
	public void countsOneStepForEachStride() {
		walk(stepCal::onSensorChanged, 10);
		assertEquals(10, StepCal.CURRENT_STEP);
	}

	@Test
	public void standingStillCountsNothing() {
		for (int ms = 0; ms < 2000; ms += 20) {
			// Jitter of plus or minus 0.9 around gravity never reaches the 2 m/s² rise.
			stepCal.onSensorChanged(event(SensorManager.STANDARD_GRAVITY + (ms % 40 == 0 ? 0.9 : -0.9), ms));
		}
		assertEquals(0, StepCal.CURRENT_STEP);
	}

	@Test
	public void peakWithin200msOfTheLastStepIsTheSameStep() {
		// Peaks at 0 and 120 ms with a fall in between: the second peak lies within 200 ms and is
		// dropped, while the peak at 500 ms counts.
		stepCal.onSensorChanged(event(14, 0));
		stepCal.onSensorChanged(event(9.8, 60));
		stepCal.onSensorChanged(event(14, 120));
		stepCal.onSensorChanged(event(9.8, 180));
		assertEquals(1, StepCal.CURRENT_STEP);
		stepCal.onSensorChanged(event(14, 500));
		assertEquals(2, StepCal.CURRENT_STEP);
	}
}
