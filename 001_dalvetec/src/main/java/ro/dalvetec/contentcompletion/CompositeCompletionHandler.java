package ro.dalvetec.contentcompletion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.Document;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * A completion manager made of a primary manager and others asked after it, such as XML
 * completion for the markup with XPath completion inside attribute values. A question is answered
 * by the first manager that has an answer.
 */
public class CompositeCompletionHandler implements CCManager {
  /** The managers, the primary first. */
  private final List<CCManager> managers = new ArrayList<CCManager>();

  /**
   * Constructor.
   *
   * @param primary The primary manager.
   * @param others The managers asked after it.
   */
  public CompositeCompletionHandler(CCManager primary, CCManager... others) {
    managers.add(primary);
    managers.addAll(Arrays.asList(others));
  }

  /**
   * @return The primary manager.
   */
  public CCManager getPrimary() {
    return managers.get(0);
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#supportsCompletion()
   */
  @Override
  public boolean supportsCompletion() {
    for (CCManager manager : managers) {
      if (manager.supportsCompletion()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#getAnnotationAt(int, ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public String getAnnotationAt(int offset, SyntaxDocumentBase doc) {
    for (CCManager manager : managers) {
      String annotation = manager.getAnnotationAt(offset, doc);
      if (annotation != null) {
        return annotation;
      }
    }
    return null;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isEndChar(char, char)
   */
  @Override
  public boolean isEndChar(char previous, char typed) {
    for (CCManager manager : managers) {
      if (manager.isEndChar(previous, typed)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isStartChar(char)
   */
  @Override
  public boolean isStartChar(char typed) {
    for (CCManager manager : managers) {
      if (manager.isStartChar(typed)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isAttributeStartChar(char)
   */
  @Override
  public boolean isAttributeStartChar(char typed) {
    for (CCManager manager : managers) {
      if (manager.isAttributeStartChar(typed)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The proposals of the first manager that has any; the last answer when none has.
   *
   * @see ro.dalvetec.contentcompletion.CCManager#computeProposals(ro.dalvetec.document.SyntaxDocumentBase, int, int)
   */
  @Override
  public CompletionResult computeProposals(SyntaxDocumentBase doc, int offset, int ch) {
    CompletionResult result = null;
    for (CCManager manager : managers) {
      if (manager.supportsCompletion()) {
        result = manager.computeProposals(doc, offset, ch);
        if (result != null && result.getProposals() != null && !result.getProposals().isEmpty()) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#getPopupItems(java.lang.String, javax.swing.text.Document, int)
   */
  @Override
  public Object[] getPopupItems(String title, Document doc, int offset) {
    for (CCManager manager : managers) {
      Object[] items = manager.getPopupItems(title, doc, offset);
      if (items != null && items.length > 0) {
        return items;
      }
    }
    return null;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#getEntityText(int, ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public String getEntityText(int offset, SyntaxDocumentBase doc) {
    for (CCManager manager : managers) {
      String text = manager.getEntityText(offset, doc);
      if (text != null) {
        return text;
      }
    }
    return null;
  }
}
