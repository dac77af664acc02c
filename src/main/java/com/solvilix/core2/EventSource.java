package com.solvilix.core2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EventSource {
   private ArrayList<EventListener> listeners = new ArrayList();
   private Set<Event> mutedEvents = new HashSet();
   private Boolean enabled = Boolean.valueOf(true);

   public final void fire(Event e) {
      this.fireWithArgs(e, 0, 0);
   }

   public final void fireWith(Event e, int arg) {
      this.fireWithArgs(e, arg, 0);
   }

   /**
    * Nothing is sent while disabled or when e is muted. A listener that throws has its trace
    * printed and the listeners after it still run. fire passes 0 for both arguments.
    */
   public final void fireWithArgs(Event e, int arg1, int arg2) {
      if(this.enabled.booleanValue() && !this.mutedEvents.contains(e)) {
         for(int i = 0; i < this.listeners.size(); ++i) {
            try {
               this.listeners.get(i).onEvent(e, arg1, arg2);
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   public final void addListener(EventListener listener) {
      this.listeners.add(listener);
   }

   public final void removeListener(EventListener listener) {
      this.listeners.remove(listener);
   }
}
