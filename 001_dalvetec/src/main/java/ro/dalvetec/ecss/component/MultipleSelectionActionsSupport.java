package ro.dalvetec.ecss.component;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.ContentInterval;

/**
 * Copies and cuts the content of all the selections of a viewport at once.
 */
public class MultipleSelectionActionsSupport {
  /** The controller of the document. */
  private final AuthorDocumentControllerImpl controller;

  /** The viewport: its selections, and it deletes them. */
  private final AuthorComponent4 viewport;

  /**
   * Constructor.
   *
   * @param controller The controller of the document.
   * @param viewport The viewport.
   */
  public MultipleSelectionActionsSupport(AuthorDocumentControllerImpl controller, AuthorComponent4 viewport) {
    this.controller = controller;
    this.viewport = viewport;
  }

  /**
   * @return The content of the selections, one fragment for each, with their text joined by
   * line breaks; <code>null</code> when nothing is selected.
   * @throws BadLocationException A selection is outside the document.
   */
  public AuthorClipboardObject copy() throws BadLocationException {
    List<ContentInterval> intervals = viewport.getAPISelectionModel().getSelectionIntervals();
    List<AuthorDocumentFragmentClipboardObject> fragments = new ArrayList<>();
    StringBuilder text = new StringBuilder();
    for (ContentInterval interval : intervals) {
      if (interval.getEndOffset() > interval.getStartOffset()) {
        AuthorDocumentFragment fragment =
            controller.createDocumentFragment(interval.getStartOffset(), interval.getEndOffset() - 1);
        fragments.add(new AuthorDocumentFragmentClipboardObject(fragment, null));
        if (text.length() > 0) {
          text.append('\n');
        }
        text.append(controller.getText(interval.getStartOffset(), interval.getEndOffset()));
      }
    }
    return fragments.isEmpty() ? null : new AuthorClipboardObject(text.toString(),
        fragments.toArray(new AuthorDocumentFragmentClipboardObject[0]), null);
  }

  /**
   * Copies the selections, then deletes them.
   *
   * @return The content of the selections, <code>null</code> when nothing is selected.
   * @throws BadLocationException A selection is outside the document.
   * @throws InvalidEditException The document is read-only.
   */
  public AuthorClipboardObject cut() throws BadLocationException, InvalidEditException {
    if (controller.getReadOnlyReason() != null) {
      throw new InvalidEditException("Cut", controller.getReadOnlyReason(), true);
    }
    AuthorClipboardObject copied = copy();
    if (copied != null) {
      viewport.deleteSelection();
    }
    return copied;
  }
}
