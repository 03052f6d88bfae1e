/*
 * JPA entity for a cash register row in table caja, identified by a database-generated id.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Una caja registradora. status 1 es activa y -1 eliminada.
 */
@Entity
@Table(name = "caja")
public class Caja implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id stays null until the caja is persisted and flushed; CajaController treats null as not
     * yet saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "caj_id")
    private Integer cajId;
    @Column(name = "nombre")
    private String nombre;
    @Column(name = "saldo")
    private BigDecimal saldo;
    /**
     * Rows with status -1 are left out of the list query in CajaController.
     */
    @Column(name = "status")
    private int status;

    public Caja() {
    }

    public Caja(Integer cajId, String nombre, BigDecimal saldo, int status) {
        this.cajId = cajId;
        this.nombre = nombre;
        this.saldo = saldo;
        this.status = status;
    }

    public Integer getCajId() {
        return cajId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        // Equality and hash use only the id, so two unsaved cajas are equal and a caja's hash
        // changes when it receives its id.
        return cajId != null ? cajId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Caja)) {
            return false;
        }
        Caja other = (Caja) object;
        return cajId == null ? other.cajId == null : cajId.equals(other.cajId);
    }
}
