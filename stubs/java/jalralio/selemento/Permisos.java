/*
 * Stand-in for the user sign-in and permissions service, which is not rebuilt. It reads
 * permisos.properties in the settings folder: "<clazz>.<action>=false" denies that action, and
 * whatever is not listed is allowed.
 */
package jalralio.selemento;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Permisos {

    public static boolean permitido(String clazz, String action) {
        try {
            return !"false".equals(Propiedades.leer("permisos.properties", null).getProperty(clazz + "." + action));
        } catch (IOException ex) {
            Logger.getLogger(Permisos.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
