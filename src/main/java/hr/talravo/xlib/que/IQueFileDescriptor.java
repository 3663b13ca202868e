/*
 * Supplies QueStream with a new data input for a que file each time one is requested.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.stream.IXDataInput;

import java.io.IOException;

public interface IQueFileDescriptor {
	IXDataInput openFile() throws IOException;
}
