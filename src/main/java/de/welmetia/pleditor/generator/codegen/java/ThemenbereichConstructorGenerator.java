/*
 * Prints the Java constructor of a generated topic class: the parameter list, a super call, then
 * one assignment per element of the topic, each produced by a visitor callback. generate stores
 * the context, the topic and the segment flag in fields before visiting, and the callbacks read
 * them, so they only give correct output during a generate call; generate is synchronized because
 * this state belongs to the instance. Topic fields become nested topic instances or feature
 * variables wrapped in runtime descriptors. Material references become assignments from material
 * variables, and variables and initial values become global holders.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

public class ThemenbereichConstructorGenerator extends
		PlausiElementCodeGenerator {

	private static final String PLAUSI_VAR = "plausi";

	private static final String FIELD_DESCRIPTOR_VAR = "feldDeskriptor";

	private CodegenContext context;
	private MetaThemenbereich topic;
	/**
	 * When true, the generated class reaches the plausi instance through the constructor parameter
	 * named by PLAUSI_VAR rather than through <plausi class>.this.
	 */
	private boolean withinSegment;


	/**
	 * Erzeugt den Konstruktor des Themenbereichs, der die Instanzvariablen
	 * des Themenbereichs initialisiert.
	 */
	public synchronized void generate(CodegenContext aContext, MetaThemenbereich aTopic,
			String topicClassName, boolean superIsNotBaseClass,boolean withinSegment, Iterator fields) {
		context = aContext;
		topic = aTopic;
		this.withinSegment = withinSegment;
	
		// Segment constructors take the plausi instance as an extra first parameter; the other
		// form reaches that instance as the enclosing instance, <plausi class>.this.
		if (withinSegment) {
			defineMethod("public", "", topicClassName, aContext.getPlausiClassName() + " " + PLAUSI_VAR + ", " + Settings.FIELD_DESCRIPTOR_IFC + " parent, "
					+ Settings.FIELD_DESCRIPTOR + " " + FIELD_DESCRIPTOR_VAR + ", int[] indices");
		} else {
			defineMethod("public", "", topicClassName, Settings.FIELD_DESCRIPTOR_IFC + " parent, "
					+ Settings.FIELD_DESCRIPTOR + " " + FIELD_DESCRIPTOR_VAR + ", int[] indices");
		}
		indentNewLine();

		out.print("super(");

		// Only a superclass other than the base class receives the plausi instance; outside a
		// segment this prints, for example, super(<plausi class>.this, parent, feldDeskriptor,
		// indices);.
		if (superIsNotBaseClass) {
			if (withinSegment)
				out.print(PLAUSI_VAR);
			else {
				out.print(context.getPlausiClassName());
				out.print(".this");
			}
			out.print(", ");
		}
		out.print("parent, ");
		out.print(FIELD_DESCRIPTOR_VAR);
		out.print(", indices");
		out.print(");");

		// Breaks the line after the super call only when at least one element will be visited.
		if (fields.hasNext())
			indentNewLine();

		visitElements(fields);

		endMethodDefinition();
	}

	/** {@inheritDoc} */
	public void visitTBFeld(MetaTBFeld anObject) {
		MetaCustomTBFeld aFeld;
		boolean isRootTopic;

		aFeld = (MetaCustomTBFeld) anObject;

		// In the generated call, fields of the root topic get null for both the parent object and
		// the parent descriptor, while fields of nested topics get this and feldDeskriptor.
		isRootTopic = topic == ((MetaCustomPlausibilisierung) context
				.getPlausi()).rootThemenbereich();
		
		indentNewLine();

		out.print("this.");
		out.print(StringHelper.getEscapedName(aFeld.getName()));

		out.print(" = ");
		if (aFeld.getKlasse() instanceof MetaMerkmal) {
			out.print("new ");
			MetaMerkmal aMerkmal = (MetaMerkmal) aFeld.getKlasse();
			int rtType = Settings.rtTypeForILType(aMerkmal.getTyp());
			// An unknown feature type is reported, but output continues, so the generated call
			// then carries -1 as its type.
			if (rtType ==  -1)
					error(aFeld, "Ungueltiger Typ fuer das Merkmal des Felds "+aFeld.getName()+".");
			
			// List fields wrap the FeatureVariable in a FeatureArray, and their dimensions are
			// printed twice: once for the array and once for the descriptor. Multiple-answer
			// fields use a single dimension computed by CodegenUtil instead of the declared ones.
			if (aFeld.getListe()) {
				out.print("FeatureArray(");
				if (aFeld.getMehrfachantworten()) {
					createArrayDimensions(new int[] { CodegenUtil.getMehrfachantwortTbFieldDimension(aFeld)});
				} else {		
					createArrayDimensions(aFeld.dimensions());
				}
				out.print(", new ");			
			}
			
			// For a non-list field alter of a nested topic with runtime type 5 and no mask, the
			// output reads: this.alter = new FeatureVariable(this, new
			// FeldDeskriptorExt(feldDeskriptor.getMappings(), "alter", feldDeskriptor, 5, null,
			// "<display name>"), null);
			out.print("FeatureVariable(");
			if (isRootTopic)
				out.print("null");
			else
				out.print("this");
			out.print(", new FeldDeskriptorExt(");
			out.print(FIELD_DESCRIPTOR_VAR);
			out.print(".");
			out.print(Settings.METHOD_GET_MAPPINGS);
			out.print("(), \"");
			// The descriptor gets the model name as written, while the member on the left of the
			// assignment uses the getEscapedName form.
			out.print(aFeld.getName());
			out.print("\", ");
			if (isRootTopic)
				out.print("null");
			else
				out.print(FIELD_DESCRIPTOR_VAR);
			out.print(", ");
			out.print(Integer.toString(rtType));
			// The mask argument is added only when the mask is present and not empty, so in that
			// case the descriptor call has one more argument.
			if (aMerkmal.getMaske() != null && aMerkmal.getMaske().length() > 0) {
				out.print(", \"");
				out.print(StringHelper.getEscapedStringValue(aMerkmal
						.getMaske()));
				out.print("\"");
			}
			out.print(", ");
			if (aFeld.getListe()) {
				if (aFeld.getMehrfachantworten()) {
					createArrayDimensions(new int[] { CodegenUtil.getMehrfachantwortTbFieldDimension(aFeld)});
				} else {		
					createArrayDimensions(aFeld.dimensions());
				}
			} else
				out.print("null");
			out.print(", \"");
			out.print(StringHelper.getEscapedStringValue(CodegenUtil.getDisplayName(
					context.getTextResource(), aFeld)));
			out.print("\"), null)");
			if (aFeld.getListe()) {
				out.print(")");
			}
		} else {
			MetaThemenbereich feldKlasse;

			feldKlasse = (MetaThemenbereich) aFeld.getKlasse();

			if (aFeld.getListe()) {
				out.print("new TopicArray(");
				createArrayDimensions(aFeld.dimensions());
				out.print(", ");
			}
			
			// Inside a segment, the nested topic class is created with Java's qualified form
			// plausi.new, which passes the enclosing plausi instance explicitly.
			if (withinSegment) {
				out.print(PLAUSI_VAR);
				out.print(".");
			}
			out.print("new ");
			out.print(getTbClass(feldKlasse));
			out.print("(");
			if (isRootTopic)
				out.print("null");
			else
				out.print("this");
			out.print(", new FeldDeskriptorExt(");
			out.print(FIELD_DESCRIPTOR_VAR);
			out.print(".");
			out.print(Settings.METHOD_GET_MAPPINGS);
			out.print("(), ");
			out.print("\"" + aFeld.getName() + "\", ");
			if (isRootTopic)
				out.print("null");
			else
				out.print(FIELD_DESCRIPTOR_VAR);
			// Nested topics carry the custom runtime type constant, not a value from
			// Settings.rtTypeForILType.
			out.print(", RuntimeSettings.RT_TYPE_CUSTOM");
			out.print(", ");
			if (aFeld.getListe()) {
				createArrayDimensions(aFeld.dimensions());
			} else {
				out.print("null");
			}
			out.print(", \"");
			out.print(StringHelper.getEscapedStringValue(CodegenUtil.getDisplayName(
					context.getTextResource(), aFeld)));
			out.print("\"), null)");
			if (aFeld.getListe()) {
				out.print(")");
			}
		}
		out.print(";");
	}

	/**
	 * Erzeugt eine Referenz fuer ein Material innerhalb eines Themenbereichs
	 */
	public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialReferenz) {
		MetaPLMaterial material = materialReferenz.getMaterialbeschreibung();

		indentNewLine();

		// For example, a reference Quelle to the material Basis yields this.__material_ref_Quelle
		// = __material_Basis; both names pass through getEscapedName.
		out.print("this.");
		out.print(Settings.MATERIAL_REF_PREFIX);
		out.print(StringHelper.getEscapedName(materialReferenz.getName()));
		out.print(" = ");
		out.print(Settings.MATERIAL_VAR_PREFIX);
		out.print(StringHelper.getEscapedName(material.getName()));
		out.print(";");
	}
	
	 /** {@inheritDoc} */
    public void visitPLVariable(MetaPLVariable variable) {
    	indentNewLine();
		out.print("this.");
		out.print(StringHelper.getEscapedName(variable.getName()));
		out.print(" = ");
		out.print("new ");
		// A list variable becomes a GlobalArray sized by its dimensions, which requires the object
		// to be a MetaCustomVariable; a scalar gets a GlobalVariable with no arguments.
		if (variable.getListe()) {
			out.print("GlobalArray(");
			createArrayDimensions(((MetaCustomVariable) variable).dimensions());
		} else {
			out.print("GlobalVariable(");
		}
		out.print(");");
    	
    }
    
    public void visitPLInitwert(MetaPLInitwert initwert) {
    	indentNewLine();
		out.print("this.");
		out.print(StringHelper.getEscapedName(initwert.getName()));
		out.print(" = ");
		out.print("new ");
		// Follows the same scheme as visitPLVariable, with the dimensions read from
		// MetaCustomInitwert.
		if (initwert.getListe()) {
			out.print("GlobalArray(");
			createArrayDimensions(((MetaCustomInitwert) initwert).dimensions());
		} else {
			out.print("GlobalVariable(");
		}
		out.print(");");
    }
 
}
