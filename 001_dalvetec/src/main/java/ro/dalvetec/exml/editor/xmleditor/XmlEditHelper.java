package ro.dalvetec.exml.editor.xmleditor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Formatter;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.AttributeCompletionItem;
import ro.dalvetec.contentcompletion.xml.XmlCompletionContext;
import ro.dalvetec.document.DocumentTextSource;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.ForwardTokenIterator;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemIterator;
import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.DoctypeTokenItem;
import ro.dalvetec.outline.xml.ElementTokenItem;
import ro.dalvetec.outline.xml.PITokenItem;
import ro.dalvetec.outline.xml.TextTokenItem;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.ui.UserInteraction;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * A collection of static methods used for implementing editing commands.
 */
public class XmlEditHelper implements XmlEditListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlEditHelper.class);

  /**
   * Internationalization support. 
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The line separator from options.
   */
  private static String lineSeparator = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");

  /**
   * The comment template.
   */
  public static final String COMMENT_TEMPLATE = "<!-- -->";
  /**
   * The CDATA template.
   */
  public static final String CDATA_TEMPLATE = "<![CDATA[]]>";
  
  /**
   * Prevent instantiation.
   */
  private XmlEditHelper() {}

  /**
   * Determines whether an end tag needs to be added at the specified position.
   * This method also checks whether the cursor is positioned right after a start
   * tag.
   *
   * @param	document	The XML document.
   * @param	offset		An offset in the document.
   * @return	true if an end tag needs to be added.
   */
  public static boolean needsEndTag(SyntaxDocumentBase document, int offset) {
    try {
      LiveTreeModel tree = document.getLiveTreeModel();
      ITokenItem token = tree.findTokenItem(document.getLineOfOffset(offset),
              document.getColumnOfOffset(offset),
              false);
      if (token == null || 
              token.getType() == 4 ||
              token.isIgnorable()) {
        return false;
      }

      ITokenItem leftToken = document.getLeftTokenItem(offset);

      // When there is a token to the left, an end tag is only added if the character just before
      // the offset is '>'.
      if (leftToken != null &&
              !document.getText(offset - 1, 1).equals(">")) {
        return false;
      }

      // A token of type 1 that is also the left token needs an end tag only once its text up to
      // the offset contains '>', meaning the start tag is complete.
      if (token.getType() != 1 ||
              token != leftToken) {
        return true;
      }

      // Lines from the token model are 0-based while getOffsetOfLineStart takes a 1-based line,
      // hence the +1; this pattern repeats throughout the file.
      int tokenStart = document.getOffsetOfLineStart(token.getLine() + 1) +
              token.getColumn();
      if (document.getText(tokenStart, offset - tokenStart).indexOf(">") == -1) {
        return false;
      }

      return true;

    } catch (BadLocationException e) {
      logger.error("Should not happen ", e);
      return true;
    }
  }

  /**
   * Determines whether an element can be removed.
   *
   * @param	document	The XML document.
   * @param	offset		An offset in the document.
   * @return	true if the element the cursor is positioned in can be
   * 		removed.
   */
  public static boolean canRemoveElement(SyntaxDocumentBase document, int offset) {
    try {
      LiveTreeModel tree = document.getLiveTreeModel();
      ITokenItem token = tree.getTokenItemAt(document.getLineOfOffset(offset),
              document.getColumnOfOffset(offset));
      if (token == null) {
        return false;
      }

      // The token must not be a start token.
      if (token.isStart()) {
        return false;
      }

      // token should not be inside an XML PI, CDATA section, comment, etc.
      if (token.isIgnorable()) {
        return false;
      }


      ITokenItem left = document.getLeftTokenItem(offset);
      if (left != null &&
              !document.getText(offset - 1, 1).equals(">")) {
        return false;
      }

      // The next token must be a start token.
      TokenItemIterator iter = new TokenItemIterator(tree, token);
      if (!iter.hasNext()) {
        return false;
      }

      ITokenItem startToken = iter.next();
      if (!startToken.isStart()) {
        return false;
      }
      // A type 1 start token counts only if the token right after it has type 3.
      if (startToken.getType() == 1) {
        if (!iter.hasNext()) {
          return false;
        }
        if (iter.next().getType() != 3) {
          return false;
        }
      }

      if (startToken.getMatchingTokenItem() == null) {
        return false;
      }

      // startToken should have the same value as token's parent.
      ITokenItem parent = token.getParent();
      if (parent == null) {
        return false;
      }
      // Removal is only allowed when the following start tag has the same name as the parent
      // element.
      if (!startToken.getValue().equals(parent.getValue())) {
        return false;
      }
      // startToken and its parent should have the same attributes, if the parent
      // is also a singleton
      if (parent.getType() == 1) {
        TokenItemIterator parentIter = new TokenItemIterator(tree, parent);
        if (!parentIter.hasNext()) {
          return false;
        }
        if (parentIter.next().getType() != 3) {
          return false;
        }
        if (!haveSameAttributes(startToken, parent, document)) {
          return false;
        }
      }

      // Only whitespace may lie between token's end and startToken's start.
      int startEnd = document.getOffsetOfLineStart(startToken.getLine() + 1) +
              startToken.getColumn();
      int tokenEnd = document.getOffsetOfLineStart(token.getLine() + 1) +
              token.getColumn() + token.getLength();
      // Only whitespace, or nothing, may lie between the end of the token and the next start tag.
      if (document.getText(tokenEnd, startEnd - tokenEnd).trim().length() <= 0) {
        return true;
      }
      return false;
    } catch (BadLocationException e) {
      logger.error("This should not happend ", e);
      return false;
    }
  }

  /**
   * Checks to see if two XML elements (passed as start token items)
   * have exactly the same set of attributes (name-values pairs).
   *
   * @param startToken1 The first element.
   * @param startToken2 The second element.
   * @param document	The document containing the elements.
   * @return true if the two elements have the same set of attributes.
   */
  private static boolean haveSameAttributes(
          ITokenItem startToken1,
          ITokenItem startToken2,
          SyntaxDocumentBase document)
          throws BadLocationException	{

    // Get the set of attributes for each tag.
    Attribute[] attrSet1 = AttributeUtil.getAttributes(new ProxyNamespaceMapping(), 
            (XmlTokenItem)startToken1, document);
    Attribute[] attrSet2 = AttributeUtil.getAttributes(new ProxyNamespaceMapping(), 
            (XmlTokenItem)startToken2, document);
    // With equal lengths, the check that every attribute in set 2 is found in set 1 amounts to the
    // two sets being equal, as long as there are no duplicate names.
    if (attrSet1.length != attrSet2.length) {
      return false;
    }

    int length1 = attrSet1.length;
    int length2 = attrSet2.length;
    for (int i = 0; i < length2; i++) {
      // Loop through the attributes in set 2. For each one, make sure
      // it is found in set 1.
      boolean foundAttr = false;
      String qName2 = attrSet2[i].getQName();
      String value2 = attrSet2[i].getValue();
      for (int j = 0; j < length1; j++) {
        String qName1 = attrSet1[j].getQName();
        String value1 = attrSet1[j].getValue();
        if (qName2.equals(qName1) && value2.equals(value1)) {
          foundAttr = true;
          break;
        }
      }
      if (!foundAttr) {
        return false;
      }
    }
    return true;
  }

  /**
   * Close an element by adding the corresponding closing tag.
   *
   * @param document	The document containing the elements.
   * @param offset	An offset in the document. If no end tag needs
   * 		to be added, nothing happens.
   */
  public static void closeElement(SyntaxDocumentBase document, int offset) {
    try {
      if (needsEndTag(document, offset)) {
        LiveTreeModel tree = document.getLiveTreeModel();
        ITokenItem token = tree.findTokenItem(document.getLineOfOffset(offset),
                document.getColumnOfOffset(offset),
                false);
        // For type 1 the tag value is copied again along with its attributes, which are re-emitted
        // in the form name="value", a '"' of a value written in single quotes as &quot;.
        if (token.getType() == 1) {
          Attribute[] attributes = AttributeUtil.getAttributes(new ProxyNamespaceMapping(), 
                  (XmlTokenItem)token, document);
          StringBuilder attrs = new StringBuilder();
          for (int i = 0; i < attributes.length; i++) {
            String attrName = attributes[i].getQName();
            String attrValue = attributes[i].getValue().replace("\"", "&quot;");
            attrs.append(" " + attrName + "=\"" + attrValue + "\"");
          }

          document.insertString(offset, token.getValue() + attrs.append(">").toString(), null);
        } else {
          document.insertString(offset, token.getValue(), null);
        }  
        // The end tag is inserted at the same offset after the earlier text, so it lands before
        // that text and the caret ends up between them.
        document.insertString(offset, "</" + token.getName() + ">", null);
      }
    } catch (BadLocationException ble) {
      if (logger.isDebugEnabled()) {
        logger.debug(ble.getMessage(), ble);
      }
    }
  }

  /**
   * Removes the element at the specified offset.
   *
   * @param	document	The document.
   * @param	offset		An offset in the document.
   */
  public static void removeElement(SyntaxDocumentBase document,
          int offset) {
    try {
      if (canRemoveElement(document, offset)) {
        LiveTreeModel tree = document.getLiveTreeModel();
        ITokenItem token = tree.getTokenItemAt(document.getLineOfOffset(offset),
                document.getColumnOfOffset(offset));
        int end = 0;

        // token should be inside an element with both a start and end tag.
        TokenItemIterator iter = new TokenItemIterator(tree, token);
        ITokenItem startToken = iter.next();
        // For a type 1 start, the end is set only when the next token has type 3; otherwise end
        // stays 0 and the removal length below is negative.
        if (startToken.getType() == 1) {
          ITokenItem etagToken = iter.next();
          // If the element has a start and end tag, then etagToken
          // is an end tag, else it points to the next token on the
          // line. Assume that the element is well-formed and the
          // next token is its end tag.
          if (etagToken.getType() == 3) {
            // Get end offset of the end tag.
            end = document.getOffsetOfLineStart(etagToken.getLine() + 1) +
                    etagToken.getColumn() + 1;
          }
        } else {
          // Get end offset of startToken.
          end = document.getOffsetOfLineStart(startToken.getLine() + 1) +
                  startToken.getColumn() + startToken.getLength();
        }

        int start = document.getOffsetOfLineStart(token.getLine() + 1) +
                token.getColumn();
        document.remove(start, end - start);
      }
    } catch (BadLocationException ble) {
      if (logger.isDebugEnabled()) {
        logger.debug(ble.getMessage(), ble);
      }
    }
  }

  /**
   * Determines if the document is editable at the specified offset.
   *
   * @param document	The document.
   * @param offset	An offset in the document.
   * @return	true if the document is editable at the specified offset.
   */
  public static boolean isEditable(SyntaxDocumentBase document, int offset) {
    return checkLeftToken(document, offset, false);
  }

  /**
   * Check left token.
   *
   * @param document The XML document.
   * @param offset An offset in the document.
   * @param matchInside Specifies if the offset should match inside the left token.
   * @return true if the left token should not be ignored.
   */
  private static boolean checkLeftToken(SyntaxDocumentBase document, int offset, boolean matchInside) {
    try {
      ITokenItem left = document.getLeftTokenItem(offset);
      if (left == null ||
              left.isIgnorable() ||
              left.getType() == 3 ||
              left.getType() == 5) {
        return false;
      }
      if (!matchInside) {
        return true;
      }
      // If we get here we should check if the offset is really inside the token 
      int tokenStart = document.getOffsetOfLineStart(left.getLine() + 1) + left.getColumn();
      // The offset must fall within [tokenStart, tokenStart + length) to count as inside the
      // token.
      if (offset < tokenStart || offset >= tokenStart + left.getLength()) {
        return false;
      }
      return true;
    } catch (BadLocationException ble) {
      logger.error("Should not happen ", ble);
    }
    return false;
  }

  /**
   * Checks whether the offset is positioned at the matching tag of the token left of it.
   */
  public static boolean isAtMatchingTag(SyntaxDocumentBase document, int offset) throws BadLocationException {
    ITokenItem left = document.getLeftTokenItem(offset);
    if (left != null) {
      ITokenItem matchingToken = null;
      // A type 2 item matches through its own matching token; a type 3 item matches through its
      // parent's matching token.
      if (left.getType() == 2) {
        matchingToken = left.getMatchingTokenItem();
        if (matchingToken instanceof CollectionTokenItem) {
          // A block item does not count as a matching tag.
          matchingToken = null;
        }
      } else if (left.getType() == 3 &&
              left.getParent() != null) {
        matchingToken = left.getParent().getMatchingTokenItem();
      }
      if (matchingToken != null &&
              matchingToken.getLine() + 1 == document.getLineOfOffset(offset) &&
              matchingToken.getColumn() == document.getColumnOfOffset(offset)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Renames the element at the specified offset.
   *
   * @param document	The XML document.
   * @param offset	An offset in the document.
   * @param newName	The new name of the element.
   * @param scope	The scope of the rename.
   */
  public static void renameElement(SyntaxDocumentBase document,
          int offset,
          String newName,
          int scope) throws BadLocationException {
    if (newName == null || newName.length() <= 0) {
      return;
    }

    ITokenItem match;

    ITokenItem startToken = document.getLeftTokenItem(offset);
    // The left token is used without a null check, so the offset must lie after a token.
    String oldName = startToken.getName();

    switch (scope) {
      case 1:
        renameTagItem(document, startToken, newName);
        break;
      case 2: {
        // For scope 2, an end tag (not type 4) is swapped for its parent so that its siblings are
        // renamed.
        if (startToken.isEnd() && (startToken.getType() != 4)) {
          startToken = startToken.getParent();
          if (startToken == null) {
            return;
          }
        }
        ITokenItem parentToken = startToken.getParent();
        if (parentToken == null) {
          renameTagItem(document, startToken, newName);
          return;
        }
        
        LiveTreeModel tree = document.getLiveTreeModel();
        List<ITokenItem> children = tree.getChildren(parentToken);
        for (ITokenItem child : children) {
          if (child.getName().equals(oldName)) {
            renameTagItem(document, child, newName);
          }
        }
        break;
      }
      case 3: {
        // From the last item back to the first, so the renames do not move the items still to come.
        LiveTreeModel model = document.getLiveTreeModel();
        ForwardTokenIterator iter = new ForwardTokenIterator(model, document.getLineCount() - 1);
        while (iter.hasNext()) {
          match = iter.next();
          if (match.getName().equals(oldName)) {
            renameTagItem(document, match, newName);
          }
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Renames a tag.
   *
   * @param document	The document containing the tag.
   * @param tag		The tag to be renamed.
   * @param newName	The new name of the tag.
   */
  private static void renameTagItem(SyntaxDocumentBase document,
          ITokenItem tag,
          String newName) throws BadLocationException {
    ITokenItem etag = tag.getMatchingTokenItem();

    String newShortName = newName;
    String newNSDecl = "";
    ProxyNamespaceMapping prefixMapping = null;
    
    // A name of the form "local#uri" carries the namespace; a part in square brackets reading "no
    // namespace" produces xmlns="".
    if (newName.indexOf('#') != -1) { // The new name carries a namespace after '#'.
      // Get the element name without prefix
      newShortName = newName.substring(0, newName.indexOf('#'));
      // Get the namespace uri
      String namespace = newName.substring(newName.indexOf('#') + 1);
      
      int tokenEnd = document.getOffsetOfLineStart(tag.getLine() + 1) + 
              tag.getColumn() + tag.getName().length();
      
      // All the prefixes declared to this offset
      XmlCompletionContext ctx = new XmlCompletionContext(tokenEnd, 
              document);
      prefixMapping = ctx.getContextInfo().getPrefixNamespaceMapping();
      
      newNSDecl = "xmlns=\"" + namespace + "\"";
      if (newNSDecl.indexOf('[') != -1 && newNSDecl.indexOf(']') != -1) {
        // The text between the brackets may mark the empty namespace
        String localNamespace = newNSDecl.substring(newNSDecl.indexOf('[') + 1, newNSDecl.indexOf(']'));
        if (localNamespace.equals("no namespace")) {
          newNSDecl = "xmlns=\"\"";
        }
      }
      
      newName = newShortName;
    }
    
    if (!BasicXmlUtil.isValidXMLName(newName)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid XML name : " + newName);
      }
      return;
    }

    ITokenItem startToken = tag.isStart() ? tag : etag;
    ITokenItem endToken   = tag.isStart() ? etag: tag;

    // The end tag is renamed first because it comes later in the text, so editing it does not move
    // the start tag's offsets.
    if (endToken != null) {
      replaceTagText(document, endToken, newName);
    }

    if (startToken != null) {
      Attribute xmlnsAttr = null;
      boolean prefixFound = false;
      if (prefixMapping != null) {
        // Find the xmlns declaration on the current element
        Attribute[] oldAttributes = AttributeUtil.getAttributes(prefixMapping, 
              (XmlTokenItem)startToken, document);
        if (oldAttributes.length > 0) {
          xmlnsAttr = AttributeUtil.findAttribute("xmlns", oldAttributes);
          if (xmlnsAttr != null) {
            int start = xmlnsAttr.getNameStartOffset();
              // The old xmlns attribute is replaced in place, from the start of its name up to and
              // including its closing quote.
              document.remove(start, xmlnsAttr.getValueEndOffset() + 1 - start);
              
              document.insertString(start, newNSDecl, null);
              prefixFound = true;
          }
        }
        
        if (!prefixFound) {
          // With no existing default declaration, it is appended after the element name in the
          // replaced start-tag text.
          newName = newName + " " + newNSDecl;
        }
      }
      replaceTagText(document, startToken, newName);
    }
  }

  /**
   * Replaces the text of a tag.
   *
   * @param document	The document containing the tag.
   * @param tag		The tag whose text is to be replaced.
   * @param newText	The new text.
   */
  private static void replaceTagText(SyntaxDocumentBase document,
          ITokenItem tag,
          String newText) throws BadLocationException {
    int length = tag.getLength();
    int startOffset = document.getOffsetOfLineStart(tag.getLine() + 1) +
            tag.getColumn();

    if (tag.isStart()) {
      // Skips the '<'; the length taken off depends on the type: 2 removes '<' and '>', 4 removes
      // '<' and "/>", and any other type removes 1.
      ++startOffset;
      if (tag.getType() == 2) {
        length -= 2;
      } else if (tag.getType() == 4) {
        length -= 3;
      } else {
        length -= 1;
      }
    } else if (tag.isEnd()) {
      // Only type 6 end tags are edited; the name starts after "</" and is 3 characters shorter
      // than the token.
      if (tag.getType() != 6) {
        return;
      }
      startOffset += 2;
      length -= 3;
      // An end tag without a closing '>' has that character counted back into the length, and '>'
      // is added to the new text.
      if (!tag.getValue().endsWith(">")) {
        ++length;
        newText += ">";
      }
    } else {
      return;
    }
    document.remove(startOffset, length);
    document.insertString(startOffset, newText, null);
  }

  /**
   * Finds the start offset of the matching tag.
   *
   * @param	selStart	selected text start offset.
   * @param	selEnd		selected text end offset.
   * @return	The offset of the matching tag, or -1 if no matching tag.
   */
  public static int findMatchingTagStart(int selStart,
          int selEnd,
          SyntaxDocumentBase document) {
    try {
      LiveTreeModel tree = document.getLiveTreeModel();

      // Start from the current line and search for the first tag
      // starting after selStart.
      TokenItemIterator iter = new TokenItemIterator(tree,
              document.getLineOfOffset(selStart) - 1);
      ITokenItem prevTag = null;
      ITokenItem token = null;
      while (iter.hasNext()) {
        token = iter.next();
        // Get the absolute position within the entire document (not line)
        int tokenStart = document.getOffsetOfLineStart(token.getLine() + 1) +
          token.getColumn();
        prevTag = token;
        // Tokens that start before the selection are skipped; the first one at or after selStart
        // is normalised to an enclosing start tag.
        if (tokenStart < selStart) {
          continue;
        } 
        
        if (prevTag.getType() == 3 ||
                prevTag.getType() == 5 ||
                prevTag.getType() == 4) {
          token = prevTag.getParent();
        } else {
          if (prevTag.getType() == 6) {
            token = prevTag.getMatchingTokenItem();
          }
        }
        break;
      }
      // Search for a parent tag that completely contains the
      // the selection.
      prevTag = token;

      // Climbs the parents while their matching tag starts no later than selEnd, keeping the
      // outermost one that qualifies.
      while (token != null) {
        ITokenItem matchStag = token.getMatchingTokenItem();
        if (matchStag == null ||
                (document.getOffsetOfLineStart(matchStag.getLine() + 1) +
                matchStag.getColumn()) > selEnd) {
          break;
        }
        prevTag = token;
        token = token.getParent();
      }

      // prevTag is the outermost tag found, or the first tag if none matched.
      if (prevTag == null) {
        return -1;
      }

      ITokenItem match = prevTag.getMatchingTokenItem();
      if (match == null) {
        return -1;
      }

      // The matching tag should be positioned after prevTag.
      token = null;
      TokenItemIterator mtReverseIter = new TokenItemIterator(tree, match);
      while (mtReverseIter.hasNext()) {
        token = mtReverseIter.next();
        break;
      }

      if (token != null) {
        // Get the absolute position within the entire document (not line)
        int start = document.getOffsetOfLineStart(token.getLine() + 1) +
                token.getColumn();

        ITokenItem end = token.getMatchingTokenItem();
        if (end != null) {
          int endPos = document.getOffsetOfLineStart(end.getLine() + 1) +
                  end.getColumn() + end.getLength();
          // The range is returned only when it starts before selEnd and ends at or after it.
          if (start < selEnd && endPos >= selEnd) {
            return start;
          }
        }
      }
    } catch (BadLocationException ble) {
      logger.error("Invalid selection", ble);
    }
    return -1;
  }

  /**
   * Write the XML entity declarations for <code>files</code>.
   * 
   * @param files The files.
   * @param base The XML base URL.
   * @return The entity declarations.
   * @throws MalformedURLException
   * @throws BadLocationException 
   */
  public static StringBuilder buildEntityDeclarations(File[] files, URL base) throws MalformedURLException, BadLocationException {
    StringBuilder entityBuffer = new StringBuilder();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        StringBuilder dir = buildDirectoryEntities(
                files[i], 
                Formatter.formatMessage(files[i].getName(), " ", "_") + "_", 
                base);
        entityBuffer.append(dir);
      } else {
        URL url = URLUtil.correct(files[i].getParentFile());
        entityBuffer.append(createEntityDeclaration("", url, files[i].getName(), base));
      }
    }
    return entityBuffer;
  }
  
  /**
   * Write the XML entity declarations for <code>dir</code>.
   * 
   * @param dir The directory.
   * @param prefix The entity prefix.
   * @param base The XML base URL.
   * @return The entity declarations.
   * 
   * @throws MalformedURLException If the URL of the directory cannot be built.
   */
  private static StringBuilder buildDirectoryEntities(File dir, String prefix, URL base) throws MalformedURLException {
    StringBuilder buff = new StringBuilder();
    URL dirURL = URLUtil.correct(dir);
    
    File[] dirFiles = dir.listFiles();
    if (dirFiles != null) {
      for (int j = 0; j < dirFiles.length; j++) {
        File file = dirFiles[j];
        String name = file.getName();
        // Files become declarations with the prefix; subdirectories recurse with "name_" appended,
        // with spaces turned into '_'.
        if (new File(dir, name).isFile()) {
          buff.append(createEntityDeclaration(prefix, dirURL, name, base));
        } else {
          buff.append(
              buildDirectoryEntities(
                  new File(dir, name), 
                  prefix + Formatter.formatMessage(name, " ", "_") + "_", 
                  base));
        }
      }
    }
    
    return buff;
  }

  /**
   * Create an entity declaration.
   * 
   * @param prefix The entity prefix.
   * @param dir The directory URL where the entity resides.
   * @param name The entity name.
   * @param base The XML base URL.
   * @return The entity declaration.
   */
  private static String createEntityDeclaration(String prefix, URL dir, String name, URL base) {
    // A relative path of "." means the file is in the base directory, so no directory part is
    // added.
    String path = URLUtil.makeRelative(base, dir);
    if (".".equals(path)) {
      path = "";
    }
    path += URLUtil.correct(name, false);
    
    // The entity name is the file name without its last extension, with spaces turned into '_';
    // for example "my file.xml" becomes "my_file".
    int extIndex = name.lastIndexOf(".");
    if (extIndex == -1) {
      extIndex = name.length();
    }
    String entityName = Formatter.formatMessage(name.substring(0, extIndex), " ", "_");
    
    return "<!ENTITY " + prefix + entityName + " SYSTEM \"" + path + "\">" + lineSeparator;
  }
  
  /**
   * Insert an internal DTD declaration. This calculates the offset where the
   * internal subset goes and inserts it there, or inserts a new DOCTYPE declaration.
   * The position inside the internal subset is returned.
   *
   * @param document The document.
   *
   * @return The position inside the internal subset of the DOCTYPE declaration.
   */
  public static int insertDoctype(SyntaxDocumentBase document)
          throws BadLocationException {
    int doctypeOffset;

    ITokenItem doctypeItem = document.getLiveTreeModel().getDoctypeItem();
    if (doctypeItem != null) {
      int line = doctypeItem.getLine();
      doctypeOffset = document.getOffsetOfLineStart(line + 1) +
              doctypeItem.getColumn();
    } else {
      doctypeOffset = -1;
    }

    // The offset after the last token of kind 16 met so far; a new DOCTYPE
    // declaration is inserted there.
    int insIntSubset_hardcoresubset = -1;

    int offset = 0;

    TokenMarker tokenMarker = document.getTokenMarker();
    int lineCount = document.getLineCount();
    for (int i = 0; i < lineCount; ++i) {
      int lineStartoffset = document.getOffsetOfLineStart(i + 1);

      DocumentTextSource seg = new DocumentTextSource(document, lineStartoffset);
      Token token = tokenMarker.markTokens(seg, i);
      byte tmp;
      byte lastType = 0;

      // Token id 127 ends the token list of a line.
      while (token.id != 127) {
        // The end of the latest token with id 16 is remembered; a new DOCTYPE declaration is
        // inserted there, or at offset 0 if none was seen.
        if (token.id == 16) {
          insIntSubset_hardcoresubset = offset + token.length;
        }
        // Once scanning passes the end of the existing DOCTYPE without having placed its internal
        // subset, a new DOCTYPE named after it with an empty internal subset is inserted.
        if ((doctypeOffset != -1) && (offset > doctypeOffset + doctypeItem.getLength())) {
          // Insert the DOCTYPE declaration and return the position inside its internal subset.
          StringBuilder doctypeDecl = new StringBuilder();
          if (insIntSubset_hardcoresubset != -1) {
            doctypeDecl.append("\n");
          }
          doctypeDecl.append("<!DOCTYPE ").append(doctypeItem.getName()).append(" []>");
          // This inserts at the remembered offset, or at 0 when no id 16 token was met.
          document.insertString((insIntSubset_hardcoresubset == -1) ? 0 : insIntSubset_hardcoresubset,
                  doctypeDecl.toString(), null);
          if (insIntSubset_hardcoresubset == -1) {
            // Subtracting 2 gives the position between "[" and "]>" in the inserted text.
            return doctypeDecl.length() - 2;
          } else {
            return insIntSubset_hardcoresubset + doctypeDecl.length() - 2;
          }
        }

        // The first test is redundant because lastType == 2 already implies it is non-zero; the
        // block runs only when the last non-zero token had id 2.
        if ((lastType != 0) && (lastType == 2)) {
          if (token.id == 0) {
            StringBuilder insert = new StringBuilder();
            insert.append(lineSeparator).append("[]");
            // This inserts a line separator and "[]" one character back, before the last character
            // scanned.
            document.insertString(offset - 1, insert.toString(), null);
            try {
              String text = document.getText(offset - 1, 4);
              // Moves offset to point at the inserted '[' by reading back a 4-character window;
              // the result is one past it, inside the brackets.
              offset += (text.indexOf(']') - 2);
            } catch (BadLocationException ignored) {
            }
            return (offset + 1);
          } else {
            // A token with id 12 after an id 2 token means the offset is already inside an
            // existing subset, so it is returned unchanged.
            if (token.id == 12) {
              return offset;
            }
          }
        }
        offset += token.length;
        tmp = token.id;
        // Tokens with id 0 do not update lastType, so lastType always holds the most recent
        // non-zero id.
        if (tmp != 0) {
          lastType = tmp;
        }
        token = token.next;
      }
    }
    // When the scan finishes without returning, an unnamed DOCTYPE with an empty internal subset
    // is inserted.
    StringBuilder doctypeDecl = new StringBuilder();
    // A newline is prepended only when the declaration goes after an existing token, not at the
    // start of the document.
    if (insIntSubset_hardcoresubset != -1) {
      doctypeDecl.append("\n");
    }
    doctypeDecl.append("<!DOCTYPE []>");
    document.insertString((insIntSubset_hardcoresubset == -1) ? 0 : insIntSubset_hardcoresubset,
            doctypeDecl.toString(), null);

    if (insIntSubset_hardcoresubset == -1) {
      return doctypeDecl.length() - 2;
    } else {
      return insIntSubset_hardcoresubset + doctypeDecl.length() - 2;
    }
  }

  /**
   * Get the ITokenItem at the specified offset.
   *
   * @param document The XML document.
   * @param offset An offset inside the document.
   * @return The ITokenItem at this offset.
   */
  public static ITokenItem getTokenAtOffset(SyntaxDocumentBase document, int offset) {
    ITokenItem tokDummy = null;

    try {
      int currentLine = document.getLineOfOffset(offset);
      int currentColumn = document.getColumnOfOffset(offset);

      tokDummy = document.getLiveTreeModel().findItemAtPosition(currentLine, currentColumn, true, true);
    } catch (BadLocationException ex) {
      logger.error(ex.getMessage(), ex);
    }
    
    // Doctype and processing instruction items are never returned from here.
    if (tokDummy instanceof DoctypeTokenItem || tokDummy instanceof PITokenItem ) {
      // These items are not returned
      tokDummy = null;
    }

    return tokDummy;
  }

  /**
   * Remove a token item from the XML text.
   *
   * @param document The XML document to be updated.
   * @param token Token item to be removed.
   * @throws BadLocationException
   */
  public static void removeItemText(SyntaxDocumentBase document, ITokenItem token) throws BadLocationException {

    if (token != null) {
      ITokenItem matchToken = token.getMatchingTokenItem(); 
      if (matchToken != null) {
        // When the match is a type 6 end tag, the end tag is removed first so the offsets of the
        // start token stay valid.
        if (matchToken.getType() == 6) {
          // The end tag
          document.remove(
                  document.getOffsetOfLineStart(matchToken.getLine() + 1) + matchToken.getColumn(),
                  matchToken.getLength());
          
          int start = document.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
          int length = token.getLength();
          if (token.getType() == 1) {
            ITokenItem endTag = document.getLiveTreeModel().getEndTokenItem(token);
            if (endTag != null && endTag.getType() == 3) {
              length = document.getOffsetOfLineStart(endTag.getLine() + 1) +
                               endTag.getColumn() + endTag.getLength() - start;
            }
          } 
          
          document.remove(start, length);
        } else if (matchToken.getType() == 5) {
          int start = document.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn(); 
          document.remove(start, 
              document.getOffsetOfLineStart(matchToken.getLine() + 1) + matchToken.getColumn() + matchToken.getLength() - start);
        }
      } else {
        int start = document.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
        int length = token.getLength();
        if (token.getType() == 1) {
          ITokenItem endTag = document.getLiveTreeModel().getEndTokenItem(token);
          if (endTag != null && endTag.getType() == 3) {
            length = document.getOffsetOfLineStart(endTag.getLine() + 1) +
                             endTag.getColumn() + endTag.getLength() - start;
          }
        } 
        
        document.remove(start, length);
      }
    }
  }

  /**
   * Search the element in which the caret is positioned.
   * <p>If the token found is not a start tag, its parent in
   * the outline tree will be examined.</p>
   * @param document the document.
   * @param offset The offset.
   * @param useLeftToken if true the token left of the offset is examined,
   * else the token at the offset in the live tree model
   * @param checkUnmatched Look for end or start tag only when unmatched.
   * 
   * @return The element name or null.
   * @throws BadLocationException
   */
  public static String getElementName(
          SyntaxDocumentBase document,
          int offset, 
          boolean useLeftToken,
          boolean checkUnmatched) throws BadLocationException {
    ITokenItem token;
    
    // Search the element in which the caret is positioned.    
    if (!useLeftToken) {
      LiveTreeModel lt = document.getLiveTreeModel();
      if (lt != null) {
        token = lt.getTokenItemAt(document.getLineOfOffset(offset),
                                  document.getColumnOfOffset(offset));
      } else {
        token = null;
        if (logger.isDebugEnabled()) {
          logger.debug("The document has no live tree model.");
        }
      }
    } else {
      token = document.getLeftTokenItem(offset);
    }

    // If the token is not a start tag, its parent in the outline tree will be examined.
    String elementName = null;
    if (token != null) {
      if (token.getType() == 2 && isUnmatchedCheck(checkUnmatched, token)) { 
        elementName = token.getName();
      } else if (token.getType() == 3) {
        ITokenItem parentToken = token.getParent();
        if (parentToken != null && parentToken.getType() == 1 &&
                isUnmatchedCheck(checkUnmatched, parentToken)) {
          elementName = parentToken.getName();
        }
      } else if (token instanceof TextTokenItem) {
        ITokenItem parentToken = token.getParent();
        if (parentToken != null && isUnmatchedCheck(checkUnmatched, parentToken)) {
          elementName = parentToken.getName();
        }
      } else if (token instanceof ElementTokenItem || token instanceof TextTokenItem) {
        ITokenItem parentStruct = token.getParent();
        if (parentStruct != null) {
          ITokenItem parentToken = parentStruct.getParent();
          if (parentToken != null && isUnmatchedCheck(checkUnmatched, parentToken)) {
            elementName = parentToken.getName();
          }
        }
      }
    }

    return elementName;
  }

  /**
   * Check if the token tag start of end tag accept unmatched tag or if not then
   * they should be matched
   * @param checkUnmatched the <code>checkUnmatched</code> flag 
   * @param token the token to check 
   * @return true if the tag could have unmatched end or start tag   
   */
  private static boolean isUnmatchedCheck(boolean checkUnmatched, ITokenItem token) {
    boolean accept = true;
    if (checkUnmatched) {
      accept = token.getMatchingTokenItem() == null;
    } 
    return accept;
  }
  
  /**
   * This utility method will compute the tag range [matching tag] of a given
   * offset location.
   *
   * The TagLine range can have 2 values when don't find a matching tag
   * eg: self closing tag [endLine = startLine]
   *
   * @param document A valid XML document.
   * @param offset The offset for the char
   * @return If a valid tag range exist will return an array of length 2 that
   *         represents the start tag line and the end tag line else a null object 
   * @throws javax.swing.text.BadLocationException 
   */
  public static int[] getTagLineRange(SyntaxDocumentBase document, int offset)
          throws BadLocationException {
    if (document == null || document.getLiveTreeModel() == null) {
      return null;
    }
    int startLine = document.getLineOfOffset(offset);
    LiveTreeModel tree = document.getLiveTreeModel();
    if (tree.getLastLine() < startLine) {
      return null;
    }

    ITokenItem tag = tree.findItemAtPosition(startLine, document.getColumnOfOffset(offset), true, true);

    if (tag == null) {
      return null;
    }

    ITokenItem matchingTag = tag.getMatchingTokenItem();

    if (matchingTag != null) {
      return new int[] { tag.getLine() + 1, matchingTag.getLine() + 1 };
    } else if (tag.getType() == 4) {
      return new int[] { tag.getLine() + 1, tag.getLine() + 1 };
    }

    return null;
  }

  /**
   * Change namespace prefix.
   *
   * @param document The document.
   * @param offset The offset.
   * @param prefix The old prefix.
   * @param namespaceURI The namespace URI.
   * @param newPrefix The target prefix.
   * @param attachmentPoint The scope of the change; 3 means the whole document.
   * @param updateValues Update values.
   * @param userInteraction The user interaction used for prompting the user.
   */
  public static void renameNamespacePrefix(
          SyntaxDocumentBase document,
          int offset,
          String prefix,
          String namespaceURI,
          String newPrefix,
          int attachmentPoint,
          boolean updateValues,
          UserInteraction userInteraction) {
    try {
      // Scope 3 starts at the root and walks the whole tree without adding declarations; any other
      // scope starts at the element left of the offset and may add one.
      if (attachmentPoint == 3) {
        LiveTreeModel tree = document.getLiveTreeModel();
        ITokenItem root = tree.getRoot();
        changeItemNamespace(document, root, false, prefix, namespaceURI, newPrefix, updateValues, userInteraction);
      } else {
        ITokenItem startToken = document.getLeftTokenItem(offset);
        if (startToken != null) {
          // An end tag (not type 4) is replaced by its matching start tag, so the change starts
          // from the element's start.
          if (startToken.isEnd() && (startToken.getType() != 4)) {
            startToken = startToken.getMatchingTokenItem();
          }
          
          if (startToken != null) {
            changeItemNamespace(document, startToken, true, prefix, namespaceURI, newPrefix, updateValues, userInteraction);
          }
        }
      }
    } catch (BadLocationException ex) {
      logger.error(ex.getMessage(), ex);
      }
  }

  /**
   * Change the namespace prefix for an item and, before it, for its children.
   *
   * @param document The XML document.
   * @param item The current element item.
   * @param addDeclaration Add a namespace declaration for the new prefix on the
   * item when none is found.
   * @param prefix The old namespace prefix.
   * @param namespaceURI The namespace URI for the new prefix binding.
   * @param newPrefix The new prefix.
   * @param updateValues Update values.
   * @param userInteraction The user interaction used for prompting the user.
   * @throws BadLocationException
   */
  static void changeItemNamespace(
          SyntaxDocumentBase document,
          ITokenItem item,
          boolean addDeclaration,
          String prefix,
          String namespaceURI,
          String newPrefix,
          boolean updateValues,
          UserInteraction userInteraction) throws BadLocationException {

    LiveTreeModel tree = document.getLiveTreeModel();

    List<ITokenItem> children = tree.getChildren(item);
    // Children are changed before the item itself, so edits inside the element body happen at
    // higher offsets and leave the item's own offsets and its prefix context still usable.
    changeChildrenNamespace(document, children, prefix, namespaceURI, newPrefix, updateValues, userInteraction);
    if (item.isIgnorable()) {
      return;
    }

    if (userInteraction.isCancelled()) {
      return;
    }
    
    // The prefix of the element name.
    String proxyPrefix = BasicXmlUtil.getProxy(item.getName());
    int tokenEnd = document.getOffsetOfLineStart(item.getLine() + 1) + 
            item.getColumn() + item.getName().length();
    
    XmlCompletionContext ctx = new XmlCompletionContext(tokenEnd, document);
    ProxyNamespaceMapping prefixMapping = ctx.getContextInfo().getPrefixNamespaceMapping();
    // Get the attributes of the element
    Attribute[] attrs = AttributeUtil.getAttributes(prefixMapping, (XmlTokenItem)item, document);
    Attribute xmlnsAttribute;
    if (prefix.equals("")) {
      xmlnsAttribute = AttributeUtil.findAttribute("xmlns", attrs);
    } else {
      xmlnsAttribute = AttributeUtil.findAttribute("xmlns:" + prefix, attrs);
    }
    
    // Get the old namespace for the new prefix
    String oldNSForNewPrefix = prefixMapping.getNamespaceForPrefix(newPrefix);
    // A prefix bound to an empty namespace string is treated the same as an unbound one.
    boolean alreadyInMapping = oldNSForNewPrefix != null && oldNSForNewPrefix.length() > 0;
    
    boolean doResolveNewPrefix = false;
    // The element name is renamed only when its own prefix equals the old prefix.
    boolean updatePrefix = prefix.equals(proxyPrefix);
    Attribute attr = xmlnsAttribute;
    boolean hasAttribute = attr != null;
    // The user is only asked when the new prefix is already bound and the change would touch this
    // element, either through its name prefix or through its own declaration.
    if (alreadyInMapping && (updatePrefix || hasAttribute)) {
      // The prefix is already bound. 
      // Ask user what to do - change in scope
      String msg = "\"" + newPrefix + "\"" + " " + messages.getString("Prefix_is_already_bound_for_element") + ": " + item.getName() + "." + "\n"
              + messages.getString("Do_you_want_to_move_the_element_in_the_namespace")
              + "\"" + oldNSForNewPrefix + "\"" + "?";
      // Only a return value of 0 from the confirmation counts as consent to move the element into
      // the namespace already bound to the new prefix; any other answer leaves the conflicting
      // declaration in place.
      int ret = userInteraction.confirm(messages.getString("Warning"), 
                                        msg);
      doResolveNewPrefix = ret == 0;
    }

    if (updatePrefix) {
      boolean prefixChanged = false;
      if (hasAttribute) {
        if (attr.getValue().equals(namespaceURI)) {
          if (alreadyInMapping) {
            if (doResolveNewPrefix) {
              // Remove the attribute
              document.remove(attr.getNameStartOffset() - 1, 
                    attr.getValueEndOffset() - attr.getNameStartOffset() + 2);

              prefixChanged = true;

              // Look up the item again at the offset of the removed attribute
              if (item.isStart()) {
                // After the removal the token positions shift, so the item is looked up again at
                // the offset where the attribute began and kept only if it equals the old one.
                int currentLine = document.getLineOfOffset(attr.getNameStartOffset());
                int currentColumn = document.getColumnOfOffset(attr.getNameStartOffset());
                ITokenItem refreshedItem = document.getLiveTreeModel().getTokenItemAt(currentLine, currentColumn);
                if (refreshedItem != null && refreshedItem.equals(item)) {
                  item = refreshedItem;
                }
              }
            }
          } else {
            // A non conflicting value for the new prefix
            // Rename the prefix in the atachment point
            document.remove(attr.getNameStartOffset(), 
                    attr.getNameEndOffset() - attr.getNameStartOffset());
            
            String xmlns = "xmlns";
            if (!"".equals(newPrefix)) {
              xmlns += ":" + newPrefix;
            }
            document.insertString(attr.getNameStartOffset(), xmlns, null);
            prefixChanged = true;
          }
        }
      } else {
        // No attribute to change, just change prefix in prefix references
        if (alreadyInMapping) {
          if (doResolveNewPrefix) {
            prefixChanged = true;
          }
        } else {
          prefixChanged = true;
        }
      }
      
      updatePrefixReferences(document, item, prefix, newPrefix, prefixChanged, updateValues);

      // If no attribute and no mapping found for newPrefix. Add a new one.
      if (addDeclaration && !hasAttribute && !alreadyInMapping) {
        // The offset just after the '<' of the item; the declaration goes after the element name
        // found there.
        int startToken = document.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn() + 1;
        int insertPos = startToken + document.getLeftTokenItem(startToken).getName().length();
        
        String xmlns = "xmlns";
        if (!"".equals(newPrefix)) {
          xmlns += ":" + newPrefix;
        }

        String attribute = " " + xmlns + "=" + "\"" + namespaceURI + "\"";
        document.insertString(insertPos, attribute, null);
      }
    } else {
      // The element doesn't match the prefix so the new prefix will not affect the element name

      if (hasAttribute) {
        if (alreadyInMapping) {
          if (doResolveNewPrefix) {
            // Remove the attribute
            document.remove(attr.getNameStartOffset() - 1, 
                    attr.getValueEndOffset() - attr.getNameStartOffset() + 2);
          }
        } else {
          // A non conflicting value for the new prefix
          // Rename the prefix in the atachment point
          document.remove(attr.getNameStartOffset(), 
                  attr.getNameEndOffset() - attr.getNameStartOffset());
          
          String xmlns = "xmlns";
          if (!"".equals(newPrefix)) {
            xmlns += ":" + newPrefix;
          }
          document.insertString(attr.getNameStartOffset(), xmlns, null);
        }
      }
      // Update prefix references values
      if (updateValues) {
        updatePrefixReferences(document, item, prefix, newPrefix, false, updateValues);
      }

    }
  }

  /**
   * Change children namespace prefix.
   *
   * @param document The document.
   * @param children Children tokens.
   * @param prefix The old prefix.
   * @param namespaceURI The namesapce URI.
   * @param newPrefix The new prefix.
   * @param updateValues Update values.
   * @param userInteraction The user interaction used for prompting the user.
   * @throws BadLocationException
   */
  private static void changeChildrenNamespace(
          SyntaxDocumentBase document,
          List<ITokenItem> children,
          String prefix,
          String namespaceURI,
          String newPrefix,
          boolean updateValues,
          UserInteraction userInteraction
          ) throws BadLocationException {

    // Children are visited from last to first so that text edits made for a later child do not
    // shift the offsets of earlier children that have not been processed yet.
    for (int index = children.size() - 1; index >= 0; index--) {
      ITokenItem childToken = children.get(index);
      if (childToken.isStart()) {
        changeItemNamespace(document, childToken, false, prefix, namespaceURI, newPrefix, updateValues, userInteraction);
      }
    }
  }

  /**
   * Update references to the changed prefix.
   *
   * @param document The document.
   * @param item The current item.
   * @param prefix The old prefix.
   * @param newPrefix The new prefix.
   * @param updateNames <code>true</code> if the prefix in the element and
   * attribute names should be updated.
   * @param updateValues <code>true</code> if the prefix in the attribute values
   * should be updated.
   * @throws BadLocationException
   */
  private static void updatePrefixReferences(
          SyntaxDocumentBase document,
          ITokenItem item,
          String prefix,
          String newPrefix,
          boolean updateNames,
          boolean updateValues) throws BadLocationException {

    if (updateNames && item.isStart()) {
      // The end tag
      ITokenItem etagItem = item.getMatchingTokenItem();
      if (etagItem != null && etagItem.getType() == 6) {
        int startOffset = document.getOffsetOfLineStart(etagItem.getLine() + 1) + etagItem.getColumn();
        // The name of an end tag starts two characters after its start, past "</".
        updateItemPrefix(document, startOffset + 2, etagItem, prefix, newPrefix);
      }
    }
          
    // This is the offset of the '<' of the item; the prefix mapping is taken at this point, before
    // the item's own name is edited.
    int tokenEnd = document.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
    
    XmlCompletionContext ctx = new XmlCompletionContext(tokenEnd, document);
    ProxyNamespaceMapping prefixMapping = ctx.getContextInfo().getPrefixNamespaceMapping();

    // First change the attribute references for the current item.
    Attribute[] attValuePairs = AttributeUtil.getAttributes(prefixMapping, (XmlTokenItem)item, document);

    if (attValuePairs != null) {
      // Attributes are edited from last to first because each removal or insertion shifts the
      // offsets of attributes that come after it, while earlier ones stay valid.
      for (int index = attValuePairs.length - 1; index >= 0; index--) {
        // Process the attribute
        Attribute attr = attValuePairs[index];

        if (updateValues) {
          // Try with the prefix in attribute values
          String attrValue = attr.getValue();
          int index2 = attrValue.indexOf(":");
          if (index2 != -1 && prefix.equals(attrValue.substring(0, index2))) {
            // When the new prefix is empty the colon is removed as well, so "p:x" becomes "x" and
            // not ":x".
            if (newPrefix.equals("")) {
              index2++;
            }
            document.remove(attr.getValueStartOffset(), index2);
            document.insertString(attr.getValueStartOffset(), newPrefix, null);
          }
        }

        if (updateNames) {
          // Try with the prefix in attribute name
          String attrName = attr.getQName();
          int index2 = attrName.indexOf(":");
          if (index2 != -1 && prefix.equals(attrName.substring(0, index2))) {
            // As with values, an empty new prefix drops the colon together with the old prefix.
            if (newPrefix.equals("")) {
              index2++;
            }
            document.remove(attr.getNameStartOffset(), index2);
            document.insertString(attr.getNameStartOffset(), newPrefix, null);
          }
        }

      }
    }
    
    if (updateNames) {
      // Update item prefix
      tokenEnd++;
      updateItemPrefix(document, tokenEnd, item, prefix, newPrefix);
    }
  }
  
  /* *
   * Update prefix in element name.
   * 
   * @param document The document.
   * @param offset The offset where the name starts.
   * @param item The item where the the prefix is part.
   * @param prefix The old prefix
   * @param newPrefix The new prefix
   * @throws BadLocationException
   */
  private static void updateItemPrefix(
          SyntaxDocumentBase document, 
          int offset, 
          ITokenItem item, 
          String prefix, 
          String newPrefix) throws BadLocationException {
    // Process the element name
    int index2 = item.getName().indexOf(":");
    // Modify the element name prefix
    if (index2 != -1) {
      if (item.getName().substring(0, index2).equals(prefix)) {
        // An empty new prefix removes the colon too; for example "a:item" with index 1 removes 2
        // characters, leaving "item".
        if ("".equals(newPrefix)) {
          index2++;
        }
        document.remove(offset, index2);
        document.insertString(offset, newPrefix, null);
      }
    } else {// No prefix. 
      // Insert the new prefix.
      if (prefix.equals("")) {
        document.insertString(offset, newPrefix + ":", null);
      }
    }
  }
  
  /**
   * Returns the start & end range of the matching tag.
   *
   * <p>If we don't have a matching tag it won't return an array
   * with null values. This will return null.</p>
   *
   * @param document		The XML document.
   * @param offset		An offset in the document.
   * @return	The array containing start & end offsets of the matching
   * 		tag.
   */
  public static int[] getMatchingTagRange(SyntaxDocumentBase document, int offset) {
    int start = 0;
    int end = -1;
    try {
      // This means:
      // 1. The match should be done inside the token left of the offset
      // 2. The offset must not be at the start of the matching tag of that token
      if (checkLeftToken(document, offset, true) && !isAtMatchingTag(document, offset)) {

        if (document == null || document.getLiveTreeModel() == null) {
          return null;
        }
        int startLine = document.getLineOfOffset(offset);
        LiveTreeModel tree = document.getLiveTreeModel();
        if (tree.getLastLine() < startLine) {
          return null;
        }
        
        ITokenItem tag = tree.findItemAtPosition(startLine, document.getColumnOfOffset(offset), true, true);
        if (tag != null) {
          ITokenItem matchingTag = tag.getMatchingTokenItem();
          if (matchingTag != null) {
            // The range always runs from the start tag to the end of the end tag, whichever of the
            // two the offset is on.
            if (tag.isStart()) {
              start = document.getOffsetOfLineStart(tag.getLine() + 1) + tag.getColumn();
              end = document.getOffsetOfLineStart(matchingTag.getLine() + 1) + matchingTag.getColumn() + matchingTag.getLength();
            } else {
              start = document.getOffsetOfLineStart(matchingTag.getLine() + 1) + matchingTag.getColumn();
              end = document.getOffsetOfLineStart(tag.getLine() + 1) + tag.getColumn() + tag.getLength();
            }
          } else if (tag.getType() == 4) {
            start = document.getOffsetOfLineStart(tag.getLine() + 1) + tag.getColumn();
            end = start + tag.getLength();
          }
        }
        
        if (end != -1) {
          return new int[] {start, end};
        }
      }
    } catch (BadLocationException ignored) {
    }

    return null;
  }

  /**          
   * Inserts the text of a completion item in place of a range of the document. 
   *           
   * @param item The completion item.           
   * @param document The document.           
   * @param replaceStartOffset Start offset of the replaced range.           
   * @param replaceEndOffset End offset of the replaced range.          
   */          
  public static void replaceWithCompletion(
          AttributeCompletionItem item,           
          SyntaxDocumentBase document,
          int replaceStartOffset, 
          int replaceEndOffset
          ) throws BadLocationException {
    String newItemText = item.getInsertString(false);
    // Replace the sugested word
    document.remove(replaceStartOffset, (replaceEndOffset - replaceStartOffset));
    document.insertString(replaceStartOffset, newItemText, null);
  }

  /**
   * Tells whether the text before an offset ends with a start tag (the caret is just after it).
   *
   * @param document The document.
   * @param offset The offset.
   * @return <code>true</code> after a start tag; <code>false</code> after an empty element, an
   *         end tag, other markup or text.
   * @throws BadLocationException If the offset is not in the document.
   */
  public static boolean isAfterStartTag(SyntaxDocumentBase document, int offset) throws BadLocationException {
    return XmlTextScanner.endingStartTag(document.getText(0, offset), false) != null;
  }

  /**
   * Finds the name of the element whose end tag is to be inserted at an offset.
   *
   * @param document The document.
   * @param offset The offset; the text before it is read.
   * @param afterStartTag <code>true</code> to give only the element whose start tag ends at the
   *          offset (a <code>&gt;</code> was just typed), <code>false</code> for the innermost open
   *          element.
   * @param checkUnmatched <code>true</code> to give no name when the element is already closed
   *          after the offset.
   * @return The name, <code>null</code> if there is none.
   * @throws BadLocationException If the offset is not in the document.
   */
  public static String getElementNameToClose(SyntaxDocumentBase document, int offset, boolean afterStartTag,
      boolean checkUnmatched) throws BadLocationException {
    String before = document.getText(0, offset);
    String name = afterStartTag ? XmlTextScanner.endingStartTag(before, false)
        : XmlTextScanner.openElements(before).peek();
    if (name != null && checkUnmatched
        && XmlTextScanner.isClosedIn(document.getText(offset, document.getLength() - offset), name)) {
      return null;
    }
    return name;
  }

  /**
   * Finds the element open at an offset, including a start tag the text ends in whose
   * <code>&gt;</code> is being typed.
   *
   * @param document The document.
   * @param offset The offset of the last character read (it is read).
   * @param afterStartTag <code>true</code> to give only a start tag that ends at the offset.
   * @param checkUnmatched <code>true</code> to give no name when the element is already closed
   *          after the offset.
   * @return The name, <code>null</code> if there is none.
   * @throws BadLocationException If the offset is not in the document.
   */
  public static String findOpenTagName(SyntaxDocumentBase document, int offset, boolean afterStartTag,
      boolean checkUnmatched) throws BadLocationException {
    int end = Math.min(document.getLength(), offset + 1);
    String before = document.getText(0, end);
    String name = XmlTextScanner.endingStartTag(before, true);
    if (name == null && !afterStartTag) {
      name = XmlTextScanner.openElements(before).peek();
    }
    if (name != null && checkUnmatched
        && XmlTextScanner.isClosedIn(document.getText(end, document.getLength() - end), name)) {
      return null;
    }
    return name;
  }

  /**
   * Replaces the name of an attribute with the name of a completion proposal.
   *
   * @param item The proposal.
   * @param document The document.
   * @param nameStart The start offset of the name.
   * @param nameEnd The end offset of the name.
   * @throws BadLocationException If the offsets are not in the document.
   */
  public static void replaceAttributeName(AttributeCompletionItem item, SyntaxDocumentBase document,
      int nameStart, int nameEnd) throws BadLocationException {
    document.remove(nameStart, nameEnd - nameStart);
    document.insertString(nameStart, item.getInsertString(false), null);
  }
}
