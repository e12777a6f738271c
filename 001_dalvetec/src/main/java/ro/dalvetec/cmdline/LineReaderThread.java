package ro.dalvetec.cmdline;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * Thread that reads lines from a process stream and forwards them to the listeners.
 */
class LineReaderThread extends SearchWorkerThread {

    private static final Logger LOGGER  = LoggerFactory.getLogger(LineReaderThread.class.getName());
    
    
	private final Reader reader;
	private final boolean toStderr;
	private final ProcessOutputListeners listeners;
	
	/**
	 * Constructor that sets the parameters of this waiter.
	 * Each line read from the reader will be sent to the listeners via the onError or onOutput methods 
	 * according to the value of readInStdErr.
	 *
	 * @param reader - the reader already constructed for the input stream resulted serialized.
	 * @param readInStdErr - a boolean declaring if the output should be sent to the onError or onOutput methods of the given listeners.
	 * @param listeners - an object containing active listeners that will receive the read lines.
	 */
	public LineReaderThread(
		Reader reader,
		boolean readInStdErr,
		ProcessOutputListeners listeners) {
		super("CmdLine Reader thread");
		this.reader = reader;
		this.toStderr = readInStdErr;
		this.listeners = listeners;
	}

	/**
	 * @see ro.dalvetec.ui.application.SearchWorkerThread#readLines()
	 */
	@Override
	protected void readLines() {
		// An IOException ends reading, logged only at debug level; any partial line still buffered
		// at that point is not forwarded.
		try {
			StringBuilder sb = new StringBuilder();
			// The interrupt flag is checked only between characters, so a read() that is blocked
			// waiting for input is not cut short by it.
			while(!isInterrupted()){
				int c = reader.read();
				// Line feeds (10) and carriage returns (13) are never stored, so CRLF and LF
				// endings produce the same line text.
				if(c != -1 && c != 10 && c != 13){
				  sb.append( (char)c );
				}				
				if(c == 10||c == -1){	
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Line:" + sb);
					}
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("toErr:" + toStderr);
					}
					// A line ended by LF is sent even when empty. At end of stream, only a
					// non-empty partial last line is sent.
					if(sb.length()!=0||c==10){
						if (toStderr){
							listeners.fireStderr(sb.toString());
						}
						else{
							listeners.fireStdout(sb.toString());
						}
					}
					sb.setLength(0);
					
					if(c == -1) {
						LOGGER.debug("EOS");
						break;
					}

				}
			}
		}catch(IOException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
		}
	}

	
}
