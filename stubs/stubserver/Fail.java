// Stand-in for the app's server: an error reply {"meta":{"code":code,"message":message}}.
package stubserver;

public class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
