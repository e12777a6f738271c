package ro.dalvetec.util.classdetect;

/**
 * Listener interface for progress reporting of scan processes.
 */
public interface ScanListener {
	
	/**
	 * Interface fields are implicitly public static; these are the severities accepted by
	 * showMessage.
	 */
	final int SEVERITY_ERROR = 0;
	final int SEVERITY_WARNING = 1;
	final int SEVERITY_INFO = 2;
		

	/**
	 * Total work to do.
	 * @param total Total work.
	 */
	void setTotalWork(int total);

	/**
	 * Current work.
	 * @param current Current number.
	 */
	void setCurrentWork(int current);

	/**
	 * Is scan thread cancelled?
	 * @return <code>true</code> if the job should stop as soon as possible.
	 */
	boolean isCancelled();
	
	/**
	 * Show a message.
	 * @param title Dialog title.
	 * @param message Message to show.
	 * @param severity The severity of the message: 0 - error, 1 - warning and 2 - info.
	 * 
	 */
	void showMessage(String title, String message, int severity);

	/**
	 * The scanner constructed class loader.
	 */
	void onClassLoaderReady(ClassLoader loader2);

}
