/*
 * OutputDirectory for RELAX NG output that writes only the main file's content to the given
 * stream. Output opened for any other system id goes to a sink that drops every byte. References
 * between files resolve relative to the main file's directory and are cached per target URI, with
 * the main file mapped to itself. Line length and indent are plain settable values.
 */
package ro.dalvetec.schemaconversion;

import com.thaiopensource.relaxng.output.OutputDirectory;
import com.thaiopensource.xml.out.CharRepertoire;
import com.thaiopensource.xml.util.EncodingMap;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;

public class StreamOutputDirectory implements OutputDirectory {
	 
	  private final OutputStream output;
	  private String encoding;
	  private boolean encodingSet;
	  private int lineLength;
	  private final Map referenceCache = new HashMap();
	  private int indent;
	  private String baseDir;
	  private String mainFile;

	  public StreamOutputDirectory(String mainFile, OutputStream os, String systemId, String encoding, int lineLength, int indent) {
	    this.output = os;
	    this.encoding = encoding;
	    this.lineLength = lineLength;
	    this.indent = indent;
	    this.mainFile = mainFile;
	    // Pre-seeding the cache makes a reference to the main file return its own name unchanged
	    // instead of a computed relative path.
	    referenceCache.put(mainFile, mainFile);

	    // The base directory keeps the trailing slash, so "schemas/main.rng" gives "schemas/" and
	    // "main.rng" with no slash gives "".
	    int lastSlash = mainFile.lastIndexOf('/');
	    if ( lastSlash != -1 ) { 
	    	baseDir = mainFile.substring(0, lastSlash + 1);
	    } else {
	    	baseDir = "";
	    }
	  }

	  public void setEncoding(String enc) {
	    encoding = enc;
	    encodingSet = true;
	  }

	  public Stream open(String systemId, String encoding) throws IOException {
	   	// An encoding set through setEncoding takes precedence over the per-call argument. A null
	   	// argument falls back to the stored encoding.
	   	if ( encoding == null || encodingSet )
	      encoding = this.encoding;
	   	String javaEncoding = EncodingMap.getJavaName(encoding);
	   	// Default target: any stream that is not the main file writes into this sink and its bytes
	   	// are discarded.
	   	OutputStream output = new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					// Do nothing
				}
			};

	   	// Produce output on the main file
	   	if ( systemId.equals(mainFile) ) { 
	   		output = this.output; 
	   	}
	   		
	   	// The writer, the Java encoding name and its character repertoire must agree so that
	   	// characters outside the encoding can be detected.
	   	OutputStreamWriter writer = new OutputStreamWriter(output, javaEncoding);
	    return new Stream(writer, javaEncoding, CharRepertoire.getInstance(javaEncoding));
	  }

	  public String reference(String from, String to) {
		  return resolveReference(to);
	  }

	  /**
	   * Looks up the cache first and computes a relative location only on a miss, storing it so
	   * later references to the same URI reuse it.
	   */
	  private String resolveReference(String uri) {
	    String result = (String)referenceCache.get(uri);
	    if (result == null) {
	      result = relativeLocation(uri);
	      referenceCache.put(uri, result);
	    }
	    return result;
	  }

	  private String relativeLocation(String uri) {
		  return URLUtil.getRelativeLocation(baseDir, uri);
	  }

	  /**
	   * The line separator is fixed at "\n" whatever the platform.
	   */
	  public String getLineSeparator() { return "\n"; }
	  public int getLineLength() { return lineLength; }
	  /** Sets the width of the lines written. */
	  public void setLineLength(int lineLength) { this.lineLength = lineLength; }
	  public int getIndent() { return indent; }
	  public void setIndent(int indent) { this.indent = indent; }
	}
