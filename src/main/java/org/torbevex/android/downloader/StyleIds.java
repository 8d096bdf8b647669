/*
 * Holds 413 public static final int constants and no methods, so its only job is to give fixed
 * numbers names that other classes refer to. Every value lies between 2131361792 and 2131362204,
 * well inside the positive int range. Each field is a compile-time constant, so javac copies its
 * value into every class that reads it. There is therefore no lookup at run time, no mutable state
 * and no order of calls to respect. A changed value reaches a caller only when that caller is
 * recompiled as well, and until then the caller keeps the old number.
 */
package org.torbevex.android.downloader;

/**
 * Declared final so no subclass can add or shadow fields, and every member is static, so callers
 * write StyleIds.Name and never need an instance. Because the fields are constant expressions they
 * can also serve as switch case labels and annotation values. Nothing here checks a number against
 * anything else, so a mistyped value still compiles and flows unchanged to whatever consumes it.
 */
public final class StyleIds {

	/**
	 * These two are 2131361800 and 2131361801, but the next constant jumps to 2131361948.
	 * Declaration order follows the names, with an underscore sorting ahead of letters, which is
	 * why ActionBar_White comes before ActionBarCompat. So a new constant's value cannot be
	 * inferred from the constant it sits beside.
	 */
	public static final int ActionBar_Black = 2131361800;
	public static final int ActionBar_White = 2131361801;
	/**
	 * From here on, every constant whose value is 2131361948 or more is exactly one above the
	 * previous such constant in declaration order. This group runs 2131361948 to 2131361959, and
	 * the count carries on past the smaller values scattered among later names until it reaches
	 * 2131362204 on the last field.
	 */
	public static final int ActionBarCompat = 2131361948;
	public static final int ActionBarCompat_Black = 2131361949;
	public static final int ActionBarCompat_White = 2131361950;
	public static final int ActionBarCompatHomeItem = 2131361951;
	public static final int ActionBarCompatItem = 2131361952;
	public static final int ActionBarCompatItemBase = 2131361953;
	public static final int ActionBarCompatProgressIndicator = 2131361954;
	public static final int ActionBarCompatProgressIndicator_Black = 2131361955;
	public static final int ActionBarCompatProgressIndicator_White = 2131361956;
	public static final int ActionBarCompatTitle_Black = 2131361957;
	public static final int ActionBarCompatTitle_White = 2131361958;
	public static final int ActionBarCompatTitleBase = 2131361959;
	/**
	 * ActionBarTitle and its two variants take 2131361802 to 2131361804, straight after
	 * ActionBar_Black and ActionBar_White at 2131361800 and 2131361801. The smaller values
	 * therefore keep a sequence of their own, separate from the run that starts at 2131361948.
	 */
	public static final int ActionBarTitle = 2131361802;
	public static final int ActionBarTitle_Black = 2131361803;
	public static final int ActionBarTitle_White = 2131361804;
	/**
	 * These four resume the larger run at 2131361960 to 2131361963, continuing from
	 * ActionBarCompatTitleBase at 2131361959. The smaller-valued ActionBarTitle group declared in
	 * between does not interrupt that count.
	 */
	public static final int AlertDialog_AppCompat = 2131361960;
	public static final int AlertDialog_AppCompat_Light = 2131361961;
	public static final int Animation_AppCompat_Dialog = 2131361962;
	public static final int Animation_AppCompat_DropDownUp = 2131361963;
	/**
	 * AppTheme_Black and AppTheme_White are 2131361805 and 2131361806, continuing the smaller
	 * sequence right after the ActionBarTitle trio.
	 */
	public static final int AppTheme_Black = 2131361805;
	public static final int AppTheme_White = 2131361806;
	/**
	 * These six take 2131361964 to 2131361969 one after another, extending the larger run from
	 * 2131361963.
	 */
	public static final int Base_AlertDialog_AppCompat = 2131361964;
	public static final int Base_AlertDialog_AppCompat_Light = 2131361965;
	public static final int Base_Animation_AppCompat_Dialog = 2131361966;
	public static final int Base_Animation_AppCompat_DropDownUp = 2131361967;
	public static final int Base_DialogWindowTitle_AppCompat = 2131361968;
	public static final int Base_DialogWindowTitleBackground_AppCompat = 2131361969;
	/**
	 * The Base_TextAppearance family mixes both ranges. Most entries sit between 2131361858 and
	 * 2131361890. Six Inverse entries take 2131361807 to 2131361812, and Button_Inverse is
	 * 2131361938. SearchResult, DropDownItem and ExpandedMenu_Item belong to the larger run at
	 * 2131361970 to 2131361972.
	 */
	public static final int Base_TextAppearance_AppCompat = 2131361858;
	public static final int Base_TextAppearance_AppCompat_Body1 = 2131361859;
	public static final int Base_TextAppearance_AppCompat_Body2 = 2131361860;
	/**
	 * Base_TextAppearance_AppCompat_Button is 2131361833, below the 2131361858 to 2131361890 span
	 * its neighbours share. Even within one prefix, then, the values are not contiguous.
	 */
	public static final int Base_TextAppearance_AppCompat_Button = 2131361833;
	public static final int Base_TextAppearance_AppCompat_Caption = 2131361861;
	public static final int Base_TextAppearance_AppCompat_Display1 = 2131361862;
	public static final int Base_TextAppearance_AppCompat_Display2 = 2131361863;
	public static final int Base_TextAppearance_AppCompat_Display3 = 2131361864;
	public static final int Base_TextAppearance_AppCompat_Display4 = 2131361865;
	public static final int Base_TextAppearance_AppCompat_Headline = 2131361866;
	public static final int Base_TextAppearance_AppCompat_Inverse = 2131361807;
	public static final int Base_TextAppearance_AppCompat_Large = 2131361867;
	public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131361808;
	public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131361868;
	public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131361869;
	public static final int Base_TextAppearance_AppCompat_Medium = 2131361870;
	public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131361809;
	public static final int Base_TextAppearance_AppCompat_Menu = 2131361871;
	public static final int Base_TextAppearance_AppCompat_SearchResult = 2131361970;
	public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131361872;
	public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131361873;
	public static final int Base_TextAppearance_AppCompat_Small = 2131361874;
	public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131361810;
	public static final int Base_TextAppearance_AppCompat_Subhead = 2131361875;
	public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131361811;
	public static final int Base_TextAppearance_AppCompat_Title = 2131361876;
	public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131361812;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131361877;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131361878;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131361879;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131361880;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131361881;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131361882;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131361883;
	public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131361884;
	public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131361938;
	public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131361971;
	public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131361885;
	public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131361886;
	public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131361887;
	public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131361888;
	public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131361972;
	public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131361889;
	public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131361890;
	/**
	 * Themes under this prefix fall into four ranges. DialogWhenLarge and its Light form are
	 * 2131361797 and 2131361798. The two plain Dialog themes are 2131361813 and 2131361814.
	 * Base_Theme_AppCompat and its Light form are 2131361891 and 2131361892. The rest run
	 * 2131361973 to 2131361980.
	 */
	public static final int Base_Theme_AppCompat = 2131361891;
	public static final int Base_Theme_AppCompat_CompactMenu = 2131361973;
	public static final int Base_Theme_AppCompat_Dialog = 2131361813;
	public static final int Base_Theme_AppCompat_Dialog_Alert = 2131361974;
	public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131361975;
	public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131361976;
	public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131361797;
	public static final int Base_Theme_AppCompat_Light = 2131361892;
	public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131361977;
	public static final int Base_Theme_AppCompat_Light_Dialog = 2131361814;
	public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131361978;
	public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131361979;
	public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131361980;
	public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131361798;
	public static final int Base_ThemeOverlay_AppCompat = 2131361981;
	public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131361982;
	public static final int Base_ThemeOverlay_AppCompat_Dark = 2131361983;
	public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131361984;
	public static final int Base_ThemeOverlay_AppCompat_Light = 2131361985;
	/**
	 * Names with V and a number are separate constants with their own values:
	 * Base_V21_Theme_AppCompat is 2131361893, while the unnumbered Base_Theme_AppCompat is
	 * 2131361891. Nothing in this class links them, so code choosing among them must name each
	 * one.
	 */
	public static final int Base_V11_Theme_AppCompat_Dialog = 2131361815;
	public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131361816;
	public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131361829;
	public static final int Base_V12_Widget_AppCompat_EditText = 2131361830;
	public static final int Base_V21_Theme_AppCompat = 2131361893;
	public static final int Base_V21_Theme_AppCompat_Dialog = 2131361894;
	public static final int Base_V21_Theme_AppCompat_Light = 2131361895;
	public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131361896;
	public static final int Base_V22_Theme_AppCompat = 2131361936;
	public static final int Base_V22_Theme_AppCompat_Light = 2131361937;
	public static final int Base_V23_Theme_AppCompat = 2131361939;
	public static final int Base_V23_Theme_AppCompat_Light = 2131361940;
	/**
	 * The Base_V7 entries come after Base_V23 because names compare character by character and '7'
	 * is greater than '2'. They rejoin the larger run at 2131361986 to 2131361991.
	 */
	public static final int Base_V7_Theme_AppCompat = 2131361986;
	public static final int Base_V7_Theme_AppCompat_Dialog = 2131361987;
	public static final int Base_V7_Theme_AppCompat_Light = 2131361988;
	public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131361989;
	public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131361990;
	public static final int Base_V7_Widget_AppCompat_EditText = 2131361991;
	/**
	 * Base_Widget_AppCompat constants mostly use the smaller sequence from 2131361897 to
	 * 2131361926. Some, such as ActionBar, Solid and TabBar at 2131361992 to 2131361994, belong to
	 * the larger run instead.
	 */
	public static final int Base_Widget_AppCompat_ActionBar = 2131361992;
	public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131361993;
	public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131361994;
	public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131361897;
	public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131361898;
	public static final int Base_Widget_AppCompat_ActionButton = 2131361899;
	public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131361900;
	public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131361901;
	public static final int Base_Widget_AppCompat_ActionMode = 2131361995;
	public static final int Base_Widget_AppCompat_ActivityChooserView = 2131361996;
	public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131361831;
	public static final int Base_Widget_AppCompat_Button = 2131361902;
	public static final int Base_Widget_AppCompat_Button_Borderless = 2131361903;
	public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131361904;
	public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131361997;
	public static final int Base_Widget_AppCompat_Button_Colored = 2131361941;
	public static final int Base_Widget_AppCompat_Button_Small = 2131361905;
	public static final int Base_Widget_AppCompat_ButtonBar = 2131361906;
	public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131361998;
	public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131361907;
	public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131361908;
	public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131361999;
	/**
	 * Base_Widget_AppCompat_DrawerArrowToggle holds 2131361792, the smallest value in the class.
	 * Its _Common sibling on the next constant is 2131362000, inside the larger run.
	 */
	public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131361792;
	public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131362000;
	public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131361909;
	public static final int Base_Widget_AppCompat_EditText = 2131361832;
	public static final int Base_Widget_AppCompat_ImageButton = 2131361910;
	public static final int Base_Widget_AppCompat_Light_ActionBar = 2131362001;
	public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131362002;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131362003;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131361911;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131361912;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131361913;
	public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131361914;
	public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131361915;
	public static final int Base_Widget_AppCompat_ListPopupWindow = 2131361916;
	public static final int Base_Widget_AppCompat_ListView = 2131361917;
	public static final int Base_Widget_AppCompat_ListView_DropDown = 2131361918;
	public static final int Base_Widget_AppCompat_ListView_Menu = 2131361919;
	public static final int Base_Widget_AppCompat_PopupMenu = 2131361920;
	public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131361921;
	public static final int Base_Widget_AppCompat_PopupWindow = 2131362004;
	public static final int Base_Widget_AppCompat_ProgressBar = 2131361817;
	public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131361818;
	public static final int Base_Widget_AppCompat_RatingBar = 2131361922;
	public static final int Base_Widget_AppCompat_SearchView = 2131362005;
	public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131362006;
	public static final int Base_Widget_AppCompat_SeekBar = 2131361923;
	public static final int Base_Widget_AppCompat_Spinner = 2131361924;
	public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131361799;
	public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131361925;
	public static final int Base_Widget_AppCompat_Toolbar = 2131362007;
	public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131361926;
	public static final int Base_Widget_Design_TabLayout = 2131362008;
	/**
	 * BaseLoaderDroidActivityTheme_Black follows Base_Widget_Design_TabLayout because the
	 * underscore after Base sorts ahead of the letter L. The larger run reaches 2131362009 here.
	 */
	public static final int BaseLoaderDroidActivityTheme_Black = 2131362009;
	public static final int BaseLoaderDroidActivityTheme_White = 2131362010;
	public static final int CardView = 2131362011;
	public static final int CardView_Dark = 2131362012;
	public static final int CardView_Light = 2131362013;
	public static final int Counter = 2131362014;
	public static final int CounterSmall = 2131362015;
	public static final int DialogCompat = 2131362016;
	public static final int DialogCompat_Black = 2131362017;
	public static final int DialogCompat_White = 2131362018;
	public static final int Divider = 2131362019;
	public static final int DrawerArrowStyle = 2131362020;
	public static final int DrawerArrowStyle_Dark = 2131362021;
	public static final int DrawerArrowStyle_Light = 2131362022;
	/**
	 * EditText and its two variants drop back to 2131361819 to 2131361821 in the smaller sequence,
	 * even though the constants on either side are 2131362022 and 2131362023.
	 */
	public static final int EditText = 2131361819;
	public static final int EditText_Black = 2131361820;
	public static final int EditText_White = 2131361821;
	public static final int EstimationText = 2131362023;
	public static final int ExpanderIcon = 2131362024;
	public static final int ExpanderIcon_Black = 2131362025;
	public static final int ExpanderIcon_White = 2131362026;
	/**
	 * These three share the consecutive values 2131361834 to 2131361836. They sit in the smaller
	 * sequence between Base_TextAppearance_AppCompat_Button at 2131361833 and
	 * Platform_V14_AppCompat at 2131361837.
	 */
	public static final int HockeyApp_ButtonStyle = 2131361834;
	public static final int HockeyApp_EditTextStyle = 2131361835;
	public static final int HockeyApp_SingleLineInputStyle = 2131361836;
	/**
	 * HoloButton and HoloProgress with their variants take 2131361927 to 2131361931, directly
	 * after Base_Widget_AppCompat_Toolbar_Button_Navigation at 2131361926.
	 */
	public static final int HoloButton = 2131361927;
	public static final int HoloButton_Black = 2131361928;
	public static final int HoloButton_White = 2131361929;
	public static final int HoloProgress = 2131361930;
	public static final int HoloProgressLight = 2131361931;
	public static final int LableText = 2131362027;
	/**
	 * These four do not share a range. The plain Black constant is 2131361932 and the plain White
	 * one is 2131361822, while the two Transclucent variants are 2131362028 and 2131362029.
	 * Swapping a Black constant for its White partner therefore changes the number by much more
	 * than one.
	 */
	public static final int LoaderDroidActivityTheme_Black = 2131361932;
	public static final int LoaderDroidActivityTheme_Black_Transclucent = 2131362028;
	public static final int LoaderDroidActivityTheme_White = 2131361822;
	public static final int LoaderDroidActivityTheme_White_Transclucent = 2131362029;
	public static final int LoaderDroidNoTheme = 2131361823;
	public static final int LoadingItemActivityTheme_Black = 2131362030;
	public static final int LoadingItemActivityTheme_White = 2131362031;
	public static final int LoadingItemProgress = 2131362032;
	public static final int MenuButton = 2131361794;
	public static final int MenuButton_Black = 2131361795;
	public static final int MenuButton_White = 2131361796;
	public static final int NameText = 2131362033;
	public static final int NameText_Black = 2131362034;
	public static final int NameText_White = 2131362035;
	/**
	 * The Notification constants run 2131361942 to 2131361947 in declaration order. They are the
	 * highest values below 2131361948, where the larger run begins.
	 */
	public static final int NotificationText = 2131361942;
	public static final int NotificationText_Black = 2131361943;
	public static final int NotificationText_White = 2131361944;
	public static final int NotificationTitle = 2131361945;
	public static final int NotificationTitle_Black = 2131361946;
	public static final int NotificationTitle_White = 2131361947;
	/**
	 * Platform constants all come from the smaller sequence. The unnumbered, V11 and Spinner
	 * entries take 2131361824 to 2131361828, V14 takes 2131361837 and 2131361838, and the
	 * ThemeOverlay entries take 2131361933 to 2131361935.
	 */
	public static final int Platform_AppCompat = 2131361824;
	public static final int Platform_AppCompat_Light = 2131361825;
	public static final int Platform_ThemeOverlay_AppCompat = 2131361933;
	public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131361934;
	public static final int Platform_ThemeOverlay_AppCompat_Light = 2131361935;
	public static final int Platform_V11_AppCompat = 2131361826;
	public static final int Platform_V11_AppCompat_Light = 2131361827;
	public static final int Platform_V14_AppCompat = 2131361837;
	public static final int Platform_V14_AppCompat_Light = 2131361838;
	public static final int Platform_Widget_AppCompat_Spinner = 2131361828;
	public static final int PreferencesTheme_Black = 2131362036;
	public static final int PreferencesTheme_White = 2131362037;
	public static final int ProgressText = 2131362038;
	/**
	 * The fourteen RtlOverlay and RtlUnderlay constants form one unbroken block from 2131361844 to
	 * 2131361857. Within it, name order and number order agree.
	 */
	public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131361844;
	public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131361845;
	public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131361846;
	public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131361847;
	public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131361848;
	public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131361849;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131361850;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131361851;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131361852;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131361853;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131361854;
	public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131361855;
	public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131361856;
	public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131361857;
	public static final int StatusText = 2131362039;
	/**
	 * The TextAppearance_AppCompat family uses numbers separate from
	 * Base_TextAppearance_AppCompat. TextAppearance_AppCompat_Body1 is 2131362041, while
	 * Base_TextAppearance_AppCompat_Body1 is 2131361859, so a comparison or switch on one never
	 * matches the other.
	 */
	public static final int TextAppearance_AppCompat = 2131362040;
	public static final int TextAppearance_AppCompat_Body1 = 2131362041;
	public static final int TextAppearance_AppCompat_Body2 = 2131362042;
	public static final int TextAppearance_AppCompat_Button = 2131362043;
	public static final int TextAppearance_AppCompat_Caption = 2131362044;
	public static final int TextAppearance_AppCompat_Display1 = 2131362045;
	public static final int TextAppearance_AppCompat_Display2 = 2131362046;
	public static final int TextAppearance_AppCompat_Display3 = 2131362047;
	public static final int TextAppearance_AppCompat_Display4 = 2131362048;
	public static final int TextAppearance_AppCompat_Headline = 2131362049;
	public static final int TextAppearance_AppCompat_Inverse = 2131362050;
	public static final int TextAppearance_AppCompat_Large = 2131362051;
	public static final int TextAppearance_AppCompat_Large_Inverse = 2131362052;
	public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131362053;
	public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131362054;
	public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131362055;
	public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131362056;
	public static final int TextAppearance_AppCompat_Medium = 2131362057;
	public static final int TextAppearance_AppCompat_Medium_Inverse = 2131362058;
	public static final int TextAppearance_AppCompat_Menu = 2131362059;
	public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131362060;
	public static final int TextAppearance_AppCompat_SearchResult_Title = 2131362061;
	public static final int TextAppearance_AppCompat_Small = 2131362062;
	public static final int TextAppearance_AppCompat_Small_Inverse = 2131362063;
	public static final int TextAppearance_AppCompat_Subhead = 2131362064;
	public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131362065;
	public static final int TextAppearance_AppCompat_Title = 2131362066;
	public static final int TextAppearance_AppCompat_Title_Inverse = 2131362067;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131362068;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131362069;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131362070;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131362071;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131362072;
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131362073;
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131362074;
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131362075;
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131362076;
	public static final int TextAppearance_AppCompat_Widget_Button = 2131362077;
	public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131362078;
	public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131362079;
	public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131362080;
	public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131362081;
	public static final int TextAppearance_AppCompat_Widget_Switch = 2131362082;
	public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131362083;
	/**
	 * The Design text appearances continue the larger run at 2131362084 to 2131362090.
	 */
	public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131362084;
	public static final int TextAppearance_Design_Counter = 2131362085;
	public static final int TextAppearance_Design_Counter_Overflow = 2131362086;
	public static final int TextAppearance_Design_Error = 2131362087;
	public static final int TextAppearance_Design_Hint = 2131362088;
	public static final int TextAppearance_Design_Snackbar_Message = 2131362089;
	public static final int TextAppearance_Design_Tab = 2131362090;
	/**
	 * The StatusBar_EventContent constants step out of the larger run to 2131361839 to 2131361843,
	 * just below the RtlOverlay block at 2131361844. The larger run picks up again at 2131362091
	 * on the next constant.
	 */
	public static final int TextAppearance_StatusBar_EventContent = 2131361839;
	public static final int TextAppearance_StatusBar_EventContent_Info = 2131361840;
	public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131361841;
	public static final int TextAppearance_StatusBar_EventContent_Time = 2131361842;
	public static final int TextAppearance_StatusBar_EventContent_Title = 2131361843;
	public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131362091;
	public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131362092;
	public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131362093;
	/**
	 * From Theme_AppCompat through Widget_Design_Snackbar the larger run continues unbroken from
	 * 2131362094 to 2131362199, so each value here is the previous one plus one.
	 */
	public static final int Theme_AppCompat = 2131362094;
	public static final int Theme_AppCompat_CompactMenu = 2131362095;
	public static final int Theme_AppCompat_Dialog = 2131362096;
	public static final int Theme_AppCompat_Dialog_Alert = 2131362097;
	public static final int Theme_AppCompat_Dialog_MinWidth = 2131362098;
	public static final int Theme_AppCompat_DialogWhenLarge = 2131362099;
	public static final int Theme_AppCompat_Light = 2131362100;
	public static final int Theme_AppCompat_Light_DarkActionBar = 2131362101;
	public static final int Theme_AppCompat_Light_Dialog = 2131362102;
	public static final int Theme_AppCompat_Light_Dialog_Alert = 2131362103;
	public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131362104;
	public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131362105;
	public static final int Theme_AppCompat_Light_NoActionBar = 2131362106;
	public static final int Theme_AppCompat_NoActionBar = 2131362107;
	public static final int Theme_IAPTheme = 2131362108;
	public static final int ThemeOverlay_AppCompat = 2131362109;
	public static final int ThemeOverlay_AppCompat_ActionBar = 2131362110;
	public static final int ThemeOverlay_AppCompat_Dark = 2131362111;
	public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131362112;
	public static final int ThemeOverlay_AppCompat_Light = 2131362113;
	/**
	 * The Tip constants, TitleStyle with its variants, and the three that follow take 2131362114
	 * to 2131362124, all in the larger run.
	 */
	public static final int TipAnswer = 2131362114;
	public static final int TipContainer = 2131362115;
	public static final int TipQuestion = 2131362116;
	public static final int TipText = 2131362117;
	public static final int TipTitle = 2131362118;
	public static final int TitleStyle = 2131362119;
	public static final int TitleStyle_Black = 2131362120;
	public static final int TitleStyle_White = 2131362121;
	public static final int UnresumableWarining = 2131362122;
	public static final int UrlText = 2131362123;
	public static final int ValueText = 2131362124;
	/**
	 * The Widget_AppCompat family spans 2131362125 to 2131362192, wholly in the larger run, unlike
	 * Base_Widget_AppCompat, which sits mostly in the smaller sequence. Each Light and Inverse
	 * variant has its own distinct value inside this span.
	 */
	public static final int Widget_AppCompat_ActionBar = 2131362125;
	public static final int Widget_AppCompat_ActionBar_Solid = 2131362126;
	public static final int Widget_AppCompat_ActionBar_TabBar = 2131362127;
	public static final int Widget_AppCompat_ActionBar_TabText = 2131362128;
	public static final int Widget_AppCompat_ActionBar_TabView = 2131362129;
	public static final int Widget_AppCompat_ActionButton = 2131362130;
	public static final int Widget_AppCompat_ActionButton_CloseMode = 2131362131;
	public static final int Widget_AppCompat_ActionButton_Overflow = 2131362132;
	public static final int Widget_AppCompat_ActionMode = 2131362133;
	public static final int Widget_AppCompat_ActivityChooserView = 2131362134;
	public static final int Widget_AppCompat_AutoCompleteTextView = 2131362135;
	public static final int Widget_AppCompat_Button = 2131362136;
	public static final int Widget_AppCompat_Button_Borderless = 2131362137;
	public static final int Widget_AppCompat_Button_Borderless_Colored = 2131362138;
	public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131362139;
	public static final int Widget_AppCompat_Button_Colored = 2131362140;
	public static final int Widget_AppCompat_Button_Small = 2131362141;
	public static final int Widget_AppCompat_ButtonBar = 2131362142;
	public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131362143;
	public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131362144;
	public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131362145;
	public static final int Widget_AppCompat_CompoundButton_Switch = 2131362146;
	public static final int Widget_AppCompat_DrawerArrowToggle = 2131362147;
	public static final int Widget_AppCompat_DropDownItem_Spinner = 2131362148;
	public static final int Widget_AppCompat_EditText = 2131362149;
	public static final int Widget_AppCompat_ImageButton = 2131362150;
	public static final int Widget_AppCompat_Light_ActionBar = 2131362151;
	public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131362152;
	public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131362153;
	public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131362154;
	public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131362155;
	public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131362156;
	public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131362157;
	public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131362158;
	public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131362159;
	public static final int Widget_AppCompat_Light_ActionButton = 2131362160;
	public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131362161;
	public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131362162;
	public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131362163;
	public static final int Widget_AppCompat_Light_ActivityChooserView = 2131362164;
	public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131362165;
	public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131362166;
	public static final int Widget_AppCompat_Light_ListPopupWindow = 2131362167;
	public static final int Widget_AppCompat_Light_ListView_DropDown = 2131362168;
	public static final int Widget_AppCompat_Light_PopupMenu = 2131362169;
	public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131362170;
	public static final int Widget_AppCompat_Light_SearchView = 2131362171;
	public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131362172;
	public static final int Widget_AppCompat_ListPopupWindow = 2131362173;
	public static final int Widget_AppCompat_ListView = 2131362174;
	public static final int Widget_AppCompat_ListView_DropDown = 2131362175;
	public static final int Widget_AppCompat_ListView_Menu = 2131362176;
	public static final int Widget_AppCompat_PopupMenu = 2131362177;
	public static final int Widget_AppCompat_PopupMenu_Overflow = 2131362178;
	public static final int Widget_AppCompat_PopupWindow = 2131362179;
	public static final int Widget_AppCompat_ProgressBar = 2131362180;
	public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131362181;
	public static final int Widget_AppCompat_RatingBar = 2131362182;
	public static final int Widget_AppCompat_SearchView = 2131362183;
	public static final int Widget_AppCompat_SearchView_ActionBar = 2131362184;
	public static final int Widget_AppCompat_SeekBar = 2131362185;
	public static final int Widget_AppCompat_Spinner = 2131362186;
	public static final int Widget_AppCompat_Spinner_DropDown = 2131362187;
	public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131362188;
	public static final int Widget_AppCompat_Spinner_Underlined = 2131362189;
	public static final int Widget_AppCompat_TextView_SpinnerItem = 2131362190;
	public static final int Widget_AppCompat_Toolbar = 2131362191;
	public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131362192;
	public static final int Widget_Design_AppBarLayout = 2131362193;
	public static final int Widget_Design_CollapsingToolbar = 2131362194;
	public static final int Widget_Design_CoordinatorLayout = 2131362195;
	public static final int Widget_Design_FloatingActionButton = 2131362196;
	public static final int Widget_Design_NavigationView = 2131362197;
	public static final int Widget_Design_ScrimInsetsFrameLayout = 2131362198;
	public static final int Widget_Design_Snackbar = 2131362199;
	/**
	 * Widget_Design_TabLayout is 2131361793, the second smallest value in the class, whereas
	 * Base_Widget_Design_TabLayout is 2131362008. Its neighbours are 2131362199 and 2131362200, so
	 * it is the only Widget_Design entry outside the larger run.
	 */
	public static final int Widget_Design_TabLayout = 2131361793;
	public static final int Widget_Design_TextInputLayout = 2131362200;
	/**
	 * The lowercase names come last because uppercase letters sort before lowercase ones. They
	 * take 2131362201 to 2131362204.
	 */
	public static final int about_header = 2131362201;
	public static final int about_small_text = 2131362202;
	public static final int about_text = 2131362203;
	/**
	 * At 2131362204, frameless_dialog is the largest value in the class. That is still about 16
	 * million below Integer.MAX_VALUE of 2147483647, so every constant here fits an int.
	 */
	public static final int frameless_dialog = 2131362204;
}
