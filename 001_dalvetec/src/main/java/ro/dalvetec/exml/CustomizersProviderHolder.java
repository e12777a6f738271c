package ro.dalvetec.exml;

import ro.dalvetec.exml.workspace.impl2.WorkspaceSupport;

/**
 * Gives access to the provider of URL chooser customizers.
 */
public interface CustomizersProviderHolder {

	/**
	 * @return The provider of the URL chooser customizers.
	 */
	public abstract WorkspaceSupport getURLChooseCustomizersProvider();

}
