/*
 * Status bar item; Principal orders items by getPosicion and adds each getComponent to the bar.
 */
package jalralio.selemento;

import javax.swing.JComponent;

/**
 * Un elemento de la barra de estado de la ventana principal.
 */
public interface ElementoEstado {

    JComponent getComponent();

    int getPosicion();

    int getTipo();

    void setMensaje(String men);
}
