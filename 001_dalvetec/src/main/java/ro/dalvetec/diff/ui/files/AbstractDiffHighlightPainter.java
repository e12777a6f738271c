package ro.dalvetec.diff.ui.files;

import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.PrioritizableHighlightPainter;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;

/**
 * A highlight info painter which can be used for highlights which indicate the difference.
 *
 */
public abstract class AbstractDiffHighlightPainter 
	implements HighlightPainter, PrioritizableHighlightPainter
{
	/** The default marker to indicate parent diff marks.
	 * <p>It is <tt>{@value}</tt>.</p> */
	public static final String PARENT_HIGHLIGHT_NAME = "Parent_diff_highlight";
	
	/** The fill color used for highlight rendering. */
	protected Color fillColor;
	
	/** The drawing color used for diff marker box drawing. */
	protected Color drawColor;

	/** Specifies whether this diff is an outlined diff type
	 *  rather than a more subtle box. */
	final boolean outlined;
	
	/**
	 * @see ro.dalvetec.ecss.extensions.api.highlights.PrioritizableHighlightPainter#getZLayer()
	 */
	@Override
	public ZLayer getZLayer()
	{
		// Diff highlights sit on the base layer so other highlights can paint above them.
		return ZLayer.BASE_LAYER;
	}
	
	/**
	 * Creates a diff highlight painter.
	 * 
	 * @param backgroundColor
	 *          The background color to paint.
	 * @param borderColor
	 *          The drawing color used for diff marker box drawing.
	 * @param strongEdge
	 *          Whether to paint a border around the highlight region.
	 */
	public AbstractDiffHighlightPainter(final Color backgroundColor,
		final Color borderColor, final boolean strongEdge)
	{
		fillColor = backgroundColor;
		drawColor = borderColor;
		outlined = strongEdge;
	}

	/**
	 * Fill an area with the fill color.
	 *
	 * @param g
	 *            The graphics instance used for painting.
	 * @param x Top-left corner x-position;
	 * @param y Top-left corner y-position;
	 * @param w Fill area width.
	 * @param h Fill area height.
	 */
	protected void fillArea(final Graphics g, final int x, final int y, final int w, final int h)
	{
		g.fillRect(x, y, w, h);
	}

	/**
	 * Changes the background color used for highlight.
	 */
	public void setFillColor(final Color fillColor) {
		this.fillColor = fillColor;
	}
}
