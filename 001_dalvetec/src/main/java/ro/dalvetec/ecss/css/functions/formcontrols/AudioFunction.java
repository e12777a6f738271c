package ro.dalvetec.ecss.css.functions.formcontrols;

import java.util.Set;

import ro.dalvetec.ecss.css.functions.FunctionDefinition;

/**
 * Represents the {@code oxy_audio} CSS function which must be specified as the value 
 * of the content property of a pseudo-element to contribute an audio player 
 * form control to the style area.
 * <p>
 * It is derived from {@code FormControlFunction}.
 *
 */

public class AudioFunction extends FormControlFunction {

  /**
   * {@inheritDoc}
   */
  @Override
  protected void addProperties(Set<String> properties) {
    // Extends the base key set with href, width and height; a key the base class also adds is kept
    // only once.
    properties.add("href");
    properties.add("width");
    properties.add("height");
    super.addProperties(properties);
  }

  @Override
  public String getName() {
    return FunctionDefinition.FunctionName.AUDIO_FUNCTION_NAME.getFunctionName();
  }

  @Override
  public String getDocumentation() {
    // Each example gets one description; the single example here gets an empty description string.
    return buildHelpHtml("This form control contributes an audio player.",
        new String[] {
          ""
        },
        new String[] {
          "audio:before {\n" +
              "    content: \n" +
              "        oxy_audio(\n" +
              "            href, 'aMedia.mp3',\n" +
              "            width, 450px, height, 80px);\n" +
              "}"
        });
  }

  @Override
  protected String getFunctionKey() {
    return "audio";
  }

}
