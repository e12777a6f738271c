package ro.dalvetec.outline;

import ro.dalvetec.document.LineDocumentBase;

/**
 * The state of a structure parse over a range of lines: the open item that new items go in
 * (current), the last item parsed (previous) and the range of lines.
 */
public interface TokenContext {

  /** @return The open item that new items go in, or <code>null</code> at the top. */
  ITokenItem getCurrent();

  /** @param item The open item that new items go in. */
  void setCurrent(ITokenItem item);

  /** @return The last item parsed. */
  ITokenItem getPrevious();

  /** @param item The last item parsed. */
  void setPrevious(ITokenItem item);

  /** @return The first line of the parsed range, 0 based. */
  int getStart();

  /** @return The last line of the parsed range, 0 based. */
  int getEnd();

  /** @return The parsed document. */
  LineDocumentBase getDocument();
}
