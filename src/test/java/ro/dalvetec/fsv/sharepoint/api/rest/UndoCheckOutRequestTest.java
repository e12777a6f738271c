package ro.dalvetec.fsv.sharepoint.api.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The request that discards the check out of a document.
 */
public class UndoCheckOutRequestTest {

  /**
   * An apostrophe of the path is doubled in the quoted server relative URL.
   */
  @Test
  public void apostropheOfThePathIsDoubled() {
    assertEquals("https://h.example/sites/s/_api/web/getfilebyserverrelativeurl("
        + "'/sites/s/Shared%20Documents/O''Neil.xml')/undocheckout()",
        new UndoCheckOutRequest("https://h.example/sites/s",
            "https://h.example/sites/s/Shared%20Documents/O'Neil.xml", null, null).buildUrl().toString());
  }
}
