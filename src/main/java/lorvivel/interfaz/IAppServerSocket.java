package lorvivel.interfaz;

import lorvivel.eventos.MensajeEventoServidor;

/**
 * Each callback runs on the thread that raises it. servidorIniciado runs on the caller of iniciar,
 * nuevoCliente and servidorFinalizado on the listener thread, and messages and disconnection on
 * each client's thread.
 */
public interface IAppServerSocket  {
    
    /**
     * Notifica cuando tenemos un nuevo cliente conectado al servidor.
     */
    public void nuevoCliente(MensajeEventoServidor mensaje);
    
    /**
     * Notifica cuando llega un paquete dirigido a la aplicacion que usa el servidor.
     */
    public void mensajeRecibido(MensajeEventoServidor mensaje);
    
    /**
     * Notifica cuando el servidor ha sido iniciado.
     */
    public void servidorIniciado(MensajeEventoServidor mensaje);
    
    /**
     * Notifica cuando el servidor es finalizado.
     */
    public void servidorFinalizado(MensajeEventoServidor mensaje);
    
    /**
     * Notifica cuando El cliente finaliza la conexion con el servidor.
     */
    public void clienteFinalizoConexion(MensajeEventoServidor mensaje);
    
}
