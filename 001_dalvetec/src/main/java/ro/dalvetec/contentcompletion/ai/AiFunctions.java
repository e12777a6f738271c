/*
 * Offers three AI function entries for content completion, appending them to a caller's list only
 * when an AI plugin is installed or a static flag forces them on. Each entry pairs a function name
 * with an EditorCompletionItem, which holds the parameter labels and the xs:string return type,
 * and with an HTML help page built by string concatenation from the same constants. The role
 * constants and the shared role list feed both the parameter labels and the help text, so editing
 * one constant changes both places. The forceEnabled flag is static and read on every addFunctions
 * call, so setForceEnabled must run before addFunctions to have any effect.
 */
package ro.dalvetec.contentcompletion.ai;

import java.util.List;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.exml.plugin.PluginUtil;

/**
 * Support for the AI functions.
 */
public class AiFunctions {

  /**
   * Role of the content specifying the system.
   */
  public static final String SYSTEM_ROLE = "system";

  /**
   * Role of the content specifying the user message.
   */
  public static final String USER_ROLE = "user";

  /**
   * The model of the function's content.
   */
  public static final String CONTENT_MODEL = "(" + USER_ROLE + ", assistant)*";
  
  /**
   * The name of the ai functions
   */
  public static final String TRANSFORM_CONTENT_FUNCTION = "ai:transform-content";
  /**
   * Like the transform name, each of these names is used three times: as the item name, as the
   * third EditorCompletionItem argument, and inside the HTML title. Renaming it here changes all
   * three together.
   */
  public static final String VERIFY_CONTENT_FUNCTION = "ai:verify-content";
  /**
   * Unlike the other two functions, this one takes its parameter labels as literal strings rather
   * than from the role constants.
   */
  public static final String INVOKE_ACTION_FUNCTION = "ai:invoke-action";

  /**
   * The return type of the function.
   */
  public static final String STRING_TYPE = "xs:string";

  /**
   * The namespace URI of the special functions
   */
  public static final String NAMESPACE_URI = "http://www.valtevik.com/ai/function";

  /**
   * Role descriptions for HTML documentation.
   */
  private static final String ROLE_DESCRIPTIONS_HTML =
      "<li><span class=\"inlineCode\"><b>" + SYSTEM_ROLE +
          "</b></span> - This parameter is used to set up the context or provide instructions for " +
          "the AI model. It can include guidelines, rules, or any other information that affects " +
          "how the model should interpret inputs and generate outputs.</li>" +
          "<li><span class=\"inlineCode\"><b>" + USER_ROLE + "</b></span> - This parameter " +
          "represents the input from the human user. The user's input guides the conversation and " +
          "prompts a response from the assistant. This input is typically what you want to " +
          "transform or have addressed by the AI.</li>" +
          "<li><span class=\"inlineCode\"><b>assistant</b></span> - This parameter " +
          "represents the responses or actions from the AI model (assistant) based on the user's " +
          "input and the context set by the system. Multiple assistant parameters can be " +
          "provided to represent different stages or turns in the conversation.</li>";

  /**
   * Flag for force enable the functions.
   */
  private static boolean forceEnabled = false;

  // This is a static class.
  private AiFunctions() {
  }

  /**
   * Tells whether the AI plugin is installed.
   *
   * @return <code>true</code> if it is installed.
   */
  public static boolean isAiPluginInstalled() {
    // The AI functions are offered only when one of the AI plugins is installed.
    return PluginUtil.isPluginInstalled("oxygen.ai.positron.addon") ||
        PluginUtil.isPluginInstalled("oxygen.ai.positron.enterprise.addon");
  }

  /**
   * Add the AI functions into the list.
   *
   * @param result The result list.
   */
  public static void addFunctions(List<CIValue> result) {
    // The plugin lookup runs again on every call and is not cached here. Either condition alone is
    // enough. When both are false, nothing is added and the list is left as it was. Entries
    // already in the list are kept and are not checked for duplicates, so two calls with the gate
    // open add each item twice. The items are always appended in the order transform, verify,
    // invoke.
    if (isAiPluginInstalled() || forceEnabled) {
      // The three labels are system, "(user, assistant)*" and user. Signature help therefore shows
      // the repeating conversation group between the system and final user parameters, which
      // matches the HTML title built just below. The help body embeds NAMESPACE_URI and the shared
      // ROLE_DESCRIPTIONS_HTML list inside a ul element.
      result.add(
          new XmlCompletionItem(
              TRANSFORM_CONTENT_FUNCTION,
              new EditorCompletionItem(
                  new String[]{SYSTEM_ROLE, CONTENT_MODEL, USER_ROLE},
                  STRING_TYPE,
                  TRANSFORM_CONTENT_FUNCTION),
              "<html><head><style type=\"text/css\">\n" +
                  "       .externalInfo{\n" +
                  "           margin-top:5px\n" +
                  "       }</style></head><body>" +
                  "<div class=\"title\">" +
                  TRANSFORM_CONTENT_FUNCTION  + "(" + SYSTEM_ROLE + ", (" + USER_ROLE + ", assistant" +
                  ",)* " + USER_ROLE + ")</div>" +
                  "<div class=\"description\">\n" +
                  "            <p>The `" + TRANSFORM_CONTENT_FUNCTION + "` function is designed to automatically " +
                  "transform content using artificial intelligence (AI). It uses context and conversational roles" +
                  " to guide the transformation process and generate the desired output. The function is part of the" +
                  " namespace: <span class=\"inlineCode\"><em class=\"+ topic/ph hi-d/i ph i\">" +
                  NAMESPACE_URI +
                  "</em></span>.</p>" +
                  "<div>This function requires a minimum of two parameters but can accept more." +
                  " The parameters are strings that represent different conversational roles." +
                  "<ul>" + ROLE_DESCRIPTIONS_HTML + 
                  "</ul>" +
                  "</div>\n" +
                  "            <p>It returns a string that represents the transformed content.</p></div></body></html>\n\n",
                  47,
                  NAMESPACE_URI,
                  true)
          );

      // Uses the same parameter label array, return type constant, role list and namespace as the
      // transform item. It differs only in the function name and in the descriptive sentences of
      // its help page.
      result.add(
              new XmlCompletionItem(
                  VERIFY_CONTENT_FUNCTION,
                  new EditorCompletionItem(
                      new String[]{SYSTEM_ROLE, CONTENT_MODEL, USER_ROLE},
                      STRING_TYPE,
                      VERIFY_CONTENT_FUNCTION),
                  "<html><head><style type=\"text/css\">\n" +
                      "       .externalInfo{\n" +
                      "           margin-top:5px\n" +
                      "       }</style></head><body>" +
                      "<div class=\"title\">" +
                      VERIFY_CONTENT_FUNCTION  + "(" + SYSTEM_ROLE + ", (" + USER_ROLE + ", assistant" +
                      ",)* " + USER_ROLE + ")</div>" +
                      "<div class=\"description\">\n" +
                      "            <p>The `" + VERIFY_CONTENT_FUNCTION + "` function is designed to automatically " +
                      "verify content using artificial intelligence (AI)." +
                      " It uses context and conversational roles" +
                      " to guide the transformation process and verify the desired output. The function is part of the" +
                      " namespace: <span class=\"inlineCode\"><em class=\"+ topic/ph hi-d/i ph i\">" +
                      NAMESPACE_URI +
                      "</em></span>.</p>" +
                      "<div>This function requires a minimum of two parameters but can accept more." +
                      " The parameters are strings that represent different conversational roles." +
                      "<ul>" + ROLE_DESCRIPTIONS_HTML + 
                      "</ul>" +
                      "</div>\n" +
                      "           <p>It returns a boolean value that represents the result of the validation.</p></div></body></html>\n\n",
                      47,
                      NAMESPACE_URI,
                      true)
      );
      
      // The labels actionId, extraPrompt and content are positional, and the same three names are
      // described one by one in the inline ul list of the help page. Any rename has to be made in
      // both the array and that list.
      result.add(
              new XmlCompletionItem(
                  INVOKE_ACTION_FUNCTION,
                  new EditorCompletionItem(
                      new String[]{"actionId", "extraPrompt", "content"},
                      STRING_TYPE,
                      INVOKE_ACTION_FUNCTION),
                  "<html><head><style type=\"text/css\">\n" +
                      "       .externalInfo{\n" +
                      "           margin-top:5px\n" +
                      "       }</style></head><body>" +
                      "<div class=\"title\">" +
                      INVOKE_ACTION_FUNCTION + "(" + "actionId, extraPrompt, content)</div>" +
                      "<div class=\"description\">\n" +
                      "           <p>The `" + INVOKE_ACTION_FUNCTION + "` function can be used to invoke a predefined " +
                      "AI action on a specified content. The function is part of the" +
                      " namespace: <span class=\"inlineCode\"><em class=\"topic/ph hi-d/i ph i\">" +
                      NAMESPACE_URI +
                      "</em></span>.</p>" +
                      "           <div>The function has the string parameters:" +
                      "<ul id=\"ul_jc1_fbg_c2c\">" + 
                      "                  <li><span class=\"inlineCode\"><b>actionId</b></span> - The ID of the action to call.</li>" +
                      "                  <li><span class=\"inlineCode\"><b>extraPrompt</b></span> - An extra prompt to give to the action as a context." +
                      " It gets expanded at the beginning of the action's prompt.</li>" +
                      "                  <li><span class=\"inlineCode\"><b>content</b></span> - The content to process using the action.</li>" +
                      "           </ul>" +
                      "</div>\n" +
                      "              <p>It returns a string that represents the content returned by the action.</p></div></body></html>\n\n",
                      47,
                      NAMESPACE_URI,
                      true)
      );
    }
  }

  /**
   * Forces the functions to be offered even when the AI plugin is not installed.
   *
   * @param value The value to set.
   */
  public static void setForceEnabled(boolean value) {
    // Because the field is static, the value holds for every later addFunctions call in the
    // process. Setting it back to false returns to the plugin-only gate, but it does not remove
    // items already added to earlier lists.
    forceEnabled = value;
  }
}
