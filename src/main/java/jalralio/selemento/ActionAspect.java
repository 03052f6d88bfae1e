/*
 * Guards actions with a permission check. Each entry point works out a permission key and asks
 * Permisos whether it is allowed. It then either runs the intercepted method or shows a message
 * and skips it. One shared instance is returned by aspectOf.
 */
package jalralio.selemento;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * El aspecto, tejido a mano, que corre cada accion solo si el usuario tiene permiso.
 */
public class ActionAspect {

    private static final ActionAspect instancia = new ActionAspect();

    public static ActionAspect aspectOf() {
        return instancia;
    }

    /**
     * Corre un metodo @Action; el permiso es el de su clase y su nombre.
     */
    public Object around(ProceedingJoinPoint point) {
        Signature firma = point.getSignature();
        // The key is the declaring class's full name plus the method name, and the denial text
        // ends in that method name.
        return validar(point, firma.getDeclaringTypeName(), firma.getName(), "No tienes permiso de " + firma.getName());
    }

    /**
     * Corre un metodo @ActionValidator; el permiso es el que nombra la anotacion.
     */
    public Object actionValidator(ProceedingJoinPoint point) {
        // Only valid for join points whose method carries @ActionValidator; without it
        // getAnnotation returns null and the next line fails.
        ActionValidator v = ((MethodSignature) point.getSignature()).getMethod().getAnnotation(ActionValidator.class);
        return validar(point, v.clazz(), v.action(), v.message());
    }

    private Object validar(ProceedingJoinPoint point, String clazz, String action, String mensaje) {
        if (!Permisos.permitido(clazz, action)) {
            Component padre = point.getThis() instanceof Component ? (Component) point.getThis() : null;
            JOptionPane.showMessageDialog(padre, mensaje, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            // A denied call returns null to its caller instead of the method's result.
            return null;
        }
        try {
            return point.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            // Checked throwables are wrapped because this method cannot declare Throwable; runtime
            // exceptions and errors pass through unchanged.
            throw new IllegalStateException(t);
        }
    }
}
