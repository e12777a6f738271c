package ro.dalvetec.outline.html;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules for implied parents.
 * 
 * A HTML tag is placed under an <html> root, and under a <head> or a <body>
 * depending on the tag.
 */
public class ImpliedParentRules {
  
  /**
   * Created on first request; all rules are built once in the constructor.
   */
  private static ImpliedParentRules INSTANCE = null;
  
  /**
   * Rules for direct parents.
   */
  private Map<String, List<TagSpec>> directParents = new HashMap<String, List<TagSpec>>();
  
  /**
   * Rules for the parents implied when the only parent is the <html> tag.
   */
  private Map<String, List<TagSpec>> headParents = new HashMap<String, List<TagSpec>>();
  
  /**
   * A list of tags that may stay inside the HEAD tag.
   */
  private List<String> headOnlyTags = Arrays.asList("title", "base", "link", "meta", "noscript", "script", "style", "template");

  /**
   * Get a single instance of this utility object.
   * @return the instance of the utility object.
   */
  public static ImpliedParentRules getInstance() {
    if(INSTANCE == null) {
      INSTANCE = new ImpliedParentRules();
    }
    return INSTANCE;
  }
  
  /**
   * Creates a new set of HTML rules.
   */
  private ImpliedParentRules() {
    // <head> and <body> require <html>
    directParents.put("head", Arrays.asList(
        new TagSpec("html", true)));
    // Keys are lowercase; lookups lowercase the tag name.
    directParents.put("body", Arrays.asList(
        new TagSpec("html", true)));
    // <title>, <base>, <link>, <meta>, <noscript>, <script>, <style> , <template> 
    // require <html> <head> 
    directParents.put("title", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    directParents.put("base", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    directParents.put("link", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    directParents.put("meta", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    directParents.put("noscript", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    directParents.put("script", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    directParents.put("style", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    directParents.put("template", Arrays.asList(
        new TagSpec("html", true), 
        new TagSpec("head", true)));
    
    // Direct head parents
    headParents.put("title", Arrays.asList(
        new TagSpec("head", true)));
    headParents.put("base", Arrays.asList(
        new TagSpec("head", true)));
    headParents.put("link", Arrays.asList(
        new TagSpec("head", true)));
    headParents.put("meta", Arrays.asList(
        new TagSpec("head", true)));
    headParents.put("noscript", Arrays.asList(
        new TagSpec("head", true)));
    headParents.put("script", Arrays.asList(
        new TagSpec("head", true)));
    headParents.put("style", Arrays.asList(
        new TagSpec("head", true)));
    headParents.put("template", Arrays.asList(
        new TagSpec("head", true)));
  }
  
  /**
   * Find the parents implied for a tag.
   * @param parents
   *   The names of the current parents, root first. Can be an empty list.
   * @param tagName
   *   The name of the tag.
   * @return
   *   The implied tags, or null if there are none.
   */
  public List<TagSpec> findImpliedParents(List<String> parents, String tagName) {
    List<TagSpec> implied = null;
    // Depth decides: 0 is no open parent, 1 only a root, 2 a root plus one child; deeper stacks
    // imply nothing.
    switch(parents.size()){
    case 0:
      // A listed tag gets its listed chain, any other non-html tag gets html and body, e.g. "p"
      // gives <html>, <body>; "html" itself implies nothing.
      if(!"html".equalsIgnoreCase(tagName)) {
        // Must add HTML since nowhere found
        implied = directParents.get(tagName.toLowerCase());
        if(implied == null) {
          implied = Arrays.asList(
              new TagSpec("html", true), 
              new TagSpec("body", true));
        }
      }
      break;
    case 1:
      // Applies only when the single parent is html: a head-only tag gets <head>, others <body>;
      // head and body imply nothing.
      if(!"head".equalsIgnoreCase(tagName) && !"body".equalsIgnoreCase(tagName)) {
        // Only html could be here.
        String tag1 = parents.get(0);
        if("html".equalsIgnoreCase(tag1)) {
          // now maybe it is implied by head and also body.
          implied = headParents.get(tagName.toLowerCase());
          if(implied == null) {
            // Otherwise a body is implied
            implied = Arrays.asList(
                new TagSpec("body", true));
          }
        }
      }
      break;
    case 2:
      // Index 1 is the innermost parent; under head a non-head-only tag closes it, body giving
      // [</head>] and e.g. div giving [</head>, <body>].
      String tag1 = parents.get(1);
      if("head".equalsIgnoreCase(tag1)) {
        // The head is closed if the tag is not head only
        if(!headOnlyTags.contains(tagName.toLowerCase())){
          if("body".equalsIgnoreCase(tagName)){
            implied = Arrays.asList(
                new TagSpec("head", false));
          } else {
            implied = Arrays.asList(
                new TagSpec("head", false),
                new TagSpec("body", true));
          }
        }
      }
      break;
    default:
      break;
    }
    // Null when nothing is implied; callers check both null and empty.
    return implied;
  }
}
