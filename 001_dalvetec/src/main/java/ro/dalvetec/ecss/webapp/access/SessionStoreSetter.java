package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.extensions.api.webapp.SessionStore;

/**
 * Sets the session store used by the WebApp plugin workspace.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public final class SessionStoreSetter {

	/**
	 * Set the session store to use.
	 * 
	 * @param store The session store to set.
	 */
	public static void setSessionStore(SessionStore store) {
		// This writes a static field, so one store is shared by all workspaces and each call
		// replaces it.
		WebappPluginWorkspaceImpl.sessionStore = store;
	}	
}
