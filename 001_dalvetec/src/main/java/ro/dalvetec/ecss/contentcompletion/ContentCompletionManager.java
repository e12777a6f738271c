package ro.dalvetec.ecss.contentcompletion;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The content completion manager of the visual editor: what the schema allows to insert at a
 * place of the document. {@link XmlContentCompletionHandler} is the manager the editor creates;
 * these are the names the completion actions call it by.
 */
public abstract class ContentCompletionManager {

  /**
   * Creates an element, with the content its schema requires, as the root of a fragment.
   *
   * @param elem The element's declaration.
   * @param firstEditable Receives in its first position the element the caret goes in.
   * @param forceValidity <code>true</code> to create the required content.
   * @param recurse <code>true</code> to create the descendants too.
   * @param systemIdProvider The system ID of the document the fragment goes in.
   * @return The fragment.
   * @throws BadLocationException When the fragment cannot be built.
   */
  public static AuthorDocumentFragment createFragment(CIElement elem, AuthorElement[] firstEditable,
      boolean forceValidity, boolean recurse, SystemIdProvider systemIdProvider) throws BadLocationException {
    return XmlContentCompletionHandler.createElementFragment(elem, firstEditable, forceValidity, recurse,
        systemIdProvider);
  }

  /**
   * @param parent An element.
   * @param offset An offset inside it.
   * @return The child element before the offset, after which an element is inserted there, or
   * <code>null</code> at its start.
   */
  public static AuthorElement getInsertionIndex(AuthorElement parent, int offset) {
    return XmlContentCompletionHandler.findElementBefore(parent, offset);
  }

  /**
   * @param element An element of the document.
   * @return Its declaration in the schema, or <code>null</code>.
   */
  public CIElement getCIElement(AuthorElement element) {
    return getElementInfo(element);
  }

  /**
   * @param element An element of the document.
   * @return Its declaration in the schema, or <code>null</code>.
   */
  public abstract CIElement getElementInfo(AuthorElement element);

  /**
   * @param parentElement The element the item goes in.
   * @param siblingElement The child it goes after, or <code>null</code>.
   * @param insertInsideCaretNode <code>true</code> if it goes inside the caret's element.
   * @param addValue <code>true</code> to give the items of the element values too.
   * @return The items that can be inserted there.
   */
  public abstract List<CompletionItem> getCompletionItems(AuthorElement parentElement,
      AuthorElement siblingElement, boolean insertInsideCaretNode, boolean addValue);

  /**
   * @param controller The document.
   * @param offset The offset.
   * @param addValue <code>true</code> to give the items of the element values too.
   * @param nextSiblings How the next siblings are taken into account.
   * @return The items that can be inserted at the offset, sorted; <code>null</code> when the
   * offset is not in an element.
   * @throws BadLocationException When the offset is not in the document.
   */
  public abstract Set<CompletionItem> getSortedCompletionItems(AuthorDocumentController controller,
      int offset, boolean addValue, int nextSiblings) throws BadLocationException;

  /**
   * @param controller The document.
   * @param offset The offset.
   * @param addValue <code>true</code> to give the items of the element values too.
   * @param nextSiblings How the next siblings are taken into account.
   * @return The items that can be inserted at the offset, as
   * {@link #getSortedCompletionItems(AuthorDocumentController, int, boolean, int)} gives them.
   * @throws BadLocationException When the offset is not in the document.
   */
  public Set<CompletionItem> getItems(AuthorEditor controller, int offset, boolean addValue, int nextSiblings)
      throws BadLocationException {
    return getSortedCompletionItems(controller, offset, addValue, nextSiblings);
  }

  /**
   * @param context The completion context.
   * @return The items the schema allows in the context.
   */
  public abstract List<CompletionItem> getCompletionItemsForContext(Context context);

  /**
   * @param context The completion context, a {@link Context}.
   * @return The items the schema allows in it; none for another object.
   */
  public List<CompletionItem> getItemsForContext(Object context) {
    return context instanceof Context ? getCompletionItemsForContext((Context) context)
        : new ArrayList<CompletionItem>();
  }
}
