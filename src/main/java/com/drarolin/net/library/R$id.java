/*
 * Maps each of 598 names to a distinct int resource id for the com.drarolin.net.library package,
 * in the layout of an Android R id class. The values rise by one per field, from 2131492865
 * (0x7F0C0001) to 2131493462 (0x7F0C0256), and follow the field names in character-code order, so
 * capitalised names sort ahead of lowercase ones. There are no methods, calls or shared logic:
 * code reads a field and passes the int to Android APIs that take a view or resource id. The
 * fields are public static but not final, so Java treats them as ordinary variables rather than
 * constant expressions.
 */
package com.drarolin.net.library;

/**
 * Every member is static, so code reads a field as R$id.name without creating an instance, and the
 * dollar sign is simply part of this class's name. Because the class is final it cannot be
 * subclassed to add or override ids.
 */
public final class R$id {
  /**
   * Each value here equals 2131492864 plus the field's one-based position in the list. This first
   * one is 2131492865, or 0x7F0C0001: top byte 0x7F, second byte 0x0C and low sixteen bits 0x0001.
   * Every value has 0x7F as its top byte, so every value is positive, well below Integer.MAX_VALUE
   * of 2147483647.
   */
  public static int FixedBehind = 2131492865;

  public static int FixedFront = 2131492866;

  public static int MatchLayout = 2131492867;

  /**
   * The two password fields sit one apart, 2131492868 and 2131492869. Because neither is final,
   * Java does not accept a field from this class as a switch case label; compare with if and ==
   * instead, for example if (id == R$id.Register_password1).
   */
  public static int Register_password1 = 2131492868;

  public static int Register_password2 = 2131492869;

  public static int Scale = 2131492870;

  public static int Translate = 2131492871;

  public static int VideoGif = 2131492872;

  /**
   * The names action0 through action_text all share the action prefix and so sit next to each
   * other, 2131492873 to 2131492891. Their closeness comes only from the sorted order, so it says
   * nothing about whether the matching views share a screen.
   */
  public static int action0 = 2131492873;

  public static int action_bar = 2131492874;

  public static int action_bar_activity_content = 2131492875;

  public static int action_bar_container = 2131492876;

  public static int action_bar_root = 2131492877;

  public static int action_bar_spinner = 2131492878;

  public static int action_bar_subtitle = 2131492879;

  public static int action_bar_title = 2131492880;

  public static int action_container = 2131492881;

  public static int action_context_bar = 2131492882;

  public static int action_divider = 2131492883;

  public static int action_image = 2131492884;

  public static int action_menu_divider = 2131492885;

  public static int action_menu_presenter = 2131492886;

  public static int action_mode_bar = 2131492887;

  public static int action_mode_bar_stub = 2131492888;

  public static int action_mode_close_button = 2131492889;

  public static int action_settings = 2131492890;

  public static int action_text = 2131492891;

  public static int actions = 2131492892;

  public static int activity_chooser_view_content = 2131492893;

  /**
   * Short generic names such as add, auto and async each hold a full id like any other field. The
   * int shows neither which layout declares the view nor what kind of view it is. Only the name
   * links this value to its use.
   */
  public static int add = 2131492894;

  public static int add_device_k50 = 2131492895;

  public static int add_device_k51 = 2131492896;

  public static int add_device_k70 = 2131492897;

  public static int add_device_k71 = 2131492898;

  public static int alarm_interval_switch_view = 2131492899;

  public static int alarm_interval_value = 2131492900;

  public static int alertTitle = 2131492901;

  public static int anima_picture = 2131492902;

  public static int anima_ring = 2131492903;

  public static int anima_ring_layout = 2131492904;

  public static int app_bar_layout = 2131492905;

  public static int arrow = 2131492906;

  public static int async = 2131492907;

  public static int auto = 2131492908;

  /**
   * Pairs such as auto_check_happen_time and auto_check_happen_value get adjacent ids, 2131492909
   * and 2131492910, because their names sort next to each other. Each member of such a pair is a
   * separate id, so a lookup with one will not return the view registered under the other.
   */
  public static int auto_check_happen_time = 2131492909;

  public static int auto_check_happen_value = 2131492910;

  public static int auto_check_ling_min = 2131492911;

  public static int auto_check_ling_min_value = 2131492912;

  public static int auto_check_mode = 2131492913;

  public static int auto_check_mode_value = 2131492914;

  public static int auto_check_ring_value = 2131492915;

  public static int auto_check_ring_view = 2131492916;

  public static int auto_check_ring_volume = 2131492917;

  public static int auto_check_ring_volume_value = 2131492918;

  public static int auto_check_switch_button = 2131492919;

  public static int auto_check_switch_view = 2131492920;

  public static int auto_check_take_value = 2131492921;

  public static int auto_check_take_view = 2131492922;

  public static int auto_focus = 2131492923;

  public static int back = 2131492924;

  public static int back_login = 2131492925;

  public static int barrier = 2131492926;

  public static int below_auto_check_take_fixed_line1 = 2131492927;

  public static int blocking = 2131492928;

  public static int bottom = 2131492929;

  /**
   * The four button ids run 2131492930, 2131492931, 2131492932 and 2131492933, so btn1 + 2 equals
   * btn3 here. Any code that computes one id by adding an offset to another relies on this exact
   * sequence, and a new name sorting between them would shift every later value by one.
   */
  public static int btn1 = 2131492930;

  public static int btn2 = 2131492931;

  public static int btn3 = 2131492932;

  public static int btn4 = 2131492933;

  public static int btn_add_share = 2131492934;

  public static int btn_cancel = 2131492935;

  public static int btn_capture = 2131492936;

  public static int btn_complete = 2131492937;

  public static int btn_delete = 2131492938;

  /**
   * btn_hang_up is 2131492939 and btn_hangup is 2131492940. The names differ by one underscore,
   * but the ids are different. A view tagged with one is not found by a lookup using the other, so
   * check which spelling a layout uses before changing either field.
   */
  public static int btn_hang_up = 2131492939;

  public static int btn_hangup = 2131492940;

  public static int btn_left = 2131492941;

  public static int btn_mic_layout = 2131492942;

  public static int btn_mic_off = 2131492943;

  public static int btn_mic_on = 2131492944;

  public static int btn_mute = 2131492945;

  public static int btn_mute_layout = 2131492946;

  public static int btn_mute_pressed = 2131492947;

  public static int btn_mute_pressed_layout = 2131492948;

  public static int btn_next = 2131492949;

  public static int btn_ok = 2131492950;

  public static int btn_retry = 2131492951;

  public static int btn_right = 2131492952;

  public static int btn_share = 2131492953;

  public static int btn_share_by_sms = 2131492954;

  public static int btn_share_by_wechat = 2131492955;

  public static int btn_sure = 2131492956;

  public static int build_progress = 2131492957;

  public static int buttonPanel = 2131492958;

  public static int button_container = 2131492959;

  public static int button_layout = 2131492960;

  public static int calender = 2131492961;

  public static int cancel_action = 2131492962;

  public static int cancel_share_user = 2131492963;

  public static int cat_button = 2131492964;

  public static int center = 2131492965;

  public static int center_view = 2131492966;

  public static int chains = 2131492967;

  public static int change_other_wifi = 2131492968;

  public static int check_timeline_supported_btn = 2131492969;

  public static int check_version = 2131492970;

  public static int checkbox = 2131492971;

  public static int chronometer = 2131492972;

  public static int circle_user_icon = 2131492973;

  public static int clipImageLayout = 2131492974;

  public static int close_voice_call = 2131492975;

  public static int cnv_left_bottom = 2131492976;

  public static int cnv_left_top = 2131492977;

  public static int cnv_right_bottom = 2131492978;

  public static int cnv_right_top = 2131492979;

  public static int company = 2131492980;

  public static int config_wifi_mode_connect_device = 2131492981;

  public static int connect_device = 2131492982;

  public static int connect_text = 2131492983;

  public static int container = 2131492984;

  public static int container_et = 2131492985;

  /**
   * This content id is 2131492986 (0x7F0C007A), not the framework's android.R.id.content, which is
   * 16908290 (0x01020002) and sits in package 0x01. Passing this field where the framework id is
   * expected finds a different view, or null if no view uses this id.
   */
  public static int content = 2131492986;

  public static int contentPanel = 2131492987;

  public static int content_device = 2131492988;

  public static int content_hint = 2131492989;

  public static int content_layout = 2131492990;

  public static int content_text = 2131492991;

  public static int coordinator = 2131492992;

  public static int copy_right = 2131492993;

  public static int count_time = 2131492994;

  public static int cp = 2131492995;

  public static int custom = 2131492996;

  public static int customPanel = 2131492997;

  /**
   * decode, decode_failed and decode_succeeded are 2131492998, 2131492999 and 2131493000. As plain
   * unique ints, ids like these can also serve as codes in other int fields such as Message.what.
   * A handler matching them needs if and == comparisons, since the fields are not constants.
   */
  public static int decode = 2131492998;

  public static int decode_failed = 2131492999;

  public static int decode_succeeded = 2131493000;

  public static int decor_content_parent = 2131493001;

  public static int default_activity_button = 2131493002;

  public static int delete_cat_picture = 2131493003;

  public static int delete_device = 2131493004;

  public static int design_bottom_sheet = 2131493005;

  public static int design_menu_item_action_area = 2131493006;

  public static int design_menu_item_action_area_stub = 2131493007;

  public static int design_menu_item_text = 2131493008;

  public static int design_navigation_view = 2131493009;

  public static int device_battery = 2131493010;

  public static int device_battery_text = 2131493011;

  public static int device_connect_wifi = 2131493012;

  public static int device_dev_uid = 2131493013;

  public static int device_dev_uid_view = 2131493014;

  public static int device_firm_version = 2131493015;

  public static int device_firm_view = 2131493016;

  public static int device_human_status = 2131493017;

  public static int device_img = 2131493018;

  public static int device_info = 2131493019;

  public static int device_name = 2131493020;

  public static int device_nick_name = 2131493021;

  public static int device_nick_view = 2131493022;

  public static int device_ring = 2131493023;

  public static int device_ring_view = 2131493024;

  public static int device_ring_volume = 2131493025;

  public static int device_ring_volume_view = 2131493026;

  public static int device_setting = 2131493027;

  public static int device_signal = 2131493028;

  public static int device_signal_text = 2131493029;

  public static int device_status = 2131493030;

  public static int dialog_cancel = 2131493031;

  public static int dialog_input_edit_view = 2131493032;

  public static int dialog_input_text_view = 2131493033;

  public static int dialog_list_view = 2131493034;

  public static int dialog_ok = 2131493035;

  public static int dialog_tip_tx_view = 2131493036;

  public static int dialog_title = 2131493037;

  public static int dimensions = 2131493038;

  public static int direct = 2131493039;

  public static int discon_relative = 2131493040;

  public static int dividing_line = 2131493041;

  public static int drawer_layout = 2131493042;

  public static int edit_query = 2131493043;

  /**
   * encode_failed and encode_succeeded, 2131493044 and 2131493045, come after edit_query and
   * before end only because of alphabetical order. They are not grouped with the decode ids above,
   * so their values are not a fixed distance from those ids.
   */
  public static int encode_failed = 2131493044;

  public static int encode_succeeded = 2131493045;

  /**
   * end here is the id 2131493046, not a Gravity or layout-direction constant such as Gravity.END.
   * The same holds for left, right, top, bottom, start and center further down. Handing one of
   * these fields to a method that expects a gravity flag passes an unrelated bit pattern.
   */
  public static int end = 2131493046;

  public static int end_padder = 2131493047;

  public static int et = 2131493048;

  public static int et_nickname = 2131493049;

  public static int et_old_pw = 2131493050;

  public static int expand_activities_button = 2131493051;

  public static int expanded_menu = 2131493052;

  public static int file_image_view = 2131493053;

  public static int file_name = 2131493054;

  public static int fill = 2131493055;

  public static int fill_layout1 = 2131493056;

  public static int fill_layout2 = 2131493057;

  public static int fill_layout3 = 2131493058;

  public static int filled = 2131493059;

  public static int find_code = 2131493060;

  public static int find_code_new = 2131493061;

  public static int find_device_anim = 2131493062;

  public static int find_number = 2131493063;

  public static int find_number_new = 2131493064;

  public static int find_password = 2131493065;

  public static int fixed = 2131493066;

  public static int fl_scan = 2131493067;

  public static int fl_title = 2131493068;

  public static int fl_zxing_container = 2131493069;

  public static int foot_view_item_tv = 2131493070;

  public static int forever = 2131493071;

  public static int forget_password = 2131493072;

  public static int fragment_container = 2131493073;

  public static int get_auth_code = 2131493074;

  public static int get_auth_code_new = 2131493075;

  public static int get_bind_code = 2131493076;

  public static int ghost_view = 2131493077;

  /**
   * This id, like every value in the class, has 0x7F as its top byte, so it meets the rule of
   * View.setTag(int, Object) that a key must be an application resource id. An int without that
   * kind of top byte would be rejected by that method with an IllegalArgumentException.
   */
  public static int glide_custom_view_target_tag = 2131493078;

  /**
   * gone is 2131493079, not View.GONE, which is 8. Calling setVisibility with this field passes a
   * value that is not one of the visibility constants View.VISIBLE, View.INVISIBLE or View.GONE.
   * Use the View constants for visibility and this field only as an id.
   */
  public static int gone = 2131493079;

  public static int goto_send_btn = 2131493080;

  public static int group_add_device = 2131493081;

  public static int group_divider = 2131493082;

  public static int group_help = 2131493083;

  public static int group_quit = 2131493084;

  public static int head_click = 2131493085;

  public static int help = 2131493086;

  /**
   * home is 2131493087 in package 0x7F, distinct from the framework's android.R.id.home, 16908332
   * (0x0102002C). A menu-item check that compares an item id with this field will not match an
   * item that carries the framework id.
   */
  public static int home = 2131493087;

  public static int horizontalScrollView = 2131493088;

  public static int human_detect = 2131493089;

  public static int icon = 2131493090;

  public static int icon_discon = 2131493091;

  public static int icon_group = 2131493092;

  public static int icon_head = 2131493093;

  public static int icon_wifi_password = 2131493094;

  public static int icon_wifi_ssid = 2131493095;

  public static int icv = 2131493096;

  public static int id_info = 2131493097;

  public static int id_stickynavlayout_innerscrollview = 2131493098;

  public static int image = 2131493099;

  public static int image_no_device = 2131493100;

  public static int image_no_msg = 2131493101;

  public static int img0 = 2131493102;

  public static int img1 = 2131493103;

  public static int img2 = 2131493104;

  public static int imgQRcode = 2131493105;

  public static int img_add_device_success = 2131493106;

  public static int img_layout = 2131493107;

  public static int info = 2131493108;

  public static int input_share_phone_num = 2131493109;

  /**
   * invisible is 2131493110, not View.INVISIBLE, which is 4. Like gone and visible, it is only an
   * identifier and carries no visibility meaning in Java.
   */
  public static int invisible = 2131493110;

  public static int italic = 2131493111;

  public static int item_date = 2131493112;

  public static int item_number = 2131493113;

  public static int item_thumbnail = 2131493114;

  public static int item_thumbnail_video = 2131493115;

  public static int item_time = 2131493116;

  public static int item_time_layout = 2131493117;

  public static int item_touch_helper_previous_elevation = 2131493118;

  public static int item_type = 2131493119;

  public static int iv_album = 2131493120;

  public static int iv_bg = 2131493121;

  public static int iv_content = 2131493122;

  public static int iv_flash = 2131493123;

  public static int iv_item_bg = 2131493124;

  public static int iv_scan_line = 2131493125;

  /**
   * lLayout_content sorts after iv_scan_line and before labeled because uppercase L (76) is lower
   * than lowercase a (97). That character-code ordering is why its id, 2131493126, falls between
   * theirs.
   */
  public static int lLayout_content = 2131493126;

  public static int labeled = 2131493127;

  public static int largeLabel = 2131493128;

  public static int launch_product_query = 2131493129;

  public static int launch_wx_btn = 2131493130;

  public static int left = 2131493131;

  public static int leftBottom = 2131493132;

  public static int leftTop = 2131493133;

  public static int license = 2131493134;

  public static int line = 2131493135;

  public static int line1 = 2131493136;

  public static int line3 = 2131493137;

  public static int line_above = 2131493138;

  public static int line_below = 2131493139;

  public static int linearLayout3 = 2131493140;

  /**
   * list (2131493141) is a different value from the framework's android.R.id.list, 16908298. The
   * same holds for text, text2, icon, title, progress, checkbox, custom and message here: each
   * shares a name with a framework id but lives in package 0x7F.
   */
  public static int list = 2131493141;

  public static int listMode = 2131493142;

  public static int list_item = 2131493143;

  public static int ll_below = 2131493144;

  public static int ll_root = 2131493145;

  public static int ll_week = 2131493146;

  public static int load_cat_picture = 2131493147;

  public static int load_progress = 2131493148;

  public static int local_video_view_container = 2131493149;

  public static int local_video_view_container_layout = 2131493150;

  public static int login = 2131493151;

  public static int login_form = 2131493152;

  public static int login_form_view = 2131493153;

  public static int login_number = 2131493154;

  public static int login_password = 2131493155;

  public static int login_progress = 2131493156;

  public static int lv = 2131493157;

  public static int main_title = 2131493158;

  public static int make_QRcode = 2131493159;

  public static int masked = 2131493160;

  public static int media_actions = 2131493161;

  /**
   * message is 2131493162, or 0x7F0C012A: entry 0x12A is 298, its one-based place in the list. The
   * same arithmetic turns any entry position back into its int, which helps when a logged id must
   * be matched to a name.
   */
  public static int message = 2131493162;

  public static int message_date_arrow = 2131493163;

  public static int message_date_relative_layout = 2131493164;

  public static int message_date_text_view = 2131493165;

  public static int message_device_name = 2131493166;

  public static int message_device_name_relative_layout = 2131493167;

  public static int message_type_arrow = 2131493168;

  public static int message_type_relative_layout = 2131493169;

  public static int message_type_text_view = 2131493170;

  public static int mini = 2131493171;

  public static int mnCalendarVertical = 2131493172;

  public static int mnGestureView = 2131493173;

  public static int move_to_top = 2131493174;

  public static int msg_is_read = 2131493175;

  public static int mtrl_child_content_container = 2131493176;

  public static int mtrl_internal_children_alpha_tag = 2131493177;

  public static int multiply = 2131493178;

  public static int muti_btn_layout = 2131493179;

  public static int nav_about = 2131493180;

  public static int nav_add_device = 2131493181;

  public static int nav_clean = 2131493182;

  public static int nav_help = 2131493183;

  public static int nav_password = 2131493184;

  public static int nav_quit = 2131493185;

  public static int nav_scan = 2131493186;

  public static int nav_upload = 2131493187;

  public static int navigation = 2131493188;

  public static int navigation_header_container = 2131493189;

  public static int navigation_home = 2131493190;

  public static int navigation_notifications = 2131493191;

  public static int navigation_user = 2131493192;

  public static int nick_click = 2131493193;

  public static int nick_view = 2131493194;

  public static int no_device_img = 2131493195;

  public static int no_device_layout = 2131493196;

  public static int no_message_view = 2131493197;

  public static int no_message_view_text = 2131493198;

  /**
   * none and normal are ids like any other field here, at 2131493199 and 2131493200. Neither value
   * is zero, so code that treats 0 as no id will never confuse them with an absent id.
   */
  public static int none = 2131493199;

  public static int normal = 2131493200;

  public static int notification_background = 2131493201;

  public static int notification_main_column = 2131493202;

  public static int notification_main_column_container = 2131493203;

  public static int online_layout = 2131493204;

  public static int other_login_mode = 2131493205;

  public static int other_login_mode_layout = 2131493206;

  public static int outline = 2131493207;

  public static int outside_alarm_switch_button = 2131493208;

  public static int outside_alarm_switch_view = 2131493209;

  public static int packed = 2131493210;

  public static int parallax = 2131493211;

  public static int parent = 2131493212;

  public static int parentPanel = 2131493213;

  public static int parent_matrix = 2131493214;

  public static int password_form = 2131493215;

  public static int password_hide = 2131493216;

  public static int password_mode = 2131493217;

  public static int pb_loading = 2131493218;

  public static int percent = 2131493219;

  public static int phone_click = 2131493220;

  public static int phone_login_icon = 2131493221;

  public static int phone_login_text = 2131493222;

  public static int phone_number = 2131493223;

  public static int picture = 2131493224;

  public static int pin = 2131493225;

  public static int play_cat_picture = 2131493226;

  public static int play_cat_picture_text = 2131493227;

  public static int play_time_text = 2131493228;

  public static int preview_view = 2131493229;

  public static int progress = 2131493230;

  public static int progress_circular = 2131493231;

  public static int progress_horizontal = 2131493232;

  public static int progress_message = 2131493233;

  public static int progress_number = 2131493234;

  public static int progress_percent = 2131493235;

  public static int progressbar = 2131493236;

  public static int protocol_layout = 2131493237;

  public static int pwd_login_text = 2131493238;

  public static int qr_code = 2131493239;

  public static int qr_image = 2131493240;

  public static int qrcode_mode = 2131493241;

  public static int query_bind_page = 2131493242;

  public static int query_device_ap_list_page = 2131493243;

  public static int query_device_ap_list_title = 2131493244;

  public static int query_title = 2131493245;

  public static int quit = 2131493246;

  public static int radio = 2131493247;

  public static int radioGroup = 2131493248;

  public static int recy_list_device_ap = 2131493249;

  public static int recy_list_wifi = 2131493250;

  public static int recyclerViewCalendar = 2131493251;

  public static int recyclerViewCalendarMonth = 2131493252;

  public static int recyclerViewItem = 2131493253;

  public static int refresh_qr_code = 2131493254;

  public static int refresh_wifi_list = 2131493255;

  public static int reg_btn = 2131493256;

  public static int register = 2131493257;

  public static int relative_auto_check_switch_view = 2131493258;

  public static int relative_outside_alarm_switch_view = 2131493259;

  public static int remove_device = 2131493260;

  public static int reset_device = 2131493261;

  public static int reset_password = 2131493262;

  public static int restart_preview = 2131493263;

  public static int result_tv = 2131493264;

  public static int return_scan_result = 2131493265;

  public static int right = 2131493266;

  public static int rightBottom = 2131493267;

  public static int rightTop = 2131493268;

  public static int right_btn = 2131493269;

  public static int right_icon = 2131493270;

  public static int right_side = 2131493271;

  public static int ring_light_switch_button = 2131493272;

  public static int ring_light_switch_view = 2131493273;

  public static int rl_old_pw = 2131493274;

  public static int rl_title_view = 2131493275;

  public static int root_view = 2131493276;

  /**
   * sLayout_content follows root_view and precedes save_image_matrix, again because uppercase L
   * sorts before lowercase a, giving it 2131493277.
   */
  public static int sLayout_content = 2131493277;

  public static int save_image_matrix = 2131493278;

  public static int save_non_transition_alpha = 2131493279;

  public static int save_scale_type = 2131493280;

  public static int save_setting = 2131493281;

  public static int save_share_user = 2131493282;

  public static int scan_qrcode_login_btn = 2131493283;

  public static int screen = 2131493284;

  public static int scrollIndicatorDown = 2131493285;

  public static int scrollIndicatorUp = 2131493286;

  public static int scrollView = 2131493287;

  public static int scrollable = 2131493288;

  public static int search_badge = 2131493289;

  public static int search_bar = 2131493290;

  public static int search_book_contents_failed = 2131493291;

  public static int search_book_contents_succeeded = 2131493292;

  public static int search_button = 2131493293;

  public static int search_close_btn = 2131493294;

  public static int search_edit_frame = 2131493295;

  public static int search_go_btn = 2131493296;

  public static int search_mag_icon = 2131493297;

  public static int search_plate = 2131493298;

  public static int search_src_text = 2131493299;

  public static int search_voice_btn = 2131493300;

  public static int secret = 2131493301;

  public static int see_old_pw = 2131493302;

  public static int see_password = 2131493303;

  /**
   * seek_bar is 2131493304 and seekbar is 2131493305, one apart. They name different ids, so a
   * layout using one spelling and code using the other will make findViewById return null.
   */
  public static int seek_bar = 2131493304;

  public static int seekbar = 2131493305;

  public static int select_device_ap_layout = 2131493306;

  public static int select_device_ap_title = 2131493307;

  public static int select_dialog_listview = 2131493308;

  public static int select_tag = 2131493309;

  public static int selected = 2131493310;

  public static int separate_line = 2131493311;

  public static int share_cat_picture = 2131493312;

  public static int share_device = 2131493313;

  public static int share_item_account_name = 2131493314;

  public static int share_item_head_icon = 2131493315;

  public static int share_item_nick_name = 2131493316;

  public static int share_number = 2131493317;

  public static int share_summary = 2131493318;

  public static int share_user_nick_name = 2131493319;

  public static int shareinfo_layout = 2131493320;

  public static int shortcut = 2131493321;

  public static int show_hide_wifi_list = 2131493322;

  public static int show_query_bind_img = 2131493323;

  public static int show_query_bind_text1 = 2131493324;

  public static int show_query_bind_text2 = 2131493325;

  public static int smallLabel = 2131493326;

  public static int snackbar_action = 2131493327;

  public static int snackbar_text = 2131493328;

  public static int spacer = 2131493329;

  public static int spinner_container = 2131493330;

  public static int spinner_container_space1 = 2131493331;

  public static int spinner_container_space2 = 2131493332;

  public static int spinner_item_device_name = 2131493333;

  public static int split_action_bar = 2131493334;

  public static int spread = 2131493335;

  public static int spread_inside = 2131493336;

  public static int src_atop = 2131493337;

  public static int src_in = 2131493338;

  public static int src_over = 2131493339;

  public static int standard = 2131493340;

  public static int start = 2131493341;

  public static int start_voice_call = 2131493342;

  public static int start_voice_call_layout = 2131493343;

  public static int status_bar_latest_event_content = 2131493344;

  public static int stickyContentView = 2131493345;

  public static int stickyHeadView = 2131493346;

  public static int stickyNavView = 2131493347;

  public static int stretch = 2131493348;

  public static int submenuarrow = 2131493349;

  public static int submit_area = 2131493350;

  public static int succeed = 2131493351;

  public static int sv = 2131493352;

  public static int swip_refresh_layout = 2131493353;

  public static int tabMode = 2131493354;

  public static int tack_picture = 2131493355;

  /**
   * tag_transition_group and the two tag_unhandled fields after it are ordinary id values,
   * 2131493356 to 2131493358. As app-package ids, any of them is an accepted key for
   * View.setTag(int, Object).
   */
  public static int tag_transition_group = 2131493356;

  public static int tag_unhandled_key_event_manager = 2131493357;

  public static int tag_unhandled_key_listeners = 2131493358;

  public static int text = 2131493359;

  public static int text2 = 2131493360;

  public static int textSpacerNoButtons = 2131493361;

  public static int textSpacerNoTitle = 2131493362;

  public static int text_input_password_toggle = 2131493363;

  public static int text_user_name = 2131493364;

  public static int text_view_spinner = 2131493365;

  public static int textinput_counter = 2131493366;

  public static int textinput_error = 2131493367;

  public static int textinput_helper_text = 2131493368;

  public static int time = 2131493369;

  public static int title = 2131493370;

  public static int titleDividerNoCustom = 2131493371;

  public static int title_layout = 2131493372;

  public static int title_template = 2131493373;

  public static int titletext = 2131493374;

  public static int toolbar = 2131493375;

  public static int toolbar_layout = 2131493376;

  public static int top = 2131493377;

  public static int topPanel = 2131493378;

  public static int total_time_text = 2131493379;

  public static int touch_outside = 2131493380;

  public static int transition_current_scene = 2131493381;

  public static int transition_layout_save = 2131493382;

  public static int transition_position = 2131493383;

  public static int transition_scene_layoutid_cache = 2131493384;

  public static int transition_transform = 2131493385;

  /**
   * tvDay (2131493386) sorts before tvDay_lunar and tv_calendar_title because uppercase D (68) is
   * below underscore (95). This is why the camel-case names come first within the tv group.
   */
  public static int tvDay = 2131493386;

  public static int tvDay_lunar = 2131493387;

  public static int tv_calendar_title = 2131493388;

  public static int tv_des = 2131493389;

  public static int tv_event = 2131493390;

  public static int tv_hint = 2131493391;

  public static int tv_invite_code = 2131493392;

  public static int tv_item_title = 2131493393;

  public static int tv_item_wifi_name = 2131493394;

  public static int tv_item_wifi_status = 2131493395;

  public static int tv_line1 = 2131493396;

  public static int tv_line2 = 2131493397;

  public static int tv_qr_code = 2131493398;

  public static int tv_small = 2131493399;

  public static int tv_title_week = 2131493400;

  /**
   * The seven week ids run from 2131493401 to 2131493407 without a gap, so tv_week_01 + i for i
   * from 0 to 6 covers all of them. Any loop written that way depends on no other name sorting
   * between tv_week_01 and tv_week_07.
   */
  public static int tv_week_01 = 2131493401;

  public static int tv_week_02 = 2131493402;

  public static int tv_week_03 = 2131493403;

  public static int tv_week_04 = 2131493404;

  public static int tv_week_05 = 2131493405;

  public static int tv_week_06 = 2131493406;

  public static int tv_week_07 = 2131493407;

  public static int txt_cancel = 2131493408;

  public static int txt_title = 2131493409;

  public static int uniform = 2131493410;

  public static int unlabeled = 2131493411;

  public static int up = 2131493412;

  public static int upload_device_logcat = 2131493413;

  public static int user_list = 2131493414;

  public static int user_share_list_view = 2131493415;

  public static int value = 2131493416;

  public static int verify_code = 2131493417;

  public static int version_image = 2131493418;

  public static int version_name = 2131493419;

  public static int video_view = 2131493420;

  public static int viewPagerCalendar = 2131493421;

  public static int view_animate_connect = 2131493422;

  public static int view_offset_helper = 2131493423;

  public static int view_video = 2131493424;

  public static int viewfinder_view = 2131493425;

  /**
   * visible is 2131493426, not View.VISIBLE, which is 0. Passing this field to setVisibility gives
   * a value outside the View visibility constants.
   */
  public static int visible = 2131493426;

  public static int voice_times = 2131493427;

  public static int web_view = 2131493428;

  public static int wei_chat_bind_status = 2131493429;

  public static int wei_chat_click = 2131493430;

  public static int weichat_login_icon = 2131493431;

  public static int weichat_login_text = 2131493432;

  public static int wifiDialogCancel = 2131493433;

  public static int wifiDialogCertain = 2131493434;

  public static int wifiDialogPsw = 2131493435;

  public static int wifi_password = 2131493436;

  public static int wifi_signal = 2131493437;

  public static int wifi_ssid = 2131493438;

  public static int wrap = 2131493439;

  public static int wrap_content = 2131493440;

  public static int wx_share_picture = 2131493441;

  /**
   * The yd_MCU and yd_WiFi fields come before yd_device because uppercase M (77) and W (87) sort
   * below lowercase d (100). The whole yd group spans 2131493442 to 2131493462.
   */
  public static int yd_MCU_version_code = 2131493442;

  public static int yd_MCU_version_code_value = 2131493443;

  public static int yd_WiFi_version_code = 2131493444;

  public static int yd_WiFi_version_code_value = 2131493445;

  public static int yd_device_version_code = 2131493446;

  public static int yd_device_version_code_value = 2131493447;

  public static int yd_face_filter = 2131493448;

  public static int yd_face_filter_value = 2131493449;

  public static int yd_face_filter_view = 2131493450;

  public static int yd_mac_addr = 2131493451;

  public static int yd_mac_addr_value = 2131493452;

  public static int yd_share_name_content = 2131493453;

  public static int yd_share_name_layout = 2131493454;

  public static int yd_share_name_title = 2131493455;

  public static int yd_share_phone_num_content = 2131493456;

  public static int yd_share_phone_num_layout = 2131493457;

  public static int yd_share_phone_num_title = 2131493458;

  public static int yd_sn_num = 2131493459;

  public static int yd_sn_num_value = 2131493460;

  public static int yd_stay_button = 2131493461;

  /**
   * This last id is 2131493462, or 0x7F0C0256. Entry 0x256 is 598, which matches the number of
   * fields, so the entries run from 1 to 598 with no gaps and no repeats.
   */
  public static int yd_stay_view = 2131493462;
}
