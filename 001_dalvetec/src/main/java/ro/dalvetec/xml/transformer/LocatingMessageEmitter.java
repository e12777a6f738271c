package ro.dalvetec.xml.transformer;

import com.icl.saxon.output.MessageEmitter;
import com.icl.saxon.style.WithMessageLocator;

import org.xml.sax.Locator;

/**
 * Saxon 6.5.5 MessageEmitter that is aware of the xsl:message instruction stylesheet location.
 */
public class LocatingMessageEmitter extends MessageEmitter implements WithMessageLocator {
  
  /**
   * This writer is kept so the locator can be handed to it after construction.
   */
  private SaxonMessageWriter writer = null; 
  
  /**
   * Extended Saxon MessageEmitter. 
   * Provides url, line number and column number to SaxonMessageWriter.
   */
  public LocatingMessageEmitter() {

    // use a SaxonMessageWriter to communicate results
    writer = new SaxonMessageWriter("Saxon6.5.5");
    
    // pass the writer to the super
    setWriter(writer);
  }
    
  /**
   * Set the location (url, line number, column number) of the xsl:message instruction.
   * 
   * @param locator The Locator.
   */
  public void setMessageLocator(Locator locator) {
    
    // store the locator at the SaxonMessageWriter
    writer.setLocator(locator);
  }
 
}
