/*
 * Keeps one process-wide registry from string keys to performers and routes dispatched events to
 * them. A performer is registered under a plain key or under a key scoped to one Context object. A
 * dispatch looks up the key, asks the performer's check whether it accepts the event object, and
 * only then calls perform, whose boolean result becomes the dispatch result. Every public method
 * locks the class, so a performer runs while that lock is held.
 */
package hr.talravo.xspark.horizon;

import android.content.Context;

import hr.talravo.xspark.XApp;

import java.util.HashMap;
import java.util.Map;

public class Horizon {
	
	/**
	 * Registering a second performer under the same key replaces the first, so each key has at
	 * most one performer.
	 */
	private static Map<String, Performer> events = new HashMap<String, Performer>();
	
	
	public interface Listener {
		void onEvent();
	}
	
	
	/**
	 * Generic payload: id and sid default to 0 and "", and values holds any named extras.
	 */
	public static class Event {
		public int id = 0;
		public String sid = "";
		public Map<String, Object> values = new HashMap<String, Object>();
		
		public Object getValue(String key) {
			return values.get(key);
		}
		
		public String getString(String key) {
			Object value = values.get(key);
			return value instanceof String ? (String) value : "";
		}
		
		/**
		 * Returns -1 when the key is missing or holds a non-Integer, so a stored -1 looks the same
		 * as a missing value.
		 */
		public int getInteger(String key) {
			Object value = values.get(key);
			return value instanceof Integer ? (Integer) value : -1;
		}
		
	}
	
	
	
	/**
	 * check acts as a type guard, so perform is only reached with an argument the performer
	 * accepts; perform returns whether the event was handled.
	 */
	public interface Performer<T> {
		boolean check(Object event);
		boolean perform(Context context, Object caller, T arg);
	}
	
	
	
	
	/**
	 * Accepts only Horizon.Event objects, so subclasses can implement perform with the typed Event
	 * argument.
	 */
	public static abstract class EventPerformer implements Performer<Event> {
		
		@Override
		public boolean check(Object event) {
			return event instanceof Event;
		}
		
		@Override
		abstract public boolean perform(Context context, Object caller, Event event);
		
	}
	
	
	
	public static synchronized void registerEvent(String event, Performer perform) {
		events.put(event, perform);
	}
	
	
	
	public static synchronized void registerEvent(Context context, String event, Performer perform) {
		// add context class name and identity hash to event string
		int context_id = System.identityHashCode(context);
		// For example, a context of class a.b.Screen with identity hash 42 and event "tap" gives
		// the key "a.b.Screen_42_tap". Unregister and dispatch must build the same string to find
		// it.
		String sEvent = context.getClass().getCanonicalName() + "_" + String.valueOf(context_id) + "_" + event;
		events.put(sEvent, perform);
	}
	
	
	
	public static synchronized void unregisterEvent(String event) {
		events.remove(event);
	}
	
	
	public static synchronized void unregisterEvent(Context context, String event) {
		// add context class name and identity hash to event string
		int context_id = System.identityHashCode(context);
		String sEvent = context.getClass().getCanonicalName() + "_" + String.valueOf(context_id) + "_" + event;
		
		events.remove(sEvent);
	}
	
	
	/**
	 * Returns false when no performer is registered or check rejects the event. The performer
	 * receives XApp.context(), not a caller-supplied one.
	 */
	public static synchronized boolean dispatch(String eventName, Object caller, Object event) {
		boolean handled = false;
		
		Performer perform = events.get(eventName);
		if (perform != null) {
			if (perform.check(event)) {
				handled = perform.perform(XApp.context(), caller, event);
			}
		}
		
		return handled;
	}
	
	
	// unique id = canonical name + context address + user key
	public static synchronized boolean dispatch(Context context, String eventName, Object caller, Object event) {
		boolean handled = false;
		
		int context_id = System.identityHashCode(context);
		String sEvent = context.getClass().getCanonicalName() + "_" + String.valueOf(context_id) + "_" + eventName;
		
		// The scoped key is built exactly as in registerEvent(Context, ...), so only performers
		// registered with this same Context instance match.
		Performer perform = events.get(sEvent);
		if (perform != null) {
			if (perform.check(event)) {
				handled = perform.perform(context, caller, event);
			}
		}
		
		// if no action found try without context address
		if (!handled) {
			// The fallback also runs when a scoped performer exists but returned false. In that
			// case one dispatch can reach two performers.
			perform = events.get(eventName);
			if (perform != null) {
				if (perform.check(event)) {
					handled = perform.perform(context, caller, event);
				}
			}
		}
				
		return handled;
	}
	
	

}
