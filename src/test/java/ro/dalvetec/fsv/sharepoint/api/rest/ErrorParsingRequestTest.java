package ro.dalvetec.fsv.sharepoint.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.fsv.sharepoint.api.core.RequestParam;
import ro.dalvetec.fsv.sharepoint.api.core.ResultHolder;

/**
 * A request hands its result to the result callback, and an error status to the error callback
 * with the message the server gave.
 */
public class ErrorParsingRequestTest {

  /**
   * A request that fails with a status and an error body.
   */
  private static class FailingRequest extends ErrorParsingRequest<String> {
    /** The error to throw, <code>null</code> to succeed. */
    private final Exception error;

    FailingRequest(ResultHolder<String> holder, AtomicReference<Exception> seen, Exception error) {
      super(holder, seen::set);
      this.error = error;
    }

    @Override
    protected URL buildUrl() {
      return null;
    }

    @Override
    protected String fetchResult(Map<RequestParam, String> requestParams) throws Exception {
      if (error != null) {
        throw error;
      }
      return "ok";
    }
  }

  /**
   * The result reaches the holder; the server's error message reaches the error callback.
   */
  @Test
  public void testResultAndError() {
    ResultHolder<String> holder = new ResultHolder<>();
    AtomicReference<Exception> seen = new AtomicReference<>();
    new FailingRequest(holder, seen, null).run();
    assertEquals("ok", holder.getResult());
    assertNull(seen.get());

    ResultHolder<String> holder2 = new ResultHolder<>();
    HttpException notFound = new HttpException(404, "404 Not Found",
        "{\"error\": {\"code\": \"itemNotFound\", \"message\": {\"value\": \"The item is gone\"}}}");
    new FailingRequest(holder2, seen, notFound).run();
    assertNull(holder2.getResult());
    assertTrue(seen.get() instanceof RequestException);
    assertEquals("The item is gone", seen.get().getMessage());
    assertEquals(notFound, seen.get().getCause());
  }
}
