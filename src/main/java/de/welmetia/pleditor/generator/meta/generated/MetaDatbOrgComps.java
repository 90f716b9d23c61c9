/*
 * Keeps an ordered list of MetaDatbUserInfo entries together with a global-data flag and a global
 * file name. The list lives in a private Vector that is only filled through addToUserInfoList, so
 * the casts in the positional getter and remover always succeed; entries keep insertion order, and
 * duplicates or null are accepted. accept dispatches to visitDatbOrgComps.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Vector;

public class MetaDatbOrgComps extends MetaBaseWelmetiaObjekt {
    private Vector userInfoList = new Vector();
    private boolean globaleDaten;
    private String globalerDateiName;
    
    public java.util.Iterator getUserInfoList() {
        return userInfoList.iterator();
    }
    
    public int sizeOfUserInfoList() {
        return userInfoList.size();
    }
    
    public MetaDatbUserInfo getFromUserInfoList(int position) {
        return (MetaDatbUserInfo)userInfoList.elementAt(position);
    }
    
    public void addToUserInfoList(MetaDatbUserInfo anElement) {
        userInfoList.add(anElement);
    }
    
    /**
     * Shifts later entries down by one: removing position 1 from [a, b, c] returns b and leaves
     * [a, c]; an index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
     */
    public MetaDatbUserInfo removeFromUserInfoList(int position) {
        return (MetaDatbUserInfo)userInfoList.remove(position);
    }
    
    public boolean getGlobaleDaten() {
        return globaleDaten;
    }
    
    public void setGlobaleDaten(boolean globaleDaten) {
        this.globaleDaten = globaleDaten;
    }
    
    public String getGlobalerDateiName() {
        return globalerDateiName;
    }
    
    public void setGlobalerDateiName(String globalerDateiName) {
        this.globalerDateiName = globalerDateiName;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitDatbOrgComps(this);
    }
}
