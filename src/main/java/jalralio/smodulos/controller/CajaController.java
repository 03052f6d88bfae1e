/*
 * Data access for cajas, using short-lived EntityManagers from a factory that
 * setEntityManagerFactory must supply before any other call. listaCajas is one observable list
 * that is refilled in place. setBusqueda drives it: it fires the search change and then reloads.
 * Saves go through guardarConHis, which writes the caja and a historial_caja row in one
 * transaction.
 */
package jalralio.smodulos.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.jdesktop.observablecollections.ObservableCollections;

import jalralio.smodulos.jpa.Caja;

/**
 * Lee y guarda las cajas. listaCajas y busqueda son propiedades ligadas, que las tablas y los
 * campos de busqueda enlazan.
 */
public class CajaController {

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private EntityManagerFactory emf;
    /**
     * Observable so bound tables see each clear and addAll as they happen.
     */
    private final List<Caja> listaCajas = ObservableCollections.observableList(new ArrayList<Caja>());
    public static final String PROP_LISTACAJAS = "listaCajas";
    private String busqueda = "";
    public static final String PROP_BUSQUEDA = "busqueda";

    public CajaController() {
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public List<Caja> getListaCajas() {
        return listaCajas;
    }

    public String getBusqueda() {
        return busqueda;
    }

    public void setBusqueda(String busqueda) {
        String oldBusqueda = this.busqueda;
        // null is stored as an empty string, whose pattern %% matches every caja that has a name.
        this.busqueda = busqueda == null ? "" : busqueda;
        propertyChangeSupport.firePropertyChange(PROP_BUSQUEDA, oldBusqueda, this.busqueda);
        updateListaCajas();
    }

    /**
     * Recarga las cajas no eliminadas cuyo nombre contiene la busqueda, ordenadas por nombre.
     */
    public void updateListaCajas() {
        EntityManager em = emf.createEntityManager();
        try {
            // Both sides are lowercased, so the search ignores case: busqueda BUSCADA becomes
            // %buscada% and matches Caja Buscada.
            List<Caja> cajas = em.createQuery("SELECT c FROM Caja c WHERE c.status <> -1 AND LOWER(c.nombre) LIKE :busqueda ORDER BY c.nombre", Caja.class)
                    .setParameter("busqueda", "%" + busqueda.toLowerCase() + "%").getResultList();
            // La lista es siempre la misma y avisa a las tablas de cada cambio: una lista nueva con
            // las mismas cajas renombradas seria igual a la anterior y no se mostraria.
            listaCajas.clear();
            listaCajas.addAll(cajas);
        } finally {
            em.close();
        }
        // An old value of null forces the event, since PropertyChangeSupport skips a change whose
        // old and new values are equal and non-null.
        propertyChangeSupport.firePropertyChange(PROP_LISTACAJAS, null, listaCajas);
    }

    public Caja find(Integer cajId) {
        EntityManager em = emf.createEntityManager();
        try {
            // Returns a detached caja, or null when no row has that id.
            return em.find(Caja.class, cajId);
        } finally {
            em.close();
        }
    }

    /**
     * La caja con ese nombre y otro id, eliminadas incluidas, o null.
     */
    public Caja buscarCaja(String nombre, int cajId) {
        EntityManager em = emf.createEntityManager();
        try {
            // Excluding the id lets an edited caja keep its own name; the tests pass 0 to check
            // against every caja.
            List<Caja> cajas = em.createQuery("SELECT c FROM Caja c WHERE c.nombre = :nombre AND c.cajId <> :cajId", Caja.class)
                    .setParameter("nombre", nombre).setParameter("cajId", cajId).getResultList();
            // With several matches only the first is returned, in no set order.
            return cajas.isEmpty() ? null : cajas.get(0);
        } finally {
            em.close();
        }
    }

    public void crearConHis(Caja caja) {
        guardarConHis(caja, "crear");
    }

    public void editarConHis(Caja caja) {
        guardarConHis(caja, "editar");
    }

    /**
     * Guarda la caja y una fila de historial en una sola transaccion.
     */
    private void guardarConHis(Caja caja, String accion) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            Caja guardada = caja;
            // A null id means a new caja. persist fills the id on this same object, while merge
            // returns a managed copy and leaves the argument unchanged.
            if (caja.getCajId() == null) {
                em.persist(caja);
            } else {
                guardada = em.merge(caja);
            }
            // The flush sends the insert or update now, so the generated id exists and the native
            // history insert runs after the caja row.
            em.flush();
            em.createNativeQuery("INSERT INTO historial_caja (caj_id, accion, fecha) VALUES (?, ?, ?)")
                    .setParameter(1, guardada.getCajId()).setParameter(2, accion).setParameter(3, new Date())
                    .executeUpdate();
            em.getTransaction().commit();
        } finally {
            // The transaction is still active here only when something threw before commit, so the
            // caja and its history row are rolled back together.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public boolean tieneMovimientos(Integer cajId) {
        EntityManager em = emf.createEntityManager();
        try {
            // Cast to Number because the type COUNT yields in a native query depends on the
            // database driver.
            Number n = (Number) em.createNativeQuery("SELECT COUNT(*) FROM movimiento_caja WHERE caj_id = ?")
                    .setParameter(1, cajId).getSingleResult();
            return n.intValue() > 0;
        } finally {
            em.close();
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
