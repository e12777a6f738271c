package ro.dalvetec.ecss.strictediting;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.ExecutionStopper;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.changetracking.ChangeTracker;
import ro.dalvetec.ecss.component.ComponentDeleteHandler;
import ro.dalvetec.ecss.component.DefaultComponentHandler;
import ro.dalvetec.ecss.component.DocumentInfo;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.component.EditorContext;
import ro.dalvetec.ecss.component.ui.tracking.actions.ChangeHighlightActions;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentUtils;
import ro.dalvetec.ecss.dom.FragmentSerializer;
import ro.dalvetec.ecss.dom.text.CharIterator;
import ro.dalvetec.ecss.edit.DeleteTarget;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.edit.FragmentFactory;
import ro.dalvetec.ecss.edit.TextBlockUtil;
import ro.dalvetec.ecss.edit.fragment.FragmentException;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandlerAdapter;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNodeUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.layout.LayoutUtil;
import ro.dalvetec.ecss.strictediting.solution.FragmentsPasteAction;
import ro.dalvetec.ecss.strictediting.solution.PasteContext;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.usage.UsageTracker;

/**
 * Strict content editing handler.
 */
public class StrictEditingHandler extends AuthorSchemaAwareEditingHandlerAdapter  {

  private static final Logger LOG = LoggerFactory.getLogger(StrictEditingHandler.class.getName());
  
  /**
   * Translations
   */
  private static final Translator messages = I18nSupport.getTranslator();
  /**
   * Editor component on which we are running the editing operation.
   */
  private final EditorComponent editorComponent;
  /**
   * Contains all the rules to validate content models.
   */
  private final ContentRules contentRules;
  /**
   * The delete handler that uses the content rules.
   */
  private ComponentDeleteHandler deleteHandler;
  /**
   * The default delete handler.
   */
  private ComponentDeleteHandler defaultHandler;

  private AuthorNode lastTypedNode;
  /**
   * For automatic correction of invalid paste operations.
   */
  public final List<Strategy> singleStrategies = new ArrayList<>(1);
  public final List<Strategy> inlineStrategies = new ArrayList<>(2);
  public final List<Strategy> allStrategies = new ArrayList<>(8);
  /**
   * Reported result of editing operations.
   */
  private SchemaAwareHandlerResult lastResult = null;
  /**
   * Preset content descriptions.
   */
  private ContentDescription[] pasteDescriptions;
  /**
   * Preset paste flags
   */
  private int pasteFlags = 3;
  /**
   * Preset strategy instance.
   */
  private PasteContext pasteStrategy;

  private EditController controller;

  private AuthorChangeTrackingController changeTrackingController;

  private AuthorSelectionAndCaretModel selectionModel;

  private TextStrategy textStrategy;

  private StrategyProvider strategyProvider;

  /**
   * Create a strict editing handler.
   * @param component The editor component.
   * @param editorContext The editor context.
   */
  public StrictEditingHandler(
          final EditorComponent component, EditorContext editorContext) {
    this.editorComponent = component;
    this.controller = component.getController();
    this.changeTrackingController = component.getChangeTrackingController();
    this.selectionModel = component.getAPISelectionModel();

    StyleSheetProvider styleSheetProvider = new StyleSheetProvider() {
      @Override
      public CssStyleTree getStyleSheet() {
        CssStyleTree result = component.getStyleSheet();
        if (result != null) {
          result = (CssStyleTree) result.createCopy();
        }
        return result;
      }

    };
    this.contentRules = controller.getContentRules();
    deleteHandler = new DeleteSentinelHandler(
            component, 
            editorContext,
            component.getController(),
            component.getChangeTrackingController(),
            contentRules);
    defaultHandler = new DefaultComponentHandler(component, editorContext);
    textStrategy = new TextStrategy(controller, styleSheetProvider);

    // Prepare strategies
    ElementStrategy elementStrategy = new ElementStrategy(
        controller, 
        styleSheetProvider,
        () -> strategyProvider);
    singleStrategies.add(elementStrategy);
    allStrategies.add(elementStrategy);
    inlineStrategies.add(elementStrategy);

    ContentStrategy contentStrategy = new ContentStrategy(controller, styleSheetProvider,
        component, false);
    allStrategies.add(contentStrategy);

    MarkupStrategy.MarkupStrategyBuilder markupStrategyBuilder = new MarkupStrategy.MarkupStrategyBuilder(controller, styleSheetProvider);
    MarkupStrategy markupStrategy = markupStrategyBuilder.build();
    inlineStrategies.add(markupStrategy);
    allStrategies.add(markupStrategy);
    
    markupStrategy = markupStrategyBuilder
        .setBlockAware(false)
        .setFilter(nodeName -> {
          Styles style = styleSheetProvider.getStyleSheet().getStyles(nodeName);
          return style.isInline();
        } )
        .build();
    singleStrategies.add(markupStrategy);

    ContentStrategy contentStrategy2 = new ContentStrategy(controller, styleSheetProvider, component, true);
    allStrategies.add(contentStrategy2);

    ListStrategy listStrategy = new ListStrategy(controller);
    allStrategies.add(listStrategy);

    TableStrategy tableStrategy = new TableStrategy(controller, styleSheetProvider);
    allStrategies.add(tableStrategy);

    BlockStrategy blockStrategy = new BlockStrategy(controller);
    allStrategies.add(blockStrategy);

    ReferenceStrategy referenceStrategy = new ReferenceStrategy(controller, styleSheetProvider);
    allStrategies.add(referenceStrategy);

  }

  @Override
  public boolean handleDelete(
          int offset, int direction, AuthorAccess access, boolean wordMode) 
          throws InvalidEditException {
    boolean handledWithStrategy = false;
    
    lastResult = null;
    
    boolean forward = direction == 2;
    boolean fallback = true;

    try {
      DeleteTarget deleteTarget = getDeleteNode(offset, forward);

      if (deleteTarget != null) {
        if (deleteTarget.getNode() == controller.getAuthorDocumentNode().getRootElement()) {
          fallback = false;
        } else {
          boolean isHandledAsTableCell = false;
          // A table at the deletion point may be deleted as a whole.
          CssStyleTree styleSheet = editorComponent.getStyleSheet();
          if (styleSheet != null) {
            ContainerNode nodeAtOffset = deleteTarget.getNode();
            boolean nodeIsTable = styleSheet.getStyles(nodeAtOffset).isTable();
            if (nodeIsTable) {
              if (TableDeleteHelper.shouldDeleteWholeTable(
                      nodeAtOffset,
                      editorComponent)) {
                isHandledAsTableCell = controller.deleteNode(nodeAtOffset);
                fallback = false;
              }
            }
          }

          if (!isHandledAsTableCell) {
            int targetOffset = -1;
            
            if (!DeleteCaretNavigator.getInstance().isDeletable(editorComponent, deleteTarget, forward)) {
              // Only move the caret instead of deleting.
              targetOffset = DeleteCaretNavigator.getInstance().computeCaretOffset(
                  editorComponent, 
                  access, 
                  deleteTarget, 
                  forward);
            }
            if (targetOffset != -1) {
              access.getEditorAccess().setCaretPosition(targetOffset);
              fallback = false;
            } else if (shouldTrackDeletion(deleteTarget, forward)) {
              // Check if the target node will be completely or partially deleted.
              boolean shouldBeCompletelyDeleted = editorComponent.isElementEmpty(deleteTarget.getNode());
              ContainerNode parentNode = deleteTarget.getNode();
              Styles styles = editorComponent.getStyleSheet().getStyles(parentNode);
              boolean editable = styles.isEditable();
              boolean stripNode = deleteTarget.isAtStart();
              if(stripNode) {
                stripNode = ContentUtils.isFixedStructure(editorComponent.getStyleSheet(), editorComponent.getDisplayMode(), deleteTarget.getNode());
              }
              if(stripNode) {
                stripNode = LayoutUtil
                    .isStrippable(deleteTarget.getNode(), editorComponent.getStyleSheet());
              }
              if(stripNode){
                stripNode = isDeletionAllowed(deleteTarget, forward);
              }
              
              if(!shouldBeCompletelyDeleted && !stripNode && editable) {
                // Look for a split highlight to remove.
                Range splitHighlight = getSplitHighlight(deleteTarget);
                if (splitHighlight != null) {
                  ChangeHighlightActions.removeChange(editorComponent.getController(),
                      splitHighlight,
                      false);
                  fallback = false;
                  handledWithStrategy = fallback == false;
                }
              } else {
                // Strip the element.
                int offsetToUse = shouldBeCompletelyDeleted 
                    ? forward ? deleteTarget.getNode().getEndOffset() + 1 : deleteTarget.getNode().getStartOffset()
                    : deleteTarget.getNode().getStartOffset();
                boolean strippedSuccessfully = editorComponent.stripElement(deleteTarget.getNode(), offset, offsetToUse, forward, shouldBeCompletelyDeleted, !editable);
                fallback = !strippedSuccessfully;
                handledWithStrategy = fallback == false;
              }
            } else {
              handledWithStrategy = getActiveDeleter().deleteStructure(
                  deleteTarget.getNode(), deleteTarget.isAtStart(), offset, forward, wordMode);
              fallback = false;
            }
          }
        }
      }

      if (fallback) {
        if(wordMode) {
          handledWithStrategy = editorComponent.deleteWord(offset, forward);
        } else {
          int offsetToDelete = forward ? offset : offset-1;
          if(hasCharAt(offsetToDelete) || changeTrackingController.isTrackingChanges()) {
            handledWithStrategy = deleteCharacter(offsetToDelete, forward);
          } else {
            throw new BadLocationException("This situation should not happen, in this case deletion should be in simple text.", offsetToDelete);
          }
        }
      }

    } catch (BadLocationException e1) {
      throw new InvalidEditException("", e1.getMessage(), e1, false);
    } 

    return handledWithStrategy;
  }

  private boolean deleteCharacter(int offsetToDelete, boolean forward) throws BadLocationException, InvalidEditException {
    int startOffset = offsetToDelete;
    int endOffset = offsetToDelete;
    
    char currentCharacter = getCharAt(offsetToDelete);
    
    if(forward && Character.isHighSurrogate(currentCharacter)) {
      char followingCharacter = getCharAt(offsetToDelete + 1);
      if(Character.isLowSurrogate(followingCharacter)) {
        endOffset ++;
      }
    } else if(!forward && Character.isLowSurrogate(currentCharacter)) {
      char precedingCharacter = getCharAt(offsetToDelete - 1);
      if(Character.isHighSurrogate(precedingCharacter)) {
        startOffset --;
      }
    }
    
    return controller.deleteInterval(startOffset, endOffset, !forward);
  }

  private char getCharAt(int offset) throws BadLocationException {
    AuthorDocumentImpl document = controller.getAuthorDocumentNode();
    CharIterator charIt = new CharIterator(document.getTextContent(), offset);
    
    char result = '\u0000';
    if(charIt.hasNext()){
      result = charIt.next();
    }
    
    return result;
  }
  
  private boolean hasCharAt(int offset) throws BadLocationException {
    AuthorDocumentImpl document = controller.getAuthorDocumentNode();
    CharIterator charIt = new CharIterator(document.getTextContent(), offset);
    
    boolean result = charIt.hasNext();
    if (result) {
      result = charIt.next() != '\u0000';
    }
    
    return result;
  }
  
  /**
   * Look at the surrounding highlights to see if we're editing a range inserted by the current author.
   * @param deleteTarget Deletion target.
   * @param forward Delete forwards or backwards.
   * @return true if change tracking should be actually performed.
   */
  private boolean shouldTrackDeletion(DeleteTarget deleteTarget, boolean forward) {
    boolean result = changeTrackingController.isTrackingChanges();
    if (result) {
      // Check the current highlights a little.
      ChangeTracker changeTracker = controller
          .getDocument()
          .getChangeTrackingSupport()
          .getChangeTracker();
      
      ContainerNode elementToModify = deleteTarget.getNode();
      
      if(!forward && deleteTarget.isAtStart()) {
        // We're editing the start of the node.
        Range highlightAtPosition = changeTracker.getHighlightAt(elementToModify.getStartOffset());
        if (highlightAtPosition != null &&
            highlightAtPosition.getType() == PersistentHighlightType.CHANGE_INSERT &&
            Equaler.verifyEquals(
                controller.getDocument()
                .getChangeTrackingSupport()
                .getAuthorName(),
                highlightAtPosition.getAuthor()) &&
            highlightAtPosition.getEndOffset() >= elementToModify.getEndOffset() &&
            highlightAtPosition.getStartOffset() <= elementToModify.getStartOffset()
            ) {
          result = false;
        }
      } else if (forward && !deleteTarget.isAtStart()) {
        Range highlightAtPosition = changeTracker.getHighlightAt(elementToModify.getEndOffset());
        if (highlightAtPosition != null &&
            highlightAtPosition.getType() == PersistentHighlightType.CHANGE_INSERT &&
            Equaler.verifyEquals(
                controller.getDocument()
                .getChangeTrackingSupport()
                .getAuthorName(),
                highlightAtPosition.getAuthor()) &&
            highlightAtPosition.getStartOffset() <= elementToModify.getStartOffset() &&
            highlightAtPosition.getEndOffset() >= elementToModify.getEndOffset()
            ) {
          result = false;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Look at the surrounding delete highlights to see if the deletion is allowed.
   * @param deleteTarget Deletion target.
   * @param forward Delete forwards or backwards.
   * @return true if the deletion is allowed.
   */
  private boolean isDeletionAllowed(DeleteTarget deleteTarget, boolean forward) {
    boolean result = true;
    
    // Check the current highlights a little.
    ChangeTracker changeTracker = controller
        .getDocument()
        .getChangeTrackingSupport()
        .getChangeTracker();
    
    ContainerNode target = deleteTarget.getNode();
    if(deleteTarget.isAtStart()) {
      // The delete target is at the start of the node.
      Range highlight = changeTracker.getHighlightAt(target.getStartOffset());
      if(highlight != null && highlight.getType() == PersistentHighlightType.CHANGE_DELETE) {
        if(highlight.getStartOffset() <= target.getStartOffset() + 1 && (target.getEndOffset()) <= highlight.getEndOffset()) {
          // The node is already inside a deletion.
          return false;
        }
      } else {
        highlight = changeTracker.getHighlightAt(target.getStartOffset() + 1);
        if(highlight != null && highlight.getType() == PersistentHighlightType.CHANGE_DELETE) {
          if(highlight.getStartOffset() <= target.getStartOffset() + 1  && (target.getEndOffset()) <= highlight.getEndOffset()) {
            return false;
          } else if(!forward && highlight.getStartOffset() == target.getStartOffset() + 1
              && Equaler.verifyEquals(controller.getDocument()
              .getChangeTrackingSupport()
              .getAuthorName(), highlight.getAuthor())){
            // Can't delete the same user's work...
            result = false;
          }
        } else if(forward) {
          // Looking for the previous highlight.
          highlight = changeTracker.getHighlightAt(target.getStartOffset() - 1);
          if(highlight != null && highlight.getType() == PersistentHighlightType.CHANGE_DELETE) {
            if(forward && highlight.getEndOffset() + 1 == target.getStartOffset()) {
              // A deletion ends right before the start of the element.
              if(Equaler.verifyEquals(controller.getDocument()
              .getChangeTrackingSupport()
              .getAuthorName(), highlight.getAuthor())){
                // Can't delete the same user's work...
                result = false;
              }
            }
          }
        }
      }
    }
    
    return result;
  }
  
  private Range getSplitHighlight(DeleteTarget deleteTarget) {
    Range result = null;
    
    // Look for a split range.
    ChangeTracker changeTracker = controller
        .getDocument()
        .getChangeTrackingSupport()
        .getChangeTracker();
    
    ContainerNode target = deleteTarget.getNode();
    int offsetToCheck = -1;
    // Get the offset to check. It's either at the start or end of the node, depending on which delete type.
    if(deleteTarget.isAtStart()) {
      offsetToCheck = target.getStartOffset();
    } else {
      offsetToCheck = target.getEndOffset();
    }
    
    // See if we have a split.
    if(offsetToCheck != -1) {
      Range insertRange = changeTracker.getHighlightAt(offsetToCheck);
      
      if(insertRange != null && insertRange.getType() == PersistentHighlightType.CHANGE_INSERT) {
        if("split".equals(insertRange.getMarker()) && Equaler.verifyEquals(controller.getDocument()
            .getChangeTrackingSupport()
            .getAuthorName(), insertRange.getAuthor())){
          if(insertRange.getStartOffset() <= offsetToCheck && offsetToCheck <= insertRange.getEndOffset()) {
            // And we have a range!
            result = insertRange;
          }
        }
      }
    }
    
    return result;
  }

  private ComponentDeleteHandler getActiveDeleter() {
    ComponentDeleteHandler activeDeleter = defaultHandler;
    if (contentRules.isSchemaAwareDeletion()) {
      activeDeleter = deleteHandler;
    }
    return activeDeleter;
  }

  private DeleteTarget getDeleteNode(int offset, boolean forward) throws BadLocationException {
    int referenceOffset = offset;
    if (!forward) {
      referenceOffset --;
    }
    return controller.getDeleteTarget(referenceOffset);
  }

  @Override
  public boolean handleTyping(int offset, char ch, AuthorAccess access) throws InvalidEditException {
    // redirect typing to UTF32-aware method.
    return handleCodePointTyping(offset, ch, access);
  }

  @Override
  public boolean handleCodePointTyping(int offset, int codePoint, AuthorAccess access) throws InvalidEditException {
    lastResult = null;
    boolean handledWIthStrategy = true;

    try {

      String charString = Character.toString(codePoint);
      // Find the node under the caret.
      ContainerNode node = controller.getContainerNodeAtOffset(offset);

      Styles styles = editorComponent.getStyleSheet().getStyles(node);

      // Check if the node is read-only.
      if (!styles.isEditable()) {
        throw new InvalidEditException(
                messages.getString("Read_only_content"),
                controller.getReadOnlyReason(),
                true);
      }

      if (contentRules.isTypingCorrectionEnabled()) {
        if (node != lastTypedNode) {
          // Typing in another node. Test validity.
          int result = contentRules.checkInsertValidity(AuthorFragmentContentDescription.TEXT_CONTENT_DESCRIPTION,
                  offset, (short) 4);

          if (result != 1) {
            /*
             * The next character is not valid.
             * 
             * Use a strategy.
             */
            handledWIthStrategy = pasteText(charString, offset);
            lastTypedNode = null;

          } else {
            lastTypedNode = node;
            controller.insertText(offset, charString);
          }
        } else {
          controller.insertText(offset, charString);
        }

      } else if (contentRules.isTypingValidationEnabled()) {
        int result = contentRules.checkInsertValidity(AuthorFragmentContentDescription.TEXT_CONTENT_DESCRIPTION,
                offset, (short) 4);

        if (result != 0) {
          controller.insertText(offset, charString);
        } else {
          // Schema api should perform the fallback insertion.
          handledWIthStrategy = false;
        }
      } else {
        controller.insertText(offset, charString);
      }
    } catch (BadLocationException e1) {
      LOG.error(e1.getMessage(), e1);
    }

    return handledWIthStrategy;
  }

  @Override
  public boolean handleTypingFallback(int offset, char ch, AuthorAccess access) throws InvalidEditException {
    // redirect typing to UTF32-aware method.
    return handleCodePointTypingFallback(offset, ch, access);
  }

  @Override
  public boolean handleCodePointTypingFallback(int offset, int codePoint, AuthorAccess access) throws InvalidEditException {
    boolean handledWIthStrategy = false;
    if (contentRules.isTypingValidationEnabled()
            || contentRules.isTypingCorrectionEnabled()) {
      try {
        // Can't insert.
        AuthorNode nodeAtOffset = controller.getNodeAtOffset(offset);
        throwInsertNotAllowed(nodeAtOffset);
      } catch (BadLocationException e1) {
        LOG.error(e1.getMessage(), e1);
      }
    } else {
      String charString = Character.toString(codePoint);
      AuthorDocumentController docController = access.getDocumentController();
      docController.insertText(offset, charString);
      handledWIthStrategy = true;
    }
    
    return handledWIthStrategy;
  }

  private static void throwInsertNotAllowed(AuthorNode nodeAtOffset) throws InvalidEditException {
    if (nodeAtOffset != null && nodeAtOffset.getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
      throw new InvalidEditException(
              messages.getString("Content_cannot_be_inserted"),
              messages.getString("Content_not_allowed_outside_root"),
              true,
              false);
    } else {
      String parentName = "";
      if (nodeAtOffset != null) {
        parentName = nodeAtOffset.getDisplayName();
      }
      
      if (!EditorSettings.isEmbeddedComponent()
              && !EditorSettings.isWebEditor()) {

        throw new InvalidEditException(
                MessageFormat.format(
                        messages.getString("Text_not_allowed_in_element"),
                        parentName),
                MessageFormat.format(
                        messages.getString("Disable_option_for_action"),
                        messages.getString("Reject_action_when_invalid_content_is_the_action_result"),
                        messages.getString("Typing")),
                true,
                true);

      } else {
        throw new InvalidEditException(
                messages.getString("Content_cannot_be_inserted"),
                MessageFormat.format(
                        messages.getString("Text_not_allowed_in_element"),
                        parentName),
                true,
                false);
      }
    }
  }

  /**
   * Apply text paste strategy for the text
   * @param text The text to insert.
   * @param offset The offset.
   * @return {@code true} if a solution was applied.
   */
  private boolean pasteText(String text, int offset) throws BadLocationException, InvalidEditException {
    List<Strategy> strategies = new ArrayList<Strategy>(singleStrategies);
    if (!contentRules.isTypingValidationEnabled()) {
    }

    AuthorDocumentFragment textFragment = FragmentFactory.createTextFragment(text);

    return applyStrategies(new AuthorDocumentFragment[]{textFragment},
            new ContentDescription[]{AuthorFragmentContentDescription.TEXT_CONTENT_DESCRIPTION},
            offset, strategies,
            3,
            1, false, null);
  }

  /**
   * Use StrictEditingHandler strategies to insert the char if needed.
   * 
   * @param ch     The character to insert.
   * @param offset The offset.
   * @return {@code true} if a solution was applied, {@code false} otherwise.
   * @throws BadLocationException
   * @throws InvalidEditException
   */
  public boolean insertChar(char ch, int offset) throws BadLocationException, InvalidEditException {
    return pasteString(String.valueOf(ch), offset);

  }

  public boolean pasteString(String text, int offset) throws BadLocationException, InvalidEditException {
    AuthorDocumentFragment textFragment = FragmentFactory.createTextFragment(text);

    return applyStrategies(new AuthorDocumentFragment[]{textFragment},
            new ContentDescription[]{AuthorFragmentContentDescription.TEXT_CONTENT_DESCRIPTION},
            offset, Arrays.<Strategy>asList(new Strategy[]{textStrategy}),
            3,
            1, false, null);
  }

  /**
   * Apply paste strategies until there is a suggested solution.
   * 
   * @param fragments Fragments fragments to paste.
   * @param descriptions   Descriptions for the fragments above.
   * @param offset         The offset to start the paste.
   * @param strategies     Strategies to use.
   * @param pasteFlags     Paste flags.
   * @param insertLocation Insert location flags.
   * @param showPasteList  Let the user choose from the solutions.
   * @param pasteStrategy  The paste context.
   * @return {@code true} if paste solution was applied, {@code false} otherwise.
   * @throws InvalidEditException Exception in case of error.
   */
  private boolean applyStrategies(
          AuthorDocumentFragment[] fragments, 
          ContentDescription[] descriptions,
          int offset, 
          List<Strategy> strategies, 
          int pasteFlags, int insertLocation,
          boolean showPasteList, PasteContext pasteStrategy) throws InvalidEditException {
    List<Solution> solutions = null;

    List<Solution> sortedSolutions = new ArrayList<>();
    List<Solution> insertBetweenSolutions = new ArrayList<>();
    if (LOG.isDebugEnabled()) {

      try {
        LOG.debug("To paste inside " + controller.getNodeAtOffset(offset));
      } catch (BadLocationException e2) {
        // Do nothing
      }

      for (int i = 0; i < fragments.length; i++) {
        try {
          LOG.debug(FragmentSerializer.serialize(fragments[i],
                  new DocumentInfo(this.editorComponent.getController().getDocument())));
        } catch (BadLocationException e1) {
          LOG.error(e1.getMessage(), e1);
        }
      }
    }

    for (Strategy strategy : strategies) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("-------------------APPLY STARTEGY: " + strategy + " ----------------");
      }
      
      if (strategy.getWeight() == Strategy.Weight.HEAVYWEIGHT) {
        // Heavy strategies run only when nothing was found yet, with a timeout.
        solutions = Collections.emptyList();
        if (sortedSolutions.isEmpty() && insertBetweenSolutions.isEmpty()) {
          solutions = applyWithTimeout(strategy, fragments, descriptions, offset, pasteFlags, insertLocation);
        }
      } else {
        try {
          solutions = strategy.computeSolutions(fragments, descriptions, offset, pasteFlags, insertLocation, null);
        } catch (BadLocationException e1) {
          LOG.error(e1.getMessage(), e1);
        }
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("Apply " + strategy);
        LOG.debug("Solutions: " + solutions);

      }
      if ((solutions != null) && (!solutions.isEmpty())) {
        for (Solution solution : solutions) {
          if (!solution.isFallback() && (Solution.Kind.INSERT_AT_CARET_EVEN_IF_INVALID != solution.getKind())
                  && (Solution.Kind.INSERT_AT_CARET_STRIP_MARKUP != solution.getKind())) {
            sortedSolutions.add(solution);
          } else {
            insertBetweenSolutions.add(solution);
          }
        }
      }
    }
    // Sort the solutions according to their cost.

    Comparator<Solution> c = new Comparator<Solution>() {

      @Override
      public int compare(Solution sol1, Solution sol2) {
        int cost1 = sol1.getCost(controller);
        int cost2 = sol2.getCost(controller);
        return cost1 - cost2;
      }
    };
    if(LOG.isDebugEnabled()) {
      LOG.debug("-----------");
      for(Solution solution : sortedSolutions) {
        LOG.debug("SOL " + solution + " COST " + solution.getCost(controller));
      }
      LOG.debug("-----------");
    }
    
    Collections.sort(sortedSolutions, c);
    Set<Solution> allSolutions = new LinkedHashSet<>(sortedSolutions);

    if (showPasteList || allSolutions.isEmpty()) {
      Collections.sort(insertBetweenSolutions, c);
      allSolutions.addAll(insertBetweenSolutions);
    }

    boolean handlledWIthStrategy = false;

    if (!allSolutions.isEmpty()) {
      // Suggest solutions.
      Solution solutionToApply = null;
      if (showPasteList) {
        solutionToApply = editorComponent.chooseFromProposalList(allSolutions, pasteStrategy);
      } else {
        solutionToApply = allSolutions.iterator().next();
      }
      if (solutionToApply != null) {
        try {
          this.lastResult = solutionToApply.apply(editorComponent);
          if(UsageTracker.isEnabled()) {
            UsageTracker.getInstance().track("AUTHOR_INVALID_EDIT_STRATEGY/" + solutionToApply.getId());
          }
          handlledWIthStrategy = true;
        } catch (BadLocationException e1) {
          LOG.error(e1.getMessage(), e1);
        }
      } else {
        // No strategy was applied.
        throw new NoSolutionFoundException();
      }

    } else {
      try {
        if (showPasteList) {
          AuthorNode nodeAtOffset = controller.getNodeAtOffset(offset);
          throwPasteNotAllowed(nodeAtOffset);
        } else if (insertLocation != 1) {
          // No strategy was applied.
          AuthorNode nodeAtOffset = controller.getNodeAtOffset(offset);
          throwInsertNotAllowed(nodeAtOffset);
        }
      } catch (BadLocationException e1) {
        LOG.error(e1.getMessage(), e1);
      }
    }

    return handlledWIthStrategy;
  }

  /**
   * Apply strategy in a timeout scenario.
   * 
   * @param strategy     Strategy to apply.
   * @param fragments    Fragments to apply.
   * @param descriptions Descriptions of the fragments.
   * @param offset       The offset where to apply
   * @param pasteFlags   The flags used.
   * @param insertLoc    The insert location flags.
   * @return The solutions found by the strategy, {@code null} if none were computed.
   */
  private List<Solution> applyWithTimeout(
          final Strategy strategy, 
          final AuthorDocumentFragment[] fragments, 
          final ContentDescription[] descriptions,
          final int offset, 
          final int pasteFlags, 
          final int insertLoc) {
    ExecutionStopper stopper = new ExecutionStopper() {

      boolean mustStop = false;

      @Override
      public void stop() {
        mustStop = true;
      }

      @Override
      public boolean mustStop() {
        return mustStop;
      }
    };

    final List<Solution>[] solutions = new List[1];
    SearchWorkerThread threat = new SearchWorkerThread("Applies invalid paste strategies with a timeout.") {
      @Override
      protected void doWork() {
        try {
          solutions[0] = strategy.computeSolutions(fragments, descriptions, offset, pasteFlags, insertLoc, stopper);
        } catch (BadLocationException e2) {
          if (LOG.isDebugEnabled()) {
            LOG.error(e2.getMessage(), e2);
          }
        }
      }
    };

    threat.start();
    try {
      threat.join(2000);
    } catch (InterruptedException e1) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e1.getMessage(), e1);
      }
    }
    if (threat.isAlive()) {
      LOG.warn("Strategy execution took too long in "
              + controller.getDocument().getSystemID() + ", offset " + offset
              + ", for fragments \n" + Arrays.toString(fragments));
      stopper.stop();

      try {
        threat.join(500);
      } catch (InterruptedException e1) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(e1.getMessage(), e1);
        }
      }

      if (threat.isAlive()) {
        try {
          threat.stop();
        } catch (UnsupportedOperationException e1) {
          // Do nothing.
        }
      }
    }

    return solutions[0];
  }

  @Override
  public boolean handleDeleteElementTags(AuthorNode node, AuthorAccess access) throws InvalidEditException {
    lastResult = null;
    boolean ret = true;

    if (node != null) {
      try {
        int caretPos = selectionModel.getCaretOffset();
        int selectionStart = 0;
        if (!selectionModel.hasSelection()) {
          // Nothing selected.
          selectionStart = caretPos - 1;
        } else {
          if (selectionModel.getSelectionInterval().getStartOffset() == selectionModel.getCaretOffset()) {
            // Caret at start of selection
            selectionStart = caretPos;
          } else {
            // Caret at end
            selectionStart = caretPos - 2;
          }
        }
        boolean strip = true;

        if (contentRules.isDeleteTagsValidationEnabled()) {
          // The api must perform validation for content transfer.
          AuthorNodeContentDescription contentDescription = contentRules.getNodeDescription((ContainerNode) node);
          int validity = contentRules.checkInsertValidity(contentDescription, node.getStartOffset(),
                  (short) 4);

          if (validity == 0) {
            // Strip element results in invalid content.
            String msg = MessageFormat.format(
                    messages.getString("Warning_invalid_content_insert_deleting_tags_for_element"),
                    node.getDisplayName(),
                    node.getParent().getDisplayName(),
                    messages.getString("Warn_on_invalid_content_when_performing_action") + "/"
                    + messages.getString("Delete_tags"));

            int option = ApplicationContext.getInstance().showConfirmDialog(
                    messages.getString("Warning"),
                    msg);

            strip = option == 0;
          }
        }

        if (strip) {
          editorComponent.stripElement((ContainerNode) node, caretPos, selectionStart, false, ((ContainerNode) node).isEmpty(), false);
        } else {
          throw new InvalidEditException("Stopped by user", "Operation canceled by user", false);
        }
      } catch (BadLocationException e1) {
        LOG.error(e1.getMessage(), e1);
        throw new InvalidEditException("", "", e1, false);
      }
    }

    return ret;
  }

  @Override
  public boolean handleJoinElements(AuthorNode firstNode, List<AuthorNode> secondNodes, AuthorAccess access) throws InvalidEditException {
    lastResult = null;
    return joinNodes(firstNode, secondNodes, access, true);
  }

  /**
   * Joins the children of the provided nodes.
   * 
   * @param firstNode The target node, where children are appended. The first
   *                  node on which the join is performed.
   * @param subNodes  The list of nodes to be joined with the first node.
   * @param access    The author access.
   * @param reportInvalidContent Report invalid content.
   * @return {@code true} if joining nodes was successful, {@code false} otherwise
   * @throws InvalidEditException
   */
  public boolean joinNodes(AuthorNode firstNode, List<AuthorNode> subNodes,
          AuthorAccess access, boolean reportInvalidContent) throws InvalidEditException {
    boolean ret = true;
    try {
      boolean valid = true;
      List<AuthorDocumentFragment> fragments = new ArrayList<>(subNodes.size());
      
      if (contentRules.isJoinValidationEnabled()) {
        List<ContentDescription> contentDescriptions = new ArrayList<>(subNodes.size());
        // The api must perform validation for content transfer.
        for (AuthorNode node : subNodes) {
          ContentDescription contentDescription = null;
          if (!editorComponent.isElementEmpty((ContainerNode) node)) {
            AuthorDocumentFragment fragment = controller.createDocumentFragment(
                    node.getStartOffset() + 1,
                    node.getEndOffset() - 1);
            fragments.add(fragment);
            contentDescription = contentRules.getFragmentDescription(fragment, (ContainerNode) node);
            contentDescriptions.add(contentDescription);
          }
        }
        int validity = contentRules.checkFragmentsValidity(
                contentDescriptions.toArray(new ContentDescription[contentDescriptions.size()]),
                firstNode.getEndOffset(), 
                false,
                (short) 1);

        if (validity == 0) {
          // Join results in invalid content.
          StringBuilder nodeListString = new StringBuilder();
          Iterator<AuthorNode> it = subNodes.iterator();
          while (it.hasNext()) {
            nodeListString.append('\'');
            nodeListString.append(it.next().getDisplayName());
            nodeListString.append('\'');
            if (it.hasNext()) {
              nodeListString.append(", ");
            }
          }
          String msg = 
              "Moving the content of the element(s) " + nodeListString.toString()
                      + " at the end of element '" + firstNode.getDisplayName()
                      + "', will result in an invalid content.\n"
                      + "To skip this validity check please disable the option '"
                      + messages.getString("Warn_on_invalid_content_when_performing_action") + "/"
                      + messages.getString("Join_elements") + "'.\n\n"
                      + "Are you sure you want to continue the join operation?";

          int option = ApplicationContext.getInstance().showConfirmDialog("Warning", msg);
          valid = option == 0;
        }
      } else {
        for (AuthorNode node : subNodes) {
          if (!editorComponent.isElementEmpty((ContainerNode) node)) {
            AuthorDocumentFragment fragment = controller.createDocumentFragment(
                    node.getStartOffset() + 1,
                    node.getEndOffset() - 1);
            fragments.add(fragment);
          }
        }
      }
      
      if (valid) {
        for (AuthorNode node : subNodes) {
          controller.deleteInterval(node.getStartOffset(), node.getEndOffset(), false);
        }
        
        for (AuthorDocumentFragment fragment : fragments) {
          controller.insertFragment(firstNode.getEndOffset(), fragment);
        }
      } else {
        throw new InvalidEditException("Stopped by user", "Operation canceled by user", false);
      }
    } catch (BadLocationException e1) {
      throw new InvalidEditException("", "", e1, false);
    }

    return ret;
  }

  @Override
  public boolean handlePasteFragment(int offset, AuthorDocumentFragment[] frags, int insertLocType, AuthorAccess access)
          throws InvalidEditException {
    return pasteFragmentsInternal(offset, frags, pasteDescriptions, access, pasteFlags, insertLocType, pasteStrategy, false);

  }

  public boolean pasteFragmentsForced(
          int offset, 
          AuthorDocumentFragment[] fragments, 
          int insertLocation,
          AuthorAccess access,
          boolean chooseSolution) throws InvalidEditException {
    lastResult = null;
    return pasteFragmentsInternal(
            offset, 
            fragments, 
            this.pasteDescriptions, 
            access, 
            this.pasteFlags, 
            insertLocation, 
            this.pasteStrategy, 
            chooseSolution);
  }

  public boolean pasteFragmentsInternal(
          int offset,
          AuthorDocumentFragment[] fragments,
          ContentDescription[] descriptions, 
          AuthorAccess access, 
          int pasteFlags, 
          int insertLocType, 
          PasteContext pasteStrategy,
          boolean showSuggestionList) throws InvalidEditException {
    boolean ret = true;

    try {
      // Find the node under the caret.
      ContainerNode node = controller.getContainerNodeAtOffset(offset);

      // Check if the node is readonly.
      if (!ContentUtils.getEditInfo(controller, controller.getDocument(), offset).isEditable()) {
        throw new InvalidEditException(
                messages.getString("Read_only_content"),
                controller.getReadOnlyReason(),
                true);
      }

      boolean processWithStrategies = contentRules.isSmartPasteEnabled();

      AuthorNode inNode = controller.getNodeAtOffset(offset);

      boolean controllerResult = false;

      boolean isContainerNode = inNode.getType() == AuthorNode.NODE_TYPE_COMMENT;
      if (isContainerNode) {
        // Try to insert all the fragments directly.
        boolean allExcuted = true;
        for (int i = 0; i < fragments.length; i++) {
          try {
            TextBlockUtil.insertFragmentAt(controller, offset, fragments[i], true);
          } catch (FragmentException e) {
            allExcuted = false;
            break;
          }
        }

        if (allExcuted) {
          controllerResult = true;
        }
      }

      if (controllerResult) {
        // No need for fancy stuff.
        processWithStrategies = false;
      }

      if (processWithStrategies && (descriptions != null)) {
        int validity = contentRules.checkFragmentsValidity(
                descriptions, 
                offset, 
                false,
                (short) 4);

        if (validity == 1) {
          lastResult = new FragmentsPasteAction(fragments, offset, insertLocType).apply(editorComponent);
        } else {
          ret = pasteUsingStrategies(fragments, descriptions, offset, pasteFlags, insertLocType, pasteStrategy, showSuggestionList);
        }
      } else {
        boolean valid = true;
        if (contentRules.isPasteValidationEnabled() && (descriptions != null)) {
          // Validity api called.
          int validity = contentRules.checkFragmentsValidity(
                  descriptions, 
                  offset, 
                  false,
                  (short) 4);

          valid = validity != 0;

        }

        if (valid) {
          lastResult = new FragmentsPasteAction(fragments, offset, insertLocType).apply(editorComponent);
        } else {
          throwPasteNotAllowed(node);
        }
      }
    } catch (BadLocationException e1) {
      throw new InvalidEditException("BadLocationException occured", "BadLocationException occured", e1, false);
    }

    return ret;

  }

  private static void throwPasteNotAllowed(AuthorNode node) throws InvalidEditException {
    String additionalInfo = MessageFormat.format(
            messages.getString("Disable_option_for_action"),
            messages.getString("Reject_action_when_invalid_content_is_the_action_result"),
            messages.getString("Paste_and_drag_and_drop"));

    InvalidEditException e1 = new InvalidEditException(
            MessageFormat.format(
                    messages.getString("Target_node_doesnt_accept_pasted_content"),
                    node.getDisplayName()),
            additionalInfo, true, true);

    StringBuilder msg = new StringBuilder();
    String msgInternational = messages.getString("Target_node_doesnt_accept_pasted_content");
    String toFormat = messages.getString("Disable_option_for_action");

    msg.append(msgInternational).append("<br/><br/>")
            .append(MessageFormat.format(toFormat,
                    "<b>" + messages.getString("Reject_action_when_invalid_content_is_the_action_result") + "</b>",
                    "<b>" + messages.getString("Paste_and_drag_and_drop") + "</b>"));

    e1.setHtmlMessage(msg.toString());
    throw e1;
  }

  /**
   * Tries the editing action using a strategy.
   * 
   * @param fragments      The document fragments.
   * @param descriptions   Content description.
   * @param offset         The offset
   * @param pasteFlags     The paste flags.
   * @param insertLocation The insert location.
   * @param pasteStrategy  The paste strategy.
   * @param showPasteList  Show the paste list.
   * @return {@code true} if a solution was applied.
   * @throws InvalidEditException
   */
  private boolean pasteUsingStrategies(
          AuthorDocumentFragment[] fragments, 
          ContentDescription[] descriptions, 
          int offset, 
          int pasteFlags,
          int insertLocation, 
          PasteContext pasteStrategy, 
          boolean showPasteList) throws InvalidEditException {
    // Search for strategies to apply.
    boolean singleParagraphFragments = true;
    boolean isInline = true;
    for (int i = 0; i < descriptions.length; i++) {
      if (descriptions[i] != null) {
        singleParagraphFragments =
                singleParagraphFragments
                && descriptions[i].getContentDescriptionItems().isEmpty();
        isInline = isInline && descriptions[i].isInlineContent();
      }
    }
    List<Strategy> strategies;
    if (singleParagraphFragments) {
      strategies = new ArrayList<>(inlineStrategies);
    } else {
      strategies = new ArrayList<>(allStrategies);
    }
    boolean addBlockStrategy = false;
    if (!showPasteList) {
      addBlockStrategy = !contentRules.isPasteValidationEnabled();
    }
    if (addBlockStrategy) {
      strategies.add(new BlockPasteStrategy(controller));
    }

    return applyStrategies(fragments, descriptions, offset, strategies, pasteFlags, insertLocation,
            !Options.getInstance().getBooleanProperty("auto.apply.best.smart.paste.strategy.solution"),
            pasteStrategy);
  }

  @Override
  public boolean handleDeleteSelection(int startOffset, int endOffset, int contentType, AuthorAccess access) throws InvalidEditException {
    boolean result = false;
    int parentOffset = 0;
    int actualEndAfterChanges = 0;
    lastResult = null;
    try {
      AuthorElement rootElem = controller.getDocument().getRootElement();
      int actualStartOffset = controller.adjustStartOffset(startOffset, endOffset);
      actualEndAfterChanges = controller.adjustEndOffset(endOffset, actualStartOffset);
      if (actualStartOffset <= rootElem.getStartOffset() && actualEndAfterChanges >= rootElem.getEndOffset()) {
        throw new InvalidEditException(
                messages.getString("Error"),
                messages.getString("Root_element_deletion_not_allowed"), true);
      }
      int actualStartOffsetAfterChanges = controller.adjustEndOffset(endOffset + 1, startOffset);
      AuthorNode firstDeletedNode = controller.getNodeAtOffset(actualStartOffset);
      AuthorNode afterFinalDeletedNode = controller.getNodeAtOffset(actualStartOffsetAfterChanges);
      if (isWholeElementSelected(actualStartOffset, actualEndAfterChanges)) {
        AuthorNode node = controller.getNodeAtOffset(actualStartOffset);
        result = controller.deleteNode(node);
      } else {
        result = controller.deleteInterval(
                startOffset,
                endOffset,
                contentType == 3);
      }
      if(result && !editorComponent.getChangeTrackingController().isTrackingChanges()) {
        //we join the elements remaining after the delete operation
        List<AuthorNode> pathDeleteStartOffset = getAncestorPath(firstDeletedNode);
        List<AuthorNode> pathAfterDeletedNode = getAncestorPath(afterFinalDeletedNode);
        int max = Math.min(pathDeleteStartOffset.size(), pathAfterDeletedNode.size());
        int nodesToJoin = 0;
        for (int i = 0; i < max; i++) {
          AuthorNode nodeBeforeDelete = pathDeleteStartOffset.get(i);
          AuthorNode nodeAfterDelete = pathAfterDeletedNode.get(i);
          if (nodeBeforeDelete != nodeAfterDelete) {
            boolean canJoinNodes = nodeBeforeDelete.getName().equals(nodeAfterDelete.getName()) && nodeBeforeDelete.getType() == nodeAfterDelete.getType();
            if (canJoinNodes) {
              if(nodeBeforeDelete.getParent() != null && nodeBeforeDelete.getStartOffset() != nodeBeforeDelete.getEndOffset()
                  && nodeAfterDelete.getParent() != null && nodeAfterDelete.getStartOffset() != nodeAfterDelete.getEndOffset()){
                nodesToJoin++;
                if(nodesToJoin == 1) {
                  // we calculate the join offset considering the parent node end offset from before the remove operation
                  parentOffset = nodeBeforeDelete.getEndOffset() + 1;
                }
              }
            } else {
              break;
            }
          }
        }
        for(int i = 0;i < nodesToJoin; i++) {
          // we validate that the join offset is surrounded by matching elements to avoid to execute invalid join operation
          if(editorComponent.isBetweenMatchingElements(parentOffset, true)) {
            editorComponent.getActionsSupport().joinElements(new int[] { parentOffset },
                false);
            parentOffset--;
          } else {
            LOG.warn("Cannot join elements at offset: " + parentOffset + " after delete operation");
            return result;
          }
        }
      }
    } catch (BadLocationException e1) {
      throw new InvalidEditException(e1.getMessage(), "Exception when delete selection: " + e1.getMessage(), false);
    }

    return result;
  }

  private boolean isWholeElementSelected(int actualStartOffset, int actualEndOffset) throws BadLocationException {
    boolean result = false;
    AuthorNode node = controller.getNodeAtOffset(actualStartOffset);
    if (node.getStartOffset() + 1 == actualStartOffset && node.getEndOffset() - 1 == actualEndOffset) {
      if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement element = (AuthorElement) node;
        
        // Check if there's a first child
        AuthorElement firstChild = AuthorNodeUtil.getFirstChildElement(element);
        if(firstChild != null) {
          ContentRules rules = controller.getContentRules();
          if (rules.isRemovable(firstChild, true)) {
            // Check if the element is required by the schema
            boolean isRequired = rules.isRequiredElement(element);
            if(!isRequired) {
              // Table cells are treated as required.
              Styles nodeStyles = editorComponent.getStyleSheet().getStyles(element);
              if (nodeStyles != null) {
                isRequired = nodeStyles.isTableCell();
              }
            }
            if(!isRequired) {
              isRequired = ContentUtils
                  .isFixedStructure(editorComponent.getStyleSheet(), editorComponent.getDisplayMode(), (ContainerNode)node);
              if(!isRequired) {
                result = true;
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Get the list of all the previous by ancestor nodes up to the document root , including the node itself.
   * @param node     The provided node
   * @return         The list of ancestor nodes .
   */
  private static List<AuthorNode> getAncestorPath(AuthorNode node){
    List<AuthorNode> ancestors = new ArrayList<>();
    AuthorNode p = node;
    while(p != null) {
      ancestors.add(0, p);
      p = ( p.getParent());
    }
    return ancestors;
  }

  @Override
  public SchemaAwareHandlerResult getLastResult() {
    return lastResult;
  }
  
  @Override
  public AuthorDocumentFragment handleCreateDocumentFragment(
          int startOffset, 
          int endOffset,
          int contentType, 
          AuthorAccess access) throws BadLocationException {
    return access.getDocumentController().createDocumentFragment(startOffset, endOffset);
  }

  /**
   * Set active paste context.
   * 
   * @param descriptions The content descriptions.
   * @param pasteFlags The paste flags.
   * @param strategy The paste context.
   */
  public void setPasteContext(ContentDescription[] descriptions, int pasteFlags, PasteContext strategy) {
    this.pasteDescriptions = descriptions;
    this.pasteFlags = pasteFlags;
    this.pasteStrategy = strategy;
  }
  
  @Override
  public boolean handleDeleteNodes(AuthorNode[] nodes, int contentType, AuthorAccess access) throws InvalidEditException {
    // Several nodes are deleted with a single operation when they have a common ancestor element.
    boolean multipleDelete = false;
    if(nodes.length > 1){
      int[] startOffsets = new int[nodes.length];
      int[] endOffsets = new int[nodes.length];
      for(int i = 0; i < nodes.length; i++){
        if(nodes[i].getType() == 7) {
          throw new InvalidEditException(messages.getString("Error"), messages.getString("Reference_element_deletion_not_allowed"), true);
        } else {
          startOffsets[i] = nodes[i].getStartOffset();
          endOffsets[i] = nodes[i].getEndOffset();
        }
      }
      AuthorNode parent = access.getDocumentController().getCommonAncestor(nodes);
      if(parent instanceof AuthorElement){
        access.getDocumentController().multipleDelete((AuthorElement) parent, startOffsets, endOffsets);
        multipleDelete = true;
      } else {
        LOG.warn("The common ancestor for " + Arrays.asList(nodes) + "is not an element " + parent);
      }
    }
    if(!multipleDelete){
      for (int i = nodes.length - 1; i >= 0; i--) {
        AuthorNode node = nodes[i];
        AuthorNode parent = node.getParent();
        if (parent != null) {
          // Don't allow deletion of the root element or references.
          final boolean isRefDeletion = node.getType() == AuthorNode.NODE_TYPE_REFERENCE 
              && ((AuthorReferenceNode)node).getReferenceType() == 1;
          if ((parent.getType() == AuthorNode.NODE_TYPE_DOCUMENT && node.getType() == AuthorNode.NODE_TYPE_ELEMENT)
              || isRefDeletion) {
            throw new InvalidEditException(messages.getString("Error"),
                messages.getString(isRefDeletion 
                    ? "Reference_element_deletion_not_allowed"
                        : "Root_element_deletion_not_allowed"),
                true);
          }
  
          access.getDocumentController().deleteNode(node);
        }
      }
    }
    return true;
  }


  /**
   * @param strategyFactory The strategy provider.
   */
  public void setStrategyProvider(StrategyProvider strategyFactory) {
    this.strategyProvider = strategyFactory;
  }
}
