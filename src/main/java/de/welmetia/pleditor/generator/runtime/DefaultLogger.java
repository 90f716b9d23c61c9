/*
 * Writes log messages as single lines to a PrintStream, each prefixed with a severity label. Every
 * variant taking a Throwable first logs the message at its own level, then a marker line, then the
 * stack trace, all to the same stream.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.Logger;

import java.io.PrintStream;

public class DefaultLogger implements Logger
{

   /**
    * Target of all levels; setOutput switches it for later calls, and a null stream makes every
    * log call throw a NullPointerException.
    */
   private PrintStream out = null;

   public DefaultLogger(PrintStream out )
   {
      this.out = out;
   }
   
   public void setOutput( PrintStream out )
   {
      this.out = out;
   }

   public void error(final String message, final Throwable exception)
   {
      // The message is written first so the marker and stack trace appear directly beneath the
      // line they belong to; exception must not be null, as printStackTrace is called on it
      // directly.
      error(message);
      out.println("Exception related to the previus message");
      exception.printStackTrace(out);
   }

   public void error(final String message)
   { 
      // Labels are padded to the width of "FATAL ERROR" so the messages start in the same column.
      out.println("ERROR      : " + message); 
   }

   public void fatal(final String message, final Throwable exception)
   {
      fatal(message);
      out.println("Exception related to the previus message");
      exception.printStackTrace(out);
   }

   public void fatal(final String message)
   {
      out.println("FATAL ERROR: " + message);
   }

   public void info(final String message, final Throwable exception)
   {
      info(message);
      out.println("Exception related to the previus message");
      exception.printStackTrace(out);
   }

   public void info(final String message)
   {
      out.println("INFO       : " + message);
   }

   public void trace(final String message, final Throwable exception)
   {
      trace(message);
      out.println("Exception related to the previus message");
      exception.printStackTrace(out);
   }

   public void trace(final String message)
   {
      out.println("TRACE      : " + message); 
   }

   public void warning(final String message, final Throwable exception)
   {
      warning(message);
      out.println("Exception related to the previus message");
      exception.printStackTrace(out);
   }

   public void warning(final String message)
   {
      out.println("WARNING    : " + message);
   }

}
