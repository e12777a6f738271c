package ro.dalvetec.ecss.extensions;

import com.google.common.base.MoreObjects;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Formatter;
import ro.dalvetec.ecss.component.SelectionIntervalsUtil;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorOperationWithCustomUndoBehavior;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.exml.editor.xmleditor.transform.AskRecord;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;
import ro.dalvetec.exml.workspace.api.Platform;
import ro.dalvetec.util.editorvars.XPathEditorVariables;
import ro.dalvetec.util.editorvars.expander.OperationCancelledException;
import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.xml.xpath.SafeXPathChecker;

/**
 * The essence of how user actions are executed.
 *
 */
public class AuthorOperationExecutor {

  /**
   * The logger for this class.
   */
  private final static Logger logger = LoggerFactory.getLogger(AuthorOperationExecutor.class.getName());

  /**
   * The access to the author document model.
   */
  private AuthorAccess authorAccess;

  /**
   * Selection and caret model
   */
  private AuthorSelectionAndCaretModel selectionModel;

  /**
   * The compound editor
   */
  private AuthorDocumentControllerImpl compoundEditor;

  /**
   * Create a new author operation executor.
   * 
   * @param authorAccess The access to the author document model.
   * @param selectionModel Selection and caret model.
   * @param compoundEditor The compound editor.
   */
  public AuthorOperationExecutor(AuthorAccess authorAccess,
          AuthorSelectionAndCaretModel selectionModel,
          AuthorDocumentControllerImpl compoundEditor) {
    this.authorAccess = authorAccess;
    this.selectionModel = selectionModel;
    this.compoundEditor = compoundEditor;
  }

  /**
   * Executes the given {@link AuthorOperation} in a compound edit.
   * 
   * @param operation The operation that is going to be executed
   * @param caretOffset The custom offset at which to execute the operation, or 
   *                    {@code -1} if to use the current selection and caret model
   * @param args The arguments that are passed to the operation (@see AuthorOperation#getArguments())
   * @throws IllegalArgumentException op not executed! illegal argument
   * @throws AuthorOperationException op not executed! error in
   *         {@link AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)}
   * @throws CancelledException if a cancellation-style result is pending
   */
  public void execute(AuthorOperation operation, int caretOffset, ArgumentsMap args)
          throws IllegalArgumentException, AuthorOperationException, CancelledException {
    // No ask values, so a batch operation takes the plain doOperation path.
    executeWithAskValues(operation, caretOffset, Collections.<String>emptyList(), args);
  }

  /**
   * Executes the given {@link AuthorOperation} in a compound edit if it is not
   * an {@link AuthorOperationWithCustomUndoBehavior}.
   * 
   * @param operation The operation that is going to be executed.
   * @param caretOffset The custom offset at which to execute the operation, or 
   *                    {@code -1} if to use the current selection and caret model
   * @param args The arguments that are passed to the operation (@see AuthorOperation#getArguments())
   * @param askValues The ask values used when invoking the operation.
   * @throws IllegalArgumentException op not executed! illegal argument
   * @throws AuthorOperationException op not executed! error in
   *         {@link AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)}
   * @throws CancelledException if a cancellation-style result is pending
   */
  public void executeWithAskValues(AuthorOperation operation, int caretOffset, List<String> askValues, ArgumentsMap args)
          throws IllegalArgumentException, AuthorOperationException, CancelledException {
    if (operation instanceof AuthorOperationWithCustomUndoBehavior) {
      executeWithCustomUndo(operation, caretOffset, askValues, args);
    } else {
      executeInCompoundEdit(operation, caretOffset, askValues, args);
    }
  }

  /**
   * Executes the given {@link AuthorOperation} using the operation's custom
   * "undo" mechanism.
   * 
   * @param operation The operation that is going to be executed
   * @param caretOffset The custom offset at which to execute the operation, or 
   *                    {@code -1} if to use the current selection and caret model
   * @param args The arguments that are passed to the operation (@see AuthorOperation#getArguments())
   * @param askValues The ask values used when invoking the operation.
   * @throws IllegalArgumentException op not executed! illegal argument
   * @throws AuthorOperationException op not executed! error in
   *         {@link AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)}
   * @throws CancelledException if a cancellation-style result is pending
   */
  public void executeWithCustomUndo(AuthorOperation operation, int caretOffset, List<String> askValues, ArgumentsMap args)
          throws IllegalArgumentException, AuthorOperationException, CancelledException {
    // No compound edit and no selection marking here; the operation manages its own undo. If the
    // operation throws, the caret is not scrolled into view.
    doOperation2(operation, caretOffset, askValues, args);
    scrollToCaret();
  }

  /**
   * Executes the given {@link AuthorOperation} in a compound edit. Operation
   * which throws {@link IllegalArgumentException} or
   * {@link AuthorOperationException} is canceled.
   * 
   * @param operation The operation that is going to be executed
   * @param caretOffset The custom offset at which to execute the operation, or 
   *                    {@code -1} if to use the current selection and caret model
   * @param args The arguments that are passed to the operation (@see AuthorOperation#getArguments())
   * @param askValues The ask values used when invoking the operation.
   * 
   * @throws IllegalArgumentException op not executed! illegal argument
   * @throws AuthorOperationException op not executed! error in
   *         {@link AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)}
   * @throws CancelledException if a cancellation-style result is pending
   */
  public void executeInCompoundEdit(AuthorOperation operation, int caretOffset, List<String> askValues, ArgumentsMap args)
          throws IllegalArgumentException, AuthorOperationException, CancelledException {

    // Captured before the compound edit begins. An empty undo history at this point is what allows
    // the history to be discarded when the operation changes nothing.
    int initialUndoCount = this.compoundEditor.getUndoManager().getUndoCount();
    int undoCount = initialUndoCount;
    // Begun outside the try, so the inner finally always balances it with endCompoundEdit,
    // including after cancelCompoundEdit or a CancelledException.
    this.compoundEditor.beginCompoundEdit();
    try {
      // The intervals are copied into plain offset pairs because the operation will change the
      // selection model.
      List<int[]> selectionsWithCaretsList = new ArrayList<int[]>(this.selectionModel.getSelectionIntervals().size());
      // Preserve the selections.
      for (ContentInterval interval : this.selectionModel.getSelectionIntervals()) {
        selectionsWithCaretsList.add(new int[] {interval.getStartOffset(), interval.getEndOffset()});
      }
      // Mark initial selection
      this.compoundEditor.markSelection(
              selectionsWithCaretsList, this.selectionModel.getCaretOffset(), this.selectionModel.getSelectionInterpretationMode(),
              selectionsWithCaretsList, this.selectionModel.getCaretOffset(), this.selectionModel.getSelectionInterpretationMode());
      // Number of undos before operation
      undoCount = this.compoundEditor.getUndoManager().getUndoCount();
      // undoCount is re-read just before this call, after the selection was marked. The comparison
      // in the finally block therefore counts only edits made by the operation.
      this.doOperation2(operation, caretOffset, askValues, args);
    } catch (IllegalArgumentException iae) {
      // op not executed! cancel!
      this.compoundEditor.cancelCompoundEdit();
      throw iae;
    } catch (AuthorOperationException aoe) {
      // op not executed! cancel!
      this.compoundEditor.cancelCompoundEdit();
      throw aoe;
    } finally {
      try {
        // If the operation added no edit and the history was empty beforehand, the whole history
        // is discarded so no empty undo step remains. If edits were added, the selection after the
        // operation is recorded with no "after" state.
        int undoForAction = this.compoundEditor.getUndoManager().getUndoCount();
        if (undoForAction == undoCount && initialUndoCount == 0) {
          // There was no change in the document, just discard the compound edit
          this.compoundEditor.getUndoManager().discardAllEdits();
        } else if (undoForAction > undoCount) {
          // It will be a unique undo after the operation.
          this.compoundEditor.markSelection(
                  SelectionIntervalsUtil.toIntervalArrays(this.selectionModel.getSelectionIntervals()),
                  this.selectionModel.getCaretOffset(),
                  this.selectionModel.getSelectionInterpretationMode(),
                  null, -1, null);
        }
      } finally {
        // Nested finally, so the edit is ended and the view scrolled even if reading or marking
        // the selection throws.
        this.compoundEditor.endCompoundEdit();
        scrollToCaret();
      }
    }
  }

  /**
   * Do the document operation.
   * 
   * @param operation The operation that is going to be executed
   * @param caretOffset The custom offset at which to execute the operation, or 
   *                    {@code -1} if to use the current selection and caret model
   * @param args The arguments that are passed to the operation (@see AuthorOperation#getArguments())
   * @param askValues The ask values used when invoking the operation.
   * 
   * @throws CancelledException if a cancellation-style result is pending
   * @throws AuthorOperationException op not executed! error in
   *         {@link AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)}
   */
  private void doOperation2(AuthorOperation operation, int caretOffset, List<String> askValues, ArgumentsMap args)
          throws CancelledException, AuthorOperationException {
    // The caret is positioned before the operation runs, so the operation sees the requested
    // offset through the selection model.
    moveCaret(caretOffset);
    // The batch operation receives the ask values only when there are some. With a null or empty
    // list it runs like any other operation.
    if (operation instanceof ExecuteMultipleActionsWithExtraAskValuesOperation && askValues != null && !askValues.isEmpty()) {
      // Pass the used ask values to the batch operation.
      ((ExecuteMultipleActionsWithExtraAskValuesOperation)operation).doOperation(this.authorAccess, args, askValues);
    } else {
      operation.doOperation(this.authorAccess, args);
    }
  }

  /**
   * Move the caret to the specified position.
   * 
   * @param caretOffset The custom offset. If {@code -1}, do nothing.
   */
  private void moveCaret(int caretOffset) {
    // -1 keeps the current caret. moveTo may settle on another offset; in that case only a warning
    // is logged and the operation still runs at the actual caret.
    if (caretOffset != -1 && caretOffset != this.selectionModel.getCaretOffset()) {
      this.selectionModel.moveTo(caretOffset);
      if (caretOffset != this.selectionModel.getCaretOffset()) {
        logger.warn("The action will not be evaluated at the imposed offset.");
      }
    }
  }

  /**
   * Scroll to caret.
   */
  private void scrollToCaret() {
    // Scrolling is best effort. Editor access that does not support view operations throws
    // UnsupportedOperationException, which is ignored.
    try {
      AuthorEditorAccess editorAccess = this.authorAccess.getEditorAccess();
      editorAccess.scrollToRectangle(editorAccess.modelToViewRectangle(editorAccess.getCaretOffset()));
    } catch (UnsupportedOperationException e) {
      // Forget it.
    }
  }

  /**
   * Get the arguments for the document controller operations and 
   * collect info about arguments need to be asked to the user.
   * 
   * @param constrainedArgs Constrained arguments.
   * @param operation The operation.
   * @param forValidation <code>True</code> if arguments are collected for validation.
   * @param modifiedAskValues Output parameter, values entered by the user.
   * @return Arguments for document controller operations.
   * 
   * @throws CancelledException Operation cancelled.
   */
  public ArgumentsMap collectArguments(
      Map constrainedArgs, 
      AuthorOperation operation, 
      boolean forValidation,
      List<String> modifiedAskValues) throws CancelledException {
    // Constrained values are loaded first. Defaults are applied later only where no value is
    // present, so constrained values take precedence.
    ArgumentValues argumentValues = new ArgumentValues();
    if (constrainedArgs != null) {
      argumentValues.addAll(constrainedArgs);
    }
    List<AskRecord> unexpandedAsks = new ArrayList<AskRecord>();
    if(logger.isDebugEnabled()) {
      logger.debug("Getting arguments for operation " + operation);
    }
    ArgumentDescriptor[] arguments = operation.getArguments();
    if(logger.isDebugEnabled()) {
      logger.debug("Operation arguments" + arguments);
    }
    expandArgumentValues(
        forValidation, 
        modifiedAskValues, 
        argumentValues, 
        unexpandedAsks, 
        arguments,
        "");
    if (operation instanceof ExecuteMultipleActionsWithExtraAskValuesOperation) {
      if(logger.isDebugEnabled()) {
        logger.debug("Extract arguments from inner operations");
      }
      // It is a batch operation. Check each inner operation.
      Map<String, ArgumentDescriptor[]> innerOperationArguments = InnerArgumentsResolver.getInnerOperationsArguments(
          (ExecuteMultipleActionsWithExtraAskValuesOperation)operation, 
          constrainedArgs, 
          authorAccess, 
          selectionModel);
      if (innerOperationArguments != null) {
        for (String innerOperationName : innerOperationArguments.keySet()) {
          if(logger.isDebugEnabled()) {
            logger.debug("Extract arguments from: " + innerOperationName);
          }
          expandArgumentValues(
              forValidation, 
              modifiedAskValues, 
              argumentValues, 
              unexpandedAsks, 
              innerOperationArguments.get(innerOperationName), 
              innerOperationName + ".");
        }
      }
    }
    // All pending asks from the operation and every inner operation are gathered into one list and
    // thrown together. No partial argument map is returned.
    if (!unexpandedAsks.isEmpty()) {
      // There are asks to be shown to the user.
      throw new CancelledException(unexpandedAsks);
    } else {
      return argumentValues;
    }
  }
  
  /**
   * Expand arguments values.
   * 
   * @param forValidation For validation purpose.
   * @param modifiedAskValues Modified ask values.
   * @param argumentValues All argument values.
   * @param unexpandedAsks Unexpanded asks.
   * @param arguments Arguments to take values for.
   * @param prefixArgName Name of arguments prefix. Used for multiple operations.
   */
  private void expandArgumentValues(
      boolean forValidation, 
      List<String> modifiedAskValues,
      ArgumentValues argumentValues, 
      List<AskRecord> unexpandedAsks,
      ArgumentDescriptor[] arguments,
      String prefixArgName) {
    // Both are local to one call, so the serialized selection is built at most once per argument
    // array, and a cancellation stops expansion only for the remaining arguments of this array.
    String selection = null;
    boolean cancelled = false;
    if (arguments != null) {
      for (int i = 0; i < arguments.length; i++) {

        String argumentName = prefixArgName + arguments[i].getName();
        Object argValue = argumentValues.getArgumentValue(argumentName);
        if(logger.isDebugEnabled()) {
          logger.debug("Argument value: " + arguments[i] + " " + argValue);
        }
        // An empty XPath argument value is treated as no value.
        if(2 == arguments[i].getType() 
            && argValue != null
            && argValue instanceof String 
            && ((String)argValue).isEmpty()) {
          // Cleared so that the default value, if any, applies below.
          argValue = null;
        }

        // The default is stored in the map even when it is not expanded afterwards.
        if (argValue == null && arguments[i].getDefaultValue() != null) {
          // Use the default value for the unspecified arguments
          argumentValues.setArgumentValue(argumentName, arguments[i].getDefaultValue());
          argValue = arguments[i].getDefaultValue();
        }

        if (isExpandable(arguments[i], argValue)) {
          String composedValue = (String) argValue;
          String baseURL = null;
          if (authorAccess != null
              && authorAccess.getEditorAccess() != null
              && authorAccess.getEditorAccess().getEditorLocation() != null) {
            baseURL = authorAccess.getEditorAccess().getEditorLocation().toString();
          }
          if (authorAccess != null && authorAccess.getAuthorResourceBundle() != null) {
            // Resource bundle keys are resolved first, so substituted text can itself contain
            // ${selection} or editor variables.
            composedValue = authorAccess.getAuthorResourceBundle().composeMessage((String) argValue);
          }
          if(logger.isDebugEnabled()) {
            logger.debug("Composed value: " + composedValue);
          }
          // With no selection, or if the range is bad, ${selection} is replaced by an empty
          // string.
          if (composedValue != null && composedValue.contains("${selection}")) {
            if (selection == null) {
              selection = "";
              // Inject the selected content.
              try {
                if (authorAccess.getEditorAccess().hasSelection()) {
                  AuthorDocumentFragment docFrag = authorAccess.getDocumentController().createDocumentFragment(
                      authorAccess.getEditorAccess().getSelectionStart(),
                      authorAccess.getEditorAccess().getSelectionEnd() - 1);
                  selection = authorAccess.getDocumentController().serializeFragmentToXML(docFrag);
                }
              } catch (BadLocationException e) {
                logger.error(e.getMessage(), e);
              }
            }
            composedValue = Formatter.formatMessage(composedValue, "${selection}", selection);
          }
          if(logger.isDebugEnabled()) {
            logger.debug("Preparing to expand argument value: " + composedValue);
          }
          if (!cancelled) {
            // The sandbox flag is static, so the finally block resets it to false even when
            // expansion is cancelled.
            XPathEditorVariables.setSandboxed(forValidation);
            try {
              String expanded = ParamValueExpander.expand(
                  composedValue,
                  baseURL,
                  true,
                  modifiedAskValues);
              if(logger.isDebugEnabled()) {
                logger.debug("Expanded value: " + expanded);
              }
              
              composedValue = expanded;
            } catch (CancelledException e) {
              // The value stays unexpanded, with ${selection} already substituted. Its asks are
              // recorded so they can be shown to the user.
              cancelled = true;
              try {
                unexpandedAsks.addAll(AskRecord.extractAsks(composedValue));
                if(logger.isDebugEnabled()) {
                  logger.debug("CancelledException. Added unexpanded variable: " + AskRecord.extractAsks(composedValue));
                }
              } catch (ParseException parseEx) {
                // This should not occur
                logger.debug(e.getMessage(), e);
              } catch (OperationCancelledException operationCanceledEx) {
                // Should not occur
                logger.debug(e.getMessage(), e);
              }
            } finally {
              XPathEditorVariables.setSandboxed(false);
            }
          } else {
            // A previous argument value expansion was cancelled.
            // Stop expanding because it would ask the same asks again.
            try {
              // Asks are still collected from this value so the user is asked for everything in
              // one go.
              unexpandedAsks.addAll(AskRecord.extractAsks(composedValue));
            } catch (ParseException parseEx) {
              // This should not occur
              logger.debug(parseEx.getMessage(), parseEx);
            } catch (OperationCancelledException operationCanceledEx) {
              // Should not occur
              logger.debug(operationCanceledEx.getMessage(), operationCanceledEx);
            }
          }
          
          // Replace the caret variable with a unique marker, except for arguments of type 4.
          if (composedValue != null && composedValue.contains("${caret}") &&
            4 != arguments[i].getType()) {
            // Applied after expansion so the marker is not passed to the expander.
            composedValue = 
              Formatter.formatMessage(composedValue,
                "${caret}",
                "<?UNIQUE_CARET_MARKER_FOR_AUTHOR?>");
          }

          // Store the expanded value if it changed
          if (argValue != null && !argValue.equals(composedValue)) {
            // argValue is a String here, because isExpandable requires one, so equals compares the
            // original text with the final text.
            argumentValues.setArgumentValue(
                argumentName,
                composedValue);
          }
        }
      }
    }
    if(logger.isDebugEnabled()) {
      logger.debug("Asks values after extracting arguments: " + modifiedAskValues);
    }
  }
  
  /**
   * @param argument  The argument descriptor.
   * @param argValue Argument's value.
   * 
   * @return <code>true</code> if argument value should be expanded.
   */
  private boolean isExpandable(ArgumentDescriptor argument, Object argValue) {
    // Types 0, 1, 3 and 4 are always expanded, and 5 only on the web app platform. XPath (type 2)
    // values are never expanded.
    return argValue instanceof String && 
        (1 == argument.getType() || 
         (authorAccess != null 
         && authorAccess.getWorkspaceAccess() != null
         && authorAccess.getWorkspaceAccess().getPlatform() == Platform.WEBAPP
         && 5 == argument.getType()
         )
      || 0 == argument.getType()
      || 4 == argument.getType()
      || 3 == argument.getType());
  }  


  /**
   * Check that the XPath arguments of the specified operations are safe.
   *
   * @param arguments The arguments that are validated if they are XPath constructions.
   * @param descriptors The descriptors for the arguments
   *
   * @throws IllegalArgumentException If invalid XPath construction found.
   */
  public void checkXPathArguments(Map<String, Object> arguments, ArgumentDescriptor[] descriptors) {
    // A null descriptor array means nothing to check. Only non-empty String values of XPath-type
    // arguments are checked, looked up by the unprefixed descriptor name. The first unsafe one
    // throws.
    Arrays.stream(MoreObjects.firstNonNull(descriptors, new ArgumentDescriptor[0]))
            .filter(d -> d.getType() == 2)
            .map(d -> arguments.get(d.getName()))
            .filter(String.class::isInstance)
            .map(String.class::cast)
            .filter(Predicates.not(String::isEmpty))
            .forEach(AuthorOperationExecutor::checkXPath);
  }

  /**
   * Checks the XPath argument.
   *
   * @param argument XPath argument value.
   *
   * @throws IllegalArgumentException If the argument is not a safe XPath expression.
   */
  private static void checkXPath(String argument) {
    // The checker's exception is wrapped so callers only deal with IllegalArgumentException.
    SafeXPathChecker checker = new SafeXPathChecker();
    try {
      checker.check(argument);
    } catch (SafeXPathChecker.UnsafeXPathException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
