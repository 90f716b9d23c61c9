/*
 * Writes a PL function as a function element after rejecting null arguments. The start tag holds
 * name, state, id, function type, definition and return type. Properties and object context
 * follow, then one parameter entry per parameter, and finally the statements as a CDATA code
 * block.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

public class FunktionXmlGenerator
	extends AbstractXmlGenerator
{

	public void printFunktion(PrintStream out, MetaCustomFunktion obj, String indentation)
	{
		// All three arguments are checked before any output, so a null throws
		// IllegalArgumentException without leaving a half-written element on the stream.
		if (out == null)
		{
			throw new IllegalArgumentException("Ausgabeobjekt muss angegeben werden.");
		}
		if (obj == null)
		{
			throw new IllegalArgumentException("PLFunktion muss angegeben werden.");
		}
		if (indentation == null)
		{
			throw new IllegalArgumentException("Einrücken muss angegeben werden.");
		}

		out.print(indentation + "<" + Tags.printTag("function"));
		printNameStateIdAttribute(out, obj);

		// Type and return type are converted from the object's internal codes by
		// MetaToXmlConverter and are not written raw.
		printAttribut(out, "type", MetaToXmlConverter.getFunctionType(obj.getFunctionType()) );
		printAttribut(out, "definition", obj.getArt());
		printAttribut(out, "returntype", MetaToXmlConverter.getFieldtype(obj.getRueckgabeTyp()));

		out.println(">");

		String ab1 = indentation(indentation, 1);
		printProperties(out, obj, ab1);
		printObjectContext(out, obj, ab1);

		Iterator params = obj.getParameter();
		// One parameter generator serves all parameters, printed in iterator order; a null
		// iterator writes none.
		ParameterXmlGenerator parameterXmlGenerator = new ParameterXmlGenerator();
		while (params != null && params.hasNext())
		{
			MetaPLParameter param = (MetaPLParameter)params.next();

			parameterXmlGenerator.printParameter(out, ab1, param.getName(), param.getTyp(),
												param.getLaenge(), param.getDimension(), param.getBeschreibung());
		}

		printCDATA(out, Tags.printTag("code"), obj.getAnweisungen(), ab1);

		out.println(indentation + "</" + Tags.printTag("function") + ">");
	}
}
