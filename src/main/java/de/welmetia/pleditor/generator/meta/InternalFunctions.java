/*
 * Builds one function description for each public static method of FunctionLib, so the checking
 * language can treat the runtime library's methods as built-in functions. Reflection runs once, in
 * the private constructor behind the synchronized singleton accessor. The results go into a name
 * map, used for membership checks, and into an array sorted by name, returned by allFunctions. For
 * each function, createFunction builds the parameter list and also a MetaProgram specification
 * with an empty body.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.runtime.Array;
import de.welmetia.pleditor.generator.runtime.FunctionLib;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Die eingebauten Funktionen der Pruefsprache: je oeffentlicher statischer
 * Methode von <code>FunctionLib</code> eine <code>MetaCustomFunktion</code>.
 * Ihre Parameter sind die der Methode nach dem Laufzeitkontext; ein
 * <code>Array</code>-Parameter ist ein Listenparameter.
 */
public class InternalFunctions {

	/**
	 * Created lazily by instance(); every caller shares this one object and its tables.
	 */
	private static InternalFunctions instance = null;

	/** Die Funktionen nach Namen sortiert. */
	private MetaCustomFunktion[] functions;

	/** Name -> Funktion */
	private Hashtable functionsByName = new Hashtable();

	/**
	 * The method is synchronized, so concurrent first calls still run the reflection only once.
	 */
	public static synchronized InternalFunctions instance() {
		if (instance == null) {
			instance = new InternalFunctions();
		}
		return instance;
	}

	private InternalFunctions() {
		Vector result = new Vector();
		// getDeclaredMethods returns only methods declared in FunctionLib itself, in no fixed
		// order, so the array is sorted afterwards.
		Method[] methods = FunctionLib.class.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			int modifiers = methods[i].getModifiers();
			// Only methods that are both public and static count; instance or non-public helpers
			// in FunctionLib are ignored.
			if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
				MetaCustomFunktion function = createFunction(methods[i]);
				result.add(function);
				functionsByName.put(function.getName(), function);
			}
		}
		functions = (MetaCustomFunktion[]) result.toArray(new MetaCustomFunktion[result.size()]);
		// Sorting by name with String.compareTo gives case-sensitive ordering, so uppercase names
		// come before lowercase ones.
		Arrays.sort(functions, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((MetaCustomFunktion) o1).getName().compareTo(((MetaCustomFunktion) o2).getName());
			}
		});
	}

	private MetaCustomFunktion createFunction(Method method) {
		MetaCustomFunktion function = new MetaCustomFunktion();
		function.setName(method.getName());
		function.setId(method.getName());
		MetaProgram spez = new MetaProgram(method.getName(), new MetaStatementSequence());
		spez.setHasToReturnValue(true);
		// erster Parameter ist der Laufzeitkontext
		Class[] types = method.getParameterTypes();
		// The index starts at 1 because the first Java parameter is the runtime context, not a
		// language argument. Example: a method (context, Array, String) yields parameter1 as a
		// list and parameter2 as a scalar. A method with at most one parameter yields no
		// parameters.
		for (int i = 1; i < types.length; i++) {
			MetaCustomParameter param = new MetaCustomParameter();
			param.setName("parameter" + i);
			if (Array.class.isAssignableFrom(types[i])) {
				// A single dimension of -1 marks one open-length dimension, written as "N" in the
				// parameter.
				int[] dimensions = new int[] {-1};
				param.setListe(true);
				param.setDimension("N");
				param.setDimensions(dimensions);
				spez.addParameter(new MetaProgramParameter(new MetaIdentifier(param.getName()), dimensions));
			} else {
				spez.addParameter(new MetaProgramParameter(new MetaIdentifier(param.getName())));
			}
			function.addToParameter(param);
		}
		function.setMetaSpezifikation(spez);
		return function;
	}

	/**
	 * Alle eingebauten Funktionen, nach Namen sortiert.
	 */
	public MetaCustomFunktion[] allFunctions() {
		return functions;
	}

	public boolean isInternalFunction(String name) {
		return name != null && functionsByName.containsKey(name);
	}

	/**
	 * true, wenn der Funktionsbezeichner ein einfacher Name einer eingebauten
	 * Funktion ist.
	 */
	public boolean identifiesInternalFunction(MetaFunctionIdentifier function) {
		// Only a plain identifier matches; a qualified or structured function reference is never
		// taken as built-in.
		return function != null
				&& function.adaptedObject() instanceof MetaIdentifier
				&& isInternalFunction(((MetaIdentifier) function.adaptedObject()).value());
	}
}
