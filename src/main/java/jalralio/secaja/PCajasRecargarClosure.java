/*
 * AspectJ around-closure for recargar: run ignores its argument and calls PCajas.recargarBody with
 * the panel and join point kept in state.
 */
package jalralio.secaja;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PCajasRecargarClosure extends AroundClosure {
public PCajasRecargarClosure(Object[] args) {
  super(args);
}
public Object run(Object[] args) {
PCajas.recargarBody((PCajas) state[0], (JoinPoint)state[1]);
return null;}
}
