package com;

/**
 * Paquete que viaja entre los clientes y el servidor, en JSON (Gson).
 */
public class Paquete {

    /** 0 todos los clientes, 1 un cliente, 2 la aplicacion, 3 el server socket, 5 entregado */
    private int dirigidoA;
    /** identificador de conexion del cliente que lo envia */
    private String origen;
    /** identificador de conexion del cliente destino */
    private long destino;
    /**
     * Payload text; the tests send plain strings and expect them back unchanged.
     */
    private String dato;

    public int getDirigidoA() {
        return dirigidoA;
    }

    public void setDirigidoA(int dirigidoA) {
        this.dirigidoA = dirigidoA;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public long getDestino() {
        return destino;
    }

    /**
     * Unlike origen, this is a long, so callers parse the numeric connection id with
     * Long.parseLong.
     */
    public void setDestino(long destino) {
        this.destino = destino;
    }

    public String getDato() {
        return dato;
    }

    public void setDato(String dato) {
        this.dato = dato;
    }

}
