/*
 * Exercises AbstractElementVisitor in two ways. An anonymous subclass records identifier and
 * number values to show how visitElements walks an iterator. A small hand-built program checks
 * whether containsHierarchicalFunction finds a for-each index operator used as an array subscript
 * inside a context operator.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import junit.framework.TestCase;

public class AbstractElementVisitorTest extends TestCase {

	public void testVisitElementsVisitsEachElementAndSkipsNulls() {
		final List visited = new ArrayList();
		// Only these two visit methods record anything; other element kinds fall through to the
		// base class.
		AbstractElementVisitor visitor = new AbstractElementVisitor() {
			@Override
			public void visitIdentifier(MetaIdentifier anIdentifier) {
				visited.add(anIdentifier.value());
			}

			@Override
			public void visitNumber(MetaNumber aNumber) {
				visited.add(aNumber.getMyStringValue());
			}
		};
		// The null between the two elements must be skipped, and a null iterator on the next call
		// must be ignored without throwing. Together they leave exactly "a" then "7".
		visitor.visitElements(Arrays.asList(new MetaIdentifier("a"), null, new MetaNumber("7")).iterator());
		visitor.visitElements(null);
		assertEquals(Arrays.asList("a", "7"), visited);
	}

	public void testContainsHierarchicalFunctionFindsAlleInsideGlobal() {
		Vector alle = new Vector();
		alle.add(new MetaFactor(new MetaForEachIndexOperator()));
		MetaFactor globalAlle = new MetaFactor(new MetaContextOperator(1,
				new MetaFactor(new MetaArrayAccess(new MetaIdentifier("a"), alle))));
		// With the for-each index operator as subscript inside the context operator, the program
		// counts as hierarchical.
		assertTrue(programReturning(globalAlle).containsHierarchicalFunction());

		Vector eins = new Vector();
		eins.add(new MetaFactor(new MetaLiteralAccess(new MetaNumber("1"))));
		MetaFactor globalEins = new MetaFactor(new MetaContextOperator(1,
				new MetaFactor(new MetaArrayAccess(new MetaIdentifier("a"), eins))));
		// The same structure with the literal 1 as subscript must not count.
		assertFalse(programReturning(globalEins).containsHierarchicalFunction());
	}

	/**
	 * Wraps the value in a return statement as the only statement of a program named "test".
	 */
	private MetaProgram programReturning(MetaFactor aValue) {
		MetaStatementSequence statements = new MetaStatementSequence();
		statements.addStatement(new MetaReturnStatement(aValue));
		return new MetaProgram("test", statements);
	}
}
