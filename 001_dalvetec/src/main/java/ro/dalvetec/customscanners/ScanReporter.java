package ro.dalvetec.customscanners;

/**
 * Allows custom handling of the messages and results collected
 * during a parser run. Useful for eliminating the messages
 * while the parser is running, because of the high number of
 * messages received. Messages are not reported while suspended.
 */
public interface ScanReporter {
    /**
     * Report a message from the parser
     * @param message The message.
     */
    void reportMessage(String message);

    /**
     * Report a validation result
     * @param result The result.
     */
    void reportResult(ScanResult result);

    /**
     * After this method is called the reportMessage
     * method will no longer be called.
     */
    void suspend();

    /**
     * The reportMessage
     * method will again be called.
     */
    void resume();
}
