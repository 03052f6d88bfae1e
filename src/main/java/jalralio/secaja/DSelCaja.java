/*
 * Dialog that lets the user pick a Caja from a searchable table and, when asked, add new ones.
 * abrir builds it with its own CajaController set to the given EntityManagerFactory, loads the
 * list, shows it and returns the chosen caja. The search field is bound to the controller's
 * busqueda, the table rows to its listaCajas and the table selection to cajaSel. A double click or
 * Enter on a selected row calls seleccionar, which copies cajaSel into caja and disposes the
 * dialog. Adding goes through a DCaja created on first use that shares the same controller, so its
 * updateListaCajas call acts on the list this table is bound to.
 */
package jalralio.secaja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.selemento.ActionValidator;
import jalralio.smodulos.controller.CajaController;
import jalralio.smodulos.jpa.Caja;
import jalralio.sutil.Dialogo;

public class DSelCaja extends JDialog implements ActionListener {

    /**
     * Created by the field initializer, so it already exists when initComponents binds to its
     * busqueda and listaCajas, before the factory is set.
     */
    private CajaController cajaController = new CajaController();
    private EntityManagerFactory emf;
    /**
     * Created on the first agregar, reused afterwards and disposed together with this dialog.
     */
    private DCaja dCaj;
    /**
     * The result returned by abrir; only seleccionar sets it, so it stays null when the dialog is
     * closed without a choice.
     */
    private Caja caja;
    /**
     * Follows the table's selected row through the binding, and is null when no row is selected.
     */
    private Caja cajaSel;
    /**
     * Must match the "${cajaSel}" expression used by the selection binding.
     */
    public static final String PROP_CAJASEL = "cajaSel";
    private JButton bAgregar;
    private JScrollPane jScrollPane1;
    private JLabel lBuscar;
    private JPanel pBar;
    private JPanel pCont;
    private JTable tCajas;
    private JTextField tfBuscar;
    private BindingGroup bindingGroup;

    /**
     * Private: callers go through abrir, which also loads the list and returns the choice.
     */
    private DSelCaja(java.awt.Frame parent, boolean modal,
            EntityManagerFactory emf, boolean agregar) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        // Without the add option the button is taken out of the bar, and the F3 shortcut below is
        // skipped as well.
        if (!agregar) {
            pBar.remove(bAgregar);
        }
        // Gives the column header the table's bold font.
        tCajas.getTableHeader().setFont(tCajas.getFont());
        // Enter must not move the selection to the next row
        tCajas.getActionMap().put("selectNextRowCell",
                new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                    }
                });

        // The factory is set only after the bindings exist; the list is first loaded by abrir,
        // after construction.
        this.emf = emf;
        createControllers(this.emf);
        // F3 opens the add dialog, so it is registered only when the Agregar button stays.
        if (agregar) {
            registrarShortcuts();
        }
    }

    /**
     * Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so F3 works whether the search
     * field or the table has focus. The "Agregar" command reaches actionPerformed below.
     */
    private void registrarShortcuts() {
        JRootPane rp = this.getRootPane();
        rp.registerKeyboardAction(this, "Agregar",
                KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0),
                javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The only command handled is "Agregar", sent by the F3 shortcut.
        String cmd = e.getActionCommand();
        if (cmd.equals("Agregar")) {
            agregar();
        }
    }

    public CajaController getCajaController() {
        return cajaController;
    }

    private void createControllers(javax.persistence.EntityManagerFactory emf) {
        cajaController.setEntityManagerFactory(emf);
    }

    /**
     * The chosen caja is returned only when modal is true, because only then does setVisible wait
     * until the dialog is disposed; a non-modal call returns null at once.
     */
    public static Caja abrir(java.awt.Frame parent, boolean modal,
            EntityManagerFactory emf, boolean agregar) {
        DSelCaja dSCaj = new DSelCaja(parent, modal, emf, agregar);
        // Fills the list before the dialog shows, so the table is not empty on first display.
        dSCaj.cajaController.updateListaCajas();
        dSCaj.tfBuscar.requestFocus();
        dSCaj.setLocationRelativeTo(parent);
        dSCaj.setVisible(true);
        return dSCaj.caja;
    }

    public void seleccionar() {
        // The add shortcut and double-click paths can reach this with nothing selected; the dialog
        // then stays open.
        if (cajaSel == null) {
            JOptionPane.showMessageDialog(this,
                    "Debes seleccionar una caja de la lista", "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Copies the selection into the result before dispose, so abrir can still read it after
        // setVisible returns.
        caja = cajaSel;
        dispose();
    }

    @Override
    public void dispose() {
        // The add dialog belongs to the frame, not to this dialog, so it is released here too.
        if (dCaj != null) {
            dCaj.dispose();
        }
        super.dispose();
    }

    /**
     * The annotation names the PCajas class, the action and a denial message; the method body
     * itself checks nothing.
     */
    @ActionValidator(clazz = "jalralio.secaja.PCajas", action = "agregar", message = "No tienes permiso de agregar cajas")
    public void agregar() {
        if (dCaj == null) {
            // The cast needs the dialog's parent to be a Frame. The DCaja is owned by that frame,
            // which is why dispose also releases it.
            dCaj = new DCaja((java.awt.Frame) this.getParent(), true,
                    cajaController);
        }
        // DCaja is modal, so this blocks until its guardar hides it or the user closes it.
        dCaj.agregar();

    }

    public Caja getCajaSel() {
        return cajaSel;
    }

    public void setCajaSel(Caja cajaSel) {
        Caja oldCajaSel = this.cajaSel;
        this.cajaSel = cajaSel;
        firePropertyChange(PROP_CAJASEL, oldCajaSel, cajaSel);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        pCont = new JPanel();
        pBar = new JPanel();
        bAgregar = new JButton();
        tfBuscar = new JTextField();
        lBuscar = new JLabel();
        jScrollPane1 = new JScrollPane();
        tCajas = new JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Seleccionar Caja");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        pBar.setBackground(new java.awt.Color(255, 255, 255));
        pBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0,
                        new java.awt.Color(205, 205, 205)));
        pBar.setName("pBar"); // NOI18N

        bAgregar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        bAgregar.setIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/jalralio/secaja/resources/add16.png"))); // NOI18N
        bAgregar.setText("Agregar (F3)");
        bAgregar.setName("bAgregar"); // NOI18N
        bAgregar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAgregarActionPerformed(evt);
            }
        });

        tfBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tfBuscar.setName("tfBuscar"); // NOI18N

        // This property writes busqueda only when Enter is pressed or the field loses focus, not
        // on each keystroke.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this,
                ELProperty.create("${cajaController.busqueda}"), tfBuscar,
                BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        bindingGroup.addBinding(binding);

        tfBuscar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfBuscarActionPerformed(evt);
            }
        });

        lBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        lBuscar
                .setIcon(new javax.swing.ImageIcon(
                        getClass()
                                .getResource(
                                        "/jalralio/secaja/resources/search16.png"))); // NOI18N
        lBuscar.setText("Buscar:");
        lBuscar.setName("lBuscar"); // NOI18N

        GroupLayout pBarLayout = new GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(pBarLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                pBarLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lBuscar)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfBuscar,
                                GroupLayout.DEFAULT_SIZE, 271,
                                Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bAgregar).addContainerGap()));
        pBarLayout
                .setVerticalGroup(pBarLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                pBarLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                pBarLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lBuscar)
                                                        .addComponent(
                                                                tfBuscar,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(bAgregar))
                                        .addContainerGap(
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tCajas.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12)); // NOI18N
        tCajas.setName("tCajas"); // NOI18N
        // Single selection keeps selectedElement down to one caja.
        tCajas.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tCajas.getTableHeader().setReorderingAllowed(false);

        ELProperty eLProperty = ELProperty
                .create("${cajaController.listaCajas}");
        // Each row is one element of the controller's listaCajas, shown through a single read-only
        // "Nombre" column taken from its nombre.
        JTableBinding jTableBinding = SwingBindings
                .createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tCajas);
        JTableBinding.ColumnBinding columnBinding = jTableBinding
                .addColumnBinding(ELProperty.create("${nombre}"));
        columnBinding.setColumnName("Nombre");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // selectedElement is the Caja behind the selected row, so selecting a row sets cajaSel
        // through setCajaSel.
        binding = Bindings
                .createAutoBinding(
                        AutoBinding.UpdateStrategy.READ_WRITE,
                        this,
                        org.jdesktop.beansbinding.ELProperty
                                .create("${cajaSel}"),
                        tCajas,
                        org.jdesktop.beansbinding.BeanProperty
                                .create("selectedElement"));
        bindingGroup.addBinding(binding);

        // A mouse click and a key press can both lead to seleccionar; see the handlers below.
        tCajas.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tCajasMouseClicked(evt);
            }
        });
        tCajas.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                tCajasKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tCajas);

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(pContLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(pBar,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addGroup(
                pContLayout
                        .createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jScrollPane1,
                                GroupLayout.DEFAULT_SIZE, 491,
                                Short.MAX_VALUE).addContainerGap()));
        pContLayout.setVerticalGroup(pContLayout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                pContLayout
                        .createSequentialGroup()
                        .addComponent(pBar, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1,
                                GroupLayout.DEFAULT_SIZE, 369,
                                Short.MAX_VALUE).addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        bindingGroup.bind();

        pack();
    }

    private void bAgregarActionPerformed(java.awt.event.ActionEvent evt) {
        agregar();
    }

    private void tCajasKeyPressed(java.awt.event.KeyEvent evt) {
        // Enter chooses the selected row. Backspace sends the user back to the search field, so
        // typing a new search needs no mouse.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER
                && tCajas.getSelectedRow() != -1) {
            seleccionar();
        } else if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_BACK_SPACE) {
            tfBuscar.requestFocus();
        }
    }

    private void tfBuscarActionPerformed(java.awt.event.ActionEvent evt) {
        // Enter in the search box moves focus to the table and selects its first row, which sets
        // cajaSel through the binding. With no rows, focus stays in the search box.
        if (tCajas.getRowCount() > 0) {
            tCajas.requestFocusInWindow();
            tCajas.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            tfBuscar.requestFocus();
        }
    }

    private void tCajasMouseClicked(java.awt.event.MouseEvent evt) {
        // Only a double click on a selected row chooses it; a single click just selects the row.
        if (evt.getClickCount() == 2 && tCajas.getSelectedRow() != -1) {
            seleccionar();
        }
    }
}
