package ro.dalvetec.basic.xml;

/**
 * Unescape parse exception.
 */
public class UnescapeParseException extends Exception {
    
    /**
     * Constructor.
     * @param message The message.
     */
    public UnescapeParseException(String message){
        // The message is the only state. No cause is chained.
        super(message);
    }
}
