package ro.dalvetec.ui.ranges;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.IconResources;
import ro.dalvetec.exml.IconResources.IconPathAndSize;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.ValidationQuickFixSource;
import ro.dalvetec.exml.view.graphics.ColorUtils;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixSupport;
import ro.dalvetec.ui.ElementLocation;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * A Range represents a range of text (characters) from a document that has some metadata attached to it (e.g. target object, validation info, etc).
 * Every range has a {@link #getStart() start position}, an {@link #getEnd() end position}, a reference to the 
 * {@link #getTarget() target object}, the {@link #getLocation() location of the target object} and the {@link #enabled} 
 * flag.
 * 
 */
public abstract class Range implements Comparable<Range> {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(Range.class.getName());
  
  /**
   * A Translator instance which is used for getting various internationalized messages.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  /**
   * The target object of this range. This is the object that is associated with the document range.
   */
  private Object target;

  /**
   * The location of the target.
   */
  private ElementLocation location;

  /**
   * Flag which specifies if the range is enabled or not
   */
  private boolean enabled = true;

  /**
   * Description appearing in the tooltip when hovering a range
   */
  private String description;

  /**
   * The overlap level of this range. When a range overlaps other ranges of the
   * same type (validation for now) we store information about the nested ranges
   * it overlaps.
   */
  private int overlapLevel = 0;
  
  /**
   * The different range types we support
   */
  private final RangeType type;

  /** 
   * The ignored flag of this range.
   */
  private final boolean ignored;

  /**
   * Constructor
   * @param target the object associated with this range
   * @param location the information about the source of the range
   * @param type the type of range
   */
  public Range(Object target, ElementLocation location, RangeType type) {
    // The short form enables the range, gives no description and passes true for the ignored flag.
    this(target, location, true, null, true, type);
  }
  
  /**
   * Create a range.
   * 
   * @param target
   *          object that produces the range
   * @param location
   *          the location of the range 
   * @param enabled
   *          whether it is enabled
   * @param description
   *          the description of the range
   * @param ignored
   *          whether the range is ignored
   * @param type problem range type
   */
  public Range(Object target, ElementLocation location,  boolean enabled, String description, boolean ignored, RangeType type) {
    this.target = target;
    this.location = location;
    this.enabled = enabled;
    this.description = description;
    this.ignored = ignored;
    this.type = type;
  }

  /**
   * @return the object that produced this range
   */
  public Object getTarget() {
    return this.target;
  }

  /**
   * @return The data of the range (its target: the problem, the difference...).
   */
  public Object getData() {
    return this.target;
  }

  /**
   * @return the start offset in the editor document
   */
  public abstract int getStart();

  /**
   * @return the end offset in the editor document
   */
  public abstract int getEnd();

  /**
   * @return the location of the target, may be null
   */
  public ElementLocation getLocation() {
    return this.location;
  }

  /**
   * Compares this range with another range.
   * Sort ranges in the order they appear in a text document:
   *  - ascending start  
   *  - ascending end when ranges have the same start
   *  - ascending location when ranges with same start and end
   *  - ascending target if (is Comparable) when ranges with same start, end and location
   * 
   * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object. 
   */
  @Override
  public final int compareTo(Range range) {

    int rv = -1;
    // order ranges by start position
    rv = this.getStart() - range.getStart();
    if (rv == 0) {
      // sort by end
      rv = this.getEnd() - range.getEnd();
      if (rv == 0) {
        // Locations are compared only when both sides have location text; otherwise this step
        // leaves 0 and the targets decide.
        if (location != null && location.getLocationText() != null && range.location != null && range.location.getLocationText() != null) {
          // sort by location
          rv = location.getLocationText().compareTo(range.location.getLocationText());
        }
        if (rv == 0) {
          // sort by target
          if (target instanceof Comparable && range.target instanceof Comparable) {
            // Two ranges with equal start, end and location whose targets are not both Comparable
            // compare as 0 even when they are distinct objects. buildTooltipHtml then shows only
            // one of them.
            rv = ((Comparable)target).compareTo(range.target);
          }
        }
      }
    }
    return rv;
  }

  @Override
  public String toString() {
    return "" + this.location + "(" + getStart() + "," + getEnd() + ")" + " overlapLevel = " + this.overlapLevel; 
  }

  /**
   * Called when the start position of this range has moved.
   * @param p the start position.
   */
  public abstract void onStartMoved(Position p);

  /**
   * Called when the end position of this range has moved.
   * @param p the end position.
   */
  public abstract void onEndMoved(Position p);

  /**
   * @return the enabled
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * @return the overlapLevel
   */
  public int getOverlapLevel() {
    return this.overlapLevel;
  }

  /**
   * @param overlapLevel the overlapLevel to set
   */
  public void setOverlapLevel(int overlapLevel) {
    this.overlapLevel = overlapLevel;
  }

  /**
   * @return the ignored
   */
  public boolean isIgnored2() {
    return this.ignored;
  }
  
  /**
   * Create the problem highlighter tooltip HTML message from the ranges.
   * 
   * @param ranges the problem highlighter ranges. 
   *  
   * @return the tooltip HTML message.
   */
  public static String buildTooltipHtml(List<Range> ranges) {
    StringBuilder htmlMessage = new StringBuilder();
    boolean empty = true;
    // Iterate the ranges
    if (ranges != null) {
      // Group the ranges by type
      Map<RangeType, List<Range>> typeToRanges =
              new TreeMap<RangeType, List<Range>>();

      // Groups are kept in a TreeMap, so they appear in the declaration order of RangeType.
      for (Iterator<Range> it = ranges.iterator(); it.hasNext();) {
        Range range = it.next();
        // Ranges without location text are removed from the caller's list, which therefore must be
        // modifiable.
        if (range.getLocation() == null || range.getLocation().getLocationText() == null) {
          // No source, remove
          it.remove();
          continue;
        }
        // Group by type
        List<Range> rangesList = typeToRanges.get(range.getType());
        if (rangesList == null) {
          rangesList = new ArrayList<Range>();
          typeToRanges.put(range.getType(), rangesList);
        }
        rangesList.add(range);
      }

      // Checked after the removals above, so a list holding only ranges without location text
      // produces no HTML.
      if (ranges.size() > 0) {
        // There are ranges to be shown
        htmlMessage.append("<html><body>");
        // Use a table to format the ranges
        htmlMessage.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\" style=\"width:100%\">");

        boolean first = true;
        Set<RangeType> keySet = typeToRanges.keySet();
        for (RangeType type : keySet) { // Iterate the groups
          // Rename ranges never get a row. If they are the only group, empty stays true and null
          // is returned.
          if(type == RangeType.RENAME_INPLACE) {
            continue; // do not show this range as a tooltip 
          }
          empty = false;
          // A title in front of a group
          String direction = getTypeTitle(type);
          // Types that getTypeTitle does not name get their rows without a heading. The line break
          // before a heading is added only from the second heading on.
          if (direction != null) {
            htmlMessage.append("<tr><td colspan=\"2\">");
            if (!first) {
              htmlMessage.append("<br/>");
            }
            first = false;
            htmlMessage.append("<b>").append(direction).append("</b></td></tr>");
        }
          // Iterate the ranges in a group
          List<Range> rangesList = typeToRanges.get(type);
          List<Range> uniqueRanges = new ArrayList<Range>();
          for (Iterator<Range> it = rangesList.iterator(); it.hasNext();) {
            Range range = it.next();
            boolean uniqueRange = true;
            // Duplicates are found by compareTo, not equals. The check is quadratic in the size of
            // the group.
            for (int i = 0; i < uniqueRanges.size(); i++) {
              Range range2 = uniqueRanges.get(i);
              if (range.compareTo(range2) == 0) {
                uniqueRange = false;
                break;
              }
            }

            if (!uniqueRange) {
              continue;
            } 
            // Add the range to the unique ranges
            uniqueRanges.add(range);

            htmlMessage.append("<tr>");
            // An icon if appropriate
            htmlMessage.append("<td valign=\"top\" style=\"width:1%\">");

            IconPathAndSize icon = null;
            String severityAsString = "";

            // A severity outside the four constants leaves no icon and an empty alt text.
            if (range instanceof ProblemRange) {
              // Icon for problem range
              int serverity = ((ProblemRange)range).getSeverity();
              boolean ignored = (range.getTarget() instanceof ValidationProblemDPI) 
                      && ((ValidationProblemDPI)range.getTarget()).isIgnored();

              if (serverity == ProblemRange.SEVERITY_FATAL) {
                severityAsString = translator.getString("Fatal_error");
                // Is a ignored problem
                if (ignored) {
                  icon = IconResources.getInstance().getValidationFatalErrorDisabledIconPathAndSize();
                } else {
                  icon = IconResources.getInstance().getValidationFatalErrorIconPathAndSize();
                }
              } else if (serverity == ProblemRange.SEVERITY_ERROR) {
                severityAsString = translator.getString("Error");
                // Is a ignored problem
                if (ignored) {
                  icon = IconResources.getInstance().getValidationFatalErrorDisabledIconPathAndSize();
                } else {
                  icon = IconResources.getInstance().getValidationErrorIconPathAndSize();
                }
              } else if (serverity == ProblemRange.SEVERITY_WARNING) {
                severityAsString = translator.getString("Warning");
                // Is a ignored problem
                if (ignored) {
                  icon = IconResources.getInstance().getValidationWarningDisabledIconPathAndSize();
                } else {
                  icon = IconResources.getInstance().getValidationWarningIconPathAndSize();
                }
              } else if (serverity == ProblemRange.SEVERITY_INFO) {
                severityAsString = translator.getString("Information");
                // Is a ignored problem
                if (ignored) {
                  icon = IconResources.getInstance().getValidationInfoDisabledIconPathAndSize();
                } else {
                  icon = IconResources.getInstance().getValidationInfoIconPathAndSize();
                }
              }
              // Set the severity as a icon alt text
              if (icon != null) {
                icon.setAltText(severityAsString);
              }
            } else if (rangesList.size() > 1) {
              // An icon with bullet if there are more ranges for the same line
              icon = IconResources.getInstance().getListBulletPathAndSize();
            }
            // A non-problem range gets a bullet only when its group holds more than one range;
            // otherwise icon stays null here.
            IconResources.getInstance().appendImage(htmlMessage, icon, false, true);

            htmlMessage.append("</td>");

            // Range label
            htmlMessage.append("<td>");

            Object target = range.getTarget();
            // Positioned info supplies its own message, except in the occurrences group, which
            // shows the location text instead.
            if (target instanceof DocumentPositionedInfo
                    && type != RangeType.MARK_OCCURRENCES) {
              // If the target contains the new API to highlight the message
              htmlMessage.append(formatPositionedInfo((DocumentPositionedInfo)target));
            } else {
              int i = 0;
              String locationText = range.getLocation().getLocationText();
              int schemaNameStart = locationText.indexOf('[');
              int schemaNameEnd = locationText.indexOf(']');
              // A location text that starts with a bracketed name is split. For "[a] b", "[a]" is
              // shown in the inactive text color and " b" is escaped after it.
              if (schemaNameStart == 0 && schemaNameEnd != -1) {
                // There is a schema association name, show it another color
                String schemaAssoc = locationText.substring(0, schemaNameEnd + 1);
                htmlMessage.append("<span style=\"color : " + ColorUtils.toHexString(
                    ThemeManager.getInstance().getInactiveTextColor()) + ";\">");
                htmlMessage.append(schemaAssoc).append("</span>");
                i = schemaNameEnd + 1;
              }
              htmlMessage.append(BasicXmlUtil.escape(locationText.substring(i)));

              String desc = range.getDescription();
              if  (desc != null) {
                // Also show any description of the range
                htmlMessage.append("&nbsp;(").append(desc).append(")");
              }
            }

            htmlMessage.append("</td>");
            // The row is closed before the quick fix rows, which are table rows of their own and
            // follow every unique range, whichever label branch ran.
            htmlMessage.append("</tr>");
            
            // Add links to execute the action's associated with problems
            htmlMessage.append(formatQuickFixes(target));
          }
        }

        htmlMessage.append("</table>");
      htmlMessage.append("</body></html>");
      }
    }

    // Covers a null list, an emptied list and rename-only content. Callers get null, never an
    // empty string.
    if (empty) {
      htmlMessage.delete(0, htmlMessage.length());
    }
    
    return htmlMessage.length() > 0 ? htmlMessage.toString() : null;
  }
  
  /**
   * Formats an implementation of the <code>DocumentPositionedInfo</code> interface.
   * 
   * @param positionedInfo The positioned info instance.
   * @return The formatted positionedInfo.
   */
  public static String formatPositionedInfo(DocumentPositionedInfo positionedInfo) {
    StringBuilder temp = new StringBuilder();
    
    // A link is added only when there is additional info and the link icon resolves to a URL.
    if (positionedInfo.getAdditionalInfo() != null) {
      IconPathAndSize linkIcon = IconResources.getInstance().getLinkIconPathAndSize();
      if (IconResources.getIconUrl(linkIcon.getIconPath()) != null) {
        // If the additional link has an icon
        temp.append("<a href=\"").append(
            positionedInfo.getAdditionalInfo()).append("\">");
        IconResources.getInstance().appendImage(temp, linkIcon, true, false);
        temp.append("</a>&nbsp;");
      }
    }
    
    String htmlMessage = positionedInfo.getHTMLMessage();
    // An HTML message is inserted unescaped; only the plain message is escaped.
    if (htmlMessage != null) {
      // The message is HTML, append it as it is
      temp.append(htmlMessage);
    } else {
      // Escape the message
      temp.append(BasicXmlUtil.escape(positionedInfo.getMessage()));
    }
    
    return temp.toString();
  }
  
  
  /**
   * Add links to execute the quick fixes (if any are available for this range).
   * @param target The target holding the quick fixes.
   * @return the HTML rows for the quick fixes, empty if there are none.
   */
  public static String formatQuickFixes(Object target) {
    StringBuilder temp = new StringBuilder();
    // Returns an empty string, not null, when there is nothing to add.
    if (target instanceof ValidationQuickFixSource) {
 
      List<IQuickFix> fixes = ((ValidationQuickFixSource)target).getQuickFixes();
      if(fixes != null && !fixes.isEmpty()){
        
        int fixesCount = fixes.size();
        
        //Add a nice separator
        temp.append("<tr style=\"font-size:0.5em\"/>");
        // Add a link text
        String text = MessageFormat.format(
            translator.getString("Quick_fixes_available"), 
            new Object[] { Integer.valueOf(fixesCount)});
        
        temp.append("<tr>")
            .append("<td style=\"width:1%\"></td>")
            .append("<td colspan=\"2\">").append(text);
        
        temp.append("</td></tr>");
        
        for (Iterator<IQuickFix> iter = fixes.iterator(); iter.hasNext();) {
          IQuickFix quickFix = iter.next();
          // Null entries get no row.
          if(quickFix == null) {
            continue;
          }
          
          temp.append("<tr>");
          // Add the image cell 
          temp.append("<td></td>");
          
          // Add the fix start html text
          String url = "http://www.vendor.example/execute/quickFix/#";
          // The fix id follows the '#' of a fixed prefix. The password filter affects only what is
          // logged.
          url += quickFix.getFixId();
          if (logger.isDebugEnabled()) {
            logger.debug("Fix exec url: " + URLUtil.filterPasswords(url));
          }
          
          temp.append("<td>");
          
          // Icon for the quick fix type
          String iconPath = QuickFixSupport.getIconPath(quickFix.getQuickFixType());
          IconResources.getInstance().appendImage(temp, iconPath, false, true);
            
          // Add the hyperlink to execute the fix
          temp.append("<a href=\"").append(url).append("\">");
          // Add the fix title
          temp.append(BasicXmlUtil.escape(quickFix.getName()));
          temp.append("</a>");
      
          temp.append("</td>");
          
          //Close the TR
          temp.append("</tr>");
        }
        //Add a nice separator
        temp.append("<tr><td style=\"width:1%\"></td></tr>");
      }
    }
    
    return temp.toString();
  }

  /**
   * Get the tooltip message from the range type.
   * @param type the range type.
   * @return the tooltip direction.
   */
  private static String getTypeTitle(RangeType type) {
    // Types not listed here return null and get no heading row.
    String direction = null;
    switch (type) {
      case VALIDATION :
        direction = translator.getString("Validation") + ":";
        break;
      case FIND_ALL :
        direction = translator.getString("Find_all") + ":";
        break;
      case XPATH :
        direction = "XPath:";
        break;
      case MARK_OCCURRENCES :
        direction = translator.getString("Occurrences") + ":";
        break;
      case SEARCH_DECLARATION :
      case SEARCH_REFERENCES :
        direction = translator.getString("Search") + ":";
        break;
      default: break;
    }
    return direction;
  }

  /**
   * @return the type
   */
  public RangeType getType() {
    return this.type;
  }

  /**
   * @param enabled enable or disable the range
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

}
