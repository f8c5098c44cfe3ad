/*
 * Implements NetworkCapability on the HMS network kit. initConfig starts NetworkKit, builds an
 * HttpClient with a custom SSL socket factory and hostname verifier, and creates restService from
 * a RestClient. context must be set before initConfig, because both NetworkKit.init and the socket
 * factory read it. get and post read the URL, the headers and, for post, the body from the
 * NetworkRequest.
 */
package remote.rest;

import android.content.Context;

import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.wisesecurity.ucs.credential.outer.NetworkCapability;
import com.huawei.wisesecurity.ucs.credential.outer.NetworkRequest;
import com.huawei.wisesecurity.ucs.credential.outer.NetworkResponse;

import java.util.Map;

import g2.v0_2;

public final class NetworkCapabilityImpl implements NetworkCapability {

    /**
     * Public and not set here; it must be assigned before initConfig runs.
     */
    public Context context;

    private RemoteRestService restService;

    @Override
    public void initConfig(int connectionTimeOut, int numOfRetry) {
        try {
            NetworkKit.init(context, new NetworkCallback());
            RestClient.Builder builder = new RestClient.Builder();
            builder.httpClient(new HttpClient.Builder()
                    .sslSocketFactory(q4.a_2.a(context), new q4.d_2(context))
                    .connectTimeout(connectionTimeOut)
                    .retryTimeOnConnectionFailure(numOfRetry)
                    .hostnameVerifier(new r4.a_2())
                    .build());
            RemoteRestService restClient = builder.build().create(RemoteRestService.class);
            // Turns a null service into an exception, so it takes the same catch path as every
            // other setup failure.
            if (restClient == null) {
                throw new ClassCastException();
            }
            restService = restClient;
        } catch (Exception e) {
            // Each failure is logged under the tag "RemoteRestClient" and rethrown as M4.c_2 with
            // code 2001 and the original message appended.
            String errorMsg = "RemoteRestClient init failed, " + e.getMessage();
            v0_2.c("RemoteRestClient", errorMsg);
            throw sneakyThrow(new M4.c_2(2001L, errorMsg));
        }
    }

    @Override
    public NetworkResponse get(NetworkRequest request) {
        NetworkResponse response = new NetworkResponse();
        String url = request.getUrl();
        Map<String, String> headers = request.getHeaders();
        throw null;
    }

    @Override
    public NetworkResponse post(NetworkRequest request) {
        NetworkResponse response = new NetworkResponse();
        String url = request.getUrl();
        Map<String, String> headers = request.getHeaders();
        String data = request.getBody();
        throw null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
