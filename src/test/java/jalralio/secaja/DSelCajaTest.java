/*
 * UI tests for the caja selector opened from the link in the main window's status bar. The program
 * starts once for the class with an empty settings folder, so all tests share one window and one
 * database.
 */
package jalralio.secaja;

import static jalralio.Ventanas.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXHyperlink;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.smodulos.jpa.Caja;

public class DSelCajaTest {

    static PCajas pCajas;

    @BeforeClass
    public static void arrancarElPrograma() throws Exception {
        limpiar();
        pCajas = arrancar();
    }

    private static JDialog abrirSelector() throws Exception {
        pulsar(buscar(enlace(), JXHyperlink.class).get(0));
        return esperar("Seleccionar Caja");
    }

    @Test
    public void elSelectorBuscaYEnterEligeLaCajaDeEsteEquipo() throws Exception {
        Caja c = new Caja(null, "Caja del Enlace", BigDecimal.ZERO, 1);
        // Saved straight through the controller, so the row exists before the selector loads its
        // list.
        pCajas.getCajaController().crearConHis(c);
        JDialog d = abrirSelector();
        JTextField buscar = buscar(d, JTextField.class).get(0);
        JTable tabla = buscar(d, JTable.class).get(0);
        enEdt(() -> {
            // Only this caja has enlace in its name, so the filtered table holds one row.
            buscar.setText("enlace");
            buscar.postActionEvent();
        });
        assertEquals(Arrays.asList("Caja del Enlace"), filas(tabla));
        // Enter on the table picks the caja and closes the selector; the next lines check the link
        // text and the id saved under caja.
        enEdt(() -> tabla.dispatchEvent(new KeyEvent(tabla, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        enEdt(() -> { });
        assertFalse(d.isShowing());
        assertEquals("Caja del Enlace", buscar(enlace(), JXHyperlink.class).get(0).getText());
        assertEquals(c.getCajId().toString(), ajustes().getProperty("caja"));
    }

    @Test
    public void elSelectorAgregaConF3YEscapeNoCambiaNada() throws Exception {
        // Taken before opening, so the last check shows Escape changed nothing.
        String antes = buscar(enlace(), JXHyperlink.class).get(0).getText();
        JDialog d = abrirSelector();
        // F3 opens the caja editor from inside the selector, and the saved caja must then appear
        // in the selector's table.
        tecla(d, "F3");
        JDialog dCaja = esperar("Caja");
        enEdt(() -> buscar(dCaja, JTextField.class).get(0).setText("Caja Agregada"));
        pulsar(boton(dCaja, "Guardar"));
        enEdt(() -> { });
        assertTrue(filas(buscar(d, JTable.class).get(0)).contains("Caja Agregada"));
        tecla(d, "ESCAPE");
        enEdt(() -> { });
        assertFalse(d.isShowing());
        assertEquals(antes, buscar(enlace(), JXHyperlink.class).get(0).getText());
    }

    @Test
    public void elEnlaceSinPermisoDeElegirNoAbreElSelector() throws Exception {
        // Denies only the elegir action of PCajas; the finally block overwrites the file so the
        // rule does not reach other tests.
        escribir("permisos.properties", "jalralio.secaja.PCajas.elegir=false\n");
        try {
            pulsar(buscar(enlace(), JXHyperlink.class).get(0));
            assertEquals("No tienes permiso de elegir caja", cerrarMensaje());
            // Gives a selector opened in error time to show before the windows are checked.
            Thread.sleep(300);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                assertFalse(w instanceof DSelCaja && w.isShowing());
            }
        } finally {
            escribir("permisos.properties", "");
        }
    }
}
