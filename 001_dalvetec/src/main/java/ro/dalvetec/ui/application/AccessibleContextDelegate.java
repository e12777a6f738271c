package ro.dalvetec.ui.application;

import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.Accessible;

/**
 * An accessible context giving everything to another one (subclasses change some answers, as
 * the role).
 */
public class AccessibleContextDelegate extends AccessibleContext {

  /** The context delegated to. */
  private final AccessibleContext delegate;

  /**
   * @param delegate The context delegated to.
   */
  public AccessibleContextDelegate(AccessibleContext delegate) {
    this.delegate = delegate;
  }

  @Override
  public String getAccessibleName() {
    return delegate.getAccessibleName();
  }

  @Override
  public void setAccessibleName(String s) {
    delegate.setAccessibleName(s);
  }

  @Override
  public String getAccessibleDescription() {
    return delegate.getAccessibleDescription();
  }

  @Override
  public void setAccessibleDescription(String s) {
    delegate.setAccessibleDescription(s);
  }

  @Override
  public AccessibleRole getAccessibleRole() {
    return delegate.getAccessibleRole();
  }

  @Override
  public AccessibleStateSet getAccessibleStateSet() {
    return delegate.getAccessibleStateSet();
  }

  @Override
  public int getAccessibleIndexInParent() {
    return delegate.getAccessibleIndexInParent();
  }

  @Override
  public int getAccessibleChildrenCount() {
    return delegate.getAccessibleChildrenCount();
  }

  @Override
  public Accessible getAccessibleChild(int i) {
    return delegate.getAccessibleChild(i);
  }

  @Override
  public Locale getLocale() {
    return delegate.getLocale();
  }

  @Override
  public Accessible getAccessibleParent() {
    return delegate.getAccessibleParent();
  }

  @Override
  public javax.accessibility.AccessibleAction getAccessibleAction() {
    return delegate.getAccessibleAction();
  }

  @Override
  public javax.accessibility.AccessibleComponent getAccessibleComponent() {
    return delegate.getAccessibleComponent();
  }

  @Override
  public javax.accessibility.AccessibleText getAccessibleText() {
    return delegate.getAccessibleText();
  }

  @Override
  public javax.accessibility.AccessibleValue getAccessibleValue() {
    return delegate.getAccessibleValue();
  }

  @Override
  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    delegate.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    delegate.removePropertyChangeListener(listener);
  }
}
