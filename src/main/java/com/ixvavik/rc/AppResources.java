/*
 * Maps Android resource names to integer resource IDs, one nested holder class per resource kind:
 * animations, arrays, attributes, colors, dimensions, drawables, view IDs, layouts, menus,
 * mipmaps, strings, styles, styleables and XML files. Code elsewhere reads a field such as
 * AppResources.layout.activity_main and passes the number to an Android API, which resolves it
 * against the packaged resource table. Each field is a plain public static int, so the numbers are
 * fixed only by their initializers and every reader sees the same shared value. In this table the
 * value ranges of the holder classes do not overlap and rise in declaration order from anim to
 * xml. So a bare number alone shows which holder it came from.
 */
package com.ixvavik.rc;

/**
 * 资源ID访问类
 */
public final class AppResources {

    /**
     * The private constructor leaves AppResources with no instances, so it serves only as a
     * namespace for the nested holders. The nested classes are static and are initialized
     * separately by the JVM, each on its own first use. Reading AppResources.color.white therefore
     * runs only the color initializers, not those of layout or id.
     */
    private AppResources() {
    }

    /**
     * 动画资源
     */
    public static final class anim {
        /**
         * Like every holder here, anim is final with a private constructor, so it can be neither
         * subclassed nor instantiated. Its fields are reached only through the class name, for
         * example AppResources.anim.slide_up_in.
         */
        private anim() {
        }

        /**
         * The two animation IDs are adjacent numbers, 2130772049 and 2130772050. They are still
         * separate entries, and code that needs one must name that field rather than add or
         * subtract 1 from the other.
         */
        public static int slide_down_out = 2130772049;
        public static int slide_up_in = 2130772050;
    }

    /**
     * 数组资源
     */
    public static final class array {
        /**
         * The array holder sits numerically between anim and attr, from 2130903040 to 2130903044.
         * A value in that band read from a log or a debugger therefore points back to one of these
         * five fields.
         */
        private array() {
        }

        /**
         * These fields hold the IDs of array resources, not the arrays themselves. The contents
         * come from the resource table through calls such as Resources.getStringArray or
         * obtainTypedArray. A value that matches no packaged array makes those calls throw
         * Resources.NotFoundException instead of returning an empty array.
         */
        public static int consultant_default_answer = 2130903040;
        public static int consultant_default_ask = 2130903041;
        public static int consultant_describes = 2130903042;
        public static int consultant_heads = 2130903043;
        public static int consultant_texts = 2130903044;
    }

    /**
     * 属性资源
     */
    public static final class attr {
        /**
         * The attr values also appear, in the same order, inside styleable.BannerView further
         * down. Changing one number here without changing the matching array element would leave
         * the two tables disagreeing about the same attribute.
         */
        private attr() {
        }

        /**
         * banner_aspect_ratio is 2130968683, which equals BannerView[0]. The styleable index
         * BannerView_banner_aspect_ratio is left at the int default of 0 and so points at this
         * element.
         */
        public static int banner_aspect_ratio = 2130968683;
        public static int banner_auto_load = 2130968684;
        public static int banner_debug = 2130968686;
        /**
         * The attribute numbers are not contiguous: 2130968683, 2130968684, 2130968686 and
         * 2130968690. Code must use the field or the styleable index rather than count from
         * banner_aspect_ratio.
         */
        public static int banner_location = 2130968690;
    }

    /**
     * 颜色资源
     */
    public static final class color {
        /**
         * Each color field is a resource ID, not an ARGB value. An API that expects a color int,
         * such as View.setBackgroundColor or TextView.setTextColor(int), must get the result of
         * ContextCompat.getColor(context, id) or Resources.getColor. Passing the ID itself would
         * paint whatever colour the bits of 2131099673 happen to form.
         */
        private color() {
        }

        /**
         * accent (2131099673) and colorAccent (2131099735) are distinct IDs despite the similar
         * names. Switching a view from one to the other changes which resource is looked up, even
         * if the two resources happen to hold the same colour.
         */
        public static int accent = 2131099673;
        public static int assistant_background = 2131099678;
        public static int background = 2131099679;
        public static int background_color = 2131099680;
        public static int background_gray = 2131099683;
        public static int background_light = 2131099684;
        public static int black = 2131099687;
        public static int border_color = 2131099689;
        public static int border_color_selector = 2131099690;
        public static int bottom_nav_color = 2131099691;
        public static int bottom_nav_color_checked = 2131099692;
        public static int bottom_nav_color_unchecked = 2131099693;
        public static int bottom_nav_item_color = 2131099694;
        public static int bottom_nav_normal = 2131099695;
        public static int bottom_nav_selected = 2131099696;
        public static int bottom_nav_selector = 2131099697;
        public static int brand_card_background = 2131099698;
        public static int brand_card_border = 2131099699;
        public static int brand_card_selected = 2131099700;
        public static int brand_primary = 2131099701;
        public static int button_secondary_pressed = 2131099710;
        /**
         * The name c_EE993B reads like a hex colour, but the field holds the resource ID
         * 2131099711 like every other entry. The colour actually drawn is whatever the resource
         * table stores under that name, so the name proves nothing about it.
         */
        public static int c_EE993B = 2131099711;
        public static int card_active_background = 2131099714;
        public static int card_active_text = 2131099715;
        public static int card_background = 2131099716;
        public static int card_border = 2131099717;
        public static int card_border_light = 2131099718;
        public static int card_gradient_end = 2131099719;
        public static int card_gradient_start = 2131099720;
        public static int card_icon_background = 2131099721;
        public static int card_inactive_background = 2131099722;
        public static int card_inactive_text = 2131099723;
        public static int card_switch_off_background = 2131099724;
        public static int card_switch_on_background = 2131099725;
        public static int card_switch_thumb = 2131099726;
        public static int category_text_selected = 2131099731;
        public static int category_text_unselected = 2131099732;
        public static int chip_background_color = 2131099733;
        public static int chip_text_color = 2131099734;
        /**
         * colorAccent, colorPrimary and colorPrimaryDark keep their mixed-case names as Java
         * identifiers. Lookups in code must use exactly this casing, because colorPrimary and
         * primary are different fields with different numbers.
         */
        public static int colorAccent = 2131099735;
        /**
         * colorPrimary is 2131099736, primary is 2131100492 and primary_color is 2131100493. These
         * three IDs are unrelated in this table, so replacing one reference with another is a
         * change of resource and not a rename.
         */
        public static int colorPrimary = 2131099736;
        public static int colorPrimaryDark = 2131099737;
        public static int device_status_text_color = 2131099785;
        public static int divider_color = 2131099790;
        public static int error = 2131099792;
        public static int gradient_end = 2131099798;
        public static int gradient_reverse_end = 2131099799;
        public static int gradient_reverse_start = 2131099800;
        public static int gradient_start = 2131099801;
        public static int gray = 2131099802;
        public static int gray_333 = 2131099804;
        public static int gray_666 = 2131099805;
        public static int gray_999 = 2131099806;
        public static int gray_f5 = 2131099807;
        public static int ir_has_reaction_text_color = 2131099810;
        public static int ir_no_reaction_text_color = 2131099811;
        public static int letter_background = 2131099820;
        public static int light_gray = 2131099821;
        public static int login_button_text_color = 2131099822;
        /**
         * The numbers jump from login_button_text_color at 2131099822 to main_background_end at
         * 2131100258. IDs inside one holder are not a dense sequence, so no field's value can be
         * derived from its neighbour.
         */
        public static int main_background_end = 2131100258;
        public static int main_background_start = 2131100259;
        public static int mask_black_60 = 2131100260;
        public static int mastergo_background_gradient_end = 2131100261;
        public static int mastergo_background_gradient_start = 2131100262;
        public static int mastergo_ellipse_color = 2131100263;
        public static int mastergo_vector_color = 2131100264;
        /**
         * my_switch_back_color and my_switch_thumb_color (2131100484 and 2131100485) are separate
         * from switch_back_color and switch_thumb_color (2131100539 and 2131100540). Each pair
         * must be resolved on its own.
         */
        public static int my_switch_back_color = 2131100484;
        public static int my_switch_thumb_color = 2131100485;
        public static int partline = 2131100489;
        /**
         * primary (2131100492) and primary_color (2131100493) are consecutive numbers but two
         * separate resources. Adding 1 to one of them is not a way to reach the other.
         */
        public static int primary = 2131100492;
        public static int primary_color = 2131100493;
        public static int primary_dark = 2131100494;
        public static int primary_light = 2131100497;
        public static int primary_transparent = 2131100504;
        public static int purple_200 = 2131100506;
        public static int purple_500 = 2131100507;
        public static int purple_700 = 2131100508;
        /**
         * The rc_ group runs from rc_background at 2131100509 to rc_text_secondary at 2131100523.
         * Each field holds one fixed ID that must match the packaged resource table, or getColor
         * throws Resources.NotFoundException.
         */
        public static int rc_background = 2131100509;
        public static int rc_button = 2131100510;
        public static int rc_button_channel = 2131100511;
        public static int rc_button_disabled = 2131100512;
        public static int rc_button_menu = 2131100513;
        public static int rc_button_normal = 2131100514;
        public static int rc_button_power = 2131100515;
        public static int rc_button_text = 2131100516;
        public static int rc_button_volume = 2131100517;
        public static int rc_card_background = 2131100518;
        public static int rc_divider = 2131100519;
        public static int rc_text = 2131100520;
        public static int rc_text_hint = 2131100521;
        public static int rc_text_primary = 2131100522;
        public static int rc_text_secondary = 2131100523;
        public static int red = 2131100524;
        public static int second_color = 2131100527;
        public static int selector_ir_reaction_text_color = 2131100532;
        public static int separator_line = 2131100533;
        public static int sidebar_background = 2131100534;
        public static int success = 2131100538;
        public static int switch_back_color = 2131100539;
        public static int switch_thumb_color = 2131100540;
        public static int switch_thumb_off = 2131100547;
        public static int switch_track_color = 2131100548;
        public static int switch_track_off = 2131100549;
        public static int tabbar_background = 2131100550;
        public static int teal_200 = 2131100551;
        public static int teal_700 = 2131100552;
        public static int text_color_category = 2131100553;
        public static int text_hint = 2131100554;
        public static int text_price = 2131100555;
        /**
         * text_primary (2131100556) is a different entry from rc_text_primary (2131100522) and
         * from primary (2131100492). Views that resolve different ones can end up with different
         * colours even though the names overlap.
         */
        public static int text_primary = 2131100556;
        public static int text_primary_blue = 2131100557;
        public static int text_secondary = 2131100558;
        public static int text_tertiary = 2131100559;
        public static int third_color = 2131100560;
        public static int thumb_color_selector = 2131100561;
        public static int title_color = 2131100563;
        public static int toolbar_background_complaint = 2131100564;
        public static int toolbar_background_weather_city = 2131100565;
        public static int track_color_selector = 2131100568;
        /**
         * transparent is an ID like the others, 2131100569. ContextCompat.getColor must resolve it
         * before use, because passing 2131100569 straight to a colour setter is read as an opaque
         * ARGB value, not as transparency.
         */
        public static int transparent = 2131100569;
        public static int warning = 2131100644;
        public static int weather_first_item_background = 2131100645;
        /**
         * white and black are IDs as well (2131100646 and 2131099687). Android's own
         * android.graphics.Color.WHITE and Color.BLACK are colour values, so the two kinds of
         * number are not interchangeable.
         */
        public static int white = 2131100646;
        public static int yellow = 2131100647;
    }

    /**
     * 尺寸资源
     */
    public static final class dimen {
        /**
         * Dimension IDs range from 2131165266 to 2131166040 here. Each must be resolved through
         * Resources.getDimension (a float in pixels), getDimensionPixelSize (rounded, and at least
         * 1 for a nonzero size) or getDimensionPixelOffset (truncated) before it is used as a
         * size.
         */
        private dimen() {
        }

        /**
         * The bottom_nav_ dimensions come in one consecutive run, 2131165266 through 2131165271.
         * That run is part of how the table was laid out, and no code may rely on it.
         */
        public static int bottom_nav_bottom_padding = 2131165266;
        public static int bottom_nav_icon_size = 2131165267;
        public static int bottom_nav_icon_text_spacing = 2131165268;
        public static int bottom_nav_text_height = 2131165269;
        public static int bottom_nav_text_size = 2131165270;
        public static int bottom_nav_top_padding = 2131165271;
        public static int brand_card_corner = 2131165272;
        public static int brand_card_height = 2131165273;
        public static int brand_grid_spacing = 2131165274;
        public static int button_height = 2131165275;
        /**
         * card_corner_radius (2131165276) is a separate entry from corner_radius_large,
         * corner_radius_medium and corner_radius_small (2131165288 to 2131165290). Each has to be
         * resolved on its own.
         */
        public static int card_corner_radius = 2131165276;
        public static int corner_radius_large = 2131165288;
        public static int corner_radius_medium = 2131165289;
        public static int corner_radius_small = 2131165290;
        public static int default_margin = 2131165292;
        public static int default_padding = 2131165293;
        public static int device_card_height = 2131165342;
        public static int device_card_margin = 2131165343;
        public static int device_card_width = 2131165344;
        public static int device_icon_bg_size = 2131165345;
        public static int device_icon_margin_bottom = 2131165346;
        public static int device_icon_size = 2131165347;
        public static int device_type_card_height = 2131165348;
        public static int device_type_item_spacing = 2131165349;
        public static int image_size = 2131165362;
        public static int letter_hint_size = 2131165374;
        /**
         * After device_type_item_spacing at 2131165349, image_size follows at 2131165362. Then
         * come letter_hint_size at 2131165374 and scrim_visible_height_trigger at 2131166016,
         * another sign that IDs in one holder are not contiguous.
         */
        public static int scrim_visible_height_trigger = 2131166016;
        public static int search_box_corner_radius = 2131166017;
        public static int search_box_height = 2131166018;
        public static int sidebar_width = 2131166019;
        public static int spacing_large = 2131166021;
        public static int spacing_medium = 2131166022;
        public static int spacing_small = 2131166023;
        public static int spacing_tiny = 2131166024;
        public static int spacing_xlarge = 2131166025;
        /**
         * status_bar_height holds the ID 2131166026 of a dimension in the app's own resource
         * table. Resolving it returns whatever value that resource declares, not a measurement
         * taken from the running device.
         */
        public static int status_bar_height = 2131166026;
        public static int tag_height = 2131166032;
        public static int tag_padding_horizontal = 2131166033;
        public static int tag_radius = 2131166034;
        /**
         * getDimension on a text size ID returns pixels. A size obtained that way must go to
         * TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value), because setTextSize(float)
         * alone treats its argument as sp and would scale the pixels a second time.
         */
        public static int text_size_large = 2131166035;
        public static int text_size_medium = 2131166036;
        public static int text_size_small = 2131166037;
        public static int text_size_xlarge = 2131166038;
        public static int text_size_xxlarge = 2131166039;
        public static int toolbar_height = 2131166040;
    }

    /**
     * Drawable 资源
     */
    public static final class drawable {
        /**
         * Drawable IDs range from 2131230855 to 2131231382. They are resolved with
         * ContextCompat.getDrawable or set with setImageResource or setBackgroundResource, each of
         * which takes the ID directly.
         */
        private drawable() {
        }

        /**
         * banner_selector_point_white is the first drawable, at 2131230855. Holder classes are
         * separate namespaces, so a drawable and a mipmap or id may share a name and still carry
         * different numbers.
         */
        public static int banner_selector_point_white = 2131230855;
        public static int bg_ac_mode_button_normal = 2131230856;
        public static int bg_ac_mode_button_selected = 2131230857;
        public static int bg_add_city_button = 2131230858;
        public static int bg_add_photo = 2131230859;
        public static int bg_app_icon_rounded = 2131230860;
        public static int bg_avatar_with_border = 2131230861;
        public static int bg_base_dialog = 2131230862;
        public static int bg_bottom_navigation = 2131230863;
        public static int bg_bottom_sheet = 2131230864;
        public static int bg_button_blue_rounded = 2131230865;
        public static int bg_button_cancel = 2131230866;
        public static int bg_button_cancel_fan = 2131230867;
        public static int bg_button_confirm = 2131230868;
        public static int bg_button_delete = 2131230869;
        public static int bg_button_gray_rounded = 2131230870;
        public static int bg_button_logout = 2131230871;
        public static int bg_button_primary = 2131230872;
        public static int bg_button_primary_small_radius = 2131230873;
        public static int bg_button_secondary = 2131230874;
        public static int bg_button_vip = 2131230875;
        public static int bg_button_watch_video = 2131230876;
        /**
         * bg_card_active_material and bg_card_inactive_material are consecutive IDs, 2131230877
         * and 2131230878. Code that switches a card's background between states must name each
         * field and not step from one to the other.
         */
        public static int bg_card_active_material = 2131230877;
        public static int bg_card_inactive_material = 2131230878;
        public static int bg_category_selected = 2131230879;
        public static int bg_category_selector = 2131230880;
        public static int bg_circle_blue = 2131230881;
        public static int bg_circle_primary = 2131230882;
        public static int bg_city_item = 2131230883;
        public static int bg_complaint_card_6dp = 2131230884;
        public static int bg_dark_card = 2131230885;
        public static int bg_delete_button = 2131230886;
        public static int bg_delete_text_button = 2131230887;
        public static int bg_device_card_normal = 2131230888;
        public static int bg_device_card_selected = 2131230889;
        public static int bg_device_type_top = 2131230890;
        public static int bg_dialog_close_button = 2131230891;
        public static int bg_dialog_no_ir = 2131230892;
        public static int bg_dialog_reward_guide = 2131230893;
        public static int bg_dialog_rounded = 2131230894;
        public static int bg_edit_text = 2131230895;
        public static int bg_edit_text_large = 2131230896;
        public static int bg_error_circle = 2131230897;
        public static int bg_fan_mode_button_normal = 2131230898;
        public static int bg_fan_mode_button_selected = 2131230899;
        public static int bg_fan_timer_button_normal = 2131230900;
        public static int bg_fan_timer_button_selected = 2131230901;
        public static int bg_function_button_no_icon = 2131230902;
        public static int bg_get_code_button = 2131230903;
        public static int bg_help_link = 2131230904;
        public static int bg_home_gradient = 2131230905;
        public static int bg_input_field = 2131230906;
        public static int bg_ir_error_card = 2131230907;
        public static int bg_ir_reaction_button_normal = 2131230908;
        public static int bg_ir_reaction_button_pressed = 2131230909;
        public static int bg_letter_hint = 2131230910;
        public static int bg_loading_dialog = 2131230911;
        public static int bg_login_button = 2131230912;
        public static int bg_login_input = 2131230913;
        public static int bg_main_tip_gradient = 2131230914;
        /**
         * bg_mastergo_gradient (2131230915) is a drawable ID. The mastergo_ color fields
         * (2131100261 to 2131100264) live in color, so a view needs getColor for those and
         * getDrawable for this one.
         */
        public static int bg_mastergo_gradient = 2131230915;
        public static int bg_mode_button_selected = 2131230916;
        public static int bg_mode_panel = 2131230917;
        public static int bg_mode_select_button = 2131230918;
        public static int bg_mode_selector_container = 2131230919;
        public static int bg_more_function_button = 2131230920;
        public static int bg_my_page_card = 2131230921;
        public static int bg_permission_button_cancel = 2131230922;
        public static int bg_permission_button_cancel_small = 2131230923;
        public static int bg_permission_button_confirm = 2131230924;
        public static int bg_permission_button_confirm_large = 2131230925;
        public static int bg_permission_name_highlight = 2131230926;
        public static int bg_popular_brand_item = 2131230927;
        public static int bg_power_button = 2131230928;
        public static int bg_power_status_primary = 2131230929;
        public static int bg_power_status_secondary = 2131230930;
        public static int bg_profile_top = 2131230931;
        public static int bg_reward_dialog_gradient = 2131230932;
        public static int bg_reward_dialog_with_border = 2131230933;
        public static int bg_reward_skip_dialog_with_border = 2131230934;
        /**
         * bg_search_box is 2131230937, while the entry before it,
         * bg_reward_skip_dialog_with_border, is 2131230934. This is another gap that rules out
         * arithmetic on neighbouring IDs.
         */
        public static int bg_search_box = 2131230937;
        public static int bg_segment_button_selected = 2131230938;
        public static int bg_segment_button_selected_left = 2131230939;
        public static int bg_segment_container = 2131230940;
        public static int bg_sidebar = 2131230941;
        public static int bg_splash_gradient = 2131230942;
        public static int bg_survey_input = 2131230943;
        public static int bg_switch_track_off = 2131230944;
        public static int bg_switch_track_on = 2131230945;
        public static int bg_tip = 2131230946;
        public static int bg_tip_left = 2131230947;
        public static int bg_toast_center = 2131230948;
        public static int bg_tv_channel_button = 2131230949;
        public static int bg_tv_channel_control = 2131230950;
        public static int bg_tv_function_button = 2131230951;
        public static int bg_tv_function_button_disabled = 2131230952;
        public static int bg_tv_function_button_enabled = 2131230953;
        public static int bg_tv_volume_button = 2131230954;
        public static int bg_tv_volume_control = 2131230955;
        public static int bg_vip_button = 2131230956;
        public static int bg_vip_tag = 2131230957;
        public static int bg_weather_city_card = 2131230958;
        public static int bg_weather_city_card_selected = 2131230959;
        public static int bg_weather_city_gradient = 2131230960;
        public static int bg_weather_city_gradient_selected = 2131230961;
        public static int bg_white_card = 2131230962;
        /**
         * chat_bubble_ai and chat_bubble_user are adjacent IDs (2131230984 and 2131230985) but
         * name two separate drawables. Code choosing a bubble by message side must select the
         * field explicitly.
         */
        public static int chat_bubble_ai = 2131230984;
        public static int chat_bubble_user = 2131230985;
        public static int checkbox_selector = 2131230986;
        public static int gradient_ffece3_white_r14 = 2131231009;
        /**
         * drawable.ic_ac is 2131231010, while mipmap.ic_ac is 2131689519. The same short name in
         * two holders gives two different images, so the holder must be stated whenever the name
         * is written.
         */
        public static int ic_ac = 2131231010;
        public static int ic_ac_large = 2131231011;
        public static int ic_add = 2131231012;
        public static int ic_add_photo = 2131231013;
        public static int ic_alipay = 2131231014;
        public static int ic_arrow_right = 2131231016;
        public static int ic_arrow_right_red = 2131231017;
        public static int ic_assistant_selector = 2131231018;
        /**
         * ic_back is defined in both drawable (2131231019) and mipmap (2131689546). The same holds
         * for ic_arrow_right, ic_location, ic_minus, ic_plus, ic_settings, ic_timer and ic_tv. An
         * import or copy that drops the holder name can silently switch to the other image.
         */
        public static int ic_back = 2131231019;
        public static int ic_bedroom = 2131231020;
        public static int ic_check_circle_green_24dp = 2131231027;
        public static int ic_company = 2131231030;
        public static int ic_device = 2131231031;
        public static int ic_dining_room = 2131231032;
        public static int ic_document = 2131231033;
        public static int ic_error_close = 2131231034;
        public static int ic_favorite = 2131231035;
        public static int ic_home = 2131231036;
        public static int ic_info = 2131231037;
        public static int ic_living_room = 2131231040;
        public static int ic_location = 2131231041;
        public static int ic_message_black_24dp = 2131231053;
        public static int ic_minus = 2131231054;
        public static int ic_other = 2131231059;
        public static int ic_phone_android_black_24dp = 2131231060;
        public static int ic_plus = 2131231061;
        /**
         * ic_point_trans_4_4 and ic_point_white_4_4 are consecutive (2131231062 and 2131231063).
         * The trailing digits are part of the names and play no role in the ID values.
         */
        public static int ic_point_trans_4_4 = 2131231062;
        public static int ic_point_white_4_4 = 2131231063;
        public static int ic_qq = 2131231064;
        public static int ic_remote_control = 2131231065;
        public static int ic_send_white = 2131231067;
        public static int ic_settings = 2131231068;
        public static int ic_tab_home_normal = 2131231069;
        public static int ic_tab_home_selected = 2131231070;
        public static int ic_tab_profile_normal = 2131231071;
        public static int ic_tab_profile_selected = 2131231072;
        public static int ic_timer = 2131231073;
        public static int ic_tv = 2131231074;
        public static int ic_tv_channel_minus = 2131231075;
        public static int ic_tv_channel_plus = 2131231076;
        public static int ic_tv_volume_minus = 2131231077;
        public static int ic_tv_volume_plus = 2131231078;
        public static int ic_vip_crown = 2131231079;
        public static int ic_wechat = 2131231080;
        public static int loading_bg = 2131231085;
        public static int rect_assistant_bg = 2131231163;
        public static int rect_assistant_input = 2131231164;
        public static int rect_assistant_item = 2131231165;
        public static int rect_assistant_send_btn = 2131231166;
        public static int rect_blue_10 = 2131231167;
        public static int rect_ff5141_r4 = 2131231168;
        public static int rect_fffd8d4_r8 = 2131231169;
        public static int rect_fffdfa_r14 = 2131231170;
        public static int rect_ffffff_r4 = 2131231171;
        public static int rect_part_white_17 = 2131231172;
        public static int rect_white_5 = 2131231173;
        public static int rect_white_7 = 2131231174;
        public static int ripple_direction_button = 2131231175;
        public static int ripple_function_button = 2131231176;
        public static int ripple_more_function_button = 2131231177;
        public static int ripple_ok_button = 2131231178;
        public static int ripple_volume_channel_button = 2131231179;
        public static int rounded_logo = 2131231180;
        /**
         * The seekbar_ drawables fill one consecutive run, 2131231181 through 2131231187. They are
         * set on a SeekBar through setProgressDrawable or setThumb, after
         * ContextCompat.getDrawable has turned each ID into a Drawable.
         */
        public static int seekbar_progress_ac_cool = 2131231181;
        public static int seekbar_progress_ac_hot = 2131231182;
        public static int seekbar_progress_fan = 2131231183;
        public static int seekbar_progress_fan_new = 2131231184;
        public static int seekbar_thumb_ac = 2131231185;
        public static int seekbar_thumb_ac_hot = 2131231186;
        public static int seekbar_thumb_fan = 2131231187;
        public static int selector_checkbox = 2131231188;
        public static int selector_checkbox_orange = 2131231189;
        public static int selector_ir_has_reaction_button = 2131231190;
        public static int selector_ir_no_reaction_button = 2131231191;
        /**
         * selector_pay_alipay and selector_pay_wx are drawable IDs. The mipmap holder has its own
         * payment images (ic_pay_ali, ic_pay_wechat and their _selected variants), which carry
         * other numbers.
         */
        public static int selector_pay_alipay = 2131231192;
        public static int selector_pay_wx = 2131231193;
        public static int selector_tv_power = 2131231194;
        public static int switch_selector = 2131231197;
        public static int switch_track_selector = 2131231198;
        /**
         * After switch_track_selector at 2131231198 the next drawable, weather_card_bg, is
         * 2131231378. This is the largest gap inside drawable.
         */
        public static int weather_card_bg = 2131231378;
        public static int weather_icon_bg = 2131231379;
        public static int white_circle_bg_1 = 2131231382;
    }

    /**
     * ID 资源
     */
    public static final class id {
        /**
         * View IDs range from 2131296332 to 2131297357. findViewById on an Activity or View
         * returns null when no view in the inflated hierarchy carries the given ID, so an ID from
         * this holder is only useful with the layout that declares it.
         */
        private id() {
        }

        /**
         * agreement_section is the first view ID, 2131296332. The same number never appears in
         * another holder in this table, so a value near 2131296xxx seen at run time is a view ID.
         */
        public static int agreement_section = 2131296332;
        public static int ai_disclaimer = 2131296333;
        public static int assistant_arrow = 2131296349;
        public static int assistant_describe = 2131296350;
        public static int assistant_head = 2131296351;
        public static int assistant_list = 2131296352;
        public static int assistant_root = 2131296353;
        public static int assistant_type = 2131296354;
        public static int banner_ad_container = 2131296380;
        public static int banner_ad_container2 = 2131296381;
        public static int banner_ad_container_bottom = 2131296382;
        public static int banner_ad_container_middle = 2131296383;
        public static int banner_ad_container_top = 2131296384;
        public static int banner_ad_container_top2 = 2131296385;
        public static int bg_header = 2131296393;
        /**
         * id.bg_main_tip_gradient (2131296394) names a view, while drawable.bg_main_tip_gradient
         * (2131230914) names the image. Passing the view ID to setBackgroundResource would look up
         * a drawable that does not exist under that number.
         */
        public static int bg_main_tip_gradient = 2131296394;
        public static int bg_sub_tip_gradient = 2131296395;
        public static int bottom_banner_ad_container = 2131296398;
        public static int btn_add_device = 2131296408;
        public static int btn_agree = 2131296409;
        public static int btn_cancel = 2131296410;
        public static int btn_channel_down = 2131296411;
        public static int btn_channel_up = 2131296412;
        public static int btn_confirm = 2131296413;
        public static int btn_delete_remote = 2131296414;
        public static int btn_disagree = 2131296415;
        public static int btn_down = 2131296416;
        public static int btn_expand_error = 2131296417;
        public static int btn_get_code = 2131296418;
        public static int btn_group_next = 2131296419;
        public static int btn_group_prev = 2131296420;
        public static int btn_has_reaction = 2131296421;
        public static int btn_left = 2131296422;
        public static int btn_login = 2131296426;
        /**
         * The btn_mode_ IDs run from 2131296427 (auto) to 2131296434 (swing). The icon_mode_ IDs
         * run from 2131296645 to 2131296649 and cover five of the same suffixes, so the two sets
         * cannot be paired by adding an offset.
         */
        public static int btn_mode_auto = 2131296427;
        public static int btn_mode_cool = 2131296428;
        public static int btn_mode_dry = 2131296429;
        public static int btn_mode_heat = 2131296430;
        public static int btn_mode_natural = 2131296431;
        public static int btn_mode_normal = 2131296432;
        public static int btn_mode_sleep = 2131296433;
        public static int btn_mode_swing = 2131296434;
        public static int btn_no_reaction = 2131296436;
        public static int btn_ok = 2131296437;
        public static int btn_open_vip = 2131296438;
        public static int btn_pay = 2131296439;
        public static int btn_power = 2131296440;
        public static int btn_power_off = 2131296441;
        public static int btn_power_on = 2131296442;
        public static int btn_power_switch = 2131296443;
        public static int btn_power_test = 2131296444;
        public static int btn_right = 2131296445;
        public static int btn_submit = 2131296446;
        public static int btn_temp_decrease = 2131296447;
        public static int btn_temp_increase = 2131296448;
        /**
         * btn_timer_1h, btn_timer_3h and btn_timer_5h are consecutive IDs (2131296449 to
         * 2131296451). The hours appear only in the names; code mapping a button to a duration
         * must do so explicitly.
         */
        public static int btn_timer_1h = 2131296449;
        public static int btn_timer_3h = 2131296450;
        public static int btn_timer_5h = 2131296451;
        public static int btn_timer_cancel = 2131296452;
        public static int btn_up = 2131296453;
        public static int btn_volume_down = 2131296454;
        public static int btn_volume_up = 2131296455;
        public static int btn_watch_ad = 2131296456;
        /**
         * id.cancel (2131296460) belongs to a view, while string.cancel (2131886147) belongs to
         * text. Passing the view ID to getString, or the string ID to findViewById, resolves
         * against the wrong table.
         */
        public static int cancel = 2131296460;
        public static int card_add_device = 2131296464;
        public static int card_brand = 2131296465;
        public static int card_city = 2131296466;
        public static int card_container = 2131296467;
        public static int card_device = 2131296468;
        public static int card_tip = 2131296469;
        public static int category_layout = 2131296471;
        public static int cb_agree = 2131296472;
        public static int cb_agreement = 2131296473;
        public static int chat_back = 2131296482;
        public static int chat_consultant_head = 2131296483;
        public static int chat_consultant_name = 2131296484;
        public static int chat_input = 2131296485;
        public static int chat_input_layout = 2131296486;
        public static int chat_recycler_view = 2131296487;
        public static int chat_send = 2131296488;
        public static int chat_toolbar = 2131296489;
        public static int circular_temperature_view = 2131296494;
        public static int coins = 2131296500;
        /**
         * id.confirm is 2131296503 and string.confirm is 2131886160. The same view-versus-text
         * split applies to positive, negative, message and title, which exist here only as view
         * IDs.
         */
        public static int confirm = 2131296503;
        public static int confirm_layout = 2131296505;
        public static int content = 2131296509;
        public static int control_container = 2131296513;
        public static int coordinator_layout = 2131296515;
        public static int custom_bottom_navigation = 2131296523;
        public static int dashboard_area = 2131296526;
        public static int desc = 2131296537;
        public static int device_content = 2131296543;
        public static int divider = 2131296552;
        public static int divider_logout = 2131296553;
        public static int et_complaint_content = 2131296580;
        public static int et_contact_info = 2131296581;
        public static int et_content = 2131296582;
        public static int et_device_model = 2131296583;
        public static int et_device_name = 2131296584;
        public static int et_phone = 2131296585;
        public static int et_phone_number = 2131296586;
        public static int et_search = 2131296587;
        public static int et_verification_code = 2131296588;
        public static int et_verify_code = 2131296589;
        /**
         * fl_ad and fl_ad2 are adjacent (2131296604 and 2131296605) but are two separate
         * containers. The same holds for banner_ad_container and banner_ad_container2.
         */
        public static int fl_ad = 2131296604;
        public static int fl_ad2 = 2131296605;
        public static int fl_interstitial_ad_container = 2131296606;
        public static int fl_login_container = 2131296607;
        public static int fl_today_icon_container = 2131296608;
        public static int fl_tomorrow_icon_container = 2131296609;
        public static int fragment_container = 2131296613;
        public static int function_area = 2131296617;
        public static int function_buttons_layout = 2131296618;
        public static int hand_guide_animation = 2131296634;
        public static int icon = 2131296643;
        public static int icon_mode_auto = 2131296645;
        public static int icon_mode_cool = 2131296646;
        public static int icon_mode_dry = 2131296647;
        public static int icon_mode_heat = 2131296648;
        public static int icon_mode_swing = 2131296649;
        public static int item_container = 2131296664;
        public static int item_survey = 2131296665;
        public static int item_update = 2131296667;
        public static int iv_add_icon = 2131296668;
        public static int iv_add_location = 2131296669;
        public static int iv_alipay = 2131296670;
        public static int iv_app_icon = 2131296671;
        public static int iv_arrow = 2131296672;
        public static int iv_arrow_down = 2131296673;
        public static int iv_arrow_right = 2131296674;
        public static int iv_avatar = 2131296675;
        public static int iv_back = 2131296676;
        public static int iv_background = 2131296677;
        public static int iv_bg = 2131296678;
        public static int iv_brand_icon = 2131296679;
        public static int iv_button_icon = 2131296680;
        public static int iv_close = 2131296681;
        public static int iv_delete = 2131296682;
        public static int iv_device_icon = 2131296684;
        public static int iv_device_switch = 2131296685;
        public static int iv_device_type_icon = 2131296686;
        public static int iv_home_banner = 2131296687;
        public static int iv_icon = 2131296688;
        public static int iv_location = 2131296697;
        public static int iv_location_icon = 2131296698;
        public static int iv_lock = 2131296699;
        /**
         * iv_login_option_1 and iv_login_option_2 (2131296700 and 2131296701) pair with
         * ll_login_option_1 and 2 (2131296776 and 2131296777) and with tv_login_option_1 and 2
         * (2131297240 and 2131297241). Each view type keeps its own numbering.
         */
        public static int iv_login_option_1 = 2131296700;
        public static int iv_login_option_2 = 2131296701;
        public static int iv_logo = 2131296702;
        public static int iv_photo_preview = 2131296706;
        public static int iv_qrcode = 2131296708;
        public static int iv_qrcode_border = 2131296709;
        public static int iv_reward_skip_content = 2131296710;
        public static int iv_room_arrow = 2131296711;
        public static int iv_room_image = 2131296712;
        public static int iv_search = 2131296713;
        public static int iv_title = 2131296714;
        public static int iv_toast_icon = 2131296715;
        public static int iv_today_icon = 2131296716;
        public static int iv_tomorrow_icon = 2131296717;
        public static int iv_top_background = 2131296718;
        public static int iv_top_bg = 2131296719;
        public static int iv_vip_background_1 = 2131296720;
        public static int iv_vip_background_2 = 2131296721;
        public static int iv_vip_background_3 = 2131296722;
        public static int iv_vip_banner = 2131296723;
        /**
         * id.iv_vip_bg2 and iv_vip_bg3 (2131296724 and 2131296725) are view IDs. mipmap.iv_vip_bg2
         * and iv_vip_bg3 (2131689742 and 2131689743) are images with the same names, so the holder
         * decides which one is meant.
         */
        public static int iv_vip_bg2 = 2131296724;
        public static int iv_vip_bg3 = 2131296725;
        public static int iv_vip_tag = 2131296726;
        public static int iv_weather_icon = 2131296727;
        public static int iv_wx = 2131296728;
        public static int layout_all_title = 2131296733;
        public static int layout_logo_mode = 2131296735;
        public static int layout_phone_code_mode = 2131296736;
        public static int layout_stars = 2131296737;
        public static int layout_timer_module = 2131296738;
        public static int line = 2131296742;
        public static int ll_about_us = 2131296750;
        public static int ll_agreement = 2131296751;
        public static int ll_alipay = 2131296752;
        public static int ll_all_section = 2131296753;
        public static int ll_basic_controls = 2131296754;
        public static int ll_bg = 2131296755;
        public static int ll_bills = 2131296756;
        public static int ll_bottom_pay = 2131296757;
        public static int ll_buttons = 2131296758;
        public static int ll_city_container = 2131296759;
        public static int ll_clickable_area = 2131296760;
        public static int ll_close_button = 2131296761;
        public static int ll_complaint = 2131296762;
        public static int ll_contact_service = 2131296763;
        public static int ll_content = 2131296764;
        public static int ll_control_container = 2131296765;
        public static int ll_coupon = 2131296766;
        public static int ll_current_city_container = 2131296767;
        public static int ll_dialog_main = 2131296768;
        public static int ll_help_link = 2131296770;
        public static int ll_image_container = 2131296771;
        public static int ll_location_button = 2131296772;
        public static int ll_location_container = 2131296773;
        public static int ll_location_loading = 2131296774;
        public static int ll_location_normal = 2131296775;
        public static int ll_login_option_1 = 2131296776;
        public static int ll_login_option_2 = 2131296777;
        public static int ll_logout = 2131296778;
        public static int ll_one_click_login = 2131296779;
        public static int ll_other_login = 2131296780;
        public static int ll_pay = 2131296781;
        public static int ll_phone_login = 2131296782;
        public static int ll_popular_section = 2131296783;
        public static int ll_price = 2131296784;
        public static int ll_privacy_policy = 2131296785;
        public static int ll_search_cities = 2131296786;
        public static int ll_search_provinces = 2131296787;
        public static int ll_search_section = 2131296788;
        public static int ll_settings = 2131296789;
        public static int ll_simple_login_mode = 2131296790;
        public static int ll_title_bar = 2131296791;
        public static int ll_toast_container = 2131296792;
        public static int ll_user_agreement = 2131296793;
        public static int ll_user_info_container = 2131296794;
        public static int ll_vibration_feedback = 2131296795;
        public static int ll_wechat_login = 2131296796;
        public static int ll_wx = 2131296797;
        public static int loading_layout = 2131296798;
        public static int m_bill_lv = 2131296802;
        public static int m_empty_ll = 2131296803;
        public static int m_tip_tv = 2131296804;
        public static int m_unregister_ll = 2131296805;
        public static int m_use_iv = 2131296806;
        public static int main = 2131296807;
        public static int message = 2131296834;
        public static int message_text = 2131296835;
        public static int message_time = 2131296836;
        public static int middle_banner_ad_container = 2131296839;
        public static int mode_selector_indicator = 2131296841;
        public static int msgLayout = 2131296849;
        /**
         * id.nav_add_device (2131296874) names a view, while string.nav_add_device (2131886401)
         * names its label. A bottom navigation item may need both, fetched through findViewById
         * and getString respectively.
         */
        public static int nav_add_device = 2131296874;
        public static int nav_assistant_icon = 2131296875;
        public static int nav_assistant_layout = 2131296876;
        public static int nav_assistant_text = 2131296877;
        public static int nav_home = 2131296879;
        public static int nav_home_icon = 2131296880;
        public static int nav_home_layout = 2131296881;
        public static int nav_home_text = 2131296882;
        public static int nav_my = 2131296884;
        public static int nav_my_icon = 2131296885;
        public static int nav_my_layout = 2131296886;
        public static int nav_my_text = 2131296887;
        public static int nav_weather_icon = 2131296888;
        public static int nav_weather_layout = 2131296889;
        public static int nav_weather_text = 2131296890;
        public static int negative = 2131296898;
        public static int other_login_section = 2131296927;
        public static int pag_view = 2131296933;
        public static int pb_loading = 2131296943;
        public static int positive = 2131296958;
        public static int power_button_click_animation = 2131296960;
        public static int power_button_icon = 2131296961;
        /**
         * progressBar (2131296965) and progress_bar (2131296966) are two distinct view IDs that
         * differ only in style of name. Code must use whichever one the inflated layout actually
         * declares.
         */
        public static int progressBar = 2131296965;
        public static int progress_bar = 2131296966;
        public static int qr_area = 2131296969;
        public static int rl_all_brands_container = 2131296984;
        public static int rl_coupon = 2131296985;
        public static int rl_user_info = 2131296986;
        public static int rl_vip_banner = 2131296987;
        public static int rv_all_brands = 2131296992;
        public static int rv_all_cities = 2131296993;
        public static int rv_all_districts = 2131296994;
        public static int rv_cities = 2131296995;
        public static int rv_device_types = 2131296996;
        public static int rv_devices = 2131296997;
        public static int rv_hourly_forecast = 2131296998;
        public static int rv_more_functions = 2131296999;
        public static int rv_operators = 2131297000;
        public static int rv_popular_brands = 2131297001;
        public static int rv_popular_cities = 2131297002;
        public static int rv_provinces = 2131297003;
        public static int rv_rooms = 2131297004;
        public static int rv_search_brands = 2131297005;
        public static int rv_search_cities = 2131297006;
        public static int rv_search_districts = 2131297007;
        public static int rv_search_provinces = 2131297008;
        public static int rv_sidebar = 2131297009;
        public static int rv_vip_product = 2131297010;
        public static int rv_weekly_forecast = 2131297011;
        public static int scroll_view = 2131297021;
        public static int seekbar_fan_speed = 2131297033;
        public static int seekbar_temperature = 2131297034;
        public static int seekbar_wind_speed = 2131297035;
        public static int sidebar_container = 2131297045;
        public static int splash_ad_container = 2131297059;
        /**
         * star1 to star5 are consecutive, 2131297071 through 2131297075. A loop could compute them
         * from star1, but it would depend on a layout of numbers that this class does not
         * guarantee, whereas an int array such as {star1, star2, star3, star4, star5} keeps
         * working.
         */
        public static int star1 = 2131297071;
        public static int star2 = 2131297072;
        public static int star3 = 2131297073;
        public static int star4 = 2131297074;
        public static int star5 = 2131297075;
        public static int sv_sms_login = 2131297088;
        public static int switch_power = 2131297089;
        public static int switch_swing = 2131297090;
        public static int switch_vibration = 2131297091;
        /**
         * tab_content is 2131297093 and text is 2131297107. Generic short names like text, title,
         * icon and content are shared view IDs, so each layout that uses them gets the same
         * number.
         */
        public static int tab_content = 2131297093;
        public static int text = 2131297107;
        public static int title = 2131297124;
        public static int titleLayout = 2131297126;
        public static int toolbar = 2131297130;
        public static int top_banner_ad_container = 2131297133;
        public static int top_feed_ad_container2 = 2131297134;
        public static int trade = 2131297136;
        public static int tv_add_text = 2131297175;
        public static int tv_air_quality = 2131297176;
        public static int tv_air_quality_description = 2131297177;
        public static int tv_alipay = 2131297178;
        public static int tv_app_name = 2131297181;
        public static int tv_auto_location = 2131297184;
        public static int tv_brand_description = 2131297185;
        public static int tv_brand_name = 2131297186;
        public static int tv_button_text = 2131297187;
        public static int tv_cancel = 2131297188;
        public static int tv_category_all = 2131297189;
        public static int tv_category_bedroom = 2131297190;
        public static int tv_category_company = 2131297191;
        public static int tv_category_dining_room = 2131297192;
        public static int tv_category_living_room = 2131297193;
        public static int tv_city_detail = 2131297194;
        public static int tv_city_name = 2131297195;
        public static int tv_company = 2131297196;
        public static int tv_count = 2131297197;
        public static int tv_coupon_content = 2131297198;
        public static int tv_coupon_endtime = 2131297199;
        public static int tv_coupon_name = 2131297200;
        public static int tv_coupun_price = 2131297201;
        public static int tv_current_city = 2131297202;
        public static int tv_current_location_detail = 2131297203;
        public static int tv_current_price = 2131297204;
        public static int tv_current_weather = 2131297205;
        public static int tv_current_weather_desc = 2131297206;
        public static int tv_date = 2131297207;
        public static int tv_day = 2131297208;
        public static int tv_delete_photo = 2131297209;
        public static int tv_description = 2131297210;
        public static int tv_device_name = 2131297211;
        public static int tv_device_type = 2131297212;
        public static int tv_device_type_name = 2131297213;
        public static int tv_district_name = 2131297214;
        public static int tv_dynamic_text = 2131297215;
        public static int tv_edit = 2131297216;
        public static int tv_error_message = 2131297218;
        public static int tv_fan_speed = 2131297219;
        public static int tv_get_code = 2131297220;
        public static int tv_greeting = 2131297222;
        public static int tv_group_name = 2131297223;
        public static int tv_group_progress = 2131297224;
        public static int tv_hour = 2131297225;
        public static int tv_humidity = 2131297226;
        public static int tv_humidity_description = 2131297227;
        public static int tv_icp = 2131297228;
        public static int tv_instructions = 2131297229;
        public static int tv_letter = 2131297230;
        public static int tv_letter_hint = 2131297231;
        public static int tv_loading = 2131297236;
        public static int tv_loading_message = 2131297237;
        public static int tv_location = 2131297238;
        public static int tv_login_method = 2131297239;
        public static int tv_login_option_1 = 2131297240;
        public static int tv_login_option_2 = 2131297241;
        public static int tv_main_temperature = 2131297242;
        public static int tv_main_tip = 2131297243;
        public static int tv_message = 2131297244;
        public static int tv_min = 2131297245;
        public static int tv_name = 2131297246;
        public static int tv_operator_name = 2131297249;
        public static int tv_original_price = 2131297250;
        public static int tv_package_name = 2131297251;
        public static int tv_permission_name = 2131297253;
        public static int tv_phone_login_subtitle = 2131297255;
        public static int tv_phone_login_title = 2131297256;
        public static int tv_power_status = 2131297257;
        public static int tv_precipitation = 2131297258;
        public static int tv_precipitation_description = 2131297259;
        public static int tv_pressure = 2131297260;
        public static int tv_pressure_description = 2131297261;
        public static int tv_price = 2131297262;
        public static int tv_privacy_policy = 2131297263;
        public static int tv_province_detail = 2131297264;
        public static int tv_province_name = 2131297265;
        public static int tv_question_text = 2131297266;
        public static int tv_real_price = 2131297267;
        public static int tv_recommend = 2131297268;
        public static int tv_rename = 2131297269;
        public static int tv_room_name = 2131297270;
        public static int tv_room_status = 2131297271;
        public static int tv_search_city_title = 2131297272;
        public static int tv_search_province_title = 2131297273;
        public static int tv_search_title = 2131297274;
        public static int tv_second = 2131297275;
        public static int tv_section_letter = 2131297276;
        public static int tv_simple_title = 2131297277;
        public static int tv_speed_description = 2131297279;
        public static int tv_sub_tip = 2131297280;
        public static int tv_submit = 2131297281;
        public static int tv_sunrise_time = 2131297282;
        public static int tv_sunset_time = 2131297283;
        public static int tv_swing_status = 2131297284;
        public static int tv_tag = 2131297285;
        public static int tv_temp_range = 2131297286;
        public static int tv_temperature = 2131297287;
        public static int tv_time = 2131297288;
        public static int tv_timer_description = 2131297289;
        public static int tv_title = 2131297290;
        public static int tv_toast_msg = 2131297291;
        public static int tv_today_temp = 2131297292;
        public static int tv_today_weather = 2131297293;
        public static int tv_tomorrow_temp = 2131297294;
        public static int tv_tomorrow_weather = 2131297295;
        public static int tv_unit = 2131297296;
        public static int tv_user_agreement = 2131297297;
        public static int tv_user_id = 2131297298;
        public static int tv_version = 2131297299;
        public static int tv_vip_agreement = 2131297300;
        public static int tv_vip_status = 2131297301;
        public static int tv_vip_tip = 2131297302;
        public static int tv_visibility = 2131297303;
        public static int tv_visibility_description = 2131297304;
        public static int tv_weather_desc = 2131297305;
        public static int tv_weekday = 2131297306;
        public static int tv_wind_description = 2131297307;
        public static int tv_wind_power = 2131297308;
        public static int tv_wind_scale = 2131297309;
        public static int tv_wx = 2131297310;
        public static int type_tv = 2131297311;
        public static int unregister_layout = 2131297315;
        public static int update = 2131297317;
        public static int update_progress = 2131297318;
        public static int vf_login_modes = 2131297323;
        public static int view_close_background = 2131297324;
        public static int view_divider_mode = 2131297325;
        public static int view_divider_power = 2131297326;
        public static int view_divider_swing = 2131297327;
        public static int view_divider_timer = 2131297328;
        public static int view_divider_wind_speed = 2131297329;
        public static int view_edit_overlay = 2131297330;
        public static int view_selected_indicator = 2131297332;
        /**
         * The weather_banner_ad_container IDs run from 2131297341 to 2131297348 in the order
         * given, with suffixes none, 1, 2, 22, 3, 32, 4 and 42. The numeric order follows the
         * names' sort order, not the value of the suffix.
         */
        public static int weather_banner_ad_container = 2131297341;
        public static int weather_banner_ad_container1 = 2131297342;
        public static int weather_banner_ad_container2 = 2131297343;
        public static int weather_banner_ad_container22 = 2131297344;
        public static int weather_banner_ad_container3 = 2131297345;
        public static int weather_banner_ad_container32 = 2131297346;
        public static int weather_banner_ad_container4 = 2131297347;
        public static int weather_banner_ad_container42 = 2131297348;
        /**
         * id.weather_forecast_view (2131297349) is a view ID, while layout.weather_forecast_view
         * (2131493101) is the layout file. The same split holds for the header, hourly, indices,
         * main card and weekly views, so inflate with the layout field and find with the id field.
         */
        public static int weather_forecast_view = 2131297349;
        public static int weather_header_view = 2131297350;
        public static int weather_hourly_view = 2131297351;
        public static int weather_indices_view = 2131297352;
        public static int weather_item_container = 2131297353;
        public static int weather_main_card_view = 2131297354;
        public static int weather_weekly_view = 2131297355;
        /**
         * webView1 (2131297356) and web_view (2131297357) are separate view IDs. A layout declares
         * one of them, and findViewById with the other returns null.
         */
        public static int webView1 = 2131297356;
        public static int web_view = 2131297357;
    }

    /**
     * Layout 资源
     */
    public static final class layout {
        /**
         * Layout IDs are passed to Activity.setContentView or LayoutInflater.inflate. Using a view
         * ID or drawable ID there makes inflation fail with Resources.NotFoundException, because
         * these ranges do not overlap.
         */
        private layout() {
        }

        /**
         * The activity_ layouts run from 2131492892 to 2131492925. The break between
         * activity_survey (2131492917) and activity_tv_remote (2131492919) is another gap inside
         * one holder.
         */
        public static int activity_about = 2131492892;
        public static int activity_air_conditioner = 2131492893;
        public static int activity_bills = 2131492894;
        public static int activity_brand_selection = 2131492895;
        public static int activity_chat = 2131492896;
        public static int activity_city_selection = 2131492897;
        public static int activity_complaint = 2131492898;
        public static int activity_contact_service = 2131492899;
        public static int activity_device_match_feedback = 2131492900;
        public static int activity_device_type = 2131492901;
        public static int activity_district_selection = 2131492902;
        public static int activity_fan_remote = 2131492903;
        public static int activity_help_center = 2131492904;
        public static int activity_ir_test = 2131492905;
        public static int activity_login = 2131492906;
        public static int activity_main = 2131492907;
        public static int activity_operator_selection = 2131492908;
        public static int activity_power_status = 2131492909;
        public static int activity_province_selection = 2131492910;
        public static int activity_remote_control = 2131492911;
        public static int activity_room_selection = 2131492912;
        public static int activity_settings = 2131492913;
        public static int activity_simple_city_selection = 2131492914;
        public static int activity_simple_district_selection = 2131492915;
        public static int activity_splash = 2131492916;
        public static int activity_survey = 2131492917;
        public static int activity_tv_remote = 2131492919;
        public static int activity_unregister = 2131492920;
        public static int activity_user_login = 2131492921;
        public static int activity_user_vip_center = 2131492922;
        public static int activity_weather_city_management = 2131492923;
        public static int activity_weather_city_selection = 2131492924;
        public static int activity_web_view = 2131492925;
        /**
         * adapter_assistant and adapter_bill (2131492926 and 2131492927) are inflated per row,
         * usually in an adapter through LayoutInflater.inflate(id, parent, false). Passing false
         * leaves attaching the row to the list.
         */
        public static int adapter_assistant = 2131492926;
        public static int adapter_bill = 2131492927;
        public static int custom_bottom_navigation_item = 2131492931;
        /**
         * dialog_common_confirm, dialog_confirm, dialog_confirm_delete and dialog_delete_confirm
         * are four separate layouts (2131492948 to 2131492951). Switching among them swaps the
         * whole view tree, and the view IDs found afterwards must match the layout chosen.
         */
        public static int dialog_common_confirm = 2131492948;
        public static int dialog_confirm = 2131492949;
        public static int dialog_confirm_delete = 2131492950;
        public static int dialog_delete_confirm = 2131492951;
        public static int dialog_more_functions = 2131492952;
        public static int dialog_no_ir_tips = 2131492953;
        public static int dialog_permission_base = 2131492954;
        public static int dialog_photo_preview = 2131492955;
        public static int dialog_privacy = 2131492956;
        public static int dialog_remote_settings = 2131492957;
        public static int dialog_rename_device = 2131492958;
        public static int dialog_reward_ad_guide = 2131492959;
        public static int dialog_reward_ad_skip = 2131492960;
        public static int dialog_update = 2131492961;
        public static int dialog_vip_coupon = 2131492962;
        /**
         * The fragment_ layouts run from 2131492963 to 2131492966 and are returned from a
         * Fragment's onCreateView after inflating, rather than passed to setContentView.
         */
        public static int fragment_assistant = 2131492963;
        public static int fragment_home = 2131492964;
        public static int fragment_my = 2131492965;
        public static int fragment_weather = 2131492966;
        public static int item_add_city_button = 2131492969;
        public static int item_add_device = 2131492970;
        public static int item_all_brand = 2131492971;
        public static int item_all_city = 2131492972;
        public static int item_all_city_list = 2131492973;
        public static int item_all_district = 2131492974;
        public static int item_all_province = 2131492975;
        public static int item_auto_location = 2131492976;
        public static int item_brand = 2131492977;
        public static int item_brand_section_header = 2131492978;
        public static int item_chat_ai = 2131492979;
        public static int item_chat_user = 2131492980;
        public static int item_city = 2131492981;
        public static int item_city_letter = 2131492982;
        public static int item_device = 2131492983;
        public static int item_device_type = 2131492984;
        public static int item_function_button = 2131492986;
        public static int item_hourly_weather = 2131492987;
        public static int item_more_function_button = 2131492988;
        public static int item_operator = 2131492989;
        public static int item_popular_brand = 2131492990;
        public static int item_popular_city = 2131492991;
        public static int item_popular_province = 2131492992;
        public static int item_province = 2131492993;
        public static int item_province_letter = 2131492994;
        public static int item_room = 2131492995;
        public static int item_sidebar_letter = 2131492996;
        public static int item_stb_brand = 2131492997;
        public static int item_vip_package = 2131492998;
        public static int item_vip_product = 2131492999;
        public static int item_weather_city = 2131493000;
        public static int item_weekly_weather = 2131493001;
        public static int layout_custom_loading = 2131493002;
        public static int layout_custom_toast = 2131493003;
        public static int layout_toolbar = 2131493004;
        public static int layout_top_background = 2131493005;
        /**
         * softupdate_progress is 2131493089, well past layout_top_background at 2131493005. The
         * weather_ layouts then follow at 2131493101 to 2131493106.
         */
        public static int softupdate_progress = 2131493089;
        public static int weather_forecast_view = 2131493101;
        public static int weather_header_view = 2131493102;
        public static int weather_hourly_view = 2131493103;
        public static int weather_indices_view = 2131493104;
        public static int weather_main_card_view = 2131493105;
        public static int weather_weekly_view = 2131493106;
    }

    /**
     * Menu 资源
     */
    public static final class menu {
        /**
         * menu has a single entry, bottom_nav_menu at 2131623936, which lies between the layout
         * and mipmap ranges.
         */
        private menu() {
        }

        /**
         * A menu ID is inflated with MenuInflater.inflate or given to a navigation view. It is not
         * a view ID, so findViewById with this value finds nothing.
         */
        public static int bottom_nav_menu = 2131623936;
    }

    /**
     * Mipmap 资源
     */
    public static final class mipmap {
        /**
         * Mipmap IDs run from 2131689475 to 2131689753. They are read with
         * ContextCompat.getDrawable or setImageResource just like drawables, but they form their
         * own holder, so names such as ic_ac and ic_back point elsewhere than their drawable
         * namesakes.
         */
        private mipmap() {
        }

        /**
         * bg_ac_control, bg_ac_control_center, bg_ac_control_center_hot and bg_ac_control_hot are
         * consecutive (2131689475 to 2131689478), ordered by name. Picking a hot or normal variant
         * has to be done by naming the field.
         */
        public static int bg_ac_control = 2131689475;
        public static int bg_ac_control_center = 2131689476;
        public static int bg_ac_control_center_hot = 2131689477;
        public static int bg_ac_control_hot = 2131689478;
        public static int bg_add_card = 2131689479;
        public static int bg_ai_item_right = 2131689480;
        public static int bg_ai_top = 2131689481;
        public static int bg_air_quality = 2131689482;
        public static int bg_base_top = 2131689483;
        public static int bg_btn_reward_vip = 2131689484;
        public static int bg_coupon_item = 2131689485;
        public static int bg_coupon_vip = 2131689486;
        public static int bg_coupon_vip_content = 2131689487;
        public static int bg_cs_top = 2131689488;
        public static int bg_fan_control = 2131689489;
        public static int bg_help = 2131689490;
        public static int bg_home_banner = 2131689491;
        public static int bg_home_card_device = 2131689492;
        public static int bg_home_tag = 2131689493;
        public static int bg_humidity = 2131689494;
        public static int bg_ir_power_off = 2131689495;
        public static int bg_ir_power_on = 2131689496;
        public static int bg_login = 2131689497;
        public static int bg_login_divider = 2131689498;
        public static int bg_login_split = 2131689499;
        public static int bg_my_top = 2131689500;
        public static int bg_precipitation = 2131689501;
        public static int bg_pressure = 2131689502;
        public static int bg_qrcode_border = 2131689503;
        public static int bg_reward_skip_dialog = 2131689504;
        public static int bg_tv_control = 2131689505;
        public static int bg_tv_function_button = 2131689506;
        public static int bg_vip1 = 2131689507;
        public static int bg_vip2 = 2131689508;
        public static int bg_vip3 = 2131689509;
        public static int bg_vip_timelimit = 2131689510;
        public static int bg_visibility = 2131689511;
        public static int bg_wind = 2131689512;
        public static int btn_icon_payvip = 2131689513;
        public static int empty_record = 2131689515;
        public static int ic_about_us = 2131689518;
        public static int ic_ac = 2131689519;
        public static int ic_ac_device_type = 2131689520;
        public static int ic_ac_mode = 2131689521;
        /**
         * Each ic_ac_mode_ entry comes as an _n and _s pair with adjacent numbers, for example
         * auto at 2131689522 and 2131689523. Code that swaps states must still reference both
         * fields, since the pairing is not enforced here.
         */
        public static int ic_ac_mode_auto_n = 2131689522;
        public static int ic_ac_mode_auto_s = 2131689523;
        public static int ic_ac_mode_cool_n = 2131689524;
        public static int ic_ac_mode_cool_s = 2131689525;
        public static int ic_ac_mode_dry_n = 2131689526;
        public static int ic_ac_mode_dry_s = 2131689527;
        public static int ic_ac_mode_hot_n = 2131689528;
        public static int ic_ac_mode_hot_s = 2131689529;
        public static int ic_ac_mode_swing_n = 2131689530;
        public static int ic_ac_mode_swing_s = 2131689531;
        public static int ic_ac_off = 2131689532;
        public static int ic_ac_on = 2131689533;
        public static int ic_ac_s = 2131689534;
        public static int ic_add_device = 2131689535;
        public static int ic_add_location = 2131689536;
        public static int ic_air_purifier = 2131689537;
        public static int ic_air_purifier_device_type = 2131689538;
        public static int ic_air_purifier_s = 2131689539;
        public static int ic_air_quality = 2131689540;
        public static int ic_arrow_down = 2131689541;
        public static int ic_arrow_left = 2131689542;
        public static int ic_arrow_left_gray = 2131689543;
        public static int ic_arrow_right = 2131689544;
        public static int ic_arrow_right_gray = 2131689545;
        public static int ic_back = 2131689546;
        public static int ic_bills = 2131689547;
        public static int ic_checkbox_gray = 2131689548;
        public static int ic_checkbox_off = 2131689549;
        public static int ic_checkbox_on = 2131689550;
        public static int ic_checkbox_orange_off = 2131689551;
        public static int ic_checkbox_orange_on = 2131689552;
        public static int ic_close = 2131689553;
        public static int ic_complaint = 2131689554;
        public static int ic_complaint_tip = 2131689555;
        public static int ic_contact_support = 2131689556;
        public static int ic_controll_air = 2131689557;
        public static int ic_controll_light = 2131689558;
        public static int ic_cs_arrow_down = 2131689559;
        public static int ic_delete = 2131689560;
        public static int ic_error = 2131689561;
        public static int ic_error_48 = 2131689562;
        public static int ic_exit = 2131689563;
        public static int ic_fan = 2131689564;
        public static int ic_fan_device_type = 2131689565;
        public static int ic_fan_s = 2131689566;
        public static int ic_function_back = 2131689567;
        public static int ic_function_exit = 2131689568;
        public static int ic_function_home = 2131689569;
        public static int ic_function_menu = 2131689570;
        public static int ic_function_more = 2131689571;
        public static int ic_function_mute = 2131689572;
        public static int ic_function_pause = 2131689573;
        public static int ic_function_settings = 2131689574;
        public static int ic_function_source = 2131689575;
        public static int ic_haptic_feedback = 2131689576;
        public static int ic_home_off = 2131689577;
        public static int ic_home_on = 2131689578;
        public static int ic_home_title = 2131689579;
        public static int ic_humidity = 2131689580;
        /**
         * ic_launcher (2131689581) and ic_launcher_round (2131689582) are ordinary int fields like
         * the rest, readable from code through this holder.
         */
        public static int ic_launcher = 2131689581;
        public static int ic_launcher_round = 2131689582;
        public static int ic_light = 2131689583;
        public static int ic_light_device_type = 2131689584;
        public static int ic_light_s = 2131689585;
        public static int ic_location = 2131689586;
        public static int ic_location_now = 2131689587;
        public static int ic_lock = 2131689588;
        public static int ic_login_input_phone = 2131689589;
        public static int ic_login_input_vercode = 2131689590;
        public static int ic_login_local_phone = 2131689591;
        public static int ic_login_phone = 2131689592;
        public static int ic_login_sms = 2131689593;
        public static int ic_login_type_phone = 2131689594;
        public static int ic_login_type_sms = 2131689595;
        public static int ic_login_type_wechat = 2131689596;
        public static int ic_login_wechat = 2131689597;
        public static int ic_logo = 2131689598;
        public static int ic_logo_round = 2131689599;
        public static int ic_logout = 2131689600;
        public static int ic_minus = 2131689601;
        public static int ic_minus_hot = 2131689602;
        public static int ic_pay_ali = 2131689603;
        public static int ic_pay_ali_selected = 2131689604;
        public static int ic_pay_wechat = 2131689605;
        public static int ic_pay_wechat_selected = 2131689606;
        public static int ic_phone = 2131689607;
        public static int ic_plus = 2131689608;
        public static int ic_plus_hot = 2131689609;
        public static int ic_precipitation = 2131689610;
        public static int ic_pressure = 2131689611;
        public static int ic_privacy_policy = 2131689612;
        public static int ic_projector = 2131689613;
        public static int ic_projector_device_type = 2131689614;
        public static int ic_projector_s = 2131689615;
        public static int ic_qrcode = 2131689616;
        public static int ic_room_bedroom = 2131689617;
        public static int ic_room_company = 2131689618;
        public static int ic_room_dining = 2131689619;
        public static int ic_room_living = 2131689620;
        public static int ic_search = 2131689621;
        public static int ic_setting = 2131689622;
        public static int ic_setting2 = 2131689623;
        public static int ic_settings = 2131689624;
        public static int ic_smart_box = 2131689625;
        public static int ic_smart_box_device_type = 2131689626;
        public static int ic_smart_box_s = 2131689627;
        public static int ic_star = 2131689628;
        public static int ic_star_s = 2131689629;
        public static int ic_stb = 2131689630;
        public static int ic_stb_device_type = 2131689631;
        public static int ic_stb_s = 2131689632;
        public static int ic_success = 2131689633;
        public static int ic_sunrise = 2131689634;
        public static int ic_sunset = 2131689635;
        public static int ic_tab_ai = 2131689636;
        public static int ic_tab_ai_p = 2131689637;
        public static int ic_tab_home = 2131689638;
        public static int ic_tab_home_p = 2131689639;
        public static int ic_tab_my = 2131689640;
        public static int ic_tab_my_p = 2131689641;
        public static int ic_tab_weather = 2131689642;
        public static int ic_tab_weather_p = 2131689643;
        public static int ic_tabbar_add = 2131689644;
        public static int ic_timer = 2131689645;
        public static int ic_timer_white = 2131689646;
        /**
         * ic_tu_244 through ic_tu_285 fill one consecutive run in this table: 2131689647 up to
         * 2131689688, 41 apart over 41 steps. Nothing here enforces that, so selecting by field is
         * the form that survives regeneration of the numbers.
         */
        public static int ic_tu_244 = 2131689647;
        public static int ic_tu_245 = 2131689648;
        public static int ic_tu_246 = 2131689649;
        public static int ic_tu_247 = 2131689650;
        public static int ic_tu_248 = 2131689651;
        public static int ic_tu_249 = 2131689652;
        public static int ic_tu_250 = 2131689653;
        public static int ic_tu_251 = 2131689654;
        public static int ic_tu_252 = 2131689655;
        public static int ic_tu_253 = 2131689656;
        public static int ic_tu_254 = 2131689657;
        public static int ic_tu_255 = 2131689658;
        public static int ic_tu_256 = 2131689659;
        public static int ic_tu_257 = 2131689660;
        public static int ic_tu_258 = 2131689661;
        public static int ic_tu_259 = 2131689662;
        public static int ic_tu_260 = 2131689663;
        public static int ic_tu_261 = 2131689664;
        public static int ic_tu_262 = 2131689665;
        public static int ic_tu_263 = 2131689666;
        public static int ic_tu_264 = 2131689667;
        public static int ic_tu_265 = 2131689668;
        public static int ic_tu_266 = 2131689669;
        public static int ic_tu_267 = 2131689670;
        public static int ic_tu_268 = 2131689671;
        public static int ic_tu_269 = 2131689672;
        public static int ic_tu_270 = 2131689673;
        public static int ic_tu_271 = 2131689674;
        public static int ic_tu_272 = 2131689675;
        public static int ic_tu_273 = 2131689676;
        public static int ic_tu_274 = 2131689677;
        public static int ic_tu_275 = 2131689678;
        public static int ic_tu_276 = 2131689679;
        public static int ic_tu_277 = 2131689680;
        public static int ic_tu_278 = 2131689681;
        public static int ic_tu_279 = 2131689682;
        public static int ic_tu_280 = 2131689683;
        public static int ic_tu_281 = 2131689684;
        public static int ic_tu_282 = 2131689685;
        public static int ic_tu_283 = 2131689686;
        public static int ic_tu_284 = 2131689687;
        public static int ic_tu_285 = 2131689688;
        public static int ic_tv = 2131689689;
        public static int ic_tv_arrow_down = 2131689690;
        public static int ic_tv_arrow_left = 2131689691;
        public static int ic_tv_arrow_right = 2131689692;
        public static int ic_tv_arrow_up = 2131689693;
        public static int ic_tv_big = 2131689694;
        public static int ic_tv_device_type = 2131689695;
        public static int ic_tv_off = 2131689696;
        public static int ic_tv_on = 2131689697;
        public static int ic_tv_s = 2131689698;
        public static int ic_user_agreement = 2131689699;
        public static int ic_user_header = 2131689700;
        public static int ic_vip = 2131689701;
        public static int ic_visibility = 2131689702;
        public static int ic_volumeup = 2131689703;
        public static int ic_wind = 2131689704;
        public static int icon_alipay = 2131689706;
        public static int icon_choice_blue = 2131689707;
        public static int icon_close_white = 2131689708;
        /**
         * icon_consultant_00 through icon_consultant_11 are twelve consecutive IDs, 2131689709 to
         * 2131689720. icon_equity_dialog_close follows at 2131689724, so the run does not extend
         * past _11.
         */
        public static int icon_consultant_00 = 2131689709;
        public static int icon_consultant_01 = 2131689710;
        public static int icon_consultant_02 = 2131689711;
        public static int icon_consultant_03 = 2131689712;
        public static int icon_consultant_04 = 2131689713;
        public static int icon_consultant_05 = 2131689714;
        public static int icon_consultant_06 = 2131689715;
        public static int icon_consultant_07 = 2131689716;
        public static int icon_consultant_08 = 2131689717;
        public static int icon_consultant_09 = 2131689718;
        public static int icon_consultant_10 = 2131689719;
        public static int icon_consultant_11 = 2131689720;
        public static int icon_equity_dialog_close = 2131689724;
        public static int icon_qq = 2131689725;
        public static int icon_select_green = 2131689726;
        public static int icon_select_un = 2131689727;
        public static int icon_sms = 2131689728;
        public static int icon_vip_null_tag = 2131689729;
        public static int icon_vip_tag = 2131689730;
        public static int icon_warn = 2131689731;
        public static int icon_weixin = 2131689732;
        public static int img_openvip_banner = 2131689733;
        /**
         * img_reawrd_skip_content and its 1, 2 and 3 variants are spelled as shown. Code must
         * match that spelling exactly, because a Java reference to a differently spelled field
         * does not compile.
         */
        public static int img_reawrd_skip_content = 2131689734;
        public static int img_reawrd_skip_content1 = 2131689735;
        public static int img_reawrd_skip_content2 = 2131689736;
        public static int img_reawrd_skip_content3 = 2131689737;
        public static int img_reward_close_ad = 2131689738;
        public static int img_vip_banner = 2131689740;
        public static int iv_coupon = 2131689741;
        public static int iv_vip_bg2 = 2131689742;
        public static int iv_vip_bg3 = 2131689743;
        public static int switch_off = 2131689751;
        public static int switch_on = 2131689752;
        public static int update_title = 2131689753;
    }

    /**
     * 字符串资源
     */
    public static final class string {
        /**
         * String IDs run from 2131886107 to 2131886649. They resolve through Context.getString or
         * Resources.getString, and TextView.setText(int) takes the ID directly.
         */
        private string() {
        }

        /**
         * about, about_app, about_nav and about_us are four distinct IDs (2131886107 to
         * 2131886110). Each may resolve to different text, so they are not synonyms in code.
         */
        public static int about = 2131886107;
        public static int about_app = 2131886108;
        public static int about_nav = 2131886109;
        public static int about_us = 2131886110;
        public static int add_device = 2131886112;
        public static int add_remote = 2131886113;
        public static int agree_terms = 2131886123;
        public static int and = 2131886124;
        public static int app_name = 2131886126;
        public static int arrow_right = 2131886128;
        public static int assistant_title = 2131886129;
        public static int back = 2131886131;
        /**
         * string.cancel is 2131886147 and string.confirm is 2131886160, kept apart from id.cancel
         * and id.confirm. Calling setText(AppResources.id.cancel) would look up a string under a
         * view number and fail.
         */
        public static int cancel = 2131886147;
        public static int category_all = 2131886148;
        public static int category_bedroom = 2131886149;
        public static int category_company = 2131886150;
        public static int category_dining_room = 2131886151;
        public static int category_living_room = 2131886152;
        public static int channel_down = 2131886153;
        public static int channel_up = 2131886154;
        public static int code_sent = 2131886159;
        public static int confirm = 2131886160;
        public static int contact_service = 2131886161;
        public static int delete_device = 2131886162;
        public static int device_ac = 2131886166;
        public static int device_fan = 2131886167;
        public static int device_icon = 2131886168;
        public static int device_off = 2131886169;
        public static int device_on = 2131886170;
        public static int device_other = 2131886171;
        public static int device_power = 2131886172;
        public static int device_power_desc = 2131886173;
        public static int device_stb = 2131886174;
        public static int device_tv = 2131886175;
        public static int disabled = 2131886176;
        public static int edit = 2131886179;
        public static int edit_device = 2131886180;
        public static int edit_profile = 2131886181;
        public static int enabled = 2131886182;
        public static int error = 2131886183;
        public static int failed = 2131886190;
        public static int fan_auto = 2131886191;
        public static int fan_control = 2131886192;
        public static int fan_high = 2131886193;
        public static int fan_low = 2131886194;
        public static int fan_med = 2131886195;
        public static int fan_speed = 2131886196;
        public static int fan_speed_indicator = 2131886197;
        public static int feature_not_implemented = 2131886198;
        public static int function_under_development = 2131886202;
        public static int get_verification_code = 2131886203;
        public static int home = 2131886205;
        public static int home_banner = 2131886206;
        public static int icon_decoration = 2131886209;
        public static int input_code_hint = 2131886214;
        public static int input_phone_hint = 2131886215;
        public static int loading = 2131886228;
        public static int login_now = 2131886229;
        public static int login_text = 2131886230;
        public static int login_title = 2131886231;
        public static int logout = 2131886232;
        public static int logout_confirm_message = 2131886233;
        public static int logout_confirm_title = 2131886234;
        public static int logout_success = 2131886235;
        public static int menu = 2131886322;
        public static int minus_button = 2131886323;
        public static int mode_auto = 2131886324;
        public static int mode_control = 2131886325;
        public static int mode_cool = 2131886326;
        public static int mode_dry = 2131886327;
        public static int mode_fan = 2131886328;
        public static int mode_heat = 2131886329;
        public static int mode_indicator = 2131886330;
        public static int mute = 2131886397;
        public static int my_devices = 2131886398;
        public static int my_devices_nav = 2131886399;
        public static int native_login = 2131886400;
        public static int nav_add_device = 2131886401;
        public static int nav_assistant = 2131886404;
        public static int nav_home = 2131886405;
        public static int nav_my = 2131886406;
        public static int nav_weather = 2131886407;
        public static int network_error = 2131886408;
        public static int nickname = 2131886409;
        public static int ok = 2131886410;
        public static int one_click_login = 2131886411;
        public static int other_brand = 2131886412;
        public static int other_login_methods = 2131886413;
        public static int phone_code_login = 2131886419;
        public static int phone_code_login_subtitle = 2131886420;
        public static int phone_code_login_title = 2131886421;
        public static int phone_login = 2131886422;
        public static int please_agree_terms = 2131886423;
        public static int please_input_6_digit_code = 2131886424;
        public static int please_input_correct_phone = 2131886425;
        public static int plus_button = 2131886426;
        public static int power = 2131886427;
        public static int power_button = 2131886428;
        public static int privacy_greeting = 2131886429;
        public static int privacy_policy = 2131886430;
        public static int privacy_policy_text = 2131886431;
        public static int profile = 2131886432;
        public static int profile_avatar = 2131886433;
        public static int refresh = 2131886435;
        public static int report = 2131886437;
        /**
         * getString(id, args...) runs String.format over the stored text. If resend_after_seconds
         * holds a placeholder, the count must be passed as an argument, otherwise the placeholder
         * is shown as it stands.
         */
        public static int resend_after_seconds = 2131886438;
        public static int resend_code = 2131886439;
        public static int select_brand = 2131886445;
        public static int select_device_type = 2131886446;
        public static int select_room = 2131886447;
        public static int settings = 2131886448;
        public static int settings_nav = 2131886449;
        public static int settings_title = 2131886450;
        public static int sound_setting = 2131886456;
        public static int success = 2131886460;
        public static int system_settings = 2131886461;
        public static int tab_add_device = 2131886462;
        public static int tab_home = 2131886463;
        public static int tab_my = 2131886464;
        public static int temperature_control = 2131886465;
        public static int temperature_display = 2131886466;
        public static int temperature_down = 2131886467;
        public static int temperature_up = 2131886468;
        public static int test_device_name = 2131886469;
        public static int test_device_room = 2131886470;
        /**
         * user_agreement (2131886642) and user_service_agreement (2131886643) are adjacent but
         * separate IDs. string.privacy_policy and privacy_policy_text (2131886430 and 2131886431)
         * follow the same pattern.
         */
        public static int user_agreement = 2131886642;
        public static int user_service_agreement = 2131886643;
        public static int user_support = 2131886644;
        public static int version = 2131886645;
        public static int vibrate_setting = 2131886646;
        public static int volume_down = 2131886647;
        public static int volume_up = 2131886648;
        public static int wechat_login = 2131886649;
    }

    /**
     * 样式资源
     */
    public static final class style {
        /**
         * Style IDs run from 2131951628 to 2131952427. They are passed to APIs that take a theme
         * or style resource, such as setTheme or a Dialog constructor, and these take the ID
         * directly.
         */
        private style() {
        }

        /**
         * AppTheme is 2131951628, the lowest style ID here. Setting a theme after the views are
         * inflated does not restyle them, so setTheme must run before setContentView.
         */
        public static int AppTheme = 2131951628;
        public static int BaseDialogStyle = 2131951907;
        /**
         * Base_Theme_AI遥控器 and Theme_AI遥控器 use non-ASCII letters, which Java allows in
         * identifiers. Underscores in these names stand where Android style names use dots, so
         * this field corresponds to a style written with dots in resources.
         */
        public static int Base_Theme_AI遥控器 = 2131951694;
        public static int BottomNavigationTextAppearance_Active = 2131951909;
        public static int BottomNavigationTextAppearance_Inactive = 2131951910;
        public static int BottomNavigationView_ItemStyle = 2131951911;
        public static int BottomNavigationView_Style = 2131951912;
        public static int BottomSheetAnimation = 2131951913;
        public static int BottomSheetCardStyle = 2131951914;
        public static int BottomSheetDialogStyle = 2131951915;
        public static int CardView_App = 2131951918;
        public static int CategoryTextStyle = 2131951921;
        public static int CategoryTextStyle_Selected = 2131951922;
        public static int Chip_App = 2131951923;
        public static int CircleImageView = 2131951924;
        public static int CustomDialog = 2131951925;
        public static int CustomSwitchButton = 2131951926;
        public static int DialogStyle = 2131951928;
        public static int DialogStyle2 = 2131951929;
        public static int FanModeButton = 2131951939;
        public static int FanTimerButton = 2131951940;
        public static int FanTimerIcon = 2131951941;
        public static int FanTimerText = 2131951942;
        public static int FanTimerText_Selected = 2131951943;
        public static int MyPageSwitchButton = 2131951966;
        public static int RoundedAppIcon = 2131951983;
        public static int RoundedImage = 2131951984;
        public static int Switch_App = 2131952067;
        /**
         * TextAppearance_App_Body through TextAppearance_App_Title are consecutive (2131952069 to
         * 2131952072). They are applied with TextViewCompat.setTextAppearance or
         * TextView.setTextAppearance, which take the ID directly.
         */
        public static int TextAppearance_App_Body = 2131952069;
        public static int TextAppearance_App_Caption = 2131952070;
        public static int TextAppearance_App_Subtitle = 2131952071;
        public static int TextAppearance_App_Title = 2131952072;
        public static int TextAppearance_BottomNavigationView_Active = 2131952121;
        public static int TextAppearance_BottomNavigationView_Inactive = 2131952122;
        /**
         * Theme_AIRemoteControl (2131952200) and Theme_AI遥控器 (2131952201) are adjacent but
         * distinct IDs. Choosing one over the other applies a different theme even though the
         * names may sound alike.
         */
        public static int Theme_AIRemoteControl = 2131952200;
        public static int Theme_AI遥控器 = 2131952201;
        public static int TransparentDialog = 2131952427;
    }

    /**
     * 自定义属性集资源
     */
    public static final class styleable {
        /**
         * styleable pairs one int array of attribute IDs with one index field per attribute.
         * Context.obtainStyledAttributes(attrs, BannerView) returns a TypedArray whose positions
         * follow this array, so each index field must equal the position of its attribute in the
         * array.
         */
        private styleable() {
        }

        /**
         * This index has no initializer, so Java gives it the default 0. That is the correct slot,
         * because BannerView[0] is 2130968683, the same value as attr.banner_aspect_ratio.
         */
        public static int BannerView_banner_aspect_ratio;
        /**
         * Trace: a reader calls typedArray.getBoolean(BannerView_banner_auto_load, default) with
         * index 1, and BannerView[1] is 2130968684, equal to attr.banner_auto_load. Changing
         * either number alone would read a different attribute.
         */
        public static int BannerView_banner_auto_load = 1;
        /**
         * The indices are mutable statics. Assigning a new value to any of them, for example 2 to
         * 0, would make every later read of banner_debug fetch banner_aspect_ratio instead, across
         * the whole process.
         */
        public static int BannerView_banner_debug = 2;
        /**
         * banner_location sits at index 3, the last slot. An index of 4 or more against this array
         * makes TypedArray access go past its length.
         */
        public static int BannerView_banner_location = 3;
        /**
         * The array is shared and mutable, and its element order, 2130968683, 2130968684,
         * 2130968686 and 2130968690, matches the attr holder field by field. Writing to an element
         * alters what obtainStyledAttributes resolves for every caller that uses it afterwards.
         */
        public static int[] BannerView = {2130968683, 2130968684, 2130968686, 2130968690};
    }

    /**
     * XML 资源
     */
    public static final class xml {
        /**
         * XML IDs are the largest numbers in this table, 2132082688 to 2132082697. Code opens them
         * with Resources.getXml, which returns an XmlResourceParser over the compiled file.
         */
        private xml() {
        }

        /**
         * backup_rules (2132082688) and data_extraction_rules (2132082690) are not adjacent,
         * another gap that rules out deriving one ID from another.
         */
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082690;
        /**
         * update_file_paths is 2132082697, the last field in the table. Like every field here it
         * is a mutable static, so a reassignment anywhere changes the value seen by all later
         * readers.
         */
        public static int update_file_paths = 2132082697;
    }
}
