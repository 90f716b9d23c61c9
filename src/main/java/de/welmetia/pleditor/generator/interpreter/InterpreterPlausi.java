/*
 * Supplies a BasePlausi for the interpreter in which the setup hooks do nothing: init and
 * loadPlausiDescriptor have empty bodies, and createPlausiFehler and getPlausiFehlerIds return
 * null. The methods that run a flow, fetch specification code, or run whole-record or single-field
 * checks all throw RuntimeException. Code holding this object can therefore use it only where
 * those execution paths are never taken.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptor;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

public class InterpreterPlausi extends BasePlausi {
    /**
     * Gets only the state that BasePlausi's no-argument constructor sets up, because init adds
     * nothing later.
     */
    public InterpreterPlausi() {
        super();
    }
    
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#createPlausiFehler(java.lang.String)
     */
    protected PlausiFehler createPlausiFehler(String pruefschluessel) {
        // Returns null for every key, so a caller that expects an error object must handle null.
        return null;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#getPlausiFehlerIds(java.lang.String)
     */
    public String[] getPlausiFehlerIds(String ablauf) {
        // Returns null rather than an empty array, so iterating the result without a null check
        // throws NullPointerException.
        return null;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#init(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext)
     */
    public void init(PlausiRuntimeContext context) {
        // leer
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#doAblauf(de.welmetia.pleditor.generator.runtime.PlausiDescriptor.FlowInfo,
     *      de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext,
     *      java.lang.Object[])
     */
    protected void doAblauf(
        PlausiDescriptor.FlowInfo ablaufInfo,
        PlausiRuntimeContext context,
        Object[] initWerte) {
        // Every call fails with an unchecked exception, so flows cannot be started through this
        // class.
        throw new RuntimeException("Die Methode doAblauf() ist beim Interpreter gesperrt.");
        
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#getSpezifikationsCode(java.lang.String)
     */
    public String getSpezifikationsCode(String fehlerId) {
        // Throws for every error id, so no specification code can be obtained here.
        throw new RuntimeException("Die Methode fehlerId() ist beim Interpreter gesperrt.");
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#gesamtPlausi(de.welmetia.pleditor.generator.runtime.plausi.SatzInterface,
     *      de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext)
     */
    public int gesamtPlausi(SatzInterface satz, PlausiKontext kontext) {
        // Throws on every call, so whole-record checks are not available through this object.
        throw new RuntimeException("Die Methode gesamtPlausi() ist beim Interpreter gesperrt.");
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#feldPlausi(java.lang.String,
     *      de.welmetia.pleditor.generator.runtime.plausi.SatzInterface,
     *      de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext)
     */
    public int feldPlausi(String feldName, SatzInterface satz, PlausiKontext kontext) {
        // Throws on every call, so single-field checks are not available through this object.
        throw new RuntimeException("Die Methode feldPlausi() ist beim Interpreter gesperrt.");
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.BasePlausi#loadPlausiDescriptor()
     */
    protected void loadPlausiDescriptor() {
    }
}
