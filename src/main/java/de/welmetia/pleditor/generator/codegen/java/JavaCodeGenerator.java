/*
 * Base for generators that write Java source to the inherited out writer, each construct starting
 * on a new indented line. openBlock raises and closeBlock lowers the indent level, so each define
 * call needs its matching end call for braces and indentation to balance. The section helpers emit
 * runtime context calls that mark where a message section starts and ends.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;

import java.util.List;

public class JavaCodeGenerator extends AbstractCodeGenerator {
	
	/**
	 * Uses the context's text as the section name and picks a pruef section for element contexts
	 * of type 1 or 5.
	 */
	protected void startNewSection(MessageContextInterface context) {
		String section = null;
		if (context!=null) {
			section = context.toString();
		}	
		this.startNewSection(section,isPruefContext(context));		
	}

	protected void startNewSection(String section) {
		this.startNewSection(section,false);
	}	
	
	protected void startNewSection(String section, boolean isPruefContext) {
		// A missing name is written as ??.
		if (section == null) {
			section = "??";
		}
		indentNewLine();					
		if (isPruefContext) {
			out.print("context.startNewPruefSection(\"" + section + "\");");
		} else {
			out.print("context.startNewSection(\"" + section + "\");");
		}
	}
	
	protected boolean isPruefContext(MessageContextInterface context) {
		boolean erg = false;
		// Any other context, including null, counts as an ordinary section.
		if (context != null && context instanceof ElementMessageContext) {
			ElementMessageContext elementContext = (ElementMessageContext)context;
			if (elementContext.getElementType() == 1 ||
				elementContext.getElementType() == 5) {
				erg = true;
			}
		}
		return erg;		
	}
	
	protected void leaveCurrentSection() {
		indentNewLine();
		out.print("context.leaveCurrentSection();");
	}
		
	protected void openBlock() {
		indentNewLine();
		out.print("{");
		increaseIndentLevel();
	}

	protected void closeBlock() {
		// Indent is lowered first so the closing brace lines up with its opening brace.
		decreaseIndentLevel();
		indentNewLine();
		out.print("}");
	}	
	
	/**
	 * The method name is escaped, and a null or empty return type is left out, as for
	 * constructors; params is written as given.
	 */
	protected void defineMethod(String scope, String rtype, String method, String params) {
		indentNewLine();
		out.print(scope);
		if (rtype !=null && rtype.length()>0) {
			out.print(" ");
			out.print(rtype);
		}
		out.print(" ");
		out.print(StringHelper.getEscapedName(method));
		out.print("(");
		out.print(params);
		out.print(")");
		this.openBlock();
	}
	
	protected void endMethodDefinition() {		
		this.closeBlock();
	}	
	
	protected void defineClass(String classname, String scope, String baseclass) {
		this.defineClass(classname,scope,baseclass,null);
	}	
	
	/**
	 * Interfaces follow implements, separated by commas; a null or empty list writes no implements
	 * clause.
	 */
	protected void defineClass(String classname, String scope, String baseclass, List<String> interfaces) {
		indentNewLine();
		out.print(scope);
		out.print(" class ");
		out.print(classname);
		if (baseclass!=null) {
			out.print(" extends "); 
			out.print(baseclass);
		}
		if (interfaces !=null && !interfaces.isEmpty()) {
			out.print(" implements ");
			boolean first = true;
			for (String ifcName : interfaces) {
				if (first) {
					first = false;
				} else {
					out.print(", ");
				}
				out.print(ifcName);
			}			
		}		
		this.openBlock();
	}
	
	protected void endClassDefinition() {
		this.closeBlock();
	}
	
	
	protected void defineInterface(String interfaceName) {
		indentNewLine();
		out.print("public interface ");
		out.print(interfaceName);
		this.openBlock();
	}
	
	protected void endInterfaceDefinition() {
		this.closeBlock();
	}	
	
	/**
	 * Example: {2, 3} prints new int[]{2, 3}.
	 */
	protected void createArrayDimensions(int[] dimensions) {
		out.print("new int[]{");
		for (int i = 0; i < dimensions.length; i++) {
			out.print(Integer.toString(dimensions[i]));
			if (i < (dimensions.length - 1)) {
				out.print(", ");
			}
		}
		out.print("}");	
	}
	
	protected void iterateArray(String template, int[] dimensions) {
		StringBuffer elementIndex = new StringBuffer("");		
		// The character before 'a', so the first increment yields a.
		char loopIndex='`';
		for (int i = 0; i < dimensions.length; i++) {
			this.indentNewLine();
			loopIndex++;
			out.print("for (int ");
			out.print(loopIndex);
			out.print(" = 0; ");
			out.print(loopIndex);
			out.print(" < ");			
			out.print(Integer.toString(dimensions[i]));
			out.print("; ");
			out.print(loopIndex);
			out.print("++)");
			this.openBlock();
			elementIndex.append("[");
			elementIndex.append(loopIndex);
			elementIndex.append("]");			
		}	
		
		String processedTemplate = template;
		//Wenn ein Index-Array gebraucht wird, dann muessen wir eines erzeugen
		if (template.indexOf("@@indexarray")!=-1) {
			this.indentNewLine();
			out.print("int indexArray[] = {");
			for (int i = 0; i < dimensions.length; i++) {
				if (i>0) {
					out.print(",");
				}
				out.print((char)('a' + i));
			}			
			out.print("};");
			processedTemplate = processedTemplate.replaceAll("@@indexarray","indexArray");
		}
		
		processedTemplate = processedTemplate.replaceAll("@@index",elementIndex.toString());		
		this.indentNewLine();
		out.print(processedTemplate);
		
		// One closeBlock per loop closes all the nested braces.
		for (int i = 0; i < dimensions.length; i++) {
			this.closeBlock();
		}
		

	}	
}
