package ro.dalvetec.ui.application.action;

import javax.swing.Action;

/**
 * An action that moves to a change (the next or the previous one).
 */
public interface ChangeAction extends Action {
}
