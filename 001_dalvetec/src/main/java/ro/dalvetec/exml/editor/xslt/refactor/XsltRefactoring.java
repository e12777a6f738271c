package ro.dalvetec.exml.editor.xslt.refactor;

import ro.dalvetec.lexer.xsl.XSLLexerTokenMarker;

import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.EscapingReader;
import ro.dalvetec.basic.xml.XercesOutputInhibitor;
import ro.dalvetec.contentcompletion.tokens.TokenLookup;
import ro.dalvetec.contentcompletion.tokens.TokenState;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CompletionRules;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ContextResolver;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.XsltDocument;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.refactor.xpath.parser.AttributeValueListener;
import ro.dalvetec.exml.editor.refactor.xpath.parser.AttributeValueParser;
import ro.dalvetec.exml.editor.refactor.xpath.parser.ReferenceListener;
import ro.dalvetec.exml.editor.refactor.xpath.parser.UseWhenParser;
import ro.dalvetec.exml.editor.refactor.xpath.parser.VariableReferenceParser;
import ro.dalvetec.exml.editor.textedit.TextEdit;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException;
import ro.dalvetec.exml.editor.xsl.outline.references.ReferenceCollector;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.xml.ElementTokenItem;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.SectionItem;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TreeIterator;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.StartTagTokenItem;
import ro.dalvetec.outline.xml.XmlElementItem;
import ro.dalvetec.outline.xml.XmlGroupItem;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.outline.xml.XmlValueItem;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.ui.treetable.model.TreeRow;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.parser.FakeResolver;

/**
 * Utility class for XSLT-specific specific refactoring operations.
 * @see {@link RefactoringBase}
 */
public class XsltRefactoring extends RefactoringBase {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XsltRefactoring.class.getName());
  /**
   * Translation bundle.
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Extraction modes. ALT is not handled by the include or import switch, so it inserts nothing.
   */
  public static final byte MODE_INCLUDE = 0;
  public static final byte MODE_IMPORT = 1;
  public static final byte MODE_ALT = 2;

  /**
   * @param doc   The document.
   * @param start Selection start offset.
   * @param end   Selection end offset.
   * @return The first offset from <code>start</code> which is not whitespace.
   */
  private static int skipWhitespaceForward(SyntaxDocumentBase doc, int start, int end) {
    try {
      // Reading one character past the end of the document yields empty text, so the offset is
      // returned unchanged.
      final String text = doc.getText(start, 1);
      if (!text.isEmpty()) {
        char ch = text.charAt(0);
        // The offset never moves past end, so a selection made only of whitespace collapses to its
        // end.
        while (start < end && CharacterClassifier.isWhitespace(ch)) {
          start++;
          final String next = doc.getText(start, 1);
          if (next.isEmpty()) {
            return start;
          }
          ch = next.charAt(0);
        }
        return start;
      }
    } catch (BadLocationException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }
    return start;
  }

  /**
   * @param doc   The document.
   * @param start Selection start offset.
   * @param end   Selection end offset.
   * @return The end offset with the trailing whitespace removed.
   */
  private static int skipWhitespaceBackward(SyntaxDocumentBase doc, int start, int end) {
    try {
      // Reads the character before end. When end is 0, getText fails and end is returned as it
      // was.
      char ch = doc.getText(end - 1, 1).charAt(0);
      while (end > start && CharacterClassifier.isWhitespace(ch)) {
        end--;
        ch = doc.getText(end - 1, 1).charAt(0);
      }
    } catch (BadLocationException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }
    return end;
  }

  // ==== extract-to-include =======================================================================

  /**
   * @param doc           The document.
   * @param selStart      Selection start offset.
   * @param selEnd        Selection end offset.
   * @param prompt        Used to ask for relative path to included template.
   * @param indentPattern Used to indent generated code.
   */
  public static void extractToInclude(SyntaxDocumentBase doc, int selStart, int selEnd, ExtractionUi prompt,
          String indentPattern) {
    try {
      // remove surrounding white space from the selection
      selStart = skipWhitespaceForward(doc, selStart, selEnd);
      selEnd = skipWhitespaceBackward(doc, selStart, selEnd);
      final String selectedLocalPath = doc.getText(selStart, selEnd - selStart).trim();

      // compute namespaces in the scope
      ContextResolver resolver = new ContextResolver(selStart, doc);
      ProxyNamespaceMapping mapping = resolver.resolveContext().getPrefixNamespaceMapping();

      // compute xsl proxy (if non-default NS is used)
      String prefixOfXsl = mapping.getPrefixForNamespace(XSLT_NS);
      // An empty prefix means the XSLT namespace is the default one, so no colon is added.
      if (prefixOfXsl != null && prefixOfXsl.trim().length() > 0) {
        prefixOfXsl += ":";
      } else if (prefixOfXsl == null) {
        prefixOfXsl = "";
      }

      final String[] prefixAndSuffix = getSurroundingTextParts(doc);
      if (prefixAndSuffix != null) {
        ExtractionUi.Selection selection = prompt.selectExtraction(
                prefixAndSuffix, selectedLocalPath, indentPattern, mapping);
        if (selection != null && selection.href != null) {
          // The selection is removed before the insertion point is computed. For include, the
          // import position is therefore taken in the edited document.
          doc.remove(selStart, selEnd - selStart);

          String token = null;
          // The location to insert the include or import.
          int offsetToInsert = -1;
          switch (selection.kind) {
            case MODE_INCLUDE:
            token = "include";
            offsetToInsert = selStart;
            break;


            case MODE_IMPORT:
            token = "import";
            offsetToInsert = findImportInsertionOffset(doc);
            break;

              default:
              break;
            }

          if (token != null && offsetToInsert != -1) {
            // The href is written verbatim into the attribute.
            String includeCode = "<" + prefixOfXsl + token + " href=" + '"' + selection.href + '"'
                    + "/>";
            if (selection.kind == MODE_IMPORT) {
              includeCode += "\n";
            }
            // do the inclusion
            includeCode = doc.corectLineDelimiters(includeCode);
            doc.insertString(offsetToInsert, includeCode, null);
            // fix indentation
            IndentUtils.indentRange(doc, indentPattern, offsetToInsert,
                offsetToInsert + includeCode.length() + 5, false, false);
          }
        }
      } else {
        prompt.showError(MESSAGES.getString("Could_not_extract_original_stylesheet_s_root_tags"));
      }
    } catch (BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }

  }

  // ==== build-snippet ============================================================================

  private static final String XSLT_NS = "http://www.w3.org/1999/XSL/Transform";

  /**
   * Holder for the results of buildSnippetDocument.
   */
  public static class TransformResult {
    public final String text;
    public final int[] offsets;

    public TransformResult(String text, int[] offsets) {
      this.text = text;
      this.offsets = offsets;
    }
  }

  public static TransformResult buildSnippetDocument(String xsltDocument, String xsltSection,
          ProxyNamespaceMapping namespaces, String indentUnit) {
    String text = null;
    int[] offsets = null;

    final SyntaxDocumentBase backup = new XsltDocument(new XSLLexerTokenMarker(), false, true);

    try {
      backup.insertString(0, xsltDocument, null);

      int startOffsetOfContext;
      final LiveTreeModel tree = backup.getLiveTreeModel();

      final ITokenItem root = (ITokenItem) tree.getRoot();
      // get first child or the end tag of the root
      final int lineOfRoot = backup.getOffsetOfLineStart(root.getLine() + 1) + root.getColumn();
      final ITokenItem firstChild = tree.getChild(root, 0);
      if (firstChild != null) {
        startOffsetOfContext = backup.getOffsetOfLineStart(firstChild.getLine() + 1)
                + firstChild.getColumn();
      } else {
        final ITokenItem matching = root.getMatchingTokenItem();
        if (matching != null) {
          startOffsetOfContext = backup.getOffsetOfLineStart(matching.getLine() + 1)
                  + matching.getColumn();
        } else {
          startOffsetOfContext = lineOfRoot;
        }
      }

      final ProxyNamespaceMapping originalMapping = new ContextResolver(startOffsetOfContext,
              backup).resolveContext().getPrefixNamespaceMapping();
      final ITokenItem matching = root.getMatchingTokenItem();


      // remove unused prefixes
      final Set<String> unusedPrefixes = new HashSet<>(namespaces.getProxies());
      for (final Iterator<String> i = unusedPrefixes.iterator(); i.hasNext();) {
        final String prefix = i.next();
        // Mappings that the stylesheet already declares with the same namespace are dropped. The
        // rest are declared on the root element.
        if (Equaler.verifyEquals(namespaces.getNamespaceForPrefix(prefix),
                originalMapping.getNamespaceForPrefix(prefix))) {
          namespaces.removeByPrefix(prefix);
          i.remove();
        }
      }

      // compute the backup offset
      if (matching != null) {
        final int start = backup.getOffsetOfLineStart(matching.getLine() + 1)
                + matching.getColumn();
        // A fallback range used if the positions below become invalid. It is relative to the start
        // offset before indentation.
        offsets = new int[] {start, xsltSection.length()};

        // add selected section
        backup.insertString(start, xsltSection + "\n", null);


        // Positions track the inserted section while indentation and the namespace insertion shift
        // the text.
        final Position t1 = backup.createPosition(start);
        final Position t2 = backup.createPosition(start + xsltSection.length());
        IndentUtils.indentRange(backup, indentUnit, start, start + xsltSection.length() + 1, false,
                false);



        if (!unusedPrefixes.isEmpty() && root instanceof XmlValueItem) {
          final XmlValueItem topElement = (XmlValueItem) root;
          final StringBuilder namespacesToInsert = new StringBuilder();
          int offsetToInsertNamespaceMapping = 0;
          if (topElement instanceof XmlGroupItem) {
            final ITokenItem startTag = tree.getStartTag(topElement);
            final int line = backup.getOffsetOfLineStart(startTag.getLine() + 1);
            offsetToInsertNamespaceMapping = line + startTag.getColumn();
          } else {
            // For an element without a separate group, the declarations go one character before
            // the end of its value, which is before '>'.
            offsetToInsertNamespaceMapping = backup.getOffsetOfLineStart(root.getLine() + 1)
                    + root.getColumn() + topElement.getValue().length() - 1;
          }
          for (final String prefix : unusedPrefixes) {
            namespacesToInsert.append("\nxmlns");
            if (prefix.length() > 0) {
              namespacesToInsert.append(':').append(prefix);
            }
            namespacesToInsert.append("=\"");
            namespacesToInsert.append(namespaces.getNamespaceForPrefix(prefix)).append('"');
          }
          backup.insertString(offsetToInsertNamespaceMapping, namespacesToInsert.toString(), null);
          IndentUtils.indentRange(backup, indentUnit, offsetToInsertNamespaceMapping,
                  offsetToInsertNamespaceMapping + namespacesToInsert.length(), false, false);
        }

        // compute modified diapason
        if (t1.getOffset() != -1 && t2.getOffset() != -1) {
          offsets = new int[] {t1.getOffset(), t2.getOffset() - t1.getOffset()};
        }

        text = backup.getText(0, backup.getLength());
      }
    } catch (BadLocationException e) {
      LOG.warn(e.getMessage(), e);
    }

    if (text != null) {
      return new TransformResult(text, offsets);
    } else {
      return null;
    }
  }

  // ==== collect-xpath-tokens =====================================================================
  public static Map<Integer, Set<TokenInfo>> collectXPathTokens(SyntaxDocumentBase doc,
          int startOffset, int endOffset) {
    final Map<Integer, Set<TokenInfo>> result = new LinkedHashMap<>();
    try {
      if (startOffset == endOffset || doc == null) {
        // do nothing
      } else if (doc.getTokenMarker() instanceof XSLLexerTokenMarker) {
        /**
         * Check if selection isn't empty.
         */
        final String textSelected = doc.getText(startOffset, endOffset - startOffset).trim();
        if (textSelected.isEmpty()) {
          return result;
        }

        final XSLLexerTokenMarker xml = (XSLLexerTokenMarker) doc.getTokenMarker();

        final int ls = doc.getLineOfOffset(startOffset);
        final int cs = doc.getColumnOfOffset(startOffset);
        final int le = doc.getLineOfOffset(endOffset);
        final int ce = doc.getColumnOfOffset(endOffset);

        // check for malformed documents && find root element
        final LiveTreeModel tree = doc.getLiveTreeModel();
        ITokenItem element = tree.findItem(ls, cs, false);

        if (element != null) {
          final Attribute[] atts = AttributeUtil.getAttributes((ProxyNamespaceMapping) null,
              (XmlTokenItem) element, doc);
          final Attribute curAtt = AttributeUtil.getAttributeAtOffset(atts, startOffset, true, true);
          // flag to remember if last token index was the start offset
          boolean ignoreNext = false;
          // flag m-am gasit in buna pozitie
          boolean found = false;
          // each line of selection.
          for (int lineNumber = ls; lineNumber <= le; lineNumber++) {
            // find each token in the line
            LineInfoTokens info = xml.getSecondLevelLineTokens(lineNumber - 1);
            if (info != null) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("tokens SIZE: " + info.getSize());
              }
              TokenInfo info2 = new TokenInfo();
              // each token in the line selection.
              for (int k = 0; k < info.getSize() - 1; k++) {
                info.getTokenInfo(k, info2);
                if (LOG.isDebugEnabled()) {
                  LOG.debug(info2.sTokenMarkerName + " >> " + info2.id + "  >> "
                      + info2.length);
                }
                // check if selection starts in element
                if (!found) {
                  if (LOG.isDebugEnabled()) {
                    LOG.debug("Cs: " + cs);
                    LOG.debug("TS: " + info2.offsetInLine);
                    LOG.debug("Tl: " + info2.length);
                  }
                  // The collection starts only at a token that begins exactly at the selection
                  // start column. If that token is not XPath, the search stops.
                  if (info2.offsetInLine == cs) {
                    // start is outside the xpath element
                    if (!"XQUERY-XPATH".equals(info2.sTokenMarkerName)) {
                      if (LOG.isDebugEnabled()) {
                        LOG.debug("Start outside XPath !");
                      }
                      // the start is outside an XPath function
                      break;
                    }
                    else {
                      //
                      Set< TokenInfo> lineSet = result.get(lineNumber);
                      if (lineSet == null) {
                        lineSet = new LinkedHashSet<>();
                        result.put(lineNumber, lineSet);

                      }
                      if (!lineSet.contains(info2)) {
                        // TokenInfo doesn't implements clone
                        TokenInfo info3 = new TokenInfo();
                        info3.copyFrom(info2);
                        lineSet.add(info3);
                      }
                      if (LOG.isDebugEnabled()) {
                        LOG.debug("Start found !");
                      }
                      found = true;
                      ignoreNext = true;
                      // The same token is processed again in the found state. ignoreNext keeps it
                      // from being added twice.
                      k--;
                    }
                  }
                } else if (!"XQUERY-XPATH".equals(info2.sTokenMarkerName)) {
                  if (LOG.isDebugEnabled()) {
                    LOG.debug("Selection Invalid !");
                  }
                  result.clear();
                  return result;
                } // regular element
                else {
                  // ignore last token because it's the start offset
                  if (!ignoreNext) {
                    Set< TokenInfo> lineSet = result.get(lineNumber);
                    if (lineSet == null) {
                      lineSet = new LinkedHashSet<>();
                      result.put(lineNumber, lineSet);
                    }
                    if (!lineSet.contains(info2)) {
                      // TokenInfo doesn't implements clone
                      TokenInfo info3 = new TokenInfo();
                      info3.copyFrom(info2);
                      lineSet.add(info3);
                    }
                  }
                  ignoreNext = false;
                  if (lineNumber == le) {
                    if (LOG.isDebugEnabled()) {
                      LOG.debug("Regular check !");
                      LOG.debug("Ce: " + ce);
                      LOG.debug("TS: " + info2.offsetInLine);
                      LOG.debug("Tl: " + info2.length);
                    }
                    // check if the end offset is inside the last token
                    if (info2.offsetInLine < ce
                        && info2.offsetInLine + info2.length == ce) {
                      if (LOG.isDebugEnabled()) {
                        LOG.debug("Selection valid !");
                      }
                      // the end is inside the xpath element
                      final Stack< ContextElement> stack = new ContextResolver(startOffset, doc)
                              .resolveContext().getElementStack();
                      if (stack != null && !stack.isEmpty()) {
                        final ContextElement currentElement = stack.peek();
                        if (currentElement != null
                                && XSLT_NS.equals(currentElement.getNamespace()) && curAtt != null) {

                          final String currentElementName = BasicXmlUtil
                                  .getLocalName(currentElement.getQName());
                          final String currentAttrName = curAtt.getLocalName();
                          // xsl:number from and count are patterns that take no variables, so
                          // nothing can be extracted.
                          if ("number".equals(currentElementName)
                                  && ("from".equals(currentAttrName)
                                  || "count".equals(currentAttrName))) {
                            if (LOG.isDebugEnabled()) {
                              LOG.debug("Number's attributes do not allow variables or "
                                      + "parameters...");
                            }
                            result.clear();
                          }
                          if ("template".equals(currentElementName)
                                  && "match".equals(currentAttrName)) {
                            final ContextElement firsElement = (ContextElement) stack
                                    .firstElement();
                            if (firsElement != null) {
                              final Attribute version = AttributeUtil
                                      .findAttributeInNamespace("version", null,
                                              firsElement.getAttributes());
                              // Match patterns allow variables only when the stylesheet root
                              // declares version 3.0.
                              if (version != null && "3.0".equals(version.getValue())) {
                                // xsl 3 allows
                              } else {
                                if (LOG.isDebugEnabled()) {
                                  LOG.debug("variables or parameters...");
                                }

                                result.clear();
                                return result;
                              }
                            } else {
                              result.clear();
                            }
                          }
                        }
                      }
                      return result;
                    }
                  }
                }
              }
              // if !found then break
              if (!found) {
                if (LOG.isDebugEnabled()) {
                  LOG.debug("Nothing found !");
                }
                break;
              }

            }

          }

        }

      }
    } catch (BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    // Every path that does not end at a valid token end clears the result.
    result.clear();
    return result;
  }

  // ==== getSelectionFlags ========================================================================

  /**
   * [bit 0] xsl:variable is allowed at the selection start
   * [bit 1] xsl:call-template is allowed at the selection start
   */
  public static byte getSelectionFlags(SyntaxDocumentBase doc, int selStart, int selEnd,
          CompletionRules rules) {
    if (selStart == selEnd) {
      return 0;
    }
    byte flgs = 0;
    selStart = skipWhitespaceForward(doc, selStart, selEnd);
    selEnd = skipWhitespaceBackward(doc, selStart, selEnd);
    try {
      final String flc = doc.getText(selStart, 1);
      final String llc = doc.getText(selEnd - 1, 1);
      if (flc.equals("<") && llc.equals(">")) {
        final LiveTreeModel li = doc.getLiveTreeModel();
        final int ls = doc.getLineOfOffset(selStart);
        final int cs = doc.getColumnOfOffset(selStart);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Caret pos: " + ls + " - " + cs);
        }
        final ITokenItem parent = li.findTokenAt(ls, cs, false, true);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Left start token: " + parent);
        }
        // The selection must be at least two levels below the root, meaning inside a top-level
        // element.
        if (parent != null && parent.getParent() != null && parent.getParent().getParent() != null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Is not on first level !");
          }
          // not on first level
          final String ssection = doc.getText(selStart, selEnd - selStart);
          if (isWellFormed(ssection)) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Is valid selection...");
            }
            final ContextResolver cr = new ContextResolver(selStart, doc, null, rules);
            List< CIElement> collected = new ArrayList<>();
            collected = cr.collectElements(collected);
            collected = rules.filterElements(collected);
            if (LOG.isDebugEnabled()) {
              LOG.debug("CIelements: " + collected);
            }
            if (collected != null && !collected.isEmpty()) {
              for (final CIElement e : collected) {
                // Bit 1 (value 2) marks that call-template is allowed, and bit 0 (value 1) marks
                // that variable is allowed.
                if ("call-template".equals(e.getName()) && XSLT_NS.equals(e.getNamespace())) {
                  flgs |= 2;
                }
                if ("variable".equals(e.getName()) && XSLT_NS.equals(e.getNamespace())) {
                  flgs |= 1;
                }
              }
            }
          }
        }
      }
    } catch (BadLocationException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }
    return flgs;
  }

  // ==== extract-to-call-template =================================================================

  public static TextEdit[] extractToCallTemplate(SyntaxDocumentBase doc, int selStart, int selEnd,
      NamePrompt prompt, String indentPattern, ContentTransformer contentTransformer) {
    try {
      // remove surrounding white space from the selection
      selStart = skipWhitespaceForward(doc, selStart, selEnd);
      selEnd = skipWhitespaceBackward(doc, selStart, selEnd);
      // check if template body is well-formed
      final String templateBody = doc.getText(selStart, selEnd - selStart);
      if (!isWellFormed(templateBody)) {
        prompt.showError("The selection must contain only wellformed elements.");
        return null;
      }
      // check if template is generated inside an element location
      if (!isInsideElement(doc, selStart)) {
        prompt.showError("The selection must be inside of an existing template.");
        return null;
      }
      // compute place to insert generated template
      final int templateLocation = findTemplateInsertionOffset(doc, selStart);
      if (templateLocation == -1) {
        prompt.showError("Could not find a place to insert the template.");
        return null;
      }
      // read template name
      final String templateName = prompt.askName();
      if (templateName == null) {
        return null;
      }
      // compute namespaces in the scope
      ContextResolver resolver = new ContextResolver(selStart, doc);
      ProxyNamespaceMapping selectionNsMapping = resolver.resolveContext()
              .getPrefixNamespaceMapping();
      String[] declarations = computeNamespaceDeclarations(doc, selStart, selectionNsMapping);
      String namespaceDeclarations = declarations[0];
      String namespaceXSLToken = declarations[1]; // declare the XSL NS
      String xslPrefix = declarations[2];
      // gets the variables and parameters used inside the context
      Context context = resolver.resolveContext();
      final List< QualifiedName> referencedVariables = collectReferencedVariables(
              doc, context, selStart, selEnd);
      // get parameter types
      String xpathCtx = context.computeContextXPathExpression();
      // Keeps the context path up to the first ']', which is the predicate of the first step. If
      // there is no ']', indexOf returns -1 and the substring is empty.
      xpathCtx = xpathCtx.substring(0, xpathCtx.indexOf(']' ) + 1);
      final String[] xslNamespaceContext = {"xsl", XSLT_NS};
      final List< TypedParam> typedParams = new ArrayList<>();
      for (final QualifiedName varQName : referencedVariables) {
        String localName = varQName.localName;
        final String ns = varQName.namespace;
        if (ns != null && !ns.isEmpty()) {
          final String prefix = context.getPrefixNamespaceMapping().getPrefixForNamespace(ns);
          if (prefix != null && !prefix.isEmpty()) {
            localName = prefix + ":" + localName;
          }
        }
        // try to guess type from outer variables
        List< String> result = context.executeXPath(xpathCtx + "/xsl:param[@name='" + localName
                + "']/@as", xslNamespaceContext);
        if (result.isEmpty()) {
          result = context.executeXPath(xpathCtx + "/xsl:variable[@name='" + localName + "']/@as",
              xslNamespaceContext);
        }
        String value = null;
        if (!result.isEmpty()) {
          value = result.get(0);
          if (value != null && value.trim().isEmpty()) {
            value = null;
          }
        }
        typedParams.add(new TypedParam(varQName.localName, varQName.namespace, value));
      }

      final CharSequence templateIndent = IndentUtils.computeLineIndent(doc,
              doc.getLineOfOffset(selStart), indentPattern);
      final CharSequence callIndent = templateIndent == null ? "" : templateIndent;
      // generate code
      final StringBuilder templateCall = new StringBuilder();
      templateCall.append('<').append(xslPrefix);
      templateCall.append("call-template name=\"");
      // Records where the template name starts in the call, so that the name can be selected after
      // the edit.
      final int nameStart = templateCall.length();
      templateCall.append(templateName).append("\"");
      templateCall.append(namespaceXSLToken);
      if (typedParams.isEmpty()) {
        templateCall.append("/>");
      } else {
        templateCall.append(">\n");
        for (final TypedParam typedParam : typedParams) {
          final String[] parts = buildParamParts(typedParam, selectionNsMapping);
          templateCall.append(callIndent).append(indentPattern);
          templateCall.append('<').append(xslPrefix).append("with-param name=\"");
          templateCall.append(parts[0]).append("\" select=\"$");
          templateCall.append(parts[0]).append("\"");
          templateCall.append(parts[1]).append("/>\n");
        }
        templateCall.append(callIndent);
        templateCall.append("</").append(xslPrefix).append("call-template>");
      }
      // prepare template code
      final StringBuilder templateComponents = new StringBuilder();
      templateComponents.append('<').append(xslPrefix);
      templateComponents.append("template name=\"").append(templateName).append("\"");
      templateComponents.append(namespaceDeclarations).append(">\n");

      for (final TypedParam typedParam : typedParams) {
        final String[] parts = buildParamParts(typedParam, selectionNsMapping);
        templateComponents.append('<').append(xslPrefix).append("param name=\"");
        templateComponents.append(parts[0]).append('"').append(parts[1]).append(parts[2]).append(
                "/>\n");
      }
      templateComponents.append(templateBody).append('\n');
      templateComponents.append("</").append(xslPrefix).append("template>");
      // generate new code
      String code = wrapInTemplate(doc, indentPattern, contentTransformer, templateLocation,
              xslPrefix, templateComponents.toString());
      TextEdit[] edits = new TextEdit[2];
      // the template code
      edits[0] = new TextEdit(templateLocation, 0, doc.corectLineDelimiters(code));
      // the template call
      final int tnl = nameStart + templateName.length();
      // The call replaces the selection and selects the template name inside it. The template is
      // inserted after the top-level element that contains the selection.
      edits[1] = new TextEdit(selStart, selEnd - selStart, doc.corectLineDelimiters(templateCall
              .toString()), selStart + nameStart, selStart + tnl);
      // do the modifications
      return edits;
    } catch (BadLocationException e) {
      LOG.warn(e.getMessage(), e);
    }
    return null;
  }

  /**
   * Pretty prints the supplied template code with the {@link ContentTransformer} and keeps only
   * the template element, preceded by two new lines with indentation so it can be inserted after
   * the parent template.
   * @param doc The document.
   * @param indentPattern The identation pattern, usually {@code \t}.
   * @param contentTransformer An XML content transformer used to nicely pretty print the code.
   * @param location Parent template location in the document.
   * @param xslPrefix The prefix of the XSLT namespace in the current document or {@code null}.
   * @param xmlCode The code to be transformed.
   * @return The transformed code.
   */
  private static String wrapInTemplate(SyntaxDocumentBase doc, String indentPattern,
      ContentTransformer contentTransformer, int location, String xslPrefix, String xmlCode) {
    String result = xmlCode;
    try {
      result = contentTransformer.transform(result);
    } catch (IOException | PrettyPrintException e) {
      LOG.warn(e.getMessage(), e);
    } finally {
      final String tend = xslPrefix + "template";
      final String templateStart = "<" + tend;
      final String templateEnd = "</" + tend + ">";
      final int p0 = result.indexOf(templateStart);
      final int p1 = result.indexOf(templateEnd);
      // The transformer output is cut down to the template element. If it failed, the original
      // code is cut instead. A blank line plus indent is added before it, and one after it when
      // the next line has content.
      if (p0 >= 0 && p1 > 0) {
        boolean addSilentLine = false;
        try {
          final int nextLine = doc.getLineOfOffset(location) + 1;
          addSilentLine = nextLine != doc.getLineCount()
              && doc.getLineText(nextLine).toString().trim().length() > 0;
        } catch (final BadLocationException e) {
          // ignore
        }
        final String nl = "\n" + indentPattern;
        result = "" + nl + nl + result.substring(p0, p1 + templateEnd.length())
            + (addSilentLine ? nl : "");
      }
    }

    return result;
  }

  /**
   * Build the XML representation of a parameter definition.<br />
   * Used as a helper for the {@link XsltRefactoring#extractToCallTemplate} to generate the code
   * inside the call-template instruction or for the generated template declaration.
   * @param param The typed parameter. It may not contain the type.
   * @param namespaceMapping The current namespace mapping containing the namespace of the
   *          parameter.
   * @return The parameter name, namespace token and the type (if present).
   */
  private static String[] buildParamParts(TypedParam param,
          ProxyNamespaceMapping namespaceMapping) {
    String name = param.localName;
    final String namespace = param.namespace;
    String decls = "";
    if (namespace != null && !"".equals(namespace)) {
      String prefix = namespaceMapping.getPrefixForAttributeNamespace(namespace);
      if (prefix == null) {
        int i = 0;
        prefix = "ns" + i;
        // Chooses the first prefix of the form nsN that is not bound yet, and declares it on the
        // generated element.
        while (namespaceMapping.getNamespaceForAttributePrefix(prefix) != null) {
          prefix = "ns" + ++i;
        }
        decls = " xmlns:" + prefix + "=\"" + namespace + "\"";
      }
      name = prefix + ":" + name;
    }
    String type = "";
    if (param.type != null) {
      type = " as=\"" + param.type + "\"";
    }
    return new String[]{name, decls, type};
  }

  /**
   * @param doc              The document.
   * @param offset           The location of the generated template. We use it to compute namespace
   *                         scope.
   * @param selectionNsProxy The target namespace. It should contain strict
   *                         necesary mappings.
   * @return The index 0 contains the "xmlns:*=\"\"" part. The index 1
   *         contains only the declaration of th xslt namespace, it is used
   *         by extract-to-parameter where a namespace declaration also is
   *         needed to identify the select attribute of an xsl:with-param.
   *         The index 2 contains only the prefix of the XSLT namespace to
   *         be used as XPath attribute selector (append a ':' before use it!).
   * @throws BadLocationException Jusr propagate it.
   */
  private static String[] computeNamespaceDeclarations(SyntaxDocumentBase doc, int offset,
          ProxyNamespaceMapping selectionNsProxy) throws BadLocationException {
    final StringBuilder namespaceDecelrations = new StringBuilder();
    String namespaceXSLToken = "";
    String prefixOfXsl = "";
    final LiveTreeModel li = doc.getLiveTreeModel();
    if (li != null) {
      // find context just before insertion location
      ITokenItem cursor = li.findItem(doc.getLineOfOffset(offset) - 1,
              doc.getColumnOfOffset(offset), true);
      if (cursor != null) {
        // climb to root element (should be faster this way for big templates)
        while (cursor.getParent() != null) {
          cursor = cursor.getParent();
        }
        // closest sibling offset
        final int sibl = doc.getOffsetOfLineStart(cursor.getLine() + 1)
                + cursor.getColumn();
        final ProxyNamespaceMapping cntx = new ContextResolver(sibl + 1, doc).resolveContext()
                .getPrefixNamespaceMapping();
        // add from closest sibling all entries not already defined in template declaration.

              final ProxyNamespaceMapping diff = (ProxyNamespaceMapping) selectionNsProxy
                .getMappingsFromAncestor(cntx);
        final List< String> proxies = diff.getProxies();
              for (int i = 0; i < proxies.size(); i++) {
          final String prefix = proxies.get(i);
          final String currNamespace = diff.getNamespaceForPrefix(prefix);
          namespaceDecelrations.append(prefix.length() > 0 ? " xmlns:" : " xmlns");
          namespaceDecelrations.append(prefix).append("=\"").append(currNamespace).append("\"");
          cntx.addMapping(prefix, currNamespace);
        }


        // check for xsl namespace
        prefixOfXsl = cntx.getPrefixForNamespace(XSLT_NS);
        final String simple = cntx.getNamespaceForPrefix(prefixOfXsl);
        // If the chosen prefix does not map to the XSLT namespace, a fresh nsN prefix is declared
        // for it.
        if (!XSLT_NS.equals(simple)) {
          int i = 0;
          prefixOfXsl = "ns" + i;
          while (cntx.getNamespaceForPrefix(prefixOfXsl) != null) {
            prefixOfXsl = "ns" + ++i;
          }
          namespaceXSLToken = " xmlns:" + prefixOfXsl + "=\"" + XSLT_NS + "\"";
          namespaceDecelrations.append(namespaceXSLToken);
        }
        if (prefixOfXsl != null && prefixOfXsl.length() > 0) {
          prefixOfXsl += ":";
        }
      }
    }
    return new String[] {namespaceDecelrations.toString(), namespaceXSLToken, prefixOfXsl};
  }

  /**
   * Colecteaza variabilele si parametrii tempalte-ului ce urmeaza a fi extras.
   * @param endOffset Stop collecting variables after this location.
   */
  static List< QualifiedName> collectReferencedVariables(SyntaxDocumentBase doc,
          Context ctx, int startOffset, int endOffset) throws BadLocationException {
    final List< QualifiedName> result = new ArrayList<>();
    // names in current scope
    final Stack< List< String>> scope = new Stack<>();
    scope.push(new ArrayList< String>());
    // names declared by the currently open elements
    final Stack< String> stack = new Stack<>();
    final LiveTreeModel tree = doc.getLiveTreeModel();
    // iterate from closest sibling
    final int searchLoc = doc.getLineOfOffset(startOffset) - 1;
    if (tree != null) {
      final TreeIterator it = new TreeIterator(tree, searchLoc);
      // pre-order search
      while ( it.hasNext( ) )
      {
        final ITokenItem item = it.next();
        final int locInDoc = doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
        // break on search end
        if (locInDoc >= endOffset) {
          break;
        }
        // ignore the part before selection start offset
        if (locInDoc < startOffset) {
          continue;
        }
        String declaredVarName = null;
        if (item.getType() == 1) {
          // get namespaces
          final ProxyNamespaceMapping mappings = new ContextResolver(locInDoc + 1, doc)
                  .resolveContext()
                  .getPrefixNamespaceMapping();
          final String proxy = BasicXmlUtil.getProxy(item.getName());
          final String name = BasicXmlUtil.getLocalName(item.getName());
          final String ns = mappings.getNamespaceForPrefix(proxy);
          final Attribute[] atts = AttributeUtil.getAttributes(mappings, (XmlTokenItem) item,
                  doc);
          if (XSLT_NS.equals(ns)) {
            if ("variable".equals(name) || "param".equals(name)) {
              // extract variable name
              final Attribute attribute = AttributeUtil.findAttribute("name",
                      atts);
              if (attribute != null) {
                final String pname = BasicXmlUtil.getCompactNotation(attribute.getValue(),
                    mappings, false);
                declaredVarName = pname;
              }
            }
            // some xsl attrs
            final List< String> use = getUseWhenAttributes(name, atts);
            // store them
            addReferencedVariables(result, mappings, use, scope);
          } else {
            // normal scan reference attributes
            for (int k = 0; k < atts.length; k++) {
              // collect referenced variables
              addReferencedVariables(result, mappings,
                      parseVariableReferences(atts[k].getValue(), false), scope);
            }
          }
        }
        // manage scope
        if (item.isStart()) {
          if (declaredVarName != null) {
            stack.push(declaredVarName);
          } else {
            stack.push("");
          }
          scope.push(new ArrayList< String>());
        }
        if (item.isEnd()) {
          if (!scope.isEmpty()) {
            scope.pop();
          }
          if (!stack.isEmpty()) {
            // When an element closes, the name it declared is recorded in the enclosing scope, so
            // only later siblings see it.
            final String name = stack.pop();
            if (!name.isEmpty()) {
              scope.peek().add(name);
            }
          }
        }
      }
      // remove top-level variables or parameters referenced
      if (ctx != null) {
        final List< String> nodes = new ArrayList<>();
        final String[] xslNamespaceContext = {"xsl", XSLT_NS};
        // Global parameters and variables are never passed as template parameters, under either
        // root element name.
        nodes.addAll(ctx.executeXPath("/xsl:stylesheet/xsl:param/@name", xslNamespaceContext));
        nodes.addAll(ctx.executeXPath("/xsl:transform/xsl:param/@name", xslNamespaceContext));
        nodes.addAll(ctx.executeXPath("/xsl:stylesheet/xsl:variable/@name", xslNamespaceContext));
        nodes.addAll(ctx.executeXPath("/xsl:transform/xsl:variable/@name", xslNamespaceContext));
        final ProxyNamespaceMapping cursorMapping = ctx.getPrefixNamespaceMapping();
        for (final String name : nodes) {
          result.remove(new QualifiedName(BasicXmlUtil.getLocalName(name),
                  cursorMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(name))));
        }
      }
      return result;
    }
    return result;
  }

  /**
   * @param name The current local name.
   * @param att  Array of attributes.
   * @return List of referenced variables in the default XSLT attributes.
   */
  private static List< String> getUseWhenAttributes(String name,
          Attribute[] att) {
    final List< String> result = new ArrayList<>();
    //
    final Attribute useWhen = AttributeUtil.findAttribute("use-when",
            att);
    if (useWhen != null) {
      result.addAll(parseVariableReferences(useWhen.getValue(), true));
    }
    if (xpathAttributeNames.containsKey(name)) {
      final String[] arr = (String[]) xpathAttributeNames.get(name);
      for (int i = 0; i < arr.length; i++) {
        final Attribute curr = AttributeUtil.findAttribute(arr[i], att);
        if (curr != null) {
          result.addAll(parseVariableReferences(curr.getValue(), true));
        }
      }
    }
    if (valueAttributeNames.containsKey(name)) {
      final String[] arr = (String[]) valueAttributeNames.get(name);
      for (int i = 0; i < arr.length; i++) {
        final Attribute curr = AttributeUtil.findAttribute(arr[i], att);
        if (curr != null) {
          result.addAll(parseVariableReferences(curr.getValue(), false));
        }
      }
    }
    return result;
  }

  /**
   * Adds the elements from list into the result if they do not exist.
   * @param result The target result.
   * @param mappings The proxy.
   * @param list Items to add.
   * @param scope The current scope.
   */
  private static void addReferencedVariables(List< QualifiedName> result,
          ProxyNamespaceMapping mappings, List< String> list,
          Stack< List< String>> scope) {
    for (int k = 0; k < list.size(); k++) {
      final String compact = list.get(k);
      // The prefix is resolved with attribute rules, so a name with no prefix gets no namespace.
      QualifiedName qn = new QualifiedName(BasicXmlUtil.getLocalName(compact),
              mappings.getNamespaceForAttributePrefix(BasicXmlUtil.getProxy(compact)));
      boolean exists = false;
      if (result.contains(qn)) {
        exists = true;
      } else {
        final String comp = BasicXmlUtil.getCompactNotation(compact, mappings, false);
        for (final Iterator< List< String>> it = scope.iterator(); it.hasNext()
                && !exists;) {
          final List< String> curList = it.next();
          if (curList.contains(comp)) {
            exists = true;
          }
        }
      }
      if (!exists) {
        result.add(qn);
      }
    }
  }

  /**
   * @param textValue Parsed value.
   * @param useWhen   Searc useWhenExpression.
   * @return List of referenced variables.
   */
  static List< String> parseVariableReferences(String textValue, boolean useWhen) {
    final ArrayList< String> result = new ArrayList<>();
    final ReferenceListener listener = new ReferenceListener() {
      @Override
            public void onReference(String reference, int offset) {
        result.add(reference);
      }
    };
    if (!useWhen) {
      VariableReferenceParser.parse(textValue, listener);
    } else {
      (new UseWhenParser()).parse(textValue, listener);
    }
    return result;
  }

  /**
   * @param text Code.
   * @return <code>true</code> if code is a compilable fragment.
   */
  static boolean isWellFormed(String text) {
    boolean result = false;
    try {
      // build parser
      final EscapingReader reader = new EscapingReader(new StringReader("<root>" + text + "</root>"));
      final InputSource source = new InputSource(reader);
      final DOMParser parser = new DOMParser();
      parser.setEntityResolver(new FakeResolver());
      parser.setErrorHandler(new XercesOutputInhibitor());
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/namespaces", false);
      //
      parser.parse(source);
      result = true;
    } catch (final SAXNotRecognizedException e) {
      LOG.warn(e.getMessage(), e);
    } catch (final SAXNotSupportedException e) {
      LOG.warn(e.getMessage(), e);
    } catch (final SAXException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    } catch (final IOException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * Finds the location after the end tag of the top-level element containing the offset.
   * @param offset Parse context start location.
   * @return The insertion offset for a new template or -1.
   */
  static int findTemplateInsertionOffset(SyntaxDocumentBase doc, int offset) {
    int result = -1;
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li != null) {
        // find context at given location
        ITokenItem cursor = li.findItem(doc.getLineOfOffset(offset), doc.getColumnOfOffset(offset),
                true);
        while (cursor != null) {
          // A child of the root is a top-level element. The insertion point is right after its end
          // tag.
          if (cursor.getParent() != null && cursor.getParent().getParent() == null) {
            // we found a child of the root
            final ITokenItem matchTag = cursor.getMatchingTokenItem();
            if (matchTag != null) {
              final int line = doc.getOffsetOfLineStart(matchTag.getLine() + 1);
              return line + matchTag.getColumn() + matchTag.getLength();
            }
          }
          cursor = cursor.getParent();
        }
      }
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Find the line start of the top-level element containing the offset and the start tag of
   * the root.
   * @param offset Parse context start location.
   * @return [0] - line start of the top-level element, [1] location of the root start tag or -1.
   */
  private static int[] findTemplateInsertionPoints(SyntaxDocumentBase doc, int offset) {
    final int[] result = new int[] {-1, -1};
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li != null) {
        // find context at given location
        ITokenItem cursor = li.findItem(doc.getLineOfOffset(offset), doc.getColumnOfOffset(offset),
                true);
        while ( cursor != null )
        {
          if (cursor.getParent() != null && cursor.getParent().getParent() == null) {
            // we found a child of the root
            result[0] = doc.getOffsetOfLineStart(cursor.getLine() + 1);
            final ITokenItem parent = cursor.getParent();
            if (parent instanceof SectionItem) {
              final ITokenItem kid = li.getStartTag((SectionItem) parent);
              if (kid instanceof XmlElementItem) {
                result[1] = doc.getOffsetOfLineStart(kid.getLine() + 1) + kid.getColumn();
              }
            }
            break;
          }
          cursor = cursor.getParent();
        }
      }
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Splits the document around the content of the root element.
   * @param doc The document.
   * @return A 2-el array. El 0 is the text up to the end of the root start tag, el 1 is the text
   *         of the root end tag. Return <code>null</code> if the document structure cannot be
   *         used.
   */
  private static String[] getSurroundingTextParts(SyntaxDocumentBase doc)
          throws BadLocationException {
    String[] result = null;
    final LiveTreeModel li = doc.getLiveTreeModel();
    if (li != null) {
      final Object root = li.getRoot();
      if (root instanceof TokenItem) {
        final TokenItem documentLevel = (TokenItem) root;
        if (!documentLevel.isIgnorable()) {
          // where to copy first end
          int firstCopyEnd = -1;
          // where to strart last copying
          int lastCopyStart = -1;
          // where to end last copying
          int lastCopyEnd = -1;
          // A root of type 2 is treated as a single token whose end ends the prefix part.
          if (documentLevel.getType() == 2) {
            firstCopyEnd = doc.getOffsetOfLineStart(documentLevel.getLine() + 1)
                    + documentLevel.getColumn()
                    + documentLevel.getLength();
          } else if (documentLevel.getType() == 1) {
            final TreeIterator iterator = new TreeIterator(li, documentLevel);
            while (iterator.hasNext()) {
              final ITokenItem next = iterator.next();
              // For a root element with separate tags, the first token of type 3 ends its start
              // tag.
              if (next.getType() == 3) {
                firstCopyEnd = doc.getOffsetOfLineStart(next.getLine() + 1)
                        + next.getColumn()
                        + next.getLength();
                break;
              }
            }
          }
          final ITokenItem matchTag = documentLevel.getMatchingTokenItem();
          if (matchTag != null) {
            lastCopyStart = doc.getOffsetOfLineStart(matchTag.getLine() + 1) + matchTag.getColumn();
            lastCopyEnd = lastCopyStart + matchTag.getLength();
          }
          if (firstCopyEnd != -1 && lastCopyStart != -1) {
            result = new String[2];
            result[0] = doc.getText(0, firstCopyEnd);
            result[1] = doc.getText(lastCopyStart, lastCopyEnd - lastCopyStart);
          }
        }
      }
    }
    return result;
  }

  /**
   * Helper used the reutrn the element token at given location.
   * @param doc Source of tokens.
   * @param offset Tken search location.
   * @return See desctiption.
   */
  private static ITokenItem getElementAtOffset(SyntaxDocumentBase doc, int offset) {
    try {
      final LiveTreeModel lt = doc.getLiveTreeModel();
      if (lt == null) {
        return null;
      }
      final ITokenItem tk = lt.findItem(doc.getLineOfOffset(offset), doc.getColumnOfOffset(offset),
              true);
      if (tk != null && tk.getParent() != null) {
        return tk;
      }
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * @param offset Referenced location.
   * @return <code>true</code> if there are any parent elements before insertion point.
   */
  private static boolean isInsideElement(SyntaxDocumentBase doc, int offset) {
    boolean result = false;
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li != null) {
        // find context at given location
        final ITokenItem cursor = li.findItem(doc.getLineOfOffset(offset),
                doc.getColumnOfOffset(offset), true);
        // the cursor is inside an element
        if (cursor != null && cursor.getParent() != null) {
          result = true;
        }
      }
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return result;
  }

  public static boolean isInsideTemplate(SyntaxDocumentBase doc, int offset) {
    boolean result = false;
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li != null) {
        // find context at given location
        final ITokenItem cursor = li.findItem(doc.getLineOfOffset(offset),
                doc.getColumnOfOffset(offset), true);
        // the cursor is inside an element
        if (cursor != null) {
          final ITokenItem[] ancestors = li.getAncestors(cursor);
          // Index 1 of the ancestors is the top-level element, so only a template directly under
          // the root counts.
          if (ancestors.length >= 2) {
            final String name = ancestors[1].getName();
            if ("template".equals(name) || name.endsWith(":template")) {
              result = true;
            }
          }
        }
      }
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Checks that the selection starts with '&lt;' and ends with '&gt;' and that the first
   * element after the leading whitespace is a child of the root.
   * @return <code>true</code> if the selection starts with a top-level element.
   */
  static boolean isTopLevelElementSelection(SyntaxDocumentBase doc, int selStart, int selEnd) {
    boolean result = false;
    try {
      final String flc = doc.getText(selStart, 1);
      final String llc = doc.getText(selEnd - 1, 1);
      if (flc.equals("<") && llc.equals(">")) {
        final LiveTreeModel li = doc.getLiveTreeModel();
        if (li != null) {
          while (selStart < doc.getLength()) {
            final String currChar = doc.getText(selStart, 1);
            if (CharacterClassifier.isWhitespace(currChar.charAt(0))) {
              selStart++;
            } else {
              break;
            }
          }
          // find context at given location
          final ITokenItem cursor = li.findTokenAt(doc.getLineOfOffset(selStart),
                  doc.getColumnOfOffset(selStart), true, true);
          result = cursor != null && cursor.getParent() != null && cursor.getParent().getParent() == null;
        }
      }
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return result;
  }

  // ==== extract-element-attributes ===============================================================

  /**
   * @param doc    Source.
   * @param offset Documen offset.
   * @return <code>true</code> if can extract attribute values into nested elements.
   */
  public static boolean canExtractAttributes(SyntaxDocumentBase doc, int offset) {
    if (doc != null) {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li == null) {
        return false;
      }
      try {
        final ITokenItem cursor = li.findTokenAt(doc.getLineOfOffset(offset),
                doc.getColumnOfOffset(offset), true,
                true);
        if (cursor == null || cursor.getType() != 1) {
          // token type other than element - no
          return false;
        }
        // resolve namespace context
        final ContextResolver cr = new ContextResolver(offset, doc);
        final Context context = cr.resolveContext();
        final ProxyNamespaceMapping pFirst = context.getPrefixNamespaceMapping();
        if (XSLT_NS.equals(pFirst.getNamespaceForPrefix(BasicXmlUtil.getProxy(cursor.getName())))) {
          // we are not interested in XSL elements
          return false;
        }
        // check for non-empty attributes list
        final Attribute[] atts = AttributeUtil.getAttributes(pFirst, (XmlTokenItem) cursor, doc);
        return atts != null && atts.length > 0;
      } catch (final BadLocationException e) {
        LOG.warn(e.getMessage(), e);
      }
    }
    return false;
  }

  /**
   * This class is usabile only if owner's tag type is element and the token type of items in the
   * lis tis attribute.
   */
  public static class AttributeSelection {

    private ITokenItem owner;
    private final List< ITokenItem> attributes = new ArrayList<>();

    /**
     * @param owner The elemnt owner. This element satifies all rules from
     *              {@link XsltRefactoring#canExtractAttributes}.
     */
    public AttributeSelection(ITokenItem owner) {
      this.owner = owner;
    }

    public ITokenItem getOwner() {
      return owner;
    }

    public List< ITokenItem> getAttributes() {
      return attributes;
    }

    public void addAttribute(ITokenItem attribute) {
      // so that attributes list is in document order
      attributes.add(0, attribute);
    }

    /**
     * @return <code>true</code> if this instance contains valid data.
     */
    public boolean isUsable() {
      return owner != null && !attributes.isEmpty();
    }

    @Override
    public String toString() {
      final StringBuilder result = new StringBuilder();
      if (isUsable()) {
        result.append("Main token: ").append(owner).append('\n').append("Attrs: ");
        result.append(attributes);
      } else {
        result.append("Not usable !");
      }
      return result.toString();
    }
  }

  /**
   * Used to point to the part of data to convert into attribute elements. There are 2 limits
   * enabled: one for element locatio and the second for further filtering the attributes.
   * @param doc    Source.
   * @param offset Characteer location to search.
   * @param length Selection length. Can be 0, in that case only the token at cursor will be add ot
   *               the selection.
   * @return Refrence to all information about attributes extraction or <code>null</code>.<br />
   *         <code>owner</code> Reference to element which can have more attribtes than those
   *         extracted.<br />
   *         <code>attributes</code> - the xsl:attribute elements to convert.
   */
  public static AttributeSelection getAttributeSelection(SyntaxDocumentBase doc, int offset,
          int length) {
    AttributeSelection result = null;
    if (doc != null) {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li != null) {
        try {
          final ITokenItem cursor = li.findTokenAt(doc.getLineOfOffset(offset),
                  doc.getColumnOfOffset(offset), true, true);
          if (cursor != null && (cursor.getType() == 1
                  || cursor.getType() == 2)) {
            // resolve namespace context
            final ContextResolver cr = new ContextResolver(offset, doc);
            final Context context = cr.resolveContext();
            final ProxyNamespaceMapping pFirst = context.getPrefixNamespaceMapping();
            //
            ITokenItem owner = null;
            boolean needsFiltering = false;
            // check for element
            if (XSLT_NS.equals(pFirst.getNamespaceForPrefix(BasicXmlUtil.getProxy(cursor.getName())))) {
              if ("attribute".equals(BasicXmlUtil.getLocalName(cursor.getName()))) {
                owner = cursor.getParent();
                // An xsl:attribute whose parent is itself an XSLT element has no literal owner to
                // receive the attribute, so the selection is dropped.
                if (XSLT_NS.equals(pFirst.getNamespaceForPrefix(
                        BasicXmlUtil.getProxy(owner.getName())))) {
                  owner = null;
                }
              }
            } else {
              needsFiltering = true;
              owner = cursor;
            }
            if (owner != null) {
              result = new AttributeSelection(owner);
              // With an empty selection on a non-XSLT element, or any non-empty selection, every
              // xsl:attribute child is a candidate. A non-empty selection keeps only the ones that
              // start inside it.
              if (length != 0 || needsFiltering) {
                for (final ITokenItem currAtt : li.getChildren(owner)) {
                  if (XSLT_NS.equals(pFirst
                          .getNamespaceForPrefix(BasicXmlUtil.getProxy(currAtt.getName())))) {
                    if ("attribute".equals(BasicXmlUtil.getLocalName(currAtt.getName()))) {
                      if (length > 0) {
                        final int step = doc.getOffsetOfLineStart(currAtt.getLine() + 1)
                                + currAtt.getColumn();
                        if (offset <= step && step < offset + length) {
                          result.addAttribute(currAtt);
                        }
                      } else {
                        // length == 0
                        result.addAttribute(currAtt);
                      }
                    }
                  }
                }
              } else {
                result.addAttribute(cursor);
              }
            }
          }
        } catch (final BadLocationException e) {
          LOG.warn(e.getMessage(), e);
        }
      }
    }
    return result;
  }

  /**
   * Converts the selected xsl:attribute elements into attributes of the owner element.
   * @param doc         Source.
   * @param xslOffset   Document offset.
   * @param selectionXs Filtered selection suplied at call.
   * @return Always <code>null</code>.
   */
  public static String convertAttributeElements(SyntaxDocumentBase doc, int xslOffset,
          AttributeSelection selectionXs) {
    final LiveTreeModel li = doc.getLiveTreeModel();
    if (li != null && selectionXs != null && selectionXs.isUsable()) {
      try {
        final ITokenItem ownnerItem = selectionXs.getOwner();
        final ContextResolver cr = new ContextResolver(xslOffset, doc);
        final Context context = cr.resolveContext();
        final ProxyNamespaceMapping pFirst = context.getPrefixNamespaceMapping();
        final List< ITokenItem> attributeElements = selectionXs.getAttributes();
        final StringBuilder insertString = new StringBuilder();
        final List< ExtractedAttribute> ofInterest = new ArrayList<>();
        for (final ITokenItem item : attributeElements) {
          final ExtractedAttribute ea = readAttributeElement(doc, pFirst, item);
          // Elements whose value cannot be turned into an attribute value stay in the document
          // unchanged.
          if (ea.kind != ContentKind.CANNOT_COMPUTE) {
            ofInterest.add(ea);
            final int line = item.getLine() + 1;
            final int remStart = doc.getOffsetOfLineStart(line) + item.getColumn();
            final ITokenItem closeToken = item.getMatchingTokenItem();
            final int remEnd = doc.getOffsetOfLineStart(closeToken.getLine() + 1)
                    + closeToken.getColumn() + closeToken.getLength() - remStart;
            // Each xsl:attribute element is removed right away, so the offsets computed for later
            // items come from the tree as it was when the loop started.
            doc.remove(remStart, remEnd);
            // delete silent line ?
            if (doc.getLineText(line).toString().trim().isEmpty() && doc.getLineCount() > line + 1) {
              final int remStart2 = doc.getOffsetOfLineStart(line);
              final int remEnd2 = doc.getOffsetOfLineStart(line + 1) - remStart2;
              doc.remove(remStart2, remEnd2);
            }
          }
        }
        if (!ofInterest.isEmpty()) {
          // Restores the order of the extracted attributes before they are written into the start
          // tag.
          Collections.reverse(ofInterest);
          for (final ExtractedAttribute it : ofInterest) {
            final String vl = it.value;
            final String name = it.name;
            insertString.append(' ').append(name).append("=\"");
            if (it.kind == ContentKind.XPATH) {
              insertString.append('{');
            }
            insertString.append(vl);
            if (it.kind == ContentKind.XPATH) {
              insertString.append('}');
            }
            insertString.append('"');
          }
          // place where to inset
          int offset = 0;
          if (ownnerItem.getType() == 1) {
            final ITokenItem sTag = li.getStartTag(ownnerItem);
            offset = doc.getOffsetOfLineStart(sTag.getLine() + 1) + sTag.getColumn();
          } else {
            // ATTRIBUTE_NAME case
            offset = doc.getOffsetOfLineStart(ownnerItem.getLine() + 1)
                    + ownnerItem.getColumn() + ownnerItem.getLength()
                    - 1;
          }
          doc.insertString(offset, insertString.toString(), null);
        }
      } catch (final BadLocationException e) {
        LOG.warn(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * Kind of content read from an xsl:attribute element.
   */
  private static enum ContentKind {
    CANNOT_COMPUTE, PLAIN_TEXT, XPATH;
  }

  private static class ExtractedAttribute {

    private ContentKind kind;
    private String value;
    private String name;

    private ExtractedAttribute(ContentKind ck, String name, String value) {
      this.kind = ck;
      this.name = name;
      this.value = value;
    }
  }

  /**
   * Reads the name and the value of an xsl:attribute element. Plain content or a single xsl:text
   * child gives a {@link ContentKind#PLAIN_TEXT} value, a single xsl:value-of child gives its
   * select expression as {@link ContentKind#XPATH}. Otherwise the kind stays
   * {@link ContentKind#CANNOT_COMPUTE}.
   */
  private static ExtractedAttribute readAttributeElement(SyntaxDocumentBase doc,
          ProxyNamespaceMapping pFirst,
          ITokenItem attChild) {
    ExtractedAttribute result = new ExtractedAttribute(ContentKind.CANNOT_COMPUTE, null, null);
    try {
      final Attribute[] atts = AttributeUtil.getAttributes(pFirst, (XmlTokenItem) attChild, doc);
      for (int k = 0; k < atts.length; k++) {
        final Attribute att = atts[k];
        if ("name".equals(att.getLocalName())) {
          result.name = att.getValue();
          break;
        }
      }
      final LiveTreeModel li = doc.getLiveTreeModel();
      // current start - incl starts with <
      final ITokenItem start = li.getStartTag(attChild) ;
      final ITokenItem matching = attChild.getMatchingTokenItem();
      final List< ITokenItem> children = li.getChildren(attChild);
      switch (children.size()) {
        case 0:
        {
          // plain text case
          // offset of xml element's start token start
          final int offsetS = doc.getOffsetOfLineStart(start.getLine() + 1) + start.getColumn() + 1;
          // offset of xml element's end token start
          final int offsetE = doc.getOffsetOfLineStart(matching.getLine() + 1) + matching.getColumn();
          result.value = doc.getText(offsetS, offsetE - offsetS);
          result.kind = ContentKind.PLAIN_TEXT;
          break;
        }
        case 1:
        {
          final TokenItem kid = (TokenItem) children.get(0);
          final String namespaceServed = pFirst
              .getNamespaceForPrefix(BasicXmlUtil.getProxy(kid.getName()));
          final String localName = BasicXmlUtil.getLocalName(kid.getName());
          if (XSLT_NS.equals(namespaceServed)) {
            if ("text".equals(localName)) {
              // xsl:text case
              int textLoc0;
              {
                textLoc0 = doc.getOffsetOfLineStart(kid.getLine() + 1) + kid.getColumn()
                        + kid.getLength();
                // When the child token is of type 3, the text begins one character after the start
                // tag of xsl:text instead of after the token itself.
                if (kid.getType() == 3) {
                  final ITokenItem kidsStart = li.getStartTag(kid);
                  textLoc0 = doc.getOffsetOfLineStart(kidsStart.getLine() + 1)
                      + kidsStart.getColumn() + 1;
                }
              }
              final ITokenItem matching1 = kid.getMatchingTokenItem();
              final int offsetE = doc.getOffsetOfLineStart(matching1.getLine() + 1) + matching1.getColumn();
              result.value = doc.getText(textLoc0, offsetE - textLoc0);
              result.kind = ContentKind.PLAIN_TEXT;
            } else if ("value-of".equals(localName)) {
              // xsl:value-of
              final Attribute[] atts1 = AttributeUtil.getAttributes(pFirst, (XmlTokenItem) kid, doc);
              for (int p = 0; p < atts1.length; p++) {
                final Attribute attc = atts1[p];
                if (attc.getLocalName().equals("select")) {
                  final String value = attc.getValue();
                  // ° may be empty
                  if (!value.trim().isEmpty()) {
                    result.value = value;
                    result.kind = ContentKind.XPATH;
                  }
                }
              }
            } else {
              // does nothing
            }
          } else {
            // does nothing
          }
          break;
        }
        default:
        {
          // does nothing, we cannot extract an attribute with complex content
        }
      }
    } catch (final Throwable e) {
      // failures leave the result as CANNOT_COMPUTE
    }
    return result;
  }

  // ==== get-xsl-attributes ===================================================================

  /**
   * Converts the attributes of the element at the given offset into xsl:attribute children.
   * @param doc     The document.
   * @param offset  Location of the element.
   * @param tokenIn Indentation used to format the result.
   * @return An error message or <code>null</code>.
   */
  public static String getAttributeValueElements(SyntaxDocumentBase doc, int offset, String tokenIn) {
    final LiveTreeModel li = doc.getLiveTreeModel();
    if (li != null) {
      try {
        // find context at given location
        final ITokenItem cursor = li.findTokenAt(doc.getLineOfOffset(offset),
                doc.getColumnOfOffset(offset), true, true);
        if (cursor == null || cursor.getType() != 1) {
          return MESSAGES.getString("No_element_selected");
        }
        // resolve namespace context
        final ContextResolver cr = new ContextResolver(offset, doc);
        final Context context = cr.resolveContext();
        final ProxyNamespaceMapping pFirst = context.getPrefixNamespaceMapping();
        if (XSLT_NS.equals(pFirst.getNamespaceForPrefix(BasicXmlUtil.getProxy(cursor.getName())))) {
          return MessageFormat.format(MESSAGES.getString("Element_belongs_XSL_namespace"),
                  cursor.getName());
        }
        // check for non-empty attributes list
        final Attribute[] atts = AttributeUtil.getAttributes(pFirst, (XmlTokenItem) cursor, doc);
        if (atts == null || atts.length <= 0) {
          return MESSAGES.getString("No_attributes_to_be_extracted");
        }
        String prefixXsl = pFirst.getPrefixForNamespace(XSLT_NS);
        if (prefixXsl == null || prefixXsl.isEmpty()) {
          prefixXsl = "";
        } else {
          prefixXsl += ":";
        }
        final StringBuffer xslAtts = new StringBuffer();
        final StringBuffer insText = new StringBuffer();
        for (int k = 0; k < atts.length; k++) {
          final Attribute att = atts[k];
          final String name = att.getQName();
          final String value = att.getValue();

          if (!isReservedAttribute(name)) {
            insText.append("\n<").append(prefixXsl).append("attribute name=\"");
            insText.append(name).append("\">");

            // prepare content
            final ContentPart[] parts = splitAttributeValue(value);
            for (int j = 0; j < parts.length; j++) {
              final ContentPart part = parts[j];
              insText.append("\n<").append(prefixXsl);
              if (part.isExpression) {
                insText.append("value-of select=\"").append(part.text).append("\"/>");
              } else {
                insText.append("text>").append(part.text).append("</");
                insText.append(prefixXsl).append("text>");
              }
            }

            insText.append("\n</").append(prefixXsl).append("attribute>");
          } else {
            xslAtts.append(' ').append(name).append("=\"").append(value);
            xslAtts.append('"');
          }
        }
        if (insText.length() == 0) {
          return "The current element has no 'extractable' attributes";
        }


        // find the end of the start tag
        ITokenItem end = null;
        final TreeIterator iterator = new TreeIterator(li, cursor);
        while (iterator.hasNext()) {
          final ITokenItem next = iterator.next();
          // The start tag ends at the first token of type 3 or 5. Type 5 is treated as a
          // self-closing end, which is why an explicit end tag is added below.
          if (next.getType() == 3 || next.getType() == 5) {
            end = next;
            break;
          }
        }
        //
        if (end != null) {

          final StringBuilder builder = new StringBuilder();
          builder.append('<').append(cursor.getName()).append(xslAtts).append(">");
          builder.append(insText);
          if (end.getType() == 5) {
            builder.append("\n</").append(cursor.getName()).append('>');
          }
          int locInDoc = doc.getOffsetOfLineStart(cursor.getLine() + 1) + cursor.getColumn();
          doc.remove(locInDoc, getItemEndOffset(doc, end) - locInDoc);
          doc.insertString(locInDoc, builder.toString(), null);
          // indent result
          IndentUtils.indentRange(doc, tokenIn, locInDoc, locInDoc + builder.length(),
                  false, false);
        }
      } catch (final BadLocationException e) {
        LOG.warn(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * @param doc  The document.
   * @param item The token.
   * @return Offset in document for the end of token.
   */
  private static int getItemEndOffset(SyntaxDocumentBase doc, ITokenItem item) {
    int result = 0;
    try {
      result += doc.getOffsetOfLineStart(item.getLine() + 1);
      result += item.getColumn();
      result += item.getLength();
    } catch (final BadLocationException e) {
      LOG.warn(e.getMessage(), e);
    }
    return result;
  }

  /**
   * @param attName
   * @return <code>true</code> if <code>attName</code> is reserved.
   */
  private static boolean isReservedAttribute(String attName) {
    // Namespace declarations and xml:* attributes are kept on the element instead of becoming
    // xsl:attribute children.
    return "xmlns".equals(attName) || "xmlns".equals(BasicXmlUtil.getProxy(attName))
            || "xml".equals(BasicXmlUtil.getProxy(attName));
  }

  /**
   * Parses the attribute value content into a set of plain text or expresion.
   * @param value The attribute value.
   * @return The parts of the value.
   */
  private static ContentPart[] splitAttributeValue(String value) {
    final List< ContentPart> result = new ArrayList<>();
    final int[] cursor = new int[1];
    cursor[0] = 0;
    AttributeValueParser.parse(value, new AttributeValueListener() {
      @Override
            public void onMatch(String expression, int offset) {
        if (offset >= cursor[0]) {
          // process previous
          final String subValue = value.substring(cursor[0], offset - 1);
          if (subValue.length() > 0) {
            result.add(new ContentPart(subValue, false));
          }
        }
        result.add(new ContentPart(expression, true));
        cursor[0] = offset + expression.length() + 1;
      }
    });
    if (value.length() > cursor[0]) {
      result.add(new ContentPart(value.substring(cursor[0]), false));
    }
    return result.toArray(new ContentPart[0]);
  }

  /**
   * Content components in XML representation.
   */
  private static class ContentPart {

    private final String text;
    private final boolean isExpression;

    public ContentPart(String vl, boolean xp) {
      text = vl;
      isExpression = xp;
    }
  }

  // extract-variable | extract-parameter ==========================================================

  /**
   * @param tunit         The XSLT prefix, including the colon.
   * @param name          Variable's name or namespace.
   * @param selectionTrim The trimmed value of selection.
   * @param isVariable    <code>true</code> if variable, else parameter.
   */
  private static String buildVariableDeclaration(String tunit, String name,
          String selectionTrim, boolean isVariable,
          ProxyNamespaceMapping namespaces, boolean plainText) {
    final StringBuilder result = new StringBuilder("<").append(tunit);
    result.append(isVariable ? "variable " : "param ");
    if (namespaces != null && !namespaces.getProxies().isEmpty()) {
      for (final String proxy : (List<String>) (List) namespaces.getProxies()) {
        if (proxy == null || proxy.length() <= 0) {
          continue;
        }
        result.append("xmlns:").append(proxy).append("=\"");
        result.append(namespaces.getNamespaceForPrefix(proxy)).append("\" ");
      }
    }
    result.append("name=\"").append(name).append("\"");
    if (plainText) {
      result.append('>').append(selectionTrim).append("</").append(tunit);
      result.append(isVariable ? "variable" : "param");
    } else {
      result.append(" select=\"").append(selectionTrim).append("\"/");
    }
    result.append(">\n");
    return result.toString();
  }

  /**
   * @param name       Parameter of variable name.
   * @param cntx       The context to use to compute the name of new variable. We use it to be
   *                   sure we keep in the name the nedded namespaces.
   * @param variableNS
   * @return <code>true</code> if the variable is in the table.
   */
  private static boolean isVariableDeclared(String name, ProxyNamespaceMapping cntx,
          List< TreeRow> variableNS) {
    boolean result = false;
    if (!variableNS.isEmpty()) {
      final String targetName = BasicXmlUtil.getLocalName(name);
      String targetProxy = BasicXmlUtil.getProxy(name);
      final String targetNS;
      if (targetProxy.length() == 0) {
        // ° no prefix
        targetProxy = null;
        targetNS = null;
      } else {
        targetNS = cntx.getNamespaceForPrefix(targetProxy);
      }
      //
      for (final TreeRow row : variableNS) {
        final String value = (String) row.getField("name");
        String proxy = BasicXmlUtil.getProxy(value);
        if (proxy.length() == 0) {
          proxy = null;
        }
        final String varName = BasicXmlUtil.getLocalName(value);
        final String ns = (String) row.getField(proxy);
        if (Equaler.verifyEquals(ns, targetNS) && targetName.equals(varName)) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * We apply here Extract Variable refactoring.
   * @param doc         Source code.
   * @param selStart    Selection start offset.
   * @param selEnd      Selection end offset.
   * @param tag         Indentation used to format the result.
   * @param variableRes The XPath tokens of the selection, by line.
   * @param asVariable  <code>false</code> for param.
   * @param modeMove    <code>true</code> to declare it next to the selection.
   * @return The name of the created variable or <code>null</code> if it was not created.
   */
  public static String createVariableFromSelection(SyntaxDocumentBase doc, int selStart,
          int selEnd, String tag, Map< Integer, Set< TokenInfo>> variableRes,
          boolean asVariable, boolean modeMove) {
    try {
      final String placeHolder = "varName";
      final String selectionString = doc.getText(selStart, selEnd - selStart).trim();
      final ProxyNamespaceMapping cntx = new ContextResolver(selStart, doc)
        .resolveContext()
              .getPrefixNamespaceMapping();
      // prepare the XSLT prefixes
      final String[] xslPrefixes = cntx.getPrefixesForNamespace("http://www.w3.org/1999/XSL/Transform");
      if (xslPrefixes.length > 0) {
        for (int i = 0; i < xslPrefixes.length; i++) {
          if (xslPrefixes[i] != null && xslPrefixes[i].trim().length() > 0) {
            xslPrefixes[i] += ":";
          } else if (xslPrefixes[i] == null) {
            xslPrefixes[i] = "";
          }
        }
      }
      final List< String> newProxies = new ArrayList<>();
      final List< String> oldVariableNames = new ArrayList<>();
      // collect the prefixes used in the selection and the referenced variable names
      if (variableRes != null) {
        for (final Integer line : variableRes.keySet()) {
          final int locLine = line;
          final Set< TokenInfo> currLine = variableRes.get(Integer.valueOf(locLine));
          for (final TokenInfo token : currLine) {
            String tkValue = doc.getText(doc.getOffsetOfLineStart(locLine) + token.offsetInLine,
                    token.length);
            switch (token.sId) {
            // A variable reference token: the leading '$' is dropped to keep the name. There is no
            // break, so the prefix of the name is also collected in the next case.
            case 14:
            {
              tkValue = tkValue.substring(1);
              oldVariableNames.add(tkValue);
              // falls through to collect the prefix
            }
            case 8:
            case 15:
            case 16:
            {
              final int comaPos = tkValue.indexOf(':');
              if (comaPos != -1) {
                newProxies.add(tkValue.substring(0, comaPos));
              }
              break;
            }
            default:
            {
              // does nothing
            }
            }
          }
        }
      }
      if (!modeMove || !asVariable) {
        // check for conflicting variable names
        final List< TreeRow> docVariables = ReferenceCollector.collectReferences(doc);
        // Referenced names already declared in the document are not reported. The remaining names
        // may be local or undeclared, and they trigger the warning.
        for (final Iterator< String> i = oldVariableNames.iterator(); i.hasNext();) {
          final String currName = i.next();
          if (isVariableDeclared(currName, cntx, docVariables)) {
            // declared in the document
            i.remove();
          }
        }
        if (!oldVariableNames.isEmpty()) {
          final ApplicationContext workspace = ApplicationContext.getInstance();
          final String[] options = new String[] {MESSAGES.getString("Continue"), MESSAGES.getString(
                  "Cancel")};
          final int[] intVals = new int[] {0, 1};
          final int[] val = workspace
                  .showComplexWarnDialog(
                          MESSAGES.getString("Warning"),
                          MESSAGES
                  .getString("Local_or_missing_variables_parameters") + " " + oldVariableNames,
                          options,
                          intVals,
                          null,
                          0);
          // Any choice other than Continue cancels without changing the document.
          if (val[0] != 0) {
            return null;
          }
        }
      }
      final LiveTreeModel li = doc.getLiveTreeModel();
      final ITokenItem cursor = li.findTokenAt(doc.getLineOfOffset(selStart),
              doc.getColumnOfOffset(selStart), false, false);
      if (cursor == null) {
        // ° nothing to work on
        return null;
      }
      // locate first sibling
      int appendLoc = -1;
      if (!modeMove) {
        final ITokenItem root = li.getAncestors(cursor)[0];
        final List< ITokenItem> leaves = li.getChildren(root);
        int offsetToHit = -1;
        final List< String> lst = new ArrayList<>();
        for (final String element : xslPrefixes) {
          lst.add("<" + element + "template");
        }
        // and end of closest template
        for (final ITokenItem item : leaves) {
          final int locInDoc = doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
          // stop iteration is checked
          if (LOG.isDebugEnabled()) {
            LOG.debug("Token: " + item);
          }
          if (locInDoc > selStart) {
            // The first top-level child starting after the selection ends the search. The
            // declaration then goes at the start of the previous top-level child, which is -1 when
            // there is none.
            appendLoc = offsetToHit;
            break;
          } else {
            if (lst.contains(item.getValue())) {
              appendLoc = locInDoc;
              break;
            }
          }
          offsetToHit = locInDoc;
        }
        if (appendLoc == -1 && !leaves.isEmpty()) {
          // ° nothing inserted yet
          final ITokenItem first = leaves.get(0);
          appendLoc = doc.getOffsetOfLineStart(first.getLine() + 1) + first.getColumn();
        }
      } else if (asVariable) {
        // ° inline mode
        final List< String> lst = new ArrayList<>();
        final List< String> lst1 = new ArrayList<>();
        for (final String element : xslPrefixes) {
          lst.add("<" + element + "when");
          lst1.add("<" + element + "with-param");
        }
        // A variable cannot be declared as a direct child of xsl:when or xsl:with-param, so it is
        // placed before their parent element instead.
        if (lst.contains(cursor.getValue()) || lst1.contains(cursor.getValue())) {
          appendLoc = doc.getOffsetOfLineStart(cursor.getParent().getLine() + 1)
                  + cursor.getParent().getColumn();
        } else {
          appendLoc = doc.getOffsetOfLineStart(cursor.getLine() + 1) + cursor.getColumn();
        }
      } else {
        // just after first containing template parameter
        final ITokenItem[] ancestors = li.getAncestors(cursor);
        if (ancestors != null) {
          final List< ITokenItem> sibl = li
            .getChildren(ancestors[1]);
          ITokenItem child = null;
          for (int i = 0; i < sibl.size(); i++) {
            child = sibl.get(i);
            // Skips the leading xsl:param children, so that the variable is declared after the
            // template parameters and before the first other child.
            if (child.getName().equals("param") || child.getName().endsWith(":param")) {
              continue;
            } else {
              break;
            }
          }
          if (child == null) {
            // append at end of template
            child = cursor.getMatchingTokenItem();
          }
          if (child != null) {
            appendLoc = doc.getOffsetOfLineStart(child.getLine() + 1) + child.getColumn();
          }
        }
      }
      if (appendLoc == -1) {
        return null;
      }
      // target context
      final ProxyNamespaceMapping retained = new ContextResolver(appendLoc, doc).resolveContext()
              .getPrefixNamespaceMapping();
      if (LOG.isDebugEnabled()) {
        LOG.debug("Initial: " + cntx);
        LOG.debug("Insertion: " + retained);
      }
      // ° compute mappings to retain
      final ProxyNamespaceMapping complement = (ProxyNamespaceMapping) cntx
        .getMappingsFromAncestor(retained);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Diff: " + complement);
      }
      // With no prefixes used in the selection, no namespace declaration is copied onto the new
      // variable. Otherwise only the prefixes the selection uses are kept.
      if (newProxies.isEmpty()) {
        // ° remove all
        complement.clear();
      } else if (!complement.getProxies().isEmpty()) {
        // ° remove only unused proxies
        complement.getProxies().retainAll(newProxies);
      }
      // ° compute variable's construction
      final String variableBody = doc.corectLineDelimiters(buildVariableDeclaration(
              xslPrefixes[xslPrefixes.length - 1], placeHolder, selectionString,
              asVariable,
              complement, asVariable && (variableRes == null || variableRes.isEmpty())));
      String reference = "$" + placeHolder;
      if (variableRes == null || variableRes.isEmpty()) {
        // Without XPath tokens the selection is text in an attribute value, so the reference
        // becomes an attribute value template.
        reference = "{" + reference + "}";
      }
      // When the declaration goes before the selection, the selection is replaced first, so
      // appendLoc stays valid for the insert that follows.
      if (appendLoc < selStart) {
        doc.remove(selStart, selEnd - selStart);
        doc.insertString(selStart, reference, null);
        doc.insertString(appendLoc, variableBody, null);
      } else {
        final int selLength = selEnd - selStart;
        doc.remove(selStart, selLength);
        // ° variable value
        doc.insertString(selStart, reference, null);
        // The selection lies before the insertion point, so removing it shifts appendLoc back by
        // selLength. Inserting the reference shifts it forward again by reference.length(), which
        // counts the '$' and any braces. For example, with selLength 10, appendLoc 100 and
        // "$varName", the declaration goes in at 100 - 10 + 8 = 98.
        doc.insertString(appendLoc - selLength + reference.length(), variableBody, null);
      }
      // format
      IndentUtils.indentRange(doc, tag, appendLoc,
              modeMove ? selStart + variableBody.length() + reference.length()
                      : appendLoc + variableBody.length(),
              false, false);
      return placeHolder;
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * @param doc      The document.
   * @param selStart Selection start.
   * @param selEnd   Selection end.
   * @return <code>true</code> if the trimmed selection starts with a top-level element and is
   *         well-formed.
   */
  public static boolean isTopLevelWellFormedSelection(SyntaxDocumentBase doc, int selStart,
          int selEnd) {
    if (selStart != selEnd) {
      selStart = skipWhitespaceForward(doc, selStart, selEnd);
      selEnd = skipWhitespaceBackward(doc, selStart, selEnd);
      try {
        if (!isTopLevelElementSelection(doc, selStart, selEnd)) {
          return false;
        }
        if (LOG.isDebugEnabled()) {
          LOG.debug("is top level element !");
        }
        if (!isWellFormed(doc.getText(selStart, selEnd - selStart))) {
          return false;
        }
        if (LOG.isDebugEnabled()) {
          LOG.debug("Is valid selection...");
        }
        return true;
      } catch (final BadLocationException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(e.getMessage(), e);
        }
        return false;
      }
    }
    return false;
  }

  /**
   * @param doc The document.
   * @return Offset of the first top-level item which is not an import (the last item when all
   *         are imports, the root end tag when there are none) or -1.
   */
  private static int findImportInsertionOffset(SyntaxDocumentBase doc) {
    int result = -1;
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li != null) {
        final ITokenItem root = (ITokenItem) li.getRoot();
        final Iterator< ITokenItem> it = li.getChildren(root).iterator();
        ITokenItem item = null;
        while (it.hasNext()) {
          item = it.next();
          // Stops at the first top-level child that is not an import. If all children are imports,
          // item is the last one, so the new import is inserted before it.
          if (!item.getName().endsWith(":import") && !item.getName().equals("import")) {
            break;
          }
        }
        if (item == null) {
          item = root.getMatchingTokenItem();
        }
        if (item != null) {
          return doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
        }
        return result;
      }
      return result;
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
      return result;
    }
  }

  /**
   * @param doc      The document.
   * @param selStart Selection start.
   * @param selEnd   Selection end.
   * @return <code>true</code> if the selection lies inside an attribute value outside embedded
   *         tokens and, for XSLT elements, inside result-document/@format or
   *         element/@name and attribute/@name.
   */
  public static boolean isInsideNameAttribute(SyntaxDocumentBase doc, int selStart, int selEnd) {
    boolean result = false;
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      final ITokenItem cursor = li.findItem(doc.getLineOfOffset(selStart),
              doc.getColumnOfOffset(selStart), false);
      final ProxyNamespaceMapping p = null;
      final Attribute[] atts = AttributeUtil.getAttributes(p, (XmlTokenItem) cursor, doc);
      final Attribute att = AttributeUtil.getAttributeAtOffset(atts, selStart, true, true);
      if (att != null) {
        final int attrStart = att.getValueStartOffset();
        final int attrEnd = att.getValueEndOffset();
        // inclusive limits
        if (attrStart <= selStart && selEnd <= attrEnd) {
          // find each token in the line
          final XSLLexerTokenMarker lexer = (XSLLexerTokenMarker) doc.getTokenMarker();
          final int ls = doc.getLineOfOffset(selStart);
          final int cs = doc.getColumnOfOffset(selStart);
          final int le = doc.getLineOfOffset(selEnd);
          final int ce = doc.getColumnOfOffset(selEnd);
          // each line of selection.
          for (int lineNumber = ls; lineNumber <= le; lineNumber++) {
            // find each token in the line
            final LineInfoTokens tokens = lexer.getSecondLevelLineTokens(lineNumber - 1);
            final TokenInfo info = new TokenInfo();
            boolean checked = false;

            // each token in the line selection.
            for (int k = 0; k < tokens.getSize() - 1; k++) {
              tokens.getTokenInfo(k, info);
              // Tokens are scanned from the one containing the start column. Any token with a
              // named marker means embedded language content, which rejects the selection.
              if (containsOffset(info, cs)) {
                // the line with start offset is found
                checked = true;
              }
              if (checked) {
                if (info.sTokenMarkerName != null) {
                  return false;
                }
                if (lineNumber == le && ce <= info.offsetInLine + info.length) {
                  // the selection ends on current line
                  final Stack< ContextElement> stack = new ContextResolver(selStart, doc)
                          .resolveContext()
                          .getElementStack();
                  if (!stack.isEmpty()) {
                    final ContextElement current = stack.peek();
                    if (XSLT_NS.equals(current.getNamespace())) {
                      final String name = BasicXmlUtil.getLocalName(current.getQName());
                      final String attName = att.getLocalName();
                      if ("result-document".equals(name) && "format".equals(attName)) {
                        return true;
                      } else if (("element".equals(name) || "attribute".equals(name))
                              && "name".equals(attName)) {
                        return true;
                      }
                      return false;
                    }
                  }
                  // Outside XSLT elements any attribute value qualifies. Inside them, only the
                  // listed attributes do.
                  return true;
                }
              }
            }
          }
        }
      }
    } catch (final BadLocationException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * @return <code>true</code> if <code>offs</code> lies inside the token, both ends included.
   */
  private static boolean containsOffset(TokenInfo info, int offs) {
    if (info.offsetInLine <= offs && offs <= info.offsetInLine + info.length) {
      return true;
    }
    return false;
  }

  // ==== createToAttributeValue ===================================================================

  public static boolean isNotInTemplate(SyntaxDocumentBase doc, int offset) {
    boolean result = true;
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li != null) {
        // find context at given location
        final ITokenItem cursor = li.findItem(doc.getLineOfOffset(offset),
                doc.getColumnOfOffset(offset), true);
        // the cursor is inside an element
        if (cursor != null) {
          final String name = cursor.getName();
          if ("template".equals(name) || name.endsWith(":template")) {
            result = false;
          }
        }
      }
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return result;
  }

  // ==== move-as-element ==========================================================================

  /**
   * @param doc    Source document.
   * @param offset Expected location inside an element.
   * @return <code>true</code> if the item at the offset has more than two ancestors.
   */
  public static boolean hasChildElements(SyntaxDocumentBase doc, int offset) {
    try {
      final LiveTreeModel lt = doc.getLiveTreeModel();
      if (lt == null) {
        return false;
      }
      final ITokenItem cr = lt.findItem(doc.getLineOfOffset(offset), doc.getColumnOfOffset(offset),
              true);
      if (cr == null) {
        return false;
      }
      final ITokenItem[] par = lt.getAncestors(cr);
      return par != null && par.length > 2;
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return false;
  }

  // ==== change-if-to-choose ======================================================================

  /**
   * Collects the xsl:if elements to convert. For an empty selection this is the closest
   * enclosing xsl:if, otherwise the selected siblings, which may only be xsl:if elements,
   * comments or processing instructions.
   * @param doc      Source document.
   * @param selStart Selection start.
   * @param selEnd   Selection end.
   * @return The selected items or <code>null</code>.
   */
  public static ITokenItem[] getSelectedIfElements(SyntaxDocumentBase doc, int selStart,
          int selEnd) {
    if (doc != null) {
      try {
        final LiveTreeModel lt = doc.getLiveTreeModel();
        if (lt != null) {
          if (selStart != selEnd) {
            selStart = skipWhitespaceForward(doc, selStart, selEnd);
            selEnd = skipWhitespaceBackward(doc, selStart, selEnd);
          }
          final int bLine = doc.getLineOfOffset(selStart);
          final int bColumn = doc.getColumnOfOffset(selStart);
          // An empty selection searches for an enclosing item. A non-empty one looks for the token
          // exactly at the start.
          final ITokenItem cr = lt.findTokenAt(bLine, bColumn, selStart == selEnd, true);
          if (cr != null) {
            if (selStart == selEnd) {
              final ITokenItem[] par = lt.getAncestors(cr);

              // control starting tag
              for (int i = par.length - 1; i >= 0; i--) {
                final String name = par[i].getName();
                if ("if".equals(name) || name.endsWith(":if")) {
                  return new ITokenItem[] {par[i]};
                }
              }
              return null;
            }
            if (!isWellFormed(doc.getText(selStart, selEnd - selStart))) {
              return null;
            }
            final int eLine = doc.getLineOfOffset(selEnd);
            final int eColumn = doc.getColumnOfOffset(selEnd);
            // control iteration
            final ITokenItem parent = cr.getParent();
            if (parent != null) {
              final List<ITokenItem> temp = new ArrayList<>(lt.getChildren(parent));
              for (final Iterator<ITokenItem> it = temp.iterator(); it.hasNext(); ) {
                final ITokenItem ti = (it.next());
                // Among the siblings of the first token, only those starting inside the selection
                // are kept. Each must be an if (type 1), or an ignorable item of type 7 or 9.
                if (isItemInRange(ti, bLine, bColumn, eLine, eColumn)) {
                  switch ( ti.getType() )
                  {
                      case 1:
                      {
                        final String name = ti.getName();
                        if (!"if".equals(name) && !name.endsWith(":if")) {
                          return null;
                        }
                        break;
                      }
                      case 7:
                      case 9:
                      {
                        // ignorable
                        break;
                      }
                      default:
                      {
                        return null;
                      }
                  }
                } else {
                  it.remove();
                }
              }
              //
              if (!temp.isEmpty()) {
                // succes
                return temp.toArray(new TokenItem[0]);
              }
            }
          }
        }
      } catch (final BadLocationException e) {
        LOG.error(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * @param ti The token.
   * @param bLine Selection start line.
   * @param bColumn Selection start column.
   * @param eLine Selection end line.
   * @param eColumn Selection end column.
   * @return <code>true</code> if the token starts between the selection start and end, both
   * inclusive. On the start or end line the column is taken into account.
   */
  private static boolean isItemInRange(final ITokenItem ti, final int bLine, final int bColumn, final int eLine, final int eColumn) {
    final int tLine = ti.getLine() + 1;
    if (bLine <= tLine && tLine <= eLine) {
      if (bLine == tLine) {
        if (bColumn > ti.getColumn()) {
          return false;
        }
      }
      if (eLine == tLine) {
        if (ti.getColumn() > eColumn) {
          return false;
        }
      }
      // inside range
      return true;
    }
    return false;
  }

  /**
   * Replaces the given xsl:if elements with an xsl:choose.
   * @param doc         The document.
   * @param selectedAll The xsl:if elements, comments and processing instructions.
   * @param start       Offset used to resolve the XSLT prefix.
   * @param end         Selection end.
   * @param tag         Indentation used to format the result.
   * @return Output offset of end <code>recording</code> pointer of the document or -1.
   */
  public static int wrapInChoose(SyntaxDocumentBase doc, ITokenItem[] selectedAll, int start, int end, String tag) {
    try
    {
      final LiveTreeModel liveTreeModel = doc.getLiveTreeModel();
      // ° search existing namespace prefix of XSLT
      final Context context = new ContextResolver(start + 1, doc).resolveContext();
      final ProxyNamespaceMapping pm = context.getPrefixNamespaceMapping();

      final String[] chosenProxies = pm.getPrefixesForNamespace(XSLT_NS);
      int locInDoc = -1;
      int localizedLength = -1;
      String endString = "choose";
      String classicEnd = "when";
      String otherwise = "otherwise";
      if (chosenProxies != null && chosenProxies.length > 0 && !chosenProxies[0].isEmpty()) {
        final String proxy = chosenProxies[0];
        endString = proxy + ":" + endString;
        classicEnd = proxy + ":" + classicEnd;
        otherwise = proxy + ":" + otherwise;
      }
      final StringBuilder choose = new StringBuilder("<").append(endString).append(">\n");
      for (final ITokenItem curr : selectedAll) {
        switch ( curr.getType() )
        {
            case 1:
            {
              final ITokenItem firstTag = liveTreeModel.getStartTag(curr);
              final Map< String, String>[] atts = getAttributeMaps(doc, curr);
              final String value = atts[1].get("test");
              // A when is produced only for an element start tag with a non-blank test. Any other
              // item cancels the whole conversion before the document is changed, as it would
              // otherwise be removed with the range without being written back.
              if (!(firstTag instanceof XmlElementItem) && !(firstTag instanceof StartTagTokenItem)) {
                return -1;
              }
              if (value == null || value.trim().length() <= 0) {
                return -1;
              }
              final int bLocalizedLength = doc.getOffsetOfLineStart(firstTag.getLine() + 1)
                      + firstTag.getColumn() + firstTag.getLength();
              // The first processed item fixes where the removal and insertion start.
              // localizedLength is moved to the end of each item, so the whole span from the first
              // to the last item is replaced.
              if (locInDoc == -1) {
                // candidatul de inceput
                locInDoc = doc.getOffsetOfLineStart(curr.getLine() + 1) + curr.getColumn();
              }
              final ITokenItem closeToken = curr.getMatchingTokenItem();
              // when start tag
              choose.append("<").append(classicEnd);
              if (!atts[0].isEmpty()) {
                for (final Iterator< String> it = atts[0].keySet().iterator(); it.hasNext();) {
                  final String key = it.next();
                  final String value1 = atts[0].get(key);
                  if (value1 != null && !value1.trim().isEmpty()) {
                    choose.append(' ').append(key).append("=\"").append(value1).append('"');
                  }
                }
              }
              if (!atts[1].isEmpty()) {
                for (final Iterator< String> it = atts[1].keySet().iterator(); it.hasNext();) {
                  final String key = it.next();
                  final String value1 = atts[1].get(key);
                  if (value1 != null && !value1.trim().isEmpty()) {
                    choose.append(' ').append(key).append("=\"").append(value1).append('"');
                  }
                }
              }
              choose.append(">");
              // when body
              if (closeToken != firstTag) {
                // when body separate from initial element
                final int matchLocInLine = doc.getOffsetOfLineStart(
                        closeToken.getLine() + 1) + closeToken.getColumn();
                localizedLength = matchLocInLine + closeToken.getLength();
                final String commandBody = doc.getText(bLocalizedLength,
                        matchLocInLine - bLocalizedLength);
                choose.append(commandBody);
              } else {
                choose.append("\n\n");
                localizedLength = doc.getOffsetOfLineStart(closeToken.getLine() + 1)
                        + closeToken.getColumn() + closeToken.getLength();
              }
              // when end
              choose.append("</").append(classicEnd).append(">\n");
              break;
            }
            case 7:
            case 9:
            {
              // copy the text as it is
              final ITokenItem firstTag = liveTreeModel.getStartTag(curr);
              if (firstTag == null) {
                break;
              }
              final int bLocalizedLength = doc.getOffsetOfLineStart(curr.getLine() + 1) + curr.getColumn();
              if (locInDoc == -1) {
                // candidatul de inceput
                locInDoc = bLocalizedLength;
              }
              final int matchLocInLine = doc.getOffsetOfLineStart(
                      firstTag.getLine() + 1) + firstTag.getColumn()
                      + firstTag.getLength();
              localizedLength = matchLocInLine;
              final String commandBody = doc.getText(bLocalizedLength,
                      matchLocInLine - bLocalizedLength);
              choose.append(commandBody).append('\n');
              break;
            }
            //
            default:
            {
              // default ignore
            }
        }
      }
      // append otherwise
      choose.append("<").append(otherwise).append(">\n\n</").append(otherwise).append(">\n");
      // end of the choose section
      choose.append("</").append(endString).append('>');
      // remove processed tokens
      doc.remove(locInDoc, localizedLength - locInDoc);
      // add new code at remove location (pointer)
      String resultCode = doc.corectLineDelimiters(choose.toString());
      doc.insertString(locInDoc, resultCode, null);
      final int line = doc.getLineOfOffset(locInDoc + resultCode.length());
      // ° indent new code
      IndentUtils.indentRange(doc, tag, locInDoc, locInDoc + resultCode.length(), false, false);
      // new record point is ...
      return doc.getOffsetOfLineEnd(line - 2) - 1;
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return -1;
  }

  // ==== extract-to-variable-element ==============================================================

  /**
   * Wrap the selection into a variable element.<br />
   * @param doc The document.
   * @param selStart Selection start.
   * @param selEnd Selection end.
   * @param prompt Name requestor.
   * @param indentPattern The indentation string (tab usually).
   * @return The text edits.
   */
  public static TextEdit createVariableElement(SyntaxDocumentBase doc, int selStart, int selEnd,
      NamePrompt prompt, String indentPattern) {
    try {
      // remove surrounding white space from the selection
      selStart = skipWhitespaceForward(doc, selStart, selEnd);
      selEnd = skipWhitespaceBackward(doc, selStart, selEnd);
      // check if variable body is well-formed
      final String varBody = doc.getText(selStart, selEnd - selStart);
      if (!isWellFormed(varBody)) {
        prompt.showError("The selection must contain only wellformed elements.");
        return null;
      }
      // check if variable is generated inside an element location
      if (!isInsideElement(doc, selStart)) {
        prompt.showError("The selection must be inside of an existing template.");
        return null;
      }
      // read variable name
      final String varName = prompt.askName();
      if (varName == null) {
        return null;
      }
      // compute namespaces in the scope
      ContextResolver resolver = new ContextResolver(selStart, doc);
      ProxyNamespaceMapping selectionNsMapping = resolver.resolveContext()
              .getPrefixNamespaceMapping();
      String[] varDeclarations = computeNamespaceDeclarations(doc, selStart, selectionNsMapping);
      // compute prefix for xslt code
      String xslPrefix = varDeclarations[2];
      // compute
      final CharSequence lineIndent = IndentUtils.computeLineIndent(doc,
              doc.getLineOfOffset(selStart), indentPattern);
      final CharSequence callIndent = lineIndent == null ? "" : lineIndent;
      // generate code
      final StringBuilder varElement = new StringBuilder(callIndent).append('<').append(xslPrefix);
      varElement.append("variable name=\"").append(varName).append("\"");
      varElement.append(">\n");
      varElement.append(varBody).append("\n</").append(xslPrefix).append("variable>");
      // normalize code
      String code = varElement.toString();
      code = doc.corectLineDelimiters(code);
      //
      return new TextEdit(selStart, selEnd - selStart, code);
    } catch (final BadLocationException e) {
      LOG.warn(e.getMessage(), e);
    }
    return null;
  }

  // ==== extract-to-template ======================================================================

  /**
   * Holder for the details of references to the context node embedded in the current XPath.
   */
  static class XPathReference {

    // node()
    public static final byte TYPE_NODE = 0;
    // current()
    public static final byte TYPE_CURRENT = 1;
    // "."
    public static final byte TYPE_DOT = 2;
    // comment()
    public static final byte TYPE_COMMENT = 3;
    // text()
    public static final byte TYPE_TEXT = 4;
    // processing-instruction()
    public static final byte TYPE_PROCESSING_INSTRUCTION = 5;
    // processing-instruction('string' or "string")
    public static final byte TYPE_PI_NAMED = 6;
    private byte kind;
    private int offset;
    private String text;
    /**
     * <code>true</code> if is first time node is refferd in selection.
     */
    private boolean first = false;

    public XPathReference(byte kind, int offset, String text, boolean first) {
      this.kind = kind;
      this.offset = offset;
      this.text = text;
      this.first = first;
    }

    public byte getKind() {
      return kind;
    }

    public int getOffset() {
      return offset;
    }

    public String getText() {
      return text;
    }

    public boolean isFirst() {
      return first;
    }

    @Override
    public String toString() {
      return new StringBuilder(text).append(" - ").append(offset).toString();
    }
  }

  static class QualifiedName {

    // fields
    String localName;
    String namespace;

    /**
     * @param localName The local name.
     * @param namespace The namespace or <code>null</code>.
     */
    public QualifiedName(String localName, String namespace) {
      this.localName = localName;
      this.namespace = namespace;
    }

    @Override
    public boolean equals(Object value) {
      if (value instanceof QualifiedName) {
        final QualifiedName q1 = (QualifiedName) value;
        return Equaler.verifyEquals(localName, q1.localName)
                && Equaler.verifyEquals(namespace, q1.namespace);
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = localName.hashCode();
      if (namespace != null) {
        result += namespace.hashCode();
      }
      return result;
        }

    @Override
    public String toString() {
      final StringBuilder result = new StringBuilder();
      if (namespace != null && !namespace.isEmpty()) {
        result.append(namespace).append('#');
      }
      return result.append(localName).toString();
    }
      }

  static class TypedParam extends QualifiedName {

    String type;

    public TypedParam(String localName, String namespace, String type) {
      super(localName, namespace);
      this.type = type;
    }
  }

  /**
   * Extracts the selection into an xsl:function which receives the context node as the
   * <code>context</code> parameter.
   * @param doc      Source.
   * @param selStart Selection start.
   * @param selEnd   End of selection.
   * @param prompt   Requestor.
   * @param indent   Identation string.
   * @return The edits: the function call (the variable content is replaced when the selection is
   *         the whole content of a variable), the function declaration and, if needed, the
   *         namespace declaration of the function prefix.
   */
  public static TextEdit[] createFunctionFromSelection(SyntaxDocumentBase doc,
          int selStart, int selEnd, NamePrompt prompt,
          String indent) {
    try {
      // remove surrounding white space from the selection
      selStart = skipWhitespaceForward(doc, selStart, selEnd);
      selEnd = skipWhitespaceBackward(doc, selStart, selEnd);
      // check if template body is well-formed
      final String templateBody = doc.getText(selStart, selEnd - selStart);
      if (!isWellFormed(templateBody)) {
        prompt.showError("The selection must contain only wellformed elements.");
        return null;
      }
      final ITokenItem parentToken = getElementAtOffset(doc, selStart);
      if (parentToken == null) {
        prompt.showError("The selection must be inside of an existing template.");
        return null;
      }
      // compute variable context
      boolean varContext = false;
      int variableStart = -1;
      int variableEnd = -1;
      if (parentToken.getType() == 1) {
        final String parentName = parentToken.getName();
        if (parentName.equals("variable") || parentName.endsWith(":variable")) {
          // be sure the selection matches the content exactly
          final ITokenItem startTag = doc.getLiveTreeModel().getStartTag(parentToken);
          if (startTag != null && startTag.getType() == 3) {
            // component of closing tag
            final ITokenItem matchClosing = parentToken.getMatchingTokenItem();
            final int matchPos = doc.getOffsetOfLineStart(matchClosing.getLine() + 1)
                + matchClosing.getColumn();
            final String rest = doc.getText(selEnd, matchPos - selEnd);
            // The function call replaces the variable content only when nothing but whitespace
            // follows the selection up to the closing tag.
            if (rest.trim().isEmpty()) {
              varContext = true;
              variableStart = doc.getOffsetOfLineStart(startTag.getLine() + 1)
                  + startTag.getColumn();
              variableEnd = matchPos + matchClosing.getLength();
            }
          }
        }
      }
      // compute place to insert generated template
      final int[] templateLocationAndParameters = findTemplateInsertionPoints(doc, selStart);
      // Both points are needed: the top-level line start for the function and the root start tag
      // for a possible namespace declaration.
      if (templateLocationAndParameters[0] == -1 || templateLocationAndParameters[1] == -1) {
        prompt.showError("Could not find a place to insert the template.");
        return null;
      }
      // read function name
      String functionName = prompt.askName();
      if (functionName == null) {
        return null;
      }
      // collect all referenced nodes in XPath expression
      final XPathReference[] referenceIndices = findContextReferences(doc, selStart, templateBody);
      // compute namespaces in the scope
      ContextResolver resolver = new ContextResolver(selStart, doc);
      ProxyNamespaceMapping selectionNsMapping = resolver.resolveContext()
          .getPrefixNamespaceMapping();
      //
      String prefix = BasicXmlUtil.getProxy(functionName);
      if (prefix != null && !prefix.isEmpty()) {
        functionName = BasicXmlUtil.getLocalName(functionName);
      } else {
        // A function name without a prefix gets the default prefix, and its namespace is declared
        // on the root element when no mapping for it exists.
        prefix = "oxy";
      }
      String ns = "http://www.valtevik.com/oxy";
      String findSimple = selectionNsMapping.getNamespaceForPrefix(prefix);
      boolean addSimple = false;
      if (findSimple == null) {
        addSimple = true;
      }
      //
      String[] decls = computeNamespaceDeclarations(doc, selStart, selectionNsMapping);
      String namespaceDeclarations = decls[0];
      String simpleNS = decls[1];
      String xslPrefix = decls[2];

      // Prepare edits.
      StringBuilder replacement = new StringBuilder();
      int start = 0;
      // Handle the variable element case
      if (varContext) {
        replacement.append(" select=\"");
        start = replacement.length();
        // Always passes the context node as the single argument, matching the one context
        // parameter of the generated function.
        replacement.append(prefix).append(':').append(functionName).append("(.)\"");
        replacement.append("/>");

      } else {
        replacement.append('<').append(xslPrefix).append("sequence select=\"");
        start = replacement.length();
        replacement.append(prefix).append(':').append(functionName).append("(.)\"");
        replacement.append(simpleNS);
        replacement.append("/>");
      }

      // prepare template code
      final String templateStart = "<" + xslPrefix + "function";
      final String templateEnd = "</" + xslPrefix + "function>";
      final StringBuilder templateCode = new StringBuilder(templateStart);
      templateCode.append(" name=\"").append(prefix).append(':').append(functionName).append(
              "\"");
      templateCode.append(namespaceDeclarations).append(">\n");
      //
      templateCode.append('<').append(xslPrefix).append("param name=\"context\" as=\"node()\"/>\n");
      // update body
      String transformedBody = prefixContextReferences(templateBody, referenceIndices);
      transformedBody = prefixAttributeAccess(transformedBody);
      templateCode.append(transformedBody).append("\n").append(templateEnd).append("\n");
      //
      int editCount = addSimple ? 3 : 2;
      if (varContext) {
        editCount++;
      }
      TextEdit[] result = new TextEdit[editCount];
      if (varContext) {
        // Replace the whole content of the variable
        result[0] = new TextEdit(variableStart, variableEnd - variableStart, "");
        result[1] = new TextEdit(variableStart, 0, doc.corectLineDelimiters(replacement.toString()));
      } else {
        // the function call
        final int selStFin = selStart + start + functionName.length() + prefix.length() + 3;
        result[0] = new TextEdit(selStart, selEnd - selStart, doc.corectLineDelimiters(replacement.toString()),
            selStart + start, selStFin);
      }
      // the function
      result[varContext ? 2 : 1] = new TextEdit(templateLocationAndParameters[0], 0,
          doc.corectLineDelimiters(templateCode.toString()));
      // ns mapping
      if (addSimple) {
        StringBuilder mappingSB = new StringBuilder("\n").append(indent).append("xmlns:");
        mappingSB.append(prefix).append("=\"").append(ns).append('"');
        result[varContext ? 3 : 2] = new TextEdit(templateLocationAndParameters[1], 0, mappingSB.toString());
      }
      return result;
    } catch (final BadLocationException e) {
      LOG.warn(e.getMessage(), e);
    }
    return null;
  }

  /**
   * Compute references to context in XPath 1.0
   * @param doc           The document.
   * @param selectionFrom Selection start offset.
   * @param body          The selected text.
   * @return The references to the context node found in the body.
   */
  static XPathReference[] findContextReferences(SyntaxDocumentBase doc, int selectionFrom,
          String body) {
    final List< XPathReference> result = new ArrayList<>();
    // limited set of patterns to optimize the performance
    final String[] patterns = new String[] {"node()", "current()", ".", "comment()", "text()",
      "processing-instruction("};
    for (final String token : patterns) {
      byte type = XPathReference.TYPE_NODE;
      if (token.startsWith("n")) {
        type = XPathReference.TYPE_NODE;
      } else if (token.startsWith("cu")) {
        type = XPathReference.TYPE_CURRENT;
      } else if (token.startsWith(".")) {
        type = XPathReference.TYPE_DOT;
      } else if (token.startsWith("co")) {
        type = XPathReference.TYPE_COMMENT;
      } else if (token.startsWith("te")) {
        type = XPathReference.TYPE_TEXT;
      } else if (token.startsWith("pr")) {
        type = XPathReference.TYPE_PROCESSING_INSTRUCTION;
      }

      final List< XPathReference> ctxRef = findReferencesOfType(doc, selectionFrom, body, type,
              token, false);
      result.addAll(ctxRef);
    }
    return result.toArray(new XPathReference[0]);
  }

  /**
   * Supposing the cursor is in a state where it can start a Xpath expression, find all references
   * of given type to relative context node.
   * @param doc       The document.
   * @param offset    Refactoring selection start offset.
   * @param body      The selection body.
   * @param type      The reference type.
   * @param token     Token to search.
   * @param fullToken Passed to the token lookup.
   */
  private static List<XPathReference> findReferencesOfType(SyntaxDocumentBase doc, int offset,
          String body, byte type, String token, boolean fullToken) {
    final List<XPathReference> xpathReferences = new ArrayList<>();
    boolean firstRef = true;
    // pos where is parsed the next char
    int nextPosToSearch = body.indexOf(token);
    byte locType = type;
    String locToken = token;
    while (nextPosToSearch != -1) {
      // once a named processing instruction is found the type stays TYPE_PI_NAMED
      if (XPathReference.TYPE_PROCESSING_INSTRUCTION == locType) {
        if (body.length() <= nextPosToSearch + token.length()) {
          // ° no parethesis at the end
          return xpathReferences;
        }
        final int cp = body.indexOf(')', nextPosToSearch);
        if (cp == -1) {
          // ° pass processing-instruction ()
          return xpathReferences;
        } else if (cp > nextPosToSearch + token.length()) {
          // ° with parethesis (curly or apostrophes)
          locType = XPathReference.TYPE_PI_NAMED;
          // For "processing-instruction('x')" the stored token covers the whole call up to and
          // including the closing parenthesis.
          locToken = body.substring(nextPosToSearch, cp + 1);
          firstRef = true;
        } else {
          locToken = token + ")";
        }
      }
      // The lookup position is one past the match start, so the token found is the one that
      // contains the first character of the match.
      if (isXPathReferenceOfType(doc, offset + nextPosToSearch + 1, locType, fullToken)) {
        final XPathReference ctxRef = new XPathReference(locType, nextPosToSearch, locToken, firstRef);
        xpathReferences.add(ctxRef);
        firstRef = false;
      }
      // The search resumes one character after the previous match, not after its end. Overlapping
      // matches are therefore still found. For ".", every dot is tested, including the dots inside
      // "..".
      nextPosToSearch = body.indexOf(token, nextPosToSearch + 1);
    }
    return xpathReferences;
  }

  /**
   * @return <code>true</code> if there is an valid reference of given type.
   */
  private static boolean isXPathReferenceOfType( final SyntaxDocumentBase doc, final int pos, final byte type, final boolean fullToken ) {
    final TokenState token;
    boolean result = false;
    try {
      token = TokenLookup.lookup(doc, pos, fullToken);
      if (token == null) {
        // ° cursor is outside an XPath
        return false;
      }
      if (!"XQUERY-XPATH".equals(token.getLanguage()) || token.getKind() != 1) {
        return false;
      }
      switch (type) {
        case XPathReference.TYPE_NODE:
          case XPathReference.TYPE_CURRENT:
          case XPathReference.TYPE_COMMENT:
          case XPathReference.TYPE_TEXT:
          case XPathReference.TYPE_PROCESSING_INSTRUCTION:
          case XPathReference.TYPE_PI_NAMED:
        {
          // Node tests share lexer code 16 and the dot has code 25. Only tokens of kind 1 in the
          // XPath language count.
          result = token.getCode() == 16;
          break;
        }
        case XPathReference.TYPE_DOT:
        {
          result = token.getCode() == 25;
          break;
        }
        default:
        {
          result = false;
          break;
        }
      }
    } catch (final BadLocationException ex) {
      // ° invalid location
      result = false;
    }
    return result;
  }

  /**
   * Use it to prefix all non resolved context node references appearing in a XPath from a selected
   * template.
   * @param oldTemplate Refactoring selection body.
   * @param references  The references to prefix. They are sorted by descending offset.
   */
  private static String prefixContextReferences(String oldTemplate, XPathReference[] references) {
    StringBuilder builder = new StringBuilder(oldTemplate);
    if (references.length > 0) {
      // work from back offset, so that all older references can keep its index
      Arrays.sort(references, new Comparator<XsltRefactoring.XPathReference>() {
        @Override
        public int compare(XPathReference o1, XPathReference o2) {
          // Sorts by descending offset so that replacing or inserting text at one reference never
          // shifts the offsets of the references still to be processed.
          return o2.offset - o1.offset;
        }
      });
      for (int i = 0; i < references.length; i++) {
        final int currOffset = references[i].getOffset();
        // .
        switch (references[i].getKind()) {
          case XPathReference.TYPE_DOT:
          {
            // replace the dot
            builder.replace(currOffset, currOffset + 1, "$context");
            break;
          }
          default:
          {
            // insert before reference
            if (currOffset == 0
                    || !builder.substring(currOffset - 1, currOffset).equals("/")) {
              builder.insert(currOffset, "$context/");
            }
          }
        }
      }
      oldTemplate = builder.toString();
    }
    return oldTemplate;
  }

  /**
   * @param inputString Input string.
   * @return The input where each attribute access not preceded by a slash is prefixed with
   *         <code>$context/</code>.
   */
  private static String prefixAttributeAccess(String inputString) {
    // list of processed @ positions
    List<Integer> atPositions = new ArrayList<>();
    int nextPosition = inputString.indexOf('@');
    String result = inputString;
    while (nextPosition != -1) {
      atPositions.add(nextPosition);
      nextPosition = inputString.indexOf('@', nextPosition + 1);
    }
    if (!atPositions.isEmpty()) {
      Collections.reverse(atPositions);
      for (final Integer position : atPositions) {
        // Positions are applied from the last '@' backwards so each insertion leaves the offsets
        // of earlier positions unchanged. An '@' at index 0 makes substring(-1, 1) throw.
        if (!result.substring(position - 1, position + 1).equals("/@")) {
          result = result.substring(0, position) + "$context/"
                  + result.substring(position,
                  result.length());
        }
      }
    }
    return result;
  }

  // ==== findEnclosingChoose ======================================================================

  public static ITokenItem findEnclosingChoose(SyntaxDocumentBase doc, int offset) {
    if (doc != null) {
      try {
        final LiveTreeModel lt = doc.getLiveTreeModel();
        if (lt != null) {
          final int line = doc.getLineOfOffset(offset);
          int column = doc.getColumnOfOffset(offset);
          // ° increase the cursor column. Otherwise the initial position is not processed
          final CharSequence ls = doc.getLineText(line);
          final int length = ls.length();
          // The column is moved one right so that an item starting exactly at the offset is found.
          if (column < length) {
            column++;
          }
          final ITokenItem cr = lt.findItem(line, column, true);
          if (cr != null) {
            final ITokenItem[] ancestors = lt.getAncestors(cr);

            // search for first choose element
            for (int i = ancestors.length - 1; i >= 0; i--) {
              // namespace aware
              final String name = ancestors[i].getName();
              if ("choose".equals(name) || name.endsWith(":choose")) {
                return ancestors[i];
              }
            }
            return null;
          }
        }
      } catch (final BadLocationException e) {
        LOG.error(e.getMessage(), e);
      }
    }
    return null;
  }

  // ==== convertChooseToIf ========================================================================
  public static int convertChooseToIfs(SyntaxDocumentBase doc, ITokenItem choose, String indent) {
    try {
      final LiveTreeModel li = doc.getLiveTreeModel();
      if (li == null || !(choose instanceof ElementTokenItem)) {
        return -1;
      }
      int bOffsetOfChoose = doc.getOffsetOfLineStart(choose.getLine() + 1) + choose.getColumn();
      final ITokenItem matchingClose = choose.getMatchingTokenItem();
      if (matchingClose == null) {
        return -1;
      }
      int eOffsetOfChoose = doc.getOffsetOfLineStart(
              matchingClose.getLine() + 1) + matchingClose.getColumn()
              + matchingClose.getLength();
      final List< ITokenItem> kids = li.getChildren(choose);
      if (kids.isEmpty()) {
        // nothing to do here
        return -1;
      }
      // get attributes maps of choose
      final Map< String, String>[] chooseMaps = getAttributeMaps(doc, choose);
      final Map< String, String>[] allMaps = new Map[2];
      allMaps[0] = new LinkedHashMap< String, String>(chooseMaps[0]);
      allMaps[1] = new LinkedHashMap< String, String>(chooseMaps[1]);
      //
      final String namespace = BasicXmlUtil.getProxy(choose.getName());
      String ifName = "if";
      if (namespace != null && namespace.length() > 0) {
        ifName = namespace + ":" + ifName;
      }
      final StringBuilder ifs = new StringBuilder();
      // test expressions of the previous when branches
      final List< String> previous = new ArrayList<>();
      for (final ITokenItem curr : kids) {
        if (!curr.isStart()) {
          continue;
        }
        String tokenVal = curr.getName();
        if ("when".equals(tokenVal) || tokenVal.endsWith(":when")) {
          final Map< String, String>[] maps = getAttributeMaps(doc, curr);
          // get test value and discard it from attributes map
          final String test = maps[1].get("test");
          maps[1].remove("test");
          // get body
          final ITokenItem firstToken = li.getStartTag(curr);
          if (test != null && firstToken instanceof XmlElementItem) {
            final int bOffset = doc.getOffsetOfLineStart(firstToken.getLine() + 1)
                    + firstToken.getColumn() + firstToken.getLength();
            final ITokenItem matchingTokenItem = curr.getMatchingTokenItem();
            if (matchingTokenItem != null) {
              final int eOffset = doc.getOffsetOfLineStart(
                      matchingTokenItem.getLine() + 1) + matchingTokenItem.getColumn();
              final String body = doc.getText(bOffset, eOffset - bOffset);
              if (ifs.length() != 0) {
                ifs.append('\n');
              }
              ifs.append('<').append(ifName);
              // choose attributes completed with the when attributes
              final Map< String, String> attMap = new LinkedHashMap< String, String>(
                      chooseMaps[0]);
              attMap.putAll(maps[0]);
              // allMaps gathers the attributes of every branch, so the otherwise branch carries
              // the union of the choose, when and otherwise attributes. Later branches overwrite
              // earlier values with the same key.
              allMaps[0].putAll(maps[0]);
              final Map< String, String> letMap = new LinkedHashMap< String, String>(
                      chooseMaps[1]);
              letMap.putAll(maps[1]);
              allMaps[1].putAll(maps[1]);
              maps[1].remove("test");
              allMaps[1].remove("test");
              if (!attMap.isEmpty()) {
                for (final Iterator< String> i = attMap.keySet().iterator(); i.hasNext();) {
                  final String key = i.next();
                  final String value = attMap.get(key);
                  if (value != null && !value.trim().isEmpty()) {
                    ifs.append(' ').append(key).append("=\"").append(value).append('"');
                  }
                }
              }
              // test attribute
              ifs.append(" test=\"").append(previous.isEmpty() ? test : "(" + test + ")");
              // Each branch is guarded by the negation of all earlier tests, which keeps choose
              // semantics once the branches are separate ifs. For example, the third when with
              // test "c" becomes test="(c) and not(a) and not(b)".
              if (!previous.isEmpty()) {
                ifs.append(" and ");
                ifs.append(buildNotConditions(previous));
              }
              ifs.append("\"");
              //
              if (!letMap.isEmpty()) {
                for (final Iterator< String> i = letMap.keySet().iterator(); i.hasNext();) {
                  final String key = i.next();
                  final String value = letMap.get(key);
                  if (value != null && !value.trim().isEmpty()) {
                    ifs.append(' ').append(key).append("=\"").append(value).append('"');
                  }
                }
              }
              // the content of when
              ifs.append(">");
              ifs.append(body);
              ifs.append("</").append(ifName).append(">");
            }
          }
          // The test is recorded even when the branch was skipped, so later branches still exclude
          // it. A null test ends up as "not(null)".
          previous.add(test);
        } else if ("otherwise".equals(tokenVal) || tokenVal.endsWith(":otherwise")) {
          //
          int bOffset = doc.getOffsetOfLineStart(curr.getLine() + 1) + curr.getColumn()
                  + curr.getLength();
          if (curr.getType() == 1) {
            // we have complex declaration of element
            final ITokenItem sTag = li.getStartTag(curr);
            bOffset = doc.getOffsetOfLineStart(
                    sTag.getLine() + 1) + sTag.getColumn() + sTag.getLength();
          }
          final ITokenItem matchingTokenItem = curr.getMatchingTokenItem();
          if (matchingTokenItem != null) {
            final int eOffset = doc.getOffsetOfLineStart(
                    matchingTokenItem.getLine() + 1) + matchingTokenItem.getColumn();
            final String body = doc.getText(bOffset, eOffset - bOffset);
            final Map< String, String>[] maps = getAttributeMaps(doc, curr);
            // choose, when and otherwise attributes
            allMaps[0].putAll(maps[0]);
            allMaps[1].putAll(maps[1]);
            if (ifs.length() != 0) {
              ifs.append('\n');
            }
            ifs.append('<').append(ifName);
            if (!allMaps[0].isEmpty()) {
              for (final Iterator< String> i = allMaps[0].keySet().iterator(); i.hasNext();) {
                String key = i.next();
                String value = allMaps[0].get(key);
                if (value != null && !value.trim().isEmpty()) {
                  ifs.append(' ').append(key).append("=\"").append(value).append('"');
                }
              }
            }
            // test attribute
            ifs.append(" test=\"");
            // The otherwise test is only the chained negations. With no when branch before it, the
            // test attribute is empty.
            final String notConditions = buildNotConditions(previous);
            ifs.append(notConditions).append("\"");
            //
            if (!allMaps[1].isEmpty()) {
              for (final Iterator< String> i = allMaps[1].keySet().iterator(); i.hasNext();) {
                final String key = i.next();
                final String value = allMaps[1].get(key);
                if (value != null && !value.trim().isEmpty()) {
                  ifs.append(' ').append(key).append("=\"").append(value).append('"');
                }
              }
            }
            // the content of otherwise
            ifs.append(">");
            ifs.append(body).append("</").append(ifName).append(">");
          }
        }
      }
      // ° end processing tree -> replace choose element by new content
      doc.remove(bOffsetOfChoose, eOffsetOfChoose - bOffsetOfChoose);
      // add new code at remove location (pointer)
      final String resultCode = doc.corectLineDelimiters(ifs.toString());
      doc.insertString(bOffsetOfChoose, resultCode, null);
      final int line = doc.getLineOfOffset(bOffsetOfChoose + resultCode.length());
      // ° indent new code
      IndentUtils.indentRange(doc, indent, bOffsetOfChoose, bOffsetOfChoose + resultCode.length(),
              false, false);
      // new record point is ...
      return doc.getOffsetOfLineEnd(line ) - 1;
    } catch (final BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return -1;
  }

  /**
   * @param previous Test expressions.
   * @return Chained not clauses.
   */
  private static String buildNotConditions(final List< String> previous) {
    final StringBuilder builder = new StringBuilder();
    if (previous != null && !previous.isEmpty()) {
      for (final String curr : previous) {
        if (builder.length() != 0) {
          builder.append(" and ");
        }
        builder.append("not(").append(curr).append(')');
      }
    }
    return builder.toString();
  }

  // ==== createFunctionCall ======================================================================

  public static TextEdit[] createFunctionCall(SyntaxDocumentBase doc, int selStart, int selEnd,
          NamePrompt prompt, Map<Integer, Set<TokenInfo>> variableRes) {
    TextEdit[] result = null;
    int[] templateLocationAndParameters = findTemplateInsertionPoints(doc, selStart);
    if (templateLocationAndParameters[0] != -1 && templateLocationAndParameters[1] != -1) {
      String functionName = prompt.askName();
      if (functionName != null) {
        try {
          ContextResolver resolver = new ContextResolver(selStart, doc);
          ProxyNamespaceMapping selectionNsMapping = resolver.resolveContext()
                  .getPrefixNamespaceMapping();
          String prefix = BasicXmlUtil.getProxy(functionName);
          if (prefix == null || prefix.isEmpty()) {
            prefix = "fn";
            // A name without a prefix gets the default prefix, and the name keeps it, so both the
            // call and the declaration use the qualified name.
            functionName = prefix + ":" + functionName;
          }
          String ns = "http://www.example.com/fn";
          String findNs = selectionNsMapping.getNamespaceForPrefix(prefix);
          final String selectionString = doc.getText(selStart, selEnd - selStart).trim();
          final String[] xslPrefixes = selectionNsMapping.getPrefixesForNamespace("http://www.w3.org/1999/XSL/Transform");
          final Set< String> newProxies = new LinkedHashSet<String>();
          final Set< String> oldFunctionNames = new LinkedHashSet<String>();
          // collect the prefixes used in the selection and the referenced variable names
          if (variableRes != null) {
            for (final Integer line : variableRes.keySet()) {
              final int locLine = line;
              final Set< TokenInfo> currLine = variableRes.get(Integer.valueOf(locLine));
              for (final TokenInfo token : currLine) {
                String tkValue = doc.getText(doc.getOffsetOfLineStart(locLine)
                        + token.offsetInLine, token.length);
                switch (token.sId) {
                // A variable reference: strip the '$', record the name as a function argument,
                // then fall through to collect its prefix.
                case 14:
                {
                  tkValue = tkValue.substring(1);
                  oldFunctionNames.add(tkValue);
                  // falls through to collect the prefix
                }
                case 8:
                case 15:
                case 16:
                {
                  final int comaPos = tkValue.indexOf(':');
                  if (comaPos != -1) {
                    newProxies.add(tkValue.substring(0, comaPos));
                  }
                  break;
                }
                default:
                {
                  // does nothing
                }
                }
              }
            }
          }
          if (doc.getLiveTreeModel().findTokenAt(doc.getLineOfOffset(selStart),
                  doc.getColumnOfOffset(selStart), false, false) == null) {
            // ° nothing to work on
            return null;

          }
          // end compute appendLoc
          int appendOffset = templateLocationAndParameters[0];
          // target context
          final ProxyNamespaceMapping retained = new ContextResolver(appendOffset, doc)
                  .resolveContext()
                  .getPrefixNamespaceMapping();
          if (LOG.isDebugEnabled()) {
            LOG.debug("Initial: " + selectionNsMapping);
            LOG.debug("Insertion: " + retained);
          }
          // ° compute mappings to retain
          final ProxyNamespaceMapping complement = (ProxyNamespaceMapping) selectionNsMapping
                  .getMappingsFromAncestor(retained);
          if (LOG.isDebugEnabled()) {
            LOG.debug("Diff: " + complement);
          }
          if (newProxies.isEmpty()) {
            // ° remove all
            complement.clear();
          } else if (!complement.getProxies().isEmpty()) {
            // ° remove only unused proxies
            complement.getProxies().retainAll(newProxies);
          }
          // add missing namespace if nedded
          if (findNs == null) {
            complement.addMapping(prefix, ns);
          }

          // Uses the last prefix bound to the XSLT namespace. The array must not be empty. An
          // empty string prefix (the default namespace) gets no colon.
          String functionDeclaration = buildFunctionDeclaration(xslPrefixes[xslPrefixes.length - 1].isEmpty() ? "" : xslPrefixes[xslPrefixes.length - 1] + ":", functionName, selectionString, oldFunctionNames);

          // ° compute namespace declarations
          final StringBuilder namespaces = new StringBuilder();
          if (!complement.getProxies().isEmpty()) {
            for (final String proxyName : (List<String>) (List) complement.getProxies()) {
              if (proxyName == null || proxyName.length() <= 0) {
                continue;
              }
              namespaces.append("\nxmlns:").append(proxyName).append("=\"");
              namespaces.append(complement.getNamespaceForPrefix(proxyName)).append("\"");
            }
          }
          functionDeclaration = doc.corectLineDelimiters(functionDeclaration);
          final StringBuilder replacement = new StringBuilder(functionName).append('(');
          if (!oldFunctionNames.isEmpty()) {
            boolean firstArgument = true;
            for (final String varName : oldFunctionNames) {
              if (!firstArgument) {
                replacement.append(", ");
              }
              firstArgument = false;
              replacement.append('$').append(varName);
            }
          }
          replacement.append(')');
          boolean namespaceDecl = namespaces.length() > 0;
          result = new TextEdit[namespaceDecl ? 3 : 2];
          //
          if (appendOffset < selStart) {
            result[0] = new TextEdit(selStart, selEnd - selStart,
                    replacement.toString());
            result[1] = new TextEdit(appendOffset, 0, functionDeclaration);
          } else {
            final int selLength = selEnd - selStart;
            result[0] = new TextEdit(selStart, selLength,
                    replacement.toString());
            // Same offset shift as in createVariableFromSelection: the function is declared after
            // the selection, so its offset is moved by the length difference between the
            // replacement call and the removed selection.
            result[1] = new TextEdit(appendOffset - selLength + replacement.length(), 0,
                    functionDeclaration);
          }
          if (namespaceDecl) {
            // namespaces added on complement location
            result[2] = new TextEdit(templateLocationAndParameters[1], 0, namespaces.toString());
          }
        } catch (final BadLocationException e) {
          LOG.error(e.getMessage(), e);
        }
      }
    }
    return result;
  }

  /**
   * @param tunit            The XSLT prefix, including the colon.
   * @param functionName     The function name.
   * @param selectionString  The expression returned by the function.
   * @param oldFunctionNames The names of the function parameters.
   * @return The function declaration.
   */
  private static String buildFunctionDeclaration(final String tunit, final String functionName, final String selectionString, final Set< String> oldFunctionNames) {
    final StringBuilder result = new StringBuilder("<").append(tunit).append("function ");
    // name
    result.append("name=\"").append(functionName).append("\"").append(">\n");
    if (!oldFunctionNames.isEmpty()) {
      for (final String varName : oldFunctionNames) {
        result.append('<').append(tunit).append("param name=\"").append(varName).append("\"/>\n");
      }
    }
    // ° body
    result.append('<').append(tunit).append("sequence select=\"").append(selectionString).append("\"/>\n");
    result.append("</").append(tunit).append("function>\n");
    return result.toString();
  }

  // ° helper

  /**
   * Used to get <code>xsl:when, xsl:otherwise</code> atributes mapping.
   * @param doc  The document.
   * @param curr The element.
   * @return Attributes maps. The 0 index holds the namespace declarations, the second the rest
   *         of the attributes with escaped values.
   */
  @SuppressWarnings("unchecked")
  private static Map<String, String>[] getAttributeMaps(SyntaxDocumentBase doc, ITokenItem curr) {
    final Map<String, String> mappingPredefined = new LinkedHashMap<>();
    final Map<String, String> attributesMap = new LinkedHashMap<>();
    try {
      final Attribute[] attributes = AttributeUtil.getAttributes(new ProxyNamespaceMapping(),
          (XmlTokenItem) curr,
          doc);
      for (final Attribute attr : attributes) {
        // Any attribute whose qualified name starts with "xmlns" is treated as a namespace
        // declaration and kept unescaped.
        if (attr.getQName().startsWith("xmlns")) {
          mappingPredefined.put(attr.getQName(), attr.getValue());
        } else {
          String attrXml = BasicXmlUtil
                  .escape(attr.getValue(), new BasicXmlUtil.EscapeSelectionOptions(
                          false, false, false, false, true, false, false, false, 0,
                          false, false));
          attributesMap.put(attr.getQName(), attrXml);
        }
      }
    } catch (final BadLocationException e) {
      // ignore
    }
    return new Map[] {mappingPredefined, attributesMap};
  }

  /**
   * @param doc    The document.
   * @param offset Search location.
   * @return Test expression values of tests from te
   *         <code>xsl:if</code> or <code>xsl:when</code> immediately before location.
   */
  public static List<String> getPrecedingTests(SyntaxDocumentBase doc, int offset) {
    final List<String> result = new ArrayList<>();
    final LiveTreeModel liveTreeModel = doc.getLiveTreeModel();
    if (liveTreeModel != null) {
      // The argument is passed as a line, one less than the given value.
      final ITokenItem next = liveTreeModel.getItemAtLine(offset - 1);
      if (next != null) {
        try {
          // start managing now
          if ("if".equals(BasicXmlUtil.getLocalName(next.getName()))) {
            final String value = getTestAttribute(next, doc);
            if (value != null && !value.trim().isEmpty()) {
              result.add(value);
            }
          } else if ("choose".equals(BasicXmlUtil.getLocalName(next.getName()))) {
            // all children which are when
            for (final ITokenItem obj : liveTreeModel.getChildren(next)) {
              if ("when".equals(BasicXmlUtil.getLocalName(obj.getName()))) {
                final String value = getTestAttribute(obj, doc);
                if (value != null && !value.trim().isEmpty()) {
                  result.add(value);
                }
              }
            }
          } else {
            // nothing to do
          }
        } catch (final BadLocationException e) {
          // ignore
        }
      }
    }
    // An empty result is reported as null, never as an empty list.
    return result.isEmpty() ? null : result;
  }

  private static String getTestAttribute(ITokenItem token, SyntaxDocumentBase doc)
          throws BadLocationException {
    // try to find test attribute
    final Attribute[] attributes = AttributeUtil.getAttributes((ProxyNamespaceMapping) null,
            (XmlTokenItem) token, doc);
    if (attributes != null) {
      for (final Attribute currAtt : attributes) {
        if ("test".equals(currAtt.getLocalName())) {
          return currAtt.getValue();
        }
      }
    }
    return null;
  }

}
