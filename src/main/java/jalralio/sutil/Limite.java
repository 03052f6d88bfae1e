/*
 * KEY_TYPED handler that caps a field's length at its column count. With 45 columns, a 45th
 * character is accepted and a 46th is dropped.
 */
package jalralio.sutil;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class Limite {

    /**
     * Descarta la tecla cuando el campo ya tiene tantos caracteres como columnas.
     */
    public static void limitar(KeyEvent evt) {
        JTextField campo = (JTextField) evt.getComponent();
        if (campo.getText().length() >= campo.getColumns()) {
            evt.consume();
        }
    }
}
