/*
 * Defines named int constants, each bound to a fixed identifier number, so other code can refer to
 * a number by name instead of writing the literal. Every member is a public static final int set
 * from a literal, which makes each one a compile-time constant. The Java compiler copies the
 * number into any class that reads it, and the constant may be used directly as a switch case
 * label. The class has no methods and no mutable state, and nothing here depends on the order of
 * calls.
 */
package com.cysaza.qditorproluno;

/**
 * Declared final, so it cannot be subclassed. The order of the fields carries no meaning and
 * follows neither the alphabet nor the numbers; bgmContainer, for example, comes before beginning.
 * A new entry can go anywhere. Because the values are inlined into callers at compile time,
 * changing a number here has no effect on classes already compiled against the old value until
 * they are recompiled.
 */
final public class ViewIds {
  /**
   * IncSwitch and DecSwitch are not neighbours in value. IncSwitch is 2131165411, decLayout takes
   * 2131165412, and DecSwitch is 2131165413, so adding one to IncSwitch yields decLayout, not
   * DecSwitch.
   */
  final static public int DecSwitch = 2131165413;
  final static public int IncSwitch = 2131165411;
  final static public int action_bar = 2131165239;
  final static public int action_bar_activity_content = 2131165189;
  final static public int action_bar_container = 2131165238;
  final static public int action_bar_root = 2131165234;
  final static public int action_bar_spinner = 2131165188;
  final static public int action_bar_subtitle = 2131165221;
  final static public int action_bar_title = 2131165220;
  final static public int action_context_bar = 2131165240;
  final static public int action_menu_divider = 2131165191;
  final static public int action_menu_presenter = 2131165192;
  final static public int action_mode_bar = 2131165236;
  final static public int action_mode_bar_stub = 2131165235;
  final static public int action_mode_close_button = 2131165222;
  final static public int activity_chooser_view_content = 2131165223;
  /**
   * advertise1 through advertise6 form a consecutive run from 2131165384 to 2131165389. The next
   * number, 2131165390, belongs to btn_advertise_close, so advertise7 is 2131165391. Stepping up
   * from advertise1 by six therefore lands on the close button, not on advertise7.
   */
  final static public int advertise1 = 2131165384;
  final static public int advertise2 = 2131165385;
  final static public int advertise3 = 2131165386;
  final static public int advertise4 = 2131165387;
  final static public int advertise5 = 2131165388;
  final static public int advertise6 = 2131165389;
  final static public int advertise7 = 2131165391;
  final static public int always = 2131165210;
  final static public int ambilwarna_cursor = 2131165421;
  final static public int ambilwarna_viewHue = 2131165420;
  final static public int arrowImg = 2131165284;
  final static public int audioSwitch = 2131165528;
  final static public int back = 2131165313;
  final static public int bgmContainer = 2131165503;
  final static public int beginning = 2131165217;
  final static public int bottombar = 2131165594;
  final static public int button_layout = 2131165525;  
  /**
   * Names that differ only in style are separate fields with separate values. btnBack is
   * 2131165254 while btn_back is 2131165323, and btnCancel is 2131165403 while btn_cancel is
   * 2131165428. The exact spelling decides which number a caller gets.
   */
  final static public int btnBack = 2131165254;
  final static public int btnBuy = 2131165531;
  final static public int btnCancel = 2131165403;
  final static public int btnComplete = 2131165450;  
  final static public int btnFull = 2131165590;
  final static public int btnOption = 2131165550;
  /**
   * btnOk, at 2131165368, sits inside the span used by the tutorial constants. It falls between
   * msg_tutorial2_txt1 at 2131165367 and msg_tutorial2_txt2 at 2131165369, and it is not near
   * btn_ok at 2131165427.
   */
  final static public int btnOk = 2131165368;
  /**
   * btnLimitLeft and btnLimitRight are consecutive, at 2131165362 and 2131165363. They sit between
   * layout_limit at 2131165361 and seekPlayBar at 2131165364, and btnPlay is just below at
   * 2131165360.
   */
  final static public int btnLimitLeft = 2131165362;  
  final static public int btnLimitRight = 2131165363;
  final static public int btnNo = 2131165432;  
  final static public int btnPlay = 2131165360;
  final static public int btnShowResource = 2131165266;
  final static public int btnHideResource = 2131165279;  
  final static public int btnShare = 2131165596;
  final static public int btnShareWith = 2131165489;
  /**
   * btnYes is 2131165431 and btnNo is 2131165432, so here the affirmative button has the lower
   * number. btnCropRatio follows at 2131165433.
   */
  final static public int btnYes = 2131165431;
  /**
   * The numbers run opposite to the listing order: btnCrop43 is 2131165398, one below btnCrop169
   * at 2131165399.
   */
  final static public int btnCrop169 = 2131165399;
  final static public int btnCrop43 = 2131165398;
  /**
   * btnRotateRight, at 2131165434, is one below btnRotateLeft at 2131165435, so the numeric order
   * is the reverse of the listing order.
   */
  final static public int btnRotateLeft = 2131165435;
  final static public int btnRotateRight = 2131165434;
  /**
   * Each save button sits one below its text field. btnSavePath 2131165439 pairs with txtSavePath
   * 2131165440, and btnSaveResolution 2131165441 pairs with txtSaveResolution 2131165442.
   * txtSaveType, at 2131165438, precedes the whole group.
   */
  final static public int btnSavePath = 2131165439;
  final static public int btnSaveResolution = 2131165441;
  final static public int btnSaveVideo = 2131165487;
  final static public int btnSaveProject = 2131165488;
  /**
   * btnNew, btnEdit and btnRemove are not a run. Their values are 2131165554, 2131165597 and
   * 2131165595, so btnRemove sits two below btnEdit, with btnShare at 2131165596 between them.
   */
  final static public int btnNew = 2131165554; 
  final static public int btnEdit = 2131165597; 
  final static public int btnRemove = 2131165595; 
  final static public int btnDownload = 2131165551;
  final static public int btnRadio = 2131165625;
  final static public int btnGovix = 2131165600;
  final static public int btnBGM = 2131165601;
  final static public int btnSetting = 2131165602; 
  final static public int btnHelp = 2131165603; 
  final static public int btnUpload = 2131165523; 
  final static public int btnWeixin = 2131165524; 
  
  final static public int btnCropRatio = 2131165433;  
  final static public int btn_add = 2131165548;
  final static public int btn_advertise_close = 2131165390;
  final static public int btn_back = 2131165323;
  final static public int btn_base_color = 2131165337;
  final static public int btn_buy = 2131165466;
  final static public int btn_cancel = 2131165428;
  final static public int btn_color_paint = 2131165338;
  final static public int btn_complete = 2131165408;
  final static public int btn_confirm = 2131165320;
  final static public int btn_export_ok = 2131165437;
  final static public int btn_finish = 2131165354;
  final static public int btn_import = 2131165356;
  final static public int btn_list = 2131165316;
  final static public int btn_localemptybrush = 2131165563;
  final static public int btn_localemptyeraser = 2131165564;
  final static public int btn_localmosaicbrush = 2131165569;
  final static public int btn_localmosaiceraser = 2131165570;
  final static public int btn_localnaturalcolorbrush = 2131165573;
  final static public int btn_localnaturalcoloreraser = 2131165574;
  final static public int btn_login = 2131165465;
  final static public int btn_nocolor = 2131165429;
  /**
   * btn_ok 2131165427, btn_cancel 2131165428 and btn_nocolor 2131165429 form a consecutive block.
   * txtTitle follows at 2131165430.
   */
  final static public int btn_ok = 2131165427;
  final static public int btn_origin = 2131165324;
  final static public int btn_origin_aspect = 2131165482;
  final static public int btn_photo = 2131165415;
  final static public int btn_rec_add = 2131165479;
  final static public int btn_rec_confirm = 2131165477;
  /**
   * The recording controls form a block from 2131165468 to 2131165479. In order they are
   * imgview_rec_volume_bar, recVolumeLayout, btn_rec_minus, sb_volume, btn_rec_plus,
   * recTimeLayout, btn_rec_start, txtrectime, btn_rec_stop, btn_rec_confirm, btn_rec_restart and
   * btn_rec_add. The minus and plus buttons sit on either side of sb_volume.
   */
  final static public int btn_rec_minus = 2131165470;
  final static public int btn_rec_plus = 2131165472;
  final static public int btn_rec_restart = 2131165478;
  final static public int btn_rec_start = 2131165474;
  final static public int btn_rec_stop = 2131165476;
  final static public int btn_record = 2131165417;
  final static public int btn_recycle = 2131165322;
  final static public int btn_remove_all = 2131165486;
  final static public int btn_remove_select = 2131165485;
  /**
   * btn_rotate90 is 2131165480 and btn_rotate270 is 2131165481, so the numeric order is the
   * reverse of the listing. btn_origin_aspect follows at 2131165482.
   */
  final static public int btn_rotate270 = 2131165481;
  final static public int btn_rotate90 = 2131165480;
  final static public int btn_savetoothers = 2131165546;
  /**
   * The btn_saveto constants interleave with the saveUpOther constants, one step apart.
   * btn_savetoyouku is 2131165533 and btn_savetotudou is 2131165534, then saveUpOther is
   * 2131165535 and btn_savetoweixin is 2131165536. The pattern continues up to saveUpOther5 at
   * 2131165545 and btn_savetoothers at 2131165546.
   */
  final static public int btn_savetoqq = 2131165538;
  final static public int btn_savetorenren = 2131165542;
  final static public int btn_savetotengxun = 2131165544;
  final static public int btn_savetotudou = 2131165534;
  final static public int btn_savetoweixin = 2131165536;
  final static public int btn_savetoxinlang = 2131165540;
  final static public int btn_savetoyouku = 2131165533;
  final static public int btn_scissor = 2131165355;
  /**
   * The three section buttons are consecutive in the order paint 2131165339, mosaic 2131165340 and
   * misty 2131165341, which is the reverse of the listing order.
   */
  final static public int btn_section_misty = 2131165341;
  final static public int btn_section_mosaic = 2131165340;
  final static public int btn_section_paint = 2131165339;
  final static public int btn_start = 2131165392;
  final static public int btn_text_backcolor = 2131165461;
  /**
   * The text style buttons occupy 2131165455 to 2131165461 in the order bold, italic, underline,
   * forecolor, shadow, stroke and backcolor. The listing here is alphabetical instead, so a
   * position in this file says nothing about a button's number.
   */
  final static public int btn_text_bold = 2131165455;
  final static public int btn_text_forecolor = 2131165458;
  final static public int btn_text_italic = 2131165456;
  final static public int btn_text_shadow = 2131165459;
  final static public int btn_text_stroke = 2131165460;
  final static public int btn_text_underline = 2131165457;
  final static public int btn_update = 2131165513;
  final static public int btn_video = 2131165416;
  final static public int category_combo = 2131165529;
  final static public int chkuseflag = 2131165505;
  final static public int checkbox = 2131165231;
  final static public int collapseActionView = 2131165211;
  /**
   * The colorpicker and ambilwarna names share one consecutive block from 2131165418 to
   * 2131165426. It starts with colorpicker_viewContainer, then colorpicker_viewSatBri,
   * ambilwarna_viewHue and ambilwarna_cursor, and ends with colorpicker_layout1.
   */
  final static public int colorpicker_layout1 = 2131165426;
  final static public int colorpicker_state = 2131165423;
  final static public int colorpicker_target = 2131165422;
  final static public int colorpicker_viewContainer = 2131165418;
  final static public int colorpicker_viewSatBri = 2131165419;
  final static public int colorpicker_warnaBaru = 2131165425;
  final static public int colorpicker_warnaLama = 2131165424;
  final static public int combo = 2131165393;
  final static public int combo_label = 2131165395;  
  final static public int combo_spin = 2131165396;
  final static public int content = 2131165400;
  final static public int container = 2131165382;
  final static public int curTimeTxt = 2131165264;
  final static public int card_view = 2131165587;
  final static public int decLayout = 2131165412;
  final static public int decor_content_parent = 2131165237;
  final static public int default_activity_button = 2131165226;
  final static public int dialog = 2131165215;
  final static public int disableHome = 2131165203;
  final static public int divider = 2131165394;
  final static public int down = 2131165199;
  final static public int download_anime = 2131165579;
  final static public int download_image = 2131165586;
  final static public int download_name = 2131165580;
  final static public int download_res = 2131165581;

  
  final static public int drawer_layout = 2131165549;
  final static public int dropdown = 2131165216;
  final static public int edtText = 2131165462;
  final static public int edit_query = 2131165241;
  final static public int end = 2131165218;
  final static public int expand_activities_button = 2131165224;  
  final static public int expanded_menu = 2131165230;
  final static public int effectGrid = 2131165277;  
  final static public int effect_combo = 2131165448;
  final static public int eventview = 2131165348;  
  
  /**
   * fab_expand_menu_button and fab_label are 2131165184 and 2131165185. fab itself is far away at
   * 2131165552, so the shared prefix implies no numeric closeness.
   */
  final static public int fab_expand_menu_button = 2131165184;
  final static public int effect_title = 2131165314;
  final static public int fab_label = 2131165185;
  final static public int fab = 2131165552;  
  final static public int file_listview = 2131165444;
  final static public int frame = 2131165344;
  
  /**
   * gridview_hotest and gridview_newest are consecutive, at 2131165317 and 2131165318. The plain
   * grid constant is unrelated, at 2131165553.
   */
  final static public int gridview_hotest = 2131165317;  
  final static public int gridview_newest = 2131165318;
  final static public int grid = 2131165553;
  
  final static public int home = 2131165186;
  final static public int homeAsUp = 2131165204;
  final static public int icon = 2131165228;
  final static public int ifRoom = 2131165212;
  final static public int image = 2131165225;
  final static public int imageView = 2131165436;
  final static public int imageContainer = 2131165495;  
  final static public int image_layout = 2131165290;
  final static public int imagelistaudio = 2131165275;
  final static public int imagelistmedia = 2131165271;
  final static public int imagesetting_layout1 = 2131165326;
  
  final static public int imgBtnAudio = 2131165288;
  final static public int imgBtnCamera = 2131165256;
  final static public int imgBtnDelete = 2131165509; 
  
  final static public int imgBtnDisplay = 2131165257;
  final static public int imgBtnExit = 2131165350;
  /**
   * The image tool buttons run 2131165291 to 2131165294 in the order base, filter, ani and frame.
   * text_layout at 2131165295 follows directly, ahead of the text buttons.
   */
  final static public int imgBtnImageAni = 2131165293;
  final static public int imgBtnImageBase = 2131165291;  
  final static public int imgBtnImageFilter = 2131165292;
  final static public int imgBtnImageFrame = 2131165294;
  final static public int imgBtnOpen = 2131165507; 
  
  final static public int imgBtnPhoto = 2131165287;
  final static public int imgBtnSave = 2131165352;
  final static public int imgBtnSaveMini = 2131165255;
  final static public int imgBtnSetting = 2131165258;
  
  /**
   * The text tool buttons run 2131165296 to 2131165300 in the order base, title, news, dialog and
   * sticker. title_layout at 2131165301 follows, and then imgBtnTitleOpening at 2131165302 and
   * imgBtnTitleEnding at 2131165303.
   */
  final static public int imgBtnTextBase = 2131165296;  
  final static public int imgBtnTextDialog = 2131165299;
  final static public int imgBtnTextNews = 2131165298;
  final static public int imgBtnTextSticker = 2131165300;
  final static public int imgBtnTextTitle = 2131165297;  
  final static public int imgBtnTitleEnding = 2131165303;
  final static public int imgBtnTitleOpening = 2131165302;
  final static public int imgBtnUndo = 2131165508;  
  
  final static public int imgBtnUndoMini = 2131165259;
  final static public int imgBtnVideo = 2131165286;
  final static public int imgDragPlay = 2131165278;  
  final static public int imgDragRemove = 2131165280;
  final static public int imgIcon = 2131165583;
  final static public int imgLogoView = 2131165506;
  final static public int imgOrigin = 2131165483;
  /**
   * The tab images run 2131165304 to 2131165308 in the order media, trans, image, string and
   * title, which differs from the alphabetical listing here.
   */
  final static public int imgTabImage = 2131165306;
  
  final static public int imgTabMedia = 2131165304;
  final static public int imgTabString = 2131165307;
  final static public int imgTabTitle = 2131165308;
  final static public int imgTabTrans = 2131165305;
  final static public int imgThumb = 2131165588;
  final static public int imgView1 = 2131165401;
  /**
   * In each of the five imgbtn pairs, the Layout constant is exactly one below its button. For
   * example, imgbtnBackwardLayout is 2131165613 and imgbtnBackward is 2131165614, and
   * imgbtnSndLayout is 2131165620 and imgbtnSnd is 2131165621.
   */
  final static public int imgbtnBackward = 2131165614;
  final static public int imgbtnBackwardLayout = 2131165613;
  final static public int imgbtnForward = 2131165618;
  final static public int imgbtnForwardLayout = 2131165617;
  final static public int imgbtnMaxMin = 2131165612;
  final static public int imgbtnMaxMinLayout = 2131165611;
  final static public int imgbtnPlay = 2131165616;
  final static public int imgbtnPlayLayout = 2131165615;
  final static public int imgbtnSnd = 2131165621;
  final static public int imgbtnSndLayout = 2131165620;
  final static public int imgview_rec_volume_bar = 2131165468;
  /**
   * Each layout constant precedes its include constant by one. layoutbasiccolor 2131165327 is
   * followed by includebasiccolor 2131165328, and the same pattern repeats through
   * layoutlocalmosaic 2131165333 and includelocalmosaic 2131165334. layoutlocalempty, at
   * 2131165335, has no include partner in this class.
   */
  final static public int includebasiccolor = 2131165328;
  final static public int includelocalmosaic = 2131165334;
  final static public int includelocalnaturalcolor = 2131165332;
  final static public int includenaturalcolor = 2131165330;
  final static public int includeplayer = 2131165263;
  final static public int item = 2131165582;
  final static public int item_file = 2131165584;
  final static public int iv_logo = 2131165342;
  
  final static public int kind_combo = 2131165447;
  final static public int leftbar = 2131165309;
  final static public int leftArrowButton = 2131165345;
  final static public int left = 2131165197;
  /**
   * The numeric suffixes do not follow the values. linearLayout14 is 2131165608, below
   * linearLayout1 at 2131165610, and linearLayout8 at 2131165619 is below linearLayout9 at
   * 2131165622.
   */
  final static public int linearLayout1 = 2131165610;
  final static public int linearLayout14 = 2131165608;
  final static public int linearLayout8 = 2131165619;
  final static public int linearLayout9 = 2131165622;
  final static public int list_item = 2131165227;  
  final static public int listMode = 2131165201;
  final static public int listview = 2131165409;
  final static public int layout_about = 2131165511;
  final static public int layout_setting = 2131165490;
  final static public int layout_logo = 2131165504;
  final static public int layout_limit = 2131165361;
  final static public int layoutbasiccolor = 2131165327;
  
  final static public int layoutgridview = 2131165276;
  final static public int layoutlocalempty = 2131165335;
  final static public int layoutlocalnaturalcolor = 2131165331;
  final static public int layoutnaturalcolor = 2131165329;
  final static public int layoutfilemediatab = 2131165268;
  
  final static public int layoutfileaudiotab = 2131165272;
  final static public int layoutlocalmosaic = 2131165333;
  
  
  final static public int media_layout = 2131165285;
  final static public int motion_layout = 2131165526;
  final static public int motionSwitch = 2131165527;
  final static public int middle = 2131165219;
  final static public int mini = 2131165195;
  /**
   * The suffixes of msg_tutorial2_txt do not follow numeric order. txt7 is 2131165373, which lies
   * between txt2 at 2131165369 and txt3 at 2131165376.
   */
  final static public int msg_tutorial2_txt1 = 2131165367;
  final static public int msg_tutorial2_txt2 = 2131165369;
  final static public int msg_tutorial2_txt3 = 2131165376;
  final static public int msg_tutorial2_txt4 = 2131165378;
  final static public int msg_tutorial2_txt7 = 2131165373;
  final static public int none = 2131165205;
  final static public int normal = 2131165196;
  final static public int never = 2131165213;
  final static public int notice_body = 2131165522;
  final static public int options = 2131165599;
  final static public int pagecontrol = 2131165347;
  final static public int password = 2131165464;
  final static public int playerScreenLayout = 2131165262;
  final static public int player_screen = 2131165261;  
  /**
   * Each container constant sits one below its spinner. photoContainer 2131165491 pairs with
   * spinnerPhoto 2131165492, and the pattern continues through ratioContainer 2131165501 and
   * spinnerRatio 2131165502. bgmContainer, at 2131165503, has no spinner right after it.
   */
  final static public int photoContainer = 2131165491;  
  
  final static public int play_total_time = 2131165520;
  final static public int play_view_layout = 2131165514;
  final static public int play_view = 2131165516;  
  
  final static public int playertopmenu = 2131165349;
  final static public int playermenulinearlayout = 2131165353;  
  final static public int playscreenbackground = 2131165606;  
  final static public int playerscreen = 2131165319;
  final static public int playerscreencover = 2131165358;
  final static public int playerlinearlayout = 2131165604;  
  final static public int preview_view = 2131165325;
  final static public int previewdlg_frame = 2131165357;
  final static public int progressSaving = 2131165404;
  final static public int progress_circular = 2131165193;
  final static public int progress_horizontal = 2131165194;
  final static public int projectview = 2131165589;
  final static public int radio = 2131165233;
  final static public int rightbar = 2131165310;
  final static public int rightArrowButton = 2131165346;
  final static public int right = 2131165198;
  final static public int resource_grid = 2131165267;
  final static public int refresh = 2131165315;
  final static public int ratioContainer = 2131165501;  
  final static public int recVolumeLayout = 2131165469;
  final static public int recTimeLayout = 2131165473;
  
  final static public int resource_grid_sub = 2131165312;
  /**
   * The saveUpOther suffixes step the value by two, from 2131165535 up to 2131165545. The odd gaps
   * in between hold btn_saveto constants, and saveUploadLayout sits just before the run at
   * 2131165532.
   */
  final static public int saveUpOther = 2131165535;
  final static public int saveUpOther1 = 2131165537;
  final static public int saveUpOther2 = 2131165539;
  final static public int saveUpOther3 = 2131165541;
  final static public int saveUpOther4 = 2131165543;
  final static public int saveUpOther5 = 2131165545;
  final static public int saveUploadLayout = 2131165532;

  
  final static public int screen_area = 2131165260;
  final static public int scrollview = 2131165343;  
  /**
   * The search names form one consecutive block from 2131165242 to 2131165252. The numeric order
   * is bar, badge, button, edit_frame, mag_icon, plate, src_text, close_btn, submit_area, go_btn
   * and voice_btn. submit_area is part of the block even though its name lacks the prefix.
   */
  final static public int search_bar = 2131165242;
  final static public int search_badge = 2131165243;
  final static public int search_button = 2131165244;
  final static public int search_close_btn = 2131165249;
  final static public int search_edit_frame = 2131165245;
  final static public int search_go_btn = 2131165251;  
  final static public int search_mag_icon = 2131165246;
  final static public int search_plate = 2131165247;
  final static public int search_src_text = 2131165248;
  final static public int search_voice_btn = 2131165252;
  final static public int seekPlayBar = 2131165364;
  final static public int seekSound = 2131165623;
  final static public int seektransbar = 2131165510;  
  final static public int setting_item = 2131165336;
  
  final static public int shortcut = 2131165232;
  final static public int showCustom = 2131165206;
  final static public int showHome = 2131165207;
  final static public int showTitle = 2131165208;  
  final static public int size_combo = 2131165454;
  final static public int spinnerImage = 2131165496;
  final static public int spinnerPhoto = 2131165492;
  /**
   * spinnerBGMusic, at 2131165410, is not part of the container and spinner pairs from 2131165491
   * to 2131165503, and it is not adjacent to bgmContainer at 2131165503.
   */
  final static public int spinnerBGMusic = 2131165410;
  final static public int spinnerRatio = 2131165502;
  final static public int spinnerText = 2131165494;
  
  final static public int spinnerTitle = 2131165500;
  final static public int spinnerTrans = 2131165498;
  final static public int spinner_item = 2131165624;
  final static public int split_action_bar = 2131165190;
  final static public int start_preview = 2131165518;
  final static public int submit_area = 2131165250;
  final static public int subtitle_area = 2131165311;
  final static public int surface_frame = 2131165515;  

  /**
   * The t2arrow suffixes do not follow numeric order. t2arrow7 is 2131165372, one above t2arrow1
   * at 2131165371 and below t2arrow2 at 2131165374.
   */
  final static public int t2arrow1 = 2131165371;
  final static public int t2arrow2 = 2131165374;
  final static public int t2arrow3 = 2131165377;
  final static public int t2arrow4 = 2131165379;
  final static public int t2arrow7 = 2131165372;
  final static public int t2btn1 = 2131165380;
  final static public int tab = 2131165626;
  final static public int title = 2131165229;
  final static public int title_area = 2131165253;
  final static public int title_layout = 2131165301;
  final static public int timelineCtrl = 2131165283;
  
  final static public int timeline_area = 2131165281;
  final static public int titleContainer = 2131165499;  
  final static public int tlScrollView = 2131165282;
  /**
   * totalTimeTxt is one above curTimeTxt at 2131165264. The similarly named txtcurtime and
   * txttotaltime, near the end of the class, are separate constants with unrelated values.
   */
  final static public int totalTimeTxt = 2131165265;
  final static public int text_combo = 2131165453;
  final static public int text_download_size = 2131165406;
  
  final static public int text_layout = 2131165295;
  final static public int text_progress = 2131165405;
  final static public int text_title = 2131165321;
  final static public int textContainer = 2131165493;
  final static public int textView1 = 2131165402;  
  final static public int tutorial_second1 = 2131165370;
  final static public int tutorial_second2 = 2131165375;
  final static public int tv_transparent = 2131165451;
  final static public int tv_title = 2131165407;
  final static public int txtDate = 2131165591;
  final static public int txtDetail = 2131165585;
  final static public int txtEditClip = 2131165359;  
  final static public int txtFile = 2131165443;
  final static public int txtItem = 2131165397;
  final static public int txtOrigin = 2131165484;
  final static public int txtSavePath = 2131165440;
  final static public int txtSaveResolution = 2131165442;
  final static public int txtSaveType = 2131165438;
  final static public int txtTime = 2131165592; 
 
  final static public int txtTitle = 2131165430;
  final static public int txtVideoName = 2131165383;
  final static public int txtmsgcaption = 2131165530;
  
  final static public int txtprojectname = 2131165467;
  /**
   * Java names are case-sensitive, so txtProjectName and txtprojectname are two distinct fields.
   * Their values are 2131165351 and 2131165467, and a caller that mistypes the case silently
   * receives the other number.
   */
  final static public int txtProjectName = 2131165351;
  final static public int txtrectime = 2131165475;
  final static public int txt_emp_strength = 2131165561;
  final static public int txt_pen_size = 2131165571;
  final static public int txt_pen_size_emp = 2131165559;
  final static public int txt_pen_size_mos = 2131165565;
  final static public int txt_pen_strength = 2131165567;
  final static public int txt_version = 2131165512;
  final static public int transContainer = 2131165497;  
  final static public int trans_layout = 2131165289;
  
  final static public int transTextView = 2131165449;
  final static public int tutorial_first1 = 2131165365;
  final static public int tutorial_first2 = 2131165366;
  final static public int translateSeekbar = 2131165414;
  final static public int tabMode = 2131165202;
  final static public int edit_bottom = 2131165519;
  final static public int up = 2131165187;
  final static public int url = 2131165445;
  final static public int url_go = 2131165446;
  final static public int useLogo = 2131165209;
  final static public int username = 2131165463;
  final static public int videoContainer = 2131165598;
  final static public int video_seekbar = 2131165521;
  final static public int videoview = 2131165381;
  final static public int videoevent = 2131165517;
  /**
   * The media and audio scroll views follow the same pattern. layoutfilemediatab 2131165268 is
   * followed by VScrollViewMedia 2131165269, HScrollViewMedia 2131165270 and imagelistmedia
   * 2131165271. The audio block repeats this at 2131165272 to 2131165275.
   */
  final static public int VScrollViewMedia = 2131165269;
  final static public int VScrollViewAudio = 2131165273;
  final static public int HScrollViewMedia = 2131165270;
  final static public int HScrollViewAudio = 2131165274;
  final static public int wait = 2131165593;
  final static public int withText = 2131165214;
  final static public int webview = 2131165547;
  final static public int wrap_content = 2131165200;  
  
  
  final static public int sb_transparent = 2131165452;
  /**
   * sb_baohedu, sb_liangdu, sb_duibidu and sb_qingxidu are consecutive, from 2131165555 to
   * 2131165558, in that numeric order. The file lists them in a different order, with sb_baohedu
   * last.
   */
  final static public int sb_duibidu = 2131165557;
  final static public int sb_liangdu = 2131165556;
  final static public int sb_qingxidu = 2131165558;
  /**
   * The colour balance seekbars continue one another. sb_color is 2131165575, followed by
   * sb_bluered 2131165576, sb_purplegreen 2131165577 and sb_yellowblue 2131165578.
   */
  final static public int sb_bluered = 2131165576;  
  final static public int sb_color = 2131165575;
  final static public int sb_volume = 2131165471;
  final static public int sb_purplegreen=2131165577;
  final static public int sb_yellowblue=2131165578;
  final static public int sb_baohedu = 2131165555;
  /**
   * The local empty, mosaic and natural colour controls form blocks from 2131165559 to 2131165574.
   * Each block holds a size text, a size seekbar and a strength or solid pair where present,
   * followed by brush and eraser buttons. For example, btn_localemptybrush 2131165563 is followed
   * by btn_localemptyeraser 2131165564.
   */
  final static public int sb_localempty_brusherasersolid = 2131165562;
  final static public int sb_localempty_brusherasersize = 2131165560;
  final static public int sb_localmosaic_brusherasersize = 2131165566;
  final static public int sb_localmosaic_brusherasersolid = 2131165568;
  final static public int sb_localnaturalcolor_brusherasersize = 2131165572;
  
  
  /**
   * txtcurtime, txtFps and txttotaltime are close in value at 2131165607, 2131165605 and
   * 2131165609. linearLayout14, at 2131165608, lies between the two time fields.
   */
  final static public int txtcurtime = 2131165607;
  final static public int txtFps = 2131165605;
  final static public int txttotaltime = 2131165609;

}
