package ro.dalvetec.util.editorvars;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.cmdline.CmdLineRegistry;
import ro.dalvetec.cmdline.EditorVariableValue;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.util.EditorVariableDescription;

/**
 * A utility class that manages editor variables usable in different contexts.
 */
public class EditorVariableNames {

  // Context types that select the editor variables offered by getVariableNames.
  public static final int CONTEXT_TYPE_NONE = -1;
  /**
   * Each value is a case label in getVariableNames, so values must stay distinct or the switch
   * will not compile.
   */
  public static final int CONTEXT_TYPE_0      = 0;
  public static final int CONTEXT_TYPE_1      = 1;
  public static final int CONTEXT_TYPE_2      = 2;
  public static final int CONTEXT_TYPE_3      = 3;
  public static final int CONTEXT_TYPE_4      = 4;
  public static final int CONTEXT_TYPE_5      = 5;
  public static final int CONTEXT_TYPE_6      = 6;
  public static final int CONTEXT_TYPE_8      = 8;
  public static final int CONTEXT_TYPE_9      = 9;
  public static final int CONTEXT_TYPE_10     = 10;
  public static final int CONTEXT_TYPE_11     = 11;
  public static final int CONTEXT_TYPE_12     = 12;
  public static final int CONTEXT_TYPE_13     = 13;
  public static final int CONTEXT_TYPE_14     = 14;
  public static final int CONTEXT_TYPE_15   = 15;
  public static final int CONTEXT_TYPE_16   = 16;
  public static final int CONTEXT_TYPE_17   = 17;
  public static final int CONTEXT_TYPE_18     = 18;
  public static final int CONTEXT_TYPE_19     = 19;
  public static final int CONTEXT_TYPE_20     = 20;
  public static final int CONTEXT_TYPE_21     = 21;
  public static final int CONTEXT_TYPE_22     = 22;
  public static final int CONTEXT_TYPE_23   = 23;
  public static final int CONTEXT_TYPE_24   = 24;
  public static final int CONTEXT_TYPE_25 = 25;
  public static final int CONTEXT_TYPE_26   = 26;
  public static final int CONTEXT_TYPE_27 = 27;
  public static final int CONTEXT_TYPE_28     = 28;
  public static final int CONTEXT_TYPE_29     = 29;
  public static final int CONTEXT_TYPE_30 = 30;
  public static final int CONTEXT_TYPE_31 = 31;
  public static final int CONTEXT_TYPE_32   = 32;
  public static final int CONTEXT_TYPE_33   = 33;
  public static final int CONTEXT_TYPE_34 = 34;
  public static final int CONTEXT_TYPE_35 = 35;
  public static final int CONTEXT_TYPE_36   = 36;
  public static final int CONTEXT_TYPE_37 = 37;
  public static final int CONTEXT_TYPE_38 = 38;
  public static final int CONTEXT_TYPE_39 = 39;
  public static final int CONTEXT_TYPE_40 = 40;
  public static final int CONTEXT_TYPE_41 = 41;
  public static final int CONTEXT_TYPE_42 = 42;
  public static final int CONTEXT_TYPE_43 = 43;
  public static final int CONTEXT_TYPE_44 = 44;
  public static final int CONTEXT_TYPE_45 = 45;
  public static final int CONTEXT_TYPE_46 = 46;
  public static final int CONTEXT_TYPE_47 = 47;
  public static final int CONTEXT_TYPE_48 = 48;
  public static final int CONTEXT_TYPE_49 = 49;
  public static final int CONTEXT_TYPE_50 = 50;
  public static final int CONTEXT_TYPE_51 = 51;
  public static final int CONTEXT_TYPE_52 = 52;
  public static final int CONTEXT_TYPE_53 = 53;
  public static final int CONTEXT_TYPE_54 = 54;
  public static final int CONTEXT_TYPE_55 = 55;
  public static final int CONTEXT_TYPE_56 = 56;
  public static final int CONTEXT_TYPE_57 = 57;

  /**
   * Get a list of variable names within their context.
   *
   * @param contextType Context type.
   * @param showCustomVariables <code>true</code> to show custom editor variables,
   *          <code>false</code> otherwise.
   * @param addFunctions <code>true</code> to also add the functions (like
   *          <code>${env(VAR_NAME)}</code>), <code>false</code> otherwise.
   *
   * @return The list of variables to be displayed.
   */
  public static final List<String> getVariableNames(
      int contextType,
      boolean showCustomVariables,
      boolean addFunctions) {
    // The result is built fresh on each call and keeps insertion order: custom variables, user
    // variables, context entries, functions, then activeConditionSet last for CONTEXT_TYPE_54.
    List<String> variables = new ArrayList<>();

    if (showCustomVariables) {
      // A null list and null names are skipped, so an absent resolver set adds nothing.
      List<EditorVariableDescription> varDesc = EditorVariables.getAllCustomResolvedEditorVariables();
      if(varDesc != null) {
        for (int i = 0; i < varDesc.size(); i++) {
          String varName = varDesc.get(i).getName();
          if(varName != null) {
            variables.add(varName);
          }
        }
      }

      //Add also User Editor Variables
      UserEditorVariablePO[] objectArrayProperty = (UserEditorVariablePO[]) Options.getInstance().getObjectArrayProperty(
          "user.defined.editor.variables", UserEditorVariablePO.class);

      // User-defined variables are appended after the custom resolved ones, so custom names always
      // come first.
      for (int i = 0; i < objectArrayProperty.length; i++) {
        variables.add(objectArrayProperty[i].getVarName());
      }
    }

    // Several cases fall through into the next, so moving, adding or removing a case or break
    // changes the lists of every context in that chain.
    switch (contextType) {
      case CONTEXT_TYPE_0:
        variables.add("${cfn}");
        variables.add("${cfne}");
        break;
      // CONTEXT_TYPE_56 gets the ask entry followed by all ten entries of CONTEXT_TYPE_1.
      case CONTEXT_TYPE_56:
        variables.add("${ask('Message', input_type, 'default_value')}");
        // Intentionally fall through
      case CONTEXT_TYPE_1:
        variables.add("${cfn}");
        variables.add("${currentFileURL}");
        variables.add("${cfdu}");
        variables.add("${frameworks}");
        variables.add("${framework(framework_name)}");
        variables.add("${pdu}");
        variables.add("${oxygenHome}");
        variables.add("${home}");
        variables.add("${pn}");
        break;
      // Chain: 29 adds caret, 32 adds selection and ask, 3 adds timeStamp, uuid and id, then 2 and
      // 54 add 14 file entries. So 29 gets 20 context entries, 32 gets 19, 3 gets 17 and 2 gets
      // 14.
      case CONTEXT_TYPE_29:
        variables.add("${caret}");
        // Intentionally fall through
      case CONTEXT_TYPE_32:
        variables.add("${selection}");
        variables.add("${ask('Message', input_type, 'default_value')}");
        // Intentionally fall through
      case CONTEXT_TYPE_3:
        variables.add("${timeStamp}");
        variables.add("${uuid}");
        variables.add("${id}");
        // Intentionally fall through
      case CONTEXT_TYPE_2:
      // CONTEXT_TYPE_54 shares this list and also gets activeConditionSet after the functions.
      case CONTEXT_TYPE_54:
        variables.add("${cfn}");
        variables.add("${cfne}");
        variables.add("${cf}");
        variables.add("${cfd}");
        variables.add("${frameworksDir}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        variables.add("${pn}");
        variables.add("${afn}");
        variables.add("${afne}");
        variables.add("${af}");
        variables.add("${afd}");
        break;
      case CONTEXT_TYPE_4:
        variables.add("${cfn}");
        variables.add("${cfdu}");
        variables.add("${frameworks}");
        variables.add("${framework(framework_name)}");
        variables.add("${home}");
        variables.add("${afn}");
        variables.add("${afne}");
        variables.add("${afu}");
        variables.add("${afdu}");
        break;
      // There is no break here, so CONTEXT_TYPE_39 gets framework followed by the whole
      // CONTEXT_TYPE_5 list.
      case CONTEXT_TYPE_39:
        variables.add("${framework}");
      case CONTEXT_TYPE_5:
        variables.add("${cfn}");
        variables.add("${cfdu}");
        variables.add("${pdu}");
        variables.add("${home}");
        variables.add("${pn}");
        variables.add("${ask('Message', input_type, 'default_value')}");
        break;
      case CONTEXT_TYPE_6:
      case CONTEXT_TYPE_24:
      case CONTEXT_TYPE_25:
      case CONTEXT_TYPE_26:
        variables.add("${frameworks}");
        variables.add("${framework(framework_name)}");
        variables.add("${pdu}");
        variables.add("${oxygenHome}");
        variables.add("${home}");
        break;
      case CONTEXT_TYPE_8:
        variables.add("${frameworksDir}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_9:
          variables.add("${method}");
          variables.add("${fo}");
          variables.add("${out}");
          variables.add("${frameworksDir}");
          variables.add("${frameworkDir(framework_name)}");
          variables.add("${pd}");
          variables.add("${oxygenInstallDir}");
          variables.add("${ps}");
        break;
      case CONTEXT_TYPE_10:
        variables.add("${cfd}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_11:
        variables.add("${cfd}");
        variables.add("${cfn}");
        variables.add("${xml}");
        variables.add("${xmlu}");
        variables.add("${xsl}");
        variables.add("${xslu}");
        variables.add("${out}");
        variables.add("${outu}");
        variables.add("${ps}");
        break;
      case CONTEXT_TYPE_12:
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${home}");
        break;
      case CONTEXT_TYPE_13:
        variables.add("${cf}");
        variables.add("${currentFileURL}");
        variables.add("${cfn}");
        variables.add("${cfne}");
        variables.add("${cfd}");
        variables.add("${cfdu}");
        variables.add("${ds}");
        variables.add("${dsu}");
        break;
      case CONTEXT_TYPE_14:
        variables.add("${cfn}");
        variables.add("${cfne}");
        variables.add("${cf}");
        variables.add("${cfd}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        variables.add("${pn}");
        variables.add("${xproc}");
        variables.add("${ps}");
        break;
      // There is no break here, so CONTEXT_TYPE_44 gets frameworkDir followed by the list shared
      // by 15, 27 and 48.
      case CONTEXT_TYPE_44:
        variables.add("${frameworkDir}");
      case CONTEXT_TYPE_15:
      case CONTEXT_TYPE_27:
      case CONTEXT_TYPE_48:
        variables.add("${frameworksDir}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        break;
      // There is no break here, so 42 and 43 get framework followed by the list shared by 16 and
      // 17.
      case CONTEXT_TYPE_42:
      case CONTEXT_TYPE_43:
        variables.add("${framework}");
      case CONTEXT_TYPE_16:
      case CONTEXT_TYPE_17:
        variables.add("${cfn}");
        variables.add("${currentFileURL}");
        variables.add("${cfdu}");
        variables.add("${frameworks}");
        variables.add("${framework(framework_name)}");
        variables.add("${pdu}");
        variables.add("${home}");
        break;
      case CONTEXT_TYPE_18:
      case CONTEXT_TYPE_19:
      case CONTEXT_TYPE_20:
      case CONTEXT_TYPE_21:
      case CONTEXT_TYPE_23:
        variables.add("${cfn}");
        variables.add("${cfne}");
        variables.add("${cfd}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        // Within this shared case, only 20, 21 and 23 get the three generated values; 18 and 19 do
        // not.
        if(contextType == CONTEXT_TYPE_20 ||
            contextType == CONTEXT_TYPE_21 ||
            contextType == CONTEXT_TYPE_23) {
          variables.add("${timeStamp}");
          variables.add("${uuid}");
          variables.add("${id}");
        }
        break;
      case CONTEXT_TYPE_22:
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_28:
        // CONTEXT_TYPE_28 has no fixed list; it offers every registered command line expression in
        // registry iteration order.
        Iterator<EditorVariableValue> it = CmdLineRegistry.iterator();
        while(it.hasNext()) {
          EditorVariableValue curent = it.next();
          variables.add(curent.getExpression());
        }
          break;
      case CONTEXT_TYPE_30:
        variables.add("${pdu}");
        variables.add("${home}");
        break;
      case CONTEXT_TYPE_31:
        variables.add("${home}");
        break;
      case CONTEXT_TYPE_33:
        variables.add("${currentFileURL}");
        variables.add("${cfne}");
        variables.add("${cp}");
        variables.add("${tp}");
        variables.add("${user_name}");
        break;
      case CONTEXT_TYPE_34:
        variables.add("${pdu}");
        variables.add("${oxygenHome}");
        variables.add("${home}");
        break;
      // CONTEXT_TYPE_57 gets the ask entry followed by all eleven entries of CONTEXT_TYPE_35.
      case CONTEXT_TYPE_57:
        variables.add("${ask('Message', input_type, 'default_value')}");
        // Intentionally fall through
      case CONTEXT_TYPE_35:
        variables.add("${framework}");
        variables.add("${cfn}");
        variables.add("${currentFileURL}");
        variables.add("${cfdu}");
        variables.add("${frameworks}");
        variables.add("${framework(framework_name)}");
        variables.add("${pdu}");
        variables.add("${oxygenHome}");
        variables.add("${home}");
        variables.add("${pn}");
        break;
      case CONTEXT_TYPE_36:
        variables.add("${framework}");
        variables.add("${cfn}");
        variables.add("${cfdu}");
        variables.add("${frameworks}");
        variables.add("${framework(framework_name)}");
        variables.add("${home}");
        variables.add("${afn}");
        variables.add("${afne}");
        variables.add("${afu}");
        variables.add("${afdu}");
        break;
      case CONTEXT_TYPE_37:
        variables.add("${framework}");
        variables.add("${frameworks}");
        variables.add("${framework(framework_name)}");
        variables.add("${pdu}");
        variables.add("${oxygenHome}");
        variables.add("${home}");
        break;
      case CONTEXT_TYPE_38:
        variables.add("${frameworkDir}");
        variables.add("${cfn}");
        variables.add("${cfne}");
        variables.add("${cf}");
        variables.add("${cfd}");
        variables.add("${frameworksDir}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        variables.add("${pn}");
        variables.add("${afn}");
        variables.add("${afne}");
        variables.add("${af}");
        variables.add("${afd}");
        break;
      case CONTEXT_TYPE_41:
        variables.add("${frameworkDir}");
        variables.add("${cfn}");
        variables.add("${cfne}");
        break;
      // CONTEXT_TYPE_40 gets the three generated values followed by the same fifteen entries as
      // CONTEXT_TYPE_38.
      case CONTEXT_TYPE_40:
        variables.add("${timeStamp}");
        variables.add("${uuid}");
        variables.add("${id}");

        variables.add("${frameworkDir}");
        variables.add("${cfn}");
        variables.add("${cfne}");
        variables.add("${cf}");
        variables.add("${cfd}");
        variables.add("${frameworksDir}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        variables.add("${pn}");
        variables.add("${afn}");
        variables.add("${afne}");
        variables.add("${af}");
        variables.add("${afd}");
        break;
      case CONTEXT_TYPE_45:
      case CONTEXT_TYPE_49:
        variables.add("${pd}");
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_46:
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_47:
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_50:
        variables.add("${pd}");
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_51:
        variables.add("${homeDir}");
        break;
      case CONTEXT_TYPE_52:
        variables.add("${afd}");
        variables.add("${cfn}");
        variables.add("${currentFileURL}");
        variables.add("${cfd}");
        variables.add("${cfdu}");
        variables.add("${frameworksDir}");
        variables.add("${frameworks}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${framework(framework_name)}");
        variables.add("${pd}");
        variables.add("${pdu}");
        variables.add("${pn}");
        variables.add("${oxygenHome}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        variables.add("${home}");
        break;
      case CONTEXT_TYPE_53:
        variables.add("${rootMapDirURL}");
        variables.add("${cfn}");
        variables.add("${cfne}");
        variables.add("${cf}");
        variables.add("${cfd}");
        variables.add("${frameworksDir}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${pd}");
        variables.add("${oxygenInstallDir}");
        variables.add("${homeDir}");
        variables.add("${pn}");
        variables.add("${afn}");
        variables.add("${afne}");
        variables.add("${af}");
        variables.add("${afd}");
        break;
      case CONTEXT_TYPE_55:
        variables.add("${pd}");
        variables.add("${homeDir}");
        variables.add("${frameworksDir}");
        variables.add("${frameworkDir(framework_name)}");
        variables.add("${oxygenInstallDir}");
        break;
      // Unlisted values, including CONTEXT_TYPE_NONE, add no context entries, but custom variables
      // and functions still apply.
      default:
        break;
    }

    // Functions are appended whatever the context type, after the context entries.
    if(addFunctions) {
      // functions
      variables.add("${env(VAR_NAME)}");
      variables.add("${system(var.name)}");
      variables.add("${date(yyyy-MM-dd)}");
      variables.add("${xpath_eval(expression)}");
      variables.add("${makeRelative(${currentFileURL}, ${dictionaryURL})}");
    }

    // This check is kept after the functions so that activeConditionSet is the last entry, and
    // only for CONTEXT_TYPE_54.
    if (contextType == CONTEXT_TYPE_54) {
      variables.add("${activeConditionSet}");
    }

    // Entries are not de-duplicated, so a custom or user variable named like a built-in one
    // appears twice.
    return variables;
  }
}
