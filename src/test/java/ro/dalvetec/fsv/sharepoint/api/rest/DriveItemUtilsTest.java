package ro.dalvetec.fsv.sharepoint.api.rest;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;

import java.net.URL;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;

/**
 * The synchronous drive item helpers.
 */
public class DriveItemUtilsTest {

  /**
   * Deleting an item sends a DELETE for it and reports success.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testDeleteItem() throws Exception {
    URL file = new URL("https://example.sharepoint.com/sites/s/Shared%20Documents/a.xml");
    try (MockedStatic<HttpClient> http = Mockito.mockStatic(HttpClient.class)) {
      http.when(() -> HttpClient.send(any(), any(), any(), any())).thenReturn("");
      assertTrue(DriveItemUtils.deleteItem(file, e -> { }));
      http.verify(() -> HttpClient.send(
          argThat(u -> u.toExternalForm().equals("https://graph.microsoft.com/v1.0/sites/s/Shared%20Documents/a.xml:/?")),
          eq(HttpMethod.DELETE), isNull(), any()));
    }
  }
}
