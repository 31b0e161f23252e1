/*
 * Serves one connection on its own thread: run reads length-prefixed strings, parses each as JSON
 * into a Paquete with Gson and passes it to the registered IMensajeRecibido, while enviar writes
 * packets back in the same framing. Servidor creates one per socket and sets itself as listener
 * before start, and it learns through mensajeError when the loop ends on a read failure.
 */
package lorvivel.negocio;

import com.Paquete;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Socket;

import lorvivel.eventos.MensajeEventoCliente;
import lorvivel.interfaz.IMensajeRecibido;

public class HiloCliente extends Thread {

    private Socket socket;
    private DataInputStream dataInputStream;
    private DataOutputStream dataOutputStream;
    private boolean run = true;
    private String direccionIp;
    private String idConexion;
    public IMensajeRecibido intMensajeRecibido;

    private Gson gson;
    private Type token;

    public HiloCliente(Socket socket, String id) throws IOException {
        this.socket = socket;
        this.idConexion = id;
        dataInputStream = new DataInputStream(this.socket.getInputStream());
        dataOutputStream = new DataOutputStream(this.socket.getOutputStream());
        gson = new Gson();
        token = new TypeToken<Paquete>() {
        }.getType();
        direccionIp = socket.getInetAddress().getHostAddress();
    }
    
    /**
     * Leaves idConexion null until setIdConexion is called; Servidor uses the two-argument form.
     */
    public HiloCliente(Socket socket) throws IOException {
        this.socket = socket;
        dataInputStream = new DataInputStream(this.socket.getInputStream());
        dataOutputStream = new DataOutputStream(this.socket.getOutputStream());
        gson = new Gson();
        token = new TypeToken<Paquete>() {
        }.getType();
        direccionIp = socket.getInetAddress().getHostAddress();
    }

    @Override
    public void run() {

        while (run) {
            try {
                // readUTF blocks for a two-byte length and then that many bytes of modified UTF-8,
                // the framing writeUTF produces.
                String mensaje = dataInputStream.readUTF();
                Paquete paquete = gson.fromJson(mensaje, token);
                // With no listener set or a null packet, the message is read and discarded.
                if (intMensajeRecibido != null && paquete != null) {
                    intMensajeRecibido.mensajeRecibido(new MensajeEventoCliente(this, paquete));
                }
            } catch (JsonParseException e) {
                // Malformed JSON is logged and the loop keeps reading, so the connection survives
                // a bad packet.
                System.err.println("HiloCliente.run()----------------------PAQUETE NO VALIDO: " + e.getMessage());
            } catch (IOException e) {
                System.err.println("HiloClientr.run()----------------------ERROR ");
                // End of stream, a reset, or streams closed by finalizar on another thread all
                // land here; clearing run stops the loop after this single error report.
                run = false;
                if (intMensajeRecibido != null) {
                    intMensajeRecibido.mensajeError(new MensajeEventoCliente(this, e.getMessage()));
                }
            }
        }
        System.out.println("HiloCliente.run() termino la conexion");
    }

    /**
     * writeUTF throws an IOException when the encoded string exceeds 65535 bytes, since the length
     * prefix is only two bytes.
     */
    public void enviar(String mensaje) throws IOException {
        dataOutputStream.writeUTF(mensaje);
        dataOutputStream.flush();
    }
    
    public void enviar(Paquete paquete) throws IOException {
        String mensaje = gson.toJson(paquete);
        enviar(mensaje);
    }
    

    public void finalizar() throws IOException {
        run = false;
        dataInputStream.close();
        dataOutputStream.close();
        socket.close();
    }

    public boolean isRun() {
        return this.run;
    }

    public void setRun(boolean newVal) {
        this.run = newVal;
    }

    public IMensajeRecibido getIntMensajeRecibido() {
        return intMensajeRecibido;
    }

    public void setIntMensajeRecibido(IMensajeRecibido intMensajeRecibido) {
        this.intMensajeRecibido = intMensajeRecibido;
    }

    public String getDireccionIp() {
        return direccionIp;
    }

    public void setDireccionIp(String direccionIp) {
        this.direccionIp = direccionIp;
    }

    public String getIdConexion() {
        return idConexion;
    }

    public void setIdConexion(String idConexion) {
        this.idConexion = idConexion;
    }

    
}
