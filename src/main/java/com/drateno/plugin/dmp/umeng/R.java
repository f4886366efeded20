package com.drateno.plugin.dmp.umeng;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        @SuppressWarnings("unused")
        public static final int app_name = 0x7f040000;
    }
}
