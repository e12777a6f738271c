package org.apache.xerces.impl.locator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.util.MessageFormatter;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;

/**
 * An error reporter that takes the place of a parser's own reporter: it hands every report on to
 * the wrapped reporter and keeps the document locator the scanner gives it, so that, while a start
 * element is reported, the position of each attribute of that start tag can be found.
 * <p>
 * The scanner is past the start tag when the element is reported, so the tag is read back from
 * the text of the current entity, taken from its expanded system ID. An entity without a system
 * ID has no attribute positions.
 */
public class XMLLocatingErrorReporter extends XMLErrorReporter {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XMLLocatingErrorReporter.class.getName());

  /** The wrapped reporter that reports the errors. */
  private final XMLErrorReporter delegate;

  /** The system ID of the text read last. */
  private String textSystemId;

  /** The text read last, or null when it could not be read. */
  private String text;

  /** Offsets in the text where each line starts. */
  private int[] lineStarts;

  /** When the text was read from a local file, the time that file was last modified. */
  private long textTimestamp;

  /**
   * Constructor.
   *
   * @param delegate The reporter of the parser, which still reports the errors.
   */
  public XMLLocatingErrorReporter(XMLErrorReporter delegate) {
    this.delegate = delegate;
  }

  /**
   * Finds the attribute with the given qualified name in the start tag the parser just scanned.
   *
   * @param qName The qualified name of the attribute.
   * @return The attribute location, or <code>null</code> when the tag has no such attribute or its
   *         text cannot be read.
   */
  public AttributeLocator getAttributeWithName(String qName) {
    XMLLocator locator = fLocator;
    if (locator == null || qName == null) {
      return null;
    }
    String systemId = locator.getExpandedSystemId();
    if (!loadText(systemId)) {
      return null;
    }
    int line = locator.getLineNumber();
    int column = locator.getColumnNumber();
    if (line < 1 || line > lineStarts.length || column < 1) {
      return null;
    }
    int end = Math.min(text.length(), lineStarts[line - 1] + column - 1);
    // No '<' may stand in an attribute value, so the last one before the end opens the tag.
    int start = text.lastIndexOf('<', end - 1);
    return start == -1 ? null : findAttribute(qName, start, end, systemId);
  }

  /**
   * Scans the attributes of the tag between the given offsets.
   */
  private AttributeLocator findAttribute(String qName, int start, int end, String systemId) {
    int i = start + 1;
    // Skip the element name.
    while (i < end && !isSpace(text.charAt(i)) && text.charAt(i) != '>' && text.charAt(i) != '/') {
      i++;
    }
    while (i < end) {
      while (i < end && isSpace(text.charAt(i))) {
        i++;
      }
      int nameStart = i;
      while (i < end && text.charAt(i) != '=' && !isSpace(text.charAt(i)) && text.charAt(i) != '>' && text.charAt(i) != '/') {
        i++;
      }
      if (i == nameStart) {
        break;
      }
      String name = text.substring(nameStart, i);
      while (i < end && isSpace(text.charAt(i))) {
        i++;
      }
      if (i >= end || text.charAt(i) != '=') {
        break;
      }
      i++;
      while (i < end && isSpace(text.charAt(i))) {
        i++;
      }
      if (i >= end) {
        break;
      }
      char quote = text.charAt(i);
      if (quote != '"' && quote != '\'') {
        break;
      }
      int valueStart = i;
      int valueEnd = text.indexOf(quote, valueStart + 1);
      if (valueEnd == -1 || valueEnd >= end) {
        break;
      }
      i = valueEnd + 1;
      if (name.equals(qName)) {
        return new AttributeLocator(name, text.substring(valueStart + 1, valueEnd), systemId,
            position(nameStart), position(valueStart), position(i));
      }
    }
    return null;
  }

  /**
   * @return The 1-based line and column of an offset in the text.
   */
  private int[] position(int offset) {
    int low = 0;
    int high = lineStarts.length - 1;
    while (low < high) {
      int mid = (low + high + 1) / 2;
      if (lineStarts[mid] <= offset) {
        low = mid;
      } else {
        high = mid - 1;
      }
    }
    return new int[] {low + 1, offset - lineStarts[low] + 1};
  }

  /**
   * @return <code>true</code> for an XML white space character.
   */
  private static boolean isSpace(char c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r';
  }

  /**
   * Reads the text of the given system ID unless it was read already.
   *
   * @return <code>true</code> if the text is available.
   */
  private boolean loadText(String systemId) {
    if (systemId == null) {
      return false;
    }
    long timestamp = localTimestamp(systemId);
    if (!systemId.equals(textSystemId) || timestamp != textTimestamp) {
      textSystemId = systemId;
      textTimestamp = timestamp;
      text = null;
      try (InputStream in = new URL(systemId).openStream()) {
        String encoding = fLocator.getEncoding();
        Reader reader = encoding != null ? new InputStreamReader(in, encoding) : new InputStreamReader(in, "UTF-8");
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int read;
        while ((read = reader.read(buf)) != -1) {
          sb.append(buf, 0, read);
        }
        text = sb.toString();
        lineStarts = computeLineStarts(text);
      } catch (IOException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return text != null;
  }

  /**
   * @return When the system ID is a local file, the time it was last modified, so a file changed
   *         between two parses is read again; 0 otherwise.
   */
  private static long localTimestamp(String systemId) {
    if (systemId.startsWith("file:")) {
      try {
        return new File(new URL(systemId).toURI()).lastModified();
      } catch (IOException | URISyntaxException | IllegalArgumentException e) {
        return 0;
      }
    }
    return 0;
  }

  /**
   * @return The offsets where lines start; CR LF, CR and LF end a line.
   */
  private static int[] computeLineStarts(String text) {
    int[] starts = new int[16];
    int count = 1;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n' || (c == '\r' && (i + 1 >= text.length() || text.charAt(i + 1) != '\n'))) {
        if (count == starts.length) {
          int[] bigger = new int[starts.length * 2];
          System.arraycopy(starts, 0, bigger, 0, count);
          starts = bigger;
        }
        starts[count++] = i + 1;
      }
    }
    int[] result = new int[count];
    System.arraycopy(starts, 0, result, 0, count);
    return result;
  }

  /**
   * Keeps the locator and gives it to the wrapped reporter too.
   */
  @Override
  public void setDocumentLocator(XMLLocator locator) {
    super.setDocumentLocator(locator);
    delegate.setDocumentLocator(locator);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#setLocale(java.util.Locale)
   */
  @Override
  public void setLocale(Locale locale) {
    delegate.setLocale(locale);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#getLocale()
   */
  @Override
  public Locale getLocale() {
    return delegate.getLocale();
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#putMessageFormatter(java.lang.String, org.apache.xerces.util.MessageFormatter)
   */
  @Override
  public void putMessageFormatter(String domain, MessageFormatter messageFormatter) {
    delegate.putMessageFormatter(domain, messageFormatter);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#getMessageFormatter(java.lang.String)
   */
  @Override
  public MessageFormatter getMessageFormatter(String domain) {
    return delegate.getMessageFormatter(domain);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#removeMessageFormatter(java.lang.String)
   */
  @Override
  public MessageFormatter removeMessageFormatter(String domain) {
    return delegate.removeMessageFormatter(domain);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#reportError(org.apache.xerces.xni.XMLLocator, java.lang.String, java.lang.String, java.lang.Object[], short, java.lang.Exception)
   */
  @Override
  public String reportError(XMLLocator location, String domain, String key, Object[] arguments, short severity,
      Exception exception) throws XNIException {
    return delegate.reportError(location, domain, key, arguments, severity, exception);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#reset(org.apache.xerces.xni.parser.XMLComponentManager)
   */
  @Override
  public void reset(XMLComponentManager componentManager) throws XNIException {
    textSystemId = null;
    text = null;
    delegate.reset(componentManager);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#setFeature(java.lang.String, boolean)
   */
  @Override
  public void setFeature(String featureId, boolean state) {
    delegate.setFeature(featureId, state);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#getFeature(java.lang.String)
   */
  @Override
  public boolean getFeature(String featureId) {
    return delegate.getFeature(featureId);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#setProperty(java.lang.String, java.lang.Object)
   */
  @Override
  public void setProperty(String propertyId, Object value) {
    delegate.setProperty(propertyId, value);
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#getErrorHandler()
   */
  @Override
  public XMLErrorHandler getErrorHandler() {
    return delegate.getErrorHandler();
  }

  /**
   * @see org.apache.xerces.impl.XMLErrorReporter#getSAXErrorHandler()
   */
  @Override
  public ErrorHandler getSAXErrorHandler() {
    return delegate.getSAXErrorHandler();
  }
}
