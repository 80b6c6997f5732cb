/*
 * A static field shares one SharedPreferences instance, null until something assigns it.
 */
package xu.yanfei.pedometer.activity;

import android.content.SharedPreferences;

public class PedometerSettings {
	// Holds steplength_value and weight_value; PedometerChart creates it.
	public static SharedPreferences pref;
}
