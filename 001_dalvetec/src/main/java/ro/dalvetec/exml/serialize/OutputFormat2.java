package ro.dalvetec.exml.serialize;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import ro.dalvetec.exml.serialize.state.NodeStateProvider;

/**
 * Specifies an output format for a document. The output format indicates the document encoding,
 * formatting options and method of output.
 */
public class OutputFormat2 {

  /**
   * Contains the default values for all output formats.
   */
  public static class Defaults {

    /**
     * Default line indentation (4).
     */
    public static final int INDENT_DEFAULT = 4;

    /**
     * Default character encoding (UTF-8).
     */
    public static final String ENCODING_DEFAULT = "UTF-8";

    /**
     * This denotes the default wrapping length (default value is
     * <code>72</code>).
     */
    public static final int LINE_WIDTH_DEFAULT = 72;
  }

  /**
   * The method used for output (<code>xml</code>, <code>html</code>, <code>text</code>, other).
   */
  private String method;

  /**
   * Specifies the version of the output method.
   */
  private String version;

  /**
   * The number of spaces to indent output (default value is <code>0</code>).
   * If the indent value is <code>0</code> then all indentation is turned off.
   */
  private int indent = 0;

  /**
   * The encoding to use (default value is {@link ro.dalvetec.exml.serialize.OutputFormat2.Defaults#ENCODING_DEFAULT}).
   */
  private String encoding = Defaults.ENCODING_DEFAULT;

  /**
   * Whether Java encoding names are accepted when the encoding cannot be mapped from its IANA name.
   */
  private boolean allowJavaNames = false;

  /**
   * System identifier which will be used as the value of the SYSTEM identifier in the DOCTYPE
   * declaration.
   */
  private String doctypeSystem;

  /**
   * Public identifier which will be used as the value of the PUBLIC identifier in the DOCTYPE
   * declaration.
   */
  private String doctypePublic;

  /**
   * Controls whether the XML header is omitted from the document (false by default).
   */
  private boolean omitXmlDeclaration = false;

  /**
   * Controls whether the DOCTYPE is omitted from the document (false by default).
   */
  private boolean omitDoctype = false;

  /**
   * Controls whether XML comments are omitted from the document (false by default).
   */
  private boolean omitComments = false;

  /**
   * Controls whether the document is standalone.
   */
  private boolean standalone = false;

  /**
   * The character encoder used to determine which characters need escaping.
   */
  private CharsetEncoding encoder = null;

  /**
   * A list of element names whos text nodes will be output as is. This list is null if no such
   * list was given.
   */
  private String[] nonEscapingElements;

  /**
   * The line separator character sequence (default is "\n").
   */
  private String lineSeparator = "\n";

  /**
   * Indent line width (default value is {@link Defaults#LINE_WIDTH_DEFAULT}).
   * Lines longer than indent size may be wrapped.
   */
  private int lineWidth = Defaults.LINE_WIDTH_DEFAULT;

  /**
   * The preserve flag.
   */
  private boolean preserve = false;

  /**
   * Preserve text as it is (no newlines and spaces added); default to false.
   */
  private boolean preserveTextAsIs = false;

  /**
   * Sets whether empty elements should be expanded to &lt;element-name ...&gt;...&lt;/element-name&gt;
   */
  private boolean expandEmptyElements = false;

  /**
   * Whether to break the line before attributes.
   */
  private boolean breakLineBeforeAttribute = false;

  /**
   * Allow to break long attributes.
   */
  private boolean breakLongAttributes = false;

  /**
   * Whether to indent content of inline elements.
   */
  private boolean indentInlineElements = true;

  /**
   * Whether to add a single space between the name of an empty element and '/' when closing a tag
   * (default false).
   */
  private boolean addSpacesBeforeClosingEmpty = false;

  /**
   * Whether embedded JavaScript should be formatted.
   */
  private boolean formatEmbeddedJs;

  /**
   * JavaScript config: whether to put the opening braces on a new line.
   */
  private boolean jsBracesOnNewLine;

  /**
   * JavaScript config: whether we should preserve empty lines in embedded js.
   */
  private boolean jsPreserveEmptyLines;

  /**
   * Whether embedded CSS should be formatted.
   */
  private boolean formatEmbeddedCss;

  /**
   * CSS config: whether to put the opening braces on a new line.
   */
  private boolean cssBracesOnNewLine;

  /**
   * CSS config: whether to put extra lines between blocks.
   */
  private boolean cssLinesBetweenBlocks;

  /**
   * Whether serializing in HTML mode.
   */
  private boolean htmlMode;

  /**
   * Whether a doctype should always be printed, no matter of whether is offered or not.
   */
  private boolean forceDoctype;

  /**
   * Indicates the the attributes must be sorted before printed.
   */
  private boolean sortAttributes = false;

  /**
   * Indicates the the CDATA content should be printed as text.
   */
  private boolean cdataAsText = false;

  /**
   * Specifies if the spaces and line breaks should be preserved or indentation to be performed.
   * By default is <code>false</code>. See also {@link #preserveTextAsIs}.
   */
  private boolean preformatted;

  /**
   * Disable formatting.
   */
  private boolean disableFormatting;

  /**
   * Whether the whitespace from input is kept.
   */
  private boolean keepWhitespace = false;

  /**
   * The preserve entities flag; when set, indentation is written with tabs.
   */
  private boolean preserveEntities;

  /**
   * Whether should allow non ascii characters in content.
   */
  private boolean allowNonAscii;

  /**
   * The initial state of each serialized node.
   */
  private NodeStateProvider initialState;

  /**
   * The final state of each serialized node.
   */
  private NodeStateProvider finalState;

  /**
   * Whether we should allow duplicate attributes (the same prefix, local name and namespace).
   * Default is false.
   */
  private boolean allowDuplicateAttributes;

  /**
   * Create an uninitialized output format specifier. The method specifies which output method
   * will be used (default no method is set).
   */
  public OutputFormat2() {
  }

  /**
   * Constructor with the method name, encoding and indented parameters.
   *
   * @param method   The method HTML or XML
   * @param encoding The encoding to use
   * @param indenting True to print indented
   */
  public OutputFormat2(String method, String encoding, boolean indenting) {
    // The encoding is set before indenting is applied. setEncoding also drops any cached encoder,
    // so the next getEncoder() resolves the new name.
    setMethod(method);
    setEncoding(encoding);
    // Passing true gives indent 4 and line width 72. Passing false sets both to 0.
    applyIndenting(indenting);
  }

  /**
   * Return the specified method. No method was specified, returns <tt>null</tt>.
   * @return The method
   */
  public String getMethod() {
    return method;
  }

  /**
   * No check is made; any string, or null, is stored as given.
   */
  public void setMethod(String method) {
    this.method = method;
  }

  /**
   * Returns the version.
   *
   * @return the version
   */
  public String getVersion() {
    return version;
  }

  /**
   * Returns the indent size, or 0 when the document is preformatted or formatting is disabled.
   *
   * @return the indent size
   */
  public int getIndent() {
    // Preformatted text or disabled formatting forces 0 whatever indent is stored. For example,
    // indent 4 with preformatted set returns 0.
    return preformatted || disableFormatting ? 0 : indent;
  }

  /**
   * Returns true if indenting or line wrapping is enabled and formatting is not disabled.
   * @return True if indenting or wrapping is used.
   */
  public boolean isIndenting() {
    // Unlike getIndent(), being preformatted does not switch this off. With the no-argument
    // constructor the indent is 0 but the line width is 72, so this returns true: wrapping alone
    // counts as indenting.
    return disableFormatting ? false : indent > 0 || lineWidth > 0;
  }

  /**
   * Sets the indent size. Negative values set it to 0.
   *
   * @param indentSize The indent size
   */
  public void setIndent(int indentSize) {
    if (indentSize < 0) {
      this.indent = 0;
    } else {
      this.indent = indentSize;
    }
  }

  /**
   * Turns indentation and line wrapping on with the default values, or off.
   *
   * @param indenting If true enables indentation
   */
  private void applyIndenting(boolean indenting) {
    if (indenting) {
      indent = Defaults.INDENT_DEFAULT;
      lineWidth = Defaults.LINE_WIDTH_DEFAULT;
    } else {
      indent = 0;
      lineWidth = 0;
    }
  }

  /**
   * Returns the specified encoding.
   *
   * @return The encoding
   */
  public String getEncoding() {
    // May be null when a null encoding was passed to the constructor. getEncoder() then falls back
    // to the UTF8 encoder.
    return encoding;
  }

  /**
   * Sets the encoding to use.
   */
  private void setEncoding(String encoding) {
    this.encoding = encoding;
    // Drop the cached encoder so that getEncoder() builds one for the new name.
    encoder = null;
  }

  /**
   * Returns the character encoder associated with the specified encoding.
   *
   * @return The encoder
   * @exception java.io.UnsupportedEncodingException If the document's character encoding is not
   *                                                 supported
   */
  public CharsetEncoding getEncoder() throws UnsupportedEncodingException {
    // Resolved on first use and reused until the encoding changes. A null encoding name yields the
    // factory's UTF8 encoder with the 0xFFFF limit.
    if (encoder == null) {
      // allowJavaNames decides whether a name with no IANA mapping is tried as a Java charset name
      // or replaced by UTF8.
      encoder = EncoderFactory.getEncoder(encoding, allowJavaNames);
    }
    return encoder;
  }

  /**
   * Returns the public identifier to use in the DOCTYPE. If null, no public identifier should be
   * used.
   *
   * @return The DOCTYPE public identifier
   */
  public String getDoctypePublic() {
    return doctypePublic;
  }

  /**
   * Returns the system identifier to use in the DOCTYPE. If null, no system identifier should be
   * used.
   *
   * @return The DOCTYPE system identifier
   */
  public String getDoctypeSystem() {
    return doctypeSystem;
  }

  /**
   * Returns true if XML comments should be omitted from the output. Default is false, comments
   * should be output.
   *
   * @return True if omitting comments
   */
  public boolean isOmitComments() {
    return omitComments;
  }

  /**
   * True if comments should be omitted from the output.
   *
   * @param omitComments True to omit XML
   */
  public void setOmitComments(boolean omitComments) {
    this.omitComments = omitComments;
  }

  /**
   * Returns true if DOCTYPE should be omitted from the output. Default is false, DOCTYPE should be
   * output if specified.
   *
   * @return True if omitting DOCTYPE
   */
  public boolean isOmitDoctype() {
    return omitDoctype;
  }

  /**
   * True if DOCTYPE should be omitted from the output.
   *
   * @param omitDoctype True to omit DOCTYPE
   */
  public void setOmitDoctype(boolean omitDoctype) {
    this.omitDoctype = omitDoctype;
  }

  /**
   * Returns true if XML header should be omitted from the output. Default is false, XML header
   * should be output.
   *
   * @return True if omitting XML header
   */
  public boolean isOmitXmlDeclaration() {
    return omitXmlDeclaration;
  }

  /**
   * True if XML header should be omitted from the output.
   *
   * @param omitXmlDeclaration True to omit
   */
  public void setOmitXmlDeclaration(boolean omitXmlDeclaration) {
    this.omitXmlDeclaration = omitXmlDeclaration;
  }

  /**
   * Returns true if the document is standalone.
   *
   * @return True if document is standalone
   */
  public boolean isStandalone() {
    return standalone;
  }

  /**
   * Specify the element names whos text node children will not be escaped.
   *
   * @param tagName The tag names of the non escaping elements
   */
  public void setNonEscapingElements(String[] tagName) {
    // The array is stored as given, not copied, so later changes by the caller show through. Null
    // turns the check off.
    nonEscapingElements = tagName;
  }

  /**
   * Returns true if the element should not be escaped.
   *
   * @param tagName The tag name of the element
   * @return True if the element should not be escaped
   */
  public boolean isNonEscapingElement(String tagName) {
    // Null means that no element is non-escaping.
    if (nonEscapingElements == null) {
      return false;
    }
    for (int i = 0; i < nonEscapingElements.length; ++i) {
      // Entries must not be null. The match is exact and case-sensitive, so "PRE" does not match
      // "pre".
      if (nonEscapingElements[i].equals(tagName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the line separator character sequence. By default this is '\n'.
   *
   * @return Line separator character sequence
   */
  public String getLineSeparator() {
    return lineSeparator;
  }

  /**
   * Set the line separator. A null value resets it to '\n'.
   *
   * @param lineSeparator The line separator string
   */
  public void setLineSeparator(String lineSeparator) {
    if (lineSeparator == null) {
      this.lineSeparator = "\n";
    } else {
      this.lineSeparator = lineSeparator;
    }
  }

  /**
   * Sets whether the document is preformatted.
   *
   * @param flag True if preformatted
   */
  public void setPreformatted(boolean flag) {
    this.preformatted = flag;
  }

  /**
   * Returns whether the document is preformatted.
   */
  public final boolean isPreformatted() {
    return preformatted;
  }

  /**
   * Sets whether the document should not be formatted.
   *
   * @param flag True to disable formatting
   */
  public void setDisableFormatting(boolean flag) {
    this.disableFormatting = flag;
  }

  /**
   * Returns whether the document should not be formatted.
   */
  public final boolean isDisableFormatting() {
    return disableFormatting;
  }

  /**
   * Returns the preserve flag.
   */
  public boolean isPreserve() {
    return preserve;
  }

  /**
   * Returns the length where lines are wrapped, or <code>Integer.MAX_VALUE</code> when formatting
   * is disabled or the document is preformatted.
   *
   * @return The line length
   */
  public final int getLineWidth() {
    // Disabled formatting or preformatted text reports an unlimited width, so no line is wrapped
    // whatever width is stored. isIndenting() still reads the stored field.
    return disableFormatting || preformatted ? Integer.MAX_VALUE : lineWidth;
  }

  /**
   * Set the line with length. Values not greater than zero set it to zero.
   *
   * @param lineWidth LineWidth
   */
  public void setLineWidth(int lineWidth) {
    if (lineWidth <= 0) {
      this.lineWidth = 0;
    } else {
      this.lineWidth = lineWidth;
    }
  }

  /**
   * Sets whether the whitespace from input is kept.
   *
   * @param value True to keep the whitespace
   */
  public void setKeepWhitespace(boolean value) {
    keepWhitespace = value;
  }

  /**
   * Sets the preserve entities flag.
   * @param preserveEntities The flag value
   */
  public void setPreserveEntities(boolean preserveEntities) {
    this.preserveEntities = preserveEntities;
  }

  /**
   * Get the keep whitespace value.
   */
  public boolean isKeepWhitespace() {
    return keepWhitespace;
  }

  /**
   * Returns the preserve entities flag.
   */
  public boolean isPreserveEntities() {
    return preserveEntities;
  }

  /**
   * Sets whether a single space should before '/' when closing an empty element or not.
   * By default the value is false.
   *
   * @param addSpacesBeforeClosingEmpty True to add the space
   */
  public void setAddSpacesBeforeClosingEmpty(boolean addSpacesBeforeClosingEmpty) {
    this.addSpacesBeforeClosingEmpty = addSpacesBeforeClosingEmpty;
  }

  /**
   * Get whether a single space should before '/' when closing an empty element or not.
   *
   * @return True if the space is added
   */
  public boolean isAddSpacesBeforeClosingEmpty() {
    return addSpacesBeforeClosingEmpty;
  }

  /**
   * Returns <code>true</code> if line will be broken before attribute.
   */
  public boolean isBreakLineBeforeAttribute() {
    return breakLineBeforeAttribute;
  }

  /**
   * Set to <code>true</code> if line should be broken before attribute.
   *
   * @param breakLineBeforeAttribute True to break the line
   */
  public void setBreakLineBeforeAttribute(boolean breakLineBeforeAttribute) {
    this.breakLineBeforeAttribute = breakLineBeforeAttribute;
  }

  /**
   * Returns <code>true</code> if attributes will be broken on multiple lines if not
   * fit on one line.
   */
  public boolean isBreakLongAttributes() {
    return breakLongAttributes;
  }

  /**
   * Set to <code>true</code> if break long attributes.
   */
  public void setBreakLongAttributes(boolean breakLongAttributes) {
    this.breakLongAttributes = breakLongAttributes;
  }

  /**
   * Allow to configure if the inline elements will be indented.
   *
   * @param indentInline True to indent inline elements
   */
  public void setIndentInlineElements(boolean indentInline) {
    this.indentInlineElements = indentInline;
  }

  /**
   * Method for deciding if inline elements should be indented; always false when formatting is
   * disabled or the document is preformatted.
   */
  public final boolean isIndentInlineElements() {
    // The stored flag is kept as set, so switching formatting back on restores the earlier choice.
    return disableFormatting || preformatted ? false : indentInlineElements;
  }

  /**
   * Returns <code>true</code> if empty elements should be expanded when output.
   */
  public boolean isExpandEmptyElements() {
    return expandEmptyElements;
  }

  /**
   * Set to <code>true</code> if empty elements should be expanded when output.
   * <p>The default is <code>false</code>, that is use empty elements.</p>
   */
  public void setExpandEmptyElements(boolean expandEmptyElements) {
    this.expandEmptyElements = expandEmptyElements;
  }

  /**
   * Set to <code>true</code> if non ascii characters are allowed in content.
   */
  public void setAllowNonAscii(boolean allowNonAscii) {
    this.allowNonAscii = allowNonAscii;
  }

  /**
   * Both providers are stored as given. Passing null clears a provider.
   */
  public void setStates(NodeStateProvider initialState, NodeStateProvider finalState) {
    this.initialState = initialState;
    this.finalState = finalState;
  }

  public boolean isAllowNonAscii() {
    return allowNonAscii;
  }

  /**
   * Independent of preformatted: this flag changes neither getIndent() nor getLineWidth().
   */
  public boolean isPreserveTextAsIs() {
    return preserveTextAsIs;
  }

  public void setPreserveTextAsIs(boolean preserveTextAsIs) {
    this.preserveTextAsIs = preserveTextAsIs;
  }

  public boolean isJsBracesOnNewLine() {
    return jsBracesOnNewLine;
  }

  public void setJsBracesOnNewLine(boolean jsBracesOnNewLine) {
    this.jsBracesOnNewLine = jsBracesOnNewLine;
  }

  public boolean isFormatEmbeddedJs() {
    return formatEmbeddedJs;
  }

  public void setFormatEmbeddedJs(boolean formatEmbeddedJs) {
    this.formatEmbeddedJs = formatEmbeddedJs;
  }

  public boolean isFormatEmbeddedCss() {
    return formatEmbeddedCss;
  }

  public void setFormatEmbeddedCss(boolean formatEmbeddedCss) {
    this.formatEmbeddedCss = formatEmbeddedCss;
  }

  /**
   * Independent of getMethod(): setting the method to html does not change this flag, and the
   * reverse is also true.
   */
  public boolean isHtmlMode() {
    return htmlMode;
  }

  public void setHtmlMode(boolean htmlMode) {
    this.htmlMode = htmlMode;
  }

  public boolean isCssBracesOnNewLine() {
    return cssBracesOnNewLine;
  }

  public void setCssBracesOnNewLine(boolean cssBracesOnNewLine) {
    this.cssBracesOnNewLine = cssBracesOnNewLine;
  }

  public boolean isJsPreserveEmptyLines() {
    return jsPreserveEmptyLines;
  }

  public void setJsPreserveEmptyLines(boolean jsPreserveEmptyLines) {
    this.jsPreserveEmptyLines = jsPreserveEmptyLines;
  }

  public boolean isCssLinesBetweenBlocks() {
    return cssLinesBetweenBlocks;
  }

  public void setCssLinesBetweenBlocks(boolean cssLinesBetweenBlocks) {
    this.cssLinesBetweenBlocks = cssLinesBetweenBlocks;
  }

  /**
   * Dumps the raw fields, one per line. Indent and line width therefore appear as stored, even
   * when preformatted text or disabled formatting makes the getters return 0 or Integer.MAX_VALUE.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Method ").append(method).append('\n');
    sb.append("Version ").append(version).append('\n');
    sb.append("Indent ").append(indent).append('\n');
    sb.append("Encoding ").append(encoding).append('\n');
    sb.append("Allow Java Names ").append(allowJavaNames).append('\n');
    sb.append("Omit XML Declaration ").append(omitXmlDeclaration).append('\n');
    sb.append("Omit Doctype ").append(omitDoctype).append('\n');
    sb.append("Omit comments ").append(omitComments).append('\n');
    sb.append("Standalone ").append(standalone).append('\n');
    // Arrays.asList prints the element names instead of the array's identity string.
    sb.append("Non escaping elements ").append(
        nonEscapingElements != null ? Arrays.asList(nonEscapingElements) : null).append('\n');
    // Quoted so that an empty or whitespace-only separator stays visible.
    sb.append("Line sep \"").append(lineSeparator).append("\"\n");
    sb.append("Line width ").append(lineWidth).append('\n');
    sb.append("Preserve ").append(preserve).append('\n');
    sb.append("Preserve text as it is ").append(preserveTextAsIs).append('\n');
    sb.append("Expand empty elements ").append(expandEmptyElements).append('\n');
    sb.append("Break line before attribute ").append(breakLineBeforeAttribute).append('\n');
    sb.append("Break long attributes ").append(breakLongAttributes).append('\n');
    sb.append("Indent inline elements ").append(indentInlineElements).append('\n');
    sb.append("Add spaces before closing empty ").append(addSpacesBeforeClosingEmpty).append('\n');

    sb.append("Format embeded JS ? ").append(formatEmbeddedJs).append('\n');
    sb.append("JS put braces on new line ").append(jsBracesOnNewLine).append('\n');
    sb.append("JS preserve empty lines ").append(jsPreserveEmptyLines).append('\n');

    sb.append("Format embeded CSS ? ").append(formatEmbeddedCss).append('\n');
    sb.append("CSS put braces on new line ").append(cssBracesOnNewLine).append('\n');
    sb.append("CSS add lines between blocks ").append(cssLinesBetweenBlocks).append('\n');

    return sb.toString();
  }

  /**
   * @return Returns the initial state provider.
   */
  public NodeStateProvider getInitialState() {
    return initialState;
  }

  /**
   * @return Returns the final state provider.
   */
  public NodeStateProvider getFinalState() {
    return finalState;
  }

  /**
   * Return true if a doctype should always be printed, no matter
   * of whether is offered or not.
   */
  public boolean isForceDoctype() {
    return forceDoctype;
  }

  /**
   * Indicate whether a doctype should always be printed, no matter
   * of whether is offered or not. The default is <code>false</code>.
   */
  public void setForceDoctype(boolean forceDoctype) {
    this.forceDoctype = forceDoctype;
  }

  /** @return Returns the sortAttributes. */
  public boolean isSortAttributes() {
    return sortAttributes;
  }

  /** @param sortAttributes The sortAttributes to set. */
  public void setSortAttributes(boolean sortAttributes) {
    this.sortAttributes = sortAttributes;
  }

  public boolean isCdataAsText() {
    return cdataAsText;
  }

  public void setCdataAsText(boolean sectionsAsText) {
    this.cdataAsText = sectionsAsText;
  }

  public boolean isAllowDuplicateAttributes() {
    return allowDuplicateAttributes;
  }

  public void setAllowDuplicateAttributes(boolean allowDuplicateAttributes) {
    this.allowDuplicateAttributes = allowDuplicateAttributes;
  }

}
