package lorvivel.eventos;

import java.net.Socket;
import java.util.EventObject;

/**
 * Event raised by HiloListener. It carries either the accepted Socket of a new connection or the
 * error message when accepting fails; the other field stays null.
 */
public class MensajeEventoHiloListener extends EventObject {
    
    private static final long serialVersionUID = 1L;
    
    private Socket socket;
    private String mensajeError;

    public MensajeEventoHiloListener(Object source) {
        super(source);
    }
    
    /**
     * Constructor para instanciar el Mensaje al momento de recibir un nuevo cliente.
     * @param source La fuente del Evento.
     * @param socket El socket del nuevo cliente.
     */
    public MensajeEventoHiloListener(Object source, Socket socket) {
        super(source);
        this.socket = socket;
    }
    
    /**
     * Used when accept fails; getSocket then returns null.
     */
    public MensajeEventoHiloListener(Object source, String mensajeError) {
        super(source);
        this.mensajeError = mensajeError;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public String getMensajeError() {
        return mensajeError;
    }

    public void setMensajeError(String mensajeError) {
        this.mensajeError = mensajeError;
    }

}
