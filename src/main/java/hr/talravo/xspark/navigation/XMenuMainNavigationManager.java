/*
 * Registers one menu view and any number of main views. It builds two exclusive states so that
 * showing one group hides the other.
 */
package hr.talravo.xspark.navigation;

import hr.talravo.xspark.IXVisibility;

public class XMenuMainNavigationManager extends XNavigationManager {
	
	protected State stateMenu = new ExclusiveState(MENU);
	protected State stateMain = new ExclusiveState(MAIN);
	
	
	public XMenuMainNavigationManager(IXVisibility menu, IXVisibility[] mains) {
		addView(MENU, menu);
		// multiple main views
		for (int i = 0; i < mains.length; i++) {
			// All main views share the MAIN key, so the main state shows or hides them together.
			addView(MAIN, mains[i]);
		}
		addState(stateMenu);
		addState(stateMain);
	}
	
	
	public void showMenu() {
		applyState(stateMenu);
	}
	
	public void showMain() {
		applyState(stateMain);
	}
	
	
	public void toogle() {
		// Any active state other than the menu, including the initial none state or content,
		// switches to the menu.
		if (activeState != stateMenu) {
			applyState(stateMenu);
		} else {
			applyState(stateMain);
		}
	}
	
}
