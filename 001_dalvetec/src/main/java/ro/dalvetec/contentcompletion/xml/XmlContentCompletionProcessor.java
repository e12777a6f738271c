/*
 * Computes content-completion proposals for an XML text editor from the token under the caret.
 * computeProposals chooses a branch by the token's numeric type and derives "skip", the text
 * before the caret that a proposal replaces. It then asks XmlCompletionUtil for element,
 * attribute-value or entity proposals, or uses the fixed tables here for processing-instruction
 * names, pseudo-attributes and their values. The result carries the skip text, the proposal list
 * and an invokeLater flag. The list is also cached in a field until the next call or
 * resetProposals. Other methods answer start, end and activation character checks, and look up
 * annotations and entity text through the schema manager.
 */
package ro.dalvetec.contentcompletion.xml;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.UnescapeParseException;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.ElementCompletionItem;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.document.DocumentUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.parser.IDValue;
import ro.dalvetec.xml.xpath.XPathEvaluator;

/**
 * Generic XML content completion processor.
 */
public class XmlContentCompletionProcessor implements ContentCompletionProcessor {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlContentCompletionProcessor.class.getName());
  /**
   * Content completion helper.
   */
  private XmlCompletionUtil completionHelper;

  /**
   * The document type provider of the current XML editor.
   */
  private DocumentTypeProvider xmlEditor;
  
  /**
   * Cached content completion proposals.
   */
  private List<CompletionItem> proposals;

  /**
   * Start string of a XSL stylesheet processing instruction.
   */
  private static final String STYLESHEET_PI_START = "<?xml-stylesheet ";
  /**
   * Start string of a XML declaration.
   */
  private static final String XML_DECL_START = "<?xml ";
  /**
   * Start string of an xml-model PI.
   */
  private static final String MODEL_PI_START = "<?xml-model ";
  /**
   * Start string of an Oxygen PI.
   */
  private static final String OXYGEN_PI_START = "<?oxygen ";
  /**
   * All the chars that can be a word separator.
   */
  public static final char[] NAME_BOUNDARY_CHARS = new char[] {
      ' ', '/', ':', '$', '(', '[', '|', '{',
      '#'};

  /**
   * All the chars that can be the start of a markup and therefore of a new
   * tag or a content.
   */
  public static final char[] MARKUP_START_CHARS = new char[] {
      '<', '\'', '"', '&', '>', ' ', ':', '?'
  };
  /**
   * All characters that can be the start of the attribute name, either in
   * a normal attribute or in a PI.
   */
  private static final char[] ATTRIBUTE_START_CHARS = new char [] {
    '\'', '"', '>', ' ', ':', '?'
  };
  /**
   * Any character that can close a tag, an entity or an attribute name.
   */
  private static final char[] END_CHARS = new char[] {
    ' ', '\t', '*', '.', ')', ']', '=', '}'
  };

  /**
   * Any character that can close normal text.
   */
  private static final char[] TEXT_END_CHARS = new char[] {
    ' ', '\t', '>', ';', '?', ')', ']'
  };

  /**
   * Constant value used for sorting namespace prefix proposals
   */
  private static final ImmutableList<String> KNOWN_NAMESPACES = ImmutableList.of(
      "http://www.w3.org/1999/XSL/Transform",
      "http://schemas.xmlsoap.org/wsdl/",
      "http://www.w3.org/2001/XMLSchema"
  );
  
  /**
   * XML declaration completion.
   */
  private static final CompletionItem XML_DECLARATION_PROPOSAL =
      new SimpleCompletionItem(
          2, 
          XML_DECL_START.trim(),
          "<?xml version=\"\"?>", 
          "", 
          XML_DECL_START.length() + "version=\"".length(), 
          10);
  
  /** Completions for the <?xml-model ?>, <?xml-stylesheet ?> and <?oxygen ?> PIs. */
  private static final ImmutableList<CompletionItem> PI_PROPOSALS = ImmutableList.of(
      new SimpleCompletionItem(2, MODEL_PI_START.trim(),
          MODEL_PI_START.trim() + " href=\"\"?>", "",
          MODEL_PI_START.length() + "href=\"".length(), 10),
      new SimpleCompletionItem(2, STYLESHEET_PI_START.trim(),
          STYLESHEET_PI_START.trim() + " type=\"\" href=\"\"?>", "",
          STYLESHEET_PI_START.length() + "type=\"".length(), 10),
      new SimpleCompletionItem(2, OXYGEN_PI_START.trim(),
          OXYGEN_PI_START.trim() + " ?>", "",
          OXYGEN_PI_START.length(), 10)
      );

  /** Usual attributes of an <?xml-stylesheet ?> PI */
  private static final ImmutableSet<CompletionItem> STYLESHEET_ATTRIBUTE_PROPOSALS = 
      ImmutableSet.of(
          new SimpleCompletionItem(2, "alternate", "alternate=\"\"", "", "alternate=\"".length(), 11),
          new SimpleCompletionItem(2, "charset", "charset=\"\"", "", "charset=\"".length(), 11),
          new SimpleCompletionItem(2, "href", "href=\"\"", "", "href=\"".length(), 11),
          new SimpleCompletionItem(2, "media", "media=\"\"", "","media=\"".length(), 11),
          new SimpleCompletionItem(2, "title", "title=\"\"", "", "title=\"".length(), 11),
          new SimpleCompletionItem(2, "type", "type=\"\"","","type=\"".length(), 11));

  /** Usual attributes of an <?xml ?> declaration */
  private static final ImmutableSet<CompletionItem> XML_DECL_ATTRIBUTE_PROPOSALS = 
      ImmutableSet.of(
          new SimpleCompletionItem(2, "encoding", "encoding=\"\"", "", "encoding=\"".length(), 11),
          new SimpleCompletionItem(2, "standalone", "standalone=\"\"", "", "standalone=\"".length(), 11),
          new SimpleCompletionItem(2, "version", "version=\"\"", "", "version=\"".length(), 11));
  
  /**
   * Pseudo-attributes offered inside the xml-model PI, each with documentation as the fourth
   * argument. As in the other name tables, the numeric argument is the length of name plus '="',
   * for example 6 for "href=\"", which is the index between the two quotes of the insert string.
   */
  private static final ImmutableSet<CompletionItem> XML_MODEL_ATTRIBUTE_PROPOSALS = 
      ImmutableSet.of(
          new SimpleCompletionItem(2, "href", "href=\"\"", 
              "Specifies the location of the referenced schema.\nDocuments must specify this pseudo-attribute.\n"
            + "Documents must set the value to a string that matches the grammar for <IRI-reference> given in "
            + "RFC 3987 [http://www.w3.org/XML/2010/01/xml-model/#rfc3987].", 
              "href=\"".length(), 
              11),
          new SimpleCompletionItem(2, "type", "type=\"\"", 
              "Specifies the content type of the referenced schema.\nIf unspecified, the xml-model processor should "
            + "return a parsing result that would be identical to that when the value is given "
            + "as application/xml. The value of this pseudo-attribute is advisory in that it is "
            + "intended to be used by an application only when no other source of media type "
            + "information becomes available during retrieval of the stylesheet itself.", 
              "type=\"".length(), 
              11),
          new SimpleCompletionItem(2, "schematypens", "schematypens=\"\"", 
              "Specifies the namespace name of the schema language in which the referenced schema is written.\n"
            + "The application can use this value when determining whether it can make use of the referenced "
            + "schema.", 
              "schematypens=\"".length(), 
              11),
          new SimpleCompletionItem(2, "title", "title=\"\"", 
              "Gives the title (or other human readable description) of the referenced schema.\nIf specified, "
            + "documents may use any string as the value.", 
              "title=\"".length(), 
              11),
          new SimpleCompletionItem(2, "phase", "phase=\"\"", 
              "Gives the phase name of the validation function for use with a Schematron schema.\nIf the "
            + "associated schema is a Schematron schema, and the parsing result includes the phase pseudo-attribute, then the application is expected to use the value of this pseudo-attribute "
            + "as the phase name of the validation function (see ISO/IEC 19757-3, Section 6.1 "
            + "[http://www.w3.org/XML/2010/01/xml-model/#iso-iec_19757-3_6.1]).", 
              "phase=\"".length(), 
              11)
          );
  
  /**
   * Values offered right after type=" in an xml-model PI. Here the numeric argument is one more
   * than the insert string's length because the quote is counted. For example, "application/xml"
   * has 15 characters and gets 16.
   */
  private static final ImmutableSet<CompletionItem> TYPE_VALUE_PROPOSALS = ImmutableSet.of(
      new SimpleCompletionItem(2, "application/xml-dtd", "application/xml-dtd", "", "application/xml-dtd\"".length(), 11),
      new SimpleCompletionItem(2, "application/xml", "application/xml", "", "application/xml\"".length(), 11),
      new SimpleCompletionItem(2, "application/relax-ng-compact-syntax", "application/relax-ng-compact-syntax", "", 
          "application/relax-ng-compact-syntax\"".length(), 11)
      );
  
  /**
   * Values offered after schematypens=" in an xml-model PI. As with the type values, length() + 1
   * makes the numeric argument one past the end of the inserted text.
   */
  private static final ImmutableSet<CompletionItem> SCHEMA_TYPE_NS_PROPOSALS = ImmutableSet.of(
      new SimpleCompletionItem(2, 
          "http://www.w3.org/2001/XMLSchema", "http://www.w3.org/2001/XMLSchema", 
          "", 
          "http://www.w3.org/2001/XMLSchema".length() + 1, 
          11),
      new SimpleCompletionItem(2, 
          "http://relaxng.org/ns/structure/1.0", "http://relaxng.org/ns/structure/1.0", 
          "", 
          "http://relaxng.org/ns/structure/1.0".length() + 1, 
          11),
      new SimpleCompletionItem(2, 
          "http://purl.oclc.org/dsdl/schematron", "http://purl.oclc.org/dsdl/schematron", 
          "", 
          "http://purl.oclc.org/dsdl/schematron".length() + 1, 
          11),
      new SimpleCompletionItem(2, 
          "http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0", "http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0", 
          "", 
          "http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0".length() + 1, 
          11)
      );
  
  /** Usual attributes of an RNG, DTD and NVDL PI for Oxygen's Internal schema assignements */
  private static final ImmutableSet<CompletionItem> OXYGEN_PI_ATTRIBUTE_PROPOSALS = 
      ImmutableSet.of(
          new SimpleCompletionItem(2, "NVDLSchema", "NVDLSchema=\"\"", "", 
              "NVDLSchema=\"".length(), 11),
          new SimpleCompletionItem(2, "RNGSchema", "RNGSchema=\"\"", "", 
              "RNGSchema=\"".length(), 11),
          new SimpleCompletionItem(2, "SCHSchema", "SCHSchema=\"\"", "", 
              "SCHSchema=\"".length(), 11),
          new SimpleCompletionItem(2, "type", "type=\"\"", "", 
              "type=\"".length(), 11));
  
  /**
   * ID values used for attribute value completion.
   */
  private List<IDValue> idValues;
  
  /**
   * Schematron namespace.
   */
  private static final String SCHEMATRON_NS = "http://www.ascc.net/xml/schematron";
  
  /**
   * XPath expression for the phase pattern attribute.
   */
  private static final String PHASE_PATTERNS_XPATH = "/*[local-name()='schema' and namespace-uri()='" + SCHEMATRON_NS 
      + "']/*[local-name()='phase' and namespace-uri()='" + SCHEMATRON_NS + "']"
      + "/*[local-name()='active' and namespace-uri()='" + SCHEMATRON_NS + "']/@pattern";
  
  /**
   * Constructor.
   * 
   * @param xmlEditor The document type provider of the current XML editor.
   */
  public XmlContentCompletionProcessor(DocumentTypeProvider xmlEditor) {
    // The editor is kept as well as the helper because getPseudoAttributeValues reads schema
    // descriptors from it directly, while getCompletionProvider goes through the helper.
    this.xmlEditor = xmlEditor;
    this.completionHelper = new XmlCompletionUtil(xmlEditor);
  }
  
  /**
   * Reseting the proposals cache.
   */
  void resetProposals() {
    // After this, getProposals returns null until computeProposals runs again and finds something.
    proposals = null;
  }
  
  @Override
  public boolean supportsCompletion() {
    // Completion is unconditionally supported; whether proposals appear is decided per token in
    // computeProposals.
    return true;
  }
  
  /**
   * Names for elements that are not empty; addArgs is passed through, and empty elements are
   * always left out here.
   */
  public Set<String> getCompletionNames(SyntaxDocumentBase doc, int offset, boolean addArgs) {
    return collectRenderStrings(doc, offset, false, addArgs);
  }
  
  /**
   * Same as getCompletionNames but keeps empty elements, and always passes false for addArgs.
   */
  public Set<String> getCompletionNamesIncludingEmpty(SyntaxDocumentBase doc, int offset) {
    return collectRenderStrings(doc, offset, true, false);
  }
  
  /**
   * Collect completion render strings.
   * 
   * @param doc The text document.
   * @param offset The offset.
   * @param addEmptyElements <code>true</code> if tags of empty elements should also be returned.
   * @param addArgs when this attribute is true then the returned tags can contain constant 
   * attributes marked with args="required"
   * 
   * @return The collected completion names.
   */
  private Set<String> collectRenderStrings(
      SyntaxDocumentBase doc,
      int offset,
      boolean addEmptyElements,
      boolean addArgs) {
    // Both flags are true here, unlike the end-of-tag case in computeProposals, which passes false
    // first. A null list from the helper makes the whole method return null.
    List elements = completionHelper.getElementCompletionsFiltered(doc, offset, true, true);
    // Created lazily, so the method returns null rather than an empty set when no item qualifies.
    Set<String> set = null;
    if(elements != null) {
      Iterator i = elements.iterator();
      while(i.hasNext()) {
        // Only ElementCompletionItem has a CIElement to ask; for other items emptiness is guessed
        // from an insert string ending in "/>".
        CompletionItem item = (CompletionItem)i.next();
        boolean isEmptyElement = false;
        if(item instanceof ElementCompletionItem) {
          // An element, add its name. Exclude entity references.
          CIElement ce = ((ElementCompletionItem)item).getElement();
          if(ce != null) {
            // An element item with no CIElement is treated as not empty, so it is still collected.
            isEmptyElement = ce.isEmpty();
          }
        } else {
          // An entity or start tag - skip.
          isEmptyElement = item.getInsertString().endsWith("/>");
        }
        // Filters on the first render character: "/para" (end tag), "?xml" (PI) and "!--"
        // (comment) are all dropped, as are empty elements unless asked for.
        if((isEmptyElement && !addEmptyElements) ||
            // Don't include end tag completions.
            item.getRenderString().startsWith("/") ||
            // Don't include PIs.
            item.getRenderString().startsWith("?") ||
            // Don't include comments.
            item.getRenderString().startsWith("!")) {
          // Not an element, skip.
          continue;
        }
        if(set == null) {
          // TreeSet gives sorted output and drops a render string that several items share.
          set = new TreeSet<String>();
        }
        set.add(item.getRenderString());
      }
    }
    return set;
  }

  @Override
  public SchemaManager getCompletionProvider() {
    return completionHelper.getSchemaManager();
  }
  
  /**
   * Get the completion helper class.
   *
   * @return the helper.
   */
  public XmlCompletionUtil getHelper() {
    return completionHelper;
  }
  
  @Override
  public String getAnnotationAt(int caretOffset, SyntaxDocumentBase doc) {
    // Stays null when there is no provider or it is not available, and when neither the attribute
    // nor the element at the caret has an annotation.
    String annotation = null;
    SchemaManager provider = getCompletionProvider();
    if (provider != null && provider.isAvailable()) {
      LiveTreeModel ltm = doc.getLiveTreeModel();
      // Built once and used twice: for its prefix mapping when parsing attributes, and for the
      // element fallback below.
      Context context = new XmlContextProvider(caretOffset, doc).createContext();

      // A BadLocationException from the line or column lookup leaves annotation null, so the
      // element fallback below still runs.
      try {
        // Search for the attribute name or value at caret
        // Find the current attribute
        int line = doc.getLineOfOffset(caretOffset);
        int col = doc.getColumnOfOffset(caretOffset);
        // The token item is found by line and column, with start and end tokens included. It is
        // then cast to XmlTokenItem for attribute parsing.
        ITokenItem item = ltm.getTokenItemAt(line, col, 
            true  //include start/end tokens,
        );
        
        Attribute[] attrs = AttributeUtil.getAttributes(
                context.getPrefixNamespaceMapping(), 
                (XmlTokenItem)item, 
                doc);
        
        int i = 0;
        if (attrs != null && attrs.length > 0) {
          for (i = 0; i < attrs.length; i++) {
            Attribute attr = attrs[i];
            // The range is inclusive at both ends, so a caret on the first name character or right
            // at the value's end offset still selects this attribute.
            if (attr.getNameStartOffset() <= caretOffset
                && attr.getValueEndOffset() >= caretOffset) {
              // Caret in edited attribute name or value
              WhatPossibleValuesHasAttributeContext awc = new XmlContextProvider(caretOffset, doc)
                  .createPossibleValuesHasAttributeContext(idValues);
              
              CIAttribute attrProposal = null;
              // A separate context describes the attribute at the caret, including the ID values
              // set via setIdValues, so the provider can resolve the attribute declaration.
              attrProposal = provider.findAttribute(awc);
              if (attrProposal != null) {
                if(attrProposal.getAnnotation() != null) {
                // Get annotation from computed value
                annotation = attrProposal.getAnnotation();
                } else {
                // Annotation not available, get fallback annotation
                  annotation = getAttributeAnnotationFallback(provider, awc);
                }
              }
              // The loop stops at the first attribute covering the caret, even if it produced no
              // annotation; the element annotation is then used instead.
              break;
            }
          }
        }
      } catch (BadLocationException e) {
      }

      // Reached when the caret is outside every attribute, or the attribute found had no
      // annotation and the fallback returned null.
      if (annotation == null) {
        // No annotation for current attribute, get annotation for element
        CIElement element = provider.findElement(context);
        if (element != null && element.getAnnotation() != null) {
          annotation = element.getAnnotation();
        }
      }
    }

    return annotation;
  }
  
  /**
   * Return fallback annotation for an attribute. 
   * 
   * @param provider Content completion provider.
   * @param awc      Context.
   * @return Annotation if found, <code>null</code> otherwise.
   */
  protected String getAttributeAnnotationFallback(
      SchemaManager provider,
      WhatPossibleValuesHasAttributeContext awc) {
    // Default returns null, so without an override an attribute with no computed annotation falls
    // back to the element annotation.
    return null;
  }

  
  @Override
  public boolean isEndChar(char prevCh, char insertedChar) {
    // A character ends completion if it is in TEXT_END_CHARS or END_CHARS; the two exceptions
    // below then turn some of these back off.
    boolean isEndChar = BasicTextUtil.isOneOf(prevCh, TEXT_END_CHARS)
                            || BasicTextUtil.isOneOf(prevCh, END_CHARS);

    // Special case: '.' followed by a Java identifier char
    if (isEndChar && (prevCh == '.') && Character.isJavaIdentifierPart(insertedChar)) {
      // Keeps "a.b" style names open: '.' followed by 'b' is not an end, but '.' followed by a
      // space still is.
      isEndChar = false;
    }

    // section for creating pi should not be closed
    if (isEndChar && prevCh == '?' && insertedChar == '<') {
      // '?' followed by '<' does not close, so typing '<' after a '?' keeps the PI-creation
      // session alive.
      isEndChar = false;
    }

    if (logger.isDebugEnabled()) logger.debug("Is end char " + prevCh + " " + isEndChar);
    return isEndChar;
  }

  /**
   * Compare two names of prefixes.
   *
   * @param pref1 The first prefix. Cannot be <code>null</code>.
   * @param pref2 TThe second prefix. Cannot be <code>null</code>.
   * @param prefixNamespaceMapping The current prefix to namespace mapping.
   *   <code>null</code> accepted and ignored!
   * @return Negative if first less than the second (by the name), positive it was a greater
   *         value and 0 if they are equal.
   */
  private static int compareNamespacePrefixes(
      String pref1,
      String pref2,
      ProxyNamespaceMapping prefixNamespaceMapping) {
    // The initial -1 is always overwritten by one of the four branches below.
    int result = -1;
    
    int indexInKnownNamespaces1 = -1;
    int indexInKnownNamespaces2 = -1;
    // Work with name only
    if(pref1.endsWith(":")){
      // Comparison works on bare prefixes: "xsl:" becomes "xsl". Render strings of prefix items
      // always end with ':' because addNamespacePrefixProposals keeps the colon.
      pref1 = pref1.substring(0,pref1.length() - 1);
    }
    if(pref2.endsWith(":")){
      pref2 = pref2.substring(0,pref2.length() - 1);
    }
    
    // Without a mapping both indices stay -1, and the comparison is plain case-insensitive
    // ordering of the names.
    if(prefixNamespaceMapping != null){
      // Map to proper namespace
      String namespace = prefixNamespaceMapping.getNamespaceForPrefix(pref1);
      if(namespace != null && namespace.length() > 0){
        // The index in KNOWN_NAMESPACES sets the rank. An empty or null namespace, or one not in
        // the list, leaves the index at -1.
        indexInKnownNamespaces1 = KNOWN_NAMESPACES.indexOf(namespace);
      }
      namespace = prefixNamespaceMapping.getNamespaceForPrefix(pref2);
      if(namespace != null && namespace.length() > 0){
        indexInKnownNamespaces2 = KNOWN_NAMESPACES.indexOf(namespace);
      }
    }
    // When both are known, the result is the difference of list positions: a prefix mapped to
    // index 0 against one mapped to index 2 gives -2, so the first sorts higher. A single known
    // prefix always sorts before an unknown one.
    if(indexInKnownNamespaces1 != -1 && indexInKnownNamespaces2 != -1){
      // Sort knows namespaces from top to bottom
      result = indexInKnownNamespaces1 - indexInKnownNamespaces2;
    } else if(indexInKnownNamespaces1 != -1) {
      // Put known namespaces on top
      result = -1;
    } else if(indexInKnownNamespaces2 != -1){
      // Put known namespaces on top
      result = 1;
    } else {
      // No known namespace, use normal sorting
      result = pref1.compareToIgnoreCase(pref2);
    }
    return result;
  }
  
  @Override
  public boolean isStartChar(char prevCh) {
    // Any markup start, name boundary or whitespace character before the caret can start a
    // completion word.
    boolean isStartChar = BasicTextUtil.isOneOf(prevCh, MARKUP_START_CHARS)
                              || BasicTextUtil.isOneOf(prevCh, NAME_BOUNDARY_CHARS)
                              || CharacterClassifier.isWhitespace(prevCh);
    if (logger.isDebugEnabled()) logger.debug("Is startchar " + prevCh + " " + isStartChar);
    return isStartChar;
  }
  
  /**
   * Gets the proposals cached by a recent compute proposals call. 
   * 
   * @return The list of recent proposals.
   */
  List getProposals() {
    // Returns the same list instance that the last computeProposals call put into its result, or
    // null after resetProposals or when that call found nothing.
    return proposals;
  }

  @Override
  public CompletionResult computeProposals(SyntaxDocumentBase doc, int offset, int ch) {
    // Cleared first, so an early return or an exception never leaves proposals from an earlier
    // call in the cache.
    proposals = null;
    String skip = null;
    boolean invokeLater = false;
    try {
      TokenAtOffset token = TokenUtils.getTokenAt(doc, offset);
      // No token, or token type 2 or 12, yields a result with no skip, no proposals and
      // invokeLater false.
      if(token == null || token.getType() == 2 ||
          token.getType() == 12) {
        return new CompletionResult(null, null, false);
      }

      if (logger.isDebugEnabled()) logger.debug("\n\nCCRQ" + token);
      String text = token.getText();

      // The line text is only used by the type 7 branch to look at the character before the token.
      CharSequence line = doc.getLineText(doc.getLineOfOffset(offset));

      if (logger.isDebugEnabled()) {
        logger.debug("Token For CC " + token.getType() + " - " + token.getText() );
      }
      
      // Each branch sets skip to the text just before the caret that proposals will replace, and
      // the proposals themselves. It also sets invokeLater; that flag is true in several branches
      // even when the activation check below fails.
      switch (token.getType()) {
      case 1:
      case 10:
        if (logger.isDebugEnabled()) logger.debug("INVALID");
        // Ends with &, <
        skip = text.substring(0, token.getOffsetInToken());

        // skip is the token text up to the caret. Any '<' in it means an element is starting: for
        // token "<pa" with the caret at its end, skip is "<pa" and proposals are computed at
        // offset - 3, the '<' position.
        if(skip.lastIndexOf('<') != -1) {
          // Start an element.
          if (logger.isDebugEnabled()) logger.debug("Skip " + skip);
          // Proposals are built only for activation characters '<', ':' or '&' (or -1);
          // invokeLater is set regardless.
          if (isActivationChar(ch, token.getType(), false, doc, offset)) {
            proposals = getElementProposals(doc, offset - skip.length());

            // Add namespace prefix proposals
            ProxyNamespaceMapping pnm = null;
            // The helper's context is only read, never created here; a null context makes prefix
            // items fall back to alphabetical ordering.
            if(completionHelper.getContext() != null) {
              pnm = completionHelper.getContext().getPrefixNamespaceMapping();
            }
            // addNamespacePrefixProposals ignores a null list, which is what a failed activation
            // check leaves here.
            addNamespacePrefixProposals(skip, proposals, pnm);
          }
          invokeLater = true;
        } else if(skip.lastIndexOf('&') != -1) {
          // Start entity
          if (isActivationChar(ch, token.getType(), false, doc, offset)) {
            proposals = completionHelper.getDefaultEntityCompletions(); 
          }  
          invokeLater = true;
        }
        break;
      case 3:
      case 4:
        // afterValue is true only when the caret ends a closed quoted literal such as "\"abc\"". A
        // lone quote has length 1 and does not count, so it still gets value proposals.
        boolean afterValue = false;
        if (token.isAtEnd() &&
            text.length() > 1 &&
                ((text.startsWith("'") && text.endsWith("'")) || 
                    (text.startsWith("\"") && text.endsWith("\"")))) {
          afterValue = true;
        }
        if (afterValue) {
          // after value, skip same logic as in keywod
          if (logger.isDebugEnabled()) logger.debug("After a value.");
        } else {          
          if (logger.isDebugEnabled()) logger.debug("LITERAL");
            // The default skip is the opening quote; the backward scan from the character before
            // the caret replaces it with the text from the nearest boundary onward.
            skip = String.valueOf(text.charAt(0));

            for (int i = token.getOffsetInToken() - 1; i >= 0; i--) {
              char ch1 = text.charAt(i);
              // A cut happens at a name boundary or end character (but never a single ':'), at an
              // opening quote in position 0, at the second colon of "::", or at '&' after position
              // 0. Example: for "\"a b" with the caret at the end, the space at index 2 gives skip
              // " b".
              if ((BasicTextUtil.isOneOf(ch1, NAME_BOUNDARY_CHARS) 
                      || isEndCharAt(text, i)) && ch1 != ':' || 
                      (i == 0 && (ch1 == '"' || ch1 == '\'')) || 
                      (i > 0 && ch1 == ':' && text.charAt(i - 1) == ':') || 
                      (i > 0 && ch1 == '&')) {
                  // A '#' at index 1 does not cut, so "\"#id" scans on to the quote and keeps skip
                  // "\"#id".
                  if ( !(i == 1 && ch1 == '#')) {
                    // chars which can start LITERAL (& in ATT_VALUE)
                    skip = text.substring(i, token.getOffsetInToken());
                    break;
                  }
              }
            }
            if (logger.isDebugEnabled()) logger.debug("Skip |" + skip + "|");
          

          boolean valueEnd = false;
          String endStr = "";
          // A skip starting with a quote records that quote as endStr. A skip starting with
          // neither quote nor '&' came from a boundary, so that boundary character is dropped and
          // valueEnd is set: " b" becomes "b".
          if (skip.startsWith("'") || skip.startsWith("\"")) {
            if (!valueEnd) {
              endStr = String.valueOf(skip.charAt(0));
            }
          } else if (skip.startsWith("&")){
            valueEnd = false; 
          } else {
            if (!valueEnd) {
              valueEnd = true;
              skip = skip.substring(1);
            }
          }
          if (logger.isDebugEnabled()) logger.debug("End string " + endStr);

          // A skip that is only an opening quote gets value proposals whatever character was
          // typed, so a freshly opened value is filled at once.
          if (isActivationChar(ch, token.getType(), false, doc, offset)
              || skip.equals("'")
              || skip.equals("\"")) {
            if (skip.lastIndexOf('&') != -1)  {
              proposals = completionHelper.getDefaultEntityCompletions(); 
              // For entities skip is recomputed from the last '&' at or before the caret: with
              // "\"a&am" and the caret at the end it becomes "&am".
              skip = text.substring(text.lastIndexOf('&', token.getOffsetInToken()), token.getOffsetInToken());
              invokeLater = true;
            } else {
              boolean insertEnd = false;
              int docLen = doc.getLength();
              // insertEnd is true when the character just after the caret is a quote; at the end
              // of the document it stays false.
              if (docLen > offset) {
                String nextText = doc.getText(offset, 1);
                char nextCharacter = nextText.charAt(0);
                insertEnd = (nextCharacter == '"') || (nextCharacter == '\'');
              }
              
              // A leading quote is not part of the replaced text: skip "\"ab" gives srlen 2, so
              // the helper gets the offset of 'a'.
              int srlen = skip.length();
              if (skip.startsWith("\"") ||
                  skip.startsWith("'")) {
                srlen--;
              }
              proposals = completionHelper.getAttributeValueCompletions(doc, offset - srlen,
                  offset,
                  endStr, valueEnd, insertEnd, idValues);
            }
          }

          // invokeLater is false when the caret follows a boundary inside the value, and true
          // otherwise.
          if (valueEnd) {
            // don't append a space - we are in value end
            invokeLater = false;
          } else {
            invokeLater = true;
          }
        }
        break;

      case 5:
        if (isActivationChar(ch, token.getType(), false, doc, offset)) {
          // The entity name is taken from the last '&' at or before the caret; without an
          // activation '&' skip stays null but invokeLater is still true.
          skip = text.substring(text.lastIndexOf('&', token.getOffsetInToken()), token.getOffsetInToken());
          proposals = completionHelper.getDefaultEntityCompletions();
        }

        invokeLater = true;
        break;

      case 6:
      case 17:
        // The caret must be inside the token, and either not at its end, or at the end of a token
        // that has no closing '>' and is not an end tag. "<pa" at its end qualifies; "<para>" and
        // "</pa" fall to the branches below.
        if(token.getOffsetInToken() > 0
            && ( !token.isAtEnd() || ( !text.endsWith(">") && !text.startsWith("</")))) {
          // Start an element.
          if (logger.isDebugEnabled()) logger.debug("KEYWORD1");

          skip = text.substring(0, token.getOffsetInToken());

          if (logger.isDebugEnabled()) logger.debug("Skip {}", skip);
          if (isActivationChar(ch, token.getType(), false, doc, offset)) {
            proposals = getElementProposals(doc, offset - skip.length());

            // Add namespace prefix proposals
            ProxyNamespaceMapping pnm = null;
            if(completionHelper.getContext() != null) {
              pnm = completionHelper.getContext().getPrefixNamespaceMapping();
            }
            addNamespacePrefixProposals(skip, proposals, pnm);
          }
          
          invokeLater = true;
        } else if(token.isAtEnd() && text.endsWith(">") && ! text.startsWith("</")) {
          // End of an element.
          if (logger.isDebugEnabled()) logger.debug("END OF KEYWORD1");
          // At the end of a finished start tag, skip stays null and filtered completions are taken
          // at the caret itself, with no activation check.
          proposals = completionHelper.getElementCompletionsFiltered(doc, offset, false, true);
          // Not appending a space in this case because this is end of a tag.
          invokeLater = false;
        } else if (token.isAtEnd() && token.getText().startsWith("</") && ! token.getText().endsWith(">")) {
          // Start an end tag.
          skip = token.getText();
          // For an unfinished end tag such as "</pa", skip is the whole token, and the helper is
          // asked at the '<' offset without any activation check.
          proposals = getElementProposals(doc, offset - skip.length());
          invokeLater = true;
        }
        break;
      case 7:
        if (logger.isDebugEnabled()) logger.debug("Attribute name");
        // The caret index in the token is both the length of skip1 and the end of the extracted
        // skip.
        int length = token.getOffsetInToken();

        String skip1 = text.substring(0, length);

        int sInnerColumn = token.getStartColumn();

        if (logger.isDebugEnabled()) logger.debug("Line: {" + line + "}" + sInnerColumn);
        // A token that starts right after '<' on the line is an element name, not an attribute
        // name, so nothing is proposed and skip stays null.
        if (sInnerColumn > 0) {
          if ('<' == line.charAt(sInnerColumn-1)) {
            break;
          }
        }
        
        skip = "";
        // skip is built only when the character before the caret is not whitespace. The loop then
        // drops leading whitespace, "  id" giving "id", and it always stops by that last
        // non-whitespace character.
        if (length >= 1 && !CharacterClassifier.isWhitespace(skip1.charAt(skip1.length() - 1))) {
          // Skip the leading whitespace
          for (int i = 0; i <= length && i <= token.getOffsetInToken(); i++) {
            if (!CharacterClassifier.isWhitespace(skip1.charAt(i))) {
              skip = skip1.substring(i, token.getOffsetInToken());
              break;
            }
          }
        }
        if (logger.isDebugEnabled()) logger.debug("Skip |{}|", skip);
        
        if (isActivationChar(ch, token.getType(), false, doc, offset)) {
          // Attribute-name position still uses the helper's simple element completion, at the
          // offset where skip begins.
          proposals = completionHelper.getElementCompletionsSimple(doc, offset - skip.length());
        }

        if (skip.length() > skip.trim().length()) {
          invokeLater = true;
        }

        break;
      case 8:
      case 16:
        // the pi must be already started.
        if (isActivationChar(ch, token.getType(), false, doc, offset)) {
          // A caret at the token start gives an empty skip, and nothing is proposed.
          skip = text.substring(0, token.getOffsetInToken());
          if (skip.length() > 0) {
            // If the token itself lacks "<?", the two characters before it are checked. Token
            // "xml-m" preceded by "<?" becomes skip "<?xml-m", so the predefined prefixes below
            // can match.
            boolean piStart = skip.startsWith("<?");
            if (piStart) {
              // PI already started
              invokeLater = false; // this is not a tag
            } else {
              // The '<?' might not be part of the token
              try {
                int piStartOffset = offset - skip.length() - 2;
                // A negative start means the token begins within two characters of the document
                // start, so no "<?" can precede it.
                if (piStartOffset >= 0) {
                  String piStartChars = doc.getText(piStartOffset, 2);
                  if ("<?".equals(piStartChars)) {
                    piStart = true;
                    // Add start of PI to skip so we get correct items
                    skip = piStartChars + skip;
                    // PI already started
                    invokeLater = false; // this is not a tag
                  }
                } // else we are before start of document, nothing is valid
              } catch (BadLocationException e) {
                if (logger.isDebugEnabled()) {
                  logger.debug(e.getMessage(), e);
                }
              }
            }
            if (piStart) {
              List<CompletionItem> proposalsL = new ArrayList<CompletionItem>();
              // The predefined starts end in a space, so "<?xml-model" with nothing after it is
              // not matched here; it goes to the unknown-PI branch, which filters PI names.
              if (skip.startsWith(STYLESHEET_PI_START)
                  || skip.startsWith(XML_DECL_START)
                  || skip.startsWith(MODEL_PI_START)
                  || skip.startsWith(OXYGEN_PI_START)) {
                // The PI is one of pre-defined PIs.
                boolean isValueProposal = false;
                // Finds the last '"' in skip. Only a quote directly after '=' means the caret is
                // just inside an opened value: "<?xml-model type=\"" is a value position,
                // "<?xml-model type=\"a\" " is not.
                for(int i=skip.length()-1; i>=0; i--){
                  if(skip.charAt(i) == '"') {
                    // Check if this is the start value string (means we are going
                    // to return the items for the value)
                    if(i>0 && skip.charAt(i-1) == '=') {
                      isValueProposal = true;
                    }
                    // Stop now because we found the last quote char
                    break;
                  }
                }
                if(isValueProposal) {
                  // Value proposals
                  if(skip.startsWith(MODEL_PI_START) && skip.endsWith("=\"")) {
                    // Pseudo-attribute name before '="'
                    int indexOfLastSpace = skip.lastIndexOf(' ');
                    if(indexOfLastSpace != -1) {
                      // Try to take the type string
                      String type = skip.substring(indexOfLastSpace + 1, skip.length() - 2);
                      List<CompletionItem> pseudoAttrProposals = getPseudoAttributeValues(type);
                      if(pseudoAttrProposals != null) {
                        proposalsL = pseudoAttrProposals;
                        skip = "";
                      }
                    }
                  }
                } else {
                  // Attribute proposals
                  proposalsL = getProposalsForPi(skip);
                  // Extract the skip string, that should be the last word on the
                  // skip string
                  String adjustedSkip = "";
                  // skip is cut to the last word after the final whitespace: "<?xml ver" gives
                  // "ver", and a skip ending in whitespace gives "".
                  for(int i=skip.length()-1; i>=0; i--){
                    char currentChar = skip.charAt(i);
                    if(CharacterClassifier.isWhitespace(currentChar)) {
                      if(i < skip.length() - 1) {
                        adjustedSkip = skip.substring(i + 1);
                      }
                      break;
                    }
                  }
                  skip = adjustedSkip;
                }
              } else {
                // Unknown PI
                ITokenItem leftTokenItem = doc.getLeftTokenItem(offset);
                // The full set, with the XML declaration first, is offered only when offset equals
                // the skip length, which means the PI starts at document offset 0. The token to
                // the left must also be absent or of type 9.
                if ((leftTokenItem == null
                    || leftTokenItem.getType() == 9)
                    && offset == skip.length()) {
                  // Just after '<?'
                  // Insert also '<?xml';
                  proposalsL = new ArrayList<>(PI_PROPOSALS);
                  proposalsL.add(0, XML_DECLARATION_PROPOSAL);
                } else {
                  // Assume the user starts typing someting, filter name proposals
                  boolean canComplete = true;
                  // Check children for pseudo attributes, if we have a children but none
                  // is a pseudo attribute we don't offer name completions.
                  if (leftTokenItem != null) {
                    // A left token whose children include type 2 or type 1 blocks PI name
                    // completion entirely.
                    ITokenItem[] children = doc.getLiveTreeModel().getChildArray(leftTokenItem);
                    if (children != null) {
                      for (int i = 0; i < children.length; i++) {
                        int type = children[i].getType();
                        if (type == 2
                            || type == 1) {
                          canComplete = false;
                          break;
                        }
                      }
                    }
                  }
                  if (canComplete) {
                    // Filter proposal names
                    proposalsL = new ArrayList<>(PI_PROPOSALS);
                    for (Iterator iterator = proposalsL.iterator(); iterator.hasNext();) {
                      CompletionItem cowCompletionItem = (CompletionItem) iterator.next();
                      if (!cowCompletionItem.getInsertString().startsWith(skip)) {
                        // Filter this item
                        iterator.remove();
                      }
                    }
                  }
                }
              }
              // Assigned even when empty; the end of the method turns an empty list into null.
              proposals = proposalsL;
            }
          }
        }
        break;

      case 11:
        if (logger.isDebugEnabled()) logger.debug("CDATA");
        // Handles '<' and '&' as for types 1 and 10, and falls through to the text handling below
        // when that yields no proposals.
        skip = text.substring(0, token.getOffsetInToken());

        if(skip.lastIndexOf('<') != -1) {
          // Start an element.
          if (logger.isDebugEnabled()) logger.debug("Skip " + skip);
          if (isActivationChar(ch, token.getType(), false, doc, offset)) {
            proposals = getElementProposals(doc, offset - skip.length());

            // Add namespace prefix proposals
            ProxyNamespaceMapping pnm = null;
            if(completionHelper.getContext() != null) {
              pnm = completionHelper.getContext().getPrefixNamespaceMapping();
            }
            addNamespacePrefixProposals(skip, proposals, pnm);
          }
          invokeLater = true;
        } else if(skip.lastIndexOf('&') != -1) {
          // Start entity
          if (isActivationChar(ch, token.getType(), false, doc, offset)) {
            proposals = completionHelper.getDefaultEntityCompletions(); 
          }  
          invokeLater = true;
        }
        
        if(proposals != null) {
          break;
        }
        //$FALL-THROUGH$
        
      case 0:
        if (logger.isDebugEnabled()) logger.debug("TEXT");

        // The default " " remains when the caret is at the token start. In that case invokeLater
        // also keeps its previous value, which may be true when coming from the CDATA branch.
        skip = " ";
        char ch1;
        for (int i = token.getOffsetInToken() - 1; i >= 0; i--) {
          ch1 = text.charAt(i);
          // skip runs from just after the nearest word separator to the caret: "foo bar" with the
          // caret at the end gives "bar". Without a separator it is the whole prefix from the
          // token start.
          if (CharacterClassifier.isWordSeparator(ch1)) {
            skip = text.substring(i + 1, token.getOffsetInToken());
            invokeLater = false;
            break;
          } else if (i == 0) {
            skip = text.substring(i, token.getOffsetInToken());
            invokeLater = false;
          }
        }

        // Subclasses may rewrite skip before any proposal lookup; the default returns it
        // unchanged.
        skip = adjustToken(skip, doc, offset);
        if (logger.isDebugEnabled()) logger.debug("Skip is |" + skip + "|");

        if (isActivationChar(ch, token.getType(), true, doc, offset)) {
          // Tag completions expect no leading /.
          boolean isForClosingTag = invokeLater;
          String tokenText = text.substring(0, token.getOffsetInToken());

          // Custom proposals take precedence; helper element completions are used only when the
          // hook returns null.
          proposals = getCustomProposals(doc, skip, offset - skip.length());
          if (proposals == null) {
            // When skip covers the whole token prefix, the element completions are requested with
            // the first flag false.
            if (skip.trim().equals(tokenText.trim())) {
              isForClosingTag = false;
            }
            proposals = completionHelper.getElementCompletionsFiltered(doc, offset - skip.length(), 
                isForClosingTag, true);
          } else {
            // There are proposals for custom content
            // Adjust insert.
            String originSkip = skip;
            skip = adjustInsertText(skip);
            // For custom proposals invokeLater becomes true if adjustInsertText changed skip or
            // skip contains '$'.
            invokeLater = invokeLater || !originSkip.equals(skip) 
                || skip.contains("$");
          }
        }
        break;
      default:
        if (logger.isDebugEnabled()) logger.debug("Token not known for the CC." + token);
        break;
      }
    } catch (BadLocationException e) {
      // A location error anywhere above keeps whatever skip and proposals were set before it, and
      // is only logged at debug level.
      if (logger.isDebugEnabled()) logger.debug(e.getMessage(), e);
    }
    // Callers and getProposals see null, never an empty list, for "no proposals".
    if(proposals != null && proposals.isEmpty()) {
      proposals = null;
    }
    return new CompletionResult(skip, proposals, invokeLater);
  }
  
  /**
   * Allow subclasses to provide custom token text before retrieving the content completion proposals.
   * 
   * @param skip The string to be completed.
   * @param doc The document.
   * @param offset The caret offset.
   * @return The completed token string.
   */
  protected String adjustToken(String skip, SyntaxDocumentBase doc, int offset) {
    // Default returns skip unchanged; only the text branch of computeProposals calls this hook.
    return skip;
  }

  /**
   * Get the list of completion proposals as custom content. This is used
   * by extensions when they need special proposals for namespace aware 
   * content. Returns null by default.
   * @param doc  The text document.
   * @param skip    String to be completed
   * @param offset  Offset in doc
   * @return        List of completions, or null if no special completions
   *                are to be proposed.
   */
  protected List<CompletionItem> getCustomProposals(SyntaxDocumentBase doc, String skip, int offset) {
    // Default null means computeProposals falls back to the helper's filtered element completions.
    return null;
  }
  
  /**
   * Get the element proposals.
   * @param doc The text document.
   * @param offset The offset (should be the offset of the first char from first XML element).
   * @return       The list of element completion items.
   */
  protected List<CompletionItem> getElementProposals(SyntaxDocumentBase doc, int offset) {
    // Used by every element-start branch with the offset where skip begins; subclasses may
    // override it to change element proposals.
    return completionHelper.getElementCompletions(doc, offset);
  }
  
  /**
   * Process the insert text. Returns the insert text unchanged by default
   * @param skip  The string to be completed.
   * @return The adjusted string.
   */
  protected String adjustInsertText(String skip) {
    // Only called when getCustomProposals returned a list; a changed result forces invokeLater
    // true.
    return skip;
  }
  
  /**
   * Create a list of proposals for the given pi.
   * 
   * @param piType        The PI text, starting with one of the pre-defined PI starts.
   *  
   * @return              The list of possible proposals.
   */
  private List<CompletionItem> getProposalsForPi(String piType) {
    // A fresh mutable list is copied from the immutable tables. The starts are mutually exclusive
    // ("<?xml " never prefixes "<?xml-stylesheet "), so the check order does not matter; an
    // unknown start gives an empty list.
    List<CompletionItem> proposals = new ArrayList<CompletionItem>();

    if(piType.startsWith(STYLESHEET_PI_START)) {
      proposals.addAll(STYLESHEET_ATTRIBUTE_PROPOSALS);
    } else if(piType.startsWith(XML_DECL_START)) {
      proposals.addAll(XML_DECL_ATTRIBUTE_PROPOSALS);
    } else if(piType.startsWith(MODEL_PI_START)) {
      proposals.addAll(XML_MODEL_ATTRIBUTE_PROPOSALS);
    } else if (piType.startsWith(OXYGEN_PI_START)) {
      proposals.addAll(OXYGEN_PI_ATTRIBUTE_PROPOSALS);
    }

    return proposals;
  }
  
  /**
   * Maps an xml-model pseudo-attribute name to its value proposals. Any name other than type,
   * schematypens or phase yields an empty list, never null.
   */
  private List<CompletionItem> getPseudoAttributeValues(String type) {
    List<CompletionItem> proposals = new ArrayList<CompletionItem>();
    if(type.equals("type")) {
      proposals.addAll(TYPE_VALUE_PROPOSALS);
    } else if(type.equals("schematypens")) {
      proposals.addAll(SCHEMA_TYPE_NS_PROPOSALS);
    } else if(type.equals("phase")) {
      // The phase values come from the schema manager's descriptors, read through the editor
      // rather than through the helper.
      proposals = getPhaseProposals(xmlEditor.getSchemaManager().getSchemaDescriptors());
    }
    return proposals;
  }
  
  /**
   * Get the phase proposals for the given Schematron schema descriptor URLs.
   * 
   * @param schemaDescriptors The Schematron schemas.
   * @return The list of phase names (IDs).
   */
  private List<CompletionItem> getPhaseProposals(SchemaDescriptor[] schemaDescriptors) {
    List<CompletionItem> proposals = new ArrayList<CompletionItem>();
    
    // "#ALL" is always the first item, even when no schema contributes anything.
    proposals.add(new SimpleCompletionItem(2, "#ALL", "#ALL", "", "#ALL".length(), 11));
    if(schemaDescriptors != null) {
      SchemaDescriptor aSchemaDesc;
      for (int i = 0; i < schemaDescriptors.length; i++) {
        aSchemaDesc = schemaDescriptors[i];
        // Only descriptors of type 7 are opened; all others are skipped.
        if(aSchemaDesc.getType() == 7) {
          // Try to get the phase ID, only if it's a Schematron schema
          for (URL url : aSchemaDesc.locations) {
            try {
              // Each location URL is parsed and the XPath selects the pattern attribute of every
              // active element under a phase of a root schema element in SCHEMATRON_NS. The values
              // of those pattern attributes become the proposals.
              List<?> nodes = XPathEvaluator.evaluate(
                  PHASE_PATTERNS_XPATH, null, new SAXSource(new InputSource(url.toString())), 
                  2, false, null).getResults();
              for (int k = 0; k < nodes.size(); k++) {
                Attr currentPhaseAttr = (Attr) nodes.get(k);
                String phaseID = currentPhaseAttr.getValue();
                // Each value is both the render and insert string, with a numeric argument equal
                // to its own length.
                proposals.add(new SimpleCompletionItem(2, phaseID, phaseID, 
                    "", 
                    phaseID.length(), 
                    11));
              }
            } catch (Exception ex) {
              // Ignore
            }
          }
        }
      }
    }
    return proposals;
  }
  
  /**
   * Check if there is a mark-up DElimiter at the specified position.
   * 
   * @param txt The text to check.
   * @param pos The position in text.
   * @return <code>true</code> if a mark-up DElimiter is found at the specified position.
   */
  private boolean isEndCharAt(String txt, int pos) {
    // END_CHARS decides the result, with one exception for '.'.
    char c1 = txt.charAt(pos);
    
    if (BasicTextUtil.isOneOf(c1, END_CHARS)) {
      // A '.' after an identifier character is part of a name: in "a.b" position 1 is not an end.
      // A '.' at position 0 is always an end.
      if(c1 == '.') {
        if(pos > 0) {
          // Not an end char if it follows a Java identifier char.
          return !Character.isJavaIdentifierPart(txt.charAt(pos - 1));
        }
      }
      return true;
    }

    return false;
  }

  /**
   * Add namespace prefix proposals.
   *
   * @param skip        Characters to skip.
   * @param proposals   List of proposals to which add prefix proposals.
   * @param prefixNamespaceMapping The current prefix to namespace mapping.
   *    <code>null</code> accepted and ignored!
   */
  static void addNamespacePrefixProposals(
      String skip, 
      List<CompletionItem>        proposals,
      final ProxyNamespaceMapping prefixNamespaceMapping) {
    // Nothing is added when the list is null or the user already typed a prefix ending in ':'.
    if(proposals != null && !skip.endsWith(":")) {
      // We need a set because we do not want duplicates
      Set prefixes = null;
      for (Iterator iter = proposals.iterator(); iter.hasNext();) {
        CompletionItem elementCompletion = (CompletionItem) iter.next();
        String render = elementCompletion.getRenderString();
        // End-tag items, whose render string starts with '/', contribute no prefixes.
        if(!render.startsWith("/")) {
          // Start element completions only
          int indexOfColon = render.indexOf(':');
          if(indexOfColon != -1) {
            // The prefix keeps its colon: "xs:element" gives "xs:".
            String prefix = render.substring(0, indexOfColon + 1);
            // May contain ':" but can be part of XML schema {attributeGroupRef}att:tomatic
            if(BasicXmlUtil.isValidXMLName(prefix)) {
              if(prefixes == null) {
                // The set holds each prefix once, so many "xs:" elements produce a single "xs:"
                // proposal.
                prefixes = new HashSet(2);
              }
              prefixes.add(prefix);
            }
          }
        }
      }
      if(prefixes != null) {
        for (Iterator iter = prefixes.iterator(); iter.hasNext();) {
          String prefix = (String) iter.next();
          CompletionItem newPrefixCompletion = new SimpleCompletionItem(2, prefix, prefix,
              "Namespace prefix", prefix.length(), 10, 1) {
            @Override
            protected int compareRenderChars(int rt3, String renderString1,
                int rt4, String renderString2) {
              return XmlContentCompletionProcessor.compareNamespacePrefixes(renderString1, renderString2, 
                  prefixNamespaceMapping);
            }
          };
          proposals.add(newPrefixCompletion);
        }
      }
    }
  }


  /**
   * Decides per token type whether the character typed before the caret should open proposals. A
   * value of -1 activates for every type. Types not listed in the switch never activate.
   */
  protected boolean isActivationChar(int prevCh, int type, boolean ws, SyntaxDocumentBase doc, int offset) {
    boolean isActivationChar = false;
    if (prevCh == -1) isActivationChar = true;
    else {
      switch (type) {
      case 0 :
        // In text, only whitespace or '&' triggers proposals.
        isActivationChar = (CharacterClassifier.isWhitespace((char)prevCh)
                             || prevCh == '&');
        break;
      case 1 :
      case 10 :
      case 11 :
        isActivationChar = (prevCh == '<'
                             || prevCh == ':'
                             || prevCh == '&');
        break;
      case 3 :
      case 4 :
        // In attribute values, any name boundary, whitespace or '&' triggers proposals.
        isActivationChar = BasicTextUtil.isOneOf((char)prevCh, NAME_BOUNDARY_CHARS)
                               || CharacterClassifier.isWhitespace((char)prevCh)
                               || prevCh == '&'; 
        break;
      case 5 :
        isActivationChar = (prevCh == '&');
        break;
      case 6 :
      case 17 :
        isActivationChar = (prevCh == '<'
                             || prevCh == ':');
        break;
      case 7 :
        isActivationChar = CharacterClassifier.isWhitespace((char)prevCh);
        break;
      case 8 :
      case 16 :
        // In PIs, '<', '?' or whitespace triggers proposals, so both "<?" and a space before a
        // pseudo-attribute open them.
        isActivationChar = (prevCh == '<'
                             || prevCh == '?'
                             || CharacterClassifier.isWhitespace((char)prevCh)
                             );
        break;
      }
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Activation Char: " + (char)prevCh + " " + isActivationChar + " " + type);
    }
    return isActivationChar;
  }
  
  @Override
  public boolean isAttributeStartChar(char prevCh) {
    // Same test as isStartChar but with ATTRIBUTE_START_CHARS, which lacks '<' and '&'.
    boolean isStartChar = BasicTextUtil.isOneOf(prevCh, ATTRIBUTE_START_CHARS)
        || BasicTextUtil.isOneOf(prevCh, NAME_BOUNDARY_CHARS) || CharacterClassifier.isWhitespace(prevCh);
    if (logger.isDebugEnabled()) {
      logger.debug("Is startchar " + prevCh + " " + isStartChar);
    }
    return isStartChar;
  }

  @Override
  public EditorCompletionItem[] getPopupItems(String title, Document doc, int offset) {
    SchemaManager provider = getCompletionProvider();
    EditorCompletionItem[] items = null;
    // Returns null when there is no provider; otherwise the provider builds the items for the
    // title and offset.
    if (provider != null) items = provider.computeEditorCompletionItems(title, doc, offset);
    return items;
  }

  @Override
  public List<IDValue> getIdValues() {
    // These ID values are the list that attribute-value completion and the annotation lookup pass
    // to the helper and the context provider.
    return idValues;
  }

  @Override
  public void setIdValues(List<IDValue> idValues) {
    // Stored as given and used by later completion and annotation calls.
    this.idValues = idValues;
  }

  @Override
  public String getEntityText(int offset, SyntaxDocumentBase doc) {
    String text = null;
    SchemaManager provider = getCompletionProvider();
    if (provider != null) {
      // The result stays null when there is no provider or no entity name at the offset.
      String entityString = DocumentUtil.getEntityName(offset, doc);
      if (entityString != null) {
        try {
          // The five predefined XML entities map directly to their characters without calling
          // unescape.
          if ("amp".equals(entityString)) {
            text = "&";
          } else if ("lt".equals(entityString)) {
            text = "<";
          } else if ("gt".equals(entityString)) {
            text = ">";
          } else if ("apos".equals(entityString)) {
            text = "'";
          } else if ("quot".equals(entityString)) {
            text = "\"";
          } else {
            
            String unescaped = BasicXmlUtil.unescape("&" + entityString + ";",
                new BasicXmlUtil.UnescapeSelectionOptions(false, false, false, false, false, true));
            // A single-character unescape result is taken as the text. Any other result, including
            // null, leads to a search of the provider's entities by name.
            if (unescaped != null && unescaped.length() == 1) {
              text = unescaped;
            } else {
              // Search into entity values
              List entityValues = provider.getEntities();
              if (entityValues != null) {
                for (int i = 0; i < entityValues.size(); i++) {
                  NameValue entityValue = (NameValue) entityValues.get(i);
                  // The first entity whose name matches wins; non-empty documentation is appended
                  // after a blank line.
                  if (entityString.equals(entityValue.getName())) {
                    text = entityValue.getValue();
                    if(entityValue.getDocumentation() != null && entityValue.getDocumentation().length() > 0) {
                      text += "\n\n" + entityValue.getDocumentation();
                    }
                    break;
                  }
                }
              }
            }
          }
        } catch (UnescapeParseException e) {
          // An unescape failure leaves the text null and is only logged at debug level.
          if (logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
          }
        }
      }
    }

    return text;
  }
}
