package ro.dalvetec.diff.compare2;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.compare2.bytes.ByteIterator;
import ro.dalvetec.diff.compare2.chars.CharIterator;
import ro.dalvetec.diff.token.syntax.SyntaxTokenIterator;
import ro.dalvetec.diff.token.text.LineIterator;
import ro.dalvetec.diff.token.xml.XmlTokenIterator;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * Checks whether the contents of two streams are the same, token by token.
 */
public class TextComparator {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(TextComparator.class.getName());
	/**
	 * Stopped flag.
	 */
	private boolean stopped;

	/**
	 * Compare the contents of two streams.
	 * 
	 * @param reader1 Text reader 1.
	 * @param systemId1 Optional Id 1.
	 * @param size1 Stream size 1.
	 * @param reader2 Text reader 2.
	 * @param systemId2 Optional Id 2.
	 * @param size2 Stream size 2.
	 * @param diffInfo The options/info.
	 * 
	 * @return <code>true</code> if same.
	 * 
	 * @throws InterruptedException If the process has been interrupted.
	 * @throws CannotHandleException If a token cannot be read.
	 */
	public boolean compare(
			Reader reader1, String systemId1, long size1, 
			Reader reader2, String systemId2, long size2, 
			DiffInfo diffInfo) throws InterruptedException, CannotHandleException {
		// Starts true; an IOException or DiffException makes the result false instead of
		// propagating.
		boolean same = true;
		try {
			// Resolve the mode
			int mode = DiffFactory.resolveMode(size1, systemId1, size2, systemId2, diffInfo.algorithm);

			// Stop is checked before the iterators are built and before each token pair, so it
			// takes effect between tokens.
			checkNotStopped();

			TokenSource iterator1 = null;
			TokenSource iterator2 = null;

			switch (mode) {
				case 1:
					iterator1 = new ByteIterator(reader1);
					iterator2 = new ByteIterator(reader2);
					break;
				case 2:
					iterator1 = new CharIterator(reader1);
					iterator2 = new CharIterator(reader2);
					break;
				case 3:
					iterator1 = new LineIterator(reader1);
					iterator2 = new LineIterator(reader2);
					break;
				case 4:
					iterator1 = new SyntaxTokenIterator(reader1, systemId1);
					iterator2 = new SyntaxTokenIterator(reader2, systemId2);
					break;
				// Modes 5 and 6 both use the XML token iterator.
				case 5:
				case 6:
					iterator1 = new XmlTokenIterator(reader1, systemId1, diffInfo);
					iterator2 = new XmlTokenIterator(reader2, systemId2, diffInfo);
					break;
				default:
					break;
			}

			while (same) {
				checkNotStopped();

				// Tokens are taken in pairs, one from each stream; the loop ends at the first
				// mismatch.
				if (iterator1.hasNext() && iterator2.hasNext()) {
					Token2 token1 = iterator1.nextToken();
					Token2 token2 = iterator2.nextToken();

					if (LOG.isDebugEnabled()) {
						LOG.debug("Compare token: '" + token1 + "' : '" + token2 + "'");
					}

					same = token1.matches(token2, diffInfo);

					if (!same && LOG.isDebugEnabled()) {
						LOG.debug("Not matching tokens: [" + token1 + "] - [" + token2 + "]");
					}
				} else if (iterator1.hasNext() || iterator2.hasNext()) {
					same = false;
					break;
				} else {
					// Both streams ended together with every pair matching, so they are the same.
					break;
				}
				
			}
			
		} catch (IOException e) {
			// Stream broken
			LOG.warn(e.getMessage(), e);
			same = false;
		} catch (DiffException e) {
			LOG.warn(e.getMessage(), e);
			same = false;			
		} finally {
			// Both readers are closed even when stopped or on failure; close errors are ignored
			// and never change the result.
			try {
				reader1.close();
			} catch (IOException e) {
			}

			try {
				reader2.close();
			} catch (IOException e) {
			}
		}

		return same;
	}

	/**
	 * Stop and cancel any ongoing compare operations.
	 */
	public void stop() {
		// Only sets a flag; a compare in progress notices it at its next check and throws
		// InterruptedException.
		stopped = true;
	}

	/**
	 * Check if we have been stopped.
	 * 
	 * @throws InterruptedException If the compare was stopped.
	 */
	private void checkNotStopped() throws InterruptedException {
		if (stopped) {
			throw new InterruptedException("Stopped by user");
		}
	}
}
