/*
 * Shared IXValue whose value() returns 0, reachable through the static instance.
 */
package hr.talravo.xlib.value;

public class XDefaultInteger implements IXValue<Integer> {
	public static final XDefaultInteger instance = new XDefaultInteger();

	@Override
	public Integer value() {
		return 0;
	}
}
