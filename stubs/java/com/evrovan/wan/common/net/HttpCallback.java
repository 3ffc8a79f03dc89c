// Stand-in for the maker's common network library: the untyped request callback.
package com.evrovan.wan.common.net;

public interface HttpCallback {
    void onSuccess(int reqCode, String response, Object data);

    void onFailure(int reqCode, String response, Object data);
}
