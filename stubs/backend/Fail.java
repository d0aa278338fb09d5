// Backend stand-in (stands in for the app's server): a business failure, answered as {"code":code,"message":message}.
package backend;

public final class Fail extends RuntimeException {

    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
