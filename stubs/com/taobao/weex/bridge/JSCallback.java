// Stand-in for the Weex engine's callback (host app, not served): the host hands the data back to JS.
package com.taobao.weex.bridge;

public interface JSCallback {

    /**
     * Unlike Weex, there is no invokeAndKeepAlive here.
     */
    void invoke(Object data);
}
