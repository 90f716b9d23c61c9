/*
 * Bundles five test classes into one JUnit 3 suite. A runner calls the static suite method and
 * runs ScannerTest, SpecParserTest, ScopeTest, PlausiDescriptorTest and HierarchicalPlTest in that
 * order.
 */
package de.welmetia.pleditor.generator.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Master-Test-Suite 
 */
public class AllTests {

	public static Test suite ( ) {
		TestSuite suite = new TestSuite("Test for de.welmetia.pleditor.generator.test");

		suite.addTest(new TestSuite(ScannerTest.class));
		suite.addTest(new TestSuite(SpecParserTest.class));
		suite.addTest(new TestSuite(ScopeTest.class));
		suite.addTest(new TestSuite(PlausiDescriptorTest.class));
		suite.addTest(new TestSuite(HierarchicalPlTest.class));
		
		return suite;
	}

}
