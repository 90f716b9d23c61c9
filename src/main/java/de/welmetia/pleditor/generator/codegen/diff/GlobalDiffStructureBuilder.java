/*
 * Flattens one branch of a plausibility model into a DiffStructure, keying each element by the
 * chain of names from the branch root down to it. build makes a new builder for each call and
 * picks the top-level collection by the global type. The Traverser's visiting then dispatches into
 * the visit methods below. Each visit method pushes its element on a shared stack, records it
 * under the joined path, visits its children and pops, so the stack always mirrors the current
 * nesting.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Stack;

public class GlobalDiffStructureBuilder extends Traverser {

	/**
	 * Selector values for build choose which top-level collection of the plausibility is
	 * traversed; any other value falls back to topics.
	 */
	public static final short TYP_TOPICS = 0;

	public static final short TYP_CLASSIFICATIONS = 1;

	public static final short TYP_FUNCTIONS = 2;

	private DiffStructure diffStructure = null;

	/**
	 * Elements on the current path, root at the bottom; every visit method pushes and pops in
	 * pairs, so a key holds exactly the ancestors plus the element itself.
	 */
	private Stack tbHierarchieStack = null;

	private GlobalDiffStructureBuilder() {
	}

	public static DiffStructure build(MetaPlausibilisierung plausibilisierung,
			short globaltype) {
		// A fresh builder per call keeps the stack and result of separate calls apart, so no state
		// carries over.
		GlobalDiffStructureBuilder builder = new GlobalDiffStructureBuilder();
		return builder.buildIntern(plausibilisierung, globaltype);
	}

	private synchronized DiffStructure buildIntern(
			MetaPlausibilisierung plausibilisierung, short globaltype) {
		if (plausibilisierung == null)
			throw new NullPointerException();
		// Both are reset before traversal because every visit method assumes they exist.
		this.tbHierarchieStack = new Stack();
		this.diffStructure = new DiffStructure();

		// A plausibility that is not the custom subtype fails here with a ClassCastException.
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) plausibilisierung;

		this.diffStructure.setMetaPlausibilisierung(plausi);
		switch (globaltype) {
		case GlobalDiffStructureBuilder.TYP_CLASSIFICATIONS:
			this.visitElements(plausi.getAuspraegungsgruppen());
			break;
		case GlobalDiffStructureBuilder.TYP_FUNCTIONS:
			this.visitElements(plausi.getFunktionen());
			break;
		case GlobalDiffStructureBuilder.TYP_TOPICS:
		default:
			this.visitElements(plausi.getThemenbereiche());
			break;
		}
		return this.diffStructure;
	}

	/**
	 * Only the topic itself is recorded and its contents are not traversed, so a topic's key is
	 * just its own name.
	 */
	public void visitThemenbereich(MetaThemenbereich anObject) {
		MetaCustomThemenbereich tb = (MetaCustomThemenbereich) anObject;
		this.tbHierarchieStack.push(tb);
		this.diffStructure.addMetaElement(this.getTbHierarchyString(), tb);
		this.tbHierarchieStack.pop();
	}

	public void visitPLFunktion(MetaPLFunktion anObject) {
		this.tbHierarchieStack.push(anObject);
		MetaCustomFunktion funktion = (MetaCustomFunktion) anObject;

		this.diffStructure.addMetaElement(this.getTbHierarchyString(),
				funktion);

		// Parameters are visited while the function is still on the stack, so parameter P of
		// function F gets the key F___PKT___P.
		this.visitElements(funktion.getParameter());
		this.tbHierarchieStack.pop();
	}

	public void visitPLParameter(MetaPLParameter anObject) {
		this.tbHierarchieStack.push(anObject);

		this.diffStructure.addMetaElement(this.getTbHierarchyString(), anObject);

		this.tbHierarchieStack.pop();
	}

	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {
		this.tbHierarchieStack.push(anObject);

		this.diffStructure.addMetaElement(this.getTbHierarchyString(),
				anObject);

		// Each characteristic dispatches back into this builder through accept, so its key is
		// extended by the group's name.
		for (Iterator it = anObject.getAuspraegungsComps().getAuspraegungen(); it
				.hasNext();) {
			MetaAuspraegung auspraegung = (MetaAuspraegung) it.next();
			auspraegung.accept(this);
		}

		this.tbHierarchieStack.pop();
	}

	public void visitPLAuspraegung(MetaPLAuspraegung anObject) {
		this.tbHierarchieStack.push(anObject);

		this.diffStructure.addMetaElement(this.getTbHierarchyString(), anObject);

		// Sub-characteristics recurse through accept to any depth, each level adding one name to
		// the key.
		for (int i = 0; i < anObject.sizeOfAuspraegungen(); i++) {
			MetaAuspraegung unterauspraegung = anObject
					.getFromAuspraegungen(i);
			unterauspraegung.accept(this);
		}

		this.tbHierarchieStack.pop();
	}

	/**
	 * Joins the names on the stack from bottom to top, since Stack iterates in insertion order,
	 * with ___PKT___ between names and none after the last. An element of none of the listed types
	 * leaves name null, which StringBuffer appends as the text null. Example: group G holding
	 * characteristic A holding B yields G___PKT___A___PKT___B.
	 */
	private String getTbHierarchyString() {
		StringBuffer buffer = new StringBuffer();

		for (Iterator iterator = this.tbHierarchieStack.iterator(); iterator
				.hasNext();) {
			Object object = iterator.next();

			String name = null;
			if (object instanceof MetaWelmetiaObjekt)
				name = ((MetaWelmetiaObjekt) object).getName();
			else if (object instanceof MetaPLInitwert)
				name = ((MetaPLInitwert) object).getName();
			else if (object instanceof MetaPLVariable)
				name = ((MetaPLVariable) object).getName();
			else if (object instanceof MetaTBMaterialReferenz)
				name = ((MetaTBMaterialReferenz) object).getName();
			else if (object instanceof MetaPLAuspraegung)
				name = ((MetaPLAuspraegung) object).getName();
			else if (object instanceof MetaPLParameter)
				name = ((MetaPLParameter) object).getName();

			buffer.append(name);
			if (iterator.hasNext())
				buffer.append("___PKT___");
		}

		return buffer.toString();
	}

}
