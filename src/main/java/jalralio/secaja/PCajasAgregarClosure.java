/*
 * AspectJ around-closure for agregar: run ignores its argument and calls PCajas.agregarBody with
 * the panel and join point that PCajas.agregar stored in state.
 */
package jalralio.secaja;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PCajasAgregarClosure extends AroundClosure {
public PCajasAgregarClosure(Object[] args) {
  super(args);
}
public Object run(Object[] args) {
PCajas.agregarBody((PCajas) state[0], (JoinPoint)state[1]);
return null;}
}
