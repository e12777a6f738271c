package org.apache.xerces.impl.locator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.util.MessageFormatter;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.xml.sax.ErrorHandler;

/**
 * Stand-in for the Xerces extension class that Xerces-J lacks: an error reporter that wraps the
 * parser's own one (all reports go to it) and, while a start tag is being handled, tells where
 * each of its attributes stands. It reads the start tag that ends at the parser's position from
 * the document named by the parser's system ID.
 */
public class XMLLocatingErrorReporter extends XMLErrorReporter {
  /** The parser's error reporter. */
  private final XMLErrorReporter delegate;
  /** The system ID of the text read last. */
  private String textSystemId;
  /** The text read last. */
  private String text;
  /** The line of the last lookup, to see a new parse starting over the same document. */
  private int lastLine;

  /**
   * Constructor.
   *
   * @param delegate The parser's error reporter.
   */
  public XMLLocatingErrorReporter(XMLErrorReporter delegate) {
    this.delegate = delegate;
  }

  /**
   * Finds an attribute of the start tag the parser has just read.
   *
   * @param qName The qualified name of the attribute.
   * @return Where it stands, or <code>null</code> if the tag has no such attribute or the
   *         document cannot be read.
   */
  public AttributeLocator getAttributeWithName(String qName) {
    XMLLocator locator = getLocator();
    if (locator == null || locator.getExpandedSystemId() == null) {
      return null;
    }
    String systemId = locator.getExpandedSystemId();
    int line = locator.getLineNumber();
    if (text == null || !systemId.equals(textSystemId) || line < lastLine) {
      text = read(systemId);
      textSystemId = systemId;
    }
    lastLine = line;
    if (text == null) {
      return null;
    }
    int end = offset(line, locator.getColumnNumber());
    int start = end <= 0 ? -1 : text.lastIndexOf('<', end - 1);
    if (start < 0) {
      return null;
    }
    // Skip the element name, then read name="value" pairs up to the end of the tag.
    int i = start + 1;
    while (i < end && !isSpace(text.charAt(i)) && text.charAt(i) != '>' && text.charAt(i) != '/') {
      i++;
    }
    while (i < end) {
      while (i < end && isSpace(text.charAt(i))) {
        i++;
      }
      int nameStart = i;
      while (i < end && !isSpace(text.charAt(i)) && "=/>".indexOf(text.charAt(i)) < 0) {
        i++;
      }
      if (i == nameStart) {
        break;
      }
      String name = text.substring(nameStart, i);
      while (i < end && text.charAt(i) != '"' && text.charAt(i) != '\'') {
        i++;
      }
      if (i >= end) {
        break;
      }
      int valueStart = i;
      int valueEnd = text.indexOf(text.charAt(i), i + 1);
      if (valueEnd < 0 || valueEnd >= end) {
        break;
      }
      i = valueEnd + 1;
      if (name.equals(qName)) {
        int[] n = lineColumn(nameStart);
        int[] vs = lineColumn(valueStart);
        int[] ve = lineColumn(valueEnd + 1);
        return new AttributeLocator(name, text.substring(valueStart + 1, valueEnd), systemId,
            n[0], n[1], vs[0], vs[1], ve[0], ve[1]);
      }
    }
    return null;
  }

  /**
   * @return The parser's position in the document: this reporter's locator, or else the wrapped
   *         reporter's.
   */
  private XMLLocator getLocator() {
    if (fLocator != null) {
      return fLocator;
    }
    try {
      Field field = XMLErrorReporter.class.getDeclaredField("fLocator");
      field.setAccessible(true);
      return (XMLLocator) field.get(delegate);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /**
   * @param systemId The system ID.
   * @return The text of the document, <code>null</code> if it cannot be read.
   */
  private static String read(String systemId) {
    try (InputStream in = new URL(systemId).openStream();
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
      return sb.toString();
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  /**
   * @param line The 1-based line.
   * @param column The 1-based column.
   * @return The offset in the text.
   */
  private int offset(int line, int column) {
    int offset = 0;
    for (int l = 1; l < line && offset >= 0; l++) {
      offset = text.indexOf('\n', offset);
      offset = offset < 0 ? -1 : offset + 1;
    }
    return offset < 0 ? -1 : Math.min(text.length(), offset + column - 1);
  }

  /**
   * @param offset An offset in the text.
   * @return The 1-based line and column.
   */
  private int[] lineColumn(int offset) {
    int line = 1;
    int lineStart = 0;
    for (int i = 0; i < offset; i++) {
      if (text.charAt(i) == '\n') {
        line++;
        lineStart = i + 1;
      }
    }
    return new int[] {line, offset - lineStart + 1};
  }

  /**
   * @param c A character.
   * @return <code>true</code> for XML white space.
   */
  private static boolean isSpace(char c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r';
  }

  @Override
  public void setDocumentLocator(XMLLocator locator) {
    super.setDocumentLocator(locator);
    delegate.setDocumentLocator(locator);
  }

  @Override
  public String reportError(String domain, String key, Object[] arguments, short severity)
      throws XNIException {
    return delegate.reportError(domain, key, arguments, severity);
  }

  @Override
  public String reportError(String domain, String key, Object[] arguments, short severity,
      Exception exception) throws XNIException {
    return delegate.reportError(domain, key, arguments, severity, exception);
  }

  @Override
  public String reportError(XMLLocator location, String domain, String key, Object[] arguments,
      short severity) throws XNIException {
    return delegate.reportError(location, domain, key, arguments, severity);
  }

  @Override
  public String reportError(XMLLocator location, String domain, String key, Object[] arguments,
      short severity, Exception exception) throws XNIException {
    return delegate.reportError(location, domain, key, arguments, severity, exception);
  }

  @Override
  public void putMessageFormatter(String domain, MessageFormatter messageFormatter) {
    delegate.putMessageFormatter(domain, messageFormatter);
  }

  @Override
  public MessageFormatter getMessageFormatter(String domain) {
    return delegate.getMessageFormatter(domain);
  }

  @Override
  public MessageFormatter removeMessageFormatter(String domain) {
    return delegate.removeMessageFormatter(domain);
  }

  @Override
  public void setLocale(Locale locale) {
    delegate.setLocale(locale);
  }

  @Override
  public Locale getLocale() {
    return delegate.getLocale();
  }

  @Override
  public boolean getFeature(String featureId) {
    return delegate.getFeature(featureId);
  }

  @Override
  public XMLErrorHandler getErrorHandler() {
    return delegate.getErrorHandler();
  }

  @Override
  public ErrorHandler getSAXErrorHandler() {
    return delegate.getSAXErrorHandler();
  }
}
