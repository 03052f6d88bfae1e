/*
 * AspectJ around-closure for elegir: run ignores its argument and calls PCajas.elegirBody with the
 * panel and join point kept in state.
 */
package jalralio.secaja;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PCajasElegirClosure extends AroundClosure {
public PCajasElegirClosure(Object[] args) {
  super(args);
}
public Object run(Object[] args) {
PCajas.elegirBody((PCajas) state[0], (JoinPoint)state[1]);
return null;}
}
