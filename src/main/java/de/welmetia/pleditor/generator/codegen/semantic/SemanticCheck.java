package de.welmetia.pleditor.generator.codegen.semantic;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.masken.MaskeException;
import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMissingValueCheck;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatement;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;

import java.util.Iterator;
import java.util.Stack;

/**
 * Statische Zusicherungen, die das Modell der Spezifikation erfüllen muss, damit
 * Programmcode generiert werden kann, werden durch diese Klasse überprüft. Dies
 * geschieht über entsprechende Implementierungen der "visit()"-Methoden.
 */
public class SemanticCheck extends AbstractCodeGenerator {

	/** Sammlung der Fehlermeldungen */
	private SemanticCheckResult result = null;

	/** Gültigkeitsbereich für Lesezugriffe */
	private Scope scopeForReadAccess = null;

	/** Gültigkeitsbereich für Schreibzugriffe */
	private Scope scopeForWriteAccess = null;

	/** Findet gerade ein Schreibzugriff statt? */
	private boolean withinSetValueAccess = false;

	/** Stack für Gültigkeitsbereiche (für Lesezugriff) */
	private Stack scopeStack = null;

	/** Stack für Gültigkeitsbereiche (für Schreibzugriff, bei getrennten Gültigkeitsbereichen) */
	private Stack scopeMapStack = null;

	/** Aktueller Namensraum */
	private NamespaceHelper nsHelper = null;

	/** Referenz auf das zuletzt referenzierte Symbol */
	private MetaIdentifier lastSymbol = null;

	/** Beschreibung für das zuletzt referenzierte Symbol */
	private SymbolDescriptor lastDescriptor = new GenericSymbolDescriptor();

	/** Stack für vorherige Werte von arraysMustHaveIndices */
	private Stack arraysMustHaveIndicesStack = new Stack();

	/** sollen Feldzugriffe ohne Index oder Liste ohne Index auf einen Fehler hinweisen? */
	private boolean arraysMustHaveIndices = true;

	/** Stack für vorherige Werte von arraysMustHaveNumericIndices */
	private Stack arraysMustHaveNumericIndicesStack = new Stack();

	/** sind ALLE-, MIT- und Reihen-Indizierungen verboten? */
	private boolean arraysMustHaveNumericIndices = true;

	/** sollen Feldzugriffe nicht vollständig indiziert sein? */
	private boolean arraysMustHaveLessIndicesThanDimensions = false;

	/** darf die Selbstreferenz WERT verwendet werden? */
	private boolean canHaveSelfAccess = false;

	/** darf das Schlüsselwort INDEX verwendet werden? */
	private boolean canHaveIndexOperator = false;

	/** Werden gerade Strukturfelder (nicht) angesprochen? */
	private Stack structureAccessStack = new Stack();

	/** Stack für Typmarkierungen */
	private Stack typeStack = null;

	/** wurde in der aktuellen Funktion bereits eine RUECKGABE-Anweisung gesehen */
	protected boolean returnCalled = false;
	
	/** wurde in der aktuellen Schleife bereits eine ABBRUCH-Anweisung gesehen */
	protected boolean breakCalled = false;
	
	/** ist die ABBRUCH-Anweisung an dieser Stelle erlaubt */
	protected boolean breakAllowed = false;
	
	/** sind Anweisungen zum Aufruf von Prüfungen und Feldprüfungen erlaubt */
	protected boolean plausiStatementsAllowed = false;
	
	/** der gesuchte Identifiertyp entspricht keinem der folgenden Werte */
	protected static final int IDENTIFIER_TYPE_UNDEFINED = 0;

	/** der gesuchte Identifiertyp liegt im Namensraum der Funktionen */
	protected static final int IDENTIFIER_TYPE_FUNCTION = 1;

	/** der gesuchte Identifiertyp liegt im Namensraum der Prüfungen */
	protected static final int IDENTIFIER_TYPE_CHECK = 2;

	/** der gesuchte Identifiertyp liegt im Namensraum der Abläufe */
	protected static final int IDENTIFIER_TYPE_ABLAUF = 3;

	/** der gesuchte Identifiertyp liegt im Namensraum der Materialien */
	protected static final int IDENTIFIER_TYPE_MATERIAL = 4;
	
	/** Stack der angeforderten Identifiertypen (0 = keine Typeinschränkung, vgl. IDENTIFIER_TYPE_*) */
	protected Stack requestedIdentifierType = new Stack();
	
	/** wird gerade ein Mapping abgearbeitet */
	private boolean mappingContext = false;
	
	/** soll das nächste Element im globalen Namensraum gesucht werden */
	private boolean nextElementInGlobalNamespace = false;
	
	/** Namensraum für die Auswertung von Indizes (wird in hierarchischen Schleifen mitgeführt) */
	private NamespaceHelper superNsHelper = new NamespaceHelper();
	

	/**
	 * Überprüft das Modell mit einem gemeinsamen Gültigkeitsbereich für Lese- und
	 * Schreibzugriffe.
	 */
	public SemanticCheckResult checkProgram(MetaProgram aProgram, Scope aScope) {
		return checkProgram(aProgram, aScope, aScope);
	}

	/**
	 * Überprüft das Modell auf semantische Korrektheit
	 * @param aProgram der Prozedurrumpf
	 * @param aScopeForReadAccess Gültigkeitsbereich für Lesezugriffe
	 * @param aScopeForWriteAccess Gültigkeitsbereich für Schreibzugriffe
	 * @return Antwort
	 */
	public SemanticCheckResult checkProgram(MetaProgram aProgram, Scope aScopeForReadAccess, Scope aScopeForWriteAccess) {
		result = new SemanticCheckResult();

		if(aScopeForReadAccess == aScopeForWriteAccess) {
			scopeForWriteAccess = new ScopeImpl(aScopeForWriteAccess);
			scopeForReadAccess = scopeForWriteAccess;

		} else {
			scopeForWriteAccess = new ScopeImpl(aScopeForWriteAccess);
			scopeForReadAccess = new ScopeImpl(aScopeForReadAccess);
		}
		scopeStack = new Stack();
		scopeMapStack = new Stack();
		nsHelper = new NamespaceHelper();
		typeStack = new Stack();
		arraysMustHaveIndices = true;
		arraysMustHaveLessIndicesThanDimensions = false;
		canHaveSelfAccess = aProgram.isCanHaveSelfAccess();
		breakAllowed = false;
		plausiStatementsAllowed = aProgram.isPlausiStatementsAllowed();
		canHaveIndexOperator = aProgram.isCanHaveIndexOperator();

		aProgram.accept(this);

		checkForErrors();

		return result;
	}

	/**
	 * überprüft einen Bezeichner
	 */
	public void visitIdentifier(MetaIdentifier anIdentifier) {
		boolean namespaceChanged = false;
		if (nsHelper.prettyNamespace().length() > 0 && !withinStructureAccess() &&
				getScope().isDefined(anIdentifier, "Kontext")) {
			nsHelper.startNewNamespace();
			namespaceChanged = true;
		}
		
		if(!getScope().isDefined(anIdentifier, nsHelper.namespace())) {
			error(anIdentifier, anIdentifier.toString() +
					" ist nicht in diesem Gueltigkeitsbereich definiert (" +
					nsHelper.prettyNamespace() + ").");

		} else {
			SymbolDescriptor refSymbol = getScope().symbolDescriptor(
					anIdentifier, nsHelper.namespace());
			if(refSymbol == null) {
				error(anIdentifier, anIdentifier.toString() +
						" konnte in diesem Gueltigkeitsbereich nicht ermittelt werden (" +
						nsHelper.prettyNamespace() + ").");
			} else {
				result.addVerwendetesSymbole(refSymbol);
		
				if (refSymbol.isEigenschaft() && getRequestedIdentifierType() != IDENTIFIER_TYPE_FUNCTION) {
					error(anIdentifier, "Die Eigenschaft " + anIdentifier.value() +
						" muss mit den Schlüsselworten EIGENSCHAFT oder IST verwendet werden.");
				} else if (refSymbol.isPruefung() && getRequestedIdentifierType() != IDENTIFIER_TYPE_CHECK) {
					error(anIdentifier, "Die Prüfung " + anIdentifier.value() +
						" muss mit dem Schlüsselwort PRUEFE verwendet werden.");
				} else if (refSymbol.isAblauf() && getRequestedIdentifierType() != IDENTIFIER_TYPE_ABLAUF) {
					error(anIdentifier, "Der Ablauf " + anIdentifier.value() +
						" muss mit den Schlüsselworten THEMENBEREICH MIT ABLAUF verwendet werden.");
				} else if (refSymbol.isFunction() && !refSymbol.isAblauf() && !refSymbol.isPruefung() && 
					!refSymbol.isEigenschaft() && getRequestedIdentifierType() != IDENTIFIER_TYPE_FUNCTION) {
					error(anIdentifier, "Die Funktion " + anIdentifier.value() +
						" muss mit den Schlüsselworten FUNKTION oder & verwendet werden.");
				} else if (refSymbol.isMaterial() && getRequestedIdentifierType() != IDENTIFIER_TYPE_MATERIAL) {
					error(anIdentifier, "Das Material " + anIdentifier.value() +
						" muss mit dem Schlüsselwort MATERIAL verwendet werden.");
				}
			}
		}
		
		setLastSym(anIdentifier);
		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}		
	}

	/**
	 * Zahlen sind immer gültig, jedoch bekommt der Typstack eine Typmarkierung.
	 */
	public void visitNumber(MetaNumber aNumber) {
		typeStack.push(createSymDescWithType(2));
	}

	/**
	 * Zeichenketten sind immer gültig, jedoch bekommt der Typstack eine Typmarkierung.
	 */
	public void visitString(MetaString aString) {
		typeStack.push(createSymDescWithType(4));
	}

	/**
	 * Wahrheitswerte sind immer gültig, jedoch bekommt der Typstack eine Typmarkierung.
	 */
	public void visitBoolean(MetaBoolean aBoolean) {
		typeStack.push(createSymDescWithType(8));
	}

	/**
	 * Datumsangaben sind ok, wenn das Format gültig ist und wenn die Angabe als String erfolgt.
	 */
	public void visitDate(MetaDate aDate) {
		// Prüfung der Datumsangabe
		aDate.specification().accept(this);
		if(!checkType(4)) {
			error(aDate, "Ein Datum muss als String spezifiziert werden.");
		}

		// Prüfung des Formats
		if(aDate.format() != null) {
			try {
				MaskenParserInterface maskenParser = null;
				maskenParser = MaskenParserFaktory.getInstance().
						getMaskenParserFuerTyp(MaskenParserFaktory.TYP_DATUM);
				maskenParser.parse(aDate.format());
			} catch(MaskeException e) {
				error(aDate, e.getMessage());
			}
		}

		typeStack.push(createSymDescWithType(16));
	}
	
	/**
	 * Ein fehlender Wert erhält eine leere Typmarkierung.
	 */
	public void visitNoValue(MetaNoValue value) {
		SymbolDescriptor sd = createSymDescWithType(512); 
		sd.setIsEmpty(true);
		typeStack.push(sd);
	}

	/**
	 * Ein Verweis auf ein Literal wird auf das referenzierte Objekt zurückgeführt
	 * und von diesem auf Korrektheit geprüft.
	 */
	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		anAccess.accessedLiteral().accept(this);
	}

	/**
	 * Das Symbol WERT ist ok, wenn es vorkommen darf.
	 */
	public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
		if(!canHaveSelfAccess) {
			error(aSelfAccess, "Die Verwendung des Schlüsselwortes WERT ist hier nicht erlaubt.");
		}
		typeStack.push(createSymDescWithType(512));
	}

	/**
	 * Ein einfacher Zugriff auf einen Bezeichner wird nochmals indirekt durch
	 * <code>visitIdentifier</code> geprüft.
	 */
	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		boolean namespaceChanged = false;
		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}
		aFieldAccess.accessedField().accept(this);
		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

		// Listen ohne Index sind nur zulässig, wenn dies ausdrücklich erlaubt ist
		if(lastDescriptor.isArray() && arraysMustHaveIndices) {
			error(aFieldAccess, aFieldAccess.accessedField().toString() +
				" ist eine Liste und kann hier nicht ohne Indizes verwendet werden.");
		}
		typeStack.push(lastDescriptor);
	}

	/**
	 * Felder müssen korrekt indiziert sein.
	 */
	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		boolean namespaceChanged = false;
		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}
		anArrayAccess.accessedArray().accept(this);
		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

		// Anzahl der Feldindizes wird überprüft
		newStructureAccessLevel(false);
		boolean wrongNumOfIndices = false;
		if(!lastDescriptor.isArray()) {
			error(anArrayAccess, anArrayAccess.accessedArray().toString() +
					" ist keine Liste.");
			wrongNumOfIndices = true;
		} else if(anArrayAccess.numberOfIndices() != lastDescriptor.dimensions()) {
			if (anArrayAccess.numberOfIndices() < lastDescriptor.dimensions()
					&& arraysMustHaveIndices) {
				error(anArrayAccess, anArrayAccess.accessedArray().toString() + 
						" erfordert " + lastDescriptor.dimensions() + " Indizes.");
				wrongNumOfIndices = true;
			} else if (anArrayAccess.numberOfIndices() > lastDescriptor.dimensions()) {
				error(anArrayAccess, anArrayAccess.accessedArray().toString() +
						" hat zuviele Indizes (max." + lastDescriptor.dimensions() +
						" zulaessig).");
				wrongNumOfIndices = true;
			}
		} else if (arraysMustHaveLessIndicesThanDimensions) {
			error(anArrayAccess, anArrayAccess.accessedArray().toString() +
					" hat zuviele Indizes (max." +
					(lastDescriptor.dimensions() -1) + " zulaessig).");
			wrongNumOfIndices = true;
		}

		SymbolDescriptor lastDescriptorBefore = lastDescriptor;
		typeStack.push(lastDescriptor);

		if(!wrongNumOfIndices) {
			// Sichern des Deskriptors, da lastDescriptor durch die rekursiven Aufrufe
			// überschrieben wird.
			SymbolDescriptor arraySymbolDescriptor = lastDescriptor;

			// Jeder Index wird geprüft:
			// - ALLE-, MIT- und Reihen-Indizierung nur, wenn erlaubt
			// - numerische Literale müssen ganzzahlig, mindestens 1 und höchstens
			//   gleich der definierten Dimension sein
			boolean currentWithinSetValueAccess = withinSetValueAccess;
			withinSetValueAccess = false;
			for(int i = 0; i < anArrayAccess.numberOfIndices(); i++) {
				MetaFactor index = anArrayAccess.indexAt(i);
				// Indizes werden im übergeordneten Namensraum ausgewertet
				NamespaceHelper currentNs = nsHelper;
				nsHelper = superNsHelper;
				try {

					if(index.adaptedObject() instanceof MetaForEachIndexOperator) {
						if (arraysMustHaveNumericIndices) {
							error(anArrayAccess, "Indexdefinition [ALLE] darf nur in Zusammenhang mit hierarchischen Funktionen verwendet werden.");
						}
					} else if(index.adaptedObject() instanceof MetaWithOperator) {
						if (arraysMustHaveNumericIndices) {
							error(anArrayAccess, "Indexdefinition [MIT ...] darf nur in Zusammenhang mit hierarchischen Funktionen verwendet werden.");
						} else {
							// MIT-Bedingung wird im Namensraum der Liste geprüft
							nsHelper = currentNs;
							nsHelper.enterSubNamespace(anArrayAccess.accessedArray().value());
							index.accept(this);
							nsHelper.leaveSubNamespace();
						}
					} else if(index.adaptedObject() instanceof MetaRangeSeries) {
						if(arraysMustHaveNumericIndices) {
							error(anArrayAccess, "Indexdefinition [Reihe] darf nur in Zusammenhang mit hierarchischen Funktionen verwendet werden.");
						} else {
							index.accept(this);
							typeStack.pop(); // Typ der Wertereihe ignorieren
						}

					} else if(index.adaptedObject() instanceof MetaLiteralAccess) {
						MetaLiteralAccess mac = (MetaLiteralAccess)index.adaptedObject();
						if(mac.accessedLiteral() instanceof MetaNumber) {
							MetaNumber mn = (MetaNumber)mac.accessedLiteral();
							if(mn.value().intValue() < 1) {
								error(index, "Index muss größer oder gleich 1 sein.");
							} else if(mn.value().intValue() != mn.value().doubleValue()) {
								error(index, "Index muss eine ganze Zahl sein.");
							} else if(arraySymbolDescriptor.dimension(i) > 0 &&
											mn.value().intValue() > arraySymbolDescriptor.dimension(i)) {
								error(index, "Index " + mn.value().intValue() +
												" übersteigt die definierte Dimension (" +
												arraySymbolDescriptor.dimension(i) + ").");
							}
						}
						
					} else if(index.adaptedObject() instanceof MetaSignOperator) {
						MetaSignOperator mso = (MetaSignOperator)index.adaptedObject();
						if(mso.type() == 2 &&
						   	mso.operand().adaptedObject() instanceof MetaLiteralAccess) {
							MetaLiteralAccess mac = (MetaLiteralAccess)mso.operand().adaptedObject();
							if(mac.accessedLiteral() instanceof MetaNumber) {
								error(index, "Index muss größer oder gleich 1 sein.");
							}
						}
					} else {
						index.accept(this);
						typeStack.pop(); // Typ des Indexwertes ignorieren
					}
				} finally {
					// den NamespaceHelper stets korrekt austauschen
					nsHelper = currentNs;
				}
			}
		withinSetValueAccess = currentWithinSetValueAccess;
		}

		lastDescriptor = lastDescriptorBefore;
		leaveStructureAccessLevel();
	}

	/**
	 * Ein Strukturzugriff wird in seine Komponenten zerlegt, in natürliche
	 * Reihenfolge gebracht und nacheinander komponentenweise auf gültige Zugriffe 
	 * überprüft.
	 */
	public void visitStructureAccess(MetaStructureAccess anAccess) {
		// Zerlegung der Struktur in ihre Elemente, $anAccess ist Wurzel.
		Stack structureHelpStack = new Stack();
		structureHelpStack.push(anAccess.selectedElement());
		MetaElement structureAccess = anAccess.structureAccess();
		while (structureAccess instanceof MetaStructureAccess) {
			MetaStructureAccess subStructureAccess = (MetaStructureAccess)structureAccess;
			structureHelpStack.push(subStructureAccess.selectedElement());
			structureAccess = subStructureAccess.structureAccess();
		}
		structureHelpStack.push(structureAccess);

		newStructureAccessLevel(true);
		boolean namespaceChanged = false;
		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}

		// eigentlicher Strukturzugriff
		int namespaceCount = 0;
		boolean tmpArraysMustHaveLessIndicesThanDimensions = arraysMustHaveLessIndicesThanDimensions;
		while (!structureHelpStack.empty()) {
			MetaElement structureElement = (MetaElement)structureHelpStack.pop();
			
			if (tmpArraysMustHaveLessIndicesThanDimensions) {
				arraysMustHaveLessIndicesThanDimensions = structureHelpStack.empty();
			}
			
			// Listen ohne Index sind nur am Ende erlaubt
			boolean prevArraysMustHaveIndices = arraysMustHaveIndices;
			if (!structureHelpStack.isEmpty()) {
				arraysMustHaveIndices = true;
			}
			structureElement.accept(this);
			if (!structureHelpStack.isEmpty()) {
				arraysMustHaveIndices = prevArraysMustHaveIndices;
			}
			
			// Ermittlung des aktuellen Namensraums für verschachtelte Strukturen
			if (structureElement instanceof MetaFieldAccess) {
				MetaFieldAccess fa = (MetaFieldAccess)structureElement;
				nsHelper.enterSubNamespace(fa.accessedField().value());
				namespaceCount++;
			} else if (structureElement instanceof MetaArrayAccess) {
				MetaArrayAccess aa = (MetaArrayAccess)structureElement;
				nsHelper.enterSubNamespace(aa.accessedArray().value());
				namespaceCount++;
			} else {
				error(structureElement, structureElement.toString() +
						" ist innerhalb einer Struktur nicht erlaubt.");
			}
			
			// Nur der Typ des letzten Elements bleibt auf dem Typstack.
			if (!structureHelpStack.empty()) {
				typeStack.pop();
			}
		}
		arraysMustHaveLessIndicesThanDimensions = tmpArraysMustHaveLessIndicesThanDimensions;
		
		//Austritt aus Struktur-Namensräumen
		for (int i = 0; i < namespaceCount; i++) {
			nsHelper.leaveSubNamespace();
		}
		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

		leaveStructureAccessLevel();
	}

	/**
	 * Jedes Element einer Wertereihe muss ein Wertebereich sein.
	 */
	public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
		// Wertebereiche
		Iterator it = aRangeSeries.ranges();
		while(it.hasNext()) {
			((MetaElement)it.next()).accept(this);
			if(!checkType(64)) {
				error(aRangeSeries, lastSymbol.toString() + " kann nicht Bestandteil einer Wertereihe sein.");
			}
		}
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}

	/**
	 * Die Klassifizierungsreferenz muss im Kontext definiert sein.
	 */
	public void visitClassificationReference(MetaClassificationReference aReference) {
		ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();
		aReference.accept(keyBuilder);
		MetaIdentifier scopeSym = new MetaIdentifier(keyBuilder.regKey());

		if(!getScope().isDefined(scopeSym, "Kontext")) {
			error(aReference, scopeSym.toString() + " ist nicht in diesem Gültigkeitsbereich definiert.");
		} else {
			SymbolDescriptor refSymbol = getScope().symbolDescriptor(scopeSym, "Kontext");
			if(refSymbol == null) {
				error(scopeSym, scopeSym.toString() + " konnte in diesem Gültigkeitsbereich nicht ermittelt werden.");
			} else {
				result.addVerwendetesSymbole(refSymbol);
			}
		}

		setLastSym(scopeSym);
		typeStack.push(lastDescriptor);
	}

	/**
	 * Ein Einzelwert wird geprüft und als Wertebereich markiert.
	 */
	public void visitSingleValueRange(MetaSingleValueRange aRange) {
		aRange.value().accept(this);
		// Typ des Wertes durch eine Bereichsmarkierung ersetzen
		typeStack.pop();
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}

	/**
	 * Alle Werte einer Sequenz müssen numerisch sein.
	 */
	public void visitSequence(MetaSequence aSequence) {
		aSequence.first().accept(this);
		if(!checkType(2)) {
			error(aSequence, "Startwert der Sequenz muss numerisch sein.");
		}
		aSequence.second().accept(this);
		if(!checkType(2)) {
			error(aSequence, "Zweiter Wert der Sequenz muss numerisch sein.");
		}
		aSequence.last().accept(this);
		if(!checkType(2)) {
			error(aSequence, "Endwert der Sequenz muss numerisch sein.");
		}
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}

	/**
	 * Start- und Endwert des Intervalls müssen korrekt sein (numerisch oder Datum).
	 */
	public void visitInterval(MetaInterval anInterval) {
		anInterval.first().accept(this);
		if(!checkType(18)) {
			error(anInterval, "Ungültiger Startwert des Intervalls (Zahl oder Datum erwartet).");
		}
		anInterval.last().accept(this);
		if(!checkType(18)) {
			error(anInterval, "Ungültiger Endwert des Intervalls (Zahl oder Datum erwartet).");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}
	
	/**
	 * Der Materialzugriff muss in zweierlei Hinsicht konsistent sein:
	 * Alle Felder müssen existieren und dürfen keine unzulässigen Strukturzugriffe 
	 * enthalten.
	 */
	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		NamespaceHelper currentNs = nsHelper;
		// Im globalen Namensraum muss das Material gefunden werden.
		nsHelper = new NamespaceHelper();
		try {

			if(!getScope().isDefined(anAccess.material(), nsHelper.namespace())) {
				error(anAccess, "Kein Material mit dem Namen '" + anAccess.material().value() + "' in diesem Gültigkeitsbereich definiert (" +
						nsHelper.prettyNamespace() + ").");
			} else {
				// Strukturzugriff
				requestedIdentifierType.push(new Integer(IDENTIFIER_TYPE_MATERIAL));
				anAccess.material().accept(this);
				requestedIdentifierType.pop();
				newStructureAccessLevel(true);
				// Vergleichswerte der Bedingungen im ursprünglichen Namensraum prüfen ...
				NamespaceHelper tmpNs = nsHelper;
				nsHelper = currentNs;
				for(Iterator it = anAccess.selectionConditions(); it.hasNext(); ) {
					MetaTestingOperator condition = (MetaTestingOperator)it.next();
					condition.secondOperand().accept(this);
					if(!checkNotReferencesTb()) {
						error(condition.secondOperand(), "Der lesende Zugriff auf ein Strukturfeld ist nicht erlaubt.");
					}
				}
				nsHelper = tmpNs;
				// ... und wieder in Materialnamensraum wechseln.
				nsHelper.enterSubNamespace(anAccess.material().value());
				for(Iterator it = anAccess.selectedFields(); it.hasNext(); ) {
					MetaValueAccess selectedField = (MetaValueAccess)it.next();
					// Prüfung der einzelnen Elemente
					selectedField.accept(this);
					if (!checkNotReferencesTb()) {
						error(selectedField, "Der lesende Zugriff auf ein Strukturfeld ist nicht erlaubt.");
					}
				}
				for(Iterator it = anAccess.selectionConditions(); it.hasNext(); ) {
					MetaTestingOperator condition = (MetaTestingOperator)it.next();
					condition.firstOperand().accept(this);
					if(!checkNotReferencesTb()) {
						error(condition.firstOperand(), "Der lesende Zugriff auf ein Strukturfeld ist nicht erlaubt.");
					}
				}
				nsHelper.leaveSubNamespace();
				leaveStructureAccessLevel();
			}
			setLastSym(anAccess.material());
			typeStack.push(lastDescriptor);
		} finally {
			// den originalen Namensraum stets korrekt wiederherstellen
			nsHelper = currentNs;
		}
	}

	/**
	 * Jede Anweisung wird geprüft.
	 */
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		beginNewScope();
		returnCalled = false;
		breakCalled = false;

		for(int i = 0; i < aSequence.numberOfStatements(); i++) {
			aSequence.statementAt(i).accept(this);
			if(returnCalled && i < aSequence.numberOfStatements() - 1) {
				error(aSequence.statementAt(i + 1), "Spezifikationskode nicht erreichbar. Die Rückgabe-Anweisung darf nur am Ende einer Funktion verwendet werden.");
			}
			if(breakCalled && i < aSequence.numberOfStatements() - 1) {
				error(aSequence.statementAt(i + 1), "Spezifikationskode nach ABBRUCH-Anweisung nicht erreichbar.");
			}
		}
		leaveCurrentScope();
	}

	/**
	 * Die einfache Zuweisung ist korrekt, wenn die beteiligten Elemente korrekt sind
	 * (<code>visit</code> wird also generell aufgerufen) und auch typkompatibel sind.
	 */
	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
		withinSetValueAccess = true;
		anAssignment.leftValue().accept(this);
		SymbolDescriptor targetSym = lastDescriptor;
		withinSetValueAccess = false;
		anAssignment.rightValue().accept(this);
		SymbolDescriptor sd = (SymbolDescriptor)typeStack.pop();
		boolean shouldCheckType = true;
		// im Mapping wird das Datum wahlweise als String oder Datum erwartet
		if (mappingContext) {
			if ((sd.isString() && targetSym.isDate()) 
					|| (sd.isDate() && targetSym.isString())) {
				shouldCheckType = false;
			}
		}
		if(!targetSym.fieldReferencesTb() && !sd.fieldReferencesTb()) {
			if(shouldCheckType && !targetSym.isAssignableFrom(sd)) {
				error(anAssignment, anAssignment.leftValue().toString() + 
						" ist nicht kompatibel zum Typ des zugewiesenen Wertes.");
			} else if (targetSym.isPolymorphic()) {
				sd.transferType(targetSym);
			}
		} else {
			if(targetSym.fieldReferencesTb()) {
				error(anAssignment, "Einem Strukturfeld darf kein Wert zugewiesen werden.");
			}
			if(sd.fieldReferencesTb()) {
				error(anAssignment, "Ein Strukturfeld darf nicht als Wert zugewiesen werden.");
			}
		}
	}


	/**
	 * Die Mehrfachzuweisung ist korrekt, wenn die beteiligten Elemente korrekt sind
	 * und die rechte Seite genügend Werte für alle Felder liefern kann.
	 */
	public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
		// Die Typen der Ziele auf der linken Seite werden zurückgesetzt.
		Iterator it = anAssignment.leftValues();
		while(it.hasNext()) {
			((MetaElement)it.next()).accept(this);
			lastDescriptor.setType(512);
			typeStack.pop();
		}

		if (anAssignment.rightValue().value() instanceof MetaRangeSeries) {
			MetaRangeSeries mrs = (MetaRangeSeries)anAssignment.rightValue().value();
			if (mrs.numberOfRanges() < anAssignment.numberOfLeftValues()) {
				// Sequenzen und Materialzugriffe können mehrere Werte liefern
				boolean containsOnlySingleValues = true;
				it = mrs.ranges();
				while (it.hasNext()) {
					MetaElement me = (MetaElement)it.next();
					if (me instanceof MetaSequence) {
						containsOnlySingleValues = false;
						break;
					}
					if (me instanceof MetaSingleValueRange) {
						MetaSingleValueRange msvr = (MetaSingleValueRange)me;
						if (msvr.value().adaptedObject() instanceof MetaMaterialAccess) {
							containsOnlySingleValues = false;
							break;
						}
					}
				}
				if (containsOnlySingleValues) {
					error(anAssignment, "Die zugewiesene Reihe enthält weniger Werte als die Anzahl der Felder.");
				}
			}
		} else if (anAssignment.rightValue().value() instanceof MetaFactor) {
			// ein Einzelwert ist nur als Materialzugriff zulässig
			MetaFactor mf = (MetaFactor)anAssignment.rightValue().value();
			if (!(mf.adaptedObject() instanceof MetaMaterialAccess))
			error(anAssignment, "Ein einzelner Wert kann nicht mehreren Feldern zugewiesen werden.");
		} else {
			// alles sonst ist hier falsch ...
			error(anAssignment, "Ein einzelner Wert kann nicht mehreren Feldern zugewiesen werden.");
		}
		
		anAssignment.rightValue().accept(this);
		typeStack.pop();
	}


	/**
	 * Die bedingte Ausführung ist korrekt, wenn beide Zweige korrekt sind und
	 * die Bedingung ein boolscher Wert ist.
	 */ 
	public void visitConditionalStatement(MetaConditionalStatement aStatement) {
		aStatement.condition().accept(this);
		if (!checkType(8)) {
			error(aStatement, "Die WENN-Bedingung ergibt keinen boolschen Wert.");
		}
		aStatement.ifTrue().accept(this);
		boolean ifTrueReturnCalled = returnCalled;
		boolean ifTrueBreakCalled = breakCalled;
		aStatement.ifFalse().accept(this);
		boolean ifFalseReturnCalled = returnCalled;
		boolean ifFalseBreakCalled = breakCalled;
		// returnCalled bzw. breakCalled ist nur true, wenn die Anweisung
		// in beiden Zweigen vorkommt
		returnCalled = ifTrueReturnCalled && ifFalseReturnCalled;
		breakCalled = ifTrueBreakCalled && ifFalseBreakCalled;
	}


	/**
	 * Zahlschleifen sind korrekt, wenn Startzuweisung, Abbruchbedingung, Schrittweite
	 * und Schleifenrumpf korrekt sind.
	 */
	public void visitForNextLoop(MetaForNextLoop aStatement) {

		aStatement.startAssignment().accept(this);

		// Bedingung wird geprüft
		aStatement.endCondition().accept(this);
		if(!checkType(8)) {
			error(aStatement.endCondition(), "Die Abbruch-Bedingung einer Zahlschleife muss ein boolscher Wert sein.");
		}

		// Schrittweite
		aStatement.stepExpression().accept(this);

		// Schleifenrumpf wird geprüft
		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;
		
		int numOfStat = aStatement.loopBody().numberOfStatements();
		if(numOfStat > 0) {
			MetaStatement stat = aStatement.loopBody().statementAt(numOfStat - 1);
			if(stat != null && stat instanceof MetaReturnStatement) {
				error(stat, "Die Rückgabe-Anweisung darf nur am Ende einer Funktion verwendet werden.");
			}
		}
		returnCalled = false;
		breakCalled = false;
	}


	/**
	 * Die Schleifenvariablen werden in einem eigenen Gültigkeitsbereich deklariert,
	 * danach wird der Schleifenrumpf geprüft.
	 */
	public void visitForEachLoop(MetaForEachLoop aStatement) {
		beginNewScope();
		checkForEachStatement(aStatement);

		// im Schleifenrumpf ist ABBRUCH erlaubt
		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;
		leaveCurrentScope();
		returnCalled = false;
		breakCalled = false;
	}


	/**
	 * Die Schleifenvariablen werden in einem eigenen Gültigkeitsbereich deklariert,
	 * danach wird die Bedingung geprüft.
	 */
	public void visitForEachCheck(MetaForEachCheck aStatement) {
		beginNewScope();
		checkForEachStatement(aStatement);

		// Bedingung wird geprüft
		aStatement.condition().accept(this);

		leaveCurrentScope();
	}


	/**
	 * Die ABBRUCH-Anweisung ist nur innerhalb einer Schleife korrekt.
	 */
	public void visitBreakStatement(MetaBreakStatement aStatement) {
		if (!breakAllowed) {
			error(aStatement, "Die ABBRUCH-Anweisung ist nur innerhalb einer Schleife erlaubt.");
		} else {
			breakCalled = true;
		}
	}
	

	/**
	 * Die Schleife ist korrekt, wenn die Abbruchbedingung ein boolscher Wert
	 * und der Schleifenrumpf korrekt ist.
	 */
	public void visitWhileLoop(MetaWhileLoop aStatement) {

		// Bedingung wird geprüft
		aStatement.condition().accept(this);
		if(!checkType(8)) {
			error(aStatement, "Die Abbruch-Bedingung ergibt keinen booleschen Wert.");
		}

		// im Schleifenrumpf ist ABBRUCH erlaubt
		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;
		returnCalled = false;
		breakCalled = false;
	}


	/**
	 * Das PRINT-Statement ist korrekt, wenn in den Elementen kein Strukturfeld
	 * enthalten ist.
	 */
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		for(int i = 0; i < aStatement.numberOfElements(); i++) {
			MetaElement element = aStatement.elementAt(i);
			element.accept(this);
			if(!checkNotReferencesTb()) {
				error(element, "Ein Strukturfeld kann nicht ausgegeben werden.");
			}
		}

		if(aStatement.leftValue() != null) {
			aStatement.leftValue().accept(this);
			if(!checkNotReferencesTb()) {
				error(aStatement.leftValue(), "Die Ausgabe in ein Strukturfeld ist nicht erlaubt.");
			}
		}
	}
	

	/**
	 * Der Aufruf der Prüfungsfunktion ist korrekt, wenn alle Element korrekt sind.
	 */
	public void visitPruefeStatement(MetaPruefeStatement aStatement) {
		if (!plausiStatementsAllowed) {
			error(aStatement, "Der Aufruf einer Prüfung ist hier nicht erlaubt.");
		}
		requestedIdentifierType.push(new Integer(IDENTIFIER_TYPE_CHECK));
		aStatement.function().accept(this);
		requestedIdentifierType.pop();
		if(!lastDescriptor.isPruefung()) {
			error(aStatement, aStatement.function().toString() +
								  " ist keine Prüfung.");
		}
		typeStack.push(lastDescriptor);
	}
	
	
	/**
	 * Der Aufruf eines Ablaufs ist korrekt, wenn alle Element korrekt sind.
	 */
	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		if (!plausiStatementsAllowed) {
			error(aStatement, "Der Aufruf eines Ablaufs ist hier nicht erlaubt.");
		}
		requestedIdentifierType.push(new Integer(IDENTIFIER_TYPE_ABLAUF));
		aStatement.function().accept(this);
		requestedIdentifierType.pop();
		SymbolDescriptor ablaufDesc = lastDescriptor;
		if (!ablaufDesc.isAblauf()) {
			error(aStatement, aStatement.function().toString() +
					" ist kein Ablauf.");
		}
		if(aStatement.numberOfParameters() !=
		   ablaufDesc.numberOfFunctionParameters()) {
			error(aStatement, "Ungültige Anzahl von Parametern (" +
								  ablaufDesc.numberOfFunctionParameters() +
								  " gefordert, " + aStatement.numberOfParameters() +
									" gefunden).");
		} else {
			for(int i = 0; i < aStatement.numberOfParameters(); i++) {
				if(ablaufDesc.functionParameterAt(i).isArray()) {
					allowArraysWithoutIndices();
				}
				aStatement.parameterAt(i).accept(this);
				if(ablaufDesc.functionParameterAt(i).isArray()) {
					revertToPreviousArraysWithoutIndices();
				}
			}
		}
	}

	
	/**
	 * Der Aufruf der Feldprüfungsfunktion ist korrekt, wenn es sich um ein (einfaches) Feld
	 * handelt und nicht direkt um ein Strukturfeld.
	 */
	public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
		if (!plausiStatementsAllowed) {
			error(aStatement, "Der Aufruf einer Feldprüfung ist hier nicht erlaubt.");
		}
		if (aStatement.isStandalone()) {
			allowArraysWithoutIndices();
		}
		aStatement.field().accept(this);
		if (aStatement.isStandalone()) {
			revertToPreviousArraysWithoutIndices();
		}
		if(!checkTbFieldAndNotReferencesTb( )) {
			error(aStatement, aStatement.field().toString() +
					  " ist kein (einfaches) Feld.");
		}
		lastDescriptor = new GenericSymbolDescriptor();
		lastDescriptor.setType(8);
		typeStack.push(lastDescriptor);
	}

	
	/**
	 * Das Return-Statement ist korrekt, wenn das Ergebnis korrekt ist. Ob ein
	 * Rückgabewert erlaubt ist, wird in <code>visitProgram</code> geprüft.
	 */
	public void visitReturnStatement(MetaReturnStatement aStatement) {
		aStatement.returnValue().accept(this);
		returnCalled = true;
	}


	/**
	 * Der Aufruf der Funktion ist korrekt, wenn alle Element korrekt sind.
	 */
	public void visitFunctionCall(MetaFunctionCall aStatement) {
		requestedIdentifierType.push(new Integer(IDENTIFIER_TYPE_FUNCTION));
		boolean namespaceChanged = false;
		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}
		aStatement.function().accept(this);
		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}
		requestedIdentifierType.pop();
		SymbolDescriptor funcDesc = lastDescriptor;
		if(!funcDesc.isFunction() && !funcDesc.isPruefung() && 
		   !funcDesc.isEigenschaft()) {
			error(aStatement, aStatement.function().toString() + " ist keine Funktion.");
		} else if(aStatement.numberOfParameters() !=
		          funcDesc.numberOfFunctionParameters()) {
			error(aStatement, "Ungültige Anzahl von Parametern (" +
			                      funcDesc.numberOfFunctionParameters() +
			                      " gefordert, " + aStatement.numberOfParameters() +
			                      " gefunden).");
		} else {
			for(int i = 0; i < aStatement.numberOfParameters(); i++) {
				MetaFactor parameter = aStatement.parameterAt(i);
				SymbolDescriptor sd = funcDesc.functionParameterAt(i);
				if(sd.isArray()) {
					allowArraysWithoutIndices();
				}
				parameter.accept(this);
				if(!checkNotReferencesTb()) {
					error(parameter, "Ein Strukturfeld kann nicht als Parameter an eine Funktion übergeben werden.");
				}
				if(sd.isArray()) {
					revertToPreviousArraysWithoutIndices();
				}
			}
		}
		typeStack.push(createSymDescWithType(512));
	}

	/**
	 * Das Programm ist korrekt, wenn die Anweisungen korrekt sind
	 * sowie die Rückgabebedingungen eingehalten worden sind.
	 */
	public void visitProgram(MetaProgram aProgram) {
		visitElements(aProgram.parameters());
		aProgram.statements().accept(this);

		if(aProgram.isHasToReturnValue()) {
			if(!returnCalled) {
				error("Liefert keinen Wert (Schlüsselwort RUECKGABE fehlt).",
						aProgram.endLine(), aProgram.endColumn());
			}
		} else {
			if(returnCalled) {
				error("Darf keinen Wert zurückliefern.",
						aProgram.endLine(), aProgram.endColumn());
			}
		}
	}


	/**
	 * Die Parameter werden im aktuellen Gültigkeitsbereich definiert.
	 */
	public void visitProgramParameter(MetaProgramParameter aParameter) {
		// Parameter in lokales Scope eintragen
		SymbolDescriptor sd = new GenericSymbolDescriptorFactory().createSymbolDescriptor(aParameter);
		getScope().define(aParameter.name(), nsHelper.namespace(), sd);
	}


	/**
	 * Die deklarierten Variablen werden als lokale Variablen definiert.
	 */
	public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
		Iterator it = aDeclaration.identifiers();
		while(it.hasNext()) {
			declareLocalVariable((MetaIdentifier)it.next());
		}
	}


	/**
	 * Ein arithmetischer Ausdruck ist korrekt, wenn beide Operanden numerisch sind;
	 * als Seiteneffekt entsteht eine Typmarkierung auf dem Typstack.
	 */
	public void visitMathOperator(MetaMathOperator anOperator) {
		anOperator.firstOperand().accept(this);
		if (!checkType(2)) {
			error(anOperator, "Erster Operand ist nicht numerisch.");
		}
		anOperator.secondOperand().accept(this);
		if (!checkType(2)) {
			error(anOperator, "Zweiter Operand ist nicht numerisch.");
		}
		typeStack.push(createSymDescWithType(2));
	}

	
	/**
	 * Ein Vorzeichenoperator ist korrekt, wenn der Operand numerisch ist.
	 */
	public void visitSignOperator(MetaSignOperator anOperator) {
		anOperator.operand().accept(this);
		if (!checkType(2)) {
			error(anOperator, "Der Operand ist nicht numerisch.");
		}
		typeStack.push(createSymDescWithType(2));
	}
	

	/**
	 * Der unäre boolsche Operator ist korrekt, wenn der Operand ein boolscher
	 * Ausdruck ist.
	 */
	public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
		anOperator.operand().accept(this);
		if (!checkType(8)) {
			error(anOperator, "Der Operand ist kein boolscher Wert.");
		}

		typeStack.push(createSymDescWithType(8));
	}


	/**
	 * Ist der boolsche Operator (<code>&&</code> o.Ä.) einwandfrei, dann
	 * müssen die beteiligten Operanden sowie der Ausdruck insgesamt boolsch
	 * sein.
	 */
	public void visitBooleanOperator(MetaBooleanOperator anOperator) {
		anOperator.firstOperand().accept(this);
		if (!checkType(8)) {
			error(anOperator, "Erster Operand ist kein boolscher Wert.");
		}
		anOperator.secondOperand().accept(this);
		if (!checkType(8)) {
			error(anOperator, "Zweiter Operand ist kein boolscher Wert.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);
		typeStack.push(typeDesc);
	}


	/**
	 * Ist der Prüfoperator (<code>=</code> o.Ä.) einwandfrei, dann
	 * können die Operanden keine Strukturfelder enthalten; bei einer Aufzählung
	 * muss das rechte Element als Aufzählung verwendbar sein.
	 */
	public void visitTestingOperator(MetaTestingOperator anOperator) {
		SymbolDescriptor sd;
		allowArraysWithoutIndices();
		anOperator.firstOperand().accept(this);
		if (!checkNotReferencesTb()) {
			error(anOperator, "Strukturfelder können nicht verglichen werden.");
		}
		anOperator.secondOperand().accept(this);
		revertToPreviousArraysWithoutIndices();
		sd = (SymbolDescriptor)typeStack.peek();
		if (!checkNotReferencesTb()) {
			error(anOperator, "Strukturfelder können nicht verglichen werden.");
		}
		if(anOperator.type() == 7 &&
		   !sd.isRange() && !sd.isArray() && !sd.isMaterial() &&
		   !sd.isScalar() && !sd.isFunction() && !sd.isClassification() && 
		   !sd.isClassificationGroup()) {
			error(anOperator, "Rechtes Element kann nicht als Aufzählung verwendet werden.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);
		typeStack.push(typeDesc);
	}

	
	/**
	 * Die Typprüfung ist korrekt, wenn das Element korrekt ist.
	 */
	public void visitTypeCheck(MetaTypeCheck typeCheck) {
		typeCheck.value().accept(this);

		// Typabfragen liefern immer einen boolschen Wert.
		typeStack.pop();
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);
		typeStack.push(typeDesc);
	}

	
	/**
	 * Ist der Operator (<code>fehlt</code>) einwandfrei, dann
	 * muss der beteiligte Operand ein einfaches TB-Feld sein.
	 */
	public void visitMissingValueCheck(MetaMissingValueCheck anOperator) {
		anOperator.operand().accept(this);
		if(!checkTbFieldAndNotReferencesTb( )) {
			error(anOperator, anOperator.operand().toString() +
					  " ist kein (einfaches) Feld.");
		}
		typeStack.push(createSymDescWithType(8));
	}

	
	/**
	 * Der Operator (<code>ANZAHL VON</code>) liefert immer einen numerischen Wert,
	 * der Operand muss eine Liste sein.
	 */
	public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
		allowArraysWithoutIndices();
		allowArraysWithConditionalIndices();
		anOperator.operand().accept(this);
		revertToPreviousArraysWithoutIndices();
		revertToPreviousArraysWithConditionalIndices();
		SymbolDescriptor sd = (SymbolDescriptor)typeStack.pop();
		if(!sd.isArray()) {
			error(anOperator, "Der Operand ist keine Liste.");
		}
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsNumeric(true);
		typeStack.push(typeDesc);
	}

	
	/**
	 * Der Operator (<code>INDEX</code>) liefert immer einen numerischen Wert.
	 */
	public void visitIndexOperator(MetaIndexOperator anOperator) {
		if(!canHaveIndexOperator) {
			error(anOperator, "Die Verwendung des Schlüsselwortes INDEX ist hier nicht erlaubt.");
		}
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsNumeric(true);
		typeStack.push(typeDesc);
	}

	
	/**
	 * Beim Prüfoperator auf die Listengröße muss der rechte Operand eine Liste sein.
	 */
	public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
		allowArraysWithoutIndices();
		allowArraysWithConditionalIndices();
		anOperator.secondOperand().accept(this);
		revertToPreviousArraysWithoutIndices();
		revertToPreviousArraysWithConditionalIndices();
		SymbolDescriptor sd = (SymbolDescriptor)typeStack.pop();
		if(!sd.isArray()) {
			error(anOperator, "Der Operand ist keine Liste.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);
		typeStack.push(typeDesc);
	}


	/**
	 * Ist der hierarchische Operator einwandfrei, dann ist der Operand numerisch.
	 */
	public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
		allowArraysWithConditionalIndices();
		anOperator.operand().accept(this);
		revertToPreviousArraysWithConditionalIndices();
		if(!checkType(2)) {
			error(anOperator, "Der Operand ist nicht numerisch.");
		}
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsNumeric(true);
		typeStack.push(typeDesc);
	}


	/**
	 * Beim Kontextoperator wird der nachfolgende Operand im globalen
	 * Namensraum gesucht.
	 */
	public void visitContextOperator(MetaContextOperator anOperator) {
		nextElementInGlobalNamespace = true;
		anOperator.operand().accept(this);
	}

	
	/**
	 * Ist der Operator (<code>MIT ...</code>) einwandfrei, dann
	 * muss der beteiligte Operand eine boolsche Bedingung sein.
	 */
	public void visitWithOperator(MetaWithOperator anOperator) {
		anOperator.operand().accept(this);
		if(!checkType(8)) {
			error(anOperator, "Der Operand ist kein boolscher Wert.");
		}
	}


	/**
	 * Eine SATZ-Anweisung ist korrekt, wenn der Operand eine Liste von Strukturen ist.
	 */
	public void visitSetStatement(MetaSetStatement aSetStatement) {
		if (mappingContext) {
			error(aSetStatement.getFactor(), "Die Verwendung des Schlüsselwortes SATZ ist innerhalb eines Mappings nicht erlaubt.");
		}
		withinSetValueAccess = true;
		boolean tmp = arraysMustHaveLessIndicesThanDimensions;
		if (aSetStatement.getType() == MetaSetStatement.APPEND) {
			allowArraysWithoutIndices();
			arraysMustHaveLessIndicesThanDimensions = true;
		}
		allowArraysWithConditionalIndices();
		aSetStatement.getFactor().accept(this);
		if (aSetStatement.getType() == MetaSetStatement.APPEND) {
			revertToPreviousArraysWithoutIndices();			
			arraysMustHaveLessIndicesThanDimensions = tmp;
		}
		revertToPreviousArraysWithConditionalIndices();
		if(!lastDescriptor.fieldReferencesTb()) {
			error(aSetStatement.getFactor(), "Der Operand ist keine Struktur.");
		}
		if (!lastDescriptor.isArray()) {
			error(aSetStatement.getFactor(), "Der Operand ist keine Liste.");
		}
		withinSetValueAccess = false;
	}


	/**
	 * Hierarchische Schleifen: der Schleifenrumpf wird im Namensraum der
	 * durchlaufenen Struktur geprüft.
	 */
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
		allowArraysWithConditionalIndices();
		aStatement.value().accept(this);
		revertToPreviousArraysWithConditionalIndices();

		// Zerlegung der Struktur in ihre Elemente, $anAccess ist Wurzel.
		Stack structureHelpStack = new Stack();
		MetaElement anAccess = (MetaElement)aStatement.value().adaptedObject();
		while(anAccess instanceof MetaStructureAccess) {
			MetaStructureAccess structureAccess = (MetaStructureAccess)anAccess;
			structureHelpStack.push(structureAccess.selectedElement());
			anAccess = structureAccess.structureAccess();
		}
		structureHelpStack.push(anAccess);

		// nicht den globalen, sondern den aktuellen Namensraum benutzen ...
		int namespaceCount = 0;
		while (!structureHelpStack.empty()) {
			MetaElement structureElement = (MetaElement)structureHelpStack.pop();
			if (structureElement instanceof MetaFieldAccess) {
				MetaFieldAccess fa = (MetaFieldAccess)structureElement;
				nsHelper.enterSubNamespace(fa.accessedField().value());
				// ... der Namensraum für Indizes wird ebenfalls mitgeführt
				superNsHelper.enterSubNamespace(fa.accessedField().value());
				namespaceCount++;
			} else if (structureElement instanceof MetaArrayAccess) {
				MetaArrayAccess aa = (MetaArrayAccess)structureElement;
				nsHelper.enterSubNamespace(aa.accessedArray().value());
				superNsHelper.enterSubNamespace(aa.accessedArray().value());
				namespaceCount++;
			}
		}

		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;
		for (int i = 0; i < namespaceCount; i++) {
			nsHelper.leaveSubNamespace();
			superNsHelper.leaveSubNamespace();
		}
		returnCalled = false;
		breakCalled = false;
	}


	//---------------------------------------------------------------
	// Helfer-Methoden
	//---------------------------------------------------------------
	
	public void setMappingContext(boolean mappingContext) {
		this.mappingContext = mappingContext;
	}
	
	
	/**
	 * legt einen neuen Gültigkeitsbereich -- für Lese- und Schreibzugriffe getrennt -- an
	 */
	private void beginNewScope() {
		assert getScope() != null : "kein aktuelles Scope";
		if (scopeForReadAccess == scopeForWriteAccess) {
			Scope newScope = new ScopeImpl(getScope());
			// Referenz auf das alte Scope auf dem Stack speichern
			scopeStack.push(getScope());
			scopeForReadAccess = newScope;
			scopeForWriteAccess = newScope;
		} else {
			Scope newScopeForWriteAcces = new ScopeImpl(scopeForWriteAccess);
			Scope newScopeForReadAcces = new ScopeImpl(scopeForReadAccess);
			// Referenzen auf die Scopes auf den entsprechenden Stacks speichern
			scopeStack.push(scopeForReadAccess);
			scopeMapStack.push(scopeForWriteAccess);
			scopeForReadAccess = newScopeForReadAcces;
			scopeForWriteAccess = newScopeForWriteAcces;
		}
	}


	/**
	 * geht einen Gültigkeitsbereich zurück (bei getrennten Scopes werden
	 * Lese- und Schreib-Scope gemeinsam zurückgesetzt)
	 */
	private void leaveCurrentScope() {
		assert !scopeStack.empty() : "top-level Scope bereits erreicht";
		if (scopeForReadAccess == scopeForWriteAccess) {
			scopeForReadAccess = (Scope)scopeStack.pop();
			scopeForWriteAccess = scopeForReadAccess;
		} else {
			scopeForReadAccess = (Scope)scopeStack.pop();
			scopeForWriteAccess = (Scope)scopeMapStack.pop();
		}
	}


	/**
	 * legt fest, welches Symbol gerade aktuell ist (für spätere Fehlermeldungen)
	 */
	private void setLastSym(MetaIdentifier symbolId) {
		lastSymbol = symbolId;
		if(getScope().isDefined(symbolId, nsHelper.namespace())) {
			lastDescriptor = getScope().symbolDescriptor(symbolId, nsHelper.namespace());
		} else {
			// unbekanntes Symbol
			lastDescriptor = new GenericSymbolDescriptor();
			lastDescriptor.setType(0);
		}
	}
	
	
	/**
	 * Lokale Variablen werden bei getrennten Gültigkeitsbereichen in beiden
	 * Scopes (Lesen und Schreiben) definiert.
	 */
	private void declareLocalVariable(MetaIdentifier id) {
		GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
		sd.setIsPolymorphic(true);
		sd.setType(0);
		sd.setIsLokaleVariable(true);
		
		try {
			getScope().define(id, nsHelper.namespace(), sd);
		} catch (IllegalArgumentException exc) {
			error(id, exc.getMessage());
		}
		if (scopeForReadAccess != scopeForWriteAccess) {
			withinSetValueAccess = !withinSetValueAccess;
			try {
				getScope().define(id, nsHelper.namespace(), sd);
			} catch (IllegalArgumentException exc) {
				error(id, exc.getMessage());
			}
			withinSetValueAccess = !withinSetValueAccess;
		}
	}
	
	
	/**
	 * Legt auf einem Stack ab, dass Arrays ohne Index zulässig sind.
	 */
	private void allowArraysWithoutIndices() {
		arraysMustHaveIndicesStack.push(new Boolean(arraysMustHaveIndices));
		arraysMustHaveIndices = false;
	}
	

	/**
	 * Setzt <code>arraysMustHaveIndices</code> wieder auf einen vorherigen Wert zurück.
	 */
	private void revertToPreviousArraysWithoutIndices() {
		arraysMustHaveIndices = ((Boolean)arraysMustHaveIndicesStack.pop()).booleanValue();
	}
	

	/**
	 * Legt auf einem Stack ab, dass auch ALLE-, MIT- und Reihen-Indizierung zulässig sind.
	 */
	private void allowArraysWithConditionalIndices() {
		arraysMustHaveNumericIndicesStack.push(new Boolean(arraysMustHaveNumericIndices));
		arraysMustHaveNumericIndices = false;
	}
	

	/**
	 * Setzt <code>arraysMustHaveNumericIndices</code> wieder auf einen vorherigen Wert zurück.
	 */
	private void revertToPreviousArraysWithConditionalIndices() {
		arraysMustHaveNumericIndices = ((Boolean)arraysMustHaveNumericIndicesStack.pop()).booleanValue();
	}
	
	
	/**
	 * Beginnt eine neue Ebene des Strukturzugriffs; <code>start</code> gibt an,
	 * ob es sich um einen Strukturzugriff handelt.
	 */
	private void newStructureAccessLevel(boolean start) {
		structureAccessStack.push(new Boolean(start));
	}
	
	
	/**
	 * Das Ende der Prüfung einer Struktur muss angegeben werden.
	 */
	private void leaveStructureAccessLevel() {
		structureAccessStack.pop();
		}
	

	private boolean withinStructureAccess() {
		if (structureAccessStack.isEmpty()) {
			return false;
		}
		return ((Boolean)structureAccessStack.peek()).booleanValue();
		}
	
	
	/**
	 * Prüft den obersten Typ des Typstacks gegen eine übergebene Bitmaske.
	 */
	private boolean checkType(int expectedMask) {
		assert !typeStack.empty() : "keine Typen auf dem Stack";
		SymbolDescriptor sd = (SymbolDescriptor)typeStack.pop();
		return sd.checkType(expectedMask);
	}


	/**
	 * Es wird geprüft, ob nicht direkt auf ein Strukturfeld zugegriffen wird.
	 */
	private boolean checkNotReferencesTb() {
		assert !typeStack.empty() : "keine Typen auf dem Stack";
		SymbolDescriptor sd = (SymbolDescriptor)typeStack.pop();
		return !sd.fieldReferencesTb();
	}
	

	/**
	 * Es wird geprüft, ob es sich um ein TB-Feld handelt, das kein Strukturfeld ist.
	 */
	private boolean checkTbFieldAndNotReferencesTb() {
		assert !typeStack.empty() : "keine Typen auf dem Stack";
		SymbolDescriptor sd = (SymbolDescriptor)typeStack.pop();
		return sd.isTbField() && !sd.fieldReferencesTb();
	}
	

	private SymbolDescriptor createSymDescWithType(int typeMask) {
		GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
		sd.setType(typeMask);
		sd.setIsEmpty(false);
		return sd;
	}

	
	/**
	 * Prüft ein ALLE-Konstrukt (Schleife oder Prüfung). Noch nicht definierte
	 * Schleifenvariablen werden lokal deklariert, anschließend werden Variablen,
	 * Wert und Einschränkungen geprüft.
	 */
	private void checkForEachStatement(MetaForEachStatement aStatement) {
		for (int i = 0; i < aStatement.numberOfVariables(); i++) {
			if(!getScope().isDefined(aStatement.variableAt(i), nsHelper.namespace())) {
					declareLocalVariable(aStatement.variableAt(i));
			}

			SymbolDescriptor sd = getScope().symbolDescriptor(
					aStatement.variableAt(i), nsHelper.namespace());
			sd.setType(512);
		}
		visitElements(aStatement.variables());
		allowArraysWithoutIndices();
		aStatement.value().accept(this);
		revertToPreviousArraysWithoutIndices();
		Iterator it = aStatement.restrictions().iterator();
		while(it.hasNext()) {
			MetaElement e = (MetaElement)it.next();
			if (e != null) {
				e.accept(this);
			}
		}
	}
	

	private int getRequestedIdentifierType() {
		int result = 0;
		if (requestedIdentifierType.size() > 0) {
			result = ((Integer) requestedIdentifierType.peek()).intValue();
		}
		return result;
	}
	
	
	private Scope getScope() {
		return withinSetValueAccess ? scopeForWriteAccess : scopeForReadAccess;
	}
}
