package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.Fehlwert;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.Logger;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 *
 * Basisklasse fuer Plausibilisierungen
 *
**/
public abstract class BasePlausi implements PlausiInterface {

    /**
     * <p>Haupt-Versionsnummer der Plausi-Laufzeitkomponente.</p>
     * <p>Ist die System-Version einer generierten Plausi-Klasse groesser, 
     * wird beim Setzen des Loggers eine Warnung ausgegeben.</p>
     */
    public static final double PLAUSI_MAYOR_VERSION = 4.0;

    /**
     * <p>Name des Root-Themenbereichs in einer PL-ED-Plausi.</p>
     */
    public static final String ROOT_TB_FIELD_NAME = "__root_tb__";

    /**
     * <p>Dateiendung zum Deskriptor der Plausibilisierung</p>
    **/
    public static final String DESCRIPTOR_FILE_SUFFIX = "_Descriptor.data";

    /**
     * Root-TB-Name im DSB - steht im Deskriptor der Plausi
     */
    public static final String ROOT_TB_DSB_NAME = "__root_tb__";

//  =========================================================================
//                               Membervariablen
//  =========================================================================

    /** Ausgabe-Stream fuer diverse stdout bzw. Debugging-Ausgaben.
     */
    private PrintStream stdout = null;

    /** Standard Error-Stream fuer die Ausgabe von Fehlermeldungen.
     */
    private PrintStream stderr = null;

    /** Logger fuer diverse Ausgaben.
     */
    private Logger logger = null;

    /**
     * Beschreibung Plausibilisierung (Plausi-Name, Versions-Nr., Bausteine etc.)
     */
    private PlausiDescriptor plausiDescriptor = null;

    /**
     * Hashtable mit den Auspraegungen
     */
    private Hashtable<String, Classification> classificationsByCode = new Hashtable<String, Classification>();
    private Hashtable<String, Classification> classificationsByValue = new Hashtable<String, Classification>();

    /**
     * Mappings, die von der Plausi-Engine gesetzt werden (optional)
     * <p>
     * Das ist eine Hashtable by reference
     */
    private Hashtable<String, Hashtable> mappings = new Hashtable<String, Hashtable>();

    /**
     * Key, unter dem das Allgemeine Mapping in der Mappingshashtable abgelegt wird
     */
    public static final String PLAUSI_MAPPINGS_KEY = "__plausi_mapping__";

    /**
     * <p>Stack mit Elementen <tt>ProgramSectionContext</tt>.</p>
     * <p>Ein Abschnitts-Kontext enthaelt einen Abschnitts-Namen und vor allem 
     * Informationen ueber darin verwendete Felder, sodass bei einem Fehler 
     * nachvollzogen werden kann, welche Felder fuer den aktuellen Fehler 
     * verwendet wurden.</p>
     */
    private Stack<ProgramSectionContext> sectionContextStack = 
                                                  new Stack<ProgramSectionContext>();

    /** Standard-Logger, anfangs auf einen wirkungslosen Stream gesetzt.
    */    
    private DefaultLogger defaultLogger = null;

//  =========================================================================
//                               Konstruktion
//  =========================================================================

    /**
     * Erzeugt ein Exemplar mit wirkungslosen Ausgabe-Streams und laedt den 
     * Plausi-Deskriptor.
     */
    public BasePlausi() {
        //-------------------------------------------------------------------
        // Immer gueltige Streams auf einen Output-Stream ohne Wirkung setzen.
        //-------------------------------------------------------------------

        PrintStream nirvanaPrintStream = new PrintStream(new OutputStream() {
            public void write(int b) throws IOException {
            }
        });
        stdout = nirvanaPrintStream;
        stderr = nirvanaPrintStream;
        defaultLogger = new DefaultLogger(nirvanaPrintStream);
        setLogger(defaultLogger);
        //-------------------------------------------------------------------
        // Plausi-Deskriptor laden
        //-------------------------------------------------------------------
        loadPlausiDescriptor();
    }

//  =========================================================================
//                                Accessoren
//  =========================================================================

    /**
     * <p>Setzt einen neuen Ausgabe-Stream fuer diverse stdout bzw. Debugging-Ausgaben.</p>
    **/
    public void setStdout( PrintStream aStream ) {
        this.stdout = aStream;
    }

    /**
     * <p>Setzt einen neuen Ausgabe-Stream fuer die Darstellung von Fehlern.</p>
     * <p>Der Stream wird auch als Ausgabe des Standard-Loggers gesetzt.</p>
    **/
    public void setStderr( PrintStream aStream ) {
        this.stderr = aStream;
        this.defaultLogger.setOutput( aStream );
    }

    /**
     * Setzt einen neuen Logger.
    **/
    public void setLogger( Logger aLogger ) {
        logger = aLogger;
        if ( this.getPlausiMajorSystemVersion() < getPlausiSystemVersion() && 
             logger != null) {
           logger.warning( this.getClass().getName() + 
                           " Generierungs-Version: " + getPlausiSystemVersion() +
                           " groesser als  Laufzeit-Version: " + 
                           getPlausiMajorSystemVersion() );
        }
    }

    /**
     * Liefert den aktuellen Logger.
    **/
    public Logger logger() {
        return logger;
    }

    /** 
     * <p>Hier koennen generierte Plasibilisierungsklassen ihre von 1 ver-
     * schiedene System-Version zurueck geben.</p>
     */
    public double getPlausiSystemVersion() {
        return 1.0;
    }

    /**
     * <p>Liefert die Haupt-Systemversion der Plausi-Engine.</p>
     * @return Haupt-Systemversion der Plausi-Engine.
     */
    public final double getPlausiMajorSystemVersion() {
        return PLAUSI_MAYOR_VERSION;
    }

    /**
     * <p>Initialisierung einer Plausi. Muss von abgeleiteten Klassen immer 
     * ueberschrieben werden.<p>
     *
     * @param rtContext
     *        Plausi-Laufzeitkontext
     */
    public abstract void init(PlausiRuntimeContext rtContext);
    
    /**
     * Descriptor der Plausibilisierung
     */
    public PlausiDescriptor plausiDescriptor() {
        assert plausiDescriptor != null;
        return plausiDescriptor;
    }

    /**
     * <p>Liefert den aktuellen Abschnittskontext.</p>
     * @return
     *      Innerster Abschnittskontext oder <tt>null</tt>, wenn keiner vorhanden ist.
     */
    public ProgramSectionContext currentSectionContext() {
        ProgramSectionContext context = null;
        if (sectionContextStack.size() > 0) {
            context = sectionContextStack.peek();
        }
        return context;
    }

//  =========================================================================
//                                Dienste
//  =========================================================================


    /**
     * <p>Prueft einen Satz im angegebenen bzw. im Standard-Ablauf.
     * Meldet ggf Verstoesse.</p>
     *
     * @param satz             Der Satz, der die zu pruefenden Daten enthaelt
     * @param kontext          Bereitstellungs-Kontext fuer die Pruefungen
     * @return Plausi-Ergebnis des Kontexts
    **/
    public int gesamtPlausi(SatzInterface satz, PlausiKontext kontext) {
        if (kontext.getPlausiAblauf() == null) {
            kontext.setPlausiAblauf("");
        }
        PlausiDescriptor.FlowInfo ablaufInfo = null;
        if (kontext.getPlausiAblauf().trim().length() == 0) {
            ablaufInfo = plausiDescriptor().standardFlow();
            if (ablaufInfo == null) {
                throw new RuntimeException(
                    "Es wurde kein Ablauf vorgegeben "
                    + "und es konnte kein Standard-Ablauf ermittelt werden.");
            }
        } else {
            ablaufInfo = plausiDescriptor().flow(kontext.getPlausiAblauf());
            if (ablaufInfo == null) {
                throw new RuntimeException(
                    "Kein Ablauf mit dem Namen " 
                        + kontext.getPlausiAblauf() 
                        + " in der Plausibilisierung "
                        + plausiDescriptor().name() 
                        + " gefunden.");
            }
        }
        PlausiRuntimeContext rtContext = new PlausiRuntimeContext(this);
        rtContext.setPlausiKontext(kontext);
        rtContext.setSatz(satz);
        
        doAblauf(ablaufInfo, rtContext, kontext.getInitWerte() );
        return kontext.getPlausiErgebnis();
    }

    /**
     * Feldplausi
     * 
     * @param feldname Feldname (mit indizes)
     * @param satz zu pruefender Satz
     * @param kontext Plausi-Kontext
     * @return Fehlerflags
     */
    public int feldPlausi(String feldname, SatzInterface satz, PlausiKontext kontext) {
        
        assertNewPlausiVersion();
        
        Class clazz = this.getClass();
        Field rootTbField;
        try {
            rootTbField = clazz.getField("themenbereich");
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("Feld themenbereich existiert nicht.", e);
        }
        if (rootTbField == null) {
            // Sollte nicht passieren
            throw new IllegalStateException();
        }
        
        TopicField rootTb;
        try {
            rootTb = (TopicField)rootTbField.get(this);
        } catch (IllegalAccessException e) {
            // Passiert nicht, da getField nur public Felder liefert
            throw new RuntimeException(e);
        }
        if (rootTb == null) {
        	throw new IllegalStateException("themenbereich ist null.");
        }
        
        PlausiRuntimeContext rtContext = new PlausiRuntimeContext(this);
        rtContext.setPlausiKontext(kontext);
        rtContext.setSatz(satz);

        FeatureVariable variable = (FeatureVariable)rootTb.getField(rtContext, feldname);
        
        // Suche Methode zur Feldplausi
        String checkMethodName = ((PlausiDescriptorExt)plausiDescriptor()).getCheckMethod(feldname);
        if (checkMethodName == null || checkMethodName.length() == 0) {
            throw new RuntimeException("Keine Feldplausi fuer das Feld " + feldname + " in der Plausibilisierung " + plausiDescriptor().name() + " gefunden.");
        } else {
            // Methode aufrufen
            
            try {
                Method checkMethod = this.getClass().getMethod(
                        checkMethodName, 
                        new Class[] {PlausiRuntimeContext.class, Variable.class});
                
                Variable variableToCheck = variable;
                if (getPlausiSystemVersion() < 3.0) {
                    // Plausis vor Version 3.0 erwarten das aktuelle Feld im 
                    // Kontext und eine MerkmalCheckFeatureVariable
                    rtContext.setCurrentField(variable);
                    variableToCheck = new MerkmalCheckFeatureVariable(variable);
                }
                
                checkMethod.invoke(this, new Object[] { rtContext, variableToCheck });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            
            
            return kontext.getPlausiErgebnis();
        }
        
    }

    /**
     * <p>Prueft ein einzelnes Feld gegen die Feldregeln.</p>
     * <p>Meldet ggf. Verstoesse.</p>
     *
     * @param feldnameDsb
     *      DSB-Name des zu pruefenden Feldes
     * @param satz
     *      Der Satz, der die zu pruefenden Daten enthaelt
     * @param kontext
     *      Bereitstellungs-Kontext fuer die Pruefungen
     * @return
     *      Plausi-Ergebnis des Kontexts
    **/
    public int feldPlausiDsb( String feldnameDsb, SatzInterface satz, PlausiKontext kontext ) {
        return feldPlausi( convertFieldName( feldnameDsb ), satz, kontext );
    }

    /**
     * <p>Gibt den Namen der gesamten Plausibilisierung zurueck.</p>
     * @see de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface#getPlausiName()
     */
    public String getPlausiName() {
        return plausiDescriptor().name();
    }
    
    /** <p>Liefert die Versionsnummer des Plausimaterials.</p>
     *   
     *   @return Versionsnummer des Plausimaterials.
     */
    public int getPlausiVersion() {
        return plausiDescriptor().version();
    }

    public String getPlausiVersionString() {
        return "00000000_000000";
    }
    
    /**
     * <p>Liefert alle Pruefablaufnamen der Plausibilisierung.</p>
     * 
     * @see de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface#getPlausiAblaeufe()
     */
    public String[] getPlausiAblaeufe() {
        Vector<String> v = new Vector<String>();
        Iterator it = plausiDescriptor().flows();
        while (it.hasNext()) {
            v.add(((PlausiDescriptor.FlowInfo) it.next()).name);
        }
        return v.toArray(new String[v.size()]);
    }

    /** <p>Liefert die Felder zu diesem Plausibilisierungsmaterial. In dieser 
     * Basisklasse ist das Array immer leer.</p>
     *
     * @see de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface#getPlausiFelder()
     */
    public String[] getPlausiFelder() {
        return new String[0];
    }

    /**
     * Liefert alle PlausiFehler zu diesem Plausibilisierungsmaterial als Array von Plausi-Fehler-Id's.
     * <p/>
     * @param  plausiName Name der Plausi, deren Fehler ermittelt werden sollen.
     * @return Plausi-Fehler-IDs des Plausi.
     */
    public abstract String[] getPlausiFehlerIds(String plausiName);

    /**
     * Gibt den Spezifikations-Code des Pruefschluessels zurueck
     *
     * @param fehlerId Fehler-Id, deren Teil nach dem letzten '#' der Pruefschluessel ist.
     *
     * @return Spezifikations-Code des Pruefschluessels.
     */
    public String getSpezifikationsCode(String fehlerId) {
        if (fehlerId.lastIndexOf('#') == -1 ) {
          throw new IllegalArgumentException( "Ungueltige Fehler-Id" );
        }
        String schluessel = fehlerId.substring(fehlerId.lastIndexOf('#') + 1);
        String code = plausiDescriptor().getCode(schluessel);
        if (code == null) {
            throw new IllegalArgumentException(
                "Der Pruefschluessel " 
                + schluessel + " wurde in dieser Plausibilisierung nicht gefunden.");
        }
        return code;
    }

    /**
     * Gibt alle Fehlermeldungen zu der angegebenen Fehler ID zurueck
     *
     * @param fehlerId Fehler-Id des Fehlers, zu dem die Fehlerdaten 
     *                 ermittelt werden sollen.
     * @return 
     *      Ein Objekt mit allen vorhandenen Fehlerinformationen. Bei 
     *      ungueltiger Fehler-Id wird eine IllegalArgumentException geworfen.
     */
    public PlausiFehler getPlausiFehlerById( String fehlerId) {
        assert(fehlerId != null  ): "Fehler-Id ist null";
        PlausiFehler fehler;
        int indexOfSeparator = fehlerId.lastIndexOf('#');
        if( indexOfSeparator == -1 ) {
          throw new IllegalArgumentException( "Ungueltige Fehler-Id" );
        }
        // Der Fehlerschluessel bezeichnet die Fehlerbeschreibung
        String fehlerschluessel = fehlerId.substring(indexOfSeparator + 1);

        // Der uebrige Teil bezeichnet das zugrundeliegende Feld
        String feld = fehlerId.substring(0, indexOfSeparator);
        // Entferne alle Indizes
        String feldOhneIndizes = feld.replaceAll("\\[[^\\]]*\\]", "");
        FeldDeskriptorInterface feldDeskriptor = 
                feld.length() > 0 ? plausiDescriptor().getFeldDeskriptor(feld) : null;
        // dem Fehler wird der reine Feldname ohne Indizierung uebergeben
        fehler = createPlausiFehler( fehlerschluessel, feldOhneIndizes);

        assert (fehler != null): "Fehler zu Fehlerschluessel nicht erzeugt";
        if ( feldDeskriptor != null ) {
            // Liefert der Fehler Indizes fuer das Referenzfeld, werden diese 
            // am Feld-Deskriptor gesetzt.
            if(feldDeskriptor!=null 
               && fehler.getReferenzFeldIndizes() != null 
               && fehler.getReferenzFeldIndizes().length > 0 ) {

                feldDeskriptor.setIndizes( fehler.getReferenzFeldIndizes());
            }
            fehler.setReferenzFeld( feldDeskriptor );
        }

        return fehler;
    }

    /**
     * Liefert den FeldDeskriptor mit dem angegebenen Namen.
     */
    public FeldDeskriptorInterface getFeldDeskriptor( String feldname ) {
        assertNewPlausiVersion();
        FeatureVariable variable = plausiDescriptor().getFeldDeskriptor(feldname);
        if (variable == null) {
            throw new RuntimeException( "Kein Feld mit dem Namen " 
                                        + feldname 
                                        + " in der Plausibilisierung " 
                                        + plausiDescriptor().name() 
                                        + " gefunden.");
        }
        return variable;
    }

    /**
     * Liefert den FeldDeskriptor mit dem angegebenen Namen (DSB-Name).
     */
    public FeldDeskriptorInterface getFeldDeskriptorDsb( String feldnameDsb ) {
        return getFeldDeskriptor( convertFieldName( feldnameDsb ) );
    }

    /**
     * <p>Durchsucht den Datensatz nach Fehlwerten.</p>
     *
     * @param satz Der zu durchsuchende Satz mit den Themenbereichen
     * @return Ein Verzeichnis der gefundenen Fehlwerte
     */
    public Fehlwert[] getFehlwerte( SatzInterface satz ) {
        PlausiRuntimeContext context = new PlausiRuntimeContext(this);
        context.setPlausiKontext(new PlausiKontext());
        context.setSatz(satz);

        Vector<Fehlwert> fehlwerte = new Vector<Fehlwert>();
        addFehlwerte( context, fehlwerte );
        return fehlwerte.toArray( new Fehlwert[ fehlwerte.size() ] );
    }

    /**
     * Ruft eine externe Funktion ueber die Funktionen-Factory des Plausi-Kontexts auf.
     *
     * @param rtContext     Plausi-Laufzeitkontext
     * @param funktionsName Name der Funktion/Regel
     * @param parameter     Die an die Funktion zu uebergebenen Argumente.
     */
    public Object invokeExternalFunction(PlausiRuntimeContext rtContext, String funktionsName, Object[] parameter)
        throws Exception {

        Object erg = null;
        Method extFunc = null;

        if (rtContext.getPlausiKontext().getExterneFunktionenFactory() != null) {
            extFunc = rtContext.getPlausiKontext().getExterneFunktionenFactory().getExterneFunktion(funktionsName);
            if (extFunc == null) {
                throw new IllegalArgumentException(
                    "Fehler beim Aufruf der Externen Funktion '"
                        + funktionsName
                        + "': Methode in externer Funktionen-Factory nicht vorhanden.");
            } else {
                erg = extFunc.invoke(rtContext.getPlausiKontext().getExterneFunktionenFactory(), parameter);
            }

        } else {
            throw new IllegalArgumentException(
                "Fehler beim Aufruf der Externen Funktion '"
                    + funktionsName
                    + "': Keine externe Funktionen-Factory vorgegeben.");
        }

        return erg;
    }

//  =========================================================================
//                               Hilfsmethoden
//  =========================================================================

    /**
     * <p>Legt einen neuen Abschnitt auf dem Kontext-Stack ab.</p>
     * <p>Dieser wird als Pruefabschnitt markiert.</p>
     * @param section 
     *         Name des Abschnitts, in den gesprungen wird
     */
    protected void startNewPruefSection( String section ) {
        ProgramSectionContext context = null;
        
        context = new ProgramSectionContext(section, 
                                            currentSectionContext(),
                                            true);
        
        sectionContextStack.push( context );
        logger().trace( "--> " + context.section() );
    }

    /**
     * <p>Legt einen neuen Abschnitt auf dem Kontext-Stack ab.</p>
     * @param section Name des Abschnitts, in den gesprungen wird
     */
    protected void startNewSection( String section ) {
        ProgramSectionContext context = null;
        
        context = new ProgramSectionContext(section, 
                                            currentSectionContext());
        
        sectionContextStack.push( context );
        logger().trace( "--> " + context.section() );    
        
        
    }

    /**
     * Verlaesst den aktuellen Abschnitt
     */
    protected void leaveCurrentSection() {
        assert sectionContextStack.size() > 0 : "keine Abschnitts-Kontexte mehr";
        ProgramSectionContext context = currentSectionContext();
        if (context != null) {
            logger().trace( "<-- " + context.section() );
        }
        sectionContextStack.pop();
    }

    /**
     * Uebernimmt die Abschnittsinfos des aktuellen Abschnitts ins Plausi-Fehler-Objekt
     * @param error Zu fuellendes PlausiFehler-Objekt
     */
    protected void writeSectionInfosToError(PlausiFehler error) {
        ProgramSectionContext context = currentSectionContext();
        ProgramSectionContext currentContext;
        String abschnittInfo;
        Vector<String> abschnitte = new Vector<String>();

        currentContext = context;
        while (currentContext != null) {
            abschnittInfo = currentContext.section(); 
            if (abschnittInfo == null) {
                abschnittInfo = "Unbekannter Plausi-Abschnitt";
            }
            abschnitte.add(abschnittInfo);
            currentContext = currentContext.parentContext();
        }
        error.setAbschnittInfos(abschnitte.toArray(new String[0]));
        error.setFelder( context.felderSortiertNachZugriff() );
    }

    /**
     * Liefert das zuletzt verwendete Feld aus dem Kontext.
     * Wenn kein Feld verwendet wurde, wird null geliefert.
     * @return Zuletzt verwendetes Feld im Kontext
     */
    protected FeldDeskriptorInterface lastAccessedField() {
        ProgramSectionContext currentSection = currentSectionContext();
        FeldDeskriptorInterface field = null;
        while (currentSection != null) {
            field = currentSection.lastAccessedField();
            if (field != null) {
                break;
            }
            currentSection = currentSection.parentContext();
        }
        return field;
    }

    /**
     * Legt das (allgemeine) Plausi-Mapping in der Hashtable ab, so dass dieses zur Laufzeit von den Zugriffen genutzt werden kann
     * @param mappings
     */
    public void setPlausiMappings(Hashtable mappings) {
        this.mappings.put(PLAUSI_MAPPINGS_KEY, mappings);
    }


    /**
     * Legt ein spezielles Mapping fuer ein bestimmtes Material in der Hashtable ab, so dass dieses zur Laufzeit von den Zugriffen genutzt werden kann
     * @param material
     * @param mappings
     */
    public void setMappingsForMaterial(String material, Hashtable mappings) {
        this.mappings.put(material, mappings);
    }

    /**
     * Liefert das (allgemeine) Mapping
     *
     * @return das allgemeine Plausi-Mapping
     */
    protected Hashtable plausiMappings() {

        // Allgemeines Mapping suchen
        return mappings.get(PLAUSI_MAPPINGS_KEY);

    }


    protected Hashtable mappingsForMaterial(String material) {

        return mappings.get(material);

    }

    /**
     * Hinzufuegen einer Auspraegung in die Auspraegungs-Hashtables dieser Plausi,
     * sowohl unter ihrem Code als auch unter ihrem Pruefregelwert.
     * @param aClassification Auspraegung.
     * @param regCode Auspraegungscode
     * @param regValue Pruefregelwert
     */
    public void registerClassification(Classification aClassification, String regCode, String regValue) {
        classificationsByCode.put(regCode, aClassification);
        classificationsByValue.put(regValue, aClassification);
    }

    /**
     * Hinzufuegen einer Auspraegung in die per Code gefuellte Auspraegungs-Hashtable dieser Plausi.
     * @param aClassification
     * @param regCode
     */
    public void registerClassification(Classification aClassification, String regCode) {
        classificationsByCode.put(regCode, aClassification);
    }

    /**
     * Extrahieren einer Auspraegung zu einem Auspraegungscode.
     * @param code
     * @return Registrierte Auspraegung, sonst <tt>NilValue</tt>.
     */
    public Value classificationByCode(String code) {
        Value theClassification = (Value)classificationsByCode.get(code);
        if (theClassification == null) {
            theClassification = NilValue.instance();
        }
        return theClassification;
    }

    /**
     * Extrahieren einer verwendeten Auspraegung zu einem Pruefregelwert.
     * Liefert <tt>NilValue</tt>, wenn zu diesem Wert keine Auspraegung registriert ist.
     *
     * @param value Pruefregelwert.
     *
     * @return Referenzierte Auspraegung, sonst <tt>NilValue</tt>.
     */
    public Value classificationByValue(String value) {
        Value theClassification = (Value)classificationsByValue.get(value);
        if (theClassification == null) {
            theClassification = NilValue.instance();
        }
        return theClassification;
    }

    /**
     * Erzeugt einen Plausi-Fehler. In den generierten Plausi-Klassen ist diese Methode
     * ueberschrieben und stellt die Fehlerdaten bereit.
     *
     * @param pruefschluessel Pruefschluessel, zu dem der Fehler erzeugt werden soll.
     *
     * @return 
     *      Bei gueltigem Pruefschluessel ein Objekt mit allen vorhandenen
     *      Fehlerinformationen.
     */
    protected PlausiFehler createPlausiFehler(String pruefschluessel) {
        return createPlausiFehler( pruefschluessel, null);
    }

    /**
     * Erzeugt einen Plausi-Fehler zu einem Feld.
     * In den generierten Plausi-Klassen ist diese Methode ueberschrieben und stellt
     * die Fehlerdaten bereit.
     *
     * @param pruefschluessel Pruefschluessel, zu dem der Fehler erzeugt werden soll.
     *
     * @param feld
     *      Feldname ohne Indizes.
     *
     * @return 
     *      Bei gueltigem Pruefschluessel ein Objekt mit allen vorhandenen 
     *      Fehlerinformationen.
     */
    protected PlausiFehler createPlausiFehler(String pruefschluessel, String feld) {
        return createPlausiFehler(pruefschluessel);
    }

    /**
     * Hook-Methode, die von den generierten Plausi-Klassen ueberschrieben wird.
     * Fuehrt den eigentlichen Ablauf der Plausibilisierung aus.
     *
     * @param ablaufInfo
     *      der auszufuehrende Pruefablauf.
     *
     * @param kontext
     *      der Plausi-Laufzeitkontext zum Auslesen und Setzen der 
     *      gemeinsamen Variablen.
     *
     * @param initWerte 
     *      Die Initialenwerte, falls vorhanden.
     */               
    protected abstract void doAblauf(PlausiDescriptor.FlowInfo ablaufInfo, PlausiRuntimeContext kontext, Object[] initWerte);    
    
    /**
     * <p>Fuellt alle fuer diese Plausibilisierung relevanten Fehlwerte in 
     * einen Vektor, welcher <tt>Fehlwert</tt>-Objekte enthalten wird.</p>
     * @param context 
     *      Plausi-Laufzeitkontext. Liefert den Zugriff auf den Datensatz
     * @param result 
     *      Vektor, in den die Fehlwerte aufgenommen werden.
     */
    protected void addFehlwerte( PlausiRuntimeContext context, Vector<Fehlwert> result ) {
        //---------------------------------------------------------------------
        // Default:
        // In der abstrakten Klasse sind keine Fehlwerte vorhanden
        //----------------------------------------------------------------------
    }

//  =========================================================================
//                             Ausgabe-Utilities
//  =========================================================================

    /**
     * Ausgabe einer Zeichenkette ueber den Logger (trace)
     */
    public void print( String aString ) {
        logger.trace( aString );
    }

    /**
     * Ausgabe einer Zeichenkette ueber den Logger (trace) gefolgt vom Zeilentrenner
     */
    public void println( String aString ) {
        logger.trace( aString + System.getProperty("line.separator"));
    }

    /**
     * Ausgabe einer Zeichenkette ueber den Logger (error)
     */
    public void printErr( String aString ) {
        logger.error( aString );
    }

    /**
     * Ausgabe einer Zeichenkette ueber den Logger (error) gefolgt vom Zeilentrenner
     */
    public void printlnErr( String aString ) {
        logger.error( aString + System.getProperty("line.separator"));
    }
      
//  =========================================================================
//                                interne Utils
//  =========================================================================

    /**
     * Prueft, ob die aktuelle Version des generierten Plausi-Codes
     * neuer Variante ist (ggf Exception).
     */
    private void assertNewPlausiVersion() {
        if (getPlausiSystemVersion() < 2.1) {
            throw new RuntimeException("Die Version der generierten "
                + "Plausi-Klasse ist alt und unterstützt daher nicht alle Funktionalitäten.");
        }
    }

    /**
     * Laedt den PlausiDeskriptor und verfuegt seine Daten ueber dieses Exemplar.
     */
    protected void loadPlausiDescriptor() {
        try {
            //-----------------------------------------------------------------
            // Name des Deskriptors bestimmen
            //-----------------------------------------------------------------
            String plausiClassName=getClass().getName();

            // Klassenpaket der Plausi abkappen
            String plausiDescriptorFile = 
                plausiClassName.substring(plausiClassName.lastIndexOf('.') +1);
            
            // Suffix anhaengen
            plausiDescriptorFile += DESCRIPTOR_FILE_SUFFIX;

            //-----------------------------------------------------------------
            // Datei suchen, oeffnen, laden und Deskriptor aus stream erzeugen
            //-----------------------------------------------------------------
            InputStream plausiDescriptorIn = getClass().getResourceAsStream( plausiDescriptorFile );
            if (plausiDescriptorIn == null) {
                printErr( "ACHTUNG: Der Deskriptor mit Laufzeit-Informationen "
                          + "zu dieser Plausibilisierung wurde nicht gefunden, es wird ein leerer Deskriptor verwendet!!!!" );
                plausiDescriptor = new PlausiDescriptorExt();
                return;
            }

            /* Plausis mit einer System-Version groesser 2.0 verwenden den 
             * PlausiDescriptorSerializer, aeltere die Java-Serialisierung.
             */
            Object deserializer = null;
            ObjectInputStream oin = null;

            try {
                if (getPlausiSystemVersion() > 2) {
                    deserializer =  new PlausiDescriptorSerializer();
                    plausiDescriptor = ((PlausiDescriptorSerializer)deserializer).deserialize(plausiDescriptorIn);
                } else {
                    oin = new ObjectInputStream( plausiDescriptorIn );
                    plausiDescriptor = (PlausiDescriptor)oin.readObject();            	
                }
            } finally {
                try {
                    plausiDescriptorIn.close();
                } catch (IOException ignored) {
                }
            }
            print( "Der Deskriptor wurde erfolgreich geladen" );
        } catch( Exception exc ) {
            exc.printStackTrace();
            throw new RuntimeException("Der Deskriptor mit Laufzeit-Informationen "
                                       + "zu dieser Plausibiliserung konnte nicht geladen werden!", exc );
        }
    }

    /**
     * Mappt den DSB-Feldnamen auf den (generierten) Lowlevel-Feldnamen.
     */
    private String convertFieldName( String fieldNameDsb ) {
        if ( plausiMappings() == null) {
            throw new RuntimeException( "Es wurde kein DSB-Mapping für die Plausibilisierung " + plausiDescriptor().name() + " definiert." ); 
        }
        /*
         * Entferne Indizes, z.B. FELD[0] -> FELD
         */
        String fieldNameDsbWithoutIndices = fieldNameDsb.replaceAll("\\[[^\\]]*\\]", "");
        String fieldNameWithoutIndices = null;

        Enumeration keys = plausiMappings().keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = (String) plausiMappings().get(key);
            if (value.equals(fieldNameDsbWithoutIndices)) {
                // Token gefunden
                fieldNameWithoutIndices = key;
            }
        }

        //----------------------------------------------------------------------------
        // Alte Indizes aus dem DSB-Namen an die jeweilige Ebene anhaengen
        //
        // Im DSB-Feld-Namen sind die Hirarchie-Ebenen mit . getrennt und auch nach
        // diesen Punkt gesplittet.
        //----------------------------------------------------------------------------
        if ( fieldNameWithoutIndices == null ) {
            throw new RuntimeException( "Kein Feld mit dem DSB-Namen " + fieldNameDsb + " in der Plausibilisierung " + plausiDescriptor().name() + " gefunden." );
        }

        StringBuffer fieldName = new StringBuffer();
        String[] fieldHierarchyDsb = fieldNameDsb.split("\\.");
        String[] fieldHierarchy = fieldNameWithoutIndices.split("\\.");
        for (int i = 0; i < fieldHierarchyDsb.length; i++) {
            if (i > 0) {
                fieldName.append('.');
            }
            fieldName.append( fieldHierarchy[i] );
            if (fieldHierarchyDsb[i].indexOf('[') > 0) {
                fieldName.append( fieldHierarchyDsb[i].substring(fieldHierarchyDsb[i].indexOf('[')) );
            }
        }
        return fieldName.toString();
    }
}
