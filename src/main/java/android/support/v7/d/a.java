/*
 * Holds integer constants and integer arrays that pair attribute names with fixed values. Nested
 * class b groups each array with index constants that give every name's position in that array,
 * and a_2 lists single named values. Nothing here is computed at run time except the three arrays,
 * which b's static block fills when b is first initialized. Code reads an entry by indexing an
 * array with the matching constant, so an array and its index constants must be edited together.
 */
package android.support.v7.d;

public final class a
{
    /**
     * Each int[] field has a family of index constants sharing its prefix. An index constant is a
     * position in that array, and every index shown is below the length of its array.
     */
    public static final class b
    {
        /**
         * Six entries, addressed by the six FontFamily_ constants 0 through 5.
         */
        public static final int[] FontFamily;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Three entries, addressed by the FontFamilyFont_ constants 0 through 2.
         */
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] RecyclerView;
        /**
         * The index order follows the array's ascending values, not the names: android_orientation
         * is 0 and android_descendantFocusability is 1. Look an index up here rather than counting
         * names alphabetically.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        
        static {
            // Each array lists its values in ascending order. For example, RecyclerView runs from
            // 16842948 up to 2130903346, and its eleven entries match indices 0 through 10.
            // Inserting a value shifts every later position, so the index constants after it would
            // have to change as well.
            FontFamily = new int[] { 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193 };
            FontFamilyFont = new int[] { 2130903186, 2130903194, 2130903195 };
            RecyclerView = new int[] { 16842948, 16842993, 2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903223, 2130903325, 2130903340, 2130903346 };
        }
    }
    
    /**
     * These fields are static final ints initialized with literals, so Java treats them as
     * compile-time constants and copies their values into any class that reads them. A changed
     * value here only reaches callers that are recompiled.
     */
    public static final class a_2
    {
        public static final int compat_button_inset_horizontal_material = 2131099724;
        public static final int compat_button_inset_vertical_material = 2131099725;
        public static final int compat_button_padding_horizontal_material = 2131099726;
        public static final int compat_button_padding_vertical_material = 2131099727;
        public static final int compat_control_corner_material = 2131099728;
        public static final int fastscroll_default_thickness = 2131099774;
        public static final int fastscroll_margin = 2131099775;
        public static final int fastscroll_minimum_range = 2131099776;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099784;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099785;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099786;
        public static final int notification_action_icon_size = 2131099789;
        public static final int notification_action_text_size = 2131099790;
        public static final int notification_big_circle_margin = 2131099791;
        public static final int notification_content_margin_start = 2131099792;
        public static final int notification_large_icon_height = 2131099793;
        public static final int notification_large_icon_width = 2131099794;
        public static final int notification_main_column_padding_top = 2131099795;
        public static final int notification_media_narrow_margin = 2131099796;
        public static final int notification_right_icon_size = 2131099797;
        public static final int notification_right_side_padding_top = 2131099798;
        public static final int notification_small_icon_background_padding = 2131099799;
        public static final int notification_small_icon_size_as_large = 2131099800;
        public static final int notification_subtext_size = 2131099801;
        public static final int notification_top_pad = 2131099802;
        public static final int notification_top_pad_large_text = 2131099803;
    }
}
