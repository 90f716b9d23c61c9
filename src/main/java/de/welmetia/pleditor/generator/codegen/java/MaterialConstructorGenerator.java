/*
 * Emits the Java source of a constructor for a topic's generated material class. generate stores
 * the topic, the segment flag and the plausi in fields and writes the signature and a super(...)
 * call. It then hands each field to visitElements, which calls visitTBFeld to append one
 * assignment per field to the open constructor body. The stored fields are read by visitTBFeld, so
 * it only produces sensible output during a generate call, and the method is synchronized so that
 * concurrent calls cannot mix them. getTbClass prefixes "Material", so nested topic fields
 * instantiate material classes rather than plain topic classes.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

public class MaterialConstructorGenerator extends PlausiElementCodeGenerator
{
	/**
	 * These names appear both in the emitted parameter list and in the emitted body, so each must
	 * be spelled identically in both places or the generated class will not compile.
	 */
	private static final String PLAUSI_VAR = "plausi";
	private static final String FIELD_DESCRIPTOR_VAR = "feldDeskriptor";
	private static final String IS_REFERENCE_VAR = "isReference";

	private MetaThemenbereich topic;
	private boolean withinSegment;
	private MetaCustomPlausibilisierung plausi = null;

	public synchronized void generate(CodegenContext context, MetaThemenbereich aTopic, String topicClassName,
			boolean superIsNotBaseClass, boolean isWithinSegment, Iterator fields)
	{
		topic = aTopic;
		withinSegment = isWithinSegment;
		plausi = (MetaCustomPlausibilisierung) context.getPlausi();

		// Within a segment, the plausi instance arrives as an explicit first constructor
		// parameter. Outside a segment it is omitted, and super receives the qualified outer
		// instance PlausiClass.this instead, which only compiles if the generated class is an
		// inner class of the plausi class.
		if (withinSegment)
			defineMethod("public", "", topicClassName, new StringBuilder("").append(
					context.getPlausiClassName()).append(" ").append(PLAUSI_VAR).append(", ").append(
					"FeldDeskriptorInterface").append(" parent, ").append("FeldDeskriptor").append(" ").append(
					FIELD_DESCRIPTOR_VAR).append(", ").append("int[] indices, ").append("String materialName, ").append("String materialDSB, ").append(
					"boolean ").append(IS_REFERENCE_VAR).toString());
		else
			defineMethod("public", "", topicClassName, new StringBuilder("").append(
					"FeldDeskriptorInterface").append(" parent, ").append("FeldDeskriptor").append(" ").append(
					FIELD_DESCRIPTOR_VAR).append(", ").append("int[] indices, ").append("String materialName, ").append("String materialDSB, ").append(
					"boolean ").append(IS_REFERENCE_VAR).toString());
		indentNewLine();

		out.print("super(");
		// The plausi reference and the isReference flag are only passed to super when the
		// superclass is not the base class. For example, with superIsNotBaseClass false the
		// emitted call is super(parent, feldDeskriptor, indices, materialName, materialDSB);.
		if (superIsNotBaseClass)
		{
			if (withinSegment)
				out.print(PLAUSI_VAR);
			else
			{
				out.print(context.getPlausiClassName());
				out.print(".this");
			}

			out.print(", ");
		}

		out.print("parent, ");
		out.print(FIELD_DESCRIPTOR_VAR);
		out.print(", indices, materialName, materialDSB");
		if (superIsNotBaseClass)
		{
			out.print(", ");
			out.print(IS_REFERENCE_VAR);
		}

		out.print(");");
		indentNewLine();

		// Each field's assignment is appended inside the constructor body before
		// endMethodDefinition closes it.
		visitElements(fields);

		endMethodDefinition();
	}

	@Override
	public void visitTBFeld(MetaTBFeld anObject)
	{
		MetaCustomTBFeld aFeld = (MetaCustomTBFeld) anObject;

		// When no field references this topic, literal null is emitted for the owner and the
		// reference descriptor instead of a runtime isReference test.
		boolean isTopicNeverReferenced = ((MetaCustomThemenbereich) topic).countReferenzierendeFelder() == 0;

		indentNewLine();
		out.print("this.");
		out.print(StringHelper.getEscapedName(aFeld.getName()));
		out.print(" = ");

		int rtType;

		if (aFeld.getKlasse() instanceof MetaMerkmal)
		{
			rtType = Settings.rtTypeForILType(((MetaMerkmal) aFeld.getKlasse()).getTyp());
			// The error is reported, but generation continues and -1 is still written into the
			// emitted code.
			if (rtType == -1)
				error(aFeld, "Ungueltiger Typ fuer das Merkmal des Felds " + aFeld.getName() + ".");

			String maske = ((MetaMerkmal) aFeld.getKlasse()).getMaske();
			out.print("new ");

			// List fields wrap the variable as MaterialArray(dims, new MaterialVariable(...)), and
			// the extra closing parenthesis is added after the variable.
			if (aFeld.getListe())
			{
				out.print("MaterialArray(");

                // If field is set to "Mehrfachantworten", data model layout may be different from error array layout.
				// Therefore we need different array dimensions for the material.
                if (aFeld.getMehrfachantworten())
                    createArrayDimensions(new int[] { CodegenUtil.getMehrfachantwortTbFieldDimension(aFeld) });
				else
                    createArrayDimensions(aFeld.dimensions());
				out.print(", new ");
			}
			out.print("MaterialVariable(");
			if (isTopicNeverReferenced)
				out.print("null");
			else
			{
				out.print(IS_REFERENCE_VAR);
				out.print(" ? this : null");
			}

			out.print(", new FeldDeskriptor(");
			out.print(FIELD_DESCRIPTOR_VAR);
			out.print(".");
			out.print("getMappings");
			out.print("(), \"");
			out.print(aFeld.getName());
			out.print("\", ");
			if (isTopicNeverReferenced)
				out.print("null");
			else
			{
				out.print(IS_REFERENCE_VAR);
				out.print(" ? ");
				out.print(FIELD_DESCRIPTOR_VAR);
				out.print(" : null");
			}

			out.print(", ");
			out.print(Integer.toString(rtType));
			// The mask is only passed when it is non-empty, which selects the shorter
			// FeldDeskriptor constructor otherwise.
			if (maske != null && maske.length() > 0)
			{
				out.print(", \"");
				out.print(StringHelper.getEscapedStringValue(maske));
				out.print("\"");
			}

			// This closes the FeldDeskriptor call, then passes null as the last MaterialVariable
			// argument. A plain field therefore yields this.x = new MaterialVariable(null, new
			// FeldDeskriptor(feldDeskriptor.getMappings(), "x", null, <rtType>), null);.
			out.print("), null)");
			if (aFeld.getListe())
				out.print(")");
		}
		else
		{
			// Any class that is not a MetaMerkmal is cast to a topic, and a different kind of
			// class would throw ClassCastException here.
			MetaThemenbereich feldKlasse = (MetaThemenbereich) aFeld.getKlasse();
			if (aFeld.getListe())
			{
				out.print("new TopicMaterialArray(");
				createArrayDimensions(aFeld.dimensions());
				out.print(", ");
			}

			// Inside a segment, the nested material object is created through the plausi
			// parameter.
			if (withinSegment)
			{
				out.print(PLAUSI_VAR);
				out.print(".");
			}
			out.print("new ");
			out.print(getTbClass(feldKlasse));

			out.print("(");
			if (isTopicNeverReferenced)
				out.print("null");
			else
			{
				out.print(IS_REFERENCE_VAR);
				out.print(" ? this : null");
			}

			out.print(", new FeldDeskriptor(");
			out.print(FIELD_DESCRIPTOR_VAR);
			out.print(".");
			out.print("getMappings");
			out.print("(), \"");
			out.print(aFeld.getName());
			out.print("\", ");
			if (isTopicNeverReferenced)
				out.print("null");
			else
			{
				out.print(IS_REFERENCE_VAR);
				out.print(" ? ");
				out.print(FIELD_DESCRIPTOR_VAR);
				out.print(" : null");
			}

			// Nested topic objects always get the custom runtime type, receive materialName and
			// materialDSB from the enclosing constructor, and get true as their final argument.
			out.print(", RuntimeSettings.RT_TYPE_CUSTOM), null");
			out.print(", materialName, materialDSB, true)");

			if (aFeld.getListe())
				out.print(")");
		}

		out.print(";");
	}

	@Override
	protected String getTbClass(MetaThemenbereich aTb)
	{
		// For a topic named Adresse this yields MaterialTB_Adresse, assuming escaping leaves the
		// name unchanged.
		return new StringBuilder("Material").append(super.getTbClass(aTb)).toString();
	}
}
