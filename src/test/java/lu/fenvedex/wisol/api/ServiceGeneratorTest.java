/*
 * Checks the HTTP client setup by sending one sync request to a loopback HttpServer that records
 * the path and headers and echoes the body back as JSON. An order-proposal syncOrders call is
 * wrapped in an ApiSyncRequestCall with uuid u-1 and sent through ApiService.syncRequestCall.
 * Because the body comes back unchanged, the response shows the urn and payload that the wrapper
 * took from the inner call.
 */
package lu.fenvedex.wisol.api;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.Gson;

import lu.fenvedex.order.proposal.api.pojo.ApiOrder;
import lu.fenvedex.wiges.app.api.ApiService;
import lu.fenvedex.wiges.app.api.pojo.ApiSyncRequest;
import lu.fenvedex.wiges.app.api.queue.ApiSyncRequestCall;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest {

    @Test
    public void requestsCarryCredentialsAgentAndKeysToTheAddressAndBodiesRoundTrip() throws Exception {
        AtomicReference<Headers> headers = new AtomicReference<>();
        AtomicReference<String> path = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back to build the address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            headers.set(exchange.getRequestHeaders());
            path.set(exchange.getRequestURI().getPath());
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is that of the echoed request body, which Retrofit then parses as
            // an ApiSyncRequest.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            ApiService service = ServiceGenerator.createService(ApiService.class,
                    ServiceGenerator.getDefaultHttpClientBuilder("rep", "secret", "app-1.0", "appkey", "devicekey", false),
                    ServiceGenerator.getDefaultBuilder(address));
            ApiOrder order = new ApiOrder();
            order.setClient("C001");
            // The inner service gets a plain OkHttpClient.Builder. The wrapper is built from its
            // syncOrders call, whose path is asserted as the urn below.
            ApiSyncRequestCall request = new ApiSyncRequestCall("u-1", ServiceGenerator.createService(
                    lu.fenvedex.order.proposal.api.ApiService.class, new OkHttpClient.Builder(), ServiceGenerator.getDefaultBuilder(address))
                    .syncOrders(Collections.singletonList(order)));
            Response<ApiSyncRequest> response = service.syncRequestCall("u-1", request).execute();

            // The uuid u-1 becomes the last path segment.
            assertEquals("/module/api/sync/u-1", path.get());
            // Credentials.basic gives the header text expected for user rep with password secret.
            assertEquals(Credentials.basic("rep", "secret"), headers.get().getFirst("Authorization"));
            assertEquals("app-1.0", headers.get().getFirst("User-Agent"));
            assertEquals("appkey", headers.get().getFirst(ServiceGenerator.HEADER_APP_KEY));
            assertEquals("devicekey", headers.get().getFirst(ServiceGenerator.HEADER_DEVICE_KEY));
            assertEquals("/module/orderproposal/api/syncOrders", response.body().getUrn());
            assertEquals(request.getPayload(), response.body().getPayload());
            // The payload parses back as an ApiOrder array whose first client is C001.
            assertEquals("C001", new Gson().fromJson(response.body().getPayload(), ApiOrder[].class)[0].getClient());
        } finally {
            // Stopping with delay 0 frees the port even when an assertion has failed.
            server.stop(0);
        }
    }
}
