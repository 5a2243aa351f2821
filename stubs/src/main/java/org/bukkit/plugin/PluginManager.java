package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Stand-in of the server's event bus: calls each registered {@link EventHandler} method whose parameter takes the event. */
public class PluginManager {

    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Plugin> plugins = new ArrayList<>();

    public void registerEvents(final Listener listener, final Plugin plugin) {
        if (!plugins.contains(plugin)) plugins.add(plugin);
        for (final Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[]{listener, method});
            }
        }
    }

    public void callEvent(final Event event) {
        for (final Object[] handler : handlers) {
            final Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                // Bukkit logs a failing listener and goes on to the next one; this stub throws,
                // which ends the run.
                throw new IllegalStateException("listener failed on " + event.getClass().getSimpleName(), exception);
            }
        }
    }

    /** Whether a plugin of that name is enabled: the enabled plugins are those that registered listeners. */
    public boolean isPluginEnabled(final String name) {
        return plugins.stream().anyMatch(plugin -> plugin.getName().equals(name));
    }
}
