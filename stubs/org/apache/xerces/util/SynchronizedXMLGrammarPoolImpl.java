package org.apache.xerces.util;

import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;

/**
 * Stand-in for the synchronized grammar pool of the editor's own Xerces build, which the published
 * Xerces-J lacks: Xerces' {@link XMLGrammarPoolImpl} whose methods are synchronized on the pool, so
 * that several threads (a preparser and the parsers validating against its grammars, or a
 * subclass that filters what is kept) may share one pool.
 */
public class SynchronizedXMLGrammarPoolImpl extends XMLGrammarPoolImpl {

  /**
   * A pool of the default size.
   */
  public SynchronizedXMLGrammarPoolImpl() {
    super();
  }

  /**
   * A pool of the given initial size.
   *
   * @param initialCapacity The size of its table.
   */
  public SynchronizedXMLGrammarPoolImpl(int initialCapacity) {
    super(initialCapacity);
  }

  /**
   * @see XMLGrammarPoolImpl#retrieveInitialGrammarSet(String)
   */
  @Override
  public synchronized Grammar[] retrieveInitialGrammarSet(String grammarType) {
    return super.retrieveInitialGrammarSet(grammarType);
  }

  /**
   * @see XMLGrammarPoolImpl#retrieveGrammar(XMLGrammarDescription)
   */
  @Override
  public synchronized Grammar retrieveGrammar(XMLGrammarDescription desc) {
    return super.retrieveGrammar(desc);
  }

  /**
   * @see XMLGrammarPoolImpl#cacheGrammars(String, Grammar[])
   */
  @Override
  public synchronized void cacheGrammars(String grammarType, Grammar[] grammars) {
    super.cacheGrammars(grammarType, grammars);
  }

  /**
   * @see XMLGrammarPoolImpl#putGrammar(Grammar)
   */
  @Override
  public synchronized void putGrammar(Grammar grammar) {
    super.putGrammar(grammar);
  }

  /**
   * @see XMLGrammarPoolImpl#getGrammar(XMLGrammarDescription)
   */
  @Override
  public synchronized Grammar getGrammar(XMLGrammarDescription desc) {
    return super.getGrammar(desc);
  }

  /**
   * @see XMLGrammarPoolImpl#removeGrammar(XMLGrammarDescription)
   */
  @Override
  public synchronized Grammar removeGrammar(XMLGrammarDescription desc) {
    return super.removeGrammar(desc);
  }

  /**
   * @see XMLGrammarPoolImpl#containsGrammar(XMLGrammarDescription)
   */
  @Override
  public synchronized boolean containsGrammar(XMLGrammarDescription desc) {
    return super.containsGrammar(desc);
  }

  /**
   * @see XMLGrammarPoolImpl#lockPool()
   */
  @Override
  public synchronized void lockPool() {
    super.lockPool();
  }

  /**
   * @see XMLGrammarPoolImpl#unlockPool()
   */
  @Override
  public synchronized void unlockPool() {
    super.unlockPool();
  }

  /**
   * @see XMLGrammarPoolImpl#clear()
   */
  @Override
  public synchronized void clear() {
    super.clear();
  }
}
