package ro.dalvetec.diff.ui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import ro.dalvetec.diff.api.DiffException;

/**
 * StreamComparer - used for comparing two streams.
 */
public class StreamComparer  
{
    /**
     * Chunk size for compareStreams; it is public and static, so changing it affects every
     * comparison.
     */
    public static int bufferSize = 2048;

    /**
     * Verifies if the content of two InputStream is equal disregarding the CR characters
     * @param stream1 First stream
     * @param stream2 Second stream
     * @return true if are equal, otherwise false
     */
    public static boolean equalsIgnoringCr(InputStream stream1, InputStream stream2)
    {
        try
        {
            BufferedInputStream is1 = null;
            BufferedInputStream is2 = null;

            try
            {
                is1 = new BufferedInputStream(stream1);
                is2 = new BufferedInputStream(stream2);

                int iChar1 = -1;
                int iChar2 = -1;

                while(true)
                {
                    iChar1 = is1.read();
                    // 13 is CR. It is dropped from both streams, so "a\r\nb" equals "a\nb", but a
                    // lone CR used as a line end is not turned into LF.
                    if(iChar1 == 13)
                    {
                        continue;
                    }

                    iChar2 = is2.read();
                    while(iChar2 == 13)
                    {
                        iChar2 = is2.read();
                    }

                    if(iChar1 != iChar2)
                    {
                        return false;
                    }

                    // Reached only when both values are equal, so the two streams end at the same
                    // point.
                    if(iChar1 == -1 && iChar2 == -1)
                    {
                        return true;
                    }
                }

            }
            finally
            {
                if(is1 != null)
                    is1.close();

                if(is2 != null)
                    is2.close();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares two streams for equality.
     * 
     * @param stream1 first stream
     * @param stream2 second stream
     * @param file1Name name of the first file, used in messages
     * @param file2Name name of the second file, used in messages
     * @throws DiffException if the streams are different or cannot be read
     */
    public static void compareStreams(InputStream stream1, InputStream stream2,
                String file1Name, String file2Name) throws DiffException 
    {
    	try 
    	{
    		BufferedInputStream is1 = null;
    		BufferedInputStream is2 = null;
    		
    		try {
    			is1 = new BufferedInputStream(stream1);
    			
    			is2 = new BufferedInputStream(stream2);
    			
    			int len1, len2;
    			DiffException posExcep;
    			byte[] bytes1 = new byte[bufferSize];
    			byte[] bytes2 = new byte[bufferSize];
    			int total = 0;
    			
    			while (true) {
    				posExcep = null;
    				
    				len1 = readFully(is1, bytes1);
    				len2 = readFully(is2, bytes2);
    				
    				// number of bytes to compare in this chunk
    				int count = len1;
    				// When lengths differ, only the common prefix is compared first. A byte
    				// mismatch inside it is reported before the length difference.
    				if (len1 < len2) {
    					posExcep = new DiffException("File '" + file2Name
    															+ "' is longer than file '" + file1Name
    															+ "'");
    					
    					count = len1;
    				} else if (len1 > len2) {
    					posExcep = new DiffException("File '" + file1Name
    															+ "' is longer than file '" + file2Name
    															+ "'");
    					
    					count = len2;
    				}
    				
    				// readFully gives -1 only for a fully empty read, so two equally sized streams
    				// reach this in the same round.
    				if (len1 == len2 && len1 == -1) 
    				{
    					return;
    				}
    				
    				for (int i = 0; i < count; i++) 
    				{
    					if (bytes1[i] != bytes2[i]) 
    					{
    						throw new DiffException(
    								"Files are different starting with offset "
    								+ total);
    					} else	{
    						// total counts matching bytes over all chunks, so the reported offset
    						// is absolute. Example: with 2048-byte chunks, a mismatch at index 5
    						// of the second chunk gives offset 2053.
    						total++;
    					}
    				}
    				
    				if (posExcep != null) 
    				{
    					throw posExcep;
    				}
    			}
    		}
    		finally
    		{
        		if (is1 != null)
        		{
        			is1.close();
        		}
        		
        		if (is2 != null) 
        		{
        			is2.close();
        		}
    		}
    	}
    	catch (Exception e)
    	{
    		throw new DiffException(e.getMessage());
    	}
    }

    /**
     * Reads data from the InputStream into the byte[]. It makes sure to fill the buffer
     * before returning unless the stream reaches the end of file.
     * @param is
     * @param buffer
     * @return the number of bytes actually read, or -1 if the end of stream was reached before reading anything
     * @throws IOException if a low-level I/O error has occurred
     */
    private static final int readFully(final InputStream is, final byte[] buffer) throws IOException
    {
        int read = 0;
        boolean maxRead = false;

        do 
        {
            int readCount = is.read(buffer, read, buffer.length - read);
            if (readCount < 0)
            {
                maxRead = true;
                break;
            }

            read += readCount;
        } while (read < buffer.length);
        // -1 is kept for an end of stream with no bytes read, so it stays distinct from a short
        // last chunk.
        if(maxRead && read == 0){
        	read = -1;
        }


        return read;
    }
}
