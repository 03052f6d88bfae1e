/*
 * Publishes a module panel as an OSGi PanelElement service through a ServiceFactory, so the panel
 * is built only when a consumer first gets the service, and always on the Swing thread. As a side
 * effect, registering also hands the bundle context to ActionService.
 */
package jalralio.selemento;

import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

import jalralio.sacciones.ActionService;

/**
 * Registra el panel de un modulo, que se crea en el hilo de Swing cuando la ventana principal lo
 * pide por primera vez.
 */
public class LazyElement {

    public static void registerServiceAndInit(BundleContext context, final Class<? extends PanelElement> clase) {
        ActionService.setContext(context);
        Hashtable<String, Object> propiedades = new Hashtable<>();
        // El nombre del modulo es el de su clase sin la P de panel: PCajas es Cajas.
        propiedades.put("nombre", clase.getSimpleName().substring(1));
        context.registerService(PanelElement.class.getName(), new ServiceFactory<PanelElement>() {
            public PanelElement getService(Bundle bundle, ServiceRegistration<PanelElement> registration) {
                return crear(clase);
            }

            public void ungetService(Bundle bundle, ServiceRegistration<PanelElement> registration, PanelElement panel) {
            }
        }, propiedades);
    }

    private static PanelElement crear(final Class<? extends PanelElement> clase) {
        // One-element array so the lambda can hand the built panel back to this frame.
        final PanelElement[] panel = new PanelElement[1];
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                panel[0] = clase.getDeclaredConstructor().newInstance();
            } else {
                // Off the Swing thread the method reschedules itself with invokeAndWait, so the
                // recursive call takes the first branch. A construction failure then arrives in
                // several layers: IllegalStateException, InvocationTargetException,
                // IllegalStateException.
                SwingUtilities.invokeAndWait(() -> panel[0] = crear(clase));
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return panel[0];
    }
}
