package ro.dalvetec.outline.html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules for auto closings.
 */
public class AutoCloseRules {
  
  /**
   * Created on first request; the rule maps are filled once in the constructor.
   */
  private static AutoCloseRules INSTANCE = null;
  
  /**
   * Rules for parent closings when a child starts.
   * 
   * For every parent tag name there is a list of child tag names, each telling
   * whether the start of that child closes the parent and whether the search
   * should continue up to the parent's parents.
   */
  private Map<String, List<CloseRuleEntry>> closeRules = new HashMap<String, List<CloseRuleEntry>>();
  
  /**
   * Rules for closings when an end tag is found.
   * 
   * For every end tag name there is a list of child tag names, each telling
   * whether that child is closed and whether the search should continue.
   */
  private Map<String, List<CloseRuleEntry>> endTagRules = new HashMap<String, List<CloseRuleEntry>>();

  /**
   * Get a single instance of this utility object.
   * @return the instance of the utility object.
   */
  public static AutoCloseRules getInstance() {
    if(INSTANCE == null) {
      INSTANCE = new AutoCloseRules();
    }
    return INSTANCE;
  }
  
  /**
   * Creates a new set of HTML rules.
   */
  private AutoCloseRules() {
    
    // A li inside ol or ul stops the search.
    closeRules.put("ol", 
        Arrays.asList(new CloseRuleEntry("li", CloseRuleEntry.FORCE_STOP)));
    // A new li directly in a list stops the search without closing the list, so an li further out
    // stays open.
    closeRules.put("ul", 
        Arrays.asList(new CloseRuleEntry("li", CloseRuleEntry.FORCE_STOP)));

    // li inside li should be closed.
    closeRules.put("li", 
        Arrays.asList(new CloseRuleEntry("li", CloseRuleEntry.ADD_AND_STOP), 
            new CloseRuleEntry("ul", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("ol", CloseRuleEntry.FORCE_STOP)));
    
    // A dt or dd closes an open dt or dd.
    List<CloseRuleEntry> dtOrDd = Arrays.asList(
        new CloseRuleEntry("dt", CloseRuleEntry.ADD_AND_STOP), 
        new CloseRuleEntry("dd", CloseRuleEntry.ADD_AND_STOP));    
    // dt and dd share one list: either closes an open dt or dd and stops; the dl entries stop the
    // search at the list.
    closeRules.put("dt", dtOrDd);
    closeRules.put("dd", dtOrDd);
    closeRules.put("dl", Arrays.asList(
        new CloseRuleEntry("dt", CloseRuleEntry.FORCE_STOP),
        new CloseRuleEntry("dd", CloseRuleEntry.FORCE_STOP)));

    // option inside option should be closed.
    closeRules.put("select", 
        Arrays.asList(new CloseRuleEntry("option", CloseRuleEntry.FORCE_STOP)));
    // A new option closes an open option; the select entry stops the search at the select.
    closeRules.put("option", 
        Arrays.asList(new CloseRuleEntry("option", CloseRuleEntry.ADD_AND_STOP)));

    // Table children stop the search at the table.
    closeRules.put("table", 
        Arrays.asList(
            new CloseRuleEntry("thead", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("tbody", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("tfoot", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("colgroup", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("caption", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("tr", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("th", CloseRuleEntry.FORCE_STOP),
            new CloseRuleEntry("td", CloseRuleEntry.FORCE_STOP)));
    
    // For an open cell, a new cell closes it and stops; a new row or section closes it and
    // continues, e.g. a <tbody> under tbody > tr > td yields </td>, </tr>, </tbody>.
    List<CloseRuleEntry> tableRules = Arrays.asList(
        new CloseRuleEntry("tr", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("th", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("td", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("thead", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("tbody", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("tfoot", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("colgroup", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("caption", CloseRuleEntry.ADD_AND_CONTINUE));
    // When a new tr is added 
    closeRules.put("tr", 
        Arrays.asList(new CloseRuleEntry("tr", CloseRuleEntry.ADD_AND_STOP),
            new CloseRuleEntry("thead", CloseRuleEntry.ADD_AND_CONTINUE),
            new CloseRuleEntry("tbody", CloseRuleEntry.ADD_AND_CONTINUE),
            new CloseRuleEntry("tfoot", CloseRuleEntry.ADD_AND_CONTINUE),
            new CloseRuleEntry("colgroup", CloseRuleEntry.ADD_AND_CONTINUE),
            new CloseRuleEntry("caption", CloseRuleEntry.ADD_AND_CONTINUE)));
    // These should be closed and then it should go up to close an optional tr.
    closeRules.put("td", tableRules);
    // td and th share the same list.
    closeRules.put("th", tableRules);
    
    // A new table child should force this one to close.
    List<CloseRuleEntry> insideTable = Arrays.asList(
        new CloseRuleEntry("thead", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("tbody", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("tfoot", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("colgroup", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("caption", CloseRuleEntry.ADD_AND_STOP));
    // Sections close only on a sibling section; a new tr skips them and stops at the table.
    closeRules.put("thead", insideTable);
    closeRules.put("tfoot", insideTable);
    closeRules.put("tbody", insideTable);
    
    // caption and colgroup are also closed by a tr
    List<CloseRuleEntry> insideTableAndTr = new ArrayList<CloseRuleEntry>(insideTable);
    // Arrays.asList lists are fixed size, so add needs a copy; the copy also leaves insideTable
    // unchanged for the sections.
    insideTableAndTr.add(new CloseRuleEntry("tr", CloseRuleEntry.ADD_AND_STOP));
    closeRules.put("caption", insideTableAndTr);
    closeRules.put("colgroup", insideTableAndTr);
    
    // There are a LOT of tags that, when inserted inside a P should close
    List<CloseRuleEntry> forcePrules = Arrays.asList(
        new CloseRuleEntry("address", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("article", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("aside", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("blockquote", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("details", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("dialog", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("dd", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("div", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("dl", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("dt", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("fieldset", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("figcaption", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("figure", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("footer", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("form", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("h1", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("h2", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("h3", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("h4", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("h5", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("h6", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("header", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("hgroup", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("hr", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("li", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("main", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("nav", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("ol", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("p", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("pre", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("section", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("table", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("ul", CloseRuleEntry.ADD_AND_STOP));
    // Any listed block start closes an open p and stops, so outer parents are not checked: an li
    // under li > p yields only </p>.
    closeRules.put("p", forcePrules);
    
    // END RULES
    endTagRules.put("ol", Arrays.asList(new CloseRuleEntry("li", CloseRuleEntry.ADD_AND_STOP)));
    // Keyed by end tag name; entries name the open children that end tag closes.
    endTagRules.put("ul", Arrays.asList(new CloseRuleEntry("li", CloseRuleEntry.ADD_AND_STOP)));
    endTagRules.put("dl", Arrays.asList(new CloseRuleEntry("dt", CloseRuleEntry.ADD_AND_STOP), new CloseRuleEntry("dd", CloseRuleEntry.ADD_AND_STOP)));
    endTagRules.put("select", Arrays.asList(new CloseRuleEntry("option", CloseRuleEntry.ADD_AND_STOP)));
    endTagRules.put("table", Arrays.asList(
        new CloseRuleEntry("thead", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("tbody", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("tfoot", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("colgroup", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("caption", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("tr", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("th", CloseRuleEntry.ADD_AND_STOP),
        new CloseRuleEntry("td", CloseRuleEntry.ADD_AND_STOP)));
    
    // A section end closes open rows and cells and keeps going up.
    List<CloseRuleEntry> endTableRules = Arrays.asList(
        new CloseRuleEntry("tr", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("th", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("td", CloseRuleEntry.ADD_AND_CONTINUE));
    endTagRules.put("thead", endTableRules);
    endTagRules.put("tbody", endTableRules);
    endTagRules.put("tfoot", endTableRules);
    
    
    // A row end closes open cells.
    endTagRules.put("tr", Arrays.asList(
        new CloseRuleEntry("th", CloseRuleEntry.ADD_AND_CONTINUE),
        new CloseRuleEntry("td", CloseRuleEntry.ADD_AND_CONTINUE)));
  }
  
  /**
   * Gets the close outcome when parent must be closed by the child.
   * 
   * @param parentName
   *          The parent name.
   * @param childName
   *          The child name.
   * 
   * @return the close outcome.
   */
  public CloseOutcome closeRuleFor(String parentName, String childName) {
    // Search the list:
    List<CloseRuleEntry> close = closeRules.get(parentName.toLowerCase());
    
    // Names match ignoring case on both sides; the first matching entry wins.
    if(close != null) {
      for(CloseRuleEntry entry : close) {
        if(childName.equalsIgnoreCase(entry.getTagName())) {
          switch(entry.getAction()) {
          case CloseRuleEntry.ADD_AND_CONTINUE:
            return CloseOutcome.continueClose();
          case CloseRuleEntry.ADD_AND_STOP:
            return CloseOutcome.stopClose();
          // FORCE_STOP and any unknown action stop without closing.
          case CloseRuleEntry.FORCE_STOP:
          default:
            return CloseOutcome.stopNoClose();
          }
        }
      }
    }
    // With no rule for the pair the search goes on up without closing, unlike endTagRuleFor, which
    // stops.
    return CloseOutcome.continueNoClose();
  }
  
  /**
   * Get logic closing tags for the current parentName. 
   * @param parentName the name of the end tag
   * @param childName the name of the open child.
   * 
   * @return A logic close if needed.
   */
  public CloseOutcome endTagRuleFor(String parentName, String childName) {
    // Search the list:
    List<CloseRuleEntry> close = endTagRules.get(parentName.toLowerCase());
    
    if(close != null) {
      for(CloseRuleEntry entry : close) {
        if(childName.equalsIgnoreCase(entry.getTagName())) {
          switch(entry.getAction()) {
          case CloseRuleEntry.ADD_AND_CONTINUE:
            return CloseOutcome.continueClose();
          case CloseRuleEntry.ADD_AND_STOP:
            return CloseOutcome.stopClose();
          default:
            return CloseOutcome.stopNoClose();
          }
        }
      }
    }
    
    // Unknown end tags or unlisted children produce no close and end the search.
    return CloseOutcome.stopNoClose();
  }
}
