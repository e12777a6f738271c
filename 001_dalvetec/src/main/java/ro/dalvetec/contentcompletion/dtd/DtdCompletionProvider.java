/*
 * Offers DTD keyword completions chosen by the character that comes before the word being typed.
 * computeCompletions walks back from the caret to the nearest whitespace, '<' or '#'. It returns
 * the text in between as the typed prefix and picks one of three keyword lists by that delimiter.
 * Each list is built on first request and then cached in a field, so later calls return the same
 * list object; getAllItems joins all three. Only '<' and '#' trigger completion, and Enter or
 * Escape end it.
 */
package ro.dalvetec.contentcompletion.dtd;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Content completion handler for DTDs.
 * 
 */
public class DtdCompletionProvider implements CCManager {

  /**
   * All completion items.
   */
  private List allItems = null;

  /**
   * Declaration identifiers.
   */
  private List declarationItems = null;

  /**
   * Attribute default value identifiers.
   */
  private List defaultValueItems = null;

  /**
   * Type identifiers.
   */
  private List typeItems = null;

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DtdCompletionProvider.class.getName());


  /**
   * @see ro.dalvetec.contentcompletion.CCManager#acceptsAnyPosition()
   */
  @Override
  public boolean acceptsAnyPosition() {
    return true;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isTriggerKey(char)
   */
  @Override
  public boolean isTriggerKey(char key) {
    // Keys and typed characters share one rule, so only '<' and '#' trigger completion either way.
    return isTriggerChar(key);
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isTriggerChar(char)
   */
  @Override
  public boolean isTriggerChar(char key) {
    if (key == '<') {
      LOG.debug("< pressed.");
      return true;
    }    
    if (key == '#') {
      LOG.debug("# pressed.");
      return true;
    }
    return false;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#isEndCondition(char, char)
   */
  @Override
  public boolean isEndCondition(char keyCode, char keyChar) {
    // Every key code other than Enter and Escape returns false and keeps the completion session
    // open.
    if (keyCode == KeyEvent.VK_ENTER ||
        keyCode == KeyEvent.VK_ESCAPE) {
      LOG.debug("Enter or Escape pressed. -> end condition...");
      return true;
    } else {
      LOG.debug("No end condition...");
    }
    return false;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#computeCompletions(SyntaxDocumentBase,
   * int, int)
   */
  @Override
  public CompletionResult computeCompletions(SyntaxDocumentBase doc, int offset,
      int length) {
    List list = null;
    // Stays empty, with the list left null, when the document is empty or a BadLocationException
    // is caught, so the result then carries a null list.
    String skipped = "";
    // should compute the completions for the text around offset
    // find the last delimiter (whitespace, '<' or '#')
    try {
      if (doc.getLength() != 0) {
        // Scanning starts at the character just before the caret and stops at a delimiter or at
        // position 0, whichever comes first.
        int p = offset - 1;
        char previousChar = doc.getText(p, 1).charAt(0);        
        while (!(CharacterClassifier.isWhitespace(previousChar) ||
            previousChar == '<' || 
            previousChar == '#') && p > 0) {
          previousChar = doc.getText(--p, 1).charAt(0);          
          if (LOG.isDebugEnabled()) {
            LOG.debug("LC: " + previousChar);
          }
        }
        // Takes everything after the stop position up to the caret. For "<!EL" with the caret at
        // 4, the loop stops at p = 0 on '<', so skipped is "!EL" and declaration items are chosen.
        skipped = doc.getText(p + 1, offset - p - 1);

        // Reaching position 0 without finding a delimiter falls to default and leaves the list
        // null.
        switch (previousChar) {
          case '<':
            list = getDeclarationItems();
            break;
          // Only a plain space selects type items. A tab or line break also ends the scan, but it
          // falls to default and yields a null list.
          case ' ':
            list = getTypeItems();
            break;
          case '#':
            list = getDefaultValueItems();
            break;
          default:
            break;
        }
      }
    } catch (BadLocationException ble) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(ble.getMessage(), ble);
      }
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Skipped: {" + skipped + "}");
    }
    return new CompletionResult(skipped, list);
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#getTooltip(int,
   * ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public String getTooltip(
      int popupLocation,
      SyntaxDocumentBase doc) {
    // No tooltip is provided for DTD content.
    return null;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CCManager#getParameterInfo(java.lang.String,
   * javax.swing.text.Document, int)
   */
  @Override
  public EditorCompletionItem[] getParameterInfo(
      String text, Document doc, int line) {
    return null;
  }

  /**
   * Create a simple completion item.
   * 
   * @param text Text used.
   * 
   * @return The completion item.
   */
  private CompletionItem createItem(String text) {
    // Passes the text length in the fifth slot, the slot where getDeclarationItems passes an
    // offset inside its templates. The other arguments match the declaration items.
    return new SimpleCompletionItem(
        2,
        text,
        text,
        "",
        text.length(),
        11);
  }

  /**
   * @return The declaration items.
   */
  private List getDeclarationItems() {
    if (declarationItems == null) {
      declarationItems = new Vector(7);
      // The fifth argument of each template is the length of its text up to the first inner space.
      // For example, 9 is the length of "!ELEMENT ", which falls between the two spaces of
      // "!ELEMENT  >". Items stay in the order they are added.
      SimpleCompletionItem item =
        new SimpleCompletionItem(2, "!ELEMENT",
            "!ELEMENT  >", "",
            9, 11);
      declarationItems.add(item);
      item = new SimpleCompletionItem(2, "!ENTITY",
          "!ENTITY  >",
          "", 8, 11);
      declarationItems.add(item);
      item = new SimpleCompletionItem(2, "!ENTITY %",
          "!ENTITY %  >",
          "", 10, 11);
      declarationItems.add(item);
      item = new SimpleCompletionItem(2, "!ATTLIST",
          "!ATTLIST  >",
          "", 9, 11);
      declarationItems.add(item);
      item = new SimpleCompletionItem(2, "!NOTATION",
          "!NOTATION  >",
          "", 10, 11);
      declarationItems.add(item);
      item = new SimpleCompletionItem(2, "![IGNORE[",
          "![IGNORE[  ]]>",
          "", 10, 11);
      declarationItems.add(item);
      item = new SimpleCompletionItem(2, "![INCLUDE[",
          "![INCLUDE[  ]]>",
          "", 11, 11);
      declarationItems.add(item);
      item = new SimpleCompletionItem(2, "!-- -->",
          "!--  -->",
          "Comment", 4, 11);
      declarationItems.add(item);
    }
    return declarationItems;
  }

  /**
   * @return The default item values.
   */
  private List getDefaultValueItems() {
    // Names offered after '#', built once and then reused.
    if (defaultValueItems == null) {
      defaultValueItems = new Vector(4);
      defaultValueItems.add(createItem("PCDATA"));
      defaultValueItems.add(createItem("FIXED"));
      defaultValueItems.add(createItem("REQUIRED"));
      defaultValueItems.add(createItem("IMPLIED"));
    }
    return defaultValueItems;
  }

  /**
   * @return The type items.
   */
  private List getTypeItems() {
    // Names offered after a space, built once and then reused.
    if (typeItems == null) {
      typeItems = new Vector(5);
      typeItems.add(createItem("PUBLIC"));
      typeItems.add(createItem("NMTOKEN"));
      typeItems.add(createItem("NMTOKENS"));
      typeItems.add(createItem("CDATA"));
      typeItems.add(createItem("ANY"));
      typeItems.add(createItem("EMPTY"));
    }
    return typeItems;
  }

  /**
   * @return All completion items.
   */
  List getAllItems() {
    // Built on the first call from the three cached lists, in declaration, type and default-value
    // order. It holds the same item objects as those lists.
    if (allItems == null) {
      allItems = new Vector();
      allItems.addAll(getDeclarationItems());
      allItems.addAll(getTypeItems());
      allItems.addAll(getDefaultValueItems());
    }
    return allItems;
  }

  @Override
  public String getWordAt(int offset, SyntaxDocumentBase document) {
    // No word lookup is done for DTD content.
    return null;
  }

}
