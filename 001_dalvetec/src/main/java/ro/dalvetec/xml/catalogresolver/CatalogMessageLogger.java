package ro.dalvetec.xml.catalogresolver;

import org.apache.xml.resolver.helpers.Debug;

import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.NotifyableMap;

/**
 * A class to delegate Catalog messages to an appropriate logging destination.
 */
public class CatalogMessageLogger extends Debug {
  /**
   * Warning level.
   */
  public static final int LEVEL_WARN = 1;
  
  /**
   * Information level.
   */
  public static final int LEVEL_INFO = 2;
  
  /**
   * Off.
   */
  public static final int LEVEL_OFF = 0;
  
  /**
   * Message listener to which messages are send.
   */
  private CatalogMessageListener messageSink;
  /**
   * Options to get verbose level from.
   */
  private NotifyableMap options;
  /**
   * Listener for verbose level property, to change verbose level at runtime.
   */
  private KeyedOptionListener verboseLevelListener = new KeyedOptionListener("catalog.verbose.level") {
    /**
     * @see ro.dalvetec.options.KeyedOptionListener#update()
     */
    @Override
    public void update() {
      // Field initializers run before the constructor body, so options is null until bindOptions
      // has run.
      if(options != null){
        // update the verbose level from options
        debug = options.getIntegerProperty("catalog.verbose.level");
      }
    }
  };
  
  /**
   * Constructor.
   * 
   * @param options Options to get verbose level from.
   */
  public CatalogMessageLogger(NotifyableMap options){
    bindOptions(options);
  }
  
  /**
   * (Re)bind options to this object.
   * 
   * @param options               Options to bind to.
   */
  public void bindOptions(NotifyableMap options){
    // The old map is detached first, so its later changes no longer overwrite the verbose level.
    if(this.options != null){
      // Stop listening to the previous options.
      this.options.removePropertyListener(verboseLevelListener);
    }
    // options must not be null; the next call dereferences it.
    this.options = options; 

    // get the debug from options
    debug = options.getIntegerProperty("catalog.verbose.level");
    // listen for changes in latter
    options.addPropertyListener(verboseLevelListener);

  }
  
  /**
   * Send the message to the sink if debug is >= level.
   * 
   * @param level                 Level for this message.
   * @param message               Message.
   * @see org.apache.xml.resolver.helpers.Debug#message(int, java.lang.String)
   */
  @Override
  public void message(int level, String message) {
    message(level, message, null, null);
  }

  /**
   * Send the message to the sink if debug is >= level.
   * 
   * @param level                 Level for this message.
   * @param message               Message.
   * @param spec                  Specifics.
   * @see org.apache.xml.resolver.helpers.Debug#message(int, java.lang.String, java.lang.String)
   */
  public void message(int level, String message, String spec) {
    message(level, message, spec, null);
  }
  
  /**
   * Send the message to the sink if debug is >= level.
   * 
   * @param level                 Level for this message.
   * @param message               Message.
   * @param spec                  Specifics.
   * @param spec2                 Additional specifics.
   * @see org.apache.xml.resolver.helpers.Debug#message(int, java.lang.String, java.lang.String, java.lang.String)
   */  
  @Override
  public void message(int level, String message, String spec, String spec2) {
    // Nothing is sent without a sink. With debug at LEVEL_OFF (0) every message is dropped.
    // Example: debug 1 sends warnings (1) but not info messages (2).
    if(messageSink != null && debug >= level) {
      String toSend = message;
      if (spec != null) {
        // The result has the form "message: [spec]\t[spec2]". spec2 is ignored when spec is null.
        StringBuilder buf = new StringBuilder(message);
        buf.append(": [").append(spec).append("]");
        if (spec2 != null) {
          buf.append("\t[").append(spec2).append("]");
        }
        toSend = buf.toString();
      }
      messageSink.message(toSend);
    }
  }

  /**
   * @param sink The messageSink to set.
   */
  public void setMessageSink(CatalogMessageListener sink) {
    this.messageSink = sink;
  }
}
