package ro.dalvetec.exml.editor.pagetext;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider;
import ro.dalvetec.syntaxhighlight.SyntaxHighlightEditor;

/**
 * The text component of a text page: it edits the document of the page, undoes the changes,
 * grouping those made by one action into one undoable edit, and gives the content completion of
 * the page the text it works on.
 */
public class TextEditorComponent extends SyntaxHighlightEditor implements CCEditor {

  /**
   * Keeps the changes of the document, to undo and redo them.
   */
  private final UndoManager undoManager = new UndoManager();

  /**
   * The edit grouping the changes made since {@link #beginCompoundUndoableEdit()}, or
   * <code>null</code> when none is open.
   */
  private CompoundEdit compoundEdit;

  /**
   * <code>true</code> when the long lines are not wrapped (the text pane wraps them by default).
   */
  private boolean noLineWrap;

  /**
   * How many {@link #beginCompoundUndoableEdit()} calls are not ended yet.
   */
  private int compoundDepth;

  /**
   * The content completion of the page, may be <code>null</code>.
   */
  private CCManager ccManager;

  /**
   * What finds the hyperlinks of the text (references to other resources), the highest priority
   * first.
   */
  private final List<HyperlinkProvider> hyperlinkProviders = new ArrayList<>();

  /**
   * Records the changes of the document.
   */
  private final UndoableEditListener undoRecorder = new UndoableEditListener() {
    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
      if (compoundEdit != null) {
        compoundEdit.addEdit(e.getEdit());
      } else {
        undoManager.addEdit(e.getEdit());
      }
    }
  };

  /**
   * Creates the component, on an empty document whose changes it records.
   */
  public TextEditorComponent() {
    super();
    // The superclass sets its first document before the fields of this class exist.
    getDocument().addUndoableEditListener(undoRecorder);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A click with Ctrl (Command on Mac) held follows a hyperlink.
        int shortcutMask = InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK;
        if (e.getClickCount() == 1 && (e.getModifiersEx() & shortcutMask) != 0) {
          Hyperlink link = getHyperlinkAt(viewToModel2D(e.getPoint()));
          if (link != null) {
            e.consume();
            link.open();
          }
        }
      }
    });
  }

  /**
   * Adds a finder of the hyperlinks of the text; a click with Ctrl (Command on Mac) held opens
   * the hyperlink under the mouse.
   *
   * @param provider The finder.
   */
  public void addHyperlinkDetector(HyperlinkProvider provider) {
    hyperlinkProviders.add(provider);
    hyperlinkProviders.sort(Comparator.comparingInt(HyperlinkProvider::getPriority).reversed());
  }

  /**
   * Returns the hyperlink at an offset: the first one found by the finders, the highest priority
   * first.
   *
   * @param offset The offset in the document.
   * @return The hyperlink, <code>null</code> when there is none.
   */
  public Hyperlink getHyperlinkAt(int offset) {
    if (offset < 0) {
      return null;
    }
    for (HyperlinkProvider provider : hyperlinkProviders) {
      Hyperlink[] links = provider.getHyperlinks(this, offset);
      if (links != null && links.length > 0) {
        return links[0];
      }
    }
    return null;
  }

  /**
   * Sets the document edited, and records its changes from now on.
   *
   * @see javax.swing.text.JTextComponent#setDocument(javax.swing.text.Document)
   */
  @Override
  public void setDocument(Document doc) {
    Document old = getDocument();
    if (old != null && undoRecorder != null) {
      old.removeUndoableEditListener(undoRecorder);
    }
    super.setDocument(doc);
    if (doc != null && undoRecorder != null) {
      doc.addUndoableEditListener(undoRecorder);
    }
    if (undoManager != null) {
      undoManager.discardAllEdits();
    }
  }

  /**
   * Returns what keeps the changes of the document, for the undo and redo actions of the page.
   *
   * @return The undo manager.
   */
  public UndoManager getUndoManager() {
    return undoManager;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#beginCompoundUndoableEdit()
   */
  @Override
  public void beginCompoundUndoableEdit() {
    if (compoundDepth++ == 0) {
      compoundEdit = new CompoundEdit();
    }
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#endCompoundUndoableEdit()
   */
  @Override
  public void endCompoundUndoableEdit() {
    if (compoundDepth > 0 && --compoundDepth == 0) {
      CompoundEdit edit = compoundEdit;
      compoundEdit = null;
      edit.end();
      if (edit.isSignificant()) {
        undoManager.addEdit(edit);
      }
    }
  }

  /**
   * Processes a key event as the plain text component does, past the content completion.
   *
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#superProcessKeyEvent(java.awt.event.KeyEvent)
   */
  @Override
  public void superProcessKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
  }

  /**
   * The component shows no completion window of its own: there is nothing to cancel.
   *
   * @see ro.dalvetec.contentcompletion.editor.CCTextComponent#cancelCC()
   */
  @Override
  public void cancelCC() {
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCEditor#getLineWrap()
   */
  @Override
  public boolean getLineWrap() {
    return !noLineWrap;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCEditor#setLineWrap(boolean)
   */
  @Override
  public void setLineWrap(boolean wrap) {
    boolean old = getLineWrap();
    noLineWrap = !wrap;
    firePropertyChange("lineWrap", old, wrap);
    revalidate();
    repaint();
  }

  /**
   * Follows the width of the viewport when the lines wrap, or when they fit in it.
   *
   * @see javax.swing.JEditorPane#getScrollableTracksViewportWidth()
   */
  @Override
  public boolean getScrollableTracksViewportWidth() {
    boolean tracks = super.getScrollableTracksViewportWidth();
    if (noLineWrap && getParent() instanceof JViewport) {
      tracks = getUI().getPreferredSize(this).width <= getParent().getWidth();
    }
    return tracks;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCEditor#getActiveComponent()
   */
  @Override
  public JTextComponent getActiveComponent() {
    return this;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CCEditor#getCCManager()
   */
  @Override
  public CCManager getCCManager() {
    return ccManager;
  }

  /**
   * Sets the content completion of the page.
   *
   * @param ccManager The content completion, may be <code>null</code>.
   */
  public void setCCManager(CCManager ccManager) {
    this.ccManager = ccManager;
  }

  /**
   * Sets whether the view scrolls to keep the caret visible when the caret moves.
   *
   * @param enable <code>true</code> to follow the caret.
   */
  public void enableScrollFollowsCaretMove(boolean enable) {
    Caret caret = getCaret();
    if (caret instanceof DefaultCaret) {
      ((DefaultCaret) caret).setUpdatePolicy(
          enable ? DefaultCaret.UPDATE_WHEN_ON_EDT : DefaultCaret.NEVER_UPDATE);
    }
  }
}
