/*
 * Click handler for the status hyperlink that lets the user pick this machine's box in a DSelCaja
 * dialog. actionPerformed passes a PCajasSelCajaClosure to ActionAspect.actionValidator. The
 * @ActionValidator annotation ties the handler to the elegir action of PCajas and supplies its
 * denial message. The closure's run calls actionPerformedBody, which stores the picked box in the
 * static PCajas.cajaSel and saves its id in the shared PCajas.pConf.
 */
package jalralio.secaja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import jalralio.selemento.ActionAspect;
import jalralio.selemento.ActionValidator;
import jalralio.smodulos.jpa.Caja;

class PCajasElegirListener implements ActionListener {

    private DSelCaja dSCaj;

    /**
     * Gives the body access to the PCajas panel through estado.pCajas.
     */
    final PCajasElementoEstado estado;

    private static JoinPoint.StaticPart actionPerformedStaticPart;

    static {
        inicializarJoinPoints();
    }

    PCajasElegirListener(PCajasElementoEstado estado){
        this.estado = estado;
    }

    // La accion pasa por ActionAspect.actionValidator; 69648 son los indicadores de enlace del cierre de AspectJ.
    @Override
    @ActionValidator(action = "elegir", clazz="jalralio.secaja.PCajas", message= "No tienes permiso de elegir caja")
    public void actionPerformed(ActionEvent e) {
        JoinPoint point = Factory.makeJP(actionPerformedStaticPart, this, this, e);
        ActionAspect aspect = ActionAspect.aspectOf();
        // The state order {listener, event, join point} must match the casts in
        // PCajasSelCajaClosure.run.
        Object[] os = new Object[]{this, e, point};
        aspect.actionValidator(new PCajasSelCajaClosure(os).linkClosureAndJoinPoint(69648));
    }

    static final void actionPerformedBody(PCajasElegirListener listener, ActionEvent e, JoinPoint point) {
        // A null result leaves the current box and the properties untouched.
        Caja caja = DSelCaja.abrir(listener.estado.pCajas.getMainFrame(), true, listener.estado.pCajas.getEntityManagerFactory(), true);
        if(caja != null){
            listener.estado.pCajas.setCajaSel(caja);
            try {
                // Unlike guardarDatos, this writes only the caja key, so expandido is saved with
                // whatever value pConf already holds.
                PCajas.pConf.setProperty("caja", PCajas.cajaSel.getCajId()+"");
                jalralio.selemento.Propiedades.saveCajaProperties(PCajas.pConf);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(listener.estado.pCajas.getMainFrame(), "Los datos no fueron guardados", "Mensaje", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(PCajas.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private static void inicializarJoinPoints(){
        Factory factory = new Factory("PCajas.java", PCajasElegirListener.class);
        // The signature records the single ActionEvent parameter named e, matching
        // actionPerformed.
        actionPerformedStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "actionPerformed", "jalralio.secaja.PCajasElegirListener", "java.awt.event.ActionEvent", "e", "", "void"), 98);
    }

}
