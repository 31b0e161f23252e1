/*
 * Starts a Servidor on the port given as the first argument and prints every server event to
 * standard output through an anonymous IAppServerSocket. Each client event prints the connection
 * id and IP address, and a received message also prints the packet's dato. When a client ends its
 * connection, the callback also removes that client from the server, using the shared static
 * servidor field.
 */
package lorvivel.presentacion;

import lorvivel.eventos.MensajeEventoServidor;
import lorvivel.eventos.ServidorExcepcion;
import lorvivel.interfaz.IAppServerSocket;
import lorvivel.negocio.HiloCliente;
import lorvivel.negocio.Servidor;

/**
 * Ejemplo de aplicacion que usa el servidor: imprime cada evento.
 * Uso: EjemploServidor puerto
 */
public class EjemploServidor {

    /**
     * Static so the anonymous callback can reach it; it is assigned before iniciar is called.
     */
    private static Servidor servidor;

    public static void main(String[] args) throws ServidorExcepcion {
        IAppServerSocket app = new IAppServerSocket() {
            @Override
            public void nuevoCliente(MensajeEventoServidor mensaje) {
                HiloCliente cliente = mensaje.getHiloCliente();
                System.out.println("nuevoCliente: " + cliente.getIdConexion() + " " + cliente.getDireccionIp());
            }

            @Override
            public void mensajeRecibido(MensajeEventoServidor mensaje) {
                HiloCliente cliente = mensaje.getHiloCliente();
                System.out.println("mensajeRecibido: " + cliente.getIdConexion() + " " + cliente.getDireccionIp()
                        + " " + mensaje.getPaquete().getDato());
            }

            @Override
            public void servidorIniciado(MensajeEventoServidor mensaje) {
                System.out.println("servidorIniciado");
            }

            @Override
            public void servidorFinalizado(MensajeEventoServidor mensaje) {
                System.out.println("servidorFinalizado: " + mensaje.getMensajeError());
            }

            @Override
            public void clienteFinalizoConexion(MensajeEventoServidor mensaje) {
                HiloCliente cliente = mensaje.getHiloCliente();
                System.out.println("clienteFinalizoConexion: " + cliente.getIdConexion() + " " + cliente.getDireccionIp());
                // Removes the client from the server by its connection id string, the same call
                // the tests make after a client leaves.
                servidor.eliminarClienteDeArreglo(cliente.getIdConexion());
            }
        };
        // args[0] must be present and numeric: a missing argument throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, both
        // before any server exists.
        servidor = new Servidor(app, Integer.parseInt(args[0]));
        servidor.iniciar();
    }

}
