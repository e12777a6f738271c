package ro.dalvetec.contentcompletion.css;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.css.properties.CSSProperties;
import ro.dalvetec.ecss.css.values.CSSValues;

/**
 * Content completion of CSS text (a style sheet or the declarations of a style attribute): the
 * names of the CSS properties where a declaration starts, the CSS keywords after a property's
 * colon.
 */
public class CssContentCompletionManager implements CCManager {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssContentCompletionManager.class.getName());

  /** The names of the CSS properties, sorted. */
  private static final List<String> PROPERTY_NAMES = constants(CSSProperties.class);

  /** The CSS keywords a value may be, sorted. */
  private static final List<String> VALUES = constants(CSSValues.class);

  /**
   * @param type An interface of string constants.
   * @return Its values, with the CSS-wide keywords for the values, sorted.
   */
  private static List<String> constants(Class<?> type) {
    TreeSet<String> names = new TreeSet<String>();
    for (Field field : type.getFields()) {
      if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
        try {
          String value = (String) field.get(null);
          if (value != null && !value.isEmpty()) {
            names.add(value);
          }
        } catch (IllegalAccessException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    if (type == CSSValues.class) {
      names.add("inherit");
      names.add("initial");
    }
    return new ArrayList<String>(names);
  }

  /**
   * @see CCManager#supportsCompletion()
   */
  @Override
  public boolean supportsCompletion() {
    return true;
  }

  /**
   * CSS text has no documentation to show.
   *
   * @see CCManager#getAnnotationAt(int, SyntaxDocumentBase)
   */
  @Override
  public String getAnnotationAt(int offset, SyntaxDocumentBase doc) {
    return null;
  }

  /**
   * A declaration ends at ';' and a rule at '}'.
   *
   * @see CCManager#isEndChar(char, char)
   */
  @Override
  public boolean isEndChar(char previous, char typed) {
    return typed == ';' || typed == '}';
  }

  /**
   * The colon after a property name starts the completion of its value.
   *
   * @see CCManager#isStartChar(char)
   */
  @Override
  public boolean isStartChar(char typed) {
    return typed == ':';
  }

  /**
   * @see CCManager#isAttributeStartChar(char)
   */
  @Override
  public boolean isAttributeStartChar(char typed) {
    return false;
  }

  /**
   * Proposes the property names that start with the word before the offset where a declaration
   * starts (after '{', ';' or at the start of the text), the keywords that start with it after a
   * property's colon.
   *
   * @see CCManager#computeProposals(SyntaxDocumentBase, int, int)
   */
  @Override
  public CompletionResult computeProposals(SyntaxDocumentBase doc, int offset, int ch) {
    String before;
    try {
      before = doc.getText(0, offset);
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
    int start = offset;
    while (start > 0 && isNameChar(before.charAt(start - 1))) {
      start--;
    }
    String prefix = before.substring(start);
    int i = start;
    while (i > 0 && Character.isWhitespace(before.charAt(i - 1))) {
      i--;
    }
    char boundary = i > 0 ? before.charAt(i - 1) : ';';
    List<String> candidates;
    if (boundary == ':' && !isInSelector(before, i - 1)) {
      candidates = VALUES;
    } else if (boundary == '{' || boundary == ';') {
      candidates = PROPERTY_NAMES;
    } else {
      return null;
    }
    List<CompletionItem> proposals = new ArrayList<CompletionItem>();
    for (String candidate : candidates) {
      if (candidate.startsWith(prefix)) {
        proposals.add(new SimpleCompletionItem(candidate));
      }
    }
    return new CompletionResult(prefix, proposals);
  }

  /**
   * @return <code>true</code> if the colon at the offset is in a selector (a pseudo-class such as
   * "p:first-child"), not after a property: no '{' is open before it.
   */
  private static boolean isInSelector(String text, int colon) {
    int open = text.lastIndexOf('{', colon);
    int close = text.lastIndexOf('}', colon);
    boolean anyBrace = open != -1 || close != -1;
    return anyBrace && open < close;
  }

  /**
   * @return <code>true</code> for a character of a CSS name.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_';
  }

  /**
   * CSS has no calls whose signatures to show.
   *
   * @see CCManager#getPopupItems(String, Document, int)
   */
  @Override
  public Object[] getPopupItems(String title, Document doc, int offset) {
    return new Object[0];
  }

  /**
   * CSS has no entity references.
   *
   * @see CCManager#getEntityText(int, SyntaxDocumentBase)
   */
  @Override
  public String getEntityText(int offset, SyntaxDocumentBase doc) {
    return null;
  }
}
