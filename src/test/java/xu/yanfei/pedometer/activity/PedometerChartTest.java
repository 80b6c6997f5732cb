/*
 * Robolectric tests that drive the PedometerChart screen through its buttons, back key, share
 * button and lifecycle, and check the service start and stop requests, the step display, the share
 * text and the ad views. Each test relaunches the screen after resetting the shared preferences
 * and the service flag, then consumes the stop request made on creation so that later checks see
 * only their own requests.
 */
package xu.yanfei.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import xu.yanfei.pedometer.R;
import xu.yanfei.pedometer.util.PedometerService;
import xu.yanfei.pedometer.util.StepCal;
import xu.yanfei.pedometer.util.StepCalTest;

@RunWith(RobolectricTestRunner.class)
public class PedometerChartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<PedometerChart> controller;
	private PedometerChart activity;
	private Button start;
	private Button pause;

	@Before
	public void launch() {
		// These statics outlive a single test in the same process, so they are reset before the
		// screen is built.
		PedometerSettings.pref = null;
		PedometerService.FLAG = false;
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the screen through create, start and resume and makes it visible, as a
		// real launch would.
		controller = Robolectric.buildActivity(PedometerChart.class, intent).setup();
		activity = controller.get();
		start = activity.findViewById(R.id.start_pedometer);
		pause = activity.findViewById(R.id.pause_pedometer);
		// Creating the screen asks to stop the service.
		shadowOf(activity).getNextStoppedService();
	}

	/**
	 * Builds the service from the next intent the screen asked to start and runs only onCreate,
	 * which registers the listener; callers must destroy it to unregister.
	 */
	private ServiceController<PedometerService> startedService() {
		return Robolectric.buildService(PedometerService.class,
				shadowOf(activity).getNextStartedService()).create();
	}

	/**
	 * Clicks share, checks that a chooser wrapping a send intent was started, and returns the send
	 * intent's text.
	 */
	private String shareText() {
		activity.findViewById(R.id.share_pedometer).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void opensOnTodayWithNothingCounted() {
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) activity.findViewById(R.id.pedometerchart_header)).getText());
		// The ring's content description mirrors its displayed count.
		assertEquals("0", activity.findViewById(R.id.circleBar).getContentDescription());
		assertTrue(start.isEnabled());
		assertFalse(pause.isEnabled());
	}

	@Test
	public void sharesNothingCounted() {
		String text = shareText();
		assertTrue(text, text.contains("今天已经步行 0 步") && text.contains("用时  00:00:00")
				&& text.contains("路程 0.00 m") && text.contains("速度 0.00 m/s")
				&& text.contains("能量 0.00 卡路里"));
	}

	@Test
	public void countsStepsWhileTheServiceRuns() throws InterruptedException {
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Registers a test accelerometer so that getDefaultSensor in the service finds one to
		// listen to.
		shadowOf(sensorManager).addSensor(StepCalTest.ACCELEROMETER);
		start.performClick();
		assertFalse(start.isEnabled());
		assertTrue(pause.isEnabled());
		assertEquals(activity.getString(R.string.pause), pause.getText());
		assertEquals(activity.getColor(R.color.pause_color), pause.getCurrentTextColor());
		ServiceController<PedometerService> service = startedService();
		// Ten strides through the shadow manager reach the StepCal the service registered, giving
		// ten steps.
		StepCalTest.walk(shadowOf(sensorManager)::sendSensorEventToListeners, 10);
		// The polling thread posts the count to the screen every 300 ms.
		View circleBar = activity.findViewById(R.id.circleBar);
		// Up to 100 rounds of 50 ms, about 5 s: sleeping lets the polling thread run, and idling
		// the main looper delivers what it posted to the view.
		for (int i = 0; i < 100 && !"10".equals(circleBar.getContentDescription()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("10", circleBar.getContentDescription());
		String text = shareText();
		// Default step length 70 and weight 60: 10.5 m and 0.63.
		assertTrue(text, text.contains("步行 10 步") && text.contains("路程 10.5 m")
				&& text.contains("能量 0.63 卡路里"));
		// Destroying unregisters the listener and clears FLAG, so the service does not outlive the
		// test.
		service.destroy();
	}

	@Test
	public void pausesThenClears() {
		// First round, with no steps counted: pause stops the service and goes straight back to
		// the start state.
		start.performClick();
		ServiceController<PedometerService> service = startedService();
		pause.performClick();
		assertNotNull(shadowOf(activity).getNextStoppedService());
		// With no step counted, pause zeroes at once.
		assertFalse(pause.isEnabled());
		assertTrue(start.isEnabled());
		service.destroy();

		start.performClick();
		service = startedService();
		// The shared count is set directly instead of through sensor events.
		StepCal.CURRENT_STEP = 4;
		// With steps counted, pause stops the service but keeps the count and turns the button
		// into a clear button.
		pause.performClick();
		assertNotNull(shadowOf(activity).getNextStoppedService());
		assertEquals(activity.getString(R.string.clear), pause.getText());
		assertEquals(activity.getColor(R.color.orange), pause.getCurrentTextColor());
		assertEquals(4, StepCal.CURRENT_STEP);
		service.destroy();

		// The second press, now clear, zeroes the step count and timer and restores the start
		// state.
		pause.performClick();
		assertEquals(0, StepCal.CURRENT_STEP);
		assertEquals(0, PedometerChart.timer);
		assertFalse(pause.isEnabled());
		assertTrue(start.isEnabled());
	}

	@Test
	public void backTwiceWithin2sLeaves() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		// The first back press only shows a toast and leaves the screen open.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Nonzero values prove that leaving resets both.
		StepCal.CURRENT_STEP = 3;
		PedometerChart.timer = 5000;
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
		assertNotNull(shadowOf(activity).getNextStoppedService());
		assertEquals(0, StepCal.CURRENT_STEP);
		assertEquals(0, PedometerChart.timer);
	}

	@Test
	public void showsTheBannerOnLaunch() {
		// The banner loads and renders synchronously, so its view is already in the container
		// after setup.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.Pedometerchart_ad)).getChildCount());
	}

	@Test
	public void showsAnInteractionAdOnPauseAndReleasesAllOnDestroy() throws Exception {
		// The private polling thread is read by reflection before destroy, so the test can later
		// check that it ended.
		Field field = PedometerChart.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread polling = (Thread) field.get(activity);
		// Pausing the screen shows the interaction ad as a dialog.
		controller.pause();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Destroy must dismiss that dialog, empty the banner container and end the polling thread.
		controller.stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.Pedometerchart_ad)).getChildCount());
		// Waits up to 2 s for the thread to finish before asserting that it has.
		polling.join(2000);
		assertFalse(polling.isAlive());
	}
}
