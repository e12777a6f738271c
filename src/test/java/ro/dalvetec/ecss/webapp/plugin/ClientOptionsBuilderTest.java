package ro.dalvetec.ecss.webapp.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import ro.dalvetec.exml.options.Options;

/**
 * The server options the web author's browser page is started with.
 */
public class ClientOptionsBuilderTest {

  /**
   * The tags display mode goes by its name, the admin link only when it is shown and the admin page
   * is on, the listed flags as they are.
   */
  @Test
  public void serverOptionsReachTheClientByName() throws Exception {
    Options options = Options.getInstance();
    int oldMode = options.getIntegerProperty("tagless.editor.tags.display.mode");
    boolean oldLink = options.getBooleanProperty("WEBAPP_SHOW_ADMIN_PAGE_LINK");
    boolean oldDisabled = options.getBooleanProperty("ADMIN_PAGE_IS_DISABLED");
    try {
      options.setIntegerProperty("tagless.editor.tags.display.mode", 3);
      options.setBooleanProperty("WEBAPP_SHOW_ADMIN_PAGE_LINK", true);
      options.setBooleanProperty("ADMIN_PAGE_IS_DISABLED", true);
      Map<?, ?> sent = new ObjectMapper().readValue(new ClientOptionsBuilder(options).toJson(), Map.class);
      assertEquals("partial-tags", sent.get("tags-mode"));
      assertFalse(sent.containsKey("show.admin.link"));
      assertEquals(true, sent.containsKey("validate.as.you.type"));

      options.setIntegerProperty("tagless.editor.tags.display.mode", 4);
      options.setBooleanProperty("ADMIN_PAGE_IS_DISABLED", false);
      sent = new ObjectMapper().readValue(new ClientOptionsBuilder(options).toJson(), Map.class);
      assertEquals("full-tags-with-attributes", sent.get("tags-mode"));
      assertEquals(Boolean.TRUE, sent.get("show.admin.link"));
    } finally {
      options.setIntegerProperty("tagless.editor.tags.display.mode", oldMode);
      options.setBooleanProperty("WEBAPP_SHOW_ADMIN_PAGE_LINK", oldLink);
      options.setBooleanProperty("ADMIN_PAGE_IS_DISABLED", oldDisabled);
    }
  }
}
