package ro.dalvetec.basic.xml.dom.location;

import java.io.IOException;
import java.io.Reader;

/**
 * The Reader which takes the document header part. The document header part
 * means everyhting befor document rootElement starts.
 */
public class DocHeaderExtractorReader extends Reader{

  private Reader reader;
  private StringBuffer docHeaderBuffer = new StringBuffer();
  private boolean reachedRoot = false;
  
  public DocHeaderExtractorReader(Reader reader){
    this.reader = reader;
  }
    
  public void close() throws IOException {
    reader.close();    
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    int chRead = reader.read(cbuf, off, len);
    // Characters are copied into the header buffer only until markRootReached is called; end of
    // stream (-1) appends nothing, and the data is always passed through to the caller unchanged.
    if(!reachedRoot && chRead != -1){
      docHeaderBuffer.append(cbuf, off, chRead);
    }
        
    return chRead;
  }
  
  /**
   * The root element is reached. So this method may be called by the builder.
   */
  public void markRootReached(){
    reachedRoot = true;
  }

  /**
   * Return true if root element was reached.
   * @return <code>true</code> if the root element was reached.
   */
  public boolean isRootReached() {
    return reachedRoot;
  }
  
  public StringBuffer getDocHeaderBuffer(){
    return docHeaderBuffer;
  }
  
  public void disposeBuffer(){
    // After this, getDocHeaderBuffer returns null.
    docHeaderBuffer = null;
  }
  
}
