package ro.dalvetec.fsv.sharepoint.api.oauth.session;

/**
 * Orchestrates the requests needed to obtain the access token.
 * 
 *
 */
public interface AuthFlow {
	
	/**
	 * Make all the necessary checks and start the first request.
	 * Subclasses must provide callbacks to the first request that should 
	 * in turn start the next one.
	 */
	void start();

	/**
	 * Cancel the flow.
	 */
	void cancel();
	
}
