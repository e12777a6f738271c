/*
 * Wraps another serializer output and switches its output on and off between an idle (skipping)
 * state and a writing state. Callers post a target state with setRequestedState, but the switch
 * happens later: each write method (start and end tags, nodes, markup, text, chars, pending text)
 * calls handleRequest first and only then delegates. On each switch the delegate's pending content
 * is flushed, any pending indent is applied once, and the shared SkippableWriter is told whether
 * to drop writes. Indent, column, flush and reset calls pass straight through without touching the
 * state.
 */
package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

public class WriteStateSerializer implements ro.dalvetec.exml.serialize.SerializerOutput {
	private static final Logger logger =
			LoggerFactory.getLogger(WriteStateSerializer.class.getName());
	
	private static final boolean debugEnabled = logger.isDebugEnabled();
	
	public static final int STATE_IDLE = 0;
	
	public static final int STATE_WRITING = 1;
	
	public static final int STATE_SKIPPING = 2;
	
	public static final int STATE_WRITE_REQUEST = 3;
	
	private int currentState = STATE_IDLE;
	/**
	 * Starts as a skip request, which changes nothing from the idle state, so a write request must
	 * be posted before any output is let through.
	 */
	private int requestedState = STATE_SKIPPING;
	
	private final ro.dalvetec.exml.serialize.SerializerOutput delegate;
	private final SkippableWriter skipController;
	/**
	 * Indent to reapply after the next state switch; -1 means none is pending.
	 */
	private int pendingIndent = -1;
	/**
	 * Queried at each switch for the preserve-space flag passed to flushPending.
	 */
	private final ro.dalvetec.exml.serialize.OutputStateProvider requestSource;

	public WriteStateSerializer(ro.dalvetec.exml.serialize.SerializerOutput serializer, SkippableWriter skipController,
			ro.dalvetec.exml.serialize.OutputStateProvider liveState) {
		this.delegate = serializer;
		this.skipController = skipController;
		this.requestSource = liveState;
	}

	public void setRequestedState(int state) {
		if(debugEnabled) {
			logger.debug("Request entering state " + state + " from state " + currentState);
		}
		requestedState = state;
	}
	
	/**
	 * Only two transitions exist: idle with a write request becomes writing, and writing with a
	 * skip request becomes idle. Every other combination, such as a write request while already
	 * writing, leaves the state as it is. Pending text is flushed before the skip flag flips, so
	 * text buffered before the switch is written under the old skip setting.
	 */
	public void handleRequest() throws IOException {
		ro.dalvetec.exml.serialize.OutputState outputState = requestSource.getCurrentOutputState();
		// A null output state is treated as not preserving space.
		boolean preserveSpace = outputState != null && outputState.preserveSpace;
		if(currentState == STATE_IDLE && requestedState == STATE_WRITE_REQUEST) {
			if(debugEnabled) {
				logger.debug("HANDLE WRITE_REQUEST");
			}
			delegate.flushPending(preserveSpace, false);
			// Setting the column to 0 before setIndent and then clearing the field to -1 makes the
			// indent recorded by setPendingIndent take effect at most once.
			if(pendingIndent >= 0) {
				delegate.setColumn(0);
				// apply the pending indent only once
				delegate.setIndent(pendingIndent);
				pendingIndent = -1;
			}
			skipController.setSkipWrites(false);
			currentState = STATE_WRITING;
		} else if(currentState == STATE_WRITING && requestedState == STATE_SKIPPING) {
		    if(debugEnabled) {
		    	logger.debug("HANDLE SKIP_REQUEST");
		    }
			delegate.flushPending(preserveSpace, false);
			if(pendingIndent >= 0) {
				delegate.setColumn(0);
				// apply the pending indent only once
				delegate.setIndent(pendingIndent);
				pendingIndent = -1;
			}
			skipController.setSkipWrites(true);
			currentState = STATE_IDLE;
		} else {
			if(debugEnabled) {
				logger.debug("preserve current state " + currentState);
			}
		}
	}
	
	public boolean isWriteState() {
		return currentState == STATE_WRITING;
	}

	@Override
	public void writeStartTag(boolean empty, Node elementNode, int level) throws IOException {
		handleRequest();
		delegate.writeStartTag(empty, elementNode, level);
	}

	@Override
	public void closeStartTag() throws IOException {
		handleRequest();
		delegate.closeStartTag();
	}

	@Override
	public void writeEndTag(boolean preserveSpace) throws IOException {
		handleRequest();
		delegate.writeEndTag(preserveSpace);
	}

	@Override
	public void writeEmptyTagEnd() throws IOException {
		handleRequest();
		delegate.writeEmptyTagEnd();
	}

	/**
	 * Flush, indent, column and reset calls bypass handleRequest, so they never trigger a pending
	 * state switch.
	 */
	@Override
	public void flush() throws IOException {
		delegate.flush();
	}

	@Override
	public void flushPending(boolean newLine, boolean resetPendingBuffer) throws IOException {
		delegate.flushPending(newLine, resetPendingBuffer);
	}

	@Override
	public void flushBuffer(boolean b) throws IOException {
		delegate.flushBuffer(b);
	}

	@Override
	public char[] getIndentChars(int n) {
		return delegate.getIndentChars(n);
	}

	@Override
	public int getColumn() {
		return delegate.getColumn();
	}

	@Override
	public int getLineLength() {
		return delegate.getLineLength();
	}

	@Override
	public void reset() {
		delegate.reset();
	}

	@Override
	public String getPendingText() throws IOException {
		handleRequest();
		return delegate.getPendingText();
	}

	@Override
	public void writeNode(Node node) throws IOException {
		handleRequest();
		delegate.writeNode(node);
	}

	@Override
	public void writeMarkup(String markupString, Node node) throws IOException {
		handleRequest();
		delegate.writeMarkup(markupString, node);
	}

	@Override
	public void writeText(StringBuilder text, Node refs) throws IOException {
		handleRequest();
		delegate.writeText(text, refs);
	}

	@Override
	public void writeChar(char character, Node refs) throws IOException {
		handleRequest();
		delegate.writeChar(character, refs);
	}

	/**
	 * Applies the indent to the delegate at once and also records it for reapplying after the next
	 * state switch. A negative length leaves nothing pending and does not reset the column.
	 */
	public void setPendingIndent(int len) {
		pendingIndent = len;
		if(len >= 0) {
			delegate.setColumn(0);
		}
		delegate.setIndent(len);
	}

	@Override
	public void increaseIndent(int amount) {
		delegate.increaseIndent(amount);
	}

	@Override
	public void decreaseIndent() {
		delegate.decreaseIndent();
	}

	@Override
	public void setIndent(int length) {
		delegate.setIndent(length);
	}

	@Override
	public void setColumn(int length) {
		delegate.setColumn(length);
	}

	@Override
	public Node getCurrentNode() {
		return delegate.getCurrentNode();
	}

	/**
	 * Always reports false, whatever the current state.
	 */
	@Override
	public boolean isFiltering() {
		return false;
	}
	
}
