package ro.dalvetec.exml.editor.kb.format;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.UnescapeParseException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.FormatException;
import ro.dalvetec.exml.editor.xquery.prettyprint.base.PrettyPrinterOptions;
import ro.dalvetec.exml.editor.xquery.prettyprint.base.XQueryPrettyPrintException;
import ro.dalvetec.exml.editor.xquery.prettyprint.base.XQueryPrettyPrinterOutputHandler;
import ro.dalvetec.exml.editor.xquery.prettyprint.parser.XQueryPrettyPrinter;
import ro.dalvetec.exml.options.Options;

/**
 * Formats the contents of a document.
 */
public class XQueryFormatter implements TextFormatter, ValueFormatter{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XQueryFormatter.class.getName());

  /**
   * Reads the indent and line-break settings from the global options on every call, so option
   * changes apply to the next format without recreating the formatter.
   */
  @Override
public String format(Reader source) throws FormatException {
    Options options = Options.getInstance();
    int indentCount = options.getIntegerProperty("editor.indent.size.v9.2");
    boolean indentWithTabs = options.getBooleanProperty("editor.use.tabs");
    boolean breakLineBeforeAttributeName = options.getBooleanProperty("xq.pp.break.line.before.attribute.name");
    boolean preserveLineBreaks = options.getBooleanProperty("xq.pp.preserve.line.breaks");

    // The empty string is the base indent string for the whole document; attribute values pass
    // their own indent string instead.
    String result = runPrettyPrinter(source, new PrettyPrinterOptions("", indentCount, breakLineBeforeAttributeName, preserveLineBreaks, indentWithTabs));
    // An empty result is treated as a failure, so formatting an empty document raises
    // FormatException rather than clearing the editor.
    if(result == null || result.length() == 0) {
      throw new FormatException("Format and Indent has failed.");
    }
    return result;
  }

  /**
   * Unescape recursively the content until it doesn't contain escaped XML characters.
   * 
   * @param text The text.
   * @param replacementsForClosingMarkup List of replacements for '>'.
   * @param replacementsForOpeningMarkup List of replacements for '<'.
   * @param replacementsForDoubleQuotes List of replacements for '"'.
   * @param replacementsForSingleQuotes List of replacements for '''.
   * @param replacementsForAmpersand List of replacements for '&'.
   * 
   * @return The text with all XML chars unescaped.
   * 
   * @throws UnescapeParseException If the text cannot be unescaped.
   */
  private String unescapeRecursively(String text, 
      List<Replacement> replacementsForClosingMarkup, 
      List<Replacement> replacementsForOpeningMarkup, 
      List<Replacement> replacementsForDoubleQuotes, 
      List<Replacement> replacementsForSingleQuotes, 
      List<Replacement> replacementsForAmpersand) throws UnescapeParseException {
    // Each pass unescapes one level only; the recursion repeats until a pass changes nothing, so
    // doubly escaped text such as "&amp;lt;" needs two passes.
    String unescaped = BasicXmlUtil.unescape(text, new BasicXmlUtil.UnescapeSelectionOptions(true, true, true, true, true, false));
    // Replacements are recorded only for passes that changed the text, so every list ends up
    // holding exactly one entry per unescape level and the five lists always stay the same length.
    if (!text.equals(unescaped)) {
      // Try prepare the escapes to do later.
      Replacement r = new Replacement(">", "&gt;");
      // The occurrences are recorded on the text before this pass, so the escape step can restore
      // each entity at the level where it appeared.
      r.recordOccurrences(text);
      replacementsForClosingMarkup.add(r);
      r = new Replacement("<", "&lt;");
      r.recordOccurrences(text);
      replacementsForOpeningMarkup.add(r);
      r = new Replacement("\"", "&quot;");
      r.recordOccurrences(text);
      replacementsForDoubleQuotes.add(r);
      r = new Replacement("'", "&apos;");
      r.recordOccurrences(text);
      replacementsForSingleQuotes.add(r);
      r = new Replacement("&", "&amp;");
      r.recordOccurrences(text);
      replacementsForAmpersand.add(r);
      
      // Recursion depth equals the number of nested escape levels in the input, which is small for
      // real attribute values.
      return unescapeRecursively(unescaped, 
          replacementsForClosingMarkup, 
          replacementsForOpeningMarkup,
          replacementsForDoubleQuotes, 
          replacementsForSingleQuotes, 
          replacementsForAmpersand);
    }
    // Reached when a pass leaves the text unchanged; this is the fully unescaped value.
    return unescaped;
  }

  /**
   * Does the reverse operation of {@link #unescapeRecursively} based on the
   * replacements operated.
   * 
   * @param text The text.
   * @param replacementsForClosingMarkup List of replacements for '>'.
   * @param replacementsForOpeningMarkup List of replacements for '<'.
   * @param replacementsForDoubleQuotes List of replacements for '"'.
   * @param replacementsForSingleQuotes List of replacements for '''.
   * @param replacementsForAmpersand List of replacements for '&'.
   * 
   * @return The text with the XML characters escaped.
   * 
   * @throws UnescapeParseException If the text cannot be processed.
   */
  private String escapeRecursively(String text, 
      List<Replacement> replacementsForClosingMarkup, 
      List<Replacement> replacementsForOpeningMarkup,
      List<Replacement> replacementsForDoubleQuotes, 
      List<Replacement> replacementsForSingleQuotes, 
      List<Replacement> replacementsForAmpersand) throws UnescapeParseException {
    // Escapes one level at a time, mirroring one pass of unescapeRecursively.
    String escaped = BasicXmlUtil.escape(text, 
        new BasicXmlUtil.EscapeSelectionOptions(true, true, true,false, true, true, false, false, 0, false, false));
    
    // If escaping changed nothing, no markup characters remain and the recorded replacements are
    // left unused.
    if (!text.equals(escaped)) {
      // Takes the head of each list, which after the caller reverses them is the entry of the
      // innermost unescape level. The five lists are consumed in lockstep, so they must keep equal
      // length or remove(0) throws.
      escaped = replacementsForClosingMarkup.remove(0).apply(escaped);
      escaped = replacementsForOpeningMarkup.remove(0).apply(escaped);
      escaped = replacementsForDoubleQuotes.remove(0).apply(escaped);
      escaped = replacementsForSingleQuotes.remove(0).apply(escaped);
      escaped = replacementsForAmpersand.remove(0).apply(escaped);
      // Only the closing-markup list is checked because all five lists shrink together.
      if (!replacementsForClosingMarkup.isEmpty()) {
        return escapeRecursively(escaped, 
            replacementsForClosingMarkup, 
            replacementsForOpeningMarkup, 
            replacementsForDoubleQuotes, 
            replacementsForSingleQuotes, 
            replacementsForAmpersand);
      }
    }
    return escaped;
  }

  /**
   * @see ValueFormatter#formatAttributeValue(String, String, String, FormattingContext, int, String, boolean, boolean)
   */
  @Override
public String formatAttributeValue(String elementName, String attributeValue, String attributeName, FormattingContext owner, int indent, String indentString, boolean preserveLineBreak, boolean indentWithTabs) {
    String value = null;
    StringBuilder valueBuilder = null;
    // Formatting is skipped, and null is returned, for missing arguments, for empty values and for
    // attributes the format checker rejects.
    if (elementName != null
        && attributeValue != null
        && attributeName != null
        && owner != null
        && AttributeFormatChecker.shouldFormat(
            BasicXmlUtil.getLocalName(elementName), 
            BasicXmlUtil.getLocalName(attributeName), 
            owner)
        && !attributeValue.isEmpty()) {
      try {
        // Replace tokens like < or > or " or ' or & recursively.
        List<Replacement> replacementsForClosingMarkup = new ArrayList<Replacement>();
        List<Replacement> replacementsForOpeningMarkup = new ArrayList<Replacement>();
        List<Replacement> replacementsForDoubleQuotes = new ArrayList<Replacement>();
        List<Replacement> replacementsForSingleQuotes = new ArrayList<Replacement>();
        List<Replacement> replacementsForAmpersand = new ArrayList<Replacement>();
        // The five lists are filled by unescapeRecursively and consumed by escapeRecursively, so
        // they are local to this call.
        String unescaped = unescapeRecursively(attributeValue, 
            replacementsForClosingMarkup, 
            replacementsForOpeningMarkup, 
            replacementsForDoubleQuotes,
            replacementsForSingleQuotes,
            replacementsForAmpersand);
        
        // Escaping back is needed only when at least one unescape pass changed the value.
        boolean unescape = !attributeValue.equals(unescaped);
        String indentedValue = runPrettyPrinter(
            new StringReader(unescaped),
            new PrettyPrinterOptions(
                indentString, indent, false, preserveLineBreak, indentWithTabs));
        
        if (indentedValue != null) {
          if (unescape) {
            // Escape it back.
            // We need to escape according to the order they were unescaped before.
            Collections.reverse(replacementsForClosingMarkup);
            Collections.reverse(replacementsForOpeningMarkup);
            Collections.reverse(replacementsForDoubleQuotes);
            Collections.reverse(replacementsForSingleQuotes);
            Collections.reverse(replacementsForAmpersand);
            indentedValue = escapeRecursively(indentedValue,
                replacementsForClosingMarkup,
                replacementsForOpeningMarkup,
                replacementsForDoubleQuotes,
                replacementsForSingleQuotes,
                replacementsForAmpersand);
          }
          valueBuilder = new StringBuilder(indentedValue.toString());
          // Only a newline after the first character counts; a value starting with a newline is
          // left as it is.
          if (valueBuilder.indexOf("\n") > 0) {
            // A multi-line value starts on a new line, shifted by the indent string.
            valueBuilder.insert(0, '\n');
            valueBuilder.insert(1, indentString);
          }
        }
      } catch (FormatException | UnescapeParseException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Could not format attribute value: " + attributeValue, e);
        }
      }
    }
    
    value = valueBuilder != null ? valueBuilder.toString() : null;
    // A safety net: any change beyond whitespace, such as a mismatched escape round trip, discards
    // the result so the attribute keeps its original text.
    if(value != null && containsNonWhitespaceChange(attributeValue, value)) {
      logger.warn("Formatting added or removed non-whitespace characters, ignoring the formatted content");
      logger.warn("Initial value " + attributeValue);
      logger.warn("Formatted value " + value);
      value = null;
    }
    
    return value;
  }

  /**
   * Make sure the new text doesn't have some chars added to it.
   * @param original The initial text
   * @param formatted The new text.
   * @return <code>true</code> if the new text contains some change other than whitespace
   * removal or addition.
   */
  static boolean containsNonWhitespaceChange(String original, String formatted) {
    // Walks both strings in parallel, skipping whitespace runs on each side and comparing the
    // remaining characters one by one. Example: "a b" against "a\n  b" gives false, and "a<b"
    // against "a&lt;b" gives true.
    try {
      int initIdx = 0;
      int newTextIdx = 0;
      while(true) {
        initIdx = skipWhitespace(original, initIdx);
        newTextIdx = skipWhitespace(formatted, newTextIdx);
        // The original is exhausted but the formatted text still holds non-whitespace, so
        // characters were added.
        if(initIdx == original.length() && newTextIdx < formatted.length()) {
          return true;
        }
        // Formatted text ended early, so characters were removed.
        if(initIdx < original.length() && newTextIdx == formatted.length()) {
          return true;
        }
        if(initIdx == original.length() && newTextIdx == formatted.length()) {
          return false;
        }
        if(original.charAt(initIdx) != formatted.charAt(newTextIdx)) {
          return true;
        }
        initIdx++;
        newTextIdx++;
      }
    } catch (Exception e) {
      // shouldn't happen
      logger.warn(e.getMessage(), e);
      // Any unexpected exception is reported as a change, so the formatted value is rejected.
      return true;
    }
  }

  /**
   * Skip whitespace characters to return after them.
   * 
   * @param text The text.
   * @param initialIndex The initial index.
   * 
   * @return The next index after all whitespaces.
   */
  private static int skipWhitespace(String text, int initialIndex) {
    int idx = initialIndex;
    // Uses CharUtil.isWhitespace, so this check and the formatter must agree on what counts as
    // whitespace.
    while(idx < text.length() && CharUtil.isWhitespace(text.charAt(idx))) {
      idx++;
    }
    return idx;
  }
  
  /**
   * Helper method to exist in a single place all the information regarding the format and indent.
   *
   * @param source Data to format and indent.
   * @param options The pretty printer options.
   *
   * @return the text resulted from formatting
   * @throws FormatException If the pretty printer fails.
   */
  private String runPrettyPrinter(Reader source, PrettyPrinterOptions options) throws FormatException {
    try {
      // A new pretty printer and writer are created per call, so calls share no parser state.
      XQueryPrettyPrinter pp = new XQueryPrettyPrinter();
      StringWriter writer = new StringWriter();
      pp.setOutputHandler(new XQueryPrettyPrinterOutputHandler(writer));
      pp.prettyPrint(source, options);
      return writer.toString();
    } catch (XQueryPrettyPrintException e) {
      int line = e.getLine();
      if (line == -1) {
        line = -1;
      }
      int column = e.getColumn();
      if (column == -1) {
        column = -1;
      }
      int length = e.getLength();
      if (length == -1) {
        length = -1;
      }
      // Carries the parser's line, column and length so the editor can point at the error, and
      // keeps the original as cause.
      FormatException pe = new FormatException(
          e.getMessage(), line, column, length);
      pe.initCause(e);
      throw pe;
    }
  }
}
