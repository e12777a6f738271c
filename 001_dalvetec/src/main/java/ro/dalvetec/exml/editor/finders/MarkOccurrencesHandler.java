package ro.dalvetec.exml.editor.finders;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.text.TextEditorPage;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Marks in a text page, shortly after the caret stops, the occurrences in the document of the
 * component under the caret: every place where the component finder of the page finds a
 * component of the same kind and name (its declaration and its references).
 */
public abstract class MarkOccurrencesHandler {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(MarkOccurrencesHandler.class.getName());

  /**
   * Milliseconds from the last caret move to the marking.
   */
  private static final int DELAY = 500;

  /**
   * <code>true</code> to mark the occurrences.
   */
  protected boolean markOccurrences;

  /**
   * The page whose text is marked.
   */
  protected final TextEditorPage page;

  /**
   * Paints the marks.
   */
  private final MarkPainter painter = new MarkPainter();

  /**
   * The marks now shown (highlight tags).
   */
  private final List<Object> marks = new ArrayList<>();

  /**
   * Starts the marking once the caret stops.
   */
  private final Timer timer;

  /**
   * Constructor: the occurrences are marked after every caret move in the page.
   *
   * @param page The page whose text is marked.
   */
  protected MarkOccurrencesHandler(TextEditorPage page) {
    this.page = page;
    timer = new Timer(DELAY, e -> markOccurrencesAtCaret());
    timer.setRepeats(false);
    page.getPage().getActiveComponent().addCaretListener(e -> {
      if (markOccurrences) {
        timer.restart();
      }
    });
  }

  /**
   * @return The types of the modules whose components are marked.
   */
  protected abstract ModuleType[] getModuleTypes();

  /**
   * @return The finder of the components in the text: by default the one of the module types.
   */
  protected ComponentFinder createComponentFinder() {
    return ComponentRegistry.forModules(getModuleTypes());
  }

  /**
   * @param markOccurrences <code>true</code> to mark the occurrences, <code>false</code> to remove
   *          the marks.
   */
  public void setMarkOccurrences(boolean markOccurrences) {
    this.markOccurrences = markOccurrences;
    markOccurrencesAtCaret();
  }

  /**
   * Builds the syntax information of the document (its token outline) and marks the occurrences
   * of the component at the caret.
   */
  public void computeSyntaxInformation() {
    page.getHighlightDocument().getLiveTreeModel();
    markOccurrencesAtCaret();
  }

  /**
   * @param fg The color of the border of the marks.
   */
  public void setForegroundColor(Color fg) {
    painter.border = fg;
    repaint();
  }

  /**
   * @param bg The color of the marks.
   */
  public void setBackgroundColor(Color bg) {
    painter.fill = bg;
    repaint();
  }

  /**
   * Removes the marks, then marks again the occurrences of the component at the caret when the
   * marking is on.
   */
  private void markOccurrencesAtCaret() {
    JTextComponent text = page.getPage().getActiveComponent();
    for (Object mark : marks) {
      text.getHighlighter().removeHighlight(mark);
    }
    marks.clear();
    if (!markOccurrences) {
      return;
    }
    try {
      for (int[] range : findOccurrences(page, createComponentFinder(), text.getCaretPosition(), false)) {
        marks.add(text.getHighlighter().addHighlight(range[0], range[1], painter));
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Finds the occurrences, in the text of a page, of the component at an offset: the ranges of the
   * components of the same kind and name.
   *
   * @param page The page.
   * @param finder Finds the components of the modules of the page.
   * @param offset The offset.
   * @param names <code>true</code> for the ranges of the names of the occurrences,
   *        <code>false</code> for the ranges of the occurrences.
   * @return The ranges (start, end) of the occurrences, in the order of the text; none when no
   *         component stands at the offset.
   */
  public static List<int[]> findOccurrences(TextEditorPage page, ComponentFinder finder, int offset,
      boolean names) {
    List<int[]> occurrences = new ArrayList<>();
    HighlightDocument doc = page.getHighlightDocument();
    DocumentTypeProvider documentTypeProvider = page.getParentEditor().getDocumentTypeProvider();
    SchemaManager schemaManager =
        documentTypeProvider != null ? documentTypeProvider.getSchemaManager() : null;
    String systemId = page.getSystemId();
    try {
      ComponentMatcher atCaret = finder.findComponent(doc, schemaManager,
          offset, systemId, ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE);
      String name = atCaret != null ? atCaret.getName() : null;
      if (name == null || name.isEmpty()) {
        return occurrences;
      }
      String content = doc.getText(0, doc.getLength());
      Set<Integer> marked = new HashSet<>();
      for (int i = content.indexOf(name); i >= 0; i = content.indexOf(name, i + name.length())) {
        ComponentMatcher found = finder.findComponent(doc, schemaManager, i, systemId,
            ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE);
        if (found != null && found.getClass() == atCaret.getClass()
            && name.equals(found.getName()) && found.getPositionInfo() != null) {
          int[] range = page.getComponentRange(doc, found.getPositionInfo());
          if (range != null && range[0] <= i && i < range[1] && marked.add(range[0])) {
            occurrences.add(names ? new int[] {i, i + name.length()} : range);
          }
        }
      }
    } catch (CannotRecognizeIDException | BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    return occurrences;
  }

  /**
   * Repaints the text, for new colors of the marks.
   */
  private void repaint() {
    page.getPage().getActiveComponent().repaint();
  }

  /**
   * Paints a mark: filled with the background color, bordered with the foreground color.
   */
  private static final class MarkPainter extends DefaultHighlighter.DefaultHighlightPainter {
    /**
     * The fill color.
     */
    private Color fill = new Color(255, 255, 180);
    /**
     * The border color, <code>null</code> for none.
     */
    private Color border;

    /**
     * Constructor.
     */
    MarkPainter() {
      super(null);
    }

    @Override
    public Color getColor() {
      return fill;
    }

    @Override
    public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c,
        View view) {
      Shape shape = super.paintLayer(g, offs0, offs1, bounds, c, view);
      if (border != null && shape != null) {
        Rectangle r = shape.getBounds();
        g.setColor(border);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
      }
      return shape;
    }
  }
}
