package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.util.List;

import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.util.Resource;

/**
 * A scanner to validate a WSDL document.
 */
@SuppressWarnings("serial")
public class WsdlScanner extends XmlSchemaValidationScanner {

  /**
   * Input source for the built-in XML Schema.
   */
  static final InputSource XML_SCHEMA_SOURCE = new InputSource(Resource.getResource("/builtin/XMLSchema.xsd").toString());

  /**
   * Input source for WSDL 1.1 + SOAP 1.1.
   */
  static final InputSource WSDL11_SOAP11_SOURCE = 
      new InputSource(Resource.getResource("/builtin/wsdl/wsdl11soap11.xsd").toString());
  
  /**
   * Input source for WSDL 1.1 + SOAP 1.2.
   */
  static final InputSource WSDL11_SOAP12_SOURCE = 
      new InputSource(Resource.getResource("/builtin/wsdl/wsdl11soap12.xsd").toString());
 
  /**
   * Input source for WSDL 2.0 +  SOAP 1.1.
   */
  static final InputSource WSDL20_SOAP11_SOURCE = 
      new InputSource(Resource.getResource("/builtin/wsdl/wsdl20soap11.xsd").toString());
  
  
  /**
   * An array with all XML Schemas needed for validating these sources.
   */
  private static InputSource[] BUILTIN_SOURCES = new InputSource[]{
    XML_SCHEMA_SOURCE, WSDL11_SOAP11_SOURCE, WSDL11_SOAP12_SOURCE, WSDL20_SOAP11_SOURCE};

  /**
   * Default constructor that sets the namespace awareness.
   */
  public WsdlScanner() {
    super();
    // Set after super(), so it overrides whatever the base constructor chose.
    this.namespaceAware = true;
  }
 
  @Override
  protected InputSource[] getBuiltinSchemas() {
    // Returns the shared static array itself. Changing an element changes the schemas for every
    // WsdlScanner.
    return BUILTIN_SOURCES;
  }
  
  @Override
  protected long getCapabilities() {
    return 64;
  }
  
  @Override
  protected boolean useBuiltinSchemas() { return true; }
  
  @Override
  protected List<DocumentPositionedInfo> scan(
      String fileName, Reader document, int severity, int continueAfterError) {
    // Progress is reported under a fixed name, not getEngineName().
    ProgressMonitor.scanStarted("WSDL Error Scanner", fileName, null);
    List<DocumentPositionedInfo> errors = super.scan(fileName, document, severity, continueAfterError);
    // A null result from the base scan is reported as 0 problems and returned as null.
    ProgressMonitor.scanFinished(errors != null ? errors.size() : 0);
    return errors;
  }
}
