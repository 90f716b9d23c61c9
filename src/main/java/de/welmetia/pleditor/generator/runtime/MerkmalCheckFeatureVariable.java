package de.welmetia.pleditor.generator.runtime;

/**
 * Das Feld, dessen Merkmal geprueft wird. Gibt der Plausi-Kontext die Abfragestrategie 2 vor,
 * wird sein Wert als Zeichenkette gelesen.
 */
public class MerkmalCheckFeatureVariable extends FeatureVariable {

    public MerkmalCheckFeatureVariable(FeatureVariable aVariable) {
        super(aVariable);
    }

    public Value get(PlausiRuntimeContext context) {
        boolean alsText = context.isAccessValueAsString();
        context.setAccessValueAsString(alsText || (context.getPlausiKontext() != null
            && context.getPlausiKontext().getMerkmalsPruefungWertAbfrageStrategie() == 2));
        try {
            return super.get(context);
        } finally {
            context.setAccessValueAsString(alsText);
        }
    }
}
