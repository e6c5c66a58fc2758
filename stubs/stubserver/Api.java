// Stand-in for the app's server (http://a.service.example/), which can't be had here.
// One class per area of the app registers the endpoints that area calls.
package stubserver;

public interface Api {
    void register(StubServer server);
}
