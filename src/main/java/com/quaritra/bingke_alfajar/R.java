package com.quaritra.bingke_alfajar;

public final class R {
    private R() {
    }

    public static final class color {
        public static int accent = 2131034137;
        public static int background = 2131034142;
        public static int black = 2131034147;
        public static int primary = 2131034874;
        public static int primary_dark = 2131034875;
        public static int slate_100 = 2131034890;
        public static int slate_200 = 2131034891;
        public static int slate_500 = 2131034892;
        public static int slate_900 = 2131034893;
        public static int white = 2131034904;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_circle_outline = 2131165305;
        public static int bg_circle_solid = 2131165306;
        public static int ic_back = 2131165342;
        public static int ic_cart = 2131165349;
        public static int ic_email = 2131165352;
        public static int ic_launcher_background = 2131165354;
        public static int ic_lock = 2131165355;
        public static int ic_minus = 2131165359;
        public static int ic_person = 2131165364;
        public static int ic_phone = 2131165365;
        public static int ic_plus = 2131165366;
        public static int placeholder_bingke = 2131165440;

        private drawable() {
        }
    }

    public static final class id {
        public static int appBar = 2131230803;
        public static int btnAddToCart = 2131230822;
        public static int btnAddToCartDetail = 2131230823;
        public static int btnGoToCheckout = 2131230824;
        public static int btnLogin = 2131230825;
        public static int btnMinus = 2131230826;
        public static int btnPlus = 2131230827;
        public static int btnRegister = 2131230828;
        public static int cardCheckout = 2131230833;
        public static int etEmail = 2131230915;
        public static int etName = 2131230916;
        public static int etPassword = 2131230917;
        public static int etPhone = 2131230918;
        public static int fabCart = 2131230922;
        public static int ivCartItem = 2131230975;
        public static int ivProduct = 2131230976;
        public static int ivProductLarge = 2131230977;
        public static int progressBar = 2131231106;
        public static int rvCart = 2131231120;
        public static int rvProducts = 2131231121;
        public static int tilEmail = 2131231213;
        public static int tilName = 2131231214;
        public static int tilPassword = 2131231215;
        public static int tilPhone = 2131231216;
        public static int toolbar = 2131231222;
        public static int toolbarCart = 2131231223;
        public static int tvBrand = 2131231235;
        public static int tvCartItemName = 2131231236;
        public static int tvCartItemPrice = 2131231237;
        public static int tvCartItemQty = 2131231238;
        public static int tvDetailDesc = 2131231239;
        public static int tvDetailName = 2131231240;
        public static int tvDetailPrice = 2131231241;
        public static int tvLogin = 2131231242;
        public static int tvProductName = 2131231243;
        public static int tvProductPrice = 2131231244;
        public static int tvQuantity = 2131231245;
        public static int tvRegister = 2131231246;
        public static int tvTotalCart = 2131231247;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_cart = 2131427356;
        public static int activity_detail = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_register = 2131427360;
        public static int item_cart = 2131427379;
        public static int item_product = 2131427380;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int cart_title = 2131755051;
        public static int checkout_title = 2131755055;
        public static int default_notification_channel_id = 2131755078;
        public static int default_notification_channel_name = 2131755079;
        public static int gcm_defaultSenderId = 2131755088;
        public static int google_api_key = 2131755089;
        public static int google_app_id = 2131755090;
        public static int google_crash_reporting_api_key = 2131755091;
        public static int google_storage_bucket = 2131755092;
        public static int login_title = 2131755098;
        public static int order_history_title = 2131755258;
        public static int project_id = 2131755264;
        public static int register_title = 2131755267;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Bingke_alfajar = 2131821094;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
