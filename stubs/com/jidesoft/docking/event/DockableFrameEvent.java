package com.jidesoft.docking.event;

import java.awt.AWTEvent;

import com.jidesoft.docking.DockableFrame;

/**
 * Stand-in for the JIDE docking framework (not served by any registry): an event of a dockable
 * frame.
 */
public class DockableFrameEvent extends AWTEvent {

  /**
   * The frame was shown.
   */
  public static final int DOCKABLE_FRAME_SHOWN = AWTEvent.RESERVED_ID_MAX + 101;

  /**
   * The frame was hidden.
   */
  public static final int DOCKABLE_FRAME_HIDDEN = DOCKABLE_FRAME_SHOWN + 1;

  /**
   * The frame got the focus.
   */
  public static final int DOCKABLE_FRAME_ACTIVATED = DOCKABLE_FRAME_SHOWN + 2;

  /**
   * The frame lost the focus.
   */
  public static final int DOCKABLE_FRAME_DEACTIVATED = DOCKABLE_FRAME_SHOWN + 3;

  /**
   * Constructor.
   *
   * @param frame The frame.
   * @param id The kind of event.
   */
  public DockableFrameEvent(DockableFrame frame, int id) {
    super(frame, id);
  }

  /**
   * @return The frame.
   */
  public DockableFrame getDockableFrame() {
    return (DockableFrame) getSource();
  }
}
