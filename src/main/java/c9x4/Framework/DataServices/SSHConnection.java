package c9x4.Framework.DataServices;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.Session;
import com.trilead.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The SSHConnection class enables developers to easily perform simple Linux/Unix commands using SSH.
 *<p>
 *  Note: This class relies on com.trilead.ssh2 classes for SSH support.
 *  It connects only to a host whose key is in the user's ~/.ssh/known_hosts.
 *</p>
 * <p>
 *  <h1>Examples</h1>
 *  <ul>
 *
 *      <li>The first example is connecting to the QA server with a PEM key (host, user, pem file), pull the hostname, uptime and close the connection.</li>
 * <pre class="brush: java">
 *   SSHConnection cn = null;
 *   try {
 *   cn = new SSHConnection();
 *   cn.connectWithKey("api.qa.example"... );
 *   System.out.println(cn.hostname());
 *   System.out.println(cn.uptime());
 *   }
 *   finally {
 *   if (cn != null) {
 *   cn.close();
 *   cn = null;
 *   }
 *   }
 *   </pre>
 *   <li> The next is an example setting up a system daemon.  It first writes the start script.
 *   Then it turns on an execute permission to the daemon script.  Next it sets up the daemon.
 *   Lastly it starts the new daemon service.</li>
 *
 *  <pre class="brush: java">
 *  SSHConnection cn = null;
 *  try {
 *  cn = new SSHConnection();
 *  cn.connect("10.20.30.40", "ec2-user", "password");
 *  log("hostname          : " + cn.hostname());
 *  String script = "#!/bin/sh\n\ncd /api\n\nmvn jetty:run-war\n\n\n";
 *  log("write start.sh    : " + cn.writeFile("/etc/init.d/start.sh", script));
 *  log("write daemon.conf : " + cn.writeFile("/etc/init.d/daemon.conf", "API"));
 *  log("privilege         : " + cn.execute("/bin/chmod -R 777 /etc/init.d/start.sh"));
 *  log("add daemon        : " + cn.execute("/usr/bin/addDaemon.sh /etc/init.d/start.sh /etc/init.d/daemon.conf ec2-user"));
 *  log("start the daemon  : " + cn.execute("/sbin/chkconfig start_script on"));
 *  log("start the service : " + cn.execute("/sbin/service start_script start"));
 * }
 * finally {
 * if (cn != null) {
 * cn.close();
 * cn = null;
 * }
 *  }
 * </pre>
 *
 * </ul>
 * </p>
 */
public class SSHConnection {

    private Connection cn = null;

    public SSHConnection() {
    }


    public void connect(String host, String user, String pwd) throws Exception {
        connect(host, user, pwd, null);
    }

    public void connectWithKey(String host, String keyfile, String user) throws Exception {
        connect(host, user, "", keyfile);
    }

    public void connectWithKey(String host, String keyfile, String user, String pwd) throws Exception {
        connect(host, user, pwd, keyfile);
    }

    protected void connect(String host, String user, String pwd, String keyfile) throws Exception {
        if (cn == null) {
            try {
                cn = new Connection(host);
                cn.connect((hostname, port, algorithm, key) -> new KnownHosts(new File(System.getProperty("user.home"), ".ssh/known_hosts"))
                    .verifyHostkey(hostname, algorithm, key) == KnownHosts.HOSTKEY_IS_OK);
                if (keyfile != null) {
                    File pemFile = new File(keyfile);
                    if (!cn.authenticateWithPublicKey(user, pemFile, pwd)) {
                        close();
                        throw new Exception("authenticateWithPublicKey: Invalid Authentication");
                    }
                }
                else {
                    if (!cn.authenticateWithPassword(user, pwd)) {
                        close();
                        throw new Exception("authenticateWithPassword: Invalid Authentication");
                    }
                }
            }
            catch(Exception e) {
                close();
                throw e;
            }
        }
    }


    public void close() {
        try {
            if (cn != null) {
                cn.close();
                cn = null;
            }
        }
        catch(Exception e) { }
    }

    public String delete(String file) throws Exception {
        return execute("/bin/rm -rf " + shellQuote(file));
    }


    public String downloadFile(String fileName) throws Exception {
        return execute("/usr/bin/wget " + shellQuote(fileName));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public String execute(String cmd) throws Exception {

        if (cn == null) throw new Exception("No Connection");

        Session sess = null;
        InputStream is = null;
        BufferedReader br = null;

        try {
            sess = cn.openSession();
            sess.execCommand(cmd);
            is = new StreamGobbler(sess.getStdout());
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer str = new StringBuffer();
            String line = null;
            while((line = br.readLine()) != null) str.append(line).append("\n\n");
            return str.toString();
        }
        finally {
            if (is != null) {
                try { is.close(); }
                catch(Exception e) { }
            }
            if (br != null) {
                try { br.close(); }
                catch(Exception e) { }
            }
            if (sess != null) {
                try { sess.close(); }
                catch(Exception e) { }
            }
        }
    }


    public String freeDiskspace() throws Exception {
        return execute("/bin/df -h");
    }

    public String freeMemory() throws Exception {
        return execute("/usr/bin/free -m");
    }

    public String hostname() throws Exception {
        return execute("/bin/hostname");
    }

    public String reboot() throws Exception {
        String val = execute("/sbin/shutdown -r now");
        close();
        return val;
    }

    public String uptime() throws Exception {
        return execute("/usr/bin/uptime");
    }


    public String writeFile(String filePath, String text) throws Exception {
        delete(filePath);
        String val = execute("/bin/echo " + shellQuote(text) + " >> " + shellQuote(filePath));
        execute("/bin/chmod -R 777 " + shellQuote(filePath));
        return val;
    }

}
