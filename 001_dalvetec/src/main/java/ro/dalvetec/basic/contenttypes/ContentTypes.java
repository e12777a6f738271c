/*
 * Defines the content type identifiers as string constants shared by any implementing class.
 * ContentTypeChecker implements this interface and groups some of them into plain XML, schema and
 * JSON lists, matching input by exact string equality, so changing a value here changes what those
 * checks accept.
 */
package ro.dalvetec.basic.contenttypes;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * All the available content types.
 * 
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.PUBLIC, methods=SkipLevel.NOT_SPECIFIED)
public interface ContentTypes {
  String XML_CONTENT_TYPE = "text/xml";

  String PHP_CONTENT_TYPE = "text/php";
  
  String XSL_CONTENT_TYPE = "text/xsl";

  String XSPEC_CONTENT_TYPE = "text/xspec";

  String EXF_CONTENT_TYPE = "text/exf";

  String ANT_CONTENT_TYPE = "text/ant";

  String WSDL_CONTENT_TYPE = "text/wsdl";
  
  String XSD_CONTENT_TYPE = "text/xsd";
  
  String XPROC_CONTENT_TYPE = "text/xproc";
  
  String DOCKERFILE_CONTENT_TYPE = "text/dockerfile";
  
  String DTD_CONTENT_TYPE = "text/dtd";
  
  String PLAIN_TEXT_CONTENT_TYPE = "text/plain";
  
  String CSS_CONTENT_TYPE = "text/css";
  
  String LESS_CONTENT_TYPE = "text/less";
  
  String MD_CONTENT_TYPE = "text/markdown";

  String JAVA_CONTENT_TYPE = "text/java";
  
  String JAVASCRIPT_CONTENT_TYPE = "text/javascript";
  
  String JSON_CONTENT_TYPE = "text/json";
  
  /**
   * isJSONContentType accepts JSON Lines only when includeJSONL is true, yet getJSONContentTypes
   * always lists it.
   */
  String JSONL_CONTENT_TYPE = "text/jsonl";
  
  /**
   * JSON5 is in none of ContentTypeChecker's lists, so its JSON check returns false for this
   * value.
   */
  String JSON5_CONTENT_TYPE = "text/json5";
  
  String JSON_SCHEMA_CONTENT_TYPE = "text/json-schema";
  
  String YAML_CONTENT_TYPE = "text/yaml";
  
  String C_CONTENT_TYPE = "text/c";
  
  String CPLUSPLUS_CONTENT_TYPE = "text/cc";
  
  String BATCH_CONTENT_TYPE = "text/batch";
  
  String SHELL_CONTENT_TYPE = "text/shell";
  
  String POWER_SHELL_CONTENT_TYPE = "text/powershell";
  
  String PROPERTIES_CONTENT_TYPE = "text/properties";
  
  String SQL_CONTENT_TYPE = "text/sql";
  
  String PERL_CONTENT_TYPE = "text/perl";
  
  /**
   * RNG, NVDL, XSL, XSD, XProc and Schematron count as XML in ContentTypeChecker only when plain
   * XML types are not requested.
   */
  String RNG_CONTENT_TYPE = "text/rng";

  String RNC_CONTENT_TYPE = "text/rnc";
  
  String NVDL_CONTENT_TYPE = "text/nvdl";
  
  String XQUERY_CONTENT_TYPE = "text/xquery";
  
  String XPATH_CONTENT_TYPE = "text/xpath";
  
  String SCHEMATRON_CONTENT_TYPE = "text/sch";
  
  String PYTHON_CONTENT_TYPE = "text/python";

  String HTML_CONTENT_TYPE = "text/html";

  /**
   * ContentTypeChecker treats XHTML, despite its application prefix, as a plain XML type.
   */
  String XHTML_CONTENT_TYPE = "application/xhtml+xml";

  String SVG_CONTENT_TYPE = "text/svg";

  String ANY_CONTENT_TYPE = "text/any";
  
  String ZIP_CONTENT_TYPE = "application/zip";

  String DITAMAP_CONTENT_TYPE = "application/ditamap";

  String IMAGE_CONTENT_TYPE = "application/image";
}
