/*
 * Models one @page rule: an optional page selector list, the declarations written directly in the
 * rule, and declarations grouped by margin box such as top-center. Declarations are appended
 * through the two addPropertyDeclaration overloads and read back through the matching getters.
 * toString prints the whole rule back in CSS-like form. The margin-box map is created only when
 * the first margin-box declaration arrives, so its getters report null rather than empty until
 * then.
 */
package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.flute.css.sac.PageSelectorList;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * 
 * Model class for representing the model of a css page rule.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class PageRule extends AbstractRule {
   /**
    * Page selector list.
    */
   private final PageSelectorList pageSelectorList;

   /**
    * @serial List of {@link PropertyDeclaration}s.
    */
   private List<PropertyDeclaration> propertyDeclarations = new ArrayList<PropertyDeclaration>();
   
   /**
    * Map containing pair (displaySite, property_declaration).
    * displaySite is one of possible values for margin boxes.
    * See {@link CssConstants.MarginBox}
    */
   private Map<String, List<PropertyDeclaration>> marginBoxDeclarations;
   
   
   public PageRule(byte origin, String systemId, PageSelectorList pageSelectorList) {
     super(origin, systemId);
     this.pageSelectorList = pageSelectorList;
   }
   
   /**
    * 
    * Add PropertyDeclaration to Rule declarations.
    * 
    * @param prop
    *           PropertyDeclaration
    */
   public void addPropertyDeclaration(final PropertyDeclaration prop) {
     if(propertyDeclarations == null){
       propertyDeclarations = new ArrayList<PropertyDeclaration>();
     }
     propertyDeclarations.add(prop);
   }
   
   @Override
    public List<PropertyDeclaration> getPropertyDeclarations() {
      return propertyDeclarations;
    }

   /**
    * 
    * Add PropertyDeclaration to Rule declarations.
    * 
    * @param marginBox
    *          Margin box
    * @param prop
    *           PropertyDeclaration
    */
   public void addPropertyDeclaration(final String marginBox, final PropertyDeclaration prop) {
     if (marginBoxDeclarations == null) {
       // A LinkedHashMap keeps margin boxes in the order their first declaration arrived, which is
       // the order toString prints them and getPageMarginBoxes returns them.
       marginBoxDeclarations = new LinkedHashMap<String, List<PropertyDeclaration>>();
     }
     List<PropertyDeclaration> declarations = marginBoxDeclarations.get(marginBox);
     if (declarations == null) {
       // Each box gets its own list on first use; two calls for "top-left" put both declarations
       // in one list under that key, in call order.
       declarations = new ArrayList<PropertyDeclaration>(2);
       marginBoxDeclarations.put(marginBox, declarations);
     }
     declarations.add(prop);
   }

   /**
    * Get the {@link PropertyDeclaration} objects for the margin box.
    *
    * @param marginBox Margin box.
    *
    * @return a {@link List} of {@link PropertyDeclaration}.
    */
   public List<PropertyDeclaration> getPropertyDeclarations(String marginBox) {
     // Returns null both when no margin box was ever added and when this box has none, so callers
     // must check before iterating.
     return marginBoxDeclarations == null ? null: marginBoxDeclarations.get(marginBox);
   }

  public PageSelectorList getPageSelectorList() {
     return pageSelectorList;
  }

  @Override
  public String toString(){
    // 26 is only the starting capacity; the builder grows as needed.
    StringBuilder result = new StringBuilder(26);
    result.append("\n@page ");
    if(pageSelectorList != null) {
      result.append(pageSelectorList);
    }
    result.append("{\n");
    // Page-level declarations print first, then each margin box as a nested block. With no
    // selector, one page declaration p: v and one top-center declaration p: v, the output is
    // "\n@page {\n  p: v;\n  @top-center{\n     p: v;\n  }\n}\n".
    for (final PropertyDeclaration decl : propertyDeclarations) {
      result.append("  ").append(decl.getProperty()).append(": ").append(decl.getValue()).append(";\n");
    }
    
    if(marginBoxDeclarations != null){
      for (String marginBoxDecl : marginBoxDeclarations.keySet()) {
        result.append("  @").append(marginBoxDecl).append("{\n");
        for (PropertyDeclaration decl: marginBoxDeclarations.get(marginBoxDecl)) {
          result.append("     ").append(decl.getProperty()).append(": ").append(decl.getValue()).append(";\n");
        }
        result.append("  }\n");
      }
    }
    
    result.append("}\n");

    return result.toString();
  }
  
  /**
   * @return The page margin boxes as defined in {@link CssConstants} or <code>null</code>
   * if no page margin boxes are specified.
   */
  public Set<String> getPageMarginBoxes() {
    Set<String> pageMarginBoxes = null;
    if (marginBoxDeclarations != null) {
      // This is the map's live key set, so it reflects boxes added later, and removing a name from
      // it also drops that box's declarations from the rule.
      pageMarginBoxes = marginBoxDeclarations.keySet();
    }
    return pageMarginBoxes;
  }

  /**
   * Margin-box names, usable as the marginBox argument of the two-argument addPropertyDeclaration
   * and of getPropertyDeclarations(String).
   */
  public static final String PM_TOP_LEFT_CORNER       = "top-left-corner";
  public static final String PM_TOP_LEFT              = "top-left";
  public static final String PM_TOP_CENTER            = "top-center";
  public static final String PM_TOP_RIGHT             = "top-right";
  public static final String PM_TOP_RIGHT_CORNER      = "top-right-corner";
  public static final String PM_LEFT_TOP              = "left-top";
  public static final String PM_LEFT_MIDDLE           = "left-middle";
  public static final String PM_LEFT_BOTTOM           = "left-bottom";
  public static final String PM_RIGHT_TOP             = "right-top";
  public static final String PM_RIGHT_MIDDLE          = "right-middle";
  public static final String PM_RIGHT_BOTTOM          = "right-bottom";
  public static final String PM_BOTTOM_LEFT_CORNER    = "bottom-left-corner";
  public static final String PM_BOTTOM_LEFT           = "bottom-left";
  public static final String PM_BOTTOM_CENTER         = "bottom-center";
  public static final String PM_BOTTOM_RIGHT          = "bottom-right";
  public static final String PM_BOTTOM_RIGHT_CORNER   = "bottom-right-corner";
  public static final String PM_FOOTNOTES             = "footnotes";
}
