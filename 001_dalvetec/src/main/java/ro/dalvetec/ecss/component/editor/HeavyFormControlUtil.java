package ro.dalvetec.ecss.component.editor;

import java.util.Map;

/**
 * Utility method to handle heavy form controls.
 */
public class HeavyFormControlUtil {

  /**
   * Checks if we are dealing with a heavy form control.
   * 
   * @param map The map of arguments used for constructing the inplace editor.
   * 
   * @return <code>true</code> if this is a heavy form control.
   */
  public static boolean isHeavyFormControl(Map<String, Object> map) {
    // When a "type" argument exists, it alone decides. Only "browser", "video" and "audio" count
    // as heavy.
    Object type = map.get("type");
    boolean heavyFormControl = false;
    if (type != null) {
      heavyFormControl = "browser".equals(type) || "video".equals(type) || "audio".equals(type);
    } else {
      // No type argument, check the heavy form control class name arguments.
      heavyFormControl =
          map.get("saHeavyFormControlClassName") != null || map.get("ecHeavyFormControlClassName") != null;
    }
    return heavyFormControl;
  }
}
