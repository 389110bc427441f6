package com.ixvibex.posr;

public final class R {
    public static final class array {
        public static final int sale_measures=0x7f010000;
    }
    public static final class color {
        public static final int black_transparent=0x7f020000;
        public static final int blue=0x7f020001;
        public static final int clear=0x7f020002;
        public static final int clear_transparent=0x7f020003;
        public static final int custom1=0x7f020004;
        public static final int custom2=0x7f020005;
        public static final int custom3=0x7f020006;
        public static final int custom_blue=0x7f020007;
        public static final int custom_blue_transparent=0x7f020008;
        public static final int custom_gray=0x7f020009;
        public static final int custom_gray_2=0x7f02000a;
        public static final int custom_gray_3=0x7f02000b;
        public static final int custom_grayblue=0x7f02000c;
        public static final int custom_light_grayblue=0x7f02000d;
        public static final int dark=0x7f02000e;
        public static final int dark_grey=0x7f02000f;
        public static final int dark_transparent=0x7f020010;
        public static final int hsred=0x7f020011;
        public static final int hsred_light=0x7f020012;
        public static final int light_blue=0x7f020013;
        public static final int light_grey=0x7f020014;
        public static final int lightest_blue=0x7f020015;
        public static final int mainbg=0x7f020016;
        public static final int medium_grey=0x7f020017;
        public static final int pos_green=0x7f020018;
        public static final int pos_green_light=0x7f020019;
        public static final int pos_grid_color=0x7f02001a;
        public static final int pos_red=0x7f02001b;
        public static final int pos_red_light=0x7f02001c;
        public static final int rchred=0x7f02001d;
        public static final int rchred_light=0x7f02001e;
        public static final int red=0x7f02001f;
        public static final int red_selected=0x7f020020;
        public static final int shadow=0x7f020021;
        public static final int tangerine=0x7f020022;
        public static final int text=0x7f020023;
        public static final int text_color_1=0x7f020024;
        public static final int text_color_2=0x7f020025;
        public static final int white=0x7f020026;
        public static final int white_smoke=0x7f020027;
        public static final int white_transparent=0x7f020028;
    }
    public static final class drawable {
        public static final int checkmark_white=0x7f040000;
        public static final int circle_lock_black=0x7f040001;
        public static final int close=0x7f040002;
        public static final int ic_action_search=0x7f040003;
        public static final int ic_launcher=0x7f040004;
        public static final int logo_atos=0x7f040005;
        public static final int logo_aztlon=0x7f040006;
        public static final int logo_dynamico=0x7f040007;
        public static final int logo_mct=0x7f040008;
        public static final int logo_rch=0x7f040009;
        public static final int placeholder_aztlon=0x7f04000a;
    }
    public static final class dimen {
        public static final int big_text=0x7f030000;
        public static final int huge_text=0x7f030001;
        public static final int medium_text=0x7f030002;
        public static final int small_text=0x7f030003;
    }
    public static final class id {
        public static final int cart=0x7f050000;
        public static final int input_code_macaddress=0x7f050001;
        public static final int input_code_ok=0x7f050002;
        public static final int input_code_passwd=0x7f050003;
        public static final int install_exit=0x7f050004;
        public static final int install_logo=0x7f050005;
        public static final int install_progress=0x7f050006;
        public static final int install_section=0x7f050007;
        public static final int install_warning=0x7f050008;
        public static final int install_wifi_warning_section=0x7f050009;
        public static final int item_cost=0x7f05000a;
        public static final int item_name=0x7f05000b;
        public static final int item_note=0x7f05000c;
        public static final int item_quantity=0x7f05000d;
        public static final int item_unitary_cost=0x7f05000e;
        public static final int item_variant_cost=0x7f05000f;
        public static final int item_variant_name=0x7f050010;
        public static final int item_variants=0x7f050011;
        public static final int left_layout=0x7f050012;
        public static final int logo=0x7f050013;
        public static final int main_layout=0x7f050014;
        public static final int menu_settings=0x7f050015;
        public static final int net_label=0x7f050016;
        public static final int net_value=0x7f050017;
        public static final int payment_doc_id=0x7f050018;
        public static final int payment_doc_value=0x7f050019;
        public static final int payment_docs=0x7f05001a;
        public static final int placeholder=0x7f05001b;
        public static final int pos_info_cash=0x7f05001c;
        public static final int pos_info_cashpayment=0x7f05001d;
        public static final int pos_info_resto=0x7f05001e;
        public static final int pos_info_totale=0x7f05001f;
        public static final int pos_label_totale=0x7f050020;
        public static final int productImage=0x7f050021;
        public static final int productImageLayout=0x7f050022;
        public static final int productText=0x7f050023;
        public static final int tax_label=0x7f050024;
        public static final int tax_value=0x7f050025;
        public static final int taxes_section=0x7f050026;
        public static final int video_frame=0x7f050027;
        public static final int video_placeholder=0x7f050028;
        public static final int video_surface=0x7f050029;
    }
    public static final class layout {
        public static final int activity_display=0x7f060000;
        public static final int input_code=0x7f060001;
        public static final int pos_bill_layout=0x7f060002;
        public static final int pos_conto_item=0x7f060003;
        public static final int pos_conto_item_ok=0x7f060004;
        public static final int pos_conto_item_varianti=0x7f060005;
    }
    public static final class menu {
        public static final int activity_display=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int cache=0x7f080001;
        public static final int change=0x7f080002;
        public static final int contanti=0x7f080003;
        public static final int exit=0x7f080004;
        public static final int installation_input_text=0x7f080005;
        public static final int installazione=0x7f080006;
        public static final int invalid_code=0x7f080007;
        public static final int menu_settings=0x7f080008;
        public static final int ok=0x7f080009;
        public static final int subtotal=0x7f08000a;
        public static final int taxes=0x7f08000b;
        public static final int title_activity_display=0x7f08000c;
        public static final int total=0x7f08000d;
        public static final int turn_on_wifi=0x7f08000e;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int DisplayStyle=0x7f090001;
    }
}
