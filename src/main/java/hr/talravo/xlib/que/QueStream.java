/*
 * Reads a que file laid out as a header (magic and a size), then a chain of next markers, each
 * followed by a chunk marker and chunk body, ending at an End marker. openRead checks the header
 * and version. loadChunks walks the chain and indexes data entries by gmarker and dmarker, which
 * getData then finds for the loadResource methods. Each thread gets its own lazily opened input,
 * so seeks never clash. endCrc chains a CRC over every next offset so the End marker can confirm
 * the whole chain.
 */
package hr.talravo.xlib.que;

import android.util.Log;

import hr.talravo.xlib.XType;
import hr.talravo.xlib.granary.Clusters;
import hr.talravo.xlib.granary.Granary;
import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;
import hr.talravo.xlib.stream.XDataInputSubStream;
import hr.talravo.xlib.stream.XInputSubStream;
import hr.talravo.xlib.stream.XLittleEndianDataInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class QueStream {
	public static final long TAG_Magic = 72057677344493857L;
	public static final int TAG_Version = 1380275793;
	public static final int TAG_Cover = 7501411;
	public static final int TAG_Pages = 7563120;
	public static final int TAG_Access = 1162821969;
	public static final int TAG_Header = 7496808;
	public static final int TAG_Group = 1347569489;
	public static final int TAG_Data = 1413563473;
	public static final int TAG_Next = 1415073361;
	public static final int TAG_End = 1145980241;
	public static final int TAG_BBlock = 4342353;
	public static final int TAG_EBlock = 4343121;

	public static final int LOCALE_none = 0;
	public static final int LOCALE_en = 28261;
	public static final int LOCALE_enUS = 1398107749;

	public static final int ALT_none = 0;
	public static final int ALT_zlib = 122;

	/**
	 * Converters keyed by dalt value. Only ALT_zlib is registered, so any other non-zero dalt has
	 * no converter.
	 */
	private static final Map<Integer, QueDataConverter> converters;

	static {
		converters = new HashMap<Integer, QueDataConverter>();
		converters.put(ALT_zlib, new QueDataConverter.ZLib());
	}

	protected IQueFileDescriptor inFile;
	/**
	 * One input per thread, each with its own seek position; entries stay open until
	 * closeForThread or close.
	 */
	protected Map<Thread, IXDataInput> inStreams;
	protected IXDataOutput outData;

	protected byte[] endBuf;
	/**
	 * Running CRC32 over the bytes of every next offset read so far, starting at the marker after
	 * the header; an End marker's ncrc is compared with it.
	 */
	protected CRC32 endCrc;
	protected QueNextMarker nextMarker;
	/**
	 * Size from the header; 0 makes the end checks fall back to the input's own size.
	 */
	protected long queSize;
	protected QueVersionChunk version;

	/**
	 * Offset of the next marker where loadChunksLevel resumes; set to 0 once End is reached.
	 */
	protected long lastPosition;
	public final Clusters<QueData> groups;

	public QueStream() {
		inStreams = Collections.synchronizedMap(new HashMap<Thread, IXDataInput>());
		endBuf = new byte[8];
		endCrc = new CRC32();
		nextMarker = new QueNextMarker();
		queSize = 0;
		version = new QueVersionChunk();
		lastPosition = 0;
		groups = new Clusters<QueData>();
	}

	void appendData(QueData data) {
		groups.add(data.dataChunk.gmarker, data.dataChunk.dm.dmarker, data);
	}

	/**
	 * Finds the granary for gmarker and dmarker, then the entry for lg. It falls back to lg 0 when
	 * nothing matches, and returns null when neither exists.
	 */
	public QueData getData(String id, int gmarker, int dmarker, int lg, String qu) {
		Granary<QueData> g = groups.findGranary(gmarker, dmarker);
		if (g == null)
			return null;
		QueData q = g.findGrain(lg, id, qu);
		if (q == null)
			q = g.findGrain(0, id, qu);
		return q;
	}

	/**
	 * Opens an input for a thread on first use and reuses it afterwards; needs inFile to have been
	 * set by openRead.
	 */
	protected IXDataInput getForThread(Thread t) throws IOException {
		if (inStreams.containsKey(t)) {
			return inStreams.get(t);
		}
		IXDataInput in = inFile.openFile();
		inStreams.put(t, in);
		return in;
	}

	/**
	 * Closes any previous inputs, then reads the header and version; on failure inFile is cleared
	 * and false is returned. Chunks are not loaded here, so call loadChunks afterwards.
	 */
	public synchronized boolean openRead(IQueFileDescriptor queFileDescriptor) {
		close();
		inFile = queFileDescriptor;
		groups.clear();
		queSize = 0;
		try {
			loadVersion();
			return true;
		} catch (Exception e) {
			inFile = null;
			Log.w("Que", e);
			return false;
		}
	}

	public void close() {
		try {

			for (IXDataInput i : inStreams.values())
				i.close();
			inStreams.clear();
			inFile = null;
		} catch (Exception e) {
		}
	}

	public synchronized boolean verifyEndMarker() {
		try {
			IXDataInput in = getForThread(Thread.currentThread());
			// The End marker is the last 16 bytes: at queSize minus 16, or at the input size minus
			// 16 when queSize is 0.
			long position = queSize;
			if (position == 0)
				in.seek(in.size() - QueNextMarker.size);
			else {
				position -= QueNextMarker.size;
				in.seek(position);
			}
			nextMarker.load(in);
			return nextMarker.isEnd();
		} catch (Exception e) {
			Log.w("Que", e);
			return false;
		}
	}

	/**
	 * Like verifyEndMarker, but also needs the End marker's ncrc to equal endCrc, which holds the
	 * full chain only after loadChunks has walked to End.
	 */
	public synchronized boolean verifyIntegrity() {
		try {
			IXDataInput in = getForThread(Thread.currentThread());
			long position = queSize;
			if (position == 0)
				in.seek(in.size() - QueNextMarker.size);
			else {
				position -= QueNextMarker.size;
				in.seek(position);
			}
			nextMarker.load(in);
			return (nextMarker.isEnd() && (nextMarker.ncrc == endCrc.getValue()));
		} catch (Exception e) {
			Log.w("Que", e);
			return false;
		}
	}

	/**
	 * Reads from the input's current position, so a reused stream must be seeked to 0 first. The
	 * first next offset starts the chained CRC, and the chunk marker after it must be TAG_Version.
	 */
	public void loadVersion() throws Exception {
		IXDataInput in = getForThread(Thread.currentThread());
		lastPosition = 0;
		endCrc.reset();
		long lmagic = in.readLong();
		queSize = in.readLong();
		if (lmagic != TAG_Magic)
			throw new QueException(QueException.MAGIC);
		nextMarker.load(in);
		XType.longToBytes(nextMarker.next, endBuf);
		endCrc.update(endBuf);
		QueChunkMarker m = new QueChunkMarker();
		m.load(in);
		if (m.marker != TAG_Version)
			throw new QueException(QueException.VERSION);
		version.load(in);
		lastPosition = firstChunkPosition();
	}

	/**
	 * Level -1 restarts from the first chunk and clears groups; any other level resumes at
	 * lastPosition. Returns true at an EBlock of this level, or at End when the chained CRC
	 * matches. Level -1 reads the version again first, which restarts the chained CRC.
	 */
	public synchronized boolean loadChunksLevel(int level) {
		try {
			IXDataInput in = getForThread(Thread.currentThread());
			// position always holds the offset of the next marker being read.
			long position = lastPosition;
			if (level == -1) {
				in.seek(0);
				loadVersion();
				position = firstChunkPosition();
				groups.clear();
			}
			in.seek(position);
			boolean isNext;
			do {
				nextMarker.load(in);
				// From here, position is the chunk marker's offset, which QueData uses to derive
				// where the data bytes start.
				position += QueNextMarker.size;
				if (nextMarker.isEnd()) {
					lastPosition = 0;
					return endCrc.getValue() == nextMarker.ncrc;
				}
				XType.longToBytes(nextMarker.next, endBuf);
				endCrc.update(endBuf);
				QueChunkMarker m = new QueChunkMarker();
				m.load(in);
				// Bytes already consumed after the next marker: the 16-byte chunk marker plus any
				// chunk body read below.
				int skipBytes = QueNextMarker.size;
				switch (m.marker) {
				case TAG_EBlock:
					if (level == m.kind) {
						// The following next marker sits at position + next, where a later call at
						// another level resumes.
						lastPosition = position + nextMarker.next;
						return true;
					}
					break;
				case TAG_Data:
					QueData data = new QueData();
					data.load(in, position, m);
					appendData(data);
					skipBytes += data.dataChunk.size();
					break;
				case TAG_Group:
					QueGroup group = new QueGroup();
					group.load(in, m);
					skipBytes += QueGroupChunk.size;
					break;
				}
				// next counts from the end of the next marker to the following one. For example,
				// with next 200 after a plain data chunk, 16 + 172 = 188 bytes are consumed and 12
				// are skipped.
				position += nextMarker.next;
				in.skip(nextMarker.next - skipBytes);
				// Only TAG_Next continues; any other marker that did not qualify as End stops the
				// walk with false after its chunk is handled.
				isNext = nextMarker.isNext();
			} while (isNext);
			return false;
		} catch (Exception e) {
			Log.w("Que", e);
			return false;
		}
	}

	public boolean loadChunks() {
		return loadChunksLevel(-1);
	}

	/**
	 * Reads dsize bytes at dataPosition under a fresh CRC and checks them against dcrc. Sizes
	 * below 0, above Integer.MAX_VALUE or beyond the input are rejected before allocating.
	 */
	private byte[] loadData(QueDataMarker qm, long dataPosition) throws Exception {
		IXDataInput in = getForThread(Thread.currentThread());
		if (qm.dsize < 0 || qm.dsize > Integer.MAX_VALUE || qm.dsize > in.size())
			throw new QueException("Invalid data size");
		final byte[] data = new byte[(int) qm.dsize];
		in.seek(dataPosition);
		in.resetCrc();
		in.readFullyCrc(data);
		if (qm.dcrc != in.getCrcValue())
			throw new QueException(QueException.CRC);
		return data;
	}

	/**
	 * Returns the stored bytes as read when dalt is ALT_none; otherwise they pass through the
	 * registered converter's revert. Any failure, including a dalt with no converter, yields null.
	 */
	public byte[] loadResource(QueData queData) {
		try {
			if (queData.dataChunk.dm.dalt == ALT_none)
				return loadData(queData.dataChunk.dm, queData.dataPosition);
			else
				return converters.get(queData.dataChunk.dm.dalt).revert(loadData(queData.dataChunk.dm, queData.dataPosition));
		} catch (Exception e) {
			Log.w("Que", e);
			return null;
		}
	}

	/**
	 * A null or failed load makes new String throw, which is caught here, so failure yields an
	 * empty string.
	 */
	public String loadStringResource(QueData queData) {
		try {
			final byte[] data = loadResource(queData);
			return new String(data, "UTF-8");
		} catch (Exception e) {
			Log.w("Que", e);
			return "";
		}
	}

	/**
	 * Returns a view of the dsize stored bytes at dataPosition over this thread's input, with no
	 * CRC check and no converter applied.
	 */
	public InputStream loadStreamResource(QueData queData) {
		try {
			IXDataInput in = getForThread(Thread.currentThread());
			if (in instanceof InputStream) {
				XInputSubStream s = new XInputSubStream((InputStream) in, queData.dataPosition, queData.dataChunk.dm.dsize);
				s.reset();
				return s;
			} else if (in instanceof XLittleEndianDataInputStream) {
				XInputSubStream s = new XInputSubStream(((XLittleEndianDataInputStream) in).in, queData.dataPosition,
						queData.dataChunk.dm.dsize);
				s.reset();
				return s;
			} else {
				XDataInputSubStream s = new XDataInputSubStream(in, queData.dataPosition, queData.dataChunk.dm.dsize);
				s.reset();
				return s;
			}
		} catch (Exception e) {
			Log.w("Que", e);
			return null;
		}
	}

	/**
	 * Closes and forgets thread t's input; a later read on t opens a new one.
	 */
	public void closeForThread(Thread t) throws IOException {
		if (inStreams.containsKey(t)) {
			IXDataInput in = inStreams.remove(t);
			in.close();
		}
	}

	// magic + size, first next marker, version chunk marker, version chunk
	private long firstChunkPosition() {
		// 8 + 8 + 16 + 16 + 288 = 336 bytes.
		return 8 + 8 + QueNextMarker.size + QueChunkMarker.size + QueVersionChunk.size;
	}
}
