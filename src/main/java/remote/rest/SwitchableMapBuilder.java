/*
 * ReportBuilder whose behaviour depends on kind. When kind is 0, setAppId, setPackageName and
 * putVersion do nothing, and build returns a new empty map. For any other kind, each override
 * defers to ReportBuilder and returns this, so chaining works.
 */
package remote.rest;

import java.util.LinkedHashMap;

import app.report.ReportBuilder;

public final class SwitchableMapBuilder extends ReportBuilder {

    /**
     * Fixed at construction; 0 is the only value handled apart from the rest.
     */
    public final int kind;

    public SwitchableMapBuilder(int ordinal) {
        super();
        this.kind = ordinal;
    }

    private void reset() {
    }

    @Override
    public ReportBuilder setAppId(String appId) {
        // With kind 0 the app id is dropped; for example kind 1 stores it through ReportBuilder.
        switch (this.kind) {
            case 0:
                break;
            default:
                super.setAppId(appId);
                break;
        }
        return this;
    }

    @Override
    public ReportBuilder stampCallTime() {
        switch (this.kind) {
            case 0:
                throw null;
        }
        super.stampCallTime();
        return this;
    }

    @Override
    public LinkedHashMap build() {
        switch (this.kind) {
            case 0: {
                return new LinkedHashMap<String, String>();
            }
        }
        return super.build();
    }

    @Override
    public ReportBuilder setErrorMsg(String errorMsg) {
        switch (this.kind) {
            case 0:
                throw null;
        }
        super.setErrorMsg(errorMsg);
        return this;
    }

    @Override
    public ReportBuilder setPackageName(String packageName) {
        switch (this.kind) {
            case 0:
                break;
            default:
                super.setPackageName(packageName);
                break;
        }
        return this;
    }

    @Override
    public ReportBuilder setStatusCode(int statusCode) {
        switch (this.kind) {
            case 0:
                throw null;
        }
        super.setStatusCode(statusCode);
        return this;
    }

    @Override
    public void putVersion() {
        // Only non-zero kinds let ReportBuilder add its version entry.
        switch (this.kind) {
            case 0:
                break;
            default:
                super.putVersion();
                break;
        }
    }
}
