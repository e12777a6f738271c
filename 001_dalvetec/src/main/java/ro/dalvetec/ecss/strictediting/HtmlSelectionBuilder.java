package ro.dalvetec.ecss.strictediting;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.controller.DocumentController;
import ro.dalvetec.ecss.css.CounterContent;
import ro.dalvetec.ecss.css.CountersContent;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.LabelContent;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.StringContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.content.OffsetInformation;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * Build an simple HTML from the selection file content.
 */
class HtmlSelectionBuilder {

  /**
   * An XSLT stylesheet for fixing the HTML structure (for example table cells cannot be outside
   * a <code>table</code> element).
   */
  private static final String structureStylesheet = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n"
      + "  xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\n" + "  xmlns:f=\"http://www.vendor.example/xsl/functions\"\n"
      + "  exclude-result-prefixes=\"xs f\"\n" + "  version=\"2.0\">\n" + "  \n"
      + "  <xsl:output indent=\"no\" method=\"xml\" omit-xml-declaration=\"yes\"/>\n"
      + "  <xsl:template match=\"node() | @*\">\n" + "    <xsl:copy>\n" + "      <xsl:apply-templates select=\"node() | @*\"/>\n"
      + "    </xsl:copy>\n" + "  </xsl:template>\n" + "  \n"
      + "  <xsl:template match=\"td[not(parent::tr)][f:isNotInsideTable(.)]\">\n" + "    <table>\n"
      + "      <tr>\n" + "        <xsl:copy><xsl:apply-templates select=\"@* | node()\"/></xsl:copy>\n"
      + "        <xsl:variable name=\"siblingTDs\" select=\"following-sibling::td\"/>\n"
      + "        <xsl:for-each select=\"$siblingTDs\">\n"
      + "          <xsl:copy><xsl:apply-templates select=\"@* | node()\"/></xsl:copy>\n"
      + "        </xsl:for-each>\n" + "      </tr>\n" + "    </table>\n" + "  </xsl:template>\n" + "  \n"
      + "  <xsl:template match=\"tr[f:isNotInsideTable(.)]\">\n" + "    <table>\n"
      + "      <xsl:copy><xsl:apply-templates select=\"@* | node()\"/></xsl:copy>\n"
      + "      <xsl:variable name=\"siblingTRs\" select=\"following-sibling::tr\"/>\n"
      + "      <xsl:for-each select=\"$siblingTRs\">\n"
      + "        <xsl:copy><xsl:apply-templates select=\"@* | node()\"/></xsl:copy>\n"
      + "      </xsl:for-each>\n" + "    </table>\n" + "  </xsl:template>\n" + "  \n"
      + "  <xsl:function name=\"f:isNotInsideTable\" as=\"xs:boolean\">\n"
      + "    <xsl:param name=\"context\" as=\"node()\">\n" + "    </xsl:param>\n"
      + "    <xsl:sequence select=\"not($context/parent::*[local-name() = ('table', 'tbody', 'thead', 'tfoot')])\"/>\n"
      + "  </xsl:function>\n" + "  \n"
      + "  <xsl:template match=\"td[not(parent::tr)][f:isNotInsideTable(.)][preceding-sibling::td]\" priority=\"1\"/>\n"
      + "  <xsl:template match=\"tr[f:isNotInsideTable(.)][preceding-sibling::tr]\" priority=\"1\"/>\n"
      + "</xsl:stylesheet>\n";
  
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(HtmlSelectionBuilder.class.getName());
  
  /**
   * Stack of the generated start tags, used for creating the matching end tags.
   */
  private Deque<TagState> tagStack;
    
  /**
   * Node stack for reaching balanced state.
   */
  private Deque<AuthorNode> nodeStack;
  
  /**
   * The controller.
   */
  private DocumentController controller;
  
  /**
   * Returns an {@link ro.dalvetec.ecss.extensions.api.AuthorAccess}.
   */
  private AuthorAccessProvider authorAccessProvider;
  
  /**
   * The serialization is inside a caption that is placed in a block parent.
   */
  private boolean inTableCaption;
  
  /**
   * The text of a caption that appears before a table.
   */
  private StringBuilder captionBuilder = new StringBuilder();
  
  /** 
   * Constructor.
   * 
   * @param controller            The controller.
   * @param authorAccessProvider  Provides the {@link ro.dalvetec.ecss.extensions.api.AuthorAccess}.
   */
  public HtmlSelectionBuilder(DocumentController controller, AuthorAccessProvider authorAccessProvider) {
    this.controller = controller;
    this.authorAccessProvider = authorAccessProvider;
    tagStack = new LinkedList<HtmlSelectionBuilder.TagState>();
    nodeStack = new LinkedList<AuthorNode>();
  }
    
  /**
   * Build formatted text content of the selected intervals.
   * 
   * @param selectionIntervals The selection intervals.
   * 
   * @return The formatted text.
   * 
   * @throws BadLocationException
   */
  public String buildHtmlStructure(Iterable<int[]> selectionIntervals) throws BadLocationException {
    AuthorDocumentImpl authorDoc = controller.getDocumentNode();
    String documentElementNS = authorDoc.getRootElement().getNamespace();
    String htmlStructure = null;
    if ("http://www.w3.org/1999/xhtml".equals(documentElementNS)) {
      // The root is an XHTML namespace. I can serialize the selection with skipped pseudo-elements for now.
      htmlStructure = serializeXhtmlFragments(selectionIntervals, authorDoc);
    } else {
      // Text based selection.
      Content authorContent = authorDoc.getContent();
      htmlStructure = serializeTextContent(
          authorContent, 
          selectionIntervals);
    }
    
    // Using the transformer additionally cleans up the serialized XML.
    htmlStructure = applyStructureStylesheet(htmlStructure);
    
    if (logger.isDebugEnabled()) {
      logger.debug("Created structure: " + htmlStructure);
    }
    return htmlStructure;
  }

  /**
   * Cleans up the serialized fragment so that table elements are placed inside HTML table.
   * 
   * @param fragmentContent The serialized content.
   * 
   * @return The cleaned content.
   */
  private static String applyStructureStylesheet(String fragmentContent) {
    try {
      StreamSource structureStylesheetSource = new StreamSource(
          new StringReader(structureStylesheet));
      // The Saxon factory is used explicitly because the stylesheet is XSLT 2.0, with a typed
      // function and sequence syntax.
      Transformer transformer = new TransformerFactoryImpl().newTransformer(
          structureStylesheetSource);
      StringWriter result = new StringWriter();
      StreamResult streamResult = new StreamResult(result);
      
      transformer.transform(
          new StreamSource(
              new StringReader(fragmentContent)), streamResult);
      
      result.close();

      fragmentContent = result.toString();
      
    } catch (TransformerException | IOException ex) {
      // If the transformation fails, the unmodified input is returned and the failure is logged
      // only at debug level.
      if (logger.isDebugEnabled()) {
        logger.debug(ex.toString(), ex);
      }
    }
  
    return fragmentContent;
  }

  /**
   * Serialize selection intervals into XHTML content.
   * 
   * @param selectionIntervals  The selection intervals offsets.
   * @param authorDoc           The document.
   * 
   * @return XHTML fragments.
   * 
   * @throws BadLocationException
   */
  private String serializeXhtmlFragments(
      Iterable<int[]> selectionIntervals, AuthorDocumentImpl authorDoc) throws BadLocationException {
    StringBuilder xhtmlFragments = new StringBuilder();
    for (int[] bounds : selectionIntervals) {
      AuthorDocumentFragment fragment = controller.createDocumentFragment(bounds[0], bounds[1] - 1);
      xhtmlFragments.append(controller.serializeFragmentToXML(fragment));
    }
    String htmlStructure = xhtmlFragments.toString();
    
    // Remove the processing instructions noise.
    htmlStructure = htmlStructure.replaceAll("<\\?xml-model.*\\?>", "");
    
    // If the serialized fragments contain no html element, they are wrapped in html and body so
    // that the stylesheet gets a single root.
    if (!htmlStructure.contains("<html")) {
      htmlStructure = "<html><body>" + htmlStructure + "</body></html>";
    }
    return htmlStructure;
  }

  /**
   * Serialize text content.
   * 
   * @param authorContent       The content provider.
   * @param selectionIntervals  The selection intervals.
   * 
   * @return The HTML text content.
   * 
   * @throws BadLocationException
   */
  private String serializeTextContent(Content authorContent, Iterable<int[]> selectionIntervals)
      throws BadLocationException {
    // Build a simple format structure based on the text content and CSS styles
    StringBuilder htmlStructure = new StringBuilder();
    
    // Enumerate the coverage intervals.
    for (int[] bounds : selectionIntervals) {
      int startPos = bounds[0];
      int endPos = bounds[1];

      // Open the tags of the nodes that start before the start position. 
      appendUnbalancedStartTags(htmlStructure, startPos, endPos);
      
      Segment seg = new Segment();
      boolean reachedContentTag = false;
      
      StringBuilder sub = new StringBuilder();
      for (int offset = startPos; offset < endPos; offset++) {
        authorContent.getChars(offset, 1, seg);
        char segChar = seg.charAt(0);
        // In the content, '\0' marks an element start or end sentinel. Position type 1 is a start
        // and 2 is an end; any other type adds nothing.
        if (segChar == '\0') {
          // A sentinel was reached (start or end).
          reachedContentTag = true;
          OffsetInformation contentInformationAtOffset = controller.getContentInformationAtOffset(offset);
          if (contentInformationAtOffset.getPositionType() == 1) {
            // Start sentinel.
            appendStartSentinel(sub, offset);

            // Treat here before pseudo elements.
            appendBeforePseudoElements(sub, offset);
          } else if (contentInformationAtOffset.getPositionType() == 2) {
            // Treat here after pseudo elements.
            appendAfterPseudoElements(sub, offset);
            
            // End sentinel.
            appendEndSentinel(sub);
          }
        } else {
          // Normal character. Mixed contents are added in the sentinel tags.
          if (nodeStack.isEmpty() 
              || nodeStack.peek().getType() != AuthorNode.NODE_TYPE_PI) {
            appendCharacter(sub, segChar);
          }
        }
      }
      
      // A selection without sentinels lies inside one node, so that node's tag wraps the collected
      // text.
      if (!reachedContentTag) {
        // No sentinel in the selection. Look at the covering node.
        appendWrappedNode(htmlStructure, startPos, sub);
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Append sub-structure: " + sub.toString());
        }
        htmlStructure.append(sub.toString());
      }
    }
    
    closeRemainingTags(htmlStructure);
    String htmlStructureString = htmlStructure.toString();
    // Empty output stays empty instead of becoming an empty html document.
    if (htmlStructureString.length() > 0) {
      htmlStructureString = "<html><body>" + htmlStructureString + "</body></html>";
    }
    return htmlStructureString;
  }

  /**
   * Appends the content node of the interval coming from the selection.
   * 
   * @param displayStructure Build the format structure here.
   * @param startPos         Interval start offset.
   * @param sub              Interval's content.
   * 
   * @throws BadLocationException
   */
  private void appendWrappedNode(StringBuilder displayStructure, int startPos, StringBuilder sub)
      throws BadLocationException {
    if (logger.isDebugEnabled()) {
      logger.debug("No sentinel found interval. Look at wrapper node for detecting HTML tags.");
    }
    String startTag = createStartTag((AuthorParentNode) controller.getNodeAtOffset(startPos));
    String endTag = popEndTag();

    displayStructure.append(startTag);
    displayStructure.append(sub.toString());
    displayStructure.append(endTag);
    if (logger.isDebugEnabled()) {
      logger.debug("Appended: " + startTag + sub.toString() + endTag);
    }
  }

  /**
   * Generate the start tags that were not included into the selection.
   * 
   * @param displayStructure Append start tags here.
   * @param startPos         Selection start offset.
   * @param endPos           Selection end offset.
   * @throws BadLocationException
   */
  private void appendUnbalancedStartTags(StringBuilder displayStructure, int startPos, int endPos)
      throws BadLocationException {
    AuthorNode selectionCommonAncestor = controller.getCommonParentNode(
        controller.getDocumentNode(), startPos, endPos - 1);
    
    AuthorNode startOffsetNode = controller.getNodeAtOffset(startPos);
    if (!startOffsetNode.equals(selectionCommonAncestor)) {
      // The selection is unbalanced, add missing start tags
      if (logger.isDebugEnabled()) {
        logger.debug("Unbalanced selection. We need to generate extra start tags...");
        logger.debug("Common ancestor for selection: " + selectionCommonAncestor);
        logger.debug("Node at start offset: " + startOffsetNode);
      }
      List<AuthorNode> missingNodes = new ArrayList<AuthorNode>();
      // This walks up from the node at the start offset to the common ancestor. Only element nodes
      // (type 0) are collected, so no tags are opened for other node types on the way.
      while (!startOffsetNode.equals(selectionCommonAncestor)) {
        // Element nodes only.
        if (startOffsetNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          missingNodes.add(startOffsetNode);
        }
        
        startOffsetNode = startOffsetNode.getParent();
      }
      // finally append this as the opening elements are in the incomplete selection
      missingNodes.add(selectionCommonAncestor);
      
      // Append from top
      for (int index = missingNodes.size() - 1; index >= 0; index--) {
        AuthorNode missingNode = missingNodes.get(index);
        // Each opened ancestor is also pushed on the node stack, so a later end sentinel inside
        // the selection pops it and writes its end tag.
        nodeStack.push(missingNode);
        String startTag = createStartTag((AuthorParentNode) missingNode);
        if (logger.isDebugEnabled()) {
          logger.debug("    Node: " + missingNode);
          logger.debug("    Generated start tag: " + startTag);
        }
        displayStructure.append(startTag);
      }
    }
  }

  /**
   * Appends the end tags that are still open on the tag stack.
   * 
   * @param formattedText Append to format string here.
   */
  private void closeRemainingTags(StringBuilder formattedText) {
    if (!tagStack.isEmpty()) {
      logger.debug("The selection was unbalanced. Now close the remaining tags...");
      // Tags still open when the selection ends are closed in reverse order of opening.
      while (!tagStack.isEmpty()) {
        String endTag = popEndTag();
        if (logger.isDebugEnabled()) {
          logger.debug("    Append end tag: " + endTag);
        }
        formattedText.append(endTag);
      }
    }
  }

  /**
   * Appends a single character from the structure content.
   * 
   * @param formattedText Append to format string here.
   * @param segChar       The character to append.
   */
  private void appendCharacter(StringBuilder formattedText, char segChar) {
    String escapedCharacter = Character.toString(segChar);
    // Only '<' and '&' are escaped.
    if (segChar == '<') {
      escapedCharacter = "&lt;";
    } else if (segChar == '&') {
      escapedCharacter = "&amp;";
    }
    
    // While a caption is pending, characters go to the caption buffer instead of the output. They
    // reappear once the following table start tag is written.
    if (inTableCaption) {
      if (logger.isDebugEnabled()) {
        logger.debug("Append table caption character: " + escapedCharacter);
      }
      captionBuilder.append(escapedCharacter);
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Append HTML structure character: " + escapedCharacter);
      }
      formattedText.append(escapedCharacter);
    }
  }

  /**
   * Appends the :before content in the format structure.
   * 
   * @param formattedText Append here before content.
   * @param offset        Offset to look for the before node.
   * @throws BadLocationException
   */
  private void appendBeforePseudoElements(StringBuilder formattedText, int offset) throws BadLocationException {
    // The node at offset + 1 is the node whose start sentinel is at offset.
    AuthorNode node = controller.getNodeAtOffset(offset + 1);
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      CssNode[] beforeNodes = controller.getDocumentNode().getStyleTree().getBeforePseudoElements((AuthorParentNode) node);
      if (beforeNodes != null) {
        for (CssNode beforeNode : beforeNodes) {
          if (logger.isDebugEnabled()) {
            logger.debug("Treat before pseudo el: " + beforeNode);
          }
          StringBuilder beforeContent = new StringBuilder();
          appendMixedContent(beforeNode, beforeContent);
          
          // A :before pseudo-element that produces no text gets no tag. Its content is built first
          // so the empty case can be detected before any tag is written.
          if (beforeContent.length() > 0) {
            formattedText.append(createStartTag(beforeNode));
            formattedText.append(beforeContent);
            formattedText.append(popEndTag());
          }
        }
      }
    }
  }

  /**
   * Appends the content from after pseudo elements.
   * 
   * @param formattedText Append here after content.
   * @param offset        Offset to look for the after node.
   * @throws BadLocationException
   */
  private void appendAfterPseudoElements(StringBuilder formattedText, int offset) throws BadLocationException {
    AuthorNode node = controller.getNodeAtOffset(offset);
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      CssStyleTree cssStyleTree = controller.getDocumentNode().getStyleTree();
      
      Styles styles = cssStyleTree.getStyles((AuthorParentNode) node.getParent());
      // Nothing is written for :after pseudo-elements whose element's parent is displayed as a
      // table.
      if (!"table".equals(styles.getDisplay())) {
        // Only when the parent is not displayed as a table.
        CssNode[] afterNodes = cssStyleTree.getAfterPseudoElements((AuthorParentNode) node);
        if (afterNodes != null) {
          for (CssNode afterNode : afterNodes) {
            if (logger.isDebugEnabled()) {
              logger.debug("Treat after pseudo el: " + afterNode);
            }
            
            formattedText.append(createStartTag(afterNode));
            appendMixedContent(afterNode, formattedText);
            formattedText.append(popEndTag());
          }
        }
      }
    }
  }

  /**
   * Appends the tag or HTML comment for node start
   * (depending on the sentinel node type).
   * 
   * @param displayStructure Appended here.
   * @param offset           Offset to look for the start sentinel.
   * @throws BadLocationException
   */
  private void appendStartSentinel(StringBuilder displayStructure, int offset) throws BadLocationException {
    // The node opened by this sentinel is found one offset past it. It is pushed even when it is
    // neither a comment nor an element, so that every end sentinel pops exactly one entry.
    AuthorNode node = controller.getNodeAtOffset(offset + 1);
    nodeStack.push(node);
    if (logger.isDebugEnabled()) {
      logger.debug("Reached start sentinel of copied node: " + node);
    }
    
    // 3 is a comment, 0 is an element.
    if (node.getType() == AuthorNode.NODE_TYPE_COMMENT) {
      if (logger.isDebugEnabled()) {
        logger.debug("Append HTML comment start");
      }
      displayStructure.append("<!-- ");
    } else if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      AuthorNode parent = node.getParent();
      // Elements whose parent has type 7 produce no start tag and push no tag state. Their end
      // sentinel pops a tag entry anyway.
      if (parent == null || parent.getType() != AuthorNode.NODE_TYPE_REFERENCE) {
        String startTag = createStartTag((AuthorParentNode) node);
        displayStructure.append(startTag);
        appendMixedContent(node, displayStructure);

        if (logger.isDebugEnabled()) {
          logger.debug("Append HTML element start tag: " + startTag);
        }
        
        // The caption text gathered while inTableCaption was set is written right after the
        // generated caption start tag. The buffer is then reset, so the next table starts with an
        // empty caption.
        if (startTag.endsWith("><caption>")) {
          displayStructure.append(captionBuilder.toString()).append("</caption>");
          if (logger.isDebugEnabled()) {
            logger.debug("Append : " + captionBuilder.toString() + "</caption>");
          }
          
          inTableCaption = false;
          captionBuilder = new StringBuilder();
        }
      }
    }
  }

  /**
   * Appends the content generated by the CSS mixed content of a node.
   * 
   * @param node              The node that contains the content rule.
   * @param formattedText     Append here.
   */
  private void appendMixedContent(AuthorNode node, StringBuilder formattedText) {
    if (logger.isDebugEnabled()) {
      logger.debug("Treat mixed content for: " + node);
    }
    AuthorDocumentImpl authorDocument = controller.getDocumentNode();
    CssStyleTree cssStyleTree = authorDocument.getStyleTree();

    Styles styles = cssStyleTree.getStyles((AuthorParentNode) node);

    StaticContent[] mixedContent = styles.getMixedContent();
    if (mixedContent.length > 0) {
      for (int i = 0; i < mixedContent.length; i++) {
        StaticContent staticContent = mixedContent[i];
        switch (staticContent.getType()) {
        case 0:
          StringContent sc = (StringContent) staticContent;
          if (logger.isDebugEnabled()) {
            logger.debug("Append text content: " + sc.getValue());
          }
          formattedText.append(sc.getValue());
          break;
      
        case 5:
          LabelContent lc = (LabelContent) staticContent;
          String labelText = (String) lc.getProperties().get("text");
          if (labelText != null) {
            if (logger.isDebugEnabled()) {
              logger.debug("Append label content: " + labelText);
            }
            // Skip the label if it is followed by a content of type 4.
            boolean skipLast = false;
            if (i + 1 < mixedContent.length) {
              StaticContent nextStaticContent = mixedContent[i + 1];
              skipLast = nextStaticContent.getType() == 4;
            }
  
            if (!skipLast) {
              formattedText.append(labelText);
            }
          }
          break;
      
        case 2:
          CounterContent cc = (CounterContent) staticContent;
          String countText = getCounterText(node, cc.getCounterName(), false);
          if (countText != null) {
            formattedText.append(countText);
          }
          break;
      
        case 3:
          CountersContent csc = (CountersContent) staticContent;
          countText = getCounterText(node, csc.getCounterName(), true);
          if (countText != null) {
            formattedText.append(countText);
          }
          break;
      
        default:
          logger.debug("No mixed content appended for " + staticContent);
          break;
        }
      }
    } else {
      logger.debug("No mixed content for: " + node);
    }
  }

  /**
   * Obtains :before counter for a list item.
   * 
   * @param node        The node to analyze.
   * @param counterName The counter name.
   * @param isCounters  Special counters view.
   * 
   * @return The string repesention.
   */
  private String getCounterText(AuthorNode node, String counterName, boolean isCounters) {
    AuthorAccessImpl authorAccess = (AuthorAccessImpl) authorAccessProvider.getAuthorAccess();
    String countText = null;
    EditorComponent docController = authorAccess.getEditorComponent();

    // Counters are resolved only for an Author editor component; otherwise null is returned and no
    // text is appended.
    if (docController instanceof AuthorEditorComponent) {
      AuthorEditorComponent domAuthorDocumentController = (AuthorEditorComponent) docController;
      countText = domAuthorDocumentController.getCounterManager().getCounterValue(
          (AuthorElementBaseInterface)node,
          counterName, isCounters);
    }
      
    return countText;
  }

  /**
   * Appends the tag or HTML comment for node end
   * (depending on the sentinel node type).
   * 
   * @param displayStructure Appended here.
   */
  private void appendEndSentinel(StringBuilder displayStructure) {
    // An end sentinel without a matching start inside the selection is ignored, unless its node
    // was pushed by appendUnbalancedStartTags.
    if (!nodeStack.isEmpty()) {
      if (logger.isDebugEnabled()) {
        logger.debug("Reached end sentinel of copied node " + nodeStack.peek());
      }
      AuthorNode node = nodeStack.pop();
      
      if (node.getType() == AuthorNode.NODE_TYPE_COMMENT) {
        if (logger.isDebugEnabled()) {
          logger.debug("Append HTML comment end");
        }
        displayStructure.append(" -->");
      } else if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        String endTag = popEndTag();
        if (logger.isDebugEnabled()) {
          logger.debug("Append HTML element end tag: " + endTag);
        }
        displayStructure.append(endTag);
      }
    }
  }

  /**
   * Create start tag equivalent, depending on the CSS display display.
   * 
   * @param node The node.
   * @return The HTML tag start.
   * @throws BadLocationException
   */
  private String createStartTag(AuthorParentNode node) throws BadLocationException {
    String startTag = "";
    
    CssStyleTree cssStyleTree = controller.getDocumentNode().getStyleTree();
    Styles styles = cssStyleTree.getStyles(node);

    switch (styles.getDisplay()) { 
      case "block" : 
        startTag = createBlockTag(node);
        break;

      case "inline":
      case "inline-block":
        startTag = createInlineTag(node);
        break;
      
      case "list-item" :
        startTag = "<li>";
        break;

      case "table" : 
        startTag = "<table border=\"1\">";
        // While a caption is pending, the table tag also opens the caption element that will
        // receive the gathered text.
        if (inTableCaption) {
          startTag += "<caption>";
        }
        break;

      case "table-caption" : 
        startTag = "<caption>";
        
        AuthorElementBaseInterface parentElement = node.getParentElement();
        if (parentElement != null) {
          Styles tableStyles = cssStyleTree.getStyles(parentElement);
          // A caption whose parent is displayed as a block produces no tag yet. Its characters are
          // diverted into captionBuilder until the next table start tag opens a caption for them.
          if ("block".equals(tableStyles.getDisplay())) {
            startTag = "";
            inTableCaption = true;
          }
        }
        break;

      case "table-header-group" : 
        startTag = "<thead>";
        break;
      
      case "table-row-group" :
        startTag = "<tbody>";
        break;
        
      case "table-footer-group" :
        startTag = "<tfoot>";
        break;
        
      case "table-row" : 
        startTag = "<tr>";
        break;
        
      case "table-cell" :
        // Check for a background in order to recognize the header.
        if (styles.getBackgroundColor() != null) {
          startTag = "<th>";
        } else {
          startTag = "<td>";
        }
        break;
      
      default:
        break;
    }
    
    // Add current tag even if it is empty.
    pushTagState(node, startTag);
    
    return startTag;
  }

  /**
   * Push node at tag stack for keeping the order and cleaning the format structure.
   * 
   * @param node          The node.
   * @param startTag      The start tag.
   */
  private void pushTagState(AuthorParentNode node, String startTag) {
    if (!startTag.isEmpty()) {
      String tagName = startTag;
      // When a caption is being gathered, a table start tag may be "<table
      // border=\"1\"><caption>". The caption part is stripped here so that the end tag becomes
      // "</table>"; the caption is closed separately in appendStartSentinel.
      if (inTableCaption && tagName.contains("<caption>")) {
        tagName = tagName.replace("<caption>", "");
      }
      if (tagName.contains(" ")) {
        // Remove attributes if present.
        tagName = tagName.substring(1, tagName.indexOf(' '));
      } else if (!tagName.isEmpty()) {
        tagName = tagName.substring(1, tagName.length() - 1);
      }
      Styles styles = controller.getDocumentNode().getStyleTree().getStyles(node);
      tagStack.push(new TagState(styles.getFont(), tagName));
    } else {
      // An empty start tag still takes a stack slot; popEndTag turns it into an empty end tag.
      tagStack.push(new TagState(null, null));
    }
  }

  /**
   * Creates an HTML inline tag.
   * 
   * @param node The node.
   * @return The tag.
   * @throws BadLocationException
   */
  private String createInlineTag(AuthorParentNode node) throws BadLocationException {
    String startTag = "";
    
    CssStyleTree cssStyleTree = controller.getDocumentNode().getStyleTree();
    Styles styles = cssStyleTree.getStyles(node);
    Font font = styles.getFont();
    
    Font parentFont = null;
    if (!tagStack.isEmpty()) {
      parentFont = tagStack.peek().font;
    }

    // Also take into account the attributes of the parent if the current element does not has them.
    if (font.isBold() && (parentFont == null || !parentFont.isBold())) {
      startTag = "<b>";
    } else if (font.isItalic() && (parentFont == null || !parentFont.isItalic())) {
      startTag = "<i>";
    } else {
      String[] textDecorationLine = styles.getTextDecorationLine();
      if (textDecorationLine.length == 1 && "underline".equals(textDecorationLine[0])) {
        // Link underline case.
        String linkURL = styles.getLinkURL();
        if (linkURL == null) {
          linkURL = getLinkUrl(node, cssStyleTree);
        }
        if (linkURL != null) {
          // Nodes of type 6 never become links, though they may still fall back to <u>.
          if (node.getType() != CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
            startTag = "<a href=\"" + linkURL + "\">";
          }
        } else {
          startTag = "<u>";
        }
      }
    }
    
    // An inline element gets a span only when it has child nodes or, for types other than 6,
    // non-empty text content. Otherwise no tag is produced, and the empty entry pushed for it is
    // balanced by its end tag pop.
    if (startTag.isEmpty() 
        && (!node.getContentNodes().isEmpty() 
        || (node.getType() != CssNode.NODE_TYPE_PSEUDO_ELEMENT && !node.getTextContent().isEmpty()))) {
      // If it has child nodes or text content, wrap in a span.
      startTag = "<span>";
    }
    
    return startTag;
  }

  /**
   * Creates an HTML block tag.
   * 
   * @param node The node.
   * @return The tag.
   */
  private String createBlockTag(AuthorParentNode node) {
    String startTag = "";
    
    AuthorDocumentImpl authorDoc = controller.getDocumentNode();

    CssStyleTree cssStyleTree = authorDoc.getStyleTree();
    Styles styles = cssStyleTree.getStyles(node);
    Font font = styles.getFont();
    if (font.isBold()) {
      // Generate a heading. The size depends on the ratio to the root's font size.
      Styles rootStyles = cssStyleTree.getStyles(authorDoc.getRootElement());
      int rootFontSize = rootStyles.getFont().getSize();
      startTag = createHeadingTag(font.getSize(), rootFontSize);
    } else if ("pre".equals(styles.getWhitespace())) {
      startTag = "<pre>";
    } else {
      Boolean isUL = getListType(node, cssStyleTree);
      if (isUL != null) {
        if (Boolean.TRUE.equals(isUL)) {
          startTag = "<ul>";
        } else {
          startTag = "<ol>";
        }
      } else {
        boolean shouldGenerateTag = true;
        AuthorParentNode parent = (AuthorParentNode) node.getParent();
        if (parent != null) {
          boolean isParentTable = "table".equals(cssStyleTree.getStyles(parent).getDisplay());
          // When the parent is displayed as a table, no tag is generated for an element whose
          // start and end offsets are adjacent, that is, one with no content between its
          // sentinels.
          shouldGenerateTag = node.getStartOffset() + 1 < node.getEndOffset() || !isParentTable;
        } 
        
        if (shouldGenerateTag) {
          if (hasBlockChild(node)) {
            startTag = "<div>";
          } else {
            // Look for a link.
            String linkURL = getLinkUrl(node, cssStyleTree);
            if (linkURL != null) {
              startTag = "<a style=\"display:block\" href=\"" + linkURL + "\">";
            } else {
              startTag = "<p>";
            }
          }
        }
      }
    }
    
    return startTag;
  }

  /**
   * Get the link URL.
   * 
   * @param node          The node.
   * @param cssStyleTree  The CSS style tree.
   * 
   * @return The link URL or null.
   */
  private static String getLinkUrl(AuthorParentNode node, CssStyleTree cssStyleTree) {
    String linkURL = null;
    // Look for a link
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      CssNode[] beforeCssNodes = cssStyleTree.getBeforePseudoElements(node);
      // The link is read only when there is exactly one :before pseudo-element.
      if (beforeCssNodes != null && beforeCssNodes.length == 1) {
        Styles childStyle = cssStyleTree.getStyles(beforeCssNodes[0]);
        linkURL = childStyle.getLinkURL();
      }
    }
    return linkURL;
  }

  /**
   * Creates a header start tag.
   * 
   * @param fontSize  Current font size.
   * @param rootFontSize  Document's root font size.
   * @return The heading start tag.
   */
  private static String createHeadingTag(int fontSize, int rootFontSize) {
    String startTag;
    // The heading level comes from the font size relative to the root font size. For example, 24
    // against a root of 12 gives 2.0 and h1; 18 against 12 gives 1.5 and h2; 13 against 12 gives
    // about 1.08 and h5. A ratio of 1.0 or less gives a bold paragraph. A root size of zero makes
    // the ratio infinite or NaN: a positive font size then gives h1, and a zero font size falls
    // through to the bold paragraph.
    double ratio = fontSize / (double) rootFontSize;
    if (ratio >= 1.8) {
      startTag = "<h1>";
    } else if (ratio >= 1.5 && ratio < 1.8) {
      startTag = "<h2>";
    } else if (ratio >= 1.3 && ratio < 1.5) {
      startTag = "<h3>";
    } else if (ratio >= 1.15 && ratio < 1.3) {
      startTag = "<h4>";
    } else if (ratio > 1.0 && ratio < 1.15) {
      startTag = "<h5>";
    } else {
      startTag = "<p style=\"font-weight: bold\">";
    }
    return startTag;
  }
  
  /**
   * Check if the start node has at least one child that is block.
   * 
   * @param node The start node.
   * 
   * @return <code>true</code> if contains block child.
   */
  private boolean hasBlockChild(AuthorParentNode node) {
    boolean hasBlockChild = false;
    for (AuthorNode authorNode : node.getContentNodes()) {
      if (authorNode instanceof AuthorParentNode) {
        CssStyleTree cssStyleTree = controller.getDocumentNode().getStyleTree();
        Styles styles = cssStyleTree.getStyles((AuthorParentNode) authorNode);
        if ("block".equals(styles.getDisplay())) {
          hasBlockChild = true;
          break;
        }
      }
    }
    return hasBlockChild;
  }

  /**
   * List or ordered list.
   * 
   * @param node          The current node.
   * @param cssStyleTree  The CSS style tree.
   * @return <code>true</code> for unordered list. <code>false</code> for ordered, 
   * and <code>null<code/> if no list item child was found.
   */
  private static Boolean getListType(AuthorParentNode node, CssStyleTree cssStyleTree) {
    Boolean ul = null;
    
    for (AuthorNode authorNode : node.getContentNodes()) {
      if (authorNode instanceof AuthorParentNode) {
        // Is list item.
        AuthorParentNode child = (AuthorParentNode) authorNode;
        Styles styles = cssStyleTree.getStyles(child);
        if (styles.isListItem()) {
          // Only the first list-item child decides the list type: a "disc" marker means unordered,
          // and any other marker means ordered.
          ul = "disc".equals(styles.getListStyleType());
          break;
        }
      }
    }
    
    return ul;
  }

  /**
   * Get end tag of the current node.
   * 
   * @return The end tag.
   */
  private String popEndTag() {
    String endTag = "";
    if (!tagStack.isEmpty()) {
      TagState tagState = tagStack.pop();
      if (tagState.tagName != null) {
        endTag = "</" + tagState.tagName + ">";
      }
    }
    return endTag;
  }

  /**
   * A state on the serialization tag stack. 
   */
  private static class TagState {
    /**
     * The font attributes associated with the tag.
     */
    Font font;
    
    /**
     * The end tag.
     */
    String tagName;
    
    /**
     * Local constructor.
     * 
     * @param font    The font attributes associated with the tag.
     * @param tagName The end tag.
     */
    TagState(Font font, String tagName) {
      this.font = font;
      this.tagName = tagName;
    }
  }
  
}
