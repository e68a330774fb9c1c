package com.jalvivik.oversea.skuaishou.resources;

public final class R {
    private R(){}
    public static final class string {

        public static final int app_name=2131558428;

        public static final int facebook_app_id=2131558583;

        public static final int game_view_content_description=2131558584;
        private string(){}

    }

    public static final class xml {

        public static final int backup_rule=2131755009;

        public static final int mtg_provider_paths=2131755010;

        public static final int network_security_config = 2131755011;
        private xml(){}
    }
}
