/*
 * Builds a runtime descriptor for the whole plausi and serializes it into
 * <PlausiClass>_Descriptor.data. generate creates a fresh descriptor and runs three steps that
 * share the context, descriptor and mappings fields. buildMappings must run first because every
 * field descriptor created later receives the mapping table. storeSpecificationCode records the
 * specification text of each check and feature. storeFieldDescriptors walks the topic tree from
 * the root and stores one descriptor, plus an optional check method name, per feature field. The
 * output stream is released in finally even when a step throws.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.PruefungIterator;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeatureVariable;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorExt;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
 * Die Klasse erzeugt einen Deskriptor der Plausibilisierung.
 */
public class PlausiDescriptorGenerator
{
	private CodegenContext context = null;
	private PlausiDescriptorExt descriptor = null;
	/**
	 * The table maps the name of a topic field list to the name of a DSB field. It is only
	 * assigned when the plausi uses mappings, and otherwise null is what every FeldDeskriptorExt
	 * receives.
	 */
	private Hashtable mappings = null;

	/**
	 * Synchronized because the three steps communicate through instance fields that a concurrent
	 * call would overwrite.
	 */
	public synchronized void generate(CodegenContext aContext) throws IOException
	{
		context = aContext;
		descriptor = new PlausiDescriptorExt();
		String descriptorFilename = context.getPlausiClassName() + "_Descriptor" + ".data";
		OutputStream out = context.createOutputStream(descriptorFilename);
		try
		{
			buildMappings();

			storeSpecificationCode();
			storeFieldDescriptors();

			PlausiDescriptorSerializer pds = new PlausiDescriptorSerializer();
			pds.serialize(descriptor, out);
		}
		finally
		{
			context.destroyOutputStream(descriptorFilename, out);
		}
	}

	/**
	 *	Lese die gemappten Feldnamen aus.
	 */
	private void buildMappings()
	{
		MetaCustomPlausibilisierung mcp = (MetaCustomPlausibilisierung) context.getPlausi();
		mappings = null;

		if (mcp.usedMappings() != null)
		{
			mappings = new Hashtable();
			Iterator it = mcp.usedMappings().getMappingliste();
			// The body assigns mappingElement before the update clause runs, so each pair is
			// stored right after it is read. A repeated field-list name overwrites the earlier
			// entry, and a null name throws NullPointerException, as Hashtable rejects null keys
			// and values.
			for (MetaCustomMappingElement mappingElement; it.hasNext(); mappings.put(mappingElement.getTBFeldListeAlsName(), mappingElement.getDsbFeldAlsName()))
				mappingElement = (MetaCustomMappingElement) it.next();
		}
	}

	/**
	 *	Speichere den Spezifikationscode der Pruefungen und Merkmale.
	 */
	private void storeSpecificationCode()
	{
		PruefungIterator pruefungIt = new PruefungIterator(context.getPlausi());
		pruefungIt.eachPruefung(new PruefungIterator.CodeBlock(){
			@Override
			public void doForPruefung(MetaCustomPruefung pruefung, MetaCustomThemenbereich tb)
			{
				// Check specifications are keyed by their check key (Pruefschluessel), while
				// feature specifications below are keyed by feature name.
				descriptor.setCodeFor(pruefung.getPruefschluessel(), pruefung.getPLSpezifikation());
			}
		});

		Iterator merkmalIt = context.getPlausi().getMerkmale();
		while (merkmalIt.hasNext())
		{
			MetaCustomMerkmal aMerkmal = (MetaCustomMerkmal) merkmalIt.next();
			// Features without a specification still receive an entry, holding the placeholder
			// text.
			if (aMerkmal.getPLSpezifikation() != null)
				descriptor.setCodeFor(aMerkmal.getName(), aMerkmal.getPLSpezifikation());
			else
				descriptor.setCodeFor(aMerkmal.getName(), "nicht verfuegbar");
		}
	}

	/**
	 *	Erzeuge die Deskriptoren der Felder.
	 */
	private void storeFieldDescriptors()
	{
		MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) context.getPlausi()).rootThemenbereich();
		rootTb.accept(new TBFeldDeskriptorBuilder());
	}

	private class TBFeldDeskriptorBuilder extends Traverser
	{
		/**
		 * Holds the descriptor of each enclosing topic field: the top is the parent of the field
		 * being visited, and the stack is empty for root-level fields.
		 */
		private Stack descriptorStack = new Stack();

		@Override
		public void visitThemenbereich(MetaThemenbereich tb)
		{
			Iterator it = tb.getFelder();
			while (it.hasNext())
			{
				MetaElement elem = (MetaElement) it.next();
				elem.accept(this);
			}
		}

		@Override
		public void visitTBFeld(MetaTBFeld feld)
		{
			// The top of the stack becomes the parent of the new descriptor, or null at root
			// level.
			FeldDeskriptorImpl parentDescriptor = (descriptorStack.empty() ? null : (FeldDeskriptorImpl) descriptorStack.peek());

			if (feld.getKlasse() instanceof MetaThemenbereich)
			{
				MetaThemenbereich refTb = (MetaThemenbereich) feld.getKlasse();
				// Laufzeittyp fuer Themenbereiche
				FeldDeskriptorExt typDeskriptor = new FeldDeskriptorExt(
					mappings, feld.getName(), parentDescriptor == null ? null : parentDescriptor.getFeldDeskriptor(), 7);

				if (feld instanceof MetaCustomTBFeld)
				{
					// Dimensions and the display label are only available on MetaCustomTBFeld, so
					// plain fields keep the defaults of FeldDeskriptorExt.
					typDeskriptor.setDimension(((MetaCustomTBFeld) feld).dimensions());
					typDeskriptor.setFeldBezeichnung(CodegenUtil.getDisplayName(context.getTextResource(), (MetaCustomTBFeld) feld));
				}

				// Topic fields are not stored in the descriptor themselves. Their descriptor is
				// pushed while the referenced topic is visited, so that nested fields chain to it,
				// and popped afterwards to restore the outer parent.
				FeatureVariable tbDeskriptor = new FeatureVariable(parentDescriptor, typDeskriptor, new int[]{});

				descriptorStack.push(tbDeskriptor);
				refTb.accept(this);
				descriptorStack.pop();
			}
			else
			{
                // Uses the same type mapping as the material code generator. A result of -1 is not
                // checked here and is passed on unchanged.
                int feldTyp = Settings.rtTypeForILType(((MetaMerkmal) feld.getKlasse()).getTyp());

                FeldDeskriptorExt typDeskriptor = new FeldDeskriptorExt(
                    mappings, feld.getName(), parentDescriptor == null ? null : parentDescriptor.getFeldDeskriptor(),
                    feldTyp, ((MetaMerkmal) feld.getKlasse()).getMaske());

				if (feld instanceof MetaCustomTBFeld)
				{
                    // A multiple-answer field uses the same single dimension as
                    // MaterialConstructorGenerator, so the descriptor layout matches the generated
                    // material array.
                    if (feld.getMehrfachantworten())
                        typDeskriptor.setDimension(new int[]{CodegenUtil.getMehrfachantwortTbFieldDimension(feld)});
                    else
                        typDeskriptor.setDimension(((MetaCustomTBFeld) feld).dimensions());

					typDeskriptor.setFeldBezeichnung(CodegenUtil.getDisplayName(context.getTextResource(), (MetaCustomTBFeld) feld));
				}

				FeatureVariable feldDeskriptor = new FeatureVariable(parentDescriptor, typDeskriptor, new int[]{});
				// The hierarchy string is the key under which both the field descriptor and its
				// check method are registered.
				String id = feldDeskriptor.hierarchyAsString();
				descriptor.setFeldDeskriptor(id, feldDeskriptor);

				MetaProgram checkProgram = ((MetaCustomMerkmal) feld.getKlasse()).getMetaSpezifikation();
				if (checkProgram != null)
				{
					// The stored name follows the prg_<escaped program name> pattern of the
					// generated check methods, so the runtime can locate the method by this name.
					descriptor.setCheckMethod(id, "prg_" + StringHelper.getEscapedName(checkProgram.name()));
				}
			}
		}
	}
}
