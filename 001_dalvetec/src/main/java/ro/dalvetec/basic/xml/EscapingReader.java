package ro.dalvetec.basic.xml;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import ro.dalvetec.annotations.ModifiedFromTests;

/**
 * A reader that escape the & amp; character.
 * 
 */
public class EscapingReader
    extends FilterReader
{
  /**
   * The &amp; character.
   */
  private static final char AMP[] = {'&', 'a', 'm', 'p', ';'};

  /**
   * Not found constant.
   */
  private static final int NOT_FOUND = -1;
  
  /**
   * Possible amp sequence.
   */
  private static final int POSSIBLE = -2;

  /**
   * If -1 the reader is looking for &. Otherwise it is a pointer in AMP.
   */
  private int count = -1;

  /**
   * Constructor.
   */
  public EscapingReader(Reader in) {
    super(in);
  }

  /**
   * Buffer reused by every single-character read.
   */
  private char[] singleChar = new char[1];
  @Override
  public final int read() throws IOException {
    int retVal;
    // The other read returns -1 only at end of stream and otherwise at least one char, so -1 can
    // be mapped straight through.
    if(read(singleChar,  0, 1) != NOT_FOUND){
      retVal = singleChar[0];
    } else {
      retVal = NOT_FOUND;
    }
    return retVal;
  }

  private int ibAmpIndex = -1;
  /**
   * Read method.
   */
  private final int internalRead() throws IOException {
    int retVal;
    // The buffer is refilled only when empty; ibAmpIndex records the first '&' in the new block,
    // or -1 if there is none.
    if (ibPos >= ibLen) {
      // At end of stream ibLen becomes -1, and the check below then returns NOT_FOUND.
      ibLen = super.read(ib,  0, ib.length);
      ibAmpIndex = -1;
      for(int i = 0; i < ibLen; i++){
        if(ib[i] == '&'){
          ibAmpIndex = i;
          break;
        }
      }
      ibPos = 0;
    }
    
    if (ibPos < ibLen) {
      retVal = ib[ibPos];
      ibPos ++;
    } else {
      retVal = NOT_FOUND;
    } 
    return retVal;
  }
  

  /**
   * Internal buffer size. Package private for tests.
   */
  @ModifiedFromTests
  static final Integer IB_SIZE = 20*1024;
  /**
   * Internal buffer.
   */
  private char [] ib = new char [IB_SIZE];
  /**
   * Offset in the internal buffer.
   */
  private int ibPos = 0;
  /**
   * Length of the internal buffer.
   */
  private int ibLen = 0;
  
  /**
   * Read method.
   */
  @Override
  public final int read(char[] cbuf, int off, int len) throws IOException {
    int lenInIb = ibLen - ibPos;
    int i;

    //Watch out for & in the ib. 
    //If the case take no risks. Go char by char.
    if(lenInIb > 0 && (ibAmpIndex == -1 || ibAmpIndex > ibPos)){
      //We already have read ahead in the internal buffer
      //and it's safe to just copy from there.
      
      if(len > lenInIb){
        len = lenInIb;
      }
      
      //If we have breakpoint save in ibPos the index.
      if(ibAmpIndex > 0 ){
        // The copy stops just before the '&'. For example, with ibPos 0, '&' at 10 and len 50, ten
        // chars are copied and the next call expands the '&'.
        int lenToAmp = ibAmpIndex - ibPos;
        if(len > lenToAmp){
          len = lenToAmp;
          ibAmpIndex = POSSIBLE;
        }
      }
      
      System.arraycopy(ib, ibPos, cbuf, off, len);
      ibPos += len;
      return len;
    } else {
      //We will do it char by char
      int ch = NOT_FOUND;
      // After an '&' is emitted, count walks AMP from index 1, so the output becomes "&amp;".
      for (i = 0; i < len; i++) {
        if (count == -1) {
          ch = internalRead();
          if (ch == '&') {
            count = 1;
          }
        } else {
          ch = AMP[count];
          count ++;
          if (count == AMP.length) {
            count = -1;
          }
        }
        if (ch != -1) {
          cbuf[off+i] = (char) ch;
        } else {
          break;
        }
      }

      // -1 is returned only when end of stream is hit before any char is written.
      if ((i == 0) && (ch == -1)) {
        return -1;
      } else {
        return i;
      }
    }

  }

  /**
   * Not supported.
   */
  @Override
  public long skip(long n) throws IOException{
    throw new UnsupportedOperationException("Skip not supported.");
  }

  /**
   * Read ready call.
   */
  @Override
  public boolean ready() throws IOException {
    return in.ready();
  }

  /**
   * Reset call.
   */
  @Override
  public void reset() throws IOException {
    in.reset();
    // Drops any unfinished "amp;" expansion.
    count = -1;
  }

  /**
   * Close call.
   */
  @Override
  public void close() throws IOException {
    in.close();
  }
}
