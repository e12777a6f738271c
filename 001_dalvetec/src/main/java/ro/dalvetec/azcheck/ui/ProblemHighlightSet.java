/*
 * Records, for one text component, each misspelling highlight together with its SpellProblem,
 * exposed as a Set of highlights. Entries come in only through setProblem; add ignores its
 * argument and returns false. Iteration and removal go through the key set of the backing map, so
 * the iterator's remove also drops the recorded problem, which DocumentSpellChecker relies on when
 * it clears highlights. The bulk and array operations throw IllegalStateException.
 */
package ro.dalvetec.azcheck.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.text.Highlighter;

public class ProblemHighlightSet implements Set {

    /**
     * Keyed by highlight; the value is the problem reported for that highlight's text.
     */
    private final HashMap<Highlighter.Highlight, SpellProblem> problems = new HashMap<Highlighter.Highlight, SpellProblem>();

    public void setProblem(Highlighter.Highlight h, SpellProblem error) {
        // A highlight added again replaces its earlier problem.
        problems.put(h, error);
    }

    public SpellProblem getProblem(Highlighter.Highlight hgh) {
        return problems.get(hgh);
    }

    @Override
    @Deprecated
    public boolean add(Object arg0) {
        return false;
    }

    @Override
    public boolean addAll(Collection arg0) {
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public void clear() {
        problems.clear();
    }

    @Override
    public boolean contains(Object arg0) {
        return problems.containsKey(arg0);
    }

    @Override
    public boolean containsAll(Collection arg0) {
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public boolean isEmpty() {
        return problems.isEmpty();
    }

    @Override
    public Iterator<Highlighter.Highlight> iterator() {
        return problems.keySet().iterator();
    }

    @Override
    public boolean remove(Object arg0) {
        // Reports true only when a problem was recorded for that highlight.
        return problems.remove(arg0) != null;
    }

    @Override
    public boolean removeAll(Collection arg0) {
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public boolean retainAll(Collection arg0) {
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public int size() {
        return problems.size();
    }

    @Override
    public Object[] toArray() {
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public Object[] toArray(Object[] arg0) {
        throw new IllegalStateException("Not implemented.");
    }
}
