// Stand-in for the maker's common network library: the callback of a CommonJsonTransaction,
// whose type argument T is the class that the answer's "data" is parsed into.
package com.evrovan.wan.common.net;

public interface CommonHttpCallback<T> {
    void onSuccess(int rt, String error, T result);

    void onFailure(int rt, String error);
}
