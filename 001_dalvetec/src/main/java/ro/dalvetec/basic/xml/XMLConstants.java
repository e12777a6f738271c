package ro.dalvetec.basic.xml;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * This interface wraps character and entity name constants
 * encountered during processing of XML document instances.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface XMLConstants {

  /**
   * XSL Namespace.
   */
  public static final String NAMESPACE_XSL =
    "http://www.w3.org/1999/XSL/Transform";

  /**
   * XHTML Namespace.
   */
  public static final String NAMESPACE_XHTML =
    "http://www.w3.org/1999/xhtml";

  /**
   * XProc Namespace.
   */
  public static final String NAMESPACE_XPROC =
          "http://www.w3.org/ns/xproc";

  /**
   * XInclude namespace.
   */
  public static final String NAMESPACE_XINCLUDE =
    "http://www.w3.org/2001/XInclude";

  /**
   * XML namespace
   */
  public static final String NAMESPACE_XML =
    "http://www.w3.org/XML/1998/namespace";
  
  /**
   * NVDL Namespace.
   */
  public static final String NAMESPACE_NVDL = 
      "http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0";
 
  /**
   * Schematron, ISO schema, namespace. 
   */
  public static final String NAMESPACE_ISO_SCHEMATRON =
    "http://purl.oclc.org/dsdl/schematron";
  
  /**
   * Schematron 1.5 namespace.
   */
  public static final String NAMESPACE_SCHEMATRON_1_5 =
    "http://www.ascc.net/xml/schematron";
  
  // XInclude functionality
  /**
   * Include element name.
   */
  public static final String ELEMENT_NAME_XINCLUDE = "include";
  /**
   * href attribute name.
   */
  public static final String ATTRIBUTE_NAME_XINCLUDE_HREF = "href";
  /**
   * xpointer attribute name.
   */
  public static final String ATTRIBUTE_NAME_XINCLUDE_XPOINTER = "xpointer";
  /**
   * parse attribute name.
   */
  public static final String ATTRIBUTE_NAME_XINCLUDE_PARSE = "parse";
  /**
   * encoding attribute name.
   */
  public final static String ATTRIBUTE_NAME_XINCLUDE_ENCODING = "encoding";
  
  /**
   * The NAMESPACE_WSDL_11.
   */
  public static final String NAMESPACE_WSDL_11 = "http://schemas.xmlsoap.org/wsdl/";
  /**
   * The NAMESPACE_SOAP_11.
   */
  public static final String NAMESPACE_SOAP_11 = "http://schemas.xmlsoap.org/wsdl/soap/";
  /**
   * The NAMESPACE_SOAP_12.
   */
  public static final String NAMESPACE_SOAP_12 = "http://schemas.xmlsoap.org/wsdl/soap12/";
  /**
   * The NAMESPACE_WSDL_MIME.
   */
  public static final String NAMESPACE_WSDL_MIME = "http://schemas.xmlsoap.org/wsdl/mime/";
  /**
   * The NAMESPACE_WSDL_HTTP.
   */
  public static final String NAMESPACE_WSDL_HTTP = "http://schemas.xmlsoap.org/wsdl/http/";
  /**
   * The NAMESPACE_SOAP_ENCODING.
   */
  public static final String NAMESPACE_SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";
  /**
   * The NAMESPACE_SOAP_HTTP.
   */
  public static final String NAMESPACE_SOAP_HTTP = "http://schemas.xmlsoap.org/soap/http";
  
  /**
   * The XML Schema instance namespace.
   */
  public static final String NAMESPACE_XML_SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";
  
  /**
   * RELAX NG schema structure namespace. 
   */
  public static final String NAMESPACE_RELAXNG = "http://relaxng.org/ns/structure/1.0";
  
  /**
   * RELAX NG annotations namespace.
   */
  public static final String NAMESPACE_RELAXNG_ANN = "http://relaxng.org/ns/compatibility/annotations/1.0";
  
  /**
   * The namespace of XML Schemas 1.0 and 1.1.
   */
  public static final String NAMESPACE_SCHEMA_FOR_SCHEMA_2001 = "http://www.w3.org/2001/XMLSchema";

  /**
   * The Saxon extension functions namespace.
   */
  public static final String SAXON_9_EXTENSION_FUNCTIONS_NAMESPACE ="http://saxon.sf.net/";
  /**
   * The Saxon extension functions namespace.
   */
  public static final String SAXON_6_5_EXTENSION_FUNCTIONS_NAMESPACE= "http://icl.com/saxon";

  /**
   * The namespace of XML Schema Versioning
   */
  public static final String NAMESPACE_XML_SCHEMA_VERSIONING = "http://www.w3.org/2007/XMLSchema-versioning";
  
  /**
   * The namespace of Interactive XSLT extensions to XSLT specifying that the document is an XSLT stylesheet with Interactive XSLT extensions.
   */
  public static final String NAMESPACE_SAXON_CE_IXSL="http://saxonica.com/ns/interactiveXSLT";

  /**
   * Schematron quick fix namespace: http://www.schematron-quickfix.com/validator/process
   */
  public static final String NAMESPACE_SQF = "http://www.schematron-quickfix.com/validator/process";
  
  /**
   * The namespace of XLink.
   */
  public static final String NAMESPACE_XLINK ="http://www.w3.org/1999/xlink";

}
