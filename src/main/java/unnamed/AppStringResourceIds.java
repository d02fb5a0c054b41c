/*
 * Holds a flat table of named int identifiers as public static fields of one abstract class, with
 * no methods, shared logic or required call order; code elsewhere reads a field by name to get its
 * number. Because the class is abstract it cannot be instantiated, so fields are reached as
 * AppStringResourceIds.Name. The fields are not final, so they are not compile-time constants: a
 * read sees whatever value is held at run time, and the names cannot serve as switch case labels.
 * Declaration order is unrelated to numeric order, and for most fields the value rises with the
 * field name sorted by character code.
 */
package unnamed;

/**
 * Fields whose names start with an uppercase letter hold values from 2131886080 to 2131886225, and
 * those starting with a lowercase letter hold 2131886226 upward, so the two naming styles never
 * interleave numerically.
 */
public abstract class AppStringResourceIds {
    /**
     * Position in the file says nothing about value: Source is 2131886220 while FeedError,
     * declared next, is 2131886130, so find a field by searching for its number rather than by
     * where it sits.
     */
    public static int Source = 2131886220;
    /**
     * FeedError (2131886130) is directly followed numerically by the HMS fields (2131886131 to
     * 2131886136), as 'F' sorts before 'H'.
     */
    public static int FeedError = 2131886130;
    /**
     * UpdateCheckNo, Text, Title and Yes take 2131886222 through 2131886225 in that name order,
     * and UpdateCheckYes is the highest uppercase-initial value.
     */
    public static int UpdateCheckNo = 2131886222;


    /**
     * Restart_app_apply_changes at 2131886188 lands between RemoteConfigDefault_urls_blacklist
     * (2131886187) and SettingsAdModel (2131886189), matching the name order 'Rem' < 'Res' <
     * 'Set'.
     */
    public static int Restart_app_apply_changes = 2131886188;


    /**
     * Ordering is by character code, not case-insensitive: C2D_SENDER_ID (2131886123) comes before
     * C2D_reg_url (2131886124) because 'S' (0x53) sorts ahead of 'r' (0x72).
     */
    public static int C2D_SENDER_ID = 2131886123;


    public static int C2D_reg_url = 2131886124;


    /**
     * AdMobAppID is 2131886081, one above AFKey's 2131886080, since 'F' (0x46) sorts ahead of 'd'
     * (0x64); AFKey holds the lowest value in the class.
     */
    public static int AdMobAppID = 2131886081;

    /**
     * LannoRioPubID is 2131886174 and LannoRioPubInterstitialID is 2131886175. The Tab10 and Tab7
     * variants below are 2131886176 and 2131886177, in the same name order.
     */
    public static int LannoRioPubID = 2131886174;
    public static int LannoRioPubInterstitialID = 2131886175;


    /**
     * The AdMobMediation fields span 2131886090 to 2131886103, and this bare name takes the first
     * slot because a name that is a prefix of another sorts ahead of it.
     */
    public static int AdMobMediationID = 2131886090;


    /**
     * The conf2 suffix starts with lowercase 'c', so AdMobMediationNonPersIDconf2 (2131886094)
     * sorts after the High (2131886092) and Medium (2131886093) variants of the same base, whose
     * suffixes start with uppercase letters.
     */
    public static int AdMobMediationNonPersIDconf2 = 2131886094;


    /**
     * Likewise AdMobMediationPersIDconf2 takes 2131886101, after PersIDHigh 2131886099 and
     * PersIDMedium 2131886100, and just before the Tab10 and Tab7 fields.
     */
    public static int AdMobMediationPersIDconf2 = 2131886101;


    /**
     * DefaultAdsConfig (2131886126) comes right after CloseMessage (2131886125) and before
     * DialogJumpToName (2131886127), since 'De' sorts before 'Di'.
     */
    public static int DefaultAdsConfig = 2131886126;


    /**
     * In every NonPers/Pers pair shown, the NonPers field sits below its Pers partner ('N' before
     * 'P'): 2131886091 here against 2131886098 for AdMobMediationPersID, with 2131886092 to
     * 2131886097 holding the NonPers tiers, conf2 and the Others fields.
     */
    public static int AdMobMediationNonPersID = 2131886091;


    public static int AdMobMediationPersID = 2131886098;

    /**
     * AdMobMediationOthersID (2131886095) precedes its Tab10 (2131886096) and Tab7 (2131886097)
     * variants, since the bare name is a prefix of both and '1' sorts before '7'.
     */
    public static int AdMobMediationOthersID = 2131886095;

    /**
     * Tab7 holds the higher value (2131886103) and Tab10 the lower (2131886102) because names
     * compare character by character and '1' precedes '7'; every Tab7/Tab10 pair here follows
     * this, so the smaller tablet number does not mean the smaller value.
     */
    public static int AdMobMediationTab7ID = 2131886103;
    public static int AdMobMediationTab10ID = 2131886102;
    public static int LannoRioPubTab7ID = 2131886177;
    public static int LannoRioPubTab10ID = 2131886176;

    /**
     * For each base, High sorts before Medium, so AdMobMediationNonPersIDHigh (2131886092) is one
     * below AdMobMediationNonPersIDMedium (2131886093), the reverse of the declaration order here.
     */
    public static int AdMobMediationNonPersIDMedium = 2131886093;


    public static int AdMobMediationPersIDMedium = 2131886100;


    public static int AdMobMediationNonPersIDHigh = 2131886092;


    public static int AdMobMediationPersIDHigh = 2131886099;

    /**
     * AdMobNativeAdsSmall (2131886111) closes the native-ads run that AdMobNativeAdsMedium
     * (2131886104) opens, with the NonPers and Pers fields filling 2131886105 to 2131886110
     * between them.
     */
    public static int AdMobNativeAdsSmall = 2131886111;
    public static int AdMobNativeAdsMedium = 2131886104;
    /**
     * Base, High and Medium follow each other for each prefix: NonPersID 2131886105, NonPersIDHigh
     * 2131886106, NonPersIDMedium 2131886107, then PersID 2131886108 through PersIDMedium
     * 2131886110.
     */
    public static int AdMobNativeAdsNonPersIDMedium = 2131886107;

       public static int AdMobNativeAdsPersIDMedium = 2131886110;

               public static int AdMobNativeAdsNonPersIDHigh = 2131886106;

                      public static int AdMobNativeAdsPersIDHigh = 2131886109;



    public static int AdMobNativeAdsPersID = 2131886108;

    public static int AdMobNativeAdsNonPersID = 2131886105;

    /**
     * The Others Tab variants (2131886096 and 2131886097) sit inside the AdMobMediation run,
     * because 'O' sorts between the 'N' of NonPers and the 'P' of Pers.
     */
    public static int AdMobMediationOthersTab10ID = 2131886096;

    public static int AdMobMediationOthersTab7ID = 2131886097;
    public static int AFKey = 2131886080;
    /**
     * s1 through s7 hold 2131886536 to 2131886542 with no gap, though they are declared in two
     * places; the second group continues at s4 = 2131886539.
     */
    public static int s1 = 2131886536;
    public static int s2 = 2131886537;
    public static int s3 = 2131886538;


    /**
     * The OneADay trio is 2131886112 for the bare AdMobOneADayMediationID, declared further down,
     * then 2131886113 for NonPers and 2131886114 for Pers.
     */
    public static int AdMobOneADayMediationNonPersID = 2131886113;

    public static int AdMobOneADayMediationPersID = 2131886114;

 /**
  * The interstitial fields run from 2131886083 (the bare AdMobInterstitialMediationID, declared
  * further down) to 2131886089; each base is followed by its High then its Medium variant, so
  * NonPersIDHigh is 2131886085 and NonPersIDMedium 2131886086 despite the declaration order.
  */
 public static int AdMobInterstitialMediationNonPersID = 2131886084;
 public static int AdMobInterstitialMediationPersID = 2131886087;
 public static int AdMobInterstitialMediationNonPersIDMedium = 2131886086;
 public static int AdMobInterstitialMediationNonPersIDHigh = 2131886085;
 public static int AdMobInterstitialMediationPersIDMedium = 2131886089;
 public static int AdMobInterstitialMediationPersIDHigh = 2131886088;

    /**
     * Continues the run after s3 (2131886538); s7 at 2131886542 is directly followed by
     * search_menu_title at 2131886543.
     */
    public static int s4 = 2131886539;
    public static int s5 = 2131886540;
    public static int s6 = 2131886541;
    public static int s7 = 2131886542;

    /**
     * noConnection (2131886471) sorts after noActiveFeedsError (2131886470) and before
     * no_email_app (2131886472): uppercase 'A' and 'C' precede '_' (0x5F), which in turn precedes
     * lowercase letters.
     */
    public static int noConnection = 2131886471;

    public static int errorMessage = 2131886320;

    public static int navigation_latest_news = 2131886464;

    /**
     * AppStoreName (2131886121) lies in the uppercase block while app_name (2131886258) and
     * english_app_name (2131886317) lie in the lowercase block, so related names can be far apart
     * numerically.
     */
    public static int AppStoreName = 2131886121;
    public static int app_name = 2131886258;
    public static int english_app_name = 2131886317;

    /**
     * no_thanks (2131886474) follows no_results (2131886473) and precedes not_set (2131886475),
     * because '_' sorts before 't'.
     */
    public static int no_thanks = 2131886474;

    /**
     * The two alert_placeholder fields are adjacent, message 2131886255 before title 2131886256,
     * between ad_logo_text (2131886254) and androidx_startup (2131886257).
     */
    public static int alert_placeholder_message = 2131886255;

    public static int alert_placeholder_title = 2131886256;

   public static int no_email_app = 2131886472;

    /**
     * The Menu fields fill 2131886143 through 2131886164 with no gap, 22 values for 22 fields from
     * MenuAbout to MenuSettings, though they are declared scattered through the class.
     */
    public static int MenuLoadImages = 2131886162;

    public static int MenuChangelog = 2131886144;

    public static int MenuAbout = 2131886143;

    /**
     * The No_Articles fields take ReadLater 2131886170, ReadYet 2131886171 and Starred 2131886172,
     * an order that differs from their declarations.
     */
    public static int No_Articles_ReadYet = 2131886171;

    public static int No_Articles_Starred = 2131886172;

    public static int No_Articles_ReadLater = 2131886170;

    /**
     * Each Settings base name that has a Desc field sits one below it, for example SettingsAdModel
     * 2131886189 and SettingsAdModelDesc 2131886190.
     */
    public static int SettingsLanguage = 2131886210;

    public static int SettingsCountry = 2131886192;

    public static int search_menu_title = 2131886543;

    public static int DialogJumpToName = 2131886127;

    public static int ToastZoomToJustifyText = 2131886221;

    public static int MenuHome = 2131886160;

    public static int MenuRefresh = 2131886163;

    public static int MenuJumpTo = 2131886161;

    public static int MenuFontSizePlus = 2131886159;

    public static int MenuFontSizeMinus = 2131886158;

    public static int MenuSettings = 2131886164;

    /**
     * SettingsWvFontSizeDesc (2131886218) is the highest Settings-prefixed value; ShareNews
     * (2131886219) follows it.
     */
    public static int SettingsWvFontSizeDesc = 2131886218;

    /**
     * MRFeedsDefault (2131886142) sits directly below MenuAbout (2131886143): 'R' (0x52) sorts
     * before 'e' (0x65).
     */
    public static int MRFeedsDefault = 2131886142;

    public static int SettingsAdModelDesc = 2131886190;

    public static int SettingsAdModel = 2131886189;

    public static int SettingsAppTheme = 2131886191;

    /**
     * DisableHWAccel and its Desc field are adjacent (2131886128, 2131886129) and come right after
     * DialogJumpToName (2131886127), since 'Dia' sorts before 'Dis'.
     */
    public static int DisableHWAccel = 2131886128;

    public static int DisableHWAccelDesc = 2131886129;

    /**
     * SettingsRemoveFeed is 2131886215, one below this Message field, because the shorter name is
     * a prefix of the longer.
     */
    public static int SettingsRemoveFeedMessage = 2131886216;

    public static int SettingsRemoveFeed = 2131886215;

    public static int SettingsFeeds = 2131886198;

    public static int SettingsImgPosition = 2131886207;

    public static int SettingsFullScreenDesc = 2131886203;

    public static int SettingsFullScreen = 2131886202;

    public static int SettingsEnabledFeeds = 2131886193;

    /**
     * SettingsImagesDesc, SettingsImagesNever and SettingsImagesTitle take 2131886204, 2131886205
     * and 2131886206; there is no bare SettingsImages field.
     */
    public static int SettingsImagesDesc = 2131886204;

    public static int SettingsImagesNever = 2131886205;

    public static int SettingsImagesTitle = 2131886206;

    public static int SettingsFontText = 2131886201;

    public static int ShareNews = 2131886219;

    public static int SettingsNotificationDesc = 2131886214;

    public static int SettingsNotification = 2131886213;

    /**
     * SettingsExitConfirm and its Desc are 2131886194 and 2131886195, directly after
     * SettingsEnabledFeeds (2131886193), since 'En' sorts before 'Ex'.
     */
    public static int SettingsExitConfirmDesc = 2131886195;

    public static int SettingsExitConfirm = 2131886194;

    public static int SettingsExternalBrowserDesc = 2131886197;

    public static int SettingsExternalBrowser = 2131886196;

    public static int SettingsFeedsDesc = 2131886199;

    public static int SettingsKeepScreenOnConfirmDesc = 2131886209;

    public static int SettingsKeepScreenOnConfirm = 2131886208;

    public static int SettingsMaliciousAdDesc = 2131886212;

    public static int SettingsMaliciousAd = 2131886211;

    public static int UpdateCheckTitle = 2131886224;

    public static int UpdateCheckText = 2131886223;

    public static int UpdateCheckYes = 2131886225;

    /**
     * The four default fields are consecutive, defaultAdModel 2131886312 to defaultImagePosition
     * 2131886315; no field shown holds 2131886316, and english_app_name follows at 2131886317, so
     * the values do not form a gap-free range.
     */
    public static int defaultImagePosition = 2131886315;

    public static int defaultAppTheme = 2131886313;

    public static int defaultAdModel = 2131886312;

    public static int feed_most_recent = 2131886336;

    public static int errorActivityNotFoundMessage = 2131886319;


     public static int defaultFontText = 2131886314;


   /**
    * cancel (2131886277) and cancelButton (2131886278) are separate values, as are ok (2131886489)
    * and okButton (2131886490); one cannot stand in for the other.
    */
   public static int cancel = 2131886277;
  public static int ok = 2131886489;


   /**
    * noActiveFeedsError (2131886470) sits one above the bare no (2131886469), which is declared
    * much further down.
    */
   public static int noActiveFeedsError = 2131886470;


    /**
     * The MMedia fields take 2131886138 to 2131886141 in name order: InterstitialID,
     * InterstitialOneADayID, PlacementID, SiteID.
     */
    public static int MMediaPlacementID = 2131886140;
    public static int MMediaInterstitialID = 2131886138;

    public static int MMediaInterstitialOneADayID = 2131886139;

    public static int MMediaSiteID = 2131886141;


    public static int AdTargetingKeywords = 2131886119;


    /**
     * The MoPub fields run 2131886165 to 2131886168: the interstitial name first ('I' before 'M'),
     * then MediationID, Tab10 and Tab7.
     */
    public static int MoPubMediationID = 2131886166;
    public static int MoPubMediationTab7ID = 2131886168;
    public static int MoPubMediationTab10ID = 2131886167;
    public static int MoPubInterstitialMediationID = 2131886165;


    /**
     * The six HMS fields fill 2131886131 to 2131886136, grouped Interstitial, Mediation, OneADay
     * with NonPers before Pers; no field shown holds 2131886137.
     */
    public static int HMSMediationPersID = 2131886134;

    public static int HMSMediationNonPersID = 2131886133;

    public static int HMSOneADayMediationPersID = 2131886136;

    public static int HMSOneADayMediationNonPersID = 2131886135;

    public static int HMSInterstitialMediationPersID = 2131886132;

    public static int HMSInterstitialMediationNonPersID = 2131886131;

    /**
     * The AdMobWithHMS fields take 2131886115 to 2131886118, after the OneADay values because 'W'
     * sorts after 'O', with the interstitial NonPers field first at 2131886115.
     */
    public static int AdMobWithHMSMediationPersID = 2131886118;

    public static int AdMobWithHMSMediationNonPersID = 2131886117;

    public static int AdMobWithHMSInterstitialMediationPersID = 2131886116;

    public static int AdMobWithHMSInterstitialMediationNonPersID = 2131886115;


    /**
     * NexageImpressionGroup (2131886169) falls between the last MoPub value (2131886168) and the
     * first No_Articles value (2131886170).
     */
    public static int NexageImpressionGroup = 2131886169;


    /**
     * The three RemoteConfigDefault fields are consecutive: NonPers 2131886185, Pers 2131886186,
     * urls_blacklist 2131886187, the lowercase suffix sorting after both uppercase ones.
     */
    public static int RemoteConfigDefault_AdMobMediationPersID = 2131886186;

    public static int RemoteConfigDefault_AdMobMediationNonPersID = 2131886185;


    public static int RemoteConfigDefault_urls_blacklist = 2131886187;

    public static int AdMobOneADayMediationID = 2131886112;

    /**
     * AdMobExpressNativeAdsID (2131886082) is the first AdMob field after AdMobAppID, as 'E' sorts
     * after 'A' and before 'I'.
     */
    public static int AdMobExpressNativeAdsID = 2131886082;


    /**
     * The RateApp fields follow name order rather than declaration order: Later 2131886179, Never
     * 2131886180, Now 2131886181, Text 2131886182, Title 2131886183.
     */
    public static int RateAppTitle = 2131886183;

    public static int RateAppText = 2131886182;

    public static int RateAppNow = 2131886181;

    public static int RateAppLater = 2131886179;

    public static int RateAppNever = 2131886180;


    public static int AdMobInterstitialMediationID = 2131886083;

    public static int CloseMessage = 2131886125;


    /**
     * AppWebPage (2131886122) is one above AppStoreName (2131886121), 'S' sorting before 'W'.
     */
    public static int AppWebPage = 2131886122;


    /**
     * shareMessage (2131886580) sits between share (2131886579) and share_dialog_title
     * (2131886581), since uppercase 'M' sorts before '_'.
     */
    public static int shareMessage = 2131886580;


  public static int SettingsSettings = 2131886217;


    public static int ReadOnSite = 2131886184;


    /**
     * mail_sender_list_title (2131886370) lies between the m3_ run ending at 2131886369 and the
     * material_ run starting at 2131886371, because '3' sorts before 'a' and 'i' before 't'.
     */
    public static int mail_sender_list_title = 2131886370;

    /**
     * The mostRecentTab fields take 2131886393 to 2131886395 as ReactivateButton, Text, Title,
     * falling between the material_timepicker and mtrl_ values.
     */
    public static int mostRecentTabTroubleDialogText = 2131886394;
    public static int mostRecentTabTroubleDialogTitle = 2131886395;
    public static int mostRecentTabTroubleDialogReactivateButton = 2131886393;

    public static int NotificationMessageTitle = 2131886173;
/**
 * Each promote_other_app entry has four fields numbered countries, languages, package_name, title:
 * 2131886521 to 2131886524 for app 1, 2131886525 to 2131886528 for app 2 and 2131886529 to
 * 2131886532 for app 3, twelve values with no gap.
 */
public static int promote_other_app_1_title = 2131886524;
    public static int promote_other_app_1_package_name = 2131886523;
    public static int promote_other_app_1_countries = 2131886521;
    public static int promote_other_app_1_languages = 2131886522;
    public static int promote_other_app_2_title = 2131886528;
    public static int promote_other_app_2_package_name = 2131886527;
    public static int promote_other_app_2_countries = 2131886525;
    public static int promote_other_app_2_languages = 2131886526;

    public static int promote_other_app_3_title = 2131886532;
    public static int promote_other_app_3_package_name = 2131886531;
    public static int promote_other_app_3_countries = 2131886529;

    public static int promote_other_app_3_languages = 2131886530;

    /**
     * The changelog fields are full_title 2131886279, ok_button 2131886280 and show_full
     * 2131886281, then changelog_title 2131886282 declared far below, since 's' precedes 't'.
     */
    public static int changelog_full_title = 2131886279;

    public static int changelog_show_full = 2131886281;

    public static int changelog_ok_button = 2131886280;

    /**
     * preference_copied (2131886516) follows pref_website (2131886515) and precedes
     * preferences_license_title (2131886517), since '_' sorts before both 'e' and 's'.
     */
    public static int preference_copied = 2131886516;

    /**
     * settings_all_elements (2131886550) falls between settings_add_feeds (2131886549) and
     * settings_automatic (2131886551).
     */
    public static int settings_all_elements = 2131886550;

    public static int copy = 2131886309;

    /**
     * No field shown holds 2131886288, the value between this field (2131886287) and the first
     * common_google_play_services field (2131886289).
     */
    public static int com_crashlytics_android_build_id = 2131886287;

    /**
     * AmplitudeKey (2131886120) sits between AdTargetingKeywords (2131886119) and AppStoreName
     * (2131886121), ordered by the second letter 'd' < 'm' < 'p'.
     */
    public static int AmplitudeKey = 2131886120;
    public static int MenuClearFavorite = 2131886145;
    public static int MenuClearFavoriteDialogTitle = 2131886146;
    public static int MenuClearFavoriteMessage = 2131886147;
    public static int MenuClearFavoriteToastDone = 2131886148;
    public static int MenuClearHistory = 2131886149;
    public static int MenuClearHistoryDialogTitle = 2131886150;
    public static int MenuClearHistoryMessage = 2131886151;
    public static int MenuClearHistoryToastDone = 2131886152;
    public static int MenuClearReadLater = 2131886153;
    public static int MenuClearReadLaterDialogTitle = 2131886154;
    public static int MenuClearReadLaterMessage = 2131886155;
    public static int MenuClearReadLaterToastDone = 2131886156;
    public static int MenuFeedback = 2131886157;
    public static int PrefDefault = 2131886178;
    /**
     * SettingsFontSizeDesc (2131886200) has no bare SettingsFontSize partner; it sits between
     * SettingsFeedsDesc (2131886199) and SettingsFontText (2131886201).
     */
    public static int SettingsFontSizeDesc = 2131886200;
    /**
     * The abc_ fields form an unbroken run from 2131886226 to 2131886252, 27 values for 27 fields,
     * and this one opens the lowercase block.
     */
    public static int abc_action_bar_home_description = 2131886226;
    public static int abc_action_bar_up_description = 2131886227;
    public static int abc_action_menu_overflow_description = 2131886228;
    public static int abc_action_mode_done = 2131886229;
    public static int abc_activity_chooser_view_see_all = 2131886230;
    public static int abc_activitychooserview_choose_application = 2131886231;
    public static int abc_capital_off = 2131886232;
    public static int abc_capital_on = 2131886233;
    public static int abc_menu_alt_shortcut_label = 2131886234;
    public static int abc_menu_ctrl_shortcut_label = 2131886235;
    public static int abc_menu_delete_shortcut_label = 2131886236;
    public static int abc_menu_enter_shortcut_label = 2131886237;
    public static int abc_menu_function_shortcut_label = 2131886238;
    public static int abc_menu_meta_shortcut_label = 2131886239;
    public static int abc_menu_shift_shortcut_label = 2131886240;
    public static int abc_menu_space_shortcut_label = 2131886241;
    public static int abc_menu_sym_shortcut_label = 2131886242;
    public static int abc_prepend_shortcut_label = 2131886243;
    public static int abc_search_hint = 2131886244;
    public static int abc_searchview_description_clear = 2131886245;
    public static int abc_searchview_description_query = 2131886246;
    public static int abc_searchview_description_search = 2131886247;
    public static int abc_searchview_description_submit = 2131886248;
    public static int abc_searchview_description_voice = 2131886249;
    public static int abc_shareactionprovider_share_with = 2131886250;
    public static int abc_shareactionprovider_share_with_application = 2131886251;
    public static int abc_toolbar_collapse_description = 2131886252;
    public static int accept = 2131886253;
    public static int ad_logo_text = 2131886254;
    public static int androidx_startup = 2131886257;
    public static int app_version = 2131886259;
    public static int appbar_scrolling_view_behavior = 2131886260;
    public static int bottom_sheet_behavior = 2131886261;
    public static int bottomsheet_action_collapse = 2131886262;
    public static int bottomsheet_action_expand = 2131886263;
    public static int bottomsheet_action_expand_halfway = 2131886264;
    public static int bottomsheet_drag_handle_clicked = 2131886265;
    public static int bottomsheet_drag_handle_content_description = 2131886266;
    public static int btnClose = 2131886267;
    /**
     * burl is 2131886269 and btnClose 2131886267; no field shown holds 2131886268 between them.
     */
    public static int burl = 2131886269;
    public static int call_notification_answer_action = 2131886270;
    public static int call_notification_answer_video_action = 2131886271;
    public static int call_notification_decline_action = 2131886272;
    public static int call_notification_hang_up_action = 2131886273;
    public static int call_notification_incoming_text = 2131886274;
    public static int call_notification_ongoing_text = 2131886275;
    public static int call_notification_screening_text = 2131886276;
    public static int cancelButton = 2131886278;
    public static int changelog_title = 2131886282;
    public static int character_counter_content_description = 2131886283;
    public static int character_counter_overflowed_content_description = 2131886284;
    public static int character_counter_pattern = 2131886285;
    public static int clear_text_end_icon_content_description = 2131886286;
    /**
     * The common_google_play_services fields take 2131886289 to 2131886303 in name order, followed
     * by common_open_on_phone (2131886304) and the two sign-in fields (2131886305, 2131886306).
     */
    public static int common_google_play_services_enable_button = 2131886289;
    public static int common_google_play_services_enable_text = 2131886290;
    public static int common_google_play_services_enable_title = 2131886291;
    public static int common_google_play_services_install_button = 2131886292;
    public static int common_google_play_services_install_text = 2131886293;
    public static int common_google_play_services_install_title = 2131886294;
    public static int common_google_play_services_notification_channel_name = 2131886295;
    public static int common_google_play_services_notification_ticker = 2131886296;
    public static int common_google_play_services_unknown_issue = 2131886297;
    public static int common_google_play_services_unsupported_text = 2131886298;
    public static int common_google_play_services_update_button = 2131886299;
    public static int common_google_play_services_update_text = 2131886300;
    public static int common_google_play_services_update_title = 2131886301;
    public static int common_google_play_services_updating_text = 2131886302;
    public static int common_google_play_services_wear_update_text = 2131886303;
    public static int common_open_on_phone = 2131886304;
    public static int common_signin_button_text = 2131886305;
    public static int common_signin_button_text_long = 2131886306;
    /**
     * config_all_apps_market_link (2131886307) precedes config_app_market_link (2131886308)
     * because 'al' sorts before 'ap'.
     */
    public static int config_all_apps_market_link = 2131886307;
    public static int config_app_market_link = 2131886308;
    public static int copy_toast_msg = 2131886310;
    public static int deeplink_loading_network_error_snackbar_message = 2131886311;
    /**
     * error (2131886318) comes first as the bare name, then errorActivityNotFoundMessage
     * (2131886319) and errorMessage (2131886320), and only then error_a11y_label (2131886321),
     * since '_' sorts after uppercase letters.
     */
    public static int error = 2131886318;
    public static int error_a11y_label = 2131886321;
    public static int error_icon_content_description = 2131886322;
    public static int exit = 2131886323;
    public static int exitButton = 2131886324;
    public static int exitConfirmationToast = 2131886325;
    public static int expand_button_title = 2131886326;
    public static int exposed_dropdown_menu_content_description = 2131886327;
    public static int fab_transformation_scrim_behavior = 2131886328;
    public static int fab_transformation_sheet_behavior = 2131886329;
    public static int facebookContentProvider = 2131886330;
    public static int facebook_app_id = 2131886331;
    public static int fallback_menu_item_copy_link = 2131886332;
    public static int fallback_menu_item_open_in_browser = 2131886333;
    public static int fallback_menu_item_share_link = 2131886334;
    /**
     * After feed_most_recent (2131886336) no field shown holds 2131886337, and after the
     * first_time_launch pair (2131886338, 2131886339) none holds 2131886340 to 2131886344.
     */
    public static int fcm_fallback_notification_channel_label = 2131886335;
    public static int first_time_launch_forced_locale_selection_change_selection = 2131886338;
    public static int first_time_launch_forced_locale_selection_message = 2131886339;
    public static int hide_bottom_view_on_scroll_behavior = 2131886345;
    public static int i18n_county_label = 2131886346;
    public static int icon_content_description = 2131886347;
    public static int instant_apps_tos_title = 2131886348;
    public static int item_news_action_read = 2131886349;
    public static int item_news_action_read_later = 2131886350;
    public static int item_news_action_share = 2131886351;
    public static int item_news_action_star = 2131886352;
    public static int item_view_role_description = 2131886353;
    /**
     * The m3_ fields run 2131886354 to 2131886369 with no gap, ahead of mail_ and material_
     * because '3' sorts below any letter.
     */
    public static int m3_exceed_max_badge_text_suffix = 2131886354;
    public static int m3_ref_typeface_brand_medium = 2131886355;
    public static int m3_ref_typeface_brand_regular = 2131886356;
    public static int m3_ref_typeface_plain_medium = 2131886357;
    public static int m3_ref_typeface_plain_regular = 2131886358;
    public static int m3_sys_motion_easing_emphasized = 2131886359;
    public static int m3_sys_motion_easing_emphasized_accelerate = 2131886360;
    public static int m3_sys_motion_easing_emphasized_decelerate = 2131886361;
    public static int m3_sys_motion_easing_emphasized_path_data = 2131886362;
    public static int m3_sys_motion_easing_legacy = 2131886363;
    public static int m3_sys_motion_easing_legacy_accelerate = 2131886364;
    public static int m3_sys_motion_easing_legacy_decelerate = 2131886365;
    public static int m3_sys_motion_easing_linear = 2131886366;
    public static int m3_sys_motion_easing_standard = 2131886367;
    public static int m3_sys_motion_easing_standard_accelerate = 2131886368;
    public static int m3_sys_motion_easing_standard_decelerate = 2131886369;
    public static int material_clock_display_divider = 2131886371;
    public static int material_clock_toggle_content_description = 2131886372;
    public static int material_hour_24h_suffix = 2131886373;
    public static int material_hour_selection = 2131886374;
    public static int material_hour_suffix = 2131886375;
    public static int material_minute_selection = 2131886376;
    public static int material_minute_suffix = 2131886377;
    public static int material_motion_easing_accelerated = 2131886378;
    public static int material_motion_easing_decelerated = 2131886379;
    public static int material_motion_easing_emphasized = 2131886380;
    public static int material_motion_easing_linear = 2131886381;
    public static int material_motion_easing_standard = 2131886382;
    public static int material_slider_range_end = 2131886383;
    public static int material_slider_range_start = 2131886384;
    public static int material_slider_value = 2131886385;
    public static int material_timepicker_am = 2131886386;
    public static int material_timepicker_clock_mode_description = 2131886387;
    public static int material_timepicker_hour = 2131886388;
    public static int material_timepicker_minute = 2131886389;
    public static int material_timepicker_pm = 2131886390;
    public static int material_timepicker_select_time = 2131886391;
    public static int material_timepicker_text_input_mode_description = 2131886392;
    /**
     * The mtrl_ fields run unbroken from 2131886396 to 2131886457, 62 values for 62 fields, and
     * native_body follows at 2131886458.
     */
    public static int mtrl_badge_numberless_content_description = 2131886396;
    public static int mtrl_checkbox_button_icon_path_checked = 2131886397;
    public static int mtrl_checkbox_button_icon_path_group_name = 2131886398;
    public static int mtrl_checkbox_button_icon_path_indeterminate = 2131886399;
    public static int mtrl_checkbox_button_icon_path_name = 2131886400;
    public static int mtrl_checkbox_button_path_checked = 2131886401;
    public static int mtrl_checkbox_button_path_group_name = 2131886402;
    public static int mtrl_checkbox_button_path_name = 2131886403;
    public static int mtrl_checkbox_button_path_unchecked = 2131886404;
    public static int mtrl_checkbox_state_description_checked = 2131886405;
    public static int mtrl_checkbox_state_description_indeterminate = 2131886406;
    public static int mtrl_checkbox_state_description_unchecked = 2131886407;
    public static int mtrl_chip_close_icon_content_description = 2131886408;
    public static int mtrl_exceed_max_badge_number_content_description = 2131886409;
    public static int mtrl_exceed_max_badge_number_suffix = 2131886410;
    public static int mtrl_picker_a11y_next_month = 2131886411;
    public static int mtrl_picker_a11y_prev_month = 2131886412;
    public static int mtrl_picker_announce_current_range_selection = 2131886413;
    public static int mtrl_picker_announce_current_selection = 2131886414;
    public static int mtrl_picker_announce_current_selection_none = 2131886415;
    public static int mtrl_picker_cancel = 2131886416;
    public static int mtrl_picker_confirm = 2131886417;
    public static int mtrl_picker_date_header_selected = 2131886418;
    public static int mtrl_picker_date_header_title = 2131886419;
    public static int mtrl_picker_date_header_unselected = 2131886420;
    public static int mtrl_picker_day_of_week_column_header = 2131886421;
    public static int mtrl_picker_end_date_description = 2131886422;
    public static int mtrl_picker_invalid_format = 2131886423;
    public static int mtrl_picker_invalid_format_example = 2131886424;
    public static int mtrl_picker_invalid_format_use = 2131886425;
    public static int mtrl_picker_invalid_range = 2131886426;
    public static int mtrl_picker_navigate_to_current_year_description = 2131886427;
    public static int mtrl_picker_navigate_to_year_description = 2131886428;
    public static int mtrl_picker_out_of_range = 2131886429;
    public static int mtrl_picker_range_header_only_end_selected = 2131886430;
    public static int mtrl_picker_range_header_only_start_selected = 2131886431;
    public static int mtrl_picker_range_header_selected = 2131886432;
    public static int mtrl_picker_range_header_title = 2131886433;
    public static int mtrl_picker_range_header_unselected = 2131886434;
    public static int mtrl_picker_save = 2131886435;
    public static int mtrl_picker_start_date_description = 2131886436;
    public static int mtrl_picker_text_input_date_hint = 2131886437;
    public static int mtrl_picker_text_input_date_range_end_hint = 2131886438;
    public static int mtrl_picker_text_input_date_range_start_hint = 2131886439;
    public static int mtrl_picker_text_input_day_abbr = 2131886440;
    public static int mtrl_picker_text_input_month_abbr = 2131886441;
    public static int mtrl_picker_text_input_year_abbr = 2131886442;
    public static int mtrl_picker_today_description = 2131886443;
    public static int mtrl_picker_toggle_to_calendar_input_mode = 2131886444;
    public static int mtrl_picker_toggle_to_day_selection = 2131886445;
    public static int mtrl_picker_toggle_to_text_input_mode = 2131886446;
    public static int mtrl_picker_toggle_to_year_selection = 2131886447;
    public static int mtrl_switch_thumb_group_name = 2131886448;
    public static int mtrl_switch_thumb_path_checked = 2131886449;
    public static int mtrl_switch_thumb_path_morphing = 2131886450;
    public static int mtrl_switch_thumb_path_name = 2131886451;
    public static int mtrl_switch_thumb_path_pressed = 2131886452;
    public static int mtrl_switch_thumb_path_unchecked = 2131886453;
    public static int mtrl_switch_track_decoration_path = 2131886454;
    public static int mtrl_switch_track_path = 2131886455;
    public static int mtrl_timepicker_cancel = 2131886456;
    public static int mtrl_timepicker_confirm = 2131886457;
    public static int native_body = 2131886458;
    public static int native_headline = 2131886459;
    public static int native_media_view = 2131886460;
    public static int navigation_app_website = 2131886461;
    public static int navigation_extra_1 = 2131886462;
    public static int navigation_history = 2131886463;
    public static int navigation_read_later = 2131886465;
    public static int navigation_starred = 2131886466;
    /**
     * network_error (2131886467) and network_retry (2131886468) sit right after navigation_starred
     * (2131886466), since 'na' sorts before 'ne'.
     */
    public static int network_error = 2131886467;
    public static int network_retry = 2131886468;
    public static int no = 2131886469;
    public static int no_results = 2131886473;
    public static int not_set = 2131886475;
    /**
     * The notification_channel pair (2131886476, 2131886477) precedes the notifications_permission
     * fields (2131886478 to 2131886480), since '_' sorts before 's'.
     */
    public static int notification_channel_description = 2131886476;
    public static int notification_channel_name = 2131886477;
    public static int notifications_permission_confirm = 2131886478;
    public static int notifications_permission_decline = 2131886479;
    public static int notifications_permission_title = 2131886480;
    public static int offline_dialog_image_description = 2131886481;
    public static int offline_dialog_text = 2131886482;
    public static int offline_notification_title = 2131886483;
    public static int offline_notification_title_with_advertiser = 2131886484;
    public static int offline_opt_in_confirm = 2131886485;
    public static int offline_opt_in_decline = 2131886486;
    public static int offline_opt_in_message = 2131886487;
    public static int offline_opt_in_title = 2131886488;
    public static int okButton = 2131886490;
    public static int one_audience_app_key = 2131886491;
    public static int password_toggle_content_description = 2131886492;
    public static int path_password_eye = 2131886493;
    public static int path_password_eye_mask_strike_through = 2131886494;
    public static int path_password_eye_mask_visible = 2131886495;
    public static int path_password_strike_through = 2131886496;
    public static int permission_bucket_location_title = 2131886497;
    public static int pnuts_ngine_ver = 2131886498;
    public static int post_notification_dialog_allow = 2131886499;
    public static int post_notification_dialog_deny = 2131886500;
    public static int post_notification_dialog_go_to_settings = 2131886501;
    public static int post_notification_dialog_message = 2131886502;
    public static int post_notification_dialog_message_denied = 2131886503;
    public static int post_notification_dialog_title = 2131886504;
    /**
     * The pref_ fields take 2131886505 to 2131886515, opened by pref_app_color_theme_default_value
     * and closed by pref_website.
     */
    public static int pref_app_color_theme_default_value = 2131886505;
    public static int pref_category_appearance = 2131886506;
    public static int pref_category_article_frame = 2131886507;
    public static int pref_category_general_settings = 2131886508;
    public static int pref_contact_us = 2131886509;
    public static int pref_notification_texts_default_value = 2131886510;
    public static int pref_prefer_amp_if_avail_summ = 2131886511;
    public static int pref_prefer_amp_if_avail_title = 2131886512;
    public static int pref_privacy_settings = 2131886513;
    public static int pref_title_notifications = 2131886514;
    public static int pref_website = 2131886515;
    public static int preferences_license_title = 2131886517;
    public static int privacyURL = 2131886518;
    public static int privacy_policy = 2131886519;
    public static int read = 2131886533;
    public static int read_more = 2131886534;
    public static int review_feedback_posted = 2131886535;
    public static int searchbar_scrolling_view_behavior = 2131886544;
    public static int searchview_clear_text_content_description = 2131886545;
    public static int searchview_navigation_content_description = 2131886546;
    /**
     * The bare settings field (2131886547) precedes every settings_ field, and those run
     * 2131886548 to 2131886576 with no gap, 29 values including settings_all_elements declared
     * earlier.
     */
    public static int settings = 2131886547;
    public static int settings_about_header = 2131886548;
    public static int settings_add_feeds = 2131886549;
    public static int settings_automatic = 2131886551;
    public static int settings_category_cache_cookies = 2131886552;
    public static int settings_change_feed_order = 2131886553;
    public static int settings_clear_cache_dialog_done = 2131886554;
    public static int settings_clear_cache_dialog_message = 2131886555;
    public static int settings_clear_cache_dialog_title = 2131886556;
    public static int settings_clear_cache_entry_title = 2131886557;
    public static int settings_clear_cache_perform_entry_summary = 2131886558;
    public static int settings_clear_cache_perform_entry_title = 2131886559;
    public static int settings_dark_mode = 2131886560;
    public static int settings_general_section_header = 2131886561;
    public static int settings_most_recent_enable_summary = 2131886562;
    public static int settings_most_recent_enable_title = 2131886563;
    public static int settings_most_recent_feeds_title = 2131886564;
    public static int settings_notifications_section_header = 2131886565;
    public static int settings_notifications_section_summary = 2131886566;
    public static int settings_reset_feeds_message = 2131886567;
    public static int settings_reset_feeds_message_done = 2131886568;
    public static int settings_reset_feeds_message_done_no_lang = 2131886569;
    public static int settings_reset_feeds_no_lang = 2131886570;
    public static int settings_reset_feeds_no_lang_title = 2131886571;
    public static int settings_reset_feeds_to_country = 2131886572;
    public static int settings_reset_feeds_to_country_message = 2131886573;
    public static int settings_reset_feeds_to_country_title = 2131886574;
    public static int settings_reset_feeds_to_lang = 2131886575;
    public static int settings_reset_feeds_to_lang_title = 2131886576;
    /**
     * The two setup_wizard labels (2131886577, 2131886578) come after the settings_ run because
     * 'setu' sorts after 'sett'.
     */
    public static int setup_wizard_back_button_label = 2131886577;
    public static int setup_wizard_next_button_label = 2131886578;
    public static int share = 2131886579;
    public static int share_dialog_title = 2131886581;
    public static int share_subject = 2131886582;
    public static int side_sheet_accessibility_pane_title = 2131886583;
    public static int side_sheet_behavior = 2131886584;
    /**
     * Each snack_message field is followed by its _error variant one value up, e.g.
     * marked_read_later 2131886585 and marked_read_later_error 2131886586; the eight fields fill
     * 2131886585 to 2131886592.
     */
    public static int snack_message_marked_read_later = 2131886585;
    public static int snack_message_marked_read_later_error = 2131886586;
    public static int snack_message_removed_favorite = 2131886587;
    public static int snack_message_removed_favorite_error = 2131886588;
    public static int snack_message_saved_favorite = 2131886589;
    public static int snack_message_saved_favorite_error = 2131886590;
    public static int snack_message_unmarked_read_later = 2131886591;
    public static int snack_message_unmarked_read_later_error = 2131886592;
    public static int status_bar_notification_info_overflow = 2131886593;
    public static int summary_collapsed_preference_list = 2131886594;
    public static int title_activity_country_select = 2131886595;
    public static int toast_drag_icon_to_change_order = 2131886596;
    public static int use_wifi_checkbox = 2131886597;
    /**
     * v7_preference_off (2131886598) precedes v7_preference_on (2131886599) because 'f' sorts
     * before 'n'.
     */
    public static int v7_preference_off = 2131886598;
    public static int v7_preference_on = 2131886599;
    public static int watermark_label_prefix = 2131886600;
    /**
     * yes holds the highest value in the class, 2131886601, directly after watermark_label_prefix
     * (2131886600).
     */
    public static int yes = 2131886601;
}
