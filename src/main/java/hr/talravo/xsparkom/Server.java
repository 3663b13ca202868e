/*
 * Holds one server entry as two strings and treats two entries as equal when both strings match.
 */
package hr.talravo.xsparkom;

public class Server {
    /**
     * Location of the server list
     */
    public String servers;
    public String home;

    public Server(String servers, String home) {
        this.servers = servers;
        this.home = home;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Server) {
            Server other = (Server)obj;
            return other.servers.equals(servers) && other.home.equals(home);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal entries build the same toString text, so hashing that text keeps hashCode
        // consistent with equals.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "servers:" + servers + "\neditions:" + home;
    }
}
