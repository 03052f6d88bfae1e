/*
 * Reads and writes caja.properties in the per-user settings folder, layering the file's keys over
 * defaults given by the caller.
 */
package jalralio.selemento;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Los ajustes de este equipo, en la carpeta .puntoventa del directorio del usuario.
 */
public class Propiedades {

    private static final String CAJA = "caja.properties";

    public static File getCarpeta() {
        return new File(System.getProperty("user.home"), ".puntoventa");
    }

    /**
     * Los ajustes de la caja de este equipo; sin archivo, solo los valores por defecto.
     */
    public static Properties getCajaProperties(Properties defaults) throws IOException {
        return leer(CAJA, defaults);
    }

    public static void saveCajaProperties(Properties propiedades) throws IOException {
        // Creates the folder first because FileOutputStream does not create missing parent
        // directories.
        getCarpeta().mkdirs();
        try (OutputStream out = new FileOutputStream(new File(getCarpeta(), CAJA))) {
            propiedades.store(out, null);
        }
    }

    static Properties leer(String archivo, Properties defaults) throws IOException {
        // Defaults are chained, not copied: getProperty falls back to them, and store later writes
        // only the file's own keys.
        Properties propiedades = new Properties(defaults);
        File f = new File(getCarpeta(), archivo);
        // A missing file is not an error; the result then holds no own keys, only the defaults.
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                propiedades.load(in);
            }
        }
        return propiedades;
    }
}
