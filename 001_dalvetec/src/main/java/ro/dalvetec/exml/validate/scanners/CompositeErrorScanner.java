package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Runs several error scanners on the same document, in order, and joins their results.
 */
public class CompositeErrorScanner implements ValidationScanner {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(CompositeErrorScanner.class.getName());
  /** The scanners, in the order they run. */
  private final ErrorScanner[] scanners;

  /**
   * Constructor.
   *
   * @param scanners The scanners, in the order they run.
   */
  public CompositeErrorScanner(ErrorScanner[] scanners) {
    this.scanners = scanners != null ? scanners : new ErrorScanner[0];
  }

  /**
   * @return The scanners, in the order they run.
   */
  public ErrorScanner[] getScanners() {
    return scanners;
  }

  /**
   * @return <code>true</code> if the scanners check one document type together, as one
   * validation.
   */
  protected boolean isCombined() {
    return false;
  }

  /**
   * Gets the scanners ready before the first validation. The scanners load their schemas when
   * built, so they are ready as soon as this scanner exists.
   */
  public void prepareScanners() {
    logger.debug("{} scanners ready", scanners.length);
  }

  /**
   * Runs every scanner on the content and joins their messages, IDs and ID values.
   *
   * @see ErrorScanner#validate(String, Reader, int, int)
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    String content;
    try {
      content = read(reader);
    } catch (IOException e) {
      DocumentPositionedInfo fatal = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), url);
      ValidationResult result = new ValidationResult();
      List<DocumentPositionedInfo> messages = new ArrayList<>();
      messages.add(fatal);
      result.setMessages(messages);
      return result;
    }
    List<DocumentPositionedInfo> messages = new ArrayList<>();
    List<IDValue> idValues = null;
    Set<String> ids = null;
    for (ErrorScanner scanner : scanners) {
      ValidationResult partial = scanner.validate(url, new StringReader(content), startOffset, endOffset);
      if (partial == null) {
        continue;
      }
      if (partial.getMessages() != null) {
        messages.addAll(partial.getMessages());
      }
      if (partial.getIdValues() != null) {
        idValues = idValues == null ? new ArrayList<>() : idValues;
        idValues.addAll(partial.getIdValues());
      }
      if (partial.getIds() != null) {
        ids = ids == null ? new HashSet<>() : ids;
        ids.addAll(partial.getIds());
      }
    }
    ValidationResult result = new ValidationResult();
    result.setMessages(messages);
    result.setIdValues(idValues);
    result.setIds(ids);
    return result;
  }

  /**
   * @return The schema names of the scanners that collect them, joined.
   */
  @Override
  public Map<NameKey, String> collectSchemaNames() {
    Map<NameKey, String> names = new HashMap<>();
    for (ErrorScanner scanner : scanners) {
      if (scanner instanceof ValidationScanner) {
        names.putAll(((ValidationScanner) scanner).collectSchemaNames());
      }
    }
    return names;
  }

  /**
   * Hands schema names collected earlier to the scanners that use them.
   *
   * @param names The names, may be <code>null</code>.
   */
  @Override
  public void applySchemaNames(Map<NameKey, String> names) {
    for (ErrorScanner scanner : scanners) {
      if (scanner instanceof ValidationScanner) {
        ((ValidationScanner) scanner).applySchemaNames(names);
      }
    }
  }

  /**
   * @return <code>true</code> if every scanner is ignorable.
   */
  @Override
  public boolean isIgnorable() {
    for (ErrorScanner scanner : scanners) {
      if (!scanner.isIgnorable()) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param reader A reader, may be <code>null</code>.
   * @return All it gives.
   * @throws IOException If reading fails.
   */
  private static String read(Reader reader) throws IOException {
    if (reader == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    return sb.toString();
  }
}
