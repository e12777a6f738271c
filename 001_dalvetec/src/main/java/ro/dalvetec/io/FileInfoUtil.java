package ro.dalvetec.io;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import ro.dalvetec.basic.io.FileSystemUtil;

/**
 * Describes a file for tool tips: name, folder, size, date and attributes.
 */
public final class FileInfoUtil {

  private FileInfoUtil() {
  }

  /**
   * Adds the description of a file to a map, label to value, in the order they are shown.
   *
   * @param file The file.
   * @param infos The map the labels and values are put in.
   */
  public static void collectInfo(File file, Map<String, String> infos) {
    infos.put("Name", file.getName());
    String parent = file.getAbsoluteFile().getParent();
    if (parent != null) {
      infos.put("Folder", parent);
    }
    if (!file.exists()) {
      infos.put("Status", "Does not exist");
      return;
    }
    if (file.isFile()) {
      infos.put("Size", FileSystemUtil.getFileSize(file.length()));
    }
    infos.put("Last modified",
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(file.lastModified())));
    StringBuilder attributes = new StringBuilder();
    if (!file.canWrite()) {
      attributes.append("read-only");
    }
    if (file.isHidden()) {
      attributes.append(attributes.length() > 0 ? ", " : "").append("hidden");
    }
    if (attributes.length() > 0) {
      infos.put("Attributes", attributes.toString());
    }
  }
}
