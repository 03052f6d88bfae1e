/*
 * Dialog for adding or editing the name of a single Caja. agregar shows it with a new unsaved
 * Caja, and editar shows it with the caja reloaded by id through the controller. The name field is
 * bound read-write to caja.nombre, so replacing the caja through setCaja refreshes the field.
 * guardar runs from the Guardar button or from Enter in the field. It trims and checks the name,
 * asks the controller for a caja that clashes, and offers to restore one with status -1; otherwise
 * it creates or edits, refreshes the controller's list and hides the dialog. The CajaController
 * comes from the caller, so DSelCaja shares it and binds its table to the list this dialog
 * refreshes.
 */
package jalralio.secaja;

import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.controller.CajaController;
import jalralio.smodulos.jpa.Caja;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Limite;

public final class DCaja extends JDialog {

    /**
     * Supplied by the creator and used for find, buscarCaja, crearConHis, editarConHis and
     * updateListaCajas; it is assigned after initComponents, which does not touch it.
     */
    private final CajaController cajaController;
    /**
     * The caja being edited; the text binding reads and writes its nombre, and it is null before
     * the first agregar or editar.
     */
    private Caja caja;
    /**
     * Must match the "caja" in the binding expression "${caja.nombre}", or the field would not
     * follow a new caja set through setCaja.
     */
    public static final String PROP_CAJA = "caja";
    private JButton bGuardar;
    private JPanel jPanel2;
    private JLabel lNombre;
    private JPanel pCont;
    private JTextField tfCaja;
    private BindingGroup bindingGroup;

    public DCaja(java.awt.Frame parent, boolean modal, CajaController cc) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // The bindings are bound here while caja is still null, so the field starts as "" through
        // the source null and unreadable values.
        initComponents();
        cajaController = cc;
    }

    public Caja getCaja() {
        return caja;
    }

    public void setCaja(Caja caja) {
        Caja oldCaja = this.caja;
        this.caja = caja;
        // Component.firePropertyChange drops the event when both values are non-null and equal, so
        // the binding would keep showing the old text if the new caja equals the old one.
        firePropertyChange(PROP_CAJA, oldCaja, caja);
    }

    public void agregar() {
        // Clearing first guarantees a real change event for the new caja, whatever Caja.equals
        // decides.
        setCaja(null);
        // guardar treats a caja whose getCajId() is null as new and creates it instead of editing
        // it.
        Caja c = new Caja(null, "", BigDecimal.ZERO, 1);
        setCaja(c);
        tfCaja.requestFocus();
        setLocationRelativeTo(this.getParent());
        // If the dialog was built modal, this call blocks until guardar hides it or the window is
        // closed.
        setVisible(true);
    }

    public void editar(Caja c) {
        // Cleared first for the same reason as in agregar: reloading the same entity could
        // otherwise compare equal and fire no event.
        setCaja(null);
        // The dialog edits the instance returned by find for c's id, not the object that was
        // passed in, so c must be non-null and already saved.
        setCaja(cajaController.find(c.getCajId()));
        tfCaja.requestFocus();
        setLocationRelativeTo(this.getParent());
        setVisible(true);
    }

    public void guardar() {
        // Trims in place, so the stored name has no leading or trailing blanks, and a name of only
        // spaces becomes "" and is rejected just below.
        caja.setNombre(caja.getNombre().trim());
        if (caja.getNombre().equals("")) {
            JOptionPane.showMessageDialog(this,
                    "Debes definir el nombre de la caja", "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The current id goes along with the name, with 0 for an unsaved caja. For example,
        // renaming caja 5 to "Chica" asks ("Chica", 5), and a new one asks ("Chica", 0).
        Caja c = cajaController.buscarCaja(caja.getNombre(),
                caja.getCajId() == null ? 0 : caja.getCajId());

        if (c != null) {
            // A match with status -1 can be restored. It is set back to 1, saved and the list
            // refreshed, and the entry being typed is not saved.
            if (c.getStatus() == -1) {
                if (JOptionPane.showConfirmDialog(this,
                        "La caja que intentas crear había sido eliminada deseas recuperarla?",
                        "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    try {
                        c.setStatus(1);
                        cajaController.editarConHis(c);
                        cajaController.updateListaCajas();
                        if (JOptionPane.showConfirmDialog(this,
                                "La caja ha sido recuperada deseas abrirla?",
                                "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            // The restored caja is loaded into this same dialog through editar,
                            // replacing what the user had typed.
                            editar(c);
                        }
                    } catch (Exception ex) {
                        // A failed recovery is reported. The dialog stays open with the user's
                        // entry.
                        JOptionPane.showMessageDialog(this, "La caja no fue recuperada",
                                "Mensaje", JOptionPane.ERROR_MESSAGE);
                        Logger.getLogger(DCaja.class.getName()).log(
                                Level.SEVERE, null, ex);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(this,
                        "Ya existe una caja con ese nombre, debes cambiarlo",
                        "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                tfCaja.requestFocus();
            }
            // Any match ends guardar without saving the current caja, and the dialog stays open.
            return;
        }
        try {
            // A null id means the caja came from agregar; an id means it came from editar.
            if (caja.getCajId() == null) {
                cajaController.crearConHis(caja);
            } else {
                cajaController.editarConHis(caja);
            }
            // Refreshing after the save lets tables bound to the controller's list show the new or
            // changed caja.
            cajaController.updateListaCajas();

            // Hidden, not disposed, because the owner keeps this instance and reuses it for the
            // next agregar or editar.
            setVisible(false);
        } catch (Exception ex) {
            // On failure the dialog stays open with the user's entry, so they can change the name
            // and try again.
            JOptionPane
                    .showMessageDialog(
                            this,
                            "La unidad no se guardó, es posible que exista otra unidad con el mismo nombre ",
                            "Mensaje", JOptionPane.ERROR_MESSAGE);

            Logger.getLogger(DCaja.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds the components, binds the field to caja.nombre, wires the listeners and lays out
     * label, field and button in one row.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        pCont = new JPanel();
        jPanel2 = new JPanel();
        tfCaja = new JTextField();
        lNombre = new JLabel();
        bGuardar = new JButton();

        // Closing by the window button disposes the dialog, whereas guardar only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Caja");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1,
                        0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        tfCaja.setColumns(45);
        tfCaja.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfCaja.setName("tfCaja"); // NOI18N

        // The plain "text" property syncs on every edit, so caja.nombre is already current when
        // Enter or the button calls guardar.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this,
                ELProperty.create("${caja.nombre}"), tfCaja,
                BeanProperty.create("text"));
        // Shown when caja is null, as during the setCaja(null) step in agregar and editar.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Enter in the name field saves exactly like the Guardar button.
        tfCaja.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfCajaActionPerformed(evt);
            }
        });
        tfCaja.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                tfCajaFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                tfCajaFocusLost(evt);
            }
        });
        // Each typed key goes through Limite.limitar before it reaches the field.
        tfCaja.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                tfCajaKeyTyped(evt);
            }
        });

        lNombre.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lNombre
                .setIcon(new javax.swing.ImageIcon(
                        getClass()
                                .getResource(
                                        "/jalralio/secaja/resources/cashbox16.png"))); // NOI18N
        lNombre.setText("Nombre:");
        lNombre.setName("lNombre"); // NOI18N

        bGuardar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        bGuardar.setIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/jalralio/secaja/resources/save16.png"))); // NOI18N
        bGuardar.setText("Guardar");
        bGuardar.setToolTipText("Guardar Categoría");
        bGuardar.setName("bGuardar"); // NOI18N
        bGuardar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bGuardarActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The field sits between label and button with a preferred width of 341 and takes any
        // extra width.
        jPanel2Layout
                .setHorizontalGroup(jPanel2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(lNombre)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(tfCaja,
                                                GroupLayout.DEFAULT_SIZE, 341,
                                                Short.MAX_VALUE)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(bGuardar).addContainerGap()));
        jPanel2Layout
                .setVerticalGroup(jPanel2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.CENTER)
                                                        .addComponent(lNombre)
                                                        .addComponent(
                                                                tfCaja,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(bGuardar))
                                        .addContainerGap(
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)));

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(pContLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                pContLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));
        pContLayout.setVerticalGroup(pContLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                pContLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        // Bound only after every binding has been added to the group.
        bindingGroup.bind();

        // Sizes the dialog to the preferred layout; it cannot be resized afterwards.
        pack();
    }

    private void tfCajaFocusGained(java.awt.event.FocusEvent evt) {
        jalralio.sutil.Focus.gainFocus(evt);
    }

    private void tfCajaFocusLost(java.awt.event.FocusEvent evt) {
        jalralio.sutil.Focus.looseFocus(evt);
    }

    private void tfCajaKeyTyped(java.awt.event.KeyEvent evt) {
        // Passes the typed key event to Limite.limitar.
        Limite.limitar(evt);
    }

    private void bGuardarActionPerformed(java.awt.event.ActionEvent evt) {
        guardar();
    }

    private void tfCajaActionPerformed(java.awt.event.ActionEvent evt) {
        guardar();
    }
}
