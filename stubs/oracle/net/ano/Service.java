/*
 * Stand-in for oracle.net.ano.Service, which BinaryClient creates to reach the outside picture
 * service. The Oracle JDBC driver on Maven Central has this class only as an abstract internal
 * one that outside code cannot create, and the picture service is not rebuilt here: creating
 * this stand-in opens no connection and sends nothing.
 */
package oracle.net.ano;

public class Service {
}
