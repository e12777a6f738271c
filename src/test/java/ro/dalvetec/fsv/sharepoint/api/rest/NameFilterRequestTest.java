package ro.dalvetec.fsv.sharepoint.api.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The request for the children of a folder that have a name.
 */
public class NameFilterRequestTest {

  /**
   * An apostrophe of the name is doubled in the quoted name of the filter.
   */
  @Test
  public void apostropheOfTheNameIsDoubled() {
    assertEquals("name eq 'O''Neil.xml'",
        new NameFilterRequest("d", "root", "O'Neil.xml", null, null).queryParams().get("$filter"));
  }
}
