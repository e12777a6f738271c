package ro.dalvetec.document;

import javax.swing.text.BadLocationException;

/**
 * DocumentCharReader reads characters from some region of the document.
 *
 */
public class DocumentCharReader{
	/**
	 * The current document 
	 */
	private LineDocumentBase document= null;
	/**
	 * buffer of characters read from document
	 */
	private char[] buffer = null;
	
	/**
	 * the length of buffer
	 */
	private int bufferLength = 0;
	
	/**
	 * the current position of the reader 
	 */
	private int position = 0;
	
	/**
	 * the index of the next character in the buffer
	 */
	private int bufferIndex = 0;
	
	/**
	 * Constructor
	 * @param doc - the current document
	 * @param position- current position
	 * @param length  - the initial length of the buffer.
	 */
	public DocumentCharReader( LineDocumentBase doc,  int position, int length){
		this.document = doc;
		this.position = position;
		this.bufferLength = length;
		this.buffer = new char[length];
		// Starting the index at length forces the first nextChar to read from the document.
		bufferIndex = length;
	}
	
	/**
	 * get the next character
	 * @return
	 * @throws BadLocationException
	 */
	public char nextChar() throws BadLocationException {
		if( bufferIndex >= bufferLength){
			// Below 2048 the buffer grows by half plus one on each refill. For example, 100
			// becomes 151.
			if( bufferLength<2048) {
				bufferLength=(3*bufferLength)/2+1;
				buffer = new char[bufferLength];
			}
			int docLength = document.getLength();
			// The read is clipped to what remains of the document.
			if( position + bufferLength>= docLength) {
				bufferLength = docLength - position;
			}
			String text = document.getText( position, bufferLength);
			text.getChars(0, bufferLength, buffer, 0);
			bufferIndex = 0;
		}
		position++;
		return buffer[ bufferIndex++];
	}
	/**
	 * @return <code>true</code> if has next character
	 */
	public boolean hasNext() {
		// Characters may remain in the buffer even when position has reached the document length.
		return bufferIndex < bufferLength || position < document.getLength();
	}
}
