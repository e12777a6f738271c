package ro.dalvetec.diff.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import ro.dalvetec.diff.interval.DiffInterval;
import ro.dalvetec.document.LineDocument;

/**
 * The divider between the two panels used also to draw the connecting lines.
 * 
 *
 */
public class DiffDivider extends BasicSplitPaneDivider {

	/**
	 * Logger for logging. 
	 */
	private static Logger LOGGER = Logger.getLogger(DiffDivider.class.getName());
	/**
	 * The polygons and their corresponding intervals.
	 */
	private Map polygonIntervals = new LinkedHashMap();
	/**
	 * Reference to the diff panel.
	 */
	private DiffPanel diffPanel;
	
	/**
	 * Constructor.
	 * @param ui the splitter ui
	 * @param panel reference to the panel
	 */
	public DiffDivider (BasicSplitPaneUI ui, DiffPanel panel) {
		super(ui);
		diffPanel = panel;
		setBackground(Color.lightGray);
		addMouseListener(new MouseAdapter() {
			/**
			 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
			 */
			@Override
			public void mousePressed(final MouseEvent e) {
				
				// A left click on a polygon selects its interval and focuses the panel.
				if (e.getButton() == MouseEvent.BUTTON1) {

					DiffPanel diffPanel = DiffDivider.this.diffPanel;
					Polygon poly = findPolygonAt(e.getPoint());
					if (poly != null) {
						diffPanel.selectInterval((DiffInterval)polygonIntervals.get(poly));

						diffPanel.setCurrentFocus(true);

						// A double click on a mergeable interval turns auto-scroll off before the
						// view is updated.
						if (e.getClickCount() == 2) {
							boolean mergeable = diffPanel.isMergeable(diffPanel.getCurrentIndex());
							if (mergeable) {
								diffPanel.setAutoScroll(false);
							}
						}
						diffPanel.updateView();
					}
				}
				
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			
			/**
			 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseMoved(MouseEvent e) {
				// The hand cursor marks a clickable interval, while the resize cursor keeps the
				// divider draggable.
				Polygon poly = findPolygonAt(e.getPoint());
				
				if (poly != null) {
					setCursor(new Cursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
				}
				
			}
			
			/**
			 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseDragged(MouseEvent e) {
				setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
			}
			
		});
	}
	
	/**
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		// Replaces the default divider painting completely; only intervals and background are
		// drawn.
		paintIntervals(g);
	}
	
	/**
	 * Paint the intervals.
	 * @param g the graphic context
	 */
	private void paintIntervals(Graphics g) {
		
		// The polygon cache is rebuilt on every paint, so hit testing always matches what was last
		// drawn.
		int index = diffPanel.getCurrentIndex();
		// clear polygons
		polygonIntervals.clear();
		//clean the surface
		g.setColor(diffPanel.getBackground());
		Rectangle r = getBounds();
		g.fillRect(0, 0, r.width, r.height);
		//paint the selected interval last
		DiffInterval curInt = null;
		// paint
		int size = diffPanel.intervalModel.getSize();
		for (int i = 0; i < size; i++) {
			DiffInterval interval = (DiffInterval)diffPanel.intervalModel.getElementAt(i).getInterval();
			if (i != index) {
				paintInterval(interval, g, false);
			} else {
				curInt = interval;
			}
		}
		if (curInt != null) {
			paintInterval(curInt, g, true);
		}
	}
	
	/**
	 * @param interval interval to paint
	 * @param g the graphic context
	 * @param selected <code>true</code> if the interval is the selected one
	 * 
	 */
	private void paintInterval(DiffInterval interval, Graphics g, boolean selected) {
		if (interval.isIgnored()) {
			// don't paint the interval
			return;
		}
		try {
			JTextComponent source = diffPanel.getLeftTextComponent();
			JTextComponent target = diffPanel.getRightTextComponent();
			
			int start1 = 0;
			Rectangle bounds = getBounds();
			int end1 = bounds.width;
			
			Rectangle srcR = source.getVisibleRect();
			// Each editor's scroll offset turns document coordinates into divider coordinates.
			int offs1 = srcR.y;
			srcR = target.getVisibleRect();
			int offs2 = srcR.y;
			
			int headerHeight = diffPanel.leftHeader.getHeight() - diffPanel.leftFooter.getHeight();
			// The right side subtracts 2 more pixels to line up with the right header.
			int headerHeight2 = diffPanel.rightHeader.getHeight() - diffPanel.rightFooter.getHeight() - 2;
			
			Font f = source.getFont();
			int h = source.getFontMetrics(f).getHeight();
			Rectangle r = null;
			
			// Get the coordinates of the interval relative to the edit space
			r = source.modelToView(interval.getLeftIntervalStart());
			if (r == null)
				return;
			
			int src_start = r.y - offs1 + headerHeight;
			// An end sitting at a line start belongs to the previous line, so it is moved back one
			// character; for example, a range ending at offset 40, where line 3 starts, is drawn
			// to offset 39.
			int src_end = interval.getLeftIntervalEnd();
			
			// special case for selections, which end on the first position on the next line
			if (src_end != interval.getLeftIntervalStart()) {
				Document doc = diffPanel.leftEditor.getDocument();
				if (doc instanceof LineDocument) {
					LineDocument lineDoc = (LineDocument) doc;
					int line = lineDoc.getLineOfOffset(src_end);
					int lineStartOffset = lineDoc.getOffsetOfLineStart(line);
					if (lineStartOffset == src_end) { 
						src_end--;
					}
				}
			}
			r = source.modelToView(src_end);
			if (r == null)
				return;
			
			src_end = r.y - offs1 + headerHeight;
			
			// An empty interval at the end of the document is pushed one line down so it shows
			// below the last line.
			if ((interval.getLeftIntervalStart() == source.getDocument().getLength())
					&& (interval.getLeftIntervalEnd() == source.getDocument().getLength())) {
				
				src_start = src_start + h;
				src_end = src_end + h;
			}
			
			r = target.modelToView(interval.getRightIntervalStart());
			if (r == null)
				return;
			
			int dst_start = r.y - offs2 + headerHeight2;
			int dst_end = interval.getRightIntervalEnd();
			
			// special case for selections, which end on the first position on the next line
			if (dst_end != interval.getRightIntervalStart()) {
				Document doc = diffPanel.rightEditor.getDocument();
				if (doc instanceof LineDocument) {
					LineDocument lineDoc = (LineDocument) doc;
					int line = lineDoc.getLineOfOffset(dst_end);
					int lineStartOffset = lineDoc.getOffsetOfLineStart(line);
					if (lineStartOffset == dst_end) { 
						dst_end--;
					}
				}
			}
			r = target.modelToView(dst_end);
			if (r == null)
				return;
			dst_end = r.y - offs2 + headerHeight2;
			
			if ((interval.getRightIntervalStart() == target.getDocument().getLength())
					&& (interval.getRightIntervalEnd() == target.getDocument().getLength())) {
				
				dst_start = dst_start + h;
				dst_end = dst_end + h;
			}
			
			// A non-empty range extends by one line height to cover its last line.
			if ((interval.getLeftIntervalEnd() - interval.getLeftIntervalStart()) > 0) { 
				src_end = src_end + h;
			}
				
			if ((interval.getRightIntervalEnd() - interval.getRightIntervalStart()) > 0) { 
				dst_end = dst_end + h;
			}
			
			// check if the interval is visible
			if (contains(0, src_start) || contains(0, src_end) ||
					contains(0, dst_end) || contains(0, dst_start)
					|| (src_start < 0 && src_end > bounds.height)
					|| (dst_start < 0 && dst_end > bounds.height)
					) {

				if (selected) {
					g.setColor(diffPanel.getSelectedColor(interval));
				} else {
					g.setColor(diffPanel.getNormalColor(interval));
				}
				
				// increment all coordinates by 1 to avoid painting the border of the panels
				++src_start;++src_end;++dst_end;++dst_start;
				
				// The polygon is inset 5 pixels from each edge; the 5 pixel strips are filled
				// separately as line stubs.
				int[] x = {start1 + 5, start1 + 5, end1 - 5, end1 - 5};
				int[] y = {src_start, src_end, dst_end, dst_start};
				
				Polygon poly = new Polygon(x, y, 4);
				// cache polygon and interval
				polygonIntervals.put(poly, interval);
				
				g.fillPolygon(poly);
				
				// paint the 2 lines on the edges
				g.fillPolygon(new Polygon(
						new int[] {start1 + 5, start1 + 5, start1, start1},
						new int[] {src_start, src_end, src_end, src_start}, 4));
				
				g.fillPolygon(new Polygon(
						new int[] {end1 - 5, end1 - 5, end1, end1},
						new int[] {dst_start, dst_end, dst_end, dst_start}, 4));
				
				// paint the border of the interval
				if (selected) {
					g.setColor(diffPanel.getBorderColor(interval).darker());
				} else {
					g.setColor(diffPanel.getBorderColor(interval));
				}
				// top
				g.drawLine(start1 + 5, src_start, end1 - 5, dst_start);
				// bottom
				g.drawLine(start1 + 5, src_end, end1 - 5, dst_end);
				
				// paint the border of the start/end offset lines
				
				// top
				paintConnectorEnds(g, start1 + 5, src_start, end1 - 5, dst_start, interval);
				// bottom
				paintConnectorEnds(g, start1 + 5, src_end, end1 - 5, dst_end, interval);
			}
			
			// paint the header part of the divider
			g.setColor(diffPanel.getBackground());
			g.fillRect(0, 0, bounds.width, headerHeight);
			
			// paint the current marker on the header
			if (selected && headerHeight > 10) {
				paintCurrentMarker(g, bounds.width/2, headerHeight/2, interval);
			}
			
		} catch (BadLocationException e) {
			LOGGER.error(e, e);
		}
	}
	
	/**
	 * Paints the marker of the current interval, centered on the given point.
	 */
	private void paintCurrentMarker(Graphics g,int x, int y, DiffInterval interval) {
		Color oldColor = g.getColor();
		Polygon poly = new Polygon();
		Polygon ender =  new Polygon();
		
		// Marker type 2 draws a right-pointing arrow with a tail, type 3 a left-pointing one, and
		// any other value a diamond.
		byte type = diffPanel.getMarkerType(interval);
		
		if (type == 2) {
			// draw fill polygon
			poly.addPoint(x, y - 5);
			poly.addPoint(x, y + 5);
			poly.addPoint(x + 5, y);
			// draw ender
			ender.addPoint(x, y - 2);
			ender.addPoint(x, y + 2);
			ender.addPoint(x - 4, y + 2);
			ender.addPoint(x - 4, y - 2);
		} else if (type == 3) {
			// draw fill polygon
			poly.addPoint(x, y - 5);
			poly.addPoint(x, y + 5);
			poly.addPoint(x - 5, y);
			// draw ender
			ender.addPoint(x, y - 2);
			ender.addPoint(x, y + 2);
			ender.addPoint(x + 4, y + 2);
			ender.addPoint(x + 4, y - 2);
		} else {
			poly.addPoint(x - 5, y);
			poly.addPoint(x, y + 5);
			poly.addPoint(x + 5, y);
			poly.addPoint(x, y - 5);
		}
		
		Color c = diffPanel.getSelectedColor(interval);
		g.setColor(c);
		g.fillPolygon(poly);
		g.fillPolygon(ender);
		
		Color endcolor = c.darker();
		g.setColor(endcolor);
		g.drawPolygon(poly);
		g.drawPolygon(ender);
		
		g.setColor(oldColor);
	}
	
	/**
	 * Paints the ends of a connecting line.
	 * @param g the graphic context
	 * @param x1 x of the left end
	 * @param y1 y of the left end
	 * @param x2 x of the right end
	 * @param y2 y of the right end
	 * @param interval the painted interval
	 */
	private void paintConnectorEnds(Graphics g, int x1, int y1, int x2, int y2, DiffInterval interval) {
		
		// Short 5 pixel ticks continue the border line into the edge strips.
		g.drawLine(x1-5, y1, x1, y1);
		g.drawLine(x2+5, y2, x2, y2);
		
		Color oldColor = g.getColor();
		
		Polygon connector = new Polygon();
		Polygon ender =  new Polygon();
		g.setColor(diffPanel.getBorderColor(interval).darker());
		
		// Marker type sets the end shapes: type 2 has only a right arrowhead, type 3 only a left
		// one, and others get diamonds on both ends.
		byte type = diffPanel.getMarkerType(interval);
		
		if (type == 2) {
			// draw ender polygon
			ender.addPoint(x2 + 5, y2);
			ender.addPoint(x2, y2 - 5);
			ender.addPoint(x2, y2 + 5);
		} else if (type == 3) {
			// draw connector
			connector.addPoint(x1, y1 - 6);
			connector.addPoint(x1, y1 + 5);
			connector.addPoint(x1 - 6, y1);
		} else {
			// draw connector
			connector.addPoint(x1 - 6, y1);
			connector.addPoint(x1 - 3, y1 + 4);
			connector.addPoint(x1 + 1, y1);
			connector.addPoint(x1 - 3, y1 - 3);
			// draw ender polygon
			ender.addPoint(x2 - 1, y2);
			ender.addPoint(x2 + 2, y2 + 4);
			ender.addPoint(x2 + 6, y2);
			ender.addPoint(x2 + 2, y2 - 3);
		}
		
		g.fillPolygon(connector);
		g.fillPolygon(ender);
		
		g.setColor(oldColor);
		
	}
	
	/**
	 * Find the polygon that contains an x-y point 
	 * in the <code>Divider</code>, if any.
	 * @param point x-y location
	 * @return the polygon or <code>null</code> if none found
	 */
	private Polygon findPolygonAt(Point point) {
		
		Polygon result = null;
		// iterate over the polygons, find if there is one that contains the given point
		for (Iterator i = polygonIntervals.keySet().iterator(); i.hasNext(); ) {
			Polygon poly = (Polygon)i.next();
			if (poly.contains(point)) {
				result = poly;
				break;
			}
		}
			
		return result;
	}
	/**
	 * Empties the hit-test cache until the next paint rebuilds it.
	 */
	public void clearPolygons() {
		polygonIntervals.clear();
	}
}
