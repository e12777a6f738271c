package ro.dalvetec.diff.ui.files;

import java.util.Iterator;
import java.util.List;

import ro.dalvetec.ecss.component.RangeProvider;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainterInfo;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Graphics;

/**
 * Paints highlights which overlap the diff highlight painters.
 *
 */
public class ParentDiffHighlightPainter extends AbstractDiffHighlightPainter
{
	/**
	 * Provides the ranges of the document which are marked as changed.
	 */
	private final RangeProvider rangeSource;
	
	/**
	 * Creates a highlight painter which overlaps the diff highlight painter.
	 * 
	 * @param backgroundColor
	 *          The background color to paint.
	 * @param borderColor
	 *          The drawing color used for diff marker box drawing.
	 * @param strongEdge
	 *          Whether to paint a border around the highlight region.
	 * @param rangeSource
	 *          Provides the ranges of the document which are marked as changed.
	 */
	public ParentDiffHighlightPainter(final Color backgroundColor, final Color borderColor,
		final boolean strongEdge, final RangeProvider rangeSource)
	{
		super(backgroundColor, borderColor, strongEdge);
		this.rangeSource = rangeSource;
	}
	
	@Override
	public void paint(final HighlightPainterInfo paintInfo)
	{
		// fill background
		final Graphics g = paintInfo.getGraphics();
		final Color origBgCol = g.getFillColor();
		final Color origDrawCol = g.getDrawColor();
		try
		{
			Color col = fillColor;
			if (paintInfo.isHighlightOverImage())
			{
				// Over an image the alpha is capped at 50 so the image stays visible; a lower
				// alpha is kept.
				if (col.getAlpha() > 50)
					col = new Color(col.getRed(), col.getGreen(), col.getBlue(), 50);
			}
			else
			{
				// use a lower alpha where the highlight overlaps a changed range
				col = new Color(col.getRed(), col.getGreen(), col.getBlue(),
						(overlapsRange(rangeSource, paintInfo.getStartOffset(), paintInfo.getEndOffset()) ? 175 : 255));
			}

			g.setFillColor(col);
			
			final int x = paintInfo.getOrigin().x +paintInfo.getRelativeX();
			final int y = paintInfo.getParentLineBoxOrigin() != null ?
					paintInfo.getParentLineBoxOrigin().y : paintInfo.getOrigin().y;
			
			int width = paintInfo.getLength();
			int height = Math.max(paintInfo.getParentLineBoxHight(),
				paintInfo.getCurrentBoxHeight());

			// The fill is inset by one pixel on the top and left so an outline drawn at x,y stays
			// visible around it.
			fillArea(g, x + 1, y + 1, width - 1, height - 1);
			
			if (outlined)
			{
				// the border is at least 1 pixel wide
				if (width < 1)
					width = 1;

				g.setDrawColor(drawColor);
				g.drawRoundRect(x, y, width, height, 2, 2);
			}
		}
		finally
		{
			g.setFillColor(origBgCol);
			g.setDrawColor(origDrawCol);
		}
	}
	
	/**
	 * Determines whether the parent highlight overlaps any non-empty range used to mark the
	 * changed parts.
	 * 
	 * @param rangeSource Provides the ranges of the document which are marked as changed.
	 * @param parentOffset0 The offset where the parent highlight starts.
	 * @param parentOffset1 The offset where the parent highlight ends.
	 * @return {@code true} if the parent highlight overlaps a range.
	 */
	private static boolean overlapsRange(final RangeProvider rangeSource,
		final int parentOffset0, final int parentOffset1)
	{
		boolean overlap = false;
		final List ranges = rangeSource.getRanges();
		if (ranges != null)
			for (final Iterator<int[]> it = ranges.iterator(); it.hasNext(); )
			{
				final int[] range = it.next();
				if (range == null)
					continue;
				
				final int diffOffset0 = range[0];
				final int diffOffset1 = range[1];
				// Empty ranges never count; the test is a half-open interval overlap, so ranges
				// that only touch at an offset do not overlap.
				if (diffOffset0 != diffOffset1 &&
						diffOffset0 < parentOffset1 && diffOffset1 > parentOffset0)
				{
					overlap = true;
					break;
				}
			}
		
		return overlap;
	}
}
