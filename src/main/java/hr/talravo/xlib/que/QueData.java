/*
 * One indexed data entry: the chunk marker that introduced it, the parsed chunk body, and the
 * offset where its stored bytes begin. QueStream creates it while walking chunks and files it
 * under the body's gmarker and dmarker. The Grain accessors expose the body's lg, id and qu for
 * lookup.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.granary.Grain;
import hr.talravo.xlib.stream.IXDataInput;

public class QueData implements Grain {
	public QueBaseDataChunk dataChunk;
	public QueChunkMarker chunkMarker;
	public long dataPosition = 0;

	public QueData() {
	}

	public void load(IXDataInput in, long dataChunkPos, QueChunkMarker marker) throws Exception {
		chunkMarker = marker;
		// Kind 2 parses the longer image body; every other kind, including unknown ones, parses
		// the plain body.
		switch (chunkMarker.kind) {
		case 0:
			dataChunk = new QueDataChunk();
			break;
		case 1:
			dataChunk = new QueDataChunk();
			break;
		case 2:
			dataChunk = new QueImageDataChunk();
			break;
		default:
			dataChunk = new QueDataChunk();
			break;
		}
		dataChunk.load(in);
		// Data bytes follow the chunk marker and the body. For example, a plain body whose chunk
		// marker sits at offset 1000 gives 1000 + 16 + 172 = 1188.
		dataPosition = dataChunkPos + QueChunkMarker.size + dataChunk.size();
	}

	@Override
	public int lgId() {
		return dataChunk.lg;
	}

	@Override
	public String id() {
		return dataChunk.id;
	}

	@Override
	public String qu() {
		return dataChunk.qu;
	}

}
