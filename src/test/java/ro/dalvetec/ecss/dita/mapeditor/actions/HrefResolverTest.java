package ro.dalvetec.ecss.dita.mapeditor.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.exml.options.Options;

/**
 * A new topic made from a template gets the title the user typed.
 */
public class HrefResolverTest {

  /**
   * The text of the first title of the root is replaced, escaped; an empty title element gets
   * the text inside a start and end tag; without a title the content stays as it is.
   */
  @Test
  public void newTopicGetsTheTypedTitle() {
    Options options = Options.getInstance();
    String key = "new.dita.topic.use.file.name.for.root.id";
    boolean old = options.getBooleanProperty(key);
    options.setBooleanProperty(key, false);
    try {
      assertEquals("<topic id=\"t\">\n  <title>Tips &amp; tricks</title>\n  <body/>\n</topic>",
          HrefResolver.updateRootId("Tips & tricks", "tips",
              "<topic id=\"t\">\n  <title>Template title</title>\n  <body/>\n</topic>"));
      assertEquals("<concept id=\"c\">\n  <title>Setup</title>\n</concept>",
          HrefResolver.updateRootId("Setup", "setup", "<concept id=\"c\">\n  <title/>\n</concept>"));
      String content = "<topic id=\"t\">\n  <title>T</title>\n</topic>";
      assertEquals(content, HrefResolver.updateRootId("", "t", content));
    } finally {
      options.setBooleanProperty(key, old);
    }
  }
}
