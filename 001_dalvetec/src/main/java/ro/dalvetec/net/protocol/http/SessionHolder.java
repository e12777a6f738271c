package ro.dalvetec.net.protocol.http;

/**
 * SessionHolder class retains a session for each thread.
 */
public class SessionHolder {

	/**
	 * Thread session.
	 */
	private final ThreadLocal<ClientSession> threadSession = ThreadLocal.withInitial(() -> null);

	/**
	 * Singleton instance
	 */
	private static final SessionHolder INSTANCE = new SessionHolder();

	/**
	 * @return Singleton instance
	 */
	public static SessionHolder getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Sets session to the current thread.
	 * @param session Session.
	 */
	public synchronized  void setSession(final ClientSession session) {
		// Each thread sees only the session it set itself.
		threadSession.set(session);
	}

	/** 
	 * Gets session from the current thread.
	 * @return session to use.
	 */
	public synchronized ClientSession getSession() {
		// Returns null until the current thread has called setSession.
		return threadSession.get();
	}
}
