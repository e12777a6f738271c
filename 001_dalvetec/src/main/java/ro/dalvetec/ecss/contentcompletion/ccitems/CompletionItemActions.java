package ro.dalvetec.ecss.contentcompletion.ccitems;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.ContentCompletionItem;
import ro.dalvetec.contentcompletion.editor.CompletionEditorUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ExtendedElement;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsRequest;
import ro.dalvetec.ecss.component.AuthorSchemaAwareOptions;
import ro.dalvetec.ecss.component.AuthorComponentContext;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.component.editor.InPlaceEditTarget;
import ro.dalvetec.ecss.component.ui.context.CCItemFilter;
import ro.dalvetec.ecss.component.ui.context.CCItemUtil;
import ro.dalvetec.ecss.contentcompletion.CompletionContextBuilder;
import ro.dalvetec.ecss.contentcompletion.ContentCompletionManager;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.dom.AuthorNodeUtil;
import ro.dalvetec.ecss.dom.CharacterDataNode;
import ro.dalvetec.ecss.dom.CommentNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.dom.content.ContentIterator;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorActionEventHandler;
import ro.dalvetec.ecss.extensions.api.AuthorActionEventHandlerBase;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorOperationStoppedByUserException;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.strictediting.AuthorFragmentContentDescription;
import ro.dalvetec.ecss.strictediting.StrictEditingContext;
import ro.dalvetec.ecss.strictediting.SchemaAwareEditor;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xml.attributes.AttributeDescriptor;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

public class CompletionItemActions {

  /**
   * The messages bundle.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CompletionItemActions.class.getName());
  /**
   * THe content completion should act in no mode state.
   */
  public static final int MODE_NONE = 0;
  /**
   * The content completion should act in element mode state.
   */
  public static final int MODE_ELEMENT = 1;
  /**
   * The content completion should act in attribute mode state.
   */
  public static final int MODE_ATTRIBUTE = 2;

  /**
   * Prevents construction.
   */
  private CompletionItemActions() {
  }

  
  /**
   * Inserts a given completion item given either as a CI element, or having
   * just one of elementName or ccItem specified if text or template, at the
   * specified offset.
   * 
   * @param component The author component.
   * @param controller Document controller.
   * @param schemaAwareEditor The schema aware editor.
   * @param selectionAndCaretModel Selection model.
   * @param element Element.
   * @param elementName Name of element.
   * @param ccItem Completion item.
   * @param offset The offset.
   * @param throwException <code>true</code> to insert the element through the schema aware editor.
   * @throws BadLocationException If bad offset.
   * @throws InvalidEditException 
   * @throws AuthorOperationException 
   */
  public static void insertCCItem(
      AuthorComponent component,
      AuthorEditor controller,
      final SchemaAwareEditor schemaAwareEditor,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      final CIElement element,
      String elementName,
      final ContentCompletionItem ccItem,
      int offset,
      boolean throwException)
  throws BadLocationException, InvalidEditException, AuthorOperationException {

    ContentInterval selectionInterval = selectionAndCaretModel.getSelectionInterval();
    int selectionOffset = selectionInterval.getStartOffset(),
        selectionEndOffset = selectionInterval.getEndOffset();

    try {
      controller.beginCompoundEdit();
      boolean hasTemplateCaret = false;

      // The selection is collapsed to the caret before inserting so the insert does not replace
      // the selected content.
      controller.setSelection(selectionAndCaretModel.getCaretOffset(), selectionAndCaretModel.getCaretOffset());

      if (element != null) {
        AuthorElement[] elems = new AuthorElement[1];
        AuthorDocumentFragment fragment = ContentCompletionManager.createFragment(element, elems, false, true, 
            ()-> controller.getDocument().getSystemID()
            );
        
        // The caret goes just inside the start marker of the element reported through elems, or
        // right after the fragment start when none was reported.
        int caretRelativeOffset = elems[0] != null? elems[0].getStartOffset() + 1: 1;
        fragment.setSuggestedRelativeCaretOffset(caretRelativeOffset);
        
        if (!throwException) {
          controller.insertFragment(offset, fragment);
        } else {
         
          try {
            // With the schema aware editor the insertion may land at a different offset than
            // requested; the offset it reports is used for the in-place edit check below.
            SchemaAwareHandlerResult result = schemaAwareEditor.handleInsertFragment(new AuthorDocumentFragment[] {fragment}, offset, false, true);
            if(result != null) {
              Integer insertOffset = (Integer) result.getResult("result.id.handle.insert.fragment.offset");
              if(insertOffset != null) {
                offset = insertOffset;
              }
            }
          } catch (InvalidEditException e1) {
            // The error is rethrown with a message naming the element, while keeping the title and
            // the flag that says whether it is shown to the user.
            throw new InvalidEditException(e1.getTitle(),
                MessageFormat.format(messages.getString("No_valid_insert_position"), "'" + element.getName() + "'"),
                e1,
                e1.isPresentToUser());
          }
        }
      }
      else if (elementName != null) {
        controller.insertElement(offset, new ElementNode(elementName, BasicXmlUtil.getLocalName(elementName)));
        // After the insert the caret is placed inside the new element, one position past the
        // insertion offset as mapped by the controller.
        controller.setSelection(controller.getOffsetAfterInsert(offset, 1), selectionAndCaretModel.getCaretOffset());
      }
      else if (ccItem != null) {
        // A template that names its own caret position must keep it, so in-place editing is
        // skipped for it.
        hasTemplateCaret = ccItem.getInsertText().indexOf("${caret}") != -1;
        TemplateCompletionItem templateItem = new TemplateCompletionItem(offset, selectionOffset, selectionEndOffset, controller, ccItem);
        int[] offsetAndLength = templateItem.computeInsertion();
        // The template may move the insertion point; its reported offset and length decide where
        // the caret lands.
        offset = offsetAndLength[0];
        controller.setSelection(controller.getOffsetAfterInsert(offset, offsetAndLength[1]), selectionAndCaretModel.getCaretOffset());
      }

      boolean isInPlaceEdit = false;
      // The completion item contains ${caret}, so we
      // don't start in place edit
      if (!hasTemplateCaret) {
        // In-place editing is tried only when a component is present; without one this returns
        // false.
        isInPlaceEdit = tryEditInPlace(component, controller, offset, selectionAndCaretModel.getCaretOffset());
      }
      // An in-place edit already refreshes the view, so the refresh is needed only when none
      // started.
      if (!isInPlaceEdit && component != null) {
        component.refreshEditor();
      }
    } catch (AuthorOperationStoppedByUserException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
      controller.cancelCompoundEdit();
    } catch (AuthorOperationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
      controller.cancelCompoundEdit();
      // Other operation errors undo the compound edit and still reach the caller.
      throw e;
    } catch (CancelledException cancelledException) {
      controller.cancelCompoundEdit();
    } finally {
      // endCompoundEdit runs on every path, including after cancelCompoundEdit, so begin and end
      // always stay paired.
      controller.endCompoundEdit();
    }
  }

  /**
   * Tries in place editing.
   * 
   * @param component The author component.
   * @param controller The workflow controlle.
   * @param offset Insertion offset.
   * @param caretOffset Caret offset.
   * 
   * @return <code>true</code> if in place editing was triggered.
   * 
   * @throws BadLocationException
   */
  private static boolean tryEditInPlace(
      AuthorComponent component,
      AuthorEditor controller,
      int offset,
      int caretOffset)
  throws BadLocationException {

    // Search in place candidate
    boolean isInPlaceEdit = false;
    if (component != null) {
      ContainerNode nodeAfter = controller.getNodeAt(offset);
      InPlaceEditTarget inPlaceTarget = AuthorNodeUtil.findInPlaceTarget(
          nodeAfter,
          controller.getSchemaInfo(),
          offset,
          component.getStyleSheet(),
          component.getHost().getEditorSettings().getStyleSheet());
      if (inPlaceTarget != null && inPlaceTarget.isEditable()) {
        // Check if the node start is located before the caret, for in
        // place edit
        if (isNodeStartBefore(inPlaceTarget, caretOffset)) {
          // This is really an in place edit !
          component.editInPlace(inPlaceTarget);
          isInPlaceEdit = true;
        }
      }
    }
    return isInPlaceEdit;
  }

  /**
   * @param target
   *          The node that might be in place.
   * @param caretOffset
   *          Caret offset.
   * @return <code>true</code> if target start is before caret offset.
   */
  private static boolean isNodeStartBefore(InPlaceEditTarget target, int caretOffset) {
    int offset = 0;
    AuthorNode nodeThatMightStartInPlace = target.node;
    // In place edit: true if the future node will start before the caret
    if (target.node.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
      // For a text node the start of its parent is checked
      nodeThatMightStartInPlace = target.node.getParent();
    }
    offset = nodeThatMightStartInPlace.getStartOffset();
    // An in-place edit starts only when the target begins at or before the caret.
    return offset <= caretOffset;
  }

  /**
   * Given an author controller and a selection
   * this method uses the provided tag and template
   * to enclose the selected text in a new tag.
   * 
   * @param component Component to use
   * @param controller Controller of the figure
   * @param selectionAndCaretModel selection model
   * @param tag Tag name
   * @param ciElement CIElement object, if it exists
   * @throws BadLocationException if bad offset
   */
  private static void surroundSelection(
      AuthorComponent component,
      AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      String tag,
      CIElement ciElement)
  throws BadLocationException {

    // With neither a schema element nor a tag name there is nothing to wrap the selection with.
    if (ciElement == null && tag == null) {
      return;
    }
    
    Content content = controller.getDocument().getContent();
    ContentInterval selectionInterval = selectionAndCaretModel.getSelectionInterval();
    int startOffset = selectionInterval.getStartOffset();
    // The selection end offset is exclusive while surroundInFragment takes an inclusive end, so
    // one is subtracted; a selection from 10 to 15 surrounds offsets 10 through 14.
    int endOffset = selectionInterval.getEndOffset() - 1;
    AuthorElement[] caretElement = new AuthorElement[1];
    boolean hasNoMarkers = hasNoMarkers(content, startOffset, endOffset);
    
    AuthorDocumentFragment fragment = null;
    if (ciElement != null) {
      // The template markers are kept only when the selection holds no node boundaries.
      fragment = ContentCompletionManager.createFragment(ciElement, caretElement, false, hasNoMarkers, 
          () -> controller.getDocument().getSystemID());
    } else {
      ElementNode elementNode = new ElementNode(tag, tag);
      content = new ContentBuffer();
      // The new element needs a start and an end marker in its own buffer, so two marker
      // characters are written at offsets 0 and 1 and the element spans them.
      content.insertChars(0, AuthorDocumentImpl.MARKER_CHARS, 0, 2);
      // The element starts at offset 0 and ends at offset 1, which makes it empty;
      // surroundInFragment then places the selected content between the two markers.
      elementNode.initialize(content, 0, 1);
      List<AuthorNode> nodes = new ArrayList<AuthorNode>(1);
      nodes.add(elementNode);

      fragment = new AuthorDocumentFragment(content, nodes, 0, 0);
    }

    try {
      controller.surroundInFragment(fragment, startOffset, endOffset);
      if (component != null) {
        component.refreshEditor();
      }
    } catch (AuthorOperationException e) {
      // A failed surround is logged and leaves the document as it was.
      logger.error(e.getMessage(), e);
    }
  }
  
  /**
   * Check if the given range contains markers.
   * 
   * @return <code>true</code> if there are no markers between the given two offsets. 
   * Otherwise return <code>false</code>.
   */
  private static boolean hasNoMarkers(Content content, int startOffset, int endOffset) {
    boolean hasNoMarkers = true;
    
    ContentIterator cit = new ContentIterator(content, startOffset);
    // The range is inclusive of both ends, so offsets 10 to 14 give five characters to scan; an
    // empty range with end one less than start gives zero and the loop never runs.
    int selectedCharsNo = endOffset - startOffset + 1;
    try {
      while (cit.hasNext() && selectedCharsNo != 0) {
        char ch = cit.next();
        // A NUL character in the content marks a node boundary, so any NUL inside the selection
        // means it crosses or contains nodes.
        if (ch == '\0') {
          hasNoMarkers = false;
          break;
        }
        selectedCharsNo--;
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
    
    return hasNoMarkers;
  }

  /**
   * Apply a given completion item to the document.
   * @param component The component.
   * @param controller Document controller.
   * @param selectionAndCaretModel Selection model.
   * @param contentCompletionManager Content completion manager.
   * @param schemaAwareEditor schemaAwareEditor.
   * @param item The item to apply.
   * @param node The context node, if there is one.
   * @param chooser Tool for choosing an item, should one be needed.
   * 
   * @throws BadLocationException If bad offset.
   * @throws InvalidEditException
   * @throws AuthorOperationException
   */
  private static void applyItem(
      AuthorComponent component,
      AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      ContentCompletionManager contentCompletionManager,
      SchemaAwareEditor schemaAwareEditor,
      ContentCompletionItem item,
      ContainerNode node,
      ItemChooser chooser)
  throws BadLocationException, InvalidEditException, AuthorOperationException {
    if (item instanceof CompletionItem) {
      CompletionItem ccItem = (CompletionItem) item;
      ElementNode contextElement = null;
      // The context node is used only when it is an element
      if (node != null &&
          node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        contextElement = (ElementNode) node;
      }

      executeItem(
          component,
          controller,
          selectionAndCaretModel,
          contentCompletionManager,
          schemaAwareEditor,
          ccItem,
          contextElement,
          selectionAndCaretModel.getCaretOffset(),
          chooser,
          true);
    } else {
      // Kind 14 items are inserted through the text path of insertCCItem, not as elements.
      if (item.getKind() == 14) {
        insertCCItem(
            component,
            controller,
            schemaAwareEditor,
            selectionAndCaretModel,
            null,
            null,
            item,
            selectionAndCaretModel.getCaretOffset(),
            false);
      } else {
        String renderText = item.getRenderString();

        // Items other than CompletionItem wrap a non-empty selection in an element named by their
        // render string, and otherwise insert that element at the caret.
        if (selectionAndCaretModel.hasSelection()) {
          surroundSelection(
              component,
              controller,
              selectionAndCaretModel,
              renderText,
              null);
        } else {
          insertCCItem(
              component,
              controller,
              schemaAwareEditor,
              selectionAndCaretModel,
              null,
              renderText,
              null,
              selectionAndCaretModel.getCaretOffset(),
              false);
        }
      }

    }
  }

  /**
   * Execute the given completion item drawn from a list of possible ones
   * @param component The author component to alter.
   * @param controller Controller for the current document.
   * @param selectionAndCaretModel Selection model.
   * @param contentCompletionManager Content completion manager.
   * @param schemaAwareEditor SchemaAwareEditor.
   * @param item The given item to be executed.
   * @param contextElement The element of which this is a child
   * @param offset The offset at which to do the item's insert operation.
   * @param chooser Implementation of tool for choosing an item,
   * in case one is needed.
   * @param useSelection Whether the selection or the offset should be
   * used when the item calls for surrounding elements.
   * @throws InvalidEditException
   * @throws AuthorOperationException
   *
   * @throws UnsupportedOperationException If the chooser is needed but is null.
   */
  private static void executeItem(
      AuthorComponent component,
      AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      ContentCompletionManager contentCompletionManager,
      SchemaAwareEditor schemaAwareEditor,
      CompletionItem item,
      ElementNode contextElement,
      int offset,
      ItemChooser chooser,
      boolean useSelection)
  throws InvalidEditException, AuthorOperationException {

    try {
      // The selection is surrounded only when the caller allows it and there is a selection.
      boolean shouldSurroundSelection = useSelection && selectionAndCaretModel.hasSelection();
      controller.beginCompoundEdit();
      switch (item.getType()) {
        case 0: // line break
          controller.insertText(offset, "\n");
          break;

        case 1: // element
          if (shouldSurroundSelection) {
            CIElement element = ((ElementCompletionItem) item).getElement();
            surroundSelection(component, controller, selectionAndCaretModel, element.getQName(), element);
          } else {
            insertCCItem(component,
                controller,
                schemaAwareEditor,
                selectionAndCaretModel,
                ((ElementCompletionItem) item).getElement(),
                null,
                null,
                offset,
                item.getInsertFlag() == -3);
          }
          break;

        case 2: // character data
          insertNode(controller, selectionAndCaretModel, new CharacterDataNode(), offset, shouldSurroundSelection);
          break;

        case 3: // comment
          insertNode(controller, selectionAndCaretModel, new CommentNode(), offset, shouldSurroundSelection);
          break;

        case 4: // processing instruction
          insertNode(controller, selectionAndCaretModel, new ProcessingInstructionNode(), offset, shouldSurroundSelection);
          break;

        case 5: // choose an element
          chooseAndInsert(component, controller, selectionAndCaretModel, contentCompletionManager, contextElement, offset,
              chooser, ((ChooseElementCompletionItem) item).getChoices(), shouldSurroundSelection);
          break;

        case 6: // existing node
          // add option to locate the existing position
          boolean insert = false;
          boolean before = false;
          ElementNode toDispose = ((ExistingNodeCompletionItem) item).getNode();
          // 2 means the caret is at the end of the existing node, 0 at its start and 1 inside it.
          int pos = getInsertPosition(controller, offset, toDispose);
          if(pos == 2) { // add this element in order
            insert = true;
            before = false;
          }else if(pos == 0) { // add this element in order
            insert = true;
            before = true;
          }
          if(insert) {
            // make sure we have insertables in the parent and if not just do the default
            insert = false;
            if(toDispose.getParentElement() != null) {
              List items = contentCompletionManager.getCompletionItems(toDispose.getParentElement(), toDispose, !before, false);
              for(int i = 0; i < items.size(); i++) {
                CompletionItem nextItem = (CompletionItem) items.get(i);
                if(nextItem.getType() == 1) {
                  CIElement element = ((ElementCompletionItem)nextItem).getElement();
                  if(element != null) {
                    if(Equaler.verifyNamespaceEquals(element.getNamespace(), toDispose.getNamespace()) &&
                        Equaler.verifyEquals(element.getName(), toDispose.getLocalName())) {
                      insert = true;
                      // add the element at start/end of the existing element
                      insertCCItem(
                          component,
                          controller,
                          schemaAwareEditor,
                          selectionAndCaretModel,
                          element,
                          null,
                          null,
                          before ? toDispose.getStartOffset() : toDispose.getEndOffset() + 1,
                              item.getInsertFlag() == -3);
                      break;
                    }
                  }
                }
              }
            }
          }

          if(!insert) {
            int caretOffset = selectionAndCaretModel.getCaretOffset();
            if(pos == 0) { // put it inside if not able to insert in order
              // When ordered insertion was not possible, the caret is placed just inside the start
              // or just before the end of the existing node.
              caretOffset = toDispose.getStartOffset() + 1;
            }else if(pos == 2) { // put it inside if not able to insert in order
              caretOffset = toDispose.getEndOffset();
            }
            schemaAwareEditor.adjustCaret(toDispose, caretOffset);
          }
          break;

        case 7: // value
          String ins = item.getInsertText();
          int newOffset = offset;
          if (selectionAndCaretModel.hasSelection()) {
            // A selected value replaces the selection, and insertion then happens at the caret
            // left after the delete. Without a component (silent use) the controller deletes it.
            if (component != null) {
              component.deleteSelection();
            } else {
              ContentInterval selection = selectionAndCaretModel.getSelectionInterval();
              controller.delete(selection.getStartOffset(), selection.getEndOffset() - 1);
              selectionAndCaretModel.moveTo(selection.getStartOffset());
            }
            newOffset = selectionAndCaretModel.getCaretOffset();
          } else {
            // Verify if we have a prefix to remove from the item
            String prefix = ((PrefixedCompletionItem)item).getPrefix();
            if (prefix != null && !prefix.isEmpty() && ins.startsWith(prefix)) {
              // Remove it
              ins = ins.substring(prefix.length());
            }
          }
          controller.insertText(newOffset, ins);
          break;

        case 8: // action
          ((ActionCompletionItem) item).getAction().performAction(offset);
          break;
        default :
      }

      // Actions handle their own refresh, as does an in-place edit in progress.
      if (component != null && !component.isEditingInplace() && item.getType() != 8) {
        component.refreshEditor();
      }
    } catch (BadLocationException e) {
      // Nothing is inserted at a bad offset
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * Inserts the given node (from the actions menu) either inside a selection or at the given offset.
   * 
   * @param controller Document controller.
   * @param selectionAndCaretModel Selection model.
   * @param node Container node to be inserted.
   * @param offset The offset where the node will ultimately be inserted.
   * @param useSelection Whether the selection or offset should be used. 
   */
  private static void insertNode(
      AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      ContainerNode node,
      int offset,
      boolean useSelection) {

    if (useSelection) {
      try {
        ContentInterval selectionInterval = selectionAndCaretModel.getSelectionInterval();
        int selectionOffset = selectionInterval.getStartOffset();
        // The selection end is exclusive, so one is subtracted to get the inclusive last offset
        // that surroundInFragment expects.
        int selectionEndOffset = selectionInterval.getEndOffset() - 1;
        
        Content content = new ContentBuffer();
        // Two markers give the node an empty span from 0 to 1 inside a private buffer, the same
        // layout used for surrounding with an element.
        content.insertChars(0, AuthorDocumentImpl.MARKER_CHARS,  0, 2);
        node.initialize(content, 0, 1);
        List<AuthorNode> nodes = new ArrayList<AuthorNode>(1);
        nodes.add(node);
        AuthorDocumentFragment fragment = new AuthorDocumentFragment(content, nodes, 0, 0);
        controller.surroundInFragment(fragment, selectionOffset, selectionEndOffset);
      } catch (AuthorOperationException e) {
        ApplicationContext.getInstance().showErrorMessage(e.getMessage());
        return;
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
    } else {
      // The selection is collapsed first so the node is inserted without replacing content; the
      // caret then goes one past the offset, inside the new node.
      controller.setSelection(selectionAndCaretModel.getCaretOffset(), selectionAndCaretModel.getCaretOffset());
      controller.insertElement(offset, node);
      controller.setSelection(offset + 1, selectionAndCaretModel.getCaretOffset());
    }
  }

  /**
   * Choose from the a list of elements
   * and insert the selected one.
   * 
   * @param component The document component.
   * @param controller Controller for the current document.
   * @param selectionAndCaretModel Selection model.
   * @param contentCompletionManager Content completion manager.
   * @param contextElement Parent element
   * @param offset The offset at which to perform the insert
   * @param chooser The tool for selecting items or templates
   *  from the list.
   * @param choices Can be null.
   * @param useSelection
   *          surround the selection with the choosen element
   * @throws BadLocationException
   * @throws InvalidEditException
   * @throws AuthorOperationException
   * @throws UnsupportedOperationException  If no ItemChooser implementation exists.
   */
  private static void chooseAndInsert(
      AuthorComponent component,
      AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      ContentCompletionManager contentCompletionManager,
      ElementNode contextElement,
      int offset,
      ItemChooser chooser,
      Set choices,
      boolean useSelection)
  throws BadLocationException, InvalidEditException, AuthorOperationException {

    // This check happens before any choices are computed, so a missing chooser fails at once.
    if (chooser == null) {
      throw new UnsupportedOperationException("No means to choose a tag was provided.");
    }

    if (choices == null) {
      // Without given choices the items come from the context element at the insertion index; with
      // no context element the list stays empty.
      choices = new TreeSet();
      if (contextElement != null) {
        List lst = contentCompletionManager.getCompletionItems(
            contextElement,
            ContentCompletionManager.getInsertionIndex(contextElement, offset),
            true, false);
        choices.addAll(lst);
      }

    }

    final String[] renderStrings = new String[choices.size()];
    int count = 0;
    for (Iterator it = choices.iterator(); it.hasNext(); ) {
      CompletionItem item = (CompletionItem) it.next();
      renderStrings[count++] = item.getRenderString();
    }

    AuthorSchemaAwareOptions options = (AuthorSchemaAwareOptions) Options.getInstance()
    .getObjectProperty("author.editing.mode");
    
    // Strict mode applies when the context element does not accept arbitrary elements and the
    // option allowing only valid insertions is on.
    boolean isEnabled = !controller.getSchemaAwareness().isElementInsertable(contextElement)
        && options.isInsertOnlyElemensFromCCList();
    
    // With strict mode and nothing to choose, a warning pointing to the schema aware preferences
    // is shown instead of an empty chooser.
    if (isEnabled && renderStrings.length == 0) {
      String optionPageKey = "key.author.editor.schema.aware.option.pane";
      String optionPageTitle = messages.getString("Schema_aware_preferences");
      String title = messages.getString("No_valid_element_info_message");
      String message = MessageFormat.format(
          messages.getString("Disable_insert_only_valid_info_message"),
          messages.getString("Allow_only_insertion_of_valid_elements_and_attributes"));
      
      component.showWarningMessage(title, message, optionPageKey, optionPageTitle, false);
    } else {
      String result = chooser.choose(renderStrings, isEnabled);
      if (result != null) {
        ElementCompletionItem elementCCItem = null;
        for (Iterator it = choices.iterator(); it.hasNext(); ) {
          // Only element items among the choices can match the chosen name.
          Object choice = it.next();
          if (choice instanceof ElementCompletionItem
              && result.equals(((ElementCompletionItem) choice).getRenderString())) {

            elementCCItem = (ElementCompletionItem) choice;
            break;
          }
        }

        CIElement element = null;
        if (elementCCItem != null) {
          element = elementCCItem.getElement();
        }

        if (useSelection) {
          // A name typed by the user that matches no choice is used as is, with no schema element.
          String elementName = element == null? result: element.getQName();
          surroundSelection(
              component,
              controller,
              selectionAndCaretModel,
              elementName,
              element);

        }
        else {
          insertCCItem(
              component,
              controller,
              component.getActionsSupport(),
              selectionAndCaretModel,
              element,
              result,
              null,
              offset,
              false);
        }
      }
    }
  }

  /**
   * Builds the content completion items for the given offset.
   * 
   * @param ccManager The content completion manager.
   * @param ccFilter The CC item filter if custom filter should be used, otherwise null.
   * @param controller The document controller.
   * @param offset The offset in document at which completion is requested.
   * @param clipboardItems Existing nodes to be added as items, can be null.
   * @param contextNode The context node.
   * @param forceItems Whether or not to add the line break item, the given nodes and the actions.
   * @param contentNode Whether or not the line break item is added.
   * @param includeAllItems Flag passed to the content completion manager when computing the items.
   * @param showDefaultContextItems Whether the default items are added when there are no other items.
   * @param useSchemaAwareFiltering Flag passed when filtering the items.
   * @param contextMode Whether in element context mode, attribute context
   * mode, or template.
   * @param customizer The renderer for node rendering.
   * 
   * @throws BadLocationException
   */
  public static List<CompletionItem> buildItems(
      ContentCompletionManager ccManager,
      CCItemFilter ccFilter,
      AuthorEditor controller,
      int offset,
      ElementNode[] clipboardItems,
      ContainerNode contextNode,
      boolean forceItems,
      boolean contentNode,
      boolean includeAllItems,
      boolean showDefaultContextItems,
      boolean useSchemaAwareFiltering,
      int contextMode,
      XMLNodeRendererCustomizer customizer)
  throws BadLocationException {

    List<CompletionItem> allItems = new ArrayList<CompletionItem>();
    if (ccManager != null) {
      if (forceItems) {
        if (contentNode) {
          allItems.add(new LineBreakCompletionItem());
        }
        if (clipboardItems != null) {
          addNodeItems(controller, offset, clipboardItems, customizer, allItems);
        }
      }

      if (ccFilter != null) {
        // Line break and node items are filtered before the schema items are added, so the filter
        // sees only them.
        ccFilter.filterCCItems(allItems, 0);
      }

      // Get the items from the schema.
      Set ccItems = ccManager.getItems(controller, offset, includeAllItems, contextMode);

      if (ccItems != null) {
        CCItemUtil.filter(ccItems, offset, ccFilter, 0, useSchemaAwareFiltering);
        for (Iterator iterator = ccItems.iterator(); iterator.hasNext();) {
          CompletionItem item = (CompletionItem) iterator.next();
          allItems.add(item);
        }
      }

      if (showDefaultContextItems) {
        // Defaults are shown only when no other items were found.
        showDefaultContextItems = !CompletionEditorUtil.hasAnyItems(allItems);
      }

      if (showDefaultContextItems) {
        List<CompletionItem> defaultItems = new ArrayList<CompletionItem>();
        // contextNode is used only here, so it may be null unless default items are shown.
        int type = contextNode.getType();
        // Element or document node
        if (type == 0 ||
            type == 2) {
          // No characters directly in the document node
          if (type != 2) {
            defaultItems.add(new CharacterDataCompletionItem());
          }

          // Comment and processing instruction
          if (Options.getInstance().getBooleanProperty("author.show.comments")) {
            defaultItems.add(new CommentCompletionItem());
          }
          if (Options.getInstance().getBooleanProperty("author.show.processing.instructions")) {
            defaultItems.add(new ProcessingInstructionCompletionItem());
          }

          // Element choices at a type 2 node are offered only while there is no root element.
          if (type != 2 ||
              ((AuthorDocumentImpl)contextNode).getRootElement() == null) {

            AuthorSchemaAwareOptions options = (AuthorSchemaAwareOptions) Options.getInstance()
            .getObjectProperty("author.editing.mode");
            boolean showElementItems = !options.isInsertOnlyElemensFromCCList();
            if(!showElementItems) {
              // check if the custom CC thinks there can be inserted elements
              showElementItems = isCcElementAllowed(ccManager, contextNode);
            }

            if (showElementItems) {
              defaultItems.add(new ChooseElementCompletionItem());
            }
          }

          if (ccFilter != null) {
            ccFilter.filterCCItems(defaultItems, 0);
          }

          allItems.addAll(defaultItems);
        }
      }
    }

    return allItems;
  }

  /**
   * Checks if custom CC items thinks this node context may have inserted elements
   * 
   * @param ccManager The content completion manager.
   * @param contextNode The context node to test.
   * @return <code>true</code> if the CC manager handles this element and its definition is optional.
   */
  private static boolean isCcElementAllowed(ContentCompletionManager ccManager, ContainerNode contextNode) {
    boolean showElementItems = false;
    // Only type 0 nodes with an ExtendedElement definition can report being optional.
    if(contextNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      CIElement activeElement = ccManager.getCIElement((AuthorElement)contextNode);
      if(activeElement != null && activeElement instanceof ExtendedElement) {
        showElementItems = ((ExtendedElement)activeElement).isOptional();
      }
    }
    return showElementItems;
  }

  /**
   * Add to the CC items the given existing nodes and the actions available at the offset.
   * 
   * @param controller The document controller.
   * @param offset The offset in document at which completion is requested.
   * @param clipboardNodes The nodes to add as items.
   * @param customizer The renderer for node rendering.
   * @param docNodes The items - output paramter.
   */
  public static void addNodeItems(
      AuthorEditor controller,
      int offset,
      ElementNode[] clipboardNodes,
      XMLNodeRendererCustomizer customizer,
      List<CompletionItem> docNodes) {
    for (int i = 0; i < clipboardNodes.length; i++) {
      // Each node records whether the caret is before, inside or after it.
      docNodes.add(new ExistingNodeCompletionItem(clipboardNodes[i], getInsertPosition(controller, offset, clipboardNodes[i]), customizer));
    }

    // Add the actions that may be available at this offset
    if (controller.getActionEventSupport() != null) {
      AuthorActionEventHandler eventHandler = controller.getActionEventSupport().getAuthorActionEventHandler();
      AuthorAccess authorAccess = controller.getAuthorAccessSupport().getAuthorAccess();
      if (eventHandler instanceof AuthorActionEventHandlerBase) {
        List<IAuthorExtensionAction> actions = ((AuthorActionEventHandlerBase) eventHandler).getContentCompletionActions(authorAccess, offset);
        if (actions != null) {
          // Walking backwards while inserting at index 0 keeps the actions in their original order
          // at the head of the list.
          for (int i = actions.size() - 1; i >= 0; i--) {
            ActionCompletionItem item = new ActionCompletionItem(actions.get(i), null) {
              @Override
              public int getPresentPosition() {
                // Actions report a fixed position, importance and kind -1 so they sort and render
                // as actions.
                return 1;
              }
              
              @Override
              public int getImportance() {
                return 3;
              }

              /**
               * Get item kind.
               */
              @Override
              public int getKind() {
                return -1;
              }
              
            };
            docNodes.add(0, item);
          }
        }
      }
    }

  }

  /**
   * Renames matching elements depending on the location.
   * The renaming is completed as follows:<br><br>
   * <ul>
   * <li>If the location is 3, all the elements with the same name in the document are renamed</li>
   * <li>If the location is 2, the elements with the same name among the children of the parent are renamed</li>
   * <li>Otherwise, only the given element is renamed</li>
   * </ul>
   * @param controller The document controller.
   * @param newName The new name.
   * @param location Location being renamed.
   * @param tb The clicked upon tag.
   */
  public static void renameMatchingElements(
      AuthorEditor controller,
      String newName,
      int location,
      ContainerNode tb) {

    // Only type 0 nodes are renamed; other nodes are ignored.
    if (tb.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      List<AuthorNode> nodesToRename = findRenameTargets(controller, location, tb);

      // All renames share one compound edit so they undo together.
      controller.beginCompoundEdit();
      for (ElementNode node : (List<ElementNode>) (List) nodesToRename) {
        controller.renameElement(node, newName);
      }
      controller.endCompoundEdit();
    }
  }

  /**
   * @param controller The document controller.
   * @param location Location being renamed.
   * @param tb The context element for the renaming
   * @return The list of nodes that should undergo renaming.
   */
  private static List<AuthorNode> findRenameTargets(
      AuthorEditor controller,
      int location,
      ContainerNode tb) {
    List<AuthorNode> nodesToRename = null;

    // 3 renames every match in the document, 2 only the direct children of the parent, and any
    // other value just the node itself.
    if (location == 3) {
      nodesToRename = findNamedChildren(
          controller.getDocument(),
          tb.getName(),
          false);
    } else if (location == 2) {
      nodesToRename = findNamedChildren(
          (ContainerNode) tb.getParent(),
          tb.getName(), true);
    } else {
      nodesToRename = new ArrayList<AuthorNode>(1);
      nodesToRename.add(tb);
    }
    return nodesToRename;
  }

  /**
   * Gives the single selected element, if insertion is allowed inside it.
   * 
   * @param controller The controller.
   * @param selectionAndCaretModel The selection model
   * @return The element or null.
   * @throws BadLocationException
   */
  private static ContainerNode getSingleElementAtCaret(
      AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel)
  throws BadLocationException {
    ContainerNode node = getSelectedNode(controller, selectionAndCaretModel);

    if (!(node instanceof AuthorElement)) {
      node = null;
    } else {
      // The element counts only when insertion is allowed just inside its start marker.
      if (!AuthorNodeUtil.getInsertionContext(controller, controller.getDocument(), node.getStartOffset() + 1).isAllowed()) {
        node = null;
      }
    }

    return node;
  }

  /**
   * Returns the selected node, or the node at the insertion offset.
   * 
   * @param controller The controller.
   * @param selectionAndCaretModel The selection model
   * @return The selected node or <code>null</code>.
   * @throws BadLocationException
   */
  public static ContainerNode getSelectedNode(
      AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel)
  throws BadLocationException {
    ContainerNode node = null;
    if (selectionAndCaretModel.hasSelection()) {
      // get the nodes at the start of the selection
      ContentInterval selectionInterval = selectionAndCaretModel.getSelectionInterval();
      int start = selectionInterval.getStartOffset();
      int end = selectionInterval.getEndOffset();
      node = controller.getNodeForSelection(start, end, selectionAndCaretModel.hasSelection());
      if (node == null) {
        // When the selection does not map to a single node, the node covering the range is used.
        node = controller.getNodeForRange(start, end, selectionAndCaretModel.hasSelection());
      }
    }
    if (node == null) {
      node = controller.getNodeAt(getInsertionOffset(controller, selectionAndCaretModel));
    }
    return node;
  }
  
  /**
   * Get the insertion offset.
   * 
   * @param controller The controller.
   * @param selectionAndCaretModel The selection model
   * 
   * @return The insertion offset.
   */
  public static int getInsertionOffset(AuthorEditor controller,
      AuthorSelectionAndCaretModel selectionAndCaretModel) {
    int offset = selectionAndCaretModel.getCaretOffset();
    if (selectionAndCaretModel.hasSelection()) {
      ContentInterval selectionInterval = selectionAndCaretModel.getSelectionInterval();
      int start = selectionInterval.getStartOffset();
      int end = selectionInterval.getEndOffset();
      // The selection end is exclusive, so the range passed is start to end minus one.
      offset = controller.getOffsetForRange(start, end - 1);
    }
    return offset;
  }

  /**
   * Given a starting container node, searches among all its container nodes
   * for the elements of the given name.  Iterates down or just through the first level.
   * 
   * @param node The container node.
   * @param name Given element name.
   * @param currentNodeOnly
   *          TRUE if limited to first level
   * @return The list of nodes.
   */
  private static List<AuthorNode> findNamedChildren(
      ContainerNode node,
      String name,
      boolean currentNodeOnly) {
    List<AuthorNode> toReturn = new ArrayList<AuthorNode>();

    List<ContainerNode> children = (List<ContainerNode>) (List) node.getContentNodes();
    for (ContainerNode child : children) {
      // Only type 0 children whose name equals the given name match; the descent still continues
      // into every child.
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT && child.getName().equals(name)) {
        toReturn.add(child);
      }
      if (!currentNodeOnly) {
        toReturn.addAll(findNamedChildren(child, name, currentNodeOnly));
      }
    }
    return toReturn;
  }

  /**
   * @param node Context container node.
   * @param item The item itself
   * @param existing The name to be inserted.
   * @return TRUE if there is an item, or if the node is an element or a document
   * and the name is a valid XML name, FALSE otherwise.
   */
  public static boolean isInsertable(ContainerNode node, ContentCompletionItem item, String existing) {
    // A known item is always insertable; otherwise a valid XML name is required in a type 0 or
    // type 2 node.
    boolean toReturn = item != null;

    if (!toReturn && node != null &&
        (node.getType() == AuthorNode.NODE_TYPE_ELEMENT ||
        node.getType() == AuthorNode.NODE_TYPE_DOCUMENT)) {
      toReturn = BasicXmlUtil.isValidXMLName(existing);
    }

    return toReturn;
  }

  /**
   * Says that the given item was disallowed inside the given container
   * node, and why.
   *
   * @param nodeName The node name.
   * @param node The context node.
   *
   * @return The text of a tooltip.
   */
  public static String getNotAllowedMessage(String nodeName, ContainerNode node) {

    String toReturn = null;

    // Be more specific for the specific case of inserting elements
    // outside document element.
    if (node.getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
      toReturn = "Cannot insert elements outside the root element.";
    } else if (nodeName != null) {
      toReturn = "The element \"" + nodeName + "\" is not allowed here";
    } else {
      toReturn = "The element is not allowed here";
    }

    return toReturn;
  }

  /**
   * Returns the string to be appends to tooltips and
   * messages indicating options for the insertion of elements.
   *
   * @param node
   *          The node.
   * @param isNewElement TRUE if fails for element, FALSE for attribute.
   *
   * @return Text of hint.
   */
  public static String getInsertOnlyValidHint(ContainerNode node, boolean isNewElement) {
    String toReturn = "";
    // No hint is given at a type 2 node, since elements cannot go outside the root and no option
    // changes that.
    if (node == null || node.getType() != AuthorNode.NODE_TYPE_DOCUMENT) {
      toReturn = "To insert this " + (isNewElement? "element": "attribute")
          + " here disable the \"" + messages.getString("Allow_only_insertion_of_valid_elements_and_attributes") +  "\" option.";
    }
    return toReturn;
  }

  /**
   * Returns a message if the attribute is disallowed, and why.
   *
   * @param attributeName The attribute's name.
   * @param currentAttributes The attributes already present.
   * @param strictEditingContext Strict content validation.
   *
   * @return The text of a potential error message.
   */
  public static String getAttributeError(
      String attributeName,
      List<AttributeDescriptor> currentAttributes,
      StrictEditingContext strictEditingContext) {
    List<String> alreadyNames = new ArrayList<String>();
    if(currentAttributes != null) {
      for(int i = 0; i < currentAttributes.size(); i++) {
        AttributeDescriptor next = currentAttributes.get(i);
        alreadyNames.add(next.getName());
      }
    }

    return getDuplicateAttributeError(attributeName, alreadyNames, strictEditingContext);
  }

  /**
   * Returns a message if the attribute is disallowed, and why.
   *
   * @param attributeName The attribute's name.
   * @param attrNames List of attributes already added.
   * @param strictEditingContext Strict content validation.
   *
   * @return The text of a potential error message.
   */
  public static String getDuplicateAttributeError(String attributeName, List<String> attrNames, StrictEditingContext strictEditingContext) {
    String toReturn = null;

    if (strictEditingContext != null &&
        strictEditingContext.isEnabled()) {

      // Show the default strict
      // editing message.
      if (!attributeName.equals("xmlns") && !attributeName.contains("xmlns:")) {
        toReturn = getInsertOnlyValidHint(null, false);
        for (Iterator it = attrNames.iterator(); it.hasNext();) {
          String elem = (String) it.next();
          if (elem != null && elem.contains("xmlns:")) {
            // keep only the first token
            StringTokenizer st = new StringTokenizer(elem);
            if(st.hasMoreTokens()) {
              elem = st.nextToken();
            }
          }

          // An attribute already present clears the hint, so nothing is returned for it.
          if (attributeName.equals(elem)) {
            toReturn = null;
            break;
          }
        }
      }
    }

    return toReturn;
  }


  /**
   * Filters the already computed content completion list to the context.
   * 
   * @param items List of content completion items.
   * @param startOffset Start offset.
   * @param strictEditingContext The context for strict content validation.
   * @param controller The workflow controlle.
   * @param isContentCompletion Whether the items are also filtered by the selection.
   */
  public static void filterItems(List<CompletionItem> items, int startOffset, StrictEditingContext strictEditingContext, AuthorAccess controller, boolean isContentCompletion) {
    // Filter out the items that are not valid at the context
    if (strictEditingContext != null && strictEditingContext.isEnabled()) {
      try {
        // Text content is unsupported
        boolean unsupportedTextContent = strictEditingContext.getContentCount(
            AuthorFragmentContentDescription.TEXT_CONTENT_DESCRIPTION,
            startOffset,
            (short) 4) == 0;

        if (unsupportedTextContent) {
          for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            CompletionItem ccItem = (CompletionItem) iterator.next();
            // Only the first type 2 item is removed.
            if (ccItem.getType() == 2) {
              iterator.remove();
              break;
            }
          }
        }

        // Filter only in the case of contextual content completion
        if(isContentCompletion) {
          // Filter invalid elements when inside a selection
          if(controller != null && controller.getEditorAccess().hasSelection()) {
            filterByContext(items, controller);
          }
        }
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Filters elements considering the selection context.
   * 
   * @param items The list of items.
   * @param controller The workflow controlle.
   * 
   * @throws BadLocationException
   */
  private static void filterByContext(List<CompletionItem> items, AuthorAccess controller) throws BadLocationException {
    boolean hasContent = false;
    String selectionParentName = null;
    CharSequence characters = controller.getDocumentController().getContentCharSequence();
    // First check if there is some content in the selection
    int[] selBounds = controller.getEditorAccess().getBalancedSelection(controller.getEditorAccess().getSelectionStart(), controller.getEditorAccess().getSelectionEnd());
    // Scanning stops once both text and a parent element name are known.
    for(int offset = selBounds[0]; offset < selBounds[1]; offset++) {
      char next = characters.charAt(offset);
      if(next == '\0') {
        AuthorNode node = controller.getDocumentController().getContentInformationAtOffset(offset)
            .getNodeForMarkerOffset();
        if(node != null) {
          if(node.getType() == AuthorNode.NODE_TYPE_ELEMENT && selectionParentName == null) {
            selectionParentName = ((AuthorElement) node).getLocalName();
          }
          // At a node's start marker the scan jumps to its end, so nested content is skipped.
          if(node.getStartOffset() == offset) {
            offset = node.getEndOffset();
          }
        }
      } else {
        hasContent = true;
      }
      if(hasContent && selectionParentName != null) {
        break;
      }
    }

    for(Iterator iterator = items.iterator(); iterator.hasNext();) {
      CompletionItem next = (CompletionItem) iterator.next();
      if(next instanceof ElementCompletionItem) {
        CIElement element = ((ElementCompletionItem)next).getElement();
        if(element instanceof ExtendedElement) {
          ExtendedElement extElement = (ExtendedElement)element;
          if(shouldRemoveItem(controller, hasContent, selectionParentName, extElement)) {
            iterator.remove();
          }
        }
      }
    }

  }

  /**
   * 
   * Decides if the given element cannot be inserted in the selection context.
   * 
   * @param controller The workflow controlle.
   * @param hasContent If selection has content.
   * @param selectionParentLocalName The local name of the name of selection parent element.
   * @param extElement The tested element.
   * @return <code>true</code> if the item should be removed.
   * @throws BadLocationException
   */
  private static boolean shouldRemoveItem(
      AuthorAccess controller,
      boolean hasContent,
      String selectionParentLocalName,
      ExtendedElement extElement)
  throws BadLocationException {
    boolean removeIt = false;
    
    int contentType = extElement.getContentType();
    if(contentType == 1) {
      // Content type 1 elements are kept only for a selection with neither text nor elements.
      removeIt = hasContent || selectionParentLocalName != null;
    } else if(hasContent && contentType == 2) {
      // Elements that have element content can't be added when there is text in the selection
      removeIt = true;
    } else if(selectionParentLocalName != null){
      // Check if the element can be a child of the selection parent element
      AuthorSchemaManager authorSchemaManager = controller.getDocumentController().getAuthorSchemaManager();
      List<CIElement> result = authorSchemaManager.whatElementsCanGoHere(createWhatElementsContext(controller, extElement, authorSchemaManager, selectionParentLocalName));
      
      if(result != null && !result.isEmpty()) {
        boolean allowed = false;
        for (CIElement ciElement : result) {
          String childName = ciElement.getName();
          // The element is kept when the schema allows the selection's first element as its child.
          if(selectionParentLocalName.equals(BasicXmlUtil.getLocalName(childName))) {
            allowed = true;
            break;
          }
        }
        removeIt = !allowed;
      } else {
        // When the schema gives no answer, only optional elements are kept.
        removeIt = !extElement.isOptional();
      }
    }
    
    return removeIt;
  }

  @SuppressWarnings("deprecation")
  private static WhatElementsCanGoHereContext createWhatElementsContext(
      AuthorAccess controller, ExtendedElement extElement,
      AuthorSchemaManager authorSchemaManager, String selectionParentLocalName) throws BadLocationException {
    WhatElementsCanGoHereContext whatElmCtx = authorSchemaManager.createWhatElementsCanGoHereContext(controller.getEditorAccess().getSelectionStart());
    ContextElement selectionParent = new ContextElement();
    selectionParent.setQName(extElement.getQName());
    selectionParent.setNamespace(extElement.getNamespace());
    selectionParent.setType(extElement.getTypeDescription());
    // The namespace mapping is cloned so the pushed context element does not share it with the
    // context.
    selectionParent.setPnm((ProxyNamespaceMapping) whatElmCtx.getPrefixNamespaceMapping().clone());
    whatElmCtx.pushContextElement(selectionParent, null);
    return new WhatElementsRequest(whatElmCtx, selectionParentLocalName);
  }

  /**
   * Get the content completion single selected element at the caret.
   * @param toDispose The component.
   * @return Container node or null if not found.
   * @throws BadLocationException
   */
  public static ContainerNode getSelectedElement(AuthorComponentContext toDispose) throws BadLocationException {
    return getSingleElementAtCaret(toDispose.getController(), toDispose.getAPISelectionModel());
  }
  
  /**
   * Rename matching elements depending on location.
   * @param toDispose The component.
   * @param newName The new name.
   * @param location Location to rename.
   * @param node Context node.
   */
  public static void renameElement(AuthorComponent toDispose, String newName, int location, ContainerNode node) {
    renameMatchingElements(toDispose.getController(), newName, location, node);
  }

  /**
   * Try to surround with a given element.
   * @param toDispose The component.
   * @param elementName Element name.
   * @param element Context element.
   * @throws BadLocationException
   */
  public static void surroundWithElement(AuthorComponent toDispose, String elementName, CIElement element) throws BadLocationException {
    surroundSelection(toDispose,
                      toDispose.getController(),
                      toDispose.getAPISelectionModel(),
                      elementName,
                      element);
  }

  /**
   * Execute a given completion given all its parameters.
   * @param item Item to execute.
   * @param component Component.
   * @param contextNode Context node.
   * @param offset Offset.
   * @param chooser Chooser to be used.
   * @param useSelection Whether to use the current selection.
   */
  public static void executeCCItem(
      CompletionItem item,
      AuthorComponent component,
      ElementNode contextNode,
      int offset,
      ItemChooser chooser,
      boolean useSelection) {
    try {
      executeItem(component,
          component.getController(),
          component.getAPISelectionModel(),
          component.getCCManager(),
          component.getActionsSupport(),
          item,
          contextNode,
          offset,
          chooser,
          useSelection);
    } catch (InvalidEditException e) {
      if (e.isPresentToUser()) {
        ApplicationContext.getInstance().showWarningMessage(e.getMessage(), (String) null);
      }
    } catch (AuthorOperationException e) {
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }

  /**
   * Apply a content completion item.
   * @param item Item to apply.
   * @param toDispose The component.
   * @param node Context node.
   * @param itemChooser Chooser to be used.
   * @throws BadLocationException
   */
  public static void applyCCItem(
      ContentCompletionItem item, AuthorComponent toDispose,
      ContainerNode node,
      ItemChooser itemChooser) throws BadLocationException {
    try {
      applyItem(
            toDispose,
            toDispose.getController(),
            toDispose.getAPISelectionModel(),
            toDispose.getCCManager(),
            toDispose.getActionsSupport(),
            item,
            node,
            itemChooser);
    } catch (InvalidEditException e) {
      if (e.isPresentToUser()) {
        ApplicationContext.getInstance().showWarningMessage(e.getMessage(), (String) null);
      }
    } catch (AuthorOperationException e) {
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }
  
  /**
   * Apply the CC item without an user interface.
   * 
   * @param item Item to apply.
   * @param selectionAndCaretModel Selection model.
   * @param controller The workflow controlle.
   * @param contentCompletionManager The content completion manager.
   * @param schemaAwareEditor The schema aware editor.
   * @param node Context node.
   * @throws BadLocationException
   * @throws AuthorOperationException
   * @throws InvalidEditException
   */
  public static void applyItemSilently(
      CompletionItem item,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      AuthorEditor controller,
      ContentCompletionManager contentCompletionManager,
      SchemaAwareEditor schemaAwareEditor,
      ContainerNode node) throws BadLocationException, InvalidEditException, AuthorOperationException {
    applyItem(
          null,
          controller,
          selectionAndCaretModel,
          contentCompletionManager,
          schemaAwareEditor,
          item,
          node,
          null);
  }
  
  /**
   * Insert a given element.
   * @param toDispose The component.
   * @param ciElement Element to be inserted.
   * @param elementName Element name.
   * @param offset Offset.
   * @throws BadLocationException
   */
  public static void insertElementItem(AuthorComponent toDispose, CIElement ciElement, String elementName, int offset) throws BadLocationException {
    try {
      insertCCItem(toDispose,
                   toDispose.getController(),
                   toDispose.getActionsSupport(),
                   toDispose.getAPISelectionModel(),
                   ciElement,
                   elementName,
                   null,
                   offset,
                   false);
    } catch (InvalidEditException e) {
      if (e.isPresentToUser()) {
        ApplicationContext.getInstance().showWarningMessage(e.getMessage(), (String) null);
      }
    } catch (AuthorOperationException e) {
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }

  /**
   * Get all the content completion items at the current caret position.
   * @param controller The workflow controlle.
   * @param ccManager The content completion manager.
   * @param selectionAndCaretModel Selection model.
   * @param filter The content completion item filter.
   * @return List of CompletionItems.
   */
  @SuppressWarnings("deprecation")
  public static List<CompletionItem> getCCItemsAt(
      AuthorEditor controller,
      ContentCompletionManager ccManager,
      AuthorSelectionAndCaretModel selectionAndCaretModel,
      CCItemFilter filter) {
    List<CompletionItem> completionItems = ccManager.getItemsForContext(
    		CompletionContextBuilder.build(controller, ccManager, selectionAndCaretModel));
    if (filter != null) {
      filter.filterCCItems(completionItems, 0);
    }
    return completionItems;
  }

  /**
   * Get all the content completion items at the root element.
   * @param controller The workflow controlle.
   * @param ccManager The content completion manager.
   * @param filter The content completion item filter.
   * @return List of CompletionItems.
   */
  @SuppressWarnings("deprecation")
  public static List<CompletionItem> getCCItemsAtRoot(
      AuthorEditor controller,
      ContentCompletionManager ccManager,
      CCItemFilter filter) {
    
    ModelState modelState = new ModelState();
    // Items are computed just inside the root's start marker.
    int pos = controller.getDocument().getRootElement().getStartOffset() + 1;
    modelState.moveTo(pos);
    
    return getCCItemsAt(controller, ccManager, modelState, filter);
  }

  /**
   * @param controller The node controller.
   * @param offset Offset.
   * @param containerNode Container node.
   * @return TRUE if all the positions from the offset to the element end have the position type 2.
   */
  private static boolean isEndBoundary(AuthorDocumentController controller, int offset, AuthorElement containerNode) {
    boolean valid = true;
    // check if the range is empty and the offset if at the end
    if(containerNode.getStartOffset()+1 != containerNode.getEndOffset() ||
       offset != containerNode.getEndOffset()) {
      // Every offset from the caret up to and including the end marker must have position type 2.
      for(int i = offset; i <= containerNode.getEndOffset(); i++) {
        try {
          if(controller.getContentInformationAtOffset(i).getPositionType() != 2) {
            valid = false;
            break;
          }
        } catch (BadLocationException e) {
          // not a valid offset
          valid = false;
          break;
        }
      }
    }

    return valid;
  }

  /**
   * @param controller Document controller.
   * @param offset Offset.
   * @param containerNode The element.
   * @return TRUE if all the positions from the element start to the offset have the position type 1.
   */
  private static boolean isStartBoundary(AuthorDocumentController controller, int offset, AuthorElement containerNode) {
    boolean valid = true;
    // Every offset from the start marker up to but excluding the caret must have position type 1.
    for(int i = containerNode.getStartOffset(); i < offset; i++) {
      try {
        if(controller.getContentInformationAtOffset(i).getPositionType() != 1) {
          valid = false;
          break;
        }
      } catch (BadLocationException e) {
        // not a valid offset
        valid = false;
        break;
      }
    }
    return valid;
  }

  /**
   * @return Returns the position relative to the specified node:
   * 2 when after it, 0 when before it, 1 when inside it.
   * @param controller the given controller.
   * @param caretOffset the caret offset.
   * @param nodeAt the given container.
   */
  public static int getInsertPosition(AuthorEditor controller, int caretOffset, AuthorElement nodeAt) {
    // The end check comes first, so an offset satisfying both checks counts as after the node.
    if(isEndBoundary(controller, caretOffset, nodeAt)) {
      return 2;
    } else if(isStartBoundary(controller, caretOffset, nodeAt)) {
      return 0;
    }
    return 1;
  }
  
}
