/*
 * Gives names to fixed int values, grouped into two static nested holders, one for drawable
 * entries and one for string entries, so callers can write a named constant instead of a bare
 * number. Each member is a public static final int initialized with a literal, which makes it a
 * compile-time constant that the compiler copies into every class that reads it; a changed value
 * reaches callers only after they are recompiled. Within each holder the names run in
 * character-code order and the values rise by exactly one per entry with no gaps. The string range
 * starts above the drawable range, so no value appears twice.
 */
package com.solranor.fsfbase;

/**
 * Carries no fields or methods of its own. Every lookup goes through one of the two nested holders
 * by qualified name, for example ResourceIds.DrawableIds.icon_trash, and none of them needs an
 * instance of this class.
 */
public final class ResourceIds {


    /**
     * Declares 227 constants running from 2131165190 to 2131165416. The difference is 226, and
     * adding one for the first entry gives 227, the number of declarations, so the run has no gaps
     * and no repeats. Reading one of these constants does not trigger initialization of this
     * class, because the language treats access to a constant variable as a copied value rather
     * than a field load.
     */
    public static final class DrawableIds {
        /**
         * Smallest drawable value. Since numbering is consecutive, any entry here equals
         * 2131165190 plus its zero-based position in the list.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
        public static final int abc_action_bar_item_background_material = 2131165191;
        public static final int abc_btn_borderless_material = 2131165192;
        /**
         * abc_btn_check_material precedes the abc_btn_check_to_on_ names because, after the shared
         * abc_btn_check_, the next letters are 'm' and 't'. The same rule places
         * abc_btn_colored_material at 2131165196 only after all three, since 'h' is below 'o'.
         */
        public static final int abc_btn_check_material = 2131165193;
        /**
         * The suffixes _000 and _015 are compared character by character. At the first place they
         * differ, '0' (48) is below '1' (49), so _000 takes 2131165194 and _015 takes 2131165195.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;
        public static final int abc_btn_colored_material = 2131165196;
        public static final int abc_btn_default_mtrl_shape = 2131165197;
        public static final int abc_btn_radio_material = 2131165198;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;
        /**
         * Digit runs of equal length keep character order and numeric order aligned. 00001 and
         * 00012 first differ at their fourth character, '0' against '1', which gives 2131165201
         * and then 2131165202.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;
        public static final int abc_cab_background_internal_bg = 2131165203;
        public static final int abc_cab_background_top_material = 2131165204;
        public static final int abc_cab_background_top_mtrl_alpha = 2131165205;
        public static final int abc_control_background_material = 2131165206;
        public static final int abc_dialog_material_background = 2131165207;
        public static final int abc_edit_text_material = 2131165208;
        public static final int abc_ic_ab_back_material = 2131165209;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;
        public static final int abc_ic_clear_material = 2131165211;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;
        public static final int abc_ic_go_search_api_material = 2131165213;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;
        public static final int abc_ic_menu_overflow_material = 2131165216;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;
        public static final int abc_ic_search_api_material = 2131165220;
        public static final int abc_ic_star_black_16dp = 2131165221;
        public static final int abc_ic_star_black_36dp = 2131165222;
        public static final int abc_ic_star_black_48dp = 2131165223;
        public static final int abc_ic_star_half_black_16dp = 2131165224;
        public static final int abc_ic_star_half_black_36dp = 2131165225;
        public static final int abc_ic_star_half_black_48dp = 2131165226;
        public static final int abc_ic_voice_search_api_material = 2131165227;
        public static final int abc_item_background_holo_dark = 2131165228;
        public static final int abc_item_background_holo_light = 2131165229;
        public static final int abc_list_divider_mtrl_alpha = 2131165230;
        public static final int abc_list_focused_holo = 2131165231;
        public static final int abc_list_longpressed_holo = 2131165232;
        public static final int abc_list_pressed_holo_dark = 2131165233;
        public static final int abc_list_pressed_holo_light = 2131165234;
        /**
         * The three abc_list_selector_ groups follow background_transition, disabled and holo in
         * letter order, and each lists _dark before _light, so the six names take 2131165235
         * through 2131165240.
         */
        public static final int abc_list_selector_background_transition_holo_dark = 2131165235;
        public static final int abc_list_selector_background_transition_holo_light = 2131165236;
        public static final int abc_list_selector_disabled_holo_dark = 2131165237;
        public static final int abc_list_selector_disabled_holo_light = 2131165238;
        public static final int abc_list_selector_holo_dark = 2131165239;
        public static final int abc_list_selector_holo_light = 2131165240;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165241;
        public static final int abc_popup_background_mtrl_mult = 2131165242;
        public static final int abc_ratingbar_indicator_material = 2131165243;
        public static final int abc_ratingbar_material = 2131165244;
        public static final int abc_ratingbar_small_material = 2131165245;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165246;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165247;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165248;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131165249;
        public static final int abc_scrubber_track_mtrl_alpha = 2131165250;
        public static final int abc_seekbar_thumb_material = 2131165251;
        public static final int abc_seekbar_tick_mark_material = 2131165252;
        public static final int abc_seekbar_track_material = 2131165253;
        public static final int abc_spinner_mtrl_am_alpha = 2131165254;
        public static final int abc_spinner_textfield_background_material = 2131165255;
        public static final int abc_switch_thumb_material = 2131165256;
        public static final int abc_switch_track_mtrl_alpha = 2131165257;
        public static final int abc_tab_indicator_material = 2131165258;
        public static final int abc_tab_indicator_mtrl_alpha = 2131165259;
        public static final int abc_text_cursor_material = 2131165260;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131165261;
        public static final int abc_text_select_handle_left_mtrl_light = 2131165262;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131165263;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131165264;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131165265;
        public static final int abc_text_select_handle_right_mtrl_light = 2131165266;
        /**
         * The abc_textfield_ names follow every abc_text_ name because '_' (95) is below 'f'
         * (102). So abc_textfield_activated_mtrl_alpha lands at 2131165267, right after the last
         * text-select handle at 2131165266.
         */
        public static final int abc_textfield_activated_mtrl_alpha = 2131165267;
        public static final int abc_textfield_default_mtrl_alpha = 2131165268;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165269;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131165270;
        public static final int abc_textfield_search_material = 2131165271;
        /**
         * Last of the 83 abc_ entries. They form one unbroken block from 2131165190 to 2131165272
         * because they share a prefix and sorting keeps shared prefixes together; 2131165272 minus
         * 2131165190 is 82, the zero-based position of this entry.
         */
        public static final int abc_vector_test = 2131165272;
        public static final int amor_fsf = 2131165273;
        public static final int amor_qpa = 2131165274;
        public static final int avd_hide_password = 2131165275;
        public static final int avd_show_password = 2131165276;
        public static final int background = 2131165277;
        public static final int border_call_student_name = 2131165278;
        public static final int bt_addguardian = 2131165279;
        public static final int bt_addtemporary = 2131165280;
        public static final int bt_call = 2131165281;
        public static final int bt_emergency = 2131165282;
        /**
         * StringIds also declares a field named bt_ok, with the value 2131624020 instead of
         * 2131165283. Only the nested class qualifier tells them apart, and both are plain ints,
         * so writing the wrong holder compiles and yields the other number.
         */
        public static final int bt_ok = 2131165283;
        public static final int card_call_students = 2131165284;
        public static final int circleindicator_select = 2131165285;
        public static final int circleindicator_unselect = 2131165286;
        public static final int common_full_open_on_phone = 2131165287;
        public static final int common_google_signin_btn_icon_dark = 2131165288;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165289;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165290;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165291;
        public static final int common_google_signin_btn_icon_disabled = 2131165292;
        public static final int common_google_signin_btn_icon_light = 2131165293;
        public static final int common_google_signin_btn_icon_light_focused = 2131165294;
        public static final int common_google_signin_btn_icon_light_normal = 2131165295;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165296;
        public static final int common_google_signin_btn_text_dark = 2131165297;
        public static final int common_google_signin_btn_text_dark_focused = 2131165298;
        public static final int common_google_signin_btn_text_dark_normal = 2131165299;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165300;
        public static final int common_google_signin_btn_text_disabled = 2131165301;
        public static final int common_google_signin_btn_text_light = 2131165302;
        public static final int common_google_signin_btn_text_light_focused = 2131165303;
        public static final int common_google_signin_btn_text_light_normal = 2131165304;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165305;
        public static final int design_bottom_navigation_item_background = 2131165306;
        public static final int design_fab_background = 2131165307;
        public static final int design_ic_visibility = 2131165308;
        public static final int design_ic_visibility_off = 2131165309;
        public static final int design_password_eye = 2131165310;
        public static final int design_snackbar_background = 2131165311;
        public static final int divider_background = 2131165312;
        public static final int ford_appicon = 2131165313;
        public static final int ford_chamafilho_icon = 2131165314;
        public static final int ford_graphic185 = 2131165315;
        public static final int ford_todosfilhos_icon = 2131165316;
        public static final int foto = 2131165317;
        public static final int fundoford = 2131165318;
        public static final int fundoford_lgford = 2131165319;
        public static final int fundoford_lgfsf = 2131165320;
        public static final int googleg_disabled_color_18 = 2131165321;
        public static final int googleg_standard_color_18 = 2131165322;
        /**
         * All ic_ names come before every icon_ and icone name because '_' (95) is below 'o'
         * (111). Inside ic_, ic_fingerprint_error and ic_fingerprint_success at 2131165327 and
         * 2131165328 precede ic_fp_40px at 2131165329, since 'i' is below 'p'.
         */
        public static final int ic_arrow_back_black_24dp = 2131165323;
        public static final int ic_clear_black_24dp = 2131165324;
        public static final int ic_clear_white_24dp = 2131165325;
        public static final int ic_done_white_24dp = 2131165326;
        public static final int ic_fingerprint_error = 2131165327;
        public static final int ic_fingerprint_success = 2131165328;
        public static final int ic_fp_40px = 2131165329;
        public static final int ic_history_black_24dp = 2131165330;
        public static final int ic_invert_colors_black_24dp = 2131165331;
        public static final int ic_keyboard_arrow_down_black_24dp = 2131165332;
        public static final int ic_keyboard_arrow_up_black_24dp = 2131165333;
        public static final int ic_launcher_background = 2131165334;
        public static final int ic_mic_black_24dp = 2131165335;
        public static final int ic_more_vert_black_24dp = 2131165336;
        public static final int ic_search_black_24dp = 2131165337;
        public static final int ic_settings_backup_restore_white_24dp = 2131165338;
        public static final int icon_call = 2131165339;
        public static final int icon_change_password = 2131165340;
        public static final int icon_contact = 2131165341;
        public static final int icon_guardians = 2131165342;
        public static final int icon_history = 2131165343;
        public static final int icon_info = 2131165344;
        public static final int icon_logout = 2131165345;
        public static final int icon_news = 2131165346;
        public static final int icon_refresh = 2131165347;
        public static final int icon_schedule = 2131165348;
        public static final int icon_school = 2131165349;
        public static final int icon_settings = 2131165350;
        public static final int icon_student_app = 2131165351;
        /**
         * StringIds has a field with this same name holding 2131624078. The two values differ by
         * 458726, and nothing but the qualifier decides which one a caller receives.
         */
        public static final int icon_trash = 2131165352;
        /**
         * icone at 2131165353 follows icon_trash because comparing 'icon_' with 'icone' puts '_'
         * (95) below 'e' (101). icone_notificacao then follows at 2131165354 as an extension of
         * icone.
         */
        public static final int icone = 2131165353;
        public static final int icone_notificacao = 2131165354;
        public static final int image_background_login = 2131165355;
        public static final int img_camera = 2131165356;
        public static final int line = 2131165357;
        public static final int logo_background = 2131165358;
        public static final int logo_tellme = 2131165359;
        public static final int navigation_empty_icon = 2131165360;
        public static final int notification_action_background = 2131165361;
        /**
         * notification_bg comes first because it is a prefix of the next five names.
         * notification_bg_low and notification_bg_normal each precede their own _normal or
         * _pressed forms, which puts the six background names at 2131165362 through 2131165367.
         */
        public static final int notification_bg = 2131165362;
        public static final int notification_bg_low = 2131165363;
        public static final int notification_bg_low_normal = 2131165364;
        public static final int notification_bg_low_pressed = 2131165365;
        public static final int notification_bg_normal = 2131165366;
        public static final int notification_bg_normal_pressed = 2131165367;
        public static final int notification_icon_background = 2131165368;
        public static final int notification_template_icon_bg = 2131165369;
        public static final int notification_template_icon_low_bg = 2131165370;
        public static final int notification_tile_bg = 2131165371;
        public static final int notify_panel_notification_icon_bg = 2131165372;
        public static final int oval_btn_selector = 2131165373;
        /**
         * pin precedes pin_bus because it is a prefix of it. ponto_mapa at 2131165376 follows both
         * because, at the second character, 'i' is below 'o'.
         */
        public static final int pin = 2131165374;
        public static final int pin_bus = 2131165375;
        public static final int ponto_mapa = 2131165376;
        public static final int popupparents = 2131165377;
        public static final int qr_code_generator_icon = 2131165378;
        public static final int qr_code_reader_icon = 2131165379;
        public static final int rect_btn_selector = 2131165380;
        /**
         * round_button_select at 2131165381 comes before rounded_edittext at 2131165382 because,
         * after the shared 'round', '_' (95) is below 'e' (101).
         */
        public static final int round_button_select = 2131165381;
        public static final int rounded_edittext = 2131165382;
        public static final int rounded_edittext_whitescreen = 2131165383;
        public static final int sb_icon_bus = 2131165384;
        public static final int sb_icon_driver_email = 2131165385;
        public static final int sb_icon_driver_name = 2131165386;
        public static final int sb_icon_driver_select = 2131165387;
        /**
         * sb_icon_driverpass and sb_icon_driverphone come after sb_icon_driver_email,
         * sb_icon_driver_name and sb_icon_driver_select. After the shared sb_icon_driver, the
         * characters '_' (95) and 'p' (112) decide, so they get 2131165388 and 2131165389.
         */
        public static final int sb_icon_driverpass = 2131165388;
        public static final int sb_icon_driverphone = 2131165389;
        public static final int sb_icon_edit = 2131165390;
        public static final int sb_icon_map = 2131165391;
        public static final int sb_icon_mappoint = 2131165392;
        public static final int sb_icon_nextpage = 2131165393;
        public static final int sb_icon_setting = 2131165394;
        public static final int sb_icon_temporary = 2131165395;
        /**
         * school_logo, school_logo_newsletter and school_logo_top take 2131165396 to 2131165398.
         * schoolbus_status_indicator follows at 2131165399 because '_' (95) is below 'b' (98).
         */
        public static final int school_logo = 2131165396;
        public static final int school_logo_newsletter = 2131165397;
        public static final int school_logo_top = 2131165398;
        public static final int schoolbus_status_indicator = 2131165399;
        public static final int seta_dir = 2131165400;
        public static final int seta_esq = 2131165401;
        public static final int socket_status_circle = 2131165402;
        public static final int suggestion_item_background = 2131165403;
        public static final int textview_cardview_shadown = 2131165404;
        public static final int toolbar_background = 2131165405;
        public static final int tooltip_frame_dark = 2131165406;
        public static final int tooltip_frame_light = 2131165407;
        /**
         * tutorial_1 through tutorial_8 take 2131165408 through 2131165415, so for these eight the
         * value equals 2131165407 plus the trailing digit. Single digits keep character order and
         * numeric order the same.
         */
        public static final int tutorial_1 = 2131165408;
        public static final int tutorial_2 = 2131165409;
        public static final int tutorial_3 = 2131165410;
        public static final int tutorial_4 = 2131165411;
        public static final int tutorial_5 = 2131165412;
        public static final int tutorial_6 = 2131165413;
        public static final int tutorial_7 = 2131165414;
        public static final int tutorial_8 = 2131165415;
        /**
         * Last and largest drawable value. The next value used in this file is StringIds.Aguarde
         * at 2131623936, a gap of 458520, so the two holders' ranges cannot overlap and any value
         * can be traced to exactly one holder.
         */
        public static final int white_radius = 2131165416;
    }

    public static final class StringIds {
        /**
         * Smallest string value. Any value from this file at or above 2131623936 belongs to this
         * holder, and any value below it belongs to DrawableIds.
         */
        public static final int Aguarde = 2131623936;
        public static final int Aluno = 2131623937;
        public static final int AskCameraPermissionText = 2131623938;
        public static final int AskLocationText = 2131623939;
        public static final int BemVindo = 2131623940;
        public static final int CallSchedule = 2131623941;
        /**
         * Chamar and Chamar_Filho hold 2131623942 and 2131623943, with the bare name first because
         * it is a prefix. ConnectionError follows at 2131623944 because 'h' is below 'o'.
         */
        public static final int Chamar = 2131623942;
        public static final int Chamar_Filho = 2131623943;
        public static final int ConnectionError = 2131623944;
        public static final int Crianca = 2131623945;
        public static final int Enviando_info = 2131623946;
        public static final int Escolher = 2131623947;
        public static final int Filho = 2131623948;
        public static final int Filho_Sem_Fila = 2131623949;
        public static final int Nenhum_selecionado = 2131623950;
        public static final int Or = 2131623951;
        public static final int PerguntaEscolhaFilho = 2131623952;
        /**
         * The 20 Speak_ names run from 2131623953 to 2131623972 as one block, decided by what
         * follows the prefix. For example, Speak_Enviando_Informacoes_Escola precedes
         * Speak_Erro_Escolha_Filho because 'n' is below 'r'.
         */
        public static final int Speak_BemVindo = 2131623953;
        public static final int Speak_Enviando_Informacoes_Escola = 2131623954;
        public static final int Speak_Erro_Escolha_Filho = 2131623955;
        public static final int Speak_Filho_Chamado_Sucesso = 2131623956;
        public static final int Speak_Filho_Chamado_Sucesso_Part1 = 2131623957;
        public static final int Speak_GetPosicaoGPS = 2131623958;
        public static final int Speak_Help_All = 2131623959;
        /**
         * The base name and its _Part1 and _Part2 forms get 2131623960, 2131623961 and 2131623962:
         * the bare name sorts first as a prefix, then '1' precedes '2'. They remain three
         * independent constants whose adjacency comes from the ordering alone.
         */
        public static final int Speak_Inserir_Codigo_Escola = 2131623960;
        public static final int Speak_Inserir_Codigo_Escola_Part1 = 2131623961;
        public static final int Speak_Inserir_Codigo_Escola_Part2 = 2131623962;
        public static final int Speak_LongeUnidadeEscolar = 2131623963;
        public static final int Speak_Realizar_Login = 2131623964;
        public static final int Speak_Realizar_Login_Part1 = 2131623965;
        public static final int Speak_Realizar_Login_Part2 = 2131623966;
        /**
         * Speak_Todos_Filhos_Chamados and its two parts, at 2131623967 to 2131623969, come before
         * the Speak_Todos_Filhos_Na_Fila trio because 'C' (67) is below 'N' (78).
         */
        public static final int Speak_Todos_Filhos_Chamados = 2131623967;
        public static final int Speak_Todos_Filhos_Chamados_Part1 = 2131623968;
        public static final int Speak_Todos_Filhos_Chamados_Part2 = 2131623969;
        public static final int Speak_Todos_Filhos_Na_Fila = 2131623970;
        public static final int Speak_Todos_Filhos_Na_Fila_Part1 = 2131623971;
        public static final int Speak_Todos_Filhos_Na_Fila_Part2 = 2131623972;
        /**
         * Last uppercase-initial entry, at 2131623973. The next entry,
         * abc_action_bar_home_description, gets 2131623974 because 'a' (97) comes after every
         * uppercase letter (65 to 90).
         */
        public static final int Todos = 2131623973;
        /**
         * First of 29 abc_ string entries, which fill 2131623974 through 2131624002.
         * activityTellME follows at 2131624003 because 'b' is below 'c'.
         */
        public static final int abc_action_bar_home_description = 2131623974;
        public static final int abc_action_bar_up_description = 2131623975;
        public static final int abc_action_menu_overflow_description = 2131623976;
        public static final int abc_action_mode_done = 2131623977;
        public static final int abc_activity_chooser_view_see_all = 2131623978;
        public static final int abc_activitychooserview_choose_application = 2131623979;
        public static final int abc_capital_off = 2131623980;
        public static final int abc_capital_on = 2131623981;
        /**
         * The twelve font family names differ only after abc_font_family_. body_1 and body_2
         * precede button because 'o' ties and then 'd' is below 'u', and display_1 through
         * display_4 keep digit order.
         */
        public static final int abc_font_family_body_1_material = 2131623982;
        public static final int abc_font_family_body_2_material = 2131623983;
        public static final int abc_font_family_button_material = 2131623984;
        public static final int abc_font_family_caption_material = 2131623985;
        public static final int abc_font_family_display_1_material = 2131623986;
        public static final int abc_font_family_display_2_material = 2131623987;
        public static final int abc_font_family_display_3_material = 2131623988;
        public static final int abc_font_family_display_4_material = 2131623989;
        public static final int abc_font_family_headline_material = 2131623990;
        public static final int abc_font_family_menu_material = 2131623991;
        public static final int abc_font_family_subhead_material = 2131623992;
        public static final int abc_font_family_title_material = 2131623993;
        public static final int abc_search_hint = 2131623994;
        public static final int abc_searchview_description_clear = 2131623995;
        public static final int abc_searchview_description_query = 2131623996;
        public static final int abc_searchview_description_search = 2131623997;
        public static final int abc_searchview_description_submit = 2131623998;
        public static final int abc_searchview_description_voice = 2131623999;
        public static final int abc_shareactionprovider_share_with = 2131624000;
        public static final int abc_shareactionprovider_share_with_application = 2131624001;
        public static final int abc_toolbar_collapse_description = 2131624002;
        public static final int activityTellME = 2131624003;
        public static final int addGuardian_titleScreen = 2131624004;
        public static final int app_name = 2131624005;
        public static final int appbar_scrolling_view_behavior = 2131624006;
        public static final int authorization_disclaimer = 2131624007;
        public static final int barTitle_StudentStops = 2131624008;
        public static final int barTitle_Travels = 2131624009;
        public static final int bottom_sheet_behavior = 2131624010;
        /**
         * The bt_ entries with a capital after the prefix take 2131624011 through 2131624014:
         * bt_CallDriver, bt_ChooseDriver, bt_MailDriver and bt_OK. bt_agree comes after them at
         * 2131624015 because capitals sort below lowercase letters.
         */
        public static final int bt_CallDriver = 2131624011;
        public static final int bt_ChooseDriver = 2131624012;
        public static final int bt_MailDriver = 2131624013;
        /**
         * Java names are case-sensitive, so bt_OK (2131624014) and bt_ok (2131624020) are two
         * separate constants six apart. Getting the case wrong still compiles and silently selects
         * the other entry.
         */
        public static final int bt_OK = 2131624014;
        public static final int bt_agree = 2131624015;
        public static final int bt_beInTouch = 2131624016;
        public static final int bt_close = 2131624017;
        public static final int bt_next = 2131624018;
        public static final int bt_no = 2131624019;
        /**
         * DrawableIds also declares bt_ok, with the value 2131165283. Which of the two a caller
         * gets depends only on the holder named in front of it.
         */
        public static final int bt_ok = 2131624020;
        public static final int bt_register = 2131624021;
        public static final int bt_seeOnMap = 2131624022;
        public static final int bt_send = 2131624023;
        public static final int bt_yes = 2131624024;
        /**
         * buttonPopup_CloseChangePass at 2131624025 follows every bt_ name because 't' is below
         * 'u' at the second character.
         */
        public static final int buttonPopup_CloseChangePass = 2131624025;
        public static final int buttonPopup_OKChangePass = 2131624026;
        public static final int character_counter_pattern = 2131624027;
        public static final int com_crashlytics_android_build_id = 2131624028;
        /**
         * The fifteen entries from here to 2131624043 share one long prefix, so only their tails
         * decide the order. update_title precedes updating_text because, after the shared 'updat',
         * the letters 'e' and 'i' decide.
         */
        public static final int common_google_play_services_enable_button = 2131624029;
        public static final int common_google_play_services_enable_text = 2131624030;
        public static final int common_google_play_services_enable_title = 2131624031;
        public static final int common_google_play_services_install_button = 2131624032;
        public static final int common_google_play_services_install_text = 2131624033;
        public static final int common_google_play_services_install_title = 2131624034;
        public static final int common_google_play_services_notification_channel_name = 2131624035;
        public static final int common_google_play_services_notification_ticker = 2131624036;
        public static final int common_google_play_services_unknown_issue = 2131624037;
        public static final int common_google_play_services_unsupported_text = 2131624038;
        public static final int common_google_play_services_update_button = 2131624039;
        public static final int common_google_play_services_update_text = 2131624040;
        public static final int common_google_play_services_update_title = 2131624041;
        public static final int common_google_play_services_updating_text = 2131624042;
        public static final int common_google_play_services_wear_update_text = 2131624043;
        public static final int common_open_on_phone = 2131624044;
        public static final int common_signin_button_text = 2131624045;
        public static final int common_signin_button_text_long = 2131624046;
        /**
         * Like every entry in this holder, this is only an int identifier, and the text it
         * identifies is not in this class. Editing 2131624047 here changes which entry callers
         * refer to, not that entry's content.
         */
        public static final int default_web_client_id = 2131624047;
        public static final int description_fingerprint_icon = 2131624048;
        public static final int email_contact = 2131624049;
        public static final int email_error = 2131624050;
        public static final int email_subject = 2131624051;
        public static final int error_noPhotoChosed = 2131624052;
        public static final int fcm_fallback_notification_channel_label = 2131624053;
        public static final int filhos = 2131624054;
        public static final int fingerprint_Auth_description = 2131624055;
        public static final int fingerprint_Login_description = 2131624056;
        public static final int fingerprint_conection_error = 2131624057;
        public static final int fingerprint_hint = 2131624058;
        public static final int fingerprint_not_recognized = 2131624059;
        public static final int fingerprint_success = 2131624060;
        public static final int firebase_database_url = 2131624061;
        public static final int ga_trackingId = 2131624062;
        public static final int gamification_share_Text = 2131624063;
        public static final int gcm_defaultSenderId = 2131624064;
        public static final int google_api_key = 2131624065;
        public static final int google_app_id = 2131624066;
        public static final int google_crash_reporting_api_key = 2131624067;
        public static final int google_storage_bucket = 2131624068;
        /**
         * The eleven icon_ string names occupy 2131624069 through 2131624079. icon_eye at
         * 2131624073 is a prefix of icon_eye_closed, so the shorter name takes the lower value.
         */
        public static final int icon_add_item = 2131624069;
        public static final int icon_check = 2131624070;
        public static final int icon_checkbox_checked = 2131624071;
        public static final int icon_email = 2131624072;
        public static final int icon_eye = 2131624073;
        public static final int icon_eye_closed = 2131624074;
        public static final int icon_lock = 2131624075;
        public static final int icon_password = 2131624076;
        public static final int icon_share = 2131624077;
        public static final int icon_trash = 2131624078;
        public static final int icon_user = 2131624079;
        public static final int idProjeto = 2131624080;
        public static final int lane_confirm_call_student_body = 2131624081;
        public static final int lane_confirm_call_student_title = 2131624082;
        public static final int lane_termsAndUse_agree = 2131624083;
        public static final int lane_termsAndUse_agreefull = 2131624084;
        public static final int lane_termsAndUse_popupContent = 2131624085;
        public static final int lane_termsAndUse_readTerms = 2131624086;
        public static final int lane_termsAndUse_title = 2131624087;
        /**
         * lane_termsAndUser_content differs from the lane_termsAndUse_ names by one letter. It
         * sorts after all of them because 'r' (114) is above '_' (95), so it lands at 2131624088
         * after lane_termsAndUse_title.
         */
        public static final int lane_termsAndUser_content = 2131624088;
        public static final int lockScreen = 2131624089;
        public static final int login_changeEmail = 2131624090;
        /**
         * login_changeSMS at 2131624091 precedes login_changeSchool at 2131624092 because, after
         * the shared 'changeS', 'M' (77) is below 'c' (99).
         */
        public static final int login_changeSMS = 2131624091;
        public static final int login_changeSchool = 2131624092;
        public static final int login_enterWithEmail = 2131624093;
        public static final int login_enterWithPhone = 2131624094;
        public static final int login_fillCode = 2131624095;
        public static final int login_fillPhone = 2131624096;
        public static final int login_phoneNotFound = 2131624097;
        public static final int login_phonePlaceholder = 2131624098;
        public static final int login_sendNewSMSCode = 2131624099;
        public static final int login_typeEmailCode = 2131624100;
        public static final int login_typeSMSCode = 2131624101;
        public static final int map_marker_alt = 2131624102;
        public static final int menu_authorizations = 2131624103;
        public static final int menu_changePassword = 2131624104;
        public static final int menu_contacts = 2131624105;
        public static final int menu_lane = 2131624106;
        public static final int menu_logout = 2131624107;
        public static final int menu_newsletter = 2131624108;
        public static final int menu_notice_record = 2131624109;
        public static final int menu_qrCodeGenerator = 2131624110;
        public static final int menu_qrCodeReader = 2131624111;
        public static final int menu_schedule = 2131624112;
        public static final int menu_school = 2131624113;
        public static final int menu_schoolBus = 2131624114;
        public static final int menu_settings = 2131624115;
        public static final int menu_studentApp = 2131624116;
        /**
         * menuitem_refresh at 2131624117 follows every menu_ name, the last being menu_studentApp
         * at 2131624116, because '_' (95) is below 'i' (105).
         */
        public static final int menuitem_refresh = 2131624117;
        public static final int msg_currentPasswordWrong = 2131624118;
        /**
         * msg_password6characters at 2131624119 precedes msg_passwordChanged at 2131624120 because
         * the digit '6' (54) is below 'C' (67).
         */
        public static final int msg_password6characters = 2131624119;
        public static final int msg_passwordChanged = 2131624120;
        public static final int msg_passwordConfirmNotEqual = 2131624121;
        public static final int navigation_drawer_close = 2131624122;
        public static final int navigation_drawer_open = 2131624123;
        /**
         * notification_with_schedule gets 2131624124 and notification_without_schedule gets
         * 2131624125, because 'with_' compared with 'witho' puts '_' (95) below 'o' (111).
         */
        public static final int notification_with_schedule = 2131624124;
        public static final int notification_without_schedule = 2131624125;
        public static final int password_toggle_content_description = 2131624126;
        public static final int path_password_eye = 2131624127;
        public static final int path_password_eye_mask_strike_through = 2131624128;
        public static final int path_password_eye_mask_visible = 2131624129;
        public static final int path_password_strike_through = 2131624130;
        public static final int project_id = 2131624131;
        public static final int qrCodeGenerator_connection_error = 2131624132;
        public static final int qrCodeGenerator_descriptionPage = 2131624133;
        public static final int qrCodeGenerator_titlePage = 2131624134;
        public static final int qrCodeGenerator_tryAgain = 2131624135;
        public static final int qrCodeReader_connection_error = 2131624136;
        public static final int qrCodeReader_connection_success = 2131624137;
        public static final int qrCodeReader_descriptionPage = 2131624138;
        public static final int qrCodeReader_error_read = 2131624139;
        public static final int qrCodeReader_titlePage = 2131624140;
        /**
         * schoolName at 2131624141 comes before school_code_text at 2131624142, and both come
         * before the schoolbus_ names from 2131624143. At the seventh character, 'N' (78), '_'
         * (95) and 'b' (98) decide.
         */
        public static final int schoolName = 2131624141;
        public static final int school_code_text = 2131624142;
        public static final int schoolbus_alertTitle_AddressWithoutInfo = 2131624143;
        public static final int schoolbus_alertTitle_chooseOneAddress = 2131624144;
        public static final int schoolbus_alertTitle_dragInfo = 2131624145;
        public static final int schoolbus_alertTitle_otherAddress = 2131624146;
        public static final int schoolbus_alertTitle_otherAddressMoreInfo = 2131624147;
        public static final int schoolbus_busstop_usedBy = 2131624148;
        public static final int schoolbus_chooseBusStopError = 2131624149;
        public static final int schoolbus_chooseDriver_addNewDriver = 2131624150;
        public static final int schoolbus_chooseDriver_notAvailable = 2131624151;
        public static final int schoolbus_chooseOneStudent = 2131624152;
        public static final int schoolbus_hint_busStopAddress = 2131624153;
        public static final int schoolbus_hint_busStopAddress_dropoff = 2131624154;
        public static final int schoolbus_hint_busStopAddress_pickup = 2131624155;
        public static final int schoolbus_hint_busStopName = 2131624156;
        /**
         * schoolbus_infoNotDefined and schoolbus_info_notDefined, at 2131624157 and 2131624163,
         * differ only in an underscore and one letter's case. They are distinct constants six
         * apart, and the capital N sorts before every info_ name.
         */
        public static final int schoolbus_infoNotDefined = 2131624157;
        public static final int schoolbus_info_checkBusStopAddress = 2131624158;
        public static final int schoolbus_info_checkBusStopAddressError = 2131624159;
        public static final int schoolbus_info_checkBusStopAddressNotFound = 2131624160;
        public static final int schoolbus_info_checkBusStopName = 2131624161;
        public static final int schoolbus_info_estimated = 2131624162;
        public static final int schoolbus_info_notDefined = 2131624163;
        public static final int schoolbus_no_travel1 = 2131624164;
        public static final int schoolbus_no_travel2 = 2131624165;
        public static final int schoolbus_no_travel3 = 2131624166;
        public static final int schoolbus_registerBoarding_confirmSkip = 2131624167;
        public static final int schoolbus_registerBoarding_info = 2131624168;
        public static final int schoolbus_registerDriver_carColorHint = 2131624169;
        public static final int schoolbus_registerDriver_carModelHint = 2131624170;
        public static final int schoolbus_registerDriver_carPlateHint = 2131624171;
        public static final int schoolbus_registerDriver_emailHint = 2131624172;
        public static final int schoolbus_registerDriver_emailNotCorrect = 2131624173;
        public static final int schoolbus_registerDriver_info = 2131624174;
        public static final int schoolbus_registerDriver_infoNotFill = 2131624175;
        public static final int schoolbus_registerDriver_nameHint = 2131624176;
        public static final int schoolbus_registerDriver_phoneHint = 2131624177;
        public static final int schoolbus_registerDropOff_confirmSkip = 2131624178;
        public static final int schoolbus_registerDropOff_info = 2131624179;
        public static final int schoolbus_registerDropOff_info_touch = 2131624180;
        public static final int schoolbus_registerDropOff_noBusStopSchoosed = 2131624181;
        public static final int schoolbus_search_chooseDriver = 2131624182;
        public static final int schoolbus_search_stopAndBuslines = 2131624183;
        public static final int schoolbus_setBusStop_currentLocation = 2131624184;
        public static final int schoolbus_setBusStop_useCurrentLocation = 2131624185;
        public static final int schoolbus_setting_student = 2131624186;
        public static final int schoolbus_studentStopCard_info_setSchoolBusInfo_part1 = 2131624187;
        public static final int schoolbus_studentStopCard_info_setSchoolBusInfo_part2 = 2131624188;
        public static final int schoolbus_studentStopCard_info_setSchoolBusInfo_part3 = 2131624189;
        public static final int schoolbus_studentStopCard_info_waitingDriverApproval = 2131624190;
        /**
         * schoolbus_studentStops_changePhone at 2131624191 follows the three studentStopCard parts
         * and the approval entry at 2131624187 to 2131624190, because 'C' (67) is below 's' (115).
         */
        public static final int schoolbus_studentStops_changePhone = 2131624191;
        public static final int schoolbus_studentStops_changePhone_Later = 2131624192;
        public static final int schoolbus_studentStops_guardianWithoutPhone = 2131624193;
        public static final int schoolbus_text_useSamePoint = 2131624194;
        public static final int schoolbus_titlePage_chooseDriver = 2131624195;
        public static final int schoolbus_titlePage_chooseStopGoing = 2131624196;
        public static final int schoolbus_titlePage_chooseStopReturn = 2131624197;
        public static final int schoolbus_titlePage_editChooseDriver = 2131624198;
        public static final int schoolbus_titlePage_registerDriver = 2131624199;
        public static final int schoolbus_titlePage_setBoardingBusStop = 2131624200;
        public static final int schoolbus_titlePage_setDropOffBusStop = 2131624201;
        /**
         * schoolbus_title_Boarding follows every schoolbus_titlePage_ name because 'P' (80) is
         * below '_' (95). That places it at 2131624202, right after
         * schoolbus_titlePage_setDropOffBusStop at 2131624201.
         */
        public static final int schoolbus_title_Boarding = 2131624202;
        public static final int schoolbus_title_dropoff = 2131624203;
        public static final int schoolbus_title_studentDontGoWithBus = 2131624204;
        public static final int schoolbus_travelStatus_Land = 2131624205;
        public static final int schoolbus_travelStatus_notBoard = 2131624206;
        public static final int schoolbus_travelStatus_onBoard = 2131624207;
        public static final int schoolbus_travelStatus_waitingBoarding = 2131624208;
        public static final int search_menu_title = 2131624209;
        public static final int setting_fingerPrintLogin = 2131624210;
        public static final int setting_fingerPrintLogin_allow = 2131624211;
        public static final int setting_fingerPrintLogin_dontAllow = 2131624212;
        public static final int sign_in = 2131624213;
        public static final int status_bar_notification_info_overflow = 2131624214;
        public static final int studentApp_confirm_delete = 2131624215;
        public static final int studentApp_headerInfo_first = 2131624216;
        public static final int studentApp_headerInfo_second = 2131624217;
        public static final int studentApp_status_noRegister = 2131624218;
        public static final int studentApp_status_register = 2131624219;
        public static final int studentApp_status_waitingRegister = 2131624220;
        public static final int studentApp_titlePage = 2131624221;
        /**
         * temporarias_titleEmail at 2131624222 precedes temporary_errorText at 2131624223 because,
         * after the shared 'temporar', 'i' is below 'y'.
         */
        public static final int temporarias_titleEmail = 2131624222;
        public static final int temporary_errorText = 2131624223;
        public static final int temporary_titleScreen = 2131624224;
        /**
         * title_boading at 2131624225 precedes title_boardingTime at 2131624226 because, after
         * 'boa', 'd' is below 'r'.
         */
        public static final int title_boading = 2131624225;
        public static final int title_boardingTime = 2131624226;
        public static final int title_confirmPassword = 2131624227;
        public static final int title_dropoffTime = 2131624228;
        public static final int title_extraInfo = 2131624229;
        public static final int title_land = 2131624230;
        public static final int title_newPassword = 2131624231;
        public static final int title_previousPassword = 2131624232;
        public static final int title_status = 2131624233;
        public static final int titleline_boarding = 2131624234;
        public static final int titleline_busline = 2131624235;
        public static final int titleline_car = 2131624236;
        public static final int titleline_color = 2131624237;
        public static final int titleline_driver = 2131624238;
        public static final int titleline_dropoff = 2131624239;
        public static final int titleline_lastUpdate = 2131624240;
        public static final int titleline_plate = 2131624241;
        public static final int titleline_stop = 2131624242;
        public static final int toast_allow_fence = 2131624243;
        public static final int toast_error_url_banner = 2131624244;
        public static final int toast_unchecked_fence = 2131624245;
        public static final int tutorial_back_button = 2131624246;
        /**
         * The six tutorial_edugo_message_ names come before the six tutorial_edugo_title_ names,
         * filling 2131624247 to 2131624258. The eight tutorial_message_ names then take 2131624259
         * to 2131624266, tutorial_next_button takes 2131624267, and the eight tutorial_title_
         * names take 2131624268 to 2131624275.
         */
        public static final int tutorial_edugo_message_1 = 2131624247;
        public static final int tutorial_edugo_message_2 = 2131624248;
        public static final int tutorial_edugo_message_3 = 2131624249;
        public static final int tutorial_edugo_message_4 = 2131624250;
        public static final int tutorial_edugo_message_5 = 2131624251;
        public static final int tutorial_edugo_message_6 = 2131624252;
        public static final int tutorial_edugo_title_1 = 2131624253;
        public static final int tutorial_edugo_title_2 = 2131624254;
        public static final int tutorial_edugo_title_3 = 2131624255;
        public static final int tutorial_edugo_title_4 = 2131624256;
        public static final int tutorial_edugo_title_5 = 2131624257;
        public static final int tutorial_edugo_title_6 = 2131624258;
        public static final int tutorial_message_1 = 2131624259;
        public static final int tutorial_message_2 = 2131624260;
        public static final int tutorial_message_3 = 2131624261;
        public static final int tutorial_message_4 = 2131624262;
        public static final int tutorial_message_5 = 2131624263;
        public static final int tutorial_message_6 = 2131624264;
        public static final int tutorial_message_7 = 2131624265;
        public static final int tutorial_message_8 = 2131624266;
        public static final int tutorial_next_button = 2131624267;
        public static final int tutorial_title_1 = 2131624268;
        public static final int tutorial_title_2 = 2131624269;
        public static final int tutorial_title_3 = 2131624270;
        public static final int tutorial_title_4 = 2131624271;
        public static final int tutorial_title_5 = 2131624272;
        public static final int tutorial_title_6 = 2131624273;
        public static final int tutorial_title_7 = 2131624274;
        public static final int tutorial_title_8 = 2131624275;
        public static final int tv_aboutSchoolCode = 2131624276;
        public static final int tv_allow_fence = 2131624277;
        public static final int tv_authorizations = 2131624278;
        /**
         * tv_call_all_students_button, tv_call_student_out_of_time and tv_call_students_button
         * take 2131624279 to 2131624281. The singular name with '_' (95) sorts before the plural
         * one with 's' (115).
         */
        public static final int tv_call_all_students_button = 2131624279;
        public static final int tv_call_student_out_of_time = 2131624280;
        public static final int tv_call_students_button = 2131624281;
        public static final int tv_cancel_button = 2131624282;
        public static final int tv_cant_grant_authorization = 2131624283;
        public static final int tv_cant_remove_authorization = 2131624284;
        public static final int tv_cant_remove_guardian = 2131624285;
        public static final int tv_cod_escola_sucesso = 2131624286;
        public static final int tv_contacts = 2131624287;
        public static final int tv_cpf = 2131624288;
        public static final int tv_desc_allow_fence = 2131624289;
        public static final int tv_descr_schedule = 2131624290;
        public static final int tv_doc = 2131624291;
        public static final int tv_driver_warning = 2131624292;
        public static final int tv_email = 2131624293;
        public static final int tv_email_invalid = 2131624294;
        public static final int tv_email_user = 2131624295;
        public static final int tv_erro_cod_escola = 2131624296;
        public static final int tv_erro_conectar = 2131624297;
        public static final int tv_erro_conectar_tentar_novamente = 2131624298;
        public static final int tv_erro_desconhecido = 2131624299;
        /**
         * tv_error_connectionGuardianDelete at 2131624300 follows every tv_erro_ name, the last
         * being tv_erro_desconhecido at 2131624299, because '_' (95) is below 'r' (114).
         */
        public static final int tv_error_connectionGuardianDelete = 2131624300;
        public static final int tv_error_oneGuardianEach = 2131624301;
        public static final int tv_far_school = 2131624302;
        public static final int tv_fechar_app = 2131624303;
        public static final int tv_fill_cpf = 2131624304;
        public static final int tv_fill_email = 2131624305;
        public static final int tv_fill_email_user = 2131624306;
        public static final int tv_fill_name = 2131624307;
        public static final int tv_fill_password = 2131624308;
        public static final int tv_fill_schoolCode = 2131624309;
        public static final int tv_forget_password = 2131624310;
        public static final int tv_friday = 2131624311;
        public static final int tv_guardian_already_student = 2131624312;
        public static final int tv_guardian_removed = 2131624313;
        public static final int tv_guardian_used_data = 2131624314;
        public static final int tv_guardian_without_student = 2131624315;
        public static final int tv_guardians_no_exceed = 2131624316;
        public static final int tv_hurry = 2131624317;
        public static final int tv_image_error = 2131624318;
        public static final int tv_individual_call_student_out_of_time = 2131624319;
        public static final int tv_individual_notcall_student_out_of_time = 2131624320;
        public static final int tv_individual_sent_success = 2131624321;
        public static final int tv_individual_student_already_lane = 2131624322;
        public static final int tv_insert_Photo = 2131624323;
        public static final int tv_list_students = 2131624324;
        public static final int tv_monday = 2131624325;
        public static final int tv_msg_token_error = 2131624326;
        public static final int tv_name = 2131624327;
        public static final int tv_new_password = 2131624328;
        public static final int tv_newsletter = 2131624329;
        public static final int tv_no_guardian = 2131624330;
        public static final int tv_no_localization_warning = 2131624331;
        public static final int tv_notice_record = 2131624332;
        public static final int tv_password = 2131624333;
        public static final int tv_photoGuardian_send_success = 2131624334;
        public static final int tv_photoGuardian_waiting_authorization = 2131624335;
        public static final int tv_register = 2131624336;
        public static final int tv_remove_authorization = 2131624337;
        public static final int tv_saturday = 2131624338;
        public static final int tv_schedule = 2131624339;
        public static final int tv_searchSchoolCode = 2131624340;
        public static final int tv_select_all_photos = 2131624341;
        public static final int tv_select_student = 2131624342;
        public static final int tv_send_all_students_success = 2131624343;
        public static final int tv_send_notice = 2131624344;
        public static final int tv_sendingLogs = 2131624345;
        public static final int tv_sent_success = 2131624346;
        public static final int tv_settings = 2131624347;
        public static final int tv_student_already_lane = 2131624348;
        public static final int tv_sunday = 2131624349;
        public static final int tv_thursday = 2131624350;
        public static final int tv_title_schedule = 2131624351;
        public static final int tv_tuesday = 2131624352;
        public static final int tv_unknown_error_tryagain = 2131624353;
        public static final int tv_user_already_exist = 2131624354;
        public static final int tv_user_not_found = 2131624355;
        public static final int tv_user_not_logged = 2131624356;
        public static final int tv_user_without_student = 2131624357;
        public static final int tv_version = 2131624358;
        public static final int tv_warning = 2131624359;
        public static final int tv_wednesday = 2131624360;
        public static final int tv_without_events = 2131624361;
        public static final int tv_without_events_list = 2131624362;
        public static final int tv_without_localization = 2131624363;
        public static final int tv_without_student = 2131624364;
        public static final int txt_Call_OutOfTime = 2131624365;
        public static final int txt_ChooseSchool_customBody = 2131624366;
        public static final int txt_ChooseSchool_liteBody = 2131624367;
        public static final int txt_ChooseSchool_title = 2131624368;
        public static final int txt_Details = 2131624369;
        public static final int txt_DownloadStoreButton = 2131624370;
        public static final int txt_Gallery_Open = 2131624371;
        /**
         * txt_PopupPictures_1 and txt_PopupPictures_3 take 2131624372 and 2131624373.
         * txt_Popup_Pictures_2 comes after them at 2131624374 because 'P' (80) is below '_' (95),
         * so the trailing digits do not set the order here.
         */
        public static final int txt_PopupPictures_1 = 2131624372;
        public static final int txt_PopupPictures_3 = 2131624373;
        public static final int txt_Popup_Pictures_2 = 2131624374;
        public static final int txt_TelaAddPicture = 2131624375;
        public static final int txt_TextForgetPass = 2131624376;
        public static final int txt_TextForgetPassURL = 2131624377;
        public static final int txt_addPicture_obs = 2131624378;
        public static final int txt_contactSchool = 2131624379;
        public static final int txt_contato = 2131624380;
        public static final int txt_escola = 2131624381;
        public static final int txt_individual_Call_OutOfTime = 2131624382;
        public static final int txt_individual_notice_School_arrive = 2131624383;
        public static final int txt_notice_School_arrive = 2131624384;
        public static final int txt_photoWaitingAuthorization = 2131624385;
        public static final int txt_scheduling_ConnectionError = 2131624386;
        public static final int txt_schoolInfo = 2131624387;
        public static final int txt_showTestSchoolOK = 2131624388;
        public static final int txt_tellme = 2131624389;
        public static final int txt_temporaryAuthorization = 2131624390;
        /**
         * url at 2131624391 is a prefix of urlScheme at 2131624392. use_password follows at
         * 2131624393 because, at the third character, 'l' is below 'e' is false but 'r' is below
         * 's' at the second character.
         */
        public static final int url = 2131624391;
        public static final int urlScheme = 2131624392;
        public static final int use_password = 2131624393;
        /**
         * Largest value in the file. 2131624394 is 15859253 below Integer.MAX_VALUE (2147483647),
         * so every constant here is a positive int.
         */
        public static final int version_reportSent = 2131624394;
    }
}
