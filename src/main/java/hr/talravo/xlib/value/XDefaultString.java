/*
 * Shared IXValue whose value() returns an empty string, through the static instance.
 */
package hr.talravo.xlib.value;

public class XDefaultString implements IXValue<String> {
	public static final XDefaultString instance = new XDefaultString();

	@Override
	public String value() {
		return "";
	}
}
