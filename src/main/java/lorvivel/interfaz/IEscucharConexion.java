package lorvivel.interfaz;

import java.io.IOException;

import lorvivel.eventos.MensajeEventoHiloListener;

/**
 * Implemented by Servidor and invoked from the HiloListener accept loop thread.
 */
public interface IEscucharConexion {
    
    /**
     * Notifica cuando se ha creado una nueva conexion y pasa sus parametros.
     */
    public void nuevaConexion(MensajeEventoHiloListener event) throws IOException;
    
    /**
     * Notifica que la conexion ha sido finalizada.
     */
    public void conexionTerminada(MensajeEventoHiloListener mensaje);
}
