/*
 * Swing panel that lists cash boxes (Caja) from a CajaController and lets the user add, edit,
 * soft-delete, reload and pick one. It also keeps the box chosen for this machine and a side-panel
 * "expandido" flag in a properties set. The constructor builds the form with Beans Binding, loads
 * the bundled defaults into the static pConf and registers a status element.
 * initEntityManagerFactory must then be called so that abrirCaja can look up the saved box. Each
 * @Action method builds an AspectJ join point and passes a closure to ActionAspect.around; the
 * closure's run invokes the matching static ...Body method, where the work is done. cajaSel and
 * pConf are static and shared with PCajasElegirListener.
 */
package jalralio.secaja;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jdesktop.application.Action;

import jalralio.sacciones.ActionService;
import jalralio.selemento.ActionAspect;
import jalralio.selemento.ElementoEstado;
import jalralio.selemento.PanelElement;
import jalralio.smodulos.controller.CajaController;
import jalralio.smodulos.jpa.Caja;

public class PCajas extends PanelElement {

    /**
     * Holds the box list, the search text and the persistence calls; the form reaches it through
     * the EL paths ${cajaController.listaCajas} and ${cajaController.busqueda}.
     */
    private CajaController cajaController = new CajaController();
    
    /**
     * Row currently selected in tCajas, kept in step by the selectedElement binding; editar,
     * eliminar and elegir act on it, and it is null when no row is selected.
     */
    private Caja caja;

    public static final String PROP_CAJA = "caja";

    /**
     * Add/edit dialog, created on the first add or edit and reused afterwards; it shares this
     * panel's controller.
     */
    private DCaja dCaj;

    /**
     * Box chosen for this machine. It is static, so PCajasElegirListener and every panel see the
     * same value, but setCajaSel fires the change only on the instance it is called on.
     */
    public static Caja cajaSel;
    public static final String PROP_CAJASEL = "cajaSel";

    /**
     * Configuration with the keys caja (box id) and expandido. abrirArchivo fills it from the
     * bundled defaults through Propiedades.getCajaProperties, and it is written back with
     * saveCajaProperties; it is static and shared with PCajasElegirListener.
     */
    public static Properties pConf;
    
    /**
     * Whether the side module panel opens expanded; mirrored two ways by chbColapsar.
     */
    private boolean expandido;
    public static final String PROP_EXPANDIDO = "expandido";
    
    private JCheckBox chbColapsar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JLabel lBuscar;
    private JLabel lCajaSel;
    private JLabel lConfiguracion;
    private JTable tCajas;
    private JTextField tfBuscar;
    private JTextField tfCaja;
    /**
     * Group for every binding of the form; it is package-private so PCajasElementoEstado can add
     * its own binding to it.
     */
    org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * One static part per action method, built once by inicializarJoinPoints at class
     * initialization and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart agregarStaticPart;
    private static JoinPoint.StaticPart editarStaticPart;
    private static JoinPoint.StaticPart eliminarStaticPart;
    private static JoinPoint.StaticPart recargarStaticPart;
    private static JoinPoint.StaticPart elegirStaticPart;

    static {
        inicializarJoinPoints();
    }

    /** Creates new form PCajas */
    public PCajas() {
        initComponents();
        // The header takes the table's bold font so header and rows match.
        tCajas.getTableHeader().setFont(tCajas.getFont());

        //cambiar la accion de la tecla tab
        AbstractAction overridenAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            }
        };
        // Maps the table's selectNextRowCell key action (Tab) to the empty action above, so Tab no
        // longer moves from cell to cell inside the table.
        tCajas.getActionMap().put("selectNextRowCell", overridenAction);

        // Only loads the configuration; abrirCaja, which reads it, runs later from
        // initEntityManagerFactory.
        abrirArchivo();

        crearElementoEstado();
    }

    private void crearElementoEstado(){
        // Registers a PCajasElementoEstado under the ElementoEstado interface name, so whoever
        // looks up that service gets the hyperlink showing the chosen box.
        ActionService.registerService(ElementoEstado.class.getName(), new PCajasElementoEstado(this), null);
    }

    private void abrirArchivo(){
        // Reads the defaults from the classpath; getCajaProperties receives them and returns the
        // set actually used, which replaces pConf. The try-with-resources closes the stream either
        // way.
        try (java.io.InputStream in = this.getClass().getResourceAsStream("/jalralio/secaja/resources/caja.properties")) {
            Properties def = new Properties();
            def.load(in);
            pConf = jalralio.selemento.Propiedades.getCajaProperties(def);
        } catch (IOException ex) {
            // On a read error pConf keeps its previous value, which is null if this is the first
            // load.
            Logger.getLogger(PCajas.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Restores the saved box. It looks up the id stored under caja, applies the saved expandido
     * flag and, when no box has that id, falls back to the first box of a freshly loaded list and
     * saves that id. Example: caja=7 with no box 7 and a list [3, 5] selects box 3 and writes
     * caja=3. The caja value must parse as an integer.
     */
    public void abrirCaja(){
        // Does nothing until the panel has an EntityManagerFactory.
        if(getEntityManagerFactory() != null){
            Caja c = cajaController.find(Integer.parseInt(pConf.getProperty("caja")));
            setExpandido(Boolean.parseBoolean(pConf.getProperty("expandido")));
            if(c == null){
                cajaController.updateListaCajas();
                c = cajaController.getListaCajas().get(0);
                try {
                    pConf.setProperty("caja", c.getCajId()+"");
                    jalralio.selemento.Propiedades.saveCajaProperties(pConf);
                } catch (IOException ex) {
                    // A failed save is reported, but the fallback box is still selected for this
                    // session.
                    JOptionPane.showMessageDialog(getMainFrame(), "Los datos no fueron guardados", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    Logger.getLogger(PCajas.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Goes through the setter so the cajaSel event reaches tfCaja and the status
            // hyperlink.
            setCajaSel(c);
        }
    }
    
    /**
     * Get the value of cajaSel
     *
     * @return the value of cajaSel
     */
    public Caja getCajaSel() {
        return cajaSel;
    }

    /**
     * Set the value of cajaSel
     *
     * @param cajaSel new value of cajaSel
     */
    public void setCajaSel(Caja cajaSel) {
        // Qualified with the class name because the parameter shadows the static field.
        Caja oldCajaSel = PCajas.cajaSel;
        PCajas.cajaSel = cajaSel;
        // Listeners are notified only when the old and new values differ.
        firePropertyChange(PROP_CAJASEL, oldCajaSel, cajaSel);
    }

    /**
     * Get the value of expandido
     *
     * @return the value of expandido
     */
    public boolean isExpandido() {
        return expandido;
    }

    /**
     * Set the value of expandido
     *
     * @param expandido new value of expandido
     */
    public void setExpandido(boolean expandido) {
        boolean oldExpandido = this.expandido;
        this.expandido = expandido;
        // The chbColapsar binding follows this event; the setter does not persist, so callers save
        // with guardarDatos.
        firePropertyChange(PROP_EXPANDIDO, oldExpandido, expandido);
    }
    
    /**
     * Get the value of caja
     *
     * @return the value of caja
     */
    public Caja getCaja() {
        return caja;
    }

    /**
     * Set the value of caja
     *
     * @param caja new value of caja
     */
    public void setCaja(Caja caja) {
        Caja oldCaja = this.caja;
        this.caja = caja;
        // Fired so that setting the selection from code also moves the table's selectedElement.
        firePropertyChange(PROP_CAJA, oldCaja, caja);
    }

    /**
     * Exposed as a bean getter so the cajaController.* EL paths in initComponents resolve.
     */
    public CajaController getCajaController() {
        return cajaController;
    }

    // Las acciones pasan por ActionAspect.around; 69648 son los indicadores de enlace del cierre de AspectJ.
    @Action
    public void agregar(){
        // The join point records this panel as both this and target. The state array must keep the
        // order {panel, join point} that the closure's run casts back.
        JoinPoint point = Factory.makeJP(agregarStaticPart, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[]{this, point};
        aspect.around(new PCajasAgregarClosure(os).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void editar(){
        // Same pattern as agregar, routed to editarBody.
        JoinPoint point = Factory.makeJP(editarStaticPart, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[]{this, point};
        aspect.around(new PCajasEditarClosure(os).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void eliminar(){
        // Same pattern, routed to eliminarBody.
        JoinPoint point = Factory.makeJP(eliminarStaticPart, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[]{this, point};
        aspect.around(new PCajasEliminarClosure(os).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void recargar(){
        // Same pattern, routed to recargarBody.
        JoinPoint point = Factory.makeJP(recargarStaticPart, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[]{this, point};
        aspect.around(new PCajasRecargarClosure(os).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void elegir(){
        // Same pattern, routed to elegirBody.
        JoinPoint point = Factory.makeJP(elegirStaticPart, this, this);
        ActionAspect aspect = ActionAspect.aspectOf();
        Object[] os = new Object[]{this, point};
        aspect.around(new PCajasElegirClosure(os).linkClosureAndJoinPoint(69648));
    }

    /**
     * Needs no selection: creates the DCaja on first use with this panel's controller, then opens
     * it in add mode.
     */
    static final void agregarBody(PCajas pCajas, JoinPoint point){
        if(pCajas.dCaj == null)
            pCajas.dCaj = new DCaja(pCajas.getMainFrame(), true, pCajas.cajaController);
        pCajas.dCaj.agregar();
    }

    static final void editarBody(PCajas pCajas, JoinPoint point){
        // Requires a selected row; without one it shows a message and returns before any dialog is
        // created.
        if(pCajas.caja == null){
            JOptionPane.showMessageDialog(pCajas.getMainFrame(), "Debes seleccionar una caja de la lista para editarla.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(pCajas.dCaj == null)
            pCajas.dCaj = new DCaja(pCajas.getMainFrame(), true, pCajas.cajaController);

        pCajas.dCaj.editar(pCajas.caja);
    }

    /**
     * Soft-deletes the selected box after three checks, in this order: a row is selected, it is
     * not the box chosen for this machine, and it has no recorded movements. Only then does it ask
     * for confirmation. Deletion sets status -1, saves through editarConHis and reloads the list.
     */
    static final void eliminarBody(PCajas pCajas, JoinPoint point){
        if(pCajas.caja == null){
            JOptionPane.showMessageDialog(pCajas.getMainFrame(), "Debes seleccionar una caja de la lista para eliminarla.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(pCajas.caja.equals(cajaSel)){
            JOptionPane.showMessageDialog(pCajas.getMainFrame(), "No puedes eliminar la caja debido a que está elegida para éste equipo.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(pCajas.cajaController.tieneMovimientos(pCajas.caja.getCajId())){
            JOptionPane.showMessageDialog(pCajas.getMainFrame(), "La caja no puede ser eliminada ya que tiene movimientos registrados", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if(JOptionPane.showConfirmDialog(pCajas.getMainFrame(), "Estás seguro de eliminar la caja seleccionada?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
            try {
                // The status is changed before saving, so the catch below resets it when the save
                // throws.
                pCajas.caja.setStatus(-1);
                pCajas.cajaController.editarConHis(pCajas.caja);
                pCajas.cajaController.updateListaCajas();
            } catch (Exception ex) {
                    // Not saved, so the caja stays active in memory too.
                    pCajas.caja.setStatus(1);
                    Logger.getLogger(PCajas.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(pCajas.getMainFrame(), "La caja "+pCajas.caja.getNombre()+" no puede ser eliminada debido a que está en uso", "Mensaje", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    static final void recargarBody(PCajas pCajas, JoinPoint point){
        // Refreshes the list that the table binding shows.
        pCajas.cajaController.updateListaCajas();
    }

    /**
     * Makes the selected row this machine's box, then saves it together with the current expandido
     * flag.
     */
    static final void elegirBody(PCajas pCajas, JoinPoint point){
        if(pCajas.caja == null){
            JOptionPane.showMessageDialog(pCajas.getMainFrame(), "Debes seleccionar una caja de la lista para elegirla para éste equipo.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        pCajas.setCajaSel(pCajas.caja);
        pCajas.guardarDatos();
    }

    /**
     * Each part names its method as a string (public, void, no parameters), so renaming an action
     * means updating the matching signature here.
     */
    private static void inicializarJoinPoints(){
        Factory factory = new Factory("PCajas.java", PCajas.class);
        agregarStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "agregar", "jalralio.secaja.PCajas", "", "", "", "void"), 207);
        editarStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editar", "jalralio.secaja.PCajas", "", "", "", "void"), 216);
        eliminarStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "eliminar", "jalralio.secaja.PCajas", "", "", "", "void"), 230);
        recargarStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recargar", "jalralio.secaja.PCajas", "", "", "", "void"), 266);
        elegirStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "elegir", "jalralio.secaja.PCajas", "", "", "", "void"), 271);
    }

    /**
     * Writes cajaSel's id and the expandido flag into pConf and saves the whole set. cajaSel must
     * be non-null here; elegirBody ensures that before calling.
     */
    private void guardarDatos(){
        try {
            pConf.setProperty("caja", cajaSel.getCajId()+"");
            pConf.setProperty("expandido", expandido+"");
            jalralio.selemento.Propiedades.saveCajaProperties(pConf);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(getMainFrame(), "Los datos no fueron guardados", "Mensaje", JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(PCajas.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        lBuscar = new javax.swing.JLabel();
        tfBuscar = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        tCajas = new javax.swing.JTable();
        jSeparator1 = new javax.swing.JSeparator();
        lCajaSel = new javax.swing.JLabel();
        tfCaja = new javax.swing.JTextField();
        chbColapsar = new javax.swing.JCheckBox();
        lConfiguracion = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        setOpaque(false);

        lBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        lBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secaja/resources/search16.png"))); // NOI18N
        lBuscar.setText("Buscar:");

        tfBuscar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));

        // The search field writes ${cajaController.busqueda} only on Enter or focus loss
        // (text_ON_ACTION_OR_FOCUS_LOST), not on every keystroke.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cajaController.busqueda}"), tfBuscar, org.jdesktop.beansbinding.BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"));
        bindingGroup.addBinding(binding);

        tfBuscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfBuscarActionPerformed(evt);
            }
        });

        tCajas.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        tCajas.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tCajas.getTableHeader().setReorderingAllowed(false);

        // The table rows come from ${cajaController.listaCajas} and show a single read-only Nombre
        // column.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cajaController.listaCajas}"), tCajas);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${nombre}"));
        columnBinding.setColumnName("Nombre");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Two-way link between the table's selected row and the caja property; this is how editar,
        // eliminar and elegir learn the selection.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${caja}"), tCajas, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);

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

        lCajaSel.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        lCajaSel.setForeground(new java.awt.Color(0, 0, 153));
        lCajaSel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secaja/resources/cashbox24.png"))); // NOI18N
        lCajaSel.setText("Caja seleccionada para este equipo:");

        tfCaja.setEditable(false);
        tfCaja.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        // Shows the chosen box's name; the text is empty when cajaSel is null or its name cannot
        // be read.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cajaSel.nombre}"), tfCaja, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        chbColapsar.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 12));
        chbColapsar.setForeground(new java.awt.Color(0, 0, 153));
        chbColapsar.setText("Mantener el panel lateral de m\u00f3dulos expandido al abrir JALRALIO");
        chbColapsar.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        chbColapsar.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        // The checkbox and expandido follow each other; the action listener below is what persists
        // a user click.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${expandido}"), chbColapsar, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        chbColapsar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chbColapsarActionPerformed(evt);
            }
        });

        lConfiguracion.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.BOLD, 14));
        lConfiguracion.setText("Configuraci\u00f3n de la Caja para este equipo");

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/secaja/resources/panel24.png"))); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(jSeparator1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(lBuscar)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfBuscar))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lCajaSel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfCaja))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lConfiguracion)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chbColapsar, javax.swing.GroupLayout.PREFERRED_SIZE, 436, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 241, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar)
                    .addComponent(tfBuscar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lConfiguracion)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lCajaSel)
                    .addComponent(tfCaja, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(chbColapsar)
                    .addComponent(jLabel1))
                .addContainerGap())
        );

        // Activates the bindings in the group that are not yet bound, such as the search,
        // selection, tfCaja and checkbox links.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * On Enter, focus moves to the table and its first row is selected; when the table has no
     * rows, focus stays in the search field.
     */
    private void tfBuscarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfBuscarActionPerformed
        if (tCajas.getRowCount() > 0) {
            tCajas.requestFocusInWindow();
            tCajas.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            tfBuscar.requestFocus();
        }

    }//GEN-LAST:event_tfBuscarActionPerformed

    private void tCajasKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tCajasKeyPressed
        // Enter edits the selected row; Backspace clears the selection and returns focus to the
        // search field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (tCajas.getSelectedRow() != -1) {
                editar();
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            tCajas.clearSelection();
            tfBuscar.requestFocus();
        }
    }//GEN-LAST:event_tCajasKeyPressed

    private void tCajasMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tCajasMouseClicked
        // A double click edits the row; the selection check skips clicks that leave no row
        // selected.
        if (evt.getClickCount() == 2) {
            if (tCajas.getSelectedRow() != -1) {
                editar();
            }
        }
    }//GEN-LAST:event_tCajasMouseClicked

    private void chbColapsarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chbColapsarActionPerformed
        guardarDatos();
    }//GEN-LAST:event_chbColapsarActionPerformed

    public void recuperarFocus() {
        tfBuscar.requestFocus();
    }

    public void onSelected() {
        // Reloads the box list each time this callback runs.
        cajaController.updateListaCajas();
    }

    /**
     * Call after construction: it gives the controller its factory and then restores the saved
     * box, so abrirCaja depends on this step.
     */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        cajaController.setEntityManagerFactory(emf);
        abrirCaja();
    }

}
