package ro.dalvetec.xml.transformer;

import javax.xml.transform.SourceLocator;

import net.sf.saxon.s9api.MessageListener2;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports the xsl:message output of a Saxon transformation, naming the engine that ran it:
 * a terminating message as a warning, the others as information.
 */
public class SaxonMessageListener implements MessageListener2 {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(SaxonMessageListener.class.getName());

  /** The engine that reports the messages. */
  private final String engineName;

  /**
   * @param engineName The engine that reports the messages.
   */
  public SaxonMessageListener(String engineName) {
    this.engineName = engineName;
  }

  /**
   * Reports one message.
   *
   * @see net.sf.saxon.s9api.MessageListener2#message(XdmNode, QName, boolean, SourceLocator)
   */
  @Override
  public void message(XdmNode content, QName errorCode, boolean terminate, SourceLocator locator) {
    StringBuilder text = new StringBuilder("[").append(engineName).append("] ");
    if (locator != null && locator.getSystemId() != null) {
      text.append(locator.getSystemId()).append(':').append(locator.getLineNumber()).append(": ");
    }
    text.append(content != null ? content.getStringValue() : "");
    if (terminate) {
      logger.warn(text.toString());
    } else {
      logger.info(text.toString());
    }
  }
}
