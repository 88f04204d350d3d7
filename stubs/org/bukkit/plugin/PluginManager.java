// Stand-in for the Bukkit API (not the real one): registers listeners and calls their handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /** Runs every @EventHandler method of the registered listeners that takes this event. */
    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A handler's exception stops the call and escapes to the caller; Bukkit
                        // logs it and goes on to the next handler.
                        throw new IllegalStateException("Could not pass event to " + method, e);
                    }
                }
            }
        }
    }
}
