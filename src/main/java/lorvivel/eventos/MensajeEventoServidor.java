package lorvivel.eventos;

import com.Paquete;

import java.util.EventObject;

import lorvivel.negocio.HiloCliente;

public class MensajeEventoServidor extends EventObject {

    private static final long serialVersionUID = 1L;

    private HiloCliente hiloCliente;
    private Paquete paquete;
    private String mensajeError;

    public MensajeEventoServidor(Object dato, HiloCliente cliente) {
        super(dato);
        this.hiloCliente = cliente;
    }

    public MensajeEventoServidor(Object dato) {
        super(dato);
    }

    public MensajeEventoServidor(HiloCliente hiloCliente, Paquete paquete, Object myPanel) {
        super(myPanel);
        this.hiloCliente = hiloCliente;
        this.paquete = paquete;
    }

    public MensajeEventoServidor(Object dato, String MensajeError) {
        super(dato);
        this.mensajeError = MensajeError;
    }
    
    public MensajeEventoServidor(Object dato, Paquete paquete) {
        super(dato);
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
