/*
 * Checked exception for format failures in que files. The constants are ready-made detail
 * messages: chunk loaders throw CRC, and QueStream.loadVersion throws MAGIC and VERSION.
 */
package hr.talravo.xlib.que;

public class QueException extends Exception {

	public static final String END = "Invalid end marker";
	public static final String VERSION = "Invalid version marker";
	public static final String MAGIC = "Invalid magic";
	public static final String CRC = "CRC check failed";

	public QueException() {
		super();
	}

	public QueException(String detailMessage) {
		super(detailMessage);
	}

	public QueException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public QueException(Throwable throwable) {
		super(throwable);
	}

}
