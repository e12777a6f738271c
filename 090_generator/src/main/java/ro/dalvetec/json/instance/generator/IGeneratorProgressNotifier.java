package ro.dalvetec.json.instance.generator;

/**
 * Beans that implements this interface could be used from the
 * generator engine to update a progress.
 */
public interface IGeneratorProgressNotifier {
	
	/**
	 * Notify end of the operation.
	 */
	void done();

	/**
	 * @return True if the operation was canceled.
	 */
	boolean isCanceled();

	/**
	 * Notify the change of the progress.
	 * 
	 * @param worked Worked work.
	 */
	void change(int worked);

	/**
	 * Notifies the change details message.
	 * 
	 * @param details Details message.
	 */
	void changeDetailsMessage(String details);

}
