/*
 * Gathers URL, method (POST by default), body, content type, headers and service name, then passes
 * itself to BaseRequest to build the request.
 */
package app.parcel;

import android.text.TextUtils;

import com.huawei.location.lite.common.http.request.BaseRequest;
import com.huawei.location.lite.common.http.request.HeadBuilder;

import hms.PackageInfoReader;

public final class RequestBuilder {
    public final String url;
    public String contentType;
    public String method = "POST";
    public byte[] body;
    public HeadBuilder headers;
    public String serviceName;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public final BaseRequest build() {
        // TextUtils.isEmpty covers both null and empty, so an unset service name is filled from
        // the package info reader before building.
        if (TextUtils.isEmpty(serviceName)) {
            serviceName = PackageInfoReader.read("com.huawei.hms.location");
        }
        return new BaseRequest(this);
    }
}
