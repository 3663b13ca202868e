package hr.talravo.xspark.provider;

import hr.talravo.xspark.horizon.Horizon;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilesLoader implements DataResolver.FileCallback {
	
	/**
	 * A HashSet drops duplicates but has no defined order, so files are not processed in the order
	 * they were added.
	 */
	protected Set<String> files;
	
	protected String fileKey = "";
	protected String successKey = "";
	protected String failureKey = "";
	protected Horizon.Listener successListener = null;
	protected Horizon.Listener failureListener = null;
	
	/**
	 * Shared empty event sent with the success and failure keys; per-file events are built
	 * separately.
	 */
	protected Horizon.Event event = new Horizon.Event();
	protected ArrayList<String> processing = new ArrayList<String>();
	
	protected DataResolver resolver;
	protected WeakReference<DataResolver.FileCallback> callback;
	
	
	public FilesLoader(DataResolver resolver) {
		this.callback = new WeakReference<DataResolver.FileCallback>(this);
		this.resolver = resolver;
		this.files = new HashSet<String>();
	}
	
	public FilesLoader add(String file) {
		// Empty strings are skipped, so they never reach the resolver.
		if (!file.equals("")) {
			files.add(file);
		}
		return this;
	}
	
	public FilesLoader add(List<String> files) {
		for (String file : files) {
			if (!file.equals("")) {
				this.files.add(file);
			}
		}
		return this;
	}
	
	public FilesLoader eventFile(String key) {
		this.fileKey = key;
		return this;
	}
	
	public FilesLoader eventSuccess(String key) {
		this.successKey = key;
		return this;
	}
	
	
	public FilesLoader eventFailure(String key) {
		this.failureKey = key;
		return this;
	}
	
	
	public FilesLoader listenerSuccess(Horizon.Listener listener) {
		this.successListener = listener;
		return this;
	}
	
	public FilesLoader listenerFailure(Horizon.Listener listener) {
		this.failureListener = listener;
		return this;
	}
	
	
	public FilesLoader load() {
		// clone array
		processing = new ArrayList<String>(files);
		processNext();
		return this;
	}
	
	
	private void processNext() {
		// An empty set finishes with success at once, without any resolver call.
		if (processing.size() == 0) {
			finished(true);
		} else {
			String file = processing.get(processing.size() - 1);
			if (file.startsWith(DataResolvers.appSource)) {
				// Removed before recursing so the next call sees a shorter list and does not pick
				// the same entry again.
				processing.remove(file);
				// internal resources need no loading
				processFileEvent(file);
				processNext();
			} else {
				// proceed with event processing in callback
				resolver.getFile(file, "", "", callback);
			}
		}
	}
	
	
	/**
	 * The file event carries the location in sid and is only sent when a file key was set.
	 */
	private void processFileEvent(String file) {
		if (!fileKey.equals("")) {
			Horizon.Event event = new Horizon.Event();
			event.sid = file;
			Horizon.dispatch(fileKey, this, event);
		}
	}
	
	
	private void finished(boolean success) {
		if (success) {
			// The listener runs before the Horizon success event.
			if (successListener != null) {
				successListener.onEvent();
			}
			if (!"".equals(successKey)) {
				Horizon.dispatch(successKey, this, event);
			}
		} else {
			if (failureListener != null) {
				failureListener.onEvent();
			}
			if (!"".equals(failureKey)) {
				Horizon.dispatch(failureKey, this, event);
			}
		}
	}
	

	@Override
	public void updateFile(String location, File file) {
		// Removes the location first, so the entry is gone whether the load succeeded or failed.
		processing.remove(location);
		if ((file != null) && file.exists()) {
			processFileEvent(location);
			processNext();
		} else {
			// failed
			finished(false);
		}
	}
	
	
	/**
	 * False only once the work list is empty: before load, after success, or after the last entry
	 * failed.
	 */
	public boolean isProcessing() {
		return (processing.size() > 0);
	}
	
	
}
