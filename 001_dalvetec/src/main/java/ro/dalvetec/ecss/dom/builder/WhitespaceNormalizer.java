package ro.dalvetec.ecss.dom.builder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.WhitespaceContext;
import ro.dalvetec.ecss.dom.builder.provider.CompositeSpacePolicy;
import ro.dalvetec.ecss.dom.builder.provider.DefaultSpacePolicy;
import ro.dalvetec.ecss.dom.builder.provider.ElementNameSpacePolicy;
import ro.dalvetec.ecss.dom.builder.provider.NormalizationSettings;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.exml.serialize.state.SpaceMode;

/**
 * Normalizes whitespace in the text collected by the DOM builder, based on
 * the CSS white-space property, the xml:space attribute and the space policies.
 */
public class WhitespaceNormalizer {

  /** Logger for this class. */
  private static final Logger LOG = LoggerFactory.getLogger(WhitespaceNormalizer.class.getName());

  private static final int STATE_SIMPLE = 1;
  private static final int STATE_COMPLEX = 2;

  private final CssStyleModel cssStyles;  public WhitespaceNormalizer(CssStyleModel cssStyles, NormalizationSettings settings) {    this.cssStyles = cssStyles;    stripElementSpaces = settings.isStripElementSpaces();    stripBoundarySpaces = settings.isStripBoundarySpaces();  }
  private final boolean stripElementSpaces;
  private final boolean stripBoundarySpaces;

  /** Debug logging flag, cached once. */
  private static final boolean DEBUG_ENABLED = LOG.isDebugEnabled();

  /**
   * Normalize whitespace in the text accumulated in the context.
   * Collapses whitespace, strips leading spaces at boundaries,
   * and either marks the content as collected or strips the content
   * if it is whitespace-only and not significant.
   *
   * @param context        The whitespace context of the current node.
   * @param textBuilder    The text content to process (modified in place).
   * @param parent         The right sibling of the text, or null.
   * @param forElement     true to update the context tracking.
   * @param startPos       Position at start of this node's content, or -1.
   */
  public void normalize(WhitespaceContext context, StringBuilder textBuilder,
                       ContainerNode parent, boolean forElement, int startPos) {
    if (DEBUG_ENABLED) {
      LOG.debug("Process for normalization in context:"
          + context.getCurrentNode()
          + " text:|" + textBuilder + "|"
          + "\nSpace preserve in stack is:" + context.getSpaceMode()
          + "\nMixed in stack is:" + context.getContentType()
          + "\nRight sibling:" + parent);
    }

    boolean spacePreserve = context.getSpaceMode() == SpaceMode.SPACE_PRESERVE;
    // Preserved spaces, or a missing style model, leave the text exactly as collected; the rest of
    // the method assumes cssStyles is not null.
    if (spacePreserve || cssStyles == null) {
      return;
    }

    ContainerNode container = context.getCurrentNode();
    Styles styles = resolveStyles(container);
    if (styles == null) {
      // CSS styles not found → apply basic normalization (collapse whitespace,
      // remove leading/trailing spaces).
      normalizeEdges(textBuilder, parent, getPreviousContentNode(container, parent));
      return;
    }

    String whitespace = styles.getWhitespace();

    // Whether the text is whitespace only.
    boolean isAllWhitespace = isAllWhitespace(textBuilder, !"pre-line".equals(whitespace));

    // These values clear whitespace-only text regardless of context and never mark the context as
    // collected.
    if ("trim-when-ws-only".equals(whitespace) || "-oxy-trim-when-ws-only".equals(whitespace)) {
      // Whitespace-only → clear content.
      if (isAllWhitespace) {
        textBuilder.setLength(0);
      }

    } else if (isAllWhitespace) {
      // Whitespace-only content: decide whether to strip or preserve.
      boolean spaceIsSignificant = isSpaceSignificant(context, parent, startPos, styles);
      if (!spaceIsSignificant) {
        // Strip content.
        textBuilder.setLength(0);
        // A right sibling marks the stripped spot before that node; without one the offset just
        // before the start position is recorded, and nothing is recorded when the position is -1.
        if (parent != null) {
          if (forElement) {
            context.recordStrippedBefore(parent);
          }
        } else if (startPos != -1 && forElement) {
          // Record the offset before the stripped text.
          context.recordStrippedOffset(startPos - 1);
        }
      } else {
        // Whitespace is significant — collapse to a single space.
        collapseWhitespace(textBuilder, !"pre-line".equals(whitespace));
        // Empty text stays empty after collapsing, so the trim, which reads charAt(0), is
        // only applied to text that is not empty.
        if (textBuilder.length() > 0) {
          trimLeadingSpaceAtBoundary(textBuilder, context, parent);
        }
        if (DEBUG_ENABLED) {
          LOG.debug("After normalization:|" + textBuilder + "|");
        }
      }
      // Stripped whitespace does not mark the context as collected; only kept text does.
      if (spaceIsSignificant && forElement) {
        context.setCollected();
      }
    } else {
      // Contains non-whitespace text → collapse whitespace.
      collapseWhitespace(textBuilder, !"pre-line".equals(whitespace));
      trimLeadingSpaceAtBoundary(textBuilder, context, parent);
      if (forElement) {
        context.setCollected();
      }
    }
  }

  /**
   * Decide whether whitespace-only text is significant, using the known content type
   * of the context and falling back to the CSS styles of the neighbouring nodes.
   */
  private boolean isSpaceSignificant(WhitespaceContext context, ContainerNode rightSibling,
                                     int startPos, Styles styles) {
    boolean mixed = false;
    boolean contentTypeKnown = false;
    ContentType contentType = context.getContentType();
    if (contentType != ContentType.CONTENT_TYPE_UNKNOWN) {
      mixed = contentType == ContentType.CONTENT_TYPE_MIXED;
      contentTypeKnown = true;
    }
    // Even when the context is already known to be mixed, the neighbours are checked again while
    // element spaces are stripped and nothing has been collected yet.
    boolean recheck = stripElementSpaces && !context.isCollected() && mixed;
    if (!contentTypeKnown || recheck) {
      // A start position of -1 means there is no position, which is passed on as hasIndex false.
      mixed = needsSpace(getPreviousContentNode(context.getCurrentNode(), rightSibling),
          rightSibling, styles, startPos != -1);
    }
    return mixed;
  }

  /**
   * Trim a leading space when boundary spaces are stripped and the current
   * node is at an inline boundary.
   */
  private void trimLeadingSpaceAtBoundary(StringBuilder builder,
                                           WhitespaceContext context, ContainerNode rightSibling) {
    // charAt(0) requires non-empty text; an empty builder throws StringIndexOutOfBoundsException.
    if (builder.charAt(0) == ' ' && stripBoundarySpaces) {
      if (isInlineBoundary(context, rightSibling)) {
        removeLeadingSpace(builder);
      }
    }
  }

  /**
   * Check if the current normalization is at an inline element boundary:
   * the current node is empty (end offset right after the start offset) and
   * neither it nor its ancestors up to the nearest block ancestor have text
   * before them in their parent.
   */
  private boolean isInlineBoundary(WhitespaceContext context, ContainerNode rightSibling) {
    ContainerNode node = context.getCurrentNode();

    // An end offset just one past the start means the node has no content between its markers yet,
    // which is taken as the closing point of the element.
    boolean closingElement = (node.getEndOffset() == node.getStartOffset() + 1);
    if (closingElement) {
      ContainerNode blockAncestor = findBlockAncestor(node);
      // The leading space is trimmed only when no node from the current one up to its block
      // ancestor has text before it in its parent.
      return !isWithinBlock(node, blockAncestor);
    }

    return false;
  }

  /**
   * Returns true if any node walking up from the given node to the ancestor
   * (excluded) has text before it in its parent.
   */
  private boolean isWithinBlock(ContainerNode node, ContainerNode ancestor) {
    ContainerNode current = node;
    while (current != ancestor) {
      if (!hasNoTextBefore(current)) {
        return true;
      }
      current = current.getParentElement();
    }
    return false;
  }

  /**
   * Check that the offsets before this element in its parent are taken only by
   * the preceding sibling containers, meaning there is no text before it.
   */
  private boolean hasNoTextBefore(ContainerNode element) {
    int offsetBefore = 0;
    for (AuthorNode child : getPrecedingSiblings(element)) {
      offsetBefore += countNodeLength(child);
    }
    ContainerNode parent = (ContainerNode) element.getParent();
    int parentStart = parent.getStartOffset();
    // The parent start offset and each preceding container take offsets of their own, so the
    // element's start minus the parent start minus one is the number of offsets before it; equal
    // to the summed sibling lengths means no text fills the gap. Example: parent at 10, one empty
    // preceding sibling (length 2), element at 13 gives 13 - 10 - 1 = 2, so no text.
    int expectedOffsetBefore = element.getStartOffset() - parentStart - 1;
    return offsetBefore == expectedOffsetBefore;
  }

  /**
   * Get all sibling nodes before the given node in its parent.
   */
  private List<AuthorNode> getPrecedingSiblings(ContainerNode node) {
    ContainerNode parent = (ContainerNode) node.getParent();
    List<AuthorNode> result = new ArrayList<>();
    for (AuthorNode child : parent.getContentNodes()) {
      if (child == node) {
        break;
      }
      result.add(child);
    }
    return result;
  }

  /**
   * Compute the offset length of the containers in an AuthorNode subtree.
   * Containers use 2 for their start and end; other nodes count 0.
   */
  private int countNodeLength(AuthorNode node) {
    if (node instanceof ContainerNode) {
      // A container counts 2 offsets for its own start and end markers plus those of its nested
      // containers; other nodes add 0 here, so text inside a sibling is not counted.
      int nodeLength = 2;
      for (AuthorNode child : ((ContainerNode) node).getContentNodes()) {
        nodeLength += countNodeLength(child);
      }
      return nodeLength;
    }
    return 0;
  }

  /**
   * Find the nearest block ancestor of the given element.
   * Returns the element itself if it's a block, or the first block element walking up,
   * or the topmost element if none is a block.
   */
  private ContainerNode findBlockAncestor(ContainerNode node) {
    ContainerNode current = node;
    // The loop stops at the node with no parent element, so that topmost node is returned even
    // when it is inline or has no styles.
    while (current.getParentElement() != null) {
      if (isBlockElement(current)) {
        return current;
      }
      current = current.getParentElement();
    }
    return current;
  }

  /**
   * Check if the element is a block element (not inline).
   */
  private boolean isBlockElement(ContainerNode node) {
    Styles styles = resolveStyles(node);
    return styles != null && !styles.isInline();
  }

  /**
   * Basic normalization used when no CSS styles are available: collapse whitespace
   * (newlines included), then remove the leading and trailing spaces unless the
   * adjacent node is of type 7.
   */
  private static void normalizeEdges(StringBuilder builder, ContainerNode rightSibling,
                                          ContainerNode previous) {
    collapseWhitespace(builder, true);
    // Type 7 neighbours keep the adjacent space; a missing neighbour counts like any other type
    // and the space is removed.
    if (previous == null || previous.getType() != AuthorNode.NODE_TYPE_REFERENCE) {
      // removeLeadingSpace reads charAt(0), so it needs text that is not empty.
      removeLeadingSpace(builder);
    }
    if (rightSibling == null || rightSibling.getType() != AuthorNode.NODE_TYPE_REFERENCE) {
      removeTrailingSpace(builder);
    }
  }

  /**
   * Remove a trailing space, if any.
   */
  private static void removeTrailingSpace(StringBuilder builder) {
    int len = builder.length();
    if (len > 0 && builder.charAt(len - 1) == ' ') {
      builder.deleteCharAt(len - 1);
    }
  }

  /**
   * Remove a leading space, if any.
   */
  private static void removeLeadingSpace(StringBuilder builder) {
    // Only one space is removed; after collapsing there is never more than one in a row.
    if (builder.charAt(0) == ' ') {
      builder.deleteCharAt(0);
    }
  }

  /**
   * Collapse whitespace in a StringBuilder in place: consecutive whitespace
   * characters are replaced by a single space.
   */
  public static void collapseWhitespace(StringBuilder builder, boolean newlineIsSpace) {
    int size = builder.length();
    int state = STATE_SIMPLE;

    StringBuilder buffer = new StringBuilder(size);
    for (int i = 0; i < size; i++) {
      char ch = builder.charAt(i);
      // With newlineIsSpace false, a newline is copied as is and also ends a whitespace run, so "a
      // \n b" becomes "a \n b" rather than "a b".
      boolean whiteSpace = (newlineIsSpace || ch != '\n') && CharacterClassifier.isWhitespace(ch);
      if (whiteSpace) {
        if (state != STATE_COMPLEX) {
          // Only the first whitespace char of a run adds a space, so "a \t\n b" becomes "a b".
          buffer.append(' ');
        }
        state = STATE_COMPLEX;
      } else {
        state = STATE_SIMPLE;
        buffer.append(ch);
      }
    }
    builder.setLength(0);
    builder.append(buffer);
  }

  /**
   * Check if a StringBuilder consists entirely of whitespace characters.
   */
  private static boolean isAllWhitespace(StringBuilder builder, boolean newlineIsSpace) {
    boolean whitespace = true;
    // Empty text counts as whitespace-only.
    for (int i = builder.length() - 1; i >= 0; i--) {
      char ch = builder.charAt(i);
      boolean white = (newlineIsSpace || ch != '\n') && CharacterClassifier.isWhitespace(ch);
      if (!white) {
        whitespace = false;
        break;
      }
    }
    return whitespace;
  }

  /**
   * Create the SpacePolicy chain used by the DOM builder.
   */
  public static SpacePolicy createSpacePolicy(SerializerState serializerState) {
    String[] preserve = Options.getInstance()
        .getStringArrayProperty("editor.format.preserve.spaces.elements.v11");
    String[] strip = Options.getInstance()
        .getStringArrayProperty("editor.format.strip.spaces.elements");
    String[] mixed = Options.getInstance()
        .getStringArrayProperty("editor.format.mixed.content.elements");
    SpacePolicy[] policies =
        new SpacePolicy[] {new ElementNameSpacePolicy(preserve, strip, mixed),
        new DefaultSpacePolicy(serializerState)};
    CompositeSpacePolicy spacePolicy =
        new CompositeSpacePolicy(policies, serializerState, NormalizationSettings.getDefault());
    return spacePolicy;
  }

  /**
   * Resolve the space mode for a node: the xml:space attribute wins; otherwise
   * preserve if the space policy or the CSS styles preserve, else default if either
   * of them gives default.
   */
  public static SpaceMode resolveSpaceMode(ContainerNode parent,
                                           CssStyleModel cssStyles,
                                           SpacePolicy spacePolicy) {
    SpaceMode xmlSpace = SpaceMode.SPACE_UNKNOWN;
    if (parent instanceof AuthorElement) {
      AttrValue xmlSpaceAttr = ((AuthorElement) parent).getAttribute("xml:space");
      // Values other than preserve or default leave the mode unknown, so the policy and styles
      // decide.
      if (xmlSpaceAttr != null && "preserve".equals(xmlSpaceAttr.getValue())) {
        xmlSpace = SpaceMode.SPACE_PRESERVE;
      } else if (xmlSpaceAttr != null && "default".equals(xmlSpaceAttr.getValue())) {
        xmlSpace = SpaceMode.SPACE_DEFAULT;
      }
    }

    SpaceMode policyMode = SpaceMode.SPACE_UNKNOWN;
    if (parent instanceof AuthorElement && spacePolicy != null) {
      policyMode = spacePolicy.getSpaceMode((AuthorElement) parent);
    }

    // Direct styles only and pre-line counting as default, so inherited white-space of ancestors
    // does not affect this node.
    SpaceMode effectiveMode = resolveInheritedSpaceMode(parent, cssStyles, true);
    SpaceMode result = xmlSpace;
    if (result == SpaceMode.SPACE_UNKNOWN) {
      // Preserve from either source wins over default from the other.
      if (policyMode == SpaceMode.SPACE_PRESERVE || effectiveMode == SpaceMode.SPACE_PRESERVE) {
        result = SpaceMode.SPACE_PRESERVE;
      } else if (policyMode == SpaceMode.SPACE_DEFAULT || effectiveMode == SpaceMode.SPACE_DEFAULT) {
        result = SpaceMode.SPACE_DEFAULT;
      }
    }
    return result;
  }

  /**
   * Resolve the space mode from CSS styles only, without reading xml:space.
   */
  public static SpaceMode resolveSpaceModeFromStyles(ContainerNode parent,
                                                     CssStyleModel cssStyles,
                                                     boolean updateInnerSpaceLong,
                                                     boolean directOnly) {
    SpaceMode effectiveMode = SpaceMode.SPACE_UNKNOWN;
    if (cssStyles != null) {
      Styles styles = cssStyles.getStyles(parent);
      if (styles == null) {
        return effectiveMode;
      }
      // The direct value is used unless directOnly is false, in which case the computed, possibly
      // inherited, value replaces it.
      String whiteSpace = styles.getDirectWhitespace();
      if (!directOnly) {
        whiteSpace = styles.getWhitespace();
      }

      if ("pre".equals(whiteSpace)
          || "pre-wrap".equals(whiteSpace)
          || !updateInnerSpaceLong && "pre-line".equals(whiteSpace)) {
        // pre/pre-wrap always preserve; pre-line preserves unless updateInnerSpaceLong is set.
        effectiveMode = SpaceMode.SPACE_PRESERVE;
      } else if ("normal".equals(whiteSpace)
          || "trim-when-ws-only".equals(whiteSpace)
          || "-oxy-trim-when-ws-only".equals(whiteSpace)
          || updateInnerSpaceLong && "pre-line".equals(whiteSpace)) {
        // With updateInnerSpaceLong set, pre-line counts as default.
        effectiveMode = SpaceMode.SPACE_DEFAULT;
      }
    }
    return effectiveMode;
  }

  /**
   * Resolve the space mode from the direct CSS white-space of the node.
   */
  public static SpaceMode resolveInheritedSpaceMode(ContainerNode parent,
                                                     CssStyleModel cssStyles,
                                                     boolean updateInnerSpaceLong) {
    return resolveSpaceModeFromStyles(parent, cssStyles, updateInnerSpaceLong, true);
  }

  /**
   * Compute the effective space mode for a node by walking up the ancestor chain
   * and taking the first known space mode; default if none is known.
   */
  public static SpaceMode getEffectiveSpaceMode(ContainerNode node) {
    AuthorDocumentImpl document = (AuthorDocumentImpl) node.getOwnerDocument();
    SpaceMode result = SpaceMode.SPACE_UNKNOWN;
    // The first node with a known mode decides; a document with none anywhere falls back to
    // default.
    while (node != null) {
      SpaceMode nodeSpaceMode =
          resolveSpaceMode(node, document.getCssStyleModel(), document.getSpacePolicy());
      if (nodeSpaceMode != SpaceMode.SPACE_UNKNOWN) {
        result = nodeSpaceMode;
        break;
      }
      node = (ContainerNode) node.getParent();
    }
    if (result == SpaceMode.SPACE_UNKNOWN) {
      result = SpaceMode.SPACE_DEFAULT;
    }
    return result;
  }

  /**
   * Get the content node before the right sibling, which is the last content node
   * when present; without a right sibling, the last content node.
   */
  private ContainerNode getPreviousContentNode(ContainerNode container, ContainerNode rightSibling) {
    ContainerNode previous = null;
    List<AuthorNode> siblings = container.getContentNodes();
    int size = siblings.size();
    // With a right sibling present, the last content node is that sibling, so the one before it is
    // taken; with one child and a right sibling there is no previous node and null is returned.
    int offset = rightSibling == null ? 1 : 2;
    if (size >= offset) {
      // The cast assumes every content node here is a ContainerNode; any other node type would
      // throw ClassCastException.
      previous = (ContainerNode) siblings.get(size - offset);
    }
    return previous;
  }

  /**
   * Resolve CSS styles for the given node.
   * For a document node, the styles of its root node are used when it has one.
   */
  private Styles resolveStyles(ContainerNode parent) {
    Styles styles = cssStyles.getStyles(parent);
    // Type 2 is the document node; when it has a root node, the styles of that root are used
    // instead of its own.
    if (parent.getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
      ContainerNode root = ((AuthorDocumentImpl) parent).getRootNode();
      if (root != null) {
        styles = cssStyles.getStyles(root);
      }
    }
    return styles;
  }

  /**
   * Determine whether whitespace-only text is significant.
   *
   * Inside a table it never is; in an inline or invisible context it always is.
   * Otherwise it is stripped when neither neighbour is inline-like, unless there is
   * no neighbour and no position.
   */
  private boolean needsSpace(ContainerNode previous, ContainerNode next,
                            Styles styles, boolean hasIndex) {
    boolean needsSpace = true;
    // Whitespace-only text in a table is always stripped, even next to inline nodes.
    if (styles.isInTable()) {
      needsSpace = false;
    } else {
      // Inline or invisible styles keep the whitespace whatever the neighbours are.
      if (!styles.isInline() && !styles.isInvisible()) {
        // Block element: check if siblings are inline-like (inline, invisible or type 7).
        boolean previousInline = false, nextInline = false;
        if (previous != null) {
          Styles s = cssStyles.getStyles(previous);
          previousInline = s != null && (s.isInline() || s.isInvisible()) || previous.getType() == AuthorNode.NODE_TYPE_REFERENCE;
        }
        if (next != null) {
          Styles s = cssStyles.getStyles(next);
          nextInline = s != null && (s.isInline() || s.isInvisible()) || next.getType() == AuthorNode.NODE_TYPE_REFERENCE;
        }
        // Strip if no neighbour is inline-like and there is a neighbour or a position.
        if (!(previousInline && nextInline)
            && (previous != null || next != null || hasIndex) && !previousInline && !nextInline) {
          needsSpace = false;
        }
      }
    }
    return needsSpace;
  }
}
