// Stand-in for the Qiniu SDK's upload settings (its cloud can't be had): the local bucket needs no timeouts.
package com.qiniu.android.storage;

public final class Configuration {

    public static class Builder {

        /**
         * Timeouts are ignored here, unlike Qiniu's builder, which applies them.
         */
        public Builder connectTimeout(int seconds) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
