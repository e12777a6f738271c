package ro.dalvetec.xml.transformer;

import java.util.List;

import net.sf.saxon.serialize.MessageEmitter;
import net.sf.saxon.trans.XPathException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Used for collecting messages issued during transformations
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class Saxon8MessageCollector extends MessageEmitter {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(Saxon8MessageCollector.class.getName());

  /** Holds memory about messages */
  private MessageStore msgStore = null;

  /** Last instance */
  private static Saxon8MessageCollector lastInstance;

  /**
   * Constructor for the class tha collects messages
   * @throws XPathException If fails to initialize the pipeline.
   */
  public Saxon8MessageCollector() throws XPathException {
    // The superclass constructor may throw XPathException while setting up its pipeline. Messages
    // go to the store's writer.
    super();
    msgStore = new MessageStore();
    setWriter(msgStore.getWriter());

    // Each construction replaces the static lastInstance, which is shared by all threads.
    lastInstance = this;
  }// end constructor

  /**
   * Return the last instance used.
   * @return Last instance used.
   */
  public static Saxon8MessageCollector getLastInstance() {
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
    // Clears this collector's own store. lastInstance is set by every constructor and never reset,
    // so this check always passes.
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

  /**
   * @see net.sf.saxon.serialize.MessageEmitter#close()
   */
  @Override
  public void close() throws XPathException {
    // The pipeline configuration is dropped after closing so that the collector, which stays
    // reachable through lastInstance, no longer refers to it.
    super.close();
    // Nullifying the pipeline.
    this.pipelineConfiguration = null;
  }
}
