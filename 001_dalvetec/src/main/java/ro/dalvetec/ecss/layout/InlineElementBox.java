/*
 * Builds and lays out the inline box for one DOM element in an inline flow. The public constructor
 * reads the element's styles and builds an ordered array of child boxes: edge boxes, :before and
 * :after rule boxes, and then either an image box or text boxes and nested inline boxes. It also
 * computes border-plus-padding insets and then initializes layout. Start and end positions come
 * from the first and last content children, or from the element's own offsets when there are none.
 * Split pieces are made by cloneWithChildren, which copies insets and margins onto a box built by
 * the private constructor. The static wrapperFirst flag is shared by every instance.
 */
package ro.dalvetec.ecss.layout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.ui.support.ElementWrapper;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.dom.DomUtils;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.images.ImageHandlerDispatcher;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;

/**
 * An inline box corresponding to a DOM element in Inline CSS flow.
 * 
 */
public class InlineElementBox extends LayoutBox {

  /**
   * Logger.
   */
  private static final Logger log = 
    LoggerFactory.getLogger(InlineElementBox.class.getName());
  
  /**
   * If the logger is set in debug mode.
   */
  private static final boolean debugEnabled = log.isDebugEnabled();
  
  /**
   * If true, the edge boxes are placed inside the :before and :after rule boxes.
   */
  public static boolean wrapperFirst = false;
  
  
  /**
   * The corresponding DOM element.
   */
  private ContainerNode element;
  
  /**
   * Left inset.
   */
  private int leftInset;
  
  /**
   * Right inset.
   */
  private int rightInset;
  
  /**
   * Top inset.
   */
  private int topInset;
  
  /**
   * Bottom inset.
   */
  private int bottomInset;
  
  /**
   * Child layout boxes, either text or element boxes.
   */
  private LayoutNode[] children;
  
  /**
   * Constructor.
   */
  public InlineElementBox(LayoutContext context,
      ContainerNode element, int startOffset, int endOffset) {
    // The public path always starts with box type flags 0; split pieces receive their flags
    // through the private constructor instead.
    super((byte) 0);
    if (debugEnabled) {
      log.debug("Creating an InlineElementBox for: " + element);
    }
    this.element = element;
    // Styles are applied before the children are built, and initLayout runs last, after
    // buildChildren has filled the children array and the insets.
    applyStyles(startOffset, context.getStylesProvider().getStyles(element));
    buildChildren(context, startOffset, endOffset); 
    initLayout(context, startOffset);
  }
  
  /**
   * Constructor.
   *
   * @param context layout context.
   * @param element container of children.
   * @param children children to set.
   * @param boxType layout type flags.
   */
  private InlineElementBox(final LayoutContext context, 
      final ContainerNode element, 
      final LayoutNode[] children,
      byte boxType) {
    super(boxType);
    if (debugEnabled) {
      log.debug("Creating through split an inline element box for: " 
          + element);
    }
    this.element = element;
    this.children = children;
    // Insets are still zero at this point; cloneWithChildren copies them in afterwards and calls
    // updateState again.
    updateState();
  }
  
  
  /**
   * Return the content width of this element.
   */
  @Override
  public int getContentWidth() {
    return contentWidth;
  }
  
  /**
   * @inheritDoc
   */
  @Override
  public boolean isInlineElement() {
    return true;
  }
  
  /**
   * @inheritDoc
   */
  @Override
  public LayoutItem[] getChildren() {
    return children;
  }


  /**
   * @see ro.dalvetec.ecss.layout.LayoutNode#getElement()
   */
  @Override
  public ContainerNode getElement() {
    return element;
  }
  
  
  /**
   * @inheritDoc
   */
  @Override
  public int getEndPosition() {
    int end;
    // With no content children, the box collapses onto the element boundary: its end offset if
    // this piece includes the element end, otherwise its start offset.
    if (lastChild == null) {
      if (includesElementEnd()) {
        end = element.getEndOffset();
      } else {
        end = element.getStartOffset();
      }
    } else if (includesElementEnd()) {
      end = element.getEndOffset();
    } else {
      end = lastChild.getEndPosition();
    }
    return end;
  } 
  
  /**
   * @inheritDoc
   */
  @Override
  public int getStartPosition() {
    int start;
    // Empty boxes and boxes without content children fall back to the element's start offset,
    // matching the collapsed case in getEndPosition.
    if (firstChild == null || hasNoContent()) {
      start = element.getStartOffset();
    } else {
      start = firstChild.getStartPosition();
    }
    return start;
  }
  
  
  /** 
   * @inheritDoc
   */
  @Override
  public boolean isContainer() {
    return true;
  }
  
  
  /**
   * @inheritDoc
   */
  @Override
  protected void paint(Painter painter, int x, int y) {
    boxPainter.drawInline(painter, this, x, y);
  }  
  
  /**
   * @inheritDoc
   */
  @Override
  protected LayoutNode cloneWithChildren(LayoutContext context, 
      LayoutNode[] children, 
      byte boxTypeFlags) {
    InlineElementBox splitElBox = 
       new InlineElementBox(
           context, getElement(), children, boxTypeFlags);
    
    // keep the original box insets
    splitElBox.topInset = topInset;
    splitElBox.leftInset = leftInset;
    splitElBox.bottomInset = bottomInset;
    splitElBox.rightInset = rightInset;
    splitElBox.leftMargin = leftMargin;
    splitElBox.rightMargin = rightMargin;
    // Passes -1 as the start offset because a split piece is not built from a document offset.
    splitElBox.initLayout(context, -1);
    
    // Called again because the constructor's updateState ran before the insets and margins were
    // copied.
    splitElBox.updateState();
    // Resolved against the original box's available width, so the piece fits the same space as the
    // box it came from.
    splitElBox.resolveWidth(getAvailableWidth(), context);
    splitElBox.setOffset(getOffset());
    return splitElBox;
  } 
  
  /**
   * @inheritDoc
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("InlineElementBox: ");
    sb.append("<").append(getElement().getName()).append(">");
    sb.append(" (" + getStartPosition()+ "," + getEndPosition() + ")");
    return sb.toString();
  }
  
  
  /**
   * @inheritDoc
   */
  @Override
  public void dump(StringBuilder buff, 
      OutputBuffer output, 
      LayoutContext context) {
    buff.append("InlineElementBox: ");
    buff.append("<").append(getElement().getName()).append(">");
    super.dump(buff, output, context);
  }
  
  
  /**
   * @inheritDoc
   */
  @Override
  public int computeWidth(LayoutContext ctx, int mode) {
    // Width is the insets plus every child's width in sequence; for example, left inset 3,
    // children 10 and 20, right inset 2 give 35.
    int result = getLeftInset();
    for (int i = 0; i < children.length; i++) {
      LayoutNode child = children[i];
      result += child.computeWidth(ctx, mode);
    }
    result += getRightInset();
    return result;
  }
  
  
  /**
   * @inheritDoc
   */
  @Override
  public int computePreferredWidth(LayoutContext ctx, int mode) {
    int result = 0;
    // Under normal whitespace, lines may break between children, so only the widest child plus
    // insets is needed. For example, children 10 and 20 with insets 3 and 2 give 25, while any
    // other whitespace value gives the full sum.
    String whitespace = ctx.getStylesProvider().getStyles(getElement()).getWhitespace();
    if ("normal".equals(whitespace)) {
      for (int i = 0; i < children.length; i++) {
        LayoutNode child = children[i];
        result = Math.max(result, child.computePreferredWidth(ctx, mode));
      }
      result += (getLeftInset() + getRightInset());
    } else {
      result = computeWidth(ctx, mode);
    }
    return result;
  }

  /**
   * @inheritDoc
   */
  @Override
  public Locator findPosition(LayoutContext context, int offs, 
      boolean forward) {
    Locator result = super.findPosition(context, offs, forward);
    // Only forward searches are adjusted to this box's styles; backward results come unchanged
    // from the superclass.
    if (forward) {
      result.adjustToBox(this, context.getStylesProvider());
    }
    return result;
  }
  
  /**
   * @inheritDoc
   */
  @Override
  public int getBoxType() {
    return 7;
  }
  
  
  /**
   * @inheritDoc
   */
  @Override
  protected int getLeftInset() {
    return leftInset;
  }

  /**
   * @inheritDoc
   */
  @Override
  protected int getRightInset() {
    return rightInset;
  }

  /**
   * @inheritDoc
   */
  @Override
  protected int getTopInset() {
    return topInset;
  }

  /**
   * @inheritDoc
   */
  @Override
  protected int getBottomInset() {
    return bottomInset;
  }
  
  /**
   * @inheritDoc 
   */
  @Override
  public boolean isInlineFlow() {
    return true;
  }
  
  /**
   * @inheritDoc
   */
  @Override
  protected boolean isSplitAllowed() {
    return true;
  }
  
  /**
   * Builds the child boxes and computes the insets.
   *
   * @param context layout context.
   * @param startOffset start offset.
   * @param endOffset end offset.
   */
  private void buildChildren(LayoutContext context, int startOffset, int endOffset) {
    // Fills children and the four insets in one pass; firstChild and lastChild are set only for
    // text and element children, never for edge, rule or image boxes.
    Object lastQuery = null;
    try {
      Styles styles = context.getStylesProvider().getStyles(element);
      List list = DomUtils.getChildNodes(
          element, context.getNodeFilter(), false);
      List boxList = new ArrayList(list.size() + 6);
      EdgeBox edgeBox = new EdgeBox(element, true, context);
      // With wrapperFirst false, the order is start edge, :before boxes, element rule box,
      // content, :after boxes, end edge. With it true, the :before boxes precede the start edge
      // and the :after boxes follow the end edge.
      if (!wrapperFirst) {
        boxList.add(edgeBox);
      }
     
      // Collect child :before rulebox(es) if any
      CssNode[] pseudo = context.getStylesProvider().getBeforePseudoElements(element);
      if (pseudo != null) {
        for (CssNode j : pseudo) {
          RuleBox before = new RuleBox(context, (ContainerNode) j, startOffset, endOffset);
          // Pseudo-element rule boxes that produced no children are dropped, so empty pseudo
          // content adds no box.
          if (before.getChildren().length > 0) {
            boxList.add(before);
          }
        }
      }
      
      if (wrapperFirst) {
        boxList.add(edgeBox);
      }
      
      // A rule box for the element itself is added after the start edge and before the content,
      // again only when it has children.
      RuleBox before = new RuleBox(context, element, startOffset, endOffset);
      if (before.getChildren().length > 0) {
        boxList.add(before);
      }
      
      // elements linked with images
      boolean createdChildren = false;
      // Check custom image handler option. 
      if (element != null && element.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        ImageHandlerDispatcher dispatcher = ImageHandlerDispatcher.getInstance();
        XMLImageHandler imageHandler = dispatcher.getImageHandlerForElement(new ElementWrapper(element));
        if (imageHandler != null) {
          boxList.add(new ImageBox(context, element, imageHandler, startOffset, endOffset));
          createdChildren = true;
        }
      }
  
      if (!createdChildren) {
        // Build child boxes.
        int n = list.size();
        if (n == 0) {
          // An element with no filtered children gets a single block box, and only when
          // hasBlockContent reports block content.
          if (hasBlockContent(context, element, false)) {
            boxList.add(new BlockBox(context, element, true, false));
          }
        } else {
          ContentHolderNode lastElement = null;
          for (int i = 0; i < n; i++) {
            LayoutNode newChild = null;
            ContentHolderNode childNode = (ContentHolderNode) list.get(i);
            if (childNode.getType() == AuthorNode.NODE_TYPE_TEXT) {
              Position startPos;
              Object query = null;
              // A text box is anchored to the element start if no element child precedes it,
              // otherwise to the end of the latest element child. These are Swing Position
              // objects, so they follow later document edits.
              if (lastElement == null) {
                startPos = getElement().getStartPos();
              } else {
                startPos = lastElement.getEndPos();
              }
              newChild = new TextBox(context, startPos, element, (DomText) childNode);
            } else {
              lastElement = (ContainerNode) childNode;
              ContainerNode nd = (ContainerNode) childNode;
              // Nested elements recurse into new inline boxes with the same offset range, which
              // builds the whole inline subtree.
              newChild = new InlineElementBox(context, nd,
                  startOffset, endOffset);
            }
            // Only content children are recorded here, which is why getStartPosition and
            // getEndPosition skip the edge and rule boxes.
            if (firstChild == null) {
              firstChild = newChild;
            }
            lastChild = newChild;
            boxList.add(newChild);
          }
        }
      }
  
      // Collect child :after rulebox(es) if any
      edgeBox = new EdgeBox(element, false, context);
      if (wrapperFirst) {
        boxList.add(edgeBox);
      }
      
      
      pseudo = context.getStylesProvider().getAfterPseudoElements(element);
      if (pseudo != null) {
        for (CssNode j : pseudo) {
          before = new RuleBox(context, (ContainerNode)j, startOffset, endOffset);
          if (before.getChildren().length > 0) {
            boxList.add(before);
          }
        }
      }
      if (!wrapperFirst) {
        boxList.add(edgeBox);
      }
      
      children = new LayoutNode[boxList.size()];
      boxList.toArray(children);
  
      // init layout stuff
      final int containingWidth = getContainingWidth(context, startOffset);
      // Each padding is resolved against the containing width and added to the border width; for
      // example, a border of 1 and padding resolving to 4 give an inset of 5.
      leftInset = styles.getBorderLeftWidth()
          + styles.getPaddingLeft().get(containingWidth);
      rightInset = styles.getBorderRightWidth()
          + styles.getPaddingRight().get(containingWidth);
      topInset = styles.getBorderTopWidth()
          + styles.getPaddingTop().get(containingWidth);
      bottomInset = styles.getBorderBottomWidth()
          + styles.getPaddingBottom().get(containingWidth);
    } catch (BadLocationException e) {
      // The exception is logged and not rethrown, so the constructor still goes on to initLayout.
      log.error(String.valueOf(e), e);
    }
  }



}
