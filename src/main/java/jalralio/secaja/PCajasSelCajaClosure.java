/*
 * AspectJ around-closure for the hyperlink click: run unpacks the listener, event and join point
 * from state, in that order, and calls PCajasElegirListener.actionPerformedBody.
 */
package jalralio.secaja;

import java.awt.event.ActionEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PCajasSelCajaClosure extends AroundClosure {
public PCajasSelCajaClosure(Object[] args) {
  super(args);
}
public Object run(Object[] args) {
  PCajasElegirListener.actionPerformedBody((PCajasElegirListener) state[0], (ActionEvent) state[1], (JoinPoint)state[2]);
return null;}
}
