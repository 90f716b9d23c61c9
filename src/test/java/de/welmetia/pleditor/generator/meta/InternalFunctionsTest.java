/*
 * Cross-checks InternalFunctions against FunctionLib by reflection. Every public static method of
 * FunctionLib must be known by name, through a function identifier and in allFunctions, with a
 * matching parameter count and list flags. allFunctions must hold nothing beyond these methods.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.runtime.Array;
import de.welmetia.pleditor.generator.runtime.FunctionLib;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import junit.framework.TestCase;

public class InternalFunctionsTest extends TestCase {

	public void testKenntJedeFunktionDerFunctionLib() {
		InternalFunctions functions = InternalFunctions.instance();
		Method[] methods = FunctionLib.class.getDeclaredMethods();
		int anzahl = 0;
		for (int i = 0; i < methods.length; i++) {
			// Private and instance methods are skipped and not counted.
			if (!Modifier.isPublic(methods[i].getModifiers()) || !Modifier.isStatic(methods[i].getModifiers())) {
				continue;
			}
			anzahl++;
			String name = methods[i].getName();
			assertTrue(name, functions.isInternalFunction(name));
			assertTrue(name, functions.identifiesInternalFunction(new MetaFunctionIdentifier(new MetaIdentifier(name))));
			// If no entry matches, function stays null and the next assertion throws
			// NullPointerException; if there are duplicates, the last match wins.
			MetaCustomFunktion function = null;
			for (int j = 0; j < functions.allFunctions().length; j++) {
				if (functions.allFunctions()[j].getName().equals(name)) {
					function = functions.allFunctions()[j];
				}
			}
			// Parameter ohne den Laufzeitkontext, Array-Parameter als Liste
			Class[] types = methods[i].getParameterTypes();
			// The first Java parameter is left out, so a method taking (context, a, b) must
			// declare two parameters.
			assertEquals(name, types.length - 1, function.sizeOfParameter());
			assertEquals(name, types.length - 1, function.getMetaSpezifikation().numberOfParameters());
			for (int j = 1; j < types.length; j++) {
				// Java parameter j maps to index j - 1, and it must be flagged as a list exactly
				// when its type is Array or a subtype.
				assertEquals(name, Array.class.isAssignableFrom(types[j]), function.getFromParameter(j - 1).getListe());
			}
		}
		// Because every counted method was found, equal counts mean allFunctions has no extra
		// entries.
		assertEquals(anzahl, functions.allFunctions().length);
		assertFalse(functions.isInternalFunction("KEINE_FUNKTION"));
		assertFalse(functions.identifiesInternalFunction(new MetaFunctionIdentifier(new MetaIdentifier("KEINE_FUNKTION"))));
	}
}
