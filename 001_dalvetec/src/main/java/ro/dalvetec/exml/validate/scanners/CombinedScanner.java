package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.scanners.schema.SchemaCheckScanner;

/**
 * A scanner that combines the WSDL scanner with a schema check scanner. 
 */
@SuppressWarnings("serial")
public class CombinedScanner extends CompositeErrorScanner {
  
  /**
   * Default initialization method.
   */
  public CombinedScanner() {
    // The WSDL scanner and the schema check scanner are combined, in this order, into one
    // composite scanner.
    super(new ErrorScanner[]{ new WsdlScanner(), new SchemaCheckScanner()});
  }
  
  /**
   * @see ro.dalvetec.exml.validate.scanners.CompositeErrorScanner#isCombined()
   */
  @Override
  protected boolean isCombined() { return true; }
}
