package ro.dalvetec.basic.io;

import java.io.CharArrayWriter;

/**
 * CharArrayWriter that monitors if writes methods were called or not.
 * 
 */
public class CharArrayWriterWithStatus extends CharArrayWriter{
  /**
   * If set to true (default) writes that occur will be registered in a status
   * flag.
   */
  private boolean isTrackingWrites = true;
  /**
   * The flag that records if any writes occurred while isTrackingWrites was
   * true.
   */
  private boolean writesOccured = false;

  /**
   * Set whether write are recorded or not.
   * 
   * @param doRecordWrites if true writes are recorded.
   */
  public void recordWrites(boolean doRecordWrites){
    // Turning tracking off does not clear writesOccured; nothing in this class sets it back to
    // false.
    this.isTrackingWrites = doRecordWrites;
  }
  
  /**
   * @return <code>true</code> if any of the write methods were called while isTrackingWrites was
   * true.
   */
  public boolean writesOccured(){
    return writesOccured;
  }
  
  /**
   * @see java.io.CharArrayWriter#write(char[], int, int)
   */
  public void write(char c[], int off, int len) {
    if(isTrackingWrites){
      writesOccured = true;
    }
    // Writer's write(char[]) and write(String) route through these overrides, so they are tracked
    // too; the flag is set even if the write then throws.
    super.write(c, off, len);
  }

  /**
   * @see java.io.CharArrayWriter#write(String, int, int)
   */
  public void write(String str, int off, int len) {
    if(isTrackingWrites){
      writesOccured = true;
    }
    super.write(str, off, len);
  }

  /**
   * @see java.io.CharArrayWriter#write(int)
   */
  public void write(int c) {
    if(isTrackingWrites){
      writesOccured = true;
    }
    super.write(c);
  }
  
}
