package ro.dalvetec.diff.ui.files;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * A tip for a text difference to copy the selected changes to the other side.
 */
public class DifferenceActionBar extends DifferenceComponentBase
{
	/** The internationalized messages support. */
	protected static final Translator MESSAGES = I18nSupport.getTranslator();
	
	/** The anchor x-coordinate on the left side of the difference. */
	private int leftX;
	
	/** The anchor x-coordinate on the right side of the difference. */
	private int rightX;
	
	/** The anchor y-coordinate of the difference. */
	private int anchorY;
	
	/**
	 * Create the widget and specify where it will be attached.
	 *
	 * @param attachLeft
	 *            {@code true} to attach the widget to the left side of the difference,
	 *            {@code false} to attach it to the right one.
	 */
	public DifferenceActionBar(final boolean attachLeft)
	{
		super(attachLeft);
	}
	
	/**
	 * Index -1 means no primary icon; only BOTH_CHANGED on an editable side has one.
	 */
	@Override
	protected byte getPrimaryIconIndex()
	{
		int iconIndex = -1;
		
		final boolean leftEditable = leftPage.isEditable();
		final boolean rightEditable = rightPage.isEditable();
		if (attachLeft && leftEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				iconIndex = 3;
		}
		else if (!attachLeft && rightEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				iconIndex = 0;
			
		}
		
		return (byte)iconIndex;
	}
	
	@Override
	protected byte getSecondaryIconIndex()
	{
		int iconIndex = -1;
		
		final boolean leftEditable = leftPage.isEditable();
		final boolean rightEditable = rightPage.isEditable();
		if (attachLeft && leftEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				iconIndex = 1;
			else if (differenceType == DifferenceType.LEFT_CHANGED)
				iconIndex = 4;
			else if (differenceType == DifferenceType.RIGHT_CHANGED)
				iconIndex = 1;
		}
		else if (!attachLeft && rightEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				iconIndex = 2;
			else if (differenceType == DifferenceType.LEFT_CHANGED)
				iconIndex = 0;
			else if (differenceType == DifferenceType.RIGHT_CHANGED)
				iconIndex = 4;
		}
		
		return (byte)iconIndex;
	}
	
	@Override
	protected void paintIcons(final Graphics g, int x, int y, final int width,
		final int height)
	{
		paintBackground(g, x, y, width, height);

		// Leaves a two-pixel margin inside the background; it matches the extra 4 pixels added to
		// iconsWidth in layoutIcons.
		x += 2;
		y += 2;
		
		if (attachLeft)
		{
			// The mask bits are set in layoutIcons: 1 and 2 for the right and left primary icons,
			// 8 and 0x10 for the secondary ones, 4 for the remove icon.
			if ((iconMask & 2) != 0)
			{
				drawIcon(leftPrimaryIcon.getImage(), g, x, y);

				if ((iconMask & 0x10) != 0)
				{
					x += leftSecondaryIcon.getIconWidth() +5;
					drawIcon(leftSecondaryIcon.getImage(), g, x, y);
				}
			}
			else if ((iconMask & 4) != 0)
				drawIcon(removeIcon.getImage(), g, x, y);
		}
		else
		{
			if ((iconMask & 1) != 0)
			{
				// On the right side the secondary icon comes first, so the primary one sits at the
				// outer edge, mirroring the left side.
				if ((iconMask & 8) != 0)
				{
					drawIcon(rightSecondaryIcon.getImage(), g, x, y);
					x += rightSecondaryIcon.getIconWidth() +5;
				}
				
				drawIcon(rightPrimaryIcon.getImage(), g, x, y);
			}
			else if ((iconMask & 4) != 0)
				drawIcon(removeIcon.getImage(), g, x, y);
		}
	}
	
	@Override
	protected int layoutIcons(final DifferenceType type, final boolean leftEditable,
		final boolean rightEditable, final boolean usePrimaryVerticalLayout)
	{
		// The mask is rebuilt on each layout, so a change of type or editability leaves no stale
		// icons behind.
		iconMask = 0;
		
		int iconsWidth = 0;
		
		if (attachLeft && leftEditable)
		{
			if (type == DifferenceType.BOTH_CHANGED)
			{
				// Two icons with a 5-pixel gap between them, plus 2 pixels of margin on each side.
				iconsWidth = leftPrimaryIcon.getIconWidth() +leftSecondaryIcon.getIconWidth() +5 +4;
				iconMask |= 2;
				iconMask |= 0x10;
			}
			else if (type == DifferenceType.LEFT_CHANGED)
			{
				iconsWidth = removeIcon.getIconWidth() +4;
				iconMask |= 4;
			}
			else if (type == DifferenceType.RIGHT_CHANGED)
			{
				iconsWidth = leftPrimaryIcon.getIconWidth() +4;
				iconMask |= 2;
			}
		}
		else if (!attachLeft && rightEditable)
		{
			if (type == DifferenceType.BOTH_CHANGED)
			{
				iconsWidth = rightPrimaryIcon.getIconWidth()
					+rightSecondaryIcon.getIconWidth() +5 +4;
				iconMask |= 1;
				iconMask |= 8;
			}
			else if (type == DifferenceType.LEFT_CHANGED)
			{
				iconsWidth = rightPrimaryIcon.getIconWidth() +4;
				iconMask |= 1;
			}
			else if (type == DifferenceType.RIGHT_CHANGED)
			{
				iconsWidth = removeIcon.getIconWidth() +4;
				iconMask |= 4;
			}
		}
		
		return iconsWidth;
	}
	
	/**
	 * Updates the component position based on the anchor of the difference to which
	 * is attached and on the visible document area.
	 * <p>
	 * If the anchor difference scrolled out of view completely the component is hidden.
	 */
	@Override
	protected void updatePosition()
	{
		int x = attachLeft ? rightX : leftX;
		int y = anchorY;
		
		final Rectangle vr = attachLeft ?
			leftPage.getVisibleRect() : rightPage.getVisibleRect();
		
		boolean isVisible = true;
		
		if (attachLeft)
		{
			// The bar is right-aligned to the anchor but never placed left of the visible area.
			if (rightX >= vr.x && rightX <= vr.x + vr.width)
				x = Math.max(rightX - getWidth() + 2, vr.x);
			else if (rightX > vr.x + vr.width)
			{
				// The anchor is past the right of the view but the difference is still partly
				// visible, so the bar is pinned to the right edge of the view.
				if (leftX <= vr.x + vr.width)
					x = vr.x + vr.width - getWidth();
				else
					isVisible = false;
			}
			else if (rightX < vr.x)
				isVisible = false;
		}
		else
		{
			if (leftX >= vr.x)
			{
				if (leftX <= vr.x + vr.width)
					x = leftX;
				else
					isVisible = false;
			}
			else if (rightX >= vr.x)
				x = vr.x;
			else
				isVisible = false;
		}
		
		// The bar hides when the anchor row is scrolled out of view vertically, even if x would
		// fit.
		if (anchorY >= vr.y && anchorY <= vr.y + vr.height)
			y = anchorY;
		else
			isVisible = false;
		
		if (isVisible)
			moveTo(x, y);
		else
			setVisible(false);
	}
	
	/**
	 * Moves the widget to the required anchor points and updates the size if necessary.
	 *
	 * @param x The x-coordinate of the bottom-left corner.
	 * @param y The y-coordinate of the bottom-left corner.
	 */
	private void moveTo(final int x, final int y)
	{
		// root pane of the parent dialog or frame
		final JRootPane root = ClipboardUtil.getRootPane(leftPage.getComponent());
		// Without a root pane there is no layered pane to place the bar in, so it is left where it
		// is.
		if (root != null)
		{
			final JLayeredPane layeredPane = root.getLayeredPane();
			final Rectangle bounds = getBounds();
			final Point newLocation = ClipboardUtil.convertPoint(
				attachLeft ? leftPage.getPageComponent() : rightPage.getPageComponent(),
				x, y - getHeight(),
				layeredPane);
			bounds.x = newLocation.x;
			bounds.y = newLocation.y;
			setBounds(bounds);
			if (!isVisible())
				setVisible(true);
			
			repaint();
		}
	}
	
	/**
	 * Sets the anchor points where this widget will be attached.
	 *
	 * @param leftX The x-coordinate on the left side of the difference.
	 * @param rightX The x-coordinate on the right side of the difference.
	 * @param anchorY The y-coordinate of the difference.
	 */
	public void setAnchor(final int leftX, final int rightX, final int anchorY)
	{
		this.leftX = leftX;
		this.rightX = rightX;
		this.anchorY = anchorY;
	}
	
	@Override
	protected String getTooltipText()
	{
		String tooltipText = null;

		final boolean leftEditable = leftPage.isEditable();
		final boolean rightEditable = rightPage.isEditable();

		if (attachLeft && leftEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				tooltipText = MESSAGES.getString("Copy_change_from_right_to_left");
			else if (differenceType == DifferenceType.LEFT_CHANGED)
				tooltipText = MESSAGES.getString("Remove_left_change");
			else if (differenceType == DifferenceType.RIGHT_CHANGED)
				tooltipText = MESSAGES.getString("Copy_change_from_right_to_left");
		}
		else if (!attachLeft && rightEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				tooltipText = MESSAGES.getString("Append_left_change_to_right");
			else if (differenceType == DifferenceType.LEFT_CHANGED)
				tooltipText = MESSAGES.getString("Append_left_change_to_right");
			else if (differenceType == DifferenceType.RIGHT_CHANGED)
				tooltipText = MESSAGES.getString("Remove_right_change");
		}
		
		return tooltipText;
	}
	
	@Override
	protected String getSecondaryTooltipText()
	{
		String tooltipText = null;

		final boolean leftEditable = leftPage.isEditable();
		final boolean rightEditable = rightPage.isEditable();

		if (attachLeft && leftEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				tooltipText = MESSAGES.getString("Append_right_change_to_left");
		}
		else if (!attachLeft && rightEditable)
		{
			if (differenceType == DifferenceType.BOTH_CHANGED)
				tooltipText = MESSAGES.getString("Copy_change_from_left_to_right");
		}
		
		return tooltipText;
	}
}
