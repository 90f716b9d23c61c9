/*
 * Checks the symbol-table behaviour of ScopeImpl, both alone and nested under a parent scope.
 * JUnit calls setUp before each test method, so every test starts from a fresh pair: scope1 holds
 * ID1, and scope2, built over scope1, holds ID2. The tests assert lookups, property storage and
 * the IllegalArgumentException cases for redefinition and undefined identifiers, all in one
 * namespace.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;

import junit.framework.TestCase;

/**
 * Testfaelle fuer de.welmetia.pleditor.generator.codegen.support.Scope
 */
public class ScopeTest
extends TestCase
{
    /**
     * Every define and lookup uses this one namespace, so no test covers a name looked up in a
     * namespace other than the one it was defined in.
     */
    private static final String      NAMESPACE   = "test";
    private static final String      ID1         = "ID1";
    private static final String      ID2         = "ID2";
    /**
     * One shared descriptor serves every define call; the tests check only whether a symbol
     * exists, never which descriptor it carries.
     */
    private static final SymbolDescriptor SD          = new GenericSymbolDescriptor();
    
    private Scope                    scope1      = null;
    private Scope                    scope2      = null;

    public ScopeTest(final String testName)
    {
        super(testName);
    }

    /**
     * Tester ohne Superscope.
     */
    public void test_01_nosuperscope()
    throws Exception
    {
        // A new MetaIdentifier is built instead of reusing setUp's instance, so the assertions
        // expect the scope to match identifiers by value rather than by object identity.
        final MetaIdentifier id1 = new MetaIdentifier(ID1);
        final MetaIdentifier foo = new MetaIdentifier("foo");
        
        // keine Redefinition, richtiger Namensraum:
        assertTrue(this.scope1.isDefined(id1, NAMESPACE));

        // Symbol nicht definiert:
        assertFalse(this.scope1.isDefined(foo, NAMESPACE));
        
        this.scope1.setProperty(id1, NAMESPACE, "foo", "bar");
        assertEquals("bar", this.scope1.property(id1, NAMESPACE, "foo"));
        // A property name that was never set must read back as null without an exception, as long
        // as the symbol itself is defined.
        assertNull(this.scope1.property(id1, NAMESPACE, "bar"));

        // Redefinition:
        try {
            // Defining an existing name must throw IllegalArgumentException; reaching fail means
            // the scope accepted the duplicate.
            this.scope1.define(id1, NAMESPACE, SD);
            fail("redefinition succeeded");
        }
        catch( IllegalArgumentException _e ) { /* hier gehoert's hin */ }

        // setProperty fuer undefiniertes Symbol:
        try {
            // Properties attach only to defined symbols, and reading one from an undefined symbol
            // must also throw rather than return null.
            this.scope1.setProperty(foo, NAMESPACE, "foo", "bar");
            fail("set property for undefined id succeeded");
        }
        catch( IllegalArgumentException _e ) { /* hier gehoert's hin */ }

        // property fuer undefiniertes Symbol:
        try {
            this.scope1.property(foo, NAMESPACE, "foo");
            fail("get property for undefined id succeeded");
        }
        catch( IllegalArgumentException _e ) { /* hier gehoert's hin */ }
    }
    
    /**
     * Tester mit Superscope.
     */
    public void test_02_superscope()
    throws Exception
    {
        final MetaIdentifier id1 = new MetaIdentifier(ID1);
        final MetaIdentifier id2 = new MetaIdentifier(ID2);
        final MetaIdentifier foo = new MetaIdentifier("foo");

        // keine Redefinition, richtiger Namensraum:
        assertTrue(this.scope2.isDefined(id1, NAMESPACE));
        // ID1 is visible here only through the parent scope, while ID2 is local to scope2.
        assertTrue(this.scope2.isDefined(id2, NAMESPACE));

        // Symbol nirgends definiert:
        assertFalse(this.scope2.isDefined(foo, NAMESPACE));
        
        this.scope2.setProperty(id1, NAMESPACE, "foo", "bar");
        assertEquals("bar", this.scope2.property(id1, NAMESPACE, "foo"));

        this.scope2.setProperty(id2, NAMESPACE, "foo", "bar");
        assertEquals("bar", this.scope2.property(id2, NAMESPACE, "foo"));

        assertNull(this.scope2.property(id1, NAMESPACE, "bar"));
        assertNull(this.scope2.property(id2, NAMESPACE, "bar"));

        // Redefinition:
        try {
            // Redefinition must be rejected even though the existing ID1 lives in the parent, so a
            // child cannot shadow a parent's symbol in the same namespace.
            this.scope2.define(id1, NAMESPACE, SD);
            fail("redefinition succeeded");
        }
        catch( IllegalArgumentException _e ) { /* hier gehoert's hin */ }

        try {
            this.scope2.define(id2, NAMESPACE, SD);
            fail("redefinition succeeded");
        }
        catch( IllegalArgumentException _e ) { /* hier gehoert's hin */ }

        // setProperty fuer undefiniertes Symbol:
        try {
            // foo is defined in neither scope, so the lookup through the parent must fail as well
            // and both calls must throw.
            this.scope2.setProperty(foo, NAMESPACE, "foo", "bar");
            fail("set property for undefined id succeeded");
        }
        catch( IllegalArgumentException _e ) { /* hier gehoert's hin */ }

        // property fuer undefiniertes Symbol:
        try {
            this.scope2.property(foo, NAMESPACE, "foo");
            fail("get property for undefined id succeeded");
        }
        catch( IllegalArgumentException _e ) { /* hier gehoert's hin */ }
    }
    
    @Override
    protected void setUp()
    {
        this.scope1 = new ScopeImpl();
        
        final MetaIdentifier id1 = new MetaIdentifier(ID1);
        this.scope1.define(id1, NAMESPACE, SD);

        // Passing scope1 makes it the enclosing scope; ID1 must already be defined there for
        // test_02's inherited-lookup assertions to hold.
        this.scope2 = new ScopeImpl(this.scope1);

        final MetaIdentifier id2 = new MetaIdentifier(ID2);
        this.scope2.define(id2, NAMESPACE, SD);
    }
}
