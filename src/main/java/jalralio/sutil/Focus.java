/*
 * Focus handlers for text fields: gaining focus selects all the text, and losing it collapses the
 * selection to the caret.
 */
package jalralio.sutil;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

public class Focus {

    public static void gainFocus(FocusEvent evt) {
        ((JTextComponent) evt.getComponent()).selectAll();
    }

    public static void looseFocus(FocusEvent evt) {
        JTextComponent campo = (JTextComponent) evt.getComponent();
        campo.setCaretPosition(campo.getCaretPosition());
    }
}
