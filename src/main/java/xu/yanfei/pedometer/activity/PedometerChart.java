/*
 * Shows a step count on a circular bar and derives distance, calories and speed from the static
 * step count in StepCal, with a banner ad and a pop-up ad on the same screen. onCreate wires views
 * and listeners, starts a polling thread, loads the banner, writes the date into the header, stops
 * the counting service and zeroes the counters, then reads stride and weight from preferences.
 * While PedometerService.FLAG is set, the thread advances the elapsed timer and posts to a handler
 * that recomputes the figures and redraws the bar. The start, pause/clear and share buttons drive
 * the service and counters, and a second back press within two seconds exits and resets them.
 */
package xu.yanfei.pedometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import xu.yanfei.pedometer.R;
import xu.yanfei.pedometer.base.BaseActivity;
import xu.yanfei.pedometer.base.HeaderView;
import xu.yanfei.pedometer.util.CircleBar;
import xu.yanfei.pedometer.util.PedometerService;
import xu.yanfei.pedometer.util.StepCal;

public class PedometerChart extends BaseActivity implements View.OnClickListener {
	private HeaderView headerView;
	private CircleBar circleBar;
	private Button start;
	private Button pause;
	private Button share;

	private int step_length = 0;
	private int weight = 0;
	private int total_step = 0;
	/**
	 * These figures and the timing fields are static, so a new instance of this activity sees
	 * whatever the last one left until they are reset.
	 */
	public static double distance;
	public static double speed;
	public static double cal;
	/**
	 * timer is elapsed milliseconds, tempTime is timer's value when start was last pressed, and
	 * startTime is the clock at that press, so time from several start/pause runs adds up.
	 */
	public static long timer;
	public static long tempTime;
	public static long startTime;

	private String mDate;

	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Clock time of the last back press that showed the exit toast; 0 means the next back press
	 * always shows it.
	 */
	private long exitTime = 0;
	private Thread thread;
	//广告
	private TTAdNative mTTAdNative;
	private TTNativeExpressAd mBannerTTAd;
	private String bannerCodeId = "YOUR_BANNER_CODE_ID";
	ViewGroup bannerContainer;
	private String interactionCodeId = "YOUR_INTERACTION_CODE_ID";
	private TTNativeExpressAd mInteractionTTAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pedometerchart);
		initViews();
		// initEvents must run before init, because it creates PedometerSettings.pref when null and
		// init reads from it.
		initEvents();
		//广告容器
		bannerContainer =findViewById(R.id.Pedometerchart_ad);
		//创建广告类
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		//加载广告
		loadBannerAd(bannerCodeId);
		showDate();
		// Stops the service and zeroes the counters before init computes figures, so the screen
		// opens from zero.
		resetCounters();
		init();
	}

	private void loadBannerAd(String codeId) {
		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				//期望模板广告view的size
				.setExpressViewAcceptedSize(868, 68)
				.build();

		//请求广告，调用Banner广告加载接口
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				// On a failed load the container is emptied so no earlier ad stays visible.
				bannerContainer.removeAllViews();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}
				// Only the first ad is used even if several arrive.
				mBannerTTAd = ads.get(0);
				//设置广告轮播间隔的时间
				mBannerTTAd.setSlideIntervalTime(30 * 1000);
				bindBannerAdListener(mBannerTTAd);
				mBannerTTAd.render();
			}
		});
	}

	private void bindBannerAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {

			}

			@Override
			public void onAdShow(View view, int type) {

			}

			@Override
			public void onRenderFail(View view, String msg, int code) {

			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// The rendered view replaces whatever the container held, so one banner is shown
				// at a time.
				bannerContainer.removeAllViews();
				bannerContainer.addView(view);
			}
		});
		// Only download-type ads get a download listener; other types return here.
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {

			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

				}


			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {

			}

			@Override
			public void onInstalled(String fileName, String appName) {

			}
		});
	}
	private void loadInteractionAd(String codeId) {
		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(300, 300)
				.build();
		//请求广告，对请求回调的广告作渲染处理
		mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}
				// The previous pop-up ad is released before its reference is overwritten, so only
				// one is held at a time.
				if (mInteractionTTAd != null) {
					mInteractionTTAd.destroy();
				}
				mInteractionTTAd = ads.get(0);
				bindInteractionAdListener(mInteractionTTAd);
				mInteractionTTAd.render();
			}
		});
	}

	private void bindInteractionAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdDismiss() {

			}

			@Override
			public void onAdClicked(View view, int type) {

			}

			@Override
			public void onAdShow(View view, int type) {

			}

			@Override
			public void onRenderFail(View view, String msg, int code) {

			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// A screen that is finishing or gone shows no ad, and the ad is released.
				if (isFinishing() || isDestroyed()) {
					mInteractionTTAd.destroy();
					mInteractionTTAd = null;
					return;
				}
				mInteractionTTAd.showInteractionExpressAd(PedometerChart.this);
			}
		});
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {

            }

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

				}


			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {

			}

			@Override
			public void onInstalled(String fileName, String appName) {

			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting makes the thread's sleep throw, and its run method returns; thread is
		// non-null here because initEvents always runs in onCreate.
		thread.interrupt();
		if (mBannerTTAd != null) {
			mBannerTTAd.destroy();
		}
		if (mInteractionTTAd != null) {
			mInteractionTTAd.destroy();
		}
	}
	@Override
	public void initViews() {
		headerView = findViewById(R.id.pedometerchart_header);
		circleBar = findViewById(R.id.circleBar);
		start = findViewById(R.id.start_pedometer);
		pause = findViewById(R.id.pause_pedometer);
		share = findViewById(R.id.share_pedometer);
	}

	@Override
	public void initEvents() {
		// The null check keeps this to one polling thread per activity instance.
		if (thread == null) {
			thread = new Thread() {

				@Override
				public void run() {
					super.run();
					// Polls every 300 ms while PedometerService.FLAG is set and posts an empty
					// message, so the values and the view are updated on the handler's thread.
					// Ends when onDestroy interrupts it.
					while (true) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							return;
						}
						if (PedometerService.FLAG) {
							Message msg = new Message();
							// Example: tempTime 5000 and startTime 1000 ms ago give timer 6000.
							if (startTime != System.currentTimeMillis()) {
								timer = tempTime + System.currentTimeMillis()
										- startTime;
							}
							myHandler.sendMessage(msg);
						}
					}
				}
			};
			thread.start();
		}
		circleBar.setText(total_step);
		circleBar.setProgress(0);
		circleBar.startMyAnimation();
		share.setOnClickListener(this);
		start.setOnClickListener(this);
		pause.setOnClickListener(this);
		// The preferences object is a static shared with PedometerSettings, so it is only created
		// here when nothing set it before.
		if (PedometerSettings.pref == null) {
			PedometerSettings.pref = this.getSharedPreferences("sharedpreferences",
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * The handler is built during construction on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countDistance();
			countStep();
			// With timer 0 the speed division would divide by zero, so both figures are forced to
			// 0 instead.
			if (timer == 0 || distance == 0) {
				cal = 0;
				speed = 0;
			} else {
				// Example: weight 60 and distance 10.5 give cal 0.63; distance 10.5 over timer
				// 7000 ms gives speed 1.5.
				cal = weight * distance * 0.001;
				speed = distance * 1000 / timer;
			}
			circleBar.setText(total_step);
			// Integer math: 2500 steps give 2500 * 360 / 10000 = 90, and 10000 steps give 360.
			circleBar.setProgress(total_step * 360 / 10000);
			circleBar.startMyAnimation();
		}
	};

	private void showDate() {
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0, hence the + 1; month index 2 becomes "03" and day 5 becomes
		// "05".
		mDate = mYear + "-";
		if ((mMonth + 1) < 10) {
			mDate += "0" + (mMonth + 1) + "-";
		} else {
			mDate += (mMonth + 1) + "-";
		}
		if (mDay < 10) {
			mDate += "0" + mDay;
		} else {
			mDate += mDay;
		}
		headerView.setTitleText(mDate);
	}

	private void resetCounters() {
		Intent serviceIntent = new Intent(this, PedometerService.class);
		stopService(serviceIntent);
		StepCal.CURRENT_STEP = 0;
		PedometerChart.timer = 0;
		PedometerChart.tempTime = 0;
		circleBar.setText(0);
		circleBar.setProgress(0);
		circleBar.startMyAnimation();
		myHandler.removeCallbacks(thread);
	}

	private void init() {
		// Defaults of 70 and 60 apply when the settings screen never stored a value.
		step_length = PedometerSettings.pref.getInt("steplength_value", 70);
		weight = PedometerSettings.pref.getInt("weight_value", 60);
		countDistance();
		countStep();
		// Adds the time banked at the last start press to timer.
		timer = timer + tempTime;
		if (timer == 0 || distance == 0) {
			cal = 0;
			speed = 0;
		} else {
			cal = weight * distance * 0.001;
			speed = distance * 1000 / timer;
		}
		circleBar.setText(total_step);
		circleBar.setProgress(total_step * 360 / 10000);
		circleBar.startMyAnimation();
		// Start is enabled only while the service flag is clear and pause only while it is set.
		start.setEnabled(!PedometerService.FLAG);
		pause.setEnabled(PedometerService.FLAG);
		if (PedometerService.FLAG) {
			pause.setText(getString(R.string.pause));
			pause.setTextColor(getResources().getColor(
					R.color.pause_color));
		} else if (StepCal.CURRENT_STEP > 0) {
			pause.setEnabled(true);
			pause.setText(getString(R.string.clear));
			pause.setTextColor(getResources()
					.getColor(R.color.orange));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// An interaction ad is requested every time the activity pauses. It is shown once it has
		// rendered, unless the activity is finishing, and replaces the one before it.
		loadInteractionAd(interactionCodeId);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 计算路程
	 */
	private void countDistance() {
		// Integer halving first: 10 steps at step_length 70 give 10 / 2 * 3 * 70 * 0.01 = 10.5; 11
		// steps give (5 * 3 + 1) * 70 * 0.01 = 11.2.
		if (StepCal.CURRENT_STEP % 2 == 0) {
			distance = (StepCal.CURRENT_STEP / 2 * 3 * step_length) * 0.01;
		} else {
			distance = (StepCal.CURRENT_STEP / 2 * 3 + 1) * step_length * 0.01;
		}
	}


	/**
	 * 计算步数
	 */
	private void countStep() {
		// total_step is the value the bar, its progress and the share text display.
		if (StepCal.CURRENT_STEP % 2 == 0) {
			total_step = StepCal.CURRENT_STEP;
		} else {
			total_step = StepCal.CURRENT_STEP + 1;
		}
		total_step = StepCal.CURRENT_STEP;
	}

	/**
	 * Example: 3725000 ms is 3725 s, giving hh 1, mm 2, ss 5 and "01:02:05"; each part is padded
	 * to two digits by prefixing "00" and keeping the last two characters.
	 */
	private String getFormatTime(long time) {
		long s = time / 1000;
		long ss = s % 60;
		long mm = s % 3600 / 60;
		long hh = s / 3600;
		String second = ("00" + ss).substring(("00" + ss).length() - 2);
		String minute = ("00" + mm).substring(("00" + mm).length() - 2);
		String hour = ("00" + hh).substring(("00" + hh).length() - 2);
		return hour + ":" + minute + ":" + second;
	}

	private String formatDouble(double value) {
		// The pattern keeps at most two decimals and drops trailing zeros, so 10.50 formats as
		// "10.5".
		String pattern = "####.##";
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		String format = decimalFormat.format(value);
		// When the formatted text equals the zero string resource, the double_zero resource is
		// returned instead.
		if (format.equals(getString(R.string.zero))) {
			format = getString(R.string.double_zero);
		}
		return format;
	}

	@Override
	public void onClick(View v) {
		Intent serviceIntent = new Intent(this, PedometerService.class);
		switch (v.getId()) {
			case R.id.start_pedometer:
				startService(serviceIntent);
				start.setEnabled(false);
				pause.setEnabled(true);
				pause.setText(getString(R.string.pause));
				pause.setTextColor(getResources().getColor(R.color.pause_color));
				// Recording startTime and banking timer into tempTime lets the polling thread
				// continue the timer from where the last run stopped.
				startTime = System.currentTimeMillis();
				tempTime = timer;
				break;
			case R.id.pause_pedometer:
				stopService(serviceIntent);
				// When the flag is set and steps were counted, the press only stops the service
				// and relabels the button to clear; otherwise it zeroes steps and time and
				// disables the button.
				if (PedometerService.FLAG && StepCal.CURRENT_STEP > 0) {
					pause.setText(getString(R.string.clear));
					pause.setTextColor(getResources().getColor(R.color.orange));
				} else {
					StepCal.CURRENT_STEP = 0;
					PedometerChart.timer = 0;
					PedometerChart.tempTime = 0;
					pause.setText(getString(R.string.pause));
					pause.setTextColor(getResources().getColor(R.color.pause_color));
					pause.setEnabled(false);
					circleBar.setText(0);
					circleBar.setProgress(0);
					circleBar.startMyAnimation();
					myHandler.removeCallbacks(thread);
				}
				// Start is re-enabled on both paths of the pause button.
				start.setEnabled(true);
				break;
			case R.id.share_pedometer:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/*");
				// The text uses the figures from the handler's last run and the timer formatted by
				// getFormatTime.
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"我正在使用\""
										+ getString(R.string.app_name)
										+ "\"app☺O(∩_∩)O~~\n今天已经步行 "
										+ total_step
										+ " 步☺☺\n用时  "
										+ getFormatTime(timer)
										+ " ☺☺\n步行路程 "
										+ formatDouble(distance)
										+ " m☺☺\n速度 "
										+ formatDouble(speed)
										+ " m/s☺☺\n消耗能量 "
										+ formatDouble(cal)
										+ " 卡路里……o(≧v≦)o~~\n你敢来挑战吗  (*^__^*)\n在各大应用商店搜索下载就可以一起PK了哦");
				// A chooser lets the user pick which app receives the shared text.
				startActivity(Intent.createChooser(shareIntent, "分享"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first back press, or one more than 2000 ms after the last toast, only shows the
			// toast and records the time; a second press within 2000 ms finishes the activity.
			if (System.currentTimeMillis() - exitTime > 2000) {
				showCustomerToast("☺退出前记得点击上传按钮上传数据，否则会丢失你的运动数据哦☺");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				Intent serviceIntent = new Intent(this,
						PedometerService.class);
				// Exiting stops the service and zeroes the static counters, so a new instance does
				// not inherit them.
				stopService(serviceIntent);
				StepCal.CURRENT_STEP = 0;
				PedometerChart.timer = 0;
				PedometerChart.tempTime = 0;
				pause.setText(getString(R.string.pause));
				pause.setEnabled(false);
				circleBar.setText(0);
				circleBar.setProgress(0);
				circleBar.startMyAnimation();
				myHandler.removeCallbacks(thread);
				start.setEnabled(true);
			}
		}
		// Returning false reports the key as unhandled for every key, including back.
		return false;
	}
}
