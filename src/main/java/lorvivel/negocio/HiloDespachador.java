/*
 * Routes queued packets on one background thread: enviar appends to a FIFO queue and notifies, and
 * run waits on that queue, takes packets one at a time and, by dirigidoA, broadcasts to every
 * client except the sender or sends to the one at the destination key. Both paths overwrite
 * dirigidoA with 5 on the packet before writing it. The client table is the one Servidor adds to
 * and removes from while this thread reads it.
 */
package lorvivel.negocio;

import com.Paquete;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HiloDespachador extends Thread {

    public final static int MAX_PAQUETE = 100;
    public final static long MAX_SLEEP = 100;

    /**
     * The table passed in by Servidor is kept by reference, so clients added after construction
     * are reached too.
     */
    private Hashtable<Long, HiloCliente> listaCliente;
    private List<Integer> listIdClientesAEnviar;
    private Queue<Paquete> listaPaquete;

    public HiloDespachador(Hashtable<Long, HiloCliente> listaCliente) {
        this.listaCliente = listaCliente;
        this.listaPaquete = new LinkedList<>();
    }

    @Override
    public void run() {
        while (true) {
            // The queue lock is held through the whole dispatch, so enviar callers block until the
            // current packet has been written out.
            synchronized (listaPaquete) {
                // An interrupt while waiting, as Servidor.finalizar sends, ends the thread.
                while (listaPaquete.size() == 0) {
                    try {
                        System.out.println("Durmiendo");
                        listaPaquete.wait();
                    } catch (InterruptedException ex) {
                        System.out.println("No se logro dormir");
                        return;
                    }
                }
                try {
                    Paquete paquete = listaPaquete.poll();
                    switch (paquete.getDirigidoA()) {
                        case 0: // a todos los clientes
                            enviarATodos(paquete);
                            break;
                        case 1: // a un cliente
                            enviarA(paquete);
                            break;
                        default:
                            System.out.println("HiloDespachador.run() ------------------- llego cuaquier cosa");
                            break;
                    }
                } catch (IOException ex) {

                }
            }
        }

    }

    public List getlistIdClientesAEnviar() {
        return this.listIdClientesAEnviar;
    }

    public void setlistIdClientesAEnviar(List newVal) {
        this.listIdClientesAEnviar = newVal;
    }

    private void enviarA(Paquete paquete) throws IOException {
        try {
            paquete.setDirigidoA(5);
            HiloCliente cliente = listaCliente.get(paquete.getDestino());
            cliente.enviar(paquete);
        } catch (Exception e) {
            // A destination missing from the table makes get return null and enviar throw, which
            // lands here; the packet is dropped.
            System.out.println("HiloDespachador.enviarA()------------- CLIENTE NO ENCONTRADO");
        }
    }

    /**
     * Runs on the caller's thread, bypassing the queue; unknown ids are skipped, but an
     * IOException from one client stops the loop and reaches the caller.
     */
    public void enviarAunConjunto(List<Long> listaClienteId, Paquete paquete) throws IOException {
        for (Iterator<Long> it = listaClienteId.iterator(); it.hasNext();) {
            Long idCliente = it.next();
            HiloCliente cliente = listaCliente.get(idCliente);
            if (cliente != null) {
                cliente.enviar(paquete);
            }
        }
    }

    private void enviarATodos(Paquete paquete) throws IOException {
        System.out.println("HiloDespachador.enviarATodos()");
        paquete.setDirigidoA(5);
        Enumeration<HiloCliente> list = listaCliente.elements();
        while (list.hasMoreElements()) {
            HiloCliente cliente = list.nextElement();
            // Skips the sender: Servidor stamps origen with the sender's idConexion, so a
            // broadcast does not echo back to it.
            if (!cliente.getIdConexion().equals(paquete.getOrigen())) {
                try {
                    cliente.enviar(paquete);
                    System.out.println("HiloDespachador.enviarATodos()------------------- MENSAJE ENVIADO");
                } catch (IOException e) {
                    System.out.println("HiloDespachador.enviarATodos()------------------- NO SE ENVIO A " + cliente.getIdConexion());
                }
            }
        }
    }

    public void enviar(Paquete paquete) {
        synchronized (listaPaquete) {
            // notify wakes the run loop if it is waiting; one wake-up is enough because run is the
            // only code shown that waits on the queue.
            if (listaPaquete != null) {
                listaPaquete.add(paquete);
                listaPaquete.notify();
            }
        }
    }

}
