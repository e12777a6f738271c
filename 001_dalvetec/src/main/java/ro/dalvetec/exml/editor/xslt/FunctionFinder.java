/*
 * Finds the XPath function name at a cursor offset in an XSLT stylesheet and treats it as a call
 * or a declaration, keeping its argument or parameter count as the link priority. processElement
 * first reads the attribute under the offset and finds the enclosing function call; XSLT, Saxon
 * and ixsl names are then checked against completion tables. If that fails on a function element,
 * the element is handled as a declaration and its xsl:param children are counted. setPositionInfo
 * does the same lookup on the fallback path, and updateIdentified adjusts the flags after the
 * superclass has decided.
 */
package ro.dalvetec.exml.editor.xslt;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xpath.SaxonEEFunctionValues;
import ro.dalvetec.contentcompletion.xpath.SaxonPEFunctionValues;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xsl.XSLTVersion;
import ro.dalvetec.contentcompletion.xsl.XslCompletionData;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

public class FunctionFinder extends XslTokenHandler implements XslDeclaration {
  private static final Logger logger = LoggerFactory.getLogger(FunctionFinder.class.getName());

  /**
   * Attach this handler to the <b>function</b> element to get the link to its
   * declaration or application.
	 */
  @Override
  protected void processElement(ITokenItem tokenItem, SyntaxDocumentBase doc, int offset)
      throws BadLocationException {
    // The handler is reused from element to element, so flags left by the previous element must be
    // cleared before any early exit.
    isXsltFunction = false;
    isSaxonFunction = false;
    isIxslFunction = false;
    inFunction = false;

    // Fills xsltVersion, which the switch below reads.
    readVersion();
    m_paramCount = 0;
    Attribute[] allAttrs = AttributeUtil.getAttributes(namespaceMapping, 
            (XmlTokenItem) tokenItem, doc);
    // Null when the offset is not inside an attribute, which sends control straight to the
    // declaration check.
    Attribute attr = AttributeUtil.getAttributeAtOffset(allAttrs, offset, false);
    if (logger.isDebugEnabled()) {
      logger.debug("Detected attr " + attr);
    }
    // Values shorter than two characters are skipped, as they cannot contain a call.
    if (attr != null && attr.getValue() != null &&
        attr.getValue().length() >= 2) {
      TextMatch match = null;
      // Get the function call where the offset is placed
      FunctionCallLocator.FunctionCall funcCall = FunctionCallLocator.findFunctionCall(doc, offset, attr.getValueEndOffset());
      if (funcCall != null) {
        // The match offset is relative to the value start: a value starting at 100 with a call at
        // 105 gives 5.
        match = new TextMatch(funcCall.getFunctionName(), funcCall.getOffset() - attr.getValueStartOffset());
        m_paramCount = funcCall.getArgCount();
      }
      if (match != null) {
        setComponentName(match.match);
        // The identified flag and namespace checked here are the ones set after setComponentName.
        if (identified) {
          isSaxonFunction = "http://saxon.sf.net/".equals(namespace);
          // When scanning from declarations, Saxon calls are not reported, since this check turns
          // identified off.
          if (isSaxonFunction && searchMode == FinderSettings.ScanMode.USED_FROM_DECLARATIONS) {
              identified = false;
          }
          isIxslFunction = "http://saxonica.com/ns/interactiveXSLT".equals(namespace);
          if (isIxslFunction && searchMode == FinderSettings.ScanMode.USED_FROM_DECLARATIONS) {
              identified = false;
          }
        }
      }
    
      // See if the function is one we recognize
      if (identified && match != null) {
        if (isXsltFunction) {
            XSLTVersion version;
            // Unknown versions fall back to 3.0: "1.0", "2.0" and "4.0" map directly, while "3.0"
            // or "2.1" give 3.0.
            switch (xsltVersion) {
              case "1.0":
                version = XSLTVersion.XSLT_VERSION_1_0;
                break;
              case "2.0":
                version = XSLTVersion.XSLT_VERSION_2_0;
                break;
              case "4.0":
                version = XSLTVersion.XSLT_VERSION_4_0;
                break;
              default:
                version = XSLTVersion.XSLT_VERSION_3_0;
                break;
            }
            EditorCompletionItem[] compItems = 
                XslCompletionData.getCompletionItems(name, version, true);
            // A built-in XSLT function counts only if the completion data for that version knows
            // the name.
            identified = compItems != null && compItems.length > 0;
          } else if (isSaxonFunction) {
            // The local name is looked up with a "saxon:" prefix, so "x:foo" is looked up as
            // "saxon:foo".
            List saxonFuncs = SaxonPEFunctionValues.getFunctions("saxon:" + BasicXmlUtil.getLocalName(name));
            identified = saxonFuncs != null && !saxonFuncs.isEmpty();
          } else if (isIxslFunction) {
            List saxonFuncs = SaxonEEFunctionValues.getFunctions("ixsl:" + BasicXmlUtil.getLocalName(name));
            identified = saxonFuncs != null && !saxonFuncs.isEmpty();
          }
        if (identified) {
          // Found the function name
          setPositionFromAttribute(attr, doc, match);
        }
      }
    }    
    // Reached when no call matched, or when a match was rejected: a function element is then
    // treated as a declaration.
    if (!identified && "function".equals(BasicXmlUtil.getLocalName(tokenItem.getName()))) {
      inFunction = true;
      captureName(doc, tokenItem);
      if (identified) {
        // Scan contents: look for parameters
        LiveTreeModel ltModel = doc.getLiveTreeModel();
        int count = ltModel.getChildCount(tokenItem);
        for (int i = 0; i < count; i++) {

          TokenItem child = (TokenItem) ltModel.getChild(tokenItem, i);
          String qName = child.getName();
          String localName = BasicXmlUtil.getLocalName(qName);
          // Only param children in the XSLT namespace count: two xsl:param plus one xsl:sequence
          // gives 2.
          if (Equaler.verifyEquals("param", localName)) {
            String prefix = BasicXmlUtil.getProxy(qName);
            String ns = namespaceMapping.getNamespaceForPrefix(prefix);
            if (Equaler.verifyEquals("http://www.w3.org/1999/XSL/Transform", ns)) {
              ++m_paramCount;
            }
          }
        }
        Attribute nameAttr = AttributeUtil.findAttribute("name", allAttrs);
        if (nameAttr != null) {
          setPositionFromAttribute(nameAttr, doc, null);
        } else {
          // A declaration without a name attribute has no position to link to, so it is dropped.
          identified = false;
        }
      }
    }
  }

  @Override
  public boolean isExtended() {
    return isXsltFunction || isSaxonFunction || isIxslFunction;
  }

  @Override
  public String getType() {
		return "Function";
	}

  /**
   * True only on the declaration path, because setPositionInfo clears inFunction.
   */
  @Override
  public boolean isIdentified() {
    return inFunction;
  }

  /**
   * The call's argument count or the declaration's parameter count, so calls and declarations can
   * be matched by arity.
   */
  @Override
  public int getPriority() {
    return m_paramCount;
  }

  @Override
  protected void setAnchorInfo(ITokenItem tokenItem, 	SyntaxDocumentBase doc) throws BadLocationException {
    // There is no declaration anchor for this component
  }

  @Override
  public boolean isNamed() {
		return isXsltFunction;
	}

  @Override
  public boolean isBuiltIn() {
    return isSaxonFunction;
  }
  
  @Override
  protected boolean useSecondLevelTokens() {
    return true;
  }
  
  @Override
  protected boolean supportsFallback() {
    return true;
  }
  
  @Override
  protected final void setPositionInfo(SyntaxDocumentBase doc, int tokenLen, int lastOffset) {
    // This path resolves a call, never a declaration.
    inFunction = false;

    // Get the function call where the offset is placed
    FunctionCallLocator.FunctionCall funcCall = FunctionCallLocator.findFunctionCall(doc, tokenLen, lastOffset);
    if (funcCall != null) {
      m_paramCount = funcCall.getArgCount();

      setComponentName(funcCall.getFunctionName());
    }
    
    // The superclass runs last, so it sees the name and count set just above.
    super.setPositionInfo(doc, tokenLen, lastOffset);
  }

  @Override
  protected byte getTokenStateId() {
    return 16;
  }
  
  
  // ///////////////////////////////
  // Instance data
  // ///////////////////////////////

  /** Flag as to whether or not we are in a function declaration */
  private boolean inFunction = false;
  /** Number of parameters (used as the link priority) */
  private int m_paramCount;

  /** XSLT function flag */
  protected boolean isXsltFunction = false;

  /** Saxon custom function flag */
  private boolean isSaxonFunction = false;

  /** IXSL custom function flag */
  private boolean isIxslFunction = false;

  @Override
  protected void updateIdentified(String name) {
    super.updateIdentified(name);
    // An empty namespace in a declaration disqualifies it; in a call with an empty name, it marks
    // a built-in XSLT function.
    if (identified && (namespace == null || namespace.isEmpty())) {
      // We found a "local:" or unprefixed function
      if (inFunction) {
        // We're in a function declaration. A declaration from the empty
        // namespace cannot reference itself, so safe to disqualify.
        identified = false;
      } else if (name == null || name.isEmpty()) {
        // Official XSLT
        this.isXsltFunction = true;
      }
    }
  }
  
}
