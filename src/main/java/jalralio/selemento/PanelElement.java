/*
 * Base for module panels. Principal first injects the shared EntityManagerFactory, then calls
 * initEntityManagerFactory once, and calls onSelected and recuperarFocus every time the panel is
 * shown.
 */
package jalralio.selemento;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * El panel de un modulo, que la ventana principal muestra al elegirlo.
 */
public abstract class PanelElement extends JPanel {

    /**
     * Stays null until Principal shows the panel for the first time.
     */
    private EntityManagerFactory entityManagerFactory;

    /**
     * La ventana principal de la aplicacion, padre de los dialogos; null si no se lanzo ninguna.
     */
    public JFrame getMainFrame() {
        // Application.getInstance throws IllegalStateException when no application has been
        // launched, which becomes the null result.
        try {
            return ((SingleFrameApplication) Application.getInstance()).getMainFrame();
        } catch (IllegalStateException sinAplicacion) {
            return null;
        }
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    /**
     * La ventana principal lo llama antes de initEntityManagerFactory.
     */
    public void setEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    public abstract void initEntityManagerFactory(EntityManagerFactory emf);

    public abstract void onSelected();

    public abstract void recuperarFocus();
}
