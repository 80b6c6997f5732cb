/*
 * Title bar: a TextView styled in its constructor with centred 20 sp white text on the same
 * background colour CircleBar draws its arc in, so a layout only has to set the text.
 */
package xu.yanfei.pedometer.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标题栏
 */
public class HeaderView extends TextView {

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(20);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(46, 125, 50));
	}

	public void setTitleText(String title) {
		setText(title);
	}
}
