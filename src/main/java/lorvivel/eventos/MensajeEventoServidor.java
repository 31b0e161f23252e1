/*
 * Event Servidor hands to IAppServerSocket, where the constructor chosen decides which fields are
 * set and the rest stay null: a client for nuevoCliente and clienteFinalizoConexion, none for
 * servidorIniciado, a listener error text for servidorFinalizado, and client plus packet for
 * mensajeRecibido.
 */
package lorvivel.eventos;

import com.Paquete;

import java.util.EventObject;

import lorvivel.negocio.HiloCliente;

public class MensajeEventoServidor extends EventObject {

    private static final long serialVersionUID = 1L;

    private HiloCliente hiloCliente;
    private Paquete paquete;
    private String mensajeError;

    public MensajeEventoServidor(Object source, HiloCliente cliente) {
        super(source);
        this.hiloCliente = cliente;
    }

    public MensajeEventoServidor(Object source) {
        super(source);
    }

    /**
     * Source comes last here, unlike the other constructors; Servidor passes the sending client
     * first and itself as source.
     */
    public MensajeEventoServidor(HiloCliente hiloCliente, Paquete paquete, Object source) {
        super(source);
        this.hiloCliente = hiloCliente;
        this.paquete = paquete;
    }

    /**
     * Carries the message of the IOException that stopped the listener.
     */
    public MensajeEventoServidor(Object source, String mensajeError) {
        super(source);
        this.mensajeError = mensajeError;
    }
    
    public MensajeEventoServidor(Object source, Paquete paquete) {
        super(source);
        this.paquete = paquete;
    }

    public HiloCliente getHiloCliente() {
        return hiloCliente;
    }

    public void setHiloCliente(HiloCliente hiloCliente) {
        this.hiloCliente = hiloCliente;
    }

    public String getMensajeError() {
        return mensajeError;
    }

    public void setMensajeError(String mensajeError) {
        this.mensajeError = mensajeError;
    }

    public Paquete getPaquete() {
        return paquete;
    }

    public void setPaquete(Paquete paquete) {
        this.paquete = paquete;
    }

}
