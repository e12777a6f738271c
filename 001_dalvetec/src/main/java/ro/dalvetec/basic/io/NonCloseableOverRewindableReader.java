package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Wrapper over a {@link RewindableReader} resettable {@link Reader}.
 * The internal RewindableReader is rewound each time the wrapped
 * reader is created.
 * 
 */
public class NonCloseableOverRewindableReader extends NonCloseableReaderWrapper {
	/**
	 * The wrapped rewindable reader.
	 */
	private RewindableReader rr;
  
	/**
	 * Constructor.
	 * 
	 * @param rr The wrapped rewindable reader.
	 */
	public NonCloseableOverRewindableReader(RewindableReader rr) {
		this.rr = rr;
	}
	
	/**
	 * @see ro.dalvetec.basic.io.NonCloseableReaderWrapper#createWrappedReader()
	 */
	@Override
	public Reader createWrappedReader() throws IOException {
		// Rewinding before handing rr out makes each new wrapped reader start from the beginning.
		rr.rewind();
		return rr;
	}
}
