/*
 * Keeps the OSGi bundle context in a static field so other classes can register services without
 * being handed one. setContext must run before registerService, which otherwise finds the field
 * null.
 */
package jalralio.sacciones;

import java.util.Dictionary;

import org.osgi.framework.BundleContext;

/**
 * Registra servicios en el framework OSGi con el contexto que LazyElement le entrega.
 */
public class ActionService {

    private static BundleContext context;

    public static void setContext(BundleContext context) {
        ActionService.context = context;
    }

    public static void registerService(String clazz, Object service, Dictionary<String, ?> properties) {
        context.registerService(clazz, service, properties);
    }
}
