/*
 * Starts the program once with caja.properties naming box id 999 and expandido=false, then
 * searches the Swing components to check that the seeded box is shown and the settings file is
 * rewritten. Both tests share the panel from setup, and the checkbox test expects that box still
 * unticked.
 */
package jalralio.sinicio;

import static jalralio.Ventanas.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXTaskPane;
import org.junit.BeforeClass;
import org.junit.Test;

import jalralio.secaja.PCajas;

public class PrincipalTest {

    /**
     * Panel returned by arrancar, shared by every test in the class.
     */
    static PCajas pCajas;

    @BeforeClass
    public static void arrancarConCajaInexistente() throws Exception {
        limpiar("caja.properties", "caja=999\nexpandido=false\n");
        pCajas = arrancar();
    }

    @Test
    public void arrancaConElModuloCajasYElEnlaceDeLaCajaSembrada() throws Exception {
        JXTaskPane modulos = buscar(principal(), JXTaskPane.class).get(0);
        assertNotNull(boton(modulos, "Cajas"));
        assertTrue("expandido=false lo abre plegado", modulos.isCollapsed());
        assertEquals("Caja 1", buscar(enlace(), JXHyperlink.class).get(0).getText());
        assertEquals(Arrays.asList("Caja 1"), filas(buscar(pCajas, JTable.class).get(0)));
        assertEquals("Caja 1", buscar(pCajas, JTextField.class).get(1).getText());
        // El id guardado no existia: se elige la primera caja y se guarda.
        assertEquals(pCajas.getCajaSel().getCajId().toString(), ajustes().getProperty("caja"));
    }

    @Test
    public void laCasillaGuardaExpandidoEnCadaClic() throws Exception {
        JCheckBox casilla = buscar(pCajas, JCheckBox.class).get(0);
        assertFalse(casilla.isSelected());
        // Runs the click on the event dispatch thread, and each click must rewrite expandido at
        // once, so the value goes true and then back to false.
        enEdt(casilla::doClick);
        assertEquals("true", ajustes().getProperty("expandido"));
        enEdt(casilla::doClick);
        assertEquals("false", ajustes().getProperty("expandido"));
    }
}
