package ro.dalvetec.syntaxhighlight.marker;

import com.google.common.collect.ImmutableMap;
import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.ant.AntLexerTokenMarker;
import ro.dalvetec.lexer.batch.BatchLexerTokenMarker;
import ro.dalvetec.lexer.c.CLexerTokenMarker;
import ro.dalvetec.lexer.cpp.CPPLexerTokenMarker;
import ro.dalvetec.lexer.css.CSSLexerTokenMarker;
import ro.dalvetec.lexer.dockerfile.DockerfileLexerTokenMarker;
import ro.dalvetec.lexer.dtd.DTDLexerTokenMarker;
import ro.dalvetec.lexer.java.JavaLexerTokenMarker;
import ro.dalvetec.lexer.js.JSLexerTokenMarker;
import ro.dalvetec.lexer.json.JSON5LexerTokenMarker;
import ro.dalvetec.lexer.json.JSONLexerTokenMarker;
import ro.dalvetec.lexer.json.JSONSchemaLexerTokenMarker;
import ro.dalvetec.lexer.less.LESSLexerTokenMarker;
import ro.dalvetec.lexer.md.MDLexerTokenMarker;
import ro.dalvetec.lexer.perl.PerlLexerTokenMarker;
import ro.dalvetec.lexer.powershell.PowerShellLexerTokenMarker;
import ro.dalvetec.lexer.properties.PropertiesLexerTokenMarker;
import ro.dalvetec.lexer.python.PythonLexerTokenMarker;
import ro.dalvetec.lexer.rnc.RNCLexerTokenMarker;
import ro.dalvetec.lexer.schematron.SchematronLexerTokenMarker;
import ro.dalvetec.lexer.shell.ShellLexerTokenMarker;
import ro.dalvetec.lexer.sql.SQLLexerTokenMarker;
import ro.dalvetec.lexer.text.TextLexerTokenMarker;
import ro.dalvetec.lexer.xhtml.HTMLLexerTokenMarker;
import ro.dalvetec.lexer.xhtml.PHPXMLLexerTokenMarker;
import ro.dalvetec.lexer.xhtml.XHTMLLexerTokenMarker;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.lexer.xproc.XProcLexerTokenMarker;
import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexerTokenMarker;
import ro.dalvetec.lexer.xsd.XSDLexerTokenMarker;
import ro.dalvetec.lexer.xsl.XSLLexerTokenMarker;
import ro.dalvetec.lexer.xspec.XSPECLexerTokenMarker;
import ro.dalvetec.lexer.yaml.YAMLLexerTokenMarker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.options.Options;

/**
 * A simple factory that creates {@link TokenMarker} instances 
 * based on their associated content types. 
 *
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PRIVATE)
public final class TokenMarkerFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TokenMarkerFactory.class.getName());

  /**
   * Immutable map of content types to their associated TokenMarker
   * implementations.
   */
  private static final ImmutableMap<String, Class> contentTypesToMarkers =
      ImmutableMap.<String, Class>builder()
          .put("text/xml", XMLLexerTokenMarker.class)
          .put("text/ant", AntLexerTokenMarker.class)
          .put("text/wsdl", XMLLexerTokenMarker.class)
          .put("text/sch", SchematronLexerTokenMarker.class)
          .put("text/nvdl", XMLLexerTokenMarker.class)
          .put("text/xproc", XProcLexerTokenMarker.class)
          .put("text/rng", XMLLexerTokenMarker.class)
          .put("text/html", HTMLLexerTokenMarker.class)
          .put("application/xhtml+xml", XHTMLLexerTokenMarker.class)
          .put("text/xsl", XSLLexerTokenMarker.class)
          .put("text/xspec", XSPECLexerTokenMarker.class)
          .put("text/exf", XMLLexerTokenMarker.class)
          .put("text/xsd", XSDLexerTokenMarker.class)
          .put("text/dockerfile", DockerfileLexerTokenMarker.class)
          .put("text/dtd", DTDLexerTokenMarker.class)
          .put("text/rnc", RNCLexerTokenMarker.class)
          .put("text/plain", TextLexerTokenMarker.class)
          .put("text/java", JavaLexerTokenMarker.class)
          .put("text/javascript", JSLexerTokenMarker.class)
          .put("text/json", JSONLexerTokenMarker.class)
          .put("text/json5", JSON5LexerTokenMarker.class)
          .put("text/jsonl", JSONLexerTokenMarker.class)
          .put("text/json-schema", JSONSchemaLexerTokenMarker.class)
          .put("text/yaml", YAMLLexerTokenMarker.class)
          .put("text/c", CLexerTokenMarker.class)
          .put("text/cc", CPPLexerTokenMarker.class)
          .put("text/batch", BatchLexerTokenMarker.class)
          .put("text/shell", ShellLexerTokenMarker.class)
          .put("text/powershell", PowerShellLexerTokenMarker.class)
          .put("text/properties", PropertiesLexerTokenMarker.class)
          .put("text/sql", SQLLexerTokenMarker.class)
          .put("text/php", PHPXMLLexerTokenMarker.class)
          .put("text/perl", PerlLexerTokenMarker.class)
          .put("text/css", CSSLexerTokenMarker.class)
          .put("text/less", LESSLexerTokenMarker.class)
		      .put("text/markdown", MDLexerTokenMarker.class)
          .put("text/xquery", XQueryXPathLexerTokenMarker.class)
          .put("text/xpath", XQueryXPathLexerTokenMarker.class)
          .put("text/python", PythonLexerTokenMarker.class)
          .build();

  /**
   * Only static members; the private constructor prevents instances.
   */
  private TokenMarkerFactory() {
    // utility
  }

  /**
   * Get an immutable map containing the content type to TokenMarker class
   * that this factory supports.
   *
   * @return an unmodifiable map.
   */
  public static ImmutableMap<String, Class> getContentTypesToMarkersMap() {
    // The shared instance is returned; it cannot be modified, since ImmutableMap mutators throw
    // UnsupportedOperationException.
    return contentTypesToMarkers;
  }

  /**
   * Create a new TokenMarker instance given a content type, or null
   * if the content type is not supported.
   *
   * @param contentType a content type.
   * @return a new instance of TokenMarker or null if the content
   * type is not supported.
   */
  public static TokenMarker newTokenMarker(String contentType) {
    TokenMarker toReturn = null;
    // The lookup is an exact, case-sensitive string match, with no parameter stripping. A null
    // content type finds no entry, so null is returned. Several content types share one marker
    // class, for example text/xml, text/wsdl, text/nvdl, text/rng and text/exf. Adding a content
    // type already in the map makes the builder throw when the class is initialized.
    Class<? extends TokenMarker> tokenMarkerClass = getContentTypesToMarkersMap().get(contentType);
    if (tokenMarkerClass != null) {
      try {
    	  // The global switch is set before every instantiation, so a changed option applies to
    	  // the next marker created.
    	  LexerTokenMarker.disableNestedSyntaxHighlight(
    			  !Options.getInstance().getBooleanProperty("enable.nested.syntax.highlight"));
        // Class.newInstance needs an accessible no-argument constructor, and it rethrows any
        // exception from that constructor unwrapped, so it is not caught here.
        toReturn = tokenMarkerClass.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
        // A failed instantiation also returns null, so callers cannot tell it from an unsupported
        // content type.
        logger.error(e.getMessage(), e);
      }
    }

    return toReturn;
  }
  
  /**
   * Check if the factory supports a content type (that is there is a marker defined for this content type).
   * 
   * @param contentType A content type.
   * @return <code>true</code> if a token marker is defined for it.
   */
  public static boolean hasMarkerFor(String contentType) {
  	// Same as a key check, since ImmutableMap never holds null values.
  	return getContentTypesToMarkersMap().get(contentType) != null;
  }
  
  /**
   * @param marker A marker.
   * 
   * @return <code>true</code> if the marker name is XML or HTML.
   */
  public static boolean isXmlTokenMarker(TokenMarker marker) {
    // Compared by getName(), case-sensitive; the marker class does not matter, only the reported
    // name.
    return null != marker && ("XML".equals(marker.getName()) || "HTML".equals(marker.getName()));
  }
  
  /**
   * @param marker A marker.
   * 
   * @return <code>true</code> if the marker name is JSON, JSON Schema or JSON5.
   */
  public static boolean isJSONTokenMarker(TokenMarker marker) {
    // Same name-based, case-sensitive matching; any other JSON-like name gives false.
    return null != marker && ("JSON".equals(marker.getName()) || "JSON Schema".equals(marker.getName()) || "JSON5".equals(marker.getName()));
  }

  /**
   * @param marker A marker.
   * 
   * @return <code>true</code> if the marker name is YAML.
   */
  public static boolean isYAMLTokenMarker(TokenMarker marker) {
    return null != marker && ("YAML".equals(marker.getName()));
  }
}
