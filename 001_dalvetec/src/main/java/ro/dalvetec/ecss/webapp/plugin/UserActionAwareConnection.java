/*
 * Wraps a URLConnection so that a UserActionRequiredException raised by the wrapped connection or
 * its streams first adds the exception's user message, built from the connection URL, to the
 * UserNotifications singleton and is then rethrown. Every overridden connection method, and every
 * method of the returned input and output stream wrappers, routes that exception through
 * handleUserAction; any other exception passes through unchanged.
 */
package ro.dalvetec.ecss.webapp.plugin;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.security.Permission;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.FilterURLConnection;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.UserActionRequiredException;
import ro.dalvetec.ecss.webapp.UserNotifications;
import ro.dalvetec.net.protocol.ConnectionProvider;

/**
 * A connection which throws UserActionRequiredException when a user action is required.
 */
public class UserActionAwareConnection
    extends FilterURLConnection
    implements ConnectionProvider {
  
  /**
   * Constructor
   * @param connection The wrapped connection which will do the actual work,
   */
  public UserActionAwareConnection(URLConnection connection) {
    // The overrides below reach the wrapped connection through super and add handling only for
    // UserActionRequiredException.
    super(connection);
  }

  /**
   * Handle an user action required situation.
   * 
   * @param e The user action required exception.
   * @throws UserActionRequiredException Always.
   */
  public void handleUserAction(UserActionRequiredException e)
      throws UserActionRequiredException {
    // The message is recorded before the throw, so the notification exists even if a caller later
    // swallows the exception.
    UserNotifications.getInstance().addMessage(e.getUserMessage(getURL()));
    // Throw the exception, to stop the flow.
    throw e;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    try {
      // The stream is wrapped only after super.getInputStream() returns; if opening it fails with
      // the exception, the outer catch below handles it instead.
      return new FilterInputStream(super.getInputStream()) {

        @Override
        public int available() throws IOException {
          try {
            return super.available();
          } catch (UserActionRequiredException e) {
            handleUserAction(e);
            // Never reached, because handleUserAction always throws; Java still requires a value
            // on this path, and the same holds for the other return 0 lines in this stream.
            return 0;
          }
        }

        @Override
        public void close() throws IOException {
          try {
            super.close();
          } catch (UserActionRequiredException e) {
            handleUserAction(e);
          }
        }

        @Override
        public int read() throws IOException {
          try {
            return super.read();
          } catch (UserActionRequiredException e) {
            handleUserAction(e);
            return 0;
          }
        }

        @Override
        public int read(byte b[]) throws IOException {
          try {
            return super.read(b);
          } catch (UserActionRequiredException e) {
            handleUserAction(e);
            return 0;
          }
        }

        @Override
        public int read(byte b[], int off, int len) throws IOException {
          try {
            return super.read(b, off, len);
          } catch (UserActionRequiredException e) {
            handleUserAction(e);
            return 0;
          }
        }

        @Override
        public synchronized void reset() throws IOException {
          try {
            super.reset();
          } catch (UserActionRequiredException e) {
            handleUserAction(e);
          }
        }

        @Override
        public long skip(long n) throws IOException {
          try {
            return super.skip(n);
          } catch (UserActionRequiredException e) {
            handleUserAction(e);
            return 0;
          }
        }

      };
    } catch (UserActionRequiredException e) {
      handleUserAction(e);
      // Also never reached; the explicit throw tells Java that this path ends, so no return value
      // is needed.
      throw e;
    }
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    // Both the returned stream's methods and the opening of the stream go through
    // handleUserAction.
    OutputStream out;
    try {
      out = super.getOutputStream();
    } catch (UserActionRequiredException e) {
      handleUserAction(e);
      throw e;
    }
    // Each write, flush and close on the returned stream records the message and rethrows through
    // handleUserAction, so the caller still receives the exception.
    return new FilterOutputStream(out) {

      @Override
      public void write(int b) throws IOException {
        try {
          super.write(b);
        } catch (UserActionRequiredException e) {
          handleUserAction(e);
        }
      }

      @Override
      public void close() throws IOException {
        try {
          super.close();
        } catch (UserActionRequiredException e) {
          handleUserAction(e);
        }
      }

      @Override
      public void write(byte b[], int off, int len) throws IOException {
        try {
          super.write(b, off, len);
        } catch (UserActionRequiredException e) {
          handleUserAction(e);
        }
      }

      @Override
      public void flush() throws IOException {
        try {
          super.flush();
        } catch (UserActionRequiredException e) {
          handleUserAction(e);
        }
      }

      @Override
      public void write(byte b[]) throws IOException {
        try {
          super.write(b);
        } catch (UserActionRequiredException e) {
          handleUserAction(e);
        }
      }
    };
  }

  @Override
  public void connect() throws IOException {
    try {
      // A connect failure is reported the same way; because handleUserAction rethrows, connect
      // never returns normally after that exception.
      super.connect();
    } catch (UserActionRequiredException e) {
      handleUserAction(e);
    }
  }

  @Override
  public Object getContent() throws IOException {
    try {
      return super.getContent();
    } catch (UserActionRequiredException e) {
      handleUserAction(e);
    }
    // Reached only after the catch, which handleUserAction always leaves by throwing, so in
    // practice null is never returned; the getContent and getPermission overrides below follow the
    // same pattern.
    return null;
  }

  @Override
  public Object getContent(Class[] classes) throws IOException {
    try {
      return super.getContent(classes);
    } catch (UserActionRequiredException e) {
      handleUserAction(e);
    }
    return null;
  }

  @Override
  public Permission getPermission() throws IOException {
    try {
      return super.getPermission();
    } catch (UserActionRequiredException e) {
      handleUserAction(e);
    }
    return null;
  }

  @Override
  public URLConnection getConnection() {
    // Returns the inherited delegateConnection field; calls made directly on it skip the
    // notification handling added by this wrapper.
    return delegateConnection;
  }
}
