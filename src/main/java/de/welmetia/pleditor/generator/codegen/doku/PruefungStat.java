/*
 * Gathers checks (MetaCustomPruefung) for documentation statistics: add records each check once by
 * ID in the inherited idElementTable and files its ID into sets by check type and into sets for
 * missing texts, locked, annotated and faulty checks. The ID sets become DokuElement lists through
 * resolveIds; each list getter resolves them anew on every call until initializeLists has cached
 * the lists, after which the cached list is returned. sortLists either sorts those caches or
 * rebuilds every list in a given ID order. splitConditionalStatement is a separate helper that
 * cuts a WENN ... DANN text into condition and then-block.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaKeywordLocation;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.parser.Helper;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PruefungStat extends AbstractStat {

	/**
	 * The three type sets hold check IDs by Pruefungsart: 1 goes to mandatoryChecks, 2 to
	 * optionalChecks, 3 to imputationChecks, and any other value to none of them.
	 */
	private HashSet optionalChecks = new HashSet();
	private HashSet mandatoryChecks = new HashSet();
	private HashSet imputationChecks = new HashSet();

	/**
	 * IDs of manual checks (type 1 or 2) whose error text or correction hint is blank.
	 */
	private HashSet noCorrectionOrErrorText = new HashSet();
	
	// Verzeichnis erforderlich, um Feldnamen (Kontext) zu speichern...
	private HashSet referencedFieldContexts = new HashSet();

	/**
	 * Cached DokuElement lists; null means not yet built, and the matching getter then resolves
	 * its ID sets on each call.
	 */
	private ArrayList automaticVerificationList = null;
	private ArrayList errorVerificationList = null;
	private ArrayList manualVerificationList = null;
	private ArrayList noCorrectionOrErrorTextList = null;
	private ArrayList warningVerificationList = null;

	public PruefungStat() {
		super();
	}

	public void add(MetaWelmetiaObjekt pruefung) {
		MetaCustomPruefung p = (MetaCustomPruefung) pruefung;
		// A repeated ID is ignored entirely, so the first check added under an ID is the one
		// counted and listed.
		if (!idElementTable.containsKey(p.getId())) {
			DokuElement de = new DokuElement(p.getId(), p.getName());
			de.setElement(p);
			idElementTable.put(p.getId(), de);
			if (p.getKommentar() != null && p.getKommentar().trim().length() > 0) {
				addToWithAnnotation(p.getId());
			}

			boolean manuell = (p.getPruefungsart() == 1 || p.getPruefungsart() == 2);
			// The error text counts as missing only when both the short and the long text are null
			// or whitespace; a short text alone is enough.
			boolean keinFehlerText = (p.getFehlertextKurz() == null || p.getFehlertextKurz().trim().length() == 0) && (p.getFehlertextLang() == null || p.getFehlertextLang().trim().length() == 0);
			boolean	keinKorrekturHinweis = (p.getKorrekturhinweis() == null || p.getKorrekturhinweis().trim().length() == 0);
			//eine manuelle Pruefung ist dann ohne Hinweis, wenn der Fehlertext oder der Korrekturhinweis fehlt.
			if (manuell && (keinFehlerText || keinKorrekturHinweis)) {
				addToNoCorrectionOrErrorText(pruefung.getId());
			}
			
			switch (p.getPruefungsart()) {
				case 1 :
					mandatoryChecks.add(p.getId());
					break;
				case 2 :
					optionalChecks.add(p.getId());
					break;
				case 3 :
					imputationChecks.add(p.getId());
					break;
			}

			// Release status 0 puts the check into the locked set.
			if (p.getFreigabeStatus() == 0) {
				addToLocked(p.getId());
			}
			
			// Field references are gathered as "topicAreaId.field" strings and merged over all
			// checks added.
			ReferenceGetter rg = new ReferenceGetter();
			rg.generateReferencedSet(p);
			referencedFieldContexts.addAll(rg.getFeldNamen());
			
			// A check that does not compile is listed as faulty and tagged with the extra text
			// "fehlerhaft".
			if (!p.istKompilierbar()) {
				fehlerHafteElemente.add(de);
				de.setZusatz("fehlerhaft");
			}
		}
	}

	/**
	 * Returns false when the ID was already in the set.
	 */
	public boolean addToNoCorrectionOrErrorText(String id) {
		return noCorrectionOrErrorText.add(id);
	}

	public int getAutomaticVerificationChecksCount() {
		return imputationChecks.size();
	}

	public List getAutomaticVerificationList() {
		if (automaticVerificationList == null) {
			return resolveIds(imputationChecks);
		} else {
			return automaticVerificationList;
		}
	}

	/**
	 * Error checks are mandatory plus imputation ones; each add files an ID into at most one type
	 * set, so the sum counts no ID twice.
	 */
	public int getErrorVerificationChecksCount() {
		return mandatoryChecks.size() + imputationChecks.size();
	}

	/**
	 * Mandatory elements come first, then imputation ones, each group in the iteration order of
	 * its set.
	 */
	public List getErrorVerificationList() {
		if (errorVerificationList == null) {
			ArrayList tmpList = new ArrayList();
			tmpList.addAll(resolveIds(mandatoryChecks));
			tmpList.addAll(resolveIds(imputationChecks));
			return tmpList;
		} else {
			return errorVerificationList;
		}
	}

	/**
	 * Manual checks are mandatory plus optional ones; in the list the mandatory ones come first.
	 */
	public int getManualVerificationChecksCount() {
		return mandatoryChecks.size() + optionalChecks.size();
	}

	public List getManualVerificationList() {
		if (manualVerificationList == null) {
			ArrayList tmpList = new ArrayList();
			tmpList.addAll(resolveIds(mandatoryChecks));
			tmpList.addAll(resolveIds(optionalChecks));
			return tmpList;
		} else {
			return manualVerificationList;
		}
	}

	/**
	 * Teilt ein bedingtes Statement in die Bedingung und die Anweisung innerhalb
	 * des Then-Blocks auf.
	 * 
	 * @param conditionalStatement
	 * @return Ein Array von der Laenge 2 mit der Bedingung und der Anweisung als Strings.
	 */
	public String[] splitConditionalStatement(final String conditionalStatement) {
		String[] result = null;
		// The parser yields the then keyword and the then-block end as line and column; these are
		// turned back into character offsets into the original string.
		MetaProgram metaProgramm = Helper.metaStructureFor(conditionalStatement);
		MetaStatementSequence statementSequence = metaProgramm.statements();

		// Es muss genau ein Statement geben und dieses muss ein
		// IF-THEN-ELSE Objekt sein, ansonsten ist das
		// if-then-else nicht vollstaendig und es wird null zurueckgegeben
		if (statementSequence.numberOfStatements() == 1 && statementSequence.statementAt(0) instanceof MetaConditionalStatement) {
			MetaConditionalStatement ifThenElseStatement = (MetaConditionalStatement) statementSequence.statementAt(0);
			MetaKeywordLocation thenLocation = ifThenElseStatement.getThenLocation();
			int startColumn = thenLocation.getStartColumn();
			int lineNr = thenLocation.getEndLine();
			try {
				String bedingung = null;
				String anweisung = null;
				Reader reader = new InputStreamReader(new ByteArrayInputStream(conditionalStatement.getBytes()));
				LineNumberReader lineNumberReader = new LineNumberReader(reader);
				// Den Anfang der Anweisung finden
				int startAnweisung = 0;
				for (int i = 0; i < lineNr; i++) {
					String line = lineNumberReader.readLine();
					if (i < lineNr - 1) {
						startAnweisung += line.length();
						startAnweisung++; // Das Newline wird hier gezaehlt
					} else if (startColumn > 1) {
						startAnweisung += startColumn - 1;
					}
				}
				// The condition is the text between the first four characters, taken as the WENN
				// keyword, and the then offset, trimmed; the text is expected to start with WENN.
				bedingung = conditionalStatement.substring("WENN".length(), startAnweisung).trim();

				MetaStatementSequence ifTrueStatementSequence = ifThenElseStatement.ifTrue();

				// Das Ende des Then-Blocks bzw. der ersten Statement Sequence
				// finden
				lineNr = ifTrueStatementSequence.endLine();
				int endAnweisung = 0;
				reader = new InputStreamReader(new ByteArrayInputStream(conditionalStatement.getBytes()));
				lineNumberReader = new LineNumberReader(reader);
				for (int i = 0; i < lineNr; i++) {
					String line = lineNumberReader.readLine();
					if (i < lineNr - 1) {
						endAnweisung += line.length();
						endAnweisung++; // Das Newline wird hier gezaehlt
					} else {
						endAnweisung += ifTrueStatementSequence.endColumn();
					}
				}
				// The instruction starts right after the four characters of DANN and ends at the
				// end of the then-block, so any else part is left out.
				anweisung = conditionalStatement.substring(startAnweisung + "DANN".length(), endAnweisung).trim();
				result = new String[]{ bedingung, anweisung };
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}
	
	/**
	 * Returns the set itself, so changes made by the caller also change counts and lists.
	 */
	public HashSet getNoCorrectionOrErrorText() {
		return noCorrectionOrErrorText;
	}
	
	public int getNoCorrectionOrErrorTextCount() {
		return noCorrectionOrErrorText.size();
	}

	public List getNoCorrectionOrErrorTextList() {
		if (noCorrectionOrErrorTextList == null) {
			return resolveIds(noCorrectionOrErrorText);
		} else {
			return noCorrectionOrErrorTextList;
		}
	}

	public HashSet getReferencedFieldContexts() {
		return referencedFieldContexts;
	}
	
	public List getWarningVerificationList() {
		if (warningVerificationList == null) {
			return resolveIds(optionalChecks);
		} else {
			return warningVerificationList;
		}
	}
	
	public int getWarningVerificationChecksCount() {
		return optionalChecks.size();
	}

	public void initializeLists() {
		this.initializeLists(false);
	}

	public void initializeLists(boolean force) {
		// With force every list is rebuilt from its ID set; without it only lists still null are
		// built, so a cached list ignores checks added after it was built.
		if (noCorrectionOrErrorTextList == null | force) {
			noCorrectionOrErrorTextList = new ArrayList();
			noCorrectionOrErrorTextList.addAll(resolveIds(noCorrectionOrErrorText));
		}
		if (automaticVerificationList == null | force) {
			automaticVerificationList = new ArrayList();
			automaticVerificationList.addAll(resolveIds(imputationChecks));
		}
		if (manualVerificationList == null | force) {
			manualVerificationList = new ArrayList();
			manualVerificationList.addAll(resolveIds(mandatoryChecks));
			manualVerificationList.addAll(resolveIds(optionalChecks));
		}
		if (errorVerificationList == null | force) {
			errorVerificationList = new ArrayList();
			errorVerificationList.addAll(resolveIds(mandatoryChecks));
			errorVerificationList.addAll(resolveIds(imputationChecks));
		}
		if (warningVerificationList == null | force) {
			warningVerificationList = new ArrayList();
			warningVerificationList.addAll(resolveIds(optionalChecks));
		}
		// The inherited lists are initialized the same way afterwards.
		super.initializeLists(force);
	}

	public void sortLists() {
		sortLists(null);
	}

	public void sortLists(List folge) {
		if (folge == null) {
			// Without an order the caches are built if missing and sorted by the natural order of
			// DokuElement, which therefore has to be comparable.
			this.initializeLists();
			Collections.sort(noCorrectionOrErrorTextList);
			Collections.sort(automaticVerificationList);
			Collections.sort(manualVerificationList);
			Collections.sort(errorVerificationList);
			Collections.sort(warningVerificationList);
			super.sortListsOnly();
		} else {
			// Listen immer leeren
			elementList = new ArrayList();
			lockedList = new ArrayList();
			withAnnotationList = new ArrayList();
			referencedList = new ArrayList();
			noChecksList = new ArrayList();
			noCorrectionOrErrorTextList = new ArrayList();
			automaticVerificationList = new ArrayList();
			manualVerificationList = new ArrayList();
			errorVerificationList = new ArrayList();
			warningVerificationList = new ArrayList();
			// Durch die Liste iterieren
			Iterator it = folge.iterator();
			while (it.hasNext()) {
				String id = (String) it.next();
				// Every ID in folge goes into elementList; the other lists only take it when it is
				// in the matching set, so the order of folge carries over to all lists.
				DokuElement aktPruefung = getElement(id);
				elementList.add(aktPruefung);
				if (locked.contains(aktPruefung)) {
					lockedList.add(aktPruefung);
				}
				if (withAnnotation.contains(aktPruefung)) {
					withAnnotationList.add(aktPruefung);
				}
				if (referenced.contains(aktPruefung)) {
					referencedList.add(aktPruefung);
				}
				if (noChecks.contains(aktPruefung)) {
					noChecksList.add(aktPruefung);
				}
				if (noCorrectionOrErrorText.contains(id)) { //IDs in realen Liste stehen
					noCorrectionOrErrorTextList.add(aktPruefung);
				}
				if (imputationChecks.contains(id)) {
					automaticVerificationList.add(aktPruefung);
				}
				if (mandatoryChecks.contains(id) || optionalChecks.contains(id)) {
					manualVerificationList.add(aktPruefung);
				}
				if (mandatoryChecks.contains(id) || imputationChecks.contains(id)) {
					errorVerificationList.add(aktPruefung);
				}
				if (optionalChecks.contains(id)) {
					warningVerificationList.add(aktPruefung);
				}
			}
		}
	}

	
}
