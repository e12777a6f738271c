package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.csseditor.prettyprint.CSSPrettyPrinter;
import ro.dalvetec.exml.editor.javascript.format.JavascriptFormatterUtil;
import ro.dalvetec.exml.editor.entity.replace.ReplacementApplier;
import ro.dalvetec.exml.editor.entity.replace.ReplacementTracker;
import ro.dalvetec.exml.editor.formatting.FormattingPreferences;
import ro.dalvetec.exml.editor.kb.format.EditorKitManager;
import ro.dalvetec.exml.editor.kb.format.TextFormatter;
import ro.dalvetec.exml.editor.rnceditor.RncFormatter;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.state.BreakLineElement;
import ro.dalvetec.exml.serialize.state.NodeStateProvider;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.json.JsonPrettyPrinter;
import ro.dalvetec.ui.tree.StateNodeAdapter;
import ro.dalvetec.yaml.prettyprinter.YAMLPrettyPrinter;

/**
 * Pretty print helper to format XML documents and fragments of XML documents.
 */
public class XmlFormatting {

	/**
	 * Supported types.
	 */
	private static final String[] SUPPORTED_TYPES = {
			// XQuery
			"text/xquery",
			// The type for CSS is "text/css".
			"text/css",
			// The type for JavaScript is "text/javascript".
			"text/javascript",
			// The type for YAML is "text/yaml".
			"text/yaml",
			// The type for JSON is "text/json".
			"text/json",
			// The type for JSON Schemas is "text/json-schema".
			"text/json-schema",
			// The type for RELAX NG (compact syntax) is "text/rnc".
			"text/rnc",
			// The type for XSDs is "text/xsd".
			"text/xsd",
			// The type for RNG is "text/rng".
			"text/rng",
			// The type for NVDL is "text/nvdl".
			"text/nvdl",
			// The type for XML is "text/xml".
			"text/xml",
			// The type for ANT is "text/ant".
			"text/ant",
			// The type for DITA map is "application/ditamap".
			"application/ditamap",
			// The type for WSDL is "text/wsdl".
			"text/wsdl",
			// The content TYPE for SVG is "text/svg".
			"text/svg",
			// The content TYPE for SCH is "text/sch".
			"text/sch",
			"text/xproc",
			"text/xspec",
			"text/exf",
			"text/xsl",
			// The type for HTML is "text/html" or XHTML "application/xhtml+xml".
			"text/html",
			"application/xhtml+xml"
	};
	
	/**
	 * Private constructor to avoid instantiation of this one.
	 */
	private XmlFormatting() {
    }

	/**
	 * Pretty-print an XQuery file.
	 * 
	 * @param reader 	The XQuery file reader.
	 * 
	 * @return The pretty-printed result.
	 * 
	 * @throws PrettyPrintException2 Inconsistent state in DOM.
	 */
	public static String formatXQuery(Reader reader) throws PrettyPrintException2{
		// Returns null, not an exception, when there is no editor kit manager or it has no
		// formatter. Unlike the CSS and JavaScript paths, an empty result is passed through
		// unchecked.
		String result = null;
		EditorKitManager editorKitMngr = EditorKitManager.getInstance();
		if(editorKitMngr != null){
			TextFormatter formatter = editorKitMngr.getFormatter();
			if(formatter != null){
				result = formatter.format(reader);
			}
		}
				
        return result;
	}
	
	/**
	 * Format CSS content.
	 * 
	 * @param reader 	The CSS file content.
	 * 
	 * @return The formatted result.
	 * 
	 * @throws PrettyPrintException2 When format failed.
	 */
	public static String formatCss(Reader reader) throws PrettyPrintException2{
		// Options
		// 1. curly brackets
		// 2. one line per property
		// 3. preserve empty lines
		String result = CSSPrettyPrinter.format(
				reader, 
				"", 
				Options.getInstance().getBooleanProperty("css.pp.curly_bracket"), 
				Options.getInstance().getBooleanProperty("css.pp.add.new.line"), 
				Options.getInstance().getBooleanProperty("css.pp.preserve.empty.lines"), 
				Options.getInstance().getBooleanProperty("css.pp.add.space.before.property.value"));
		// Both null and empty output count as failure, so an empty CSS input also ends in this
		// exception.
		if(result == null || result.length() == 0){
			throw new PrettyPrintException2("Format and Indent failed.");
		}
		return result;
	}
	
	/**
	 * Format Javascript content.
	 * 
	 * @param reader The Javascript file content.
	 * 
	 * @return The formatted result.
	 * 
	 * @throws PrettyPrintException2 When format failed.
	 */
	public static String formatJavascript(Reader reader) throws PrettyPrintException2{
		// Options
		// 1. put start brace on new line
		// 2. preserve empty lines
		String result = JavascriptFormatterUtil.format(
				reader, 
				Options.getInstance().getStringProperty("editor.line.separator.6.1.1"), 
				0,
				Options.getInstance().getBooleanProperty("js.put.start.brace.on.new.line"), 
				Options.getInstance().getBooleanProperty("js.preserve.empty.lines"),
				false);
		// As for CSS, an empty result is treated as failure even when the input itself was empty.
		if(result == null || result.length() == 0){
			throw new PrettyPrintException2("Format and Indent failed.");
		}
		return result;
	}
	
	/**
	 * Pretty-print a JSON document.
	 * 
	 * @param reader 	JSON reader.
	 * @param formattingPrefs Detected preferences.
	 * @return The pretty-printed result.
	 * 
	 * @throws PrettyPrintException2 Inconsistent state in DOM.
	 */
	public static String formatJson(Reader reader, FormattingPreferences formattingPrefs)
			throws PrettyPrintException2 {
      return JsonPrettyPrinter.formatJson(reader, formattingPrefs);
	}
	/**
	 * Pretty-print a YAML document.
	 * 
	 * @param reader 	YAML reader.
	 * @param formattingPrefs Detected preferences.
	 * @return The pretty-printed result.
	 * 
	 * @throws PrettyPrintException2 Inconsistent state in DOM.
	 */  
    public static String formatYaml(Reader reader, FormattingPreferences formattingPrefs) throws PrettyPrintException2{
      try {
        // The option indent is the default. The detected size replaces it only when detection on
        // open is enabled and the preferences were actually detected. A null formattingPrefs keeps
        // the option value.
        int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
        if (Options.getInstance().getBooleanProperty("editor.detect.indent.on.open")
            && formattingPrefs != null && formattingPrefs.isDetected()) {
          indentSize = formattingPrefs.getIndentSize();
        }
        return YAMLPrettyPrinter.formatAndIndentYamlContent(
            reader, 
            indentSize,
            Options.getInstance().getIntegerProperty("editor.line.width"));
      } catch (Exception e) {
        // Any failure from the YAML printer, checked or unchecked, reaches the caller as
        // PrettyPrintException2 carrying the message.
        throw new PrettyPrintException2(e.getMessage());
      }
    }
	
	
	/**
	 * Pretty-print a text document with RelaxNG content.
	 * 
	 * @param reader 	The text content to be formatted.
	 * @param systemId  The system id for the processed content.
	 * @return The pretty-printed result.
	 * 
	 * @throws PrettyPrintException2 Inconsistent state in DOM.
	 */
	public static String formatRnc(Reader reader, String systemId) throws PrettyPrintException2 {
		  Options options = Options.getInstance();

		  // RNC formatting uses only the global options. Detected preferences are never consulted
		  // here.
		  RncFormatter formatter = new RncFormatter(
				                       systemId,
				                       reader, 
				                       options.getIntegerProperty("editor.line.width"),
				                       options.getIntegerProperty("editor.indent.size.v9.2"), 
				                       options.getBooleanProperty("editor.use.tabs"));
		  
		  return formatter.format();
	  }

	/**
	 * Pretty-print an XML document.
	 * 
	 * @param reader 	The XML document reader.
	 * @param state 	The serializer state, if any.
	 * @param formattingPrefs Detected preferences.
	 * @param ignorePrefs 	True to use the default prefs and ignore the ones detected in
	 * 						formattingPrefs.
	 * @param ignoreWidth 	True to use the default prefs for line width and ignore the one 
	 * 						detected in formattingPrefs.
	 * @param systemID      The system ID of the processed file.
	 * @param initialEOL    The line separator for the content.
	 * 
	 * @return The pretty-printed result.
	 * 
	 * @throws PrettyPrintException2 Inconsistent state in DOM.
	 */
	public static String formatXmlDocument(
			Reader reader, 
			SerializerState state, 
			FormattingPreferences formattingPrefs,
			boolean ignorePrefs,
			boolean ignoreWidth,
			String systemID,
			String initialEOL) throws PrettyPrintException2{
		
		// Default values
		boolean useTabs = Options.getInstance().getBooleanProperty("editor.use.tabs");
		int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
		int lineWidth = Options.getInstance().getIntegerProperty("editor.line.width");
		// Detected indent settings are applied only when ignorePrefs is true and the preferences
		// were detected. An indent type of 0 keeps the useTabs option. 1 selects tabs, and any
		// other nonzero value selects spaces.
		if(formattingPrefs != null && ignorePrefs && formattingPrefs.isDetected()) {
			if(0 != formattingPrefs.getIndentType()) {
				// 1 means indenting with tabs.
				useTabs = 1 == formattingPrefs.getIndentType();
			}
			indentSize = formattingPrefs.getIndentSize();
		}
		
		// The detected line width is applied only when ignoreWidth is true, again only for
		// detected preferences.
		if(formattingPrefs != null && ignoreWidth && formattingPrefs.isDetected()) {
			lineWidth = formattingPrefs.getLineWidth();
		}

		// state may be null here; formatXmlKeepAttributes passes null. Unlike the HTML path, this
		// call goes straight to the printer and skips the entity replacement and restore steps in
		// formatXmlCore.
		return PrettyPrinter.prettyPrintDocument(reader, systemID, useTabs, indentSize, lineWidth, initialEOL, new StateNodeAdapter(state));
	}

	/**
	 * Pretty-print an HTML document.
	 * 
	 * @param reader 	The XML document reader.
	 * @param state 	The serializer state, if any.
	 * @param formattingPrefs Detected preferences.
	 * @param ignorePrefs 	True to use the default prefs and ignore the ones detected in
	 * 						formattingPrefs.
	 * @param ignoreWidth 	True to use the default prefs for line width and ignore the one 
	 * 						detected in formattingPrefs.
	 * @param systemID      The system ID of the processed file.
	 * @param initialEOL    The line separator for the content.
	 * 
	 * @return The pretty-printed result.
	 * 
	 * @throws PrettyPrintException2 Inconsistent state in DOM.
	 */
	public static String formatHtmlDocument(
			Reader reader, 
			SerializerState state, 
			FormattingPreferences formattingPrefs,
			boolean ignorePrefs,
			boolean ignoreWidth,
			String systemID,
			String initialEOL) throws PrettyPrintException2{
		
		// Default values
		boolean useTabs = Options.getInstance().getBooleanProperty("editor.use.tabs");
		int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
		int lineWidth = Options.getInstance().getIntegerProperty("editor.line.width");
		// Same rules as in formatXmlDocument. Detected values win only when the matching flag is
		// true and the preferences were detected.
		if(formattingPrefs != null && ignorePrefs && formattingPrefs.isDetected()) {
			if(0 != formattingPrefs.getIndentType()) {
				// 1 means indenting with tabs.
				useTabs = 1 == formattingPrefs.getIndentType();
			}
			indentSize = formattingPrefs.getIndentSize();
		}
		
		if(formattingPrefs != null && ignoreWidth && formattingPrefs.isDetected()) {
			lineWidth = formattingPrefs.getLineWidth();
		}

		// HTML is routed through formatXmlCore, so entities are replaced and restored. Line breaks
		// inside attributes are never preserved on this path.
		return formatXmlWithSchema(reader, systemID, useTabs, indentSize, lineWidth, initialEOL, new StateNodeAdapter(state), false);
	}
	
	 /**
   * Pretty-print a document with XML content. (Like a document in an additional editor)
   * 
   * @param reader  The text content to be formatted.
   * @param systemId  The system id for the processed content.
   * @param ignoreWidth true if the line width should be ignored(no new lines added).
   * @param preserveAttrLineBreak true if the line breaks inside attributes are preserved.
   * @return The pretty-printed result.
   * 
   * @throws PrettyPrintException2 Inconsistent state in DOM.
   */
 public static String formatXmlText(Reader reader, String systemId, boolean ignoreWidth, boolean preserveAttrLineBreak)
      throws PrettyPrintException2 {
    
    // For text in additional editors: spaces with indent 0, no schema manager, and namespace
    // attributes ignored. With ignoreWidth the width is Integer.MAX_VALUE and the separator is "".
    // Because ignoreNsAttr is true, formatXmlCore also turns off preserving empty lines.
    return XmlFormatting.formatXmlWithOptions(
        reader,
        systemId, 
        false, 
        0,
        ignoreWidth ? Integer.MAX_VALUE : Options.getInstance().getIntegerProperty("editor.line.width"), 
        ignoreWidth ? "" : "\n", 
        null,
        preserveAttrLineBreak,
        true);
  }

  /**
   * Pretty-print an XML using the Serializer schema manager, if any.
   * 
   * @param reader        The XML document reader.
   * @param systemID      The system ID of the processed file.
   * @param useTabs       True to use tabs in the result.
   * @param indent        The indent used by the pretty print process (when using spaces instead of tabs).
   * @param lineWidth     The line width used when creating new lines.
   * @param initialEOL    The line separator for the content.
   * @param schemaManager The current schema manager with available schemas for the processed document.
   * @param preserveAttrLineBreak True if the line breaks inside attributes are preserved.
   * @return The pretty-printed result.
   * 
   * @throws PrettyPrintException2 Inconsistent state in DOM.
   */
  public static String formatXmlWithSchema(
      Reader reader, 
      String systemID, 
      boolean useTabs, int indent, 
      int lineWidth, 
      String initialEOL, 
      NodeStateProvider schemaManager,
      boolean preserveAttrLineBreak) throws PrettyPrintException2 {
	  // Namespace attributes are kept on this path.
	  return XmlFormatting.formatXmlWithOptions(
				reader, systemID, useTabs, indent, lineWidth, initialEOL,
				schemaManager, preserveAttrLineBreak, false);
  }

  /**
   * Pretty-print an XML using the Serializer schema manager, if any.
   * 
   * @param reader        The XML document reader.
   * @param systemID      The system ID of the processed file.
   * @param useTabs       True to use tabs in the result.
   * @param indent        The indent used by the pretty print process (when using spaces instead of tabs).
   * @param lineWidth     The line width used when creating new lines.
   * @param initialEOL    The line separator for the content.
   * @param schemaManager The current schema manager with available schemas for the processed document.
   * @param preserveAttrLineBreak True if the line breaks inside attributes are preserved.
   * @param ignoreNsAttr  Ignore namespace attributes during formatting. 
   * @return The pretty-printed result.
   * 
   * @throws PrettyPrintException2 Inconsistent state in DOM.
   */
  public static String formatXmlWithOptions(
      Reader reader, 
      String systemID, 
      boolean useTabs, int indent, 
      int lineWidth, 
      String initialEOL, 
      NodeStateProvider schemaManager,
      boolean preserveAttrLineBreak,
      boolean ignoreNsAttr) throws PrettyPrintException2 {
	  // Original entity references are always restored on this path.
	  return XmlFormatting.formatXmlCore(
				reader, systemID, useTabs, indent, lineWidth, initialEOL,
				schemaManager, preserveAttrLineBreak, ignoreNsAttr, true);
  }
  
  /**
   * Pretty-print an XML using the Serializer schema manager, if any.
   * 
   * @param reader the XML document reader.
   * @param systemID the system ID of the processed file.
   * @param useTabs true to use tabs in the result.
   * @param indent the indent used by the pretty print process (when using spaces instead of tabs).
   * @param lineWidth the line width used when creating new lines.
   * @param initialEOL the line separator for the content.
   * @param schemaManager the current schema manager with available schemas for the processed
   * document.
   * @param preserveAttrLineBreak true if the line breaks inside attributes are preserved.
   * @param ignoreNsAttr Ignore namespace attributes during formatting.
   * @param reserveOriginalEntities Reserve original entity references inside the text.
   * @return The pretty-printed result.
   * 
   * @throws PrettyPrintException2 Inconsistent state in DOM.
   */
  public static String formatXmlCore(
      Reader reader, 
      String systemID, 
      boolean useTabs, int indent, 
      int lineWidth, 
      String initialEOL, 
      NodeStateProvider schemaManager,
      boolean preserveAttrLineBreak,
      boolean ignoreNsAttr,
      boolean reserveOriginalEntities) throws PrettyPrintException2 {
    
	// Options are read once per call. The schema manager reaches the printer only when schema
	// aware formatting is enabled. Preserving empty lines is forced off whenever ignoreNsAttr is
	// true.
	Options options = Options.getInstance();
	
	// The same tracker instance must be passed to applyReplacements and to restoreReplacements. It
	// records what was substituted so the restore step can undo it.
	ReplacementTracker tracker = new ReplacementTracker();
	try {
		// Apply replacements on a new reader and create a tracker with the information about these replacements.
		reader = ReplacementApplier.applyReplacements(reader, tracker, false, ignoreNsAttr);
	} catch (BadLocationException | IOException e) {
		// Conversion problem.
		PrettyPrintException2 exception = new PrettyPrintException2(e.getMessage());
		// Keep the original exception as cause so the location or I/O failure is not lost.
		exception.initCause(e);
		throw exception;
	}
	
	// Call pretty print.
    String xmlPrettyPrint = PrettyPrinter.prettyPrint(
    		reader, 
    		systemID, 
    		useTabs, 
    		indent, 
    		lineWidth, 
    		false, 
    		options.getBooleanProperty("editor.sort.attributes"),
			options.getBooleanProperty("editor.format.preserve.text.as.it.is"),
			options.getStringArrayProperty("editor.format.preserve.spaces.elements.v11"),
			options.getStringArrayProperty("editor.format.strip.spaces.elements"),
			options.getStringArrayProperty("editor.format.mixed.content.elements"), 
			(BreakLineElement[]) options.getObjectArrayProperty("editor.format.break.line.elements",BreakLineElement.class),
			options.getBooleanProperty("editor.format.schema.aware") ? schemaManager : null,
			options.getBooleanProperty("editor.format.break.line.before.attribute"),
			options.getBooleanProperty("editor.format.break.long.attributes"),
			false,
			ignoreNsAttr ? false : options.getBooleanProperty("editor.format.preserve.empty.lines"),
			options.getBooleanProperty("editor.format.preserve.not.normalize.attribute.values"),
			options.getBooleanProperty("editor.format.indent.inline.elements"),
			preserveAttrLineBreak,
			initialEOL,
			true);
    
    // Restore replacements.
	if (reserveOriginalEntities) {
		// When reserveOriginalEntities is false, this step is skipped. The output then keeps the
		// substitutes produced by applyReplacements.
		try {
			xmlPrettyPrint = ReplacementApplier.restoreReplacements(xmlPrettyPrint, tracker, indent, ignoreNsAttr);
		} catch (BadLocationException e) {
			// Conversion problem.
			PrettyPrintException2 exception = new PrettyPrintException2(
					e.getMessage());
			exception.initCause(e);
			throw exception;
		}
	}

    // Return result.
    return xmlPrettyPrint;
  }
  
  /**
   * Pretty-print an XML using an SAX ContentHandler.
   * 
   * @param reader        The XML document reader.
   * @param prefs         Formatting preferences.
   * @param ignorePrefs   <code>true</code> When the user defined prefs should be ignored. 
   * @param preserveAttrLineBreak  Should preserve line breaks inside attributes.
   * @param systemID      The system ID of the processed file.
   * @param initialEOL    The line separator for the content.
   * @return The pretty-printed result.
   * 
   * @throws PrettyPrintException2 Inconsistent state in DOM.
   */
  public static String formatXmlKeepAttributes(
      Reader reader, 
      FormattingPreferences prefs, 
      boolean ignorePrefs, 
      boolean preserveAttrLineBreak,
      String systemID,
      String initialEOL) 
      throws PrettyPrintException2 {
 
    // Save the current global values so the finally block can put them back, even if formatting
    // throws.
    boolean state = Options.getInstance().getBooleanProperty("editor.format.break.long.attributes");
    boolean prevPreferNonNormalized = Options.getInstance().getBooleanProperty("editor.format.preserve.not.normalize.attribute.values");
    try {
      // Long attributes are not broken and attribute values are not normalized for the duration of
      // this call.
      Options.getInstance().setBooleanProperty("editor.format.break.long.attributes", false);
      Options.getInstance().setBooleanProperty("editor.format.preserve.not.normalize.attribute.values", true);
      // No serializer state is passed. preserveAttrLineBreak fills the ignoreWidth position of
      // formatXmlDocument, so true applies the detected line width.
      return XmlFormatting.formatXmlDocument(reader, null, prefs, ignorePrefs, preserveAttrLineBreak, systemID, initialEOL);
    } finally {
      Options.getInstance().setBooleanProperty("editor.format.break.long.attributes", state);
      Options.getInstance().setBooleanProperty("editor.format.preserve.not.normalize.attribute.values", prevPreferNonNormalized);
    }
  }	
  
  /**
   * <p>
   * See if the given content type is supported by this component or not.
   * </p>
   * 
   * @param contentType	The content type.
   * 
   * @return	<code>true</code> if the content type is supported.
   */
  public static boolean isSupportedContentType(String contentType){
	  // Exact, case-sensitive match against the list. A null content type returns false.
	  for (int i = 0; i < SUPPORTED_TYPES.length; i++) {
		if(SUPPORTED_TYPES[i].equals(contentType)){
			return true;
		}
	}
	  return false;
  }

  /**
   * Pretty-print an XQuery or an XML document.
   * 
   * @param nonCloseableReader Reader to provide the content to be formatted.
   * @param documentURL The document URL.
   * @param contentType The document content type.
   * @param preserveAttrLineBreak If the line breaks inside attributes are preserved.
   */
  public static String formatDocument(NonCloseableReader nonCloseableReader, URL documentURL, String contentType, boolean preserveAttrLineBreak)
      throws PrettyPrintException2 {
	  // No detected preferences and both flags false, so indent, tabs and width come from the
	  // global options.
	  return formatByContentType(nonCloseableReader, documentURL, contentType, null, false, false,
			  preserveAttrLineBreak);
  }

  /**
   * Format the content based on the content type.
   * 
   * @param nonCloseableReader A reader that will NOT be closed. Reader to provide the content to be formatted.
   * @param documentURL The URL of the document to be formatted.
   * @param contentType The document content type. 
   * @param formattingPrefs Detected preferences.
   * @param ignorePrefs If it should keep all attributes on the same line(ignore max width).
   * @param ignoreWidth If it should ignore the default line width option.
   * @param preserveAttrLineBreak If the line breaks inside attributes are preserved.
   * 
   * @return The formatted content.
   * 
   * @throws PrettyPrintException2 When format failed.
   */
  public static String formatByContentType(
		  NonCloseableReader nonCloseableReader, 
		  final URL documentURL,
		  final String contentType,
		  FormattingPreferences formattingPrefs,
		  boolean ignorePrefs,
		  boolean ignoreWidth, 
		  boolean preserveAttrLineBreak ) throws PrettyPrintException2 {
	  // Stays null for an unsupported content type. It also stays null when the XQuery path finds
	  // no formatter. Every entry of SUPPORTED_TYPES needs a branch below, or its content yields
	  // null.
	  String result = null;

	  if(isSupportedContentType(contentType)){
		  // Switch between document types.
		  if("text/xquery".equals(contentType)){
			  // XQuery
			  result = formatXQuery(nonCloseableReader);
		  }else if("text/css".equals(contentType)){
			  // CSS
			  result = formatCss(nonCloseableReader);
		  }else if("text/javascript".equals(contentType)){
			  // Javascript
			  result = formatJavascript(nonCloseableReader);
		  }else if("text/json".equals(contentType)
		        || "text/json-schema".equals(contentType)){
			  // JSON
			  result = formatJson(nonCloseableReader, formattingPrefs);
      } else if("text/yaml".equals(contentType)){
        // YAML
        result = formatYaml(nonCloseableReader, formattingPrefs);
		  }else if("text/rnc".equals(contentType)){
		      // documentURL must be non-null for RNC and all XML-based types. The CSS, JavaScript,
		      // JSON, YAML and XQuery branches never read it.
		      result = formatRnc(nonCloseableReader, documentURL.toExternalForm());
		  }else if("text/xsd".equals(contentType)
				  || "text/rng".equals(contentType)
				  || "text/nvdl".equals(contentType)){
			  // ignoreWidth is passed in the preserveAttrLineBreak slot, which
			  // formatXmlKeepAttributes forwards as formatXmlDocument's ignoreWidth. The flag
			  // therefore ends up where its name says.
			  result = formatXmlKeepAttributes(nonCloseableReader, formattingPrefs, ignorePrefs, ignoreWidth, 
					  documentURL.toExternalForm(), "\n");
		  }else if("text/xml".equals(contentType)
	        || "application/ditamap".equals(contentType)
	        || "text/wsdl".equals(contentType)
	        || "text/ant".equals(contentType)
	        || "text/svg".equals(contentType)
	        || "text/sch".equals(contentType) 
	        || "text/xproc".equals(contentType)
	        || "text/xspec".equals(contentType)
	        || "text/exf".equals(contentType)
	        || "text/xsl".equals(contentType)
	        || "application/xhtml+xml".equals(contentType)
	        || "text/html".equals(contentType)){
	        SchemaManager schemaManager = null;
	        // createReader returns the caller's reader itself, not a new one. Anything that reads
	        // from it while the document type is loaded shares its position with the formatting
	        // that follows.
	        Descriptor descriptor = new Descriptor() {
	          @Override
	          public URL getEditorLocation() {
	            return documentURL;
	          }

	          @Override
	          public String getContentType() {
	            return contentType;
	          }

	          @Override
	          public NonCloseableReader createReader() {
	            return nonCloseableReader;
	          }
	        };
	        DocumentTypeProvider dtp = new DocumentTypeProvider(descriptor);
	        dtp.loadDocumentType();
	        // The schema manager is passed as the SerializerState argument. When the document type
	        // cannot supply one, it may be null.
	        schemaManager = dtp.getSchemaManager();
	        if("text/html".equals(contentType)) {
	          result = formatHtmlDocument(nonCloseableReader, schemaManager, formattingPrefs, ignorePrefs, ignoreWidth, 
	              documentURL.toExternalForm(), "\n");
	        } else {
	          result = formatXmlDocument(nonCloseableReader, schemaManager, formattingPrefs, ignorePrefs, ignoreWidth, 
	              documentURL.toExternalForm(), "\n");
	        }
		  }
	  }
	  return result;
  }
  
}
