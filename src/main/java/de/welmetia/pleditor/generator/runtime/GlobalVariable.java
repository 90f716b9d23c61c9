/*
 * Global variable that holds no value itself; get and set go to the runtime context, which stores
 * the value under this instance.
 */
package de.welmetia.pleditor.generator.runtime;

public class GlobalVariable implements Variable
{

   public void set(PlausiRuntimeContext context, Value aValue)
   {
      // Null and Nil are ignored, so the previously stored value stays.
      if ( aValue != null  &&   aValue != NilValue.instance() )
         context.setGlobalValue(this, aValue);
   }

   public Value get(PlausiRuntimeContext context)
   {
      return context.getGlobalValue(this);
   }

   public String toString( PlausiRuntimeContext context )
   {
      return this.get(context).toString();
   }

   public Variable copy(PlausiRuntimeContext context)
   {
      // The copy is a separate instance whose value is stored in the context at once; if the
      // current value is null or Nil, that set is skipped.
      GlobalVariable theCopy = new GlobalVariable();
      theCopy.set(context,this.get(context));
      return theCopy;
   }
}
