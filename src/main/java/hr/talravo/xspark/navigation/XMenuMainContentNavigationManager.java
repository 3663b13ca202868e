/*
 * Adds a content view and an exclusive content state to the menu/main manager, so showContent
 * hides the menu and main views and shows the content view.
 */
package hr.talravo.xspark.navigation;

import hr.talravo.xspark.IXVisibility;

public class XMenuMainContentNavigationManager extends XMenuMainNavigationManager {
	
	protected State stateContent = new ExclusiveState(CONTENT);
	
	public XMenuMainContentNavigationManager(IXVisibility menu, IXVisibility content, IXVisibility[] mains) {
		super(menu, mains);
		addView(CONTENT, content);
		addState(stateContent);
	}
	
	public void showContent() {
		applyState(stateContent);
	}
	
}
