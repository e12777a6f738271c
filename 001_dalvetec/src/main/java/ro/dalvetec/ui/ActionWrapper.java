package ro.dalvetec.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action that wraps another one: it performs it, and gives its values and its enabled state.
 */
public class ActionWrapper extends AbstractAction {

  /** The wrapped action, may be null. */
  private final Action wrapped;

  /**
   * Constructor.
   *
   * @param wrapped The wrapped action, may be null.
   */
  public ActionWrapper(Action wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * @return The wrapped action, may be null.
   */
  public Action getWrappedAction() {
    return wrapped;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (wrapped != null) {
      wrapped.actionPerformed(e);
    }
  }

  @Override
  public Object getValue(String key) {
    Object v = super.getValue(key);
    if (v == null && wrapped != null) {
      v = wrapped.getValue(key);
    }
    return v;
  }

  @Override
  public boolean isEnabled() {
    return wrapped == null ? super.isEnabled() : wrapped.isEnabled();
  }

  @Override
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    super.addPropertyChangeListener(listener);
    if (wrapped != null) {
      wrapped.addPropertyChangeListener(listener);
    }
  }

  @Override
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
    if (wrapped != null) {
      wrapped.removePropertyChangeListener(listener);
    }
  }
}
