package ro.dalvetec.exml.editor.db.completion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.commonmark.node.Node;
import org.commonmark.node.SourceSpan;
import org.commonmark.parser.IncludeSourceSpans;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.actions.preview.PreviewAction;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.db.CaretLineInfo;

/**
 * The live preview beside the Markdown text page, in its plainest working form: the Markdown is
 * rendered to HTML (commonmark) and shown in a read-only {@link JEditorPane}, which follows the
 * caret and the scrolling of the text block by block. The Author (visual) engine that showed the
 * converted document per format is not usable yet, so {@link #authorComponents} stays empty until
 * it works.
 */
public class PreviewController {

  /**
   * The prefix of the anchor names put before each top level block of the rendered HTML.
   */
  private static final String LINE_ANCHOR = "md-line-";

  /**
   * The Author components of the preview, by format. Empty while the preview is the HTML pane.
   */
  final Map<DocumentFormat, AuthorComponent4> authorComponents =
      new EnumMap<DocumentFormat, AuthorComponent4>(DocumentFormat.class);

  /**
   * The formats a Markdown document is previewed and exported in.
   */
  private final DocumentTypeRegistry registry = new DocumentTypeRegistry();

  /**
   * The copy action of the preview, by the format it shows: the HTML pane shows the Markdown
   * rendered to HTML.
   */
  private final Map<DocumentFormat, PreviewAction> copyActions =
      new EnumMap<DocumentFormat, PreviewAction>(DocumentFormat.class);

  /**
   * The editor of the Markdown page.
   */
  protected final XmlEditor editor;

  /**
   * The Markdown page the preview belongs to.
   */
  protected final MarkdownHost host;

  /**
   * Parses the Markdown, keeping the source lines of the blocks.
   */
  private final Parser parser = Parser.builder().includeSourceSpans(IncludeSourceSpans.BLOCKS).build();

  /**
   * Renders the parsed blocks to HTML.
   */
  private final HtmlRenderer renderer = HtmlRenderer.builder().build();

  /**
   * The pane showing the HTML.
   */
  private JEditorPane pane;

  /**
   * The scroll pane of {@link #pane}.
   */
  private JScrollPane scrollPane;

  /**
   * The first text line of each top level block, counted from 1 as the document's lines, in document order.
   */
  private final List<Integer> blockLines = new ArrayList<Integer>();

  /**
   * Constructor.
   *
   * @param editor The editor of the Markdown page.
   * @param host The Markdown page.
   */
  public PreviewController(XmlEditor editor, MarkdownHost host) {
    this.editor = editor;
    this.host = host;
  }

  /**
   * @return The DITA flavour the text converts to, <code>null</code> for plain Markdown. The HTML
   *         preview shows the Markdown itself for every flavour.
   */
  protected DitaFormat getDitaFormat() {
    return null;
  }

  /**
   * Creates the preview component.
   *
   * @return The panel holding the preview.
   */
  public JPanel createComponent() {
    pane = new JEditorPane();
    pane.setEditable(false);
    pane.setEditorKit(new HTMLEditorKit());
    // The preview scrolls with the text, never to its own caret.
    ((DefaultCaret) pane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    scrollPane = new JScrollPane(pane);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(scrollPane, BorderLayout.CENTER);
    copyActions.put(DocumentFormat.HTML, e -> pane.copy());
    return panel;
  }

  /**
   * Shows the Markdown text rendered to HTML, keeping the scroll position of the preview.
   *
   * @param base The location of the Markdown document, against which the relative images and links
   *          are resolved; may be <code>null</code>.
   * @param content The Markdown text.
   * @param errors Receives the problems of the rendering (the Markdown parser accepts any text).
   * @throws IOException When the HTML cannot be read into the pane.
   * @throws BadLocationException When the HTML cannot be read into the pane.
   */
  public void updatePreview(URL base, String content, List<DocumentPositionedInfo> errors)
      throws IOException, BadLocationException {
    if (pane == null) {
      return;
    }
    Node document = parser.parse(content);
    StringBuilder html = new StringBuilder("<html><body>");
    blockLines.clear();
    for (Node block = document.getFirstChild(); block != null; block = block.getNext()) {
      List<SourceSpan> spans = block.getSourceSpans();
      if (!spans.isEmpty()) {
        html.append("<a name=\"").append(LINE_ANCHOR).append(blockLines.size()).append("\"></a>");
        blockLines.add(spans.get(0).getLineIndex() + 1);
      }
      html.append(renderer.render(block));
    }
    html.append("</body></html>");

    HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
    HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
    doc.setBase(base);
    doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    kit.read(new StringReader(html.toString()), doc, 0);
    final Point viewPosition = scrollPane.getViewport().getViewPosition();
    pane.setDocument(doc);
    // Lays the new content out at once, so that the caret and scroll sync that follow see it.
    scrollPane.validate();
    scrollPane.getViewport().setViewPosition(viewPosition);
  }

  /**
   * The preview shows its caret, at the block of the text caret, while the text is focused.
   *
   * @param focused <code>true</code> when the text got the focus.
   */
  public void setFocused(boolean focused) {
    if (pane != null) {
      pane.getCaret().setVisible(focused);
    }
  }

  /**
   * Shows the block of the text caret: the preview caret goes to its start and, when known, the
   * block is put at the distance from the top where the caret is in the text.
   *
   * @param carets The caret of the text, then the other end of its selection, if any.
   * @param viewportOffset The distance of the text caret from the top of the text view, -1 when
   *          not computed.
   */
  public void syncCaret(List<CaretLineInfo> carets, int viewportOffset) {
    if (!carets.isEmpty()) {
      int offset = getBlockOffset(carets.get(0).getLineNumber());
      if (offset != -1) {
        pane.setCaretPosition(offset);
        if (viewportOffset != -1) {
          scrollToView(offset, viewportOffset);
        }
      }
    }
  }

  /**
   * Scrolls the preview so that the block of a text line is at its top.
   *
   * @param line The line of the text (from 1).
   */
  public void scrollToOffset(int line) {
    int offset = getBlockOffset(line);
    if (offset != -1) {
      scrollToView(offset, 0);
    }
  }

  /**
   * Scrolls the preview to a part of its height.
   *
   * @param percentage The part of the height, from 0 to 1.
   */
  public void scrollToPercentage(float percentage) {
    if (scrollPane != null) {
      JScrollBar sb = scrollPane.getVerticalScrollBar();
      int range = sb.getMaximum() - sb.getVisibleAmount() - sb.getMinimum();
      sb.setValue(sb.getMinimum() + Math.round(percentage * range));
    }
  }

  /**
   * Sets the background of the preview.
   *
   * @param bg The background color.
   */
  public void setBackgroundColor(Color bg) {
    if (pane != null) {
      pane.setBackground(bg);
    }
  }

  /**
   * Releases the preview's content and its components.
   */
  public void dispose() {
    authorComponents.clear();
    blockLines.clear();
    if (pane != null) {
      pane.setDocument(pane.getEditorKit().createDefaultDocument());
    }
  }

  /**
   * @return <code>true</code> when the preview has the focus, so that copy and select all act on it.
   */
  public boolean isActive() {
    return pane != null && pane.isFocusOwner();
  }

  /**
   * @return The formats of the preview, in their order.
   */
  public DocumentTypeRegistry getRegistry() {
    return registry;
  }

  /**
   * @param format A format.
   * @return <code>true</code> when the preview shows that format and so copies from it.
   */
  public boolean hasAction(DocumentFormat format) {
    return copyActions.containsKey(format);
  }

  /**
   * @param format A format.
   * @return The action copying the selection of the preview of that format, <code>null</code>
   *         when the preview does not show it.
   */
  public PreviewAction getAction(DocumentFormat format) {
    return copyActions.get(format);
  }

  /**
   * Selects all the text of the preview.
   */
  public void selectAll() {
    pane.selectAll();
  }

  /**
   * @param line A line of the text (from 1).
   * @return The offset in the preview of the last block that starts at or before the line, -1 for
   *         none.
   */
  private int getBlockOffset(int line) {
    int index = -1;
    for (int i = 0; i < blockLines.size() && blockLines.get(i) <= line; i++) {
      index = i;
    }
    int offset = -1;
    if (index != -1 && pane != null && pane.getDocument() instanceof HTMLDocument) {
      String name = LINE_ANCHOR + index;
      HTMLDocument.Iterator it = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A);
      for (; it.isValid() && offset == -1; it.next()) {
        if (name.equals(it.getAttributes().getAttribute(HTML.Attribute.NAME))) {
          offset = it.getStartOffset();
        }
      }
    }
    return offset;
  }

  /**
   * Scrolls the preview so that an offset stands at a distance from its top.
   *
   * @param offset The offset in the preview.
   * @param fromTop The distance from the top of the view.
   */
  private void scrollToView(int offset, int fromTop) {
    try {
      Rectangle2D view = pane.modelToView2D(offset);
      // No view before the pane is laid out (the text scrolls while the page is first shown).
      if (view != null) {
        Rectangle r = view.getBounds();
        JViewport viewport = scrollPane.getViewport();
        int maxY = Math.max(0, pane.getHeight() - viewport.getHeight());
        int y = Math.min(maxY, Math.max(0, r.y - fromTop));
        viewport.setViewPosition(new Point(viewport.getViewPosition().x, y));
      }
    } catch (BadLocationException e) {
      // The block is gone from the preview: it is left where it is.
    }
  }
}
