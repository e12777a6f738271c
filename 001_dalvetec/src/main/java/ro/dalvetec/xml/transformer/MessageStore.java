package ro.dalvetec.xml.transformer;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Keeps the messages a transformation writes (such as xsl:message output): each line written
 * to its writer is one info message.
 */
public class MessageStore {

  /** The messages, in order. */
  private final List<DocumentPositionedInfo> messages = new ArrayList<DocumentPositionedInfo>();
  /** The line being written. */
  private final StringBuilder current = new StringBuilder();
  /** The last complete message. */
  private String lastMessage;

  /** Writes into the store. */
  private final Writer writer = new Writer() {
    @Override
    public void write(char[] cbuf, int off, int len) {
      synchronized (MessageStore.this) {
        for (int i = off; i < off + len; i++) {
          if (cbuf[i] == '\n') {
            endMessage();
          } else if (cbuf[i] != '\r') {
            current.append(cbuf[i]);
          }
        }
      }
    }

    @Override
    public void flush() {
      synchronized (MessageStore.this) {
        endMessage();
      }
    }

    @Override
    public void close() {
      flush();
    }
  };

  private void endMessage() {
    if (current.length() > 0) {
      lastMessage = current.toString();
      messages.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, lastMessage));
      current.setLength(0);
    }
  }

  /** @return The writer that messages are written to. */
  public Writer getWriter() {
    return writer;
  }

  /** @return The messages, the line still being written included. */
  public synchronized List<DocumentPositionedInfo> getMessages() {
    endMessage();
    return new ArrayList<DocumentPositionedInfo>(messages);
  }

  /** @return The last message, or <code>null</code>. */
  public synchronized String getLastMessage() {
    endMessage();
    return lastMessage;
  }

  /** Forgets every message. */
  public synchronized void clear() {
    messages.clear();
    current.setLength(0);
    lastMessage = null;
  }
}
