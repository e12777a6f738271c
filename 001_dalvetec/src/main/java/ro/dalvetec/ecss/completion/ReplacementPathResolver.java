package ro.dalvetec.ecss.completion;

import java.io.File;

import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.util.AdditionalDirectoriesConfig;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The replacement path resolver: tells where the user-defined auto-correct replacements are kept.
 */
public class ReplacementPathResolver {
  /**
   * Gets the dictionaries folder: the custom folder of the options when they ask for one and name
   * it, else the folder where the bundled auto-correct dictionaries are synchronized.
   *
   * @param notifyableMap The options.
   * @return The absolute path of the folder.
   */
  public static String getDictionariesFolder(NotifyableMap notifyableMap) {
    if (!notifyableMap.getBooleanProperty(
        "autocorrect.load.user.defined.replacements.fromdefault.folder")) {
      String custom = notifyableMap.getStringProperty(
          "autocorrect.user.defined.replacements.custom.folder");
      if (custom != null && custom.trim().length() > 0) {
        custom = EditorVariables.expandEditorVariablesAsFilePath(custom, null);
        return new File(custom).getAbsolutePath();
      }
    }
    return new File(AdditionalDirectoriesConfig.getInstance().getAdditionalSupportDir(),
        "autocorrect").getAbsolutePath();
  }
}
