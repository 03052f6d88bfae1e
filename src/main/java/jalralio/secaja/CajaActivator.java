/*
 * On bundle start, passes the bundle context and the PCajas class to
 * LazyElement.registerServiceAndInit. Stopping the bundle does nothing.
 */
package jalralio.secaja;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class CajaActivator implements BundleActivator {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void start(BundleContext context) throws Exception {
        LazyElement.registerServiceAndInit(context, PCajas.class);
    }

    public void stop(BundleContext context) throws Exception {
    }
 
}
