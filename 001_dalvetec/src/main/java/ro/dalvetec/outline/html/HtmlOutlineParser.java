package ro.dalvetec.outline.html;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.xml.EmptyElementTag;
import ro.dalvetec.outline.xml.StartTag;
import ro.dalvetec.outline.xml.StartTagTokenItem;
import ro.dalvetec.outline.xml.XmlTokenMaker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Inserts virtual start and end tags for what HTML leaves implied, so the outline nests as if the
 * document were well formed.
 */
public final class HtmlOutlineParser extends XmlTokenMaker {
  
	private static final Logger LOGGER = LoggerFactory.getLogger(HtmlOutlineParser.class.getName());

  @Override
	public boolean isStopType(byte type) {
		// Type 17 tokens are the tag delimiters.
		return type == 17 || super.isStopType(type);
	}
	
  @Override
  public ITokenItem[] parseLine(byte type, String text, int lineNr, int textOffs, TokenContext context) {
    ITokenItem[] items = null;
    ITokenItem currentTagItm = null;
    // A lone ">" or "/>" becomes a StartTagTokenItem, a "<...>" of 3 or more characters or a
    // "<.../>" an EmptyElementTag, and an unterminated "<x" a StartTag; anything else yields no
    // item and null is returned.
    if(type == 17){
      if(">".equals(text) || "/>".equals(text)) {
        currentTagItm = new StartTagTokenItem(textOffs, text);
      } else if(text.endsWith("/>")) {
        if(text.startsWith("<")) {
          currentTagItm = new EmptyElementTag(textOffs, text);
        }
      } else if(text.endsWith(">")) {
        if(text.length() >= 3 && text.startsWith("<")) {
          currentTagItm = new EmptyElementTag(textOffs, text);
        }
      } else if(text.length() > 1 && text.startsWith("<")) {
        currentTagItm = new StartTag(textOffs, text);
      }
    } else {
      ITokenItem[] superItems = super.parseLine(type, text, lineNr, textOffs, context);
      if(superItems != null) {
        // Only the first item from the superclass is used.
        currentTagItm = superItems[0];
      }
    }
    
    if(currentTagItm != null){
      ITokenItem[] logicOpenings = new ITokenItem[0];
      ITokenItem[] logicClosings = new ITokenItem[0];
      
      // Implied tags are computed only for non-ignorable start items with a context; otherwise the
      // result holds just the item.
      if(currentTagItm.isStart() && !currentTagItm.isIgnorable()) {
        // Now is the moment to add logic openings/closures.
        if(context != null) {
          // Both use the same context top, since neither pushes onto the context.
          logicOpenings = createImpliedOpenings(currentTagItm, textOffs, context);
          logicClosings = createImpliedClosings(currentTagItm, textOffs, context);
        }
      }
      
      // Create and fill the array.
      items = new ITokenItem[1 + logicOpenings.length + logicClosings.length];
      if(logicOpenings.length > 0) {
        System.arraycopy(logicOpenings, 0, items, 0, logicOpenings.length);
      }
      if(logicClosings.length > 0) {
        System.arraycopy(logicClosings, 0, items, logicOpenings.length, logicClosings.length);
      }
      // The TAG will be the last.
      items[items.length-1] = currentTagItm;
    }
    return items;
  }

  /**
   * Creates the logic openings.
   * 
   * @param curentTag The current TAG.
   * @param textOffs The offset of the current TAG.
   * @param context The context.
   * 
   * @return The opening tokens that are to be placed before the current TAG token.
   */
  private ITokenItem[] createImpliedOpenings(
      ITokenItem curentTag, int textOffs, TokenContext context) {
    List<ITokenItem> implied = new ArrayList<ITokenItem>();
    
    if(LOGGER.isDebugEnabled()) {
      LOGGER.debug("Check 4 starts: " + curentTag.getName());
    }
    
    // Check all logic rules for freshly added tag --------------------
    ImpliedParentRules apr = ImpliedParentRules.getInstance();
    List<TagSpec> impliedParents = null;
    List<String> parentStack = null; 
    
    // For new Tags check what should be the parents ------------------
    parentStack = new ArrayList<String>();
    // Prepending while walking up gives names root first, e.g. [html, body], as findImpliedParents
    // expects.
    ITokenItem parent = context.getCurrent();
    while(parent != null) {
      parentStack.add(0, parent.getName());
      parent = parent.getParent();
    }
    impliedParents = apr.findImpliedParents(parentStack, curentTag.getName());
    if(impliedParents != null && !impliedParents.isEmpty()) {
      // Add the implied parents as logical start or end tags.
      for(TagSpec elem : impliedParents) {
        if(elem.isStart) {
          // Logical tags share the current tag's offset and have zero length, so they sit just
          // before it.
          ITokenItem logicalStartTag = new LogicalStartTag(textOffs, "<" + elem.tagName + '>');
          implied.add(logicalStartTag);
        } else {
          ITokenItem logicalEndTag = new LogicalEndTag(textOffs, "</" + elem.tagName + '>');
          implied.add(logicalEndTag);
        }
      }
      
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("Openings: " + implied);
      }
    }
    
    return implied.toArray(new ITokenItem[0]);
  }
  
  /**
   * Creates the logic closings.
   * 
   * @param curentTag The current TAG.
   * @param textOffs The offset of the current TAG.
   * @param context The context.
   * 
   * @return The closing tokens that are to be placed before the current TAG token.
   */
  private ITokenItem[] createImpliedClosings(
      ITokenItem curentTag, int textOffs, TokenContext context) {
    List<ITokenItem> implied = new ArrayList<ITokenItem>();
    
    if(LOGGER.isDebugEnabled()) {
      LOGGER.debug("Check 4 closures: " + curentTag.getName());
    }
    
    // Start with the parent under which the current tag would be placed
    ITokenItem parent = context.getCurrent();
    
    // Now start looking for closures
    boolean continueChecks = true;
    
    AutoCloseRules parser = AutoCloseRules.getInstance();
    
    // Loop starting with the current parent up to the ROOT.
    while(parent != null){
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("Parent: " + parent);
      }
      CloseOutcome outcome = parser.closeRuleFor(parent.getName(), curentTag.getName());
      
      if(outcome.getMustClose()){
        if(LOGGER.isDebugEnabled()) {
          LOGGER.debug("Should be closed !");
        }
        
        // Add a logical closing for the parent
        implied.add(new LogicalEndTag(textOffs, "</" + parent.getName() + '>'));
      }
      
      // Parents with no rule give continue-without-close, so only a stop rule or the root ends the
      // walk.
      continueChecks = outcome.getContinuing();
      if(!continueChecks){
        break;
      }
      parent = parent.getParent();
    }
    
    return implied.toArray(new ITokenItem[0]);
  }
  
  
  /**
   * @see ro.dalvetec.outline.xml.XmlTokenMaker#applyMarker(ro.dalvetec.syntaxhighlight.marker.TokenMarker, ro.dalvetec.outline.TokenContext)
   */
  @Override
  public boolean applyMarker(TokenMarker rule, TokenContext tokenContext) {
    // An unmatched start tag on top of the context makes the marker apply even when the superclass
    // found no match.
    boolean found = super.applyMarker(rule, tokenContext);
    ITokenItem peek = tokenContext.getCurrent();
    if(! found && peek != null) {
      ITokenItem pairedToken = peek.getMatchingTokenItem();
      if(peek.isStart() && pairedToken == null) {
      	// An unmatched start tag on top counts as found
        found = true;
      }
    }
    return found;
  }

}
