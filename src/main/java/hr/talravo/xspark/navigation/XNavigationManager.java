/*
 * Tracks which group of views is visible. Views are registered under string keys, and states are
 * registered by their own key. Switching to a state calls its updateViews, which hides and shows
 * the views by key. The manager remembers the active state and the one before it, so the previous
 * state can be restored.
 */
package hr.talravo.xspark.navigation;

import hr.talravo.xlib.collection.XPairs;
import hr.talravo.xspark.IXVisibility;

import java.util.HashMap;
import java.util.Map;

public class XNavigationManager {
	
	public static String NONE = "";
	public static String MENU = "menu";
	public static String MAIN = "main";
	public static String CONTENT = "content";
	
	protected Map<String, State> states = new HashMap<String, State>();
	/**
	 * Ordered key/view pairs in which keys may repeat, so one key can control several views.
	 */
	protected XPairs<String, IXVisibility> views = new XPairs<String, IXVisibility>();
	
	/**
	 * The none state is never added to states, so applyState("") only works if some other state
	 * with key "" was added.
	 */
	protected State stateNone = new NoneState();
	protected State activeState = stateNone;
	/**
	 * Holds the last different state that applyState replaced; restoreState returns to it.
	 */
	protected State oldState = stateNone;
	
	
	public class State {
		protected String key = "";
		
		public State(String key) {
			this.key = key;
		}
		
		public void updateViews() {
			// for override
		}
	}
	
	
	public class NoneState extends State {
		public NoneState() {
			super("");
		}
		
		public void updateViews() {
			for (int i = 0; i < views.size(); i++) {
				XPairs.Pair<String, IXVisibility> pair = views.get(i);
				pair.value.hide();
			}
		}
	}
	
	
	
	public class ExclusiveState extends State {
		public ExclusiveState(String key) {
			super(key);
		}
		
		/**
		 * Every non-matching view is hidden before any matching view is shown.
		 */
		public void updateViews() {
			for (int i = 0; i < views.size(); i++) {
				XPairs.Pair<String, IXVisibility> pair = views.get(i);
				if (!pair.key.equals(key)) {
					pair.value.hide();
				}
			}
			for (int i = 0; i < views.size(); i++) {
				XPairs.Pair<String, IXVisibility> pair = views.get(i);
				if (pair.key.equals(key)) {
					pair.value.show();
				}
			}
		}
	}
	
	
	
	
	public void addState(State state) {
		states.put(state.key, state);
	}
	
	
	
	public void addView(String key, IXVisibility view) {
		views.add(key, view);
	}
	
	
	/**
	 * Switches directly without recording oldState, so restoreState does not return to the state
	 * this call replaces.
	 */
	public void changeState(State state) {
		activeState = state;
		activeState.updateViews();
	}
	
	public void changeState(String key) {
		State state = states.get(key);
		if (state != null) {
			changeState(state);
		}
	}
	

	public void applyState(State state) {
		// Re-applying the active state keeps oldState unchanged but still runs updateViews.
		if (activeState != state) {
			oldState = activeState;
		}
		changeState(state);
	}
	
	public void applyState(String key) {
		State state = states.get(key);
		if (state != null) {
			applyState(state);
		}
	}
	

	public void restoreState() {
		// Because applyState stores the current state as old, repeated calls toggle: with menu
		// active and main applied, restore gives menu again, and the next restore gives main.
		applyState(oldState);
	}

	
	
	public boolean isActive(String key) {
		return key.equals(activeState.key);
	}
	

}
