package ru.jallato.master;

public final class R {
  private R() {}

  public static final class color {
    public static int accent = 0x7f050019;

    public static int background = 0x7f05001e;

    public static int border = 0x7f050023;

    public static int divider = 0x7f050067;

    public static int error = 0x7f050068;

    public static int ic_launcher_background = 0x7f05006f;

    public static int info = 0x7f050070;

    public static int overlay = 0x7f0502fe;

    public static int primary = 0x7f050300;

    public static int primary_dark = 0x7f050301;

    public static int primary_light = 0x7f050304;

    public static int ripple = 0x7f05030b;

    public static int stage_completed = 0x7f050312;

    public static int stage_completed_text = 0x7f050313;

    public static int stage_in_progress = 0x7f050314;

    public static int stage_in_progress_text = 0x7f050315;

    public static int stage_pending = 0x7f050316;

    public static int stage_pending_text = 0x7f050317;

    public static int status_cancelled = 0x7f050318;

    public static int status_completed = 0x7f050319;

    public static int status_confirmed = 0x7f05031a;

    public static int status_in_progress = 0x7f05031b;

    public static int status_new = 0x7f05031c;

    public static int success = 0x7f05031d;

    public static int surface = 0x7f05031e;

    public static int surface_variant = 0x7f05031f;

    public static int text_hint = 0x7f050326;

    public static int text_on_primary = 0x7f050327;

    public static int text_primary = 0x7f050328;

    public static int text_secondary = 0x7f050329;

    public static int warning = 0x7f05032c;

    private color() {}
  }

  public static final class drawable {
    public static int actionbar_gradient = 0x7f070077;

    public static int bg_badge_additional = 0x7f07007a;

    public static int bg_status_badge = 0x7f07007b;

    public static int bg_status_cancelled = 0x7f07007c;

    public static int bg_status_completed = 0x7f07007d;

    public static int bg_status_confirmed = 0x7f07007e;

    public static int bg_status_in_progress = 0x7f07007f;

    public static int bg_status_new = 0x7f070080;

    public static int car_acceptance_schema = 0x7f070089;

    public static int car_diagram_schema = 0x7f07008a;

    public static int ic_arrow_back = 0x7f0700a5;

    public static int ic_notification = 0x7f0700b8;

    public static int logo = 0x7f0700ba;

    public static int logoico = 0x7f0700bb;

    public static int progress_bar_drawable = 0x7f070104;

    public static int splash_background = 0x7f070105;

    public static int splash_screen_icon = 0x7f070106;

    private drawable() {}
  }

  public static final class id {
    public static int acceptanceButton = 0x7f08000f;

    public static int acceptanceContainer = 0x7f080010;

    public static int action_logout = 0x7f080040;

    public static int action_refresh = 0x7f080046;

    public static int addStageButtonsInWork = 0x7f08004b;

    public static int addStageButtonsNotInWork = 0x7f08004c;

    public static int additionalBadge = 0x7f08004d;

    public static int additionalWorksContainer = 0x7f08004e;

    public static int adminActionsLayout = 0x7f080051;

    public static int appNameText = 0x7f08005c;

    public static int batchCheck = 0x7f080066;

    public static int batchPhotoEmpty = 0x7f080067;

    public static int batchPhotoHint = 0x7f080068;

    public static int batchPhotoProgress = 0x7f080069;

    public static int batchPhotoRecycler = 0x7f08006a;

    public static int batchPhotoToolbar = 0x7f08006b;

    public static int batchRemoveBtn = 0x7f08006c;

    public static int batchSelectionBar = 0x7f08006d;

    public static int batchThumb = 0x7f08006e;

    public static int btnAddAdditional = 0x7f080078;

    public static int btnAddAdditionalInWork = 0x7f080079;

    public static int btnAddDamage = 0x7f08007a;

    public static int btnAddFromGallery = 0x7f08007b;

    public static int btnAddShot = 0x7f08007c;

    public static int btnAddStage = 0x7f08007d;

    public static int btnAddStageInWork = 0x7f08007e;

    public static int btnBatchClearSelection = 0x7f08007f;

    public static int btnBatchDeleteSelected = 0x7f080080;

    public static int btnBatchSelectAll = 0x7f080081;

    public static int btnCheckStatus = 0x7f080082;

    public static int btnClearPhotoSelection = 0x7f080083;

    public static int btnClient = 0x7f080084;

    public static int btnConfirmOrder = 0x7f080085;

    public static int btnCreateOrder = 0x7f080086;

    public static int btnDeclineOrder = 0x7f080087;

    public static int btnDeleteSelectedPhotos = 0x7f080088;

    public static int btnEditOrder = 0x7f080089;

    public static int btnEmployee = 0x7f08008a;

    public static int btnLogin = 0x7f08008b;

    public static int btnNext = 0x7f08008c;

    public static int btnNextMonth = 0x7f08008d;

    public static int btnPrev = 0x7f08008e;

    public static int btnPrevMonth = 0x7f08008f;

    public static int btnSave = 0x7f080090;

    public static int btnSelectAllPhotos = 0x7f080091;

    public static int btnStartWork = 0x7f080092;

    public static int btnUploadAll = 0x7f080093;

    public static int carDiagramContainer = 0x7f080098;

    public static int carDiagramView = 0x7f080099;

    public static int carInfoText = 0x7f08009a;

    public static int carModel = 0x7f08009b;

    public static int carSchemaImage = 0x7f08009c;

    public static int cardAuth = 0x7f08009d;

    public static int cardCurrentStage = 0x7f08009e;

    public static int cardLogin = 0x7f08009f;

    public static int cardScheduleAhead = 0x7f0800a0;

    public static int cardStageDetail = 0x7f0800a1;

    public static int clientName = 0x7f0800b0;

    public static int clientNameText = 0x7f0800b1;

    public static int clientPhoneText = 0x7f0800b2;

    public static int compClientParts = 0x7f0800b8;

    public static int compEquipment = 0x7f0800b9;

    public static int compValuables = 0x7f0800ba;

    public static int completeButton = 0x7f0800bb;

    public static int completenessRecycler = 0x7f0800bc;

    public static int contentLayout = 0x7f0800c2;

    public static int currentStageAcceptanceBtn = 0x7f0800ca;

    public static int currentStageCard = 0x7f0800cb;

    public static int currentStageCompleteBtn = 0x7f0800cc;

    public static int currentStageName = 0x7f0800cd;

    public static int currentStagePhotoBtn = 0x7f0800ce;

    public static int currentStagePhotoStatus = 0x7f0800cf;

    public static int currentStageTime = 0x7f0800d0;

    public static int damageAddEdit = 0x7f0800d5;

    public static int damageListRecycler = 0x7f0800d6;

    public static int date = 0x7f0800d8;

    public static int dateText = 0x7f0800d9;

    public static int emptyText = 0x7f0800ff;

    public static int emptyView = 0x7f080100;

    public static int etCarNumber = 0x7f080105;

    public static int etClientName = 0x7f080106;

    public static int etClientPhone = 0x7f080107;

    public static int etOrderDescription = 0x7f080108;

    public static int etPassword = 0x7f080109;

    public static int etPhone = 0x7f08010a;

    public static int etUsername = 0x7f08010b;

    public static int fab = 0x7f08010f;

    public static int fabCreateOrder = 0x7f080110;

    public static int grandTotalDivider = 0x7f080126;

    public static int ivLogo = 0x7f080143;

    public static int logoImage = 0x7f080152;

    public static int managePhotoCheck = 0x7f080155;

    public static int managePhotoRemoveBtn = 0x7f080156;

    public static int managePhotoThumb = 0x7f080157;

    public static int managePhotosButton = 0x7f080158;

    public static int newOrderActions = 0x7f08019e;

    public static int nextStageCard = 0x7f08019f;

    public static int nextStageName = 0x7f0801a0;

    public static int nextStageStartBtn = 0x7f0801a1;

    public static int orderDescriptionText = 0x7f0801bb;

    public static int orderNumber = 0x7f0801bc;

    public static int orderNumberText = 0x7f0801bd;

    public static int ordersListContainer = 0x7f0801be;

    public static int photoButton = 0x7f0801cd;

    public static int photoOverlay = 0x7f0801ce;

    public static int photoOverlayImage = 0x7f0801cf;

    public static int photoStatus = 0x7f0801d0;

    public static int priceDivider = 0x7f0801d9;

    public static int progressBar = 0x7f0801da;

    public static int progressBarOrder = 0x7f0801db;

    public static int recyclerView = 0x7f0801e1;

    public static int removeStageButton = 0x7f0801e3;

    public static int rowCenter = 0x7f0801eb;

    public static int rowCreatedAt = 0x7f0801ec;

    public static int rowEndDate = 0x7f0801ed;

    public static int rowGrandTotal = 0x7f0801ee;

    public static int rowMaster = 0x7f0801ef;

    public static int rowPost = 0x7f0801f0;

    public static int rowPrice = 0x7f0801f1;

    public static int rowService = 0x7f0801f2;

    public static int rowStartDate = 0x7f0801f3;

    public static int rvAllPhotos = 0x7f0801f6;

    public static int rvCalendar = 0x7f0801f7;

    public static int rvStagePhotos = 0x7f0801f8;

    public static int scrollContent = 0x7f0801ff;

    public static int scrollOrdersList = 0x7f080202;

    public static int spinnerCarBrand = 0x7f080226;

    public static int spinnerCarModel = 0x7f080227;

    public static int spinnerCenter = 0x7f080228;

    public static int spinnerMaster = 0x7f080229;

    public static int spinnerPost = 0x7f08022a;

    public static int spinnerService = 0x7f08022b;

    public static int spinnerTime = 0x7f08022c;

    public static int stageCard = 0x7f080236;

    public static int stageDuration = 0x7f080237;

    public static int stageName = 0x7f080238;

    public static int stagePhotosEmpty = 0x7f080239;

    public static int stagePhotosProgress = 0x7f08023a;

    public static int stagePhotosRecycler = 0x7f08023b;

    public static int stagePhotosToolbar = 0x7f08023c;

    public static int stagePhotosToolbarActions = 0x7f08023d;

    public static int stageStatus = 0x7f08023e;

    public static int stageTime = 0x7f08023f;

    public static int stagesContainer = 0x7f080240;

    public static int stagesRecyclerView = 0x7f080241;

    public static int stagesScrollView = 0x7f080242;

    public static int stagesTrack = 0x7f080243;

    public static int startButton = 0x7f080246;

    public static int status = 0x7f08024c;

    public static int statusText = 0x7f08024d;

    public static int step1Container = 0x7f08024e;

    public static int step2Container = 0x7f08024f;

    public static int step3Container = 0x7f080250;

    public static int stepLabel = 0x7f080251;

    public static int swipeRefresh = 0x7f080257;

    public static int tabLayout = 0x7f080259;

    public static int tilPassword = 0x7f080278;

    public static int tilPhone = 0x7f080279;

    public static int tilUsername = 0x7f08027a;

    public static int toolbar = 0x7f080280;

    public static int tvAppName = 0x7f08028c;

    public static int tvAvailabilityInfo = 0x7f08028d;

    public static int tvCarInfo = 0x7f08028e;

    public static int tvCarNumber = 0x7f08028f;

    public static int tvCurrentStageName = 0x7f080290;

    public static int tvDay = 0x7f080291;

    public static int tvGrandTotal = 0x7f080292;

    public static int tvLabel = 0x7f080293;

    public static int tvMonthTitle = 0x7f080294;

    public static int tvPhotosTitle = 0x7f080295;

    public static int tvProgress = 0x7f080296;

    public static int tvScheduleDetail = 0x7f080297;

    public static int tvScheduleIcon = 0x7f080298;

    public static int tvScheduleTitle = 0x7f080299;

    public static int tvStageAdditionalBadge = 0x7f08029a;

    public static int tvStageDescription = 0x7f08029b;

    public static int tvStageName = 0x7f08029c;

    public static int tvStageStatus = 0x7f08029d;

    public static int tvStagesCounter = 0x7f08029e;

    public static int tvStagesCounterHeader = 0x7f08029f;

    public static int tvStatus = 0x7f0802a0;

    public static int tvSubtitle = 0x7f0802a1;

    public static int tvValue = 0x7f0802a2;

    public static int viewPager = 0x7f0802a9;

    public static int zonesChipGroup = 0x7f0802bc;

    private id() {}
  }

  public static final class layout {
    public static int activity_acceptance = 0x7f0b001c;

    public static int activity_admin_main = 0x7f0b001d;

    public static int activity_client_auth = 0x7f0b001e;

    public static int activity_client_order = 0x7f0b001f;

    public static int activity_create_order = 0x7f0b0020;

    public static int activity_login = 0x7f0b0021;

    public static int activity_master_main = 0x7f0b0022;

    public static int activity_order_detail = 0x7f0b0023;

    public static int activity_splash = 0x7f0b0024;

    public static int activity_stage_batch_photo = 0x7f0b0025;

    public static int activity_stage_photos = 0x7f0b0026;

    public static int fragment_orders_list = 0x7f0b0038;

    public static int item_calendar_day = 0x7f0b003a;

    public static int item_client_info_row = 0x7f0b003b;

    public static int item_order = 0x7f0b003c;

    public static int item_stage = 0x7f0b003d;

    public static int item_stage_batch_photo = 0x7f0b003e;

    public static int item_stage_photo_manage = 0x7f0b003f;

    private layout() {}
  }

  public static final class menu {
    public static int menu_main = 0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_round = 0x7f0e0001;

    private mipmap() {}
  }

  public static final class string {
    public static int add_photos = 0x7f11001b;

    public static int admin_panel = 0x7f11001c;

    public static int all_completed = 0x7f11001d;

    public static int app_name = 0x7f11001f;

    public static int cancel = 0x7f11002e;

    public static int car = 0x7f11002f;

    public static int center = 0x7f110030;

    public static int choose_photo = 0x7f110034;

    public static int client = 0x7f110036;

    public static int complete_stage = 0x7f110049;

    public static int completed_at = 0x7f11004a;

    public static int confirm = 0x7f11004b;

    public static int confirm_complete = 0x7f11004c;

    public static int confirm_complete_message = 0x7f11004d;

    public static int confirm_delete_photo = 0x7f11004e;

    public static int confirm_delete_photo_message = 0x7f11004f;

    public static int confirm_reset = 0x7f110050;

    public static int confirm_reset_message = 0x7f110051;

    public static int confirm_take_work = 0x7f110052;

    public static int confirm_take_work_message = 0x7f110053;

    public static int day = 0x7f110055;

    public static int days = 0x7f110056;

    public static int delete = 0x7f110057;

    public static int delete_photo = 0x7f110058;

    public static int duration = 0x7f110059;

    public static int edit_order_button = 0x7f11005a;

    public static int edit_order_title = 0x7f11005b;

    public static int error = 0x7f11005c;

    public static int gcm_defaultSenderId = 0x7f110064;

    public static int google_api_key = 0x7f110065;

    public static int google_app_id = 0x7f110066;

    public static int google_crash_reporting_api_key = 0x7f110067;

    public static int google_storage_bucket = 0x7f110068;

    public static int hour = 0x7f11006a;

    public static int hours = 0x7f11006b;

    public static int loading = 0x7f11006e;

    public static int logging_in = 0x7f11006f;

    public static int login = 0x7f110070;

    public static int login_error = 0x7f110071;

    public static int logout = 0x7f110072;

    public static int minute = 0x7f110099;

    public static int minutes = 0x7f11009a;

    public static int my_orders = 0x7f1100d9;

    public static int network_error = 0x7f1100da;

    public static int no = 0x7f1100db;

    public static int no_orders = 0x7f1100dc;

    public static int no_orders_desc = 0x7f1100dd;

    public static int ok = 0x7f1100df;

    public static int order_description_hint = 0x7f1100e0;

    public static int order_details = 0x7f1100e1;

    public static int order_number = 0x7f1100e2;

    public static int order_saved = 0x7f1100e3;

    public static int password = 0x7f1100e4;

    public static int phone = 0x7f1100ea;

    public static int photo_deleted = 0x7f1100eb;

    public static int photo_uploaded = 0x7f1100ec;

    public static int photos = 0x7f1100ed;

    public static int post = 0x7f1100ee;

    public static int progress = 0x7f1100f0;

    public static int project_id = 0x7f1100f1;

    public static int refresh = 0x7f1100f2;

    public static int reset_stage = 0x7f1100f3;

    public static int save = 0x7f1100f4;

    public static int saving = 0x7f1100f5;

    public static int service = 0x7f1100fa;

    public static int sign_in = 0x7f1100fd;

    public static int stage_batch_add_from_gallery = 0x7f1100fe;

    public static int stage_batch_add_shot = 0x7f1100ff;

    public static int stage_batch_auth_error = 0x7f110100;

    public static int stage_batch_delete_selected_n = 0x7f110101;

    public static int stage_batch_discard_message = 0x7f110102;

    public static int stage_batch_discard_title = 0x7f110103;

    public static int stage_batch_import_skipped = 0x7f110104;

    public static int stage_batch_limit = 0x7f110105;

    public static int stage_batch_none_selected = 0x7f110106;

    public static int stage_batch_open_camera_series = 0x7f110107;

    public static int stage_batch_open_gallery_series = 0x7f110108;

    public static int stage_batch_photo_empty = 0x7f110109;

    public static int stage_batch_photo_hint = 0x7f11010a;

    public static int stage_batch_photo_title = 0x7f11010b;

    public static int stage_batch_remove_desc = 0x7f11010c;

    public static int stage_batch_thumb_desc = 0x7f11010d;

    public static int stage_batch_upload = 0x7f11010e;

    public static int stage_batch_upload_wait = 0x7f11010f;

    public static int stage_batch_uploaded = 0x7f110110;

    public static int stage_completed = 0x7f110111;

    public static int stage_completed_success = 0x7f110112;

    public static int stage_in_progress = 0x7f110113;

    public static int stage_pending = 0x7f110114;

    public static int stage_photos_clear_selection = 0x7f110115;

    public static int stage_photos_delete_message = 0x7f110116;

    public static int stage_photos_delete_selected = 0x7f110117;

    public static int stage_photos_delete_selected_n = 0x7f110118;

    public static int stage_photos_delete_title = 0x7f110119;

    public static int stage_photos_empty = 0x7f11011a;

    public static int stage_photos_manage = 0x7f11011b;

    public static int stage_photos_none_selected = 0x7f11011c;

    public static int stage_photos_select_all = 0x7f11011d;

    public static int stage_photos_title = 0x7f11011e;

    public static int stage_remove = 0x7f11011f;

    public static int stage_remove_message = 0x7f110120;

    public static int stage_remove_title = 0x7f110121;

    public static int stage_reset_success = 0x7f110122;

    public static int stage_started = 0x7f110123;

    public static int stages = 0x7f110124;

    public static int started_at = 0x7f110125;

    public static int success = 0x7f110127;

    public static int take_photo = 0x7f110129;

    public static int take_to_work = 0x7f11012a;

    public static int time_saved = 0x7f11012b;

    public static int upload_photo = 0x7f11012c;

    public static int uploading = 0x7f11012d;

    public static int username = 0x7f11012e;

    public static int yes = 0x7f110131;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_JallaTo = 0x7f12004b;

    public static int TextAppearance_App_ActionBar_Subtitle = 0x7f1201b4;

    public static int TextAppearance_App_ActionBar_Title = 0x7f1201b5;

    public static int Theme_JallaTo = 0x7f12022e;

    public static int Theme_JallaTo_NoActionBar = 0x7f12022f;

    public static int Theme_JallaTo_Splash = 0x7f120230;

    public static int Widget_App_ActionBar = 0x7f120309;

    public static int Widget_App_Button = 0x7f12030a;

    public static int Widget_App_Button_Outlined = 0x7f12030b;

    public static int Widget_App_CardView = 0x7f12030c;

    public static int Widget_App_TextInputLayout = 0x7f12030d;

    public static int Widget_App_Toolbar = 0x7f12030e;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;

    public static int file_paths = 0x7f140002;

    private xml() {}
  }
}
