package ro.dalvetec.diff.ui.files;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * A {@code HighlightPainter} that paints a colored background behind some text and a
 * border around the edges.
 */
public class DifferenceHighlightPainter implements Highlighter.HighlightPainter
{
	/** The width of the marker painted for an empty region. */
	private static final int MARKER_WIDTH = 2;
	
	/** The width of arc used to round the corners. */
	private static final int CORNER_ARC = 5;
	
	/** The radius of a corner of the rounded corner rectangle. */
	private static final int CORNER_RADIUS = 4;
	
	/** The background color. */
	public final Color fillColor;
	
	/** The border color. */
	public final Color borderColor;
	
	/** Whether to use rounded corners when painting differences. */
	public final boolean rounded;
	
	/** Whether to fill the parts between differences. */
	public final boolean continuous;
	
	/** The shadow color. */
	private Color shadowColor;
	
	/** Whether to paint a border around the edges of the region. */
	public final boolean bordered;
	
	/**
	 * Creates a shadowless difference painter with no border.
	 *
	 * @param fillColor
	 *            the background color.
	 * @param borderColor
	 *            the border color.
	 */
	public DifferenceHighlightPainter(final Color fillColor, final Color borderColor)
	{
		this(fillColor, borderColor, null, false, false);
	}
	
	/**
	 * Creates a painter with a difference painter with no border.
	 *
	 * @param fillColor the background color.
	 * @param borderColor the border color.
	 * @param shadowColor the shadow color.
	 * @param rounded whether to use rounded corners when painting differences.
	 * @param continuous whether to fill the parts between differences.
	 */
	public DifferenceHighlightPainter(final Color fillColor, final Color borderColor,
			final Color shadowColor, final boolean rounded, final boolean continuous)
	{
		this(fillColor, borderColor, shadowColor, rounded, false, continuous);
	}
	
	/**
	 * Creates a painter with a difference painter, with or without a border.
	 *
	 * @param fillColor the background color.
	 * @param borderColor the border color.
	 * @param shadowColor the shadow color.
	 * @param rounded whether to use rounded corners when painting differences.
	 * @param bordered whether to draw a border at the top and bottom of the region.
	 * @param continuous whether to fill the parts between differences.
	 */
	public DifferenceHighlightPainter(final Color fillColor, final Color borderColor,
			final Color shadowColor, final boolean rounded, final boolean bordered,
			final boolean continuous)
	{
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		this.shadowColor = shadowColor;
		this.rounded = rounded;
		this.bordered = bordered;
		this.continuous = continuous;
	}
	
	@Override
	public void paint(final Graphics g, final int offs0, final int offs1,
		final Shape bounds, final JTextComponent c)
	{
		final Rectangle r = bounds.getBounds();
		final int leftX = r.x;
		final int rightX = r.x +r.width -1;

		try
		{
			final TextUI mapper = c.getUI();
			final int docLength = c.getDocument().getLength();
			// At the very end of a non-empty region, offs1 has no character of its own to map, so
			// the last character is used instead; this keeps p1 on the row of the final text
			// instead of an empty row below it.
			final int offs1Corrected = continuous && offs1 == docLength && offs0 != offs1 ?
				offs1 -1 : offs1;
			final Rectangle p0 = mapper.modelToView(c, offs0);
			final Rectangle p1 = mapper.modelToView(c, offs1Corrected);
			// Covers every row from the top of the first character to the bottom of the last,
			// across the full width, so the clip test also catches continuous highlights that
			// reach the right edge.
			final Rectangle spanBounds = new Rectangle(leftX, p0.y, rightX -leftX +1,
				p1.y +p1.height -p0.y);
			
			// check whether the highlight is painted
			if (!g.getClipBounds().intersects(spanBounds))
				return;
			
			// Both offsets map to the same row, so one rectangle or round rectangle is enough;
			// otherwise the outline must step between the first and last rows.
			if (p0.y == p1.y)
				paintSameRow(g, leftX, rightX, p0, p1, offs0 == offs1, offs0 == docLength);
			else
				paintMultiRow(g, leftX, rightX, p0, p1, continuous && offs1 == docLength);
		}
		catch (final BadLocationException e)
		{}
	}
	
	/**
	 * Paints the difference marker on a single row.
	 *
	 * @param g
	 *            The graphics instance.
	 * @param leftX
	 *            The left of the document area.
	 * @param rightX
	 *            The right of the document area.
	 * @param p0
	 *            The rectangle bounds of the first character in the region.
	 * @param p1
	 *            The rectangle bounds of the last character in the region.
	 * @param empty
	 *            Whether the marked region is empty.
	 * @param lastRow
	 *            Whether the region starts at the end of the document.
	 */
	private void paintSameRow(final Graphics g, final int leftX, final int rightX,
			final Rectangle p0, final Rectangle p1, final boolean empty,
			final boolean lastRow)
	{
		final Rectangle r = new Rectangle(p0.x, p0.y, p1.x -p0.x +1,
			p1.y +p1.height -p0.y);
		
		if (continuous)
		{ // span the full width of the document area
			r.x = leftX;
			r.width = rightX -leftX +1;
		}
		
		if (empty)
		{
			if (continuous)
			{ // an empty region is marked by a horizontal line
				// An empty region at the end of the document has no row below it, so its line goes
				// on the bottom pixel row instead of the top one.
				final int y = !lastRow ? r.y : r.y +r.height -1;
				g.setColor(rounded || bordered ? borderColor : fillColor);
				g.drawLine(r.x, y, r.x +r.width -1, y);
			}
			else if (rounded)
			{
				// A non-continuous empty region has no width, so a thin rounded marker of
				// MARKER_WIDTH pixels shows where text would be inserted.
				r.width = MARKER_WIDTH;
				final RoundRectangle2D.Float shape = new RoundRectangle2D.Float(
					r.x, r.y, r.width, r.height -1, CORNER_ARC, CORNER_ARC);
				g.setColor(borderColor);
				((Graphics2D)g).fill(shape);
				((Graphics2D)g).draw(shape);
			}
		}
		else if (continuous)
		{
			if (rounded)
				paintShadow(g, r);
			
			g.setColor(fillColor);
			((Graphics2D)g).fill(r);
			
			// draw the top and the bottom of the highlight
			if (rounded || bordered)
				paintEdges(g, r);
		}
		else
		{ // highlight a normal line/partial line
			// Drops one pixel so the highlight ends inside the last character and does not touch
			// the next one.
			r.width--;
			if (rounded)
			{
				final RoundRectangle2D.Float shape = new RoundRectangle2D.Float(
					r.x, r.y, r.width -1, r.height -1, CORNER_ARC, CORNER_ARC);
				paintShadow(g, shape);
				g.setColor(fillColor);
				((Graphics2D)g).fill(shape);
				g.setColor(borderColor);
				((Graphics2D)g).draw(shape);
			}
			else
			{
				// Shrinks the fill by one pixel at top and bottom, so highlights on adjacent rows
				// stay visually separate.
				r.y++;
				r.height -= 2;
				g.setColor(fillColor);
				((Graphics2D)g).fill(r);
			}
		}
	}
	
	/**
	 * Paints the difference marker for multiple rows.
	 *
	 * @param g
	 *            The graphics instance.
	 * @param leftX
	 *            The left of the document area.
	 * @param rightX
	 *            The right of the document area.
	 * @param p0
	 *            The rectangle bounds of the first character in the region.
	 * @param p1
	 *            The rectangle bounds of the last character in the region.
	 * @param lastRow
	 *            Whether the region ends at the end of the document.
	 */
	private void paintMultiRow(final Graphics g, final int leftX, final int rightX,
			final Rectangle p0, final Rectangle p1, final boolean lastRow)
	{
		if (continuous)
		{ // fill the full width of all covered rows
			// A region that ends at the end of the document keeps its last row; otherwise p1 is
			// the first character after the region, and the fill stops one pixel above its row.
			final int y1 = !lastRow ? p1.y -1 : p1.y +p1.height -1;
			final Rectangle r = new Rectangle(leftX, p0.y, rightX -leftX +1, y1 -p0.y +1);
			if (rounded)
				paintShadow(g, r);
			g.setColor(fillColor);
			((Graphics2D)g).fill(r);
			if (rounded || bordered)
			{ // draw the top and the bottom of the highlight
				paintEdges(g, r);
			}
			return;
		}
		
		// True when a whole row lies between the first and last rows, so the right edge must run
		// down to just above the last row.
		final boolean emptyLine = p0.y +p0.height < p1.y;
		// The region ends to the left of where it starts, for instance from x=40 on one row to
		// x=10 on the next; then the two rows share no column. An x of 0 never counts as such.
		final boolean allMarked = p0.x >= p1.x && p0.x != 0;
		
		if (rounded)
		{
			final GeneralPath path = new GeneralPath();
			int y = p0.y;
			
			// draw the beginning from "left of the first line"
			// to "right of the first line"
			path.moveTo(p0.x, y +CORNER_RADIUS);
			path.quadTo(p0.x, y, p0.x +CORNER_RADIUS, y);
			path.lineTo(rightX -CORNER_RADIUS, y);
			path.quadTo(rightX, y, rightX, y +CORNER_RADIUS);
			if (emptyLine)
			{
				y = p1.y -1;
			}
			else
			{
				y = p0.y +p0.height -1;
				if (allMarked)
					y = p1.y;
			}
			path.lineTo(rightX, y -CORNER_RADIUS);
			path.quadTo(rightX, y, rightX -CORNER_RADIUS, y);
			
			// draw the final line of the highlight:
			// the right of the last line if it does not start at the left border
			final boolean atBottomLeft = p1.x == leftX;
			// The last character spans the right edge, so the outline already reaches it and needs
			// no step back to p1.x.
			final boolean atBottomRight = p1.x <= rightX && rightX <= p1.x +p1.width -1;
			if (!atBottomLeft && !atBottomRight)
			{
				path.lineTo(p1.x -1 +CORNER_RADIUS, y);
				path.quadTo(p1.x -1, y, p1.x -1, y +CORNER_RADIUS);
				
				y = p1.y +p1.height -1;
				path.lineTo(p1.x -1, y -CORNER_RADIUS);
				path.quadTo(p1.x -1, y, p1.x -1 -CORNER_RADIUS, y);
				
				path.lineTo(leftX +CORNER_RADIUS, y);
				path.quadTo(leftX, y, leftX, y -CORNER_RADIUS);
			}
			else if (!atBottomLeft)
			{
				path.lineTo(leftX +CORNER_RADIUS, y);
				path.quadTo(leftX, y, leftX, y -CORNER_RADIUS);
			}
			else
			{ // the last line starts at the left border
				path.lineTo(leftX, y);
				
				// draw a thin marker at the start of the last line
				g.setColor(borderColor);
				// The region stops at the very start of the last row, so a thin marker shows its
				// end there and the outline does not step down.
				g.fillRoundRect(p1.x, y, MARKER_WIDTH, p1.height +p1.y -y, CORNER_RADIUS, CORNER_RADIUS);
				g.drawRoundRect(p1.x, y, MARKER_WIDTH, p1.height +p1.y -1 -y, CORNER_RADIUS, CORNER_RADIUS);
			}
			
			// the beginning of the first line if it does not start at the left border
			if (p0.x != leftX)
			{
				// The lower left corner is rounded only when the outline reached the left edge
				// below the first row; otherwise the path is already at leftX on that row.
				if (p1.x != leftX || emptyLine)
				{
					// When the rows share no column, the step sits on the bottom pixel of the
					// first row so the two parts meet without a gap.
					y = allMarked && !emptyLine ? p0.y +p0.height -1 : p0.y +p0.height;
					path.lineTo(leftX, y +CORNER_RADIUS);
					path.quadTo(leftX, y, leftX +CORNER_RADIUS, y);
				}
				path.lineTo(p0.x -CORNER_RADIUS, y);
				path.quadTo(p0.x, y, p0.x, y -CORNER_RADIUS);
			}
			
			// close the path at the beginning of the first line
			path.lineTo(p0.x, p0.y +CORNER_RADIUS);
			
			// The shadow is painted first so the fill and border cover it, leaving only the offset
			// edge visible.
			paintShadow(g, path);
			
			g.setColor(fillColor);
			((Graphics2D)g).fill(path);
			
			g.setColor(borderColor);
			((Graphics2D)g).draw(path);
		}
		else
		{
			int y;
			if (emptyLine || !allMarked)
			{
				final GeneralPath path = new GeneralPath();
				
				// draw the beginning from "left of the first line"
				// to "right of the first line"
				y = p0.y +1;
				path.moveTo(p0.x, y);
				path.lineTo(rightX, y);
				if (emptyLine)
				{
					y = p1.y -1;
				}
				else
				{
					y = p0.y +p0.height -1;
				}
				path.lineTo(rightX, y);
				
				// draw the final line of the highlight:
				// the right of the last line if it does not start at the left border
				final boolean atBottomLeft = p1.x == leftX;
				final boolean atBottomRight = p1.x <= rightX && rightX <= p1.x +p1.width -1;
				if (!atBottomLeft && !atBottomRight)
				{
					path.lineTo(p1.x -1, y);
					y = p1.y +p1.height -1;
					path.lineTo(p1.x -1, y);
				}
				
				path.lineTo(leftX, y);
				
				// the beginning of the first line if it does not start at the left border
				if (p0.x != leftX)
				{
					if (p1.x != leftX || emptyLine)
					{
						y = p0.y +p0.height +1;
						path.lineTo(leftX, y);
					}
					path.lineTo(p0.x, y);
				}
				
				// close the path at the beginning of the first line
				path.lineTo(p0.x, p0.y +1);
				
				g.setColor(fillColor);
				((Graphics2D)g).fill(path);
			}
			else
			{
				g.setColor(fillColor);
				
				// fill the first line only -- a bit smaller on top
				g.fillRect(p0.x, p0.y +1, rightX -p0.x +1, p0.height -2);
				
				// fill the second line only -- a bit smaller on top and bottom
				g.fillRect(leftX, p1.y +1, p1.x -leftX, p1.height -2);
			}
		}
	}
	
	/**
	 * Paints the continuous border at a top and bottom of a rectangle.
	 *
	 * @param g The graphics instance.
	 * @param r The rectangle to paint.
	 */
	private void paintEdges(final Graphics g, final Rectangle r)
	{
		g.setColor(borderColor);
		g.drawLine(r.x, r.y, r.x +r.width -1, r.y);
		g.drawLine(r.x, r.y +r.height -1, r.x +r.width -1, r.y +r.height -1);
	}
	
	/**
	 * Paint a shadow effect around the shape.
	 *
	 * @param g
	 *            The graphics instance.
	 * @param shape
	 *            The shape to paint.
	 */
	private void paintShadow(final Graphics g, Shape shape)
	{
		// Works on a copy so the antialiasing hint and translations do not leak into the caller's
		// graphics.
		final Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Rounded non-continuous shapes get a diagonal shadow of 5 steps; continuous ones, which
		// span the full width, only a vertical shadow of 4 steps.
		final int shadowBorder = !continuous ? 5 : 4;
		try
		{
			final int dx = !continuous ? shadowBorder : 0;
			final int dy = shadowBorder;
			g2.translate(dx, dy);
			// Each step moves one pixel back toward the shape and grows more opaque, so the
			// outermost layer is the faintest; after the loop the offset is one pixel, where
			// shadowColor is filled.
			for (int i = 1; i <= shadowBorder -(!continuous ? 1 : 0); ++i)
			{
				if (dx > 0)
					g2.translate(-1, -1);
				else
					g2.translate(0, -1);
				
				g2.setColor(withAlpha(borderColor, i));
				g2.fill(shape);
			}
			if (dx > 0)
				g2.translate(-1, -1);
			else
				g2.translate(0, -1);
			
			g2.setColor(shadowColor);
			g2.fill(shape);
		}
		finally
		{
			g2.dispose();
		}
	}
	
	/**
	 * Modifies the alpha channel of a color using the supplied ratio.
	 *
	 * @param color
	 *            The color to modify.
	 * @param ratio
	 *            The ratio; the alpha is a tenth of it, scaled to 255.
	 * @return A new color.
	 */
	private Color withAlpha(final Color color, final float ratio)
	{
		// The ratio counts tenths of full opacity; for example a ratio of 3 gives (int)(0.1*3*255)
		// = 76. A ratio above 10 would give an alpha above 255, which Color rejects.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(),
			(int)(0.1*ratio*255));
	}
}
