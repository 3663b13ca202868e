/*
 * Turns stored data bytes back into their usable form. QueStream picks an implementation by the
 * data marker's dalt value, and converterType reports the dalt value an implementation handles.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.XZlib;

public interface QueDataConverter {
	byte[] revert(byte[] data);

	byte[] convert(byte[] data);
	
	short converterType();

	static class ZLib implements QueDataConverter {
		@Override
		public byte[] revert(byte[] data) {
			try {
				// A decompression failure yields null instead of an exception, so loadResource can
				// return null.
				return XZlib.decompressBuffer(data);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public byte[] convert(byte[] data) {
			return new byte[0];
		}

		@Override
		public short converterType() {
			return QueStream.ALT_zlib;
		}
	}
}
