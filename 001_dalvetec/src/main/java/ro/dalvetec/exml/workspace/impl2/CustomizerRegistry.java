/*
 * Declares three registration methods: toolbar and view customizers arrive with the set of toolbar
 * or view IDs they apply to, while the single menu bar customizer takes no IDs.
 */
package ro.dalvetec.exml.workspace.impl2;

import java.util.Set;

import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;

/*
 * API to register customizers for standalone toolbars, views, and menu
 */
public interface CustomizerRegistry {

	void customizeToolbar(ToolbarComponentsCustomizer customizer,
			Set<String> toolbarIDsSet);
	
	void customizeViews(ViewComponentCustomizer customizer, Set<String> viewIDsSet);
	
	void customizeMenuBar(MenuBarCustomizer customizer);

}
