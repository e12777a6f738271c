package ro.dalvetec.contentcompletion.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.document.UndoSupportUtil;
import ro.dalvetec.document.UndoableDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * A text area with syntax highlight documents and content completion (the proposals of a
 * {@link CCManager} as the user types), undo, the line of the caret highlighted, and optional
 * spaces for tabs and indenting of pasted lines.
 */
public class CompletionTextArea extends JTextArea implements CCTextComponent, KeyEventProcessor {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CompletionTextArea.class.getName());

  /** The colour of the caret's line. */
  private static final Color CURRENT_LINE_COLOR = new Color(232, 242, 254);

  /** Processes the key strokes, showing the completion proposals. */
  private final KeyEventHandler keyHandler;

  /** <code>true</code> when the documents set on the area get undo support. */
  private boolean undoEnabled;

  /** <code>true</code> to insert spaces, not a tab character, for the Tab key. */
  private boolean useSpacesInsteadTab;

  /** <code>true</code> to indent the pasted lines as the caret's line. */
  private boolean indentOnPaste;

  /** <code>true</code> when the line of the caret is not highlighted. */
  private boolean disableHighlightCurrentLine;

  /**
   * Constructor.
   *
   * @param document The document, <code>null</code> for a new plain one.
   * @param text The text to start with, or <code>null</code>.
   * @param ccManager The manager of the completion proposals, or <code>null</code> for none.
   */
  public CompletionTextArea(Document document, String text, CCManager ccManager) {
    super(document, text, 0, 0);
    keyHandler = new KeyEventHandler(this);
    if (ccManager != null) {
      keyHandler.setCompletionManager(ccManager);
    }
    try {
      getHighlighter().addHighlight(0, 0, new CurrentLinePainter());
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    addCaretListener(e -> {
      if (!disableHighlightCurrentLine) {
        invokeLater(this::repaint);
      }
    });
  }

  /**
   * @return A plain text document with syntax highlight support, when no document is given.
   *
   * @see javax.swing.JTextArea#createDefaultModel()
   */
  @Override
  protected Document createDefaultModel() {
    return new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker("text/plain"), false);
  }

  /**
   * @return <code>true</code> for the main editor of a page, whose undo and redo come from the
   * application's menus; a text area inside another view binds its own undo and redo keys.
   */
  protected boolean isMainEditor() {
    return true;
  }

  /**
   * Runs a task later, on the event thread.
   *
   * @param r The task.
   */
  public void invokeLater(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Runs a task on the event thread and waits for it to end.
   *
   * @param r The task.
   */
  public void invokeSynchronously(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(r);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Gives the documents set on the area, this one and the later ones, undo support.
   */
  public void setEnabledDefaultUndoShortcuts() {
    undoEnabled = true;
    UndoSupportUtil.installUndoSupport(getDocument());
  }

  /**
   * Binds the undo and redo keys to the undo manager of the document, unless the area is a main
   * editor (its undo comes from the menus).
   */
  public void installUndoRedoKeyBindings() {
    if (!isMainEditor()) {
      UndoSupportUtil.installUndoRedoKeys(this);
    }
  }

  /**
   * Sets a document, with undo support if undo was enabled.
   *
   * @see javax.swing.text.JTextComponent#setDocument(javax.swing.text.Document)
   */
  @Override
  public void setDocument(Document doc) {
    super.setDocument(doc);
    if (undoEnabled && doc != null) {
      UndoSupportUtil.installUndoSupport(doc);
    }
  }

  /**
   * @param useSpacesInsteadTab <code>true</code> to insert spaces for the Tab key, up to the next
   * tab stop.
   */
  public void setUseSpacesInsteadTab(boolean useSpacesInsteadTab) {
    this.useSpacesInsteadTab = useSpacesInsteadTab;
  }

  /**
   * @param disable <code>true</code> to stop highlighting the line of the caret.
   */
  public void setDisableHighlightCurrentLine(boolean disable) {
    this.disableHighlightCurrentLine = disable;
    repaint();
  }

  /**
   * @param indentOnPaste <code>true</code> to indent the pasted lines as the caret's line.
   */
  public void setIndentOnPaste(boolean indentOnPaste) {
    this.indentOnPaste = indentOnPaste;
  }

  /**
   * @param font The font of the text and of the completion proposals.
   */
  public void setUsedFont(Font font) {
    setFont(font);
  }

  /**
   * @see javax.swing.JComponent#setFont(java.awt.Font)
   */
  @Override
  public void setFont(Font font) {
    super.setFont(font);
    // The super constructor sets the font before the handler exists.
    if (keyHandler != null) {
      keyHandler.updateFont(font);
    }
  }

  /**
   * @param ccManager The manager of the completion proposals.
   */
  public void setCCManager(CCManager ccManager) {
    keyHandler.setCompletionManager(ccManager);
  }

  /**
   * Inserts text at the caret; a tab as spaces up to the next tab stop when asked so.
   *
   * @see javax.swing.text.JTextComponent#replaceSelection(java.lang.String)
   */
  @Override
  public void replaceSelection(String content) {
    if (useSpacesInsteadTab && "\t".equals(content)) {
      int column = getSelectionStart() - lineStart(getSelectionStart());
      int tabSize = Math.max(1, getTabSize());
      StringBuilder spaces = new StringBuilder();
      for (int i = column % tabSize; i < tabSize; i++) {
        spaces.append(' ');
      }
      content = spaces.toString();
    }
    super.replaceSelection(content);
  }

  /**
   * Pastes the clipboard's text; its lines after the first get the indent of the caret's line
   * when asked so.
   *
   * @see javax.swing.text.JTextComponent#paste()
   */
  @Override
  public void paste() {
    if (!indentOnPaste || !isEditable()) {
      super.paste();
      return;
    }
    try {
      Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
      if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        super.paste();
        return;
      }
      String text = (String) contents.getTransferData(DataFlavor.stringFlavor);
      replaceSelection(indent(text, leadingWhitespace(getSelectionStart())));
    } catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
      logger.debug(e.getMessage(), e);
      super.paste();
    }
  }

  /**
   * @return The text with the indent added after each of its line ends.
   */
  static String indent(String text, String indent) {
    return indent.isEmpty() ? text : text.replace("\n", "\n" + indent);
  }

  /**
   * @return The spaces and tabs at the start of the line of the offset.
   */
  private String leadingWhitespace(int offset) {
    StringBuilder indent = new StringBuilder();
    try {
      int start = lineStart(offset);
      String line = getText(start, offset - start);
      for (int i = 0; i < line.length() && (line.charAt(i) == ' ' || line.charAt(i) == '\t'); i++) {
        indent.append(line.charAt(i));
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    return indent.toString();
  }

  /**
   * @return The offset where the line of the offset starts.
   */
  private int lineStart(int offset) {
    try {
      return getLineStartOffset(getLineOfOffset(offset));
    } catch (BadLocationException e) {
      return 0;
    }
  }

  /**
   * @see CCTextComponent#superProcessKeyEvent(java.awt.event.KeyEvent)
   */
  @Override
  public void superProcessKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
  }

  /**
   * The key events go through the completion's key handler.
   *
   * @see javax.swing.JComponent#processKeyEvent(java.awt.event.KeyEvent)
   */
  @Override
  public void processKeyEvent(KeyEvent e) {
    keyHandler.processKeyEvent(e);
  }

  /**
   * @see CCTextComponent#beginCompoundUndoableEdit()
   */
  @Override
  public void beginCompoundUndoableEdit() {
    if (getDocument() instanceof UndoableDocument && ((UndoableDocument) getDocument()).getUndoManager() != null) {
      ((UndoableDocument) getDocument()).beginCompoundEdit();
    }
  }

  /**
   * @see CCTextComponent#endCompoundUndoableEdit()
   */
  @Override
  public void endCompoundUndoableEdit() {
    if (getDocument() instanceof UndoableDocument && ((UndoableDocument) getDocument()).getUndoManager() != null) {
      ((UndoableDocument) getDocument()).endCompoundEdit();
    }
  }

  /**
   * @see CCTextComponent#cancelCC()
   */
  @Override
  public void cancelCC() {
    keyHandler.cancelCompletion();
  }

  /**
   * Paints the background of the caret's line, under the text.
   */
  private class CurrentLinePainter implements Highlighter.HighlightPainter {
    @Override
    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
      if (disableHighlightCurrentLine) {
        return;
      }
      try {
        Rectangle caret = modelToView(getCaretPosition());
        if (caret != null) {
          g.setColor(CURRENT_LINE_COLOR);
          g.fillRect(0, caret.y, getWidth(), caret.height);
        }
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }
}
