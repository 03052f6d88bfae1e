/*
 * Main application window. startup creates the persistence unit and the Felix framework, adds one
 * sidebar action per PanelElement service, and shows the first module. mostrar then swaps the
 * centre panel, toolbar and status bar for whichever module is picked. Panels come from the
 * service registry, so the same instance returns on every getService and is set up only once,
 * tracked in iniciados. shutdown stops the framework before closing the factory the panels use.
 */
package jalralio.sinicio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import jalralio.secaja.CajaActivator;
import jalralio.selemento.ElementoEstado;
import jalralio.selemento.PanelElement;
import jalralio.selemento.Propiedades;

/**
 * La ventana principal: corre los modulos en un framework OSGi (Apache Felix) y muestra el que se
 * elige en el panel lateral, con sus acciones en la barra y sus elementos en la barra de estado.
 */
public class Principal extends SingleFrameApplication {

    private EntityManagerFactory emf;
    private Framework framework;
    private BundleContext contexto;
    private final JPanel pCentro = new JPanel(new BorderLayout());
    private final JToolBar barra = new JToolBar();
    private final JPanel pEstado = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JXTaskPane pModulos = new JXTaskPane("M\u00f3dulos");
    /**
     * Panels already handed the factory; this relies on getService returning the same panel object
     * each time for this context.
     */
    private final Set<PanelElement> iniciados = new HashSet<>();

    public static void main(String[] args) {
        launch(Principal.class, args);
    }

    @Override
    protected void startup() {
        // Created before the framework starts, so it exists by the time any panel is shown.
        emf = Persistence.createEntityManagerFactory("puntoVentaPU");
        try {
            framework = iniciarFramework();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        contexto = framework.getBundleContext();
        Collection<ServiceReference<PanelElement>> modulos = referencias(PanelElement.class);
        for (final ServiceReference<PanelElement> ref : modulos) {
            // The sidebar label is the nombre property LazyElement registered, so PCajas shows as
            // Cajas.
            pModulos.add(new AbstractAction((String) ref.getProperty("nombre")) {
                public void actionPerformed(ActionEvent e) {
                    mostrar(contexto.getService(ref));
                }
            });
        }
        // The first reference is shown at start; with no PanelElement registered, next throws
        // NoSuchElementException and startup fails.
        mostrar(contexto.getService(modulos.iterator().next()));
        try {
            // Expanded unless caja.properties holds expandido=false; the default "true" covers a
            // missing file or key.
            pModulos.setCollapsed(!Boolean.parseBoolean(Propiedades.getCajaProperties(null).getProperty("expandido", "true")));
        } catch (IOException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        }
        JXTaskPaneContainer lateral = new JXTaskPaneContainer();
        lateral.add(pModulos);
        JPanel contenido = new JPanel(new BorderLayout());
        contenido.add(lateral, BorderLayout.WEST);
        contenido.add(pCentro, BorderLayout.CENTER);
        pEstado.setBackground(new Color(0, 51, 102));
        getMainView().setComponent(contenido);
        getMainView().setToolBar(barra);
        getMainView().setStatusBar(pEstado);
        show(getMainView());
    }

    /**
     * Arranca Felix, que llama a CajaActivator.start; su cache queda en la carpeta de ajustes.
     */
    private static Framework iniciarFramework() throws Exception {
        Map<String, Object> conf = new HashMap<>();
        conf.put(Constants.FRAMEWORK_STORAGE, new File(Propiedades.getCarpeta(), "felix-cache").getPath());
        // onFirstInit wipes the bundle cache when the framework is first initialized in this
        // process, so each launch starts from an empty cache.
        conf.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // Activators listed here run with the system bundle's context, so CajaActivator needs no
        // bundle JAR of its own.
        conf.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP, Collections.singletonList(new CajaActivator()));
        Framework f = new Felix(conf);
        f.start();
        return f;
    }

    private void mostrar(PanelElement panel) {
        // La primera vez el panel recibe la fabrica antes de initEntityManagerFactory.
        if (iniciados.add(panel)) {
            panel.setEntityManagerFactory(emf);
            panel.initEntityManagerFactory(emf);
        }
        pCentro.removeAll();
        pCentro.add(panel);
        barra.removeAll();
        // The panel's own actions, keyed by name; sorting the keys gives a fixed toolbar order,
        // alphabetical for string keys.
        ApplicationActionMap acciones = getContext().getActionMap(panel);
        Object[] nombres = acciones.keys();
        Arrays.sort(nombres);
        for (Object nombre : nombres) {
            barra.add(acciones.get(nombre));
        }
        pEstado.removeAll();
        List<ElementoEstado> elementos = new ArrayList<>();
        // Status items are fetched again on every switch, so items registered after startup also
        // appear.
        for (ServiceReference<ElementoEstado> ref : referencias(ElementoEstado.class)) {
            elementos.add(contexto.getService(ref));
        }
        elementos.sort(Comparator.comparingInt(ElementoEstado::getPosicion));
        for (ElementoEstado elemento : elementos) {
            pEstado.add(elemento.getComponent());
        }
        // After removeAll and add on a visible container, revalidate and repaint are needed for
        // the new panel to appear.
        pCentro.revalidate();
        pCentro.repaint();
        // Called last so the panel reacts and takes focus once it is already in the window.
        panel.onSelected();
        panel.recuperarFocus();
    }

    private <T> Collection<ServiceReference<T>> referencias(Class<T> clase) {
        try {
            // A null filter matches every service registered under the class name.
            return contexto.getServiceReferences(clase, null);
        } catch (InvalidSyntaxException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected void shutdown() {
        super.shutdown();
        try {
            framework.stop();
            // Timeout 0 waits until the framework has fully stopped, so bundles are done before
            // emf is closed.
            framework.waitForStop(0);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        }
        emf.close();
    }
}
