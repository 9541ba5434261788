package com.example.myapplication;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131099681;

    public static int focus_fill = 2131099762;

    public static int focus_outline = 2131099763;

    public static int focus_pressed = 2131099764;

    public static int fullscreen_button_background = 2131099767;

    public static int fullscreen_button_background_selector = 2131099768;

    public static int fullscreen_button_text = 2131099769;

    public static int fullscreen_button_text_selector = 2131099770;

    public static int ic_launcher_background = 2131099773;

    public static int on_surface = 2131100431;

    public static int outline = 2131100432;

    public static int purple_200 = 2131100441;

    public static int purple_500 = 2131100442;

    public static int purple_700 = 2131100443;

    public static int red = 2131100444;

    public static int surface_container_high = 2131100451;

    public static int teal_200 = 2131100458;

    public static int teal_700 = 2131100459;

    public static int topbar_ripple = 2131100462;

    public static int white = 2131100465;
  }

  public static final class dimen {
    private dimen() {}

    public static int menu_collapsed_width = 2131165803;

    public static int menu_expanded_width = 2131165804;

    public static int poster_height = 2131166018;

    public static int poster_padding = 2131166019;

    public static int poster_width = 2131166020;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_category_item = 2131230842;

    public static int bg_femon = 2131230843;

    public static int bg_vencimiento_bar = 2131230844;

    public static int border_on_focus = 2131230845;

    public static int btn_primary_tv = 2131230850;

    public static int btn_primary_tv_selector = 2131230851;

    public static int button_rounded_red = 2131230856;

    public static int channel_item_selector = 2131230857;

    public static int channel_item_selector2 = 2131230858;

    public static int circle_background = 2131230859;

    public static int cuadrado_peliculas_series = 2131230879;

    public static int cuadrado_peliculas_series_focused = 2131230880;

    public static int cuadrado_peliculas_series_normal = 2131230881;

    public static int dialog_background = 2131230887;

    public static int exo_controls_fastforward = 2131230888;

    public static int exo_controls_next = 2131230889;

    public static int exo_controls_pause = 2131230890;

    public static int exo_controls_play = 2131230891;

    public static int exo_controls_previous = 2131230892;

    public static int exo_controls_rewind = 2131230893;

    public static int exo_ic_check = 2131230896;

    public static int exo_ic_chevron_left = 2131230897;

    public static int exo_ic_chevron_right = 2131230898;

    public static int exo_ic_default_album_image = 2131230899;

    public static int exo_ic_forward = 2131230900;

    public static int exo_ic_fullscreen_enter = 2131230901;

    public static int exo_ic_fullscreen_exit = 2131230902;

    public static int exo_ic_pause_circle_filled = 2131230903;

    public static int exo_ic_play_circle_filled = 2131230904;

    public static int exo_ic_rewind = 2131230905;

    public static int exo_ic_settings = 2131230906;

    public static int exo_ic_skip_next2 = 2131230908;

    public static int exo_ic_skip_previous2 = 2131230910;

    public static int exo_ic_speed = 2131230911;

    public static int exo_ic_subtitle_off = 2131230912;

    public static int exo_ic_subtitle_on = 2131230913;

    public static int exo_icon_circular_play = 2131230914;

    public static int exo_icon_fastforward2 = 2131230916;

    public static int exo_icon_fullscreen_enter = 2131230917;

    public static int exo_icon_fullscreen_exit = 2131230918;

    public static int exo_icon_next2 = 2131230920;

    public static int exo_icon_pause2 = 2131230922;

    public static int exo_icon_play2 = 2131230924;

    public static int exo_icon_previous2 = 2131230926;

    public static int exo_icon_repeat_all = 2131230927;

    public static int exo_icon_repeat_off = 2131230928;

    public static int exo_icon_repeat_one = 2131230929;

    public static int exo_icon_rewind2 = 2131230931;

    public static int exo_icon_shuffle_off = 2131230932;

    public static int exo_icon_shuffle_on = 2131230933;

    public static int exo_icon_stop = 2131230934;

    public static int focused_border = 2131230983;

    public static int focused_border2 = 2131230984;

    public static int focused_white_border = 2131230985;

    public static int focused_white_border2 = 2131230986;

    public static int focused_white_rounded = 2131230987;

    public static int fondo_femon = 2131230988;

    public static int fullscreen_button_selector = 2131230989;

    public static int hero_gradient_netflix = 2131230992;

    public static int horizontal_half_gradient = 2131230993;

    public static int ic_adultos = 2131230994;

    public static int ic_backspace = 2131230996;

    public static int ic_charge = 2131231003;

    public static int ic_favorito = 2131231006;

    public static int ic_fullscreen = 2131231007;

    public static int ic_launcher_background = 2131231009;

    public static int ic_launcher_foreground = 2131231010;

    public static int ic_movie = 2131231014;

    public static int ic_netflix_logo = 2131231019;

    public static int ic_pause = 2131231020;

    public static int ic_power = 2131231021;

    public static int ic_refresh = 2131231022;

    public static int ic_search = 2131231023;

    public static int ic_series = 2131231025;

    public static int ic_space = 2131231026;

    public static int ic_tv_banner = 2131231027;

    public static int icon2 = 2131231028;

    public static int icon3 = 2131231029;

    public static int icon4 = 2131231030;

    public static int iconplaytv = 2131231031;

    public static int item_channel_selector = 2131231033;

    public static int keyboard_key_drawable = 2131231034;

    public static int menu_expanded_gradient = 2131231056;

    public static int placeholder = 2131231108;

    public static int playtv = 2131231109;

    public static int poster_focus_border_sharp = 2131231110;

    public static int poster_focus_selector = 2131231111;

    public static int poster_item_background = 2131231112;

    public static int rounded_background = 2131231113;

    public static int rounded_button_background = 2131231114;

    public static int rounded_translucent_bg = 2131231115;

    public static int rounded_white_border = 2131231116;

    public static int search_button_bg = 2131231117;

    public static int search_button_bg_tv = 2131231118;

    public static int search_edittext_bg = 2131231119;

    public static int series_item_background = 2131231120;

    public static int top_bar_background = 2131231124;

    public static int topbar_button_tv = 2131231125;

    public static int vertical_half_gradient = 2131231126;
  }

  public static final class font {
    private font() {}

    public static int netflix = 2131296256;
  }

  public static final class id {
    private id() {}

    public static int activityFullCategoryVertical = 2131361862;

    public static int activityPeliSeriesVertical = 2131361863;

    public static int activity_player2 = 2131361865;

    public static int appIconLeftPanel = 2131361879;

    public static int btnFullScreen = 2131361903;

    public static int btnSubtitles = 2131361904;

    public static int btnUpdate = 2131361905;

    public static int buttonMore = 2131361906;

    public static int buttonNextEpisode = 2131361907;

    public static int buttonPlay = 2131361909;

    public static int buttonVer = 2131361910;

    public static int buttonWatch = 2131361911;

    public static int categoryName = 2131361917;

    public static int channelInfoLayout = 2131361926;

    public static int clickOverlay = 2131361932;

    public static int debug_overlay_textview = 2131361958;

    public static int editTextSearch = 2131361992;

    public static int email_input = 2131361996;

    public static int episodeThumbnail = 2131362003;

    public static int episodeTitle = 2131362004;

    public static int exo_fullscreen = 2131362025;

    public static int floatingChannelListContainer = 2131362075;

    public static int frameFull = 2131362078;

    public static int frameFullSeries = 2131362079;

    public static int frameItemPoster = 2131362080;

    public static int frameLayoutExoActivity = 2131362081;

    public static int frameMiniPlayerMoviesVertical = 2131362082;

    public static int frameMiniSeries = 2131362083;

    public static int frameMiniSeriesVertical = 2131362084;

    public static int framePeliSeriesRoot = 2131362085;

    public static int frameSearchRoot = 2131362086;

    public static int frameSeriesRoot = 2131362087;

    public static int gradientOverlayView = 2131362094;

    public static int heroBackground = 2131362101;

    public static int heroGradientOverlay = 2131362102;

    public static int iconImage = 2131362112;

    public static int imageHeroIconPng = 2131362119;

    public static int imagePoster = 2131362120;

    public static int imageRecomendado = 2131362121;

    public static int imageViewAdultos = 2131362122;

    public static int imageViewAppIcon = 2131362123;

    public static int imageViewBack = 2131362124;

    public static int imageViewBackgroundWide = 2131362125;

    public static int imageViewBanner = 2131362126;

    public static int imageViewChannelIcon = 2131362127;

    public static int imageViewCharge = 2131362128;

    public static int imageViewFavorites = 2131362129;

    public static int imageViewIcon = 2131362130;

    public static int imageViewLogo = 2131362131;

    public static int imageViewPause = 2131362132;

    public static int imageViewPoster = 2131362133;

    public static int imageViewPosterBackground = 2131362134;

    public static int imageViewPower = 2131362135;

    public static int imageViewRec = 2131362136;

    public static int imageViewRefresh = 2131362137;

    public static int imageViewSearchIcon = 2131362138;

    public static int imageViewSeriesBackground = 2131362139;

    public static int imageViewSeriesPoster = 2131362140;

    public static int imgChannelIcon = 2131362141;

    public static int imgSplashLogo = 2131362142;

    public static int infoPanel = 2131362147;

    public static int itemLoadMoreRoot = 2131362153;

    public static int itemPosterRoot = 2131362154;

    public static int item_floating_category_root = 2131362155;

    public static int item_floating_channel_root = 2131362156;

    public static int layoutAllCategories = 2131362162;

    public static int layoutCategoriesContainer = 2131362163;

    public static int layoutContent = 2131362164;

    public static int layoutIndicators = 2131362165;

    public static int layoutPeliculasSeries = 2131362166;

    public static int layoutPosterTitle = 2131362167;

    public static int leftNavMenu = 2131362169;

    public static int leftPanelKeyboard = 2131362170;

    public static int linearMainSearch = 2131362177;

    public static int login_button = 2131362180;

    public static int login_title = 2131362181;

    public static int logo_image = 2131362182;

    public static int mainContainer = 2131362184;

    public static int material_clock_display = 2131362189;

    public static int material_clock_display_and_toggle = 2131362190;

    public static int material_clock_face = 2131362191;

    public static int material_clock_period_am_button = 2131362194;

    public static int material_clock_period_pm_button = 2131362195;

    public static int material_clock_period_toggle = 2131362196;

    public static int material_timepicker_container = 2131362204;

    public static int menuOpcion1 = 2131362212;

    public static int menuOpcion2 = 2131362213;

    public static int menuOpcion3 = 2131362214;

    public static int menuOpcion4 = 2131362215;

    public static int mtrl_picker_header = 2131362240;

    public static int mtrl_picker_header_title_and_selection = 2131362242;

    public static int nextChannelBtn = 2131362260;

    public static int nextPrevOverlay = 2131362261;

    public static int panelLeft = 2131362292;

    public static int panelRight = 2131362293;

    public static int password_input = 2131362299;

    public static int pauseOverlay = 2131362303;

    public static int playerContainer = 2131362307;

    public static int playerView = 2131362308;

    public static int playerViewFull = 2131362309;

    public static int playerViewSeries = 2131362310;

    public static int posterContainer = 2131362315;

    public static int prevChannelBtn = 2131362317;

    public static int progressBar = 2131362318;

    public static int progressBarUpdate = 2131362319;

    public static int progressText = 2131362320;

    public static int progress_bar = 2131362321;

    public static int recyclerKeyboard = 2131362327;

    public static int recyclerResults = 2131362328;

    public static int recyclerViewAllMovies = 2131362329;

    public static int recyclerViewCategories = 2131362330;

    public static int recyclerViewChannels = 2131362331;

    public static int recyclerViewChannelsHorizontal = 2131362332;

    public static int recyclerViewEpisodes = 2131362333;

    public static int recyclerViewFloatingCategories = 2131362334;

    public static int recyclerViewFloatingChannels = 2131362335;

    public static int recyclerViewMovies = 2131362336;

    public static int recyclerViewRecommendations = 2131362337;

    public static int recyclerViewResults = 2131362338;

    public static int recyclerViewSeasons = 2131362339;

    public static int recyclerViewSeriesH = 2131362340;

    public static int retryButton = 2131362345;

    public static int rightPanelResults = 2131362348;

    public static int rootFullNetflix = 2131362352;

    public static int rootMiniPlayerMovies = 2131362353;

    public static int rootPeliSeriesHorizontal = 2131362354;

    public static int rootSeriesVertical = 2131362355;

    public static int rowCategoryHeader = 2131362357;

    public static int scrollCategories = 2131362365;

    public static int scrollViewCategories = 2131362369;

    public static int scrollViewContent = 2131362370;

    public static int sectionCategory = 2131362382;

    public static int sectionCategoryVerticalRoot = 2131362383;

    public static int seriesImageView = 2131362387;

    public static int seriesTitleTextView = 2131362388;

    public static int subtitle = 2131362428;

    public static int subtitlesTextView = 2131362429;

    public static int textEpisodeNumber = 2131362453;

    public static int textEpisodeTitle = 2131362454;

    public static int textGenre = 2131362455;

    public static int textHeroInfo = 2131362456;

    public static int textHeroSinopsis = 2131362457;

    public static int textOpcionMenu = 2131362458;

    public static int textOpcionMenu1 = 2131362459;

    public static int textOpcionMenu2 = 2131362460;

    public static int textOpcionMenu3 = 2131362461;

    public static int textSeasonName = 2131362462;

    public static int textSinopsis = 2131362463;

    public static int textTitle = 2131362467;

    public static int textViewCategoryName = 2131362469;

    public static int textViewCategoryTitle = 2131362470;

    public static int textViewChannelName = 2131362471;

    public static int textViewChannelNumber = 2131362472;

    public static int textViewKey = 2131362473;

    public static int textViewLoadMore = 2131362474;

    public static int textViewMasInfo = 2131362475;

    public static int textViewMovieCategory = 2131362476;

    public static int textViewMovieTitle = 2131362477;

    public static int textViewRecsTitle = 2131362478;

    public static int textViewSearch = 2131362479;

    public static int textViewSearchQuery = 2131362480;

    public static int textViewSeriesName = 2131362481;

    public static int textViewSeriesTitle = 2131362482;

    public static int textViewSinopsis = 2131362483;

    public static int textViewSinopsisHeader = 2131362484;

    public static int textViewTitle = 2131362485;

    public static int textViewVencimiento = 2131362486;

    public static int text_app_version = 2131362487;

    public static int text_app_version_splash = 2131362488;

    public static int topBar = 2131362507;

    public static int topBarFullCat = 2131362508;

    public static int topBarMain = 2131362509;

    public static int tvProgressText = 2131362523;

    public static int tvUpdateTitle = 2131362524;

    public static int txtCategoryName = 2131362525;

    public static int txtChannelName = 2131362526;

    public static int txtChannelNumber = 2131362527;

    public static int verButton = 2131362533;

    public static int view2 = 2131362536;

    public static int viewDarkOverlay = 2131362537;

    public static int viewPagerRecomendados = 2131362538;

    public static int webView = 2131362547;
  }

  public static final class layout {
    private layout() {}

    public static int activity_channel_list = 2131558428;

    public static int activity_channel_list2 = 2131558429;

    public static int activity_exoplayer = 2131558430;

    public static int activity_full_category_vertical = 2131558431;

    public static int activity_fullscreen_player = 2131558432;

    public static int activity_fullscreen_player_netflix = 2131558433;

    public static int activity_fullscreen_player_series = 2131558434;

    public static int activity_login = 2131558435;

    public static int activity_main = 2131558436;

    public static int activity_miniplayer_movies = 2131558437;

    public static int activity_miniplayer_movies_vertical = 2131558438;

    public static int activity_miniplayer_series = 2131558439;

    public static int activity_miniplayer_series_vertical = 2131558440;

    public static int activity_peliseries_horizontal = 2131558441;

    public static int activity_peliseries_netflix = 2131558442;

    public static int activity_peliseries_vertical = 2131558443;

    public static int activity_player = 2131558444;

    public static int activity_player2 = 2131558445;

    public static int activity_redirect_series = 2131558446;

    public static int activity_search = 2131558447;

    public static int activity_search_vertical = 2131558448;

    public static int activity_selection = 2131558449;

    public static int activity_series_horizontal = 2131558450;

    public static int activity_series_vertical = 2131558451;

    /**
     * Layout for splash screen.
     */
    public static int activity_splash = 2131558452;

    public static int dialog_update_progress = 2131558471;

    public static int item_banner = 2131558484;

    public static int item_category = 2131558485;

    public static int item_category_row = 2131558486;

    public static int item_channel = 2131558487;

    public static int item_channel2 = 2131558488;

    public static int item_episode = 2131558489;

    public static int item_episode_vertical = 2131558490;

    public static int item_floating_category = 2131558491;

    public static int item_floating_channel = 2131558492;

    public static int item_load_more = 2131558493;

    public static int item_movie_category = 2131558494;

    public static int item_movie_poster = 2131558495;

    public static int item_movie_poster2 = 2131558496;

    public static int item_movie_poster3 = 2131558497;

    public static int item_movie_poster4 = 2131558498;

    public static int item_movie_poster5 = 2131558499;

    public static int item_recomendado_page = 2131558500;

    public static int item_recommendation = 2131558501;

    public static int item_season = 2131558502;

    public static int item_series_category = 2131558503;

    public static int item_series_grid = 2131558504;

    public static int item_series_poster = 2131558505;

    public static int item_virtual_key = 2131558506;

    public static int layout_overlay_channels = 2131558507;

    public static int material_clock_period_toggle_land = 2131558517;

    public static int material_timepicker = 2131558524;

    public static int mtrl_picker_header_dialog = 2131558550;

    public static int section_category_horizontal = 2131558575;

    public static int section_category_vertical = 2131558576;

    public static int section_category_vertical_series = 2131558577;

    public static int section_series_vertical = 2131558578;

    public static int update_dialog = 2131558585;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  public static final class string {
    private string() {}

    public static int app_icon_description = 2131886108;

    public static int app_logo = 2131886109;

    public static int app_name = 2131886110;

    public static int back_button_desc = 2131886112;

    public static int buscar = 2131886121;

    public static int button_more = 2131886122;

    public static int channel_info_panel_description = 2131886130;

    public static int channel_item_description = 2131886131;

    public static int desc_channel_icon = 2131886159;

    public static int email_hint = 2131886161;

    public static int episode_number = 2131886162;

    public static int episode_selector_title = 2131886163;

    public static int episode_title_default = 2131886164;

    public static int firebase_database_url = 2131886225;

    public static int gcm_defaultSenderId = 2131886226;

    public static int google_api_key = 2131886227;

    public static int google_app_id = 2131886228;

    public static int google_crash_reporting_api_key = 2131886229;

    public static int google_storage_bucket = 2131886230;

    public static int login_button = 2131886236;

    public static int login_error_account_expired = 2131886237;

    public static int login_error_auth_failed = 2131886238;

    public static int login_error_device_limit = 2131886239;

    public static int login_error_empty_fields = 2131886240;

    public static int login_error_register_device = 2131886241;

    public static int login_error_user_not_found = 2131886242;

    public static int login_error_validation = 2131886243;

    public static int login_title = 2131886244;

    public static int logo_description = 2131886245;

    public static int mas_informacion = 2131886262;

    public static int menos_informacion = 2131886285;

    public static int movies_icon_description = 2131886286;

    public static int movies_section = 2131886287;

    public static int now_playing = 2131886352;

    public static int password_hint = 2131886353;

    public static int play = 2131886359;

    public static int player_container_description = 2131886360;

    public static int poster_image = 2131886361;

    public static int project_id = 2131886362;

    public static int search_icon_desc = 2131886365;

    public static int select_episode = 2131886370;

    public static int series_grid_title = 2131886372;

    public static int series_icon_description = 2131886373;

    public static int series_item_description = 2131886374;

    public static int series_loading_error = 2131886375;

    public static int series_poster_description = 2131886376;

    public static int series_section = 2131886377;

    public static int sinopsis_label = 2131886380;
  }

  public static final class style {
    private style() {}

    public static int Theme_MyApplication = 2131952284;

    public static int Theme_MyApplication_NoActionBar = 2131952285;

    public static int TrackSelectionDialogTheme = 2131952400;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;

    public static int file_paths = 2132082690;

    public static int remote_config_defaults = 2132082692;
  }
}
