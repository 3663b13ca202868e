/*
 * Opens a que file from the file system by path as a little-endian input.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.XLittleEndianDataInputFile;

import java.io.File;
import java.io.IOException;

public class QueFileDescriptor implements IQueFileDescriptor {
	private final String path;

	public QueFileDescriptor(String path) {
		this.path = path;
	}

	public QueFileDescriptor(File file) {
		this.path = file.getPath();
	}

	@Override
	public IXDataInput openFile() throws IOException {
		// Each call opens a new input, so every reader thread gets its own handle.
		return new XLittleEndianDataInputFile(path);
	}
}
