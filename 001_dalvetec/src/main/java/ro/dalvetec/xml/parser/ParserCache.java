/*
 * Holds a Xerces entity manager and grammar pool that parsers can share, gated by three flags
 * fixed at construction. Each setter stores its value only when its flag is on, so a disabled slot
 * stays null; the reusable flag is only reported back.
 */
package ro.dalvetec.xml.parser;

import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.xni.grammars.XMLGrammarPool;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorComponent;

public class ParserCache extends XmlEditorComponent  {
  
  private XMLEntityManager entityManager;
  private XMLGrammarPool grammarPool;
  
  private final boolean grammarPoolEnabled;
  private final boolean entityManagerEnabled;
  private final boolean reusable;
  
  public ParserCache(boolean grammarPoolEnabled, boolean entityManagerEnabled, boolean reusable) {
    this.grammarPoolEnabled = grammarPoolEnabled;
    this.entityManagerEnabled = entityManagerEnabled;
    this.reusable = reusable;
  }
  
  public XMLGrammarPool getGrammarPool() {
    return grammarPool;
  }
  
  public void setGrammarPool(XMLGrammarPool grammarPool) {
    // When the pool is disabled the argument is silently dropped and getGrammarPool keeps
    // returning null.
    if (grammarPoolEnabled) {
      this.grammarPool = grammarPool;
    }
  }
  
  public XMLEntityManager getEntityManager() {
    return entityManager;
  }
  
  public void setEntityManager(XMLEntityManager entityManager) {
    // Same gate as the grammar pool: a disabled entity manager is never stored.
    if (entityManagerEnabled) {
      this.entityManager = entityManager;
    }
  }
  
  public boolean isReusable() {
    return reusable;
  }
  
  public boolean isGrammarPoolEnabled() {
    return grammarPoolEnabled;
  }
  
  public boolean isEntityManagerEnabled() {
    return entityManagerEnabled;
  }
  
  public void resetEntityManager() {
    if (entityManager != null) {
      entityManager.reset();
    }
  }
  
  @Override
  public void reset() {
    // Resets the entity manager's state, then empties the pool; each step is skipped when that
    // slot was never set.
    resetEntityManager();
    if (grammarPool != null) {
      grammarPool.clear();
    }
  }

}
