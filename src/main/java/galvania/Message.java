package galvania;

import java.io.Serializable;

/**
 * Type of every message exchanged between client and server.
 */
public interface Message extends Serializable {
}
