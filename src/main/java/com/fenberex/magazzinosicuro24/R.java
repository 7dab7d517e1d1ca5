package com.fenberex.magazzinosicuro24;

@SuppressWarnings({ "javadoc", "StaticHasQuery", "StaticFinalView" })
public final class R {
	private R() {}

	@SuppressWarnings("WeakerAccess")
	public static final class color {
		public static final int black = 0x7f050021;
		public static final int canc = 0x7f05002a;
		public static final int copy = 0x7f05003a;
		public static final int grey = 0x7f050069;
		public static final int light_grey = 0x7f05006c;
		public static final int line = 0x7f05006d;
		public static final int mostracodici = 0x7f0502c2;
		public static final int ok = 0x7f0502fc;
		public static final int print = 0x7f050305;
		public static final int purple_200 = 0x7f050306;
		public static final int purple_500 = 0x7f050307;
		public static final int purple_700 = 0x7f050308;
		public static final int red = 0x7f050309;
		public static final int sicuro24 = 0x7f050310;
		public static final int teal_200 = 0x7f050317;
		public static final int teal_700 = 0x7f050318;
		public static final int white = 0x7f05031b;

		private color() {}
	}
	@SuppressWarnings("WeakerAccess")
	public static final class drawable {
		public static final int contratto2 = 0x7f070095;
		public static final int foto = 0x7f07009b;
		public static final int ic_baseline_arrow_back_24 = 0x7f07009f;
		public static final int ic_baseline_camera_alt_24 = 0x7f0700a0;
		public static final int ic_baseline_delete_forever_24 = 0x7f0700a1;
		public static final int ic_baseline_remove_red_eye_24 = 0x7f0700a2;
		public static final int ic_launcher_background = 0x7f0700a6;
		public static final int ic_launcher_foreground = 0x7f0700a7;
		public static final int intervento = 0x7f0700b0;
		public static final int louncher = 0x7f0700b1;
		public static final int magazzino = 0x7f0700bd;
		public static final int magazzino2 = 0x7f0700be;
		public static final int round_button = 0x7f0700fb;
		public static final int round_button_v1 = 0x7f0700fc;
		public static final int round_button_v2 = 0x7f0700fd;
		public static final int sfondo = 0x7f0700fe;

		private drawable() {}
	}
	@SuppressWarnings("WeakerAccess")
	public static final class id {
		public static final int RelativeLayout1 = 0x7f080007;
		public static final int back_button = 0x7f080054;
		public static final int back_button_intervento = 0x7f080055;
		public static final int barcode_text = 0x7f080056;
		public static final int barcode_text_collaudo = 0x7f080057;
		public static final int bt_scatta = 0x7f08005f;
		public static final int button_0 = 0x7f080061;
		public static final int button_1 = 0x7f080062;
		public static final int button_2 = 0x7f080063;
		public static final int button_3 = 0x7f080064;
		public static final int button_4 = 0x7f080065;
		public static final int button_5 = 0x7f080066;
		public static final int button_6 = 0x7f080067;
		public static final int button_7 = 0x7f080068;
		public static final int button_8 = 0x7f080069;
		public static final int button_9 = 0x7f08006a;
		public static final int button_add_button = 0x7f08006b;
		public static final int button_add_button_collaudo = 0x7f08006c;
		public static final int button_canc = 0x7f08006d;
		public static final int button_copy_collaudo = 0x7f08006e;
		public static final int button_ok = 0x7f08006f;
		public static final int button_print_button = 0x7f080070;
		public static final int button_print_button_collaudo = 0x7f080071;
		public static final int button_print_button_tablet = 0x7f080072;
		public static final int button_print_button_tablet_collaudo = 0x7f080073;
		public static final int button_show_button = 0x7f080074;
		public static final int button_show_button_collaudo = 0x7f080075;
		public static final int button_show_button_tablet = 0x7f080076;
		public static final int button_show_button_tablet_collaudo = 0x7f080077;
		public static final int cb_ricordami = 0x7f080079;
		public static final int ed_nome_file = 0x7f0800b5;
		public static final int et_password = 0x7f0800be;
		public static final int et_username = 0x7f0800bf;
		public static final int ib_foto = 0x7f0800e2;
		public static final int ib_intervento = 0x7f0800e3;
		public static final int ib_intervento_tablet = 0x7f0800e4;
		public static final int ib_magazzino = 0x7f0800e5;
		public static final int ib_magazzino_tablet = 0x7f0800e6;
		public static final int intestazione = 0x7f0800f0;
		public static final int intestazione_intervento = 0x7f0800f1;
		public static final int preview_foto = 0x7f08016e;
		public static final int row_codice = 0x7f08017b;
		public static final int row_delete = 0x7f08017c;
		public static final int row_delete_intervento = 0x7f08017d;
		public static final int row_serial = 0x7f08017f;
		public static final int row_uds = 0x7f080180;
		public static final int rv_codici = 0x7f080181;
		public static final int rv_codici_intervento = 0x7f080182;
		public static final int surfaceView = 0x7f0801ba;
		public static final int surfaceView_collaudo = 0x7f0801bb;
		public static final int textView2 = 0x7f0801d1;
		public static final int tv_pin = 0x7f0801eb;
		public static final int tv_saluto = 0x7f0801ec;

		private id() {}
	}
	@SuppressWarnings("WeakerAccess")
	public static final class layout {
		public static final int activity_codes_intervento_activity = 0x7f0b001c;
		public static final int activity_codes_magazzino_activity = 0x7f0b001d;
		public static final int activity_collaudo_activity = 0x7f0b001e;
		public static final int activity_main_activity = 0x7f0b001f;
		public static final int activity_pin_login_activity = 0x7f0b0020;
		public static final int activity_scatta_foto = 0x7f0b0021;
		public static final int activity_scelta_activity = 0x7f0b0022;
		public static final int content_codes_intervento_activity = 0x7f0b0023;
		public static final int content_codes_magazzino_activity = 0x7f0b0024;
		public static final int content_collaudo_activity = 0x7f0b0025;
		public static final int content_login_activity = 0x7f0b0026;
		public static final int content_main_activity = 0x7f0b0027;
		public static final int content_pin_login_activity = 0x7f0b0028;
		public static final int content_scatta_foto = 0x7f0b0029;
		public static final int content_scelta_activity = 0x7f0b002a;
		public static final int dialog_rename = 0x7f0b003b;
		public static final int row_codes_intervento = 0x7f0b0075;
		public static final int row_codes_magazzino = 0x7f0b0076;

		private layout() {}
	}
	@SuppressWarnings("WeakerAccess")
	public static final class mipmap {
		public static final int ic_launcher = 0x7f0d0000;
		public static final int ic_launcher_foreground = 0x7f0d0001;
		public static final int ic_launcher_round = 0x7f0d0002;

		private mipmap() {}
	}
	@SuppressWarnings("WeakerAccess")
	public static final class string {
		public static final int aggiungi = 0x7f0f001b;
		public static final int app_name = 0x7f0f001d;
		public static final int barcode = 0x7f0f001f;
		public static final int codes_title = 0x7f0f002a;
		public static final int contratto = 0x7f0f003d;
		public static final int copy = 0x7f0f003e;
		public static final int foto = 0x7f0f0044;
		public static final int invia_scansioni = 0x7f0f0047;
		public static final int magazzino = 0x7f0f0059;
		public static final int mostra_scansioni = 0x7f0f0070;
		public static final int password = 0x7f0f00af;
		public static final int ricordami = 0x7f0f00b5;
		public static final int stampa = 0x7f0f00bc;
		public static final int username = 0x7f0f00be;
		public static final int visualizza = 0x7f0f00bf;

		private string() {}
	}
	@SuppressWarnings("WeakerAccess")
	public static final class style {
		public static final int AlertDialogTheme = 0x7f100002;
		public static final int NegativeButtonStyle = 0x7f100137;
		public static final int PositiveButtonStyle = 0x7f100146;
		public static final int Theme_MagazzinoSicuro24 = 0x7f10022a;
		public static final int Theme_MagazzinoSicuro24_NoActionBar = 0x7f10022b;

		private style() {}
	}
	@SuppressWarnings("WeakerAccess")
	public static final class xml {
		public static final int backup_rules = 0x7f120000;
		public static final int data_extraction_rules = 0x7f120001;

		private xml() {}
	}
}
