package ro.dalvetec.exml.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

import org.junit.Test;

import ro.dalvetec.exml.controllers.bars.ActionBar;
import ro.dalvetec.ui.application.action.TaggedAction;

/**
 * Tests the validate drop-down of the validation toolbar.
 */
public class ValidationToolbarTest {

  /**
   * Only the validate actions chosen from the drop-down become the button's action.
   */
  @Test
  public void chosenActionBecomesButtonOnlyForValidate() throws Exception {
    // The toolbar of a window that an earlier test left with an editor open lists its engines too.
    Field instance = ValidationToolbar.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    ValidationToolbar toolbar = ValidationToolbar.getInstance(null);
    toolbar.refreshActions();
    ActionBar bar = (ActionBar) toolbar.getBarComponents()[0];
    Component[] items = bar.getMenuComponents();
    assertEquals(5, items.length);
    Action validate = ((JMenuItem) items[0]).getAction();
    Action cached = ((JMenuItem) items[1]).getAction();
    assertSame(validate, bar.getAction());
    // The open editor hands the actions their delegates, which enables them.
    int[] runs = new int[1];
    Action delegate = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        runs[0]++;
      }
    };
    ((TaggedAction) cached).setDelegate(delegate);
    ((TaggedAction) ((JMenuItem) items[3]).getAction()).setDelegate(delegate);

    // Check well-formed is no validate action: the button keeps its action.
    ((JMenuItem) items[3]).doClick(0);
    assertSame(validate, bar.getAction());

    ((JMenuItem) items[1]).doClick(0);
    assertSame(cached, bar.getAction());
    assertEquals(2, runs[0]);
  }
}
