/*
 * Routes game events from a module to its GameHandlers. register files each handler under every
 * EventType it reports through handles. The dispatch methods then call those lists in registration
 * order.
 */
package com.solvilix.core2;

import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.board.Game;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The module must be a Game or the constructor cast throws ClassCastException. BaseModule
 * builds its dispatcher in a field initializer, so this cast runs during every BaseModule
 * construction.
 */
public final class EventDispatcher {
   final Game module;
   ArrayList<GameHandler> handlers;
   public HashMap<EventType,ArrayList<GameHandler>>	handlersByType;

   public EventDispatcher(BaseModule module) {
      this.module = (Game)module;
      // Every EventType gets an empty list up front, so the lookups in register and the dispatch
      // methods never return null.
      handlersByType = new HashMap();
      EventType types[] = EventType.values();
      for (int i=0;i<types.length;i++) {
         ArrayList<GameHandler> list = new ArrayList();
         handlersByType.put(types[i],list);
      }
      handlers = new ArrayList();
   }

   public final void register(GameHandler handler) {
      for(EventType eventType : EventType.values()) {
         if(handler.handles(eventType)) {
            this.handlersByType.get(eventType).add(handler);
         }
      }

      // A handler registered twice is kept twice and called twice.
      this.handlers.add(handler);
   }

   public final void dispatchPlay() {
      
      for(GameHandler handler : this.handlersByType.get(EventType.play)) {
         handler.onPlay();
      }
   }

   public final void dispatchLoad(JsonValue loadObject) {
      for (GameHandler handler : handlersByType.get(EventType.load)) {
         handler.onLoad(loadObject);
      }
   }

   public final void dispatchRules(JsonValue rulesObject) {
      ArrayList<GameHandler> rulesHandlers = handlersByType.get(EventType.rules);
      // The indexed loop reaches rules handlers added during this pass, where the for-each loops
      // above would throw ConcurrentModificationException instead.
      for (int i=0;i<rulesHandlers.size();i++) {
         rulesHandlers.get(i).onRules(rulesObject);
      }
   }

}
