/*
 * Base screen that makes each subclass supply its own view setup and event wiring, and shows short
 * toasts.
 */
package xu.yanfei.pedometer.base;

import android.app.Activity;
import android.widget.Toast;

public abstract class BaseActivity extends Activity {

	public abstract void initViews();

	public abstract void initEvents();

	public void showCustomerToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
