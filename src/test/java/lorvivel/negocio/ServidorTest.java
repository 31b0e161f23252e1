/*
 * Tests the server end to end over real loopback sockets, each test normally on a free port. App
 * puts every server event into its own blocking queue, and the tests poll it with a timeout, so a
 * missing event gives null and a failure instead of a hang. Cliente pairs a client-side
 * HiloCliente with the server-side one taken from the nuevos queue; that connection id, parsed as
 * a long, is the destination for code 1 packets. A "marca" packet checks order: if it is the next
 * packet a client gets, nothing unwanted arrived before it. The after-hook ends the server each
 * test started.
 */
package lorvivel.negocio;

import static org.junit.Assert.*;

import com.Paquete;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lorvivel.eventos.MensajeEventoCliente;
import lorvivel.eventos.MensajeEventoServidor;
import lorvivel.eventos.ServidorExcepcion;
import lorvivel.interfaz.IAppServerSocket;
import lorvivel.interfaz.IMensajeRecibido;
import lorvivel.presentacion.EjemploServidor;
import lorvivel.presentacion.ServerSocketLib;

import org.junit.After;
import org.junit.Test;

/**
 * Pruebas de los trabajos del servidor sobre 127.0.0.1, con sockets reales.
 */
public class ServidorTest {

    /**
     * Timeout in seconds for every queue poll, and the 5000 ms deadline in the example test.
     */
    private static final long ESPERA = 5;

    /** Aplicacion que guarda cada evento del servidor. */
    static class App implements IAppServerSocket {
        /**
         * LinkedBlockingQueue lets the test thread wait, with a timeout, for events that the
         * callbacks add.
         */
        BlockingQueue<HiloCliente> nuevos = new LinkedBlockingQueue<>();
        BlockingQueue<MensajeEventoServidor> recibidos = new LinkedBlockingQueue<>();
        BlockingQueue<MensajeEventoServidor> iniciados = new LinkedBlockingQueue<>();
        BlockingQueue<MensajeEventoServidor> finalizados = new LinkedBlockingQueue<>();
        BlockingQueue<HiloCliente> salidas = new LinkedBlockingQueue<>();

        public void nuevoCliente(MensajeEventoServidor m) { nuevos.add(m.getHiloCliente()); }
        public void mensajeRecibido(MensajeEventoServidor m) { recibidos.add(m); }
        public void servidorIniciado(MensajeEventoServidor m) { iniciados.add(m); }
        public void servidorFinalizado(MensajeEventoServidor m) { finalizados.add(m); }
        public void clienteFinalizoConexion(MensajeEventoServidor m) { salidas.add(m.getHiloCliente()); }
    }

    /** Cliente conectado con HiloCliente que guarda lo que recibe. */
    class Cliente implements IMensajeRecibido {
        /**
         * hilo is this test's end of the socket; delServidor is the server's HiloCliente for the
         * same connection.
         */
        HiloCliente hilo, delServidor;
        String id;
        BlockingQueue<Paquete> paquetes = new LinkedBlockingQueue<>();
        BlockingQueue<String> errores = new LinkedBlockingQueue<>();

        /**
         * The receiver is set before start so no packet is missed. Clients are created one at a
         * time so each nuevos poll matches its own connection; if no event comes in time, poll
         * gives null and the next line throws NullPointerException.
         */
        Cliente() throws Exception {
            hilo = new HiloCliente(new Socket("127.0.0.1", puerto));
            hilo.setIntMensajeRecibido(this);
            hilo.start();
            delServidor = app.nuevos.poll(ESPERA, TimeUnit.SECONDS);
            id = delServidor.getIdConexion();
        }

        public void mensajeRecibido(MensajeEventoCliente m) { paquetes.add(m.getDato()); }
        /**
         * Concatenating with "" turns a null error message into the text "null", since
         * LinkedBlockingQueue refuses null elements.
         */
        public void mensajeError(MensajeEventoCliente m) { errores.add("" + m.getMensajeError()); }

        /**
         * Waits up to ESPERA seconds and fails the test with "no llego el paquete" if nothing
         * arrived.
         */
        Paquete recibir() throws InterruptedException {
            Paquete p = paquetes.poll(ESPERA, TimeUnit.SECONDS);
            assertNotNull("no llego el paquete", p);
            return p;
        }
    }

    private App app = new App();
    private int puerto;
    private Servidor servidor;

    /**
     * Port 0 makes the system pick a free port; the socket closes at the end of the try, so the
     * server can bind that port next.
     */
    private static int puertoLibre() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * origen is left null; the tests expect the server to fill it with the sender's id.
     */
    private static Paquete paquete(int dirigidoA, long destino, String dato) {
        Paquete p = new Paquete();
        p.setDirigidoA(dirigidoA);
        p.setDestino(destino);
        p.setDato(dato);
        return p;
    }

    private void iniciar() throws Exception {
        puerto = puertoLibre();
        servidor = new Servidor(app, puerto);
        servidor.iniciar();
    }

    /** Tras un paquete del programa a ese cliente, ese debe ser el siguiente que recibe. */
    private void nadaAntesDeLaMarca(Cliente c) throws Exception {
        servidor.enviarA(paquete(1, Long.parseLong(c.id), "marca"));
        assertEquals("marca", c.recibir().getDato());
    }

    @After
    public void finalizar() throws Exception {
        if (servidor != null) {
            servidor.finalizar();
        }
    }

    @Test
    public void iniciaYUnPuertoOcupadoDaExcepcion() throws Exception {
        iniciar();
        assertNotNull(app.iniciados.poll(ESPERA, TimeUnit.SECONDS));
        try {
            new Servidor(new App(), puerto).iniciar();
            fail("el puerto esta ocupado");
        } catch (ServidorExcepcion e) {
        }
    }

    @Test
    public void sinPuertoEscuchaEnElPuertoPorDefecto() throws Exception {
        // Uses HiloListener.PUERTO instead of a free port, so this test depends on that port being
        // free.
        servidor = new Servidor(app);
        servidor.iniciar();
        new HiloCliente(new Socket("127.0.0.1", HiloListener.PUERTO));
        assertNotNull(app.nuevos.poll(ESPERA, TimeUnit.SECONDS));
    }

    @Test
    public void unClienteSeConecta() throws Exception {
        iniciar();
        new HiloCliente(new Socket("127.0.0.1", puerto));
        HiloCliente cliente = app.nuevos.poll(ESPERA, TimeUnit.SECONDS);
        assertNotNull(cliente.getIdConexion());
        assertEquals("127.0.0.1", cliente.getDireccionIp());
    }

    @Test
    public void aTodosLlegaATodosMenosAlQueEnvia() throws Exception {
        iniciar();
        Cliente c1 = new Cliente(), c2 = new Cliente(), c3 = new Cliente();
        // Code 0 from c1: c2 and c3 must each get it with origen set to c1's id and dirigidoA
        // changed to 5; the marker on c1 proves the sender got no copy.
        c1.hilo.enviar(paquete(0, 0, "hola todos"));
        for (Cliente c : Arrays.asList(c2, c3)) {
            Paquete p = c.recibir();
            assertEquals("hola todos", p.getDato());
            assertEquals(c1.id, p.getOrigen());
            assertEquals(5, p.getDirigidoA());
        }
        nadaAntesDeLaMarca(c1);
        // si falla el envio a uno, los demas lo reciben igual
        c2.delServidor.finalizar();
        Hashtable<Long, HiloCliente> tabla = new Hashtable<>();
        tabla.put(1L, c2.delServidor); // la clave 0 se recorre al final
        tabla.put(0L, c3.delServidor);
        // A separate dispatcher over its own two-entry table; c3 receiving proves the loop went
        // past the failing entry. It is interrupted at the end so it does not outlive the test.
        HiloDespachador despachador = new HiloDespachador(tabla);
        despachador.start();
        despachador.enviar(paquete(0, 0, "a los que quedan"));
        assertEquals("a los que quedan", c3.recibir().getDato());
        despachador.interrupt();
    }

    @Test
    public void aUnClienteSoloLlegaAEse() throws Exception {
        iniciar();
        Cliente c1 = new Cliente(), c2 = new Cliente(), c3 = new Cliente();
        c1.hilo.enviar(paquete(1, Long.parseLong(c2.id), "solo c2"));
        assertEquals("solo c2", c2.recibir().getDato());
        nadaAntesDeLaMarca(c3);
        // un destino desconocido se registra y el servidor sigue
        c1.hilo.enviar(paquete(1, 12345L, "nadie"));
        c1.hilo.enviar(paquete(1, Long.parseLong(c2.id), "otra vez"));
        assertEquals("otra vez", c2.recibir().getDato());
    }

    @Test
    public void alProgramaLlegaSoloElCodigoDos() throws Exception {
        iniciar();
        Cliente c1 = new Cliente();
        // Codes 3 and 7, text that is not JSON, and an empty string come before the code 2 packet,
        // so if any of them reached the application the first polled event would carry the wrong
        // dato.
        c1.hilo.enviar(paquete(3, 0, "al socket"));
        c1.hilo.enviar(paquete(7, 0, "otro codigo"));
        c1.hilo.enviar("no es json");
        c1.hilo.enviar("");
        c1.hilo.enviar(paquete(2, 0, "a la aplicacion"));
        MensajeEventoServidor m = app.recibidos.poll(ESPERA, TimeUnit.SECONDS);
        assertEquals("a la aplicacion", m.getPaquete().getDato());
        assertEquals(c1.id, m.getHiloCliente().getIdConexion());
        nadaAntesDeLaMarca(c1);
    }

    @Test
    public void elProgramaEnviaAUnoYAUnConjunto() throws Exception {
        iniciar();
        Cliente c1 = new Cliente(), c2 = new Cliente(), c3 = new Cliente();
        servidor.enviarA(paquete(1, Long.parseLong(c2.id), "del programa"));
        assertEquals("del programa", c2.recibir().getDato());
        // c1 and c3 are listed as Long ids; the marker on c2 proves c2 was left out.
        servidor.enviarAunConjunto(paquete(5, 0, "conjunto"), Arrays.asList(Long.valueOf(c1.id), Long.valueOf(c3.id)));
        assertEquals("conjunto", c1.recibir().getDato());
        assertEquals("conjunto", c3.recibir().getDato());
        nadaAntesDeLaMarca(c2);
    }

    @Test
    public void unClienteSeVaYSeElimina() throws Exception {
        iniciar();
        Cliente c1 = new Cliente(), c2 = new Cliente(), c3 = new Cliente(), c4 = new Cliente();
        // Closing c4's own end must produce clienteFinalizoConexion with c4's id.
        c4.hilo.finalizar();
        assertEquals(c4.id, app.salidas.poll(ESPERA, TimeUnit.SECONDS).getIdConexion());
        servidor.eliminarClienteDeArreglo(c4.id);
        // A non-numeric id must not throw. c3 is removed while still connected, so the broadcast
        // reaches c1 and c2 but c3 must get nothing within 500 ms.
        servidor.eliminarClienteDeArreglo("no es numero");
        servidor.eliminarClienteDeArreglo(c3.id);
        servidor.enviarA(paquete(0, 0, "app a todos"));
        assertEquals("app a todos", c1.recibir().getDato());
        assertEquals("app a todos", c2.recibir().getDato());
        assertNull(c3.paquetes.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void finalizarCierraElPuertoYSePuedeReiniciar() throws Exception {
        iniciar();
        // After finalizar, connecting must throw IOException; the same Servidor object then starts
        // again on the same port and serves a new client.
        servidor.finalizar();
        assertNotNull(app.finalizados.poll(ESPERA, TimeUnit.SECONDS));
        try {
            new Socket("127.0.0.1", puerto).close();
            fail("el puerto sigue abierto");
        } catch (IOException e) {
        }
        servidor.iniciar();
        nadaAntesDeLaMarca(new Cliente());
    }

    @Test
    public void elClienteSabeCuandoTerminaLaConexion() throws Exception {
        iniciar();
        Cliente c1 = new Cliente();
        c1.hilo.enviar(paquete(2, 0, "hola"));
        // Ending the server-side thread for c1 must reach c1 as a mensajeError.
        app.recibidos.poll(ESPERA, TimeUnit.SECONDS).getHiloCliente().finalizar();
        assertNotNull(c1.errores.poll(ESPERA, TimeUnit.SECONDS));
    }

    @Test
    public void elProgramaClienteSeConectaAlHostDado() throws Exception {
        iniciar();
        // Runs the client program with host and port as arguments and expects one new connection.
        ServerSocketLib.main(new String[] {"127.0.0.1", "" + puerto});
        assertNotNull(app.nuevos.poll(ESPERA, TimeUnit.SECONDS));
    }

    @Test
    public void elEjemploImprimeLosEventos() throws Exception {
        PrintStream salida = System.out;
        ByteArrayOutputStream impreso = new ByteArrayOutputStream();
        System.setOut(new PrintStream(impreso, true));
        try {
            puerto = puertoLibre();
            EjemploServidor.main(new String[] {"" + puerto});
            HiloCliente cliente = new HiloCliente(new Socket("127.0.0.1", puerto));
            cliente.enviar(paquete(2, 0, "hola ejemplo"));
            cliente.finalizar();
            long limite = System.currentTimeMillis() + ESPERA * 1000;
            while (!impreso.toString().contains("clienteFinalizoConexion") && System.currentTimeMillis() < limite) {
                Thread.sleep(50);
            }
            String texto = impreso.toString();
            assertTrue(texto, texto.contains("servidorIniciado"));
            assertTrue(texto, texto.contains("nuevoCliente"));
            assertTrue(texto, texto.contains("127.0.0.1 hola ejemplo"));
            assertTrue(texto, texto.contains("clienteFinalizoConexion"));
        } finally {
            System.setOut(salida);
        }
    }
}
