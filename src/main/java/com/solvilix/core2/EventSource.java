package com.solvilix.core2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EventSource {
   private ArrayList<EventListener> listeners = new ArrayList();
   private Set<Event> mutedEvents = new HashSet();
   private boolean enabled = true;

   public final void fire(Event event) {
      this.fireWithArgs(event, 0, 0);
   }

   public final void fireWith(Event event, int value) {
      this.fireWithArgs(event, value, 0);
   }

   /**
    * Nothing is sent while disabled or when event is muted. A listener that throws has its trace
    * printed and the listeners after it still run. fire passes 0 for both arguments.
    */
   public final void fireWithArgs(Event event, int value, int detail) {
      if(this.enabled && !this.mutedEvents.contains(event)) {
         for(int i = 0; i < this.listeners.size(); ++i) {
            try {
               this.listeners.get(i).onEvent(event, value, detail);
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
