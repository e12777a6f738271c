/*
 * A LayoutNode2 that holds nothing: it draws nothing, ignores every setter and answers each query
 * with a fixed value, zero for offsets, sizes, positions and type, false for flags, null for
 * objects, and LayoutMode.AUTO for the layout mode. Callers that receive it still need null checks
 * on results such as getChildren, getBounds, getNode and locate.
 */
package ro.dalvetec.ecss.layout;

import java.util.List;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;

public class NullLayoutNode implements LayoutNode2
{
	@Override
	public boolean isFirstChildOf(int pos)
	{
		return false;
	}

	@Override
	public Locator locate(LayoutContext ctx, int x, boolean before)
	{
		return null;
	}

	@Override
	public LayoutItem[] getChildren()
	{
		// Returns null rather than an empty array, so loops over the children must check for null.
		return null;
	}

	@Override
	public int getEndOffset()
	{
		return 0;
	}

	@Override
	public int getStartOffset()
	{
		return 0;
	}

	@Override
	public int getHeight()
	{
		return 0;
	}

	@Override
	public int getWidth()
	{
		return 0;
	}

	@Override
	public int getX()
	{
		return 0;
	}

	@Override
	public int getY()
	{
		return 0;
	}

	@Override
	public Rectangle getBounds()
	{
		return null;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public void paint(Painter painter, int x, int y)
	{
		
	}

	@Override
	public void setX(int x)
	{
		
	}

	@Override
	public void setY(int y)
	{
		
	}

	@Override
	public ViewModeProvider findViewModeProvider(LayoutContext ctx, int startX, int justUnder)
	{
		return null;
	}

	@Override
	public void dump(StringBuilder code, OutputBuffer ob, LayoutContext ctx)
	{
		
	}

	@Override
	public int getNextPosition(LayoutContext ctx, int pos)
	{
		// Returns 0 whatever pos is, so stepping forward from any position lands on offset 0.
		return 0;
	}

	@Override
	public int getPreviousPosition(LayoutContext ctx, int pos)
	{
		return 0;
	}

	@Override
	public List<int[]> getRanges(int from, int to, int pos)
	{
		return null;
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public void setHeight(int a)
	{
		
	}

	@Override
	public PositionedBox findPositionedBox(int posX, int posY, Class targetClass,
			Rectangle dropRect)
	{
		return null;
	}

	@Override
	public LayoutItem findItem(int posX, int posY, Class targetClass,
			Rectangle dropRect)
	{
		return null;
	}

	@Override
	public Color getBackgroundColor(Painter painter)
	{
		return null;
	}

	@Override
	public boolean isEmpty()
	{
		// Reports false even though the node has no content and no size.
		return false;
	}

	@Override
	public boolean isFloating()
	{
		return false;
	}

	@Override
	public boolean isLineBreak()
	{
		return false;
	}

	@Override
	public void setCollapsed(boolean collapsed)
	{
	}

	@Override
	public boolean isCollapsed()
	{
		return false;
	}

	@Override
	public void setCollapsedTrailingWhitespace(boolean collapsedTrailingWhitespace)
	{
		
	}

	@Override
	public void setCollapsedAllWhitespace(boolean collapsedAllWhitespace)
	{
		
	}

	@Override
	public void setFirstAfterLinebreak(boolean firstAfterLinebreak)
	{
		
	}

	@Override
	public boolean isCollapsedTrailingWhitespace()
	{
		return false;
	}

	@Override
	public boolean isCollapsedAllWhitespace()
	{
		return false;
	}

	@Override
	public boolean isFirstAfterLinebreak()
	{
		return false;
	}

	@Override
	public boolean isGenerated()
	{
		return false;
	}

	@Override
	public boolean isContainer()
	{
		return false;
	}

	@Override
	public int getTopMargin()
	{
		return 0;
	}

	@Override
	public int getBottomMargin()
	{
		return 0;
	}

	@Override
	public int getLeftMargin()
	{
		return 0;
	}

	@Override
	public int getRightMargin()
	{
		return 0;
	}

	@Override
	public String getText()
	{
		return null;
	}

	@Override
	public ContainerNode getNode()
	{
		return null;
	}

	@Override
	public boolean contains(int currentX, int finalX)
	{
		// getBounds always returns null here, so this is always false.
		return getBounds() != null && getBounds().contains(currentX, finalX);
	}

	@Override
	public boolean isFoundFrom()
	{
		return false;
	}

	@Override
	public void setFoundFrom(boolean foundFrom)
	{
		
	}

	@Override
	public LayoutMode getLayoutMode()
	{
		// The one query that answers with a value other than zero, false or null.
		return LayoutMode.AUTO;
	}
}
