/*
 * Walks an Array's elements in row-major order, innermost dimension fastest, and hands them out as
 * Variable objects. Each dimension has a strategy yielding its next index: plain increment, or
 * values taken from a restricting iterator given through setRestrictions. The first hasNext or
 * nextVariable call runs initIteration, and each call then prefetches the following element into
 * nextElement, so hasNext turns false once none is found.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator implements PlausiRuntimeIterator {
	
	private Object nextElement;
	private Object currentElement;
	private PlausiRuntimeContext context;
	private boolean hasNext = true;
	private Array myArray = null;
	/**
	 * Position to fetch after nextElement, not the position of nextElement itself; null until
	 * initIteration runs.
	 */
	private int[] nextIndices;
	private IndexDeterminationStrategy[] strategies;
	
	/**
	 * Restricting iterators by dimension number; a missing or null entry means every index of that
	 * dimension is visited.
	 */
	private PlausiRuntimeIterator[] dimensionIterators = new PlausiRuntimeIterator[]{};
	
	public ArrayIterator(Array anArray, PlausiRuntimeContext aContext) {
		myArray = anArray;
		context = aContext;
		nextElement = null;
		currentElement = null;
		nextIndices = null;
		strategies = null;
	}

	public Object next() throws NoSuchElementException {
		return nextVariable().get(context);
	}
	
	public Variable nextVariable() throws NoSuchElementException {
		if (nextIndices == null) {
			initIteration();
		}
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		currentElement = nextElement;
		getNext();
		if (!(currentElement instanceof Variable)) {
			throw new RuntimeException ("Das nächste Element ist keine Variable.");
		}
		return (Variable) currentElement;
	}
	
	public Variable lastVariable() throws NoSuchElementException {
		if (currentElement == null) {
			throw new IllegalStateException ("Der Iterator wurde noch nicht benutzt.");
		}
		assert (currentElement instanceof Variable);
		return (Variable) currentElement;
		
	}

	public boolean hasNext() {
		if (nextIndices == null) {
			initIteration();
		}
		return hasNext;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public void setRestrictions(Object iterators) {
		dimensionIterators = (PlausiRuntimeIterator[]) iterators;				
	}

	/**
	 * The copy shares array, context and restrictions but starts from the beginning, since it sets
	 * up its own indices on first use.
	 */
	public PlausiRuntimeIterator duplicate() {
		ArrayIterator theClone = new ArrayIterator (myArray, context);
		
		if (dimensionIterators.length > 0) {
			theClone.setRestrictions(dimensionIterators);
		}
		
		return theClone;
	}


	/**
	 * If the innermost index is below its length the element is fetched and that index advanced;
	 * otherwise the nearest outer dimension that can still advance is moved, inner dimensions
	 * restart with fresh strategies, and the method recurses. For lengths {2,3}, after [0,2] is
	 * read the inner index is 3, so the outer moves to 1 and the inner restarts at 0.
	 */
	private void getNext() {
		int lastIndex = nextIndices.length - 1;

		if (nextIndices[lastIndex] < myArray.getLengthOfDimension(context, subArray(nextIndices, lastIndex))) {
			nextElement = myArray.getElement(context, nextIndices);

			nextIndices[lastIndex] = strategies[lastIndex].nextIndex(nextIndices[lastIndex]);
		} else {
			// Advance the next outer dimension and restart all inner dimensions
			for (int i = lastIndex; i >= 0; i--) {
				if (nextIndices[i] < myArray.getLengthOfDimension(context, subArray(nextIndices, i)) - 1) {
					nextIndices[i] = strategies[i].nextIndex(nextIndices[i]);
					if (nextIndices[i] == Integer.MAX_VALUE) {
						continue;
					}
					
					for (int j = i + 1; j < nextIndices.length; j++) {
						
						strategies[j] = indexStrategyForDimension(j);
						
						nextIndices[j] = strategies[j].nextIndex(-1);					
					}
					
					getNext();
					return;
				}
			}
			
			nextElement = null;
			hasNext = false;
		}
	}
	
	private IndexDeterminationStrategy indexStrategyForDimension(int dimension) {
		IndexDeterminationStrategy strategy = null;
		
		if (dimensionIterators.length > dimension) {
			if (dimensionIterators[dimension] != null) {						
				strategy = new IndexFromIteratorStrategy(dimensionIterators[dimension]);
			} else {
				strategy = new IncrementIndexStrategy();
			}		
		} else {
			strategy = new IncrementIndexStrategy();
		}
		
		return strategy;
	}
	
	
	/**
	 * An array without dimensions is walked as if it had one. Each dimension starts at
	 * nextIndex(-1), which is 0 for increments.
	 */
	private void initIteration() {
		int dimensions = 1;
		
		if (myArray.getDimension() != null) {
			dimensions = myArray.getDimension().length;
		}
		
		nextIndices = new int[dimensions];
		strategies  = new IndexDeterminationStrategy[dimensions];
		
		for (int i = 0; i < dimensions; i++) {
			strategies[i] = indexStrategyForDimension(i);
			
			nextIndices[i] = strategies[i].nextIndex(-1);
		}
		
		getNext();
	}
	
	private int[] subArray(final int[] array, final int length) {
		if (length > array.length) {
			throw new IllegalArgumentException("Die angegebene Länge " + length
					+ " übersteigt die Länge des Arrays " + array.length);
		}
		
		int[] arrayNew = new int[length];
		
		for (int i = 0; i < length; i++) {
			arrayNew[i] = array[i];
		}
		
		return arrayNew;
	}
	
	
	
	private interface IndexDeterminationStrategy {
		public int nextIndex(int currentIndex);
	}
	
	private class IncrementIndexStrategy implements IndexDeterminationStrategy {
		public int nextIndex(int currentIndex) {
			return currentIndex + 1;
		}
	}
	
	/**
	 * Each strategy works on its own duplicate of the restricting iterator; a restarted dimension
	 * builds a new strategy and so a new duplicate.
	 */
	private class IndexFromIteratorStrategy implements IndexDeterminationStrategy {
		private Iterator it;
		
		public IndexFromIteratorStrategy(PlausiRuntimeIterator it) {
			this.it = it.duplicate();
		}
		
		// Iterator values are 1-based; the result is 0-based
		public int nextIndex(int currentIndex) {
			// The current index is ignored. A value of 3.0 yields 2, while 2.5 truncates to 2,
			// leaves a difference and is rejected.
			if (it.hasNext()) {
				double nextValue = ((Value) it.next()).asDouble();
				int    nextIndex = (int) nextValue;
				
				if (nextIndex - nextValue == 0) {
					return nextIndex - 1;
				} else {
					throw new IllegalArgumentException("Kein ganzzahliger Index.");
				}
			}
			
			// Integer.MAX_VALUE is never below a dimension length, so getNext treats this
			// dimension as finished.
			return Integer.MAX_VALUE;
		}
	}
}
