/* Stand-in for Forge's event bus, not the real one: it hands each posted event to the listeners that take it. */
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    /** The listener's event type is erased: it is handed every event, and passes over those that are not its own. */
    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) {
        // A ClassCastException thrown inside the listener for its own event is swallowed here too.
        // Forge resolves the event type first.
        listeners.add(event -> {
            try {
                ((Consumer<Object>) listener).accept(event);
            } catch (ClassCastException notItsEvent) {
                // another type of event
            }
        });
    }

    /** Subscribes the @SubscribeEvent methods of an object, or the static ones of a class. */
    public void register(Object target) {
        boolean statics = target instanceof Class;
        for (Method method : (statics ? (Class<?>) target : target.getClass()).getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics) {
                method.setAccessible(true);
                listeners.add(event -> {
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(statics ? null : target, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            throw new IllegalStateException(e.getCause());
                        }
                    }
                });
            }
        }
    }

    public void post(Object event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
