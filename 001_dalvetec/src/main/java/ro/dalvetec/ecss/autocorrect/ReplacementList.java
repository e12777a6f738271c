package ro.dalvetec.ecss.autocorrect;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.options.autocorrect.ReplacementPair;

/**
 * Keeps a list of added/deleted patches for a certain language.
 */
public class ReplacementList {
  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(ReplacementList.class.getName());

  /**
   * Added replacements list.
   */
  private Set<ReplacementPair> additions;
  
  /**
   * Deleted replacements list.
   */
  private Set<ReplacementPair> deletions;
  
  
  /**
   * Constructor.
   */
  public ReplacementList() {
    // Start with empty mutable sets so that the mark methods, writeToFile and applyTo work without
    // a setter call first.
    additions = new HashSet<ReplacementPair>();
    deletions = new HashSet<ReplacementPair>();
  }
  
  
  /**
   * Constructor.
   * @param added Added replacements.
   * @param deleted Deleted replacements.
   */
  public ReplacementList(Set<ReplacementPair> added, Set<ReplacementPair> deleted) {
    // The given sets are stored by reference, not copied, so later mark calls change the caller's
    // sets. A null set fails on first use.
    this.additions = added;
    this.deletions = deleted;
  }

  /**
   * @return the addition patches Set.
   */
  public Set<ReplacementPair> getAdditions() {
    return additions;
  }

  /**
   * @param additions the added patches Set to set.
   */
  public void setAdditions(Set<ReplacementPair> additions) {
    this.additions = additions;
  }

  /**
   * @return the deletion patches Set.
   */
  public Set<ReplacementPair> getDeletions() {
    return deletions;
  }

  /**
   * @param deletions the deleted patches Set to set.
   */
  public void setDeletions(Set<ReplacementPair> deletions) {
    this.deletions = deletions;
  }

  
  /**
   * Add specified replacement pair to the addition list and
   * remove it from the deletion list.
   * @param pair The replacement pair to mark.
   */
  public void markAddition(ReplacementPair pair) {
    /* When marking for addition, the replacement must be 
     * safely removed from the deletion list (if found). */
    additions.remove(pair);
    // HashSet.add keeps an existing equal element, so the old entry is removed first to make the
    // stored instance the new pair.
    additions.add(pair);
    deletions.remove(pair);
  }
    
  
  /**
   * Add specified replacements pair to the deletion list and
   * remove it from the addition list.
   * @param pair The replacement pair to mark.
   */
  public void markDeletion(ReplacementPair pair) {  
    // The pair is recorded as deleted even if it was never in additions.
    deletions.add(pair);
    /* If a replacement is marked for deletion, it should
     * be removed from the additions list, thus it never
     * existed. */
    additions.remove(pair);
  }
  
  
  /**
   * Write the content to the specified file.
   * @param path File path.
   * @param fileName File name.
   */
  public void writeToFile(String path, String fileName) { 
    // Joins path and fileName as parent and child.
    File patchFile = new File(path, fileName);
    /* If both lists are empty, the patch file should be removed from disk. */
    if (additions.isEmpty() && deletions.isEmpty() && patchFile.exists()) {
      patchFile.delete();
      return;
    }
       
    String content = "";
    content += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<replacements>\n";
    
    // Deletions are written before additions. Order inside each group follows HashSet iteration
    // and can change between runs.
    for (ReplacementPair deletion : deletions) {
      // Escaping keeps quotes, ampersands and angle brackets from breaking the attribute values.
      String deletionFragment = "    <deletion match=\"" + BasicXmlUtil.escape(deletion.getMatch()) + "\" substitution=\"" + BasicXmlUtil.escape( deletion.getSubstitution()) + "\"/>\n";
      content += deletionFragment;
    }
    
    for (ReplacementPair addition : additions) {
      String additionFragment = "    <addition match=\"" + BasicXmlUtil.escape(addition.getMatch()) + "\" substitution=\"" + BasicXmlUtil.escape(addition.getSubstitution()) + "\"/>\n";
      content += additionFragment;      
    }
    content += "</replacements>";

    
    // The writer uses UTF-8 to match the encoding declared in the prolog.
    try(FileOutputStream fos 
        = new FileOutputStream(patchFile);
        OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
        BufferedWriter bw = new BufferedWriter(writer)){
      bw.write(content);
    } catch (IOException e) {
      // Write failures are logged as errors; the caller is not told.
      log.error("Could not write replacements file " + patchFile + ": " + e.toString(), e);
    }
  }


  @Override
  public String toString() {
    return "additions: " + additions + ", deletions: " + deletions;
  }


  /**
   * Apply the added and deleted replacements to a dictionary.
   * 
   * @param fontDictionary The dictionary to apply the replacements.
   */
  public void applyTo(Set<ReplacementPair> fontDictionary) {
    // Remove, then add, so the new instance replaces an equal entry. Deletions run after
    // additions, so a pair in both sets ends up absent.
    for (ReplacementPair addition : getAdditions()) {
      fontDictionary.remove(addition);
      fontDictionary.add(addition);
    }
    for (ReplacementPair deletion : getDeletions()) {
      fontDictionary.remove(deletion);
    }
  }
}
