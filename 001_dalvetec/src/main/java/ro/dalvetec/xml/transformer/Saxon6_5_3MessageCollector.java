package ro.dalvetec.xml.transformer;

import com.icl.saxon.output.MessageEmitter;

import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Used for collecting messages issued during transformations
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class Saxon6_5_3MessageCollector extends MessageEmitter  {       
    /** Holds memory about messages */
    private MessageStore msgStore = null;
    
    /** Last instance */
    private static Saxon6_5_3MessageCollector lastInstance;
      
    /**
     * Constructor for the class tha collects messages
     */
    public Saxon6_5_3MessageCollector() {
      // Emitted messages are written into the store. Each construction replaces the static
      // lastInstance, which is shared by all threads.
      super();
      msgStore = new MessageStore();
      setWriter(msgStore.getWriter());
      lastInstance = this;
    }//end constructor 

    /**
     * Return the last instance used.
     * @return Last instance used.
     */
    public static Saxon6_5_3MessageCollector getLastInstance() {
        // Returns the most recently constructed collector, or null if none has been built yet.
        return lastInstance;
    }

    /**
     * Returns the list of messages Errors and warnings are returned.
     * @return The list containing errors found during transformation or 
     * empty list if no errors 
     */
    public List<DocumentPositionedInfo> getMessagesList() {
        return msgStore.getMessages();
    }

  /**
   * Clear last instance list
   */
    public void clearMessagesList() {
        // Clears this collector's own store. lastInstance is set by every constructor and never
        // reset, so for any existing instance this check always passes.
        if (lastInstance != null) {
            msgStore.clear();
        }
    }

    /**
     * Returns the last Saxon message.
     * @return The last message.
     */
    public String getLastMessage() {
        return msgStore.getLastMessage();
    }
}
