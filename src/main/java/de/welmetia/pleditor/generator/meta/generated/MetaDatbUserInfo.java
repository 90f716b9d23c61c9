/*
 * Stores three strings for one user entry, userName, apcKontext and dateiName, as held in
 * MetaDatbOrgComps lists; each setter stores its string as given, null included, and accept
 * dispatches to visitDatbUserInfo.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDatbUserInfo extends MetaBaseWelmetiaObjekt {
    private String userName;
    private String apcKontext;
    private String dateiName;
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getApcKontext() {
        return apcKontext;
    }
    
    public void setApcKontext(String apcKontext) {
        this.apcKontext = apcKontext;
    }
    
    public String getDateiName() {
        return dateiName;
    }
    
    public void setDateiName(String dateiName) {
        this.dateiName = dateiName;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitDatbUserInfo(this);
    }
}
