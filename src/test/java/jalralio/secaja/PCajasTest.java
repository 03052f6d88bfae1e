/*
 * UI tests for the Cajas panel, run against one launch of the program shared by every test. Tests
 * change the database and settings as they go, so each uses its own caja names and checks only
 * what it added. The search test clears its filter, and @After empties the permissions file, so
 * later tests are unaffected.
 */
package jalralio.secaja;

import static jalralio.Ventanas.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.smodulos.jpa.Caja;

public class PCajasTest {

    static PCajas pCajas;
    static JTable tabla;

    @BeforeClass
    public static void arrancarElPrograma() throws Exception {
        limpiar();
        pCajas = arrancar();
        // The first table in the panel is the caja list.
        tabla = buscar(pCajas, JTable.class).get(0);
    }

    @After
    public void permitirTodo() throws Exception {
        escribir("permisos.properties", "");
    }

    /**
     * Saves on the Swing thread and reloads the list, so the table shows the new caja as soon as
     * enEdt returns.
     */
    private static Caja crear(String nombre, int status) throws Exception {
        Caja c = new Caja(null, nombre, BigDecimal.ZERO, status);
        enEdt(() -> {
            pCajas.getCajaController().crearConHis(c);
            pCajas.getCajaController().updateListaCajas();
        });
        return c;
    }

    private static long historial(Caja c) {
        // Counts history rows with a separate EntityManager, so it sees only committed rows.
        return ((Number) sql(pCajas, "SELECT COUNT(*) FROM historial_caja WHERE caj_id = ?", c.getCajId())).longValue();
    }

    private static JTextField campo(JDialog d) {
        return buscar(d, JTextField.class).get(0);
    }

    private static void escribirNombre(JDialog d, String nombre) throws Exception {
        enEdt(() -> campo(d).setText(nombre));
        pulsar(boton(d, "Guardar"));
    }

    private static void escape(JDialog d) throws Exception {
        tecla(d, "ESCAPE");
        enEdt(() -> { });
        assertFalse(d.isShowing());
    }

    @Test
    public void agregarGuardaLaCajaConSuHistorial() throws Exception {
        pulsar(boton(principal(), "Agregar"));
        escribirNombre(esperar("Caja"), "Caja Norte");
        // Empties the queue so the save triggered by Guardar has finished before the table is
        // read.
        enEdt(() -> { });
        assertTrue(filas(tabla).contains("Caja Norte"));
        // Passing 0 as the id to exclude lets any caja with that name match.
        Caja c = pCajas.getCajaController().buscarCaja("Caja Norte", 0);
        // One row: the crear entry written along with the caja.
        assertEquals(1L, historial(c));
    }

    @Test
    public void agregarRechazaNombreVacioYRepetidoYEscapeCierra() throws Exception {
        pulsar(boton(principal(), "Agregar"));
        JDialog d = esperar("Caja");
        escribirNombre(d, "   ");
        assertEquals("Debes definir el nombre de la caja", cerrarMensaje());
        // Caja 1 must already exist in the fresh database for this to be a repeat; the last line
        // checks that the rejected save added no copy.
        escribirNombre(d, "Caja 1");
        assertEquals("Ya existe una caja con ese nombre, debes cambiarlo", cerrarMensaje());
        escape(d);
        assertEquals(1, java.util.Collections.frequency(filas(tabla), "Caja 1"));
    }

    @Test
    public void agregarConElNombreDeUnaEliminadaLaRecupera() throws Exception {
        // Status -1 marks it deleted, so the list leaves it out.
        Caja vieja = crear("Caja Vieja", -1);
        assertFalse(filas(tabla).contains("Caja Vieja"));
        pulsar(boton(principal(), "Agregar"));
        JDialog d = esperar("Caja");
        escribirNombre(d, "Caja Vieja");
        // The first answer agrees to recover the deleted caja and the second to open it, after
        // which the editor shows its name.
        assertTrue(responder(JOptionPane.YES_OPTION).contains("recuperarla"));
        assertTrue(responder(JOptionPane.YES_OPTION).contains("abrirla"));
        assertEquals("Caja Vieja", campo(esperar("Caja")).getText());
        escape(d);
        assertTrue(filas(tabla).contains("Caja Vieja"));
        // Two rows: the crear entry from the helper plus one more for the recovery.
        assertEquals(2L, historial(vieja));
    }

    @Test
    public void campoNombreTomaHasta45YSeleccionaAlEnfocar() throws Exception {
        pulsar(boton(principal(), "Agregar"));
        JDialog d = esperar("Caja");
        JTextField f = campo(d);
        enEdt(() -> {
            // With 44 characters in a field of 45 columns, y fills the last place and Limite drops
            // z.
            f.setText("x".repeat(44));
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'y'));
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'z'));
            // Calls the registered focus listeners directly instead of moving real focus; they
            // must select the whole text, including the accepted y.
            for (java.awt.event.FocusListener l : f.getFocusListeners()) {
                l.focusGained(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
            }
        });
        assertEquals("x".repeat(44) + "y", f.getSelectedText());
        escape(d);
    }

    @Test
    public void editarRenombraLaCajaSeleccionada() throws Exception {
        crear("Caja Sur", 1);
        seleccionar(tabla, "Caja Sur");
        pulsar(boton(principal(), "Editar"));
        JDialog d = esperar("Caja");
        // The editor opens filled with the selected caja's name.
        assertEquals("Caja Sur", campo(d).getText());
        escribirNombre(d, "Caja Sur Dos");
        enEdt(() -> { });
        assertTrue(filas(tabla).contains("Caja Sur Dos"));
        assertFalse(filas(tabla).contains("Caja Sur"));
    }

    @Test
    public void accionesSinFilaSeleccionadaAvisan() throws Exception {
        // With no row selected, each action only shows a warning and changes nothing.
        enEdt(tabla::clearSelection);
        pulsar(boton(principal(), "Editar"));
        assertEquals("Debes seleccionar una caja de la lista para editarla.", cerrarMensaje());
        pulsar(boton(principal(), "Eliminar"));
        assertEquals("Debes seleccionar una caja de la lista para eliminarla.", cerrarMensaje());
        pulsar(boton(principal(), "Elegir"));
        assertEquals("Debes seleccionar una caja de la lista para elegirla para \u00e9ste equipo.", cerrarMensaje());
    }

    @Test
    public void eliminarQuitaLaCajaDeLaLista() throws Exception {
        Caja c = crear("Caja Este", 1);
        seleccionar(tabla, "Caja Este");
        pulsar(boton(principal(), "Eliminar"));
        // Deleting keeps the row with status -1 and adds a second history entry after the creation
        // one.
        assertTrue(responder(JOptionPane.YES_OPTION).startsWith("Est\u00e1s seguro"));
        assertFalse(filas(tabla).contains("Caja Este"));
        assertEquals(-1, pCajas.getCajaController().find(c.getCajId()).getStatus());
        assertEquals(2L, historial(c));
    }

    @Test
    public void eliminarRechazaLaCajaElegidaYLaQueTieneMovimientos() throws Exception {
        // cajaSel is the caja chosen for this machine, which the panel refuses to delete.
        seleccionar(tabla, PCajas.cajaSel.getNombre());
        pulsar(boton(principal(), "Eliminar"));
        assertTrue(cerrarMensaje().startsWith("No puedes eliminar la caja"));
        Caja c = crear("Caja Movida", 1);
        // One movement row is enough for tieneMovimientos to report true.
        sql(pCajas, "INSERT INTO movimiento_caja (caj_id) VALUES (?)", c.getCajId());
        seleccionar(tabla, "Caja Movida");
        pulsar(boton(principal(), "Eliminar"));
        assertEquals("La caja no puede ser eliminada ya que tiene movimientos registrados", cerrarMensaje());
        assertTrue(filas(tabla).contains("Caja Movida"));
    }

    @Test
    public void recargarMuestraLoQueOtroGuardo() throws Exception {
        // Inserted behind the panel's back, so the table only shows it after Recargar reloads the
        // list.
        sql(pCajas, "INSERT INTO caja (nombre, saldo, status) VALUES (?, 0, 1)", "Caja de Fuera");
        assertFalse(filas(tabla).contains("Caja de Fuera"));
        pulsar(boton(principal(), "Recargar"));
        enEdt(() -> { });
        assertTrue(filas(tabla).contains("Caja de Fuera"));
    }

    @Test
    public void elegirHaceDeLaCajaLaDeEsteEquipo() throws Exception {
        Caja c = crear("Caja Oeste", 1);
        seleccionar(tabla, "Caja Oeste");
        pulsar(boton(principal(), "Elegir"));
        enEdt(() -> { });
        // The panel's second text field shows the chosen caja; the first is the search field.
        assertEquals("Caja Oeste", buscar(pCajas, JTextField.class).get(1).getText());
        assertEquals("Caja Oeste", buscar(enlace(), org.jdesktop.swingx.JXHyperlink.class).get(0).getText());
        // Choosing saves the id under caja and expandido true in caja.properties.
        assertEquals(c.getCajId().toString(), ajustes().getProperty("caja"));
        assertEquals("true", ajustes().getProperty("expandido"));
    }

    @Test
    public void buscarFiltraLaTablaYEnterVaALaPrimeraFila() throws Exception {
        crear("Caja Buscada", 1);
        JTextField buscar = buscar(pCajas, JTextField.class).get(0);
        enEdt(() -> {
            // Uppercase text still matches because the query lowercases both sides; the action
            // event runs the search and picks the first row.
            buscar.setText("BUSCADA");
            buscar.postActionEvent();
        });
        try {
            assertEquals(java.util.Arrays.asList("Caja Buscada"), filas(tabla));
            assertEquals("Caja Buscada", pCajas.getCaja().getNombre());
        } finally {
            // Clearing the search restores the full list for the tests that follow.
            enEdt(() -> {
                buscar.setText("");
                buscar.postActionEvent();
            });
        }
    }

    @Test
    public void unaAccionSinPermisoNoCorre() throws Exception {
        escribir("permisos.properties", "jalralio.secaja.PCajas.agregar=false\n");
        pulsar(boton(principal(), "Agregar"));
        // The text has the form ActionAspect.around gives a denied method: No tienes permiso de
        // followed by the method name.
        assertEquals("No tienes permiso de agregar", cerrarMensaje());
        // Gives a dialog opened in error time to show before the windows are checked.
        Thread.sleep(300);
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertFalse(w instanceof DCaja && w.isShowing());
        }
    }
}
