package de.welmetia.pleditor.generator.codeassist;

import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Ermittelt die Eingabealternativen f?r die Code-Vervollst?ndigung. In
 *  Abh?ngigkeit des Quelltextes und der Cursorposition werden alle Elemente
 *  ermittelt, die an dieser Stelle eingef?gt werden k?nnen.
 */

public class CodeAssistant
{
   public final static int SCOPE_TYPE_FUNKTION             =  1;
   public final static int SCOPE_TYPE_EIGENSCHAFT          =  2;
   public final static int SCOPE_TYPE_PRUEFUNG             =  3;
   public final static int SCOPE_TYPE_ABLAUF               =  4;
   public final static int SCOPE_TYPE_WERTEBEREICH         =  5;
   public final static int SCOPE_TYPE_MAPPING_BEDINGUNG    =  6;
   public final static int SCOPE_TYPE_MAPPING_ANWEISUNG    =  7;
   public final static int SCOPE_TYPE_MASCH_KORREKTUR      =  8;
   public final static int SCOPE_TYPE_STRUKTURMODELL_BEDINGUNG = 9;
   public final static int SCOPE_TYPE_STRUKTURMODELL_FUNKTION = 10;
   private final static int SCOPE_TYPE_LIMITED     =  0;

   private int[] relatedTypes = null;
   private int lastWhiteSpacePos;
   private String codeBeforeWhiteSpace;
   private String prefix;
   private String filter;
   private String context;
   private List localVars;
   private List plParameter;
   private List ablaeufe, auspraegungen, eigenschaften, funktionen;
   private List pruefungen, tbFelder, themenbereiche;
   private List plVariablen, initwerte, materialreferenzen;
   private List dsbFelder, dsbStrukturen;
   private List sdfFelder, sdfStrukturen, sdfKontextfelder, sdfKontextstrukturen;


   /**
    *  Erzeugt alle Eingabeoptionen f?r die angegebene Cursorposition.
    *
    * @param   scope    Scope-Handler zum Ermitteln der relevanten Symbole.
    * @param   scopeType Typ des Sichtbereichs.
    * @param   customChoices spezielle Empfehlungen, die nicht automatisch
    *      ermittelt werden k?nnen
    * @param   code          gesamter Code
    * @param   offset        Cursorposition
    * @return  Eingabeoptionen f?r diese Position.
    */

   public CodeAssistantResult computeChoices(ScopeImpl scope, int scopeType,
                                              CustomSyntaxElement[] customChoices,
                                              String code, int offset)
   {
      // Anfangswerte f?r die Listen erzeugen
      localVars = new ArrayList();
      ablaeufe         = new ArrayList();
      auspraegungen    = new ArrayList();
      eigenschaften    = new ArrayList();
      funktionen       = new ArrayList();
      initwerte        = new ArrayList();
      materialreferenzen = new ArrayList();
      plParameter      = new ArrayList();
      plVariablen      = new ArrayList();
      pruefungen       = new ArrayList();
      tbFelder         = new ArrayList();
      themenbereiche   = new ArrayList();
      dsbFelder        = new ArrayList();
      dsbStrukturen    = new ArrayList();
      sdfFelder        = new ArrayList();
      sdfStrukturen    = new ArrayList();
      sdfKontextfelder = new ArrayList();
      sdfKontextstrukturen = new ArrayList();

      // Vorlagen und Kommandos
      List templates = new ArrayList();
      List keywords  = new ArrayList();

      setReleatedTypes(SyntaxElement.getRelatedTypes(scopeType));

      // Text vor und innerhalb des lezten WhiteSpace gefunden um den Start des
      // Tokens zu ermitteln

      char[] relatedCodeFragment = code.substring(0, offset).toCharArray();

      scopeType = updateLastWhiteSpacePos(relatedCodeFragment, scopeType);
      updateIdentifierInfo(relatedCodeFragment);

      // Anpassung f?r Einfgung von Lokalen Variablen
      updateLocalVarInfo(relatedCodeFragment);


      if (scope != null)
      {
         Hashtable scopeDump = scope.dumpToHashtable();
         Enumeration enumeration = scopeDump.keys();
         while (enumeration.hasMoreElements())
         {
            String currentKey = (String)enumeration.nextElement();
            Map map = (Map)scopeDump.get(currentKey);
            SymbolDescriptor sd = (SymbolDescriptor)map.get("SymbolDescriptor");
            
            // Ignoriere Unterstrukturen von Materialien, da diese den Nutzwert 
            // im Code-Complete zu sehr verringern
            SymbolDescriptor rootSd = null;
            // erster Punkt kommt vom Strukturpr?fix, also den Index des zweiten Punktes suchen
            int secondIndexOfDot = currentKey.indexOf('.', currentKey.indexOf('.') + 1);
            if (secondIndexOfDot > 0)
            {
               Map rootMap = (Map)scopeDump.get(currentKey.substring(0,
                                                                     secondIndexOfDot));
               rootSd = (SymbolDescriptor)rootMap.get("SymbolDescriptor");
            }
            // Anschrieben, wenn Wurzel-SymbolDescriptor kein Material ist, ansonsten nicht
            if ( ! (rootSd != null && rootSd.isMaterial()) )
            {
               addSyntaxElement(currentKey, sd);
            }
         }

         // Codevervollst?ndigungsspezifische Inhalte hinzuf?gen.
         // Vorlagen zusammenstellen
         if (scopeType != SCOPE_TYPE_LIMITED)
         {
            SyntaxElement[] syntaxElements = SyntaxTemplate.getRelatedTemplates(scopeType);
            if (syntaxElements != null)
            {
               for (int i = 0; i < syntaxElements.length; i++)
               {
                  if (syntaxElements[i].getReplaceText().toLowerCase().startsWith(filter))
                  {
                     templates.add(syntaxElements[i]);
                  }
               }
            }
            // Schl?sselw?rter zusammenstellen
            syntaxElements = SyntaxKeyword.getRelatedKeywords(scopeType);
            if (syntaxElements != null)
            {
               for (int i = 0; i < syntaxElements.length; i++)
               {
                  if (syntaxElements[i].getReplaceText().toLowerCase().startsWith(filter))
                  {
                     keywords.add(syntaxElements[i]);
                  }
               }
            }
         }
      }

      // Objekte sortieren.
      Collections.sort(localVars);
      Collections.sort(ablaeufe);
      Collections.sort(auspraegungen);
      Collections.sort(eigenschaften);
      Collections.sort(funktionen);
      Collections.sort(initwerte);
      Collections.sort(materialreferenzen);
      Collections.sort(plParameter);
      Collections.sort(plVariablen);
      Collections.sort(pruefungen);
      Collections.sort(tbFelder);
      Collections.sort(themenbereiche);
      Collections.sort(templates);
      Collections.sort(keywords);
      Collections.sort(dsbFelder);
      Collections.sort(dsbStrukturen);
      Collections.sort(sdfFelder);
      Collections.sort(sdfStrukturen);
      Collections.sort(sdfKontextfelder);
      Collections.sort(sdfKontextstrukturen);

      // Spezielle Syntaxelemente hinzuf?gen.
      if ((customChoices != null) && (customChoices.length > 0))
      {
         for (int i = 0; i < customChoices.length; i++)
         {
            if (isTypeRelated(customChoices[i].getType()) &&
                (filter.length() == 0 ||
                customChoices[i].getReplaceText().toLowerCase().startsWith(filter)))
            {
               switch (customChoices[i].getType())
               {
                  case 1:
                     localVars.add(customChoices[i]);
                     break;
                  case 2:
                     ablaeufe.add(customChoices[i]);
                     break;
                  case 6:
                     tbFelder.add(customChoices[i]);
                     break;
                  case 7:
                     funktionen.add(customChoices[i]);
                     break;
                  case 3:
                  case 4:
                     auspraegungen.add(customChoices[i]);
                     break;
                  case 5:
                     eigenschaften.add(customChoices[i]);
                     break;
                  case 13:
                     pruefungen.add(customChoices[i]);
                     break;
                  case 14:
                     themenbereiche.add(customChoices[i]);
                     break;
                  case 15:
                     keywords.add(customChoices[i]);
                     break;
                  case 16:
                     templates.add(customChoices[i]);
                     break;
                  case 17:
                     dsbFelder.add(customChoices[i]);
                     break;
                  case 18:
                  case 19:
                     dsbStrukturen.add(customChoices[i]);
                     break;
                  case 20:
                     sdfFelder.add(customChoices[i]);
                     break;
                  case 21:
                     sdfStrukturen.add(customChoices[i]);
                     break;
                  case 22:
                     sdfKontextfelder.add(customChoices[i]);
                     break;
                  case 23:
                     sdfKontextstrukturen.add(customChoices[i]);
                     break;
                     
                   case 9:
                     materialreferenzen.add(customChoices[i]);
                     break;
                     
                  case 10:
                     initwerte.add(customChoices[i]);
                     break;
                  case 11:
                     plParameter.add(customChoices[i]);
                     break;
                  case 12:
                     plVariablen.add(customChoices[i]);
                     break;
               }
            }
         }
      }

      // In der Codevervollst?ndigung verwendete Elemente hinzuf?gen
      List items = new ArrayList();

      items.addAll(dsbFelder);
      items.addAll(dsbStrukturen);
      items.addAll(sdfKontextfelder);
      items.addAll(sdfKontextstrukturen);
      items.addAll(sdfFelder);
      items.addAll(sdfStrukturen);
      items.addAll(localVars);
      items.addAll(plParameter);
      items.addAll(plVariablen);
      items.addAll(initwerte);
      items.addAll(tbFelder);
      items.addAll(themenbereiche);
      items.addAll(materialreferenzen);
      items.addAll(eigenschaften);
      items.addAll(funktionen);
      items.addAll(pruefungen);
      items.addAll(ablaeufe);
      items.addAll(templates);
      items.addAll(keywords);
      items.addAll(auspraegungen);

      return new CodeAssistantResult(items, lastWhiteSpacePos);
   }


   private void setReleatedTypes(int[] relatedTypes)
   {
      this.relatedTypes = relatedTypes;
   }
   
   
   private boolean isTypeRelated(int type)
   {
      boolean result = false;

      if (relatedTypes != null)
      {
         for (int i = 0; (!result) && (i < relatedTypes.length);
               i++)
         {
            if (relatedTypes[i] == type)
            {
               result = true;
            }
         }
      }
      return result;
   }


   /**
    *  Listet alle lokalen Variablen auf, die vor der Cursorposition
    *  deklariert wurden.
    *
    * @param code Quelltext.
    */

   private void updateLocalVarInfo(char[] code)
   {
      if (isTypeRelated(1))
      {
         localVars = new ArrayList();

         // Alles Quelltext ber?cksichtigen, au?er Text in Anf?hrungszeichen
         StringBuffer codeBuf = new StringBuffer(code.length);
         boolean readCode = true;
         for (int i = 0; i < lastWhiteSpacePos; i++)
         {
            if (code[i] == '"')
            {
               readCode = !readCode; // Ignorieren oder Ber?cksichtigen der Zeichen
            }
            else if (readCode)
            {
               codeBuf.append(code[i]);
            }
         }
         String cleanCode = codeBuf.toString();

         if (cleanCode.length() > 0)
         {
            // Schl?ssel?wort "VAR" suchen
            StringTokenizer wordTokenizer = new StringTokenizer(cleanCode);
            if (!wordTokenizer.hasMoreTokens())
            {
               return;
            }
            String word = wordTokenizer.nextToken();
            do
            {
               if (word.equals("VAR"))
               {
                  boolean withinDeclaration = true;
                  boolean commaExpected = false;
                  while (withinDeclaration && wordTokenizer.hasMoreTokens())
                  {
                     // N?chstes Wort lesen und jedes Wort einzeln auswerten
                     word = wordTokenizer.nextToken();

                     // in Bezeichner und Kommas zerlegen
                     StringTokenizer varTokenizer = new StringTokenizer(word, ",", true);
                     while (varTokenizer.hasMoreTokens())
                     {
                        String var = varTokenizer.nextToken();
                        if (var.equals(","))
                        {
                           if (commaExpected)
                           {
                              commaExpected = false;
                           }
                           else
                           {
                              withinDeclaration = false;
                              break;
                           }
                        }
                        else
                        {
                           if (commaExpected)
                           {
                              withinDeclaration = false;
                              break;
                           }
                           else
                           {
                              commaExpected = true;
                              if (var.toLowerCase().startsWith(filter))
                              {
                                 SyntaxElement element = new SyntaxElement(1,
                                                                           var, var);
                                 localVars.add(element);
                              }
                           }
                        }
                     }
                  }
                  if (!wordTokenizer.hasMoreTokens())
                  {
                     word = null;
                  }
               }
               else
               {
                  word = (wordTokenizer.hasMoreTokens() ? wordTokenizer.nextToken() : null);
               }
            } while (word != null);
         }
      }
   }


   /**
    *  Richtet sich nach dem letzten WhiteSpace Zeichen in der Zeile.
    * @param   code            gesamter Code
    * @param   scopeType Sichtbereich
    * @return  ermittelte Selektionstyp
    */
   private int updateLastWhiteSpacePos(char[] code, int scopeType)
   {
      int newScopeType = scopeType;

      codeBeforeWhiteSpace = "";

      lastWhiteSpacePos = getLastWhiteSpacePos(code);
      if (lastWhiteSpacePos > 0)
      {
         codeBeforeWhiteSpace = new String(code, 0, lastWhiteSpacePos).trim();

         // pr?fen, ob direkt vor dem Cursor ein Schl?sselwort steht

         if (isFieldCheckContext())
         {
            setReleatedTypes(new int[] { 6,
                                       14
            });
            newScopeType = SCOPE_TYPE_LIMITED;
         }
         else if (isFlowContext())
         {
            setReleatedTypes(new int[] { 2 });
            newScopeType = SCOPE_TYPE_LIMITED;
         }
         else if (isTopicContext())
         {
            setReleatedTypes(new int[] { 14,
                                       2
            });
            newScopeType = SCOPE_TYPE_LIMITED;
         }
         else if (isFunctionContext())
         {
            setReleatedTypes(new int[] { 7,
                                       8,
                                       14
            });
            newScopeType = SCOPE_TYPE_LIMITED;
         }
         else if (isPropertyContext())
         {
            setReleatedTypes(new int[] { 5,
                                       14
            });
            newScopeType = SCOPE_TYPE_LIMITED;
         }
         else if (isCheckContext())
         {
            setReleatedTypes(new int[] { 13,
                                       14
            });
            newScopeType = SCOPE_TYPE_LIMITED;
         }
         else if (isVarContext())
         {
            setReleatedTypes(null);
            newScopeType = SCOPE_TYPE_LIMITED;
         }
         else if (isMaterialContext())
         {
            setReleatedTypes(new int[] { 9 });
            newScopeType = SCOPE_TYPE_LIMITED;
         }
      }
      return newScopeType;
   }


   /**
    * Liefert die Position hinter dem letzten WhiteSpace(&,( etc):
    */
   private int getLastWhiteSpacePos(char[] code)
   {
      int result = 0;

      for (int i = 0; i < code.length; i++)
      {
         if (code[i] == ' ' || code[i] == '\t' || code[i] == '\n' || code[i] == '\r' ||
             code[i] == '\f' || code[i] == '&' || code[i] == '(' || code[i] == '*' ||
             code[i] == '+' || code[i] == ',' || code[i] == '-' || code[i] == '/' ||
             code[i] == ';' || code[i] == '<' || code[i] == '=' || code[i] == '>')
         {
            result = i + 1;
         }
         // Alles in (String) und [EckigenKlammern] ignorieren
         else if (code[i] == '"' || code[i] == '\'')
         {
            int pos = goToEndOfBlock(code[i], code, i);
            if (pos > -1)
            {
               result = (i = pos) + 1;
            }
            else
            {
               i = code.length - 1;
            }
         }
         else if (code[i] == '[')
         {
            int pos = goToEndOfBlock(']', code, i);
            if (pos > -1)
            {
               i = pos;
            }
            else
            {
               // Nach den letzten Space-Char im Block suchen
               // i+1 da das '[' nicht nochmal betrachtet werden soll
               String blockCode = new String(code, i + 1, code.length - (i + 1));

               pos = getLastWhiteSpacePos(blockCode.toCharArray());
               if (pos > -1)
               {
                  result = i + pos + 1;
               }
               i = code.length - 1;
            }
         }
      }
      return result;
   }


   /**
    *  Extrahiert aus der Zeichenfolge den Prefix und den Filter.
    *
    * @param   code   Zeichenkette, die ermittelt werden soll.
    */
   private void updateIdentifierInfo(char[] code)
   {
      // mit den Buchstaben ohne Punkte
      StringBuffer buffer = new StringBuffer();

      for (int i = lastWhiteSpacePos; i < code.length; i++)
      {
         switch (code[i])
         {
            case '[':
               // Block in eckigen Klammern ?berspringen
               int endOfBlock = goToEndOfBlock(']', code, i);
               if (endOfBlock > -1)
               {
                  i = endOfBlock;
               }
               else
               {
                  i = code.length - 1;
               }
               break;
            default:
               buffer.append(code[i]);
               break;

         }
      }
      // Pr?fix bis einschlie?lich des letzten Punktes ermitteln
      prefix = new String(code, lastWhiteSpacePos, code.length -
                           lastWhiteSpacePos);

      if (prefix.indexOf('.') > 0)
      {
         prefix = prefix.substring(0, prefix.lastIndexOf('.') + 1);
      }
      else
      {
         prefix = "";
      }

      filter = buffer.toString().toLowerCase();

      checkForWithOperator(code);
   }


   /**
    *  Pr?ft ob sich die Position direkt hinter dem FELD-Operator befindet.
    *
    * @return   true, wenn sich die Position direkt hinter dem FELD-Operator befindet.
    */
   private boolean isFieldCheckContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.FELD.getReplaceText());
   }

   
   /**
    *  Pr?ft ob sich die Position direkt hinter dem Ablauf-Operator befindet.
    *
    * @return   true, wenn sich die Position direkt hinter dem Ablauf-Operator befindet.
    */
   private boolean isFlowContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.ABLAUF.getReplaceText());
   }

   
   /**
    *  Pr?ft, ob sich die Position direkt hinter dem Themenbereichoperator
    * befindet.
    *
    * @return   true, wenn sich die Position direkt hinter dem Themenbereichoperator befindet.
    */
   private boolean isTopicContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.THEMENBEREICH.getReplaceText());
   }

   
   /**
    *  Pr?ft, ob sich die Position direkt hinter dem Funktionsoperator befindet.
    *
    * @return   true, wenn sich die Position direkt hinter dem Funktionsoperator befindet.
    */
   private boolean isFunctionContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.FUNKTION.getReplaceText()) ||
            codeBeforeWhiteSpace.endsWith(SyntaxKeyword.AMP.getReplaceText());
   }

   
   /**
    *  Gibt true zur?ck, wenn direkt vor dem Cursor ein Pr?fungskeyword steht.
    *
    * @return   true, wenn direkt vor dem Cursor ein Pr?fungskeyword steht.
    */
   private boolean isCheckContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.PRUEFE.getReplaceText());
   }

   
   /**
    *  Pr?ft, ob sich der Cursor hinter einem Eigenschaftskeyword befindet.
    *
    * @return   true, wenn sich der Cursor hinter einem Eigenschaftskeyword befindet.
    */
   private boolean isPropertyContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.EIGENSCHAFT.getReplaceText()) ||
            codeBeforeWhiteSpace.endsWith(SyntaxKeyword.IST.getReplaceText());
   }

   
   /**
    *  Pr?ft, ob sich hinter dem Text ein VAR-Keyword befindet.
    *
    * @return   true, wenn sich hinter dem Text ein VAR-Keyword befindet.
    */
   private boolean isVarContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.VAR.getReplaceText());
   }

   
   /**
    *  Pr?ft, ob sich hinter dem Text ein MATERIAL-Keyword befindet.
    *
    * @return   true, wenn sich hinter dem Text ein MATERIAL-Keyword befindet.
    */
   private boolean isMaterialContext()
   {
      return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.MATERIAL.getReplaceText());
   }


   /**
    *  F?gt ein Item hinzu, das durch den Key beschrieben wird.
    *
    * @param   key Key des Symbolbeschreibers.
    * @param   sd  Symbolbeschreiber.
    */
   private void addSyntaxElement(String key, SymbolDescriptor sd)
   {
      int syntaxElementTyp;
      SyntaxElement element;
      List list;

      // erstes Element enth?lt den Pr?fix
      String text = key;
      text = text.substring(text.indexOf('.') + 1);

      String completeFilter;
      if (context.length() > 0 && (sd.isTbField() || sd.isPruefung() ||
            sd.isEigenschaft() ||
            (sd.isFunction() && !InternalFunctions.instance().isInternalFunction(text))
            ))
      {
         completeFilter = context + "." + filter;
      }
      else
      {
         completeFilter = filter;
      }

      if (text.toLowerCase().startsWith(completeFilter))
      {
         text = text.substring(completeFilter.lastIndexOf('.') + 1);
      }
      else
      {
         return;
      }

      if (text.indexOf('.') < 0)
      {
         if (sd.isTbField())
         {
            if (sd.fieldReferencesTb())
            {
               if (sd.isDsbKontext())
               {
                  if (sd.isDsbSatzart())
                  {
                     syntaxElementTyp = 19;
                  }
                  else
                  {
                     syntaxElementTyp = 18;
                  }
                  list = dsbStrukturen;
               }
               else if (sd.isSdfKontext())
               {
                  if (sd.isSdfKontextdaten())
                  {
                     syntaxElementTyp = 23;
                     list = sdfKontextstrukturen;
                  }
                  else
                  {
                     syntaxElementTyp = 21;
                     list = sdfStrukturen;
                  }
               }
               else
               {
                  syntaxElementTyp = 14;
                  list = themenbereiche;
               }
               if (isTypeRelated(syntaxElementTyp))
               {
                  element = new SyntaxElement(syntaxElementTyp, text,
                                             prefix + text);

                  if (sd.isArray())
                  {
                     element.setDisplayText(element.getDisplayText() + "[]");
                     element.setReplaceText(element.getReplaceText() + "[]");
                     // Cursor innerhalb der Klammer
                     element.setCaretPosition(element.getCaretPosition() - 1);
                  }

                  element.setSymbolDescriptor(sd);
                  list.add(element);
               }
            }
            else
            {
               if (sd.isDsbKontext())
               {
                  syntaxElementTyp = 17;
                  list = dsbFelder;
               }
               else if (sd.isSdfKontext())
               {
                  if (sd.isSdfKontextdaten())
                  {
                     syntaxElementTyp = 22;
                     list = sdfKontextfelder;
                  }
                  else
                  {
                     syntaxElementTyp = 20;
                     list = sdfFelder;
                  }
               }
               else
               {
                  syntaxElementTyp = 6;
                  list = tbFelder;
                  }
               if (isTypeRelated(syntaxElementTyp))
               {
                  element = new SyntaxElement(syntaxElementTyp, text,
                                             prefix + text);

                  if (sd.isArray())
                  {
                     element.setDisplayText(element.getDisplayText() + "[]");
                     element.setReplaceText(element.getReplaceText() + "[]");
                     // Cursor innerhalb der Klammer
                     element.setCaretPosition(element.getCaretPosition() - 1);
                  }

                  element.setSymbolDescriptor(sd);
                  list.add(element);
               }
            }
         }
         else if (sd.isEigenschaft())
         {
            if (isTypeRelated(5))
            {
               element = new SyntaxElement(5, text,
                                          prefix + text);

               // Ohne vorangehendes Eigenschaftskeyword das IST-Keyword voranstellen
               if (!isPropertyContext())
               {
                  element.setReplaceText(SyntaxKeyword.IST.getReplaceText() + " " +
                                          element.getReplaceText());
               }
               element.setSymbolDescriptor(sd);
               eigenschaften.add(element);
            }
         }
         else if (sd.isPruefung())
         {
            if (isTypeRelated(13))
            {
               element = new SyntaxElement(13, text,
                                          prefix + text);

               // PRUEFE-Keyword voranstellen
               if (!isCheckContext())
               {
                  element.setReplaceText(SyntaxKeyword.PRUEFE.getReplaceText() + " " +
                                          element.getReplaceText());
               }
               element.setSymbolDescriptor(sd);
               pruefungen.add(element);
            }
         }
         else if (sd.isAblauf())
         {
            if (isTypeRelated(2))
            {
               element = new SyntaxElement(2, text,
                                          prefix + text);

               // Im Themenbereichskontext nur strukturqualifizierte Abl?ufe anbieten
               if (!isTopicContext())
               {
                  if (!isFlowContext())
                  {
                     if (element.getReplaceText().indexOf('.') < 0)
                     {
                        // direkt vor dem ABLAUF setzen
                        element.setReplaceText(SyntaxKeyword.ABLAUF.getReplaceText() + " " +
                                                element.getReplaceText());
                     }
                     else
                     {
                        String replacedText = element.getReplaceText();
                        String structure = replacedText.substring(0, replacedText.lastIndexOf('.'));
                        String flow = replacedText.substring(replacedText.lastIndexOf('.') + 1);
                        element.setReplaceText(SyntaxKeyword.THEMENBEREICH.getReplaceText() + " " +
                                                structure + " " +
                                                SyntaxKeyword.MIT.getReplaceText() + " " +
                                                SyntaxKeyword.ABLAUF.getReplaceText() + " " +
                                                flow);
                     }
                  }
                  element.setSymbolDescriptor(sd);
                  ablaeufe.add(element);
               }
               else
               {
                  if (element.getReplaceText().indexOf('.') > 0)
                  {
                     String replacedText = element.getReplaceText();
                     String structure = replacedText.substring(0, replacedText.lastIndexOf('.'));
                     String flow = replacedText.substring(replacedText.lastIndexOf('.') +
                           1);
                     element.setReplaceText(structure + " " +
                                             SyntaxKeyword.MIT.getReplaceText() + " " +
                                             SyntaxKeyword.ABLAUF.getReplaceText() + " " +
                                             flow);

                     element.setSymbolDescriptor(sd);
                     ablaeufe.add(element);
                  }
               }
            }
         }
         else if (sd.isFunction())
         {
            // Interne Funktionen getrennt von den anderen Funktionen behandeln
            if (InternalFunctions.instance().isInternalFunction(text))
            {
               element = new SyntaxElement(8,
                                          text + "()", prefix + text);
            }
            else
            {
               element = new SyntaxElement(7,
                                          text + "()", prefix + text);
            }

            if (!isFunctionContext())
            {
               element.setReplaceText(SyntaxKeyword.FUNKTION.getReplaceText() + " " +
                                       element.getReplaceText());
            }
            // Optionale Parameterliste aufbauen
            if (sd.numberOfFunctionParameters() > 0)
            {
               int caretPosition = element.getCaretPosition();
               int selectionLength = element.getSelectionLength();
               StringBuffer parameter = new StringBuffer("(");

               for (int i = 0; i < sd.numberOfFunctionParameters();
                     i++)
               {
                  SymbolDescriptor paramSd = sd.functionParameterAt(i);

                  parameter.append("<");
                  if ((paramSd.getDisplayName() != null) &&
                      (paramSd.getDisplayName().length() > 0))
                  {
                     parameter.append(paramSd.getDisplayName());
                  }
                  else
                  {
                     parameter.append("Parameter");
                     if (sd.numberOfFunctionParameters() > 1)
                     {
                        parameter.append(i + 1);
                     }
                  }
                  parameter.append(">");

                  // Der erste Parameter wird im Editor selektiert
                  if (i == 0)
                  {
                     selectionLength = parameter.length() - 1;
                  }
                  if (i < (sd.numberOfFunctionParameters() - 1))
                  {
                     parameter.append(", ");
                  }
               }
               parameter.append(")");
               element.setReplaceText(element.getReplaceText() +
                                       parameter.toString());
               element.setCaretPosition(caretPosition + 1);
               element.setSelectionLength(selectionLength);
            }
            else
            {
               element.setReplaceText(element.getReplaceText() + "()");
            }

            if (isTypeRelated(element.getType()))
            {
               element.setSymbolDescriptor(sd);
               funktionen.add(element);
            }
         }
         else if (sd.isHilfsvariable())
         {
            if (isTypeRelated(12))
            {
               element = new SyntaxElement(12, text,
                                          prefix + text);

               element.setSymbolDescriptor(sd);
               plVariablen.add(element);
            }
         }
         else if (sd.isInitwert())
         {
            if (isTypeRelated(10))
            {
               element = new SyntaxElement(10, text,
                                          prefix + text);

               element.setSymbolDescriptor(sd);
               initwerte.add(element);
            }
         }
         else if (sd.isParameter())
         {
            if (isTypeRelated(11))
            {
               element = new SyntaxElement(11, text,
                                          prefix + text);

               element.setSymbolDescriptor(sd);
               plParameter.add(element);
            }
         }
         else if (sd.isClassificationGroup())
         {
            if (isTypeRelated(4))
            {
               element = new SyntaxElement(4,
                                          text.substring(1),
                                          prefix + text);
               element.setSymbolDescriptor(sd);
               auspraegungen.add(element);
            }
         }
         else if (sd.isClassification())
         {
            if (isTypeRelated(3))
            {
               element = new SyntaxElement(3, text,
                                          prefix + text);

               element.setSymbolDescriptor(sd);
               auspraegungen.add(element);
            }
         }
         else if (sd.isMaterial() && sd.isReference())
         {
            // Materialreferenzen werden immer hinter dem Material-Keyword eingefuegt
            if (isTypeRelated(9))
            {
               element = new SyntaxElement(9, text,
                                          prefix + text);
               if (!isMaterialContext())
               {
                  element.setReplaceText(SyntaxKeyword.MATERIAL.getReplaceText() + " " +
                                          element.getReplaceText());
               }

               element.setSymbolDescriptor(sd);
               materialreferenzen.add(element);
            }
         }
         else
         {
            System.err.println("Unbekannter Typ in " + sd.getClass() +
                                "(Typmaske: " +
                                ((GenericSymbolDescriptor)sd).type() + ")");
         }
      }
   }


   /**
    *  Pr?ft ob eine WITH-Operator im Quelltext stecht und aktualisiert ggf.
    *  den Context.
    *
    * @param   code Quelltext bis zur Cursorposition.
    */
   private void checkForWithOperator(char[] code)
   {
      context = "";

      int index = code.length;
      StringBuffer buf = new StringBuffer();
      while ((index = getIndexOfWithBlock(code, index)) > -1)
      {
         index = readStructureNameOfWithBlock(code, index, buf);

         if (context.length() > 0)
         {
            buf.append('.');
         }
         buf.append(context);
         context = buf.toString().toLowerCase();
         buf.setLength(0);
      }
   }


   /**
    * Sucht r?ckw?rts ab dem Index den n?chsten WITH-Operator. Falls GLOBAL vor
    * einem WITH-Block steht, werden nur die Operatoren hinter dem GLOBAL beachtet.
    *
    * @param code Der gesamte Code.
    * @param index Start des Blocks.
    * @return Index der eckigen Klammer vor dem WITH oder -1
    */
   private int getIndexOfWithBlock(char[] code, int index)
   {
      Vector tokens = new Vector();
      StringBuffer buf = new StringBuffer();
      // Falls im Code gleich der Text hinter index ein codebereich endet
      // und dieser Text mit einem Whitespace-Char endet, muss sp?ter
      // bei einem Reset des Kontextes ber?cksichtigt werden, dass der
      // zu betrachtende Block Infos ?ber den Kontext der aktuelle Cursorposition
      // enth?lt (z.B. hier mit dem Cursor: {Struktur} WITH Struktur.)
      boolean codeEndsWithWhiteSpaceChar = false;

      // mehrfach verschachtelte Bereiche ignorieren
      while (index > 0)
      {
         if (--index == code.length - 1)
         {
            codeEndsWithWhiteSpaceChar = isWhiteSpaceChar(code[index]);
         }

         switch (code[index])
         {
            case ')':
               index = goToStartOfBlock('(', code, index);
               break;
            case '}':
               index = goToStartOfBlock('{', code, index);
               break;
            case ']':
               index = goToStartOfBlock('[', code, index);
               break;
            case '"':
               index = goToStartOfBlock('"', code, index);
               break;
            default:
               if (isWhiteSpaceChar(code[index]))
               {
                  String identifer = buf.toString();

                  if (identifer.equals(SyntaxKeyword.GLOBAL.getReplaceText()) ||
                      identifer.equals(SyntaxKeyword.MATERIAL.getReplaceText()))
                  {
                     // Betrachtung breichstabsweise nach hinten:
                     // Bei [Block1] GLOBAL xxxx ist nur bis zum GLOBAL
                     // der Kontext gegeben.
                     // tokens enthaelt dann bereits einen Eintrag der beachtet
                     // werden muss.
                     if (tokens.size() > 1 ||
                         (tokens.size() == 1 && codeEndsWithWhiteSpaceChar))
                     {
                        // Vorheriger Block (identifer ist bereits korrekt) wird
                        // somit ignoriert:
                        // bei Strukt1.Feld1 Strukt1.Feld2 | ist der Block
                        // direkt hinter dem Cursor bereits gelesen worden.
                        tokens.remove(0);
                     }
                     else
                     {
                        // Wurde direkt hinter dem Cursor das GLOBAL gelesen ist
                        // der Block noch ganz zu betrachten.
                        return -1;
                     }
                  }
                  // Hierbei wird der aktuelle identifier komplett ignoriert
                  else if (identifer.equals(SyntaxKeyword.MIT.getReplaceText()))
                  {
                     // Vorsicht kann auch ein Strukturbezeichne "mit" sein
                     // bei dem hinter dem mit ein " steht:
                     // a = mit "x";
                     int nextIndex = index +
                                      SyntaxKeyword.MIT.getReplaceText().length() +
                                      1;
                     if (nextIndex < code.length &&
                         isStringSeparatorChar(code[nextIndex]))
                     {
                        tokens.insertElementAt(identifer, 0);
                     }
                  }
                  else if (identifer.length() > 0)
                  {
                     tokens.insertElementAt(identifer, 0);
                  }
                  // alten identifer komplett ignorieren, dadurch wird
                  // bei mehrfachem WhiteSpace-Zeichen dieses ignoriert.
                  buf.setLength(0);

                  // aufeinanderfolgende Blocke bedeuten neuen Kontext

                  if (code[index] == '[')
                  {
                     // [Struktur] mit Struktur1.Struktur2 1234
                     if (tokens.size() > 0 &&
                         tokens.get(0).equals(SyntaxKeyword.MIT.getReplaceText()))
                     {
                        return index;
                     }
                     // Z.B. in [Struktur1][Struktur2]
                     return -1;
                  }
               }
               else
               {
                  buf.insert(0, code[index]);
               }
         }
      }
      return -1;
   }


   /**
    * Liest den Strukturnamen des WITH-Operator vor dem Index.
    *
    * @param code Der Code in dem der Kontext gelesen werden soll
    * @param index Position des WITH-Operator im Code
    * @param name R?ckgabeparameter f?r den gelesenen Strukturnamen
    *
    * @return Index, an dem das Lesen des Namens beendet wurde
    */
   private int readStructureNameOfWithBlock(char[] code, int index,
                                            StringBuffer name)
   {
      boolean nameIsCompleted = false;
      while (index > 0)
      {
         switch (code[--index])
         {
            case '"':
               index = goToStartOfBlock('"', code, index);
               break;
            case ']':
               index = goToStartOfBlock('[', code, index);
               break;
            default:
               if (isWhiteSpaceChar(code[index]))
               {
                  nameIsCompleted = name.length() > 0;
               }
               else
               {
                  name.insert(0, code[index]);
                  nameIsCompleted = (index == 0);
                  break;
               }
         }
         if (nameIsCompleted)
         {
            break;
         }
      }
      return index;
   }


   /**
    * Return index -1, if char for Blockseparator is not reached.
    *
    * @param blockStartChar character, that separates this block from the rest of Source.
    * <br>Valid chars are:
    *  <br>&nbsp;&nbsp;&nbsp;( for )
    *  <br>&nbsp;&nbsp;&nbsp;{ for }
    *  <br>&nbsp;&nbsp;&nbsp;[ for ]
    *  <br>&nbsp;&nbsp;&nbsp;' for '
    *  <br>&nbsp;&nbsp;&nbsp;" for "
    * @param code the text
    * @param index index of character in text, from where to search
    *
    * @return Index of Block separator character in code
    */
   private int goToStartOfBlock(char blockStartChar, char[] code, int index)
   {
      int result = -1;

      while (index > 0 && result == -1)
      {
         --index;

         if (blockStartChar == '\'')
         {
            if (code[index] == '\'' && (index == 0 || code[index - 1] != '\\'))
            {
               result = index;
            }
         }
         else if (blockStartChar == '"')
         {
            if (code[index] == '"')
            {
               result = index;
            }
         }
         else if (code[index] == blockStartChar)
         {
            result = index;
         }
         else
         {
            switch (code[index])
            {
               case ')':
                  index = goToStartOfBlock('(', code, index);
                  break;

               case '}':
                  index = goToStartOfBlock('{', code, index);
                  break;

               case ']':
                  index = goToStartOfBlock('[', code, index);
                  break;

               case '"':
                  index = goToStartOfBlock('"', code, index);
                  break;

               case '\'':
                  index = goToStartOfBlock('\'', code, index);
                  break;
            }
         }
      }
      return result;
   }


   /**
    * Return index -1, if char for Blockseparator is not reached.
    *
    * @param blockEndChar character, that separates this block from the rest of Source.
    * <br>Valid chars are:
    *  <br>&nbsp;&nbsp;&nbsp;) for (
    *  <br>&nbsp;&nbsp;&nbsp;} for {
    *  <br>&nbsp;&nbsp;&nbsp;] for [
    *  <br>&nbsp;&nbsp;&nbsp;' for '
    *  <br>&nbsp;&nbsp;&nbsp;" for "
    * @param code the text
    * @param index index of character in text, from where to search
    * @return Index of Block separator character in code
    */
   private int goToEndOfBlock(char blockEndChar, char[] code, int index)
   {
      int result = -1;

      while (index < code.length - 1 && result == -1)
      {
         ++index;

         if (blockEndChar == '\'')
         {
            if (code[index] == '\'' && code[index - 1] != '\\')
            {
               result = index;
            }
         }
         else if (blockEndChar == '"')
         {
            if (code[index] == '"')
            {
               result = index;
            }
         }
         else if (code[index] == blockEndChar)
         {
            result = index;
         }
         else
         {
            switch (code[index])
            {
               case '(':
                  index = goToEndOfBlock(')', code, index);
                  break;

               case '{':
                  index = goToEndOfBlock('}', code, index);
                  break;

               case '[':
                  index = goToEndOfBlock(']', code, index);
                  break;

               case '\'':
                  index = goToEndOfBlock('\'', code, index);
                  break;

               case '"':
                  index = goToEndOfBlock('"', code, index);
                  break;
            }

            if (index == -1)
            {
               break;
            }
         }
      }
      return result;
   }


   /**
    * Gibt true zur?ck, wenn das Zeichen ein Trennzeichen (Leerraum, Operator,
    * Apostroph oder eckige bzw. ?ffnende runde Klammer) ist.
    */
   private boolean isWhiteSpaceChar(char ch)
   {
      boolean result = false;
      switch (ch)
      {
         case '[':
         case ']':
         case '\'':
         case ' ':
         case '\t':
         case '\n':
         case '\r':
         case '\f':
         case ',':
         case ';':
         case '(':
         case '*':
         case '+':
         case '-':
         case '/':
         case '<':
         case '>':
         case '=':
         case '&':

            result = true;
            break;
         default:
            result = false;
      }
      return result;
   }


   /**
    * Gibt true zur?ck, wenn das angegebene Zeichen ein Trennzeichen eines Strings ist
    *
    * @param ch Zeichen, das betrachtet wird
    * @return true, wenn das angegebene Zeichen ein Trennzeichen eines Strings ist
    */
   private boolean isStringSeparatorChar(char ch)
   {
      return (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t' || ch == '\f');
   }
}
