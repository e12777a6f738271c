package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;

/**
 * The session manager, when a connection attempt is cancelled.
 */
public class SessionManagerTest {

  /**
   * A flow that remembers whether it was cancelled.
   */
  private static class RecordingFlow implements AuthFlow {
    boolean cancelled;

    @Override
    public void start() {
      // Sends nothing.
    }

    @Override
    public void cancel() {
      cancelled = true;
    }
  }

  /**
   * A listener that connects again when told of DISCONNECTED starts a flow that stays running.
   */
  @Test
  public void testConnectFromListenerDuringCancelKeepsNewFlow() {
    List<RecordingFlow> flows = new ArrayList<>();
    SessionManager manager = new SessionManager() {
      @Override
      protected AuthFlow createFlow(SharePointContext context, SessionCreatedListener callback,
          ErrorCallback errorCallback) {
        RecordingFlow flow = new RecordingFlow();
        flows.add(flow);
        return flow;
      }
    };
    manager.connect(null, e -> { });
    manager.addListener(state -> {
      if (state == SessionState.DISCONNECTED && flows.size() == 1) {
        manager.connect(null, e -> { });
      }
    });
    manager.cancelConnecting();
    assertEquals(2, flows.size());
    assertFalse(flows.get(1).cancelled);
  }
}
