// Backend stand-in (stands in for the app's server): one endpoint. It returns the answer's data object
// (serialised with Gson; null for none) or throws Fail for a business failure.
package backend;

public interface Handler {

    Object handle(Request request) throws Exception;
}
