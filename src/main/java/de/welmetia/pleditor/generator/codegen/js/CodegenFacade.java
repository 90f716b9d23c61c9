/*
 * Drives JavaScript code generation for a plausibility model, either from the command line or from
 * calling code. `main` parses each selected XML file with IntermediateLanguageParser and writes
 * one .js file per input. The whole-model `generate` resolves references on the model before
 * handing it to PlausiCodeGenerator. The per-program variant builds cross references for one
 * program within its topic's scope and runs ProgramCodeGenerator. While that runs, the topic's
 * context name is held in the context under "contextKey".
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.analysis.ErhebungsTBReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.Writer;

/**
 * Zentrale Fassade zum Hochsprachencodegenerator.
 */
public class CodegenFacade {
    
    /**
     * Kommandozeilen-Frontend.
     * Generiert fuer die angegebene Datei bzw. fuer alle Plausibilisierungen
     * (Plausi_*.xml) im angegebenen Quellverzeichnis den Code in das Zielverzeichnis.
     */
    public static void main(String[] args) {
        
        // With fewer than two arguments the process exits with status -1 before any file is
        // touched.
        if (args == null || args.length < 2) {
            System.err.println("Das Quellverzeichnis und/oder das Zielverzeichnis wurde nicht angegeben.");
            System.err.println("Usage: CodegenFacade <Quellverzeichnis|Datei> <Zielverzeichnis>");
            System.exit(-1);
        }

        File src = new File(args[0]);
        File[] files;
        // A directory yields only entries whose names start with "Plausi_" and end with ".xml"; a
        // single path is used as given, whatever its name.
        if (src.isDirectory()) {
            files = src.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name != null && name.startsWith("Plausi_") && name.endsWith(".xml");
                }
            });
        } else {
            files = new File[] { src };
        }
        
        // Each file has its own try/catch, so a failing file is reported and the loop moves on to
        // the next one.
        for (File file : files) {
            
            System.out.println(file.getName());
            
            try {
                FileReader reader = new FileReader(file);
                try {
                    IntermediateLanguageParser parser = new IntermediateLanguageParser();
                    MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) parser.parse(reader);

                    // Drops the last four characters, for example "Plausi_ABC.xml" becomes
                    // "Plausi_ABC" and the output is "Plausi_ABC.js" in the target directory.
                    String plausiName = file.getName().substring(0, file.getName().length() - 4);
                    FileWriter writer = new FileWriter(new File(args[1], plausiName + ".js"));
                    // The nested finally blocks close the writer and then the reader even when
                    // parsing or generation throws.
                    try {
                        CodegenFacade codegen = new CodegenFacade();
                        codegen.generate(plausi, writer);
                    } finally {
                        writer.close();
                    }
                } finally {
                    reader.close();
                }
                
            } catch (CodegenException e) {
                // A CodegenException can carry errors and warnings at once; each group is printed
                // only when present.
                if (e.hasErrors()) {
                    System.err.println("FEHLER BEI DER GENERIERUNG:");
                    System.err.println(e.errorsAsText());
                }
                if (e.hasWarnings()) {
                    System.err.println("WARNUNGEN BEI DER GENERIERUNG:");
                    System.err.println(e.warningsAsText());
                }
                
            } catch (SpecLangParseException e) {
                System.err.println("FEHLER BEI DER GENERIERUNG:");
                System.err.println(e.messagesAsText());
                
            } catch (Throwable e) {
                // Any other failure, including runtime errors, is reported as a stack trace and
                // the remaining files are still processed.
                e.printStackTrace();
            }

        }
    }

    /**
     * Fuehrt den Codegenerator aus.
     * @param plausi Die generierte Plausibilisierung wird in diesem Element vorgehalten.
     * @param writer Gibt an, wohin der Code geschrieben wird.
     */
    public void generate(MetaPlausibilisierung plausi, Writer writer) {
        // The DefaultCodegenContext constructor validates the arguments and builds all scopes, so
        // invalid input fails here with IllegalArgumentException.
        generate(new DefaultCodegenContext(plausi, writer));
    }
    
    /**
     * Fuehrt den Codegenerator aus.
     * @param context Der Codegenkontext mit allen wichtigen Generierungsinformationen.
     */
    public void generate(CodegenContext context) {
        
        // Both reference builders update the model before PlausiCodeGenerator runs; the cross
        // references are resolved against the plausibility scope and the per-topic scopes from the
        // context.
        ErhebungsTBReferenceBuilder erhebungRefBuilder = new ErhebungsTBReferenceBuilder();
        erhebungRefBuilder.buildErhebungsTBReferences(context.getPlausi());
        CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
        crefBuilder.buildCrossReference(context.getPlausi(), context.getPlausiScope(), context.getTopicScopes());        
        PlausiCodeGenerator codeGen = new PlausiCodeGenerator();
        codeGen.generate(context);
    }

    /**
     * Fuehrt den Codegenerator fuer ein Programm aus.
     * @param plausi Die Plausibilisierung, zu der das Programm gehoert.
     * @param topic Der Themenbereich, zu dem das Programm gehoert.
     * @param program Das Programm, fuer das Code generiert werden soll.
     * @param writer Gibt an, wohin der Code geschrieben wird.
     */
    public void generate(MetaPlausibilisierung plausi, MetaThemenbereich topic, MetaProgram program, Writer writer) {
        generate(new DefaultCodegenContext(plausi, writer), topic, program);
    }
    
    /**
     * Fuehrt den Codegenerator fuer ein Programm aus.
     * @param context Der Codegenkontext mit allen wichtigen Generierungsinformationen.
     * @param topic Der Themenbereich, zu dem das Programm gehoert.
     * @param program Das Programm, fuer das Code generiert werden soll.
     */
    public void generate(CodegenContext context, MetaThemenbereich topic, MetaProgram program) {
        ProgramCodeGenerator codeGen = new ProgramCodeGenerator();
        codeGen.setOutput(context.getWriter());
        // Stores the topic's context name (null for the root topic in DefaultCodegenContext) for
        // the duration of this program's generation.
        context.putContextInfo("contextKey", context.getContextNameFor(topic));
        // Topic scopes are keyed by topic name; an unknown name yields a null scope here.
        Scope topicScope = (Scope) context.getTopicScopes().get(topic.getName());
        CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
        crefBuilder.buildCrossReference(program, topicScope, context.getTopicScopes());        
        codeGen.generate(context, program, topicScope);
        // Cleared afterwards so that later generation steps on the same context do not see this
        // topic's name.
        context.putContextInfo("contextKey", null);
    }

}
