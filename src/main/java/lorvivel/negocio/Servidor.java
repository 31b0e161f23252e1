package lorvivel.negocio;

import com.Paquete;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.List;

import lorvivel.eventos.MensajeEventoCliente;
import lorvivel.eventos.MensajeEventoHiloListener;
import lorvivel.eventos.MensajeEventoServidor;
import lorvivel.eventos.ServidorExcepcion;
import lorvivel.interfaz.IAppServerSocket;
import lorvivel.interfaz.IEscucharConexion;
import lorvivel.interfaz.IMensajeRecibido;
import lorvivel.interfaz.IServidor;

/**
 * HiloListener accepts sockets, and each one becomes a HiloCliente stored in listaCliente under a
 * numeric id. HiloDespachador sends queued packets using that same table.
 */
public class Servidor implements IMensajeRecibido, IEscucharConexion, IServidor {

    /**
     * Used only as the table's initial capacity; nothing limits the number of connected clients by
     * it.
     */
    public static final int MAX_CLIENTES = 1000000;

    /**
     * Hashtable synchronizes each call; the listener, client and dispatcher threads all use it.
     */
    private Hashtable<Long, HiloCliente> listaCliente = new Hashtable<>(MAX_CLIENTES);
    private HiloListener hiloListener;
    private HiloDespachador hiloDespachador;
    private IAppServerSocket intAppServerSocket;
    private int puerto;

    /**
     * Crea una instacia del objeto {@link Servidor}.
     * @param intAppServerSocket receptor de los eventos del servidor
     */
    public Servidor(IAppServerSocket intAppServerSocket) {
        this.intAppServerSocket = intAppServerSocket;
        this.puerto = HiloListener.PUERTO;
    }
    
    /**
     * Crea una nueva instancia de {@link Servidor} que escucha en el puerto indicado.
     * @param intAppServerSocket receptor de los eventos del servidor
     * @param puerto puerto de escucha
     */
     public Servidor(IAppServerSocket intAppServerSocket, int puerto) {
         this.intAppServerSocket = intAppServerSocket;
         this.puerto = puerto;
     }
    
    /**
     * Método utilizado detener el servicio
     */
    @Override
    public void finalizar() throws ServidorExcepcion {
        // Requires a prior iniciar, since hiloListener is null before it. Listening stops first,
        // then the dispatcher is interrupted and still sends what is queued. Client threads stay
        // open and listaCliente is not cleared.
        try {
            hiloListener.finalizar();
            if (hiloDespachador != null) {
                hiloDespachador.interrupt();
                hiloDespachador = null;
            }
        } catch (IOException ex) {
            throw new ServidorExcepcion(ex.getMessage());
        }
    }

    /**
     * Método utilizado para iniciar el servicio
     *
     */
    @Override
    public void iniciar() throws ServidorExcepcion {
        // A null hiloDespachador marks the stopped state, so repeated iniciar calls do nothing
        // until finalizar. A new HiloListener is created each time because a Thread cannot be
        // started twice. If binding fails, the dispatcher is not started.
        if (hiloDespachador == null) {
            try {
                hiloListener = new HiloListener(this);
                hiloListener.iniciar(puerto);
                this.hiloDespachador = new HiloDespachador(listaCliente);
                this.hiloDespachador.start();
                if (this.intAppServerSocket != null) {
                    this.intAppServerSocket.servidorIniciado(new MensajeEventoServidor(this));
                }
            } catch (IOException e) {
                throw new ServidorExcepcion(e.getMessage());
            }
        }
    }

    @Override
    public void eliminarClienteDeArreglo(String idCliente) {
        // las claves de la tabla son Long
        try {
            // An id that does not parse as a long is ignored and nothing is removed.
            listaCliente.remove(Long.valueOf(idCliente));
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void enviarAunConjunto(Paquete paquete, List<Long> listaCliente) throws IOException {
        // Valid only after iniciar; after finalizar hiloDespachador is null.
        hiloDespachador.enviarAunConjunto(listaCliente, paquete);
    }

    @Override
    public void enviarA(Paquete paquete) {
        hiloDespachador.enviar(paquete);
    }

    /**
     * Método heredado de lorvivel.interfaz.IMensajeRecibido que captura los
     * mensaje de error que se genera en el objeto
     * {@link HiloCliente}.
     *
     * @param mensaje evento con el cliente como fuente
     */
    @Override
    public void mensajeError(MensajeEventoCliente mensaje) {
        if (intAppServerSocket != null) {
            // The source is the HiloCliente that failed. The client stays in listaCliente until
            // eliminarClienteDeArreglo removes it.
            intAppServerSocket.clienteFinalizoConexion(new MensajeEventoServidor(this, (HiloCliente) mensaje.getSource()));
        }
        System.out.println("Servidor.mensajeError() ------------------------CONEXION TERMINADA");
    }

    /**
     * Método heredado de {@link IMensajeRecibido}
     *
     * @param mensaje evento con el cliente como fuente y el paquete recibido
     * @throws IOException
     */
    @Override
    public void mensajeRecibido(MensajeEventoCliente mensaje) throws IOException {
        HiloCliente cliente = (HiloCliente) mensaje.getSource();
        Paquete paquete = mensaje.getDato();
        // origen is overwritten with the connection id, whatever the client sent. enviarATodos
        // uses it to skip the sender.
        paquete.setOrigen(cliente.getIdConexion());
        interpreteDePaquete(cliente, paquete);

    }

    /**
     * Notifica a la aplicacion que el listener del servidor se detuvo.
     *
     * @param mensaje evento con el mensaje de error
     */
    @Override
    public void conexionTerminada(MensajeEventoHiloListener mensaje) {
        if (intAppServerSocket != null) {
            this.intAppServerSocket.servidorFinalizado(new MensajeEventoServidor(this, mensaje.getMensajeError()));
        }
    }

    /**
     * Método utilizado para iniciar la conexion del cliente. Este método es
     * implementado de {@link IEscucharConexion} y capturado
     * por el {@link HiloListener}
     *
     * @param sock evento con el socket del nuevo cliente
     * @throws IOException
     */
    @Override
    public void nuevaConexion(MensajeEventoHiloListener sock) throws IOException {

        try {
            long id = generarIdentificadorDeConexion(sock.getSocket());
            HiloCliente cliente = new HiloCliente(sock.getSocket(), id + "");
            cliente.setIntMensajeRecibido(this);
            cliente.start();
            listaCliente.put(id, cliente);
            System.out.println("Servidor.nuevaConexion()  ------------------------NNUEVA CONEXION: " + id);
            if (intAppServerSocket != null) {
                this.intAppServerSocket.nuevoCliente(new MensajeEventoServidor(this, cliente));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            sock.getSocket().close();
        }
    }

    /**
     * Método utilizado para generar un identificador para cada uno de los
     * sockets de los clientes. Para efectos de identificar el cliente dentro
     * del Servidor
     *
     * @param so socket del cliente
     * @return hash de la ip, el puerto y la hora actual
     */
    private long generarIdentificadorDeConexion(Socket so) {
        String ip = so.getInetAddress().getHostAddress();
        String puerto = "" + so.getPort();
        String fecha = "" + System.currentTimeMillis();
        // hashCode is a 32-bit int, so ids lie in the int range and may be negative. Equal strings
        // within the same millisecond give the same id, and put replaces the earlier client.
        return (ip + puerto + fecha).hashCode();
    }

    /**
     * Synchronized on this Servidor, so packets from all client threads are interpreted one at a
     * time, including the application callback in case 2.
     */
    private synchronized void interpreteDePaquete(HiloCliente clienteQueEnvia, Paquete paquete) throws IOException {
        // 0 and 1 are queued for HiloDespachador, 2 goes to the application, and 3 is only logged.
        // Other values are dropped.
        switch (paquete.getDirigidoA()) {
            case 0: // a todos los clientes
                System.out.println("TODOS_LOS_CLIENTES");
                try {
                    hiloDespachador.enviar(paquete);
                } catch (Exception e) {
                    System.out.println("Servidor.interpreteDePaquete() ------------------------NO SE ENVIO: " + e);
                }
                break;
            case 1: // a un cliente
                try {
                    hiloDespachador.enviar(paquete);
                } catch (Exception e) {
                    System.out.println("Servidor.interpreteDePaquete() ------------------------NO SE ENVIO: " + e);
                }
                break;
            case 2: // a la aplicacion que usa el servidor
                if (intAppServerSocket != null) {
                    intAppServerSocket.mensajeRecibido(new MensajeEventoServidor(clienteQueEnvia, paquete,this));
                }
                System.out.println("Servidor.interpreteDePaquete() ------------------------MENSAJE PARA LA"
                        + " APLICACION QUE USA SERVER SOCKET: ");
                System.out.println("Mensaje: " + paquete.getDato());
                break;
            case 3:
                System.out.println("Servidor.interpreteDePaquete() ------------------------MENSAJE PARA EL SERVER SOCKET");
                break;
            default:
                break;
        }
    }

    public HiloListener getHiloListener() {
        return hiloListener;
    }

    public void setHiloListener(HiloListener hiloListener) {
        this.hiloListener = hiloListener;
    }

}
