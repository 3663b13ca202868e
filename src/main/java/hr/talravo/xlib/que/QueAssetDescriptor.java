/*
 * Opens a named Android asset as a little-endian data input, so a que file can be read from the
 * app's packaged assets.
 */
package hr.talravo.xlib.que;

import android.content.Context;
import android.content.res.AssetManager;

import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.XLittleEndianDataInputStream;

import java.io.IOException;
import java.io.InputStream;

public class QueAssetDescriptor implements IQueFileDescriptor {
	private final String path;
	private final Context context;

	public QueAssetDescriptor(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	@Override
	public IXDataInput openFile() throws IOException {
		// Random access mode is requested because readers seek within the file. Each call opens a
		// new stream, which the caller then owns.
		InputStream in = context.getAssets().open(path, AssetManager.ACCESS_RANDOM);
		return new XLittleEndianDataInputStream(in);
	}
}
