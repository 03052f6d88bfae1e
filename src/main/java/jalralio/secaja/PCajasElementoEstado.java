/*
 * Status element for PCajas: a white hyperlink that shows the chosen box's name and, when clicked,
 * opens the box chooser through PCajasElegirListener. getComponent hands the link to consumers of
 * the ElementoEstado service; getPosicion returns 0, getTipo returns 1 and setMensaje does
 * nothing.
 */
package jalralio.secaja;

import java.awt.Color;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXHyperlink;

import jalralio.selemento.ElementoEstado;

class PCajasElementoEstado implements ElementoEstado {

    private JXHyperlink xhCajaSel;

    final PCajas pCajas;

    PCajasElementoEstado(PCajas pCajas){
        this.pCajas = pCajas;
        xhCajaSel = new JXHyperlink();
        xhCajaSel.setClickedColor(new java.awt.Color(0, 51, 255));
        xhCajaSel.setClickedColor(Color.WHITE);
        xhCajaSel.setUnclickedColor(Color.WHITE);
        xhCajaSel.setForeground(Color.WHITE);
        xhCajaSel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        xhCajaSel.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 11));
        xhCajaSel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        xhCajaSel.setIcon(new javax.swing.ImageIcon(PCajas.class.getResource("/jalralio/secaja/resources/cashbox16.png")));
        xhCajaSel.setText("Caja");
        xhCajaSel.setToolTipText("Cambiar de Caja");
        xhCajaSel.setPreferredSize(new java.awt.Dimension(170, 20));
        // Not focusable, so clicking the link does not take keyboard focus away from the current
        // field.
        xhCajaSel.setFocusable(false);
        // Follows the panel's cajaSel through its bean getter and shows a dash when no box is
        // chosen. It is bound immediately because the panel's group was already bound in
        // initComponents; adding it to the group keeps it with the panel's other bindings.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, pCajas, org.jdesktop.beansbinding.ELProperty.create("${cajaSel.nombre}"), xhCajaSel, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        binding.bind();
        pCajas.bindingGroup.addBinding(binding);

        xhCajaSel.addActionListener(new PCajasElegirListener(this));
    }

    public JComponent getComponent() {
        return xhCajaSel;
    }

    public int getPosicion() {
        return 0;
    }

    public int getTipo() {
        return 1;
    }

    public void setMensaje(String men) {
    }


}
