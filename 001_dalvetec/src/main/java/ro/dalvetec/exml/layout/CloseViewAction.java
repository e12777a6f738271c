package ro.dalvetec.exml.layout;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.jidesoft.docking.DockableFrame;

import ro.dalvetec.exml.docking.ViewDockingManager;
import ro.dalvetec.exml.docking.ViewFrame;

/**
 * Closes a view: hides its frame, unless the view refuses to be hidden.
 */
public class CloseViewAction extends AbstractAction {

  /**
   * The frame of the view.
   */
  private final transient DockableFrame frame;

  /**
   * The docking manager of the frame.
   */
  private final transient ViewDockingManager dockingManager;

  /**
   * Constructor.
   *
   * @param frame The frame of the view.
   * @param dockingManager The docking manager of the frame.
   */
  public CloseViewAction(DockableFrame frame, ViewDockingManager dockingManager) {
    super("Close");
    this.frame = frame;
    this.dockingManager = dockingManager;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (frame instanceof ViewFrame && ((ViewFrame) frame).shouldVetoHiding()) {
      return;
    }
    dockingManager.hideFrame(frame.getKey());
  }
}
