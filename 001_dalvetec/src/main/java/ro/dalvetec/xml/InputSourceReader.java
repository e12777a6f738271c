package ro.dalvetec.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Reads the text before the root element of an input source and resets the stream afterwards.
 */
public class InputSourceReader {
    
    /**
     * The logger.
     */
    private final static Logger logger = LoggerFactory.getLogger(InputSourceReader.class.getName());
    
    /**
     * Input source.
     */
    private InputSource source;
    
    /**
     * Input stream.
     */
    private InputStream stream;
    
    /**
     * URL connection.
     */
    private URLConnection connection;

    /**
     * Constructor.
     * 
     * @param inputSource The input source info.
     */
    public InputSourceReader(InputSource inputSource) {
        // A null source is rejected here, so every later method can read it without a null check.
        if (inputSource == null) {
            throw new IllegalArgumentException("The input source is null");
        }
        this.source = inputSource;
    }
    
    /**
     * Reads the text before the <b>Root</b> element. If the stream is not present a new one is automatically opened.
     * 
     * @return The text preceding the <b>Root</b> element, or null if the input source has no stream, reader or system ID.
     * @throws IOException when a problem occurs using inputStream.
     */
    public String readTextBeforeRoot() throws IOException {
        // Only one stream is wrapped, checked in this order: byte stream, then character stream,
        // then system ID. With none of them the source is left untouched and null is returned.
        String result = null;
        if (source.getByteStream() != null) {
            // Stream was already provided.
            RewindableInputStream rewindableInputStream = new RewindableInputStream(source.getByteStream());
            result = extractTextBeforeRoot(rewindableInputStream);
            // The wrapper is put back into the source so the next consumer reads from the start of
            // the document. Reading the original stream would skip the bytes already used up here.
            source.setByteStream(rewindableInputStream);
        } else if (source.getCharacterStream() != null) {
            // Character stream was already provider
            RewindableReader rewindableReader = new RewindableReader(source.getCharacterStream());
            result = extractTextFromReader(rewindableReader);
            source.setCharacterStream(rewindableReader);
        } else if (source.getSystemId() != null) {
            // Only this branch opens something, so only here are stream and connection set for
            // close() and getConnection().
            connection = URLUtil.openConnection(new URL(source.getSystemId()));
            RewindableInputStream rewindableInputStream = new RewindableInputStream(connection.getInputStream());
            stream = rewindableInputStream;
            result = extractTextBeforeRoot(rewindableInputStream);
            source.setByteStream(rewindableInputStream);
        }

        return result;
    }
    
    /**
     * Extracts the text before root from a rewindable stream.
     * 
     * @param rewindableInputStream Rewindable input stream.
     * 
     * @return Text before root
     * 
     * @throws IOException
     */
    private static String extractTextBeforeRoot(RewindableInputStream rewindableInputStream) throws IOException {
        String textBeforeRoot;
        // The reader is left open on purpose. The rewound stream underneath it is handed back to
        // the input source and still has to be read.
        @SuppressWarnings("resource")
        Reader bufferedReader = EncodingDetector.getInstance().createReader(
                rewindableInputStream,
                "", null, "UTF-8", new ArrayList<>());
        textBeforeRoot = XmlUtil.extractTextBeforeRoot(bufferedReader, false, false).textBeforeRoot;
        // Rewinding has to come before willNotRewind. After that call the buffered prefix is
        // replayed once and no more data is kept for a later rewind.
        rewindableInputStream.rewind();
        rewindableInputStream.willNotRewind();
        
        return textBeforeRoot;
    }
    
    /**
     * Extracts the text before root from a rewindable reader.
     * 
     * @param rewindableReader Rewindable reader.
     * 
     * @return Text before root
     * 
     * @throws IOException
     */
    private static String extractTextFromReader(RewindableReader rewindableReader) throws IOException {
        String textBeforeRoot;
        @SuppressWarnings("resource")
        Reader nonClosingReader = rewindableReader;
        textBeforeRoot = XmlUtil.extractTextBeforeRoot(nonClosingReader, false, false).textBeforeRoot;
        rewindableReader.rewind();
        rewindableReader.willNotRewind();
        
        return textBeforeRoot;
    }
    
    /**
     * Closes the underlying stream.
     */
    public void close() {
        // This only releases what the system ID branch opened. Streams supplied by the caller stay
        // open. Errors are logged and never rethrown, and a failure while closing the stream skips
        // the disconnect.
        try {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                URLUtil.disconnect(connection);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
    
    /**
     * @return The connections associated with the input source.
     */
    public Optional<URLConnection> getConnection() {
        // This is empty unless readTextBeforeRoot opened the source from its system ID.
        return Optional.ofNullable(connection);
    }
}
