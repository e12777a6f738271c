package ro.dalvetec.exml.editor.pagetext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider;
import ro.dalvetec.syntaxhighlight.SyntaxEditorKit;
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
   * The numbers of the lines, shown beside the text while asked for; made when first shown.
   */
  private LineNumbers lineNumbers;

  /**
   * The column of the print margin, 0 when no margin is shown.
   */
  private int printMarginColumn;

  /**
   * The color of the print margin.
   */
  private Color printMarginColor = Color.LIGHT_GRAY;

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
    if (old != wrap && getEditorKit() instanceof SyntaxEditorKit) {
      // The kit's views wrap or not: the text UI builds them again, as it does when the font
      // changes.
      ((SyntaxEditorKit) getEditorKit()).setLineWrap(wrap);
      firePropertyChange("font", null, getFont());
    }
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
    if (getParent() instanceof JViewport) {
      tracks = !noLineWrap || getUI().getPreferredSize(this).width <= getParent().getWidth();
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
   * Shows or hides the numbers of the lines, in the row header of the scroll pane showing the
   * text.
   *
   * @param visible <code>true</code> to show them.
   * @param foreground The color of the numbers, <code>null</code> for the text's own.
   */
  public void setLineNumbersVisible(boolean visible, Color foreground) {
    JScrollPane scrollPane = getParent() instanceof JViewport && getParent().getParent() instanceof JScrollPane
        ? (JScrollPane) getParent().getParent() : null;
    if (scrollPane == null) {
      return;
    }
    if (visible) {
      if (lineNumbers == null) {
        lineNumbers = new LineNumbers(this);
      }
      lineNumbers.setForeground(foreground != null ? foreground : getForeground());
      if (scrollPane.getRowHeader() == null || scrollPane.getRowHeader().getView() != lineNumbers) {
        scrollPane.setRowHeaderView(lineNumbers);
      }
      lineNumbers.repaint();
    } else if (scrollPane.getRowHeader() != null && scrollPane.getRowHeader().getView() == lineNumbers) {
      scrollPane.setRowHeaderView(null);
    }
  }

  /**
   * Shows a line down the text at a column, where the lines should end to be printed (the print
   * margin), or hides it.
   *
   * @param column The column of the margin, 0 or less to hide it.
   * @param color The color of the margin, <code>null</code> for light gray.
   */
  public void setPrintMargin(int column, Color color) {
    printMarginColumn = Math.max(column, 0);
    printMarginColor = color != null ? color : Color.LIGHT_GRAY;
    repaint();
  }

  /**
   * Paints the text, and the print margin over it when it is shown (not when printed).
   *
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (printMarginColumn > 0 && !isPaintingForPrint()) {
      int x = getInsets().left + printMarginColumn * getFontMetrics(getFont()).charWidth('m');
      g.setColor(printMarginColor);
      g.drawLine(x, 0, x, getHeight());
    }
  }

  /**
   * Shows the numbers of the lines of a text beside it, each at the height of the first row of
   * its line, and follows the edits, the font and the size of the text.
   */
  private static final class LineNumbers extends JComponent implements DocumentListener {

    /**
     * The text numbered.
     */
    private final JTextComponent text;

    /**
     * @param text The text numbered.
     */
    LineNumbers(JTextComponent text) {
      this.text = text;
      setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      text.getDocument().addDocumentListener(this);
      text.addPropertyChangeListener("document", e -> {
        if (e.getOldValue() instanceof Document) {
          ((Document) e.getOldValue()).removeDocumentListener(this);
        }
        if (e.getNewValue() instanceof Document) {
          ((Document) e.getNewValue()).addDocumentListener(this);
        }
        update();
      });
      text.addPropertyChangeListener("font", e -> update());
      text.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          update();
        }
      });
    }

    /**
     * Lays the numbers out and paints them again.
     */
    private void update() {
      revalidate();
      repaint();
    }

    /**
     * @return As wide as the number of the last line (of two digits at least), as high as the
     *     text.
     */
    @Override
    public Dimension getPreferredSize() {
      int lines = text.getDocument().getDefaultRootElement().getElementCount();
      int width = getFontMetrics(text.getFont()).stringWidth(String.valueOf(Math.max(lines, 99)));
      return new Dimension(width + getInsets().left + getInsets().right, text.getHeight());
    }

    /**
     * Paints the numbers of the lines shown, and a line between them and the text.
     */
    @Override
    protected void paintComponent(Graphics g) {
      Rectangle clip = g.getClipBounds();
      g.setColor(text.getBackground());
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
      g.setColor(Color.LIGHT_GRAY);
      g.drawLine(getWidth() - 1, clip.y, getWidth() - 1, clip.y + clip.height);
      g.setFont(text.getFont());
      g.setColor(getForeground());
      FontMetrics metrics = g.getFontMetrics();
      Element root = text.getDocument().getDefaultRootElement();
      int first = root.getElementIndex(text.viewToModel2D(new Point(0, clip.y)));
      int last = root.getElementIndex(text.viewToModel2D(new Point(0, clip.y + clip.height)));
      for (int i = Math.max(first, 0); i <= last; i++) {
        try {
          java.awt.geom.Rectangle2D line = text.modelToView2D(root.getElement(i).getStartOffset());
          if (line == null) {
            // Not laid out yet: the next paint shows the numbers.
            break;
          }
          String number = String.valueOf(i + 1);
          g.drawString(number, getWidth() - getInsets().right - metrics.stringWidth(number),
              (int) line.getY() + metrics.getAscent());
        } catch (BadLocationException e) {
          // The text changes: the next paint shows the numbers.
          break;
        }
      }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
      // The highlighting changed, not the lines.
    }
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
