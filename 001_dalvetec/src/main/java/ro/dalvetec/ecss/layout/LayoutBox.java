/*
 * Lays out the children of a box along one line: it orders them for bidirectional text, lays out
 * nested containers first, then places each child left to right and sets its vertical position
 * from its vertical-align value against a shared baseline. computeVerticalAlignAscent runs before
 * the placement loop and may raise the baseline field from the superclass, so placement reads the
 * adjusted value. The box width is the children's margins and widths plus insets, widened and
 * realigned when a subclass reports a fixed width. computeBoxBounds separately records the visible
 * children with the smallest and largest start offsets in firstBox and lastBox.
 */
package ro.dalvetec.ecss.layout;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.exml.view.graphics.FontMetrics;

public abstract class LayoutBox extends LayoutContainer {

    protected LayoutNode firstBox = null;
    protected LayoutNode lastBox = null;

    /**
     * Computes the first and last visible boxes in content order.
     */
    protected void computeBoxBounds() {
		// The first pass considers only visible LayoutNode children whose end offset is not before
		// their start offset; strict comparisons keep the earliest child among equal starts.
		// Example: starts 10, 5, 20 give firstBox at 5 and lastBox at 20.
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
        for (LayoutItem child : getChildren()) {
            if (child instanceof LayoutNode && child.isVisible()) {
                LayoutNode box = (LayoutNode)child;
                int start = box.getStartOffset();
                boolean isTextRelativeInResult =  box.getEndOffset() >= start;

                if (isTextRelativeInResult) {
                    if (start < min) {
                        firstBox = box;
                        min = start;
                    }
                    if (start > max) {
                        lastBox = box;
                        max = start;
                    }
                }
            }
        }

        // If either bound is still null, both are taken from every visible LayoutNode child
        // instead; with no visible child both become null.
        if (firstBox == null || lastBox == null) {
            // Falls back to all the visible boxes
            min = Integer.MAX_VALUE;
            max = Integer.MIN_VALUE;
			LayoutNode minBox = null;
			LayoutNode maxBox = null;

            for (LayoutItem child : getChildren()) {
                if (child instanceof LayoutNode && child.isVisible()) {
                    LayoutNode box = (LayoutNode)child;
                    int start = box.getStartOffset();
                    if (start < min) {
						minBox = box;
                        min = start;
                    }
                    if (start > max) {
						maxBox = box;
                        max = start;
                    }
                }
            }
            firstBox = minBox;
			lastBox = maxBox;
        }
    }



    public LayoutBox(byte flags) {
    	super(flags);
	}




	/**
	 * <p>
	 * Test if this box has fixed width.
	 * </p>
	 * @return true if the width from the styles is applied
	 */
	protected boolean hasFixedWidth() {
		// Returns false here, so the fixed-width branches of layoutChildren run only in subclasses
		// that override it.
		return false;
	}



	/**
	 * Layout children.
	 * @param ctx the layout context
	 * @param w the available width
	 */
	@Override
	protected final void layoutChildren(LayoutContext ctx, int w) {
		// Nested containers get the width the styles give for w minus both insets when the box is
		// fixed-width, else the full w. Example: a styled width resolving to 200 with insets 10
		// and 10 gives 180.
		int nw = w;
		if (hasFixedWidth()) {
			Styles ls = ctx.getStyleModel().getStyles(getNode());
			if (ls.getWidth() != null) {
				nw = ls.getWidth().get(w) - getLeftInset() - getRightInset();
			}
		}
		LayoutItem[] cv = getChildren();
		// If BIDI reordering fails the children keep their stored order and layout continues.
		try {
			cv = getBidiOrderedChildren(ctx, w);
		} catch (BadLocationException e) {
			log.error("Cannot reorder children according to BIDI algorithm due to: " + e, e);
		}
		for (int i = 0; i < cv.length; i++) {
			if (cv[i] instanceof LayoutContainer) {
				((LayoutContainer)cv[i]).layoutChildren(ctx, nw);
			}
		}

		Styles ls = ctx.getStyleModel().getStyles(getNode());
		FontMetrics fm = ctx.getGraphics().getCommonFontMetrics(ls.getFont());
		computeBaseline(ctx, ls, fm);

		// Must run after computeBaseline and before placement: it may move baseline, and the
		// baseline, super and sub offsets below read the moved value.
		int vmaxAscent = computeVerticalAlignAscent(ctx, ls, fm);
		int vmaxDescent = 0;

		int mainAscent = fm.getAscent();

		int cx = getLeftInset();
		for (int i = 0; i < cv.length; i++) {
			// Every child is cast to LayoutNode, so all children must be LayoutNode instances.
			LayoutNode box = (LayoutNode)cv[i];
			cx += box.getLeftMargin();
			box.setX(cx);

			String align = box.getVerticalAlign(ctx);
			int cy = getTopInset();
			int ascent = box.getHeight();

			if ("baseline".equals(align)) {
				// Example: baseline 12 and a child baseline 8 give a shift of 4; a child 14 high
				// with vmaxAscent 16 then yields descent 14 + 4 - 16 = 2.
				int baselinedy = baseline - box.getBaseline();
				vmaxDescent = Math.max(vmaxDescent, ascent + baselinedy - vmaxAscent);
				cy += baselinedy;
			} else if ("middle".equals(align)) {
				int delta = (vmaxAscent - ascent) / 2;
				cy += delta;
			} else if ("super".equals(align)) {
				int delta = baseline - mainAscent / 2 - ascent;
				cy += delta;
			} else if ("sub".equals(align)) {
				int delta = baseline - ascent / 2;
				cy += delta;
			} else if ("text-top".equals(align) || "top".equals(align)) {
				// delta = 0
			} else if ("text-bottom".equals(align) || "bottom".equals(align)) {
				int delta = vmaxAscent - ascent;
				cy += delta;
			} else {
				// Unknown values log a warning and leave the child at the top inset.
				log.warn("Unknown vertical text align " + align);
			}

			box.setY(cy);
			cx += box.getWidth() + box.getRightMargin();
		}

		// Width covers the children with their margins plus both insets.
		int width = cx + getRightInset();

		boolean isExplicitSized = hasFixedWidth() && ls.getWidth() != null; 
		if (isExplicitSized) {
			int calcContentWidth = cx - getLeftInset();  // width of the children, without the insets
			width = Math.max(width, computeStyledWidth(ls, w));
			// Example: width 100, insets 5 and 5, and content 60 give diff 30, so a right shift of 30
			// or a center shift of 15.
			int diff = width - getLeftInset() - getRightInset() - calcContentWidth;

			// An alignment override from the layout context takes precedence over the box's own
			// text-align.
			String align = (ctx.getTextAlignOverride() != null) ? ctx.getTextAlignOverride() : ls.getTextAlign();
			boolean toCorrect =  ls.getWidth() != null
					&& ("right".equals(align) 
							|| "center".equals(align))
							;
			if (toCorrect) {
				int dx = 0;
				if ("right".equals(align)) {
					dx = diff;
				} else if ("center".equals(align)) {
					dx = diff / 2;
				}
				for (int i = 0; i < cv.length; i++) {
					LayoutNode box = (LayoutNode)cv[i];
					box.setX(box.getX() + dx);
				}
			}
		}

		setWidth(width);
		// Height is the tallest aligned ascent plus the largest descent below it, plus the top and
		// bottom insets.
		setHeight(getTopInset() + vmaxAscent + getBottomInset() + vmaxDescent);

		finishLayout(ctx);
	}


	/**
	 * Computes the line ascent according to the vertical alignment of the children,
	 * adjusting the baseline when needed.
	 * @param ctx the layout context
	 * @param blockStyles the styles of this box
	 * @param fontMetrics the font metrics of this box
	 * @return the line ascent
	 */
	@Override
	protected int computeVerticalAlignAscent(LayoutContext ctx, Styles blockStyles, FontMetrics fontMetrics) {
		// Starts from the box's current height, so the result never falls below it; each branch
		// can only grow vmaxAscent and baseline.
		int vmaxAscent = getHeight();

		LayoutItem[] cv = getChildren();
		int mainAscent = fontMetrics.getAscent();

		for (int i = 0; i < cv.length; i++) {
			LayoutNode box = (LayoutNode)cv[i];
			String align = box.getVerticalAlign(ctx);
			int ascent = box.getHeight();

			final String verticalAlignMiddle = "middle";
			final String verticalAlignSuper = "super";
			final String verticalAlignSub = "sub";
			final String verticalAlignBaseline = "baseline";
			final String verticalAlignTextTop = "text-top";
			final String verticalAlignTop = "top";
			final String verticalAlignTextBottom = "text-bottom";
			final String verticalAlignBottom = "bottom";

			if (verticalAlignMiddle.equals(align)) {
				if (ascent > vmaxAscent) {
					vmaxAscent = ascent;
				}
			} else if (verticalAlignSuper.equals(align)) {
				// Example: baseline 12 and main ascent 10 leave 7 above the raised position; a
				// child 9 high exceeds it by 2, so baseline becomes 14 and vmaxAscent grows by 2.
				int magic = baseline - mainAscent / 2;
				int deltaAscent = ascent - magic;
				if (deltaAscent > 0) {
					baseline += deltaAscent;
					vmaxAscent += deltaAscent;
				}
			} else if (verticalAlignSub.equals(align)) {
				// Half the child's height, rounded, must fit below the baseline. Example: height 9
				// rounds to 5; with vmaxAscent 16 and baseline 12 only 4 fits, so vmaxAscent grows
				// by 1.
				int magic = Math.round(ascent / 2f);
				int deltaAscent = magic - (vmaxAscent - baseline);
				if (deltaAscent > 0) {
					vmaxAscent += deltaAscent;
				}
			} else if (verticalAlignTextBottom.equals(align) || verticalAlignBottom.equals(align)
					|| verticalAlignTextTop.equals(align) || verticalAlignTop.equals(align)) {
				// A taller top- or bottom-aligned child raises the ascent to its height and moves
				// the baseline down by the same amount.
				int deltaAscent = ascent - vmaxAscent;
				if (deltaAscent > 0) {
					vmaxAscent = ascent;
					baseline += deltaAscent;
				}
			} else {      // baseline and others
				// Only children without an inner baseline, or of type 17 cast to RuleBox and
				// baseline-aligned, can push the baseline, and only when their value is baseline;
				// any other value leaves both unchanged.
				if ((! box.hasInnerBaseline()) || box.getType() == 17 && ((RuleBox) box).isBaselineAligned()) {
					if (verticalAlignBaseline.equals(align)) {
						int deltaAscent = box.getHeight() - baseline;
						if (deltaAscent > 0) {
							baseline += deltaAscent;
							vmaxAscent += deltaAscent;
						}
					}
				}
			}
		}


		return vmaxAscent;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

    private static final Logger log = LoggerFactory.getLogger(LayoutBox.class.getName());
}
