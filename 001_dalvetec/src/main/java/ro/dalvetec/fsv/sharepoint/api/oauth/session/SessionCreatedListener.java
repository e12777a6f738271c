package ro.dalvetec.fsv.sharepoint.api.oauth.session;

/**
 * Observer called when the session was changed
 * 
 */
public interface SessionCreatedListener {
	
	/**
	 * Called when the session was changed
	 * @param newSession The new available session
	 */
	void onSessionCreated(Session2 newSession);

}
