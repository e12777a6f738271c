package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.util.Locale;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.TitleBasedFilenameGenerationOptions;

/**
 * Do not instantiate this class.
 * 
 * It will be used only to build the filename.
 */
public final class TopicFilenameGenerator {
  
  /**
   * The options.
   */
  private static final Options options = Options.getInstance();
  
  /**
   * Utility class, do not instantiate.
   */
  private TopicFilenameGenerator() {
  }
  
  /**
   * Builds the filename of the topic out of the topic title,
   * obeying the set generation method and options.
   * @param title The title.
   * @return The file name.
   */
  public static String generateFileName(String title) {

    // Relies on the stored option being a TitleBasedFilenameGenerationOptions instance.
    TitleBasedFilenameGenerationOptions filenameGenerationOptions = (TitleBasedFilenameGenerationOptions) 
        options.getObjectProperty("Filename_generation_from_topic_title_options");
    // Remove any invalid char from the title
    String filename = FileSystemUtil.proposeValidFileName(title, true);
    int howToGenerateFilenameFromTitle = filenameGenerationOptions.getHowToGenerateFilenameFromTitle();
    // Any mode other than 0 or 1 keeps the proposed valid name unchanged.
    if (howToGenerateFilenameFromTitle == 0) {
      // Replace spaces with the configured character
      filename = filename.replace("_", filenameGenerationOptions.getCharToReplaceSpacesWith());
      if (filenameGenerationOptions.isAllLowerCase()) {
        filename = filename.toLowerCase(Locale.getDefault());
      }
    } else if (howToGenerateFilenameFromTitle == 1) {
      // Use camel case
      filename = toCamelCase(
          filename, 
          filenameGenerationOptions.isUpperCaseFirstLetter());
    }
    return filename;
  }
  
  /**
   * Converts the given text to CamelCase.
   *
   * @param text				The text to process.
   * @param upCaseFirstLetter	Uppercase the first letter or lowercase it.
   * @return The processed text.
   */
  private static String toCamelCase(String text, boolean upCaseFirstLetter) {
    StringBuilder result = new StringBuilder();
    // Collapsing runs of underscores, combined with split dropping trailing empty parts, leaves
    // only the first part possibly empty. That is why only textArr[0] is checked before
    // substring(0, 1).
    text = text.toLowerCase(Locale.getDefault()).replaceAll("\\_+", "_");
    String[] textArr = text.split("_");
    if (textArr.length > 0) {
      if (!textArr[0].isEmpty()) {
        if (upCaseFirstLetter) {
          result.append(textArr[0].substring(0, 1).toUpperCase(Locale.getDefault()));
          result.append(textArr[0].substring(1));
        }
        else {
          // For example, "My_Topic" becomes "myTopic" here, or "MyTopic" when the first letter is
          // uppercased.
          result.append(textArr[0].substring(0, 1).toLowerCase(Locale.getDefault()));
          result.append(textArr[0].substring(1));
        }
      }
      for (int i = 1 ; i < textArr.length; i++) {
          result.append(textArr[i].substring(0, 1).toUpperCase(Locale.getDefault()));
          result.append(textArr[i].substring(1));
      }
    }

    return result.toString();
  }

}
