/*
 * Swing Action with a text label whose actionPerformed runs the given Runnable and ignores the
 * event, so menus and buttons can take plain lambdas.
 */
package ro.dalvetec.fsv.sharepoint.account.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RunnableAction extends AbstractAction {

	  private static final long serialVersionUID = 1L;

	  private transient Runnable action;

	  public RunnableAction(String label, Runnable action) {
	    super(label);
	    this.action = action;
	  }

	  @Override
	  public void actionPerformed(ActionEvent e) {
	    action.run();
	  }

	}
