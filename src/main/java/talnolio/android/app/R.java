package talnolio.android.app;

public final class R {
	public static final class array {
		public static final int entries=0x7f050000;
		public static final int entryvalues=0x7f050001;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int background=0x7f020000;
		public static final int ic_menu_refresh=0x7f020001;
		public static final int icon=0x7f020002;
		public static final int icon_small=0x7f020003;
		public static final int icon_small_akk=0x7f020004;
		public static final int icon_small_black=0x7f020005;
		public static final int object=0x7f020006;
		public static final int top_bar_background=0x7f020007;
		public static final int top_bar_background2=0x7f020008;
		public static final int welcome=0x7f020009;
	}
	public static final class id {
		public static final int TextView01=0x7f080005;
		public static final int TextView02=0x7f080009;
		public static final int TextView03=0x7f080014;
		public static final int address=0x7f080008;
		public static final int bottom_control_bar=0x7f08000d;
		public static final int date=0x7f080013;
		public static final int description=0x7f080007;
		public static final int employee=0x7f080012;
		public static final int employee_name=0x7f080010;
		public static final int employee_present=0x7f08000f;
		public static final int icon=0x7f080004;
		public static final int icon2=0x7f08000e;
		public static final int label=0x7f080006;
		public static final int login_password=0x7f080003;
		public static final int login_password_label=0x7f080002;
		public static final int login_user=0x7f080001;
		public static final int login_user_label=0x7f080000;
		public static final int menuitem_logout=0x7f08001b;
		public static final int menuitem_refresh=0x7f080019;
		public static final int menuitem_settings=0x7f08001a;
		public static final int object=0x7f08000c;
		public static final int progress=0x7f080018;
		public static final int scan_date=0x7f080011;
		public static final int tableLayout1=0x7f080016;
		public static final int tableRow1=0x7f080017;
		public static final int tablelayout=0x7f08000a;
		public static final int top_control_bar=0x7f08000b;
		public static final int welcome=0x7f080015;
	}
	public static final class layout {
		public static final int login=0x7f030000;
		public static final int objectlist=0x7f030001;
		public static final int objectrowlayout=0x7f030002;
		public static final int objectrowlayoutopen=0x7f030003;
		public static final int service=0x7f030004;
		public static final int serviceopen=0x7f030005;
		public static final int serviceopen_admin=0x7f030006;
		public static final int servicerowlayout=0x7f030007;
		public static final int welcome=0x7f030008;
	}
	public static final class menu {
		public static final int listmenu=0x7f070000;
	}
	public static final class string {
		public static final int app_name=0x7f060000;
		public static final int loading_services=0x7f060001;
		public static final int login_cancel=0x7f060002;
		public static final int login_error_auth=0x7f060003;
		public static final int login_error_conn=0x7f060004;
		public static final int login_login=0x7f060005;
		public static final int login_password=0x7f060006;
		public static final int login_title=0x7f060007;
		public static final int login_user=0x7f060008;
		public static final int menu_logout=0x7f060009;
		public static final int menu_refresh=0x7f06000a;
		public static final int menu_settings=0x7f06000b;
		public static final int objectlist_title=0x7f06000c;
		public static final int pref_app_info=0x7f06000d;
		public static final int pref_app_title=0x7f06000e;
		public static final int pref_notify_enable=0x7f06000f;
		public static final int pref_notify_enable_summary=0x7f060010;
		public static final int pref_notify_type=0x7f060011;
		public static final int pref_notify_type_none=0x7f060012;
		public static final int pref_notify_type_sound=0x7f060013;
		public static final int pref_notify_type_summary=0x7f060014;
		public static final int pref_notify_type_title=0x7f060015;
		public static final int pref_notify_type_vibrate=0x7f060016;
		public static final int pref_notify_type_vibrate_sound=0x7f060017;
		public static final int pref_push_title=0x7f060018;
		public static final int pref_title=0x7f060019;
		public static final int servicelist_employee_present=0x7f06001a;
		public static final int servicelist_empty=0x7f06001b;
		public static final int servicelist_title=0x7f06001c;
	}
	public static final class xml {
		public static final int preferences=0x7f040000;
	}
}
