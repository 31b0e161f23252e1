/*
 * Event a HiloCliente raises with itself as source, to pass either a parsed Paquete to
 * mensajeRecibido or an IOException message to mensajeError; each constructor fills only one of
 * the two, leaving the other null.
 */
package lorvivel.eventos;

import com.Paquete;

import java.util.EventObject;

public class MensajeEventoCliente extends EventObject {
    
    private static final long serialVersionUID = 1L;

    private String mensajeError;
    /**
     * Public as well as reachable through getDato and setDato.
     */
    public Paquete dato;

    public MensajeEventoCliente(Object source, String mensajeError) {
        super(source);
        this.mensajeError = mensajeError;
    }

    public MensajeEventoCliente(Object source) {
        super(source);
    }
    
     public MensajeEventoCliente(Object source, Paquete dato) {
        super(source);
        this.dato = dato;
    }

    public String getMensajeError() {
        return mensajeError;
    }

    public void setMensajeError(String mensajeError) {
        this.mensajeError = mensajeError;
    }

    public Paquete getDato() {
        return dato;
    }

    public void setDato(Paquete dato) {
        this.dato = dato;
    }
     
     

    
}
