package ro.dalvetec.exml.controllers.registry;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;

import org.junit.Test;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Finds the actions that the controllers registered, as a toolbar configured by name asks.
 */
public class ControllerRegistryTest {

  /**
   * An action is found by its category and name until the registry is cleared.
   */
  @Test
  public void findsRegisteredActions() {
    ToolbarAction action = new ToolbarAction("id", "Format", null, null, "Document", true) {
      @Override
      protected void performAction(ActionEvent e) {
        // Not run.
      }
    };
    ControllerRegistry.addAction(action);
    assertSame(action, ControllerRegistry.find("Document", "Format"));
    assertNull(ControllerRegistry.find("Edit", "Format"));
    ControllerRegistry.clear();
    assertNull(ControllerRegistry.find("Document", "Format"));
  }
}
