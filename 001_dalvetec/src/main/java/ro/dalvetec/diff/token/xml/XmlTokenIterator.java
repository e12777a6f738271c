package ro.dalvetec.diff.token.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.NoSuchElementException;

import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.compare2.Token2;
import ro.dalvetec.diff.compare2.TokenSource;
import ro.dalvetec.diff.token.xml.model.XmlElementToken;
import ro.dalvetec.diff.token.xml.model.XmlTextToken;
import ro.dalvetec.diff.token.xml.model.XmlToken;

/**
 * Iterates all tokens from the parser.
 */
public class XmlTokenIterator implements TokenSource {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XmlTokenIterator.class.getName());

  /**
   * The current xml token.
   */
  private XmlToken currentToken;
  /**
   * The scanner.
   */
  private XmlScanner scanner;
  /**
   * The emitter.
   */
  private XmlTokenEmitter emitter;
  /**
   * Pending token.
   */
  private XmlToken pendingToken;

  /**
   * Initialize.
   *
   * @param reader The reader
   * @param systemId The system id
   * @param info The options
   */
  public XmlTokenIterator(Reader reader, String systemId, DiffInfo info) {
    // Configuration and I/O failures are logged and not rethrown, so the iterator is constructed
    // even when the scanner setup failed.
    try {
      emitter = new XmlTokenEmitter(info);
      scanner = new XmlScanner(emitter);
      // systemId serves as both the literal and the base system id; the reader supplies the
      // content.
      XMLInputSource xmlInputSource = new XMLInputSource(null, systemId, systemId, reader, null);
      scanner.setInputSource(xmlInputSource);
    } catch (XMLConfigurationException e) {
      LOG.error(String.valueOf(e), e);
    } catch (IOException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.valueOf(e), e);
      }
    }
  }

  /**
   * Read the next XML token.
   *
   * @return read token
   * @throws IOException {@link XmlScanner#parse(boolean)}
   * @throws CannotHandleException When the parsing fails
   */
  private XmlToken readNextToken() throws IOException, CannotHandleException {
    // Returns one token per call. A run of character tokens is merged into one text token; the
    // non-character token that ended the run is kept in pendingToken and returned by the next call
    // without parsing. Example: characters "a", "b", then a start element: the first call returns
    // text "ab", the second the start element.
    XmlToken nextToken;
    if (pendingToken == null) {
      // if we have an element with empty elements enabled for parse, we must also emit an token as
      // if it was a real end element.
      boolean endElementEmitted = false;
      nextToken = null;
      if (currentToken instanceof XmlElementToken) {
        XmlElementToken currentElementToken = (XmlElementToken) currentToken;
        // 2 is a start element, 13 an end element
        if (currentElementToken.getType() == 2 && currentElementToken.isEmptyElement()) {
          // The end element is made up without parsing, right after the empty start element was
          // returned, so empty and open-close elements yield the same token pair.
          nextToken = new XmlElementToken(13, currentElementToken.getRawName(), currentElementToken.getUri(), null,
            true);
          endElementEmitted = true;
        }
      }

      if (!endElementEmitted) {
        boolean ready = false;
        // Consecutive character tokens (type 11) are merged into one
        while (!ready || (nextToken != null && nextToken.getType() == 11)) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("---------Start parsing---------------");
          }
          try {
            scanner.parse(false);
            // Thrown inside the try so it is wrapped like any other failure; every failure
            // surfaces as CannotHandleException carrying only the message.
            if (scanner.getErrorCapture().getError() != null) {
              throw scanner.getErrorCapture().getError();
            }
          } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
              LOG.debug(String.valueOf(e), e);
            }
            throw new CannotHandleException(e.getMessage(), null);
          }
          ready = emitter.isReady();
          if (LOG.isDebugEnabled()) {
            // take() clears the emitter's ready flag here, but ready was already read on the line
            // above.
            LOG.debug("---------End parsing--------------- " + ready+ " - " +emitter.take().getType());
          }
          if (!ready) {
            continue;
          }
          if (emitter.take().getType() == 11) {
            if (nextToken != null) {
              // append the token to the current one
              XmlTextToken textNextToken = (XmlTextToken) nextToken;
              XmlTextToken emitterTakeToken = (XmlTextToken) emitter.take();
              // Mutates the first text token in place; the later character tokens are not returned
              // on their own.
              textNextToken.appendText(emitterTakeToken.getText(), false);
            } else {
              // first token is characters
              nextToken = emitter.take();
            }
          } else {
            break;
          }
        }
        if (nextToken == null) {
          nextToken = emitter.take();
          pendingToken = null;
        } else {
          // Holds the token that stopped the merge until the next call.
          pendingToken = emitter.take();
        }
      }
    } else {
      nextToken = pendingToken;
      pendingToken = null;
    }
    return nextToken;
  }

  /**
   * Check if there are other tokens.
   *
   * @return true if other tokens exists
   */
  @Override
  public boolean hasNext() {
    // 127 marks the end of the document
    return currentToken == null || currentToken.getType() != 127;
  }

  /**
   * Get the next XML token.
   *
   * @throws IOException The method {@link XmlTokenIterator#readNextToken()}
   * @throws CannotHandleException The method {@link XmlTokenIterator#readNextToken()}
   * @return Token
   */
  @Override
  public Token2 nextToken() throws IOException, CannotHandleException {
    // Once the end-of-document token (127) has been returned, further calls throw.
    if (currentToken != null && currentToken.getType() == 127) {
      throw new NoSuchElementException("No more XML tokens to iterate.");
    }
    this.currentToken = readNextToken();
    return currentToken;
  }
}
