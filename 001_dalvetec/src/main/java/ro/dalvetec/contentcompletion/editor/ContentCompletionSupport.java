package ro.dalvetec.contentcompletion.editor;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;

import ro.dalvetec.document.EditableSyntaxDocument;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.document.UndoSupportUtil;
import ro.dalvetec.exml.editor.pagetext.TextEditorComponent;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.ranges.RangeList;
import ro.dalvetec.contentcompletion.xml.XmlEditorKeyHandler;

/**
 * A text area with content completion: its key events go through the {@link CompletionHandler}
 * that {@link #createCompletionHandler()} gives, which also shows the completion proposals. The
 * area stands in its own scroll pane, the {@link #getHostComponent() component} added to a panel.
 */
public class ContentCompletionSupport extends TextEditorComponent {

  /**
   * Creates the break points set in the area; may be <code>null</code>.
   */
  protected final BreakPointCreator breakPointCreator;

  /**
   * The panel showing the area; may be <code>null</code>.
   */
  protected final EditorPanelHost editorPanelHost;

  /**
   * The ranges marked in the area; may be <code>null</code>.
   */
  protected final RangeList ranges;

  /**
   * <code>true</code> to underline the marked ranges instead of painting their background.
   */
  protected final boolean underlineMode;

  /**
   * <code>true</code> to highlight the line of the caret.
   */
  protected final boolean highlightCaretLine;

  /**
   * The scroll pane showing the area.
   */
  public final JScrollPane scrollPane;

  /**
   * The highlight sets painted in the area, by the key they were set under.
   */
  private final Map<String, Set<?>> highlightSets = new HashMap<String, Set<?>>();

  /**
   * <code>true</code> to highlight the line of the caret.
   */
  private boolean lineHighlightVisible;

  /**
   * The highlight of the line of the caret, <code>null</code> when it is not shown.
   */
  private Object lineHighlight;

  /**
   * Paints the whole width of the line of the caret, in the line highlight color of the theme.
   */
  private final Highlighter.HighlightPainter linePainter = (g, p0, p1, bounds, c) -> {
    try {
      Rectangle line = c.modelToView(p0);
      if (line != null) {
        int[] rgb = ThemeManager.getInstance().getLineHighlightColor();
        g.setColor(new Color(rgb[0], rgb[1], rgb[2]));
        g.fillRect(0, line.y, c.getWidth(), line.height);
      }
    } catch (BadLocationException e) {
      // The caret is past the text while it changes: nothing to paint.
    }
  };

  /**
   * The number of columns of a tab.
   */
  private int tabSize = 8;

  /**
   * <code>true</code> to insert spaces when Tab is typed.
   */
  private boolean useSpacesInsteadTab;

  /**
   * Whether the XML key handler closes the tags it sees started; <code>null</code> to keep its
   * own setting.
   */
  private Boolean insertEndTagAutomatically;

  /**
   * <code>true</code> if wrapped lines break at word boundaries.
   */
  private boolean wrapStyleWord;

  /**
   * Handles the keys, <code>null</code> until the first key event or if there is no completion.
   */
  private CompletionHandler completionHandler;

  /**
   * <code>true</code> once {@link #completionHandler} was created.
   */
  private boolean handlerCreated;

  /**
   * The column where the inserted and formatted text is wrapped, 0 for the options one.
   */
  private int hardWrapLineWidth;

  /**
   * Constructor.
   *
   * @param breakPointCreator Creates the break points set in the area; may be <code>null</code>.
   * @param editorPanelHost The panel showing the area; may be <code>null</code>.
   * @param ranges The ranges marked in the area; may be <code>null</code>.
   */
  public ContentCompletionSupport(BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost, RangeList ranges) {
    this(breakPointCreator, editorPanelHost, ranges, false, false);
  }

  /**
   * Constructor.
   *
   * @param breakPointCreator Creates the break points set in the area; may be <code>null</code>.
   * @param editorPanelHost The panel showing the area; may be <code>null</code>.
   * @param ranges The ranges marked in the area; may be <code>null</code>.
   * @param underlineMode <code>true</code> to underline the marked ranges.
   * @param highlightCaretLine <code>true</code> to highlight the line of the caret.
   */
  public ContentCompletionSupport(BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost, RangeList ranges, boolean underlineMode,
      boolean highlightCaretLine) {
    this.breakPointCreator = breakPointCreator;
    this.editorPanelHost = editorPanelHost;
    this.ranges = ranges;
    this.underlineMode = underlineMode;
    this.highlightCaretLine = highlightCaretLine;
    scrollPane = new ro.dalvetec.ui.application.TableScrollPane(this);
    addCaretListener(e -> updateLineHighlight());
    setVisibleLineHighlight(highlightCaretLine);
  }

  /**
   * @param visible <code>true</code> to highlight the line of the caret.
   */
  public void setVisibleLineHighlight(boolean visible) {
    lineHighlightVisible = visible;
    updateLineHighlight();
  }

  /**
   * Moves the highlight of the caret line to the line of the caret, or removes it.
   */
  private void updateLineHighlight() {
    if (lineHighlight != null) {
      getHighlighter().removeHighlight(lineHighlight);
      lineHighlight = null;
    }
    if (lineHighlightVisible) {
      int dot = getCaretPosition();
      try {
        lineHighlight = getHighlighter().addHighlight(dot, dot, linePainter);
      } catch (BadLocationException e) {
        // The caret is past the text while it changes: the next caret move highlights again.
      }
    }
    repaint();
  }

  /**
   * @return The scroll pane showing the area, to add to a panel.
   */
  public JComponent getHostComponent() {
    return scrollPane;
  }

  /**
   * Paints a set of highlights in the area, replacing the one set under the same key. The owner of
   * the set adds its highlights through {@link #getHighlighter()} and keeps them in the set.
   *
   * @param key The key of the set.
   * @param highlights The {@link Highlighter.Highlight}s.
   */
  public void setHighlights(String key, Set<?> highlights) {
    removeHighlights(key);
    highlightSets.put(key, highlights);
  }

  /**
   * Removes from the area the highlights of the set under a key, and forgets the set.
   *
   * @param key The key of the set.
   */
  public void removeHighlights(String key) {
    Set<?> highlights = highlightSets.remove(key);
    if (highlights != null) {
      for (Object highlight : highlights) {
        if (highlight instanceof Highlighter.Highlight) {
          getHighlighter().removeHighlight(highlight);
        }
      }
      highlights.clear();
    }
  }

  /**
   * @param tabSize The number of columns of a tab.
   */
  public void setTabSize(int tabSize) {
    this.tabSize = tabSize;
    getDocument().putProperty(PlainDocument.tabSizeAttribute, tabSize);
    revalidate();
    repaint();
  }

  /**
   * @return The number of columns of a tab.
   */
  public int getTabSize() {
    return tabSize;
  }

  /**
   * @param useSpaces <code>true</code> to insert {@link #getTabSize()} spaces when Tab is typed.
   */
  public void setUseSpacesInsteadTab(boolean useSpaces) {
    this.useSpacesInsteadTab = useSpaces;
  }

  /**
   * @return <code>true</code> if spaces are inserted when Tab is typed.
   */
  public boolean isUseSpacesInsteadTab() {
    return useSpacesInsteadTab;
  }

  /**
   * @param lineWidth The column where the inserted and formatted text is wrapped, 0 or less for the
   * "editor.line.width" option.
   */
  public void setHardWrapLineWidth(int lineWidth) {
    this.hardWrapLineWidth = lineWidth;
  }

  /**
   * @return The column where the inserted and formatted text is wrapped: the one set, else the
   * "editor.line.width" option.
   */
  public int getHardWrapLineWidth() {
    return hardWrapLineWidth > 0 ? hardWrapLineWidth
        : Options.getInstance().getIntegerProperty("editor.line.width");
  }

  /**
   * Creates the handler of the keys of this area. The plain area has no content completion.
   *
   * @return The handler, <code>null</code> for none.
   */
  protected CompletionHandler createCompletionHandler() {
    return null;
  }

  /**
   * @return The handler of the keys of this area, <code>null</code> if it has none.
   */
  public CompletionHandler getCompletionHandler() {
    if (!handlerCreated) {
      handlerCreated = true;
      completionHandler = createCompletionHandler();
      applyInsertEndTag();
    }
    return completionHandler;
  }

  /**
   * Binds the undo and redo keys of the platform to the undo manager of the area.
   */
  public void installUndoRedoKeyBindings() {
    boolean mac = PlatformDetector.isMacOS();
    KeyStroke redoKey = KeyStroke.getKeyStroke(mac ? KeyEvent.VK_Z : KeyEvent.VK_Y,
        mac ? (InputEvent.META_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK) : InputEvent.CTRL_DOWN_MASK);
    getInputMap().put(UndoSupportUtil.getUndoKeyStroke(), UndoSupportUtil.TEXT_COMP_UNDO_KEY);
    getInputMap().put(redoKey, UndoSupportUtil.TEXT_COMP_REDO_KEY);
    getActionMap().put(UndoSupportUtil.TEXT_COMP_UNDO_KEY, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (isEditable() && getUndoManager().canUndo()) {
          getUndoManager().undo();
        }
      }
    });
    getActionMap().put(UndoSupportUtil.TEXT_COMP_REDO_KEY, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (isEditable() && getUndoManager().canRedo()) {
          getUndoManager().redo();
        }
      }
    });
  }

  /**
   * Binds the undo and redo shortcuts of the platform, see {@link #installUndoRedoKeyBindings()}.
   */
  public void setEnabledDefaultUndoShortcuts() {
    installUndoRedoKeyBindings();
  }

  /**
   * Sets whether wrapped lines break at word boundaries (white space) or at any character, and
   * tells the listeners of the "wrapStyleWord" property.
   *
   * @param word <code>true</code> to break at word boundaries.
   */
  public void setWrapStyleWord(boolean word) {
    boolean old = wrapStyleWord;
    wrapStyleWord = word;
    firePropertyChange("wrapStyleWord", old, word);
  }

  /**
   * @return <code>true</code> if wrapped lines break at word boundaries.
   */
  public boolean getWrapStyleWord() {
    return wrapStyleWord;
  }

  /**
   * Shows or hides the bookmark stripe. The area has no stripe of its own (the editor pages show
   * theirs beside it), so it does nothing, as for the pages that have none.
   *
   * @param visible <code>true</code> to show the stripe.
   */
  public void setVisibleBookmarkStripe(boolean visible) {
    // No bookmark stripe in a plain area.
  }

  /**
   * Shows or hides the break point stripe. The area has no stripe of its own, so it does nothing.
   *
   * @param visible <code>true</code> to show the stripe.
   */
  public void setVisibleBreakPointStripe(boolean visible) {
    // No break point stripe in a plain area.
  }

  /**
   * Hands the key events to the completion handler.
   *
   * @see javax.swing.JComponent#processKeyEvent(java.awt.event.KeyEvent)
   */
  @Override
  protected void processKeyEvent(KeyEvent e) {
    if (useSpacesInsteadTab && e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == '\t'
        && e.getModifiersEx() == 0 && isEditable()) {
      StringBuilder spaces = new StringBuilder();
      for (int i = 0; i < tabSize; i++) {
        spaces.append(' ');
      }
      replaceSelection(spaces.toString());
      e.consume();
      return;
    }
    CompletionHandler handler = getCompletionHandler();
    if (handler != null) {
      handler.processKeyEvent(e);
    } else {
      super.processKeyEvent(e);
    }
  }

  /**
   * Ends the completion in progress.
   *
   * @see ro.dalvetec.exml.editor.pagetext.TextEditorComponent#cancelCC()
   */
  @Override
  public void cancelCC() {
    CompletionHandler handler = getCompletionHandler();
    if (handler != null) {
      handler.cancelCompletion();
    }
  }

  /**
   * Tells if renaming a tag by typing renames its matching tag too, in a document that can.
   *
   * @param allow <code>true</code> to rename the matching tag too.
   */
  public void allowOperationOnMatchingTags(boolean allow) {
    if (getDocument() instanceof EditableSyntaxDocument) {
      ((EditableSyntaxDocument) getDocument()).setRenameMatchingTag(allow);
    }
  }

  /**
   * @param listener Told when the area scrolls.
   * @param vertical <code>true</code> for the vertical scrolls, <code>false</code> for the
   * horizontal ones.
   */
  public void addScrollListener(AdjustmentListener listener, boolean vertical) {
    getScrollBar(vertical).addAdjustmentListener(listener);
  }

  /**
   * @param vertical <code>true</code> for the vertical scroll bar, <code>false</code> for the
   * horizontal one.
   * @return The scroll bar of the scroll pane showing the area.
   */
  public JScrollBar getScrollBar(boolean vertical) {
    return vertical ? scrollPane.getVerticalScrollBar() : scrollPane.getHorizontalScrollBar();
  }

  /**
   * Sets whether the end tag of an element is inserted when its start tag is typed; the XML key
   * handler of the area, created now or later, follows it.
   *
   * @param insertEndTag <code>true</code> to insert the end tags.
   */
  public void setInsertEndTagAutomatically(boolean insertEndTag) {
    this.insertEndTagAutomatically = insertEndTag;
    applyInsertEndTag();
  }

  /**
   * Hands the end tag setting to the XML key handler, if the area has one.
   */
  private void applyInsertEndTag() {
    Object handler = completionHandler;
    if (insertEndTagAutomatically != null && handler instanceof XmlEditorKeyHandler) {
      ((XmlEditorKeyHandler) handler).setAutoCloseTags(insertEndTagAutomatically);
    }
  }
}
