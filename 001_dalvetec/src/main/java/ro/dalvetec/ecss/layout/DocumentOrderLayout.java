package ro.dalvetec.ecss.layout;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntPredicate;
import java.util.function.IntUnaryOperator;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.ContentContent;
import ro.dalvetec.ecss.css.CounterContent;
import ro.dalvetec.ecss.css.CountersContent;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.functions.ContentSourceEnum;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * STAND-IN FOR THE LAYOUT ENGINE. The layout and painting engine of the visual editor (its boxes,
 * tables, floats, images) is not in this program; this plain stand-in lays the document out in
 * document order so that the editor's content, actions and their results can be seen: each block
 * element on lines of its own, inline elements and text on the line in progress (wrapped at
 * spaces to the width), <code>display: none</code> elements left out, the generated content of
 * the <code>:before</code> and <code>:after</code> pseudo-elements shown (texts, attribute values,
 * counters), and small tag markers for the elements (unless the tags display mode is "no tags");
 * the content the profiling conditions exclude is greyed (or left out, with display none); the
 * form controls the generated content asks for are drawn by their renderers, on the line;
 * the content of a folded element is replaced by a marker.
 * It maps the caret offsets of the document model to points of the view and back.
 */
public class DocumentOrderLayout {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DocumentOrderLayout.class.getName());

  /** A run of document text. */
  public static final int KIND_TEXT = 0;
  /** A run of generated content (not editable). */
  public static final int KIND_GENERATED = 1;
  /** The marker of the start of an element. */
  public static final int KIND_START_TAG = 2;
  /** The marker of the end of an element. */
  public static final int KIND_END_TAG = 3;

  /** A form control that a style sheet asks for in generated content. */
  public static final int KIND_FORM_CONTROL = 4;

  /** The mark of the commented offsets, among the kinds of change the painting is given. */
  public static final int COMMENTED = 3;

  /** The color of the content the profiling conditions exclude, when it is shown. */
  private static final Color EXCLUDED = new Color(170, 170, 170);

  /** The space left of the content and above it. */
  private static final int MARGIN = 6;

  /** The horizontal padding inside a tag marker. */
  private static final int TAG_PADDING = 3;

  /**
   * A run of text on a line.
   */
  public static class Run {
    /** What the run shows: one of the <code>KIND_*</code> constants. */
    public final int kind;
    /** The text shown. */
    public final String text;
    /** For a text run, the offset in the document of each character shown. */
    public final int[] offsets;
    /** For a tag marker, the offset of the element's start or end sentinel. */
    public final int sentinel;
    /** The node the run belongs to. */
    public final AuthorNode node;
    /** The font. */
    public final Font font;
    /** The color of the text, <code>null</code> for the default one. */
    public final Color color;
    /** Where the run starts on its line. */
    public int x;
    /** The width. */
    public int width;
    /** The X after each character, for a text run. */
    int[] ends;
    /** For a form control, the control; else <code>null</code>. */
    public final ro.dalvetec.ecss.component.editor.AuthorEditorComponent control;
    /** For a form control, its height. */
    public int height;
    /** For a form control, its baseline from its top. */
    public int baseline;

    /**
     * Constructor.
     */
    Run(int kind, String text, int[] offsets, int sentinel, AuthorNode node, Font font, Color color) {
      this(kind, text, offsets, sentinel, node, font, color, null);
    }

    /**
     * Constructor.
     */
    Run(int kind, String text, int[] offsets, int sentinel, AuthorNode node, Font font, Color color,
        ro.dalvetec.ecss.component.editor.AuthorEditorComponent control) {
      this.kind = kind;
      this.text = text;
      this.offsets = offsets;
      this.sentinel = sentinel;
      this.node = node;
      this.font = font;
      this.color = color;
      this.control = control;
    }
  }

  /**
   * A line of the view.
   */
  public static class Line {
    /** The runs, left to right. */
    public final List<Run> runs = new ArrayList<Run>();
    /** The top of the line. */
    public int y;
    /** The height of the line. */
    public int height;
    /** The distance from the top to the base line. */
    public int ascent;
    /** The X the next run goes at. */
    int nextX;
    /** The left of the line. */
    int left;

    /**
     * @return <code>true</code> if something shows on the line (not only collapsed white space).
     */
    boolean hasVisibleContent() {
      for (Run run : runs) {
        if (run.width > 0) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * A place where the caret can be: an offset of the document and its point in the view.
   */
  private static class Stop {
    /** The offset. */
    final int offset;
    /** The line. */
    final Line line;
    /** The X. */
    final int x;

    /**
     * Constructor.
     */
    Stop(int offset, Line line, int x) {
      this.offset = offset;
      this.line = line;
      this.x = x;
    }
  }

  /** The document laid out. */
  private final AuthorDocumentImpl document;

  /** Gives the styles of the nodes. */
  private final CssStyleTree styles;

  /** Gives the values of the counters. */
  private final CountersEngine counters;

  /** <code>true</code> to draw the tag markers of the elements. */
  private final boolean showTags;

  /** The elements folded: their content is not shown. */
  private final java.util.Set<? extends AuthorNode> folded;

  /** Measures, draws and edits the form controls; <code>null</code> to show none. */
  private ro.dalvetec.ecss.component.editor.EditorBase formControls;

  /** The component the form controls are drawn in. */
  private java.awt.Container host;

  /** The lines. */
  private final List<Line> lines = new ArrayList<Line>();

  /** The caret stops, in document order. */
  private final List<Stop> stops = new ArrayList<Stop>();

  /** Gives the metrics of a font. */
  private Function<Font, FontMetrics> metrics;

  /** The font of the text with no font of its own. */
  private Font baseFont;

  /** The width the lines wrap at, 0 for no wrapping. */
  private int wrapWidth;

  /** The widest line. */
  private int width;

  /** <code>true</code> while white space at the current place collapses (after a space). */
  private boolean collapseSpace;

  /**
   * Constructor.
   *
   * @param document The document.
   * @param styles Gives the styles of the nodes.
   * @param counters Gives the values of the counters, numbered for the document.
   * @param showTags <code>true</code> to draw the tag markers of the elements.
   * @param folded The elements folded, whose content is not shown; may be <code>null</code>.
   */
  public DocumentOrderLayout(AuthorDocumentImpl document, CssStyleTree styles, CountersEngine counters,
      boolean showTags, java.util.Set<? extends AuthorNode> folded) {
    this.document = document;
    this.styles = styles;
    this.counters = counters;
    this.showTags = showTags;
    this.folded = folded != null ? folded : java.util.Collections.<AuthorNode>emptySet();
  }

  /**
   * @param formControls Measures, draws and edits the form controls the style sheets ask for;
   *          <code>null</code> to show none.
   * @param host The component the form controls are drawn in.
   */
  public void setFormControls(ro.dalvetec.ecss.component.editor.EditorBase formControls,
      java.awt.Container host) {
    this.formControls = formControls;
    this.host = host;
  }

  /**
   * Lays the document out.
   *
   * @param baseFont The font of the text with no font of its own.
   * @param metrics Gives the metrics of a font.
   * @param wrapWidth The width the lines wrap at, 0 for no wrapping.
   */
  public void layout(Font baseFont, Function<Font, FontMetrics> metrics, int wrapWidth) {
    this.baseFont = baseFont;
    this.metrics = metrics;
    this.wrapWidth = wrapWidth;
    lines.clear();
    stops.clear();
    width = 0;
    collapseSpace = true;
    newLine(MARGIN);
    if (document != null) {
      try {
        layoutChildren(document, styles != null ? styles.getStyles(document) : null);
      } catch (BadLocationException e) {
        logger.warn(e.getMessage(), e);
      }
      stop(document.getEndOffset(), current());
    }
    int y = MARGIN;
    for (Line line : lines) {
      FontMetrics fm = metrics.apply(baseFont);
      line.height = Math.max(line.height, fm.getHeight());
      line.ascent = Math.max(line.ascent, fm.getAscent());
      line.y = y;
      y += line.height;
      width = Math.max(width, line.nextX + MARGIN);
    }
  }

  /**
   * @return The lines of the view.
   */
  public List<Line> getLines() {
    return lines;
  }

  /**
   * @return The size the view needs.
   */
  public java.awt.Dimension getSize() {
    Line last = lines.isEmpty() ? null : lines.get(lines.size() - 1);
    return new java.awt.Dimension(width, last != null ? last.y + last.height + MARGIN : 2 * MARGIN);
  }

  /**
   * @return The text shown, without the tag markers: the lines joined by new lines.
   */
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (Line line : lines) {
      StringBuilder lineText = new StringBuilder();
      for (Run run : line.runs) {
        if ((run.kind == KIND_TEXT || run.kind == KIND_GENERATED) && run.width > 0) {
          lineText.append(run.kind == KIND_TEXT ? visibleText(run) : run.text);
        } else if (run.kind == KIND_FORM_CONTROL) {
          lineText.append('[').append(run.text).append(']');
        }
      }
      String shown = lineText.toString().trim();
      if (!shown.isEmpty()) {
        if (text.length() > 0) {
          text.append('\n');
        }
        text.append(shown);
      }
    }
    return text.toString();
  }

  /**
   * @return The characters of a text run that take room (collapsed white space left out).
   */
  private static String visibleText(Run run) {
    StringBuilder text = new StringBuilder();
    int previous = run.x;
    for (int i = 0; i < run.text.length(); i++) {
      if (run.ends[i] > previous) {
        text.append(run.text.charAt(i));
      }
      previous = run.ends[i];
    }
    return text.toString();
  }

  /**
   * @return The line in progress.
   */
  private Line current() {
    return lines.get(lines.size() - 1);
  }

  /**
   * Starts a line.
   *
   * @param left The left of the line.
   * @return The line.
   */
  private Line newLine(int left) {
    Line line = new Line();
    line.left = left;
    line.nextX = left;
    lines.add(line);
    collapseSpace = true;
    return line;
  }

  /**
   * Ends the line in progress if something shows on it, so that what follows starts a line.
   *
   * @param left The left of the next line.
   */
  private void breakLine(int left) {
    Line line = current();
    if (line.hasVisibleContent()) {
      newLine(left);
    } else if (line.runs.isEmpty()) {
      line.left = left;
      line.nextX = left;
    }
  }

  /**
   * Keeps a caret stop.
   */
  private void stop(int offset, Line line) {
    stops.add(new Stop(offset, line, line.nextX));
  }

  /**
   * @return The font of some styles: the base font, in bold for a weight of 600 or more, with the
   *         size of the styles' font.
   */
  private Font fontOf(Styles nodeStyles) {
    Font font = baseFont;
    if (nodeStyles != null) {
      ro.dalvetec.exml.view.graphics.Font own = nodeStyles.getFont();
      if (own != null && own.getSize() > 0) {
        font = font.deriveFont((float) own.getSize());
      }
      if (nodeStyles.getFontWeight() >= 600) {
        font = font.deriveFont(Font.BOLD);
      }
    }
    return font;
  }

  /**
   * @return The text color of some styles, <code>null</code> for the default one.
   */
  private static Color colorOf(Styles nodeStyles) {
    if (nodeStyles != null && nodeStyles.isFilteredOut()) {
      // Content the profiling conditions exclude, shown greyed while excluded content is shown.
      return EXCLUDED;
    }
    ro.dalvetec.exml.view.graphics.Color color = nodeStyles != null ? nodeStyles.getColor() : null;
    return color != null ? new Color(color.getRed(), color.getGreen(), color.getBlue()) : null;
  }

  /**
   * Adds a run to the line in progress.
   */
  private void addRun(Run run) {
    Line line = current();
    FontMetrics fm = metrics.apply(run.font);
    line.height = Math.max(line.height, fm.getHeight());
    line.ascent = Math.max(line.ascent, fm.getAscent());
    run.x = line.nextX;
    line.runs.add(run);
    line.nextX += run.width;
  }

  /**
   * Lays out the content of a parent node: its text and its children.
   *
   * @param parent The node.
   * @param parentStyles Its styles.
   */
  private void layoutChildren(AuthorParentNode parent, Styles parentStyles) throws BadLocationException {
    int from = parent.getStartOffset() + 1;
    for (AuthorNode child : parent.getContentNodes()) {
      layoutText(parent, parentStyles, from, child.getStartOffset());
      layoutNode(child);
      from = child.getEndOffset() + 1;
    }
    layoutText(parent, parentStyles, from, parent.getEndOffset());
  }

  /**
   * Lays out a child node.
   */
  private void layoutNode(AuthorNode node) throws BadLocationException {
    if (node.getType() != AuthorNode.NODE_TYPE_ELEMENT || !(node instanceof AuthorParentNode)) {
      // Comments and processing instructions are not shown; the caret goes around them.
      stop(node.getStartOffset(), current());
      stop(node.getEndOffset() + 1, current());
      return;
    }
    AuthorParentNode element = (AuthorParentNode) node;
    Styles elementStyles = styles != null ? styles.getStyles(element) : null;
    String display = elementStyles != null ? elementStyles.getDisplay() : "inline";
    if ("none".equals(display)) {
      return;
    }
    boolean block = !display.startsWith("inline");
    if (block) {
      breakLine(MARGIN);
    }
    tag(KIND_START_TAG, element, element.getStartOffset());
    pseudo(element, StyleRule.BEFORE);
    if (folded.contains(element) && elementStyles != null && elementStyles.isFoldable()) {
      // A folded element shows a marker in place of its content.
      Font font = baseFont.deriveFont(Font.PLAIN);
      Run marker = new Run(KIND_GENERATED, "[...]", null, -1, element, font, Color.GRAY);
      marker.width = metrics.apply(font).stringWidth(marker.text);
      addRun(marker);
    } else {
      layoutChildren(element, elementStyles);
      pseudo(element, StyleRule.AFTER);
    }
    tag(KIND_END_TAG, element, element.getEndOffset());
    if (block) {
      breakLine(MARGIN);
    }
  }

  /**
   * Adds the tag marker of an element, with the caret stops before and after it.
   *
   * @param kind {@link #KIND_START_TAG} or {@link #KIND_END_TAG}.
   * @param element The element.
   * @param sentinel The offset of its start or end sentinel.
   */
  private void tag(int kind, AuthorParentNode element, int sentinel) {
    Line line = current();
    stop(sentinel, line);
    boolean empty = element.getEndOffset() == element.getStartOffset() + 1;
    if (showTags || (empty && kind == KIND_START_TAG)) {
      // An empty element shows a marker even without tags, so that it can be seen and reached.
      Font font = baseFont.deriveFont(Font.PLAIN, Math.max(8f, baseFont.getSize2D() - 3));
      String name = element.getName();
      Run run = new Run(kind, kind == KIND_START_TAG ? name : "/" + name, null, sentinel, element, font,
          null);
      run.width = metrics.apply(font).stringWidth(run.text) + 2 * TAG_PADDING + 4;
      addRun(run);
    }
    stop(sentinel + 1, current());
    collapseSpace = kind == KIND_START_TAG ? collapseSpace : false;
  }

  /**
   * Adds the generated content of a pseudo-element of an element.
   *
   * @param element The element.
   * @param pseudoType {@link StyleRule#BEFORE} or {@link StyleRule#AFTER}.
   */
  private void pseudo(AuthorParentNode element, byte pseudoType) throws BadLocationException {
    Styles pseudoStyles = styles != null ? styles.getPseudoStyles(element, pseudoType) : null;
    if (pseudoStyles == null || "none".equals(pseudoStyles.getDisplay())) {
      return;
    }
    // The texts of the content, with the form controls between them.
    List<Object> parts = new ArrayList<Object>();
    StringBuilder text = new StringBuilder();
    int controls = 0;
    for (StaticContent content : pseudoStyles.getMixedContent()) {
      if (content instanceof ro.dalvetec.ecss.css.EditorContent) {
        if (formControls != null) {
          if (text.length() > 0) {
            parts.add(text.toString());
            text.setLength(0);
          }
          parts.add(new ro.dalvetec.ecss.component.editor.AuthorEditorComponent(element,
              (ro.dalvetec.ecss.css.EditorContent) content, controls++));
        }
      } else {
        text.append(textOf(content, element, pseudoType == StyleRule.AFTER));
      }
    }
    if (text.length() > 0) {
      parts.add(text.toString());
    }
    if (parts.isEmpty()) {
      return;
    }
    boolean block = !pseudoStyles.getDisplay().startsWith("inline");
    if (block) {
      breakLine(MARGIN);
    }
    Font font = fontOf(pseudoStyles);
    for (Object part : parts) {
      if (part instanceof ro.dalvetec.ecss.component.editor.AuthorEditorComponent) {
        formControl((ro.dalvetec.ecss.component.editor.AuthorEditorComponent) part, font);
        continue;
      }
      String shown = (String) part;
      Run run = new Run(KIND_GENERATED, shown, null, -1, element, font, colorOf(pseudoStyles));
      run.width = metrics.apply(font).stringWidth(shown);
      if (wrapWidth > 0 && current().nextX + run.width > wrapWidth && current().hasVisibleContent()) {
        newLine(MARGIN);
      }
      addRun(run);
      collapseSpace = shown.endsWith(" ");
    }
    if (block) {
      breakLine(MARGIN);
    }
  }

  /**
   * Adds a form control to the line in progress, at the size its renderer gives it.
   *
   * @param control The form control.
   * @param font The font of the content around it.
   */
  private void formControl(ro.dalvetec.ecss.component.editor.AuthorEditorComponent control, Font font) {
    ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo info =
        formControls.computeLayoutInfo(control, null, control.index);
    Object value = formControls.createContext((ro.dalvetec.ecss.dom.ContainerNode) control.node,
        control.content.getProperties(), control.index, null, null).getArguments().get("initial_value");
    Run run = new Run(KIND_FORM_CONTROL, value != null ? value.toString() : "", null, -1, control.node,
        font, null, control);
    run.width = info.getSize().width;
    run.height = info.getSize().height;
    run.baseline = info.getBaseline() > 0 ? info.getBaseline() : run.height;
    if (wrapWidth > 0 && current().nextX + run.width > wrapWidth && current().hasVisibleContent()) {
      newLine(MARGIN);
    }
    Line line = current();
    line.ascent = Math.max(line.ascent, run.baseline);
    line.height = Math.max(line.height, Math.max(run.height, line.ascent + run.height - run.baseline));
    run.x = line.nextX;
    line.runs.add(run);
    line.nextX += run.width;
    collapseSpace = false;
  }

  /**
   * @param x The X of a point of the view.
   * @param y The Y.
   * @return The form control drawn at the point, <code>null</code> when none is.
   */
  public ro.dalvetec.ecss.component.editor.AuthorEditorComponent getFormControlAt(int x, int y) {
    for (Line line : lines) {
      for (Run run : line.runs) {
        if (run.kind == KIND_FORM_CONTROL && getFormControlBounds(run.control).contains(x, y)) {
          return run.control;
        }
      }
    }
    return null;
  }

  /**
   * @param control A form control of the layout.
   * @return Where it is drawn, <code>null</code> when it is not in the layout.
   */
  public Rectangle getFormControlBounds(ro.dalvetec.ecss.component.editor.AuthorEditorComponent control) {
    for (Line line : lines) {
      for (Run run : line.runs) {
        if (run.kind == KIND_FORM_CONTROL && run.control == control) {
          return new Rectangle(run.x, line.y + line.ascent - run.baseline, run.width, run.height);
        }
      }
    }
    return null;
  }

  /**
   * @return The form controls of the layout, in document order.
   */
  public List<ro.dalvetec.ecss.component.editor.AuthorEditorComponent> getFormControls() {
    List<ro.dalvetec.ecss.component.editor.AuthorEditorComponent> controls =
        new ArrayList<ro.dalvetec.ecss.component.editor.AuthorEditorComponent>();
    for (Line line : lines) {
      for (Run run : line.runs) {
        if (run.kind == KIND_FORM_CONTROL) {
          controls.add(run.control);
        }
      }
    }
    return controls;
  }

  /**
   * @param content A part of a generated content.
   * @param element The element it belongs to.
   * @param after <code>true</code> for the content of <code>:after</code>.
   * @return Its text: the text itself, the value of a counter, the text of the element.
   */
  private String textOf(StaticContent content, AuthorParentNode element, boolean after)
      throws BadLocationException {
    switch (content.getType()) {
      case StaticContent.TEXT_CONTENT:
        return String.valueOf(content);
      case StaticContent.COUNTER_CONTENT:
      case StaticContent.COUNTERS_CONTENT:
        if (counters == null || !(element instanceof AuthorElementBaseInterface)) {
          return "";
        }
        CounterContent counter = (CounterContent) content;
        boolean nested = content instanceof CountersContent;
        return counters.getCounterValue((AuthorElementBaseInterface) element, counter.getCounterName(),
            nested, nested ? ((CountersContent) content).getDelimiter() : null,
            counter.getListStyleType(), after);
      case StaticContent.CONTENT_CONTENT:
        ContentSourceEnum source = ((ContentContent) content).getSource();
        return source == ContentSourceEnum.TEXT ? element.getTextContent() : "";
      default:
        return "";
    }
  }

  /**
   * Lays out the text of a parent between two offsets (the offset after it excluded).
   *
   * @param parent The parent.
   * @param parentStyles Its styles.
   * @param from The first offset.
   * @param to The offset after the text.
   */
  private void layoutText(AuthorParentNode parent, Styles parentStyles, int from, int to)
      throws BadLocationException {
    if (to <= from) {
      return;
    }
    Content content = document.getContent();
    String text = content.getString(from, to - from);
    String whitespace = parentStyles != null ? parentStyles.getWhitespace() : "normal";
    boolean preserve = whitespace.startsWith("pre");
    Font font = fontOf(parentStyles);
    Color color = colorOf(parentStyles);
    FontMetrics fm = metrics.apply(font);
    int start = 0;
    while (start < text.length()) {
      // One word (with the white space after it) at a time, so that lines wrap at spaces.
      int end = start;
      while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
        end++;
      }
      while (end < text.length() && Character.isWhitespace(text.charAt(end))
          && !(preserve && text.charAt(end) == '\n')) {
        end++;
      }
      if (end == start) {
        // A new line kept by "pre".
        stop(from + start, current());
        newLine(MARGIN);
        collapseSpace = false;
        start++;
        continue;
      }
      String word = text.substring(start, end);
      int wordWidth = fm.stringWidth(word.trim());
      if (wrapWidth > 0 && current().nextX + wordWidth > wrapWidth && current().hasVisibleContent()) {
        newLine(MARGIN);
      }
      int[] offsets = new int[word.length()];
      int[] ends = new int[word.length()];
      Line line = current();
      int x = line.nextX;
      for (int i = 0; i < word.length(); i++) {
        char c = word.charAt(i);
        offsets[i] = from + start + i;
        stops.add(new Stop(offsets[i], line, x));
        if (Character.isWhitespace(c) && !preserve) {
          if (!collapseSpace) {
            x += fm.charWidth(' ');
            collapseSpace = true;
          }
        } else {
          x += fm.charWidth(c == '\t' ? ' ' : c);
          collapseSpace = false;
        }
        ends[i] = x;
      }
      Run run = new Run(KIND_TEXT, word, offsets, -1, parent, font, color);
      run.ends = ends;
      run.width = x - line.nextX;
      addRun(run);
      start = end;
    }
  }

  /**
   * @param offset An offset of the document.
   * @return The place of the caret at the offset: its X, the top of its line, 1 pixel wide, the
   *         height of the line; at the nearest stop before it when the offset is hidden.
   */
  public Rectangle modelToView(int offset) {
    Stop found = null;
    for (Stop stop : stops) {
      if (stop.offset == offset) {
        found = stop;
        break;
      }
      if (stop.offset < offset && (found == null || stop.offset >= found.offset)) {
        found = stop;
      }
    }
    if (found == null) {
      Line first = lines.isEmpty() ? null : lines.get(0);
      return new Rectangle(MARGIN, first != null ? first.y : MARGIN, 1, first != null ? first.height : 16);
    }
    return new Rectangle(found.x, found.line.y, 1, found.line.height);
  }

  /**
   * @param x The X of a point of the view.
   * @param y The Y.
   * @return The offset of the nearest caret stop: on the line at the Y, nearest to the X.
   */
  public int viewToModel(int x, int y) {
    Line line = null;
    for (Line l : lines) {
      if (line == null || y >= l.y) {
        line = l;
      }
    }
    Stop best = null;
    for (Stop stop : stops) {
      if (stop.line == line && (best == null || Math.abs(stop.x - x) < Math.abs(best.x - x))) {
        best = stop;
      }
    }
    return best != null ? best.offset : 0;
  }

  /**
   * @param offset An offset.
   * @return The first caret offset of the line the offset is on.
   */
  public int getLineStartOffset(int offset) {
    Line line = lineOf(offset);
    for (Stop stop : stops) {
      if (stop.line == line) {
        return stop.offset;
      }
    }
    return offset;
  }

  /**
   * @param offset An offset.
   * @return The last caret offset of the line the offset is on.
   */
  public int getLineEndOffset(int offset) {
    Line line = lineOf(offset);
    int end = offset;
    for (Stop stop : stops) {
      if (stop.line == line) {
        end = stop.offset;
      }
    }
    return end;
  }

  /**
   * @param offset An offset.
   * @param up <code>true</code> for the line above, <code>false</code> for the one below.
   * @return The offset at the same X on the next line, or the offset itself on the first (last)
   *         line.
   */
  public int getOffsetOnNextLine(int offset, boolean up) {
    Rectangle at = modelToView(offset);
    Line line = lineOf(offset);
    int index = lines.indexOf(line) + (up ? -1 : 1);
    if (index < 0 || index >= lines.size()) {
      return offset;
    }
    Line next = lines.get(index);
    return viewToModel(at.x, next.y + 1);
  }

  /**
   * @return The line the caret at an offset is on.
   */
  private Line lineOf(int offset) {
    Rectangle at = modelToView(offset);
    for (Line line : lines) {
      if (line.y == at.y) {
        return line;
      }
    }
    return lines.isEmpty() ? null : lines.get(0);
  }

  /**
   * @param offset A caret offset.
   * @param forward <code>true</code> for the next one.
   * @return The next (previous) offset where the caret can be, or the offset itself at the end.
   */
  public int getNextCaretOffset(int offset, boolean forward) {
    int best = offset;
    for (Stop stop : stops) {
      if (forward ? stop.offset > offset && (best == offset || stop.offset < best)
          : stop.offset < offset && (best == offset || stop.offset > best)) {
        best = stop.offset;
      }
    }
    return best;
  }

  /**
   * Paints the view.
   *
   * @param g Where to paint.
   * @param selected Tells which offsets are selected.
   * @param change Gives the tracked change at an offset: 1 inserted, 2 deleted,
   *          {@link #COMMENTED} commented, 0 none.
   * @param foreground The default text color.
   * @param selection The background of the selection.
   */
  public void paint(Graphics2D g, IntPredicate selected, IntUnaryOperator change, Color foreground,
      Color selection) {
    for (Line line : lines) {
      int baseline = line.y + line.ascent;
      for (Run run : line.runs) {
        if (run.width == 0) {
          continue;
        }
        g.setFont(run.font);
        FontMetrics fm = g.getFontMetrics();
        switch (run.kind) {
          case KIND_TEXT:
            paintText(g, run, line, baseline, selected, change, foreground, selection);
            break;
          case KIND_GENERATED:
            g.setColor(run.color != null ? run.color : foreground);
            g.drawString(run.text, run.x, baseline);
            break;
          case KIND_FORM_CONTROL:
            if (formControls != null && host != null) {
              formControls.paintEditor(g, run.control, getFormControlBounds(run.control), host);
            }
            break;
          default:
            int changeKind = change.applyAsInt(run.sentinel);
            Color border = changeKind == 1 ? new Color(0, 110, 200) : changeKind == 2
                ? new Color(200, 0, 0) : new Color(150, 150, 150);
            int top = line.y + (line.height - fm.getHeight()) / 2 + 1;
            if (selected.test(run.sentinel)) {
              g.setColor(selection);
              g.fillRect(run.x, line.y, run.width, line.height);
            }
            g.setColor(new Color(240, 240, 240));
            g.fillRoundRect(run.x + 1, top, run.width - 2, fm.getHeight() - 2, 6, 6);
            g.setColor(border);
            g.drawRoundRect(run.x + 1, top, run.width - 2, fm.getHeight() - 2, 6, 6);
            g.drawString(run.text, run.x + 2 + TAG_PADDING, top + fm.getAscent() - 1);
            break;
        }
      }
    }
  }

  /**
   * Paints a run of document text with its selected and changed parts.
   */
  private static void paintText(Graphics2D g, Run run, Line line, int baseline, IntPredicate selected,
      IntUnaryOperator change, Color foreground, Color selection) {
    int x = run.x;
    for (int i = 0; i < run.text.length(); i++) {
      int end = run.ends[i];
      if (end > x) {
        int offset = run.offsets[i];
        if (selected.test(offset)) {
          g.setColor(selection);
          g.fillRect(x, line.y, end - x, line.height);
        }
        int changeKind = change.applyAsInt(offset);
        if (changeKind == COMMENTED) {
          g.setColor(new Color(255, 240, 160));
          g.fillRect(x, line.y, end - x, line.height);
        }
        g.setColor(changeKind == 1 ? new Color(0, 110, 200) : changeKind == 2 ? new Color(200, 0, 0)
            : run.color != null ? run.color : foreground);
        char c = run.text.charAt(i);
        g.drawString(String.valueOf(Character.isWhitespace(c) ? ' ' : c), x, baseline);
        if (changeKind == 1) {
          g.drawLine(x, baseline + 2, end, baseline + 2);
        } else if (changeKind == 2) {
          int middle = baseline - g.getFontMetrics().getAscent() / 3;
          g.drawLine(x, middle, end, middle);
        }
      }
      x = end;
    }
  }
}
