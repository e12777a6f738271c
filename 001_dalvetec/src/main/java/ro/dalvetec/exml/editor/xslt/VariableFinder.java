package ro.dalvetec.exml.editor.xslt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Links variable and parameter references to their declarations and records the scope and the tree
 * path of local declarations.
 */
public class VariableFinder extends XslTokenHandler implements VariableDeclaration {
  private static final Logger logger = LoggerFactory.getLogger(VariableFinder.class.getName());

  /**
   * Attach this handler to the <b>xsl:param</b> and <b>xsl:variable</b>
   * element to get the link to the declaration or application of a variable or a
   * parameter.
	 */
  @Override
  protected void processElement(ITokenItem tokenItem, SyntaxDocumentBase doc, int offset) throws BadLocationException {
    // 2 is the default scope. 1 is set only when a local declaration is found.
    scopeKind = 2;
    m_ancestorOffsets = null;
    enclosingTemplateName = null;

    readVersion();
    Attribute[] allAttrs = AttributeUtil.getAttributes(namespaceMapping, 
            (XmlTokenItem) tokenItem, doc);
    Attribute attr = AttributeUtil.getAttributeAtOffset(allAttrs, offset, false);
    TextMatch match = null;
    if (attr != null && attr.getValue() != null &&
        attr.getValue().length() >= 2) {
      // Get the token where the offset is placed
      try {
        // getOffsetOfLineStart takes the same line numbers as getLineOfOffset. Token lines and
        // item lines are one lower, hence l - 1 here and getLine() + 1 in findDeclaration.
        int l = doc.getLineOfOffset(offset);
        int loffset = doc.getOffsetOfLineStart(l);
        int c = offset - loffset;
        LineInfoTokens tokens =
            doc.getTokenMarker().getSecondLevelLineTokens(l - 1);
        if (tokens != null) {
          int size = tokens.getSize();
          for (int i = 0; i < size; i++) {
            TokenInfo ti = tokens.getTokenInfo(i, new TokenInfo());
            // Matches c in (start, start + length]. For example, a token at 10 with length 4
            // matches c = 11 to 14, so the caret just after the token counts but the caret before
            // it does not.
            if (c >= ti.offsetInLine + 1 && c <= ti.offsetInLine + ti.length) {
              // Found a token; 14 is the same state as getTokenStateId()
              if ("XQUERY-XPATH".equals(
                   ti.sTokenMarkerName) &&
                  ti.sId == 14) {
                int to = loffset + ti.offsetInLine;
                String m = doc.getText(to, ti.length);
                int toff = to - attr.getValueStartOffset();
                // The "$" is dropped and the offset moved past it. For example, "$foo" at 3
                // becomes "foo" at 4.
                if (m.startsWith("$")) {
                  m = m.substring(1);
                  ++toff;
                }
                match = new TextMatch(m, toff);
                break;
              }
            }
          }
        }
      } catch (BadLocationException ex) {
        // On a bad location the match stays null and the failure is only logged at debug level.
        if (logger.isDebugEnabled()) {
          logger.debug(ex.getMessage(), ex);
        }
      }
      if (match != null) {
        setComponentName(match.match);
      }
    }
    
    if (identified) {
      // A reference: the path of its local declaration is null when none is found.
      m_ancestorOffsets = findDeclaration(tokenItem, doc, false, -1);
      setPositionFromAttribute(attr, doc, match);
    } else {
      String elName = BasicXmlUtil.getLocalName(tokenItem.getName());
      String prefix = BasicXmlUtil.getProxy(tokenItem.getName());
      String namespace = namespaceMapping.getNamespaceForPrefix(prefix);
      // saxon:assign, in either Saxon namespace, refers to an existing variable, so it is handled
      // as a reference.
      boolean isSaxonAssign = 
        ("http://icl.com/saxon".equals(namespace) || "http://saxon.sf.net/".equals(namespace)) && 
          "assign".equals(elName);
      if (isSaxonAssign && attr != null) { 
        captureName(doc, tokenItem);
        if (identified) {
          isDeclaration = false;
          m_ancestorOffsets = findDeclaration(tokenItem, doc, false, -1);
          setPositionFromAttribute(attr, doc, null);
        }
      } else {
        boolean isLocalVar = false;
        if ("with-param".equals(elName)) {
          Stack stack = context.getElementStack();
          if (stack != null && stack.size() > 2) {
            // The top of the stack is the current element, so size - 2 is its parent.
            ContextElement parent = (ContextElement)stack.get(stack.size() - 2);
            String parentName = BasicXmlUtil.getLocalName(parent.getQName());
            // with-param under call-template or next-iteration is handled like a local variable.
            // Under call-template the called name is kept as the template name, with scope 2.
            boolean addGeneratedVar = "call-template".equals(parentName);
            if (addGeneratedVar || "next-iteration".equals(parentName)) {
              // Add a generated variable
              isLocalVar = true;
              if (addGeneratedVar) {
                Attribute attr2 = AttributeUtil.findAttribute("name", parent.getAttributes());
                if (attr2 != null) {
                	scopeKind = 2;
                	enclosingTemplateName=attr2.getValue();
                }
              }
            }
          }
        }

        boolean isParam = "param".equals(elName);
        isDeclaration = "variable".equals(elName) || isParam;
        if (isDeclaration || isLocalVar) {
          if ("http://www.w3.org/1999/XSL/Transform".equals(namespace)) {
            captureName(doc, tokenItem);
            if (identified) {
              // Check the current element stack: the stack must have
              // at least three elements: the last one is the currently
              // parsed element; the second one is the parent; and the
              // third is the grand parent. This is just to detect
              // local-to-template parameters and variables.
              Stack stack = context.getElementStack();
              if (stack != null && stack.size() > 2) {
                // Scope 1 is set only when no template name has been recorded.
                if (enclosingTemplateName == null) {
                  scopeKind = 1;
                }
                if (isParam) {
                  ContextElement parent = (ContextElement)stack.get(stack.size() - 2);
                  String pN = BasicXmlUtil.getLocalName(parent.getQName());
                  if ("template".equals(pN)) {
                    Attribute attr2 = AttributeUtil.findAttribute("name", parent.getAttributes());
                    if (attr2 != null) {
                    	scopeKind = 2;
                    	enclosingTemplateName=attr2.getValue();
                    }
                  }
                }
                // Local definition: add offsets 
                if (logger.isDebugEnabled()) {
                  logger.debug("We found a local variable/parameter: " +
                           name + "#" + namespace);
                }
                // The path has one entry per ancestor and is filled from the innermost level
                // outward. For example, a stack of 4 gives 3 entries.
                int contextSize = context.getElementStack().size() - 1;
                m_ancestorOffsets = null;
                if (isLocalVar) {
                  // This is a generated variable
                  m_ancestorOffsets = findDeclaration(tokenItem, doc, false, -1);
                } else {
                  m_ancestorOffsets = new int[contextSize];
                  // Now find out the position relative to the parent
                  ITokenItem child = tokenItem;
                  for (int i = contextSize - 1; i >= 0; i--) {
                    ITokenItem prev = child;
                    child = child.getParent();
                    m_ancestorOffsets[i] = doc.getLiveTreeModel().getSiblingIndex(child, prev, false, true);
                  }
                }
              }
              
              Attribute nameAttr = AttributeUtil.findAttribute("name", allAttrs);
              if (nameAttr != null) {
                setPositionFromAttribute(nameAttr, doc, null);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Return a descriptive label of the object
	 */
  @Override
  public String getType() {
    return "Variable/Parameter";
  }
  
  /**
   * Tell the scope of the declaration within the stylesheet.
   * 
   * @return the scope kind
   */
  @Override
  public int getScope() {
  	return scopeKind;
  }
  
  /**
   * Get the path of the declaration.
   * The forming integers are ordinal values 
   * at each depth where the respective token starts.
   * @return path integers
   */
  @Override
  public int[] getLocalDefPath () {
    return m_ancestorOffsets;
  }
  
  /**
   * If this returns true, the offset matches a variable declaration.
	 */
  @Override
  public boolean isIdentified() {
    // True only for xsl:variable and xsl:param handled by processElement. References and
    // saxon:assign set it false.
    return isDeclaration;
  }

  @Override
  protected void setAnchorInfo(ITokenItem tokenItem, 	SyntaxDocumentBase doc) throws BadLocationException {
    // There is no declaration anchor for this component
  }

  @Override
	public boolean isExtended() {
    boolean isExt = false;
    // Only in 3.0 and 4.0 are the six err: names bound in xsl:catch treated as extended.
    if ("3.0".equals(xsltVersion) || "4.0".equals(xsltVersion)) {
        isExt = "http://www.w3.org/2005/xqt-errors".equals(getNamespace());
        if (isExt) {
            isExt =
                "code".equals(getName5()) || 
                "description".equals(getName5()) || 
                "value".equals(getName5()) ||
                "module".equals(getName5()) || 
                "line-number".equals(getName5()) || 
                "column-number".equals(getName5());
        }
    }
        
		return isExt;
	}

  /**
   * Find a local variable declaration for the name in the passed item or a preceding sibling.
   * @param tokenItem the token from where to look
   * @param doc the document
   * @param onSiblings true if we should also scan the siblings at the first level
   * @param offset the offset inside the ancestor. Can be -1.
   * @return an array with the path of the declaration
   * @throws BadLocationException
   */
  private int[] findDeclaration(ITokenItem tokenItem, SyntaxDocumentBase doc, boolean onSiblings, int offset) throws BadLocationException {
    int[] resultOffset = null;
    ITokenItem item = tokenItem;
    boolean found = false;
    // After reversing, index 0 is the current element and the last entry, the root, is never
    // scanned.
    ArrayList<ContextElement> ctxStack = new ArrayList<ContextElement>(context.getElementStack());
    Collections.reverse(ctxStack);
    // Find first the local variable/parameter declaration
    // in the current stylesheet document. This can be in a parent element
    // or a preceding sibling.
    for (int i = onSiblings ? 0 : 1; 
         i < ctxStack.size() - 1 && !found; 
         i++) {
      // Without onSiblings the scan starts at 1 and the element at i - 1 gives the namespace
      // mapping, so the search begins with the current element's preceding siblings. With
      // onSiblings it begins with the start item's own children before offset.
      ContextElement parent = ctxStack.get(i - (onSiblings ? 0 : 1));
      // Get the current element offset in the document
      int co = offset;
      if (i != 0 || !onSiblings) {
        int ln = item.getLine() + 1;
          co = doc.getOffsetOfLineStart(ln) + item.getColumn();
      }
      // Now scan previous siblings for a variable
      if (i != 0 || !onSiblings) {
        item = item.getParent();
      }
      List<ContextElement> prevSiblings = 
          XmlContextProvider.getPreviousSiblingElements(item, 
                  co, doc.getLiveTreeModel(), parent.getPrefixNamespaceMapping());
      // Siblings are scanned from nearest to farthest, so the closest earlier declaration wins.
      for (int k = prevSiblings.size() - 1; k >= 0 && !found; k--) {
        ContextElement sblE = prevSiblings.get(k);
        if ("http://www.w3.org/1999/XSL/Transform".equals(sblE.getNamespace()) &&
                ("variable".equals(BasicXmlUtil.getLocalName(sblE.getQName())) || 
                        "param".equals(BasicXmlUtil.getLocalName(sblE.getQName())))) {
          // We have a variable or parameter
          Attribute nameA = 
              AttributeUtil.findAttribute("name", sblE.getAttributes());
          if (nameA != null && 
              BasicXmlUtil.isEqual(name, namespace, nameA.getValue(), 
                      sblE.getPrefixNamespaceMapping(), false)) {
            // Match
            if (logger.isDebugEnabled()) {
              logger.debug("We found a local variable/parameter: " +
                       name + "#" + namespace);
            }
            scopeKind = 1;
            found = true;
            // The path depth shrinks with each level climbed. The last entry is the sibling
            // position k, stored as k + 1.
            int contextSize = context.getElementStack().size() - i;
            resultOffset = new int[contextSize];
            resultOffset[contextSize - 1] = k + 1;
            // Now find out the position relative to the parent
            ITokenItem child = item;
            for (int j = contextSize - 2; j >= 0; j--) {
              ITokenItem prev = child;
              child = child.getParent();
              resultOffset[j] = doc.getLiveTreeModel().getSiblingIndex(child, prev, false, true);
            }
            break;
          }
        }
      }
    }
    return resultOffset;
  }

  /* 
   * Set the corresponding positions and reset some of the fields of this handler.
	 */
  @Override
  protected final void setPositionInfo(SyntaxDocumentBase doc, int tokenLen, int lastOffset) {
    // tokenLen is used here as the document offset of the reference.
    try {
      // Get the element where the offset is placed
      int ln = doc.getLineOfOffset(tokenLen);
      int col = doc.getColumnOfOffset(tokenLen);
      LiveTreeModel ltModel = doc.getLiveTreeModel();
      ITokenItem item = ltModel.findItemAt(ln, col, true, true);
      m_ancestorOffsets = findDeclaration(item, doc, true, tokenLen);
    } catch (BadLocationException ex) {
      // On failure the path keeps whatever value it already held.
      logger.error(ex.getMessage(), ex);
    }
    isDeclaration = false;
    
    super.setPositionInfo(doc, tokenLen, lastOffset);
  }

  @Override
  protected byte getTokenStateId() {
    // This must stay equal to the sId tested in processElement.
    return 14;
  }

  @Override
  protected boolean useSecondLevelTokens() {
    return true;
  }
  
  @Override
  protected boolean supportsFallback() {
    return true;
  }
  
  // ////////////////////////////
  // Instance data
  // ////////////////////////////

  /** The scope for this declaration */
  int scopeKind = 2;

  /** If local variable, the offsets of the ancestor items */
  int[] m_ancestorOffsets;

  private boolean isDeclaration;
  private String enclosingTemplateName = null;

  public String getEnclosingTemplateName() {
		return enclosingTemplateName;
	}
}
