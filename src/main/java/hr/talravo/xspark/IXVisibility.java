/*
 * Show, hide and toggle contract; overloads take a millisecond delay or an XSide; updateDevice
 * takes a Context.
 */
package hr.talravo.xspark;

import android.content.Context;

public interface IXVisibility {
	void updateDevice(Context context);
	void show();
	void show(int delayMillis);
	void show(XSide side);
	void hide();
	void hide(int delayMillis);
	void hide(XSide side);
	void gone();
	boolean isVisible();
	void toggle();
	void showOrToggle();
}
