/*
 * Operations Servidor exposes: iniciar and finalizar start and stop it, enviarA queues a packet
 * for dispatch, and enviarAunConjunto sends to the listed ids at once.
 */
package lorvivel.interfaz;

import com.Paquete;

import java.io.IOException;
import java.util.List;

import lorvivel.eventos.ServidorExcepcion;

public interface IServidor {
    
    public void iniciar() throws ServidorExcepcion;
    
    public void finalizar() throws ServidorExcepcion;
    
    public void enviarA(Paquete paquete) throws ServidorExcepcion;
    
    public void enviarAunConjunto(Paquete paquete, List <Long> listaCliente) throws IOException;
    
    public void eliminarClienteDeArreglo(String idCliente);
   
}
