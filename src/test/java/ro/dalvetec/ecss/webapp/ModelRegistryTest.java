package ro.dalvetec.ecss.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;

/**
 * Messages for the user reach the document's registry, also those queued during the request.
 */
public class ModelRegistryTest {

  /**
   * A notification queued while a request is handled is given with the registry's messages, and
   * kept until they are cleared.
   */
  @Test
  public void testRequestNotifications() {
    ModelRegistry registry = new ModelRegistry();
    WebappMessage own = new WebappMessage(1, "saved", null, false);
    WebappMessage queued = new WebappMessage(2, "login needed", null, true);
    registry.addMessage(own);
    UserNotifications.getInstance().addMessage(queued);
    assertEquals(2, registry.getMessages().size());
    assertEquals(queued, registry.getMessages().get(1));
    registry.clearMessages();
    assertTrue(registry.getMessages().isEmpty());
  }

  /**
   * Notifications queued before a registry exists are not given to it.
   */
  @Test
  public void testStaleNotificationsDropped() {
    UserNotifications.getInstance().addMessage(new WebappMessage(1, "old", null, false));
    assertTrue(new ModelRegistry().getMessages().isEmpty());
  }
}
