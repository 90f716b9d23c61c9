/*
 * Chains several PlausiRuntimeIterators so their values come out one after another, in the order
 * the iterators were added. The first iterator added becomes current at once, and later ones wait
 * in iteratorStack. The class always fetches the next value ahead of time: getNext advances the
 * current iterator and switches to the next waiting one when it runs dry. hasNext only reports
 * whether that prefetch succeeded.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * This class is used to concatenate some PlausiRuntimeIterators to one
 * iterator.
 */
public class IteratorIterator implements PlausiRuntimeIterator {
    /**
     * Stack of remaining iterators.
     */
    private Stack iteratorStack = new Stack();

    /**
     * Currently processed iterator.
     */
    private PlausiRuntimeIterator currentIterator;

    /**
     * Next value to deliver.
     */
    private Value nextValue;

    /**
     * Whether another value is available.
     */
    private boolean hasNext = false;

    /**
     * Creates a new instance of IteratorIterator.
     */
    public IteratorIterator() {
        super();
        nextValue = NilValue.instance();
        currentIterator = null;
    }

    /**
     * Appends an iterator at the end of current iterator.
     * <p>
     * @param anIterator Iterator to append.
     */
    public void addIterator(final PlausiRuntimeIterator anIterator) {
        if (currentIterator == null || !hasNext) {
            // Also taken when all iterators added so far are exhausted (then none waits in the
            // stack), so an empty first iterator does not hide the ones added after it.
            currentIterator = anIterator;
            // Setting hasNext before calling getNext lets getNext clear it again when this first
            // iterator is already empty and nothing waits behind it.
            hasNext = true;
            getNext();
        } else {
            // Inserting at index 0 while getNext pops from the end makes the stack work as a
            // queue: after adding A, B and C, B is popped before C.
            iteratorStack.insertElementAt(anIterator, 0);
        }
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The value to return was fetched by the previous getNext; the following value is fetched
        // now, before this one is returned.
        Value current = nextValue;
        getNext();
        return current;
    }

    @Override
    public Variable lastVariable() throws NoSuchElementException {
        assert currentIterator != null;
        // Wenn currentIterator == null ist, kann hasNext nicht true sein!!!
        return currentIterator.lastVariable();
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRestrictions(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PlausiRuntimeIterator duplicate() {
        if (currentIterator == null) {
            throw new IllegalStateException(
                    "Iterator kann nicht dupliziert werden.");
        }
        IteratorIterator theClone = new IteratorIterator();
        theClone.addIterator(currentIterator.duplicate());
        // The waiting iterators are popped from the end of the stack, so they are copied from
        // the end as well to keep their order.
        for (int i = iteratorStack.size() - 1; i >= 0; i--) {
            theClone.addIterator(((PlausiRuntimeIterator) iteratorStack.get(i))
                    .duplicate());
        }
        return theClone;
    }

    /**
     * Retrieves next value and delivers it from next().
     */
    public void getNext() {
        if (currentIterator.hasNext()) {
            nextValue = (Value) currentIterator.next();
        } else {
            if (!iteratorStack.empty()) {
                currentIterator = (PlausiRuntimeIterator) iteratorStack.pop();
                // The recursion skips any number of empty iterators in a row, until one delivers a
                // value or the stack is empty.
                getNext();
            } else {
                hasNext = false;
            }
        }
    }
}
