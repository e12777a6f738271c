package ro.dalvetec.ui.application;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The accessible texts of a tree cell panel.
 */
public class TreeStatePanelTest {

  /** The description is taken from the contained labels. */
  @Test
  public void testDescriptionFromLabels() {
    TreeStatePanel panel = new TreeStatePanel();
    JLabel label = new JLabel("name");
    label.getAccessibleContext().setAccessibleDescription("desc");
    panel.add(label);
    assertEquals("desc", panel.getAccessibleContext().getAccessibleDescription());
  }
}
