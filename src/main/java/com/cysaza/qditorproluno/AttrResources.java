/*
 * Maps attribute-style names to fixed int values, with no methods or state; callers read them as
 * AttrResources.name. Fields are sorted by name, while values fall into runs that group related
 * names, such as the fab_, card, window, color, search, toolbar, drawer-arrow, switch and
 * custom-button sets. Because these are compile-time constants copied into callers, changing a
 * value only affects classes recompiled against this one. When adding a field, pick a value no
 * other field here uses; the runs noted below show which spans are taken.
 */
package com.cysaza.qditorproluno;

public final class AttrResources {
    /**
     * The action-bar and action-mode names sit in 0x7f010025 to 0x7f010040, apart from
     * actionLayout, actionViewClass and actionProviderClass at 0x7f01008d to 0x7f01008f.
     */
    public static final int actionBarDivider = 0x7f010030;
    public static final int actionBarItemBackground = 0x7f010031;
    public static final int actionBarPopupTheme = 0x7f01002a;
    public static final int actionBarSize = 0x7f01002f;
    public static final int actionBarSplitStyle = 0x7f01002c;
    public static final int actionBarStyle = 0x7f01002b;
    public static final int actionBarTabBarStyle = 0x7f010026;
    public static final int actionBarTabStyle = 0x7f010025;
    public static final int actionBarTabTextStyle = 0x7f010027;
    public static final int actionBarTheme = 0x7f01002d;
    public static final int actionBarWidgetTheme = 0x7f01002e;
    public static final int actionButtonStyle = 0x7f010048;
    public static final int actionDropDownStyle = 0x7f010043;
    public static final int actionLayout = 0x7f01008d;
    public static final int actionMenuTextAppearance = 0x7f010032;
    public static final int actionMenuTextColor = 0x7f010033;
    public static final int actionModeBackground = 0x7f010036;
    public static final int actionModeCloseButtonStyle = 0x7f010035;
    public static final int actionModeCloseDrawable = 0x7f010038;
    public static final int actionModeCopyDrawable = 0x7f01003a;
    public static final int actionModeCutDrawable = 0x7f010039;
    public static final int actionModeFindDrawable = 0x7f01003e;
    public static final int actionModePasteDrawable = 0x7f01003b;
    public static final int actionModePopupWindowStyle = 0x7f010040;
    public static final int actionModeSelectAllDrawable = 0x7f01003c;
    public static final int actionModeShareDrawable = 0x7f01003d;
    public static final int actionModeSplitBackground = 0x7f010037;
    public static final int actionModeStyle = 0x7f010034;
    public static final int actionModeWebSearchDrawable = 0x7f01003f;
    public static final int actionOverflowButtonStyle = 0x7f010028;
    public static final int actionOverflowMenuStyle = 0x7f010029;
    public static final int actionProviderClass = 0x7f01008f;
    public static final int actionViewClass = 0x7f01008e;
    public static final int activityChooserViewStyle = 0x7f01004f;
    /**
     * background, backgroundStacked and backgroundSplit take 0x7f010078 to 0x7f01007a, next to the
     * displayOptions, subtitle, title style, icon, logo and divider run from 0x7f010070 upward.
     */
    public static final int background = 0x7f010078;
    public static final int backgroundSplit = 0x7f01007a;
    public static final int backgroundStacked = 0x7f010079;
    /**
     * barSize belongs to the run 0x7f0100b4 to 0x7f0100bc, together with color, spinBars,
     * drawableSize, gapBetweenBars, topBottomBarArrowSize, middleBarArrowSize, thickness and
     * drawerArrowStyle.
     */
    public static final int barSize = 0x7f0100ba;
    /**
     * bottomBarHeight (0x7f0100c6) sits between portrait and the button* names. That run goes from
     * ratio at 0x7f0100c4 to customButtonStyle at 0x7f0100d1, the highest value in this class.
     */
    public static final int bottomBarHeight = 0x7f0100c6;
    public static final int buttonBarButtonStyle = 0x7f01004a;
    public static final int buttonBarStyle = 0x7f010049;
    public static final int buttonImage = 0x7f0100c7;
    public static final int buttonImageSize = 0x7f0100ca;
    public static final int buttonPaddingLeft = 0x7f0100cf;
    public static final int buttonPaddingRight = 0x7f0100d0;
    public static final int buttonStyleID = 0x7f0100c9;
    public static final int buttonText = 0x7f0100c8;
    public static final int buttonTextBold = 0x7f0100ce;
    public static final int buttonTextColor = 0x7f0100cc;
    public static final int buttonTextColorSelected = 0x7f0100cd;
    public static final int buttonTextSize = 0x7f0100cb;
    /**
     * The card* names and the contentPadding* names form one unbroken run, 0x7f010010 to
     * 0x7f01001a, right after the fab_ block.
     */
    public static final int cardBackgroundColor = 0x7f010010;
    public static final int cardCornerRadius = 0x7f010011;
    public static final int cardElevation = 0x7f010012;
    public static final int cardMaxElevation = 0x7f010013;
    public static final int cardPreventCornerOverlap = 0x7f010015;
    public static final int cardUseCompatPadding = 0x7f010014;
    public static final int closeIcon = 0x7f010097;
    public static final int closeItemLayout = 0x7f010088;
    public static final int collapseContentDescription = 0x7f0100af;
    public static final int collapseIcon = 0x7f0100ae;
    /**
     * color (0x7f0100b4) is a separate field from the color* theme names. Those run without gaps
     * from colorPrimary at 0x7f010068 to colorSwitchThumbNormal at 0x7f01006f.
     */
    public static final int color = 0x7f0100b4;
    public static final int colorAccent = 0x7f01006a;
    public static final int colorButtonNormal = 0x7f01006e;
    public static final int colorControlActivated = 0x7f01006c;
    public static final int colorControlHighlight = 0x7f01006d;
    public static final int colorControlNormal = 0x7f01006b;
    public static final int colorPrimary = 0x7f010068;
    public static final int colorPrimaryDark = 0x7f010069;
    public static final int colorSwitchThumbNormal = 0x7f01006f;
    public static final int commitIcon = 0x7f01009b;
    public static final int contentInsetEnd = 0x7f010083;
    public static final int contentInsetLeft = 0x7f010084;
    public static final int contentInsetRight = 0x7f010085;
    public static final int contentInsetStart = 0x7f010082;
    public static final int contentPadding = 0x7f010016;
    public static final int contentPaddingBottom = 0x7f01001a;
    public static final int contentPaddingLeft = 0x7f010017;
    public static final int contentPaddingRight = 0x7f010018;
    public static final int contentPaddingTop = 0x7f010019;
    public static final int customButtonStyle = 0x7f0100d1;
    public static final int customNavigationLayout = 0x7f01007b;
    public static final int disableChildrenWhenDisabled = 0x7f010093;
    public static final int displayOptions = 0x7f010071;
    /**
     * divider here (0x7f010077) is a different field from ColorResources.divider (0x7f08004d); the
     * class qualifier decides which value a caller gets.
     */
    public static final int divider = 0x7f010077;
    public static final int dividerHorizontal = 0x7f01004e;
    public static final int dividerPadding = 0x7f0100a4;
    public static final int dividerVertical = 0x7f01004d;
    public static final int drawableSize = 0x7f0100b6;
    public static final int drawerArrowStyle = 0x7f0100bc;
    public static final int dropDownListViewStyle = 0x7f010060;
    public static final int dropdownListPreferredItemHeight = 0x7f010044;
    public static final int editTextBackground = 0x7f010055;
    public static final int editTextColor = 0x7f010054;
    public static final int elevation = 0x7f010086;
    public static final int expandActivityOverflowButtonDrawable = 0x7f0100a0;
    /**
     * The sixteen fab_ fields use every value from 0x7f010000 to 0x7f01000f exactly once, the
     * lowest values in this class, though not in name order.
     */
    public static final int fab_addButtonColorNormal = 0x7f010009;
    public static final int fab_addButtonColorPressed = 0x7f010008;
    public static final int fab_addButtonPlusIconColor = 0x7f01000b;
    public static final int fab_addButtonSize = 0x7f01000a;
    public static final int fab_addButtonStrokeVisible = 0x7f01000c;
    public static final int fab_colorDisabled = 0x7f010001;
    public static final int fab_colorNormal = 0x7f010002;
    public static final int fab_colorPressed = 0x7f010000;
    public static final int fab_expandDirection = 0x7f01000f;
    public static final int fab_icon = 0x7f010003;
    public static final int fab_labelStyle = 0x7f01000d;
    public static final int fab_labelsPosition = 0x7f01000e;
    public static final int fab_plusIconColor = 0x7f010007;
    public static final int fab_size = 0x7f010004;
    public static final int fab_stroke_visible = 0x7f010006;
    public static final int fab_title = 0x7f010005;
    public static final int gapBetweenBars = 0x7f0100b7;
    public static final int goIcon = 0x7f010098;
    public static final int height = 0x7f01001c;
    public static final int hideOnContentScroll = 0x7f010081;
    public static final int homeAsUpIndicator = 0x7f010047;
    public static final int homeLayout = 0x7f01007c;
    public static final int icon = 0x7f010075;
    public static final int iconifiedByDefault = 0x7f010095;
    public static final int indeterminateProgressStyle = 0x7f01007e;
    public static final int initialActivityCount = 0x7f01009f;
    public static final int isLightTheme = 0x7f01001d;
    public static final int itemPadding = 0x7f010080;
    /**
     * layout starts the search-field run, 0x7f010094 to 0x7f01009e. It continues through
     * iconifiedByDefault, queryHint, the close, go, search, voice and commit icons,
     * suggestionRowLayout, queryBackground and submitBackground.
     */
    public static final int layout = 0x7f010094;
    public static final int listChoiceBackgroundIndicator = 0x7f010067;
    public static final int listPopupWindowStyle = 0x7f010061;
    public static final int listPreferredItemHeight = 0x7f01005b;
    public static final int listPreferredItemHeightLarge = 0x7f01005d;
    public static final int listPreferredItemHeightSmall = 0x7f01005c;
    public static final int listPreferredItemPaddingLeft = 0x7f01005e;
    public static final int listPreferredItemPaddingRight = 0x7f01005f;
    public static final int logo = 0x7f010076;
    public static final int maxButtonHeight = 0x7f0100ac;
    public static final int measureWithLargestChild = 0x7f0100a2;
    public static final int middleBarArrowSize = 0x7f0100b9;
    public static final int navigationContentDescription = 0x7f0100b1;
    public static final int navigationIcon = 0x7f0100b0;
    public static final int navigationMode = 0x7f010070;
    public static final int overlapAnchor = 0x7f0100b3;
    public static final int paddingEnd = 0x7f01008a;
    public static final int paddingStart = 0x7f010089;
    public static final int panelBackground = 0x7f010064;
    public static final int panelMenuListTheme = 0x7f010066;
    public static final int panelMenuListWidth = 0x7f010065;
    public static final int popupMenuStyle = 0x7f010052;
    public static final int popupPromptView = 0x7f010092;
    public static final int popupTheme = 0x7f010087;
    public static final int popupWindowStyle = 0x7f010053;
    public static final int portrait = 0x7f0100c5;
    public static final int preserveIconSpacing = 0x7f01008b;
    public static final int progressBarPadding = 0x7f01007f;
    public static final int progressBarStyle = 0x7f01007d;
    public static final int prompt = 0x7f010090;
    public static final int queryBackground = 0x7f01009d;
    public static final int queryHint = 0x7f010096;
    /**
     * ratio and portrait (0x7f0100c4, 0x7f0100c5) open the run that the bottom-bar and button*
     * fields continue.
     */
    public static final int ratio = 0x7f0100c4;
    public static final int searchIcon = 0x7f010099;
    public static final int searchViewStyle = 0x7f01005a;
    public static final int selectableItemBackground = 0x7f01004b;
    public static final int selectableItemBackgroundBorderless = 0x7f01004c;
    public static final int showAsAction = 0x7f01008c;
    public static final int showDividers = 0x7f0100a3;
    public static final int showText = 0x7f0100c3;
    public static final int spinBars = 0x7f0100b5;
    public static final int spinnerDropDownItemStyle = 0x7f010046;
    public static final int spinnerMode = 0x7f010091;
    public static final int spinnerStyle = 0x7f010045;
    public static final int splitTrack = 0x7f0100c2;
    public static final int state_above_anchor = 0x7f0100b2;
    public static final int submitBackground = 0x7f01009e;
    public static final int subtitle = 0x7f010072;
    public static final int subtitleTextAppearance = 0x7f0100a6;
    public static final int subtitleTextStyle = 0x7f010074;
    public static final int suggestionRowLayout = 0x7f01009c;
    /**
     * The switch names, together with track, thumbTextPadding, splitTrack and showText, fill
     * 0x7f0100bd to 0x7f0100c3.
     */
    public static final int switchMinWidth = 0x7f0100c0;
    public static final int switchPadding = 0x7f0100c1;
    public static final int switchStyle = 0x7f010056;
    public static final int switchTextAppearance = 0x7f0100bf;
    public static final int textAllCaps = 0x7f0100a1;
    public static final int textAppearanceLargePopupMenu = 0x7f010041;
    public static final int textAppearanceListItem = 0x7f010062;
    public static final int textAppearanceListItemSmall = 0x7f010063;
    public static final int textAppearanceSearchResultSubtitle = 0x7f010058;
    public static final int textAppearanceSearchResultTitle = 0x7f010057;
    public static final int textAppearanceSmallPopupMenu = 0x7f010042;
    public static final int textColorSearchUrl = 0x7f010059;
    public static final int theme = 0x7f0100ad;
    public static final int thickness = 0x7f0100bb;
    public static final int thumbTextPadding = 0x7f0100be;
    public static final int title = 0x7f01001b;
    /**
     * The title margin names fill 0x7f0100a7 to 0x7f0100ab. That is inside a wider run from
     * titleTextAppearance at 0x7f0100a5 to navigationContentDescription at 0x7f0100b1, which also
     * holds maxButtonHeight, theme and the collapse icon names.
     */
    public static final int titleMarginBottom = 0x7f0100ab;
    public static final int titleMarginEnd = 0x7f0100a9;
    public static final int titleMarginStart = 0x7f0100a8;
    public static final int titleMarginTop = 0x7f0100aa;
    public static final int titleMargins = 0x7f0100a7;
    public static final int titleTextAppearance = 0x7f0100a5;
    public static final int titleTextStyle = 0x7f010073;
    public static final int toolbarNavigationButtonStyle = 0x7f010051;
    public static final int toolbarStyle = 0x7f010050;
    public static final int topBottomBarArrowSize = 0x7f0100b8;
    public static final int track = 0x7f0100bd;
    public static final int voiceIcon = 0x7f01009a;
    /**
     * The window* names take 0x7f01001e to 0x7f010024 without gaps, just after isLightTheme.
     */
    public static final int windowActionBar = 0x7f01001e;
    public static final int windowActionBarOverlay = 0x7f01001f;
    public static final int windowActionModeOverlay = 0x7f010020;
    public static final int windowFixedHeightMajor = 0x7f010024;
    public static final int windowFixedHeightMinor = 0x7f010022;
    public static final int windowFixedWidthMajor = 0x7f010021;
    public static final int windowFixedWidthMinor = 0x7f010023;

}
