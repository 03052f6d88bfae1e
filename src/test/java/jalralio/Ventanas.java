/*
 * Test helpers that launch the real application, find components by walking the Swing tree, and
 * drive it as a user would. Clicks and keys are posted with invokeLater so that a modal dialog
 * they open does not block the test thread. The test then polls for the dialog with esperar and
 * empties the event queue with enEdt(() -> { }) before checking results. Settings files are
 * written straight into the folder Propiedades reads.
 */
package jalralio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

import jalralio.secaja.PCajas;
import jalralio.selemento.Propiedades;
import jalralio.sinicio.Principal;

/**
 * Arranca el programa y maneja sus ventanas desde las pruebas; nada espera mas de diez segundos.
 */
public class Ventanas {

    /** Borra la carpeta de ajustes, con la base, y escribe en ella los archivos dados (nombre, contenido). */
    public static void limpiar(String... archivos) throws Exception {
        borrar(Propiedades.getCarpeta());
        // Arguments come in name, content pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < archivos.length; i += 2) {
            escribir(archivos[i], archivos[i + 1]);
        }
    }

    public static void escribir(String archivo, String contenido) throws Exception {
        Propiedades.getCarpeta().mkdirs();
        try (OutputStream out = new FileOutputStream(new File(Propiedades.getCarpeta(), archivo))) {
            // Written as ISO-8859-1, the encoding Properties.load uses for a byte stream.
            out.write(contenido.getBytes("ISO-8859-1"));
        }
    }

    private static void borrar(File f) {
        File[] hijos = f.listFiles();
        // listFiles gives null for plain files and missing folders, which ends the recursion.
        // Children go first because a folder must be empty to be deleted.
        for (int i = 0; hijos != null && i < hijos.length; i++) {
            borrar(hijos[i]);
        }
        f.delete();
    }

    /** Arranca el programa como lo hace main y devuelve el panel Cajas que muestra. */
    public static PCajas arrancar() throws Exception {
        Principal.main(new String[0]);
        // launch starts the application through the event queue, so waiting for an empty runnable
        // there means startup has run.
        enEdt(() -> { });
        return buscar(principal().getContentPane(), PCajas.class).get(0);
    }

    public static javax.swing.JFrame principal() {
        return Application.getInstance(Principal.class).getMainFrame();
    }

    /** La barra de estado de la ventana principal. */
    public static javax.swing.JComponent enlace() {
        return Application.getInstance(Principal.class).getMainView().getStatusBar();
    }

    public static Properties ajustes() throws Exception {
        return Propiedades.getCajaProperties(null);
    }

    public static <T> List<T> buscar(Component c, Class<T> tipo) {
        List<T> hallados = new ArrayList<>();
        if (tipo.isInstance(c)) {
            hallados.add(tipo.cast(c));
        }
        // The walk is depth-first with each parent before its children, so get(0) is the first
        // match in component order.
        if (c instanceof Container) {
            for (Component hijo : ((Container) c).getComponents()) {
                hallados.addAll(buscar(hijo, tipo));
            }
        }
        return hallados;
    }

    public static AbstractButton boton(Component c, String texto) {
        for (AbstractButton b : buscar(c, AbstractButton.class)) {
            if (texto.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("sin boton " + texto);
    }

    /** Pulsa sin esperar, porque el boton puede abrir un dialogo modal. */
    public static void pulsar(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Pulsa una tecla de la ventana, como Escape o F3, como lo hace Swing y sin esperar. */
    public static void tecla(JDialog d, String tecla) {
        javax.swing.JRootPane raiz = d.getRootPane();
        javax.swing.KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(tecla);
        // Looks the action up as Swing does for a key pressed in the window: the root pane's
        // focused-window input map, then its action map.
        javax.swing.Action accion = raiz.getActionMap().get(raiz.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks));
        java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(raiz, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, ks.getKeyCode(), java.awt.event.KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeLater(() -> SwingUtilities.notifyAction(accion, ks, e, raiz, 0));
    }

    public static void enEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Los nombres que muestra la tabla. */
    public static List<Object> filas(JTable t) throws Exception {
        List<Object> filas = new ArrayList<>();
        enEdt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 0 holds the caja name.
                filas.add(t.getValueAt(i, 0));
            }
        });
        return filas;
    }

    public static void seleccionar(JTable t, String nombre) throws Exception {
        int fila = filas(t).indexOf(nombre);
        enEdt(() -> t.setRowSelectionInterval(fila, fila));
    }

    /** El dialogo visible con ese titulo. */
    public static JDialog esperar(String titulo) throws Exception {
        // Polls every 100 ms for up to 100 tries, about ten seconds.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && titulo.equals(((JDialog) w).getTitle())) {
                    // Flushing the queue once lets the dialog finish its setup before the test
                    // touches it.
                    enEdt(() -> { });
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("sin dialogo " + titulo);
    }

    /** Cierra el mensaje visible con la opcion dada y devuelve su texto. */
    public static String responder(int opcion) throws Exception {
        JDialog d = esperar("Mensaje");
        JOptionPane p = buscar(d, JOptionPane.class).get(0);
        // Setting the value closes the dialog built around this pane and hands that option back to
        // the code waiting on it.
        enEdt(() -> p.setValue(opcion));
        enEdt(() -> { });
        return p.getMessage().toString();
    }

    public static String cerrarMensaje() throws Exception {
        return responder(JOptionPane.OK_OPTION);
    }

    /** Ejecuta SQL en la base con otro EntityManager, como lo haria otro modulo. */
    public static Object sql(PCajas p, String sql, Object... valores) {
        EntityManager em = p.getEntityManagerFactory().createEntityManager();
        try {
            em.getTransaction().begin();
            javax.persistence.Query q = em.createNativeQuery(sql);
            for (int i = 0; i < valores.length; i++) {
                q.setParameter(i + 1, valores[i]);
            }
            // Statements starting with SELECT, in capitals, return their single result; anything
            // else returns the count of changed rows.
            Object r = sql.startsWith("SELECT") ? q.getSingleResult() : q.executeUpdate();
            em.getTransaction().commit();
            return r;
        } finally {
            em.close();
        }
    }
}
