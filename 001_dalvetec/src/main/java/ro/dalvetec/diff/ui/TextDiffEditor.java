package ro.dalvetec.diff.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.watcher.FileChangeWatcher;
import ro.dalvetec.basic.io.NonCloseableReaderWrapper;
import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.ui.files.DiffTextDocument;
import ro.dalvetec.diff.ui.files.DifferenceHighlightPainter;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.document.HighlightedDocument;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.exml.editor.DocumentEventAdapter;
import ro.dalvetec.exml.editor.DocumentSaveListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorSaveException;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.ui.action.ActionSupport;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * The text editor of one side of a comparison: a text area over a syntax document, with the
 * highlights of the differences, its own undo history, and the open, reload and save of its URL.
 */
public class TextDiffEditor implements DiffEditorInterface {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TextDiffEditor.class.getName());

  /**
   * The only page of the editor.
   */
  private static final String TEXT_PAGE = "Text";

  /**
   * The text area.
   */
  private final JTextArea textArea = new JTextArea();

  /**
   * Scrolls the text area.
   */
  private final TableScrollPane scrollPane = new TableScrollPane(textArea);

  /**
   * The line numbers shown beside the text.
   */
  private final LineNumbers lineNumbers = new LineNumbers();

  /**
   * The edits of the document.
   */
  private final UndoManager undoManager = new UndoManager();

  /**
   * Gathers the edits of a compound edit, <code>null</code> when none is open.
   */
  private CompoundEdit compoundEdit;

  /**
   * Records the edits of the document.
   */
  private final UndoableEditListener undoListener = new UndoableEditListener() {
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
   * Marks the editor modified on each change of its document, unless the document is a highlighted
   * document that tracks no modifications.
   */
  private final DocumentListener modificationTracker = new DocumentListener() {
    @Override
    public void insertUpdate(DocumentEvent e) {
      modified(e);
    }
    @Override
    public void removeUpdate(DocumentEvent e) {
      modified(e);
    }
    private void modified(DocumentEvent e) {
      if (!(e.getDocument() instanceof HighlightedDocument)
          || ((HighlightedDocument) e.getDocument()).isTrackingModifications()) {
        setModifiedStatus(1);
      }
    }
    @Override
    public void changedUpdate(DocumentEvent e) {
      // Attribute changes leave the text as it is.
    }
  };

  /**
   * The document.
   */
  private SyntaxDocumentBase document;

  /**
   * The listeners of the document changes, with the listeners installed for them.
   */
  private final Map<DocumentChangeListener, DocumentListener> documentListeners = new HashMap<>();

  /**
   * Told when the modified state changes.
   */
  private final List<SyncToggleListener> modificationListeners = new CopyOnWriteArrayList<>();

  /**
   * Told before the page changes.
   */
  private final List<DocumentEventAdapter> editorListeners = new CopyOnWriteArrayList<>();

  /**
   * Told when the document is saved.
   */
  private final List<DocumentSaveListener> saveListeners = new CopyOnWriteArrayList<>();

  /**
   * The action providers of the editor.
   */
  private final ActionSupport actionSupport = new ActionSupport();

  /**
   * The host of the editor, may be <code>null</code>.
   */
  private final DiffEditorHost host;

  /**
   * <code>true</code> if the documents are never edited in this editor.
   */
  private final boolean readOnly;

  /**
   * The URL of the document, <code>null</code> for an untitled document.
   */
  private URL url;

  /**
   * The time the file of the URL was last modified when it was loaded, 0 if unknown.
   */
  private long loadedTimestamp;

  /**
   * The content type of the document.
   */
  private String contentType = "text/plain";

  /**
   * 0 if the document is as it was loaded or saved, 1 once it is modified.
   */
  private int modifiedStatus;

  /**
   * Opens the URLs followed from the document, <code>null</code> for none.
   */
  private URLOpenerListener urlOpener;

  /**
   * Gives the system ID of an untitled document, may be <code>null</code>.
   */
  private SystemIdProvider systemIdProvider;

  /**
   * <code>true</code> to copy the line of the caret when nothing is selected.
   */
  private boolean copyNoSelection;

  /**
   * Reports the changes of the file made outside the application.
   */
  private final FileChangeWatcher fileChangeWatcher = new FileChangeWatcher();

  /**
   * Constructor.
   *
   * @param readOnly <code>true</code> if the documents are never edited in this editor.
   * @param host The host of the editor, may be <code>null</code>.
   */
  public TextDiffEditor(boolean readOnly, DiffEditorHost host) {
    this.readOnly = readOnly;
    this.host = host;
    textArea.setEditable(!readOnly);
    scrollPane.setRowHeaderView(lineNumbers);
    installDocument(createDocument());
    final Action defaultCopy = textArea.getActionMap().get(DefaultEditorKit.copyAction);
    textArea.getActionMap().put(DefaultEditorKit.copyAction, new AbstractAction(DefaultEditorKit.copyAction) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (copyNoSelection && !hasSelection()) {
          Element line = textArea.getDocument().getDefaultRootElement().getElement(
              textArea.getDocument().getDefaultRootElement().getElementIndex(getCaretPosition()));
          int caret = getCaretPosition();
          textArea.select(line.getStartOffset(), Math.min(line.getEndOffset(), getDocumentLength()));
          textArea.copy();
          textArea.setCaretPosition(caret);
        } else if (defaultCopy != null) {
          defaultCopy.actionPerformed(e);
        }
      }
    });
    textArea.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if ((urlOpener != null || host != null) && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
          URL followed = getURLAt(textArea.viewToModel2D(e.getPoint()));
          if (followed != null && urlOpener != null) {
            urlOpener.openURL(followed);
          } else if (followed != null) {
            host.openURL(followed, true);
          }
        }
      }
    });
  }

  /**
   * @return A new empty document for the content type.
   */
  private SyntaxDocumentBase createDocument() {
    return new TokenMarkedDocument(TokenMarkerFactory.hasMarkerFor(contentType)
        ? TokenMarkerFactory.newTokenMarker(contentType) : null, false);
  }

  /**
   * Shows a document in the text area, with the listeners of the editor.
   *
   * @param doc The document.
   */
  private void installDocument(SyntaxDocumentBase doc) {
    if (document != null) {
      document.removeUndoableEditListener(undoListener);
      document.removeDocumentListener(modificationTracker);
      for (DocumentListener l : documentListeners.values()) {
        document.removeDocumentListener(l);
      }
    }
    document = doc;
    textArea.setDocument(doc);
    doc.addUndoableEditListener(undoListener);
    doc.addDocumentListener(modificationTracker);
    for (DocumentListener l : documentListeners.values()) {
      doc.addDocumentListener(l);
    }
    undoManager.discardAllEdits();
    lineNumbers.revalidate();
    lineNumbers.repaint();
  }

  /**
   * Replaces the text of the document with the content of a reader; the edit is not undoable.
   *
   * @param reader The content.
   * @param keepCaret <code>true</code> to keep the caret where it is.
   * @throws IOException If the content cannot be read.
   */
  private void load(Reader reader, boolean keepCaret) throws IOException {
    StringBuilder content = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      content.append(buf, 0, n);
    }
    int caret = getCaretPosition();
    SyntaxDocumentBase doc = createDocument();
    try {
      doc.insertString(0, content.toString().replace("\r\n", "\n").replace('\r', '\n'), null);
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage(), e);
    }
    installDocument(doc);
    setCaretPosition(keepCaret ? Math.min(caret, getDocumentLength()) : 0);
    setModifiedStatus(0);
  }

  /**
   * @param offset An offset of the document.
   * @return The URL written around the offset, resolved against the URL of the document,
   * <code>null</code> if there is none.
   */
  private URL getURLAt(int offset) {
    String text = getText();
    if (offset < 0 || offset >= text.length()) {
      return null;
    }
    int start = offset;
    int end = offset;
    while (start > 0 && isURLChar(text.charAt(start - 1))) {
      start--;
    }
    while (end < text.length() && isURLChar(text.charAt(end))) {
      end++;
    }
    if (start == end) {
      return null;
    }
    try {
      return url != null ? new URL(url, text.substring(start, end)) : new URL(text.substring(start, end));
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it may stand in a URL written in a document.
   */
  private static boolean isURLChar(char c) {
    return !Character.isWhitespace(c) && "\"'<>()[]{}".indexOf(c) == -1;
  }

  /**
   * @return The time the file of the URL was last modified, 0 if it is no local file.
   */
  private long getFileTimestamp() {
    File file = getFile();
    return file != null ? file.lastModified() : 0;
  }

  /**
   * @return The local file of the URL, <code>null</code> if it is no local file.
   */
  private File getFile() {
    if (url != null && "file".equals(url.getProtocol())) {
      try {
        return new File(url.toURI());
      } catch (URISyntaxException | IllegalArgumentException e) {
        return new File(url.getPath());
      }
    }
    return null;
  }

  /**
   * Shows the numbers of the lines beside the text.
   */
  @SuppressWarnings("serial")
  private class LineNumbers extends JComponent {

    @Override
    public Dimension getPreferredSize() {
      int lines = textArea.getDocument().getDefaultRootElement().getElementCount();
      int width = getFontMetrics(textArea.getFont()).stringWidth(String.valueOf(Math.max(lines, 99))) + 10;
      return new Dimension(width, textArea.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
      Rectangle clip = g.getClipBounds();
      g.setColor(getBackground());
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
      g.setFont(textArea.getFont());
      g.setColor(getForeground());
      Element root = textArea.getDocument().getDefaultRootElement();
      int first = root.getElementIndex(textArea.viewToModel2D(new Point(0, clip.y)));
      int last = root.getElementIndex(textArea.viewToModel2D(new Point(0, clip.y + clip.height)));
      int ascent = g.getFontMetrics().getAscent();
      for (int i = first; i <= last; i++) {
        try {
          Rectangle r = textArea.modelToView2D(root.getElement(i).getStartOffset()).getBounds();
          String number = String.valueOf(i + 1);
          g.drawString(number, getWidth() - 5 - g.getFontMetrics().stringWidth(number), r.y + ascent);
        } catch (BadLocationException e) {
          break;
        }
      }
    }
  }

  @Override
  public int getDocumentLength() {
    return document.getLength();
  }

  @Override
  public Rectangle getVisibleRect() {
    return textArea.getVisibleRect();
  }

  @Override
  public Rectangle modelToView(int pos) throws BadLocationException {
    return textArea.modelToView2D(pos).getBounds();
  }

  @Override
  public int viewToModel(Point p) {
    return textArea.viewToModel2D(p);
  }

  @Override
  public void removeAllHighlights() {
    textArea.getHighlighter().removeAllHighlights();
  }

  @Override
  public void removeHighlight(Object highlightTag) {
    textArea.getHighlighter().removeHighlight(highlightTag);
  }

  @Override
  public Object addHighlight(int startOffset, int endOffset, DifferenceHighlightPainter p)
      throws BadLocationException {
    return textArea.getHighlighter().addHighlight(startOffset, endOffset, p);
  }

  @Override
  public int getCaretPosition() {
    return textArea.getCaretPosition();
  }

  @Override
  public boolean hasSelection() {
    return textArea.getSelectionStart() != textArea.getSelectionEnd();
  }

  @Override
  public int getSelectionStart() {
    return textArea.getSelectionStart();
  }

  @Override
  public int getSelectionEnd() {
    return textArea.getSelectionEnd();
  }

  @Override
  public void setCaretPosition(int off) {
    textArea.setCaretPosition(off);
  }

  @Override
  public void select(int start, int end) {
    textArea.select(start, end);
  }

  @Override
  public boolean hasFocus() {
    return textArea.hasFocus();
  }

  @Override
  public DiffDocumentView getPageDocument() {
    return new DiffTextDocument(document);
  }

  /**
   * @return <code>null</code>: the text editor shows no Author document.
   */
  @Override
  public AuthorDocumentController getAuthorDocumentController() {
    return null;
  }

  @Override
  public String getText(int offs, int length) throws BadLocationException {
    return document.getText(offs, length);
  }

  @Override
  public String getText() {
    try {
      return document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      return "";
    }
  }

  @Override
  public void setText(String documentText) {
    textArea.setText(documentText);
  }

  @Override
  public void insertString(int offset, String str) throws BadLocationException {
    document.insertString(offset, str, null);
  }

  @Override
  public void removeText(int offset, int length) throws BadLocationException {
    document.remove(offset, length);
  }

  @Override
  public void addDocumentListener(final DocumentChangeListener dl) {
    DocumentListener l = new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        dl.insertUpdate(e);
        dl.contentUpdate(e);
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        dl.removeUpdate(e);
        dl.contentUpdate(e);
      }
      @Override
      public void changedUpdate(DocumentEvent e) {
        dl.changedUpdate(e);
      }
    };
    documentListeners.put(dl, l);
    document.addDocumentListener(l);
  }

  @Override
  public void removeDocumentListener(DocumentChangeListener dl) {
    DocumentListener l = documentListeners.remove(dl);
    if (l != null) {
      document.removeDocumentListener(l);
    }
  }

  @Override
  public void setFireCaretUpdates(boolean doFire) {
    if (textArea.getCaret() instanceof DefaultCaret) {
      ((DefaultCaret) textArea.getCaret()).setUpdatePolicy(
          doFire ? DefaultCaret.UPDATE_WHEN_ON_EDT : DefaultCaret.NEVER_UPDATE);
    }
  }

  @Override
  public URL getEditorLocation() {
    if (url == null && systemIdProvider != null && systemIdProvider.getSystemId() != null) {
      try {
        return new URL(systemIdProvider.getSystemId());
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return url;
  }

  @Override
  public void beginCompoundUndoableEdit() {
    if (compoundEdit == null) {
      compoundEdit = new CompoundEdit();
    }
  }

  @Override
  public void endCompoundUndoableEdit() {
    if (compoundEdit != null) {
      CompoundEdit edit = compoundEdit;
      compoundEdit = null;
      edit.end();
      undoManager.addEdit(edit);
    }
  }

  @Override
  public URL saveDocumentAs() throws IOException {
    JFileChooser chooser = new JFileChooser();
    File current = getFile();
    if (current != null) {
      chooser.setSelectedFile(current);
    }
    if (chooser.showSaveDialog(textArea) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    URL previous = url;
    url = chooser.getSelectedFile().toURI().toURL();
    try {
      return saveDocument();
    } catch (EditorSaveException e) {
      url = previous;
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Puts the content of a reader in the document.
   *
   * @param source The content.
   * @param addToUndo <code>true</code> to make it an edit of the document, undoable and leaving
   *          the document modified (as a merge taking the content of the other side),
   *          <code>false</code> to load it as the content of the file.
   */
  @Override
  public void reloadContent(Reader source, boolean addToUndo) {
    try {
      if (addToUndo) {
        StringBuilder content = new StringBuilder();
        char[] buf = new char[8192];
        for (int n; (n = source.read(buf)) != -1;) {
          content.append(buf, 0, n);
        }
        int caret = getCaretPosition();
        beginCompoundUndoableEdit();
        try {
          document.remove(0, document.getLength());
          document.insertString(0,
              content.toString().replace("\r\n", "\n").replace('\r', '\n'), null);
        } finally {
          endCompoundUndoableEdit();
        }
        setCaretPosition(Math.min(caret, getDocumentLength()));
      } else {
        load(source, true);
      }
    } catch (IOException | BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Gives the action of the text area registered under the category, else under the name.
   *
   * @param category The category of the action, tried first as a key.
   * @param name The name of the action, tried when nothing is registered under the category.
   * @return The action of the text area registered under a key, <code>null</code> if none.
   */
  @Override
  public AbstractAction getAction(String category, String name) {
    Action action = textArea.getActionMap().get(category);
    if (action == null && name != null) {
      action = textArea.getActionMap().get(name);
    }
    return action instanceof AbstractAction ? (AbstractAction) action : null;
  }

  @Override
  public ActionSupport getActionSupport() {
    return actionSupport;
  }

  @Override
  public NonCloseableReader createReader() {
    final String content = getText();
    return new NonCloseableReaderWrapper() {
      @Override
      public Reader createWrappedReader() {
        return new StringReader(content);
      }
    };
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public boolean isNewDocument() {
    return url == null;
  }

  @Override
  public TableScrollPane getEditorPageScrollPane() {
    return scrollPane;
  }

  @Override
  public JComponent getHostComponent() {
    return scrollPane;
  }

  @Override
  public JComponent getPageComponent() {
    return textArea;
  }

  @Override
  public String getPageID() {
    return TEXT_PAGE;
  }

  @Override
  public void addMouseListener(MouseAdapter a) {
    textArea.addMouseListener(a);
    textArea.addMouseMotionListener(a);
  }

  @Override
  public boolean requestFocusInWindow() {
    return textArea.requestFocusInWindow();
  }

  @Override
  public void setLineWrap(boolean doLinewrap) {
    textArea.setLineWrap(doLinewrap);
    textArea.setWrapStyleWord(doLinewrap);
  }

  @Override
  public void setBackground(Color color, String fileURL) {
    textArea.setBackground(color);
  }

  @Override
  public void setSelectedTextColor(Color c) {
    textArea.setSelectedTextColor(c);
  }

  @Override
  public void setCaretColor(Color c) {
    textArea.setCaretColor(c);
  }

  @Override
  public void setLineNumberForeground(Color c) {
    lineNumbers.setForeground(c);
    lineNumbers.repaint();
  }

  @Override
  public void setUseLineNumbers(boolean use) {
    scrollPane.setRowHeaderView(use ? lineNumbers : null);
  }

  @Override
  public void setFont(Font font, String key) {
    textArea.setFont(font);
    lineNumbers.revalidate();
  }

  @Override
  public void setUseSpacesInsteadTab(boolean b) {
    document.setUseSpacesInsteadTab(b);
  }

  @Override
  public void setTabSize(int tabSize) {
    textArea.setTabSize(tabSize);
  }

  @Override
  public void setSelectionColor(Color c) {
    textArea.setSelectionColor(c);
  }

  @Override
  public void setEnabledCopyNoSelection(boolean enabled) {
    this.copyNoSelection = enabled;
  }

  @Override
  public void newUntitledDocument() {
    url = null;
    loadedTimestamp = 0;
    installDocument(createDocument());
    setModifiedStatus(0);
  }

  @Override
  public void addModificationListener(SyncToggleListener l) {
    modificationListeners.add(l);
  }

  @Override
  public void setContentType(String contentType) {
    this.contentType = contentType == null ? "text/plain" : contentType;
  }

  @Override
  public void setURLOpenerListener(URLOpenerListener l) {
    this.urlOpener = l;
  }

  @Override
  public void reset() {
    newUntitledDocument();
  }

  @Override
  public void setComponentPopupMenu(PopupMenu menu) {
    textArea.setComponentPopupMenu(menu);
  }

  @Override
  public void setCursor(Cursor hand) {
    textArea.setCursor(hand);
  }

  @Override
  public void setResurce(DocumentResource resource) throws IOException {
    SyntaxDocumentBase doc;
    try {
      doc = resource.getDocument();
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage(), e);
    }
    if (doc == null) {
      throw new IOException("Cannot load " + resource.getSystemId());
    }
    url = new URL(resource.getSystemId());
    loadedTimestamp = getFileTimestamp();
    installDocument(doc);
    setModifiedStatus(0);
  }

  @Override
  public void discardAllEdits() {
    undoManager.discardAllEdits();
  }

  @Override
  public UndoManager getUndoManager() {
    return undoManager;
  }

  /**
   * @return <code>null</code>: the text editor has no Author page.
   */
  @Override
  public EditorPage getAuthorEditorPage() {
    return null;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent mwe) {
    JScrollBar bar = scrollPane.getVerticalScrollBar();
    bar.setValue(bar.getValue() + mwe.getUnitsToScroll() * bar.getUnitIncrement(1));
  }

  @Override
  public void bindKeysToEditor(ToolbarAction action, KeyStroke ks, String actionKey) {
    textArea.getInputMap(JComponent.WHEN_FOCUSED).put(ks, actionKey);
    textArea.getActionMap().put(actionKey, action);
  }

  @Override
  public Caret getCaret() {
    return textArea.getCaret();
  }

  @Override
  public void setSystemIdProvider(SystemIdProvider sip) {
    this.systemIdProvider = sip;
  }

  @Override
  public boolean isReadOnlyFile() {
    File file = getFile();
    return file != null && file.exists() && !file.canWrite();
  }

  /**
   * Does nothing: comment callouts are shown on the Author page only.
   */
  @Override
  public void enableShowingCommentCallouts(boolean enabled) {
    // The text page shows comments as text.
  }

  @Override
  public boolean close(boolean askToSave) {
    if (askToSave && isModified()) {
      String name = url != null ? url.toExternalForm() : "Untitled";
      int answer = JOptionPane.showConfirmDialog(textArea, "Save " + name + "?", "Save",
          JOptionPane.YES_NO_CANCEL_OPTION);
      if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
        return false;
      }
      if (answer == JOptionPane.YES_OPTION) {
        try {
          if (saveDocument() == null) {
            return false;
          }
        } catch (EditorSaveException e) {
          JOptionPane.showMessageDialog(textArea, e.getMessage());
          return false;
        }
      }
    }
    newUntitledDocument();
    return true;
  }

  @Override
  public void open(URL url, boolean readOnly) throws IOException {
    try (Reader reader = EncodingDetector.getInstance().createReader(url, null, null, new ArrayList<Object>())) {
      this.url = url;
      load(reader, false);
    }
    loadedTimestamp = getFileTimestamp();
    textArea.setEditable(!this.readOnly && !readOnly);
  }

  @Override
  public void reload(URL url, boolean keepCaret) throws IOException {
    try (Reader reader = EncodingDetector.getInstance().createReader(url, null, null, new ArrayList<Object>())) {
      this.url = url;
      load(reader, keepCaret);
    }
    loadedTimestamp = getFileTimestamp();
  }

  @Override
  public URL saveDocument() throws EditorSaveException {
    if (url == null) {
      try {
        return saveDocumentAs();
      } catch (IOException e) {
        throw new EditorSaveException(e.getMessage());
      }
    }
    for (DocumentSaveListener l : saveListeners) {
      l.editorAboutToBeSaved(url);
    }
    try {
      File file = getFile();
      OutputStream out;
      if (file != null) {
        out = new java.io.FileOutputStream(file);
      } else {
        URLConnection connection = url.openConnection();
        connection.setDoOutput(true);
        out = connection.getOutputStream();
      }
      try (Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
        writer.write(getText().replace("\n", document.getDefaultLineDelimiter()));
      }
    } catch (IOException e) {
      throw new EditorSaveException(e.getMessage());
    }
    loadedTimestamp = getFileTimestamp();
    setModifiedStatus(0);
    for (DocumentSaveListener l : saveListeners) {
      l.editorSaved(url);
    }
    return url;
  }

  @Override
  public void setLoadedURL(URL url) {
    this.url = url;
  }

  @Override
  public boolean isEditable() {
    return textArea.isEditable();
  }

  @Override
  public void setEditable(boolean editable) {
    textArea.setEditable(editable && !readOnly);
  }

  @Override
  public boolean isModified() {
    return modifiedStatus != 0;
  }

  @Override
  public int getModifiedStatus() {
    return modifiedStatus;
  }

  @Override
  public void setModifiedStatus(int status) {
    boolean changed = (status != 0) != (modifiedStatus != 0);
    modifiedStatus = status;
    if (changed) {
      for (SyncToggleListener l : modificationListeners) {
        l.onToggle(status != 0);
      }
    }
  }

  /**
   * @see ro.dalvetec.diff.ui.DiffEditorInterface#getFileChangeWatcher()
   */
  @Override
  public FileChangeWatcher getFileChangeWatcher() {
    return fileChangeWatcher;
  }

  /**
   * Loads the file again when it was changed on disk and the editor holds no edits of its own.
   */
  @Override
  public void checkForChange() {
    endCompoundUndoableEdit();
    long timestamp = getFileTimestamp();
    if (fileChangeWatcher.isEnabled() && fileChangeWatcher.isWatching()
        && timestamp != 0 && loadedTimestamp != 0 && timestamp != loadedTimestamp && !isModified()) {
      try {
        reload(url, true);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * The text editor has only the Text page: it stays there, unless its listeners veto the change.
   */
  @Override
  public void changePage(String pageID, boolean requestFocus, boolean askToSave) {
    for (DocumentEventAdapter l : editorListeners) {
      if (l.editorPageAboutToBeChangedVeto(pageID)) {
        return;
      }
    }
    if (requestFocus) {
      requestFocusInWindow();
    }
  }

  @Override
  public void addEditorListener(DocumentEventAdapter listener) {
    editorListeners.add(listener);
  }

  @Override
  public void removeEditorListener(DocumentEventAdapter listener) {
    editorListeners.remove(listener);
  }

  @Override
  public JComponent getComponent() {
    return scrollPane;
  }

  @Override
  public void addSaveListener(DocumentSaveListener listener) {
    saveListeners.add(listener);
  }

  @Override
  public void removeSaveListener(DocumentSaveListener listener) {
    saveListeners.remove(listener);
  }
}
