/*
 * Compares two input streams byte by byte. One method returns a boolean and ignores carriage
 * returns. The other throws DiffUtilException naming the first differing offset or the longer
 * stream. Both wrap the streams in buffers and close them in finally, which also closes the
 * caller's streams.
 */
package ro.dalvetec.basic.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOStreamUtil;

/**
 * Utility for comparing the content of streams.
 */
public class DiffUtil
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DiffUtil.class.getName());
    
	public static class DiffUtilException	extends Exception
	{
		public DiffUtilException(String msg)
		{
			super(msg);
		}
	}
	
	/**
	 * This field is public and not final, so changing it changes the chunk size of every later
	 * byteCompareFiles call.
	 */
	public static int BYTE_BUF_SIZE = 2048;
	
	/**
	 * byte comparison of two InputStreams - IGNORES \r SYMBOLS 
	 * @param is1
	 * @param is2
	 * @return true if the contents are the same, ignoring \r symbols
	 */
	public static boolean byteCompareFilesIgnoreCR(
			InputStream is1,
			InputStream is2) 
	{
		BufferedInputStream fis1 = null;
		BufferedInputStream fis2 = null;
		try 
		{
			fis1 = new BufferedInputStream(is1);
			fis2 = new BufferedInputStream(is2);

			int b1, b2;
			b1 =-1;
			b2 =-1;
			while(true)
			{
				// skip the \r symbols
				b1 = fis1.read();
				// Byte 13 (\r) is skipped on each stream separately, so "a\r\nb" and "a\nb"
				// compare as equal, and so do "a\rb" and "ab".
				while (b1==13)
				{
					b1 = fis1.read();
				}
				b2 = fis2.read();
				while (b2==13)
				{
					b2 = fis2.read();
				}
				if (b1 != b2)
				{
				    return false;
				}

				// Both streams returned -1 together, meaning they ended at the same point with no
				// difference.
				if( b1 == -1 && b2 == -1)
				{
				    return true;
				}
			}
		} catch (IOException e) {
			// A read error is printed and then falls through to return false, so it cannot be told
			// apart from a real difference.
			e.printStackTrace();
		} finally {
			closeSilently(fis1);
			closeSilently(fis2);
		}
		return false;
	}

	private static void closeSilently(InputStream is1) {
		try {
		    if (is1 != null) {
		        is1.close();
		    }
		} catch (IOException e) {
		    LOGGER.debug(e.getMessage(), e);
		}
	}

	/**
	 * Byte-oriented comparison of two InputStreams. Efficient, but should not used for real diff tools.<br> 
	 * If they differ raises particular exceptions describing error. 
	 * @param is1 InputStream
	 * @param is2 InputStream
	 * @param fileDesc1 Description of File 1
	 * @param fileDesc2 Description of File 2
	 * @throws DiffUtilException if there are differences
	 */
	public static void byteCompareFiles(
			InputStream is1,
			InputStream is2,
			String fileDesc1, 
			String fileDesc2) throws DiffUtilException
	{
		BufferedInputStream fis1 = null;
		BufferedInputStream fis2 = null;
		try 
		{
			fis1 = new BufferedInputStream(is1);
			fis2 = new BufferedInputStream(is2);
		
			byte[] b1Bytes = new byte[BYTE_BUF_SIZE];
			byte[] b2Bytes = new byte[BYTE_BUF_SIZE];

			int posInInput = 0;
			do
			{
				int len1 = IOStreamUtil.readFully(fis1, b1Bytes);
				int len2 = IOStreamUtil.readFully(fis2, b2Bytes);
	
				DiffUtilException differentSizedEx = null;
				// With len1 2048 and len2 100, only 100 bytes are compared. The size exception is
				// then thrown only if those bytes match. A -1 on one side gives a negative len, so
				// the loop is skipped.
				int len = len1;
				if (len1 < len2)
				{
					len = len1;
					differentSizedEx = new DiffUtilException("File '" + fileDesc2 + "' is longer than file '" + fileDesc1 + "'");
				}
				else if (len1 > len2)
				{
					len = len2;
					differentSizedEx = new DiffUtilException("File '" + fileDesc1 + "' is longer than file '" + fileDesc2 + "'");
				}
				
				// if both files ended without difference - then they are equal.
				if (len1==len2 && len1==-1)
				{
					// A -1 from readFully is treated as end of stream, so both ending on the same
					// chunk means the streams are equal.
					return;
				}
				
				// compare the bytes read from both streams [len]
				for (int i=0; i<len; i++)
				{
					if (b1Bytes[i]!=b2Bytes[i])
					{
						// posInInput counts compared bytes across all chunks, so the reported
						// offset is from the start of the stream, not from the start of the chunk.
						throw new DiffUtilException("Files are different starting with offset "+posInInput);
					}
					posInInput++;
				}
				
				// different sizes exception is thrown at the end.
				if (differentSizedEx!=null)
				{
					// A content mismatch in the shared prefix takes priority over the length
					// message.
					throw differentSizedEx;
				}
				
			}
			while (true);
		} catch (IOException e) {
			// Only the message of the IOException is kept, so its cause and stack trace are lost.
			throw new DiffUtilException(e.getMessage());
		} finally {
			closeSilently(fis1);
			closeSilently(fis2);
		}
	}
}
