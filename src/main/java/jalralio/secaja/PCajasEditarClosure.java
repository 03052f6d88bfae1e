/*
 * AspectJ around-closure for editar: run ignores its argument and calls PCajas.editarBody with the
 * panel and join point kept in state.
 */
package jalralio.secaja;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PCajasEditarClosure extends AroundClosure {
public PCajasEditarClosure(Object[] args) {
  super(args);
}
public Object run(Object[] args) {
PCajas.editarBody((PCajas) state[0], (JoinPoint)state[1]);
return null;}
}
