package ro.dalvetec.basic.xml.encoding;

import java.io.IOException;

/**
 * An exception with a detailed message.
 */
public class CharacterEncodingException extends IOException {

    /**
     * The detailed message
     */
    private final String detailedMessage;

    /**
     * Constructor
     *
     * @param message the message
     * @param detailedMessage the detailed message
     * @param cause the cause
     */
    public CharacterEncodingException(String message, String detailedMessage,
                                     Throwable cause) {
        // The message and cause go to IOException. The detailed message is kept apart and is not
        // part of getMessage().
        super(message, cause);
        this.detailedMessage = detailedMessage;
    }

    /**
     * @return the detailed message.
     */
    public String getDetailedMessage() {
        // May be null if the constructor was given null.
        return detailedMessage;
    }

}
