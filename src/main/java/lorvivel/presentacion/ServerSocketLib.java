package lorvivel.presentacion;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerSocketLib {

    /**
     * Host and port come from the first two arguments, with fixed defaults. A non-numeric port
     * throws NumberFormatException, which the IOException handler does not catch. main returns
     * right after starting the threads; the non-daemon threads keep the JVM running.
     */
    public static void main(String[] args) {
        try {
            /* Se crea el socket cliente */
        Socket socket = new Socket(args.length > 0 ? args[0] : "192.168.43.29", args.length > 1 ? Integer.parseInt(args[1]) : 8723);
        
        /* Se Crea el flujo de entrada al servidor */
        DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
        
        Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {                                
                boolean activo = true;
                /* Se leen los mensajes que el servidor escribe al socket hasta que falle la lectura */
                while (activo) {
                    try {
                        // The message is read and discarded. The loop ends on the first
                        // IOException, including end of stream when the server closes.
                        dataInputStream.readUTF();                                                                        
                    } catch (IOException ex) {                        
                        activo = false;
                        System.out.println("se fue el hilo");
                    }
                }
            }
        });
        
        /* Inicia el hilo que recibe los mensajes del servidor */
        hilo.start();        
        
        } catch (IOException ex) {
            // A failed connection is only logged, so the stopwatch still starts.
            Logger.getLogger(ServerSocketLib.class.getName()).log(Level.SEVERE, null, ex);
        }
        /* Hilo que hace de cronometro y muestra cada segundo transcurrido */
        Thread cronometro = new Thread(new Runnable() {
            @Override
            public void run() {
                /** contador de tiempo */
                int i = 0;
                /** tiempo máximo del cronometro (5 minutos) */
                long ms = (1000*60)*5;
                /** obtiene la hora actual */
                long horaAct = System.currentTimeMillis();
                /** hora en la que se inicio el reloj */
                long horaIni = horaAct;
                // The limit is inclusive and uses wall-clock time. About 301 lines print (seconds
                // 0 to 300), and sleep drift can change that.
                while(horaAct-horaIni<=ms){                                               
                    try {        
                        System.out.println("segundo: "+i);
                        Thread.sleep(1000);                        
                        i++;
                    } catch (InterruptedException ex) {
                        // An interrupt skips the increment, but the loop still ends at the time
                        // limit.
                        Logger.getLogger(ServerSocketLib.class.getName()).log(Level.SEVERE, null, ex);
                    }                    
                    horaAct=System.currentTimeMillis();
                }
            }
        });
        
        /* Inicia el hilo del cronometro */
        cronometro.start();
    }

}
