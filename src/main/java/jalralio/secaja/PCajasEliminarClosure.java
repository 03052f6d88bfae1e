/*
 * AspectJ around-closure for eliminar: run ignores its argument and calls PCajas.eliminarBody with
 * the panel and join point kept in state.
 */
package jalralio.secaja;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PCajasEliminarClosure extends AroundClosure {
public PCajasEliminarClosure(Object[] args) {
  super(args);
}
public Object run(Object[] args) {
PCajas.eliminarBody((PCajas) state[0], (JoinPoint)state[1]);
return null;}
}
