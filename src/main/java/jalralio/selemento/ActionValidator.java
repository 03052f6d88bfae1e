/*
 * Annotation read at run time by ActionAspect.actionValidator, which checks the clazz and action
 * pair and shows message when it is denied.
 */
package jalralio.selemento;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca un metodo que corre solo si el usuario tiene permiso de la accion action de la clase clazz;
 * si no, se muestra message.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionValidator {

    String action();

    String clazz();

    String message();
}
