/*
 * Receives the new session state whenever listeners are notified of a change.
 */
package ro.dalvetec.fsv.sharepoint.api.oauth.session;

public interface SessionStateListener {
	
	void onStateChanged(SessionState newState);

}
