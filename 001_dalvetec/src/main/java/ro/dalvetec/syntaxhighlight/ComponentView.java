package ro.dalvetec.syntaxhighlight;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A view that paints each line of its element with tab expansion, selection colouring, layered
 * highlights and ghost-text suggestion lines. It implements TabExpander so that tab stops are
 * measured from originX.
 */
public class ComponentView extends View implements TabExpander {

    /**
     * Metrics of the current font.
     */
    protected FontMetrics fontMetrics;
    Element widestLine;
    Font font;
    private Segment segment;
    /** Default tab stop width. */
    protected float tabStopWidth;
    /** X origin. */
    protected float originX;
    /** Saved text selection start. */
    protected int selectionStart;
    /** Saved text selection end. */
    protected int selectionEnd;
    /** Saved foreground color. */
    protected Color textColor;
    /** Saved selected text foreground color. */
    protected Color selectedTextColor;
    /**
     * Extra horizontal offset applied only to line 0, both when painting and when mapping between
     * view and model.
     */
    protected int leftInset;

    public ComponentView(Element elem) {
        super(elem);
    }

    /**
     * Gets the tab size.
     * @return Tab size (in spaces).
     */
    protected int getTabSize() {
        Integer i = (Integer) getDocument().getProperty(PlainDocument.tabSizeAttribute);
        // Falls back to 8 spaces when the document has no tab size property.
        return (i != null) ? i.intValue() : 8;
    }

    /**
     * Paints the line, returning the origin for the next line.
     */
    protected float paintLine(int line, Graphics g, float x, int y) {
        // A line element is either a leaf or holds span elements. Spans are painted in order, each
        // starting where the previous one ended.
        Element elem = getElement().getElement(line);
        try {
            if (elem.isLeaf()) {
                x = paintElement(line, elem, g, x, y);
            } else {
                int n = elem.getElementCount();
                for (int i = 0; i < n; i++) {
                    Element spanElem = elem.getElement(i);
                    x = paintElement(line, spanElem, g, x, y);
                }
            }
        } catch (BadLocationException e) {
            // Paint callers cannot throw BadLocationException, so it is rethrown unchecked.
            throw new IllegalStateException("Can't render line: " + line);
        }
        return x;
    }

    private float paintElement(int line, Element elem, Graphics g, float x, int y) throws BadLocationException {
        int p0 = elem.getStartOffset();
        int p1 = elem.getEndOffset();
        // The last line's end offset lies one past the document length, so the end is clamped to
        // keep getText in range.
        int lastOffset = Math.min(getDocument().getLength(), p1);
        
        AttributeSet attr = elem.getAttributes();
        // Custom-painted elements always use the normal text colour; selection colouring is not
        // applied to them.
        if (TextMeasure.hasComposedText(attr)) {
            g.setColor(textColor);
            x = TextMeasure.drawComposedText(this, attr, g, x, y, p0 - elem.getStartOffset(), lastOffset - elem.getStartOffset());
        } else {
            if (selectionStart == selectionEnd) {
                // No selection, fast path.
                x = paintUnselected(g, x, y, p0, lastOffset);
            } else if ((p0>=selectionStart) && (p0<=selectionEnd) && (lastOffset>=selectionStart) && (lastOffset<=selectionEnd)) {
                // Whole element is selected, fast path.
                x = paintSelected(g, x, y, p0, lastOffset);
            } else {
                // Selection starts and/or ends on this line.
                if ((selectionStart>=p0) && (selectionStart<=lastOffset)) {
                    // Selection starts on this line.
                    x = paintUnselected(g, x, y, p0, selectionStart);
                    if ((selectionEnd>=p0) && (selectionEnd<=lastOffset)) {
                        // Selection ends on this line, too.
                        x = paintSelected(g, x, y, selectionStart, selectionEnd);
                        x = paintUnselected(g, x, y, selectionEnd, lastOffset);
                    } else {
                        // Selection ends on a following line.
                        x = paintSelected(g, x, y, selectionStart, lastOffset);
                    }
                } else {
                    // Selection starts before this line or doesn't start at all.
                    if ((selectionEnd>=p0) && (selectionEnd<=lastOffset)) {
                        // Selection ends on this line, but started on a previous one.
                        x = paintSelected(g, x, y, p0, selectionEnd);
                        x = paintUnselected(g, x, y, selectionEnd, lastOffset);
                    } else {
                        // Selection doesn't touch this line.
                        x = paintUnselected(g, x, y, p0, lastOffset);
                    }
                }
            }
        }
        return x;
    }

    /**
     * Renders using the given rendering surface and area on that surface.  This is implemented
     * to provide tab expansion and selection.  This can be re-implemented to provide additional
     * styling.  The both the given coordinates (x and y) are BaseLine coordinates.
     */
    protected float paintUnselected(Graphics g, float x, int y, int p0, int p1) throws BadLocationException {
        g.setColor(textColor);
        Document doc = getDocument();
        // The segment is borrowed from the pool and must be released, not kept, after drawing.
        Segment segment = SegmentPool.getSegment();
        doc.getText(p0, p1 - p0, segment);
        // Passing this as TabExpander places tabs through nextTabStop, relative to originX.
        x = TextMeasure.drawTabbedText(this, segment, x, y, g, this, p0);
        
        SegmentPool.releaseSegment(segment);
        return x;
    }

    /**
     * Renders using the given rendering surface and area on that surface.  This is implemented
     * to provide tab expansion and selection.  This can be re-implemented to provide additional
     * styling.  The both the given coordinates (x and y) are BaseLine coordinates.
     */
    protected float paintSelected(Graphics g, float x, int y, int p0, int p1) throws BadLocationException {
        g.setColor(selectedTextColor);
        Document doc = getDocument();
        Segment segment = SegmentPool.getSegment();
        doc.getText(p0, p1 - p0, segment);
        x = TextMeasure.drawTabbedText(this, segment, x, y, g, this, p0);
        
        SegmentPool.releaseSegment(segment);
        return x;
    }

    /**
     * Gets the shared segment instance. The segment instance will be shared, so you
     * may not hang onto this value after you return.
     */
    protected final Segment getSegment() {
        if (segment == null) {
            segment = new Segment();
        }
        return segment;
    }

    // --- View methods ---------------------------------------------
    /**
     * Update cached font info.
     */
    protected void updateMetrics() {
        Font newFont = getContainer().getFont();
        // Compared by reference: metrics are rebuilt only when the container's font object
        // changes. findWidestLine must run first because it refreshes fontMetrics. For example, a
        // tab size of 4 and an 'm' width of 7 gives a tabStopWidth of 28.
        if (font != newFont) {
            findWidestLine();
            tabStopWidth = getTabSize() * fontMetrics.charWidth('m');
        }
    }

    /**
     * Calculates the preferred span for the view.  If the passed in axis is View.X_AXIS
     * the longest line in the document is used as the width.  If the passed in axis is View.Y_AXIS
     * the view is made as high as the number of lines in the document.
     */
    public float getPreferredSpan(int axis) {
        updateMetrics();

        switch (axis) {
            case View.X_AXIS:
                // Width is the cached widest line, measured without leftInset.
                return measureLine(widestLine);

            case View.Y_AXIS:
                // One font height per line. For example, 10 lines at 16 px give 160.
                return getElement().getElementCount() * fontMetrics.getHeight();

            default:
                throw new IllegalArgumentException("Invalid axis: " + axis);
        }
    }

    /**
     * Renders using the given Graphics surface (Graphics and Font contained in this ComponentView)
     * in the given allocation area.
     */
    public void paint(Graphics g, Shape allocation) {
        Shape shape = allocation;
        // paint casts the adjusted allocation to Rectangle, so adjustAllocation must return one.
        allocation = adjustAllocation(allocation);
        Rectangle alloc = (Rectangle) allocation;
        // Tab stops for this paint are measured from the allocation's left edge.
        originX = alloc.x;
        JTextComponent host = (JTextComponent) getContainer();

        g.setFont(host.getFont());
        // Selection and colours are captured once per paint. When the caret hides the selection,
        // selected text uses the normal colour.
        selectionStart = host.getSelectionStart();
        selectionEnd = host.getSelectionEnd();
        textColor = host.isEnabled() ? host.getForeground() : host.getDisabledTextColor();
        selectedTextColor = host.getCaret().isSelectionVisible() 
            ? host.getSelectedTextColor() 
            : textColor;

        updateMetrics();
        
        Rectangle clip = g.getClipBounds();
        int fontHeight = fontMetrics.getHeight();
        // Only lines touching the clip are painted. With an allocation at y=0 and height 400, a
        // clip at y=100 and height 50, and a font height of 16: heightAbove is 100, so the first
        // line is 6; heightBelow is 250, so endLines is 15. linesTotal is 25, so lines 6 to 9 are
        // painted.
        int heightBelow = Math.max(0, (alloc.y + alloc.height) - (clip.y + clip.height));
        int heightAbove = Math.max(0, clip.y - alloc.y);
        // lineCount is the first line to draw the text from
        int lineCount = Math.max(0, heightAbove / fontHeight);
        // linesTotal is the total numbers of line to draw
        int linesTotal = alloc.height / fontHeight;
        // A partial trailing line still counts as a line.
        if (alloc.height % fontHeight != 0) {
            linesTotal++;
        }

        // the endLines is the number of lines below the clip area
        int endLines = Math.max(0, heightBelow / fontHeight);
        Rectangle rect = getLineRectangle(allocation, lineCount);
        int y = rect.y + fontMetrics.getAscent();
        int x = rect.x;
        Element root = getElement();
        int numLines = root.getElementCount();

        // the lastline is the last line to be drawn from this start line
        int lastLine = Math.min(numLines, linesTotal - endLines);

        // Lines are painted in this way:
        // 1. Layered highlights
        // 2. Text
        int endOfDocumentOffset = numLines - 1;
        Highlighter highlighter = host.getHighlighter();
        int ghostLic = GhostTextHelper.getGhostLine(getDocument());
        LayeredHighlighter layeredHighlighter = highlighter instanceof LayeredHighlighter
                ? (LayeredHighlighter)highlighter
                : null;

        for (int line = lineCount; line < lastLine; line++) {
            if (layeredHighlighter != null) {
                Element lineElement = root.getElement(line);
                // Only the last line's highlight runs to its end offset. Other lines stop before
                // the newline.
                if (line == endOfDocumentOffset) {
                    layeredHighlighter.paintLayeredHighlights(g,
                            lineElement.getStartOffset(), lineElement.getEndOffset(),
                            shape, host, this);
                } else {
                    layeredHighlighter.paintLayeredHighlights(g,
                            lineElement.getStartOffset(), lineElement.getEndOffset() - 1,
                            shape, host, this);
                }
            }
            // The returned x is ignored, so every line starts from the same x.
            paintLine(line, g, x, y);
            
            String s = GhostTextHelper.getSuggestionText(getDocument());
            // After the ghost line, one font height is added for each extra suggestion line. This
            // pushes the following document lines down.
            if (line == ghostLic && s != null && !s.isEmpty()) {
                int linesSugg = GhostTextHelper.countSuggestionLines(getDocument());
                for (int index = 0; index < linesSugg - 1; ++index) {
                    GhostTextHelper.paintGhostText(SegmentPool.getSegment(), getDocument(), x, y, this, g);
                    y = y + fontHeight;
                }
            }
            
            y += fontHeight;
            if (line == 0) {
                // For line 0, x came from getLineRectangle and already includes leftInset. Later
                // lines start at the plain allocation x.
                x -= leftInset;
            }
        }

    }

    /**
     * Hook that returns the allocation unchanged. Overrides must return a Rectangle.
     */
    protected Shape adjustAllocation(Shape shape) {
        return shape;
    }

    /**
     * Determines the appropriate allocation for the given child.
     */
    public Shape modelToView(int offs, Shape allocation, Position.Bias bias)
            throws BadLocationException {

        Document doc = getDocument();
        Element elem = getElement();

        int lineIndex = elem.getElementIndex(offs);
        // Offsets that map to no line fall back to the rectangle of line 0.
        if (lineIndex < 0) {
            return getLineRectangle(allocation, 0);
        }

        Rectangle lineArea = getLineRectangle(allocation, lineIndex);
        int height = GhostTextHelper.getHeightAfter(doc, lineIndex, fontMetrics.getHeight());
        lineArea.height += height;
        // The caret's x is measured with tab stops relative to this line's left edge.
        originX = lineArea.x;

        elem = elem.getElement(lineIndex);
        int p0 = elem.getStartOffset();

        Segment segment = SegmentPool.getSegment();
        doc.getText(p0, offs - p0, segment);
        float xoffs = TextMeasure.tabbedTextWidth(segment, fontMetrics, originX, this, p0);
        SegmentPool.releaseSegment(segment);

        // One pixel wide and one font height tall.
        return new Rectangle2D.Float(lineArea.x + xoffs, lineArea.y, 1, fontMetrics.getHeight());
    }

    /**
     * Provides a mapping from the view coordinate space to the logical coordinate space
     * of the model.
     */
    public int viewToModel(float x, float y, Shape shape, Position.Bias[] bias) {
        // The bias is always Forward.
        bias[0] = Position.Bias.Forward;
        Rectangle rect = shape.getBounds();
        Document doc = getDocument();

        if (y < rect.y) {
            // above the area covered by this view, so the position
            // is assumed to be the start of the coverage for this view.
            return getStartOffset();
        } else if (y > rect.y + rect.height) {
            // below the area covered by this view, so the position is assumed
            // to be the end of the coverage for this view.
            return getEndOffset() - 1;
        } else {
            // positioned within the coverage of this view vertically,
            // so we figure out which line the point corresponds to.
            // if the line is greater than the number of lines contained, then
            // simply use the end of the view.
            Element map = doc.getDefaultRootElement();
            int lineIndex = 0;
            int fontHeight = fontMetrics.getHeight();
            
            float _y = y - rect.y;
            // Line lookup goes through GhostTextHelper so that rows taken by suggestion lines are
            // accounted for.
            lineIndex = GhostTextHelper.yToModelLine(doc, _y, fontHeight, 
                ((JTextComponent)getContainer()).getVisibleRect().getY());
            
            // A result of 0 falls back to plain division. For example, _y=40 with a 16 px font
            // gives line 2. A zero font height gives the last line.
            if (lineIndex == 0) {
                lineIndex = fontHeight > 0 ? (int) Math.abs(_y / fontHeight) 
                    : map.getElementCount() - 1;
            }
            // Points below the last line map to the end of the view.
            if (lineIndex >= map.getElementCount()) {
                return getEndOffset() - 1;
            }
            Element line = map.getElement(lineIndex);
            if (lineIndex == 0) {
                rect.x += leftInset;
                rect.width -= leftInset;
            }
            // Points left of the text map to the line start. Points right of it map to the last
            // offset before the line end.
            if (x < rect.x) {
                return line.getStartOffset();
            } else if (x > rect.x + rect.width) {
                return line.getEndOffset() - 1;
            } else {
                return findOffsetInLine(x, lineIndex, line, doc, rect);
            }
        }
    }

    protected int findOffsetInLine(float x, int lineIndex, Element elem, Document doc, Rectangle rect) {
        try {
            int p0 = elem.getStartOffset();
            // The line's final character, its newline, is excluded from hit testing.
            int p1 = elem.getEndOffset() - 1;
            Segment segment = SegmentPool.getSegment();
            doc.getText(p0, p1 - p0, segment);
            originX = rect.x;
            int n = TextMeasure.tabbedWidth(segment, fontMetrics, originX, x, this, p0, true);
            int offs = p0 + n;
            SegmentPool.releaseSegment(segment);
            return offs;
        } catch (BadLocationException e) {
            // -1 signals a range the document rejected.
            return -1;
        }
    }

    // --- ComponentView methods ---------------------------------------------
    /**
     * Give notification that something was inserted into the document
     * in a location that this view is responsible for.
     */
    public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        updateFromChange(e, a, f);
    }

    /**
     * Give notification that something was removed from the document
     * in a location that this view is responsible for.
     */
    public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        updateFromChange(e, a, f);
    }

    /**
     * Give notification from the document that attributes were changed
     * in a location that this view is responsible for.
     */
    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        updateFromChange(e, a, f);
    }

    /**
     * Sets the size of the view and updates the cached font info.
     */
    public void setSize(float width, float height) {
        super.setSize(width, height);
        updateMetrics();
    }

    /**
     * Returns the position of the next tab stop after the given x.
     */
    public float nextTabStop(float x, int tabOffset) {
        if (tabStopWidth == 0) {
            // With no tab width, tabs take no space.
            return x;
        }

        // Always returns the next stop strictly after x, even when x is already on a stop. With
        // originX 10, width 28 and x 38: ntabs is 2, giving 66.
        int ntabs = (int) (((x - originX) / tabStopWidth) + 1);
        return originX + (ntabs * tabStopWidth);
    }

    /*
     * Keeps track of the widest line and repaints after a document change.
     */
    protected void updateFromChange (DocumentEvent e, Shape a, ViewFactory f) {
        Component host = getContainer();
        updateMetrics();

        // Determine what lines have changed and keep track of the
        // widest line
        DocumentEvent.ElementChange change;
        // The change is null when no lines were added to or removed from this view's element.
        change = e.getChange(getElement());
        Element[] added = (change != null) ? change.getChildrenAdded() : null;
        Element[] removed = (change != null) ? change.getChildrenRemoved() : null;

        // Now add/remove lines as necessary, keep track of the widest line
        // as we remove/add
        if ((added != null && added.length > 0) ||
                (removed != null && removed.length > 0)) {
            int widestWidth;
            // Added lines can only take over as widest if they are wider than the current widest
            // line.
            if (added != null) {
                // Lines were added, find the widest of them
                int w = measureLine(widestLine);
                widestWidth = w;

                for (int i = 0; i < added.length; i++) {
                    int l = measureLine(added[i]);
                    if (l > widestWidth) {
                        widestWidth = l;
                        widestLine = added[i];
                    }
                }
            }
            if (removed != null) {
                // Lines were removed, see if previous widest was removed,
                // if so, we'll need to recalc width
                for (int i = 0; i < removed.length; i++) {
                    // Only when the widest line itself was removed is a full rescan needed.
                    if (removed[i] == widestLine) {
                        // Need to find widest line
                        findWidestLine();
                        break;
                    }
                } // end for
            }
            // The line count changed, so both spans are invalidated and the whole host is
            // repainted.
            preferenceChanged(null, true, true);
            host.repaint();
        } else {
            // Can do a partial repaint
            Element elem = getElement();
            // The edit stayed within one line, so only that line is repainted.
            int line = elem.getElementIndex(e.getOffset());
            repaintLines(line, line, a, host);
            
            if (e.getType() == DocumentEvent.EventType.INSERT) {
                int w = measureLine(widestLine);
                Element newLine = elem.getElement(line);

                // The widest line may have grown, so the width preference is refreshed.
                if (newLine == widestLine) {
                    preferenceChanged(null, true, false);
                } else {
                    int l = measureLine(newLine);
                    if (l > w) {
                        widestLine = newLine;
                        preferenceChanged(null, true, false);
                    }
                }
            } else if (e.getType() == DocumentEvent.EventType.REMOVE) {
                Element elem2 = elem.getElement(line);
                // The widest line may have shrunk, so the widest line is searched for again.
                if (elem2 == widestLine) {
                    findWidestLine();
                    preferenceChanged(null, true, false);
                }
            }
        }
    }

    protected void repaintLines(int fromLine, int toLine, Shape a, Component host) {
        // Nothing is repainted without an allocation.
        if (a != null) {
            Rectangle fromRect = getLineRectangle(a, fromLine);
            Rectangle toRect = getLineRectangle(a, toLine);

            // The rectangles are null before font metrics exist; the whole host is repainted
            // instead.
            if (fromRect == null || toRect == null) {
                host.repaint();
            } else {
                Rectangle damage = fromRect.union(toRect);
                host.repaint(damage.x, damage.y, damage.width, damage.height);
            }
        }
    }

    protected Rectangle getLineRectangle(Shape allocation, int index) {
        Rectangle rect = null;
        updateMetrics();

        if (fontMetrics != null) {
            int charWidth = fontMetrics.getHeight();
            Rectangle alloc = allocation.getBounds();
            if (index == 0) {
                alloc.x += leftInset;
                alloc.width -= leftInset;
            }
            
            // The rectangle's height comes from GhostTextHelper, so a line carrying suggestion
            // lines is taller.
            int linesOffset = GhostTextHelper.getHeightCurrent(getDocument(), index, charWidth);
            rect = new Rectangle(alloc.x,
                    alloc.y + (index * fontMetrics.getHeight()),
                    alloc.width, linesOffset);
        }
        return rect;
    }

    private void findWidestLine() {
        Component host = getContainer();
        // Also refreshes the cached font and metrics that updateMetrics relies on.
        font = host.getFont();
        fontMetrics = host.getFontMetrics(font);
        Element elem = getElement();
        int numChildren = elem.getElementCount();
        // Starting at -1 makes the first line the widest even at zero width. On ties, the earliest
        // line is kept. With no lines, widestLine is unchanged.
        int w = -1;

        for (int i = 0; i < numChildren; i++) {
            Element lineElem = elem.getElement(i);
            int l = measureLine(lineElem);
            if (l > w) {
                w = l;
                widestLine = lineElem;
            }
        }
    }

    protected int measureLine(Element line) {
        // A null line measures as zero.
        if (line == null) {
            return 0;
        }

        int w;
        int p0 = line.getStartOffset();
        int p1 = line.getEndOffset();
        Segment segment = SegmentPool.getSegment();
        try {
            Document doc = line.getDocument();
            doc.getText(p0, p1 - p0, segment);
            w = (int) TextMeasure.tabbedTextWidth(segment, fontMetrics, originX, this, p0);
        } catch (BadLocationException e) {
            // A range the document rejects measures as zero.
            w = 0;
        }
        SegmentPool.releaseSegment(segment);
        return w;
    }
}
