package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.mockito.MockedStatic;

import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.RefreshToken;
import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;

/**
 * The refresh token flow, when the refresh request fails.
 */
public class RefreshTokenFlowTest {

  /**
   * Removes the stored token.
   */
  @After
  public void tearDown() {
    RefreshTokenStore.clearRefreshToken();
  }

  /**
   * The stored token is already cleared when the caller's error callback runs, so a connect made
   * from it starts the authorization code flow instead of retrying the same token.
   */
  @Test
  public void testTokenClearedBeforeCallerCallback() {
    RefreshTokenStore.saveRefreshToken("old");
    SharePointContext context = mock(SharePointContext.class);
    doAnswer(inv -> {
      ((Runnable) inv.getArgument(0)).run();
      return null;
    }).when(context).send(any());
    List<String> storedAtCallback = new ArrayList<>();
    try (MockedStatic<HttpClient> http = mockStatic(HttpClient.class)) {
      http.when(() -> HttpClient.execute(any(), any(), any(), any(), any())).thenThrow(new IOException("invalid_grant"));
      new RefreshTokenFlow(context, new RefreshToken("old"), s -> { },
          e -> storedAtCallback.add(String.valueOf(RefreshTokenStore.loadRefreshToken()))).start();
    }
    assertEquals(1, storedAtCallback.size());
    assertEquals("null", storedAtCallback.get(0));
    assertNull(RefreshTokenStore.loadRefreshToken());
  }
}
