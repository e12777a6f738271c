package ro.dalvetec.diff.ui.files;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.diff.ui.files.actions.CopyAllChangesAction;
import ro.dalvetec.diff.ui.files.actions.CopyLeftToRightAction;
import ro.dalvetec.diff.ui.files.actions.CopyRightToLeftAction;
import ro.dalvetec.diff.ui.files.actions.DiffAction;
import ro.dalvetec.diff.ui.files.actions.FirstChangeAction;
import ro.dalvetec.diff.ui.files.actions.LastChangeAction;
import ro.dalvetec.diff.ui.files.actions.NextBlockAction;
import ro.dalvetec.diff.ui.files.actions.NextChangeAction;
import ro.dalvetec.diff.ui.files.actions.PerformDifferencingAction;
import ro.dalvetec.diff.ui.files.actions.PreviousBlockAction;
import ro.dalvetec.diff.ui.files.actions.PreviousChangeAction;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The actions of a comparison container: perform the comparison, move between the differences and
 * blocks, and, when the container supports merging, copy differences from one side to the other.
 */
public class DiffActionSet {

  /**
   * Internationalized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The container.
   */
  protected final DiffContainer container;

  /**
   * The action that performs the comparison.
   */
  public final DiffAction performDiffAction;

  /**
   * Moves to the next difference.
   */
  public final DiffAction nextChangeAction;

  /**
   * Moves to the previous difference.
   */
  public final DiffAction previousChangeAction;

  /**
   * Moves to the first difference.
   */
  public final DiffAction firstChangeAction;

  /**
   * Moves to the last difference.
   */
  public final DiffAction lastChangeAction;

  /**
   * Moves to the next block.
   */
  public final DiffAction nextBlockAction;

  /**
   * Moves to the previous block.
   */
  public final DiffAction previousBlockAction;

  /**
   * Copies the current difference from left to right, <code>null</code> without merging.
   */
  public final DiffAction copyLeftToRightAction;

  /**
   * Copies the current difference from right to left, <code>null</code> without merging.
   */
  public final DiffAction copyRightToLeftAction;

  /**
   * Copies all the differences, <code>null</code> without merging.
   */
  public final DiffAction copyAllAction;

  /**
   * All the actions of the set.
   */
  private final List<DiffAction> actions = new ArrayList<DiffAction>();

  /**
   * Constructor.
   * 
   * @param container The container.
   * @param useSupportedActions <code>true</code> to create the copy actions only when the container
   * supports merging, <code>false</code> to create them always.
   */
  public DiffActionSet(DiffContainer container, boolean useSupportedActions) {
    this.container = container;
    performDiffAction = add(createSelectionAction(container));
    nextChangeAction = add(new NextChangeAction(container, false));
    previousChangeAction = add(new PreviousChangeAction(container, false));
    firstChangeAction = add(new FirstChangeAction(container));
    lastChangeAction = add(new LastChangeAction(container));
    nextBlockAction = add(new NextBlockAction(container));
    previousBlockAction = add(new PreviousBlockAction(container));
    boolean merge = !useSupportedActions || container.supportsMerge();
    copyLeftToRightAction = merge ? add(new CopyLeftToRightAction(container)) : null;
    copyRightToLeftAction = merge ? add(new CopyRightToLeftAction(container)) : null;
    copyAllAction = merge ? add(new CopyAllChangesAction(container)) : null;
  }

  /**
   * @param action An action.
   * @return The action, kept in the set.
   */
  private DiffAction add(DiffAction action) {
    actions.add(action);
    return action;
  }

  /**
   * Creates the action that performs the comparison.
   * 
   * @param container The container.
   * @return The action.
   */
  protected DiffAction createSelectionAction(DiffContainer container) {
    return new PerformDifferencingAction(container);
  }

  /**
   * @return All the actions of the set.
   */
  public List<DiffAction> getActions() {
    return Collections.unmodifiableList(actions);
  }

  /**
   * Updates the enabled state of all the actions.
   */
  public void refreshActions() {
    for (DiffAction action : actions) {
      action.updateEnabled();
    }
  }

  /**
   * @param setActions <code>true</code> to keep all the actions disabled, <code>false</code> to let
   * them follow the state of the comparison again.
   */
  public void setActionsFlag(boolean setActions) {
    for (DiffAction action : actions) {
      action.setDisabled(setActions);
    }
  }

  /**
   * @param state The enabled state of all the actions.
   */
  public void setActionsEnabled(boolean state) {
    for (DiffAction action : actions) {
      action.setEnabled(state);
    }
  }

  /**
   * Disables the actions while a copy edits the compared documents; the next refresh enables them
   * again from the new state of the comparison.
   */
  public void prepareForEdit() {
    setActionsEnabled(false);
  }
}
