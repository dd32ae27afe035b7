// Stand-in for the Weex engine of the host app (not served): only the module base the plugin extends.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    public abstract static class DestroyableModule extends WXModule {

        public abstract void destroy();
    }
}
