/*
 * Accepts connections on a background thread: run blocks in ServerSocket.accept and hands each new
 * socket to IEscucharConexion.nuevaConexion, which in Servidor wraps it in a HiloCliente. iniciar
 * binds the port if no constructor did and starts the thread, and finalizar stops it.
 */
package lorvivel.negocio;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import lorvivel.eventos.MensajeEventoHiloListener;
import lorvivel.interfaz.IEscucharConexion;

public class HiloListener extends Thread {
    
    public static final int PUERTO = 2387;
    
    private ServerSocket server = null;
    private volatile boolean run = true;
    
    public IEscucharConexion intEscucharConexion;
    
    public HiloListener(IEscucharConexion intConexion) {
        this.intEscucharConexion = intConexion;        
    }
    
    /**
     * Binds immediately, so a port already in use fails here rather than in iniciar.
     */
    public HiloListener(IEscucharConexion intConexion, int puerto) throws IOException {
        this.intEscucharConexion = intConexion;
        server = new ServerSocket(puerto);
    }
    
    public void iniciar(int puerto) throws IOException {
        if (server == null) {
            server = new ServerSocket(puerto);
        }
        // Thread.start throws IllegalThreadStateException on a second call, so iniciar works once
        // per instance.
        start();
        System.out.println("HiloListener.HiloListener() -----------------------------------"
                + "SERVIDOR INICIADO........");
    }
    
    public void iniciar() throws IOException {
         if (server == null) {
            server = new ServerSocket(PUERTO);
        }
        start();
        System.out.println("HiloListener.HiloListener() -----------------------------------"
                + "SERVIDOR INICIADO........");
    }
    
    public void finalizar() throws IOException {
        run = false;
        if (server != null) {
            // Closing the socket makes the blocked accept throw, which wakes run; it reports
            // conexionTerminada, then sees run false and exits.
            server.close();
            server = null;
        }
    }
       
    @Override
    public void run() {
        while (run) {
            try {
                Socket sock = server.accept();
                if (this.intEscucharConexion != null) {
                    intEscucharConexion.nuevaConexion(new MensajeEventoHiloListener(this, sock));
                }
            } catch (IOException ex) {
                // Any other accept or nuevaConexion failure is also reported as conexionTerminada,
                // yet the loop keeps accepting while run stays true.
                ex.printStackTrace();
                System.out.println("HiloListener.run() ---------------------------"
                        + "SE DETUVO EL SERVIDOR");
                if (this.intEscucharConexion != null) {
                    this.intEscucharConexion.conexionTerminada(new MensajeEventoHiloListener(this, 
                            ex.getMessage()));
                }
            }
        }
    }

    
    public boolean isRun() {
        return this.run;
    }

    public void setRun(boolean newVal) {
        this.run = newVal;
    }

}
