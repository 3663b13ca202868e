/*
 * Inflates a zlib-compressed byte array entirely in memory, returning either the raw bytes or the
 * bytes decoded as UTF-8 text. Both methods wrap the buffer in an InflaterInputStream and hand it,
 * with a growable byte buffer, to XStreams.moveInToOut.
 */
package hr.talravo.xlib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class XZlib {

	public static byte[] decompressBuffer(byte[] buffer) throws IOException  {

		InputStream in  = new InflaterInputStream(new ByteArrayInputStream(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The inflater stream is closed even when copying throws, and the exception still reaches
		// the caller.
		try { XStreams.moveInToOut(in,out); } finally { in.close(); }
		out.close();
		return out.toByteArray();

	}

	@SuppressWarnings("SameParameterValue")
	public static String decompressStringBuffer(byte[] buffer) throws IOException {

		InputStream in =  new InflaterInputStream(new ByteArrayInputStream(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try { XStreams.moveInToOut(in,out); } finally { in.close(); }
		out.close();
		// Decoding runs only after inflation has finished, so a multi-byte character split across
		// reads stays intact.
		return out.toString("UTF-8");

	}

}
