/*
 * Decides whether document nodes lay out as block, inline or invisible from their computed CSS,
 * and rewrites display to block where a node's content needs it. applyBlockDisplay walks the tree
 * children before parents and, for each node other than the root, checks its children and its
 * before and after pseudo styles, then applies the result through applyStyles. Its return value
 * and isInlineLevel both come from getDisplayKind, which maps styles to the three LAYOUT_
 * constants; morph and changebar display take their kind from children, adjacent text or siblings.
 */
package ro.dalvetec.ecss.layout;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.NodeCssInfo;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.io.ApplicationRuntimeException;
import ro.dalvetec.io.Cancelable;

public class DisplayUtil
{
	private static final Logger log = LoggerFactory.getLogger(DisplayUtil.class
			.getName());
	
	/**
	 * Layout display inline float none.
	 */
	public static final int LAYOUT_INLINE = 0;
	
	/**
	 * Layout not displayed.
	 */
	public static final int LAYOUT_INVISIBLE = 1;
	
	/**
	 * Layout display block float none.
	 */
	public static final int LAYOUT_BLOCK = 2;
	
	/**
	 * Recursively forces the block display where it is needed.
	 * 
	 * @param parent the node to process
	 * @param styleModel css model
	 * @param rootElement the node that is not processed
	 * @param cancelable checked for cancellation, may be null
	 * @return true if the node is not inline level, false otherwise
	 */
	public static boolean applyBlockDisplay(
			AuthorParentNode parent,
			CssStyleModel styleModel, 
			AuthorNode rootElement,
			Cancelable cancelable)
	{
		// Checked on every recursive call, so a cancel stops the walk at the next node by throwing
		// ApplicationRuntimeException; styles already applied to lower nodes stay applied.
		if (cancelable != null && cancelable.isCanceled()) 
		{
			throw new ApplicationRuntimeException();
		}
		
		// The root node is neither restyled nor descended into; only its own display kind is
		// returned.
		if (parent != rootElement) 
		{
			boolean visibleChildFound = false;
			List<AuthorNode> children = parent.getContentNodes();
			boolean isTableElement = isTable(parent, styleModel); 
			boolean hasCaptionFirst = false;
			for (AuthorNode child : children) 
			{
				// Children are processed first so their result, true for a block-level child, is
				// known before the parent decides; every child must be an AuthorParentNode or the
				// cast fails.
				boolean isVisibleChild = applyBlockDisplay((AuthorParentNode) child, styleModel, rootElement, cancelable);
				
				visibleChildFound = visibleChildFound || isVisibleChild;
				
				if (isTableElement) 
				{
					// Parses as (!hasCaptionFirst && !isTable(child)) ? false : true, so the flag
					// turns true at the first child whose display is table and then stays true.
					// Example: children row, table, row give false, true, true.
					hasCaptionFirst = !hasCaptionFirst && !isTable((AuthorParentNode) child, styleModel) ? false : true;
				}
			}
			
			NodeCssInfo cssInfo = styleModel.getElementStyles(parent);
			// A block-level child or a visible before or after pseudo element makes an inline or
			// inline-block parent need block display.
			boolean hasPseudoStyle = visibleChildFound;
			if (!hasPseudoStyle) 
			{
				hasPseudoStyle = hasVisibleStyle(cssInfo.getBeforeStyles());
				if (!hasPseudoStyle)
				{
					hasPseudoStyle = hasVisibleStyle(cssInfo.getAfterStyles());
				}
			}
			
			Styles elementStyles = cssInfo.getElementStyles();
			
			String display = null;
			// && binds tighter than ||, so the table rule alone also forces block; when neither
			// holds, display stays null and is passed as null to applyStyles.
			boolean addBlockStyle	= hasPseudoStyle 
									&& (elementStyles.isInlineInCSS() || elementStyles.isInlineBlockInCSS())
									|| isTableElement && hasCaptionFirst;
			if (addBlockStyle) 
			{
				display = "block";
			}
			
			styleModel.applyStyles(parent, elementStyles, display);
		}
		
		// Computed after applyStyles, so it reflects any block display just applied.
		return !isInlineLevel(parent, styleModel);
	}

	private static boolean isTable(AuthorParentNode parent, CssStyleModel styleModel) {
		return "table".equals(styleModel.getStyles(parent).getDisplay());
	}
	
	private static boolean hasVisibleStyle(Styles[] beforeStyles)
	{
		boolean ret = false;
		
		if (beforeStyles != null)
		{
			for (int i=0; i<beforeStyles.length; i++)
			{
				Styles sfp =beforeStyles[i];
				
				// Stops at the first pseudo style that is not inline, not invisible and not
				// changebar display; a null array gives false.
				ret = !sfp.isInline() && !sfp.isInvisible() && !sfp.isChangebarDisplay();
				if (ret) 
				{
					break;
				}
			}
		}
		
		return ret;
	}
	
	public static boolean isInlineLevel(AuthorParentNode node, CssStyleModel styleModel) {
		int displayKind = getDisplayKind(node, styleModel);
		return displayKind == LAYOUT_INLINE || displayKind == LAYOUT_INVISIBLE;
	}
	
	/**
	 * Check if display is inline or float none. 
	 * @param node dom node
	 * @param styleModel css model
	 * @return LAYOUT_INLINE, LAYOUT_INVISIBLE or LAYOUT_BLOCK.
	 */
	public static int getDisplayKind(AuthorParentNode node, CssStyleModel styleModel) {
		boolean isInlineLevel = true;
		Styles styles = styleModel.getStyles(node);
		
		boolean isInvisible = styles.isInvisible();
		if (styles.isMorphDisplay() || styles.isChangebarDisplay()) 
		{
			// Morph or changebar display, checks all children
			List<AuthorNode> children = node.getContentNodes();
			// With children, the node is inline-level only if every child is; the loop stops at
			// the first block-level child.
			if (children != null && children.size() > 0)
			{
				isInlineLevel = true;
				for (AuthorNode authorNode : children)
				{
					isInlineLevel = isInlineLevel((AuthorParentNode) authorNode, styleModel);
					if (!isInlineLevel)
					{
						break;
					}
				}
			} 
			else 
			{
				isInlineLevel = true;
				boolean hasText = false;
				if (node instanceof ContentHolderNode) 
				{
					Content content = ((ContentHolderNode)node).getContent();
					if (content != null) 
					{
						// A nonzero character right before the start offset or right after the end
						// offset counts as adjacent text, which keeps the node inline-level; the
						// start > 0 and end < length - 1 guards keep both reads inside the
						// content.
						int start = node.getStartOffset();
						if (start > 0) 
						{
							Segment segment = new Segment();
							try 
							{
								content.getChars(start - 1, 1, segment);
								hasText = segment.count == 1 && segment.array[segment.offset] != 0;
							} 
							catch (BadLocationException e) 
							{
								log.error(e.getMessage(), e);
							}
						}
						if (!hasText) 
						{
							int end = node.getEndOffset();
							if (end > 0 && end < (content.getLength() - 1)) 
							{
								Segment segment = new Segment();
								try 
								{
									content.getChars(end + 1, 1, segment);
									hasText = segment.count == 1 && segment.array[segment.offset] != 0;
								} 
								catch (BadLocationException e) 
								{
									log.error(e.getMessage(), e);
								}
							}
						}
					}
				}
				
				if (!hasText) 
				{
					AuthorNode parent = node.getParent();
					if (parent instanceof AuthorParentNode) 
					{
						List<AuthorNode> siblings = ((AuthorParentNode)parent).getContentNodes();
						int index = siblings.indexOf(node);
						// Without text, the nearest earlier sibling that is neither morph nor
						// invisible decides by whether it is inline; later siblings are tried,
						// nearest first, only when none is found, and with no such sibling the
						// node stays inline-level.
						if (index > 0) 
						{
							//Look to previous sibling
							for (int i = index - 1; i >= 0; i--) 
							{
								parent = siblings.get(i);
								if (parent instanceof AuthorParentNode) {
									Styles siblingStyles = styleModel.getStyles((AuthorParentNode) parent);
									if (!siblingStyles.isMorphDisplay() && !siblingStyles.isInvisible()) 
									{
										isInlineLevel = siblingStyles.isInline();
										hasText = true;
										break;
									}
								}
							}
						}
						if (!hasText && index < siblings.size() - 1 && index >= 0) 
						{
							//Look to following sibling
							for (int i = index + 1; i < siblings.size(); i++) 
							{
								parent = siblings.get(i);
								Styles siblingStyles = styleModel.getStyles((AuthorParentNode) parent);
								if (parent instanceof AuthorParentNode
										&& !siblingStyles.isMorphDisplay() && !siblingStyles.isInvisible()) 
								{
									isInlineLevel = siblingStyles.isInline();
									hasText = true;
									break;
								}
							}
						}
					}
				}
			}
		} 
		else 
		{
			// Outside morph and changebar display an invisible node always counts as inline-level,
			// which the return maps to LAYOUT_INVISIBLE.
			isInlineLevel = styles.isInline() || isInvisible;
		}
		
		// Invisibility wins only among inline-level results: an invisible morph node with a
		// block-level child still yields LAYOUT_BLOCK.
		return isInlineLevel ? (isInvisible ? LAYOUT_INVISIBLE : LAYOUT_INLINE) : LAYOUT_BLOCK;
	}

	public static boolean isPositioned(ContainerNode node, CssStyleModel styleModel) {
		boolean isPositioned = false;
		Styles styles = styleModel.getStyles(node);
		if (styles != null) {
			// A null position also counts as positioned, since only the exact value static is
			// excluded; null styles give false.
			isPositioned = !"static".equals(styles.getPosition());
		}
		return isPositioned;
	}
	
	
	
}
