package ro.dalvetec.ecss.preview;

import java.util.Set;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.timer.TimerFactory;
import ro.dalvetec.ecss.data.model.AuthorDataModel;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.strictediting.paste.PasteStrategySolution;
import ro.dalvetec.ecss.strictediting.paste.SolutionListener;
import ro.dalvetec.exml.editor.outline.DocumentSettings;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;

/**
 * Author component for preview.
 */
public class PreviewAuthorComponent extends AuthorComponent4 {
  /**
   * Timer factory.
   */
  private TimerFactory timerFactory;

  /**
   * Constructor.
   * @param timerFactory Timer factory.
   * @param contentCompletionHandler Content completion handler.
   */
  public PreviewAuthorComponent(TimerFactory timerFactory, ContentCompletionHandler contentCompletionHandler) {
    // Only the content completion handler is passed through; the other superclass arguments are
    // fixed.
    super(-1, -1, contentCompletionHandler, null, 1, null);
    this.timerFactory = timerFactory;
  }

  /**
   * @see ro.dalvetec.ecss.component.AuthorComponent4#chooseFromProposalList(java.util.Set, ro.dalvetec.ecss.strictediting.paste.SolutionListener)
   */
  @Override
  public PasteStrategySolution chooseFromProposalList(
      Set<PasteStrategySolution> proposals, SolutionListener listener) {
    // Returning null chooses no paste strategy, so the preview never asks the user to pick one.
    return null;
  }

  /**
   * @see ro.dalvetec.ecss.component.AuthorComponent4#doMiddleClickPaste()
   */
  @Override
  public void doMiddleClickPaste() {}

  /**
   * @see ro.dalvetec.ecss.component.AuthorComponent4#createTimer(int, boolean)
   */
  @Override
  public DocumentSettings createTimer(int period, boolean repeat) {
    // Every timer comes from the factory given to the constructor, so a null factory makes this
    // throw.
    return timerFactory.createTimer(period, repeat);
  }

  /**
   * @see ro.dalvetec.ecss.component.AuthorComponent4#editAttributesInplace()
   */
  @Override
  public void editAttributesInplace() {}

  /**
   * Allows or forbids the changes of the document shown.
   *
   * @param allowed <code>false</code> for a read-only preview.
   */
  public void setEditingAllowed(boolean allowed) {
    getController().setReadOnly(!allowed);
  }

  /**
   * Shows a document.
   *
   * @param document The document.
   */
  public void setDocument(AuthorDocumentImpl document) {
    setAuthorDocument(document);
  }

  /**
   * Lays the document out again, after the size of the preview changed.
   *
   * @param keepCaretVisible <code>true</code> to scroll the caret into view afterwards; the
   * preview has no caret to keep.
   */
  public void recomputeLayout(boolean keepCaretVisible) {
    refresh();
  }

  /**
   * No default model is created; null is returned to the superclass.
   */
  @Override
  protected AuthorDataModel createDefaultModel() {
    return null;
  }

}
