package lorvivel.interfaz;

import java.io.IOException;

import lorvivel.eventos.MensajeEventoCliente;

/**
 * Called on the HiloCliente reading thread; after mensajeError that thread ends.
 */
public interface IMensajeRecibido {
    
    /**
     * Notifica cuando ha recibido un mensaje.
     */
    public void mensajeRecibido(MensajeEventoCliente mensaje) throws IOException;
    
    /**
     * Notifica cuando la conexion ha generado un error.
     */
    public void mensajeError(MensajeEventoCliente mensaje); 
}
