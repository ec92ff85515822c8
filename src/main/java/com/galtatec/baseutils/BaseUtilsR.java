/*
 * Android resource identifiers for this module, grouped by resource kind in nested holder classes
 * of public static int fields. The numbers in each nested class fall in a band separate from every
 * other nested class here. styleable ties the groups together: each of its int arrays lists attr
 * values for one custom view, and the int fields after each array give positions within that
 * array. No code runs here beyond static initialisation of these fields.
 */
package com.galtatec.baseutils;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated, and
 * serves only as a namespace for its nested classes.
 */
public final class BaseUtilsR {

    /**
     * Private, so no instance of the outer holder can be created from outside.
     */
    private BaseUtilsR() {
    }

    /**
     * Custom attribute ids. Every value listed in the styleable arrays below also appears here,
     * for example 2130968782 is both centerColor here and the first entry of
     * styleable.gradientView.
     */
    public static final class attr {

        public static int baselineColor = 2130968711;
        public static int centerColor = 2130968782;
        public static int contentColor = 2130968929;
        public static int contentMarginLeft = 2130968937;
        public static int contentSize = 2130968946;
        public static int content_gravity = 2130968947;
        public static int contents = 2130968948;
        public static int endColor = 2130969043;
        public static int image = 2130969203;
        public static int image_height = 2130969209;
        public static int image_widget = 2130969210;
        public static int invalidateTime = 2130969221;
        public static int ios = 2130969222;
        public static int isShowPress = 2130969227;
        public static int leftSwipe = 2130969364;
        public static int left_bottom_radius = 2130969365;
        public static int left_top_radius = 2130969366;
        public static int maxValue = 2130969453;
        public static int miv_border_color = 2130969467;
        public static int miv_border_overlay = 2130969468;
        public static int miv_border_width = 2130969469;
        public static int miv_corner_radius = 2130969470;
        public static int miv_fill_color = 2130969471;
        public static int miv_rotate_angle = 2130969472;
        public static int miv_sides = 2130969473;
        public static int nts_active_color = 2130969537;
        public static int nts_animation_duration = 2130969538;
        public static int nts_bold = 2130969539;
        public static int nts_color = 2130969540;
        public static int nts_corners_radius = 2130969541;
        public static int nts_factor = 2130969542;
        public static int nts_gravity = 2130969543;
        public static int nts_inactive_color = 2130969544;
        public static int nts_size = 2130969545;
        public static int nts_titles = 2130969546;
        public static int nts_type = 2130969547;
        public static int nts_typeface = 2130969548;
        public static int nts_weight = 2130969549;
        public static int pressEndColor = 2130969607;
        public static int pressStartColor = 2130969608;
        public static int pressTextColor = 2130969609;
        public static int radius = 2130969621;
        public static int right_bottom_radius = 2130969638;
        public static int right_top_radius = 2130969639;
        public static int round_left_bottom_radius = 2130969644;
        public static int round_left_top_radius = 2130969645;
        public static int round_radius = 2130969646;
        public static int round_right_bottom_radius = 2130969647;
        public static int round_right_top_radius = 2130969648;
        public static int space = 2130969705;
        public static int startColor = 2130969742;
        public static int strokeColor = 2130969764;
        public static int strokeSize = 2130969765;
        public static int swipeEnable = 2130969782;
        public static int type = 2130969968;
        public static int waveColor = 2130969985;
        public static int waveStokeWidth = 2130969991;

        /**
         * Private constructor keeps this holder from being instantiated; the same pattern closes
         * each nested class below.
         */
        private attr() {
        }
    }

    /**
     * Colour resource ids. Names such as color_323232 are used as they stand.
     */
    public static final class color {

        public static int bocop_dialog_bg = 2131099688;
        public static int color_323232 = 2131099738;
        public static int color_d8d8d8 = 2131099739;
        public static int color_e84515 = 2131099740;
        public static int color_transparent = 2131099741;
        public static int gray = 2131099802;
        public static int gray2 = 2131099803;
        public static int pink = 2131100490;
        public static int province_line_border = 2131100505;
        public static int speed_line = 2131100535;
        public static int speed_outline = 2131100536;
        public static int speed_text = 2131100537;
        public static int white = 2131100646;

        private color() {
        }
    }

    /**
     * Drawable resource ids.
     */
    public static final class drawable {

        public static int circle_gray_head = 2131230988;
        public static int wheel_bg = 2131231380;
        public static int wheel_val = 2131231381;

        private drawable() {
        }
    }

    /**
     * View ids. The btn1 to btn5 entries take consecutive values, as do the two easy_progress
     * entries.
     */
    public static final class id {

        public static int bottom = 2131296397;
        public static int btn1 = 2131296403;
        public static int btn2 = 2131296404;
        public static int btn3 = 2131296405;
        public static int btn4 = 2131296406;
        public static int btn5 = 2131296407;
        public static int easy_progress_bar = 2131296567;
        public static int easy_progress_dialog_message = 2131296568;
        public static int line = 2131296742;
        public static int point = 2131296955;
        public static int top = 2131297131;

        private id() {
        }
    }

    /**
     * Layout resource ids.
     */
    public static final class layout {

        public static int nim_easy_progress_dialog = 2131493069;
        public static int test = 2131493091;
        public static int view_listview_empty = 2131493100;

        private layout() {
        }
    }

    /**
     * Mipmap resource ids.
     */
    public static final class mipmap {
        public static int clear = 2131689514;
        public static int icon_defult_head = 2131689721;
        public static int icon_defult_personal = 2131689722;
        public static int icon_defult_pic = 2131689723;
        public static int loading = 2131689746;
        public static int nim_dialog_toast_bg = 2131689748;

        private mipmap() {
        }
    }

    /**
     * Style resource id.
     */
    public static final class style {

        public static int easy_dialog_style = 2131952819;

        private style() {
        }
    }

    /**
     * Attribute groups, one per custom view. Each array pairs with the int fields that follow it
     * and share its name as a prefix; each such field is a zero-based position in that array.
     * Within every array here the ids rise from first to last, and the positions follow that
     * order.
     */
    public static final class styleable {

        /**
         * Twenty-two entries, indexed 0 to 21 by the gradientView_ fields below. Each entry
         * repeats an attr value, for example index 16 holds 2130969621, the same as attr.radius.
         */
        public static int[] gradientView = new int[]{2130968782, 2130968929, 2130968937, 2130968946, 2130968947, 2130968948, 2130969043, 2130969203, 2130969209, 2130969210, 2130969227, 2130969365, 2130969366, 2130969607, 2130969608, 2130969609, 2130969621, 2130969638, 2130969639, 2130969742, 2130969764, 2130969765};
        /**
         * Position 0 in gradientView; gradientView[0] is 2130968782, the same value as
         * attr.centerColor.
         */
        public static int gradientView_centerColor = 0;
        public static int gradientView_contentColor = 1;
        public static int gradientView_contentMarginLeft = 2;
        public static int gradientView_contentSize = 3;
        public static int gradientView_content_gravity = 4;
        public static int gradientView_contents = 5;
        public static int gradientView_endColor = 6;
        public static int gradientView_image = 7;
        public static int gradientView_image_height = 8;
        public static int gradientView_image_widget = 9;
        public static int gradientView_isShowPress = 10;
        public static int gradientView_left_bottom_radius = 11;
        public static int gradientView_left_top_radius = 12;
        public static int gradientView_pressEndColor = 13;
        public static int gradientView_pressStartColor = 14;
        public static int gradientView_pressTextColor = 15;
        public static int gradientView_radius = 16;
        public static int gradientView_right_bottom_radius = 17;
        public static int gradientView_right_top_radius = 18;
        public static int gradientView_startColor = 19;
        public static int gradientView_strokeColor = 20;
        /**
         * Last index, 21, one less than the array length of 22; gradientView[21] matches
         * attr.strokeSize.
         */
        public static int gradientView_strokeSize = 21;
        /**
         * Eight entries, the seven miv_ attributes followed by attr.type, whose id is the largest
         * and so comes last at index 7.
         */
        public static int[] MultiImageView = new int[]{2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969968};
        public static int MultiImageView_miv_border_color = 0;
        public static int MultiImageView_miv_border_overlay = 1;
        public static int MultiImageView_miv_border_width = 2;
        public static int MultiImageView_miv_corner_radius = 3;
        public static int MultiImageView_miv_fill_color = 4;
        public static int MultiImageView_miv_rotate_angle = 5;
        public static int MultiImageView_miv_sides = 6;
        public static int MultiImageView_type = 7;
        /**
         * Thirteen nts_ attribute ids in rising order, indexed 0 to 12 by the NavigationTabStrip_
         * fields below.
         */
        public static int[] NavigationTabStrip = new int[]{2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549};
        public static int NavigationTabStrip_nts_active_color = 0;
        public static int NavigationTabStrip_nts_animation_duration = 1;
        public static int NavigationTabStrip_nts_bold = 2;
        public static int NavigationTabStrip_nts_color = 3;
        public static int NavigationTabStrip_nts_corners_radius = 4;
        public static int NavigationTabStrip_nts_factor = 5;
        public static int NavigationTabStrip_nts_gravity = 6;
        public static int NavigationTabStrip_nts_inactive_color = 7;
        public static int NavigationTabStrip_nts_size = 8;
        public static int NavigationTabStrip_nts_titles = 9;
        public static int NavigationTabStrip_nts_type = 10;
        public static int NavigationTabStrip_nts_typeface = 11;
        public static int NavigationTabStrip_nts_weight = 12;
        /**
         * Five round_ radius attribute ids, indexed 0 to 4 by the RoundCornerImageView_ fields.
         */
        public static int[] RoundCornerImageView = new int[]{2130969644, 2130969645, 2130969646, 2130969647, 2130969648};
        public static int RoundCornerImageView_round_left_bottom_radius = 0;
        public static int RoundCornerImageView_round_left_top_radius = 1;
        public static int RoundCornerImageView_round_radius = 2;
        public static int RoundCornerImageView_round_right_bottom_radius = 3;
        public static int RoundCornerImageView_round_right_top_radius = 4;
        /**
         * Three entries: ios at index 0, leftSwipe at 1, swipeEnable at 2, matching their attr
         * values.
         */
        public static int[] SwipeMenuLayout = new int[]{2130969222, 2130969364, 2130969782};
        public static int SwipeMenuLayout_ios = 0;
        public static int SwipeMenuLayout_leftSwipe = 1;
        public static int SwipeMenuLayout_swipeEnable = 2;
        /**
         * Six entries, indexed 0 to 5; baselineColor holds the smallest id, so it sits at index 0.
         */
        public static int[] WaveView = new int[]{2130968711, 2130969221, 2130969453, 2130969705, 2130969985, 2130969991};
        public static int WaveView_baselineColor = 0;
        public static int WaveView_invalidateTime = 1;
        public static int WaveView_maxValue = 2;
        public static int WaveView_space = 3;
        public static int WaveView_waveColor = 4;
        public static int WaveView_waveStokeWidth = 5;

        private styleable() {
        }
    }
}
