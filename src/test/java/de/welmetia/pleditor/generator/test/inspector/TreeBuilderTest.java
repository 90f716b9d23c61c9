/*
 * Parses a small spec-language program and checks that the inspector's tree shows the ALLE index
 * of an array access as that node's only child.
 */
package de.welmetia.pleditor.generator.test.inspector;

import java.io.StringReader;

import javax.swing.tree.DefaultMutableTreeNode;

import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.parser.speclanguage.Parser;
import de.welmetia.pleditor.generator.parser.speclanguage.Scanner;
import junit.framework.TestCase;

/** Der Baum des Syntaxbaum-Inspektors, wie ihn "parse sourcecode" baut. */
public class TreeBuilderTest extends TestCase {

	public void testAlleIndexIsNodeOfArrayAccess() throws Exception {
		String source = "VAR s\ns := SUMME Monat[ALLE].Gaeste\nGIB s AUS\n";
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) TreeBuilder
				.createTree(Parser.parse(new Scanner(new StringReader(source)))).getRoot();
		DefaultMutableTreeNode array = null;
		// Depth-first traversal keeps the last MetaArrayAccess node found; the source contains
		// just one.
		for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() instanceof MetaArrayAccess) {
				array = node;
			}
		}
		assertNotNull(array);
		// The ALLE index is the array access's only child node.
		assertEquals(1, array.getChildCount());
		assertEquals("ALLE", array.getChildAt(0).toString());
	}
}
