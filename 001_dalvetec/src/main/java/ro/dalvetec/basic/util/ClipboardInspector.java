/*
 * Builds a readable report of what the system clipboard currently holds. For each data flavor it
 * records the MIME details, fetches the data, and prints Reader and InputStream payloads as text
 * before the data's own toString. A failure on one flavor is written into the report with its
 * stack trace, and the loop goes on to the next flavor. The report is returned as one string.
 */
package ro.dalvetec.basic.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;

import ro.dalvetec.basic.io.IOUtil;

/**
 * Dumps the content of the system clipboard for every available flavor.
 */
public class ClipboardInspector {
  
  
  public String dumpClipboard() {
    StringBuilder sb = new StringBuilder();
    // In a headless environment, getting the system clipboard throws HeadlessException.
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable tr = clipboard.getContents(null);
    
    // Get all flavors.
    DataFlavor[] flavors = tr.getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++){
      sb.append("============== FLAVOR: " + flavors[i].getMimeType() + 
      "\n param: " + flavors[i].getParameter("document") + 
      "\n subt: " + flavors[i].getSubType() + 
      "\n prim: " + flavors[i].getPrimaryType() + 
      "\n");
      sb.append(flavors[i]);
      sb.append("\n");
      
      // Retrieve the data and dump it in the StringBuilder.
      try {
        Object transferData = tr.getTransferData(flavors[i]);
        sb.append("======== content class name: " + transferData.getClass().getName() + "\n");
        // Reading the Reader or stream consumes it, so the toString printed afterwards shows the
        // drained object, not its content.
        if (transferData instanceof Reader) {
          StringBuilder contentReader = IOUtil.read((Reader) transferData);
          sb.append("\n\n+++++++++++++++ READER:\n\n" +  contentReader + "\n\n++++++++++++++++\n\n");
        }
        if (transferData instanceof InputStream) {
          // The bytes are always decoded as UTF-8, whatever charset the flavor declares.
          String content = new String(IOUtil.readBytes((InputStream) transferData), "UTF-8");
          sb.append("\n\n+++++++++++++++ CONTENT:\n\n" +  content + "\n\n++++++++++++++++\n\n");
        }
        sb.append("======== content:\n" +  transferData + "\n");
      } catch (Exception e) {
        // The error is kept inside the report rather than rethrown, so one unreadable flavor does
        // not cut the dump short.
        sb.append("======== ERROR when retrieving the content:\n");
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        sb.append(writer.toString());
        sb.append("\n\n");
      }
      sb.append("==============\n\n");
    }
    
    return sb.toString();
  }

}
