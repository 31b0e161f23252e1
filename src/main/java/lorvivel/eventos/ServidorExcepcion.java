package lorvivel.eventos;

/**
 * Constructores generales para el <code>ServidorExcepcion</code>.
 *
 */
public class ServidorExcepcion extends Exception {

    /**
     * Crea una nueva instancia de <code>ServidorExcepcion</code> sin
     * detalle messages.
     */
    public ServidorExcepcion() {
    }

    /**
     * Constructa una instancia de la clase <code>ServidorExcepcion</code>
     * con el detalle especificado.
     *
     * @param msg el detalle de del mensaje.
     */
    public ServidorExcepcion(String msg) {
        // Servidor builds this exception with only the IOException message, so the original cause
        // is not attached.
        super(msg);
    }

    /**
     * Crea una nueva <code>ServidorExcepcion</code> con el throwable
     * especificado.
     *
     * @param cause El <code>Throwable</code> especificado.
     */
    public ServidorExcepcion(Throwable cause) {
        // As in Throwable, the detail message becomes cause.toString(), or null when cause is
        // null.
        super(cause);
    }

    /**
     * Crea una nueva <code>ServidorExcepcion</code> con el detalle del
     * mensaje y throwable especificado.
     *
     * @param msg el detalle del mensaje.
     * @param cause El <code>Throwable</code> especificado.
     */
    public ServidorExcepcion(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Crea una nueva <code>ServidorExcepcion</code> con el detalle del
     * mensaje y throwable especificado.
     *
     * @param msg el detalle del mensaje.
     * @param cause El <code>Throwable</code> especificado.
     * @param enableSuppression Si la supresion esta o no habilitada.
     * @param writableStackTrace Si la traza de la pila es escribible.
     */
    public ServidorExcepcion(String msg, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // With writableStackTrace false no stack trace is filled in. With enableSuppression false,
        // addSuppressed has no effect.
        super(msg, cause, enableSuppression, writableStackTrace);
    }
}
